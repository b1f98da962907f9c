/*
 * Finds each top-level class compiled for the com.cynedor packages and initialises it, gathering
 * every failure as the class name with its cause. The walk recurses through the folders, so a
 * failure in one class does not stop the others from being tried, and one assertion then reports
 * them all together.
 */
package com.cynedor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Every compiled class of the programs loads, although the packed literals of its hidden string tables are empty:
 * its static initialiser leaves the entries null instead of throwing.
 */
class StringTablesLoadTest {

	@Test
	void everyCompiledClassInitialises() throws Exception {
		// The code source of the test class is its own output folder, and its parent holds the
		// sibling classes folder of the main code.
		File root = new File(StringTablesLoadTest.class.getProtectionDomain().getCodeSource().getLocation().toURI())
				.getParentFile();
		File classes = new File(root, "classes");
		List<String> failures = new ArrayList<String>();
		int loaded = load(classes, new File(classes, "com/cynedor"), failures);
		// With no class loaded, an empty failure list would prove nothing, so at least one must
		// count.
		assertTrue(loaded > 0);
		assertEquals(new ArrayList<String>(), failures);
	}

	private int load(File classes, File dir, List<String> failures) {
		int count = 0;
		for (File f : dir.listFiles()) {
			if (f.isDirectory()) {
				count += load(classes, f, failures);
			} else if (f.getName().endsWith(".class") && f.getName().indexOf('$') < 0) {
				// Nested classes, whose names hold '$', are skipped. For example,
				// classes/com/cynedor/util/Settings.class loses the root and its separator, then
				// its last six characters, and becomes com.cynedor.util.Settings.
				String path = f.getPath().substring(classes.getPath().length() + 1);
				String name = path.substring(0, path.length() - 6).replace(File.separatorChar, '.');
				try {
					// Passing true runs the static initialiser, which is the part under test, not
					// just the loading.
					Class.forName(name, true, getClass().getClassLoader());
					count++;
				} catch (Throwable e) {
					// An error thrown from a static initialiser comes wrapped, so the cause is
					// reported where there is one.
					failures.add(name + ": " + (e.getCause() != null ? e.getCause() : e));
				}
			}
		}
		return count;
	}
}
