package com.cynedor.dialog;

import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.MainFrame;

import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.util.Vector;

import javax.swing.JMenuItem;

/**
 * Combo box of the entries of a lookup list in which a name can also be typed. The text is
 * edited in a clipboard text field whose popup menu can take extra items.
 */
public class EditableCombo extends ItemComboBox
{
	protected ClipboardTextField editorComponent;	// field editing the text
	protected boolean autoSelect= true;		// select the text when focused
	protected boolean menuEnabled= true;		// extra menu items enabled
	private Vector menuItems= new Vector();		// extra menu items

	public EditableCombo( ItemManager source)
	{
		super( source);
		editorComponent= new ClipboardTextField();
		editorComponent.addFocusListener( this);
		setEditor( new ComboTextEditor( editorComponent));
		setEditable( true);
	}

	/**
	 * Return the field editing the text.
	 */
	public ClipboardTextField getEditorField()
	{
		return editorComponent;
	}

	/**
	 * Return true when the text names an entry of the list.
	 */
	public boolean isItemSelected()
	{
		Object item= getEditor().getItem();
		if( !( item instanceof ListItem))
		{
			return false;
		}
		return ((ListItem) item).getId() != -1;
	}

	/**
	 * Set whether names not in the list can be typed.
	 */
	public void setEntryEnabled( boolean enabled)
	{
		editorComponent.setEditable( enabled);
	}

	/**
	 * Enable or disable the menu items added with {@link #addMenuItem(String, String, ActionListener)}.
	 */
	public void setMenuEnabled( boolean enabled)
	{
		menuEnabled= enabled;
		for( int i= 0; i < menuItems.size(); i++)
		{
			((JMenuItem) menuItems.elementAt( i)).setEnabled( enabled);
		}
	}

	/**
	 * Set whether the text is selected when the combo box gets the focus.
	 */
	public void setAutoSelect( boolean autoSelect)
	{
		this.autoSelect= autoSelect;
	}

	/**
	 * Set the width of the text field, in columns.
	 */
	public void setFieldColumns( int columns)
	{
		editorComponent.setColumns( columns);
	}

	/**
	 * Set how many entries the list shows without scrolling.
	 */
	public void setVisibleItems( int count)
	{
		setMaximumRowCount( count);
	}

	/**
	 * Prepare the popup menu of the text field for extra items, below its clipboard items.
	 */
	public void createPopupMenu()
	{
		editorComponent.addSeparator();
	}

	/**
	 * Add an item to the popup menu of the text field.
	 * 
	 * @param label resource of the item label
	 * @param command action command of the item
	 * @param listener listener of the item
	 * @return the item
	 */
	public JMenuItem addMenuItem( String label, String command, ActionListener listener)
	{
		JMenuItem item= MainFrame.createMenuItem( label, command, listener);
		item.setEnabled( menuEnabled);
		editorComponent.getPopupMenu().add( item);
		menuItems.addElement( item);
		return item;
	}

	@Override
	public void focusGained( FocusEvent e)
	{
		if( !autoSelect)
		{
			return;
		}
		super.focusGained( e);
	}
}
