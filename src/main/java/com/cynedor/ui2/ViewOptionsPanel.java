package com.cynedor.ui2;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;

import com.cynedor.layout.FieldPanel;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.ValidatedComboBox;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils2;

/** options panel with three choice lists and a note label. */
class ViewOptionsPanel extends FieldPanel implements ItemListener {
    
    /** first choice list */
    private ValidatedComboBox firstChoice;
    
    /** second choice list */
    private ValidatedComboBox secondChoice;
    
    /** third choice list */
    private ValidatedComboBox thirdChoice;
    
    /** note shown for the selected item of the second list */
    private TextLabel noteLabel;
    
    /* string constants */
    private final static String[] strings;
    
    /**
     * constructs a ViewOptionsPanel for a dialog, builds the choice lists and
     * restores their stored selections.
     * **/
    public ViewOptionsPanel(OptionsDialog owner) {
        
        // construct panel and panel fields
        super( Settings.getInstance().getString(strings[21]),  Settings.getInstance().getString(strings[18]));
        this.owner = owner;
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        JPanel panel = new JPanel(layout);
        int row = 0;
        int col = 0;
        TextLabel label;
        
        // first row label
        label = new TextLabel(strings[10]);
        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=col;
        constraints.gridy=row;
        constraints.fill=GridBagConstraints.VERTICAL;
        constraints.gridwidth=1;
        constraints.gridheight=1;
        constraints.insets=new Insets(0,10,0,10);
        constraints.weightx=0.0;
        constraints.weighty=0.0;
        layout.setConstraints(label,constraints);
        panel.add(label);
        col++;
        
        // first choice list
        int choice;
        this.firstChoice = new ValidatedComboBox(
                Settings.getInstance().getList(strings[24]));
        firstChoice.addItemListener(this);
        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=col;
        constraints.gridy=row;
        constraints.fill=GridBagConstraints.NONE;
        constraints.gridwidth=1;
        constraints.gridheight=1;
        constraints.insets=new Insets(0,10,0,10);
        constraints.weightx=0.0;
        constraints.weighty=0.0;
        layout.setConstraints(firstChoice,constraints);
        panel.add(firstChoice);
        col++;
        
        // remaining space to edge of panel
        TextLabel space = new TextLabel();
        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=col;
        constraints.gridy=row;
        constraints.gridwidth=GridBagConstraints.REMAINDER;
        constraints.gridheight=1;
        constraints.fill=GridBagConstraints.HORIZONTAL;
        constraints.weightx=0.1;
        constraints.weighty=0.0;
        constraints.insets=new Insets(0,0,0,0);
        layout.setConstraints(space,constraints);
        panel.add(space);
        row++;
        col=0;
        
        // second row label
        label = new TextLabel(strings[4]);
        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=col;
        constraints.gridy=row;
        constraints.fill=GridBagConstraints.VERTICAL;
        constraints.gridwidth=1;
        constraints.gridheight=1;
        constraints.insets=new Insets(20,10,0,10);
        constraints.weightx=0.0;
        constraints.weighty=0.0;
        layout.setConstraints(label,constraints);
        panel.add(label);
        col++;
        
        // second choice list
        this.secondChoice = new ValidatedComboBox(
                Settings.getInstance().getList(strings[15]));
        secondChoice.addItemListener(this);
        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=col;
        constraints.gridy=row;
        constraints.fill=GridBagConstraints.HORIZONTAL;
        constraints.gridwidth=1;
        constraints.gridheight=1;
        constraints.insets=new Insets(20,10,0,10);
        constraints.weightx=0.0;
        constraints.weighty=0.0;
        layout.setConstraints(secondChoice,constraints);
        panel.add(secondChoice);
        row++;
        col=0;
        
        // third row label
        label = new TextLabel(strings[20]);
        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=col;
        constraints.gridy=row;
        constraints.fill=GridBagConstraints.VERTICAL;
        constraints.gridwidth=1;
        constraints.gridheight=1;
        constraints.insets=new Insets(20,10,0,10);
        constraints.weightx=0.0;
        constraints.weighty=0.0;
        layout.setConstraints(label,constraints);
        panel.add(label);
        col++;
        
        // third choice list
        this.thirdChoice = new ValidatedComboBox(
                Settings.getInstance().getList(strings[14]));
        thirdChoice.addItemListener(this);
        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=col;
        constraints.gridy=row;
        constraints.fill=GridBagConstraints.HORIZONTAL;
        constraints.gridwidth=1;
        constraints.gridheight=1;
        constraints.insets=new Insets(20,10,0,10);
        constraints.weightx=0.0;
        constraints.weighty=0.0;
        layout.setConstraints(thirdChoice,constraints);
        panel.add(thirdChoice);
        col++;
        
        // note label
        this.noteLabel = new TextLabel();
        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=col;
        constraints.gridy=row;
        constraints.fill=GridBagConstraints.VERTICAL;
        constraints.gridwidth=1;
        constraints.gridheight=1;
        constraints.insets=new Insets(20,0,0,10);
        constraints.weightx=0.0;
        constraints.weighty=0.0;
        layout.setConstraints(noteLabel,constraints);
        panel.add(noteLabel);
        
        // add panel
        this.add(panel,strings[7]);
        
        // initial note text
        noteLabel.setText(strings[3]);
        
        // restore the stored selections
        choice = Settings.getInstance().getInt(strings[0],0);
        firstChoice.setSelectedIndex(choice);

        choice = Settings.getInstance().getInt(strings[16],0);
        secondChoice.setSelectedIndex(choice);

        choice = Settings.getInstance().getInt(strings[17],0);
        thirdChoice.setSelectedIndex( choice);
                
        modified = true;
    }
    
    /** refreshes this panel by disabling the owner's enable task. */
    @Override
    public void refresh() {    
        owner.getController().getActionBar().setFinishEnabled(false);
    }
    
    /** when leaving with okToContinue set, stores the selected indexes and items of the
     * choice lists and passes a value to the owner's state. Always returns true. */
    @Override
    public boolean confirmLeave(boolean okToContinue) {
       
            // update stored values from the selected list items
            if(okToContinue) {
                
                owner.getController().getActionBar().setFinishEnabled(false);
                
                // first list
                getStore().put2(strings[0]
                        ,firstChoice.getSelectedIndex());
                getStore().put2(strings[6]
                        ,firstChoice.getSelectedItem());
                
                // second list
                getStore().put2(strings[16]
                        ,secondChoice.getSelectedIndex());
                getStore().put2(strings[12]
                        ,secondChoice.getSelectedItem());
                    
                // third list
                getStore().put2(strings[17]
                        ,thirdChoice.getSelectedIndex());
                getStore().put2(strings[11]
                        ,thirdChoice.getSelectedItem());
                
                owner.getController().getState().putValue(
                        strings[19], strings[13]);                
            } 
        return true;
    }
    
    /**
     * gets the hint for this panel, depending on the application's hint mode. */
    @Override
    public String getHint() {
        int mode = AppContext.getHintMode();
        switch(mode) {
            
            case 1:
                return strings[8];
            
            case 2:
            return strings[9];
            case 3:
            return strings[22];
            
            default:
            return strings[1];
        }
    }
    
    /**
     * shows a note for the item selected in the second choice list. */
    @Override
    public void itemStateChanged(ItemEvent event) {
        
        Component source = (Component)event.getSource();
        String message = null;
        
        if(source == secondChoice) {
            int selection = secondChoice.getSelectedIndex();
            switch(selection) {
                case 0:
                    message = strings[2];
                    break;
                case 1:
                    message = strings[5];
                    break;
                case 2:
                    message = strings[23];
                    break;            
            }
            if(!TextUtils2.isBlankString(message))
                noteLabel.setText(message);
        }  
    }
    /** the dialog that owns this panel */
    final OptionsDialog owner;
    
    /** unpacks the length-prefixed entries of a packed string into target, starting at index,
     * and returns the next free index */
    private static int unpack(String[] target, int index, String packed, int length, int key) {
        if (packed.isEmpty()) return index;
        int pos = 0;
        while (true) {
            char[] chars = packed.substring(pos, pos + length).toCharArray();
            for (int offset = 0; offset < chars.length; offset++) {
                int mask;
                switch (offset % 7) {
                    case 0:
                        mask = 32;
                        break;
                    case 1:
                        mask = 86;
                        break;
                    case 2:
                        mask = 38;
                        break;
                    case 3:
                        mask = 87;
                        break;
                    case 4:
                        mask = 88;
                        break;
                    case 5:
                        mask = 25;
                        break;
                    default:
                        mask = 63;
                        break;
                }
                chars[offset] = (char) (chars[offset] ^ (key ^ mask));
            }
            target[index++] = new String(chars).intern();
            pos += length;
            if (pos >= packed.length()) {
                return index;
            }
            // the next entry's length precedes it
            length = packed.charAt(pos);
            pos++;
        }
    }
    
    static {
        String[] str0 = new String[25];
        int count = unpack(str0, 0, "", '\u000e', 85);
        unpack(str0, count, "", '\u0004', 118);
        strings = str0;
    } // static
}
