/*
 * Lets a combo box or list show PrintService entries as their printer names. Any non-null value is
 * swapped for getName() before the default renderer builds the label, so null entries render as
 * the default does.
 */
package com.cynedor.print;

import java.awt.Component;

import javax.print.PrintService;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class PrinterComboRenderer extends DefaultListCellRenderer{
	/**
	 * Kept from the constructor and not read during rendering.
	 */
	final PrintSetupDialog2	owner;
	PrinterComboRenderer(final PrintSetupDialog2 owner){
		super();
		this.owner=owner;
	}
	@Override
	public Component getListCellRendererComponent(
		      JList list,
		      Object value,
		      int index,
		      boolean isSelected,
		      boolean cellHasFocus)
		  {

		  	if(value!=null){
			  	PrintService	service	=	(PrintService)value;
		  		value	=	service.getName();
		  	}
		    return super.getListCellRendererComponent(
		      list, value, index, isSelected, cellHasFocus);
		  }

}
