/*
 * Binds an editable combo box to an ItemManager. It takes the manager's list model or a given one,
 * and registers with the manager so that onItemChanged swaps in the manager's current model while
 * trying to keep the old selection. It also watches focus on its editor. Ids and names are
 * resolved through the manager's findItem methods, and -1 stands for no selection.
 */
package com.cynedor.dialog;

import com.cynedor.ui.ValidatedComboBox;
import com.cynedor.util.TextUtils2;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.DefaultComboBoxModel;

/**
 * Base class for combo box that uses a manager {@link ItemManager}
 */
public class ItemComboBox extends ValidatedComboBox implements ItemSelectionListener, FocusListener
{
	protected ItemManager source;

	public ItemComboBox( ItemManager source)
	{
		this.source= source;
		setModel( this.source.getListModel());
		this.source.addListener( this);
		getEditor().getEditorComponent().addFocusListener( this);
	}

	/**
	 * The given model is used only until the first change notice, when onItemChanged replaces it
	 * with the manager's model.
	 */
	public ItemComboBox( ItemManager source, DefaultComboBoxModel model)
	{
		this.source= source;
		setModel( model);
		this.source.addListener( this);
		getEditor().getEditorComponent().addFocusListener( this);
	}

	public ItemManager getSource()
	{
		return source;
	}

	public long getSelectedId()
	{
		ListItem item= (ListItem) getSelectedItem();
		if( item == null)
		{
			return -1;
		}
		return item.getId();
	}

	public void setSelectedId( long id)
	{
		if( id == -1)
		{
			setSelectedIndex( -1);
			return;
		}
		ListItem item= source.findItem( id);
		if( item == null)
		{
			setSelectedIndex( -1);
		}
		else
		{
			setSelectedItem( item);
		}
	}

	/**
	 * A name the manager doesn't know is put into the editor as text, so no matching item is
	 * selected.
	 */
	public void setSelectedName( String name)
	{
		if( TextUtils2.isBlankString( name))
		{
			setSelectedIndex( -1);
			return;
		}
		ListItem item= source.findItem( name);
		if( item == null)
		{
			getEditor().setItem( name);
		}
		else
		{
			setSelectedItem( item);
		}
	}

	@Override
	public void focusGained( FocusEvent e)
	{
		if( e.isTemporary())
		{
			return;
		}
		if( !isEnabled())
		{
			return;
		}
		if( !isShowing())
		{
			return;
		}
		Object item= getSelectedItem();
		String name;
		// In an editable box the selection may be typed text rather than a ListItem.
		if( item instanceof ListItem)
		{
			name= ((ListItem) item).getName();
		}
		else
		{
			name= (String) item;
		}
		// An empty field opens the popup when there are items to choose from; otherwise the text
		// is selected so typing replaces it.
		if( TextUtils2.isBlankString( name))
		{
			if( getItemCount() <= 0)
			{
				return;
			}
			showPopup();
			return;
		}
		getEditor().selectAll();
	}

	@Override
	public void focusLost( FocusEvent e)
	{
		hidePopup();
	}

	@Override
	public void onItemChanged( ItemChangeEvent e)
	{
		// Saved before setModel, which replaces the model the selection belongs to.
		Object selected= getSelectedItem();
		setModel( source.getListModel());
		if( selected == null)
		{
			setSelectedIndex( -1);
			return;
		}
		boolean found= false;
		// a failure while searching leaves the selection cleared
		try
		{
			int size= getModel().getSize();
			for( int i= 0; i <= size; i++)
			{
				Object item= getItemAt( i);
				if( item == null)
				{
					continue;
				}
				if( item.equals( selected))
				{
					found= true;
					break;
				}
			}
		}
		catch( Exception ex) {}
		if( found)
		{
			setSelectedItem( selected);
		}
		else
		{
			setSelectedIndex( -1);
		}
	}
}
