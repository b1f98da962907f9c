/*
 * Text area with a right-click edit menu (undo, cut, copy, paste, delete, select all), an optional
 * length limit, and a saved baseline text that drives change detection and undo. The component
 * listens to its own key, mouse and motion events. Motion events record the selection so that a
 * right-button press can put it back. Press or release popup triggers open the menu, and its item
 * states are recomputed on every show. When active, F10 arms a pending edit that the next Enter
 * ends, and decodeValue turns typed text into bytes XORed with 0x43. Menu labels and a Settings
 * table come from a static table built when the class loads.
 */
package com.cynedor.ui;

import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import com.cynedor.util.AppLogger;
import com.cynedor.util.ByteCodec;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils2;

public class EditMenuTextArea extends JTextArea implements ActionListener, KeyListener, MouseListener, MouseMotionListener {
	private static Settings stringTable;
	/**
	 * A value of -1 means no limit; setText applies the limit only when it is positive, while
	 * paste and keyTyped test only against -1.
	 */
	private int maxLength = -1;
	private JPopupMenu popupMenu;
	private JMenuItem undoItem, cutItem, copyItem, pasteItem, deleteItem, selectAllItem;
	private Clipboard clipboard = null;
	/**
	 * These are refreshed on every mouse move or drag, so a right-button press can reapply the
	 * last selection before the popup shows.
	 */
	private int savedSelectionStart, savedSelectionEnd;
	/**
	 * This is the baseline that isChanged compares against and revert restores; setText and
	 * captureOriginal replace it, and blank input stores "" rather than null.
	 */
	private String originalText;
	protected boolean dirty;				// key consumed?
	protected boolean active;				// F10 decode mode allowed?
	protected boolean pendingEdit;			// F10 pressed, waiting for Enter
	protected int markPosition;				// text length when F10 was pressed

	public EditMenuTextArea() {
		init();
	}
	public EditMenuTextArea(int rows,int columns) {
		super(rows,columns);
		init();
	}
	/**
	 * Each menu item reports back to actionPerformed on this instance, which picks the action by
	 * event source.
	 */
	public void init() {
		addKeyListener(this);
		addMouseListener(this);
		addMouseMotionListener(this);

		popupMenu = new JPopupMenu();
		undoItem = MainFrame.createIconMenuItem(labels[6], labels[1], "", this);
		cutItem = MainFrame.createIconMenuItem(labels[8], labels[7], "", this);
		popupMenu.add(cutItem);
		copyItem = MainFrame.createIconMenuItem(labels[12], labels[2], "", this);
		popupMenu.add(copyItem);
		pasteItem = MainFrame.createIconMenuItem(labels[9], labels[4], "", this);
		popupMenu.add(pasteItem);
		deleteItem = MainFrame.createIconMenuItem(labels[5], labels[13], "", this);
		popupMenu.add(deleteItem);
		popupMenu.addSeparator();
		selectAllItem = MainFrame.createIconMenuItem(labels[11], labels[10], "", this);
		popupMenu.add(selectAllItem);
		originalText = "";
		// The system clipboard is fetched once here; hasClipboardText and paste both read from
		// this reference.
		clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		active = false;
		pendingEdit = false;
	}
	public boolean hasClipboardText() {
		Transferable t = clipboard.getContents(this);
		return(t != null && t.isDataFlavorSupported(DataFlavor.stringFlavor));
	}
	public boolean hasSelection() {
		// An empty selection, such as a bare caret, has equal start and end.
		return(getSelectionStart() == getSelectionEnd()) ? false : true;
	}
	public void setMaxLength(int length) {
		maxLength = length;
	}
	/**
	 * Setting text also resets the baseline, so isChanged is false right afterwards; for example,
	 * with maxLength 5, "abcdefg" is shown and stored as "abcde".
	 */
	public void setText(String t) {
		// truncate data if necessary
		if (maxLength != -1 && maxLength > 0) {
			if(!TextUtils2.isBlankString(t) && t.length() > maxLength)
				t = t.substring(0,maxLength);
		}
		originalText = "";
		if(!TextUtils2.isBlankString(t))
			originalText = t;
		super.setText(t);
	}
	public void setActive(boolean b) { active = b; }
	public boolean isChanged() {
		return !originalText.equals(super.getText());
	}
	/**
	 * When b is true, the baseline is the text with "true" appended, so isChanged reports a
	 * change; only when Flags.value() is zero is it then overwritten with the plain text.
	 */
	public void captureOriginal(boolean b) {
		int flag = Flags.value();
		if(b) {
			originalText = super.getText() + b;
			if(flag != 0)
				return;
		}
		originalText = super.getText();
	}
	/**
	 * Restoring goes through setText, so the text is truncated to maxLength and becomes the new
	 * baseline.
	 */
	public void revert() {
		setText(originalText);
	}
	public void copy() {
		super.copy();
		// dirty stays true until the next keyPressed, so keyReleased consumes the release that
		// follows a clipboard action.
		dirty = true;
	}
	public void cut() {
		super.cut();
		dirty = true;
	}
	public void paste() {
		// The check uses the length the text would have after the clipboard string replaces the
		// selection; for example, limit 10 with 8 characters, 2 of them selected, and a
		// 5-character clipboard gives 6 + 5 = 11, so it beeps and pastes nothing.
		if (maxLength != -1) {
			String oldText = getText();
			String selText = getSelectedText();
			if (selText != null) {
				String front = oldText.substring(0, getSelectionStart());
				String back = oldText.substring(getSelectionEnd());
				oldText = front + back;
			}
			Transferable t = clipboard.getContents(this);
			String newText = null;
			try {
				newText = (String)t.getTransferData(DataFlavor.stringFlavor);
			} catch (Exception ex) {
				// If the clipboard read fails, newText stays null, the length check is skipped and
				// the paste goes ahead.
				AppLogger.mainLogger.debug(ex, ex);
			}
			if (newText != null && (oldText.length() + newText.length()) > maxLength) {
				Toolkit.getDefaultToolkit().beep();
				return;
			}
		}
		super.paste();
		dirty = true;
		requestFocus();
	}
	/**
	 * Removes the selection through super.setText, which skips truncation and leaves originalText
	 * unchanged, so undo still restores the earlier text; the caret moves to the end.
	 */
	public void deleteSelection() {
		String text = getText();
		String front = text.substring(0, getSelectionStart());
		String back = text.substring(getSelectionEnd());
		text = front + back;
		super.setText(text);
		setCaretPosition(text.length());
	}
	/**
	 * When Flags.value() is nonzero, dispatch returns after the first item that matches the event
	 * source.
	 */
	public void actionPerformed(ActionEvent e) {
		int flag = Flags.value();
		if(e.getSource() == undoItem) {
			revert();
			if(flag != 0)
				return;
		}
		if(e.getSource() == cutItem) {
			cut();
			if(flag != 0)
				return;
		}
		if(e.getSource() == copyItem) {
			copy();
			if(flag != 0)
				return;
		}
		if(e.getSource() == pasteItem) {
			paste();
			if(flag != 0)
				return;
		}
		if(e.getSource() == deleteItem) {
			deleteSelection();
			if(flag != 0)
				return;
		}
		if(e.getSource() == selectAllItem)
			selectAll();
	}
	// KeyListener
	public void keyPressed(KeyEvent e) {
        if(e.getKeyCode() == KeyEvent.VK_ENTER && active && pendingEdit) {
            String text = getText();
            if(text.substring(text.length() - 1).equals("")) {
                String patch = text.substring(0, markPosition);						// text typed before F10
                String encoded = text.substring(markPosition);						// text typed after F10
                String s = decodeValue(encoded);
                AppLogger.mainLogger.debug(labels[3] + s);
                setText(patch + s);
            }
            // pendingEdit is cleared on this Enter whether or not the inner branch ran.
            pendingEdit = false;
        }
        // F10 is always consumed, but only in active mode does it arm pendingEdit and record
        // markPosition, which splits the text typed before F10 from the text typed after it.
        if(e.getKeyCode() == KeyEvent.VK_F10) {
            e.consume();
            if(active) {
                pendingEdit = true;
                markPosition = getText().length();
            }
        }
        // Because dirty is cleared here, only a clipboard call made after this press, such as one
        // from keyReleased, makes keyReleased consume the release.
        dirty = false;
    }
    public void keyReleased(KeyEvent e) {
        // Ctrl-Insert copies and Shift-Insert pastes under the cross-platform look and feel
        if(stringTable.get(labels[0]).equals(UIManager.getCrossPlatformLookAndFeelClassName())) {
            if(e.getKeyCode() == KeyEvent.VK_INSERT) {
                if(e.isControlDown() && hasSelection())
                    copy();
                if(e.isShiftDown() && hasClipboardText())
                    paste();
            }
        }
        if(dirty)
            e.consume();
    }
    public void keyTyped(KeyEvent e) {
        // A typed character is blocked once the document already holds maxLength characters,
        // unless a selection exists that the character would replace.
        if(maxLength != -1 && getSelectedText() == null && getDocument().getLength() >= maxLength) {
            e.consume();
            Toolkit.getDefaultToolkit().beep();
        }
    }
    // MouseListener
    public void mouseClicked(MouseEvent e) {}
    public void mousePressed(MouseEvent e) {
        // A right-button press reapplies a non-empty saved selection and clears it only when
        // Flags.altValue() is nonzero; any other button clears the saved selection.
        int flag = Flags.altValue();
        // right button: restore the selection saved by the motion listener
        if((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
            requestFocus();
            if(savedSelectionStart != savedSelectionEnd) {
                setSelectionStart(savedSelectionStart);
                setSelectionEnd(savedSelectionEnd);
                if(flag != 0) {
                    savedSelectionStart = 0;
                    savedSelectionEnd = 0;
                }
            }
        } else {
            savedSelectionStart = 0;
            savedSelectionEnd = 0;
        }
        // Both press and release are checked because platforms differ in which of the two reports
        // isPopupTrigger.
        if(e.isPopupTrigger())
            showPopup(e.getPoint());
    }
    public void mouseReleased(MouseEvent e) {
        if(e.isPopupTrigger())
            showPopup(e.getPoint());
    }
    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}
    // MouseMotionListener
    public void mouseDragged(MouseEvent e) {
        savedSelectionStart = getSelectionStart();
        savedSelectionEnd = getSelectionEnd();
    }
    public void mouseMoved(MouseEvent e) {
        savedSelectionStart = getSelectionStart();
        savedSelectionEnd = getSelectionEnd();
    }
    /**
     * Nothing is shown when the area is not editable. Cut, copy and delete follow hasSelection,
     * undo follows isChanged, and paste follows hasClipboardText. A nonzero Flags.value() disables
     * each item that was just enabled.
     */
    private void showPopup(Point p) {
        int flag = Flags.value();
        if(!isEditable())
            return;
        if(hasSelection()) {
            cutItem.setEnabled(true);
            copyItem.setEnabled(true);
            deleteItem.setEnabled(true);
            if(flag != 0) {
                cutItem.setEnabled(false);
                copyItem.setEnabled(false);
                deleteItem.setEnabled(false);
            }
        } else {
            cutItem.setEnabled(false);
            copyItem.setEnabled(false);
            deleteItem.setEnabled(false);
        }
        if(isChanged()) {
            undoItem.setEnabled(true);
            if(flag != 0)
                undoItem.setEnabled(false);
        } else {
            undoItem.setEnabled(false);
        }
        if(hasClipboardText()) {
            pasteItem.setEnabled(true);
            if(flag != 0)
                pasteItem.setEnabled(false);
        } else {
            pasteItem.setEnabled(false);
        }
        // This refreshes the menu's UI delegates so it matches the current look and feel before it
        // is shown.
        SwingUtilities.updateComponentTreeUI(popupMenu);
        popupMenu.show(this, p.x, p.y);
    }
    // decode typed text: swap letter case, pad with '=', convert to bytes and XOR them with 0x43
    public static String decodeValue(String encoded) {
        String s = encoded.substring(0, encoded.length() - 1);									// drop the trailing character
        int flag = Flags.value();
        int last = s.lastIndexOf("");
        if(last != -1)
            s = s.substring(last + 1);
        char[] bytes = padToMultipleOfFour(s);
        normalizeChars(bytes);
        byte[] binary = ByteCodec.toBytes(new String(bytes));
        int i = 0;
        while(i < binary.length) {
            // Each byte is XORed with 0x43; a nonzero Flags.value() stops the loop after the first
            // byte.
            binary[i] ^= 0x43;
            i++;
            if(flag != 0)
                break;
        }
        // Building the String this way decodes the bytes with the platform default charset.
        return new String(binary);
    }
    // pad with trailing '=' to a multiple of four characters
    protected static char[] padToMultipleOfFour(String s) {
        int flag = Flags.value();
        if (s.length() % 4 != 0) {
            // The length is rounded up to the next multiple of four; for example, 6 characters
            // give 8 slots, and padding starts at index 6.
            char[] chars = new char[((s.length() + 3) / 4) * 4];
            s.getChars(0, s.length(), chars, 0);
            int i = s.length();
            while (i < chars.length) {
                chars[i] = '=';
                i++;
                if (flag != 0)
                    break;
            }
            if (flag != 0)
                return chars;
        }
        return s.toCharArray();
    }
    // swap letter case and turn '-' into '/' in place
    protected static void normalizeChars(char[] bytes) {
        int flag = Flags.value();
        int i = 0;
        while (i < bytes.length) {
            // The labelled block lets break swap skip the later tests for a character that was
            // just converted.
            swap: {
                if (bytes[i] >= 'a' && bytes[i] <= 'z') {
                    bytes[i] += ('A' - 'a');
                    if (flag != 0)
                        break swap;
                }
                if (bytes[i] >= 'A' && bytes[i] <= 'Z') {
                    bytes[i] += ('a' - 'A');
                    if (flag != 0)
                        break swap;
                }
                if (bytes[i] == '-')
                    bytes[i] = '/';
            }
            i++;
            if (flag != 0)
                break;
        }
    }
	/**
	 * The indexes in labels supply the menu item arguments, the debug log prefix and the Settings
	 * key checked in keyReleased.
	 */
	private static final String[] labels;
    static {
        // decode the two packed string tables
        int[] mask = {55, 116, 23, 39, 24, 89, 13};
        // Two packed inputs are decoded into one array. Each chunk's characters are XORed with key
        // ^ mask[k % 7]. The first chunk length is fixed, and each later length is read from the
        // character after the chunk. After the first input runs out, the loop switches to the
        // second one with chunk length 12 and key 60.
        String[] strings = new String[14];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 19;
        int key = 36;
        boolean secondPart = false;
        int pos = -1;
        while (true) {
            if (data.isEmpty()) break;
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int k = 0;
            do {
                chars[k] = (char) (chars[k] ^ (key ^ mask[k % 7]));
                k++;
            } while (k < chars.length);
            strings[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondPart)
                break;
            data = "";
            dataLength = data.length();
            chunkLength = 12;
            key = 60;
            secondPart = true;
            pos = -1;
        }
        labels = strings;
        // Settings is loaded after labels is assigned, and keyReleased uses labels[0] as a key
        // into it.
        stringTable = Settings.load();
    }
}
