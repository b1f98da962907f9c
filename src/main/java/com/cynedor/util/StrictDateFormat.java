package com.cynedor.util;

import java.text.SimpleDateFormat;

class StrictDateFormat extends SimpleDateFormat {
	
	/** A strict parser with the default pattern of the default locale. */
	public StrictDateFormat() {
		this.setLenient(false);
	}

	public StrictDateFormat(String format) {
		super(format);
		this.setLenient(false);
	}
}
