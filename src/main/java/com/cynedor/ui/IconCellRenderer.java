package com.cynedor.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import com.cynedor.util.Settings;

/**
 * Implement renderer to display ImageIcons in table.
 */

public class IconCellRenderer extends DefaultTableCellRenderer {

    // message and error handling
    private static Settings messages =
            Settings.getInstance();

    // true if we are to display a caption
    protected boolean showText;

    // this is the label that holds icon and/or text
    protected JLabel label;

    // this is the icon currently shown by the label, if any
    protected ImageIcon currentIcon;

    // use the custom background color
    protected boolean useCustomBackground;

    // this is the color to repaint it with
    protected Color normalColor;

    // alternating color
    protected Color alternateColor;

    // color for selected cell
    protected Color selectedColor;

    /**
     * Constructor; showText selects whether the icon's description is shown below it.
     */
    public IconCellRenderer(boolean showText) {

        // remember whether to show a caption
        this.showText = showText;

        // create a label to paint it
        this.label = new JLabel();
        this.label.setHorizontalAlignment(SwingConstants.CENTER);
        this.label.setVerticalAlignment(SwingConstants.CENTER);
        this.label.setToolTipText(null);
        this.label.setOpaque(true);

        // normally, we do use the custom colors
        this.useCustomBackground = true;

        // start with the label's own background
        this.normalColor = this.label.getBackground();
        this.alternateColor = null;
        this.selectedColor = this.normalColor;

        // invalidate current one, to force creation the first time around
        this.currentIcon = null;

    }

    /**
     * Implements TableCellRenderer to configure the label for a specified cell.
     */
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column) {

        // if we have not yet cached this icon
        if (this.currentIcon != (ImageIcon) value) {

            // just cache and use it
            this.currentIcon = (ImageIcon) value;
            this.label.setIcon(this.currentIcon);

            // if showing a caption,
            if (this.showText) {

                // show it below the image
                this.label.setVerticalTextPosition(SwingConstants.BOTTOM);
                this.label.setHorizontalTextPosition(SwingConstants.CENTER);
                this.label.setVerticalAlignment(SwingConstants.BOTTOM);

            }

        }

        // show the icon's description as caption
        if (this.showText) {

            if (this.currentIcon != null) {
                this.label.setText(this.currentIcon.getDescription());

            } else
                this.label.setText("");

        }

        // represent the entire background
        if (isSelected) {
            this.label.setBackground(this.selectedColor);

            // do not mess with this color from now on
            return this.label;

        }
        if (this.useCustomBackground) {
            this.label.setBackground(this.normalColor);

        } else
            this.label.setBackground(Color.white);

        // after the initial setting of the background, alternate colors as needed
        if (this.alternateColor != null) {

            // if this is the first row, use alternate color regardless
            if (row == 0) {
                this.label.setBackground(this.alternateColor);

                // do not mess with this color from now on
                return this.label;

            }

            // if this row is even, color it with the alternate color
            if ((row % 2) == 0)
                this.label.setBackground(this.alternateColor);

        }

        // return the label to render this table's current contents
        return this.label;

    }

    /**
     * Specifies whether unselected cells use the normal color; if flag is false, they are painted white.
     */
    public void setUseCustomBackground(boolean flag) {

        // just save in field
        this.useCustomBackground = flag;

    }

    /**
     * Sets the background color to be used for table cell entries on a regular basis.
     */
    public void setNormalColor(Color newColor) {

        // just save the new color
        this.normalColor = newColor;

    }

    /**
     * Sets the alternate background color, used for the first row and every even row.
     */
    public void setAlternateColor(Color newColor) {

        // just save the new color
        this.alternateColor = newColor;

    }

    /**
     * Sets the background color to be used for entries that the user has selected.
     */
    public void setSelectedColor(Color newColor) {

        // just save the new color
        this.selectedColor = newColor;

    }

}
