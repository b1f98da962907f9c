/*
 * Runs an install task from a settings dialog page and reports its progress and outcome. The
 * constructor puts a 0–100 ProgressPanel into the owner's progressPanel field, so the dialog and
 * this page drive the same progress display. Unless the store already holds a value under one key,
 * refresh starts an InstallTask that reports back to this page. Progress events are handed to the
 * Swing event thread synchronously, itemRemoved always ends in an error dialog, and isClearable
 * cancels any running task.
 */
package com.cynedor.ui2;

import com.cynedor.ui.PanelListener;
import com.cynedor.ui.ProgressEvent;
import com.cynedor.ui.ProgressPanel;
import com.cynedor.ui.Dialogs;
import com.cynedor.layout.FieldPanel;
import com.cynedor.util.AppLogger;
import com.cynedor.util.CancellableTask;
import com.cynedor.util.ErrorDialog;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

class ProgressPanel2 extends FieldPanel
	implements ActionListener, PanelListener
{
	/**
	 * Holds the task most recently started by refresh; each start replaces it, and isClearable
	 * cancels it.
	 */
	private CancellableTask		task;
	final SettingsDialog	owner;
	public ProgressPanel2(SettingsDialog owner)
	{
		super(Settings.getInstance().getString(strings[2]), Settings.getInstance().getString(strings[0]));
		this.owner = owner;
		{
			final JPanel panel = new JPanel();
			{
				panel.setLayout(new BorderLayout(0, 10));
				owner.progressPanel = new ProgressPanel(0, 100);
				panel.add(owner.progressPanel, strings[6]);
				add(panel, strings[14]);
			}
		}
		// The page starts disabled and unmodified, and setFinished later changes modified from
		// outside the instance.
		enabled = false;
		modified = false;
		owner.getController().getState().setLabel(strings[5], strings[15]);
	}

	@Override
	public void refresh()
	{
		// With a value already stored, refresh does nothing; otherwise every call creates and
		// starts a new task and overwrites the task field.
		if (getStore().get2(strings[1]) != null)
		{
			return;
		} else
		{
			task = new InstallTask(this);
			// This page is registered to receive the task's results before start2 runs it.
			task.setResult(this);
			task.start2();
			return;
		}
	}

	@Override
	public String getHint()
	{
		return strings[12];
	}

	@Override
	public boolean confirmLeave(boolean isForward)
	{
		return true;
	}

	@Override
	public void itemAdded(ProgressEvent event)
	{
		final TaskRunnable runnable = new TaskRunnable(this, event);
		try
		{
			// invokeAndWait blocks until the runnable has run on the event thread and throws an
			// Error if it is called from that thread. Interruption and exceptions thrown by the
			// runnable are swallowed here.
			SwingUtilities.invokeAndWait(runnable);
		}
		catch (Exception ignored)
		{
		}
	}

	@Override
	public void itemRemoved(ProgressEvent event)
	{
		// The message is built by joining a table string, the application name, another table
		// string, the stored value and a closing table string.
		final String message = strings[16] + AppContext.getInstance().getName() + strings[4] + getStore().get2(strings[9]) + strings[10];
		if (event.getException() != null)
		{
			AppLogger.mainLogger.debug(event.getException(), event.getException());
			String actual = event.getException().getMessage();
			// A message containing the marker string gets a fixed Settings explanation in place of
			// the event text; a blank message, or any other message, goes to the generic exception
			// dialog.
			if ((TextUtils2.isBlankString(actual) ? false : actual.indexOf(strings[11]) != -1))
			{
				Dialogs.showError(owner, null, message + Settings.getInstance().getString(strings[3]), Settings.getInstance().getString(strings[7]));
			} else
			{
				ErrorDialog.showErrorFor(owner, message + event.getText(), event.getException());
			}
		} else
		{
			// With no exception an error dialog is still shown, carrying the event text.
			Dialogs.showError(owner, null, message + event.getText(), Settings.getInstance().getString(strings[13]));
		}
	}

	@Override
	public Component getComponent()
	{
		return owner;
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		final Component cmp = (Component) event.getSource();
	}

	@Override
	public boolean isClearable()
	{
		// Before the page may be cleared, it posts a message and steps the progress display, then
		// cancels any task it started; it always answers true.
		owner.progressPanel.setMessage(strings[8]);
		owner.progressPanel.increment();
		if (task != null)
		{
			task.cancel();
		}
		return true;
	}

	/**
	 * Sets modified on the given panel and returns the same value, so callers can use the call
	 * inline.
	 */
	static boolean setFinished(ProgressPanel2 panel2, boolean finished)
	{
		panel2.modified = finished;
		return finished;
	}

	private static final String strings[];
	static
	{
		// Decodes the string table in two passes, each chunk prefixed by its length
		String[] decoded = new String[17];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		// This is only the first chunk's length; later lengths come from the char after each
		// chunk.
		int chunkLength = 15;
		int index = -1;
		int seed = 101;
		boolean lastPass = false;
		while (true)
		{
			if (data.isEmpty()) break;
			index++;
			char[] chars = data.substring(index, index + chunkLength).toCharArray();
			int pos = 0;
			do
			{
				int key;
				switch (pos % 7)
				{
					case 0:
						key = 73;
						break;
					case 1:
						key = 34;
						break;
					case 2:
						key = 118;
						break;
					case 3:
						key = 105;
						break;
					case 4:
						key = 117;
						break;
					case 5:
						key = 77;
						break;
					default:
						key = 126;
						break;
				}
				// Each char is XORed with seed ^ key, where key cycles through seven constants by
				// position.
				chars[pos] = (char) (chars[pos] ^ (seed ^ key));
				pos++;
			}
			while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			index += chunkLength;
			if (index < dataLength)
			{
				chunkLength = data.charAt(index);
				continue;
			}
			if (lastPass)
			{
				break;
			}
			// The second pass uses its own data, chunk length and seed, and its end stops the
			// loop.
			lastPass = true;
			data = "";
			dataLength = data.length();
			chunkLength = 7;
			index = -1;
			seed = 100;
		}
		strings = decoded;
	}
}
