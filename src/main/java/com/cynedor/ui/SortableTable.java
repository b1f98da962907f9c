/*
 * Sorts a table's rows by clicks on its column headers, keeping an ordered Vector of IntKey sort
 * keys in which position 0 has the highest priority. Each key's count toggles between 1 and 2 on
 * repeated clicks. mouseClicked edits the keys, and applySort passes them with the ascending,
 * priority, multi-sort and indicator flags to the SortedTableModel. applySort then repaints the
 * header and selects the first row. getSortIcon turns a key's position and count into a header
 * icon. A press or release that triggers a popup sets the inherited dirty flag, so the click that
 * follows is swallowed instead of sorting.
 */
package com.cynedor.ui;

import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import com.cynedor.util.AppLogger;

/**
* A table whose rows are sorted by clicking on the column headers.
 */
public class SortableTable extends SearchableTable implements MouseListener {
   private Vector sortKeys2;
   private boolean ascending;
   private boolean showPriority;
   private boolean allowMultiSort;
   private boolean sortIndicators;
   private ImageIcon rowNumberIcon;
   private ImageIcon primaryAscIcon;
   private ImageIcon primaryDescIcon;
   private ImageIcon secondaryDescIcon;
   private ImageIcon secondaryAscIcon;
   private ImageIcon primaryIcon;
   private ImageIcon secondaryIcon;
   private Vector hiddenColumns;

/**
 *  Constructs a <CODE>SortableTable</CODE>.
 */
   public SortableTable() {
      super();
      initIcons();
   }
/**
 *  Constructs a <CODE>SortableTable</CODE> with the given model.
 *  @param dtm The model which will be used to populate the table.
 */
   public SortableTable(TableModel dtm) {
      super(dtm);
      // Assumes the superclass installed the given model unchanged as a SortableTableModel, which
      // is then wrapped in a SortedTableModel.
      SortableTableModel sourceModel = (SortableTableModel) getModel();
      setSourceModel(sourceModel);
      initIcons();
   }

   public SortableTable(TableModel columnModel, SortedTableModel tableModel) {
      super(columnModel);
      // Here the sorted model is installed directly; applySort and the index helpers cast
      // getModel() to SortedTableModel, so every constructor must leave one in place.
      super.setModel(tableModel);
      initIcons();
   }
   private void initIcons() {
      sortKeys2 = new Vector();
      rowNumberIcon = lookup.getIcon(strings[3]);
      primaryAscIcon = lookup.getIcon(strings[1]);
      primaryDescIcon = lookup.getIcon(strings[5]);
      secondaryDescIcon = lookup.getIcon(strings[4]);
      secondaryAscIcon = lookup.getIcon(strings[6]);
      primaryIcon = lookup.getIcon(strings[0]);
      secondaryIcon = lookup.getIcon(strings[2]);
      // Every constructor calls this, because mouseClicked and applySort rely on the header
      // listener and on both vectors being non-null.
      getTableHeader().addMouseListener(this);
      hiddenColumns = new Vector();
   }
/**
    * Set the source of the table to the given model.
    */
   public void setSourceModel(SortableTableModel stm) {
      // A null argument leaves the current model in place.
      if (stm != null) {
	 super.setModel(new SortedTableModel(stm));
      }
   }
   public void addHiddenColumn(int viewColumn) {
      AppLogger.mainLogger.debug(strings[7] + viewColumn + "");
      Integer col = Integer.valueOf(viewColumn);
      // Integer values compare by equals, so adding the same column twice keeps one entry.
      if (hiddenColumns.contains(col)) {
      } else {
	 hiddenColumns.addElement(col);
      }
   }
   /**
    * The live vector is returned, so a caller's changes affect the next applySort.
    */
   public Vector getSortKeys() {
      return sortKeys2;
   }
   public void clearSortKeys() {
      // A new vector replaces the old one, so a vector obtained earlier from getSortKeys keeps the
      // old keys.
      sortKeys2 = new Vector();
   }
   public void addSortKey(IntKey key) {
      sortKeys2.addElement(key);
      // Each added key re-sorts at once.
      applySort();
   }
   public void setAscending(boolean value) {
      ascending = value;
   }
   public void setPriorityShown(boolean value) {
      showPriority = value;
   }
   public void setMultiSortAllowed(boolean value) {
      allowMultiSort = value;
   }
   public void setSortIndicators(boolean value) {
      sortIndicators = value;
   }
   public ImageIcon getSortIcon(int viewColumn) {
      IntKey key;
      int nn, size;
      size = sortKeys2.size();
      for (nn = 0; nn < size; nn++) {
	 key = (IntKey) sortKeys2.elementAt(nn);
	 if (key.getValue() == viewColumn) {
	    if (key.getCount() == 1) {
	       // Position nn picks the icon: a count-1 key at positions 0, 1 and later gets
	       // primaryAsc, primaryDesc and secondaryDesc. For example, a count-2 key at position 1
	       // gets primaryIcon.
	       return getIcon(primaryAscIcon, primaryDescIcon, secondaryDescIcon, nn);
	    } else {
	       return getIcon(secondaryAscIcon, primaryIcon, secondaryIcon, nn);
	    }
	 }
      }
      // When no sort key matches, the model index of the last view column is compared, and a match
      // gets rowNumberIcon.
      int idx = getColumnModel().getColumnCount() - 1;
      TableColumn tc = getColumnModel().getColumn(idx);
      if (viewColumn == tc.getModelIndex()) {
	 return rowNumberIcon;
      }
      return null;
   }
   // Picks the icon for the first, second, or any later sort key.
   private ImageIcon getIcon(ImageIcon imgFirst, ImageIcon imgSecond, ImageIcon imgOther, int idx) {
      // Index 0 gives the first icon, 1 the second, and any other index, negative included, the
      // third.
      switch (idx) {
	 case 0:
	    return imgFirst;
	 case 1:
	    return imgSecond;
      }
      return imgOther;
   }

   public int getEditingRow() {
      return super.getEditingRow();
   }
   public void applySort() {
      // Without keys the model is left untouched.
      if (sortKeys2.size() == 0) {		// make sure there are keys
	 return;
      }
      if (isEditing()) {
	 // Editing is stopped first so the edited value is committed before rows move; if the editor
	 // refuses, the table beeps and keeps its order.
	 if (!getCellEditor().stopCellEditing()) {
	    Toolkit.getDefaultToolkit().beep();
	    return;
	 }
      }
      SortedTableModel sm = (SortedTableModel) getModel();
      sm.setSortKeys(sortKeys2, ascending, showPriority, allowMultiSort, sortIndicators);
      sm.fireTableDataChanged();
      getTableHeader().repaint();
      // Row 0 is selected only when rows exist, since selecting it in an empty table would throw.
      if (getRowCount() > 0) {
	 setRowSelectionInterval(0, 0);
      }
   }
   public int getColumnSortIndex(int viewColumn) {
      return ((SortedTableModel) getModel()).toModelRow(viewColumn);
   }
   public int getColumnModelIndex(int modelColumn) {
      return ((SortedTableModel) getModel()).toViewRow(modelColumn);
   }
   /*
    * MouseListener Implementations
    **/
   public void mouseClicked(MouseEvent e) {
      int column;
      // Set by a popup-trigger press or release; the click that follows is consumed and clears the
      // flag.
      if (dirty) {
	 dirty = false;
	 return;
      }
      TableColumnModel colModel = getColumnModel();
      column = colModel.getColumnIndexAtX(e.getX());
      // -1 means the x position lies beyond the last column.
      if (column == -1) {
	 return;
      }
      int modelColumn = convertColumnIndexToModel(column);
      Integer modelColumnObj = Integer.valueOf(modelColumn);
      if (hiddenColumns.contains(modelColumnObj)) {
	 return;
      }
      int iSize = sortKeys2.size();
      for (int nn = 0; nn < iSize; nn++) {
	 IntKey key = (IntKey) sortKeys2.elementAt(nn);
	 if (key.getValue() == modelColumn) {
	    // A plain click on an existing key among several clears the others and keeps this key,
	    // forced to count 2 and then toggled below. For example, [A(1), B(2)] with B clicked
	    // becomes [B(1)]. A multi-sort click toggles the key in place.
	    if (!isMultiSortEvent(e)) {
	       if (iSize != 1) {
		  clearSortKeys();
		  key.setCount(2);
		  sortKeys2.addElement(key);
	       }
	    }
	    if (key.getCount() == 1) {
	       key.setCount(2);
	    } else {
	       key.setCount(1);
	    }
	    applySort();
	    return;
	 }
      }
      // An unsorted column is appended as the lowest-priority key on a multi-sort click, or
      // replaces all keys on a plain click.
      if (isMultiSortEvent(e)) {
	 IntKey key = new IntKey(modelColumn);
	 sortKeys2.addElement(key);
      } else {
	 clearSortKeys();
	 IntKey key = new IntKey(modelColumn);
	 sortKeys2.addElement(key);
      }
      applySort();
   }
   public void mousePressed(MouseEvent e) {
     // Cleared on each press so only a popup gesture marks the next click. Both press and release
     // are checked because platforms differ on which event is the popup trigger.
     dirty = false;
      if (e.isPopupTrigger()) {
	 dirty = true;
      }
   }
   public void mouseReleased(MouseEvent e) {
      if (e.isPopupTrigger()) {
	 dirty = true;
      }
   }
   public void mouseEntered(MouseEvent e) {
   }
   public void mouseExited(MouseEvent e) {
   }
   private static final String[] strings;

   // Decode the scrambled resource keys.
   static {
      String[] decoded = new String[8];
      int count = 0;
      String[] chunks = {"", ""};
      int[] firstLengths = {14, 14};
      int[] keys = {83, 16};
      for (int part = 0; part < chunks.length; part++) {
	 String chunk = chunks[part];
	 int segmentLength = firstLengths[part];
	 int pos = 0;
	 while (true) {
	    if (chunk.isEmpty()) break;
	    decoded[count++] = unscramble(chunk.substring(pos, pos + segmentLength), keys[part]);
	    pos += segmentLength;
	    if (pos >= chunk.length()) {
	       break;
	    }
	    segmentLength = chunk.charAt(pos);
	    pos++;
	 }
      }
      strings = decoded;
   }

   private static String unscramble(String segment, int key) {
      int[] mask = {22, 21, 113, 93, 99, 99, 49};
      char[] chars = segment.toCharArray();
      int k = 0;
      do {
	 // Each character is XORed with key ^ mask[k % 7], so the mask repeats every seven characters.
	 chars[k] = (char) (chars[k] ^ (key ^ mask[k % 7]));
	 k++;
      } while (k < chars.length);
      return new String(chars).intern();
   }

   protected boolean isMultiSortEvent(MouseEvent e) {
      // Mode 3 uses the Meta key for multi-sort, and every other mode uses Control.
      if (lookup.getMode() == 3) {
	 return e.isMetaDown();
      } else {
	 return e.isControlDown();
      }
   }
}
