/*
 * Opens URLs, file URLs and paths by starting external processes, choosing the route from a
 * Settings flag and a numeric platform code. open delegates to launch, which tries a chain of
 * commands and moves to the next one when a command cannot start or exits non-zero. openPath and
 * openFileUrl turn files into URL strings through fileToUrl before branching on platform codes 3,
 * 1 and 2. commandWith builds every tokenized argument array, and the static initializer fills
 * labels and settings before any method here runs.
 */
package com.cynedor.util;

import com.cynedor.ui2.MacAppSupport;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class BrowserLauncher {
	/**
	 * Cached once in the static initializer and read only by launch; openPath and openFileUrl call
	 * Settings.getInstance() on each use.
	 */
	private static Settings settings;

	/** Opens a given URL in the user's browser.
	 * @param url the url to open
	 * @throws IOException */
	public static void open(URL url) throws IOException {
		launch(url.toExternalForm());
	}

	/** Opens a given path or URL, falling back to the configured command.
	 *
	 */
	public static void openPath(String path) {
		// When this flag is off, or any step inside the try throws, control reaches the
		// configured-command fallback below, which receives the raw path rather than the converted
		// URL.
		if (Settings.getInstance().getBoolean(labels[11], true)) {
			try {
				String target;
				if (!TextUtils2.matches(path, labels[13]) && !TextUtils2.matches(path, labels[14])) {
					File file = new File(path);
					URL fileUrl = fileToUrl(file);
					String urlString = fileUrl.toExternalForm();
					// substring(6) drops the first six characters of the external form. For
					// example, "file:/tmp/a.html" becomes "tmp/a.html", which is then placed after
					// labels[19].
					urlString = labels[19] + urlString.substring(6);
					target = urlString;
				} else {
					target = path;
				}

				if (Settings.getInstance().getPlatform() == 3) {
					MacAppSupport.openUrl(target);
					return;
				}

				if (Settings.getInstance().getPlatform() == 1) {
					String cmd = labels[3] + target;
					AppLogger.mainLogger.debug(labels[6] + cmd);
					Runtime.getRuntime().exec(commandWith(labels[3], target));
					return;
				}
				if (Settings.getInstance().getPlatform() == 2) {
					if (Desktop.isDesktopSupported()) {
						Desktop.getDesktop().browse(new URI(target));
					}
				}
				// Platform codes other than 1, 2 and 3, and platform 2 without Desktop support,
				// return here without opening anything and without trying the fallback.
				return;
			} catch (Exception e) {
				// fall back to the configured command
			}
		}

        try {
            // The array form keeps a path that contains spaces as one argument. An IOException is
            // printed, not thrown, so the caller gets no failure signal.
            String[] cmd = {Settings.getInstance().getString(labels[16]), path};
            AppLogger.mainLogger.debug(labels[6] + cmd[0]);
            Runtime.getRuntime().exec(cmd);
        } catch (IOException e) {
            e.printStackTrace();
        }

	}

	/**
	 * Opens a local file URL.
	 * @param url the file URL to open
	 * @throws Exception
	 */
	public static void openFileUrl(URL url) throws Exception {
		// Same branching as openPath, but any exception is printed and rethrown instead of falling
		// back to the configured command.
		if (Settings.getInstance().getBoolean(labels[24], true)) {
			try {
				// new File(URI) throws IllegalArgumentException when the URI is not a hierarchical
				// file URI.
				File file = new File(url.toURI());
				URL fileUrl = fileToUrl(file);
				String urlString = fileUrl.toExternalForm();
				urlString = labels[17] + urlString.substring(6);

			    if (Settings.getInstance().getPlatform() == 3) {
					MacAppSupport.openUrl(urlString);
					return;
				}

			    if (Settings.getInstance().getPlatform() == 1) {
					String cmd = labels[26] + urlString;
					AppLogger.mainLogger.debug(labels[18] + cmd);
					Runtime.getRuntime().exec(commandWith(labels[26], urlString));
					return;
				}
				if (Settings.getInstance().getPlatform() == 2) {
					if (Desktop.isDesktopSupported()) {
						Desktop.getDesktop().browse(new URI(urlString));
					}
				}
				return;
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
		}

		try {
			File file = new File(url.toURI());
			// The canonical path resolves "." and ".." segments and can itself throw IOException.
			String path = file.getCanonicalPath();
			String cmd = Settings.getInstance().getString(labels[7]) + labels[0] + path + "";
            AppLogger.mainLogger.debug(labels[32] + cmd);
            // The configured command plus labels[0] is split by commandWith. If that prefix does
            // not end in whitespace, the path is joined onto its last token.
            Runtime.getRuntime().exec(commandWith(Settings.getInstance().getString(labels[7]) + labels[0], path));
            return;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

    /**
     * Called to open the browser and to navigate to the specified URL.
     * @param url An absolute URL to visit.
     * @throws IOException
     */
    public static void launch(String url) throws IOException {
    	// Platform 3 hands the URL to a newly started WorkerThread and returns without waiting, so
    	// no IOException from this path reaches the caller.
    	if (settings.getPlatform() == 3) {
    		new WorkerThread(url).start();
    		return;
    	}
        boolean macOs = isMacOs();
        String cmd = null;
        AppLogger.mainLogger.debug(labels[29] + url);

		// When this flag is false, only the configured browser command is tried, and its
		// IOException propagates.
		boolean useSystemBrowser = settings.isEnabled(labels[15]);
        if (!useSystemBrowser) { // configured browser command
            try {
                String customCmd = settings.getString(labels[9]) + " " + url;
                AppLogger.mainLogger.debug(labels[4] + customCmd);
                // The trailing space makes commandWith pass the URL as its own argument.
                Runtime.getRuntime().exec(commandWith(settings.getString(labels[9]) + " ", url));
                return;
            } catch (IOException e) {
                throw e;
            }
        }
        try {
            // This check reads the os property through isMacOs and does not depend on the Settings
            // platform code.
            if (macOs) {
                String macCmd = labels[3] + url;
                AppLogger.mainLogger.debug(labels[6] + macCmd);
                Runtime.getRuntime().exec(commandWith(labels[3], url));
                return;
            }
            try {
                String[] winCmd = {labels[31], labels[22], url};
                AppLogger.mainLogger.debug(labels[5] + winCmd[0] + " " + winCmd[1] + " " + winCmd[2]);
                // waitFor blocks until the first command exits. Only exit status 0 ends the method
                // here; any other status or exception moves on to the next command.
                Process p = Runtime.getRuntime().exec(winCmd);
                int exitValue = 1;
                exitValue = p.waitFor();
                if (exitValue == 0)
                    return;
                AppLogger.mainLogger.debug(labels[1] + exitValue);
            }
            catch (Exception e) {
                AppLogger.mainLogger.debug(labels[25] + e.getMessage());
            }
            try {
                String[] altCmd = {labels[21], url};
                AppLogger.mainLogger.debug(labels[2] + altCmd[0] + " " + altCmd[1]);
                // Not waited on, so the method returns as soon as the process starts. Only a
                // failure to start reaches the last attempts in the catch.
                Runtime.getRuntime().exec(altCmd);
                return;
            }
            catch (Exception e) {
                AppLogger.mainLogger.debug(labels[27] + e.getMessage());
                AppLogger.mainLogger.debug(e, e);
                try {
                    cmd = labels[10] + url + "";
                    AppLogger.mainLogger.debug(labels[8] + cmd);
                    Process p = Runtime.getRuntime().exec(commandWith(labels[10], url));
                    // This exit status decides whether the command built from labels[12] is
                    // started. The status of that last command is not checked.
                    int exitValue = p.waitFor();
                    if (exitValue != 0) {
                        cmd = labels[12] + url;
                        AppLogger.mainLogger.debug(labels[23] + cmd);
                        Runtime.getRuntime().exec(commandWith(labels[12], url));
                    }
                    return;
                } catch (InterruptedException ie) {
                    // An interruption while waiting is logged, and the method returns normally.
                    AppLogger.mainLogger.debug(labels[30] + cmd);
                    return;
                }
            }
        }
        catch (IOException e) {
            // IOExceptions from the mac command or from the attempts in the inner catch are logged
            // here and rethrown.
            AppLogger.mainLogger.debug(labels[27] + e.getMessage());
            throw e;
        }
    }

    public static boolean isMacOs() {
        String osName = System.getProperty(labels[28]);
        // A missing property gives false rather than a NullPointerException.
        boolean macOs = osName != null && osName.startsWith(labels[20]);
        return macOs;
    }

	/**
	 * Returns null for a null file or a URI that cannot become a URL. Callers then fail on
	 * toExternalForm, which openPath catches and openFileUrl rethrows.
	 */
	public static URL fileToUrl(File file) {
		try {
			if (file == null)
				return null;
			return file.toURI().toURL();
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
	    }
	}

	/**
	 * Splits prefix on whitespace into argv tokens and appends argument without splitting it. For
	 * example, "run " gives ["run", arg], "cmd -x" gives ["cmd", "-x"+arg], and an empty or blank
	 * prefix gives [arg].
	 */
	private static String[] commandWith(String prefix, String argument) {
		List<String> parts = new ArrayList<String>();
		StringTokenizer tokens = new StringTokenizer(prefix);
		while (tokens.hasMoreTokens()) {
			parts.add(tokens.nextToken());
		}
		boolean separate = prefix.isEmpty() || Character.isWhitespace(prefix.charAt(prefix.length() - 1));
		if (separate || parts.isEmpty()) {
			parts.add(argument);
		} else {
			int last = parts.size() - 1;
			parts.set(last, parts.get(last) + argument);
		}
		return parts.toArray(new String[0]);
	}

	/**
	 * Filled once by the static initializer and read by fixed index throughout the class.
	 */
	private static final String[] labels;

	// decodes the string table
	static {
		String[] decoded = new String[33];
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		int chunkLength = 2;
		int offset = -1;
		int seed = 93;
		boolean secondPass = false;
		while (true) {
			if (encoded.isEmpty()) break;
			offset++;
			char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
			int j = 0;
			// Each character of a chunk is XOR-ed with seed XOR a key that cycles through seven
			// values by position, and the result is interned into the next slot of decoded.
			do {
				int key;
				switch (j % 7) {
					case 0: key = 56; break;
					case 1: key = 110; break;
					case 2: key = 55; break;
					case 3: key = 75; break;
					case 4: key = 122; break;
					case 5: key = 52; break;
					default: key = 102; break;
				}
				chars[j] = (char) (chars[j] ^ (seed ^ key));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < length) {
				// The character after each chunk gives the next chunk's length. When the first
				// string runs out, a second string with another seed and start length is read.
				chunkLength = encoded.charAt(offset);
				continue;
			}
			if (secondPass) {
				break;
			}
			secondPass = true;
			encoded = "";
			length = encoded.length();
			chunkLength = '\t';
			offset = -1;
			seed = 4;
		}
		labels = decoded;
		// Assigned after labels, so Settings.getInstance() runs during class initialization.
		settings = Settings.getInstance();
	}
}
