package com.cynedor.util;

import java.text.SimpleDateFormat;

class StrictDateFormat extends SimpleDateFormat {
	
	public StrictDateFormat(String format) {
		super(format);
		this.setLenient(false);
	}
}
