/*
 * Shows PrintService cell values by name in Swing lists and combo boxes: non-null values are
 * replaced by getName() before the default renderer draws them, as in PrintServiceNameRenderer.
 */
package com.cynedor.print;

import java.awt.Component;

import javax.print.PrintService;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class PrinterNameRenderer2 extends DefaultListCellRenderer
{
  public Component getListCellRendererComponent( JList list, Object obj,
      int nIndex, boolean fSelected, boolean fHasFocus )
  {
    if ( obj != null )
    {
      obj = ((PrintService) obj).getName();
    }
    return super.getListCellRendererComponent( list, obj, nIndex, fSelected,
        fHasFocus );
  }
}
