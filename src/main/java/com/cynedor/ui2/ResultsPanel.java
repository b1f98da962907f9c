/*
 * Shows a library's items as a grid of thumbnails in a table: cell (row, col) stands for item
 * index row * columnCount + col, and itemModel maps between view order and positions in items. The
 * zoom slider and the four sort boxes feed setThumbSize and the sortSpecs vector, and both end in
 * a re-layout or a re-sort. A double click, Enter or reset() swaps the grid for detailPanel, and
 * scrollToSelection swaps it back. Before each swap the scroll position and selection are saved in
 * the frame's current EditState, so clearSelection can restore them later. Mouse, key and focus
 * handlers drive a hover popup, with hoverRow as the item it shows. The static accessors give
 * other classes in this package the thumbnail, the column count, the items and the model.
 */
package com.cynedor.ui2;

import com.cynedor.ui.IntKey;
import com.cynedor.event.Listener;
import com.cynedor.state.ActionState;
import com.cynedor.state.EditState;

import com.cynedor.ui.BasePanel;
import com.cynedor.ui.CellEditorBase;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.EditableTable;
import com.cynedor.ui.IconCellRenderer;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.Presenter;
import com.cynedor.ui.SearchableTable;
import com.cynedor.ui.SortableTableModel;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.ValidatedComboBox;
import com.cynedor.util.AppLogger;
import com.cynedor.util.FileUtils;
import com.cynedor.util.ScreenInfo;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils2;
import com.cynedor.actions.HelpManager;
import com.cynedor.event.FrameListener;
import com.cynedor.event.ActionRequest;
import com.cynedor.event.CloseEvent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.JWindow;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

/**
 * ResultsPanel displays the contents of a library via a Presenter. This class
 * is also used to manage the display of book information on a screen.
 *
 */
public class ResultsPanel extends JPanel implements ActionListener,
        ChangeListener,
        ComponentListener,
        FocusListener,
        KeyListener,
        MouseListener,
        MouseMotionListener,
        ObjectListView,
        Listener {

    /** color constants */
    private final static Color gridColor = Color.white;
    private final static Color highlightColor = new Color(204, 204, 255);
    /** our localized strings */
    private static final String S[];
    /** our prefs */
    private static Settings prefs;
    /** we display through this table */
    private SearchableTable table;
    /** layout prefs are saved and restored using this prefix */
    private String keyPrefix;
    /** if this panel is embedded, we may have to size ourselves */
    private boolean embedded;
    /** set true once the panel has been painted so sizing can be done */
    private boolean painted;
    /** our current selected cell index */
    private int currentIndex;
    /** our containing frame */
    private AppContext frame;
    /** zoom and sort controls */
    private BasePanel controlPanel;
    /** zoom slider */
    private JSlider zoomSlider;
    /** sort column control */
    private ValidatedComboBox sortColumnBox;
    /** sort order control */
    private ValidatedComboBox sortOrderBox;
    /** secondary sort column control */
    private ValidatedComboBox secondarySortBox;
    /** secondary sort order control */
    private ValidatedComboBox secondaryOrderBox;
    /** restores the saved view settings */
    private LocalizedButton applyButton;
    /** saves the current view settings */
    private LocalizedButton resetButton;
    /** views are housed in this class */
    private BrowseView browseView;
    /** we display through this scroll pane */
    private Presenter scrollPane;
    /** owner data source */
    private AbstractMediaTableModel owner;
    /** our table model */
    private ItemModel itemModel;
    /** our results */
    private Vector items;
    /** detail panel */
    private MediaDetailPanel detailPanel;
    /** we set this icon based on the current thumbnail size */
    private ImageIcon thumbnail;
    private boolean loaded;
    /** collection of sort column specs */
    private Vector sortSpecs;
    /** popup showing the item under the mouse */
    private JWindow popup;
    /** text of the popup */
    private TextLabel tooltipLabel;
    /** item index the popup is shown for */
    private int hoverRow;
    /** number of thumbnail columns */
    private int columnCount = 1;
    /** table row height */
    private int rowHeight = 100;
    /** table column width */
    private int cellWidth = 100;
    /** thumbnail height */
    private int thumbHeight = 90;
    /** thumbnail width */
    private int thumbWidth = 90;
    /** extra row height below the thumbnail */
    private int padding = 0;
    /** screen size used to keep the popup on screen */
    private static Dimension screenSize;
    /** last mouse position seen */
    private Point lastMouse;
    /** set when the grid was reopened from the detail panel */
    private boolean pendingReload;
    /** source of the column names, keys and widths */
    private SearchableTable sortTable;

    /**
     * default CTOR.  Builds the UI
     *
     * @param frame owner frame
     * @param embedded boolean true if this panel is embedded in another panel
     * @param browseView BrowseView this panel reports to
     * @param owner Owner over which this panel operates
     * @param detailPanel MediaDetailPanel associated with this panel
     */
    public ResultsPanel(
            AppContext frame,
            boolean embedded,
            BrowseView browseView,
            AbstractMediaTableModel owner,
            MediaDetailPanel detailPanel) {
        // prefs is static but is assigned again by each new panel; every instance gets the same
        // Settings singleton.
        prefs = Settings.getInstance();
        this.frame = frame;
        this.embedded = embedded;
        this.browseView = browseView;
        this.detailPanel = detailPanel;
        this.owner = owner;
        // items keeps the owner's item vector in owner order, while itemModel gives the sorted
        // view over the same owner.
        this.items = owner.getItems();
        this.itemModel = new ItemModel(owner);
        table = new SearchableTable(new ThumbnailTableModel(this));
        // Starts false; handleAction sets it true when the detail view goes back to the grid, so
        // the next clearSelection skips the single-result auto-open.
        pendingReload = false;
        buildUi();
    }

    /**
     * Builds the row of zoom and sort controls, the thumbnail table, the hover popup and the
     * scroll pane, then loads the separate sortTable whose columns supply names, keys and widths.
     */
    private void buildUi() {

        // An embedded panel has no width yet, so columnCount stays 0 and painted false until
        // paint() runs setThumbSize once the width is known.
        if (embedded) {
            painted = false;
            columnCount = 0;
        } else {
            painted = true;
        }

        // -1 means no cell has been selected yet, so setThumbSize does not try to restore a
        // selection.
        this.currentIndex = -1;
        addComponentListener(this);

        // build the control panel
        setLayout(new BorderLayout());
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints cons = new GridBagConstraints();

        int row = 0;
        int col = 0;

        // Each control takes the next grid column of row 0; col++ moves the cell index, and insets
        // set the gaps between groups.
        controlPanel = new BasePanel();
        controlPanel.setLayout(layout);

        TextLabel label = new TextLabel(S[68]);
        controlPanel.applyPrimaryFont(label);
        cons.anchor = GridBagConstraints.WEST;
        cons.gridx = col++;
        cons.gridy = row;
        cons.gridwidth = 1;
        cons.gridheight = 1;
        cons.fill = GridBagConstraints.NONE;
        cons.weightx = 0;
        cons.weighty = 0;
        cons.insets = new Insets(0, 0, 0, 2);
        layout.setConstraints(label, cons);
        controlPanel.add(label);

        zoomSlider = new JSlider();
        controlPanel.applyPrimaryFont(zoomSlider);
        zoomSlider.addChangeListener(this);
        cons.anchor = GridBagConstraints.WEST;
        cons.gridx = col++;
        cons.gridy = row;
        cons.gridwidth = 1;
        cons.gridheight = 1;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.weightx = 0;
        cons.weighty = 0;
        cons.insets = new Insets(0, 0, 0, 0);
        layout.setConstraints(zoomSlider, cons);
        controlPanel.add(zoomSlider);

        label = new TextLabel(S[10]);
        controlPanel.applyPrimaryFont(label);
        cons.anchor = GridBagConstraints.WEST;
        cons.gridx = col++;
        cons.gridy = row;
        cons.gridwidth = 1;
        cons.gridheight = 1;
        cons.fill = GridBagConstraints.NONE;
        cons.weightx = 0;
        cons.weighty = 0;
        cons.insets = new Insets(0, 10, 0, 2);
        layout.setConstraints(label, cons);
        controlPanel.add(label);

        // The primary sort choices are the owner's column names in alphabetical order, with the
        // first entry selected.
        String columns[] = owner.getColumnNames();
        Arrays.sort(columns);
        sortColumnBox = new ValidatedComboBox(columns);
        controlPanel.applyPrimaryFont(sortColumnBox);
        sortColumnBox.setSelectedIndex(0);
        cons.anchor = GridBagConstraints.WEST;
        cons.gridx = col++;
        cons.gridy = row;
        cons.gridwidth = 1;
        cons.gridheight = 1;
        cons.fill = GridBagConstraints.NONE;
        cons.weightx = 0;
        cons.weighty = 0;
        cons.insets = new Insets(0, 0, 0, 0);
        layout.setConstraints(sortColumnBox, cons);
        controlPanel.add(sortColumnBox);

        // Two order choices: in the sort specs, index 0 becomes order value 1 and index 1 becomes
        // order value 2.
        String order[] = {
            prefs.getResource(S[53]),
            prefs.getResource(S[11])
        };

        sortOrderBox = new ValidatedComboBox(order);
        controlPanel.applyPrimaryFont(sortOrderBox);
        sortOrderBox.setSelectedIndex(0);
        cons.anchor = GridBagConstraints.WEST;
        cons.gridx = col++;
        cons.gridy = row;
        cons.gridwidth = 1;
        cons.gridheight = 1;
        cons.fill = GridBagConstraints.NONE;
        cons.weightx = 0;
        cons.weighty = 0;
        cons.insets = new Insets(0, 0, 0, 0);
        layout.setConstraints(sortOrderBox, cons);
        controlPanel.add(sortOrderBox);

        // The secondary list is the sorted column names plus one extra entry from S in the last
        // slot, sorted again; index 0 of this box is taken to mean no secondary column.
        String columns2[] = TextUtils2.copyFirstN(columns, columns.length + 1);
        columns2[columns2.length - 1] = S[15];
        Arrays.sort(columns2);
        secondarySortBox = new ValidatedComboBox(columns2);
        controlPanel.applyPrimaryFont(secondarySortBox);
        secondarySortBox.setSelectedIndex(0);
        cons.anchor = GridBagConstraints.WEST;
        cons.gridx = col++;
        cons.gridy = row;
        cons.gridwidth = 1;
        cons.gridheight = 1;
        cons.fill = GridBagConstraints.NONE;
        cons.weightx = 0;
        cons.weighty = 0;
        cons.insets = new Insets(0, 5, 0, 0);
        layout.setConstraints(secondarySortBox, cons);
        controlPanel.add(secondarySortBox);

        secondaryOrderBox = new ValidatedComboBox(order);
        controlPanel.applyPrimaryFont(secondaryOrderBox);
        secondaryOrderBox.setSelectedIndex(0);
        cons.anchor = GridBagConstraints.WEST;
        cons.gridx = col++;
        cons.gridy = row;
        cons.gridwidth = 1;
        cons.gridheight = 1;
        cons.fill = GridBagConstraints.NONE;
        cons.weightx = 0;
        cons.weighty = 0;
        cons.insets = new Insets(0, 0, 0, 0);
        layout.setConstraints(secondaryOrderBox, cons);
        controlPanel.add(secondaryOrderBox);

        applyButton = new LocalizedButton(S[5]);
        controlPanel.applyPrimaryFont(applyButton);
        applyButton.addActionListener(this);
        JPanel panel = new JPanel();
        panel.add(applyButton);
        cons.anchor = GridBagConstraints.WEST;
        cons.gridx = col++;
        cons.gridy = row;
        cons.gridwidth = 1;
        cons.gridheight = 1;
        cons.fill = GridBagConstraints.NONE;
        cons.weightx = 0;
        cons.weighty = 0;
        cons.insets = new Insets(0, 0, 0, 0);
        layout.setConstraints(panel, cons);
        controlPanel.add(panel);

        resetButton = new LocalizedButton(S[14]);
        controlPanel.applyPrimaryFont(resetButton);
        resetButton.addActionListener(this);
        JPanel panel2 = new JPanel();
        panel2.add(resetButton);
        cons.anchor = GridBagConstraints.WEST;
        cons.gridx = col++;
        cons.gridy = row;
        cons.gridwidth = 1;
        cons.gridheight = 1;
        cons.fill = GridBagConstraints.NONE;
        cons.weightx = 0;
        cons.weighty = 0;
        cons.insets = new Insets(0, 0, 0, 0);
        layout.setConstraints(panel2, cons);
        controlPanel.add(panel2);

        // An empty label with weightx .1 takes up the spare width, so the controls stay packed at
        // the left edge.
        TextLabel fillLabel = new TextLabel();
        cons.anchor = GridBagConstraints.WEST;
        cons.gridx = col++;
        cons.gridy = row;
        cons.gridwidth = 1;
        cons.gridheight = 1;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.weightx = .1;
        cons.weighty = 0;
        cons.insets = new Insets(0, 0, 0, 0);
        layout.setConstraints(fillLabel, cons);
        controlPanel.add(fillLabel);

        // Listeners are attached only after every box has its initial selection, so building the
        // boxes does not start a sort before sortSpecs or keyPrefix exist.
        sortColumnBox.addActionListener(this);
        sortOrderBox.addActionListener(this);
        secondarySortBox.addActionListener(this);
        secondaryOrderBox.addActionListener(this);

        // The control row is added only when this preference is true (default true); BorderLayout
        // gets its position constraint from S.
        if (prefs.getBoolean(S[31], true)) {
            add(controlPanel, S[56]);
        }

        table.addKeyListener(this);
        table.addMouseListener(this);
        table.addMouseMotionListener(this);
        // One cell at a time can be selected, and there is no header; columns are sized by
        // setThumbSize, not by auto-resize.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setSelectionBackground(ColorScheme.selection);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setTableHeader(null);
        table.setGridColor(gridColor);
        table.setCellSelectionEnabled(true);
        final IconCellRenderer renderer =
                new IconCellRenderer(prefs.getBoolean(S[49], true));

        // The icon renderer is registered for the class named by an S entry; if that class cannot
        // be loaded, the table keeps its default renderer.
        try {
            table.setDefaultRenderer(
                    Class.forName(S[19]),
                    renderer);
        } catch (ClassNotFoundException ex) {
            // never happen
        }
        renderer.setNormalColor(gridColor);
        renderer.setSelectedColor(table.getSelectionBackground());
        frame.addFrameListener((FrameListener) this);
        loaded = false;

        // setup our popup
        this.popup = new JWindow(frame);
        popup.setBackground(Color.lightGray);
        popup.getContentPane().setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
        tooltipLabel = new TextLabel();
        tooltipLabel.setOpaque(true);
        tooltipLabel.setBackground(highlightColor);
        tooltipLabel.setBorder(
                BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(Color.black),
                BorderFactory.createEmptyBorder(0, 1, 0, 1)));
        // The tip font comes from a preference when it is set, otherwise from the table.
        Font f = prefs.getFont(S[57]);
        if (f != null) {
            tooltipLabel.setFont(f);
        } else {
            tooltipLabel.setFont(table.getFont());
        }
        popup.getContentPane().add(tooltipLabel);
        // The screen size is read once and kept in a static field; showPopup uses it to keep the
        // tip on screen.
        screenSize = ScreenInfo.getScreenSize();

        // No horizontal scrollbar: setThumbSize fits columnCount to the visible width instead.
        this.scrollPane = new Presenter(
                table,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setAxes(2);
        scrollPane.addListener(this);
        scrollPane.getViewport().setBackground(gridColor);
        add(scrollPane, S[52]);
        hoverRow = -1;
        lastMouse = new Point();
        table.addFocusListener(this);
        // sortTable is never added to the panel; it sits over its own ItemModel, and loadState
        // brings back the column order and widths saved under an S key.
        sortTable = new EditableTable(owner, new ItemModel(owner));
        sortTable.setStateKey(S[63]);
        sortTable.loadState();
    }

    /**
     * gives the focus to the detail panel when it is shown, otherwise to the
     * table
     */
    @Override
    public void requestFocus() {
        // When the grid has been swapped for the detail panel, focus goes there, since the table
        // is no longer in this panel.
        if (this.isAncestorOf(detailPanel)) {
            detailPanel.requestFocus();
            return;
        }
        table.requestFocus();
    }

    /**
     * returns the default font used by label as a substitute when font is not
     * set
     *
     * @return Font
     */
    public static Font defaultFont() {
        TextLabel label = new TextLabel();
        return label.getFont();
    }

    /**
     * returns the font used for display
     *
     * @return Font
     */
    public static Font uiFont() {
        // Uses the font stored under an S key; when none is stored, it falls back to a fresh
        // TextLabel's font.
        Font f = Settings.getInstance().getFont(S[76]);
        if (f != null) {
            return f;
        }
        return defaultFont();
    }

    /** @return selected index */
    @Override
    public int getSelectedRow() {
        // Turns the table's (row, col) into a flat item index; with 4 columns, row 2 col 1 gives
        // 9.
        int row = table.getSelectedRow();
        if (row == -1) {
            return -1;
        }
        int index = row * columnCount + table.getSelectedColumn();
        // Cells past the last item are empty: with 10 items and 4 columns, cells 10 and 11 of row
        // 2 return -1.
        if (items == null || index >= items.size()) {
            return -1;
        }
        return index;
    }

    /** return list of selected indeces */
    @Override
    public int[] getSelectedRows() {
        // Single selection means there is at most one index, so the array has length 0 or 1.
        int i = this.getSelectedRow();
        if (i == -1) {
            return new int[0];
        }
        int[] sel = new int[1];
        sel[0] = i;
        return sel;
    }

    /**
     * returns the row key of the selected item.
     *
     * @return long
     */
    @Override
    public long getSelectedKey() {
        int row = getSelectedRow();
        if (row == -1) {
            return -1;
        }
        // getItem goes through itemModel, so the key comes from the item in sorted position row.
        return getItem(row).getRowKey();
    }

    @Override
    public void setSelectedId(long id, boolean arg2) {
        // The key is looked up in itemModel, so the selected cell follows the item's sorted
        // position.
        int cellIndex = itemModel.indexOfKey(id);
        selectIndex(cellIndex);
    }

    /**
     * returns the selected cell index
     *
     * @return int
     */
    public int getSelectedCellIndex() {
        // Unlike getSelectedRow there is no bounds check; with nothing selected, row and column
        // are -1, so with 4 columns this returns -5. keyPressed passes that to selectIndex, which
        // treats it as the first cell.
        if (items == null) {
            return -1;
        }
        return table.getSelectedRow() * columnCount
                + table.getSelectedColumn();
    }

    /**
     * Selects the cell for a flat index and scrolls it into view, and records the index in
     * currentIndex so setThumbSize can select it again after a re-layout.
     */
    public void selectIndex(int cellIndex) {
        AppLogger.mainLogger.debug(S[62] + cellIndex + "");
        currentIndex = -1;
        // An index at or past the item count leaves currentIndex at -1 and changes nothing.
        if (items == null || cellIndex >= items.size()) {
            return;
        }
        // Zero and negative indexes both select cell (0,0), provided the table has at least one
        // row and column.
        if (cellIndex <= 0) {
            try {
                if (table.getRowCount() > 0 && table.getColumnCount() > 0) {
                    table.setRowSelectionInterval(0, 0);
                    table.setColumnSelectionInterval(0, 0);
                }
            } catch (IllegalArgumentException ex) {
                // Better not happen.
                ex.printStackTrace();
            }
            currentIndex = 0;
            return;
        }
        currentIndex = cellIndex;
        // Splits the flat index back into grid coordinates: index 9 with 4 columns is row 2,
        // column 1.
        int row = cellIndex / columnCount;
        int col = cellIndex % columnCount;
        table.setRowSelectionInterval(row, row);
        table.setColumnSelectionInterval(col, col);
        Rectangle cellRect = table.getCellRect(row, col, false);
        JViewport viewport = scrollPane.getViewport();
        // getCellRect gives table coordinates, but the viewport's scrollRectToVisible works
        // relative to the visible area, so the current view y is subtracted first.
        cellRect.y -= viewport.getViewPosition().y;
        viewport.scrollRectToVisible(cellRect);
    }

    /**
     * Sets a new thumbnail size and padding and resizes the table cells to
     * fit.
     *
     * @param thumbWidth int width of thumbnail.
     * @param thumbHeight int height of thumbnail
     * @param padding int padding
     */
    protected void setThumbSize(int thumbWidth, int thumbHeight, int padding) {
        AppLogger.mainLogger.debug(S[71] + thumbWidth + ""
                + thumbHeight + "");

        int viewWidth;
        ((ThumbnailTableModel) table.getModel()).clearCache();
        this.thumbHeight = thumbHeight;
        this.thumbWidth = thumbWidth;
        this.padding = padding;

        // set the row height and column width to accomodate the thumbnail
        // and lines showing the column
        rowHeight = this.thumbHeight + 10;
        cellWidth = this.thumbWidth + 10;

        if (prefs.getBoolean(S[35], true)) {
            rowHeight += 10; // text
            rowHeight += this.padding;
        }

        // An embedded panel measures its own width, otherwise the frame's. For example 650 / 100
        // gives 6 columns; a width of 0 keeps the previous columnCount.
        if (embedded) {
            viewWidth = this.getWidth();
        } else {
            viewWidth = frame.getWidth();
        }

        if (viewWidth != 0) {
            columnCount = viewWidth / cellWidth;
        }

        // add data to our table and size the rows and columns
        ((AbstractTableModel) table.getModel()).fireTableStructureChanged();
        table.setRowHeight(rowHeight);
        for (int i = 0; i < columnCount; i++) {
            table.getColumnModel().getColumn(i).setPreferredWidth(cellWidth);
        }

        // The rebuild clears the selection and columnCount may have changed, so the remembered
        // flat index is selected again and mapped to its new row and column.
        if (currentIndex != -1) {
            selectIndex(currentIndex);
        }

        // get the default thumbnail
        try {
            thumbnail = new ImageIcon(
                    FileUtils.readBytes(
                    prefs.getResource(S[39])));
            thumbnail = this.scaleIcon(thumbnail);
        } catch (Exception ex) {
            AppLogger.mainLogger.debug(S[40]);
            ex.printStackTrace();
        }
    }

    /** @return number of items */
    @Override
    public int getRowCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    /**
     * @return number of selected rows
     */
    @Override
    public int getSelectedCount() {
        // With single cell selection this is 0 or 1.
        return table.getSelectedRowCount();
    }

    /**
     * @param index
     * @return selected item
     */
    @Override
    public MediaObject getItem(int index) {
        return itemModel.getItem(index);
    }

    /**
     * @return string[] of column names
     */
    @Override
    public String[] getColumnNames() {
        // Names come from sortTable in its current view column order, each converted to its model
        // index before the label is looked up.
        int count = sortTable.getColumnCount();
        String[] results = new String[count];
        ItemModel dataModel = (ItemModel) sortTable.getModel();

        for (int i = 0; i < count; i++) {
            results[i] = dataModel.getColumnLabel(sortTable.convertColumnIndexToModel(i));
        }
        return results;
    }

    /**
     * @return string[] of column keys
     */
    @Override
    public String[] getColumnKeys() {
        // Same order as getColumnNames, but gives the model's column names rather than display
        // labels.
        int count = sortTable.getColumnCount();
        String[] results = new String[count];
        ItemModel dataModel = (ItemModel) sortTable.getModel();

        for (int i = 0; i < count; i++) {
            results[i] = dataModel.getColumnName(
                    sortTable.convertColumnIndexToModel(i));
        }
        return results;
    }

    /**
     * @return int[] of column widths
     */
    @Override
    public int[] getColumnWidths() {
        int count = sortTable.getColumnCount();
        int[] results = new int[count];

        // Widths are the preferred widths of sortTable's columns in view order, matching
        // getColumnNames and getColumnKeys.
        for (int i = 0; i < count; i++) {
            results[i] = sortTable.getColumnModel().getColumn(i).
                    getPreferredWidth();
        }
        return results;
    }

    /**
     * @return items vector
     */
    @Override
    public Vector getUserKeys() {
        Vector strings = new Vector();
        String s;

        // Walks items in owner order, not sorted order; a blank user key is replaced by an S
        // entry, so the result has exactly one entry per item.
        int count = getRowCount();
        for (int i = 0; i < count; i++) {
            MediaObject item = (MediaObject) items.elementAt(i);
            s = item.getUserKey();
            if (TextUtils2.isBlankString(s)) {
                s = S[27];
            }
            strings.addElement(s);
        }
        return strings;
    }

    /**
     * @return items Vector of string
     */
    @Override
    public Vector getRowKeys() {
        Vector rowKeys = new Vector();

        int count = getRowCount();
        // One row key string per item, again in owner order.
        for (int i = 0; i < count; i++) {
            MediaObject item = (MediaObject) items.elementAt(i);
            rowKeys.addElement(item.getRowKeyStr());
        }
        return rowKeys;
    }

    /**
     * @param useAsin
     * @param useProd
     * @return Vector of string
     */
    @Override
    public Vector getFilteredItems(boolean useAsin, boolean useProd) {
        Vector filteredItems = new Vector();
        String s;

        // Each selected table row is combined with the single selected column and then mapped
        // through toItemIndex to a position in items.
        int rows[] = table.getSelectedRows();
        for (int i = 0; i < rows.length; i++) {
            rows[i] = rows[i] * columnCount + table.getSelectedColumn();
            s = ((MediaObject) items.elementAt(
                    itemModel.toItemIndex(rows[i]))).getUserKey();
            // When the user key is blank and useAsin is set, the ASIN is used instead; values that
            // are still blank are dropped.
            if (TextUtils2.isBlankString(s)
                    && useAsin) {
                s =
                        ((MediaObject) items.elementAt(
                        itemModel.toItemIndex(rows[i]))).getASIN();
            }
            if (!TextUtils2.isBlankString(s)) {
                filteredItems.addElement(s);
            }
        }
        return filteredItems;
    }

    /**
     * @return Vector of string
     */
    @Override
    public Vector getSelectedKeys() {
        Vector filteredItems = new Vector();

        SortableTableModel model = (SortableTableModel) table.getModel();
        int rows[] = table.getSelectedRows();
        for (int i = 0; i < rows.length; i++) {
            // Same index mapping as getFilteredItems, but collects the row key string of each
            // selected item.
            rows[i] = rows[i] * columnCount + table.getSelectedColumn();
            filteredItems.addElement(
                    ((MediaObject) items.elementAt(
                    itemModel.toItemIndex(rows[i]))).getRowKeyStr());
        }
        return filteredItems;
    }

    /**
     * @return true if editable
     */
    @Override
    public boolean isEditable() {
        return false;
    }

    /**
     * selects all items: not offered in this view
     */
    @Override
    public void selectAll() {
    }

    /**
     * @return true if this panel has selection
     */
    @Override
    public boolean isModified() {
        // Returns true only while the grid is showing and exactly one row and one column are
        // selected, which with single-cell selection means one cell.
        if (this.isAncestorOf(detailPanel)) {
            return false;
        }
        if (table.getSelectedRowCount() != 1) {
            return false;
        }
        return table.getSelectedColumnCount() == 1;
    }

    /**
     * shows the selected item in the detail panel
     */
    @Override
    public void reset() {
        // Does nothing while the detail panel is already showing or nothing is selected.
        if (this.isAncestorOf(detailPanel)) {
            return;
        }
        if (table.getSelectedRowCount() <= 0) {
            return;
        }

        int index = getSelectedRow();
        // The view position and index are saved in the current state first, so the grid can scroll
        // and select the same cell again when it returns.
        EditState state = (EditState) frame.getActionState().current();
        if (state != null) {
            state.viewPosition = scrollPane.getViewport().getViewPosition();
            state.selectedRow = index;
        }
        detailPanel.clearFields();
        // The whole panel, control row included, is replaced by the detail panel; the frame is
        // validated and repainted so the swap shows at once.
        this.removeAll();
        add(detailPanel, S[52]);
        frame.validate();
        frame.repaint(0, 0,
                frame.getSize().width,
                frame.getSize().height);
        detailPanel.setMediaObject(getItem(index));
        frame.updateActions();
        // Clearing hoverRow makes the next hover show a fresh popup, even over the same item.
        hoverRow = -1;
    }

    /**
     * @return true if an item is selected
     */
    @Override
    public boolean isEmpty() {
        return getSelectedCount() > 0;
    }

    /**
     * deletes the selected item after confirmation
     */
    @Override
    public void deleteSelected() {
        // In the detail view the record shown there is deleted, and the detail panel does its own
        // confirmation.
        if (this.isAncestorOf(detailPanel)) {
            detailPanel.deleteRecord();
            return;
        }

        int count = getSelectedCount();
        if (count <= 0) {
            return;
        }

        Object args[] = new Object[1];
        args[0] = count;

        // The count fills the prompt template; a second template from S is used when the selected
        // book has loans.
        String msg = prefs.format(S[44], args);
        int index = getSelectedRow();
        String rowKey = ((MediaObject) items.elementAt(
                itemModel.toItemIndex(index))).getRowKeyStr();
        if (browseView.getCurrentView().countLoans(Long.parseLong(rowKey)) > 0) {
            msg = prefs.format(S[1], args);
        }
        if (!Dialogs.confirm(frame, msg, prefs.getResource(S[21]))) {
            return;
        }
        // After deleting, state.reload is set and the filter applied again, so the view rebuilds
        // without the deleted item.
        browseView.getCurrentView().deleteBook(rowKey);
        EditState state = (EditState) frame.getActionState().current();
        state.reload = true;
        browseView.setFilter(state);
    }

    /**
     * @return true if an item is selected
     */
    @Override
    public boolean isReadOnly() {
        return getSelectedCount() > 0;
    }

    /** stores the view position and selection in the current state */
    @Override
    public void refresh() {
        // Saves the scroll position and selected index in the current state without changing the
        // view.
        int index = this.getSelectedRow();
        EditState state = (EditState) frame.getActionState().current();
        if (state != null) {
            state.viewPosition = scrollPane.getViewport().getViewPosition();
            state.selectedRow = index;
        }
    }

    /** updates the table layout and sorting */
    @Override
    public void clearSelection() {
        ((ThumbnailTableModel) table.getModel()).clearCache();
        // Sorts itemModel again with the current specs and four preference flags, then tells the
        // table that every cell's data changed.
        itemModel.sort(this.sortSpecs,
                prefs.getFlag(S[36]),
                prefs.getFlag(S[30]),
                prefs.getFlag(S[47]),
                prefs.getFlag(S[73]));
        ((AbstractTableModel) table.getModel()).fireTableDataChanged();

        int index;
        // In the detail view the state's selected row is shown again; if the state has a row key,
        // its new sorted index wins, since the sort may have moved the item.
        if (this.isAncestorOf(detailPanel)) {
            index = -1;
            EditState state = (EditState) frame.getActionState().current();
            if (state != null) {
                index = state.selectedRow;
            }
            if (items != null && index != -1 && index < getRowCount()) {
                if (state.rowKey != -1) {
                    index = itemModel.indexOfKey(state.rowKey);
                    state.selectedRow = index;
                }
                detailPanel.setMediaObject(getItem(index));
                selectIndex(index);
            }
            return;
        }
        // A search with exactly one result opens that item straight in the detail panel when the
        // flag is on, unless the user just came back from the detail view.
        if (!pendingReload && getRowCount() == 1 && prefs.getFlag(S[43])) {
            if (!this.isAncestorOf(detailPanel)) {
                detailPanel.clearFields();
                this.remove(scrollPane);
                add(detailPanel, S[52]);
                frame.validate();
                frame.repaint(0, 0,
                        frame.getSize().width,
                        frame.getSize().height);
            }
            detailPanel.setMediaObject(getItem(0));
            selectIndex(0);
            frame.updateActions();
            return;
        }
        // Otherwise the saved scroll position is restored, with (0,0) when none is saved, and the
        // saved index is selected, or 0 when it is -1 and in range.
        EditState state = (EditState) frame.getActionState().current();
        if (state != null) {
            if (state.viewPosition == null) {
                state.viewPosition = new Point(0, 0);
            }
            scrollPane.getViewport().setViewPosition(state.viewPosition);
            index = state.selectedRow;
            if (index == -1) {
                index = 0;
            }
            if (index < getRowCount()) {
                selectIndex(index);
            }
        } else if (getRowCount() > 0) {
            selectIndex(0);
        }
    }

    /**
     * reloads the items and builds a sorted model for the given owner
     */
    public void reload(Object arg1) {
        // items comes from this panel's owner, while the model is built from the argument and
        // sorted with a different set of preference flags, then the first cell is selected.
        items = owner.getItems();
        itemModel = new ItemModel((AbstractMediaTableModel) arg1);
        itemModel.sort(this.sortSpecs,
                prefs.getFlag(S[2]),
                prefs.getFlag(S[58]),
                prefs.getFlag(S[20]),
                prefs.getFlag(S[37]));
        selectIndex(0);
    }

    /**
     * @return true if no edit is left pending
     */
    @Override
    public boolean stopEditing() {
        // An active cell edit is committed first; the result is true only if no edit is still in
        // progress afterwards.
        if (this.isAncestorOf(table)) {
            if (table.getEditingRow() != -1) {
                ((CellEditorBase) table.getCellEditor(
                        table.getEditingRow(), table.getEditingColumn())).stopCellEditing();
            }
            return table.getEditingRow() == -1;
        }
        if (this.isAncestorOf(detailPanel)) {
            // In the detail view the answer is whether the detail panel can save.
            return detailPanel.canSave();
        }
        return true;
    }

    /** shows the thumbnail grid again and rebuilds the sorted model */
    @Override
    public void scrollToSelection() {
        // Puts the control row (when its preference allows) and the scroll pane back only if the
        // grid is not already showing.
        if (!this.isAncestorOf(scrollPane)) {
            this.removeAll();
            if (prefs.getBoolean(S[26], true)) {
                add(controlPanel, S[24]);
            }
            add(scrollPane, S[52]);
            frame.validate();
            frame.repaint(0, 0,
                    frame.getSize().width,
                    frame.getSize().height);
        }
        // Builds a fresh sorted model from the owner, so changes made in the detail view show up
        // in the grid.
        items = owner.getItems();
        itemModel = new ItemModel(owner);
        itemModel.sort(this.sortSpecs,
                prefs.getFlag(S[36]),
                prefs.getFlag(S[30]),
                prefs.getFlag(S[47]),
                prefs.getFlag(S[73]));
        hoverRow = -1;
        pendingReload = false;
    }

    /**
     * shows the help for the visible view.
     */
    @Override
    public void load() {
        // The help topic depends on which view is showing.
        if (this.isAncestorOf(detailPanel)) {
            HelpManager.showHelpDialog(frame, S[7]);
        } else {
            HelpManager.showHelpDialog(frame, S[33]);
        }
    }

    /**
     * returns the key under which the table state is saved.
     *
     *@return String
     */
    @Override
    public String getKey() {
        return table.getStateKey();
    }

    /**
     * name
     *
     * @param name
     */
    @Override
    public void setKey(String name) {
        // keyPrefix is the start of every preference key read or written by saveLayout,
        // restoreLayout, actionPerformed and stateChanged.
        this.keyPrefix = name;
        table.setStateKey(name);
    }

    /**
     * stores the zoom, sort and thumbnail settings under the key prefix
     */
    @Override
    public void saveLayout() {
        // With no prefix set, nothing is stored.
        if (TextUtils2.isBlankString(keyPrefix)) {
            return;
        }

        prefs.putInt(keyPrefix + S[45],
                zoomSlider.getMinimum());
        prefs.putInt(keyPrefix + S[3],
                zoomSlider.getMaximum());
        prefs.putInt(keyPrefix + S[42],
                zoomSlider.getValue());

        // Sort columns are stored by the owner's column index, not by the label shown in the box.
        String columnName = (String) sortColumnBox.getSelectedItem();
        prefs.putInt(keyPrefix + S[41],
                owner.getColumnIndex(columnName));
        prefs.putInt(keyPrefix + S[66],
                sortOrderBox.getSelectedIndex());

        String secondary = (String) secondarySortBox.getSelectedItem();
        prefs.putInt(keyPrefix + S[4],
                owner.getColumnIndex(secondary));
        prefs.putInt(keyPrefix + S[23],
                secondaryOrderBox.getSelectedIndex());

        prefs.putInt(keyPrefix + S[38],
                thumbWidth);
        prefs.putInt(keyPrefix + S[42],
                thumbHeight);
        prefs.putInt(keyPrefix + S[8], padding);
    }

    /**
     * restores the Layout
     *
     */
    @Override
    public void restoreLayout() {
        // With no prefix set, the controls keep their current values.
        if (TextUtils2.isBlankString(keyPrefix)) {
            return;
        }

        // Listeners are removed while the controls are set, because each change to a combo box
        // selection fires actionPerformed and would sort again; one sort runs at the end instead.
        sortColumnBox.removeActionListener(this);
        sortOrderBox.removeActionListener(this);
        secondarySortBox.removeActionListener(this);
        secondaryOrderBox.removeActionListener(this);

        zoomSlider.setMinimum(prefs.getInt(keyPrefix + S[64]));
        zoomSlider.setMaximum(prefs.getInt(keyPrefix + S[51]));
        zoomSlider.setValue(prefs.getInt(keyPrefix + S[42]));

        // A missing primary column key gives -1, and the box is set to whatever name the owner
        // returns for it.
        int preference = prefs.getIntOrDefault(keyPrefix + S[12], -1);
        String item = owner.getColumnName(preference);
        sortColumnBox.setSelectedItem(item);
        preference = prefs.getInt(keyPrefix + S[75]);
        sortOrderBox.setSelectedIndex(preference);

        preference = prefs.getIntOrDefault(keyPrefix + S[67], -1);

        // -1 means no secondary column was saved, so the box goes back to its first entry.
        if (preference != -1) {
            String secondary = owner.getColumnName(preference);
            secondarySortBox.setSelectedItem(secondary);
        } else {
            secondarySortBox.setSelectedIndex(0);
        }
        preference =
                prefs.getInt(keyPrefix + S[28]);
        secondaryOrderBox.setSelectedIndex(preference);

        // Setting the thumbnail size rebuilds the table layout before the sort specs are built.
        int width = prefs.getInt(keyPrefix + S[38]);
        int height = prefs.getInt(keyPrefix + S[42]);
        int padding = prefs.getInt(keyPrefix + S[72]);
        setThumbSize(width, height, padding);

        // The specs go from primary to secondary to an optional third one from preferences; each
        // IntKey pairs an owner column index with an order, 1 for the first choice and 2 for the
        // second.
        sortSpecs = new Vector();
        int col = owner.getColumnIndex(
                (String) sortColumnBox.getSelectedItem());
        int order = sortOrderBox.getSelectedIndex() == 0 ? 1 : 2;
        IntKey spec1 = new IntKey(col, order);
        sortSpecs.addElement(spec1);

        if (secondarySortBox.getSelectedIndex() != 0) {
            col = owner.getColumnIndex(
                    (String) secondarySortBox.getSelectedItem());
            order = secondaryOrderBox.getSelectedIndex() == 0 ? 1 : 2;
            IntKey spec2 = new IntKey(col, order);
            sortSpecs.addElement(spec2);
        }

        // A third spec is added only when its column key is stored; its order defaults to 0.
        preference = prefs.getIntOrDefault(keyPrefix + S[22], -1);
        if (preference != -1) {
            IntKey spec3 = new IntKey(preference,
                    prefs.getIntOrDefault(keyPrefix + S[65], 0));
            sortSpecs.addElement(spec3);
        }

        sortColumnBox.addActionListener(this);
        sortOrderBox.addActionListener(this);
        secondarySortBox.addActionListener(this);
        secondaryOrderBox.addActionListener(this);

        itemModel.sort(this.sortSpecs,
                prefs.getFlag(S[36]),
                prefs.getFlag(S[30]),
                prefs.getFlag(S[47]),
                prefs.getFlag(S[73]));
    }

    /** @return ImageIcon scaled */
    public ImageIcon scaleIcon(ImageIcon icon) {

        // Area averaging gives the better result, but while the slider is being dragged the fast
        // hint keeps each step quick.
        int hint = Image.SCALE_AREA_AVERAGING;
        int height = icon.getIconHeight();
        int width = icon.getIconWidth();
        int deltaWidth = width - this.thumbWidth;
        int deltaHeight = height - this.thumbHeight;

        if (zoomSlider != null && zoomSlider.getValueIsAdjusting()) {
            hint = Image.SCALE_FAST;
        }

        // Larger in either dimension: it is scaled to fit on the side that is further over. A
        // 180x120 icon into 90x90 has factors 2.0 and 1.33, so the width becomes 90 and -1 keeps
        // the aspect ratio, giving 90x60.
        if (deltaWidth > 0 || deltaHeight > 0) {
            AppLogger.mainLogger.debug(S[34] + icon.getIconWidth() + "" + icon.getIconHeight());

            double hFactor = (double) width / this.thumbWidth;
            double vFactor = (double) height / this.thumbHeight;
            Image image;
            if (hFactor > vFactor) {
                image = icon.getImage().getScaledInstance(this.thumbWidth,
                        -1,
                        hint);
                // Asking for the width with this panel as the observer starts producing the scaled
                // image.
                image.getWidth(this);
                icon.setImage(image);
            } else {
                image = icon.getImage().getScaledInstance(-1,
                        this.thumbHeight,
                        hint);
                image.getHeight(this);
                icon.setImage(image);
            }
            AppLogger.mainLogger.debug(S[60] + icon.getIconWidth() + "" + icon.getIconHeight());
        } else if (deltaWidth == 0 && deltaHeight == 0) {
            // nothing to do
        } else {
            AppLogger.mainLogger.debug(S[0] + icon.getIconWidth() + "" + icon.getIconHeight());

            // Smaller in both dimensions: it is scaled up until one side meets the thumbnail. For
            // 45x30 into 90x90 the factors are 2 and 3, so the width becomes 90, giving 90x60.
            double hFactor = (double) this.thumbWidth / width;
            double vFactor = (double) this.thumbHeight / height;
            Image image;
            if (hFactor > vFactor) {
                image = icon.getImage().getScaledInstance(-1,
                        this.thumbHeight,
                        hint);
                image.getHeight(this);
                icon.setImage(image);
            } else {
                image = icon.getImage().getScaledInstance(this.thumbWidth,
                        -1,
                        hint);
                image.getWidth(this);
                icon.setImage(image);
            }
            AppLogger.mainLogger.debug(S[17] + icon.getIconWidth() + "" + icon.getIconHeight());
        }
        return icon;
    }

    /**
     * sizes the cells on the first paint, then paints the panel
     *
     * @param g Graphics
     */
    @Override
    public void paint(Graphics g) {
        // The first paint of an embedded panel is the first point where it has a real width, so
        // the cells are sized once here.
        if (!painted) {
            painted = true;
            setThumbSize(thumbWidth, thumbHeight, padding);
        }
        super.paint(g);
    }

    /**
     * Any change to a sort box rebuilds sortSpecs and sorts again. Apply loads the saved settings
     * back into the controls, and their listeners then re-size and re-sort. Reset stores the
     * current settings as the saved ones.
     */
    @Override
    public void actionPerformed(ActionEvent evt) {
        Component source = (Component) evt.getSource();

        if (source == sortColumnBox
                || source == sortOrderBox
                || source == secondarySortBox
                || source == secondaryOrderBox) {
            // The specs are built as in restoreLayout: primary, then secondary when the secondary
            // box is not at index 0, then an optional third spec from preferences.
            sortSpecs = new Vector();
            int col = owner.getColumnIndex(
                    (String) sortColumnBox.getSelectedItem());
            int order = sortOrderBox.getSelectedIndex() == 0 ? 1 : 2;
            IntKey spec1 = new IntKey(col, order);
            sortSpecs.addElement(spec1);

            if (secondarySortBox.getSelectedIndex() != 0) {
                col = owner.getColumnIndex(
                        (String) secondarySortBox.getSelectedItem());
                order = secondaryOrderBox.getSelectedIndex() == 0 ? 1 : 2;
                IntKey spec2 = new IntKey(col, order);
                sortSpecs.addElement(spec2);
            }

            int preference = prefs.getIntOrDefault(keyPrefix + S[29], -1);

            if (preference != -1) {
                IntKey spec2 = new IntKey(preference,
                        prefs.getIntOrDefault(keyPrefix + S[9], 0));
                sortSpecs.addElement(spec2);
            }
            itemModel.sort(this.sortSpecs,
                    prefs.getFlag(S[36]),
                    prefs.getFlag(S[30]),
                    prefs.getFlag(S[47]),
                    prefs.getFlag(S[73]));
            frame.validate();
            frame.repaint();
        } else if (source == applyButton) {
            // Setting the slider fires stateChanged, and each combo box change fires this method
            // again with a box as the source, so the sort is rebuilt as a side effect.
            zoomSlider.setValue(prefs.getInt(keyPrefix + S[42]));

            int preference = prefs.getInt(keyPrefix + S[41]);
            String item = owner.getColumnName(preference);
            sortColumnBox.setSelectedItem(item);
            preference = prefs.getInt(keyPrefix + S[66]);
            sortOrderBox.setSelectedIndex(preference);
            preference = prefs.getIntOrDefault(keyPrefix + S[4], -1);

            if (preference != -1) {
                String secondary = owner.getColumnName(preference);
                secondarySortBox.setSelectedItem(secondary);
            } else {
                secondarySortBox.setSelectedIndex(0);
            }
            preference = prefs.getInt(keyPrefix + S[23]);
            secondaryOrderBox.setSelectedIndex(preference);
        } else if (source == resetButton) {
            // The secondary keys are removed when no secondary column is chosen, so apply and
            // restoreLayout see -1 and reset that box to its first entry.
            prefs.putInt(keyPrefix + S[38], thumbWidth);
            prefs.putInt(keyPrefix + S[42], thumbHeight);
            prefs.putInt(keyPrefix + S[41], owner.getColumnIndex(
                    (String) sortColumnBox.getSelectedItem()));
            prefs.putInt(keyPrefix + S[66],
                    sortOrderBox.getSelectedIndex());
            if (secondarySortBox.getSelectedIndex() != 0) {
                prefs.putInt(keyPrefix + S[4], owner.getColumnIndex(
                        (String) secondarySortBox.getSelectedItem()));
                prefs.putInt(keyPrefix + S[23],
                        secondaryOrderBox.getSelectedIndex());
            } else {
                prefs.remove(keyPrefix + S[4]);
                prefs.remove(keyPrefix + S[23]);
            }
            // The third-spec preferences read by the sort branch are always cleared on reset.
            prefs.remove(keyPrefix + S[29]);
            prefs.remove(keyPrefix + S[9]);
        }
    }

    /**
     * @param request ActionRequest
     * @return boolean
     */
    @Override
    public boolean updateAction(ActionRequest request) {
        // Actions are ignored while this panel is not inside the frame.
        if (!frame.isAncestorOf(this)) {
            return false;
        }
        String action = request.getAction();

        // The first four actions are enabled the same way in both views: always, when an action
        // state exists, or when there are items.
        if (action.equals(S[70])) {
            request.setEnabled(true);
        }
        if (action.equals(S[54])) {
            request.setEnabled(frame.getActionState().current() != null);
        }
        if (action.equals(S[78])) {
            request.setEnabled(getRowCount() > 0);
        }
        if (action.equals(S[48])) {
            request.setEnabled(getRowCount() > 0);
        }
        // In the grid, back and forward follow the action state's history, and the method returns
        // before the detail-only checks.
        if (this.isAncestorOf(table)) {
            if (action.equals(S[74])) {
                request.setEnabled(frame.getActionState().canGoBack());
            }
            if (action.equals(S[18])) {
                request.setEnabled(frame.getActionState().canGoForward());
            }
            return true;
        }
        if (!this.isAncestorOf(detailPanel)) {
            return false;
        }
        // In the detail view, previous is enabled after the first item and next before the last;
        // neither is ever disabled here.
        if (action.equals(S[77])) {
            if (getSelectedRow() > 0)
                request.setEnabled(true);
        }
        if (action.equals(S[25])) {
            if (getSelectedRow() < (getRowCount() - 1)) {
                request.setEnabled(true);
            }
        }
        return true;
    }

    /**
     * performs a navigation or view action
     *
     * @param request ActionRequest
     * @return boolean
     */
    @Override
    public boolean handleAction(ActionRequest request) {
        if (!frame.isAncestorOf(this)) {
            return false;
        }
        // If an edit cannot be finished, the action is reported as handled but nothing is done.
        if (!stopEditing()) {
            return true;
        }
        String action = request.getAction();
        ActionState actionState = frame.getActionState();
        // A new entry resets the action state before the current state is taken and given the
        // request's row key.
        if (request.isNewEntry()) {
            actionState.setReset(true);
        }
        int cellIndex;
        EditState state = (EditState) actionState.current();
        state.rowKey = request.getRowKey();
        if (action.equals(S[69])) {
            state.reload = true;
            browseView.setFilter(state);
        }

        // Grid view: the first action pushes a new state at the top-left and either applies the
        // filter (new entry) or just selects and scrolls to the first cell.
        if (this.isAncestorOf(table)) {
            if (action.equals(S[13])) {
                state = (EditState) actionState.newState();
                state.viewPosition = new Point(0, 0);
                state.selectedRow = 0;
                if (request.isNewEntry()) {
                    browseView.setFilter(state);
                } else {
                    if (getRowCount() > 0) {
                        table.setRowSelectionInterval(0, 0);
                        table.setColumnSelectionInterval(0, 0);
                    }
                    scrollPane.getViewport().setViewPosition(state.viewPosition);
                }
            }
            // Before going back or forward, the position and the view index of the selection are
            // saved in the state being left, so coming back to it restores them.
            if (action.equals(S[77])) {
                if (state != null) {
                    state.viewPosition = scrollPane.getViewport().getViewPosition();
                    state.selectedRow = itemModel.toViewIndex(getSelectedRow());
                }
                browseView.setFilter((EditState) actionState.back());
            }
            if (action.equals(S[25])) {
                if (state != null) {
                    state.viewPosition = scrollPane.getViewport().getViewPosition();
                    state.selectedRow = itemModel.toViewIndex(getSelectedRow());
                }
                browseView.setFilter((EditState) actionState.forward());
            }
            return true;
        }
        if (!this.isAncestorOf(detailPanel)) {
            return false;
        }
        // From the detail view this action shows the grid again; pendingReload is set after
        // scrollToSelection clears it, so the filter's clearSelection does not reopen a single
        // result.
        if (action.equals(S[13])) {
            this.scrollToSelection();
            pendingReload = true;
            browseView.setFilter(state);
        }

        // Previous and next step through the sorted items one at a time and stay in the detail
        // view; at either end nothing happens.
        if (action.equals(S[77])) {
            cellIndex = getSelectedRow();
            cellIndex--;
            if (cellIndex >= 0) {
                state.selectedRow = cellIndex;
                detailPanel.setMediaObject(getItem(cellIndex));
                selectIndex(cellIndex);
                frame.updateActions();
            }
        }
        if (action.equals(S[25])) {
            cellIndex = getSelectedRow();
            cellIndex++;
            if (cellIndex < getRowCount()) {
                state.selectedRow = cellIndex;
                detailPanel.setMediaObject(getItem(cellIndex));
                selectIndex(cellIndex);
                frame.updateActions();
            }
        }
        return true;
    }

    /**
     * hides the popup when a close event of type 1 arrives
     *
     * @param event CloseEvent to proccess
     */
    @Override
    public void onClose(CloseEvent event) {
        // Only events of type 1 hide the popup; others are ignored.
        if (event.getType() == 1) {
            hidePopup();
        }
    }

    protected void hidePopup() {
        // Hiding the popup also clears the frame's status text.
        this.popup.setVisible(false);
        AppContext.clearStatus();
    }

    /**
     * shows the popup for the item under the mouse, or for the selected item
     * when the event is null
     */
    protected void showPopup(MouseEvent mouseEvent) {
        int row;
        int col;
        int target;

        // No popup while the frame has no focused component or the popup preference is off.
        if (frame.getFocusOwner() == null) {
            hidePopup();
            return;
        }
        if (!prefs.getBoolean(S[16], true)) {
            hidePopup();
            return;
        }

        // A mouse event gives the cell under the pointer; a null event, used after key navigation,
        // gives the selected cell, and no selection leaves things as they are.
        if (mouseEvent != null) {
            row = table.rowAtPoint(mouseEvent.getPoint());
            col = table.convertColumnIndexToModel(
                    table.columnAtPoint(mouseEvent.getPoint()));

            if (row == -1) {
                hidePopup();
                return;
            }
            target = row * columnCount + col;
        } else {
            row = table.getSelectedRow();
            if (row == -1) {
                return;
            }
            col = table.getSelectedColumn();
            target = row * columnCount + col;
        }

        // Empty cells after the last item hide the popup; the check uses the flat cell index
        // before it is mapped through toItemIndex.
        if (target >= items.size()) {
            hidePopup();
            hoverRow = -1;
            return;
        }

        target = itemModel.toItemIndex(target);

        // hoverRow holds the item index, so moving within the same cell, or to another cell for
        // the same item, does not rebuild the popup.
        if (target == hoverRow) {
            // already showing for this item
            return;
        }
        hidePopup();
        hoverRow = target;
        // The tip text is a template expanded against the item; a blank preference falls back to a
        // resource template.
        String tipTemplate = prefs.getString(S[61], null);
        if (TextUtils2.isBlankString(tipTemplate)) {
            tipTemplate = prefs.getResource(S[55]);
        }
        MediaObject item = (MediaObject) items.elementAt(hoverRow);
        tooltipLabel.setText(item.expandTemplate(tipTemplate));
        // The tip goes just below the cell, in panel coordinates (cell y minus scroll offset), and
        // no lower than the panel's bottom edge.
        Rectangle cellRect = table.getCellRect(row, col, true);
        cellRect.y -= scrollPane.getViewport().getViewPosition().y;
        Point tipLocation = new Point(cellRect.x, cellRect.y + cellRect.height);
        if (tipLocation.y > getHeight()) {
            tipLocation.y = getHeight();
        }
        Point panelPoint = getLocationOnScreen();

        Point tipScreenPoint = new Point(
                panelPoint.x + tipLocation.x,
                panelPoint.y + tipLocation.y);
        AppLogger.mainLogger.debug(S[46] + tipScreenPoint);

        // Packing first gives the popup its real size, which the screen-edge checks below need.
        popup.pack();
        Dimension tipSize = popup.getPreferredSize();

        // Past the bottom of the screen, the tip moves above the cell. Past the right edge, it
        // moves left by the overflow. If it is then above the top, it goes to y 0 beside the cell,
        // or to the cell's left when the right side has no room.
        if (tipScreenPoint.y + tipSize.height > screenSize.height) {
            tipScreenPoint.y = panelPoint.y + cellRect.y - tipSize.height;
        }
        if (tipScreenPoint.x + tipSize.width > screenSize.width) {
            tipScreenPoint.x = panelPoint.x + cellRect.x -
                    ((tipScreenPoint.x + tipSize.width) - screenSize.width);
        }
        if (tipScreenPoint.y < 0) {
            tipScreenPoint.y = 0;
            tipScreenPoint.x += cellRect.width;
            if (tipScreenPoint.x + tipSize.width > screenSize.width) {
                tipScreenPoint.x = panelPoint.x + cellRect.x - tipSize.width;
            }
        }
        AppLogger.mainLogger.debug(S[32] + tipScreenPoint);
        popup.setLocation(tipScreenPoint);
        popup.setVisible(true);
        // Showing a window can take focus, so focus is asked back for the table or detail panel.
        requestFocus();
    }

    /**
     * not used
     *
     * @param event MouseEvent
     */
    @Override
    public void mouseClicked(MouseEvent event) {
    }

    /**
     * not used
     *
     * @param event MouseEvent
     */
    @Override
    public void mouseEntered(MouseEvent event) {
    }

    /**
     * hides the popup when the mouse leaves the table
     * @param event MouseEvent
     */
    @Override
    public void mouseExited(MouseEvent event) {
        // Except in mode 2, an exit at exactly the last position seen by mouseMoved keeps the
        // popup up; any other exit hides it.
        if (prefs.getMode() != 2
                && event.getPoint().equals(lastMouse)) {
            return;
        }
        hidePopup();
    }

    /**
     * not used
     *
     * @param event MouseEvent
     */
    @Override
    public void mousePressed(MouseEvent event) {
    }

    /**
     * opens the detail panel for the item on a double click
     * @param event MouseEvent
     */
    @Override
    public void mouseReleased(MouseEvent event) {
        // Only the release of a double click opens the detail view.
        if (event.getClickCount() != 2) {
            return;
        }

        hidePopup();
        int row = table.rowAtPoint(event.getPoint());
        int col = table.convertColumnIndexToModel(
                table.columnAtPoint(event.getPoint()));
        // A click below the last row changes nothing.
        if (row == -1) {
            // keep the prev selection
            return;
        }
        // Same mapping as getSelectedRow: blank cells after the last item do not open the detail
        // view.
        int target = row * columnCount + col;
        if (target >= items.size()) {
            // prevent loading on blank rows
            return;
        }
        // The state keeps the flat cell index, not the item index, so selectIndex can find the
        // cell again on return.
        EditState state = (EditState) frame.getActionState().current();
        if (state != null) {
            state.viewPosition = scrollPane.getViewport().getViewPosition();
            state.selectedRow = target;
        }
        detailPanel.clearFields();
        this.removeAll();
        add(detailPanel, S[50]);
        frame.validate();
        frame.repaint(0, 0,
                frame.getSize().width,
                frame.getSize().height);
        // The item is found by mapping the cell index through toItemIndex into items.
        detailPanel.setMediaObject((MediaObject) items.elementAt(
                itemModel.toItemIndex(target)));
        frame.updateActions();
        hoverRow = -1;
    }

    /**
     * shows the popup for the item under the mouse
     *
     * @param event MouseEvent to proccess
     */
    @Override
    public void mouseMoved(MouseEvent event) {
        // ignore events that do not change the mouse position
        if (event.getPoint().equals(lastMouse)) {
            // Motion events with no change in position are ignored, so the popup is not re-checked
            // for them.
            return;
        }
        // lastMouse is updated before showing, and mouseExited compares against it.
        lastMouse = event.getPoint();
        showPopup(event);
    }

    /**
     * not used
     *
     * @param event MouseEvent
     */
    @Override
    public void mouseDragged(MouseEvent event) {
    }

    /**
     * moves the selection with the left and right keys and swallows enter
     *
     * @param event KeyEvent
     */
    @Override
    public void keyPressed(KeyEvent event) {
        // Enter is consumed on press so the table does not move its selection; the detail view
        // opens from keyTyped.
        if (event.getKeyCode() == KeyEvent.VK_ENTER) {
            event.consume();
        } else if (event.getKeyCode() == KeyEvent.VK_RIGHT) {
            // Left and right move by one flat index and wrap across rows: with 4 columns, right
            // from index 3 selects row 1 column 0. Going left from 0 gives -1, which selectIndex
            // turns into the first cell.
            selectIndex(getSelectedCellIndex() + 1);
            event.consume();
        } else if (event.getKeyCode() == KeyEvent.VK_LEFT) {
            selectIndex(getSelectedCellIndex() - 1);
            event.consume();
        }
    }

    /**
     * opens the detail panel for the selected item when enter is typed.
     *
     * @param event KeyEvent to process
     */
    @Override
    public void keyTyped(KeyEvent event) {
        // VK_ENTER equals the '\n' character, so this matches a typed Enter.
        if (event.getKeyChar() == KeyEvent.VK_ENTER) {
            event.consume();

            int index = getSelectedRow();
            if (index == -1) {
                return;
            }
            // Does the same swap as reset() and also hides the popup.
            EditState state = (EditState) frame.getActionState().current();
            if (state != null) {
                state.viewPosition = scrollPane.getViewport().getViewPosition();
                state.selectedRow = index;
            }
            detailPanel.clearFields();
            this.removeAll();
            add(detailPanel, S[52]);
            frame.validate();
            frame.repaint(0, 0,
                    frame.getSize().width,
                    frame.getSize().height);
            detailPanel.setMediaObject(getItem(index));
            frame.updateActions();
            hidePopup();
            hoverRow = -1;
        }
    }

    /**
     * After navigation keys the popup follows the selection: hoverRow is cleared so
     * showPopup(null) builds a popup for the new cell even if it is the same item. Escape just
     * hides it.
     */
    @Override
    public void keyReleased(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.VK_UP
                || event.getKeyCode() == KeyEvent.VK_DOWN
                || event.getKeyCode() == KeyEvent.VK_LEFT
                || event.getKeyCode() == KeyEvent.VK_RIGHT
                || event.getKeyCode() == KeyEvent.VK_PAGE_UP
                || event.getKeyCode() == KeyEvent.VK_PAGE_DOWN) {
            hoverRow = -1;
            showPopup(null);
        } else if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
            hidePopup();
            hoverRow = -1;
        }
    }

    /**
     * not used
     *
     * @param e FocusEvent
     */
    @Override
    public void focusGained(FocusEvent e) {
        // unused
    }

    /**
     * hides the popup when the focus is lost.
     *
     * @param e FocusEvent
     */
    @Override
    public void focusLost(FocusEvent e) {
        // Losing focus always hides the popup.
        hidePopup();
    }

    @Override
    public void componentHidden(ComponentEvent e) {
        // unused
    }

    @Override
    public void componentMoved(ComponentEvent e) {
        // unused
    }

    /**
     * Every resize fits the columns to the new width again.
     */
    @Override
    public void componentResized(ComponentEvent e) {
        this.setThumbSize(thumbWidth, thumbHeight, padding);
    }

    @Override
    public void componentShown(ComponentEvent e) {
        // unused
    }

    /**
     * The slider value becomes the thumbnail height, and the width is a stored base width scaled
     * by value divided by a stored divisor: with value 60, divisor 120 and base 90, the width is
     * 45 and the height 60.
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        int zoom = zoomSlider.getValue();
        float factor = (float) zoom / prefs.getInt(keyPrefix + S[6]);
        int xAdjust = (int) (prefs.getInt(keyPrefix + S[59]) * factor);
        int yAdjust = zoom;
        this.setThumbSize(xAdjust, yAdjust, padding);
    }

    /** static accessors for the thumbnail, column count, items and model */
    static ImageIcon setThumbnail(ResultsPanel panel, ImageIcon icon) {
        // Stores the icon on the given panel and returns it, so a caller can assign and use it in
        // one expression.
        panel.thumbnail = icon;
        return icon;
    }

    static ImageIcon getThumbnail(ResultsPanel panel) {
        return panel.thumbnail;
    }

    /**
     * Returns the live field values of the given panel, with no copies made.
     */
    static int columnCountOf(ResultsPanel panel) {
        return panel.columnCount;
    }

    static Vector itemsOf(ResultsPanel panel) {
        return panel.items;
    }

    static ItemModel itemModelOf(ResultsPanel panel) {
        return panel.itemModel;
    }

    static {
        // decodes the string table: each chunk is followed by the length of
        // the next one; a second block is read with its own key
        String[] strings = new String[79];
        // count is the next free slot in strings and grows by one for each chunk.
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 20;
        int offset = -1;
        int key = 75;
        boolean lastBlock = false;
        // The loop is left at once when data has no characters.
        while (true) {
            if (data.isEmpty()) break;
            offset++;
            // offset is moved past the length character first, so the chunk starts after it.
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int idx = 0;
            do {
                int mask;
                switch (idx % 7) {
                    case 0:
                        mask = 24;
                        break;
                    case 1:
                        mask = 118;
                        break;
                    case 2:
                        mask = 121;
                        break;
                    case 3:
                        mask = 109;
                        break;
                    case 4:
                        mask = 78;
                        break;
                    case 5:
                        mask = 76;
                        break;
                    default:
                        mask = 76;
                        break;
                }
                // Each character is XORed with the block key combined with a mask that repeats
                // every seven positions.
                chars[idx] = (char) (chars[idx] ^ (key ^ mask));
                idx++;
            } while (idx < chars.length);
            strings[count++] = new String(chars).intern();
            offset += chunkLength;
            // While characters remain, the one after the chunk gives the next chunk's length, and
            // reading continues in the same block.
            if (offset < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            // When the first block runs out, offset, length and key are set for a second block;
            // when that one runs out, the loop ends.
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = 6;
            offset = -1;
            key = 114;
            lastBlock = true;
        }
        // S is assigned once here, so every use of S sees this table.
        S = strings;
    }
}
