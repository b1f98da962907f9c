package com.cynedor.h.browse;

import com.cynedor.ui.IconCellRenderer;
import com.cynedor.util.TextUtils2;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;

/**
 * This custom cellrenderer highlights the cell in the first column when the item for that row
 * has a location.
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
			String location = owner.getItem( row ).getLocation();
			if( !TextUtils2.isBlankString( location ) )
				label.setBackground( Color.orange );
		}
		return label;
	}
}
