package com.cynedor.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * This is a renderer that displays the text and icon of an item inside a list.
 */
class ListItemRenderer extends JLabel implements ListCellRenderer {

    /**
     * Remember original colors.
     */
    private Color normalForeground,
            normalBackground;

    /**
     * Highlight colors.
     */
    private Color selectedForeground,
            selectedBackground;

    /**
     * The list whose items supply the icons.
     */
    final ChoiceList owner;

    /**
     * Constructor to create the renderer for the given list.
     */
    public ListItemRenderer(ChoiceList owner) {
        // carry on as normal
        super();
        this.owner = owner;

        // remember the default list colors
        JList list = new JList();
        normalForeground = list.getForeground();
        normalBackground = list.getBackground();
        selectedForeground = list.getSelectionForeground();
        selectedBackground = list.getSelectionBackground();

        // paint our own background
        setOpaque(true);
    }

    /**
     * Configures this label to show the given value.
     */
    public Component getListCellRendererComponent
            (
                    JList list, // the list and the cell
                    Object value, // value to display
                    int index, // cell index
                    boolean isSelected, // is selected
                    boolean cellHasFocus      // the list & cell have focus
            ) {

        // if text is missing,
        if (value == null) {

            // the convention to follow is to draw a blank rectangle
            setText(null);
            setIcon(null);

        } else {

            // configure ourselves to show the text
            setText(value.toString());

            // if cell has been selected
            if (isSelected) {
                setForeground(selectedForeground);
                setBackground(selectedBackground);
            } else {
                setForeground(normalForeground);
                setBackground(normalBackground);
            }

            // this item may also be disabled
            setEnabled(list.isEnabled());

            // and restore the font
            setFont(list.getFont());

            // also paint the icon
            try {
                index = ((IndexedValue) value).getIndex();
                setIcon((ImageIcon) ((IndexedValue) ChoiceList
                        .getItems(owner)
                        .elementAt(index)).getValue());
            } catch (ArrayIndexOutOfBoundsException e) {
                // ignore - we'll just skip the icon part
                setIcon(null);
            }

        }

        // return ourselves
        return this;

    }
}
