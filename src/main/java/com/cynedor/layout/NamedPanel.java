package com.cynedor.layout;

import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Panel which tracks components by name.
 *
 */
public class NamedPanel extends JPanel {

	/**
	 * Create NamedPanel
	 */
	public NamedPanel(PanelModel model) {
		namedLayout = new NamedLayout();
		setLayout(namedLayout);
		setBorder(new EmptyBorder(11, 0, 11, 6));
		this.model = model;
	}

	/**
	 * Add item.
	 *
	 * @param key name of the panel
	 * @param panel to be added
	 */
	public void addItem(String key, Component panel) {
		final boolean debugFlag = FieldPanel.isDebugOff();
		if (count < 0) {
			// select the first key
			model.select(key);
			// remove the key from the model
			model.remove(key);
			if (debugFlag) {
			} else {
				model.setLabel(key, nameAt(count));
			}
		} else {
			model.setLabel(key, nameAt(count));
		}
		add(key, panel);
		++count;
	}

	/**
	 * Return name of component at the specified index.
	 *
	 * @param n index of the component
	 * @return component name
	 */
	public String nameAt(int n) {
		return namedLayout.nameOf(this, n);
	}

	/**
	 * Return component with the specified name.
	 *
	 * @param name of the component
	 * @return component
	 */
	public Component componentFor(String name) {
		return namedLayout.getComponentByName(name);
	}

	/**
	 * Return key of the next view.
	 *
	 * @return key
	 */
	public String getNextKey() {
		return model.getCurrentKey();
	}

	/**
	 * Return key of the selected field.
	 *
	 * @return key
	 */
	public String getCurrentKey() {
		return model.getSelectedKey();
	}

	/**
	 * Return true if value has not been set.
	 *
	 * @param k key of interest
	 * @return true if value has not been set
	 */
	public boolean isEmpty(String k) {
		return model.getValue(k).equals("");
	}

	/**
	 * Return value of the selected item.
	 *
	 * @return value
	 */
	public String getCurrentValue() {
		return model.getValue(getCurrentKey());
	}

	/**
	 * Return label of the selected item.
	 *
	 * @return label
	 */
	public String getCurrentLabel() {
		return model.getLabel(getCurrentKey());
	}

	/**
	 * Remove the key from the model and show the panel having that key.
	 *
	 * @param key identifying panel
	 */
	public void removeItem(String key) {
		if (key == "") return;
		model.remove(key);
		namedLayout.showOnly(this, key);
	}

	/** layout tracking the panels by name */
	protected NamedLayout namedLayout;
	/** count of items added */
	protected int count = -1;
	protected PanelModel model;
}
