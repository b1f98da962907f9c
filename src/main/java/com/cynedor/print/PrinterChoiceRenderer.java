/*
 * Shows each PrintService in a Swing list by its getName() value. The name goes to the default
 * label renderer, so selection and focus colouring stay standard, and null values pass through
 * unchanged.
 */
package com.cynedor.print;

import java.awt.Component;

import javax.print.PrintService;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Just displays the <CODE>PrintService.getName()</CODE> values
 */
class PrinterChoiceRenderer extends DefaultListCellRenderer{
	/**
	 * Stored at construction but not read by this renderer.
	 */
	final PrintSetupDialog	owner;
	PrinterChoiceRenderer(final PrintSetupDialog owner){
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
			  	// The cast throws ClassCastException if the model holds anything other than
			  	// PrintService objects.
			  	PrintService	service	=	(PrintService)value;
		  		value	=	service.getName();
		  	}
		    return super.getListCellRendererComponent(
		      list, value, index, isSelected, cellHasFocus);
		  }

}
