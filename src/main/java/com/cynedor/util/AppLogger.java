/*
 * Configures two log4j logger fields for the application. Setter methods switch console, rolling
 * file and debug file output on and off. Each setter records its switch, attaches or detaches an
 * appender that is created the first time it is needed, and then calls applyLevels to recompute
 * logger levels from all three switches. Layout patterns, file names, sizes and messages come from
 * a string table that the static initializer fills before any method runs. Settings supplies the
 * log directory, the file paths and two flag values that decide which branches run.
 */
package com.cynedor.util;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URL;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

public class AppLogger {

	/**Primary logger for the app.
	 */
	public static Logger mainLogger;

	/**Secondary (detail) logger.
	 */
	public static Logger detailLogger;
	/**
	 * Output switches read by applyLevels; each setter stores its own switch before recomputing
	 * levels.
	 */
	public static boolean consoleEnabled;
	public static boolean fileLoggingEnabled;
	public static boolean debugEnabled;
	/**
	 * Appenders are created on the first enable and kept after disabling, so enabling again
	 * reattaches the same object.
	 */
	public static ConsoleAppender consoleAppender;
	public static RollingFileAppender rollingFileAppender;
	public static FileAppender fileAppender;

	/**
	 * Sixteen entries filled by the static initializer and read by index throughout the class.
	 */
	private static final String[] strings;

	/**
	 * Only console and rolling file output count here; the debug file does not.
	 */
	public static boolean isLoggingEnabled() {
		return (consoleEnabled || fileLoggingEnabled);
	}

	/**
	 * Enabling creates the console appender once and attaches it to both logger fields. Disabling
	 * detaches it if it exists. Both the early return and the normal end call applyLevels.
	 */
	public static void setConsoleLogging(boolean enabled) {
		int flag=Settings.loggingFlags();
		AppLogger.consoleEnabled=enabled;
		if (AppLogger.consoleEnabled) {
			if (AppLogger.consoleAppender==null) {
				AppLogger.consoleAppender=new ConsoleAppender(new PatternLayout(strings[7]));
			}
			AppLogger.mainLogger.addAppender(AppLogger.consoleAppender);
			AppLogger.detailLogger.addAppender(AppLogger.consoleAppender);
			if (flag!=0) {
				applyLevels();
				return;
			}
		}
		if (AppLogger.consoleAppender!=null) {
			AppLogger.mainLogger.removeAppender(AppLogger.consoleAppender);
			AppLogger.detailLogger.removeAppender(AppLogger.consoleAppender);
		}
		applyLevels();
	}

	/**
	 * Builds the file path from the settings directory and a file name, then creates a rolling
	 * appender that keeps up to nine backups, attaches it and logs the path. When the flag is
	 * zero, enabling skips the detach block; otherwise the labelled block falls through to
	 * detaching.
	 */
	public static void setFileLogging(boolean enabled) {
		int flag=Settings.debugFlag();
		AppLogger.fileLoggingEnabled=enabled;
		update: {
			if (AppLogger.fileLoggingEnabled) {
				String dir=Settings.getLogDirectory();
				String path=FileUtils.joinPath(dir,Settings.getInstance().getPath(strings[6],strings[3]));
				// Only the first enable opens a file, so a path computed on a later call is logged
				// but not opened.
				if (AppLogger.rollingFileAppender==null) {
					try {
						AppLogger.rollingFileAppender=new RollingFileAppender(new PatternLayout(strings[4]),path);
						AppLogger.rollingFileAppender.setMaxFileSize(strings[12]);
						AppLogger.rollingFileAppender.setMaxBackupIndex(9);
					}
					catch (IOException iex) {
						// A failed open is logged and leaves the field null.
						AppLogger.mainLogger.debug(iex,iex);
					}
				}
				AppLogger.mainLogger.addAppender(AppLogger.rollingFileAppender);
				AppLogger.detailLogger.addAppender(AppLogger.rollingFileAppender);
				AppLogger.mainLogger.debug(strings[11]+path);
				if (flag==0) {
					break update;
				}
			}
			if (AppLogger.rollingFileAppender!=null) {
				AppLogger.mainLogger.removeAppender(AppLogger.rollingFileAppender);
				AppLogger.detailLogger.removeAppender(AppLogger.rollingFileAppender);
			}
		}
		applyLevels();
		// The normal layout is set again right after this one message, so later entries keep the
		// regular pattern.
		if (AppLogger.rollingFileAppender!=null) {
			//	write one message with a different layout, then restore the normal one
			AppLogger.rollingFileAppender.setLayout(new PatternLayout(strings[10]));
			AppLogger.mainLogger.debug(strings[2]);
			AppLogger.rollingFileAppender.setLayout(new PatternLayout(strings[4]));
		}
	}

	public static boolean isDebugEnabled() {
		return AppLogger.debugEnabled;
	}

	/**
	 * Controls a separate debug file that is attached only to the detail logger. Passing false for
	 * append makes each new appender start with an empty file. The flag decides the fall-through
	 * in the same way as in setFileLogging.
	 */
	public static void setDebugEnabled(boolean enabled) {
		int flag=Settings.debugFlag();
		AppLogger.debugEnabled=enabled;
		update: {
			if (AppLogger.debugEnabled) {
				if (AppLogger.fileAppender==null) {
					try {
						AppLogger.fileAppender=new FileAppender(new PatternLayout(strings[8]),FileUtils.joinPath(Settings.getLogDirectory(),Settings.getInstance().getPath(strings[14],strings[0])),false);
					}
					catch (IOException iex) {
						AppLogger.mainLogger.debug(iex,iex);
					}
				}
				AppLogger.detailLogger.addAppender(AppLogger.fileAppender);
				if (flag==0) {
					break update;
				}
			}
			if (AppLogger.fileAppender!=null) {
				AppLogger.detailLogger.removeAppender(AppLogger.fileAppender);
			}
		}
		applyLevels();
	}

	//	set the loggers to the correct level based on the enable flags.
	//	the detail logger follows the debug flag; console or file logging
	//	raises both loggers to debug, otherwise the main logger is set to fatal.
	public static void applyLevels() {
		int flag=Settings.debugFlag();
		if (!AppLogger.debugEnabled) {
			AppLogger.detailLogger.setLevel(Level.FATAL);
			if (flag!=0) {
				AppLogger.detailLogger.setLevel(Level.DEBUG);
			}
		}
		else {
			AppLogger.detailLogger.setLevel(Level.DEBUG);
		}
		if (AppLogger.consoleEnabled||AppLogger.fileLoggingEnabled) {
			AppLogger.mainLogger.setLevel(Level.DEBUG);
			AppLogger.detailLogger.setLevel(Level.DEBUG);
		}
		else {
			AppLogger.mainLogger.setLevel(Level.FATAL);
			if (flag!=0) {
				AppLogger.mainLogger.setLevel(Level.DEBUG);
				AppLogger.detailLogger.setLevel(Level.DEBUG);
			}
		}
	}

	/**
	 * Joins the directory and file name by plain concatenation rather than FileUtils.joinPath. It
	 * passes the table prefix plus the file URL, minus its first six characters, to
	 * BrowserLauncher. Any failure is ignored.
	 */
	public static void openLogFile() {
		try {
			File logFile=new File(Settings.getLogDirectory()+Settings.getInstance().getPath(strings[1],strings[5]));
			URL logUrl=BrowserLauncher.fileToUrl(logFile);
			String forgeUrl=logUrl.toExternalForm();
			BrowserLauncher.launch(strings[15]+forgeUrl.substring(6));
		}
		catch (Exception ex) {
			// NOOP
		}
	}

	/**
	 * Reads the file named by the same table entries as the debug appender, appending
	 * 1000-character chunks into a 5000-character buffer until end of file. A nonzero flag stops
	 * after the first chunk. Any exception, such as a missing file, returns null.
	 */
	public static String readLogFile() {
		int flag=Settings.loggingFlags();
		try {
			File logFile=new File(Settings.getLogDirectory()+Settings.getInstance().getPath(strings[14],strings[0]));
			FileReader reader=new FileReader(logFile);
			char[] input=new char[5000];
			String output="";
			int count;
			while ((count=reader.read(input,0,10*100))!=-1) {
				output+=new String(input,0,count);
				if (flag!=0) {
					break;
				}
			}
			return output;
		}
		catch (Exception ex) {
			return null;
		}
	}

	//	decode the string table, then create both loggers with all outputs disabled
	static {
		// Each segment's characters are XORed with the seed combined with a key that cycles every
		// seven positions. The character after a segment gives the next segment's length. After
		// the first block, the loop runs once more on a second block with its own seed and
		// starting length.
		String[] decoded=new String[16];
		int stringCount=0;
		String input="";
		int max=input.length();
		char segmentLength='\n';
		int i=-1;
		int seed=81;
		boolean secondBlock=false;
		while (true) {
			if (input.isEmpty()) break;
			i++;
			String segment=input.substring(i,i+segmentLength);
			char[] chars=segment.toCharArray();
			int index=0;
			do {
				int key;
				switch (index%7) {
				case 0:
					key=123;
					break;
				case 1:
					key=45;
					break;
				case 2:
					key=62;
					break;
				case 3:
					key=102;
					break;
				case 4:
					key=33;
					break;
				case 5:
					key=32;
					break;
				default:
					key=111;
					break;
				}
				chars[index]=(char)(chars[index]^(seed^key));
				index++;
			} while (index<chars.length);
			decoded[stringCount++]=new String(chars).intern();
			i+=segmentLength;
			if (i<max) {
				segmentLength=input.charAt(i);
				continue;
			}
			if (secondBlock) {
				break;
			}
			input="";
			max=input.length();
			segmentLength='\r';
			i=-1;
			seed=89;
			secondBlock=true;
		}
		strings=decoded;
		AppLogger.mainLogger=Logger.getLogger(AppLogger.class);
		// log4j returns one logger per name, so both fields refer to the same object, and a level
		// set through either applies to both.
		AppLogger.detailLogger=Logger.getLogger(AppLogger.class);
		// Everything starts disabled; no appender exists until a setter creates one.
		AppLogger.consoleEnabled=false;
		AppLogger.fileLoggingEnabled=false;
		AppLogger.debugEnabled=false;
	}
}
