package com.cynedor.ui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.ref.WeakReference;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.cynedor.util.Settings;

/*
 * This class displays a scrolled list of items, optionally with a column of buttons to mark or
 * unmark every item in the list. The user can toggle the mark of a single item by double-clicking
 * on the item itself.
 */

public class MarkableListPanel extends JComponent implements ActionListener, ListSelectionListener,
        MouseListener {

    // ******************************************************************************
    // PRIVATE MEMBERS
    // ******************************************************************************

    // localized messages
    protected static Settings messages;

    // this is the list that shows the entries
    protected LabelledList itemList;

    // this is the scroll pane that will display the list
    protected JScrollPane scrollPane;

    // this is the list of objects that are interested in changes to this panel's state
    private Vector listeners;

    // these are the items themselves, as IndexedValue
    protected Vector entries;

    // these are the original values for the items
    protected Vector values;

    // these are the buttons used to mark/unmark all entries
    protected LocalizedButton applyButton, clearButton;

    // if this is set to false, the buttons are not shown
    protected boolean showButtons;

    // set to true as soon as the value of any of these items changes
    protected boolean modified;

    // decoded string table
    private static final String[] lookupStrings;

    static {
        // the string table is stored as two encoded blocks; each block is a run of
        // chunks, every chunk followed by the length of the next one
        String[] decoded = new String[18];

        int n = 0;
        String pv = "";
        int ei = 4;
        int sid = 42;
        boolean lastBlock = false;
        int index = -1;
        while (true) {
            if (pv.isEmpty()) break;
            index++;
            String rv = pv.substring(index, index + ei);
            char[] data = rv.toCharArray();
            int i = 0;
            do {
                data[i] ^= sid ^
                        ((i % 7 == 0) ? 0x30 :
                                ((i % 7 == 1) ? 0x6d :
                                        ((i % 7 == 2) ? 0x4a :
                                                ((i % 7 == 3) ? 0x30 :
                                                        ((i % 7 == 4) ? 0x30 :
                                                                ((i % 7 == 5) ? 0x67 : 0x43))))));
                i++;
            } while (i < data.length);

            String tv = (new String(data)).intern();
            decoded[n++] = tv;

            if ((index += ei) < pv.length()) {
                ei = pv.charAt(index);
                continue;
            }
            if (lastBlock)
                break;

            // switch to the second block, which uses its own key
            lastBlock = true;
            pv = "";
            ei = '\r';
            sid = 84;
            index = -1;
        }
        lookupStrings = decoded;
    }

    // ******************************************************************************
    // PUBLIC METHODS
    // ******************************************************************************

    /**
     * Constructor that shows the buttons.
     */
    public MarkableListPanel(String title, Vector items) {
        // invoke the full constructor
        this(title, items, true);

    }

    /**
     * Constructor with caller-selectable visibility of buttons
     */
    public MarkableListPanel(String title, Vector items, boolean showButtons) {

        // save visibility in button
        this.showButtons = showButtons;

        // save values internally
        this.values = items;

        // build the internal entries vector that the list sees
        int size = items.size();
        this.entries = new Vector(size);

        for (int i = 0; i < size; i++) {

            String item = (String) items.elementAt(i);

            // split off the text part of the item
            String text;
            int position = 0;
            if (item.indexOf("") == -1) {
                text = item;
            } else {
                text = item.substring(position, item.indexOf(""));
            }
            // paint item according to contents
            int level = 0;
            if (item.endsWith(""+lookupStrings[5])) {
                level = 1;
            } else if (item.endsWith(lookupStrings[4])) {
                level = 2;
            }

            // build IndexedValue from information thus obtained
            this.entries.addElement(new IndexedValue(text, level));

        }

        // complete construction internally
        buildUi(title);

    }

    /**
     * Constructors build GUI in an internal method.
     */

    public void buildUi(String title) {

        // get localized messages we need
        messages = Settings.getInstance();

        // in principle nothing has been marked yet
        this.modified = false;

        // create list for listeners
        this.listeners = new Vector();

        // create sub-components
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        setLayout(layout);

        // wrap the entire presentation in a border
        if (title != null)
            setBorder(new TitledBorder(messages.localize(title, title)));

        // create the list to hold the entries
        this.itemList = new LabelledList(this.entries);
        this.itemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.itemList.setVisibleRowCount(5);
        this.itemList.addListSelectionListener(this);
        this.itemList.addMouseListener(this);

        // set the labels for the marking levels
        Vector labelVector = new Vector(2);
        labelVector.addElement(new IndexedValue(
                messages.text(lookupStrings[8]), 0));
        labelVector.addElement(new IndexedValue(
                messages.text(lookupStrings[9]), 1));

        labelVector.addElement(new IndexedValue(
                messages.text(lookupStrings[13]), 2));
        this.itemList.setLabels(labelVector);

        // wrap it in a scrolled pane
        this.scrollPane = new JScrollPane(this.itemList);
        int x = 0;
        int y = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = 1;
        constraints.gridheight = GridBagConstraints.REMAINDER;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.weightx = 0.0;
        constraints.weighty = 0.1;
        layout.setConstraints(this.scrollPane, constraints);
        add(this.scrollPane);

        // if allowed,
        if (this.showButtons) {

            // add a column of buttons to the right of the list
            Box box = new Box(BoxLayout.Y_AXIS);

            // create the Apply button
            this.applyButton = new LocalizedButton(messages.text(lookupStrings[1]));
            this.applyButton.applyTooltip(
                    lookupStrings[2], lookupStrings[14]);
            this.applyButton.setMargin(new Insets(0, 0, 0, 2));
            this.applyButton.addActionListener(this);
            box.add(this.applyButton);

            // create the Clear button
            this.clearButton = new LocalizedButton(messages.text(lookupStrings[11]));
            this.clearButton.applyTooltip(
                    lookupStrings[16], lookupStrings[15]);
            this.clearButton.setMargin(new Insets(0, 0, 0, 2));
            this.clearButton.addActionListener(this);
            box.add(this.clearButton);
            x++;
            constraints.anchor = GridBagConstraints.WEST;
            constraints.gridx = x;
            constraints.gridy = y;
            constraints.gridwidth = 1;
            constraints.gridheight = 1;
            constraints.fill = GridBagConstraints.NONE;
            constraints.insets = new Insets(0, 3, 0, 0);
            constraints.weightx = 0.0;
            constraints.weighty = 0.1;
            layout.setConstraints(box, constraints);
            add(box);
        }

        // use a fake label to absorb excessive space
        x++;
        TextLabel label = new TextLabel();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        layout.setConstraints(label, constraints);
        add(label);

    }

    /**
     * Changes the marked state of the element at a specified position. position is the index in the
     * list, state is the new marking level to show.
     */
    public void setItemState(int position, int state) {

        // delegate to the list itself
        this.itemList.setElementLevel(position, state);

    }

    /**
     * Adds a listener that will be notified whenever the selection or the marking of an item changes.
     * Listeners are held through weak references.
     */
    public void addSelectionListener(ListSelectionListener listener) {

        // add listener
        this.listeners.addElement(new WeakReference(listener));

    }

    /**
     * Retrieves the zero-based index of the item that the user has currently selected.
     */
    public int getSelectedIndex() {

        // return the selected index from the list
        return this.itemList.getSelectedIndex();

    }

    /**
     * Selects the item at index and scrolls it into view.
     */
    public void selectIndex(int index) {

        // select the item in the list
        this.itemList.setSelectedIndex(index);

        // in case the index is not visible, make it so
        this.itemList.ensureIndexIsVisible(index);
    }

    /**
     * Sets the number of visible rows in this list to rows.
     */
    public void setVisibleRowCount(int rows) {

        // save in list
        this.itemList.setVisibleRowCount(rows);

    }

    /**
     * Returns the list of items that this panel is operating on.
     */
    public Vector getItems() {

        // just return values
        return this.values;

    }

    /**
     * Returns true if the panel is enabled, which is the enabled state of the list.
     */
    public boolean isEnabled() {

        // return the enabled status of the master controls
        return this.itemList.isEnabled();

    }

    /**
     * If flag is true, enables this panel; otherwise, disables it. This affects the buttons, the list
     * and its scroll bars.
     */
    public void setEnabled(boolean flag) {

        // if buttons are showing
        if (this.showButtons) {

            // enable or disable them
            this.applyButton.setEnabled(flag);
            this.clearButton.setEnabled(flag);

        }

        // also enable/disable list itself
        this.itemList.setEnabled(flag);

        // and the scroll bars
        this.scrollPane.getVerticalScrollBar().setEnabled(flag);
        this.scrollPane.getHorizontalScrollBar().setEnabled(flag);

    }

    /**
     * Sets the marking on all items to mark.
     */
    public void markAll(boolean mark) {

        // determine what we are going to use as a marker
        String marker = lookupStrings[0];
        int state = 1;
        if (!mark) {
            marker = lookupStrings[17];
            state = 0;
        }

        // remember selected object, if any
        int selected = getSelectedIndex();
        if (selected == -1)
            selected = 0;

        // clear the selection
        this.itemList.clearSelection();

        // loop to traverse the entire set of values
        int size = this.values.size();
        for (int i = 0; i < size; i++) {

            // get the marker at the end of the item
            String item = (String) this.values.elementAt(i);
            String granularity = item.substring(item.lastIndexOf("") + 1);
            if (!granularity.equals(lookupStrings[12])) {

                // strip the old marker
                String text = item.substring(0, item.lastIndexOf(""));

                // reflect its new status
                text += "" + marker;
                this.values.setElementAt(text, i);
                setItemState(i, state);

            }

        }

        // select the item we were on a little while ago
        this.itemList.setSelectedIndex(selected);

        // repaint the visible part of the list
        if (this.itemList.getFirstVisibleIndex() != -1)
            this.itemList.repaint(this.itemList.getCellBounds(
                this.itemList.getFirstVisibleIndex(), this.itemList.getLastVisibleIndex()));

        // now there is a difference between the values we have and the ones we received
        this.modified = true;

    }

    /**
     * Retrieves the number of items that carry the marked suffix.
     */
    public int countMarked() {

        int marked = 0;
        for (int i = 0,
                     size = this.values.size(); i < size; i++)
            // if this element is marked
            if (((String) this.values.elementAt(i)).endsWith(lookupStrings[6]))
                marked++;

        // return our figure
        return marked;

    }

    /**
     * Replaces the items with the contents of this vector.
     */
    public void setItems(Vector items) {

        // just save the vector
        this.values = items;

        // build the internal entries vector that the list sees
        int size = items.size();
        this.entries = new Vector(size);

        for (int i = 0; i < size; i++) {

            String item = (String) items.elementAt(i);

            // split off the text part of the item
            String text;
            if (item.indexOf("") == -1) {
                text = item;
            } else {
                text = item.substring(0, item.indexOf(""));
            }
            // paint item according to contents
            int level = 0;
            if (item.endsWith(lookupStrings[6])) {
                level = 1;
            } else if (item.endsWith(lookupStrings[3])) {
                level = 2;
            }

            // build IndexedValue from information thus obtained
            this.entries.addElement(new IndexedValue(text, level));

        }

        // detach the listeners so reloading the list does not notify them
        Vector saveListeners = this.listeners;
        this.listeners = null;

        // reload the list with the result
        this.itemList.setListData(this.entries);

        // now reinstate listeners
        this.listeners = saveListeners;

    }

    /**
     * Returns true if the user has changed one or more values.
     */
    public boolean isModified() {

        return this.modified;

    }

    /**
     * Update modified flag.
     */
    public void setModified(boolean flag) {

        // just accept the new value
        this.modified = flag;

    }

    /**
     * Hook for subclasses; does nothing here.
     */
    public void onShown() {


    }

    /**
     * Implements ListSelectionListener to pass selection changes on to this panel's listeners.
     */
    public void valueChanged(ListSelectionEvent event) {

        // listeners are detached while the list is being reloaded
        if (this.listeners == null)
            return;

        // re-issue the event with this panel as its source
        ListSelectionEvent relatedEvent = new ListSelectionEvent(this,
                event.getFirstIndex(), event.getLastIndex(),
                event.getValueIsAdjusting());

        // loop to notify all of the listeners that something has changed
        for (int i = 0; i < this.listeners.size(); i++) {

            // get the listener
            ListSelectionListener listener = (ListSelectionListener) ((WeakReference) this.listeners.elementAt(i)).get();

            // if it is not null,
            if (listener != null)
                // invoke it
                listener.valueChanged(relatedEvent);

        }

    }

    /**
     * Implements ActionListener to react to buttons that mark and unmark all values at once.
     */
    public void actionPerformed(ActionEvent event) {

        // if the marking Button was clicked
        Component source = (Component) event.getSource();
        if (source == this.applyButton)

            // mark all items
            markAll(true);

        // if the clearing Button was clicked
        if (source == this.clearButton)

            // unmark all items
            markAll(false);

    }

    /**
     * Implements MouseListener to react to double-clicks on list items by toggling their value.
     */
    public void mouseClicked(MouseEvent event) {

        // if component is enabled
        if (isEnabled()) {

            // if user was double-clicking
            if (event.getClickCount() == 2) {

                int selected = this.itemList.locationToIndex(event.getPoint());
                if (selected == -1) return;
                String item = (String) this.values.elementAt(selected);
                if (!item.endsWith(lookupStrings[3])) {
                    if (item.endsWith(lookupStrings[6])) {
                        item = item.substring(0, item.length() - 5);
                        item += "" + lookupStrings[10];
                        this.itemList.setElementLevel(selected, 0);
                    } else {
                        item = item.substring(0, item.length() - 6);
                        item += "" +
                                lookupStrings[7];
                        this.itemList.setElementLevel(selected, 1);
                    }
                }

                // save the value just cooked up
                this.values.setElementAt(item, selected);
                this.valueChanged(new ListSelectionEvent(this, selected, selected, false));

                // force a repaint of the corresponding rectangle
                this.itemList.repaint(this.itemList.getCellBounds(selected, selected));

                // remember that the user just changed one of the values
                this.modified = true;

            }

        }

    }

    /**
     * Implements MouseListener. No-op.
     */
    public void mousePressed(MouseEvent event) {

        // nothing to do in this case


    }

    /**
     * Implements MouseListener. No-op.
     */
    public void mouseReleased(MouseEvent event) {

        // nothing to do in this case


    }

    /**
     * Implements MouseListener. No-op.
     */
    public void mouseEntered(MouseEvent event) {

        // nothing to do in this case


    }

    /**
     * Implements MouseListener. No-op.
     */
    public void mouseExited(MouseEvent event) {

        // nothing to do in this case


    }

}
