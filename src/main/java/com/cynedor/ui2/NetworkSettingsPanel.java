/*
 * A settings panel with one checkbox that switches four text fields on and off: host, port, user
 * and password. The constructor lays them out on a grid and fills the fields from the inherited
 * resources. When the box is toggled, itemStateChanged enables or disables the fields.
 * isValidInput saves the checkbox and all four field values back into resources, then either
 * copies saved values into JVM system properties or removes entries from them. Every caption, key
 * and property name is taken from the static strings table, which the static block fills before
 * any constructor runs.
 */
package com.cynedor.ui2;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Properties;

import javax.swing.JPanel;

import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.TitledFormPanel;

/**
 * Registers itself as the checkbox's item listener, so one instance both builds the form and
 * reacts to its toggle.
 */
public class NetworkSettingsPanel extends TitledFormPanel implements ItemListener {
    public NetworkSettingsPanel() {
        // Both arguments come from the shared string table, so the static block must have filled
        // it before this call.
        super(strings[16], strings[6]);
        JPanel panel=new JPanel();
        GridBagLayout gridbag=new GridBagLayout();
        GridBagConstraints gbc=new GridBagConstraints();
        panel.setLayout(gridbag);
        // Grid cursor: each new row increments y and resets x, and each component in a row
        // increments x.
        int x=0;
        int y=0;
        enableBox=new ChangeTrackingCheckBox(strings[21], strings[24]);
        // Without this registration, toggling the box would never reach itemStateChanged and the
        // fields would keep their first enabled state.
        enableBox.addItemListener(this);
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.gridx=x;
        gbc.gridy=y;
        gbc.gridwidth=1;
        gbc.gridheight=1;
        gbc.fill=GridBagConstraints.NONE;
        gbc.weightx=0;
        gbc.weighty=0;
        // The same constraints object is reused for every component, so every field is reassigned
        // before each setConstraints call. GridBagLayout keeps its own copy of the constraints at
        // that point, so later edits do not move earlier components.
        gbc.insets=new Insets(10, 10, 10, 10);
        gridbag.setConstraints(enableBox, gbc);
        panel.add(enableBox);
        
        y++;
        // The header row starts at column 1 so the two captions sit above the host and port
        // fields, leaving column 0 free for the row labels below.
        x=1;
        TextLabel hostLabel=new TextLabel(strings[1], 0);
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.gridx=x;
        gbc.gridy=y;
        gbc.gridwidth=1;
        gbc.gridheight=1;
        gbc.fill=GridBagConstraints.HORIZONTAL;
        gbc.weightx=0;
        gbc.weighty=0;
        gbc.insets=new Insets(10, 0, 5, 0);
        gridbag.setConstraints(hostLabel, gbc);
        panel.add(hostLabel);
        x++;
        TextLabel portLabel=new TextLabel(strings[15], 0);
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.gridx=x;
        gbc.gridy=y;
        gbc.gridwidth=1;
        gbc.gridheight=1;
        gbc.fill=GridBagConstraints.HORIZONTAL;
        gbc.weightx=0;
        gbc.weighty=0;
        gbc.insets=new Insets(10, 0, 5, 0);
        gridbag.setConstraints(portLabel, gbc);
        panel.add(portLabel);
        
        y++;
        x=0;
        TextLabel hostNameLabel=new TextLabel(strings[2]);
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.gridx=x;
        gbc.gridy=y;
        gbc.gridwidth=1;
        gbc.gridheight=1;
        gbc.fill=GridBagConstraints.VERTICAL;
        gbc.weightx=0;
        gbc.weighty=0;
        // The 50-pixel left inset indents the row labels under the checkbox.
        gbc.insets=new Insets(10, 50, 5, 0);
        gridbag.setConstraints(hostNameLabel, gbc);
        panel.add(hostNameLabel);
        x++;
        // The initial text is read from resources, so the field shows the value saved last time;
        // 20 and 5 are the column widths for host and port.
        hostField=new ClipboardTextField(resources.getString(strings[11]), 20);
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.gridx=x;
        gbc.gridy=y;
        gbc.gridwidth=1;
        gbc.gridheight=1;
        gbc.fill=GridBagConstraints.HORIZONTAL;
        gbc.weightx=0;
        gbc.weighty=0;
        gbc.insets=new Insets(10, 5, 5, 10);
        gridbag.setConstraints(hostField, gbc);
        panel.add(hostField);
        x++;
        portField=new ClipboardTextField(resources.getString(strings[8]), 5);
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.gridx=x;
        gbc.gridy=y;
        gbc.gridwidth=1;
        gbc.gridheight=1;
        gbc.fill=GridBagConstraints.HORIZONTAL;
        gbc.weightx=0;
        gbc.weighty=0;
        gbc.insets=new Insets(10, 10, 5, 10);
        gridbag.setConstraints(portField, gbc);
        panel.add(portField);
        x++;
        // This spacer is the only component in the row with non-zero weightx. GridBagLayout
        // therefore gives all spare width to its column, and the fields keep their preferred
        // widths at the left.
        TextLabel spacer=new TextLabel();
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.gridx=x;
        gbc.gridy=y;
        gbc.gridwidth=GridBagConstraints.REMAINDER;
        gbc.gridheight=1;
        gbc.fill=GridBagConstraints.HORIZONTAL;
        gbc.weightx=0.2;
        gbc.weighty=0;
        gbc.insets=new Insets(0, 0, 0, 0);
        gridbag.setConstraints(spacer, gbc);
        panel.add(spacer);
        
        y++;
        x=0;
        TextLabel userLabel=new TextLabel(strings[17]);
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.gridx=x;
        gbc.gridy=y;
        gbc.gridwidth=1;
        gbc.gridheight=1;
        gbc.fill=GridBagConstraints.VERTICAL;
        gbc.weightx=0;
        gbc.weighty=0;
        gbc.insets=new Insets(10, 50, 5, 0);
        gridbag.setConstraints(userLabel, gbc);
        panel.add(userLabel);
        x++;
        userField=new ClipboardTextField(resources.getString(strings[23]), 20);
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.gridx=x;
        gbc.gridy=y;
        gbc.gridwidth=1;
        gbc.gridheight=1;
        gbc.fill=GridBagConstraints.HORIZONTAL;
        gbc.weightx=0;
        gbc.weighty=0;
        gbc.insets=new Insets(10, 5, 5, 10);
        gridbag.setConstraints(userField, gbc);
        panel.add(userField);
        x++;
        // Placed in column 2, directly under the port field, with the same narrow width of 5
        // columns.
        passwordField=new ClipboardTextField(resources.getString(strings[13]), 5);
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.gridx=x;
        gbc.gridy=y;
        gbc.gridwidth=1;
        gbc.gridheight=1;
        gbc.fill=GridBagConstraints.HORIZONTAL;
        gbc.weightx=0;
        gbc.weighty=0;
        gbc.insets=new Insets(10, 10, 5, 10);
        gridbag.setConstraints(passwordField, gbc);
        panel.add(passwordField);
        
        y++;
        x=0;
        // The bottom spacer spans all columns and is the only component with non-zero weighty, so
        // extra height collects below the last row and the form stays pinned to the top.
        spacer=new TextLabel();
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.gridx=x;
        gbc.gridy=y;
        gbc.gridwidth=GridBagConstraints.REMAINDER;
        gbc.gridheight=1;
        gbc.fill=GridBagConstraints.VERTICAL;
        gbc.weightx=0;
        gbc.weighty=0.1;
        gbc.insets=new Insets(0, 0, 0, 0);
        gridbag.setConstraints(spacer, gbc);
        panel.add(spacer);
        
        add(panel, strings[19]);
        // The item listener fires only on changes, so the fields must be matched to the checkbox's
        // starting state here, once.
        if(!enableBox.isSelected()) {
            hostField.setEnabled(false);
            portField.setEnabled(false);
            userField.setEnabled(false);
            passwordField.setEnabled(false);
        }
    }

    @Override
    public String getTitle() {
        return strings[5];
    }

    @Override
    public boolean isValidInput() {
        int flag = AppContext.getFlag();
        // A panel that is not dismissable saves nothing and reports the input as invalid.
        if(!isDismissable())
            return false;
        // All four values are stored whether or not the box is checked, so text typed while the
        // fields are disabled still persists.
        resources.setBoolean(strings[4], enableBox.isSelected());
        resources.setString(strings[0], hostField.getText());
        resources.setString(strings[20], portField.getText());
        resources.setString(strings[7], userField.getText());
        resources.setString(strings[9], passwordField.getText());
        if(enableBox.isSelected()) {
            // The property values are read back from resources rather than from the fields
            // directly.
            System.setProperty(strings[22], resources.getString(strings[11]));
            System.setProperty(strings[10], resources.getString(strings[8]));
            System.setProperty(strings[18], resources.getString(strings[23]));
            System.setProperty(strings[14], resources.getString(strings[13]));
            // With a zero flag, a checked box keeps these properties and returns here; otherwise
            // control reaches the removal below.
            if(flag == 0)
                return true;
        }
        // System.getProperties returns the live property set, so remove calls on it take effect
        // for the whole JVM.
        Properties systemProperties=System.getProperties();
        systemProperties.remove(strings[3]);
        systemProperties.remove(strings[12]);
        systemProperties.remove(strings[23]);
        systemProperties.remove(strings[13]);
        return true;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        int flag = AppContext.getFlag();
        // Events from any component other than the checkbox are ignored.
        if(((Component)e.getSource()) != enableBox)
            return;
        if(enableBox.isSelected()) {
            hostField.setEnabled(true);
            portField.setEnabled(true);
            userField.setEnabled(true);
            passwordField.setEnabled(true);
            // Moves focus to the host field so typing can start at once after the box is checked.
            hostField.requestFocus();
            if(flag == 0)
                return;
        }
        // Disabled fields keep their text; only editing is blocked.
        hostField.setEnabled(false);
        portField.setEnabled(false);
        userField.setEnabled(false);
        passwordField.setEnabled(false);
    }

    static {
        // Decodes the string table from two packed sources, each XORed with its own key.
        String decoded[]=new String[25];
        int count=0;
        String packed="";
        int packedLength=packed.length();
        char chunkLength=16;
        int position=-1;
        int key=116;
        boolean lastSource=false;
        while(true) {
            if(packed.isEmpty()) break;
            // Each chunk starts one character past the current position and runs for chunkLength
            // characters.
            char chars[]=packed.substring(position+=1, position+chunkLength).toCharArray();
            int index=0;
            do {
                // Each character is XORed with the current key and with one of seven values,
                // chosen by its index modulo 7.
                chars[index]^=key^(index%7==0?'!':
                                  (index%7==1?'\34':
                                  (index%7==2?'y':
                                  (index%7==3?'\37':
                                  (index%7==4?'6':
                                  (index%7==5?'o':
                                  '='))))));
                index++;
            } while(index<chars.length);
            decoded[count++]=new String(chars).intern();
            // The character that follows a chunk gives the length of the next chunk; when no
            // characters remain, the current source is done.
            if((position+=chunkLength)<packedLength) {
                chunkLength=packed.charAt(position);
                continue;
            }
            if(lastSource)
                break;
            // Switches once to the second source, which has its own starting length and key;
            // lastSource makes the loop stop when that source ends.
            lastSource=true;
            packed="";
            packedLength=packed.length();
            chunkLength=17;
            position=-1;
            key=35;
        }
        // Assigned exactly once, which the final static field requires.
        strings=decoded;
    }

    /**
     * The checkbox that controls whether the four text fields can be edited and whether system
     * properties are set on save.
     */
    private ChangeTrackingCheckBox enableBox;

    private ClipboardTextField hostField;

    private ClipboardTextField portField;

    private ClipboardTextField userField;

    private ClipboardTextField passwordField;

    /**
     * Shared by all instances and read only by fixed index; its contents come solely from the
     * static block.
     */
    private static final String strings[];
}
