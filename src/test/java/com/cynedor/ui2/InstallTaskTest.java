/*
 * Checks that InstallTask.install copies the program folder into a target folder. The test points
 * user.home at a temporary folder and builds Settings there before the install runs, because the
 * program folder is read back through Settings.getInstance(). The listener records each progress
 * value. The test then uses this class's own compiled file as a sample, comparing it in the
 * program folder with its copy in the target.
 */
package com.cynedor.ui2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.Component;
import java.io.File;
import java.nio.file.Path;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.cynedor.ui.PanelListener;
import com.cynedor.ui.ProgressEvent;
import com.cynedor.util.Settings;

/** The portable copy of the program made by the copy wizard's task. */
class InstallTaskTest {

	@TempDir
	Path home;

	@TempDir
	Path target;

	private String savedHome;

	@BeforeEach
	void useTemporaryHome() {
		savedHome = System.getProperty("user.home");
		System.setProperty("user.home", home.toString());
		new Settings(1, (String) null, (String) null, null);
	}

	@AfterEach
	void restoreHome() {
		System.setProperty("user.home", savedHome);
	}

	@Test
	void programFolderTreeIsCopiedToTheTarget() {
		// assumeTrue skips the test, rather than failing it, when Settings reports the MAC mode.
		assumeTrue(Settings.getMode() != Settings.MAC);
		final Vector progress = new Vector();
		PanelListener listener = new PanelListener() {
			public void itemAdded(ProgressEvent pe) {
				progress.addElement(Integer.valueOf(pe.getValue()));
			}

			public void itemRemoved(ProgressEvent pe) {
			}

			public Component getComponent() {
				return null;
			}
		};

		boolean copied = new InstallTask(null).install(target.toString(), true, false, false, 0, listener);

		assertTrue(copied);
		File program = new File(Settings.getInstance().getBaseDirectory());
		// The InstallTask class file is the sample. It lies under the program folder when the
		// tests run from compiled classes, which the next assertion checks before the copy is
		// compared by size.
		String classFile = InstallTask.class.getName().replace('.', File.separatorChar) + ".class";
		assertTrue(new File(program, classFile).isFile());
		File copy = new File(target.toFile(), classFile);
		assertTrue(copy.isFile());
		assertEquals(new File(program, classFile).length(), copy.length());
		// The last progress value reported must be 100, so the listener has to see the copy run to
		// its end.
		assertEquals(Integer.valueOf(100), progress.lastElement());
	}
}
