package com.cynedor.ui;

import javax.swing.JRadioButton;

import com.cynedor.util.Settings;

/**
 * Radio button whose display text is looked up from the resource settings
 * and which keeps a cached copy of its selection state.
 */
public class SelectableRadioButton extends JRadioButton
{
	/** Static locale resources loader */
	private static Settings resources=Settings.getInstance();

	/** Looks up the button's display text via Settings.getText.
	 * @param settingId resource key of the button text
	 */
	public SelectableRadioButton(String settingId)
	{
		super(resources.getText(settingId,settingId));
		syncState();
	}


	/** Looks up the button's display text via Settings.getText.
	 * @param settingId resource key of the button text
	 * @param selected initial selected state
	 */
	public SelectableRadioButton(String settingId,boolean selected)
	{
		super(resources.getText(settingId,settingId),selected);
		syncState();
	}


	/** Looks up the button's display text and initial state via Settings.getText and Settings.getBoolean.
	 * @param settingId resource key of the button text
	 * @param boolSetting resource key of the initial selected state
	 */
	public SelectableRadioButton(String settingId,String boolSetting)
	{
		super(resources.getText(settingId,settingId),resources.getBoolean(boolSetting));
		syncState();
	}

	private boolean selectedState;
	private void syncState()
	{
		selectedState = isSelected();
	}


	// Keeps the cached selection state in step
	public void setSelected(boolean selected)
	{
		super.setSelected(selected);
		selectedState=selected;
	}
}
