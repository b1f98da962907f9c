package com.cynedor.ui2;

/**  Lookup and refresh of the current book */
public interface DataProvider {
  /** Look up the book named by the label
   **  @param label String label text of object to lookup
   **  @return Book the book found */
  Book lookup( String label);
  /** Return the current book, if any 
   **  @return  Book current book, if any */
  Book current();
  /** Refresh the data-view  */
  void refresh();
}
