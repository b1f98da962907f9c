package com.cynedor.ui2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import com.cynedor.layout.FieldPanel;
import com.cynedor.layout.ValueStore;
import com.cynedor.util.Settings;

/**
 * A CyneDor FieldPanel with an empty options area.
 * 
 */
class OptionsPanel3 extends FieldPanel {
		
		/**
		 * Create the panel.
		 * @param p The owning OptionsDialog3 
		 */
		public OptionsPanel3( final OptionsDialog3 p) {
			super(Settings.getInstance().getString(STR[2]),Settings.getInstance().getString(STR[5]));
			this.parent=p;
	       GridBagLayout layout= new GridBagLayout();
	       new GridBagConstraints();
	       JPanel con= new JPanel(layout);
			
	       con.setBorder( BorderFactory.createEmptyBorder( 25, 10, 10, 5));
	      
	       add( con, STR[0]);
	       p.getController().getState().putValue( STR[3],"");
	}
		

		/* (non-Javadoc)
		 * 
		 * @see com.cynedor.layout.FieldPanel#refresh()
		 */
		@Override
		public void refresh() {
			AppSettings.current();
			ValueStore v= getStore();
			if( !(Boolean) v.get2( STR[4])) {
				this.setValue( STR[1]);
			}
      	}
		

		@Override
		public String getHint() {
			return STR[7];
		}
		
   		/* (non-Javadoc)
   		 * 
   		 * stores the size of the owning frame
   		 * @see com.cynedor.layout.FieldPanel#isComplete()
   		 */
   		@Override
   		public boolean isComplete() {
			Settings.getInstance().putSize( STR[6],parent.getSize());			
   			return true;
   		}

		final OptionsDialog3 parent;
	private static final String[] STR;

	static {
		String[] decoded = new String[8];
		int count = 0;
		String data = "";
		int length = data.length();
		char chunkLength = '\u0006';
		int index = -1;
		int key = 36;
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
						mask = 21;
						break;
					case 1:
						mask = 94;
						break;
					case 2:
						mask = 33;
						break;
					case 3:
						mask = 30;
						break;
					case 4:
						mask = 107;
						break;
					case 5:
						mask = 110;
						break;
					default:
						mask = 10;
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
			chunkLength = '\u000f';
			index = -1;
			key = 62;
			lastPart = true;
		}
		STR = decoded;
	}
}
