/*
 * Keeps a fixed reference to its owning MainFrame but overrides no motion handler, so events do
 * nothing.
 */
package com.cynedor.ui;

import java.awt.event.MouseMotionAdapter;

class ReorderMotionAdapter extends MouseMotionAdapter{
	

	ReorderMotionAdapter(MainFrame _owner){
		owner=_owner;
		
	}


	final MainFrame owner;
	
	
	
}
