package com.cynedor.ui;

import java.io.File;

import javax.swing.filechooser.FileFilter;


public class ExtensionFileFilter2 extends FileFilter {
	protected String extension;
	protected String description;
	protected String cachedDescription;
	protected boolean enabled;
	private static final String prefix;

	// Decodes the obfuscated description text.
	static {
		char[] chunk = "".toCharArray();
		int chunkIndex = 114;
		int index = 0;
		if (chunk.length > 0)
		do {
			char key = chunk[index];
			switch (index % 7) {
			case 0:
				key ^= (char) 39;
				break;
			case 1:
				key ^= (char) 87;
				break;
			case 2:
				key ^= (char) 67;
				break;
			case 3:
				key ^= (char) 101;
				break;
			case 4:
				key ^= (char) 17;
				break;
			case 5:
				key ^= (char) 28;
				break;
			default:
				key ^= 'Z';
			}
			chunk[index] = (char) (key ^ chunkIndex);
			index++;
		} while (index < chunk.length);
		prefix = new String(chunk).intern();
	}

	/*
	 * Creates a file filter that accepts directories and files whose
	 * lower-cased name ends with the given extension.
	 */
	public ExtensionFileFilter2(String extension, String description) {
		this.extension = extension;
		this.description = description;
		this.enabled = true;
	}

	/* Return true if this file should be shown in the directory pane, false if it shouldn't.
	 * Directories are always shown.
	 */

	public boolean accept(File file) {
		if (file != null) {
			if (file.isDirectory())
				return true;
			String extension = file.getName().toLowerCase();
			if (extension.endsWith(this.extension)) {
				return true;
			}
			
		}
		return false;
	}

	/** Returns the human readable description of this filter.
	 */

	public String getDescription() {
		int flags = Flags.current();
		if (this.cachedDescription == null) {
			if (this.description == null || this.isEnabled()) {
				if (this.description != null) {
					this.cachedDescription = this.description;
				}
				this.cachedDescription = this.cachedDescription + this.prefix;
				this.cachedDescription = this.cachedDescription + this.extension;
				this.cachedDescription = this.cachedDescription + ")";
				if (flags != 0) {
					this.cachedDescription = this.description;
				}
			} else {
				this.cachedDescription = this.description;
			}
		}
		return this.cachedDescription;
	}

	/**
	 * Returns the enabled state of this filter
	 * 
	 * @return boolean
	 */

	public boolean isEnabled() {
		return this.enabled;
	}
}
