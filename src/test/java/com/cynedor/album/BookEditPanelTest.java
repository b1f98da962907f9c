/*
 * Sets up a current catalogue with an index and item managers for fields 1 and 2. It then checks
 * that the form's active field gives back a thirteen-digit code as entered, or as twelve digits
 * when the code starts with zero.
 */
package com.cynedor.album;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.cynedor.dialog.ItemManager;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.TagCache;
import com.cynedor.util.Settings;

/** The album search form gives the code entered in its code (UPC) field. */
class BookEditPanelTest {

	@TempDir
	Path folder;

	private String savedHome;

	@BeforeEach
	void makeSettings() {
		savedHome = System.getProperty("user.home");
		System.setProperty("user.home", folder.toString());
		// user.home is redirected before the settings are made. The catalogue is installed as
		// current for the form, and restoreHome clears it again.
		MainFrame.settings = new Settings(2, (String) null, (String) null, null);
		AlbumDatabase catalogue = new AlbumDatabase();
		catalogue.setIndex(new TagCache());
		catalogue.setField(1, new ItemManager(null, 128, null));
		catalogue.setField(2, new ItemManager(null, 128, null));
		AppContext.setCurrent(catalogue);
	}

	@AfterEach
	void restoreHome() {
		AppContext.setCurrent(null);
		System.setProperty("user.home", savedHome);
	}

	@Test
	void keepsEveryDigitOfAThirteenDigitCode() {
		BookEditPanel form = new BookEditPanel(null, 2);
		// A field of type 0 is added and made active, so the value set below goes to it.
		form.addFieldType(0);
		form.setActiveField(0);
		// A first digit other than zero leaves all thirteen digits in place.
		form.setValue("9780306406157");
		assertEquals("9780306406157", form.getFieldValue());
		// an EAN-13 with a leading zero is the UPC-A of its other twelve digits
		form.setValue("0724384960650");
		assertEquals("724384960650", form.getFieldValue());
	}
}
