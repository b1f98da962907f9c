/*
 * Static helpers around JOptionPane and MessageDialog for errors, information, confirmations and a
 * three-way choice. Each report method takes a useStatus flag. When the flag is false, a modal
 * dialog opens and the status bar, if given, shows a fixed note from the messages table; when it
 * is true, the message goes only to the status bar with its line breaks removed, and nothing
 * appears without a status bar. The show methods are shortcuts that pass false, while
 * confirmWithBeep and askThreeOptions resolve their text through the shared Settings instance.
 */
package com.cynedor.ui;

import java.awt.Component;
import java.awt.Toolkit;

import javax.swing.JOptionPane;

import com.cynedor.util.Settings;

/**
 * Static helpers for showing message, confirmation and input dialogs.
 */
public class Dialogs {

    /**
     * Holds the status bar from the latest report call; each of the three report methods
     * overwrites it, with null too.
     */
    private static StatusBar statusListener;

    /**
     * Seven entries: index 1 is the status note shown with error dialogs, index 0 the one shown
     * with info and custom dialogs, and indexes 2 to 6 feed askThreeOptions.
     */
    private static final String[] messages = _messages();

    /**
     * Shared settings instance used to resolve dialog text, fetched once when the class loads.
     */
    private static Settings resources = Settings.getInstance();

    public static void showError(Component parent, StatusBar statusBar, String message, String title) {
        reportError(parent, statusBar, false, message, title);
    }

    public static void reportError(Component parent, StatusBar statusBar, boolean useStatus, String message, String title) {
        statusListener = statusBar;
        // In the dialog path the status note and a beep come first, then the modal error dialog,
        // which blocks until it is dismissed.
        if (!useStatus) {
            if (statusBar != null) {
                statusBar.showStatus(messages[1]);
            }
            Toolkit.getDefaultToolkit().beep();
            JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
        } else if (statusBar != null) {
            // Removes every newline by joining the text on either side of it, so "a\nb" becomes
            // "ab" for the single-line status bar.
            int n; while ((n = message.indexOf("\n")) != -1) {
                message = message.substring(0, n) + "" + message.substring(n+1);
            }
            // Unlike reportInfo and reportDialog, the error status uses the one-argument
            // showStatus, with no extra duration or flag.
            statusBar.showStatus(message);
        }
    }

    public static void showInfo(Component parent, StatusBar statusBar, String message, String title) {
        reportInfo(parent, statusBar, false, message, title);
    }

    public static void reportInfo(Component parent, StatusBar statusBar, boolean useStatus, String message, String title) {
        statusListener = statusBar;
        if (!useStatus) {
            if (statusBar != null) {
                statusBar.showStatus(messages[0]);
            }
            JOptionPane.showMessageDialog(parent, message, title, JOptionPane.INFORMATION_MESSAGE);
        } else if (statusBar != null) {
            int n; while ((n = message.indexOf("\n")) != -1) {
                message = message.substring(0, n) + "" + message.substring(n+1);
            }
            // The newline stripping matches reportError, and the extra showStatus arguments match
            // those used by reportDialog.
            statusBar.showStatus(message, 5000, true);
        }
    }

    public static void showDialog(Component parent, StatusBar statusBar, String dialogMessage, String message, String title) {
        reportDialog(parent, statusBar, dialogMessage, false, message, title);
    }

    public static void reportDialog(Component parent, StatusBar statusBar, String dialogMessage, boolean useStatus, String message, String title) {
        statusListener = statusBar;
        if (!useStatus) {
            if (statusBar != null) {
                statusBar.showStatus(messages[0]);
            }
            // parent is cast to MainFrame, so passing any other kind of Component throws a
            // ClassCastException here; dialogMessage and message both go into the MessageDialog.
            MessageDialog dialog = new MessageDialog((MainFrame) parent, title, dialogMessage, 4, 2, message);
            dialog.setVisible(true);
        } else if (statusBar != null) {
            int n; while ((n = message.indexOf("\n")) != -1) {
                message = message.substring(0, n) + "" + message.substring(n+1);
            }
            statusBar.showStatus(message, 5000, true);
        }
    }

    public static String askInput(Component parent, String message, String title) {
        // Returns the typed text, or null when the user cancels or closes the dialog.
        return JOptionPane.showInputDialog(parent, message, title, JOptionPane.QUESTION_MESSAGE);
    }

    public static boolean confirmWithBeep(Component parent, boolean beep, String message, String title) {
        if (beep) {
            Toolkit.getDefaultToolkit().beep();
        }
        // Both texts go through the Settings lookup, with each one passed as both arguments,
        // before they are displayed.
        message = resources.getString(message, message);
        title = resources.getString(title, title);
        int result = JOptionPane.showConfirmDialog(parent,
                message,
                title,
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE);
        // Only Yes counts; No or closing the window returns false.
        return result == JOptionPane.YES_OPTION;
    }

    public static boolean confirm(Component parent, String message, String title) {
        return confirmWithBeep(parent, false, message, title);
    }

    public static boolean confirmOkCancel(Component parent, String message, String title) {
        int result = JOptionPane.showConfirmDialog(parent,
                message,
                title,
                JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE);
        // OK_OPTION and YES_OPTION share the value 0 in JOptionPane, so this is true exactly when
        // OK is chosen, and Cancel or closing returns false.
        return result == JOptionPane.YES_OPTION;
    }

    public static int askYesNoCancel(Component parent, String message, String title) {
        int result = JOptionPane.showConfirmDialog(parent,
                message,
                title,
                JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE);
        // Returns JOptionPane's raw result, which is YES_OPTION, NO_OPTION, CANCEL_OPTION, or
        // CLOSED_OPTION when the window is closed.
        return result;
    }

    /**
     * The button labels, the message and the title are table entries resolved through Settings.
     * The result is the index 0 to 2 of the chosen button, with the first preselected, or -1
     * (CLOSED_OPTION) if the dialog is closed.
     */
    public static int askThreeOptions(Component parent) {
        final String firstOption = resources.getString(messages[4]);
        final String secondOption = resources.getString(messages[5]);
        final String thirdOption = resources.getString(messages[6]);
        String[] options = {firstOption, secondOption, thirdOption};
        int result = JOptionPane.showOptionDialog(parent,
                resources.getString(messages[3]),
                resources.getString(messages[2]),
                JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,
                options,
                options[0]);
        return result;
    }

    // Each source holds length-prefixed segments; the first segment is 12 chars long.
    private static String[] _messages() {
        // The two sources are processed in turn into one shared array, each mixing its own seed
        // into the per-position key.
        String[] sources = {"", ""};
        int[] seeds = {52, 77};
        String[] phrases = new String[7];
        // n is not reset between sources, so the second source fills the slots after the first.
        int n = 0;
        for (int k=0; k<sources.length; k++) {
            String s = sources[k];
            // The length of the first segment resets to 12 for each source.
            int cm = 12;
            int i = 0;
            while (true) {
                if (s.isEmpty()) break;
                char[] cc = s.substring(i, i+cm).toCharArray();
                for (int j=0; j<cc.length; j++) {
                    int bd;
                    switch (j % 7) {
                        case 0: bd = 21; break;
                        case 1: bd = 2; break;
                        case 2: bd = 57; break;
                        case 3: bd = 109; break;
                        case 4: bd = 41; break;
                        case 5: bd = 79; break;
                        default: bd = 51; break;
                    }
                    cc[j] = (char) (cc[j] ^ (seeds[k] ^ bd));
                }
                phrases[n++] = new String(cc).intern();
                i += cm;
                if (i >= s.length()) {
                    break;
                }
                // The character after a segment holds the next segment's length as a char code and
                // is skipped before the next read.
                cm = s.charAt(i);
                i++;
            }
        }
        return phrases;
    }
}
