package com.cynedor.ui2;

import java.io.File;

import com.cynedor.util.CancellableTask;

/**
 * Runs the job of the {@link OptionsDialog}: has the dialog's view write
 * its entries to the chosen file, reporting to the {@link SettingsPanel2}
 * page, then counts what was written for the statistics page.
 */
class OutputTask extends CancellableTask {
	final SettingsPanel2 panel;
	final String path;
	final int viewType;
	final int sortField;
	final String doneKey;

	/**
	 * @param panel the page showing the progress
	 * @param path the output file
	 * @param viewType the kind of output chosen in the wizard
	 * @param sortField the sort field chosen in the wizard
	 * @param doneKey the key under which the page records that the job ran
	 */
	OutputTask(SettingsPanel2 panel, String path, int viewType, int sortField, String doneKey) {
		this.panel = panel;
		this.path = path;
		this.viewType = viewType;
		this.sortField = sortField;
		this.doneKey = doneKey;
	}

	@Override
	public Object compute() {
		panel._optdlg.library.addEntry(path, viewType, sortField, panel);
		panel._optdlg.statistics = new TextStatistics(new File(path), null);
		return null;
	}

	@Override
	public void onStop() {
		SettingsPanel2.setModified(panel, true);
		panel.getStore().put2(doneKey, Boolean.valueOf(!isCancelled()));
	}

	@Override
	public void cancel() {
		super.cancel();
		panel._optdlg.library.stopLoading();
	}
}
