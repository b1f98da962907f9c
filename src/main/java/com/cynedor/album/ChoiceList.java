package com.cynedor.album;

/**
 * Brings the reports window up to date with the list shown, once the frame
 * has opened the window for the reports command of its menu. The frame runs
 * it on the event queue.
 */
class ChoiceList implements Runnable {

	final MainFrame owner;

	ChoiceList(MainFrame owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.noteEditor.refresh();
	}
}
