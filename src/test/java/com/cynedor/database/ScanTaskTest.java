package com.cynedor.database;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.nio.file.Path;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.cynedor.ui.PanelListener;
import com.cynedor.ui.ProgressEvent;
import com.cynedor.util.Settings;

/**
 * The check of a hosted database from its dialog in the server configuration. The server's answers are compared
 * with hidden (null) entries, so every answer, and no answer, is a refusal to lock the database.
 */
class ScanTaskTest {

	@TempDir
	Path home;

	private String savedHome;

	private MainFrame frame;

	@AfterEach
	void restore() {
		if (frame != null)
			frame.dispose();
		if (savedHome != null)
			System.setProperty("user.home", savedHome);
	}

	@Test
	void aServerThatDoesNotLockTheDatabaseStopsTheCheck() {
		savedHome = System.getProperty("user.home");
		System.setProperty("user.home", home.toString());
		new Settings(1, (String) null, (String) null, null);
		frame = new MainFrame(new String[0]);
		OptionsDialog dialog = new OptionsDialog(frame, "", MainFrame.bookKind);
		final Vector steps = new Vector();
		ScanTask task = new ScanTask(new ScanJob(dialog));
		task.setResult(new PanelListener() {
			public void itemAdded(ProgressEvent pe) {
				steps.addElement(Integer.valueOf(pe.getValue()));
			}

			public void itemRemoved(ProgressEvent pe) {
				steps.addElement("failed");
			}

			public Component getComponent() {
				return null;
			}
		});

		assertEquals(Boolean.FALSE, task.compute());
		assertEquals("[10]", steps.toString());
		dialog.dispose();
	}
}
