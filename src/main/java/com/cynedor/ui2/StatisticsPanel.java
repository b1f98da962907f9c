package com.cynedor.ui2;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import com.cynedor.layout.FieldPanel;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.TextLabel;
import com.cynedor.util.AppLogger;
import com.cynedor.util.Settings;

/**
 * This class is a field panel used to show a panel of statistics.
 */
class StatisticsPanel extends FieldPanel implements ActionListener {

    private TextLabel pageCountField, pageLimitField, lineCountField, 
        wordCountField, charCountField, bookmarkCountField, noteCountField;
        
    private TextLabel timeField;
    private LocalizedButton confirmButton;
    final ReaderApp owner;
    private static final String[] strings;

    // decodes the string table: two encoded parts, each split into length-prefixed chunks
    static {
        String[] result = new String[18];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0006';
        int pos = -1;
        int seed = 92;
        boolean secondPart = false;
        while (true) {
            if (encoded.isEmpty()) break;
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            char[] chars = chunk.toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 19;
                        break;
                    case 1:
                        mask = 47;
                        break;
                    case 2:
                        mask = 53;
                        break;
                    case 3:
                        mask = 119;
                        break;
                    case 4:
                        mask = 31;
                        break;
                    case 5:
                        mask = 11;
                        break;
                    default:
                        mask = 51;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (seed ^ mask));
                i++;
            } while (i < chars.length);
            result[index++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < encodedLength) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u0011';
            pos = -1;
            seed = 25;
            secondPart = true;
        }
        strings = result;
    }

	/**
	 * Construct the panel
     * @param owner the owner of this panel.
     */
    public StatisticsPanel(ReaderApp owner) {
        super(Settings.getInstance().getString(strings[ 2]), Settings.getInstance().getString(strings[ 4]));
        this.owner = owner;
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        
        // create the statistics panel
        JPanel statisticsPanel = new JPanel(gridbag);
        statisticsPanel.setBorder(BorderFactory.createEmptyBorder(25, 10, 10, 5));
        int y = 0; // count of rows
        
        // add the page count
        TextLabel label = new TextLabel(strings[11]);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = y;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(0, 0, 3, 20);
        c.weightx = 0.0;
        c.weighty = 0.0;
        gridbag.setConstraints(label, c);
        statisticsPanel.add(label);
        
        // add the page count field
        pageCountField = new TextLabel();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 1;
        c.gridy = y;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(0, 0, 3, 0);
        c.weightx = 0.0;
        c.weighty = 0.0;
        gridbag.setConstraints(pageCountField, c);
        statisticsPanel.add(pageCountField);
        y++;

        // add the page limit
        label = new TextLabel(strings[5]);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = y;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(0, 0, 3, 20);
        c.weightx = 0.0;
        c.weighty = 0.0;
        gridbag.setConstraints(label, c);
        statisticsPanel.add(label);
        
        // add the page limit field
        pageLimitField = new TextLabel();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 1;
        c.gridy = y;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(0, 0, 3, 0);
        c.weightx = 0.0;
        c.weighty = 0.0;
        gridbag.setConstraints(pageLimitField, c);
        statisticsPanel.add(pageLimitField);
        y++;
        
        // add the line count
        label = new TextLabel(strings[16]);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = y;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(0, 0, 3, 20);
        c.weightx = 0.0;
        c.weighty = 0.0;
        gridbag.setConstraints(label, c);
        statisticsPanel.add(label);
        
        // add the line count field
        lineCountField = new TextLabel();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 1;
        c.gridy = y;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(0, 0, 3, 0);
        c.weightx = 0.0;
        c.weighty = 0.0;
        gridbag.setConstraints(lineCountField, c);
        statisticsPanel.add(lineCountField);
        y++;
        
        // add the word count
        label = new TextLabel(strings[13]);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = y;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(0, 0, 3, 20);
        c.weightx = 0.0;
        c.weighty = 0.0;
        gridbag.setConstraints(label, c);
        statisticsPanel.add(label);
        
        // add the word count field
        wordCountField = new TextLabel();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 1;
        c.gridy = y;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(0, 0, 3, 0);
        c.weightx = 0.0;
        c.weighty = 0.0;
        gridbag.setConstraints(wordCountField, c);
        statisticsPanel.add(wordCountField);
        y++;
        
        // add the character count
        label = new TextLabel(strings[3]);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = y;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(0, 0, 3, 20);
        c.weightx = 0.0;
        c.weighty = 0.0;
        gridbag.setConstraints(label, c);
        statisticsPanel.add(label);
        
        // add the character count field
        charCountField = new TextLabel();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 1;
        c.gridy = y;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(0, 0, 3, 0);
        c.weightx = 0.0;
        c.weighty = 0.0;
        gridbag.setConstraints(charCountField, c);
        statisticsPanel.add(charCountField);
        y++;
        
        // add the bookmark count
        label = new TextLabel(strings[ 8]);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = y;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(0, 0, 3, 20);
        c.weightx = 0.0;
        c.weighty = 0.0;
        gridbag.setConstraints(label, c);
        statisticsPanel.add(label);
        
        // add the bookmark count field
        bookmarkCountField = new TextLabel();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 1;
        c.gridy = y;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(0, 0, 3, 0);
        c.weightx = 0.0;
        c.weighty = 0.0;
        gridbag.setConstraints(bookmarkCountField, c);
        statisticsPanel.add(bookmarkCountField);
        y++;
        
        // add the note count
        label = new TextLabel(strings[17]);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = y;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(0, 0, 3, 20);
        c.weightx = 0.0;
        c.weighty = 0.0;
        gridbag.setConstraints(label, c);
        statisticsPanel.add(label);
        
        // add the note count field
        noteCountField = new TextLabel();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 1;
        c.gridy = y;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(0, 0, 3, 0);
        c.weightx = 0.0;
        c.weighty = 0.0;
        gridbag.setConstraints(noteCountField, c);
        statisticsPanel.add(noteCountField);
        y++;
        
        // add the time
        label = new TextLabel(strings[14]);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = y;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(0, 0, 3, 20);
        c.weightx = 0.0;
        c.weighty = 0.0;
        gridbag.setConstraints(label, c);
        statisticsPanel.add(label);
        
        // add the time field
        timeField = new TextLabel();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 1;
        c.gridy = y;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(0, 0, 3, 0);
        c.weightx = 0.0;
        c.weighty = 0.0;
        gridbag.setConstraints(timeField, c);
        statisticsPanel.add(timeField);
        y++;
        
        // add a spacing field
        TextLabel spacer = new TextLabel();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = y;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = GridBagConstraints.REMAINDER;   
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(0, 0, 0, 0);
        c.weightx = 0.1;
        c.weighty = 0.1;
        gridbag.setConstraints(spacer, c);
        statisticsPanel.add(spacer);
        y++;
        
        // create the confirmation button (its constraints are prepared, but it is not added)
        confirmButton = new LocalizedButton(Settings.getInstance().getString(strings[12]));
        confirmButton.addActionListener(this);
        c.anchor = GridBagConstraints.CENTER;
        c.gridx = 0;
        c.gridy = y;
        c.gridwidth = 2;
        c.gridheight = 1;   
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(20, 0, 0, 0);
        c.weightx = 0.0;
        c.weighty = 0.0;
        
        // add the panel
        this.add(statisticsPanel, strings[ 9]);
        
        // clear the stored value
        owner.getController().getState().putValue(strings[15], "");
    }

    /* (non-Javadoc)
     * @see com.cynedor.layout.FieldPanel#refresh()
     */
    @Override
    public void refresh() {
        this.pageCountField.setText(""+owner.checkedCount);
        this.pageLimitField.setText(""+owner.matchedCount);
        this.lineCountField.setText(""+owner.failedCount);
        this.wordCountField.setText(""+owner.notFoundCount);
        this.charCountField.setText(""+owner.ignoredCount);
        this.bookmarkCountField.setText(""+owner.multipleCount);
        this.noteCountField.setText(""+owner.conflictCount);
        this.timeField.setText(""+owner.bytesAdded);
    }

    /* (non-Javadoc)
     * @see com.cynedor.layout.FieldPanel#getHint()
     */
    @Override
    public String getHint() {
        return strings[ 7];
    }
    
    /* (non-Javadoc)
     * @see com.cynedor.layout.FieldPanel#isComplete()
     */
    @Override
    public boolean isComplete() {
        owner.fieldPage.saveEntries();
        Settings.getInstance().setInteger(strings[ 6], (Integer)getStore().get2(strings[ 0]));
        Settings.getInstance().save();
      
    	// store the path of the current file
        if (owner.path != null){
            Settings.getInstance().setString(strings[10], owner.path);
        }
        
        // save the window size
        Settings.getInstance().putDimension(strings[ 1], owner.getWindow().getSize());
    	
    	
        // always return true            
        return true;
       
    }

    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent ae) {
      // get the source
      Component source = (Component)ae.getSource();
      
      // if this is the confirmation button
      if (source == confirmButton) {
          AppLogger.openLogFile();
      }
    }

}
