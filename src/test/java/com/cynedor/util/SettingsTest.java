package com.cynedor.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The settings file of a program and the hidden (null) keys. */
class SettingsTest {

	@TempDir
	Path home;

	private String savedHome;

	@BeforeEach
	void useTemporaryHome() {
		savedHome = System.getProperty("user.home");
		System.setProperty("user.home", home.toString());
	}

	@AfterEach
	void restoreHome() {
		System.setProperty("user.home", savedHome);
	}

	@Test
	void savedValuesAreReadBackByANewInstance() {
		Settings settings = new Settings(2, (String) null, (String) null, null);
		assertTrue(settings.isFirstRun());
		settings.setString("title", "Catalogue");
		settings.setInt("columns", 7);
		settings.setRectangle("window", new Rectangle(10, 20, 300, 400));
		settings.setSecret("password", "s3cret");
		assertTrue(settings.save());
		assertTrue(new File(settings.getSettingsFile()).getPath().startsWith(home.toString()));

		Settings reread = new Settings(2, (String) null, (String) null, null);
		assertFalse(reread.isFirstRun());
		assertEquals("Catalogue", reread.getString("title"));
		assertEquals(7, reread.getInt("columns", 0));
		assertEquals(new Rectangle(10, 20, 300, 400), reread.getRectangle("window"));
		assertEquals("s3cret", reread.getSecret("password"));
		assertNull(new Settings(3, (String) null, (String) null, null).getString("title"));
	}

	@Test
	void nullKeyActsLikeAMissingKey() {
		Settings settings = new Settings(1, (String) null, (String) null, null);
		settings.setString(null, "value");
		settings.setBoolean(null, true);
		settings.remove(null);
		assertNull(settings.getString(null));
		assertEquals("default", settings.getString(null, "default"));
		assertEquals(5, settings.getInt(null, 5));
		assertTrue(settings.getBoolean(null, true));
		assertNull(settings.getIcon(null));
		assertNull(settings.format(null, new Object[] { "x" }));
		assertEquals(0, settings.getList(null).size());
		assertEquals(settings.getString("missing"), settings.getString(null));
	}

	/**
	 * The key check of the licence dialog (ui2.LicenseDialog.saveLicense): the name and key
	 * entered are kept in the settings, and the settings' licence check decides.
	 */
	@Test
	void madeUpLicenceKeyIsRefused() {
		Settings settings = new Settings(1, (String) null, (String) null, null);
		String name = "A. Tester";
		String key = "ZZ-0000-1111-2222-3333";

		settings.setLicense(name, key, true);

		assertFalse(settings.isLicenseValid());
		assertFalse(settings.isValidRegistration(name, key, false));
		assertFalse(new Settings(1, (String) null, (String) null, null).isLicenseValid());
	}
}
