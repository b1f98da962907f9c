package com.cynedor.ui;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import com.cynedor.util.Settings;

/**
 * Titled form panel containing an optional title and subtitle
 */
public abstract class TitledFormPanel extends JPanel
{
	/** Resource settings instance */
	protected Settings resources;
	/** Owning main frame */
	protected MainFrame owner=null;
	/** Subtitle label, if any */
	protected TextLabel subtitle;

	/**
	 * Construct a titled form panel without any title or subtitle text
	 */
	public TitledFormPanel()
	{
		super(new BorderLayout());
		buildLayout(null,null);
	}

	/**
	 * Construct a titled form panel with title and subtitle
	 * @param title the panel title text
	 * @param subtitleText the panel subtitle text
	 */
	public TitledFormPanel(String title,String subtitleText)
	{
		super(new BorderLayout());
		buildLayout(title,subtitleText);
	}

	/** Builds form layout with optional title and subtitle labels */
	private void buildLayout(String title,String subtitleText)
	{
		resources = Settings.getInstance();
		JPanel centerPanel=new JPanel();
		GridBagLayout layout=new GridBagLayout();
		GridBagConstraints c=new GridBagConstraints();
		centerPanel.setLayout(layout);

		int gridY=0;
		int gridX=0;
		//Add optional title to panel
		if(title!=null){
			TextLabel textLabel=new TextLabel(title);
			textLabel.setHorizontalAlignment(SwingConstants.CENTER);
			textLabel.setFont(textLabel.getFont().deriveFont(Font.BOLD,18.0f));
			textLabel.setBorder(BorderFactory.createLoweredBevelBorder());
			c.anchor=GridBagConstraints.NORTHWEST;
			c.gridx=gridX;
			c.gridy=gridY;
			c.gridwidth=GridBagConstraints.REMAINDER;
			c.gridheight=1;
			c.fill=GridBagConstraints.HORIZONTAL;
			c.weightx=0.1;
			c.weighty=0.0;
			c.insets=new Insets(10,0,0,10);
			layout.setConstraints(textLabel,c);
			centerPanel.add(textLabel);
		}
		//Add optional subtitle next
		gridY+=1;
		gridX=0;
		if(subtitleText!=null){
			subtitle=new TextLabel(subtitleText);
			c.anchor=GridBagConstraints.NORTHWEST;
			c.gridx=gridX;
			c.gridy=gridY;
			c.gridwidth=GridBagConstraints.REMAINDER;
			c.gridheight=GridBagConstraints.REMAINDER;
			c.fill=GridBagConstraints.BOTH;
			c.weightx=0.1;
			c.weighty=0.0;
			c.insets=new Insets(10,10,10,10);
			layout.setConstraints(subtitle,c);
			centerPanel.add(subtitle);
		}
	//Add center panel control to template
		add(centerPanel);
	}

	/** Update panel subtitle */
	public void setSubtitle(String newSubtitle)
	{
		subtitle.updateText(newSubtitle);
	}

	/**
	 * Whether the window hosting this panel may be dismissed.
	 * @return always true
	 */
	public boolean isDismissable()
	{
		return true;
	}

    /**
     * Hook for subclasses; does nothing by default.
     */
    public void onOpen(){}

	/**
	 * Check if current user input in form satisfies all constraints defined
	 * by inheriting class.
	 * @return true if user input satisfies all field constraints false otherwise
	 */
	public abstract boolean isValidInput();

	/**
	 * Get page title.
	 * @return the page title
	 */
	abstract public String getTitle();

	private static final String panelConstraint;
	static{
		char[] c = "".toCharArray();
		int k = 0;
		if (c.length > 0)
		do {
			c[k] ^= (116^new char[]{127, 41, 40, 14, 46, 92, 105}[k % 7]);
			k++;
		} while (k < c.length);
		panelConstraint=new String(c).intern();
	}
}
