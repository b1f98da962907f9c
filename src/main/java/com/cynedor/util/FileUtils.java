/*
 * Static helpers that copy, move, read, write, list and delete files and directory trees, plus
 * string helpers for joining, relativizing and checking paths and a byte-order-mark check. The
 * path methods take String or File arguments, and the String overloads wrap the path in a File and
 * delegate. Most methods log through AppLogger.mainLogger with messages and search terms drawn
 * from STRINGS by fixed index. STRINGS is built once by the static initializer before any method
 * runs and is the only state the methods share. copyDirectory validates its arguments and then
 * hands the walk to copyRecursively.
 */
package com.cynedor.util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import org.apache.commons.lang3.StringUtils;

/**
 * File IO 
 *
 *
 */
public class FileUtils {

	/**
	 * Filled once by the static initializer; methods read entries by fixed position, so reordering
	 * entries changes which text every call site uses.
	 */
	private static final String[] STRINGS;

	// decode the packed string table
	static {
		// Capacity is 43 entries; a 44th decoded chunk would throw ArrayIndexOutOfBoundsException.
		String[] decoded = new String[43];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 20;
		int key = 10;
		boolean lastPart = false;
		int pos = -1;
		// Each pass advances pos past a one-character length prefix and then reads chunkLength
		// characters. With the first length 20, characters 0 to 19 are read, pos becomes 20, the
		// character at index 20 gives the next length, and the next pass starts reading at 21.
		while (true) {
			if (packed.isEmpty()) break;
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int mask;
				// The mask repeats every 7 characters within a chunk and restarts at each chunk,
				// so a character's mask depends on its position inside its own chunk.
				switch (j % 7) {
				case 0:
					mask = 35;
					break;
				case 1:
					mask = 106;
					break;
				case 2:
					mask = 38;
					break;
				case 3:
					mask = 52;
					break;
				case 4:
					mask = 35;
					break;
				case 5:
					mask = 6;
					break;
				default:
					mask = 122;
					break;
				}
				// Each character is XORed with key ^ mask, so applying the same step twice gives
				// back the input.
				chars[j] = (char) (chars[j] ^ (key ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			// Two packed sources are read in turn; lastPart marks the second one, and the loop
			// ends once that one is used up.
			if (lastPart) {
				break;
			}
			lastPart = true;
			// The second source starts with a first chunk length of 24 and key 74, and pos is
			// reset to -1 so the next increment starts reading at 0.
			packed = "";
			packedLength = packed.length();
			chunkLength = 24;
			key = 74;
			pos = -1;
		}
		STRINGS = decoded;
	}

	/**
	 * Copy a file 
	 */
	public static void copyFile(String fileName, String target) throws IOException {
		AppLogger.mainLogger.debug(STRINGS[32] + fileName + STRINGS[38] + target + "");
		AppLogger.mainLogger.debug(STRINGS[40] + fileName);
		File sourceFile = new File(fileName);
		try {

			// Only an existing regular file is accepted; anything else, including a directory,
			// throws a FileNotFoundException with no message.
			if (sourceFile.exists() && sourceFile.isFile()) {
				AppLogger.mainLogger.debug(STRINGS[7] + target);
				File targetFile = new File(target);
				// if source and target are equal, return
				if (sourceFile.getCanonicalPath().equals(targetFile.getCanonicalPath())) {
					AppLogger.mainLogger.debug(STRINGS[31] + targetFile.getCanonicalPath());
					return;
				}

				// The result of delete is not checked; opening a FileOutputStream on an existing
				// file truncates it anyway.
				if (targetFile.exists()) {
					targetFile.delete();
				}
				// copy input to output.
				BufferedInputStream in = new BufferedInputStream(new FileInputStream(sourceFile));
				FileOutputStream out = new FileOutputStream(targetFile);
				byte[] buf = new byte[2048];
				int len;
				// Copies in 2048-byte blocks and writes only len bytes each time, so a 5000-byte
				// file is written as 2048, 2048 and 904 bytes.
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
				in.close();
				AppLogger.mainLogger.debug(STRINGS[4] + fileName);
				out.close();
				AppLogger.mainLogger.debug(STRINGS[10] + target);
			} else {
				throw new FileNotFoundException();
			}
		} catch (FileNotFoundException e) {
			// This clause must stay ahead of the IOException clause because FileNotFoundException
			// is a subclass; it rethrows without logging, while other IOExceptions are logged
			// first.
			throw e;
		} catch (IOException e) {
			AppLogger.mainLogger.debug(e, e);
			throw e;
		}
	}

	/**
	 * Copy a directory tree.
	 */

	public static void copyDirectory(String fileName, String target) throws IOException {
		AppLogger.mainLogger.debug(STRINGS[6] + fileName + STRINGS[19] + target + "");
		AppLogger.mainLogger.debug(STRINGS[12] + fileName);
		File sourceFile = new File(fileName);
		try {

			// The source must be an existing directory; a missing target is allowed because
			// copyRecursively creates it.
			if (sourceFile.exists() && sourceFile.isDirectory()) {
				AppLogger.mainLogger.debug(STRINGS[41] + target);
				File targetFile = new File(target);
				// if source and target are equal, return
				if (sourceFile.getCanonicalPath().equals(targetFile.getCanonicalPath())) {
					AppLogger.mainLogger.debug(STRINGS[9] + targetFile.getCanonicalPath());
					return;
				}
				// A target that exists as a regular file is rejected before any copying starts.
				if (targetFile.exists() && !targetFile.isDirectory()) {
					throw new FileNotFoundException();
				}
				copyRecursively(sourceFile, targetFile);
			} else {
				throw new FileNotFoundException();
			}
		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {
			AppLogger.mainLogger.debug(e, e);
			throw e;
		}
	}

	/**
	 * Copy a physical file system hierarchy.
	 * 
	 */
	public static void copyRecursively(File source, File target) throws IOException {
		AppLogger.mainLogger
			.debug(STRINGS[5] + source.getAbsolutePath() + STRINGS[38] + target.getAbsolutePath() + "");

		// Walks depth-first; directories are created before their children are copied, and the
		// mkdirs result is not checked.
		if (source.isDirectory()) {
			// if destination dir does not exist, mkdirs.
			if (!target.exists()) target.mkdirs();

			// list gives bare names, which are resolved against both source and target so the copy
			// keeps the same relative layout.
			String list[] = source.list();
			for (String listItem : list) {
				File dest1 = new File(target, listItem);
				File src1 = new File(source, listItem);
				copyRecursively(src1, dest1);
			}
		} else {
			InputStream in = new FileInputStream(source);
			OutputStream out = new FileOutputStream(target);
			byte[] buf = new byte[1024];
			int len;
			// Existing target files are overwritten; unlike the public callers, this method does
			// no same-path check.
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
		}
	}

	/**
	 * Move a file.
	 */
	public static void moveFile(String fileName, String target) throws IOException {
		AppLogger.mainLogger.debug(STRINGS[25] + fileName + STRINGS[38] + target + "");
		AppLogger.mainLogger.debug(STRINGS[29] + fileName);
		File sourceFile = new File(fileName);
		try {

			if (sourceFile.exists() && sourceFile.isFile()) {
				AppLogger.mainLogger.debug(STRINGS[14] + target);
				File targetFile = new File(target);
				// Unlike copyFile, moving a file onto itself is an error rather than a silent
				// return.
				if (sourceFile.getCanonicalPath().equals(targetFile.getCanonicalPath())) {
					AppLogger.mainLogger.debug(STRINGS[31] + targetFile.getCanonicalPath());
					throw new IOException(STRINGS[28] + fileName + "" + target
						+ STRINGS[36]);
				}
				if (targetFile.exists()) {
					// Here a failed delete of the target is reported instead of being ignored.
					if (!targetFile.delete()) {
						throw new IOException(STRINGS[28] + fileName + "" + target
							+ STRINGS[24]);
					}
				}
				// File.renameTo reports failure by returning false rather than throwing, for
				// example across file systems, so the false result is turned into an IOException.
				if (!sourceFile.renameTo(targetFile)) {
					throw new IOException(STRINGS[28] + fileName + "" + target
						+ STRINGS[15]);
				}
			} else {
				throw new FileNotFoundException(STRINGS[37] + fileName + "" + target
					+ STRINGS[20]);
			}
		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {
			// IOExceptions thrown inside the try are caught here, logged and rethrown; the
			// FileNotFoundException for a bad source bypasses logging.
			AppLogger.mainLogger.debug(e, e);
			throw e;
		}
	}

	/**
	 * Read file as byte array.
	 */
	public static byte[] readBytes(String path) throws FileNotFoundException, IOException {
		return FileUtils.readBytes(new File(path));
	}

	/**
	 * Read file as byte array.
	 */
	public static byte[] readBytes(File file) throws FileNotFoundException, IOException {
		try {
			AppLogger.mainLogger.debug(STRINGS[3] + file.getAbsolutePath());
			if (file.exists() && file.isFile()) {
				BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
				// The array length is taken from file.length() at the moment of the call, narrowed
				// to int.
				byte buf[] = new byte[(int) file.length()];
				in.read(buf);
				in.close();
				return buf;
			} else {
				throw new FileNotFoundException();
			}
		} catch (FileNotFoundException e) {
			// Both clauses only rethrow, so this method logs no failures, unlike the copy and move
			// methods.
			throw e;
		} catch (IOException e) {
			throw e;
		}
	}

	/**
	 * Write raw byte array to file.
	 */
	public static void writeBytes(String path, byte[] buf) throws Exception {
		AppLogger.mainLogger.debug(STRINGS[26] + path);
		File file = new File(path);
		// An existing directory at the path is refused with a bare IOException before anything is
		// deleted.
		if (file.exists() && !file.isFile()) {
			throw new IOException();
		}
		// The delete result is ignored; FileOutputStream truncates any file that is left.
		deleteFile(path);
		FileOutputStream out = new FileOutputStream(file);
		out.write(buf);
		out.close();
	}

	/**
	 * Delete a file.
	 * 
	 */
	public static boolean deleteFile(String fileName) {
		return FileUtils.deleteFile(new File(fileName));
	}

	/**
	 * Delete a file.
	 * 
	 */
	public static boolean deleteFile(File file) {
		AppLogger.mainLogger.debug(STRINGS[22] + file + "");
		// A missing file counts as success, so true means the file is no longer there.
		if (file.exists()) return file.delete();
		return true;
	}

	/**
	 * Delete a directory.
	 * 
	 */
	public static boolean deleteDirectory(String path) {
		return FileUtils.deleteDirectory(new File(path));
	}

	/**
	 * Delete a directory tree.
	 * 
	 */
	public static boolean deleteDirectory(File path) {
		AppLogger.mainLogger.debug(STRINGS[0] + path + "");

		// Anything that is not a directory, including a missing path, returns false.
		if (path.isDirectory()) {
			File[] files = path.listFiles();
			// Children go first because File.delete removes only empty directories; the first
			// failure stops the walk and leaves the tree partly deleted.
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					if (!deleteDirectory(files[i])) {
						return false;
					}
				} else if (!files[i].delete()) {
					return false;
				}
			}
			return path.delete();
		}
		return false;
	}

	/**
	 * Create a directory.
	 * 
	 */
	public static boolean createDirectory(File path) {
		AppLogger.mainLogger.debug(STRINGS[21] + path + "");
		// mkdir creates only the last path element, so it returns false when the parent is missing
		// or the directory already exists.
		if (!path.mkdir()) {
			AppLogger.mainLogger.debug(STRINGS[2] + path + "");
			return false;
		}
		return true;
	}

	/**
	 * List names (as contrasted with full paths) of items in directory.
	 */
	public static String[] listNames(String path) throws IOException {
		try {
			AppLogger.mainLogger.debug(STRINGS[17] + path + "");
			File file = new File(path);
			// Returns bare entry names; a missing path or non-directory throws
			// FileNotFoundException, which this catch logs because it is an IOException.
			if (file.exists() && file.isDirectory()) {
				return file.list();
			}
			throw new FileNotFoundException();
		} catch (IOException e) {
			AppLogger.mainLogger.debug(e, e);
			throw e;
		}
	}

	/**
	 * Count the number of lines in a file.
	 * 
	 */
	public static int countLines(String path) throws FileNotFoundException, IOException {
		try {
			AppLogger.mainLogger.debug(STRINGS[23] + path);
			File file = new File(path);
			if (file.exists() && file.isFile()) {
				FileInputStream in = new FileInputStream(file);
				BufferedReader r = new BufferedReader(new InputStreamReader(in));
				int lineCount = 0;
				// A last line without a terminator still counts: "a\nb" and "a\nb\n" both give 2,
				// and an empty file gives 0.
				while (r.readLine() != null) {
					lineCount++;
				}
				r.close();
				return lineCount;
			} else {
				throw new FileNotFoundException();
			}
		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		}
	}

	/**
	 * Join two path parts, ensuring there is a separator character.
	 * 
	 * @param parent parent
	 * @param sub subparent
	 * @return joined
	 */
	public static String joinPath(String parent, String sub) {
		final String SLASH = File.separator;
		// With "/" as separator: ("a","b") and ("a/","/b") give "a/b"; (null,"b") gives "b";
		// ("","b") gives "/b"; ("a",null) gives "a/". Only one leading separator is stripped, so
		// "//b" gives "a//b".
		if (parent == null) {
			parent = "";
		} else if (!parent.endsWith(SLASH)) {
			parent = parent + SLASH;
		}
		if (sub == null) {
			return parent;
		} else {
			if (sub.startsWith(SLASH)) {
				sub = sub.substring(1);
			}
			return parent + sub;
		}
	}

	/**
	 * Convert ambiguous separators to system-specific
	 * 
	 * @return converted string.
	 */
	public static String toSystemSeparators(String s) {
		// Blank input gives an empty string; otherwise the replacement text is the system property
		// whose key is STRINGS[30].
		if (TextUtils2.isBlankString(s)) {
			return "";
		} else {
			return s.replace("", System.getProperty(STRINGS[30]));
		}
	}

	/**
	 * Replace alternate file separator with system file separator.
	 * 
	 * @return converted string.
	 */
	public static String replaceSeparators(String s) {
		if (TextUtils2.isBlankString(s)) {
			return "";
		} else {
			// If the system property is unset, getProperty returns null and the equals call below
			// throws NullPointerException.
			String from = "";
			String to = System.getProperty(STRINGS[30]);
			if (to.equals("")) {
				from = "";
			}
			return s.replace(from, to);
		}
	}

	/**
	 * Ensure ends with specified extension.
	 */
	public static String ensureSuffix(String path, String ext) {
		// Both sides are lowercased, so the check ignores case, while an appended extension keeps
		// the case it was given.
		if (path.toLowerCase().endsWith("" + ext.toLowerCase())) {
			return path;
		} else {
			return path + "" + ext;
		}
	}

	/*
	 * get canonical path
	 */
	public static String canonicalize(String fname) {
		try {
			File f = new File(fname);
			// A missing path or any exception gives back the input unchanged, so callers cannot
			// tell whether it was canonicalized.
			if (f.exists()) {
				return f.getCanonicalPath();
			} else {
				return fname;
			}
		} catch (Exception e) {
			return fname;
		}
	}

	/**
	 * Get relative path (internal)
	 */
	public static String toRelativePath(String pathFull) {
		try {
			File file = new File(pathFull);
			if (!file.exists()) {
				return pathFull;
			}
			String pathCanonical = file.getCanonicalPath();
			// The application root comes from the Settings value keyed by STRINGS[27] and is
			// canonicalized so it compares with the canonical file path.
			File settingsFile = new File(Settings.getInstance().getString(STRINGS[27]));
			String appRoot = settingsFile.getCanonicalPath();
			if (!(pathCanonical.startsWith(appRoot))) {
				return pathFull;
			}
			// Drops the root and one separator character and turns backslashes into slashes, so
			// root "C:\app" and "C:\app\data\x.txt" give "data/x.txt". If the path equals the
			// root, substring throws, the exception is swallowed and the input is returned.
			pathFull = pathCanonical.substring(appRoot.length() + 1).replace('\\', '/');
		} catch (Exception e) {
			// ignore
		}
		return pathFull;
	}

	/** replace a fixed set of single characters in a file name */
	public static String removeChars(String fname) {
		int pos = -1;
		// Each loop replaces exactly one character per match and rescans from the start; the loops
		// run in a fixed order, so later loops see the output of earlier ones.
		while (-1 != (pos = fname.indexOf(""))) {
			fname = fname.substring(0, pos) + "" + fname.substring(pos + 1);
		}
		while (-1 != (pos = fname.indexOf(""))) {
			fname = fname.substring(0, pos) + "" + fname.substring(pos + 1);
		}
		while (-1 != (pos = fname.indexOf(""))) {
			fname = fname.substring(0, pos) + "" + fname.substring(pos + 1);
		}
		while (-1 != (pos = fname.indexOf(""))) {
			fname = fname.substring(0, pos) + "" + fname.substring(pos + 1);
		}
		while (-1 != (pos = fname.indexOf(""))) {
			fname = fname.substring(0, pos) + "" + fname.substring(pos + 1);
		}
		while (-1 != (pos = fname.indexOf(""))) {
			fname = fname.substring(0, pos) + "" + fname.substring(pos + 1);
		}

		return fname;
	}

	/**
	 *  true if the name contains none of the disallowed markers (case-insensitive)
	 */
	public static boolean isAllowedName(String fname) {
		// Any case-insensitive match of one of the five table entries anywhere in the name makes
		// it disallowed.
		if (StringUtils.indexOfIgnoreCase(fname, STRINGS[8]) == -1
			&& StringUtils.indexOfIgnoreCase(fname, STRINGS[18]) == -1
			&& StringUtils.indexOfIgnoreCase(fname, STRINGS[11]) == -1
			&& StringUtils.indexOfIgnoreCase(fname, STRINGS[35]) == -1
			&& StringUtils.indexOfIgnoreCase(fname, STRINGS[42]) == -1) {
			return true;
		}
		return false;
	}

	/**
	 * Returns a null or non-directory argument unchanged, not its parent. For a directory it cuts
	 * the canonical path at the last match of the search text and trims it; if there is no match
	 * or canonicalization fails, the argument itself is returned.
	 */
	public static File getParentDirectory(File f) {
		if (f == null) return f;
		if (!f.isDirectory()) return f;
		String fname;
		try {
			fname = f.getCanonicalPath();
		} catch (IOException e) {
			return f;
		}
		int pos = fname.lastIndexOf("");
		if (pos == -1) return f;
		fname = fname.substring(0, pos).trim();
		File fnew = new File(fname);
		return fnew;
	}

	/** excluded paths */
	public static boolean isExcludedPath(File file) {
		// The path is lowercased before plain substring matching, so only table entries written in
		// lower case can ever match.
		String fname = file.getAbsolutePath().toLowerCase();
		if (fname.indexOf(STRINGS[34]) != -1 || fname.indexOf(STRINGS[13]) != -1
			|| fname.indexOf(STRINGS[33]) != -1 || fname.indexOf(STRINGS[16]) != -1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Detect the encoding from the byte order mark: 3 = UTF-8, 1 = UTF-16LE,
	 * 2 = UTF-16BE, 0 = none found.
	 */
	public static int detectEncoding(File file) {
		if (file.exists() && file.isFile()) {
			try {
				AppLogger.mainLogger.debug(STRINGS[39] + file.getAbsolutePath());
				FileInputStream fis = new FileInputStream(file);
				//
				int b1, b2, b3;
				// read returns -1 at end of file, so files shorter than a mark cannot match.
				b1 = fis.read();
				b2 = fis.read();
				b3 = fis.read();
				//
				fis.close();
				// A file starting with bytes 255, 254 returns 1 whatever its third byte is; I/O
				// errors are printed and end in 0, the same as no mark.
				if (b1 == 239 && b2 == 187 && b3 == 191) {
					return 3;
				} else if (b1 == 255 && b2 == 254) {
					return 1;
				} else if (b1 == 254 && b2 == 255) {
					return 2;
				} else {
					return 0;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

}
