/*
 * Checks TextConversion's language lookup and text tidying. Names and two-letter codes map to
 * three-letter codes regardless of case or surrounding spaces, and text that is not a language
 * gives null.
 */
package com.cynedor.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Locale;

import org.junit.jupiter.api.Test;

/** The loan client's search field recognises a language typed by name or code. */
class TextConversionTest {

	@Test
	void aLanguageTypedByNameOrCodeIsRecognised() {
		assertEquals("fra", TextConversion.languageCode("French"));
		assertEquals("fra", TextConversion.languageCode(" fr "));
		assertEquals("deu", TextConversion.languageCode("GERMAN"));
		assertNull(TextConversion.languageCode("Vol 2"));
		assertEquals(new Locale("fr").getDisplayLanguage(), TextConversion.languageName("fra"));
	}

	@Test
	void aTextWithoutLettersNamesNoLanguage() {
		// isNeutral is true only for the letterless title here. convert with a null first argument
		// trims the text and folds the run of spaces and a tab into one space.
		assertTrue(TextConversion.isNeutral("1984"));
		assertFalse(TextConversion.isNeutral("Dune"));
		assertEquals("Dune Messiah", TextConversion.convert(null, "  Dune \t Messiah "));
	}
}
