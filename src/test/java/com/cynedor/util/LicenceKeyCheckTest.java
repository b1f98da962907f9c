package com.cynedor.util;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The key check of the licence dialog (ui2.LicenseDialog.saveLicense): the name and key entered
 * are kept in the settings and the settings' licence check decides. The dialog itself stops on
 * a hidden (null) first-run date before its key panel is built.
 */
class LicenceKeyCheckTest {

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
	void madeUpKeyIsRefused() {
		Settings settings = new Settings(1, (String) null, (String) null, null);
		String name = "A. Tester";
		String key = "ZZ-0000-1111-2222-3333";

		settings.setLicense(name, key, true);

		assertFalse(settings.isLicenseValid());
		assertFalse(settings.isValidRegistration(name, key, false));
		assertFalse(new Settings(1, (String) null, (String) null, null).isLicenseValid());
	}
}
