package com.cynedor.h.browse;

import com.cynedor.ui.IconCellRenderer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;

/**
 * This custom cellrenderer highlights the cell in the first column when the item for that row
 * reports a non-zero location.
 * 
 */
class HighlightedCellRenderer extends IconCellRenderer
{
	final ItemListPanel owner;


	public HighlightedCellRenderer( ItemListPanel owner, boolean opaque )
	{
		super( opaque );
		this.owner = owner;
	}
	/*
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
	 *      java.lang.Object, boolean, boolean, int, int)
	 */
	@Override
	public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
			int column )
	{
		super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column );
		if( column == 0 )
		{
			int location = owner.getItem( row ).getFormat();
			if( location != 0 )
				label.setBackground( Color.orange );
		}
		return label;
	}
}
