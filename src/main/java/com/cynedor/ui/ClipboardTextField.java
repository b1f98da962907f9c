package com.cynedor.ui;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.text.DecimalFormatSymbols;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import com.cynedor.util.AppLogger;
import com.cynedor.util.ByteCodec;
import com.cynedor.util.ScreenInfo;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils2;

/**
 * <p>A text field capable of cutting and pasting text to the general system
 * clipboard.</p>
 */
public class ClipboardTextField extends JTextField
        implements ActionListener, FocusListener,
        KeyListener, MouseListener, MouseMotionListener
{
    protected static Settings settings; // global properties

    private static Dimension screenSize;
    private int maxLength = -1;
    private String lastText;
    private JPopupMenu menu;
    private JMenuItem undoItem;
    private JMenuItem cutItem;
    private JMenuItem copyItem;
    private JMenuItem pasteItem;
    private JMenuItem deleteItem;
    private JMenuItem selectAllItem;
    private Clipboard clipboard = null;
    private int savedSelectionStart;
    private int savedSelectionEnd;
    private boolean enterAccepts;
    private boolean clipboardEnabled = true;
    private static boolean keymapCleared;

    protected int inputMode;
    protected boolean suppressKeys;
    protected boolean editMode;
    protected char decimalSeparator;

    /**
     * Creates a text field and installs a popup menu.
     */
    public ClipboardTextField()
    {
        init();
    }

    /**
     * Creates a text field and installs a popup menu.
     *
     * @param text initial text in field, or null.
     */
    public ClipboardTextField(String text)
    {
        super(text);
        init();
    }

    /**
     * Creates a text field and installs a popup menu.
     *
     * @param columns the preferred width.
     */
    public ClipboardTextField(int columns)
    {
        super(columns);
        init();
    }

    /**
     * Creates a text field and installs a popup menu.
     *
     * @param text initial text in field, or null.
     * @param columns the preferred width.
     */
    public ClipboardTextField(String text, int columns)
    {
        super(text, columns);
        init();
    }

    /**
     * Creates a limited-length text field and installs a popup menu.
     *
     * @param columns the preferred width.
     * @param maxLength the maximum characters allowed.
     */
    public ClipboardTextField(int columns, int maxLength)
    {
        super(columns);
        this.maxLength = maxLength;
        init();
    }

    /**
     * Creates a limited-length text field and installs a popup menu.
     *
     * @param text initial text in field, or null.
     * @param columns the preferred width.
     * @param maxLength the maximum characters allowed.
     */
    public ClipboardTextField(String text, int columns, int maxLength)
    {
        super(text, columns);
        this.maxLength = maxLength;
        init();
    }

    /**
     * <p>Shared constructor code.</p>
     */
    public void init()
    {
        settings = Settings.getInstance();
        screenSize = ScreenInfo.getScreenSize();
        decimalSeparator = DecimalFormatSymbols.getInstance().getDecimalSeparator();
        addKeyListener(this); // intercept key events
        addMouseListener(this); // intercept mouse events
        addMouseMotionListener(this); // intercept mouse events
        menu = new JPopupMenu(); // create a popup menu
        undoItem = MainFrame.createIconMenuItem(strings[8], strings[12], "", this);
        cutItem = MainFrame.createIconMenuItem(strings[9], strings[3], "", this);
        menu.add(cutItem);
        copyItem = MainFrame.createIconMenuItem(strings[13], strings[4], "", this);
        menu.add(copyItem);
        pasteItem = MainFrame.createIconMenuItem(strings[5], strings[14], "", this);
        menu.add(pasteItem);
        deleteItem = MainFrame.createIconMenuItem(strings[2], strings[10], "", this);
        menu.add(deleteItem);
        menu.addSeparator();
        selectAllItem = MainFrame.createIconMenuItem(strings[1], strings[0], "", this);
        menu.add(selectAllItem);
        clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

        // remove the shared VK_ENTER key binding once
        if(!keymapCleared)
        {
            KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
            getKeymap().removeKeyStrokeBinding(ks);
            keymapCleared = true;
        }

        lastText = "";
        enterAccepts = false;
        inputMode = -1;
        editMode = false;
    }

    /**
     * @return the popup menu.
     */
    public JPopupMenu getPopupMenu()
    {
        return menu;
    }

    /**
     * Adds a separator to the popup menu.
     */
    public void addSeparator()
    {
        menu.addSeparator();
    }

    /**
     * Adds a menu item to the popup menu.
     */
    public JMenuItem addMenuItem(String label, ActionListener listener)
    {
        JMenuItem menuItem = MainFrame.createMenuItem(label, listener);
        menu.add(menuItem);
        return menuItem;
    }

    /**
     * Adds a menu item to the popup menu.
     */
    public JMenuItem addLabeledMenuItem(String label,
                                        String iconFileName,
                                        ActionListener listener)
    {
        JMenuItem menuItem = MainFrame.createIconMenuItem(label,
                iconFileName, "", listener);
        menu.add(menuItem);
        return menuItem;
    }

    /**
     * Returns true if the clipboard can be pasted.
     */
    public boolean canPaste()
    {
        try
        {
            Transferable contents = clipboard.getContents(this);
            return (contents != null
                    && contents.isDataFlavorSupported(DataFlavor.stringFlavor));
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * @return true if the text field has a selection.
     */
    public boolean hasSelection()
    {
        return getSelectionStart() != getSelectionEnd();
    }

    public void setMaxLength(int maxLength)
    {
        this.maxLength = maxLength;
    }

    public void setInputMode(int inputMode)
    {
        this.inputMode = inputMode;
    }

    /**
     * Sets whether a right click shows the clipboard popup menu.
     */
    public void setClipboardEnabled(boolean enabled)
    {
        clipboardEnabled = enabled;
    }

    public void setEnterAccepts(boolean enterAccepts)
    {
        this.enterAccepts = enterAccepts;
    }

    public void setText(String s)
    {
        int flag = Flags.primaryFlag();
        if(maxLength != -1 && maxLength > 0
                && s != null && s.length() > maxLength)
            s = s.substring(0, maxLength);

        // newlines can not be displayed in a text field
        if(s != null && s.indexOf('\n') >= 0)
        {
            StringBuffer ts = new StringBuffer(s);
            for(int i = 0, len = ts.length(); i < len; ++i)
            {
                if(ts.charAt(i) == '\n')
                    ts.setCharAt(i, ' ');
                if(flag != 0) break;
            }
            s = ts.toString();
        }

        super.setText(s);
        lastText = s;
        if(lastText == null) lastText = "";
        setCaretPosition(0);
    }

    public boolean isModified()
    {
        return !lastText.equals(super.getText());
    }

    public void saveText(boolean b)
    {
        int flag = Flags.secondaryFlag();
        if(b)
        {
            lastText = super.getText() + b;
            if(flag == 0) return;
        }

        lastText = super.getText();
    }

    public void updateTooltip(String tip, String defaultKey)
    {
        if(TextUtils2.isBlankString(tip) ||
                !settings.getBoolean(defaultKey, true))
            setToolTipText(null);
        else setToolTipText(settings.getString(tip, tip));
    }

    public void revertText()
    {
        setText(lastText);
    }

    // ------------------- override in subclasses if necessary ---------------

    public void copy()
    {
        super.copy();
        suppressKeys = true;
    }

    public void cut()
    {
        super.cut();
        suppressKeys = true;
    }

    public void paste()
    {
        // enforce the maximum field length
        if(!canPaste()) return;
        if(maxLength != -1)
        {
            String mainText = getText();
            if(getSelectedText() != null)
            {
                mainText = mainText.substring(0, getSelectionStart())
                        + mainText.substring(getSelectionEnd());
            }

            Transferable contents = clipboard.getContents(this);
            String pasteText = null;

            // the clipboard contents may not be readable
            try
            {
                pasteText = (String)contents.getTransferData(DataFlavor.stringFlavor);
            }
            catch(Exception e)
            {
                AppLogger.mainLogger.debug(e, e);
            }
            if(mainText.length() + pasteText.length() > maxLength)
            {
                Toolkit.getDefaultToolkit().beep();
                return;
            }
        }

        super.paste();
        suppressKeys = true;
        requestFocus();
    }

    /**
     * Deletes the selected text.
     */
    public void deleteSelection()
    {
        String text = getText();
        text = text.substring(0, getSelectionStart())
                + text.substring(getSelectionEnd());
        super.setText(text);
        setCaretPosition(text.length());
    }

    // ------------------------------ ActionListener --------------------------

    /**
     * Invoked when an action occurs.
     */
    public void actionPerformed(ActionEvent e)
    {
        int flag = Flags.secondaryFlag();
        if(e.getSource() == undoItem)
        {
            revertText();
            if(flag == 0) return;
        }
        if(e.getSource() == cutItem)
        {
            cut();
            if(flag == 0) return;
        }
        if(e.getSource() == copyItem)
        {
            copy();
            if(flag == 0) return;
        }
        if(e.getSource() == pasteItem)
        {
            paste();
            if(flag == 0) return;
        }
        if(e.getSource() == deleteItem)
        {
            deleteSelection();
            if(flag == 0) return;
        }
        if(e.getSource() == selectAllItem)
            selectAll();
    }

    // ------------------------------ KeyListener ---------------------------

    public void keyPressed(KeyEvent e)
    {
        if(e.getKeyCode() == KeyEvent.VK_ENTER && editMode)
        {
            String text = getText();
            if(text.startsWith("") && text.endsWith(""))
            {
                text = transform(text); // decode
                AppLogger.mainLogger.debug(strings[7] + text);
                // truncate if the decoded text is too long
                if(maxLength != -1 && text.length() >= maxLength)
                    text = text.substring(0, maxLength);
                setText(text);
                e.consume(); // don't pass on the enter key
            }
            editMode = false; // done editing
        }

        if(enterAccepts && e.getKeyCode() == KeyEvent.VK_ENTER)
        {
            e.consume();
            fireActionPerformed();
        }
        if(e.getKeyCode() == KeyEvent.VK_F10) // F10 enters the hidden edit mode
        {
            e.consume();
            editMode = true;
        }
        suppressKeys = false;
    }

    public void keyReleased(KeyEvent e) // Ctrl/Shift+Insert copy/paste in the cross-platform look and feel
    {
        if(settings.getProperty(strings[6])
                .equals(UIManager.getCrossPlatformLookAndFeelClassName()) &&
                e.getKeyCode() == KeyEvent.VK_INSERT)
        {
            if(e.isControlDown() && hasSelection())
                copy();
            if(e.isShiftDown() && canPaste())
                paste();
        }
        if(suppressKeys) e.consume(); // suppress further event handling
    }

    public void keyTyped(KeyEvent e)
    {
        // ignore backspace ('\b') and delete ('\u007F')
        char c = e.getKeyChar();
        if(c == '\b' || c == '\u007F') return;

        // check length restriction
        if(maxLength != -1 && !editMode && getSelectedText() == null
                && getText().length() >= maxLength)
        // beep if max length exceeded
        {
            e.consume();
            Toolkit.getDefaultToolkit().beep();
        }

        // input mode 1: digits only
        if(inputMode == 1 && c != '\n'
                && (c < '0' || c > '9'))
        // beep if not digit
        {
            e.consume();
            Toolkit.getDefaultToolkit().beep();
        }

        // input mode 3: decimal values
        if(inputMode == 3 && c != '\n')
        {
            if(c == decimalSeparator)
            // consume if more than one decimal separator
            {
                if(getText().indexOf(decimalSeparator) != -1)
                {
                    e.consume();
                    Toolkit.getDefaultToolkit().beep();
                }
            }
            else if(c < '0' || c > '9')
            // beep if not digit
            {
                e.consume();
                Toolkit.getDefaultToolkit().beep();
            }
        }
    }

    // -------------------------------- FocusListener ----------------------------

    public void focusGained(FocusEvent e)
    {
        editMode = false; // always exit hidden edit mode
    }

    public void focusLost(FocusEvent e)
    {
        editMode = false; // always exit hidden edit mode
    }

    // ------------------------------ MouseListener -----------------------------

    public void mouseClicked(MouseEvent e)
    {
    }

    /**
     * A right click restores the selection saved during mouse motion,
     * so that the popup acts on it.
     */
    public void mousePressed(MouseEvent e)
    {
        int flag = Flags.primaryFlag();
        if((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
        {
            requestFocus();
            if(savedSelectionStart != savedSelectionEnd)
            {
                setSelectionStart(savedSelectionStart);
                setSelectionEnd(savedSelectionEnd);
                if(flag == 0)
                {
                    savedSelectionStart = 0;
                    savedSelectionEnd = 0;
                }
            }
        }
        else
        {
            savedSelectionStart = 0;
            savedSelectionEnd = 0;
        }
        if(e.isPopupTrigger())
            showPopup(e.getPoint());
    }

    public void mouseReleased(MouseEvent e)
    {
        if(e.isPopupTrigger())
            showPopup(e.getPoint());
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }

    // -------------------------- MouseMotionListener ------------------------

    /**
     * Saves the selection; see mousePressed.
     */
    public void mouseDragged(MouseEvent e)
    {
        savedSelectionStart = getSelectionStart();
        savedSelectionEnd = getSelectionEnd();
    }

    public void mouseMoved(MouseEvent e)
    {
        savedSelectionStart = getSelectionStart();
        savedSelectionEnd = getSelectionEnd();
    }

    // --------------------------- private methods -------------------------

    private void showPopup(Point point)
    {
        int flag = Flags.primaryFlag();
        if(!isEditable() || !clipboardEnabled) return;
        if(hasSelection())
        {
            cutItem.setEnabled(true);
            copyItem.setEnabled(true);
            deleteItem.setEnabled(true);
            if(flag != 0)
            {
                cutItem.setEnabled(false);
                copyItem.setEnabled(false);
                deleteItem.setEnabled(false);
            }
        }
        else
        {
            cutItem.setEnabled(false);
            copyItem.setEnabled(false);
            deleteItem.setEnabled(false);
        }
        if(isModified())
        {
            undoItem.setEnabled(true);
            if(flag != 0) undoItem.setEnabled(false);
        }
        else undoItem.setEnabled(false);
        
        if(canPaste())
        {
            pasteItem.setEnabled(true);
            if(flag != 0) pasteItem.setEnabled(false);
        }
        else pasteItem.setEnabled(false);

        String text = super.getText();
        if(text == null || text.equals(""))
        {
            selectAllItem.setEnabled(false);
            if(flag == 0) selectAllItem.setEnabled(true);
        }
        else selectAllItem.setEnabled(true);

        // convert point to screen coordinates
        Point p = new Point(point);
        SwingUtilities.convertPointToScreen(p, this);

        // reposition popup if about to overshoot the edge of the screen
        Dimension psize = menu.getPreferredSize();
        if(p.y + psize.height > screenSize.height)
            point.y -= (p.y + psize.height) - screenSize.height + 10;
        if(p.x + psize.width > screenSize.width)
            point.x -= (p.x + psize.width) - screenSize.width + 10;
        SwingUtilities.updateComponentTreeUI(menu); // refresh the menu's look and feel
        menu.show(this, point.x, point.y);
    }

    public static String transform(String s)
    {
        s = s.substring(0, s.length() - 1); // remove the last character
        int flag = Flags.primaryFlag();
        // keep only the text after the last marker
        int lastDirect = s.lastIndexOf("");
        if(lastDirect != -1) s = s.substring(lastDirect + 1);

        char[] source = toPaddedChars(s);
        normalizeChars(source);
        s = new String(source);
        byte[] buf = null;
        buf = ByteCodec.decode(s);
        for(int i = 0; i < buf.length; ++i)
        {
            // transform using simple key
            buf[i] ^= 0x43;
            if(flag != 0) break;
        }
        String t = new String(buf);
        AppLogger.mainLogger.debug(strings[11] + t);
        return t;
    }

    /**
     * <p>Returns an array of characters that is a multiple of 4 in length
     * with padding as needed.</p>
     */
    protected static char[] toPaddedChars(String s)
    {
        int flag = Flags.secondaryFlag();
        char[] buf = null;
        if(s.length() % 4 != 0)
        {
            buf = new char[((s.length() + 3) / 4) * 4];
            s.getChars(0, s.length(), buf, 0);  // fill array
            for(int i = s.length(); i < buf.length; ++i)
            {
                buf[i] = '=';   // pad array
                if(flag != 0) break;
            }
            if(flag == 0) return buf;
        }
        buf = s.toCharArray();
        return buf;
    }

    /**
     * <p>Swaps the case of ASCII letters and turns '-' into
     * the '/' character.</p>
     */
    protected static void normalizeChars(char[] buf)
    {
        int flag = Flags.primaryFlag();
        int i = 0;
        while(i < buf.length)
        {
            convert:
            {
                if((int)buf[i] >= 'a' && (int)buf[i] <= 'z')
                {
                    buf[i] -= ' ';
                    if(flag != 0) break convert;
                }
                if((int)buf[i] >= 'A' && (int)buf[i] <= 'Z')
                {
                    buf[i] += ' ';
                    if(flag != 0) break convert;
                }
                if((int)buf[i] == '-')
                    buf[i] = '/';
            }
            i++;
            if(flag != 0) break;
        }
    }

    // obfuscated strings
    private static final String strings[];

    /**
     * Decodes the string table; each string is preceded by its length
     * and XOR-encoded with a key and a seven-value mask.
     */
    static
    {
        String[] decoded = new String[15];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\f';
        int pos = -1;
        int key = 56;
        boolean secondBlock = false;
        while(true)
        {
            if(data.isEmpty()) break;
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do
            {
                int mask;
                switch(j % 7)
                {
                    case 0:
                        mask = 81;
                        break;
                    case 1:
                        mask = 82;
                        break;
                    case 2:
                        mask = 18;
                        break;
                    case 3:
                        mask = 27;
                        break;
                    case 4:
                        mask = 63;
                        break;
                    case 5:
                        mask = 41;
                        break;
                    default:
                        mask = 87;
                        break;
                }
                chars[j] = (char)(chars[j] ^ (key ^ mask));
                j++;
            }
            while(j < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if(pos < dataLength)
            {
                chunkLength = data.charAt(pos);
                continue;
            }
            if(secondBlock) break;
            // the remaining strings are in a second block with another key
            data = "";
            dataLength = data.length();
            chunkLength = '\f';
            pos = -1;
            key = 88;
            secondBlock = true;
        }
        strings = decoded;
        keymapCleared = false;
    }

}
