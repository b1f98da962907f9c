package com.cynedor.ui2;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.cynedor.book.SqlBookStore;
import com.cynedor.util.Settings;

/**
 * The key check of the licence dialog (saveLicense, which its confirm command runs; the commands
 * are hidden): a name and key that the licence check does not find valid are refused. The dialog
 * reads the last run date of the open catalogue, so a catalogue that is not a file is open.
 */
class LicenseDialogTest {

	@TempDir
	Path home;

	private String savedHome;

	@BeforeEach
	void useTemporaryHome() {
		savedHome = System.getProperty("user.home");
		System.setProperty("user.home", home.toString());
		new Settings(1, (String) null, (String) null, null);
	}

	@AfterEach
	void restoreHome() {
		AppContext.setCurrent(null);
		System.setProperty("user.home", savedHome);
	}

	@Test
	void madeUpLicenceKeyIsRefused() {
		AppContext.setCurrent(new SqlBookStore(null, null));
		AppContextTest.Frame frame = new AppContextTest.Frame(AppContext.BOOKS);
		LicenseDialog dialog = new LicenseDialog(frame);
		dialog.nameField.setText("A. Tester");
		dialog.serialPart1.setText("ZZ00");
		dialog.serialPart2.setText("0000");
		dialog.serialPart3.setText("1111");
		dialog.serialPart4.setText("2222");
		dialog.serialPart5.setText("3333");

		assertFalse(dialog.saveLicense());
		dialog.dispose();
		frame.dispose();
	}
}
