package com.cynedor.ui2;

/**
 * Receives events from a panel.
 * 
 */
public interface PanelCallback {
	
	public void onItemAction( final int nEvent, final DataProvider d);
	
	
	public void onComplete();
}
