package com.cynedor.ui2;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import com.cynedor.layout.FieldPanel;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.TextLabel;
import com.cynedor.util.AppLogger;
import com.cynedor.util.Settings;

class SettingsPanel extends FieldPanel implements ActionListener{

    private TextLabel resultField;
    private TextLabel marginField;
    private TextLabel fontSizeField;
    private TextLabel zoomField;
    private TextLabel spacingField;
    private TextLabel columnField;
    private TextLabel pageCountField;
    private LocalizedButton actionButton;
	final ImportDialog owner;

    private static final String [] strings = decodeAll();

    // XOR-decodes one chunk with the given key
    private static String decode(String chunk, int key){
        char [] chars = chunk.toCharArray();
        int length = chars.length;
        int index = 0;
        do{
            int mask;
            switch(index % 7){

            case 0:
                mask = 9;
                break;

            case 1:
                mask = 126;
                break;

            case 2:
                mask = 118;
                break;

            case 3:
                mask = 24;
                break;

            case 4:
                mask = 33;
                break;

            case 5:
                mask = 53;
                break;

            default:
                mask = 4;
                break;

            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        }while(index < length);

        return new String(chars).intern();
    }

    // Reads two encoded blocks as length-prefixed chunks and decodes each of them
    private static String [] decodeAll(){

        String [] result = new String[19];
        int count = 0;
        String data = "";
        int length = data.length();
        char chunkLength = '\u0012';
        int position = -1;
        int key = 20;
        boolean secondBlock = false;

        while(true){
            if(data.isEmpty()) break;
            position++;
            result[count++] = decode(data.substring(position, position + chunkLength), key);
            position += chunkLength;
            if(position < length){
                chunkLength = data.charAt(position);
                continue;
            }
            if(secondBlock)
                break;
            data = "";
            length = data.length();
            chunkLength = '\u000e';
            position = -1;
            key = 66;
            secondBlock = true;
        }

	return result;

    }

    public SettingsPanel(ImportDialog owner){

        super(Settings.getInstance().getString(strings[1]),
        Settings.getInstance().getString(strings[7]));

	this.owner = owner;

        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        JPanel inside = new JPanel(gridbag);
        inside.setBorder(BorderFactory.createEmptyBorder(25, 10, 10, 5));

        TextLabel label;

        int j = 0;
	label = new TextLabel(strings[0]);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = j;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(0, 0, 3, 20);
        c.weightx = 0.0;
        c.weighty = 0.0;
        gridbag.setConstraints(label, c);
        inside.add(label);

        resultField = new TextLabel();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 1;
        c.gridy = j;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(0, 0, 3, 0);
        c.weightx = 0.0;
        c.weighty = 0.0;
        gridbag.setConstraints(resultField, c);
        inside.add(resultField);
        j++;

        label = new TextLabel(strings[9]);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = j;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(0, 0, 3, 20);
        c.weightx = 0.0;
        c.weighty = 0.0;
        gridbag.setConstraints(label, c);
        inside.add(label);

        fontSizeField = new TextLabel();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 1;
        c.gridy = j;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(0, 0, 3, 0);
        c.weightx = 0.0;
        c.weighty = 0.0;
        gridbag.setConstraints(fontSizeField, c);
        inside.add(fontSizeField);
        j++;

        label = new TextLabel(strings[3]);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = j;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(0, 0, 3, 20);
        c.weightx = 0.0;
        c.weighty = 0.0;
        gridbag.setConstraints(label, c);
        inside.add(label);

        marginField = new TextLabel();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 1;
        c.gridy = j;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(0, 0, 3, 0);
        c.weightx = 0.0;
        c.weighty = 0.0;
        gridbag.setConstraints(marginField, c);
        inside.add(marginField);
        j++;

        label = new TextLabel(strings[10]);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = j;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(0, 0, 3, 20);
        c.weightx = 0.0;
        c.weighty = 0.0;
        gridbag.setConstraints(label, c);
        inside.add(label);

        pageCountField = new TextLabel();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 1;
        c.gridy = j;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(0, 0, 3, 0);
        c.weightx = 0.0;
        c.weighty = 0.0;
        gridbag.setConstraints(pageCountField, c);
        inside.add(pageCountField);
        j++;

        label = new TextLabel(strings[12]);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = j;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(0, 0, 3, 20);
        c.weightx = 0.0;
        c.weighty = 0.0;
        gridbag.setConstraints(label, c);
        inside.add(label);

        zoomField = new TextLabel();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 1;
        c.gridy = j;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(0, 0, 3, 0);
        c.weightx = 0.0;
        c.weighty = 0.0;
        gridbag.setConstraints(zoomField, c);
        inside.add(zoomField);
	j++;

        label = new TextLabel(strings[18]);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = j;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(0, 0, 3, 20);
        c.weightx = 0.0;
        c.weighty = 0.0;
        gridbag.setConstraints(label, c);
        inside.add(label);

        spacingField = new TextLabel();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 1;
        c.gridy = j;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(0, 0, 3, 0);
        c.weightx = 0.0;
        c.weighty = 0.0;
        gridbag.setConstraints(spacingField, c);
        inside.add(spacingField);
        j++;

        label = new TextLabel(strings[15]);
        label.setVerticalAlignment(SwingConstants.TOP);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = j;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(0, 0, 3, 20);
        c.weightx = 0.0;
        c.weighty = 0.0;
        gridbag.setConstraints(label, c);
        inside.add(label);

        columnField = new TextLabel();
        columnField.setVerticalAlignment(SwingConstants.TOP);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 1;
        c.gridy = j;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(0, 0, 3, 0);
        c.weightx = 0.0;
        c.weighty = 0.0;
        gridbag.setConstraints(columnField, c);
        inside.add(columnField);
	j++;

        actionButton = new LocalizedButton(ImportDialog.getMessages().getString(strings[4]));
        actionButton.addActionListener(this);
        c.anchor = GridBagConstraints.CENTER;
        c.gridx = 0;
        c.gridy = j;
        c.gridwidth = 2;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(10, 100, 0, 0);
        c.weightx = 0.0;
        c.weighty = 0.0;
        gridbag.setConstraints(actionButton, c);
        inside.add(actionButton);
	j++;

        label = new TextLabel();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = j;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(0, 0, 0, 0);
        c.weightx = .1;
        c.weighty = .1;
        gridbag.setConstraints(label, c);
        inside.add(label);

        add(inside, strings[8]);

	ImportDialog.getController(owner).getProperties().put(strings[16],
								       "");

    }

    @Override
    public void refresh(){
        resultField.setText("" + owner.result);

	fontSizeField.setText("" + owner.fontSize);

	marginField.setText("" + owner.margin);

	pageCountField.setText("" + owner.pageCount);

	zoomField.setText("" + owner.zoom);

	spacingField.setText("" + owner.spacing);

	columnField.setText("" + owner.column);
	
    }

    @Override
    public String getHint() {
        return strings[13];
    }

    @Override
    public boolean isComplete(){
        owner.importJob.finish();
     	if( owner.source != null){
     	    ImportDialog.getPathSettings().putString(strings[11],
			                               owner.source.getFile().getPath());
		}

	ImportDialog.getOptions().putBoolean(strings[14],
				    ((Boolean)getValues().get(strings[2])));


        ImportDialog.getFlags().putBoolean(strings[6],
				    (Boolean) getValues().get(strings[5]));

	ImportDialog.getWindowSettings().putSize(strings[17],
								      owner.getWindow().getSize()
								     );

	return true;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        Component c = (Component) e.getSource();
        if (c == actionButton){
            AppLogger
                .openLogFile();
            }

    }

    
}
