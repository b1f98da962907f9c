package com.cynedor.ui;

import com.cynedor.actions.HelpManager;
import com.cynedor.layout.EdgeBorder;
import com.cynedor.layout.LabelPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
* An OptionDialog is a dialog with a layout of a title, 
* message text, and a list of option buttons
*/
public class OptionDialog extends Flags implements ActionListener {

	// set when the OK button is clicked
	protected boolean confirmed;
	
	// the title displayed in the dialog
	protected String title;
	
	// the message text label
	protected TextLabel messageLabel;
	
	// the name of the image shown in the image panel
	protected String imageName;
	
	// the message text displayed in the content panel
	protected String message;
	
	// the image panel
	protected LabelPanel imagePanel;
	
	// the content panel
	protected JPanel contentPanel;
    
    // layout components
    protected GridBagLayout layout;
    protected GridBagConstraints constraints;
    protected int column, row;
    
    // the button panel
    protected JPanel buttonPanel;
    
    protected LocalizedButton okButton, cancelButton;
    
    protected int buttonCount;
    
    protected int selectedIndex;
    
    // a label used to drive button layout
    protected TextLabel spacerLabel;
    
    /**
    * Class constructor. The option dialog is laid out with a title
    * text line, a message line, and a listing of buttons.
    *
    * @param parent The parent frame
    * @param title The dialog title bar text
    * @param message The message text
    * @param imageName the image to display, or null
    * @param modal true if the dialog is modal
    */
	public OptionDialog(MainFrame parent, String title, String message, String imageName, boolean modal) {
		super(parent, title, modal);
        this.title = title;
        this.imageName = imageName;
        this.message = message;
        buildLayout();
	}
	
    /**
    * Class constructor. The option dialog is laid out with a title
    * text line, a message line, and a listing of buttons.
    *
    * @param parent The parent dialog
    * @param title The dialog title bar text
    * @param message The message text
    * @param imageName the image to display, or null
    * @param modal true if the dialog is modal
    */
	public OptionDialog(Flags parent, String title, String message, String imageName, boolean modal) {
		super(parent, title, modal);
        this.title = title;
        this.imageName = imageName;
        this.message = message;
        buildLayout();
	}
    private static final String[] TEXT;
    static {
        String[] texts = new String[9];
        int count = unpack(texts, 0, "", 4, 24);
        unpack(texts, count, "", 7, 125);
        TEXT = texts;
    }

    // each packed entry after the first is preceded by a char holding its length
    private static int unpack(String[] target, int index, String packed, int firstLength, int key) {
        if (packed.isEmpty()) return index;
        int length = firstLength;
        int position = 0;
        while (true) {
            target[index++] = decode(packed.substring(position, position + length), key);
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    private static String decode(String text, int key) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 81;
                    break;
                case 1:
                    mask = 109;
                    break;
                case 2:
                    mask = 63;
                    break;
                case 3:
                    mask = 67;
                    break;
                case 4:
                    mask = 76;
                    break;
                case 5:
                    mask = 60;
                    break;
                default:
                    mask = 2;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

	private void buildLayout() {
		// create the image panel if an image is provided
		setLayout(new BorderLayout());
		if (imageName != null) {
			imagePanel = new LabelPanel(imageName);
			add(imagePanel, TEXT[0]);
		}
		// layout a content panel with the title and message labels
		layout = new GridBagLayout();
		constraints = new GridBagConstraints();
		column = 0;
		row = 0;
		contentPanel = new JPanel(layout);
		// create the title label
		TextLabel label = new TextLabel(title);
		label.setFont(new Font(TEXT[4], 0, 24));
		label.setBorder(new EdgeBorder(5));
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.gridx = 0;
		constraints.gridy = row;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.2;
		constraints.weighty = 0;
		constraints.insets = new Insets(10,10,0,10);
		layout.setConstraints(label, constraints);
		contentPanel.add(label);
		row++;
		// create the message label
		messageLabel = new TextLabel(message);
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.gridx = 0;
		constraints.gridy = row;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.2;
		constraints.weighty = 0;
		constraints.insets = new Insets(0,10,20,10);
		layout.setConstraints(messageLabel, constraints);
		contentPanel.add(messageLabel);
		row++;
		// empty label in the first column
		label = new TextLabel();
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.gridx = 0;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.2;
		constraints.weighty = 0;
		constraints.insets = new Insets(0,0,0,0);
		layout.setConstraints(label, constraints);
		contentPanel.add(label);
		// empty label in the third column
		label = new TextLabel();
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.gridx = 2;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.2;
		constraints.weighty = 0;
		constraints.insets = new Insets(0,0,0,0);
		layout.setConstraints(label, constraints);
		contentPanel.add(label);
		// a spacer label below the last row takes the remaining vertical space
		spacerLabel = new TextLabel();
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.gridx = column;
		constraints.gridy = row + 1;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weightx = 0;
		constraints.weighty = 0.1;
		constraints.insets = new Insets(0,0,0,0);
		layout.setConstraints(spacerLabel, constraints);
		contentPanel.add(spacerLabel);
		// add the content panel to the layout
		add(contentPanel, TEXT[8]);
        // create the button panel
		buttonPanel = new JPanel();
        buttonPanel.setBorder(new EdgeBorder(1));
        okButton = new LocalizedButton(TEXT[3]);
        okButton.addActionListener(this);
        buttonPanel.add(okButton);
        cancelButton = new LocalizedButton(TEXT[5]);
        cancelButton.addActionListener(this);
        buttonPanel.add(cancelButton);
        add(buttonPanel, TEXT[2]);
        // catch escape key presses
		EscapeAction action = new EscapeAction(this); // catch Escape key
		getRootPane().registerKeyboardAction(action, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT); // catch escape
		
		confirmed = false;
		selectedIndex = -1;
		buttonCount = 0;
	}
	
	/**
	* Adds a button to the list of buttons displayed in the content panel. The buttons
	* are listed in the order in which they are added.
	*
	* @param label the button label
	* @return the button added
	*/
	public LocalizedButton addButton(String label) {
		// clicking the button stores its index, see getSelectedIndex
		contentPanel.remove(spacerLabel);
		row++;
		column = 1;
		LocalizedButton button = new LocalizedButton(label);
		button.setActionCommand(TEXT[1] + buttonCount);
		button.addActionListener(this);
		row++;
		column = 1;
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.gridx = column;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.1;
		constraints.weighty = 0;
		constraints.insets = new Insets(0, 10, 10, 10);
		layout.setConstraints(button, constraints);
		contentPanel.add(button);
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.gridx = column;
		constraints.gridy = row + 1;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weightx = 0;
		constraints.weighty = 0.1;
		constraints.insets = new Insets(0, 0, 0, 0);
		layout.setConstraints(spacerLabel, constraints);
		contentPanel.add(spacerLabel);
		buttonCount++;
		
		return button;
	}
	
	/**
	* Returns true if the dialog was confirmed
	*
	* @return true if the dialog was confirmed
	*/
	public boolean isConfirmed() {
		return confirmed;
	}
    
    public int getSelectedIndex() {
        return selectedIndex;
    }

	/**
	* intercepts events generated by the dialog buttons and by buttons added using the addButton method
	*
	* @param event the event generated by a button click
	*/
	@Override
	public void actionPerformed(ActionEvent event) {
		Component component = (Component) event.getSource();
		if (component == okButton) {
			this.dispose();
			confirmed = true;
			return;
		}
		if (component == cancelButton) {
			HelpManager.showHelpPanel(this, TEXT[6]);
			return;
		}
		String actionCommand = event.getActionCommand();
		if (actionCommand.startsWith(TEXT[7])) {
            try {
                selectedIndex = Integer.parseInt(actionCommand.substring(7));
            } catch (NumberFormatException ex) {
                // the index stays unchanged
            }
            this.dispose();
		}
	}
}
