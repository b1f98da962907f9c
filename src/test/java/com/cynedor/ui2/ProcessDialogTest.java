/*
 * Checks that ProcessDialog ends a command that prints nothing once its timeout, the last
 * constructor argument 1, runs out. The command sleeps for 30 seconds, and the test polls the
 * status label every 100 ms for up to 15 seconds.
 */
package com.cynedor.ui2;

import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.cynedor.ui.MainFrame;
import com.cynedor.util.Settings;

/** The process dialog that the server configuration runs its commands in. */
class ProcessDialogTest {

	@TempDir
	Path home;

	private String savedHome;

	@BeforeEach
	void useTemporaryHome() {
		savedHome = System.getProperty("user.home");
		System.setProperty("user.home", home.toString());
		MainFrame.settings = new Settings(1, (String) null, (String) null, null);
	}

	@AfterEach
	void restoreHome() {
		System.setProperty("user.home", savedHome);
	}

	@Test
	void aCommandThatPrintsNothingStopsAtTheTimeout() throws Exception {
		long start = System.currentTimeMillis();
		ProcessDialog dialog = new ProcessDialog(null, null, new String[] { "sleep", "30" }, 1);
		String status = dialog.statusLabel.getText();
		// A null or empty label means the command has not ended yet, so polling goes on until text
		// appears or 15 seconds pass.
		while ((status == null || status.isEmpty()) && System.currentTimeMillis() - start < 15000) {
			Thread.sleep(100);
			status = dialog.statusLabel.getText();
		}
		assertTrue(System.currentTimeMillis() - start < 15000, "the command ran past its timeout");
		// The status must be something other than 0 once the command has been stopped.
		assertNotEquals("0", status);
		dialog.dispose();
	}
}
