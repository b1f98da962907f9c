/*
 * Abstract tree model that keeps its items in a Vector and sorts them through an array of
 * RowComparator3 entries, each built from a row index. sort records the field, sort name and
 * optional group path, rebuilds the entries and orders them with Arrays.sort. getEntryValue then
 * maps a sorted position back to an item index. Subclasses supply setItems and item access, and
 * setSortColumn relies on setItems to rebuild.
 */
package com.cynedor.ui2;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import com.cynedor.ui.BaseTreeModel;
import com.cynedor.ui.SortedTableModel;

public abstract class SortableMediaList extends BaseTreeModel {
	/* state */
  protected Vector items;
  protected int sortColumn;
  protected String fieldName;
  protected String sortName;
  protected String groupName;
  protected RowComparator3[] entries;
  // l10n keys
  private static final String sortOrderKey = decode( "");

  private static String decode( String text) {
    char[] chars = text.toCharArray();
    for ( int i = 0; i < chars.length; i++)
      chars[ i] = (char) ( chars[ i] ^ ( 70 ^ keyAt( i)));
    return new String( chars).intern();
  }

  private static int keyAt( int index) {
    switch ( index % 7) {
      case 0: return 6;
      case 1: return 69;
      case 2: return 69;
      case 3: return 118;
      case 4: return 22;
      case 5: return 18;
      default: return 59;
    }
  }
  
  public void setSortColumn( int column) {
  	this.sortColumn  = column;
  	// force rebuild
  	setItems( items);
  }
  public void sort( String fieldName, String sortName) 
  { sort( fieldName, sortName, null);
  }
  public void sort( String fieldName, String sortName, String path) {
    this.fieldName =  fieldName;
    this.sortName =  sortName;
    this.groupName = path;
  	buildEntries();
    Arrays.sort( entries);
  }
  /**
   * Makes one entry per item while AppContext.getMode() returns 0. Any other mode stops after the
   * first entry and leaves the remaining slots null. With no items the array is empty.
   */
  protected void buildEntries() {
    int sortType  = AppContext.getMode();
    int count = items.size();
    this.entries = new RowComparator3[ count];
    // build comparator entries
    for (int i=0; ( i< count); i++) {
      entries[ i] = new RowComparator3( this, i);
      if ( sortType != 0 )
        break;
    }
  }
  /**
   * Returns the item index held by the entry at rowIndex. A row outside the entries array prints
   * the stack trace and yields -1.
   */
  protected int getEntryValue( int rowIndex ) {
  	try {
  		return entries[  rowIndex].getIndex();
  	} catch ( ArrayIndexOutOfBoundsException ex ) {
  		ex.printStackTrace();
  	}
    return -1;
  }

  /**
   * Picks case-insensitive ordering when the messages flag under sortOrderKey is true, and the
   * default comparator otherwise; the field argument does not affect the choice.
   */
  protected Comparator comparatorFor( String field) {
  	if  ( messages.getBoolean( sortOrderKey))
  		return SortedTableModel.CASE_INSENSITIVE_COMPARATOR;
    return SortedTableModel.DEFAULT_COMPARATOR;
  }

  public abstract void setItems( Vector items);
  public abstract Object getItem( int index);
  public abstract MediaObject toMediaObject( Object item);
  public abstract MediaObject getMediaObject( int column);
	public abstract int size();
	public abstract int findIndex(  long id);
}
