/*
 * Shows print services by name in a Swing list or combo box: each non-null cell value is replaced
 * by its getName() before the default renderer draws it.
 */
package com.cynedor.print;

import java.awt.Component;

import javax.print.PrintService;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/** renders printer names in a choice list */
class PrintServiceNameRenderer extends DefaultListCellRenderer
{
  public Component getListCellRendererComponent( JList list, Object obj,
      int nIndex, boolean fSelected, boolean fHasFocus )
  {
    // A null value passes through untouched; any other value must be a PrintService or the cast
    // throws.
    if ( obj != null )
    {
      obj = ((PrintService) obj).getName();
    }
    return super.getListCellRendererComponent( list, obj, nIndex, fSelected,
        fHasFocus );
  }

}
