/*
 * Builds, as a cancellable task, the owner dialog's term entries from its list model, each
 * labelled with its name and a count from the repository, then shows them in the dialog's term
 * list. compute opens the repository, fills owner.terms and remembers the entry matching
 * owner.selectedTermName. onStop closes that repository, installs those entries, picks the
 * selection and ends the waiting state, so it expects compute to have run first.
 */
package com.cynedor.dialog;

import com.cynedor.util.CancellableTask;
import com.cynedor.util.TextUtils2;

import java.util.Vector;

/**
 * Rebuilds the dialog's term entries and restores the selected term
 */
class ComboRefreshTask extends CancellableTask
{
	final TermEditorDialog owner;
	ListItem initialSelection= null;

	ComboRefreshTask( TermEditorDialog owner)
	{
		this.owner= owner;
	}

	@Override
	public Object compute()
	{
		int size= owner.listModel.getSize();
		owner.terms= new Vector( size);
		owner.repository.open();
		for( int i= 0; i < size; i++)
		{
			ListItem item= (ListItem) owner.listModel.getElementAt( i);
			// Entries with id -1 are left out, so a model holding ids -1, 3 and 7 yields two
			// entries.
			if( item.getId() == -1)
				continue;
			ListItem result= new ListItem( item.getId(), item.getName() + separator + owner.repository.getCount( item.getId()) + ")");
			owner.terms.addElement( result);
			// The match is on the bare name, not the labelled text; if several names match, the
			// last one wins.
			if( !TextUtils2.isBlankString( owner.selectedTermName))
				if( item.getName().equals( owner.selectedTermName))
				{
					initialSelection= result;
				}
		}
		return null;
	}

	@Override
	public void onStop()
	{
		owner.repository.close();
		owner.termList.setListData( owner.terms);
		// An empty list gets no selection; if no name matched, the first entry is selected.
		if( owner.terms.size() > 0)
		{
			if( initialSelection != null)
			{
				owner.termList.setSelectedValue( initialSelection, true);
			}
			else
			{
				owner.termList.setSelectedIndex( 0);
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
					mask= 126;
					break;
				case 1:
					mask= 83;
					break;
				case 2:
					mask= 41;
					break;
				case 3:
					mask= 47;
					break;
				case 4:
					mask= 47;
					break;
				case 5:
					mask= 2;
					break;
				default:
					mask= 38;
					break;
			}
			// The mask cycles every seven characters, so position 8 uses the same mask as position
			// 1.
			chars[ i]= (char) ( chars[ i] ^ ( 127 ^ mask));
			i++;
		}
		while( i < chars.length);
		return new String( chars).intern();
	}
}
