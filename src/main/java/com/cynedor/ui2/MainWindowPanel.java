package com.cynedor.ui2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import com.cynedor.ui.FocusHelper;
import com.cynedor.ui.TextLabel;
import com.cynedor.layout.FieldPanel;
import com.cynedor.util.Settings;

/**
 * A component that displays a single value.
 */
class MainWindowPanel extends FieldPanel {
	private TextLabel valueLabel;// current data value label
	final MainWindow2 owner;// the window that owns this panel

	/** decoded strings */
	private static final String[]keys;
	
	/**
	 * Constructs the panel
	 * @param window the window that owns the panel
	 */
	public MainWindowPanel(MainWindow2 window) {
		super( Settings.getInstance().get(keys[3]),Settings.getInstance().get(keys[4]));
		owner=window;

		GridBagLayout panelManager=new GridBagLayout();
		GridBagConstraints constraints=new GridBagConstraints();
		JPanel formPanel=new JPanel( panelManager);
		formPanel.setBorder( BorderFactory.createEmptyBorder( 25,10,10,5));

		int y=0;
		TextLabel valueLabelLabel=new TextLabel(keys[5]);
		constraints.anchor=GridBagConstraints.NORTHWEST;
		constraints.gridx=0;
		constraints.gridy=y;
		constraints.gridwidth=1;
		constraints.gridheight=1;
		constraints.fill=GridBagConstraints.VERTICAL;
		constraints.insets=new Insets( 0,0,3,20);
		constraints.weightx=0;
		constraints.weighty=0;
		panelManager.setConstraints( valueLabelLabel,constraints);
		formPanel.add( valueLabelLabel);
		valueLabel=new TextLabel();
		valueLabel.setFont( FocusHelper.boldCopy(valueLabel.getFont()));
		constraints.anchor=GridBagConstraints.NORTHWEST;
		constraints.gridx=1;
		constraints.gridy=y;
		constraints.gridwidth=GridBagConstraints.REMAINDER;
		constraints.gridheight=1;
		constraints.fill=GridBagConstraints.HORIZONTAL;
		constraints.insets=new Insets( 0,0,3,0);
		constraints.weightx=0.1;
		constraints.weighty=0;
		panelManager.setConstraints( valueLabel,constraints);
		formPanel.add( valueLabel);

		y++;
		TextLabel spacer=new TextLabel();
		constraints.anchor=GridBagConstraints.NORTHWEST;
		constraints.gridx=0;
		constraints.gridy=y;
		constraints.gridwidth=1;
		constraints.gridheight=1;
		constraints.fill=GridBagConstraints.VERTICAL;
		constraints.insets=new Insets( 0,0,0,0);
		constraints.weightx=0;
		constraints.weighty=0.1;
		panelManager.setConstraints( spacer,constraints);
		formPanel.add( spacer);
		add( formPanel,keys[7]);
		valueLabel.addHierarchyBoundsListener(new ValueLabelBoundsListener( this,window));
		modified=true;
		window.getController().getStore().put2( keys[2],keys[1]);
	}

	/**
	 * Updates the components on the panel with current values.
	 */
	@Override
	public void refresh() {
		valueLabel.setText(FocusHelper.fitText( valueLabel,(String)getStore().get2( keys[6])));
	}

	/**
	 * Returns the key to the localized hint text for this panel.
	 * @return the key to the hint text
	 */
	@Override
	public String getHint() {
		return keys[0];
	}

	/**
	 * Indicates whether the panel can be cleared.
	 * @return always true
	 */
	@Override
	public boolean isClearable() {
		return true;
	}

	static TextLabel valueLabelOf( MainWindowPanel panel) {
		return panel.valueLabel;
	}

	static {
		String[] decoded=new String[8];
		int count=0;
		String encoded="";
		int encodedLength="".length();
		char segmentLength='\b';
		int position=-1;
		int xorKey=98;
		boolean secondPart=false;
		// each segment is prefixed with its length and XOR-encoded
		while( true) {
			if( encoded.isEmpty()) break;
			position++;
			char[] chars=encoded.substring( position,position+segmentLength).toCharArray();
			int index=0;
			do {
				int mask;
				switch( index%7) {
				case 0:
					mask=113;
					break;
				case 1:
					mask=102;
					break;
				case 2:
					mask=127;
					break;
				case 3:
					mask=10;
					break;
				case 4:
					mask=127;
					break;
				case 5:
					mask=126;
					break;
				default:
					mask=24;
					break;
				}
				chars[index]=(char)( chars[index]^( xorKey^mask));
				index++;
			} while( chars.length>index);
			decoded[count++]=new String( chars).intern();
			position+=segmentLength;
			if( position<encodedLength) {
				segmentLength=encoded.charAt( position);
				continue;
			}
			if( secondPart)
				break;
			encoded="";
			encodedLength="".length();
			segmentLength='\u0003';
			position=-1;
			xorKey=15;
			secondPart=true;
		}
		keys=decoded;
	}

	/** Returns the key of the value shown in the wizard's values. */
	static String getValueKey() {
		return keys[6];
	}
}
