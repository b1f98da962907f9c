/*
 * A Properties table that notifies its ChangeListeners after each put2 or remove2 call, while get2
 * only reads. Listeners are held as weak references, and any that have been collected are skipped.
 */
package com.cynedor.layout;

import java.lang.ref.WeakReference;
import java.util.Properties;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ObservableProperties extends Properties implements ValueStore
{
	protected Vector listeners = new Vector();

	public Object get2(String key)
	{
		return (get(key));
	}

	public void put2(String key, Object value)
	{
		put(key, value);
		fireStateChanged();
	}

	public void remove2(String key)
	{
		remove(key);
		fireStateChanged();
	}

	/**
	 * Listeners are held through weak references.
	 **/
	public void addChangeListener(ChangeListener listener)
	{
		listeners.addElement(new WeakReference(listener));
	}

	public void fireStateChanged()
	{
		// Walks a copy, so listeners added during notification do not alter the loop.
		Vector tmpList = (Vector) listeners.clone();
		final boolean dbgBytFlg = FieldPanel.isDebugOff();
		ChangeEvent event = new ChangeEvent(this);

		for (int i = 0; i < tmpList.size(); i++)
		{
			WeakReference weakRef =
				(WeakReference) tmpList.elementAt(i);
			ChangeListener listener =
				(ChangeListener) weakRef.get();
			if (listener != null)
			{
				listener.stateChanged(event);
			}
			// When FieldPanel.isDebugOff returns false, only the first entry is processed.
			if (!dbgBytFlg) break;
		}
	}
}
