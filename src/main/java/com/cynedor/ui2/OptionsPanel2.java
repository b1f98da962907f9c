package com.cynedor.ui2;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.TextLabel;
import com.cynedor.layout.FieldPanel;
import com.cynedor.layout.ValueStore;
import com.cynedor.util.AppLogger;
import com.cynedor.util.Settings;

/**
 * The last page of the <code>EditorFrame</code>: the counts of the records
 * changed, unchanged and skipped, and a button that opens the log.
 */
class OptionsPanel2 extends FieldPanel implements ActionListener {
	private TextLabel itemCountValue, pageCountValue, bookCountValue;
	private TextLabel pendingCountValue;

	private LocalizedButton actionButton;// opens the log file

	final EditorFrame owner;// the dialog that contains this panel

	private static final String[]keys;// decoded strings

	/**
	 * Constructs the panel
	 * @param dialog the dialog that will contain this panel
	 */
	public OptionsPanel2( EditorFrame dialog) {
		super( Settings.getInstance().get( keys[7]),Settings.getInstance().get( keys[10]));
		owner=dialog;

		GridBagLayout panelManager=new GridBagLayout();
		GridBagConstraints constraints=new GridBagConstraints();
		JPanel formPanel=new JPanel( panelManager);

		int y=0;
		TextLabel itemCountLabel=new TextLabel( keys[11]);
		constraints.anchor=GridBagConstraints.NORTHWEST;
		constraints.gridx=0;
		constraints.gridy=y;
		constraints.gridwidth=1;
		constraints.gridheight=1;
		constraints.fill=GridBagConstraints.NONE;
		constraints.insets=new Insets( 0,0,0,10);
		constraints.weightx=0;
		constraints.weighty=0;
		panelManager.setConstraints( itemCountLabel,constraints);
		formPanel.add( itemCountLabel);
		itemCountValue=new TextLabel();
		constraints.anchor=GridBagConstraints.NORTHWEST;
		constraints.gridx=1;
		constraints.gridy=y;
		constraints.gridwidth=1;
		constraints.gridheight=1;
		constraints.fill=GridBagConstraints.NONE;
		constraints.insets=new Insets( 0,50,0,10);
		constraints.weightx=0;
		constraints.weighty=0;
		panelManager.setConstraints( itemCountValue,constraints);
		formPanel.add( itemCountValue);

		y++;
		TextLabel pageCountLabel=new TextLabel( keys[4]);
		constraints.anchor=GridBagConstraints.NORTHWEST;
		constraints.gridx=0;
		constraints.gridy=y;
		constraints.gridwidth=1;
		constraints.gridheight=1;
		constraints.fill=GridBagConstraints.NONE;
		constraints.insets=new Insets( 5,0,0,10);
		constraints.weightx=0;
		constraints.weighty=0;
		panelManager.setConstraints( pageCountLabel,constraints);
		formPanel.add( pageCountLabel);
		pageCountValue=new TextLabel();
		constraints.anchor=GridBagConstraints.NORTHWEST;
		constraints.gridx=1;
		constraints.gridy=y;
		constraints.gridwidth=1;
		constraints.gridheight=1;
		constraints.fill=GridBagConstraints.NONE;
		constraints.insets=new Insets( 5,50,0,10);
		constraints.weightx=0;
		constraints.weighty=0;
		panelManager.setConstraints( pageCountValue,constraints);
		formPanel.add( pageCountValue);

		y++;
		TextLabel bookCountLabel=new TextLabel( keys[5]);
		constraints.anchor=GridBagConstraints.NORTHWEST;
		constraints.gridx=0;
		constraints.gridy=y;
		constraints.gridwidth=1;
		constraints.gridheight=1;
		constraints.fill=GridBagConstraints.NONE;
		constraints.insets=new Insets( 5,0,0,10);
		constraints.weightx=0;
		constraints.weighty=0;
		panelManager.setConstraints( bookCountLabel,constraints);
		formPanel.add( bookCountLabel);
		bookCountValue=new TextLabel();
		constraints.anchor=GridBagConstraints.NORTHWEST;
		constraints.gridx=1;
		constraints.gridy=y;
		constraints.gridwidth=1;
		constraints.gridheight=1;
		constraints.fill=GridBagConstraints.NONE;
		constraints.insets=new Insets( 5,50,0,10);
		constraints.weightx=0;
		constraints.weighty=0;
		panelManager.setConstraints( bookCountValue,constraints);
		formPanel.add( bookCountValue);

		y++;
		TextLabel pendingCountLabel=new TextLabel( keys[13]);
		constraints.anchor=GridBagConstraints.NORTHWEST;
		constraints.gridx=0;
		constraints.gridy=y;
		constraints.gridwidth=1;
		constraints.gridheight=1;
		constraints.fill=GridBagConstraints.NONE;
		constraints.insets=new Insets( 5,0,0,10);
		constraints.weightx=0;
		constraints.weighty=0;
		panelManager.setConstraints( pendingCountLabel,constraints);
		formPanel.add( pendingCountLabel);
		pendingCountValue=new TextLabel();
		constraints.anchor=GridBagConstraints.NORTHWEST;
		constraints.gridx=1;
		constraints.gridy=y;
		constraints.gridwidth=1;
		constraints.gridheight=1;
		constraints.fill=GridBagConstraints.NONE;
		constraints.insets=new Insets( 5,50,0,10);
		constraints.weightx=0;
		constraints.weighty=0;
		panelManager.setConstraints( pendingCountValue,constraints);
		formPanel.add( pendingCountValue);

		y++;
		TextLabel spacer=new TextLabel();
		constraints.anchor=GridBagConstraints.NORTHWEST;
		constraints.gridx=0;
		constraints.gridy=y;
		constraints.gridwidth=1;
		constraints.gridheight=1;
		constraints.fill=GridBagConstraints.NONE;
		constraints.weightx=0;
		constraints.weighty=0;
		panelManager.setConstraints( spacer,constraints);
		formPanel.add( spacer);

		y++;
		actionButton=new LocalizedButton( Settings.getInstance().get( keys[3]));
		actionButton.addActionListener( this);
		constraints.anchor=GridBagConstraints.CENTER;
		constraints.gridx=0;
		constraints.gridy=y;
		constraints.gridwidth=2;
		constraints.gridheight=1;
		constraints.fill=GridBagConstraints.NONE;
		constraints.insets=new Insets( 20,0,0,0);
		constraints.weightx=0;
		constraints.weighty=0;
		panelManager.setConstraints( actionButton,constraints);
		formPanel.add( actionButton);

		add( keys[12],formPanel);
		dialog.getController().getStore().put2( keys[2],"");
	}

	/**
	 * Updates the components on the panel with current values.
	 */
	@Override
	public void refresh() {
		itemCountValue.setText( ""+owner.sourceList.getModel().getSize());
		pageCountValue.setText( ""+owner.addedCount);
		bookCountValue.setText( ""+owner.updatedCount);
		pendingCountValue.setText( ""+owner.skippedCount);
	}

	/**
	 * Returns the key to the localized hint text for this panel.
	 * @return the key to the hint text
	 */
	@Override
	public String getHint() {
		return keys[9];
	}

	/**
	 * Stores the panel's values in the settings.
	 * @return always true
	 */
	@Override
	public boolean isComplete() {
		Settings settings=Settings.getInstance();
		settings.put( keys[6],(Integer)getStore().get2( keys[14]));
		if( null!=owner.path) {
			Settings.getInstance().put( keys[1],owner.path);
		}
		ValueStore store=getStore();
		Boolean checked=(Boolean)store.get2( keys[0]);
		if( null!=checked)
			Settings.getInstance().put( keys[15],checked);
		Settings.getInstance().put( keys[8],owner.list.getModel().getSize());
		return true;
	}

	/**
	 * Invoked when an action occurs.
	 */
	@Override
	public void actionPerformed( ActionEvent e) {
		if( (Component) e.getSource()==actionButton) {
			AppLogger.openLogFile();
		}
	}

	static {
		String[] decoded=new String[16];
		int count=0;
		String encoded="";
		int encodedLength="".length();
		char segmentLength='\u0003';
		int position=-1;
		int xorKey=1;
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
					mask=1;
					break;
				case 1:
					mask=29;
					break;
				case 2:
					mask=58;
					break;
				case 3:
					mask=38;
					break;
				case 4:
					mask=1;
					break;
				case 5:
					mask=116;
					break;
				default:
					mask=32;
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
			segmentLength='\u0006';
			position=-1;
			xorKey=12;
			secondPart=true;
		}
		keys=decoded;
	}
}
