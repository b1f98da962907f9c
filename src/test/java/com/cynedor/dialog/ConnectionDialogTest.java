package com.cynedor.dialog;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Path;
import java.util.Vector;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.cynedor.ui.MainFrame;
import com.cynedor.util.Settings;

/** The dialog asking for the host and port of a server: OK goes on with them, Cancel stops. */
class ConnectionDialogTest {

	@TempDir
	Path home;

	private String savedHome;

	/** The dialog with its buttons pressed as the user does. */
	static class Dialog extends ConnectionDialog {
		Dialog() {
			super(null);
		}

		void press(boolean ok) {
			(ok ? okButton : cancelButton).doClick();
		}
	}

	@BeforeEach
	void useTemporaryHome() {
		savedHome = System.getProperty("user.home");
		System.setProperty("user.home", home.toString());
		MainFrame.settings = new Settings(2, (String) null, (String) null, null);
	}

	@AfterEach
	void restoreHome() {
		System.setProperty("user.home", savedHome);
	}

	@Test
	void okConfirmsTheHostAndPortAndCancelCancels() throws Exception {
		final Dialog[] dialogs = new Dialog[2];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				for (int i = 0; i < 2; i++) {
					dialogs[i] = new Dialog();
					Vector fields = new Vector();
					textFields(dialogs[i].getContentPane(), fields);
					((JTextField) fields.elementAt(0)).setText("localhost");
					((JTextField) fields.elementAt(1)).setText("9001");
				}
				dialogs[0].press(true);
				dialogs[1].press(false);
			}
		});
		assertFalse(dialogs[0].isCancelled());
		assertTrue(dialogs[1].isCancelled());
	}

	/** Collects the text fields of a window in their order: the host, then the port. */
	private static void textFields(Container container, Vector fields) {
		Component[] components = container.getComponents();
		for (int i = 0; i < components.length; i++) {
			if (components[i] instanceof JTextField) {
				fields.addElement(components[i]);
			} else if (components[i] instanceof Container) {
				textFields((Container) components[i], fields);
			}
		}
	}
}
