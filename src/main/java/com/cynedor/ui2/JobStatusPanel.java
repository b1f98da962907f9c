package com.cynedor.ui2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import com.cynedor.ui.FocusHelper;
import com.cynedor.ui.TextLabel;
import com.cynedor.layout.FieldPanel;
import com.cynedor.layout.ValueStore;
import com.cynedor.util.Settings;

/**
 * A FieldPanel for viewing the format, size, status and details of a job.
 * 
 */
class JobStatusPanel extends FieldPanel {
		/**
		 * Create a new panel.
		 */
		public JobStatusPanel( final OptionsDialog context) {
			super(Settings.getInstance().getString(STR[3]),Settings.getInstance().getString(STR[10]));
			this.owner=context;

			contentPanel= new JPanel( layout);
		   contentPanel.setBorder( BorderFactory.createEmptyBorder( 25, 10, 10, 5));
		   
		   // File Format:
		   int nGridY=0;
			int nGridX=0;
			TextLabel lblTitle= new TextLabel(STR[9]);
			constraints.anchor= GridBagConstraints.NORTHWEST;
	 		constraints.gridx= nGridX;
	 		constraints.gridy= nGridY;
	 		constraints.gridwidth= 1;
	 		constraints.gridheight= 1;
	 		constraints.fill= GridBagConstraints.NONE;
	 		constraints.insets= new Insets( 0, 0, 3, 20);
	 		constraints.weightx= 0.0;
	 		constraints.weighty= 0.0;
	 		layout.setConstraints( lblTitle, constraints);
	
	 		contentPanel.add( lblTitle);
			
			nGridX++;
			formatLabel= new TextLabel();
			formatLabel.setFont( FocusHelper.boldCopy( formatLabel.getFont()));
			constraints.anchor= GridBagConstraints.NORTHWEST;
	 		constraints.gridx= nGridX;
	 		constraints.gridy= nGridY;
	 		constraints.gridwidth= GridBagConstraints.REMAINDER;
	 		constraints.gridheight= 1;
	 		constraints.fill= GridBagConstraints.HORIZONTAL;
	 		constraints.insets= new Insets( 0, 0, 3, 0);
	 		constraints.weightx= 0.1;
	 		constraints.weighty= 0;
	 		layout.setConstraints( formatLabel, constraints);
			contentPanel.add( formatLabel);
			nGridY++;
			
			// total size:
			nGridX=0;
			lblTitle= new TextLabel(STR[24]);
			constraints.anchor= GridBagConstraints.NORTHWEST;
	 		constraints.gridx= nGridX;
	 		constraints.gridy= nGridY;
	 		constraints.gridwidth= 1;
	 		constraints.gridheight= 1;
	 		constraints.fill= GridBagConstraints.NONE;
	 		constraints.insets= new Insets( 0, 0, 3, 20);
	 		constraints.weightx= 0.0;
	 		constraints.weighty= 0.0;
	 		layout.setConstraints( lblTitle, constraints);
	
	 		contentPanel.add( lblTitle);
	 	       
			nGridX++;
	 		sizeLabel= new TextLabel();
			sizeLabel.setFont( FocusHelper.boldCopy( sizeLabel.getFont()));
			constraints.anchor= GridBagConstraints.NORTHWEST;
	 		constraints.gridx= nGridX;
	 		constraints.gridy= nGridY;
	 		constraints.gridwidth= GridBagConstraints.REMAINDER;
	 		constraints.gridheight= 1;
	 		constraints.fill= GridBagConstraints.HORIZONTAL;
	 		constraints.insets= new Insets( 0, 0, 3, 0);
	 		constraints.weightx= 0.1;
	 		constraints.weighty= 0;
	 		layout.setConstraints( sizeLabel, constraints);
			contentPanel.add( sizeLabel);
			nGridY++;
			
			// Status:
			nGridX=0;
			lblTitle= new TextLabel(STR[2]);
			constraints.anchor= GridBagConstraints.NORTHWEST;
	 		constraints.gridx= nGridX;
	 		constraints.gridy= nGridY;
	 		constraints.gridwidth= 1;
	 		constraints.gridheight= 1;
	 		constraints.fill= GridBagConstraints.NONE;
	 		constraints.insets= new Insets( 0, 0, 3, 20);
	 		constraints.weightx= 0.0;
	 		constraints.weighty= 0.0;
	 		layout.setConstraints( lblTitle, constraints);
	
	 		contentPanel.add( lblTitle);
			
			nGridX++;
	 		statusLabel= new TextLabel();
			statusLabel.setFont( FocusHelper.boldCopy( statusLabel.getFont()));
			constraints.anchor= GridBagConstraints.NORTHWEST;
	 		constraints.gridx= nGridX;
	 		constraints.gridy= nGridY;
	 		constraints.gridwidth= GridBagConstraints.REMAINDER;
	 		constraints.gridheight= 1;
	 		constraints.fill= GridBagConstraints.HORIZONTAL;
	 		constraints.insets= new Insets( 0, 0, 3, 0);
	 		constraints.weightx= 0.1;
	 		constraints.weighty= 0;
	 		layout.setConstraints( statusLabel, constraints);
			contentPanel.add( statusLabel);
			nGridY++;
	 
			
			//row 3: details
			nGridX=0;
			lblTitle= new TextLabel(STR[7]);
			constraints.anchor= GridBagConstraints.NORTHWEST;
	 		constraints.gridx= nGridX;
	 		constraints.gridy= nGridY;
	 		constraints.gridwidth= 1;
	 		constraints.gridheight= 1;
	 		constraints.fill= GridBagConstraints.NONE;
	 		constraints.insets= new Insets( 0, 0, 3, 20);
	 		constraints.weightx= 0.0;
	 		constraints.weighty= 0.0;
	 		layout.setConstraints( lblTitle, constraints);
	
	 		contentPanel.add( lblTitle);
	 	       
			nGridX++;
	 		detailLabel= new TextLabel();
			detailLabel.setFont( FocusHelper.boldCopy( detailLabel.getFont()));
			constraints.anchor= GridBagConstraints.NORTHWEST;
	 		constraints.gridx= nGridX;
	 		constraints.gridy= nGridY;
	 		constraints.gridwidth= GridBagConstraints.REMAINDER;
	 		constraints.gridheight= 1;
	 		constraints.fill= GridBagConstraints.HORIZONTAL;
	 		constraints.insets= new Insets( 0, 0, 3, 0);
	 		constraints.weightx= 0.1;
	 		constraints.weighty= 0;
	 		layout.setConstraints( detailLabel, constraints);
			contentPanel.add( detailLabel);
			nGridY++;
					   										            
			// spacer row that takes the extra vertical space, so the rows above
			// keep their height when the dialog is resized
			nGridX=0;
			TextLabel lblDummy= new TextLabel();
			constraints.anchor= GridBagConstraints.NORTHWEST;
	 		constraints.gridx= nGridX;
	 		constraints.gridy= nGridY;
	 		constraints.gridwidth= 1;
	 		constraints.gridheight= 1;
	 		constraints.fill= GridBagConstraints.VERTICAL;
	 		constraints.insets= new Insets( 0, 0, 0, 0);
	 		constraints.weightx= 0;
	 		constraints.weighty= 0.1;
	 		layout.setConstraints( lblDummy, constraints);
			contentPanel.add( lblDummy);
					 		
			add( contentPanel, STR[13]);
			this.sizeLabel.addHierarchyBoundsListener( new HierarchyResizeListener(this, context));
			this.modified=true;
	}

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.cynedor.layout.FieldPanel#getHint()
		 */
		@Override
		public String getHint() {
			switch( AppSettings.getFormat()) {
				case 1:
					return STR[14];
				case 2:
					return STR[1];
				case 3:
					return STR[15];
				default:
			   	return STR[16];
			}
		}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.cynedor.layout.FieldPanel#refresh()
	 */	
	@Override
	public void refresh() {
		this.owner.getController().getActionBar().setFinishEnabled( false);
		ValueStore v= this.owner.getController().getStore();
		// a non-zero state ends the refresh once the details are set
		int nCategory= AppSettings.getState();
				
		// format
		int type= (Integer) v.get2( STR[4]);
   	this.formatLabel.setText( (String)owner.displayPanel.formatCombo.getSelectedItem());
		
		// total size
		this.sizeLabel.setText( FocusHelper.fitText( sizeLabel, (String)v.get2( STR[8])));
		
		int i= (Integer) v.get2(STR[5]);

		if( i == 1){
			statusLabel.setTextKey(STR[6]);
		}
		if( i == 2) {
			statusLabel.setTextKey( STR[20]);
		}
		if( i == 3) {
			statusLabel.setTextKey( STR[21]);
 		}
	
		if( type == 3 || type == 5 || type == 9 || type == 8 || type == 10 || type == 11) {
			detailLabel.setTextKey(STR[23]);
			if( nCategory != 0) {
				this.owner.getController().getState().putValue( STR[25], STR[12]);
				return;
			}
		}
		if( type == 6) {
			detailLabel.setText(  Settings.getInstance().format( STR[19],new Object[] {v.get2( STR[26]),
					v.get2( STR[18]),
				   v.get2( STR[0]) }));
			if( nCategory != 0) {
				this.owner.getController().getState().putValue( STR[25], STR[12]);
				return;
			}
 		}

		if( (Boolean) v.get2( STR[22])) {
			this.detailLabel.setTextKey( STR[17]);
			if( nCategory == 0) {
				this.detailLabel.setTextKey( STR[11]);
			}
		} else {
			this.detailLabel.setTextKey( STR[11]);
		}

		this.owner.getController().getState().putValue( STR[25], STR[12]);
   	}

	static TextLabel getSizeLabel( final JobStatusPanel panel) {
		return panel.sizeLabel;
	}

	/** Returns the key of the total size in the wizard's values. */
	static String getSizeKey() {
		return STR[8];
	}
    
	protected GridBagLayout layout= new GridBagLayout();
	protected GridBagConstraints constraints= new GridBagConstraints();
	/** result format */
	private TextLabel formatLabel;
	/** file size */
	private TextLabel sizeLabel;
	/** status*/
	private TextLabel statusLabel;
	/** detail message */
	private TextLabel detailLabel;
	protected JPanel contentPanel;
	final OptionsDialog owner;

	private static final String[] STR;

	static {
		String[] decoded = new String[27];
		int count = 0;
		String data = "";
		int length = data.length();
		char chunkLength = '\u0004';
		int index = -1;
		int key = 75;
		boolean lastPart = false;
		while (true) {
			if (data.isEmpty()) break;
			index++;
			char[] chars = data.substring(index, index + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 105;
						break;
					case 1:
						mask = 19;
						break;
					case 2:
						mask = 107;
						break;
					case 3:
						mask = 94;
						break;
					case 4:
						mask = 31;
						break;
					case 5:
						mask = 69;
						break;
					default:
						mask = 98;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((index += chunkLength) < length) {
				chunkLength = data.charAt(index);
				continue;
			}
			if (lastPart) {
				break;
			}
			// the remaining strings follow in a second block with its own key
			data = "";
			length = data.length();
			chunkLength = '\u0006';
			index = -1;
			key = 45;
			lastPart = true;
		}
		STR = decoded;
	}
}
