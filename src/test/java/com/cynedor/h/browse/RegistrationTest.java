package com.cynedor.h.browse;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.cynedor.util.Settings;

/** The loan client holds no licence type while its licence was not found valid. */
class RegistrationTest {

	@TempDir
	Path home;

	private String savedHome;

	private Settings settings;

	@BeforeEach
	void settings() {
		savedHome = System.getProperty("user.home");
		System.setProperty("user.home", home.toString());
		settings = new Settings(1, (String) null, (String) null, null);
		settings.setLicenseType("site");
	}

	@AfterEach
	void restoreHome() {
		System.setProperty("user.home", savedHome);
	}

	@Test
	void aLicenceNotFoundValidGivesNoType() {
		settings.setLicensed(false);
		assertEquals("", Registration.verifiedType());
	}
}
