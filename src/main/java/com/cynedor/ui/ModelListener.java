/*
 * Forwards every property change, whatever its name or values, to
 * DragScrollHandler.refreshScrollPane for the handler given at construction.
 */
package com.cynedor.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ModelListener implements PropertyChangeListener {

	final Presenter presenter;

	final DragScrollHandler model;

	ModelListener(DragScrollHandler model, Presenter presenter) {
		this.model = model;
		this.presenter = presenter;
	}

	/**
	 * Handle the model property change.
	 * 
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		DragScrollHandler.refreshScrollPane(this.model);
	}
}
