package com.cynedor.ui2;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;

import com.cynedor.dialog.EditableCombo;
import com.cynedor.dialog.ItemManager;
import com.cynedor.dialog.ListItem;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.util.AppLogger;
import com.cynedor.util.TextUtils2;

/**
 * <p>Title: LookupComboBox</p>
 * <p>Description: Custom combo list of books combined with dialog</p>
 */
public class LookupComboBox extends EditableCombo implements ActionListener {
    protected AppContext context;

    private LookupEditor editor = null;

    protected int fieldType;

    /**
     * Create an empty lookup combo box
     * @param context - Application context (need this to create book lookup dialog)
     * @param manager - The item manager
     */
    public LookupComboBox(AppContext context, ItemManager manager) {
        super(manager);
        this.context = context;
        init();
    }

    /**
     * Create an empty lookup combo box for a kind of field
     * @param context - Application context (need this to create book lookup dialog)
     * @param manager - The item manager
     * @param fieldType - The kind of field the box edits
     */
    public LookupComboBox(AppContext context, ItemManager manager, int fieldType) {
        this(context, manager);
        this.fieldType = fieldType;
    }

    private void init() {
        this.editor = new LookupEditor(this, super.getEditorField());
        editorComponent.setEnabled(false);
        setEditor(editor);
        setEditable(true);
        editor.getButton().addActionListener(this); // invoke dialog
    }

    /**
     * Show a value for editing: select the entry of that name, and put the
     * value in the editor in any case.
     * @param value the name to show, may be null
     */
    public void setValue(String value) {
        setSelectedName(value);
        getEditor().setItem(value);
    }

    /**
     * Make the box ready for typing: the text of the editor is selected.
     */
    public void prepareEditor() {
        ClipboardTextField field = getEditorField();
        if (field != null)
           field.selectAll();
    }

    /**
     * Take the text typed into the editor: select the entry of that name
     * if there is one.
     */
    public void commit() {
        Object text = getEditor().getItem();
        if (text != null && !TextUtils2.isBlankString(text.toString()))
           setSelectedName(text.toString().trim());
    }

    /**
     * Get the id associated with the text of the combo box editor.
     * If the text is blank or the empty entry, return -1.
     * If the entry exists in the item manager, return its id.
     * Otherwise add a new entry, select it and return its id.
     * @param text text passed on when a new entry is added
     * @return the id of the entry, or -1
     */
    public long getIdForText(final String text) {
        String entry = (String) getEditor().getItem();
        if (TextUtils2.isBlankString(entry))
           return -1L;
        if (entry.equals(strings[1]))
           return -1L;
        ListItem listItem = source.findItem(entry);
        if (null != listItem)
           return listItem.getId();
        long id = ((DirtyTracker)source).addEntry(entry, text);
        setSelectedId(id);
        return id;
    }

    /**
     * Get the contained text field of the combo box
     * @return the text field
     */
    @Override
    public ClipboardTextField getEditorField() {
        if (null == editor)
           return super.getEditorField();
        return ((LookupEditor)this.getEditor()).getTextField();
    }

    /**
     * Synchronous lookup call to select from dialog
     */
    public void selectFromDialog() {
        int mode = AppContext.getEditMode();
        final PageDialog2 dialog = new PageDialog2(this.context);
        long selectedId = getSelectedId();
        load: {
            if (selectedId != -1L) {
                AppLogger.mainLogger.debug(strings[2] +
                                           getSelectedId());
                dialog.loadId(selectedId);
                if (mode != 0)
                   break load;
            }
            AppLogger.mainLogger.debug(strings[0] +
                                       getEditor().getItem());
            // pass name to dialog
            dialog.loadName((String)getEditor().getItem());
        }
        dialog.setVisible(true);
        if (dialog.isConfirmed()) {
            Book2 result = dialog.getResult();
            if (result != null) {
                setSelectedId(result.getId());
                fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, null, ItemEvent.SELECTED));
                getEditorField().requestFocus();
                if (mode == 0) {
                    getEditorField().setText("");
                    getEditorField().requestFocus();
                }
            }
            else {
                getEditorField().setText("");
                getEditorField().requestFocus();
            }
            if (mode != 0)
               return;
        }
        getEditorField().requestFocus();
    }

    /**
     * Attempt to select the book with this name from the database.
     * If a match is found, set selection to that book's id.
     * Otherwise leave the selection unchanged.
     * @param name of book to select
     */
    public void selectByName(String name) {
        if (TextUtils2.isBlankString(name))
          return;
        Book2 book = Book2.queryByKey(AppContext.getConnection(), name);
        if (book == null)
           return;
        
        setSelectedId(book.getId());
    }

    /* (non-Javadoc)
     * @see javax.swing.JComponent#setFont(java.awt.Font)
     */
    @Override
    public void setFont(Font font) {
        super.setFont(font);
        ClipboardTextField field = getEditorField();
        if (field != null)
           field.setFont(font);
    }

    /* (non-Javadoc)
     * @see java.awt.Component#getPreferredSize()
     */
    @Override
    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        int editorWidth = editor.getButton().getPreferredSize().width;
        d.width -= editorWidth;
        return d;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        int mode = AppContext.getEditMode();
        if (!(e.getSource() instanceof Component))
           return;
        if ((Component)e.getSource() == ((LookupEditor)getEditor()).getButton()) {
            selectFromDialog();
            if (mode != 0)
               return;
        }
        super.actionPerformed(e);
    }

    private static final String[] strings;

    // Decodes the string table used by this class
    static {
        String[] decoded = new String[3];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0015';
        int pos = -1;
        while (true) {
            if (data.isEmpty()) break;
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 81;
                        break;
                    case 1:
                        key = 106;
                        break;
                    case 2:
                        key = 40;
                        break;
                    case 3:
                        key = 106;
                        break;
                    case 4:
                        key = 67;
                        break;
                    case 5:
                        key = 89;
                        break;
                    default:
                        key = 105;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (95 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) >= dataLength)
                break;
            chunkLength = data.charAt(pos);
        }
        strings = decoded;
    }
}
