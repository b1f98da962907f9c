/*
 * Shows one Contributor record in a scrollable Swing form with a cover image, and writes edits
 * back through the application database. A caller loads a record with loadByTitle or loadById.
 * Each clears the form, copies the record into the components with populateFields, and calls
 * lockFields so the loaded values become the baseline for change tracking. isModified checks the
 * components against that baseline, plus the dirty flag that image and menu actions set. save
 * copies the components into the Contributor, runs an insert or update, and stores any image bytes
 * with a second statement; button, menu, checkbox and image-change events all come back to this
 * panel through its listener methods.
 */
package com.cynedor.ui2;

import com.cynedor.dialog.BaseDatabase;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.DatePickerField;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.EditMenuTextArea;
import com.cynedor.ui.FileChooser;
import com.cynedor.ui.Flags;
import com.cynedor.ui.ImageLabel;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.PathInputPanel;
import com.cynedor.ui.ValidatedComboBox;
import com.cynedor.util.AppLogger;
import com.cynedor.util.FileUtils;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils2;

/**
 * Panel for viewing and editing a single contributor record, including its image.
 */
public class MediaEditPanel extends JPanel implements ActionListener,ChangeListener,PopupMenuListener
{
	/**
	 * Shared by every instance and reassigned from Settings.getInstance whenever a panel is built;
	 * labels, fonts, date formats and dialog texts are all read through it.
	 */
	protected static Settings settings;
	/**
	 * Optional; when null, save and delete do not update the status bar.
	 */
	protected AppContext parent;
	/**
	 * Passed to Dialogs.showError for the required-field and image-load error dialogs.
	 */
	protected Flags dialogOwner;
	/**
	 * Record shown in the form. It is null before a record is found and after delete; save creates
	 * a new Contributor when it is null and then inserts instead of updating.
	 */
	protected Contributor media;
	/**
	 * Raw image bytes for the record, filled from the record, from a chosen file or from an image
	 * dropped on coverView. save writes them only when non-null, so null leaves the stored image
	 * as it is.
	 */
	protected byte[] imageData;
	/**
	 * Image preview that accepts drops and edits and reports image changes to stateChanged.
	 */
	protected ImageLabel coverView;
	protected LocalizedButton chooseButton;
	protected LocalizedButton clearButton;
	private ClipboardTextField titleField;
	/**
	 * Always created and read by save, populateFields and updateLabels, but added to the form only
	 * when showExtra is set; its action event switches the date labels through updateLabels.
	 */
	private ChangeTrackingCheckBox checkBox;
	private ClipboardTextField authorField;
	/**
	 * Entries in the author field's popup menu; popupMenuWillBecomeVisible enables both of them
	 * only while the title is not blank.
	 */
	private JMenuItem normalizeItem;
	private JMenuItem copyItem;
	private JLabel statusLabel;
	private DatePickerField dateField;
	private ClipboardTextField sourceField;
	private JLabel subStatusLabel;
	private DatePickerField secondDateField;
	private ClipboardTextField noteField;
	private ValidatedComboBox categoryCombo;
	private ValidatedComboBox subCategoryCombo;
	private ValidatedComboBox statusCombo;
	private PathInputPanel urlField;
	private ClipboardTextField pageCountField;
	private ChangeTrackingCheckBox readCheckBox;
	private EditMenuTextArea descriptionArea;
	private EditMenuTextArea notesArea;
	/**
	 * Covers changes the components' own tracking does not see (image changes, author menu
	 * actions). lockFields clears it, and isModified returns true while it is set.
	 */
	private boolean dirty;
	/**
	 * False when the database access mode is nonzero. In that case buttons and checkboxes are
	 * disabled and every text, date and selector component is made read-only as it is created.
	 */
	protected boolean editable;
	/**
	 * Read from a boolean setting that defaults to false. It decides whether checkBox is placed on
	 * the form and, in display mode 0, gives the author row a smaller top inset.
	 */
	protected boolean showExtra;
	/**
	 * Becomes true after a successful save or delete and is reset when a record is found on load,
	 * so isSaved tells the caller whether the database was changed.
	 */
	protected boolean saved;
	/**
	 * Interned texts indexed by number, used as settings keys, log prefixes, the image-update and
	 * delete SQL, the image format name and the BorderLayout constraint.
	 */
	private static final String[] STRINGS;

	/**
	 * Fills the 72-slot STRINGS table once when the class loads. Each data block is read as a run
	 * of segments, each preceded by one character giving its length. Every character of a segment
	 * is XOR-ed with the block key combined with one of seven masks chosen by its position modulo
	 * 7, and the result is interned into the next slot. When the first block is used up, the loop
	 * switches to the second block with its own initial length and key, and stops after that
	 * block.
	 */
	static
	{
		String[] strings=new String[72];
		int count=0;
		String data="";
		int dataLength=data.length();
		char partLength='\u0011';
		// pos starts at -1 so the pre-increment below lands on the first segment. After each
		// segment it points at the next length character, which the following pre-increment steps
		// over.
		int pos=-1;
		int key=9;
		boolean lastBlock=false;
		while (true)
		{
			if (data.isEmpty()) break;
			pos++;
			char[] chars=data.substring(pos,pos+partLength).toCharArray();
			int index=0;
			// decode each character with the block key and a rotating mask
			do
			{
				int mask;
				switch (index%7)
				{
					case 0:
						mask=51;
						break;
					case 1:
						mask=40;
						break;
					case 2:
						mask=63;
						break;
					case 3:
						mask=23;
						break;
					case 4:
						mask=49;
						break;
					case 5:
						mask=20;
						break;
					default:
						mask=84;
						break;
				}
				chars[index]=(char)(chars[index]^(key^mask));
				index++;
			}
			while (index<chars.length);
			strings[count++]=new String(chars).intern();
			pos+=partLength;
			// A character left after the segment holds the next segment's length; otherwise the
			// current block is finished.
			if (pos<dataLength)
			{
				partLength=data.charAt(pos);
				continue;
			}
			// The second time the end of a block is reached the loop ends; the first time, the
			// code below loads the second block.
			if (lastBlock)
				break;
			// continue with the second block
			lastBlock=true;
			data="";
			dataLength=data.length();
			partLength='\f';
			pos=-1;
			key=44;
		}
		STRINGS=strings;
	}

	/**
	 * Constructor
	 * @param parent application context, may be null
	 * @param dialogOwner owner of the message dialogs
	 */
	public MediaEditPanel(AppContext parent,Flags dialogOwner)
	{
		this.parent=parent;
		this.dialogOwner=dialogOwner;
		// Every component must exist before any load, clear or save method runs, so the whole form
		// is built here.
		buildUi();
	}

	/**
	 * Create all components
	 */
	private void buildUi()
	{
		settings=Settings.getInstance();
		// n is the display mode. It affects the author-row insets and whether the selector choice
		// groups fall through into each other below.
		int n=AppContext.getDisplayMode();
		editable=true;
		showExtra=settings.getBoolean(STRINGS[32],false);

		// Any nonzero access mode turns the form read-only; the flag is applied to each component
		// as it is created.
		if (AppContext.getDatabase().getAccessMode()!=0)
		{
			editable=false;
		}

		// use border layout
		setLayout(new BorderLayout());

		// create root panel
		JPanel rootPanel=new JPanel();
		rootPanel.setBorder(BorderFactory.createEmptyBorder(5,0,0,0));
		GridBagLayout layout1=new GridBagLayout();
		GridBagConstraints constraints1=new GridBagConstraints();
		rootPanel.setLayout(layout1);
		int x=0;
		int y=0;

		// create cover image and 'select image' button
		GridBagLayout layout2=new GridBagLayout();
		GridBagConstraints constraints2=new GridBagConstraints();
		JPanel imagePanel=new JPanel(layout2);

		coverView=new ImageLabel();
		coverView.updateTooltip(STRINGS[47],STRINGS[53]);
		coverView.setBorder(BorderFactory.createLineBorder(Color.black));
		coverView.setHorizontalAlignment(SwingConstants.CENTER);
		coverView.setVerticalAlignment(SwingConstants.CENTER);
		coverView.setIcon(Contributor.loadIcon());
		coverView.setDropEnabled(true);
		coverView.setDropMode(32768);
		// The preview size comes from a dimension setting.
		coverView.setPreviewSize(settings.getDimension(STRINGS[48]));
		coverView.setImageEditable(true);
		coverView.addChangeListener(this);
		// No image bytes until a record, a file or a drop supplies them.
		imageData=null;
		// update constraints
		constraints2.anchor=GridBagConstraints.NORTHEAST;
		constraints2.gridx=x;
		constraints2.gridy=y;
		constraints2.gridwidth=1;
		constraints2.gridheight=1;
		constraints2.fill=GridBagConstraints.BOTH;
		constraints2.weightx=0.1;
		constraints2.weighty=0.1;
		constraints2.insets=new Insets(4,0,4,0);
		// update layout
		layout2.setConstraints(coverView,constraints2);
		imagePanel.add(coverView);
		// create panel for choose & clear
		JPanel buttonPanel=new JPanel(new GridLayout(1,2,0,0));
		chooseButton=new LocalizedButton(STRINGS[22]);
		chooseButton.addActionListener(this);
		chooseButton.setEnabled(editable);
		buttonPanel.add(chooseButton);
		clearButton=new LocalizedButton(STRINGS[55]);
		clearButton.addActionListener(this);
		clearButton.setEnabled(editable);
		buttonPanel.add(clearButton);
		// compute row/column - no change in x-position
		y++;
		// update constraints
		constraints2.anchor=GridBagConstraints.CENTER;
		constraints2.gridx=x;
		constraints2.gridy=y;
		constraints2.gridwidth=1;
		constraints2.gridheight=1;
		constraints2.fill=GridBagConstraints.NONE;
		constraints2.weightx=0.0;
		constraints2.weighty=0.0;
		constraints2.insets=new Insets(0,0,0,0);
		// update layout
		layout2.setConstraints(buttonPanel,constraints2);
		imagePanel.add(buttonPanel);
		// compute row/column
		x=5;
		y=0;
		// update constraints
		constraints1.anchor=GridBagConstraints.NORTHWEST;
		constraints1.gridx=x;
		constraints1.gridy=y;
		constraints1.gridwidth=GridBagConstraints.REMAINDER;
		constraints1.gridheight=7;
		constraints1.fill=GridBagConstraints.BOTH;
		constraints1.weightx=0.0;
		constraints1.weighty=0.0;
		constraints1.insets=new Insets(0,10,0,5);
		// update layout
		layout1.setConstraints(imagePanel,constraints1);
		rootPanel.add(imagePanel);
		// compute row/column
		x=0;
		y=0;
		// update constraints
		constraints1.anchor=GridBagConstraints.NORTHWEST;
		constraints1.gridx=x;
		constraints1.gridy=y;
		constraints1.gridwidth=1;
		constraints1.gridheight=1;
		constraints1.fill=GridBagConstraints.VERTICAL;
		constraints1.weightx=0.0;
		constraints1.weighty=0.0;
		constraints1.insets=new Insets(0,10,0,5);
		// create label
		JLabel label1=new JLabel(settings.getString(STRINGS[12])+"");
		applyFont(label1);
		// update layout
		layout1.setConstraints(label1,constraints1);
		rootPanel.add(label1);
		// create container panel with checkbox
		GridBagLayout layout3=new GridBagLayout();
		GridBagConstraints constraints3=new GridBagConstraints();
		JPanel defaultPanel=new JPanel(layout3);
		// create component
		titleField=new ClipboardTextField(ColorScheme.getPalette(),128);
		titleField.setEditable(editable);
		applyFont(titleField);
		// update constraints
		constraints3.anchor=GridBagConstraints.WEST;
		constraints3.gridx=0;
		constraints3.gridy=0;
		constraints3.gridwidth=1;
		constraints3.gridheight=1;
		constraints3.fill=GridBagConstraints.HORIZONTAL;
		constraints3.weightx=0.1;
		constraints3.weighty=0.0;
		constraints3.insets=new Insets(0,0,0,0);
		// update layout
		layout3.setConstraints(titleField,constraints3);
		defaultPanel.add(titleField);
		// create checkbox, only shown in the detailed view
		checkBox=new ChangeTrackingCheckBox(STRINGS[65]);
		checkBox.setEnabled(editable);
		checkBox.addActionListener(this);
		applyFont(checkBox);
		// The checkbox exists even when it is not added, because save, populateFields and
		// updateLabels read it in every case.
		if (showExtra)
		{
			// update constraints
			constraints3.anchor=GridBagConstraints.WEST;
			constraints3.gridx=1;
			constraints3.gridy=0;
			constraints3.gridwidth=1;
			constraints3.gridheight=1;
			constraints3.fill=GridBagConstraints.NONE;
			constraints3.weightx=0.0;
			constraints3.weighty=0.0;
			constraints3.insets=new Insets(0,5,0,0);
			// update layout
			layout3.setConstraints(checkBox,constraints3);
			defaultPanel.add(checkBox);
		}
		// compute row/column - no change in y-position
		x++;
		// update constraints
		constraints1.anchor=GridBagConstraints.NORTHWEST;
		constraints1.gridx=x;
		constraints1.gridy=y;
		constraints1.gridwidth=3;
		constraints1.gridheight=1;
		constraints1.fill=GridBagConstraints.HORIZONTAL;
		constraints1.weightx=0.1;
		constraints1.weighty=0.0;
		constraints1.insets=new Insets(3,5,1,10);
		// update layout
		layout1.setConstraints(defaultPanel,constraints1);
		rootPanel.add(defaultPanel);
		// compute row/column
		y++;
		x=0;
		// update constraints
		constraints1.anchor=GridBagConstraints.NORTHWEST;
		constraints1.gridx=x;
		constraints1.gridy=y;
		constraints1.gridwidth=1;
		constraints1.gridheight=1;
		constraints1.fill=GridBagConstraints.VERTICAL;
		constraints1.weightx=0.0;
		constraints1.weighty=0.0;
		constraints1.insets=new Insets(0,10,0,5);
		// create label
		JLabel label2=new JLabel(settings.getString(STRINGS[37])+"");
		applyFont(label2);
		// update layout
		layout1.setConstraints(label2,constraints1);
		rootPanel.add(label2);
		// compute row/column - no change in y-position
		x++;
		// create component
		authorField=new ClipboardTextField(ColorScheme.getPalette(),128);
		authorField.setEditable(editable);
		applyFont(authorField);
		// add popup menu items
		authorField.addSeparator();
		normalizeItem=authorField.addMenuItem(STRINGS[1],this);
		copyItem=authorField.addMenuItem(STRINGS[70],this);
		authorField.getPopupMenu().addPopupMenuListener(this);
		// update constraints
		constraints1.anchor=GridBagConstraints.NORTHWEST;
		constraints1.gridx=x;
		constraints1.gridy=y;
		constraints1.gridwidth=3;
		constraints1.gridheight=1;
		constraints1.fill=GridBagConstraints.HORIZONTAL;
		constraints1.weightx=0.1;
		constraints1.weighty=0.0;
		// A 1-pixel top inset is used when the checkbox row is shown in display mode 0; otherwise
		// the row gets 3 like the other fields.
		if (showExtra&&n==0)
			constraints1.insets=new Insets(1,5,1,10);
		else
			constraints1.insets=new Insets(3,5,1,10);
		// update layout
		layout1.setConstraints(authorField,constraints1);
		rootPanel.add(authorField);
		// compute row/column
		y++;
		x=0;
		// update constraints
		constraints1.anchor=GridBagConstraints.NORTHWEST;
		constraints1.gridx=x;
		constraints1.gridy=y;
		constraints1.gridwidth=1;
		constraints1.gridheight=1;
		constraints1.fill=GridBagConstraints.VERTICAL;
		constraints1.weightx=0.0;
		constraints1.weighty=0.0;
		constraints1.insets=new Insets(0,10,0,5);
		// create label
		statusLabel=new JLabel(settings.getString(STRINGS[62])+"");
		applyFont(statusLabel);
		// update layout
		layout1.setConstraints(statusLabel,constraints1);
		rootPanel.add(statusLabel);
		// compute row/column - no change in y-position
		x++;
		// create component
		dateField=new DatePickerField(true);
		dateField.setEditable(editable);
		applyFont(dateField);
		// The date format setting defaults to 1, which keeps the picker's default; 2 selects the
		// medium formats and 3 the long format. The same value is reused for secondDateField
		// below.
		int format=settings.getInt(STRINGS[49],1);
		if (format==2)
			dateField.useMediumFormats();
		if (format==3)
			dateField.useLongFormat();
		// update constraints
		constraints1.anchor=GridBagConstraints.NORTHWEST;
		constraints1.gridx=x;
		constraints1.gridy=y;
		constraints1.gridwidth=1;
		constraints1.gridheight=1;
		constraints1.fill=GridBagConstraints.HORIZONTAL;
		constraints1.weightx=0.1;
		constraints1.weighty=0.0;
		constraints1.insets=new Insets(3,5,1,10);
		// update layout
		layout1.setConstraints(dateField,constraints1);
		rootPanel.add(dateField);
		// compute row/column - no change in y-position
		x++;
		// update constraints
		constraints1.anchor=GridBagConstraints.NORTHWEST;
		constraints1.gridx=x;
		constraints1.gridy=y;
		constraints1.gridwidth=1;
		constraints1.gridheight=1;
		constraints1.fill=GridBagConstraints.VERTICAL;
		constraints1.weightx=0.0;
		constraints1.weighty=0.0;
		constraints1.insets=new Insets(0,10,0,5);
		// create label
		JLabel label3=new JLabel(settings.getString(STRINGS[42])+"");
		applyFont(label3);
		layout1.setConstraints(label3,constraints1);
		rootPanel.add(label3);
		// create component
		sourceField=new ClipboardTextField(ColorScheme.getPalette(),128);
		sourceField.setEditable(editable);
		applyFont(sourceField);
		// update constraints
		x++;
		constraints1.anchor=GridBagConstraints.NORTHWEST;
		constraints1.gridx=x;
		constraints1.gridy=y;
		constraints1.gridwidth=1;
		constraints1.gridheight=1;
		constraints1.fill=GridBagConstraints.HORIZONTAL;
		constraints1.weightx=0.0;
		constraints1.weighty=0.0;
		constraints1.insets=new Insets(3,5,1,10);
		// update layout
		layout1.setConstraints(sourceField,constraints1);
		rootPanel.add(sourceField);
		// compute row/column
		y++;
		x=0;
		// update constraints
		constraints1.anchor=GridBagConstraints.NORTHWEST;
		constraints1.gridx=x;
		constraints1.gridy=y;
		constraints1.gridwidth=1;
		constraints1.gridheight=1;
		constraints1.fill=GridBagConstraints.VERTICAL;
		constraints1.weightx=0.0;
		constraints1.weighty=0.0;
		constraints1.insets=new Insets(0,10,0,5);
		// create label
		subStatusLabel=new JLabel(settings.getString(STRINGS[29])+"");
		applyFont(subStatusLabel);
		layout1.setConstraints(subStatusLabel,constraints1);
		rootPanel.add(subStatusLabel);
		// compute row/column
		x++;
		// create component
		secondDateField=new DatePickerField(true);
		secondDateField.setEditable(editable);
		applyFont(secondDateField);
		if (format==2)
			secondDateField.useMediumFormats();
		if (format==3)
			secondDateField.useLongFormat();
		// update constraints
		constraints1.anchor=GridBagConstraints.NORTHWEST;
		constraints1.gridx=x;
		constraints1.gridy=y;
		constraints1.gridwidth=1;
		constraints1.gridheight=1;
		constraints1.fill=GridBagConstraints.HORIZONTAL;
		constraints1.weightx=0.1;
		constraints1.weighty=0.0;
		constraints1.insets=new Insets(3,5,1,10);
		// update layout
		layout1.setConstraints(secondDateField,constraints1);
		rootPanel.add(secondDateField);
		// compute row/column
		x++;
		// update constraints
		constraints1.anchor=GridBagConstraints.NORTHWEST;
		constraints1.gridx=x;
		constraints1.gridy=y;
		constraints1.gridwidth=1;
		constraints1.gridheight=1;
		constraints1.fill=GridBagConstraints.VERTICAL;
		constraints1.weightx=0.0;
		constraints1.weighty=0.0;
		constraints1.insets=new Insets(0,10,0,5);
		// create label
		JLabel label4=new JLabel(settings.getString(STRINGS[5])+"");
		applyFont(label4);
		// update layout
		layout1.setConstraints(label4,constraints1);
		rootPanel.add(label4);
		// create component
		noteField=new ClipboardTextField(ColorScheme.getPalette(),128);
		noteField.setEditable(editable);
		applyFont(noteField);
		// update constraints
		x++;
		constraints1.anchor=GridBagConstraints.NORTHWEST;
		constraints1.gridx=x;
		constraints1.gridy=y;
		constraints1.gridwidth=1;
		constraints1.gridheight=1;
		constraints1.fill=GridBagConstraints.HORIZONTAL;
		constraints1.weightx=0.1;
		constraints1.weighty=0.0;
		constraints1.insets=new Insets(3,5,1,10);
		// update layout
		layout1.setConstraints(noteField,constraints1);
		rootPanel.add(noteField);
		// compute row/column
		y++;
		x=0;
		// update constraints
		constraints1.anchor=GridBagConstraints.NORTHWEST;
		constraints1.gridx=x;
		constraints1.gridy=y;
		constraints1.gridwidth=1;
		constraints1.gridheight=1;
		constraints1.fill=GridBagConstraints.VERTICAL;
		constraints1.weightx=0.0;
		constraints1.weighty=0.0;
		constraints1.insets=new Insets(0,10,0,5);
		// create label
		JLabel label5=new JLabel(settings.getString(STRINGS[67])+"");
		applyFont(label5);
		layout1.setConstraints(label5,constraints1);
		rootPanel.add(label5);
		// create the choices for the selectors, depending on the layout mode
		Vector v=new Vector();
		v.addElement("");
		switch (AppContext.getLayoutMode())
		{
			case 1:
				v.addElement(settings.getString(STRINGS[21]));
				v.addElement(settings.getString(STRINGS[33]));
				v.addElement(settings.getString(STRINGS[13]));
				v.addElement(settings.getString(STRINGS[26]));
				if (n==0)
					break;
			case 2:
				v.addElement(settings.getString(STRINGS[17]));
				v.addElement(settings.getString(STRINGS[68]));
				v.addElement(settings.getString(STRINGS[20]));
				v.addElement(settings.getString(STRINGS[66]));
				v.addElement(settings.getString(STRINGS[58]));
				if (n==0)
					break;
			case 3:
				v.addElement(settings.getString(STRINGS[27]));
				v.addElement(settings.getString(STRINGS[36]));
				v.addElement(settings.getString(STRINGS[7]));
				v.addElement(settings.getString(STRINGS[14]));
				v.addElement(settings.getString(STRINGS[46]));
				v.addElement(settings.getString(STRINGS[63]));
				v.addElement(settings.getString(STRINGS[4]));
				v.addElement(settings.getString(STRINGS[30]));
				v.addElement(settings.getString(STRINGS[50]));
				break;
		}
		// create component for category selector
		categoryCombo=new ValidatedComboBox(v);
		categoryCombo.setEditable(false);
		categoryCombo.setEnabledStyled(editable);
		// create component for sub category selector
		subCategoryCombo=new ValidatedComboBox(v);
		subCategoryCombo.setEditable(false);
		subCategoryCombo.setEnabledStyled(editable);
		// create component for status selector
		statusCombo=new ValidatedComboBox(v);
		statusCombo.setEditable(false);
		statusCombo.setEnabledStyled(editable);
		// create a container for the three selectors
		JPanel flagPanel=new JPanel(new GridLayout(1,3,5,0));
		flagPanel.add(categoryCombo);
		flagPanel.add(subCategoryCombo);
		flagPanel.add(statusCombo);
		// update constraints
		x++;
		constraints1.anchor=GridBagConstraints.NORTHWEST;
		constraints1.gridx=x;
		constraints1.gridy=y;
		constraints1.gridwidth=3;
		constraints1.gridheight=1;
		constraints1.fill=GridBagConstraints.HORIZONTAL;
		constraints1.weightx=0.1;
		constraints1.weighty=0.0;
		constraints1.insets=new Insets(3,5,1,8);
		// update layout
		layout1.setConstraints(flagPanel,constraints1);
		rootPanel.add(flagPanel);
		// compute row/column
		y++;
		x=0;
		// update constraints
		constraints1.anchor=GridBagConstraints.NORTHWEST;
		constraints1.gridx=x;
		constraints1.gridy=y;
		constraints1.gridwidth=1;
		constraints1.gridheight=1;
		constraints1.fill=GridBagConstraints.VERTICAL;
		constraints1.weightx=0.0;
		constraints1.weighty=0.0;
		constraints1.insets=new Insets(0,10,0,5);
		// create label
		JLabel label6=new JLabel(settings.getString(STRINGS[57])+"");
		applyFont(label6);
		// update layout
		layout1.setConstraints(label6,constraints1);
		rootPanel.add(label6);
		// create component
		urlField=new PathInputPanel(ColorScheme.getPalette(),255);
		urlField.setEditable(editable);
		applyFont(urlField);
		// update constraints
		x++;
		constraints1.anchor=GridBagConstraints.NORTHWEST;
		constraints1.gridx=x;
		constraints1.gridy=y;
		constraints1.gridwidth=3;
		constraints1.gridheight=1;
		constraints1.fill=GridBagConstraints.HORIZONTAL;
		constraints1.weightx=0.1;
		constraints1.weighty=0.0;
		constraints1.insets=new Insets(3,5,1,10);
		// update layout
		layout1.setConstraints(urlField,constraints1);
		rootPanel.add(urlField);
		// compute row/column
		y++;
		x=0;
		// update constraints
		constraints1.anchor=GridBagConstraints.NORTHWEST;
		constraints1.gridx=x;
		constraints1.gridy=y;
		constraints1.gridwidth=1;
		constraints1.gridheight=1;
		constraints1.fill=GridBagConstraints.VERTICAL;
		constraints1.weightx=0.0;
		constraints1.weighty=0.0;
		constraints1.insets=new Insets(0,10,0,5);
		// create label
		JLabel label7=new JLabel(settings.getString(STRINGS[45])+"");
		applyFont(label7);
		// update layout
		layout1.setConstraints(label7,constraints1);
		rootPanel.add(label7);
		// create component
		pageCountField=new ClipboardTextField(ColorScheme.getPalette(),25);
		pageCountField.setEditable(editable);
		applyFont(pageCountField);
		// update constraints
		x++;
		constraints1.anchor=GridBagConstraints.NORTHWEST;
		constraints1.gridx=x;
		constraints1.gridy=y;
		constraints1.gridwidth=1;
		constraints1.gridheight=1;
		constraints1.fill=GridBagConstraints.HORIZONTAL;
		constraints1.weightx=0.1;
		constraints1.weighty=0.0;
		constraints1.insets=new Insets(3,5,1,10);
		// update layout
		layout1.setConstraints(pageCountField,constraints1);
		rootPanel.add(pageCountField);
		// create component
		readCheckBox=new ChangeTrackingCheckBox(STRINGS[11]);
		readCheckBox.setEnabled(editable);
		applyFont(readCheckBox);
		// x advances twice, to column 3, so the read checkbox lines up under the source and note
		// fields and column 2 stays empty on this row.
		x++;
		x++;
		constraints1.anchor=GridBagConstraints.WEST;
		constraints1.gridx=x;
		constraints1.gridy=y;
		constraints1.gridwidth=1;
		constraints1.gridheight=1;
		constraints1.fill=GridBagConstraints.HORIZONTAL;
		constraints1.weightx=0.1;
		constraints1.weighty=0.0;
		constraints1.insets=new Insets(3,5,1,10);
		// update layout
		layout1.setConstraints(readCheckBox,constraints1);
		rootPanel.add(readCheckBox);
		// compute row/column
		y++;
		x=0;
		// update constraints
		constraints1.anchor=GridBagConstraints.NORTHWEST;
		constraints1.gridx=x;
		constraints1.gridy=y;
		constraints1.gridwidth=1;
		constraints1.gridheight=1;
		constraints1.fill=GridBagConstraints.VERTICAL;
		constraints1.weightx=0.0;
		constraints1.weighty=0.0;
		constraints1.insets=new Insets(0,10,0,5);
		// create label
		JLabel label8=new JLabel(settings.getString(STRINGS[34])+"");
		applyFont(label8);
		// update layout
		layout1.setConstraints(label8,constraints1);
		rootPanel.add(label8);
		// create component
		descriptionArea=new EditMenuTextArea(2,40);
		descriptionArea.setEditable(editable);
		applyFont(descriptionArea);
		// wrap in scroll pane
		JScrollPane scrollPane1=new JScrollPane(descriptionArea);
		// update constraints
		x++;
		constraints1.anchor=GridBagConstraints.NORTHWEST;
		constraints1.gridx=x;
		constraints1.gridy=y;
		// REMAINDER from column 1 lets the description run under the image panel, which covers
		// only rows 0 to 6, while this is row 7.
		constraints1.gridwidth=GridBagConstraints.REMAINDER;
		constraints1.gridheight=1;
		constraints1.fill=GridBagConstraints.BOTH;
		constraints1.weightx=0.1;
		constraints1.weighty=0.1;
		constraints1.insets=new Insets(3,5,1,10);
		// update layout
		layout1.setConstraints(scrollPane1,constraints1);
		rootPanel.add(scrollPane1);
		// compute row/column
		y++;
		x=0;
		// update constraints
		constraints1.anchor=GridBagConstraints.NORTHWEST;
		constraints1.gridx=x;
		constraints1.gridy=y;
		constraints1.gridwidth=1;
		constraints1.gridheight=1;
		constraints1.fill=GridBagConstraints.VERTICAL;
		constraints1.weightx=0.0;
		constraints1.weighty=0.0;
		constraints1.insets=new Insets(0,10,0,5);
		// create label
		JLabel label9=new JLabel(settings.getString(STRINGS[59])+"");
		applyFont(label9);
		layout1.setConstraints(label9,constraints1);
		rootPanel.add(label9);
		// create component
		notesArea=new EditMenuTextArea(4,40);
		notesArea.setLineWrap(true);
		notesArea.setWrapStyleWord(true);
		// Notes are capped at 32768 characters, wrap at word boundaries, and get weighty 0.2,
		// twice the description's 0.1, so they take the larger share of extra height.
		notesArea.setMaxLength(32768);
		notesArea.setEditable(editable);
		applyFont(notesArea);
		// wrap in scroll pane
		JScrollPane scrollPane2=new JScrollPane(notesArea);
		// update constraints
		x++;
		constraints1.anchor=GridBagConstraints.NORTHWEST;
		constraints1.gridx=x;
		constraints1.gridy=y;
		constraints1.gridwidth=GridBagConstraints.REMAINDER;
		constraints1.gridheight=1;
		constraints1.fill=GridBagConstraints.BOTH;
		constraints1.weightx=0.1;
		constraints1.weighty=0.2;
		constraints1.insets=new Insets(3,5,1,10);
		// update layout
		layout1.setConstraints(scrollPane2,constraints1);
		rootPanel.add(scrollPane2);
		// wrap the whole form in a scroll pane
		JScrollPane rootScroller=new JScrollPane(rootPanel);
		// The whole grid sits in one scroll pane with 10-pixel scroll steps, so it scrolls when
		// the panel is smaller than the form.
		rootScroller.getHorizontalScrollBar().setUnitIncrement(10);
		rootScroller.getVerticalScrollBar().setUnitIncrement(10);
		add(rootScroller,STRINGS[23]);
		// clear state
		dirty=false;
		saved=false;
	}

	/**
	 * Load the record with the given name
	 */
	public void loadByTitle(final String title,final int category)
	{
		// The title is appended to the log message as given.
		AppLogger.mainLogger.debug(STRINGS[51]+title);
		// clear current values
		clearFields();
		// return if title is blank
		if (TextUtils2.isBlankString(title))
		{
			// save default category value
			categoryCombo.setSelectedIndex(mapCodeToIndex(category));
			// reset change tracking
			lockFields();
			return;
		}
		// else try to load existing record for given title
		media=Contributor.findOrCreateByName(AppContext.getDatabase(),title,false);
		if (media==null)
		{
			// set author and category to defaults
			titleField.setText(title);
			categoryCombo.setSelectedIndex(mapCodeToIndex(category));
			// With the author blank after clearFields, normalizeAuthor fills it from the title and
			// sets dirty. lockFields right after clears dirty and records these prefilled values
			// as the baseline, so the form is not reported as modified until the user edits it.
			normalizeAuthor();
			// reset change tracking
			lockFields();
			return;
		}
		populateFields();
		// reset change tracking
		lockFields();
		// saved is reset only when a record was found; the blank and not-found paths leave it
		// unchanged.
		saved=false;
		// update date labels
		updateLabels();
	}

	/**
	 * Load the record with the given id
	 */
	public void loadById(final long id,final int category)
	{
		// Same flow as loadByTitle but keyed by record id, where -1 means no record and only the
		// default category is selected.
		AppLogger.mainLogger.debug(STRINGS[60]+id);
		// clear current values
		clearFields();
		// return if there is no id
		if (id==-1L)
		{
			// save default category value
			categoryCombo.setSelectedIndex(mapCodeToIndex(category));
			// reset change tracking
			lockFields();
			return;
		}
		// else try to load existing record for given id
		media=Contributor.findById(AppContext.getDatabase(),id);
		// An unknown id leaves media null and a blank form with the default category, so a later
		// save inserts a new record.
		if (media==null)
		{
			// save default category value
			categoryCombo.setSelectedIndex(mapCodeToIndex(category));
			// reset change tracking
			lockFields();
			return;
		}
		populateFields();
		// reset change tracking
		lockFields();
		saved=false;
		// update date labels
		updateLabels();
	}

	/**
	 * Check both date fields
	 * @return true if both dates are valid
	 */
	public boolean validateDates()
	{
		// Stops at the first date field whose commitIfValid fails, so the second field is not
		// checked when the first is invalid.
		if (!dateField.commitIfValid(false))
			return false;
		if (!secondDateField.commitIfValid(false))
			return false;
		return true;
	}

	/**
	 * Save the field data
	 * @return false if a required field is missing or the record can't be stored
	 */
	public boolean save()
	{
		// An unmodified form counts as a successful save without touching the database.
		if (!isModified())
			return true;
		// verify required title field
		if (TextUtils2.isBlankString(titleField.getText()))
		{
			// The first missing required field gets the focus, and the method returns before media
			// is created or changed.
			Dialogs.showError(dialogOwner,null,
					settings.getString(STRINGS[71]),settings.getString(STRINGS[0]));
			titleField.requestFocus();
			return false;
		}
		// verify required author field
		if (TextUtils2.isBlankString(authorField.getText()))
		{
			Dialogs.showError(dialogOwner,null,
					settings.getString(STRINGS[38]),settings.getString(STRINGS[18]));
			authorField.requestFocus();
			return false;
		}
		boolean needInsert=false;
		// create a new record if none is loaded
		if (media==null)
		{
			media=new Contributor();
			needInsert=true;
		}
		// update fields
		media.setLastName(titleField.getText());
		media.setActive(checkBox.isSelected());
		media.setFirstName(authorField.getText());
		media.setCreatedDate(dateField.getDateValue());
		media.setMiddleName(sourceField.getText());
		media.setModifiedDate(secondDateField.getDateValue());
		media.setSuffix(noteField.getText());
		media.setRank(mapIndexToCode(categoryCombo.getSelectedIndex()));
		media.setSortKey(mapIndexToCode(subCategoryCombo.getSelectedIndex()));
		media.setNumber(mapIndexToCode(statusCombo.getSelectedIndex()));
		media.setURL(urlField.getText());
		media.setCode(pageCountField.getText());
		media.setDefault(readCheckBox.isSelected());
		media.setBiography(descriptionArea.getText());
		media.setNotes(notesArea.getText());
		// Moves the notes view back to the start after its text has been read.
		notesArea.setCaretPosition(0);
		// insert or update record
		PreparedStatement statement=null;
		try
		{
			if (needInsert)
				statement=media.buildInsertStatement();
			else
				statement=media.buildUpdateStatement();
			statement.executeUpdate();
			BaseDatabase db=AppContext.getDatabase();
			// For a new record, the key from the executed statement becomes the record id, which
			// the image statement below binds.
			if (needInsert)
			{
				long id=db.insertAndGetKey(statement);
				media.setId(id);
			}
			// store the image
			if (imageData!=null)
			{
				// The image statement binds the bytes as parameter 1 and the record id as
				// parameter 2.
				String sql=STRINGS[61];
				AppLogger.mainLogger.debug(STRINGS[64]+sql);
				statement=db.prepareStatement(sql);
				statement.setBytes(1,imageData);
				statement.setLong(2,media.getId());
				statement.executeUpdate();
			}
			// After a successful write the tag cache is refreshed, the global changed flag is set,
			// and the status bar, if there is one, shows the modification.
			saved=true;
			AppContext.getDatabase().getTagCache().refresh();
			Book.setChanged(true);
			// update statusbar
			if (parent!=null)
				parent.getStatusBar().setModified(true);
		}
		catch (SQLException e)
		{
			// Any SQL failure prints the trace and returns false without setting saved; the values
			// already copied into media stay there.
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Delete the loaded record
	 */
	public void delete()
	{
		// nothing to delete if never saved
		if (media==null)
			return;
		// delete the record
		Statement statement=null;
		try
		{
			BaseDatabase db=AppContext.getDatabase();
			statement=db.newStatement();
			// The delete SQL is a fixed prefix followed by the record id as text.
			String sql=STRINGS[6]+media.getId()+"";
			db.runUpdate(statement,sql);
			saved=true;
			// Clearing media makes getId return -1 and makes a later save insert a new record.
			media=null;
			AppContext.getDatabase().getTagCache().refresh();
			Book.setChanged(true);
			// update statusbar
			if (parent!=null)
				parent.getStatusBar().setModified(true);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		// The statement is closed whether or not the update succeeded; a failure while closing is
		// only logged.
		try
		{
			if (statement!=null)
				statement.close();
		}
		catch (SQLException e)
		{
			AppLogger.mainLogger.debug(e,e);
		}
	}

	/**
	 * Get the record id or -1
	 */
	public long getId()
	{
		// -1 is also the no-record value that loadById accepts.
		if (media==null)
			return -1L;
		return media.getId();
	}

	/**
	 * Get the current title or null
	 */
	public String getTitle()
	{
		if (titleField==null)
			return null;
		return titleField.getText();
	}

	/**
	 * Get the selected category code
	 */
	public int getCategoryCode()
	{
		// get item index from category combobox
		return mapIndexToCode(categoryCombo.getSelectedIndex());
	}

	/**
	 * Map a selector index to a category code for the current layout mode
	 * @param n selector index
	 * @return the category code or -1
	 */
	protected int mapIndexToCode(final int n)
	{
		// The default -1 covers index 0 (the blank entry), index -1 and any index past the mode's
		// range. Mode 1 maps indices 1 to 4 to codes 1 to 4, and mode 2 maps 1 to 5 to codes 5 to
		// 9. Mode 3 does not follow code order: index 2 gives code 1 and index 5 gives code 2.
		// Each listed pair is the inverse of one in mapCodeToIndex.
		int cat=-1;
		switch (AppContext.getLayoutMode())
		{
			case 1:
				switch (n)
				{
					case 1:
						cat=1;
						break;
					case 2:
						cat=2;
						break;
					case 3:
						cat=3;
						break;
					case 4:
						cat=4;
						break;
				}
				break;
			case 2:
				switch (n)
				{
					case 1:
						cat=5;
						break;
					case 2:
						cat=6;
						break;
					case 3:
						cat=7;
						break;
					case 4:
						cat=8;
						break;
					case 5:
						cat=9;
						break;
				}
				break;
			case 3:
				switch (n)
				{
					case 1:
						cat=10;
						break;
					case 2:
						cat=1;
						break;
					case 3:
						cat=6;
						break;
					case 4:
						cat=11;
						break;
					case 5:
						cat=2;
						break;
					case 6:
						cat=12;
						break;
					case 7:
						cat=13;
						break;
					case 8:
						cat=14;
						break;
					case 9:
						cat=15;
						break;
				}
				break;
		}
		return cat;
	}

	/**
	 * Map a category code to a selector index for the current layout mode
	 * @param n category code
	 * @return the selector index, -1 for an unknown code
	 */
	protected int mapCodeToIndex(final int n)
	{
		// Starts at 0, so an unknown layout mode selects the blank entry, while an unrecognised
		// code within a known mode yields -1. Example in mode 3: code 6 gives index 3, and
		// mapIndexToCode(3) gives 6 back.
		int index=0;
		switch (AppContext.getLayoutMode())
		{
			case 1:
				switch (n)
				{
					case 1:
						index=1;
						break;
					case 2:
						index=2;
						break;
					case 3:
						index=3;
						break;
					case 4:
						index=4;
						break;
					default:
						index=-1;
						break;
				}
				break;
			case 2:
				switch (n)
				{
					case 5:
						index=1;
						break;
					case 6:
						index=2;
						break;
					case 7:
						index=3;
						break;
					case 8:
						index=4;
						break;
					case 9:
						index=5;
						break;
					default:
						index=-1;
						break;
				}
				break;
			case 3:
				switch (n)
				{
					case 1:
						index=2;
						break;
					case 2:
						index=5;
						break;
					case 6:
						index=3;
						break;
					case 10:
						index=1;
						break;
					case 11:
						index=4;
						break;
					case 12:
						index=6;
						break;
					case 13:
						index=7;
						break;
					case 14:
						index=8;
						break;
					case 15:
						index=9;
						break;
					default:
						index=-1;
						break;
				}
				break;
		}
		return index;
	}

	/**
	 * Prompt for, and load, an image
	 * @return if an image has been loaded into the preview
	 */
	public boolean chooseImage()
	{
		AppLogger.mainLogger.debug(STRINGS[25]);
		FileChooser chooser=new FileChooser(null,settings.getString(STRINGS[8]),
				settings.getString(STRINGS[40]));
		chooser.setFilterType(7);
		chooser.setDialogMode(1);
		chooser.show();
		String path=chooser.getSelectedPath();
		// A cancelled or blank choice returns false and keeps the current image.
		if (TextUtils2.isBlankString(path))
			return false;
		AppLogger.mainLogger.debug(STRINGS[19]+path);
		// disable clear until loaded
		clearButton.setEnabled(false);
		// save location & open file
		settings.putString(STRINGS[2],chooser.getDirectory().getPath());
		try
		{
			// retrieve image bytes
			imageData=FileUtils.readBytes(path);
			// load from data and scale
			ImageIcon icon=scaleIcon(new ImageIcon(imageData));
			// update viewer
			coverView.setIcon(icon);
			// set modification flag
			dirty=true;
			// enable clear
			clearButton.setEnabled(true);
			return true;
		}
		catch (Exception e)
		{
			Dialogs.showError(dialogOwner,null,settings.getString(STRINGS[9]),
										settings.getString(STRINGS[35]));
			return false;
		}
	}

	/**
	 * Scale image icon to preview size
	 * @param icon
	 * @return the scaled icon instance is returned
	 */
	public ImageIcon scaleIcon(final ImageIcon icon)
	{
		// use a fixed size while the panel is not yet shown
		Dimension size;
		if (!isShowing())
			size=new Dimension(110,140);
		else
			size=coverView.getSize();
		AppLogger.mainLogger.debug(STRINGS[69]+size);
		int width=icon.getIconWidth();
		int height=icon.getIconHeight();
		boolean scaled=false;
		// Height is fitted first, then width, keeping the aspect ratio; smaller images are not
		// enlarged. Example with a 110x140 box and a 220x200 image: 200>140 gives width
		// 220*140/200 = 154 and height 140. Then 154>110 gives height 140*110/154 = 100 and width
		// 110, so the result is 110x100.
		if (height>size.height)
		{
			width=(int)(width*((float)size.height/height));
			height=size.height;
			scaled=true;
		}
		if (width>size.width)
		{
			height=(int)(height*((float)size.width/width));
			width=size.width;
			scaled=true;
		}
		if (scaled)
		{
			AppLogger.mainLogger.debug(STRINGS[31]+icon.getIconWidth()+""+icon.getIconHeight()
					+STRINGS[3]+width+""+height);
			// The icon passed in is changed in place and returned.
			icon.setImage(icon.getImage().getScaledInstance(width,height,Image.SCALE_SMOOTH));
		}
		return icon;
	}

	/**
	 * Remove the image
	 */
	public void clearImage()
	{
		// The form is marked changed, but because save writes only non-null imageData, the stored
		// image is not changed by save.
		coverView.setIcon(Contributor.loadIcon());
		imageData=null;
		dirty=true;
	}

	/**
	 * Reset all fields
	 */
	public void clearFields()
	{
		// Does not touch media, dirty or the change baselines; the load methods call lockFields
		// afterwards.
		coverView.setIcon(Contributor.loadIcon());
		imageData=null;
		titleField.setText(null);
		checkBox.setSelected(false);
		authorField.setText(null);
		dateField.setDateValue((Date)null);
		sourceField.setText(null);
		secondDateField.setDateValue((Date)null);
		noteField.setText(null);
		categoryCombo.setSelectedIndex(0);
		subCategoryCombo.setSelectedIndex(0);
		statusCombo.setSelectedIndex(0);
		urlField.setText(null);
		pageCountField.setText(null);
		readCheckBox.setSelected(false);
		descriptionArea.setText(null);
		notesArea.setText(null);
	}

	/**
	 * Copy the loaded record into the fields
	 */
	public void populateFields()
	{
		// Needs media to be non-null. A record without an image keeps the icon already shown,
		// which after clearFields is the default one.
		imageData=media.getPhoto();
		if (imageData!=null)
		{
			ImageIcon icon=scaleIcon(new ImageIcon(imageData));
			coverView.setIcon(icon);
		}
		titleField.setText(media.getLastName());
		checkBox.setSelected(media.isActive());
		authorField.setText(media.getFirstName());
		dateField.setDateValue(media.getCreatedDate());
		sourceField.setText(media.getMiddleName());
		secondDateField.setDateValue(media.getModifiedDate());
		noteField.setText(media.getSuffix());
		// Codes are mapped back to selector indices for the current layout mode; a code outside
		// that mode gives -1.
		categoryCombo.setSelectedIndex(mapCodeToIndex(media.getRank()));
		subCategoryCombo.setSelectedIndex(mapCodeToIndex(media.getSortKey()));
		statusCombo.setSelectedIndex(mapCodeToIndex(media.getNumber()));
		urlField.setText(media.getURL());
		pageCountField.setText(media.getCode());
		readCheckBox.setSelected(media.isDefault());
		descriptionArea.setText(media.getBiography());
		notesArea.setText(media.getNotes());
		notesArea.setCaretPosition(0);
	}

	/**
	 * Reset the change tracking of all fields
	 */
	public void lockFields()
	{
		// Makes the current component values the unchanged state, so isModified stays false until
		// the next edit; every load path ends with this call.
		dirty=false;
		titleField.saveText(false);
		authorField.saveText(false);
		dateField.captureOriginal(false);
		sourceField.saveText(false);
		secondDateField.captureOriginal(false);
		noteField.saveText(false);
		categoryCombo.saveSelection(false);
		subCategoryCombo.saveSelection(false);
		statusCombo.saveSelection(false);
		urlField.setFieldEnabled(false);
		pageCountField.saveText(false);
		readCheckBox.setTracking(false);
		checkBox.setTracking(false);
		descriptionArea.captureOriginal(false);
		notesArea.captureOriginal(false);
	}

	/**
	 * @return true if the image or any field has changed
	 */
	public boolean isModified()
	{
		// dirty covers image and menu changes; otherwise the result is true as soon as any
		// component in the condition reports a change.
		if (dirty)
			return true;
		if (!titleField.isModified()&&!authorField.isModified()&&!dateField.isChanged()&&!sourceField.isModified()
				&&!secondDateField.isChanged()&&!noteField.isModified()&&!categoryCombo.isModified()
				&&!subCategoryCombo.isModified()&&!statusCombo.isModified()&&!urlField.hasText()
				&&!pageCountField.isModified()&&!readCheckBox.isChanged()&&!checkBox.isChanged()
				&&!descriptionArea.isChanged()&&!notesArea.isChanged())
			return false;
		return true;
	}

	/**
	 * @return true if the record was saved or deleted
	 */
	public boolean isSaved()
	{
		return saved;
	}

	/**
	 * Rearrange the author name, falling back to the title
	 */
	public void normalizeAuthor()
	{
		// Uses the author text, or the title when the author is blank. With both blank, nothing
		// changes and dirty keeps its value.
		String text=authorField.getText();
		if (TextUtils2.isBlankString(text))
			text=titleField.getText();
		if (TextUtils2.isBlankString(text))
			return;
		String name=text.trim();
		// dirty is set before any branch, so even an unchanged name marks the form modified.
		dirty=true;
		if (name.indexOf("")!=-1)
		{
			authorField.setText(name);
			return;
		}
		String lower=name.toLowerCase();
		if (lower.startsWith(STRINGS[41]))
		{
			authorField.setText(name.substring(4)+STRINGS[15]);
			return;
		}
		if (lower.startsWith(STRINGS[10]))
		{
			authorField.setText(name.substring(2)+STRINGS[16]);
			return;
		}
		// move the last word to the front
		int lastSpace=name.lastIndexOf(" ");
		if (lastSpace==-1)
		{
			authorField.setText(name);
			return;
		}
		authorField.setText(name.substring(lastSpace+1).trim()+STRINGS[24]+name.substring(0,lastSpace).trim());
	}

	/**
	 * Copy the title into the author field
	 */
	public void copyTitleToAuthor()
	{
		// A blank title does nothing; otherwise the trimmed title replaces the author, and dirty
		// records the change.
		String text=titleField.getText();
		if (TextUtils2.isBlankString(text))
			return;
		String name=text.trim();
		dirty=true;
		authorField.setText(name);
	}

	/**
	 * Update the date labels and formats for the checkbox state
	 */
	public void updateLabels()
	{
		// With the checkbox selected and a nonzero label mode, the alternate labels and long
		// formats stay. With mode 0 the code falls through, and the default labels and the format
		// setting override them.
		int mode=AppContext.getLabelMode();
		// keep the change state, changing the format must not mark the fields
		boolean firstChanged=dateField.isChanged();
		boolean secondChanged=secondDateField.isChanged();
		if (checkBox.isSelected())
		{
			statusLabel.setText(settings.getString(STRINGS[56])+"");
			subStatusLabel.setText(settings.getString(STRINGS[52])+"");
			dateField.useLongFormat();
			secondDateField.useLongFormat();
			if (mode!=0)
			{
				dateField.captureOriginal(firstChanged);
				secondDateField.captureOriginal(secondChanged);
				return;
			}
		}
		statusLabel.setText(settings.getString(STRINGS[44])+"");
		subStatusLabel.setText(settings.getString(STRINGS[28])+"");
		dateField.useDefaultFormats();
		secondDateField.useDefaultFormats();
		// This format setting defaults to 1, which keeps the default formats; 2 selects the medium
		// formats and 3 the long format.
		int format=settings.getInt(STRINGS[39],1);
		if (format==2)
		{
			dateField.useMediumFormats();
			secondDateField.useMediumFormats();
		}
		if (format==3)
		{
			dateField.useLongFormat();
			secondDateField.useLongFormat();
		}
		dateField.captureOriginal(firstChanged);
		secondDateField.captureOriginal(secondChanged);
	}

	/**
	 * Apply the configured font, if any
	 */
	protected void applyFont(Component component)
	{
		// Without a font setting the component keeps its look-and-feel font.
		Font font=settings.getFont(STRINGS[43]);
		if (font!=null)
			component.setFont(font);
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		// Events come from the two image buttons, the two author popup items and the extra
		// checkbox; any other source is ignored.
		Component source=(Component)event.getSource();
		if (source==chooseButton)
			chooseImage();
		else if (source==clearButton)
			clearImage();
		else if (source==normalizeItem)
			normalizeAuthor();
		else if (source==copyItem)
			copyTitleToAuthor();
		else if (source==checkBox)
			updateLabels();
	}

	@Override
	public void stateChanged(ChangeEvent event)
	{
		// Called when coverView's image changes, for example after a drop. An icon that
		// MediaObject.isMediaImage rejects clears the bytes and disables the clear button.
		ImageIcon icon=(ImageIcon)((ImageLabel)event.getSource()).getIcon();
		if (!MediaObject.isMediaImage(icon))
		{
			clearButton.setEnabled(false);
			imageData=null;
			return;
		}
		clearButton.setEnabled(true);
		// store the dropped image as bytes
		BufferedImage image=(BufferedImage)icon.getImage();
		// Turning off the ImageIO disk cache keeps the encoding in memory.
		ImageIO.setUseCache(false);
		ByteArrayOutputStream stream=new ByteArrayOutputStream();
		try
		{
			// The image is re-encoded in the format named by STRINGS[54], so the stored bytes are
			// this encoding rather than the dropped file.
			ImageIO.write(image,STRINGS[54],stream);
			stream.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		imageData=stream.toByteArray();
		// The bytes are taken from the full-size image before the icon is scaled for display, so
		// the stored image keeps its original size.
		coverView.setIcon(scaleIcon(icon));
		dirty=true;
	}

	@Override
	public void popupMenuCanceled(PopupMenuEvent event)
	{
	}

	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent event)
	{
	}

	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent event)
	{
		// Both author items depend on the title: normalizeAuthor falls back to it and
		// copyTitleToAuthor copies it.
		if (TextUtils2.isBlankString(titleField.getText()))
		{
			normalizeItem.setEnabled(false);
			copyItem.setEnabled(false);
		}
		else
		{
			normalizeItem.setEnabled(true);
			copyItem.setEnabled(true);
		}
	}
}
