package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import com.cynedor.layout.FieldPanel;
import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.FileChooser;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.ValidatedComboBox;
import com.cynedor.util.FileUtils;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils2;

/**
 * Panel for entering a file path, with a browse button and an overwrite option.
 */
class FilePathPanel extends FieldPanel implements ActionListener, 
    DocumentListener {
    final OptionsDialog owner;
    JPanel panel;
    protected ClipboardTextField pathField;
    protected ChangeTrackingCheckBox overwriteBox;
    protected LocalizedButton browseButton;
    protected FileChooser browseDialog;
    protected TextLabel formatLabel;
    protected ValidatedComboBox formatCombo;
    protected int nextRow;

    public FilePathPanel(OptionsDialog owner) {
        super(Settings.getInstance().getString(strings[39]),Settings.getInstance().getString(strings[40]));
        this.owner=owner;
    	
        GridBagLayout layout=new GridBagLayout();
        GridBagConstraints c=new GridBagConstraints();
        int row=0;
        int column=0;
        panel=new JPanel(layout);

        // Create and add the path field
        TextLabel label=new TextLabel(strings[25]);        
        c.anchor=GridBagConstraints.WEST;
        c.gridx=column;
        c.gridy=row;            
        c.fill=GridBagConstraints.NONE;
        c.gridwidth=1;
        c.gridheight=1;
        c.insets=new Insets(20,10,0,10);
        c.weightx=0;
        c.weighty=0;
        layout.setConstraints(label,c);
        panel.add(label);    
        ++column;        
        
        pathField=new ClipboardTextField(20);
        pathField.getDocument().addDocumentListener(this);
        c.anchor=GridBagConstraints.WEST;
        c.gridx=column;
        c.gridy=row;            
        c.fill=GridBagConstraints.HORIZONTAL;
        c.gridwidth=1;
        c.gridheight=1;
        c.insets=new Insets(20,10,0,0);
        c.weightx=.1;
        c.weighty=0;
        layout.setConstraints(pathField,c);
        panel.add(pathField);        
        ++column;
        
        // Create and add the browse button
        browseButton=new LocalizedButton(strings[34]);
        browseButton.addActionListener(this);
        c.anchor=GridBagConstraints.WEST;
        c.gridx=column;
        c.gridy=row;            
        c.fill=GridBagConstraints.NONE;
        c.gridwidth=1;
        c.gridheight=1;
        c.insets=new Insets(20,5,0,10);
        c.weightx=0;
        c.weighty=0;
        layout.setConstraints(browseButton,c);
        panel.add(browseButton);        
        ++column;
        
        // Create and add an empty filler label
        TextLabel dummy=new TextLabel();
        c.anchor=GridBagConstraints.NORTHWEST;
        c.gridx=column;
        c.gridy=row;
        c.gridwidth=GridBagConstraints.REMAINDER;
        c.gridheight=1;
        c.fill=GridBagConstraints.HORIZONTAL;
        c.weightx=.1;
        c.weighty=0;
        c.insets=new Insets(0,0,0,0);
        layout.setConstraints(dummy,c);
        panel.add(dummy); 
        
        // Create the overwrite check box and the format combo box
        ++row;
        column=1;
        overwriteBox=new ChangeTrackingCheckBox(strings[35], 
            Settings.getInstance().getBoolean(strings[36]));
        c.anchor=GridBagConstraints.NORTHWEST;
        c.gridx=column;
        c.gridy=row;
        c.fill=GridBagConstraints.HORIZONTAL;
        c.gridwidth=GridBagConstraints.REMAINDER;
        c.gridheight=1;
        c.insets=new Insets(0,10,0,10);
        layout.setConstraints(overwriteBox,c);
        panel.add(overwriteBox);
        ++row;
        
        nextRow=row;
        formatLabel=new TextLabel(strings[8]);        
        formatCombo=new ValidatedComboBox(Settings.getInstance().getList(strings[43]));
        formatCombo.setSelectedIndex(Settings.getInstance().getInt(strings[23], 0));
        
        // Wrap the content panel
        JPanel southPanel=new JPanel(new BorderLayout());
        southPanel.add(panel,strings[33]);
        add(southPanel,strings[29]);
        
    }    
    
    @Override
    public void refresh() {
        owner.getController().getActionBar().setFinishEnabled(false);
        
        boolean isSelected=AppContext.flowFlag()!=0;
        int addType=(Integer)getStore().get2(strings[19]);
        if(addType==0 || addType==1 || addType==11) {
            if(panel.isAncestorOf(formatCombo))
                return;
            GridBagLayout layout=(GridBagLayout)panel.getLayout();
            GridBagConstraints c=new GridBagConstraints();
            c.anchor=GridBagConstraints.WEST;
            c.gridx=0;
            c.gridy=nextRow;            
            c.fill=GridBagConstraints.NONE;
            c.gridwidth=1;
            c.gridheight=1;
            c.insets=new Insets(20,10,0,10);
            c.weightx=0;
            c.weighty=0;
            layout.setConstraints(formatLabel,c);
            panel.add(formatLabel);     
            
            c.anchor=GridBagConstraints.NORTHWEST;
            c.gridx=1;
            c.gridy=nextRow;            
            c.fill=GridBagConstraints.NONE;
            c.gridwidth=1;
            c.gridheight=1;
            c.insets=new Insets(20,10,0,10);
            c.weightx=0;
            c.weighty=0;
            layout.setConstraints(formatCombo,c);
            panel.add(formatCombo);
            if(isSelected)
                return;
        }
        // Remove if present
        if(panel.isAncestorOf(formatCombo)) {
            panel.remove(formatLabel);
            panel.remove(formatCombo);
        }
    }
    
    
    @Override
    public String getHint() {
        switch (AppContext.hintLevel()) {
            case 1:
                return strings[7];
            case 2:
                return strings[2];
            case 3:
                return strings[17];
            default:
                return strings[12];
        }
    }
    
    public void resetPath() {
        boolean isSelected=AppContext.flowFlag()!=0;
        String path;
        int addType=(Integer)getStore().get2(strings[27]);
        findPath: {
            if(addType==5) {
                path=FileUtils.joinPath(Settings.getInstance().getString(strings[46]), 
                    Settings.getInstance().getString(strings[6]));
                if(isSelected)
                    break findPath;
            }
            if(addType==2) {
                path=FileUtils.joinPath(Settings.getInstance().getString(strings[45]), 
                    Settings.getInstance().getString(strings[10]));
                if(isSelected)
                    break findPath;
            }
            if(addType==11) {
                path=FileUtils.joinPath(Settings.getInstance().getString(strings[47]), strings[11]);
                if(!isSelected)
                    path=FileUtils.joinPath(Settings.getInstance().getString(strings[47]), 
                        Settings.getInstance().getString(strings[3]));
            } else {
                path=FileUtils.joinPath(Settings.getInstance().getString(strings[47]), 
                    Settings.getInstance().getString(strings[3]));
            }
        }
        
        File f=new File(path);
        File parent=f.getParentFile();        
        String name=f.getName();
        if(name.lastIndexOf("")==-1) {
            switch(addType) {
                case 0:
                    name+=""+strings[31];
                    if(isSelected)
                        break;
                case 1:
                    name+=""+strings[5];
                    if(isSelected)
                        break;
                case 7:
                case 8:
                    name+=""+strings[41];
                    if(isSelected)
                        break;
                case 2:
                     name+=""+strings[15];
                     if(isSelected)
                        break;
                case 5:
                     name+=""+strings[38];
                     if(isSelected)
                        break;                     
                case 9:
                case 10:
                case 11:
                    name+=""+strings[16];
            }
        }              
                
        int dot=name.lastIndexOf("");
        if(!TextUtils2.isBlankString(name) && dot!=-1) {
            switch(addType) {
                case 2:
                    if(name.substring(0,dot+1).
                        equalsIgnoreCase(strings[14]) 
                        )
                        break;
                    name=name.substring(0,dot+1)+strings[14];
                    if(isSelected)
                        break;   
                    
                case 5:
                    if(!name.substring(0, dot+1).
                        equals(strings[13])
                        )
                        name=name.substring(0,dot+1)+strings[13];
            }
        }
        path=new File(parent,name).getAbsolutePath();        
        pathField.setText(path);
        
        int formatType=formatCombo.getSelectedIndex();        
        getStore().put2(strings[30], 
            Integer.valueOf(formatType));
    }
    
    
    @Override
    public boolean confirmLeave(boolean isSelected) {
        boolean isChecked=AppContext.checkFlag()==0;
        
        if(isSelected) {
            File f=new File(pathField.getText());            
            File parent=f.getParentFile();            
            String name=f.getName();            
            if(f.isDirectory() || TextUtils2.isBlankString(name)) {
                Dialogs.showError(owner,
                    null,Settings.getInstance().getString(strings[37]),
                    Settings.getInstance().getString(strings[4]));
                pathField.requestFocus();
                return false;
            }
            
            if(parent!=null && !parent.exists()) {
                Object args[]={parent.getAbsolutePath()};
                Dialogs.showError(owner, null, 
                    Settings.getInstance().format(strings[21], args), 
                    Settings.getInstance().getString(strings[18]));
                pathField.requestFocus();
                return false;
            }
            
            pathField.setText(f.getAbsolutePath());            
            if(!overwriteBox.isSelected()) {
                f=new File(pathField.getText());                
                if(f.exists()) {
                    int result=Dialogs.confirm(owner,
                        Settings.getInstance().getString(strings[24]), 
                        Settings.getInstance().getString(strings[42])) ? 0 : 1;
                    switch(result) {
                        case 0:
                            break;
                        case 1:
                        default:
                            return false;
                    }                    
                }
            }            
            getStore().put2(strings[32], Boolean.valueOf(overwriteBox.isSelected()));
        
            int formatType=formatCombo.getSelectedIndex();
            getStore().put2(strings[23], 
                Integer.valueOf(formatType));
            
            int addType=(Integer)getStore().get2(strings[27]);            
            if(addType==11){
                owner.getController().getState().putValue(strings[22], 
                    strings[44]);
                if(isChecked)
                    return true;
            }
            
            if(owner.modified) {
                owner.getController().getStore().put2(strings[20], 
                    Integer.valueOf(1));                        
                owner.getController().getStore().put2(strings[1], Boolean.valueOf(false));
                owner.getController().getState().putValue(strings[22], strings[0]);
                if(isChecked)
                    return true;
            }
                
            owner.getController().getState().putValue(strings[22], strings[9]);
        }                        
        return true;
    }
    
    
    @Override
    public void actionPerformed(ActionEvent e) {
        boolean isSelected=AppContext.flowFlag()!=0;
        if(e.getSource()==browseButton){
            if(browseDialog==null) {
                browseDialog=new FileChooser(owner,
                    Settings.getInstance().getString(strings[28]), null);
                browseDialog.setSelectionMode(2);
                browseDialog.setMultiSelection(false);
            }
            browseDialog.resetFilters();
            switch((Integer)getStore().get2(strings[27])) {
                case 0:
                    browseDialog.setFilterType(4);
                    if(isSelected)
                        break;
                case 1:
                    browseDialog.setFilterType(12);
                    if(isSelected)
                        break;
                case 7:
                case 8:
                    browseDialog.setFilterType(13);
                    if(isSelected)
                        break;
                case 2:
                    browseDialog.setFilterType(6);
                    if(isSelected)
                        break;
                case 5:
                    browseDialog.setFilterType(14);
                    if(isSelected)
                        break;                    
                case 9:
                case 10:
                case 11:
                    browseDialog.setFilterType(15);
            }
            
            String path=pathField.getText();
            if(TextUtils2.isBlankString(path)) {
                resetPath();
                path=pathField.getText();
            }
            
            browseDialog.setSelectedFile(new File(path));
            browseDialog.showDialog();
            
            path=browseDialog.getSelectedPath();            
            if(path==null)
                return;
            pathField.setText(path);
            return;
        }
    }
    
    
    @Override
    public void changedUpdate(DocumentEvent e) {
        boolean isModified=AppContext.checkFlag()!=0;
        
        if(e.getDocument()==pathField.getDocument()) {
            String path=pathField.getText();
            if(path.equals("")) {
                modified=false;
                if(isModified)
                    modified=true;
            } else{
                modified=true;
            }
            getStore().put2(strings[26], path);
        }
    }
        
    @Override
    public void insertUpdate(DocumentEvent e) {
        changedUpdate(e);
    }    
    @Override
    public void removeUpdate(DocumentEvent e) {
        changedUpdate(e);
    }    
    

    private static final String strings[];
    // Decodes the string table
    static 
    {
        String decoded[] = new String[48];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0006';
        int position = -1;
        int key = 59;
        boolean secondBlock = false;
        while(true)
        {
            if (data.isEmpty()) break;
            char chars[] = data.substring(++position, position + chunkLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                switch(index % 7)
                {
                    case 0:
                        mask = 113;
                        break;
                    case 1:
                        mask = 112;
                        break;
                    case 2:
                        mask = 106;
                        break;
                    case 3:
                        mask = 117;
                        break;
                    case 4:
                        mask = 68;
                        break;
                    case 5:
                        mask = 1;
                        break;
                    default:
                        mask = 47;
                        break;
                }
                chars[index] = (char)(chars[index] ^ (key ^ mask));
                index++;
            } while(index < chars.length);
            
            decoded[count++] = new String(chars).intern();
            if((position += chunkLength) < dataLength)
            {
                chunkLength = data.charAt(position);
                continue;
            }
            if(secondBlock)
                break;
            data = "";
            dataLength = "".length();
            chunkLength = '\u0014';
            position = -1;
            key = 1;
            secondBlock = true;
        }
        strings = decoded;
    }
}
