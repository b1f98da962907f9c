/*
 * Builds, as a cancellable task, a LabelEditorDialog's label entries from its list model, each
 * showing the name and a count from the dialog's manager, and then shows them in the dialog's
 * list. All dialog state is reached through the dialog's static accessors. compute opens the
 * manager, stores a new vector of entries and remembers the one matching the selected label.
 * onStop closes the manager, installs the entries, restores or defaults the selection and ends the
 * waiting state.
 */
package com.cynedor.dialog;

import com.cynedor.util.CancellableTask;
import com.cynedor.util.TextUtils2;

import java.util.Vector;

/**
 * Rebuilds the dialog's list entries and restores the selected label
 */
class ListRefreshTask extends CancellableTask
{
	final LabelEditorDialog owner;
	ListItem initialSelection= null;

	ListRefreshTask( LabelEditorDialog owner)
	{
		this.owner= owner;
	}

	@Override
	public Object compute()
	{
		int size= LabelEditorDialog.getModel( owner).getSize();
		LabelEditorDialog.setItems( owner, new Vector( size));
		LabelEditorDialog.getManager( owner).open();
		for( int i= 0; i < size; i++)
		{
			ListItem item= (ListItem) LabelEditorDialog.getModel( owner).getElementAt( i);
			// Id -1 marks an entry that gets no count and never appears in the rebuilt list.
			if( item.getId() == -1)
				continue;
			ListItem result= new ListItem( item.getId(), item.getName() + separator + LabelEditorDialog.getManager( owner).getCount( item.getId()) + ")");
			LabelEditorDialog.getItems( owner).addElement( result);
			if( !TextUtils2.isBlankString( LabelEditorDialog.getSelectedLabel( owner)))
				if( item.getName().equals( LabelEditorDialog.getSelectedLabel( owner)))
				{
					initialSelection= result;
				}
		}
		return null;
	}

	@Override
	public void onStop()
	{
		LabelEditorDialog.getManager( owner).close();
		LabelEditorDialog.getList( owner).setListData( LabelEditorDialog.getItems( owner));
		// An empty list selects nothing; if no name matched, the first entry is selected.
		if( LabelEditorDialog.getItems( owner).size() > 0)
		{
			if( initialSelection != null)
			{
				LabelEditorDialog.getList( owner).setSelectedValue( initialSelection, true);
			}
			else
			{
				LabelEditorDialog.getList( owner).setSelectedIndex( 0);
			}
		}
		owner.setWaiting( false);
	}

	static private final String separator= decode( "");

	/**
	 * XOR-decodes an embedded string
	 */
	static private String decode( String text)
	{
		char[] chars= text.toCharArray();
		int i= 0;
		if( chars.length > 0)
		do
		{
			int mask;
			switch( i % 7)
			{
				case 0:
					mask= 107;
					break;
				case 1:
					mask= 73;
					break;
				case 2:
					mask= 120;
					break;
				case 3:
					mask= 16;
					break;
				case 4:
					mask= 95;
					break;
				case 5:
					mask= 13;
					break;
				default:
					mask= 68;
					break;
			}
			chars[ i]= (char) ( chars[ i] ^ ( 42 ^ mask));
			i++;
		}
		while( i < chars.length);
		return new String( chars).intern();
	}
}
