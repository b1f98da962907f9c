/*
 * Book window tied to the main frame that supplies a BookEditPanel as each page and clears its
 * show-all flag whenever it is hidden. It answers one action command by opening a help dialog.
 * Outside debug mode that command, like every other event, then goes on to the inherited handler.
 */
package com.cynedor.album;

import com.cynedor.actions.HelpManager;
import com.cynedor.ui2.BookWindow;
import com.cynedor.ui2.FormPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class PlaybackToolbar extends BookWindow
        implements ActionListener {
    public PlaybackToolbar(MainFrame mainFrame) {
        super(mainFrame);
    }

    private static final String[] strings;

    static {
        // Builds the two-entry table at class load by XORing each chunk's characters with a key
        // and a mask chosen by position modulo 7. Entry 1 is the command handled below, and entry
        // 0 is the argument passed with it to the help dialog.
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0013';
        int position = -1;
        decode:
        while (true) {
            if (encoded.isEmpty()) { strings = decoded; break decode; }
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int charCount = chars.length;
            int index = 0;
            int key = 93;
            boolean checkDone = charCount > 1;
            while (true) {
                if (!checkDone) {
                    int currentKey = key;
                    int target = index;
                    while (true) {
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 27;
                                break;
                            case 1:
                                mask = 32;
                                break;
                            case 2:
                                mask = 107;
                                break;
                            case 3:
                                mask = 81;
                                break;
                            case 4:
                                mask = 17;
                                break;
                            case 5:
                                mask = 22;
                                break;
                            default:
                                mask = 76;
                                break;
                        }
                        chars[target] = (char) (chars[target] ^ (currentKey ^ mask));
                        index++;
                        if (key != 0) {
                            break;
                        }
                        currentKey = key;
                        target = key;
                    }
                    checkDone = true;
                    continue;
                }
                if (charCount <= index) {
                    String value = new String(chars).intern();
                    decoded[count++] = value;
                    if ((position += chunkLength) < encodedLength) {
                        chunkLength = encoded.charAt(position);
                        break;
                    }
                    strings = decoded;
                    break decode;
                }
                checkDone = false;
            }
        }
    }

    @Override
    public FormPanel createPage() {
        // The cast requires the window's app to be a MainFrame; each call builds a new panel.
        return new BookEditPanel((MainFrame) this.app, 4);
    }

    @Override
    public void hide() {
        // Show-all is cleared before the inherited hide, so the next showing starts without it.
        setShowAll(false);
        super.hide();
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        final boolean debugMode = AlbumDatabase.isDebugMode();
        String actionCommand = actionEvent.getActionCommand();
        // In debug mode the help command stops here; otherwise it also falls through to the
        // inherited handler after the help call.
        if (actionCommand.equals(strings[1])) {
            HelpManager.showHelpDialog(this, strings[0]);
            if (debugMode) {
                return;
            }
        }

        super.actionPerformed(actionEvent);
    }
}
