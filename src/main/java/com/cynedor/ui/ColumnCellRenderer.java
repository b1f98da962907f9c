/*
 * Draws every cell of a SearchableTable using one shared TruncatingTextField, which is fully reset
 * on each call. The background comes from the selection, else from the table's sortable state, and
 * searchable tables stripe even rows. Bits of the column flags from getColumnFlags choose right or
 * centered alignment. Flag 2 swaps the cell text for one of two header titles. Flag 4, in an
 * editable table, colors non-editable cells as links.
 */
package com.cynedor.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/** The default cell renderer */
   class ColumnCellRenderer extends DefaultTableCellRenderer {
   /**
    * The one component returned for every cell, so each property must be set on every call or
    * values from the previously painted cell would show through.
    */
   protected TruncatingTextField label;
   private Color textColor;
   private Color stripeColor;
   final SearchableTable table;

   public ColumnCellRenderer(SearchableTable table) {
      super();
      this.table = table;
      initLabel();
   }

   private void initLabel() {
      label = new TruncatingTextField(table);
      label.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
      // Captured from the fresh label so the foreground can be restored after a link color was
      // applied to an earlier cell.
      textColor = label.getForeground();
      stripeColor = new Color(237, 243, 254);
   }

   /**
    * The parameter table is cast to SearchableTable for the flags and to EditableTable for link
    * cells, while this.table supplies font and mode switches; the renderer must be installed on a
    * table of those types.
    */
   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      long flags;

      label.setHorizontalAlignment(SwingConstants.LEFT);
      if (this.table.tableFont != null) {
	 label.setFont(this.table.tableFont);
      }
      if (value != null) {
	 label.setText(value.toString());
      } else {
	 label.setText("");
      }
      label.setForeground(textColor);
      label.setCaretVisible(false);

      // This section sets background colors
      if (isSelected) {
	 label.setBackground(table.getSelectionBackground());
      } else {
	 if (this.table.sortable) {
	    label.setBackground(table.getBackground());
	 } else {
	    label.setBackground(Color.white);
	 }
	 if (this.table.searchable) {
	    if (row == 0) {
	       label.setBackground(stripeColor);
	    }
	    // Rows 0, 2, 4 and so on get the stripe and odd rows keep the base background; selected
	    // rows are never striped.
	    if (row % 2 == 0) {
	       label.setBackground(stripeColor);
	    }
	 }
      }

      // The following section sets text alignment
      flags = ((SearchableTable) table).getColumnFlags(column);
      // Any of bits 1, 8, 0x10 or 0x800 right-aligns; 0x80 centers only when none of those is set,
      // so flags 0x81 give right alignment, and everything else stays left as set at the top.
      if ((flags & 1L) != 0 || (flags & 0x800L) != 0 || (flags & 8L) != 0 || (flags & 0x10L) != 0) {
	 label.setHorizontalAlignment(SwingConstants.RIGHT);
      } else if ((flags & 0x80L) != 0) {
	 label.setHorizontalAlignment(SwingConstants.CENTER);
      }
      // Translate the checkbox text into something cleaner for display.
      if ((flags & 2L) != 0 && value != null) {
	 // The value is cast to String, so flag-2 columns must hold strings; empty text or a
	 // case-insensitive match with either entry shows header title 0, any other text shows title
	 // 1.
	 if (value.equals("") || ((String) value).equalsIgnoreCase(strings[0]) || ((String) value).equalsIgnoreCase(strings[1])) {
	    label.setText(SearchableTable.getHeaderTitles(this.table)[0]);
	 } else {
	    label.setText(SearchableTable.getHeaderTitles(this.table)[1]);
	 }
      }

      // This section makes links look like links
      if (this.table.editable) {
	 if ((flags & 4L) != 0) {
	    // Only cells the table reports as not editable get link styling, using the visited color
	    // when their row is selected.
	    if (!this.table.isCellEditable(row, column)) {
	       label.setCaretVisible(true);
	       if (((EditableTable) table).isSelected(row)) {
		  label.setForeground(SearchableTable.getVisitedColor());
	       } else {
		  label.setForeground(SearchableTable.getLinkColor());
	       }
	    }
	 }
      }
      return label;
   }
   private static final String[] strings;
   // Decode the scrambled lookup keys.
   static {
      String[] decoded = new String[2];
      int count = 0;
      String chunk = "";
      int segmentLength = 3;
      int pos = 0;
      while (true) {
	 if (chunk.isEmpty()) break;
	 decoded[count++] = unscramble(chunk.substring(pos, pos + segmentLength), 20);
	 pos += segmentLength;
	 if (pos >= chunk.length()) {
	    break;
	 }
	 segmentLength = chunk.charAt(pos);
	 pos++;
      }
      strings = decoded;
   }

   private static String unscramble(String segment, int key) {
      int[] mask = {122, 92, 46, 14, 59, 120, 69};
      char[] chars = segment.toCharArray();
      int k = 0;
      do {
	 // Each character is XORed with key ^ mask[k % 7], so the mask repeats every seven characters;
	 // the result is interned.
	 chars[k] = (char) (chars[k] ^ (key ^ mask[k % 7]));
	 k++;
      } while (k < chars.length);
      return new String(chars).intern();
   }
}
