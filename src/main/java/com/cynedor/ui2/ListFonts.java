/*
 * Shows a list of MediaObject rows as a Swing panel that switches between two layouts: a scrolling
 * MediaTable with a two-column icon row header, and a MediaDetailPanel that shows one item. The
 * two tables share one selection model, and the layout currently shown, checked with isAncestorOf,
 * decides what the menu hooks updateAction and handleAction do and which help dialog load opens.
 * Before layout swaps and filter reloads, the view position and selected row are written into the
 * current EditState of the context's ActionState, and clearSelection reads them back to restore
 * the table. Rows the ItemModel has flagged are passed to BrowseView.save when the selection
 * changes, and by checkSelectedRows before edits end, rows are deleted or the detail panel opens.
 * Settings and a static string table supply flags, setting keys and message texts.
 */
package com.cynedor.ui2;

import com.cynedor.state.ActionState;
import com.cynedor.state.EditState;

import java.awt.Font;
import java.awt.Point;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;

/**
 * The ListFonts is a table of Media objects with a row header and a detail panel.
 */
public class ListFonts extends JPanel
        implements com.cynedor.event.SelectionListener, javax.swing.event.ListSelectionListener, ObjectListView {
    /************************************************************************
    * Protected Data Members
    ************************************************************************/

    /** An application context reference */
    protected AppContext context;

    /** A browseView reference */
    protected BrowseView browse;

    /** A scrolling table */
    protected MediaTable table;

    /** A scrolling panel */
    protected com.cynedor.ui.Presenter scrollPane;

    /** A rowHeader table */
    protected com.cynedor.ui.EditableTable rowHeader;

    /** A panel to present the selected item */
    protected MediaDetailPanel detailPanel;

    /** The row height for an icon */
    private int rowHeight;

    /** Reset once the layout has been built */
    private boolean ready;

    /** True if a single row should stay in the table instead of the detailPanel */
    protected boolean forceDetail;

    /************************************************************************
    * Private Class Data Members
    ************************************************************************/
    /** the user settings */
    private static com.cynedor.util.Settings settings;

    /** Keys and messages, unpacked at class load */
    private static final String[] strings;

    static {
        // Slots are filled in order through count as entries are unpacked, and the code below
        // reads them by fixed index, up to 44.
        String[] decoded = new String[45];
        int count = 0;
        // two packed blocks, each entry is preceded by its length
        String packed = "";
        // packedLength bounds the walk through the current block; the same variables are reused
        // for the second block further down.
        int packedLength = packed.length();
        // Only the first entry's length is given here; the length of each later entry is read from
        // the character stored just before it in the block.
        int partLength = 13;
        // Starts one before the first entry because the loop increments pos before it cuts out
        // each entry.
        int pos = -1;
        // Each block has its own key, which is combined with a per-position mask to XOR every
        // character of the entry.
        int key = 63;
        boolean lastBlock = false;
        while( true) {
            // Guard against a block with no characters, so substring is never called on it.
            if (packed.isEmpty()) break;
            pos++;
            // Cuts partLength characters starting at pos; the block must hold that many, or
            // substring throws StringIndexOutOfBoundsException.
            char[] chars = packed.substring( pos, pos + partLength).toCharArray();
            int cx_i = 0;
            do {
                int mask;
                // The mask repeats every 7 positions within an entry, so positions 0, 7 and 14 all
                // use the same mask.
                switch( cx_i % 7) {
                    case 0:
                        mask = 48;
                        break;
                    case 1:
                        mask = 36;
                        break;
                    case 2:
                        mask = 29;
                        break;
                    case 3:
                        mask = 98;
                        break;
                    case 4:
                        mask = 81;
                        break;
                    case 5:
                        mask = 98;
                        break;
                    default:
                        mask = 54;
                        break;
                }
                // XOR with key ^ mask changes each character in place in the copied array, and the
                // block string itself is left unchanged.
                chars[cx_i] = ( char) ( chars[cx_i] ^ ( key ^ mask));
                cx_i++;
            } while( cx_i < chars.length);
            // intern() stores the pooled canonical instance, so equal texts share a single String.
            decoded[count++] = new String( chars).intern();
            // Steps past the entry. While still inside the block, the character at the new pos
            // holds the next entry's length, and the pos++ at the top of the loop then skips that
            // length character. For example, the first entry is 0..12, pos becomes 13, charAt(13)
            // gives the next length, and the next cut starts at 14.
            if( ( pos += partLength) < packedLength) {
                partLength = packed.charAt( pos);
                continue;
            }
            // Ends the loop once the second block has also run out.
            if( lastBlock) {
                break;
            }
            // switch to the second block
            packed = "";
            packedLength = packed.length();
            partLength = 16;
            pos = -1;
            key = 7;
            lastBlock = true;
        }
        // Published only after both blocks are walked, so no instance code can see a partly filled
        // table.
        strings = decoded;
        // The settings are fetched once for the class, and every instance and both static font
        // helpers share them.
        settings = com.cynedor.util.Settings.getInstance();
    }

    /************************************************************************
    * Public Instance Methods
    ************************************************************************/
    /** Create the view */
    public ListFonts(AppContext context, BrowseView browse,
                      AbstractMediaTableModel model,
                      MediaDetailPanel detailPanel) {
        // save context & data
        this.context = context;
        // browse receives saves, deletes, cell clicks and the filter reloads that rebuild the list
        // from an EditState.
        this.browse = browse;

        // The detail panel is not added to the layout here; it replaces the scroll pane only when
        // a row is opened.
        this.detailPanel = detailPanel;

        // create the table
        table = new MediaTable(this,
                                            model,
                                            new ItemModel(model));
        // With forceDetail false, clearSelection may open the detail panel on its own when the
        // list holds exactly one row.
        forceDetail = false;
        // Must run after table and detailPanel are set, because initLayout configures both and
        // registers this view with context.
        initLayout();
    }

    /************************************************************************
    * Private Instance Methods
    ************************************************************************/

    /** Creates the component object */
    private void initLayout() {
        // set the list layout
        setLayout( new java.awt.BorderLayout());

        // add the table view
        table.setSelectionBackground(ColorScheme.selection);

        // Columns can be dragged into a new order, so view column indexes can differ from model
        // indexes; the getColumn* methods convert them for that reason.
        table.getTableHeader().setReorderingAllowed(true);
        // With auto resize off, columns keep their own widths and the scroll pane scrolls
        // horizontally instead of squeezing them.
        table.setAutoResizeMode( JTable.AUTO_RESIZE_OFF);
        // The sort and tooltip display flags are read from settings once at build time;
        // clearSelection sets them again from other keys at strings[11], [1], [40] and [24].
        table.setHighlightSortColumn( settings.getFlag(strings[26]));
        table.setBoldSortColumn( settings.getFlag( strings[13]));
        table.setSortIndicators( settings.getFlag( strings[23]));
        table.setShowToolTips( settings.getFlag( strings[6]));
        table.setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // The key is strings[35] plus settings.getKeySuffix(). When that flag is missing it counts
        // as true and ColorScheme.ALTERNATE is used; otherwise null is passed.
        table.setAlternateRowColors( settings.getFlagOrDefault( strings[35] + settings.getKeySuffix(),
                            true) ? ColorScheme.ALTERNATE : null);

        // Grid lines are drawn only when the suffixed flag at strings[36] is set; a missing flag
        // gives whatever getFlag returns.
        table.setShowVerticalLines( settings.getFlag( strings[36] + settings.getKeySuffix()));
        table.setAutoRowHeight( settings.getFlagOrDefault( strings[30],
                                    true));

        // Copies the background of a fresh JPanel, so the empty table area matches the panel
        // colour of the current look and feel.
        table.setBackground( new javax.swing.JPanel().getBackground());

        // create the rowHeader table
        rowHeader = new com.cynedor.ui.EditableTable(
            new RowHeaderModel( this,
                                            ( com.cynedor.ui.SortableTableModel)
                                            table.getModel()));
        table.setDefaultButtonDisabled( true);
        table.setParent( rowHeader, 1);
        // Gives the row header the same panel background as the table, so the two read as one
        // surface.
        rowHeader.setBackground( new javax.swing.JPanel().getBackground());

        /*
         * share the main table's selection model
         */
        rowHeader.setSelectionModel( table.getSelectionModel());
        rowHeader.addHiddenColumn( 0);
        rowHeader.addHiddenColumn( 1);
        // The row header keeps a fixed width of two icon columns and does not stretch with its
        // viewport.
        rowHeader.setAutoResizeMode( rowHeader.AUTO_RESIZE_OFF);
        // Columns cannot be moved or resized, so the two icon columns keep their order and their
        // width.
        rowHeader.getTableHeader().setReorderingAllowed( false);
        rowHeader.getTableHeader().setResizingAllowed( false);

        // size the icon columns
        javax.swing.ImageIcon icon = com.cynedor.util.Settings.getInstance().getIcon( strings[44]);
        // Falls back to 20 px when the icon is missing. Otherwise 4 px of padding is added to each
        // side length, so a 16x16 icon gives a width of 20 and a row height of 20.
        int iconWidth = 20;
        rowHeight = 20;
        if( icon != null) {
            iconWidth = icon.getIconWidth() + 4;
            rowHeight = icon.getIconHeight() + 4;
            }
        com.cynedor.ui.IconCellRenderer cellRenderer = new com.cynedor.ui.IconCellRenderer( false);
        // The suffixed flag at strings[31] controls the custom cell background; a missing flag
        // counts as true.
        cellRenderer.setUseCustomBackground( settings.getFlagOrDefault( strings[31] + settings.getKeySuffix(),
                                                        true));
        // The renderer takes the table's background and selection colours, so icon cells match the
        // main rows.
        cellRenderer.setNormalColor( table.getBackground());
        cellRenderer.setSelectedColor( ColorScheme.selection);
        // The alternate colour is set only when the suffixed flag at strings[19] is on.
        if( settings.getFlag( strings[19] + settings.getKeySuffix())) {
            cellRenderer.setAlternateColor(ColorScheme.highlight);
            }
        // render both rowHeader columns with icons
        rowHeader.getColumnModel().getColumn( 0).setCellRenderer( cellRenderer);
        // Both icon columns get the same renderer and width, so the row header stays exactly 2 *
        // iconWidth wide.
        rowHeader.getColumnModel().getColumn( 0).setPreferredWidth( iconWidth);
        rowHeader.markEditable( 0);

        rowHeader.getColumnModel().getColumn( 1).setCellRenderer( cellRenderer);
        rowHeader.getColumnModel().getColumn( 1).setPreferredWidth( iconWidth);
        rowHeader.markEditable( 1);

        // room for 2 columns
        rowHeader.setPreferredScrollableViewportSize(
            new java.awt.Dimension( 2 * iconWidth, 0));
        // Row heights are only raised to fit the icon, never lowered, so a taller height already
        // in place is kept.
        if( rowHeader.getRowHeight() < rowHeight) {
            rowHeader.setRowHeight( rowHeight);
            }
        // The main table gets the same minimum, so its rows line up with the row header rows.
        if( table.getRowHeight() < rowHeight) {
            table.setRowHeight( rowHeight);
            }
        // apply initial font to table and rowHeader
        applyFont( resolveFont());

        // route cell events to this view
        rowHeader.addListener( this);
        // Both tables send their CellEvents to cellSelected, which tells them apart by
        // event.getSource().
        table.addListener( this);

        // set this as selectionManager
        context.setSelectionManager( (com.cynedor.event.FrameListener)this);

        // listen to table row selection
        table.getSelectionModel().addListSelectionListener( this);

        // wrap the table in a scrollpane with the rowHeader
        scrollPane = new com.cynedor.ui.Presenter( table);
        // The scroll friction comes from the setting at strings[16], with 0.05 when it is missing.
        scrollPane.setFriction( settings.getDouble( strings[16],
                                                              0.05));
        scrollPane.setAxes( 2);
        // BLIT_SCROLL_MODE copies the pixels already shown when the view scrolls, instead of
        // painting the whole view again.
        scrollPane.getViewport().setScrollMode( JViewport.BLIT_SCROLL_MODE);
        // As the row header view, the icon table scrolls vertically with the main table but stays
        // put horizontally.
        scrollPane.setRowHeaderView( rowHeader);
        // The row header's column header goes into the corner named by strings[38], so it sits
        // level with the main column header.
        scrollPane.setCorner( strings[38],
                                    rowHeader.getTableHeader());
        // The scroll pane is added under the constraint at strings[29]. The detail panel later
        // takes that same slot in clearSelection and cellSelected, while reset uses strings[2].
        add( scrollPane,
            strings[29]);

        ready = false;
    }

    /** Return a font */
    public static Font defaultFont() {
        // Builds a throwaway ClipboardTextField on each call, so the default font is the text
        // field font of the current look and feel.
        Font font = ( new com.cynedor.ui.ClipboardTextField()).getFont();
        return font;
        }

    /** Resolve font settings */
    public static Font resolveFont() {
        // get a font for labels
        Font resolvedFont = settings.getFont( strings[10]);
        // The font setting at strings[10] takes priority; a null result falls back to the text
        // field font.
        if( resolvedFont != null) {
            return resolvedFont;
            }
        else {
            resolvedFont = defaultFont();
            return resolvedFont;
            }
        }

    /** apply a font */
    public void applyFont( Font font) {
        // A new font can change the table's row height, so the icon minimum is applied again
        // before the height is copied.
        table.setTableFont( font);
        if( table.getRowHeight() < rowHeight) {
            table.setRowHeight( rowHeight);
            }
        // The row header always takes the table's final height, so header rows and data rows stay
        // lined up.
        rowHeader.setRowHeight( table.getRowHeight());
        return;
        }

    /** Remove a column */
    public void removeColumn( int i) {
        // i is an index in the row header's own column model, not in the main table.
        rowHeader.getColumnModel().removeColumn(
            rowHeader.getColumnModel().getColumn( i));
        // The width is taken from the icon at strings[25], which need not be the icon initLayout
        // measured. It defaults to 20 when the icon is missing.
        javax.swing.ImageIcon icon = com.cynedor.util.Settings.getInstance().getIcon( strings[25]);
        int iconWidth = 20;
        if( icon != null) {
            iconWidth = icon.getIconWidth() + 4;
            }

        // reset size while we're at it
        rowHeader.setPreferredScrollableViewportSize(
            new java.awt.Dimension( iconWidth * rowHeader.getColumnCount(),
                                   0));
        return;
        }

    /** Request focus */
    @Override
    public void requestFocus() {

        // The mode flag is read before focus moves; it decides whether the table also asks for
        // focus while the detail panel is shown.
        int flag = AppContext.getModeFlag();

        super.requestFocus();
        // When the detail panel is shown it gets focus. With a zero flag the method stops there,
        // otherwise focus is then requested for the table too.
        if( isAncestorOf( detailPanel)) {
            detailPanel.requestFocus();
            if( flag == 0) return;
            }
        table.requestFocus();
        return;
        }

    /** Mark a column as editable */
    public void markEditable( int i) {
        table.markEditable( i);
        }

    /** Set a column to use cynedor LookupField */
    public void setLookupColumn ( int column, com.cynedor.dialog.ItemManager manager, int type) {
        // Auto select is turned off on the lookup combo before it is wrapped as the column's cell
        // editor.
        LookupComboBox field = new LookupComboBox( context, manager, type);
        field.setAutoSelect( false);
        CellEditor editor = new CellEditor( field);
        table.setColumnEditor( column, editor);
        }

    /** Set a column to use cynedor EditableCombo */
    public void setComboColumn ( int column, com.cynedor.dialog.ItemManager manager) {
        // The editable combo is wrapped in a ComboCellEditor, which is then installed for the
        // column given by its view index.
        com.cynedor.dialog.EditableCombo combo = new com.cynedor.dialog.EditableCombo( manager);
        com.cynedor.lookup.ComboCellEditor editor = new com.cynedor.lookup.ComboCellEditor( combo);
        table.setColumnEditor( column, editor);
        }

    /** Setup a column using the specified column flags */
    public void setColumnFlags ( int column, long flags) {
        table.setColumnFlags( column, flags);
        }

    /** Setup a column using the specified alias flags */
    public void setColumnFlagsByName ( int column, String aliasFlags) {
        table.setColumnFlagsByName( column, aliasFlags);
        }

    /** Hide the specified data column */
    public void hideColumn ( int column) {
        table.hideColumn( column);
        return;
        }

    /** Add change listener and selectionListener */
    public void addChangeListener ( com.cynedor.event.ChangeListener2 a_listener) {
        // The listener is passed on to the table's change listeners, and this view also registers
        // again for selection events.
        table.addChangeListener( a_listener);
        table.getSelectionModel().addListSelectionListener( this);
        return;
        }

    /** Add a selection listener */
    public void addSelectionListener ( javax.swing.event.ListSelectionListener a_listener) {
        // The selection model is shared with the row header, so clicks in either table reach this
        // listener.
        table.getSelectionModel().addListSelectionListener( a_listener);
        return;
        }

    /** Get the table */
    public com.cynedor.ui.EditableTable getTable() {
        return table;
        }

    /************************************************************************
    * Interface Methods
    ************************************************************************/

    /** Return the selected row's index */
    @Override
    public int getSelectedRow() {
        // Returns a view row index, or -1 when nothing is selected.
        return table.getSelectedRow();
        }

    /** Return an array of selected index values. A 0 length array
     * indicates no selection
     */
    @Override
    public int[] getSelectedRows() {
        return table.getSelectedRows();
        }

    /** Return the selected row's key */
    @Override
    public long getSelectedKey() {
        // Returns -1 in three cases: no selection, a selected row beyond the model's row count, or
        // a null item. Otherwise it returns the item's row key.
        int i = getSelectedRow();
        if( i == -1) {
            return -1;
            }
        if( i >= getRowCount()) {
            return -1;
            }
        MediaObject object = getItem( i);
        if( object == null) {
            return -1;
            }
        else {
            return object.getRowKey();
            }
        }


    /** Provide a means to force selection by rowKey. */
    @Override
    public void setSelectedId( long lookupKey, boolean centerOnSelection) {
        // A key of -1 selects the first row and can scroll the view back to the origin; an empty
        // list is left alone.
        if( lookupKey == -1) {
            if( getRowCount() > 0) {
                table.setRowSelectionInterval( 0, 0);
                if( centerOnSelection) {
                    scrollPane.getViewport().setViewPosition( new java.awt.Point( 0, 0));
                    }
                }
            return;
            }
        ItemModel model = ( ItemModel)table.getModel();
        // A key that is not in the model leaves the selection unchanged.
        int i = model.indexOfKey( lookupKey);
        if( i == -1) return;
        table.setRowSelectionInterval( i, i);
        if( centerOnSelection) {
            // Brings the newly selected row into view, passing true to scrollToRow.
            table.scrollToRow( i, true);
            }
        return;
        }

        /** Return the list size */
        @Override
        public int getRowCount() {
            // Counts rows in the model, not the rows the table currently shows.
            return ( ( com.cynedor.ui.SortableTableModel) table.getModel()).getRowCount();
        }

        /** Return the number of selected objects */
        @Override
        public int getSelectedCount() {
            return table.getSelectedRowCount();
        }

        /** Return the object at the selection index */
        @Override
        public MediaObject getItem( int i) {
            // i is used directly as the ItemModel index; the selection methods pass view row
            // numbers here.
            return ( ( ItemModel) table.getModel()).getItem(i);
        }

        /** Return the model label of each visible column */
        @Override
        public String[] getColumnNames() {
            int volatileInt[] = new int[] { 0 };
            // The mode flag is read once at entry. The loop goes on only while it is zero; with a
            // non-zero flag only names[0] is filled and the other slots stay null.
            volatileInt[0] = AppContext.getModeFlag();
            int cx = table.getColumnCount();
            int i0 = volatileInt[0];
            String[] names = new String[cx];
            ItemModel model = ( ItemModel)table.getModel();
            int cx_i = 0;
            while( cx_i < cx) {
                // Each view column is converted to its model index, so the labels follow the
                // column order on screen after reordering.
                names[cx_i] = model.getColumnLabel(
                    table.convertColumnIndexToModel( cx_i));

                cx_i++;
                if( i0 != 0) {
                    break;
                    }
                }
            return names;
            }

        /** Return the model name of each visible column */
        @Override
        public String[] getColumnKeys() {
            int cx = table.getColumnCount();
            // The loop is cut short in the same way as getColumnNames, but depends on the state
            // flag rather than the mode flag.
            int i0 = AppContext.getStateFlag();
            String[] keys = new String[cx];
            ItemModel model = ( ItemModel)table.getModel();
            int cx_i = 0;
            while( cx_i < cx) {
                // getColumnName gives the model's internal name, while getColumnNames returns
                // getColumnLabel.
                keys[cx_i] = model.getColumnName(
                    table.convertColumnIndexToModel( cx_i));
                cx_i++;
                if( i0 != 0) {
                    break;
                    }
                }
            return keys;
            }

        /** Return all column widths */
        @Override
        public int[] getColumnWidths() {
            int cx = table.getColumnCount();
            int volatileInt[] = new int[] { 0 };
            volatileInt[0] = AppContext.getModeFlag();
            int[] widths = new int[ cx];
            int cx_i = 0;
            while( cx_i < cx) {
                // Widths are read by view index, so they line up entry for entry with
                // getColumnNames and getColumnKeys.
                widths[cx_i] = table.getColumnModel().getColumn(
                    cx_i).getWidth();

                cx_i++;
                if( volatileInt[0] != 0) {
                    break;
                    }
                }
            return widths;
            }

        /** Return the userKeys of all items, with a fixed entry where the userKey is empty */
        @Override
        public java.util.Vector getUserKeys() {

            int volatileInt[] = new int[] { 0 };

            volatileInt[0] = AppContext.getModeFlag();
            java.util.Vector keys = new java.util.Vector();
            int cx = getRowCount();
            int i0 = volatileInt[0];
            // Items are read in ItemModel order, for getRowCount() entries, no matter what is
            // selected.
            java.util.Vector objects = ( ( ItemModel)table.getModel()).getItems();
            int cx_i = 0;
            while( cx_i < cx) {
                String key = ( ( MediaObject)objects.elementAt( cx_i)).getUserKey();
                // An empty user key is replaced with the text at strings[3], so the vector holds
                // one entry per row.
                if( com.cynedor.util.TextUtils2.isEmpty( key)) {
                    key = strings[3];
                    }
                keys.addElement( key);

                cx_i++;
                if( i0 != 0) {
                    break;
                    }
                }
            return keys;
            }

        /** Return the rowKeys of all items */
        @Override
        public java.util.Vector getRowKeys() {
            java.util.Vector items = new java.util.Vector();
            int i0 = AppContext.getModeFlag();
            int cx = getRowCount();
            int cx_i = 0;
            java.util.Vector objects = ( ( ItemModel)table.getModel()).getItems();
            while( cx_i < cx) {
                // Row keys are collected as strings; deleteSelected parses the same strings back
                // with Long.parseLong.
                items.addElement(
                    ( ( MediaObject)objects.elementAt( cx_i)).getRowKeyStr());

                cx_i++;
                if( i0 != 0) {
                    break;
                    }
                }
            return items;
            }

        /** Return the non-empty userKeys/ASINs/ExternalIDs of the selected items */
        @Override
        public java.util.Vector getFilteredItems( boolean includeAsinIds, boolean includeNonAsinIds) {

            // The state flag is read once; a non-zero value stops the loop after the first
            // selected row.
            int i0 = AppContext.getStateFlag();

            java.util.Vector keys = new java.util.Vector();
            ItemModel model = ( ItemModel)table.getModel();
            int[] selectedRows = table.getSelectedRows();
            int cx_i = 0;
            while( cx_i < selectedRows.length) {
                String key = model.getItem( selectedRows[ cx_i]).getUserKey();
                // The key falls back in order: user key, then ASIN if includeAsinIds, then
                // external ID if includeNonAsinIds. For example, an empty user key with an ASIN
                // present and includeAsinIds true gives the ASIN, and the external ID is never
                // read.
                if( com.cynedor.util.TextUtils2.isEmpty( key) && includeAsinIds) {
                    key = model.getItem( selectedRows[ cx_i]).getASIN();
                    }
                if( com.cynedor.util.TextUtils2.isEmpty( key) && includeNonAsinIds) {
                    key = model.getItem( selectedRows[ cx_i]).getExternalID();
                    }
                // Rows that still have no key are skipped, so the vector can be shorter than the
                // selection.
                if( !com.cynedor.util.TextUtils2.isEmpty( key)) {
                    keys.addElement( key);
                    }

                cx_i++;
                if( i0 != 0) {
                    break;
                    }
                }
            return keys;
            }

        /** Return the rowKeys of the selected items */
        @Override
        public Vector getSelectedKeys() {

            int i0 = AppContext.getModeFlag();

            Vector items = new Vector();
            ItemModel model = ( ItemModel)table.getModel();
            // Selected view rows are used as ItemModel indexes, and each item's row key is
            // returned as a string.
            int[] selectedRows = table.getSelectedRows();
            int cx_i = 0;
            while( cx_i < selectedRows.length) {
                items.addElement(
                    model.getItem( selectedRows[ cx_i]).getRowKeyStr());

                cx_i++;
                if( i0 != 0) {
                    break;
                    }
                }
            return items;
            }

        /** Return true if the table has rows and no cell is being edited */
        @Override
        public boolean isEditable() {
            // getEditingRow() is -1 when no cell editor is open.
            return table.getRowCount() > 0              &&
                   table.getEditingRow() == -1     ;
            }

        /** Select all rows */
        @Override
        public void selectAll() {

            table.selectAll();

            return;
            }

        /** Return true if the table view shows exactly one selected row */
        @Override
        public boolean isModified() {
            // Returns false while the detail panel is shown; in the table view it returns true
            // only for exactly one selected row.
            if( isAncestorOf( detailPanel)) {
                return false;
                }
            if( table.getSelectedRowCount() == 1) {
                return true;
            }
            return false;
        }

        /** Show the selected item in the detail panel */
        @Override
        public void reset() {
            // return if nothing to show
            if( isAncestorOf( detailPanel)) return;
            // Nothing is opened when there is no selection or when the detail panel is already
            // shown.
            if( table.getSelectedRowCount() <= 0) {
                return;
                }
            // store scrollPane and selection
            int i = getSelectedRow();
            // Pending row changes are saved before the table is swapped out, because the panel
            // then edits the item directly.
            checkSelectedRows();
            // With no current state the position is not stored, and the swap still goes ahead.
            EditState st0 = ( EditState)context.getActionState().getCurrent();
            if( st0 != null) {
                st0.viewPosition = scrollPane.getViewport().getViewPosition();
                st0.selectedRow = i;
            }

            // a. reset tab order
            detailPanel.clearFields();

            // b. load panel
            remove( scrollPane);
            // Unlike the other swaps, this one uses the layout constraint at strings[2].
            add( detailPanel, strings[2]);
            // The whole context is validated and repainted, so the replaced child gets laid out
            // and drawn.
            context.validate();
            context.repaint( 0, 0,
                            context.getSize().width,
                            context.getSize().height);

            // c. position and focus
            detailPanel.setMediaObject(
                ( ( ItemModel)table.getModel()).getItem( i));

            // The table's current row is set to the item now shown, and the status line is
            // refreshed.
            table.setCurrentRow( i);
            context.updateStatus();
        }

        /** Return true if rows are selected and no cell is being edited */
        @Override
        public boolean isEmpty() {
            // Returns true when rows are selected and no cell editor is open.
            if( table.getSelectedRowCount() > 0            &&
               table.getEditingRow() == -1  ) {

                return true;
                }
            else {
                return false;
                }
        }

        /** Delete the selected items after confirmation */
        @Override
        public void deleteSelected() {

            // The mode flag controls both scans below: with a non-zero value each loop stops after
            // its first row.
            int volatileInt[] = new int[] { 0 };
            volatileInt[0] = AppContext.getModeFlag();

            // In the detail view only the shown record is deleted, through the panel, and the
            // table selection is not used.
            if( isAncestorOf( detailPanel)) {
                detailPanel.deleteRecord();
                return;
                }
            int cx = table.getSelectedRowCount();
            if( cx <= 0) {
                return;
                }
            // An open editor is cancelled, not committed, so an edit in progress is dropped before
            // deleting; the cast expects every editor to be a CellEditorBase.
            if( table.getEditingRow() != -1) {
                ( ( com.cynedor.ui.CellEditorBase)
                 table.getCellEditor(
                    table.getEditingRow(),
                    table.getEditingColumn())).cancelCellEditing();
                }

            // pick the confirmation message
            checkSelectedRows();
            // The default message is formatted with the selected count. cx is taken before editing
            // is cancelled, so it matches the rows array below.
            String msg = settings.format( strings[14],
                                                      new Object[] { new Integer( cx)});
            int[] rows = table.getSelectedRows();
            int cx_i = 0;
            while( cx_i < rows.length) {
                String key = ( ( ItemModel)
                                  table.getModel()).getItem( rows[cx_i]).getRowKeyStr();
                // The row key string must be numeric for Long.parseLong. If any selected row has
                // loans, the message switches to strings[8] with the same count. For example, 3
                // rows where the second has a loan give the strings[8] text with 3, and with a
                // zero flag the scan stops there.
                if( browse.getCurrentView().countLoans( Long.parseLong( key)) > 0) {
                    msg = settings.format( strings[8],
                                                        new Object[] { new Integer( cx)});
                    if( volatileInt[0] == 0) {
                        break;
                        }
                    }
                cx_i++;
                if( volatileInt[0] != 0) {
                    break;
                    }
                }

            // request confirmation
            if( !com.cynedor.ui.Dialogs.confirm( context,
                msg, settings.getText( strings[9]))) {
                // When the dialog is declined, nothing is deleted and the state is left alone.
                return;
                }

            // delete the selected items
            checkSelectedRows();
            // The rows array captured before the dialog is used again. Each index is resolved
            // against the model as it is reached, and the matching key is deleted.
            cx_i = 0;
            while( cx_i < rows.length) {
                String key = ( ( ItemModel)
                                  table.getModel()).getItem( rows[cx_i]).getRowKeyStr();
                browse.getCurrentView().deleteBook( key);
                cx_i++;
                if( volatileInt[0] != 0) {
                    break;
                    }
                }
            // reload with the current state
            EditState st0 = ( EditState)context.getActionState().getCurrent();
            // The current state is used here without a null check, so one must exist when rows are
            // deleted.
            st0.initialized = true;
            st0.viewPosition = scrollPane.getViewport().getViewPosition();
            st0.selectedRow = getSelectedRow();
            // The reload through setFilter rebuilds the list and puts back the stored position and
            // selection.
            browse.setFilter( st0);
            return;
        }

        /** Return true if exactly one row is selected */
        @Override
        public boolean isReadOnly() {
            // Returns true exactly when one row is selected.
            if( table.getSelectedRowCount() == 1) {
                return true;
                }
            return false;
        }

        /** Store the view position and selection in the current state */
        @Override
        public void refresh() {

            // store view parameters
            int i = getSelectedRow();
            // Only saves the view; the table itself is not touched. With no current state nothing
            // is stored.
            EditState st0 = ( EditState)context.getActionState().getCurrent();
            if( st0 != null) {
                st0.viewPosition = scrollPane.getViewport().getViewPosition();
                st0.selectedRow = i;
                }
            return;
            }

        /** Reload the view from the current state */
        @Override
        public void clearSelection() {

            int volatileInt[] = new int[] { 0 };

            volatileInt[0] = AppContext.getStateFlag();

            // Display flags are applied again from their own setting keys, and the headers are
            // refreshed, only when the list has rows.
            if( getRowCount() > 0) {
                table.setHighlightSortColumn( settings.getFlag( strings[11]));
                table.setBoldSortColumn( settings.getFlag(strings[1]));
                table.setSortIndicators( settings.getFlag(strings[40]));
                table.setShowToolTips( settings.getFlag(strings[24]));
                table.refreshHeaders();
                }
            if( isAncestorOf( detailPanel)) {
                int i = -1;
                EditState st0 = ( EditState)context.getActionState().getCurrent();
                if( st0 != null) {
                    // The stored row is the starting point, but a stored rowKey found in the model
                    // takes priority. For example, selectedRow 5 with a rowKey at row 2 gives i =
                    // 2, and the state is updated to 2.
                    i = st0.selectedRow;

                    // prefer the row of the stored rowKey
                    if( st0.rowKey != -1) {
                        ItemModel model = ( ItemModel)table.getModel();
                        int ii = model.indexOfKey( st0.rowKey);
                        if( ii != -1)  {
                            i = ii;
                            st0.selectedRow = i;
                            }
                        }
                    }
                // A row outside 0..rowCount-1 leaves the panel and the selection unchanged.
                if( i != -1                 &&
                    i < getRowCount()  ) {

                    detailPanel.setMediaObject(
                        getItem( i));

                    table.setRowSelectionInterval( i, i);
                    }
                // With a non-zero state flag the detail view is repainted, focused and finished
                // here. With zero, execution goes on to the single-row and table restore steps.
                if( volatileInt[0] != 0) {
                    // C. repaint
                    context.repaint( 0, 0,
                                    context.getSize().width,
                                    context.getSize().height);

                    // D. set focus
                    requestFocus();
                    return;
                    }
                }
            // a single row goes straight to the detail panel
            if( !forceDetail && getRowCount() == 1 && settings.getFlag( strings[18])) {
                // The layouts are swapped only when the panel is not already shown, so a repeat
                // call just reloads the item.
                if( !isAncestorOf( detailPanel)) {

                    // a. reset tab order
                    detailPanel.clearFields();

                    // b. load detail panel
                    remove( scrollPane);
                    add( detailPanel, strings[29]);
                    context.validate();
                    context.repaint( 0, 0,
                                    context.getSize().width,
                                    context.getSize().height);
                    }
                // c. position and focus
                detailPanel.setMediaObject( getItem( 0));
                // Row 0 becomes the table's current row, so previous and next in the detail view
                // work from it.
                table.setCurrentRow( 0);
                context.updateStatus();
                return;
                }
            // fix a rowHeader repaint issue
            rowHeader.revalidate();
            // The row header is painted at once after revalidation, using its current Graphics.
            rowHeader.paintAll( rowHeader.getGraphics());

            EditState st0 = ( EditState)context.getActionState().getCurrent();
            if( st0 != null) {
                // A state with no stored position scrolls to the origin.
                if( st0.viewPosition == null) {
                    st0.viewPosition = new Point( 0, 0);
                }
                scrollPane.getViewport().setViewPosition( st0.viewPosition);
                int i = st0.selectedRow;
                // restore selection and position scrollPane
                if( i == -1) {
                    // A stored row of -1 becomes 0, and a row past the end leaves the selection as
                    // it is.
                    i = 0;
                    }
                if( i < table.getRowCount()) {
                    table.setRowSelectionInterval( i, i);

                    table.scrollToRow( i, true);
                    }
                // With a non-zero flag the method ends after restoring the state. With zero it
                // goes on, and the block below selects row 0.
                if( volatileInt[0] != 0) {
                    // C. repaint
                    context.repaint( 0, 0,
                                    context.getSize().width,
                                    context.getSize().height);

                    // D. set focus
                    requestFocus();
                    return;
                    }
                }

            // always select first
            if( table.getRowCount() > 0) {
                // Runs when there is no current state or when the flag is zero, and moves the
                // selection to row 0 whenever rows exist.
                table.setRowSelectionInterval( 0, 0);
                }

            // C. repaint
            context.repaint( 0, 0,
                            context.getSize().width,
                            context.getSize().height);

            // D. set focus
            requestFocus();
        }

        /** In the table view, stop cell editing and return true if it stopped.
         * In the detail view, return what the detail panel reports
         */
        @Override
        public boolean stopEditing() {
            // The table is inside this panel only while the scroll pane is shown, so this branch
            // means the table view.
            if( isAncestorOf( table)) {
                // stopCellEditing can refuse, for example when the value fails to validate. The
                // editor then stays open, and the next check returns false.
                if( table.getEditingRow() != -1) {
                    ( ( com.cynedor.ui.CellEditorBase)
                     table.getCellEditor(
                        table.getEditingRow(),
                        table.getEditingColumn())).stopCellEditing();
                }
                // return if still editing
                if( table.getEditingRow() != -1) {
                    return false;
                }
                // Once editing has stopped, pending row changes are saved before reporting
                // success.
                checkSelectedRows();
                return true;
            }
            else if( isAncestorOf( detailPanel)) {
                // The detail panel decides whether its fields can be saved.
                return detailPanel.canSave();
            }
            else {
                // With neither child shown there is nothing to stop.
                return true;
            }
        }

        /** Show the table instead of the detail panel */
        @Override
        public void scrollToSelection() {
            // The detail panel is swapped out only when the scroll pane is missing, so calling
            // this in the table view changes nothing.
            if( !isAncestorOf( scrollPane)) {
                // remove detail
                remove( detailPanel);
                add( scrollPane,
                    strings[29]);

                context.validate();
                context.repaint( 0, 0,
                                context.getSize().width,
                                context.getSize().height);
            }
            // Clears forceDetail; the detail back action in handleAction sets it to true right
            // after calling this.
            forceDetail = false;
        }

        /** Show help for the current view */
        @Override
        public void load() {

            int volatileInt[] = new int[] { 0 };

            // With a non-zero state flag only the detail help is shown. With zero, the table help
            // at strings[12] is shown after it as well.
            volatileInt[0] = AppContext.getStateFlag();


            if( isAncestorOf( detailPanel)) {
                com.cynedor.actions.HelpManager.showHelpDialog(
                    context, strings[22]);

                if( volatileInt[0] != 0) return;
                }
            com.cynedor.actions.HelpManager.showHelpDialog(
                context, strings[12]);
            return;
            }

        /** Get the layout key */
        @Override
        public String getKey() {
            // The state key names the stored layout that restoreLayout and saveLayout use.
            return table.getStateKey();
        }

        /** Set the layout key */
        @Override
        public void setKey( String scrollKey) {
            table.setStateKey( scrollKey);
        }

        /** Restore layout */
        @Override
        public void restoreLayout() {
            // Without a state key nothing is loaded or saved.
            if( !( table.getStateKey() == null)) table.loadState();
        }

        /** Save layout */
        @Override
        public void saveLayout() {
            if( !( table.getStateKey() == null)) table.saveState();
        }

        /** Enable a menu action for the current view */
        @Override
        public boolean updateAction( com.cynedor.event.ActionRequest request) {

            // Requests are answered only while this view is inside the context's component tree;
            // otherwise false is returned.
            if( !context.isAncestorOf( this)) {
                return false;
            }

            String action = request.getAction();

            // The action at strings[4] is always enabled here.
            if( action.equals( strings[4])) {
                request.setEnabled( true);
            }

            // enabled when there is a current state
            if( action.equals( strings[21])) {
                // This action needs a current state in the ActionState.
                request.setEnabled( context.getActionState().getCurrent() != null);
            }

            // enabled when the list has rows
            if( action.equals( strings[39])) {
                // Both this action and strings[17] need at least one row.
                request.setEnabled( getRowCount() > 0);
            }

            if( action.equals( strings[17])) {
                request.setEnabled( getRowCount() > 0);
            }

            // enable tableView specific actions
            if( isAncestorOf( table)) {

                // In the table view, back and forward follow the ActionState history.
                if( action.equals( strings[41])) {
                    request.setEnabled( context.getActionState().canGoBack());
                }

                if( action.equals( strings[32])) {
                    request.setEnabled( context.getActionState().canGoForward());
                }

                // The table view answers every request once the checks above have run.
                return true;
            }

            // enable detailPanel specific actions
            else if( isAncestorOf( detailPanel)) {
                // enable next and previous away from the ends
                if( action.equals( strings[15])
                    && getSelectedRow() > 0) {
                    // Previous is enabled when the shown row is not the first.
                    request.setEnabled( true);
                }
                if( action.equals( strings[27])
                    && getSelectedRow() < (
                        ( com.cynedor.ui.SortableTableModel)
                        table.getModel()).getRowCount() -1) {
                    // Next is enabled when the shown row is before the last; with 10 rows, row 8
                    // enables it and row 9 does not.
                    request.setEnabled( true);
                }
                return true;
            }

            // unexpected focus
            return false;
        }

        /** Perform a menu action for the current view */
        @Override
        public boolean handleAction( com.cynedor.event.ActionRequest request) {

            int volatileInt[] = new int[] { 0 };
            // The state flag decides whether the detailNav exits leave the back action early.
            volatileInt[0] = AppContext.getStateFlag();

            if( !context.isAncestorOf( this)) {
                return false;
            }

            // finish editing first
            if( !stopEditing()) {
                // If an editor will not close, the request counts as handled and nothing else
                // runs.
                return true;
            }

            String action = request.getAction();

            // let the browseView store the record a detail panel sends
            if( request.getSource() instanceof MediaDetailPanel
                && !browse.save( ( ( MediaDetailPanel)request.getSource()).getMediaObject())) {
                // A record sent by a detail panel must be saved first; a failed save stops the
                // action and returns false.
                return false;
            }

            // retrieve the current state
            EditState st0 = null;
            ActionState actionState = context.getActionState();
            if( request.isReset()) {
                // A reset request marks the ActionState before the current state is read.
                actionState.setReset( true);
            }
            // The current state is used without a null check from here on, and gets the request's
            // rowKey, which clearSelection prefers when it picks the row to show.
            st0 = (EditState)actionState.getCurrent();
            st0.rowKey = request.getRowKey();

            if( action.equals( strings[7])) {
                // The action at strings[7] marks the state as initialized and reloads through
                // setFilter. In the table view it also resets the row to 0 and adds the request's
                // column edits.
                st0.initialized = true;
                if( isAncestorOf( table)) {
                    st0.selectedRow = 0; // reset selection to row 0
                    st0.addColumnEdits( request.getColumnEdits());
                }
                browse.setFilter( st0);
            }

            // enable actions present on the tableView
            if( isAncestorOf( table)) {

                // The label lets a non-zero state flag end the strings[28] handling right after a
                // reload.
                detailNav:
                if( action.equals( strings[28])) {

                    // store view position and selection
                    if( st0 != null) {
                        // The current position is saved before any move, so going back to this
                        // state can restore it.
                        st0.viewPosition = scrollPane.getViewport().getViewPosition();
                        st0.selectedRow = getSelectedRow();
                    }

                    // load the home state from the top
                    if( actionState.getCount() != 1) {
                        // With more than one state in the history, the home state is reloaded at
                        // the origin with row 0.
                        st0 = ( EditState)actionState.getHome();
                        st0.viewPosition = new java.awt.Point( 0, 0);
                        st0.selectedRow = 0;
                        browse.setFilter( st0);
                        if( volatileInt[0] != 0) break detailNav;
                    }

                    // reload an initialized state from the top
                    if( st0.initialized) {
                        // An initialized current state is reloaded from the top instead.
                        st0.viewPosition = new java.awt.Point( 0, 0);
                        st0.selectedRow = 0;
                        browse.setFilter( st0);
                        if( volatileInt[0] != 0) break detailNav;
                    }

                    // Otherwise row 0 is selected and the view scrolls to the origin with no
                    // reload, provided rows exist.
                    st0.viewPosition = new java.awt.Point( 0, 0);
                    st0.selectedRow = 0;
                    if( table.getRowCount() > 0) {
                        table.setRowSelectionInterval( st0.selectedRow, st0.selectedRow);
                        scrollPane.getViewport().setViewPosition( st0.viewPosition);
                        requestFocus();
                        }
                }

                // load the previous state
                if( action.equals( strings[15])) {

                    if( st0 != null) {
                        st0.viewPosition = scrollPane.getViewport().getViewPosition();
                        st0.selectedRow = getSelectedRow();
                    }
                    // The current position is stored before back() moves the history, and
                    // setFilter then loads the earlier state.
                    browse.setFilter( ( EditState)actionState.back());
                }

                // load the next state
                if( action.equals( strings[27])) {

                    if( st0 != null) {
                        st0.viewPosition = scrollPane.getViewport().getViewPosition();
                        st0.selectedRow = getSelectedRow();
                    }
                    // Same as previous, but moves forward in the history.
                    browse.setFilter( ( EditState)actionState.forward());
                }
                // In the table view every action counts as handled.
                return true;
            }

            //enable actions present on the detailPanel
            else if( isAncestorOf( detailPanel)) {

                // back to the table view
                if( action.equals( strings[28])) {
                    scrollToSelection();
                    // scrollToSelection clears forceDetail, so it is set again here;
                    // clearSelection after setFilter then keeps a single-row list in the table.
                    forceDetail = true;
                    browse.setFilter( st0);
                }

                // move to the previous row
                if( action.equals( strings[15])) {
                    // Previous shows the row above; on row 0 nothing changes.
                    int i = getSelectedRow();
                    if( --i >= 0) {
                        st0.selectedRow = i;
                        detailPanel.setMediaObject(
                            ( ( ItemModel)table.getModel()).getItem( i));

                        table.setCurrentRow( i);
                        table.setRowSelectionInterval( i, i);
                        context.updateStatus();
                    }
                }
                // move to the next row
                if( action.equals( strings[27])) {
                    int i = getSelectedRow();
                    i++;
                    // The stored row is advanced even past the end. For example, with 10 rows and
                    // row 9 shown, selectedRow becomes 10, the panel stays on row 9, and false is
                    // returned.
                    st0.selectedRow = i;
                    if( i < getRowCount()) {
                        detailPanel.setMediaObject(
                            ( ( ItemModel)table.getModel()).getItem( i));

                        table.setCurrentRow( i);
                        table.setRowSelectionInterval( i, i);
                        context.updateStatus();
                        return true;
                    }
                }
            }

            // Requests not handled above return false, including detail actions at the ends of the
            // list.
            return false;
        }

        /** Process cell events from the table and the rowHeader */
        @Override
        public void cellSelected( com.cynedor.event.CellEvent event) {

            int volatileInt[] = new int[] { 0 };

            volatileInt[0] = AppContext.getModeFlag();

            // i is the row the event reports and j its type; for the row header, type 0 is a focus
            // or double click and type 1 opens the detail view.
            int i = event.getRow();
            int j = event.getType();

            // look for rowHeader interaction
            if( event.getSource() == rowHeader) {

                // A row header click first commits any open edit; if the editor refuses, the click
                // is ignored.
                if( table.getEditingRow() != -1) {
                    ( ( com.cynedor.ui.CellEditorBase)
                     table.getCellEditor(
                        table.getEditingRow(),
                        table.getEditingColumn())).stopCellEditing();
                }
                // return if still editing
                if( table.getEditingRow() != -1) {
                    return;
                }

                // Type 0 focuses the table, and a double click opens the copies dialog. With a
                // zero mode flag it then returns; with a non-zero flag it goes on to open the
                // detail panel. Type 1 always opens it, and other types are ignored.
                switch( j) {
                    case 0:
                        // set focus
                        table.requestFocus();
                        // a double click opens the editor
                        if( event.getClickCount() == 2) {
                            context.showCopiesDialog();
                            if( volatileInt[0] != 0) {
                                break;
                                }
                        }
                        return;
                    case 1:
                        break;
                    default: // ignore all other events
                        return;
                }

                // load the row into the detail panel
                checkSelectedRows();

                // The item shown comes from the current selection, while the stored selectedRow
                // takes the event's row i.
                int i0 = getSelectedRow();

                // store scrollPane and selection
                EditState st0 = ( EditState)context.getActionState().getCurrent();
                if( st0 != null) {
                    st0.viewPosition = scrollPane.getViewport().getViewPosition();
                    st0.selectedRow = i;
                }

                // a. load detail panel
                if( !isAncestorOf( detailPanel)) {
                    // a. reset tab order
                    detailPanel.clearFields();

                    // b. and load panel
                    remove( scrollPane);
                    // The detail panel takes the slot the scroll pane had, using the constraint at
                    // strings[29].
                    add( detailPanel, strings[29]);
                    context.validate();
                    context.repaint( 0, 0,
                                    context.getSize().width,
                                    context.getSize().height);
                }
                // C. position and focus
                detailPanel.setMediaObject(
                    ( ( ItemModel)table.getModel()).getItem( i0));

                // Status is refreshed after the panel and the current row point to the same item.
                table.setCurrentRow( i0);
                context.updateStatus();
                return;
            }
            // look for tableView cell interaction

            // return if editing
            if( table.getEditingRow() != -1) {
                // Table clicks are ignored while a cell editor is open, so the edit is not
                // interrupted.
                return;
            }

            // store scrollPane and selection
            EditState st0 = ( EditState)context.getActionState().getCurrent();
            if( st0 != null) {
                st0.viewPosition = scrollPane.getViewport().getViewPosition();
                st0.selectedRow = i;
            }
            // The position is stored before BrowseView handles the row and type, so a reload that
            // follows can restore it.
            browse.handleCell( i, j);
        }

        /** Save changed rows in the selection range */
        @Override
        public void valueChanged ( javax.swing.event.ListSelectionEvent event) {

            // The state flag decides whether the loop runs over the whole changed range or stops
            // after the first index.
            int i0 = AppContext.getStateFlag();

            com.cynedor.util.AppLogger.mainLogger.debug(
                strings[5]);

            ItemModel model = ( ItemModel)table.getModel();
            // Events during a drag are skipped, so rows are saved once, when the selection
            // settles.
            if( !event.getValueIsAdjusting()) {
                // The first and last indexes bound the changed range in the selection model; -1
                // means there is nothing to check.
                int i = event.getFirstIndex();
                int j = event.getLastIndex();
                if( i == -1) {
                    return;
                    }
                int ii = i;
                // Walks ii from first to last and returns after passing last; the loop repeats
                // only while the flag read at entry is zero.
                do {
                    if( ii > j) {
                        return;
                    }
                    // Only rows the ItemModel has flagged are saved, and the flag is then cleared
                    // so the same change is not saved twice.
                    if( model.isRowSelected( ii)) {
                        com.cynedor.util.AppLogger.mainLogger.debug(
                            strings[37] + ii);

                        // let the browseView save the change
                        if( !browse.save( model.getItem( ii))) {
                            // show a warning
                            com.cynedor.ui.Dialogs.showError(
                                context,
                                null,
                                settings.getText( strings[33]),
                                settings.getText( strings[20]));
                        }

                        // The flag is cleared even after a failed save, so the row is not retried
                        // on the next selection change.
                        model.setRowSelected( ii, false);
                    }
                    ii++;
                } while( i0 == 0);
            }
        }
     //
     //  Utility Methods
     //
        /** Save changed rows among the selected rows */
        protected void checkSelectedRows() {

            int volatileInt[] = new int[] { 0 };

            volatileInt[0] = AppContext.getModeFlag();


            com.cynedor.util.AppLogger.mainLogger.debug(
                strings[0]);

            // Works like valueChanged, but covers the currently selected rows instead of a changed
            // range.
            ItemModel model = ( ItemModel)table.getModel();
            int[] selectedRows = table.getSelectedRows();
            // An empty selection, or a leading -1, means nothing to save.
            if( selectedRows.length == 0) return;
            if( selectedRows[0] == -1) return;
            // Each selected row the model flags is saved through BrowseView. A failure shows the
            // error texts from strings[43] and strings[34] and still clears the flag.
            for( int i = 0; i < selectedRows.length; i++){
                if( model.isRowSelected( selectedRows[ i])) {
                    com.cynedor.util.AppLogger.mainLogger.debug(
                        strings[42] + selectedRows[ i]);

                    // let the browseView save the change
                    if( !browse.save( model.getItem( selectedRows[ i]))) {
                        // show a warning
                        com.cynedor.ui.Dialogs.showError( context,
                            null,
                            settings.getText( strings[43]),
                            settings.getText( strings[34]));
                    }
                    model.setRowSelected( selectedRows[ i], false);
                }
                // A non-zero mode flag stops the scan after the first selected row.
                if( volatileInt[0] != 0) return;
            }
        }
    }
