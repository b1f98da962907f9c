/*
 * Starts a Swing desktop application: the constructor reads command-line arguments into Settings
 * options and logging switches, loads a Settings instance, may launch an external command and
 * exit, sets up the look and feel, then builds the MainFrame. Every literal text the class uses is
 * an entry of STRINGS, filled by the static initializer before any constructor runs. The static
 * startupArg is read at the start of the constructor and again in applyLookAndFeel, so
 * setStartupArg must be called before construction to change either path.
 */
package com.cynedor;

import com.cynedor.episode.ui.MainFrame;
import com.cynedor.util.AppLogger;
import com.cynedor.util.Settings;

import java.io.IOException;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class CynedorVW {

    /**
     * Main window; created last in the constructor, after the look and feel is in place.
     */
    private MainFrame window;
    /**
     * Loaded in the constructor and used by applyLookAndFeel to read and store look-and-feel
     * values.
     */
    private Settings preferences = null;
    private static String startupArg = null;
    /**
     * Indexed lookups throughout the class; holds 27 slots.
     */
    private static final String[] STRINGS;

    // Decodes the string table used by this class.
    static {
        // Walks the data in length-prefixed segments: the first segment is 4 chars long, and each
        // later segment's length is the char just before it. Each char is XORed with key ^ mask,
        // where the mask cycles through seven values by index mod 7; for example, index 9 gives 9
        // % 7 = 2, mask 60, and with key 127 the XOR value is 127 ^ 60 = 67.
        String[] decoded = new String[27];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int segmentLength = 4;
        int position = -1;
        outer:
        while (true) {
            if (data.isEmpty()) { STRINGS = decoded; break outer; }
            int key = 127;
            position++;
            String segment = data.substring(position, position + segmentLength);
            int pass = -1;
            while (true) {
                char[] chars = segment.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 88;
                            break;
                        case 1:
                            mask = 95;
                            break;
                        case 2:
                            mask = 60;
                            break;
                        case 3:
                            mask = 62;
                            break;
                        case 4:
                            mask = 101;
                            break;
                        case 5:
                            mask = 75;
                            break;
                        default:
                            mask = 50;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                // Interning makes equal decoded values share one instance.
                String value = new String(chars).intern();
                if (pass == 0) {
                    decoded[count++] = value;
                    position += segmentLength;
                    if (position < dataLength) {
                        segmentLength = data.charAt(position);
                    } else {
                        STRINGS = decoded;
                        break outer;
                    }
                } else {
                    decoded[count++] = value;
                    position += segmentLength;
                    if (position < dataLength) {
                        segmentLength = data.charAt(position);
                        continue outer;
                    }
                    // When the first source runs out, decoding switches to a second source with
                    // key 43 and a first segment length of 17; pass 0 marks this phase, which ends
                    // the loop once its data is used up.
                    data = "";
                    dataLength = data.length();
                    segmentLength = 17;
                    position = -1;
                }
                key = 43;
                position++;
                segment = data.substring(position, position + segmentLength);
                pass = 0;
            }
        }
    }

    public CynedorVW(String[] args) {
        // Local copy shadows the field, so the checks below use the value as it was on entry.
        String startupArg = getStartupArg();
        AppLogger.setConsoleLogging(false);
        AppLogger.setFileLogging(false);
        AppLogger.setDebugEnabled(false);
        // Arguments starting with STRINGS[6] have their text after the first three characters
        // passed to Settings.setOption; this runs before the Settings instance is created. When a
        // startup argument is set, only the first argument is examined.
        if (args.length > 0) {
            for (int i = 0; i < args.length; i++) {
                if (args[i].startsWith(STRINGS[6])) {
                    Settings.setOption(args[i].substring(3));
                }
                if (startupArg != null) {
                    break;
                }
            }
        }
        preferences = new Settings(3, STRINGS[12], STRINGS[11], STRINGS[3]);
        if (args.length > 0) {
            // An argument equal to STRINGS[26] turns on both file and console logging, which were
            // switched off above.
            for (int i = 0; i < args.length; i++) {
                if (args[i].equals(STRINGS[26])) {
                    AppLogger.setFileLogging(true);
                    AppLogger.setConsoleLogging(true);
                }
                if (startupArg != null) {
                    break;
                }
            }
        }
        // In run mode 1, if a directory value is stored, a key is removed and saved before the
        // external command runs and the process exits; an IOException is only printed and startup
        // continues.
        if (preferences.getRunMode() == 1) {
            String profilesPublicDirectory = preferences.getString(STRINGS[18], null);
            if (profilesPublicDirectory != null) {
                try {
                    preferences.remove(STRINGS[19]);
                    preferences.save();
                    Runtime rt = Runtime.getRuntime();
                    rt.exec(STRINGS[15] + profilesPublicDirectory);
                    rt.exit(0);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The system properties are set before setLookAndFeel; a failure to apply the look is
        // printed and startup goes on.
        if (preferences.usesNativeLook()) {
            System.setProperty(STRINGS[13], STRINGS[4]);
            System.setProperty(STRINGS[10], STRINGS[7]);
            System.setProperty(STRINGS[9], STRINGS[0]);
            System.setProperty(STRINGS[5], STRINGS[14]);
            if (preferences.getBoolean(STRINGS[20], false)) {
                System.setProperty(STRINGS[17], STRINGS[14]);
            }
            try {
                UIManager.setLookAndFeel(STRINGS[1]);
                UIManager.put(STRINGS[23], STRINGS[14]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        initHook();
        applyLookAndFeel();
        window = new MainFrame(args);
    }

    public void applyLookAndFeel() {
        String startupArg = getStartupArg();
        // Run mode 3 only records the current look-and-feel class name and leaves the look
        // unchanged.
        if (preferences.getRunMode() == 3) {
            preferences.putString(STRINGS[16], UIManager.getLookAndFeel().getClass().getName());
            return;
        }
        String lafClassName = preferences.getValue(STRINGS[8]);
        boolean customLookAndFeelSet = false;
        if (lafClassName != null) {
            try {
                // Names without STRINGS[25] are applied directly. Otherwise, version level 5
                // applies STRINGS[21] and moves on to STRINGS[2] only when a startup argument is
                // set; levels above 5 go straight to STRINGS[2]. Levels below 5 apply nothing but
                // still count as set.
                if (lafClassName.indexOf(STRINGS[25]) == -1) {
                    UIManager.setLookAndFeel(lafClassName);
                } else if (preferences.getVersionLevel() >= 5) {
                    boolean applySecond = true;
                    if (preferences.getVersionLevel() == 5) {
                        lafClassName = STRINGS[21];
                        UIManager.setLookAndFeel(lafClassName);
                        applySecond = startupArg != null;
                    }
                    if (applySecond) {
                        lafClassName = STRINGS[2];
                        UIManager.setLookAndFeel(lafClassName);
                        if (startupArg != null) {
                            UIManager.setLookAndFeel(lafClassName);
                        }
                    }
                }
                customLookAndFeelSet = true;
            } catch (UnsupportedLookAndFeelException e) {
                System.err.println(STRINGS[24] + lafClassName);
            } catch (Exception e) {
                System.err.println(STRINGS[22] + lafClassName);
                AppLogger.mainLogger.debug(e, e);
            }
        }

        // Fallback to the cross-platform look, stored under STRINGS[8] so the next run reads it
        // directly.
        if (!customLookAndFeelSet) {
            try {
                lafClassName = UIManager.getCrossPlatformLookAndFeelClassName();
                UIManager.setLookAndFeel(lafClassName);
                preferences.putString(STRINGS[8], lafClassName);
            } catch (Exception e) {
                AppLogger.mainLogger.debug(e, e);
            }
        }
    }


    /**
     * Empty; being public and not final, subclasses can override it, and it runs after the
     * native-look setup but before applyLookAndFeel.
     */
    public void initHook() {

    }

    public static void main(String[] args) {
        // All startup happens in the constructor; the instance is not used afterwards.
        CynedorVW cynedorVW = new CynedorVW(args);
    }

    public static void setStartupArg(String startupArg) {
        CynedorVW.startupArg = startupArg;
    }

    public static String getStartupArg() {
        return startupArg;
    }
}
