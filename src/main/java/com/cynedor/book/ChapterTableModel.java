package com.cynedor.book;

import com.cynedor.ui.SortableTableModel;
import com.cynedor.ui2.AppContext;
import com.cynedor.util.AppLogger;
import com.cynedor.util.Settings;

import java.awt.BorderLayout;

import javax.swing.JPanel;

class ChapterTableModel extends SortableTableModel
{
    private boolean dirty = false;

    public ChapterTableModel (final ChapterPanel owner)
    {
    	this.owner = owner;
    	owner.currentIndex = 0;
    }

    final ChapterPanel owner;

    /**
     * Add Chapter to the Book List
     */
    public void addChapter ()
    {
        AppLogger.mainLogger.debug (strings[28]);
        final Book[] newEntries = new Book[owner.entries.length + 1];

        int m = 0;
        int l = 0;
        for (; l <= owner.currentIndex; m++, l++)
            newEntries[m] = owner.entries[m];

        newEntries[m] = new Book();
        newEntries[m].setBookId (owner.entries[0].getBookId());
        newEntries[m].setCount (owner.entries.length + 1);
        m++;

        for (; l < owner.entries.length; m++, l++)
            newEntries[m] = owner.entries[l];

        owner.entries = newEntries;
        owner.getTabs().add (Settings.getInstance().getString (strings[21]) + " " + owner.entries.length, new JPanel (new BorderLayout()));
        owner.getTabs().setSelectedIndex (owner.getTabIndex() + owner.currentIndex + 1);
        this.dirty = true;
    }

    /**
     * Remove Chapter With The Index
     */
    public void removeChapter (final int index)
    {
        AppLogger.mainLogger.debug (strings[4] + index);
        owner.getTabs().removeTabAt (index + owner.getTabIndex());

        final Book[] newEntries = new Book[owner.entries.length - 1];

        for (int i = 0; i < index; i++)
            newEntries[i] = owner.entries[i];

        for (int i = index; i < newEntries.length; i++)
            newEntries[i] = owner.entries[i + 1];

        owner.entries = newEntries;

        for (int i = index; i < newEntries.length; i++)
            owner.getTabs().setTitleAt (i + owner.getTabIndex(), Settings.getInstance().getString (strings[21]) + (i + 1));

        owner.currentIndex = 0;
        owner.getTabs().setSelectedIndex (owner.getTabIndex());
        selectChapter (0);
        this.dirty = true;
    }

    /**
     * Add Chapter
     */
    public void splitChapter (final int chapterIndex, final int pageIndex)
    {
        AppLogger.mainLogger.debug (strings[7] + chapterIndex + strings[11] + pageIndex);

        final long bookId = this.owner.entries[0].getBookId();
        final Book[] newEntries = new Book[this.owner.entries.length + 1];
        for (int m = 0, l = 0; m < newEntries.length; m++, l++)
        {
            newEntries[m] = this.owner.entries[l];
            newEntries[m].setCount (m + 1);

            if (m == chapterIndex)
            {
                newEntries[++m] = new Book();
                newEntries[m].setBookId (bookId);
                newEntries[m].setCount (m + 1);
            }
        }

        this.owner.entries = newEntries;

        final Book ob = this.owner.entries[chapterIndex];
        final Book nb = this.owner.entries[chapterIndex + 1];

        int k = 0;
        for (int m = pageIndex - 1, endIndex = ob.getChapterCount(); m < endIndex; m++, k++)
            nb.setChapter (ob.getChapter (m), k);    // Copy chapter pages to New Book

        for (int m = pageIndex - 1, endIndex = ob.getChapterCount(); m < endIndex; m++)
            ob.removeChapter (pageIndex - 1, false);

        int mx = ob.getChapterCount();
        if (mx == 0)
            ob.initChapters();

        this.owner.getTabs().add (Settings.getInstance().getString (strings[21]) + " " + this.owner.entries.length, new JPanel (new BorderLayout()));
        this.owner.moveUpButton.setEnabled (this.owner.isEditable());
        fireTableDataChanged();
        this.dirty = true;
    }

    public void removeEntry (final int index)
    {
        AppLogger.mainLogger.debug (strings[32] + index);
        this.owner.entries[this.owner.currentIndex].insertChapter (index);

        fireTableDataChanged();
        this.dirty = true;
    }

    public void markEntry (final int index)
    {
        AppLogger.mainLogger.debug (strings[24] + index);
        this.owner.entries[this.owner.currentIndex].removeChapter (index, true);

        fireTableDataChanged();
        this.dirty = true;
    }

    @Override
    public int getColumnCount()
    {
        return 13;
    }

    @Override
    public String getColumnHeader (final int index)
    {
        if (!Settings.getInstance().getBoolean (strings[29], true))
            return null;
        return getColumnName (index);
    }

    @Override
    public int getColumnType (final int mColIndex)
    {
        switch (mColIndex)
        {
            case 0:
                return 0;
            case 1:
                return 255;
            case 2:
                return 128;
            case 3:
                return 128;
            case 4:
                return 128;
            case 5:
                return 128;
            case 6:
                return 32;
            case 7:
                return 5;
            case 8:
                return 9;
            case 9:
                return 255;
            case 10:
                return 255;
            case 11:
                return 255;
            case 12:
                return 255;
        }
        return -1;
    }

    @Override
    public String getColumnName (final int mColIndex)
    {
        return Settings.getInstance().getText (columnKey (mColIndex));
    }

    public String columnKey (final int mColIndex)
    {
        String str = null;
        switch (mColIndex)
        {
            case 0:
                str = strings[22];
                break;
            case 1:
                str = strings[30];
                break;
            case 2:
                str = strings[12];
                break;
            case 3:
                str = strings[27];
                break;
            case 4:
                str = strings[1];
                break;
            case 5:
                str = strings[18];
                break;
            case 6:
                str = strings[31];
                break;
            case 7:
                str = strings[26];
                break;
            case 8:
                str = strings[10];
                break;
            case 9:
                str = strings[20];
                break;
            case 10:
                str = strings[3];
                break;
            case 11:
                str = strings[8];
                break;
            case 12:
                str = strings[9];
                break;
            default:
                AppLogger.mainLogger.debug (strings[23] + mColIndex);
                break;
        }
        return str;
    }

    public ChapterObject getChapter (final int rowIndex)
    {
        AppLogger.mainLogger.debug (strings[13] + rowIndex + "");
        return this.owner.entries[this.owner.currentIndex].getChapter (rowIndex);
    }

    @Override
    public int getRowCount()
    {
        if (this.owner.entries == null || this.owner.entries.length == 0)
            return 0;
        return this.owner.entries[this.owner.currentIndex].getChapterCount();
    }

    @Override
    public Object getValueAt (final int rowIndex, final int mColIndex)
    {
        String val = "";
        try
        {
            final ChapterObject e = this.owner.entries[this.owner.currentIndex].getChapter (rowIndex);

            switch (mColIndex)
            {
	            case 0:
		            val = Settings.getInstance().format (strings[16], new Object[] { Integer.valueOf (e.getChapterNumber()) });
		            break;            // Requested Chapter Number
                case 1:
                    val = e.getTitle();
                    break;        // Requested Title
                case 2:
                    val = e.getAuthor();
                    break;            // Requested Author
                case 3:
                    val = e.getIllustrator();
                    break;            // Requested Illustrator
                case 4:
                    val = e.getTranslator();
                    break;            // Requested Translator
                case 5:
                    val = e.getEditor();
                    break;                    // Requested Editor
                case 6:
                    val = e.getMyRating();
                    break;                    // Requested Curr. Rating
                case 7:
                    val = e.getFavoriteStr();
                    break;            // Requested Favorite
                case 8:
                    val = e.getReadCountStr();
                    break;            // Requested Read Count
                case 9:
                    val = e.getMyComments();
                    break;            // Requested Comments
                case 10:
                    val = e.getMediaURLStr();
                    break;            // Requested Location
                case 11:
                    val = e.getUser1();
                    break;                        // Requested User Option 1
                case 12:
                    val = e.getUser2();
                    break;                        // Requested User Option 2
            }
        }
        catch (final Exception ex) { AppLogger.mainLogger.debug (ex, ex); }
        return val;
    }

    @Override
    public boolean isCellEditable (final int rowIndex, final int mColIndex)
    {
        if (mColIndex == 10) return true;                // Media Location
        if (!this.owner.isEditable()) return false;
        if (mColIndex == 0) return false;                // Chapter Number

        return true;
    }

    public boolean isDirty()
    {
        return this.dirty;
    }

    public void setDirty (boolean b)
    {
        this.dirty = b;
    }

    public void selectChapter (int index)
    {
        this.owner.currentIndex = index;

        if (this.owner.entries == null) return;
        final Book b = this.owner.entries[this.owner.currentIndex];

        this.owner.editField.setText (b.getTitle());
        this.owner.moveUpButton.setEnabled (this.owner.isEditable());
        this.owner.insertButton.setEnabled (this.owner.isEditable());
        if (this.owner.entries.length <= 1) this.owner.moveUpButton.setEnabled (false);
    }

    public void loadBook (final BookObject book)
    {
        if (book == null)
        {
            this.owner.entries = new Book[] { new Book() };
            this.owner.currentIndex = 0;
            return;
        }

        long id = book.getRowKey();

        AppLogger.mainLogger.debug (strings[19] + id + "");

        this.dirty = false;
        if (id == -1L)
        {
            this.owner.entries = new Book[] { new Book() };
            this.owner.currentIndex = 0;
            return;
        }

        final SqlBookStore bookStore = (SqlBookStore) AppContext.getDataStore();
        final int count = bookStore.countRows (id);

        AppLogger.mainLogger.debug (strings[15] + count + strings[25] + id);
        if (count == 0)
        {
            this.owner.entries = new Book[] { new Book() };
            this.owner.currentIndex = 0;
            return;
        }

        this.owner.entries = new Book[count];
        for (int k = 0; k < count; k++)
        {
            this.owner.entries[k] = new Book();
            this.owner.entries[k].setBookId (id);
            this.owner.entries[k].load (bookStore, k + 1);

            if (k > 0)
                this.owner.getTabs().add (Settings.getInstance().getString (strings[0]) + " " + (k + 1), new JPanel (new BorderLayout()));
        }

        this.owner.currentIndex = 0;
        fireTableDataChanged();
    }

    public void setRowFromChapter (final ChapterObject chapter, final int viewRowIndex)
    {
        if (chapter == null)
        {
            setValueAt ("", viewRowIndex, 1);
            setValueAt ("", viewRowIndex, 2);
            setValueAt ("", viewRowIndex, 3);
            setValueAt ("", viewRowIndex, 4);
            setValueAt ("", viewRowIndex, 5);
            setValueAt (strings[2], viewRowIndex, 6);
            setValueAt (strings[6], viewRowIndex, 7);
            setValueAt ("", viewRowIndex, 8);
            setValueAt ("", viewRowIndex, 9);
            setValueAt ("", viewRowIndex, 10);
            setValueAt ("", viewRowIndex, 11);
            setValueAt ("", viewRowIndex, 12);
            return;
        }

        setValueAt (chapter.getTitle(), viewRowIndex, 1);
        setValueAt (chapter.getAuthor(), viewRowIndex, 2);
        setValueAt (chapter.getIllustrator(), viewRowIndex, 3);
        setValueAt (chapter.getTranslator(), viewRowIndex, 4);
        setValueAt (chapter.getEditor(), viewRowIndex, 5);
        setValueAt (chapter.getMyRating(), viewRowIndex, 6);
        setValueAt (chapter.getFavoriteStr(), viewRowIndex, 7);
        setValueAt (chapter.getReadCountStr(), viewRowIndex, 8);
        setValueAt (chapter.getMyComments(), viewRowIndex, 9);
        setValueAt (chapter.getMediaURLStr(), viewRowIndex, 10);
        setValueAt (chapter.getUser1(), viewRowIndex, 11);
        setValueAt (chapter.getUser2(), viewRowIndex, 12);
    }

    @Override
    public void setValueAt (final Object value, final int rowIndex, final int mColIndex)
    {
        AppLogger.mainLogger.debug (strings[17] + value + "" + rowIndex + "" + mColIndex + "");
        try
        {
            if (mColIndex == 0) return;
            String val = "";
            final ChapterObject e = this.owner.entries[this.owner.currentIndex].getChapter (rowIndex);

            switch (mColIndex)
            {
                case 1:
                    val = e.getTitle();
                    break;        // Requested Title
                case 2:
                    val = e.getAuthor();
                    break;            // Requested Author
                case 3:
                    val = e.getIllustrator();
                    break;            // Requested Illustrator
                case 4:
                    val = e.getTranslator();
                    break;            // Requested Translator
                case 5:
                    val = e.getEditor();
                    break;                    // Requested Editor
                case 6:
                    val = e.getMyRating();
                    break;                    // Requested Rating
                case 7:
                    val = e.getFavoriteStr();
                    break;            // Requested Favorite
                case 8:
                    val = e.getReadCountStr();
                    break;            // Requested Read Count
                case 9:
                    val = e.getMyComments();
                    break;            // Requested Comments
                case 10:
                    val = e.getMediaURLStr();
                    break;            // Requested Location
                case 11:
                    val = e.getUser1();
                    break;                        // Requested User Option 1
                case 12:
                    val = e.getUser2();
                    break;                        // Requested User Option 2
            }

            if (val.equals (value)) return;

            this.dirty = true;
            switch (mColIndex)
            {
                case 1:
                    e.setTitle ((String) value);
                    break;        // Title
                case 2:
                    e.setAuthor ((String) value);
                    break;            // Author
                case 3:
                    e.setIllustrator ((String) value);
                    break;            // Illustrator
                case 4:
                    e.setTranslator ((String) value);
                    break;            // Translator
                case 5:
                    e.setEditor ((String) value);
                    break;                    // Editor
                case 6:
                    e.setMyRating ((String) value);
                    break;                    // Rating
                case 7:
                    e.setFavorite ((String) value);
                    break;            // Favorite
                case 8:
                    e.setReadCount ((String) value);
                    break;            // Read Count
                case 9:
                    e.setMyComments ((String) value);
                    break;            // Comments
                case 10:
                    e.setMediaURL ((String) value);
                    break;            // Location
                case 11:
                    e.setUser1 ((String) value);
                    break;                        // User Option 1
                case 12:
                    e.setUser2 ((String) value);
                    break;                        // User Option 2
            }
        }
        catch (final ArrayIndexOutOfBoundsException aoobe)
        {
            AppLogger.mainLogger.debug (aoobe, aoobe);
            AppLogger.mainLogger.debug (strings[14] + rowIndex + strings[5] + mColIndex);
        }
    }

    private static final String strings[];

    static
    {
        final String[] strings2 = new String[33];
        int offset = 0;
        String s = "";
        int length = "".length();
        char j = '\u000F';
        int i = -1;
        int key = 87;
        boolean lastPart = false;
        do
        {
            if (s.isEmpty()) break;
            i++;
            final char[] chars = s.substring (i, i + j).toCharArray();
            final int limit = chars.length;
            int k = 0;
            // Each character is XOR-ed with the part key and a rotating seven-value mask
            do
            {
                final int mask;
                switch (k % 7)
                {
                    case 0:
                        mask = 19;
                        break;
                    case 1:
                        mask = 94;
                        break;
                    case 2:
                        mask = 122;
                        break;
                    case 3:
                        mask = 105;
                        break;
                    case 4:
                        mask = 72;
                        break;
                    case 5:
                        mask = 69;
                        break;
                    default:
                        mask = 85;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
                k++;
            }
            while (k < limit);

            strings2[offset++] = new String (chars).intern();
            if ((i += j) < length)
            {
                j = s.charAt (i);
                continue;
            }
            if (lastPart)
                break;

            // Continue with the second encoded block
            s = "";
            length = "".length();
            j = '\r';
            i = -1;
            key = 18;
            lastPart = true;
        }
        while (true);
        strings = strings2;
    }
}
