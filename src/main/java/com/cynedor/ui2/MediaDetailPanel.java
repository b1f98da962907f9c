package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import com.cynedor.event.ActionRequest;
import com.cynedor.dialog.EditableCombo;
import com.cynedor.dialog.ItemComboBox;
import com.cynedor.dialog.ListItem;
import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.ComboPanel;
import com.cynedor.ui.DatePickerField;
import com.cynedor.ui.DecimalSpinnerModel2;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.EditMenuTextArea;
import com.cynedor.ui.FormattedSpinner;
import com.cynedor.ui.ImageLabel;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.PersistentSplitPane;
import com.cynedor.ui.Presenter;
import com.cynedor.ui.StatusBar;
import com.cynedor.ui.TextLabel;
import com.cynedor.util.AppLogger;
import com.cynedor.util.BrowserLauncher;
import com.cynedor.util.ErrorDialog;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils2;

/**
 *  A base class for the detail panel that manages a media object.  This abstract class defines most of the visual components for the display,
 *  and the generic methods for editing fields, inserting, updating and deleting records. Subclasses implement getMediaObject() and
 *  setMediaObject() to provide component-dependent functionality.
 */
public abstract class MediaDetailPanel extends JPanel implements ActionListener, ChangeListener, HyperlinkListener, PopupMenuListener
{
   /**
    * Class Variable: Label Insets
    * <p>
    * Left indent of 5 for a row label.
    */
   public static final Insets labelInsets;

   /**
    * Class Variable: Indent Insets
    * <p>
    * Extra left indent of 10 for a row label.
    */
   public static final Insets indentInsets;

   /**
    * Class Variable: Field Insets
    * <p>
    * Left indent of 5 for an editable field.
    */
   public static final Insets fieldInsets;

   /**
    * Class Variable: Tight Insets
    * <p>
    * Zero inset on left.
    */
   public static final Insets tightInsets;

   /**
    * Class Variable: Side Insets
    * <p>
    * Left and right indent of 5.
    */
   public static final Insets sideInsets;

   /**
    * Class Variable: Spacing Insets
    * <p>
    * Left indent of 5 and a wider bottom inset of 4 to space out rows.
    */
   public static final Insets spacingInsets;

   /** Class Variable Settings: Settings manager for all classes */
   protected static Settings settings;

   /**
    * Instance Variable: Context
    * <p>
    * Reference to the application context object.
    */
   protected AppContext context;

   /**
    * Instance Variable: Editable
    * <p>
    * True if the media object may be edited.
    */
   protected boolean editable;

   /**
    * Instance Variable: Layout Mode
    * <p>
    * The current layout mode.
    */
   protected int layoutMode;

   /** Instance Variable: Status bar */
   protected StatusBar database;

   /** Instance Variable: Form panel that receives the menu item actions */
   protected FormPanel menuState;

   /**
    * Instance Variable: Tabbed Panel
    * <p>
    * A tabbed dialog panel for the display.
    */
   protected JTabbedPane tabbedPane;

   /**
    * Instance Variable: Toolbar Panel
    * <p>
    * A toolbar panel holding the button bar.
    */
   protected JPanel toolbarPanel;

   /**
    * Instance Variable: Scrollable Help Panel
    * <p>
    * A scrollable panel for help.
    */
   protected Presenter helpScroll;

   /** Instance Variable: Sub-panel for displaying help information */
   protected JPanel helpPanel;

   /** Instance Variable: HTML component for displaying help information */
   protected JEditorPane helpPane;

   /**
    * Instance Variable: Split Pane
    * <p>
    * A split panel between the image panel and the bottom panel, oriented according to the split mode.
    */
   protected PersistentSplitPane splitPane;

   /**
    * Instance Variable: Top Scroll
    * <p>
    * Scroll pane around the image panel.
    */
   protected JScrollPane topScroll;

   /**
    * Instance Variable: Image Panel
    * <p>
    * The panel holding the primary and secondary image labels.
    */
   protected JPanel imagePanel;

   /**
    * Instance Variable: Bottom Panel
    * <p>
    * The panel in the other half of the split pane.
    */
   protected JPanel bottomPanel;

   /**
    * Instance Variable: Form Scroll
    * <p>
    * Scroll pane for displaying the main form.
    */
   protected JScrollPane formScroll;

   /** Instance Variable: Panel holding the main form */
   protected JPanel formPanel;

   protected GridBagLayout formLayout;

   /** Instance Variable: Constraints for the main form */
   protected GridBagConstraints formConstraints;

   /**
    * Instance Variable: Media image scroll pane
    * <p>
    * Scrollable panel for the image set of the current media object.
    */
   protected Presenter mediaScroll;

   /**
    * Instance Variable: Related images panel
    * <p>
    * Visual presenter for displaying the media images.
    */
   protected MediaImagePanel mediaList;

   /**
    * Instance Variable: Metadata panel
    * <p>
    * Scrollable metadata panel for editing user-assigned custom fields.
    */
   protected JScrollPane metaScroll;

   /** Instance Variable: Sub-panel for custom metadata fields */
   protected JPanel metaPanel;

   /**
    * Instance Variable: Layout manager for the metadata panel
    * <p>
    * This layout manages custom metadata fields.
    */
   protected GridBagLayout metaLayout;

   /** Constraints for the metadata panel */
   protected GridBagConstraints metaConstraints;

   /**
    * Instance Variable: Button Bar
    * <p>
    * A panel containing text buttons for adding and editing records.
    */
   protected JPanel buttonBar;

   /** Instance Variable: Add Button */
   protected LocalizedButton addButton;

   /** Instance Variable: First Button */
   protected LocalizedButton firstButton;

   /** Instance Variable: Previous Button */
   protected LocalizedButton previousButton;

   /** Instance Variable: Last Button */
   protected LocalizedButton lastButton;

   /** Instance Variable: Delete Button */
   protected LocalizedButton deleteButton;

   /** Instance Variable: Save Button */
   protected LocalizedButton saveButton;

   /** Instance Variable: Cancel Button */
   protected LocalizedButton cancelButton;

   /**
    * Instance Variable: Split mode
    * <p>
    * Selects the orientation of the split pane.
    */
   protected int splitMode;

   /**
    * Instance Variable: Detail mode
    * <p>
    * Selects how the images are arranged in the image panel.
    */
   protected int detailMode;

   /**
    * Instance Variable: Divider Hiding Flag
    * <p>
    * When false, the divider is moved to location 0.
    */
   protected boolean dividerHidden;

   /**
    * Instance Variable: Primary Image
    * <p>
    * A rendered image for the primary icon.
    */
   protected ImageLabel primaryImage;

   /**
    * Instance Variable: Secondary Image
    * <p>
    * A rendered image for the secondary icon.
    */
   protected ImageLabel secondaryImage;

   /** Instance Variable: Current fields menu item selection */
   protected int fieldIndex;

   /** Instance Variable: Tab selected when a field fails validation */
   protected int homeTab;

   /** Instance Variable: Current thumbnail display slot */
   protected int slotIndex;

   /** Instance Variable: Number of slots in the thumbnail display */
   protected int slotCount;

   /** Instance Variable: Selected index in the current collection. */
   protected int selectedRow;

   /** Instance Variable: Flag for whether this item has any metadata fields */
   protected boolean hasMetaFields;

   /** Instance Variable: Current media ID or -1 if none. */
   protected long mediaId;

   /** Instance Variable: Title editor */
   protected DatePickerField titleEditor;

   /** Instance Variable: Title label */
   protected TextLabel titleLabel;

   /** Instance Variable: Subtitle editor */
   protected DatePickerField subtitleEditor;

   /** Instance Variable: Subtitle label */
   protected TextLabel subtitleLabel;

   /** Instance Variable: Source field */
   protected EditableCombo sourceCombo;

   /** Instance Variable: Source label */
   protected TextLabel sourceLabel;

   /** Instance Variable: Source menu item */
   protected JMenuItem sourceMenuItem;

   /** Instance Variable: Page spinner */
   protected FormattedSpinner pageSpinner;

   /** Instance Variable: Location label */
   protected TextLabel locationLabel;

   /** Instance Variable: Location text field */
   protected ClipboardTextField locationField;

   /** Instance Variable: Notes label */
   protected TextLabel notesLabel;

   /** Instance Variable: Format field */
   protected ItemComboBox formatList;

   /** Instance Variable: Type label */
   protected TextLabel typeLabel;

   /** Instance Variable: Type field */
   protected EditableCombo typeCombo;

   /** Instance Variable: Type menu item */
   protected JMenuItem typeMenuItem;

   /** Instance Variable: Genre field */
   protected EditableCombo genreCombo;

   /** Instance Variable: Genre label */
   protected TextLabel genreLabel;

   /** Instance Variable: Genre menu item */
   protected JMenuItem genreMenuItem;

   /** Instance Variable: Language field */
   protected EditableCombo languageCombo;

   /** Instance Variable: Language label */
   protected TextLabel languageLabel;

   /** Instance Variable: Language menu item */
   protected JMenuItem languageMenuItem;

   /** Instance Variable: Country field */
   protected EditableCombo countryCombo;

   /** Instance Variable: Country label */
   protected TextLabel countryLabel;

   /** Instance Variable: Region field */
   protected EditableCombo regionCombo;

   /** Instance Variable: Region label */
   protected TextLabel regionLabel;

   /** Instance Variable: Publisher / studio editor */
   protected EditableCombo publisherCombo;

   /** Instance Variable: Publisher / studio label */
   protected TextLabel publisherLabel;

   /** Instance Variable: Publisher / studio menu item */
   protected JMenuItem publisherMenuItem;

   /** Instance Variable: Series editor */
   protected EditableCombo seriesCombo;

   /** Instance Variable: Series label */
   protected TextLabel seriesLabel;

   /** Instance Variable: Series menu item */
   protected JMenuItem seriesMenuItem;

   /** Instance Variable: Edition editor */
   protected EditableCombo editionCombo;

   /** Instance Variable: Edition label */
   protected TextLabel editionLabel;

   /** Instance Variable: Edition menu item */
   protected JMenuItem editionMenuItem;

   /** Instance Variable: Tag editor */
   protected EditableCombo tagCombo;

   /** Instance Variable: Tag label */
   protected TextLabel tagLabel;

   /** Instance Variable: Tag menu item */
   protected JMenuItem tagMenuItem;

   /** Instance Variable: URL editor */
   protected ClipboardTextField urlField;

   /** Instance Variable: URL label */
   protected TextLabel urlLabel;

   /** Instance Variable: URL menu item */
   protected JMenuItem urlMenuItem;

   /** Instance Variable: Description scroll pane */
   protected JScrollPane descriptionScroll;

   /** Instance Variable: Description editor */
   protected EditMenuTextArea descriptionArea;

   /** Instance Variable: Description label */
   protected TextLabel descriptionLabel;

   /** Instance Variable: Comments scroll pane */
   protected JScrollPane commentsScroll;

   /** Instance Variable: Comments editor */
   protected EditMenuTextArea commentsArea;

   /** Instance Variable: Comments label */
   protected TextLabel commentsLabel;

   /** Instance Variable: Read-only date field */
   protected DatePickerField readOnlyCheck;

   /** Instance Variable: Rating label */
   protected TextLabel ratingLabel;

   /** Instance Variable: Read-only copyright date field */
   protected DatePickerField copyrightCheck;

   /** Instance Variable: Copyright date label */
   protected TextLabel copyrightLabel;

   /** Instance Variable: ISBN / identifier field */
   protected EditableCombo isbnCombo;

   /** Instance Variable: ISBN / identifier label */
   protected TextLabel isbnLabel;

   /** Instance Variable: ISBN / identifier menu item */
   protected JMenuItem isbnMenuItem;

   /** Instance Variable: Size fields */
   protected FieldRow sizeLayout;

   /** Instance Variable: Size label */
   protected TextLabel sizeLabel;

   /** Instance Variable: Size spinner */
   protected FormattedSpinner sizeSpinner;

   /** Instance Variable: Size date picker */
   protected DatePickerField sizeCheck;

   /** Instance Variable: Unit combo */
   protected EditableCombo sizeUnitCombo;

   /** Instance Variable: Unit label */
   protected TextLabel sizeUnitLabel;

   /** Instance Variable: Page count spinner */
   protected FormattedSpinner pagesSpinner;

   /** Instance Variable: Page count label */
   protected TextLabel pagesLabel;

   /** Instance Variable: Keyword fields */
   protected FieldRow keywordLayout;

   /** Instance Variable: Keywords panel */
   protected JPanel keywordPanel;

   /** Instance Variable: Keywords text field */
   protected ClipboardTextField keywordField;

   /** Instance Variable: Keywords spinner */
   protected FormattedSpinner keywordSpinner;

   /** Instance Variable: Keywords date picker */
   protected DatePickerField keywordCheck;

   /** Instance Variable: Open check box */
   protected ChangeTrackingCheckBox openButton;

   /** Instance Variable: Browse check box */
   protected ChangeTrackingCheckBox browseButton;

   /** Instance Variable: Date editor */
   protected FileDropPanel dateField;

   /** Instance Variable: Date label */
   protected TextLabel dateLabel;

   /** Instance Variable: Time field */
   protected EditableCombo timeCombo;

   /** Instance Variable: Time label */
   protected TextLabel timeLabel;

   /** Instance Variable: Time menu item */
   protected JMenuItem timeMenuItem;

   /** Instance Variable: Weight field */
   protected EditableCombo weightCombo;

   /** Instance Variable: weight label */
   protected TextLabel weightLabel;

   /** Instance Variable: Weight menu item */
   protected JMenuItem weightMenuItem;

   /** Instance Variable: Physical width label */
   protected TextLabel widthLabel;

   /** Instance Variable: Physical width entry field */
   protected ClipboardTextField widthField;

   /** Instance Variable: Physical width spinner */
   protected FormattedSpinner widthSpinner;

   /** Instance Variable: Physical height label */
   protected TextLabel heightLabel;

   /** Instance Variable: Physical height spinner */
   protected FormattedSpinner heightSpinner;

   /** Instance Variable: Height date picker */
   protected DatePickerField heightCheck;

   /** Instance Variable: Height fields */
   protected FieldRow heightLayout;

   /** Instance Variable: Physical depth label */
   protected TextLabel depthLabel;

   /** Instance Variable: Physical depth spinner */
   protected FormattedSpinner depthSpinner;

   /** Instance Variable: Physical depth units */
   protected FormattedSpinner depthUnit;

   /** Instance Variable: Physical depth fields */
   protected FieldRow depthLayout;

   /** Instance Variable: Physical volume label */
   protected TextLabel volumeLabel;

   /** Instance Variable: Physical volume spinner */
   protected FormattedSpinner volumeSpinner;

   /** Instance Variable: Volume units */
   protected FormattedSpinner volumeUnit;

   /** Instance Variable: Volume fields */
   protected FieldRow volumeLayout;

   /** Instance Variable: Price label */
   protected TextLabel priceLabel;

   /** Instance Variable: Price spinner */
   protected FormattedSpinner priceSpinner;

   /** Instance Variable: Price units */
   protected FormattedSpinner priceUnit;

   /** Instance Variable: Price fields */
   protected FieldRow priceLayout;

   /** Instance Variable: Price check box */
   protected ChangeTrackingCheckBox priceButton;

   /** Instance Variable: Currency label */
   protected TextLabel currencyLabel;

   /** Instance Variable: Currency entry field */
   protected ClipboardTextField currencyField;

   /** Instance Variable: Discount label */
   protected TextLabel discountLabel;

   /** Instance Variable: Discount spinner */
   protected FormattedSpinner discountSpinner;

   /** Instance Variable: Border placed around combo editors, if set */
   protected Border lineBorder;

   /** Instance Variable: Custom field menu items */
   protected JMenuItem[] customMenuItems;

   /** Instance Variable: Custom user fields: editable components */
   protected JComponent[] customFields;

   /** Decoded string table */
   private static final String[] strings;

   static
   {
      // Decode the string table from two encoded blocks, each string XORed with a block key and a rotating mask
      String[] table = new String[ 125 ];
      int count = 0;
      String data = "";
      int length = "".length();
      char size = '\u0012';
      int pos = -1;
      int key = 80;
      boolean secondBlock = false;
      while ( true )
      {
         if ( data.isEmpty() ) break;
         pos++ ;
         char[] chars = data.substring( pos, pos + size ).toCharArray();
         int index = 0;
         do
         {
            int mask;
            switch ( index % 7 )
            {
               case 0 :
                  mask = 32;
                  break;
               case 1 :
                  mask = 127;
                  break;
               case 2 :
                  mask = 23;
                  break;
               case 3 :
                  mask = 1;
                  break;
               case 4 :
                  mask = 84;
                  break;
               case 5 :
                  mask = 57;
                  break;
               default :
                  mask = 66;
                  break;
            }
            chars[ index ] = (char) ( chars[ index ] ^ ( key ^ mask ) );
            index++ ;
         }
         while ( index < chars.length );
         table[ count++ ] = new String( chars ).intern();
         if ( ( pos += size ) < length )
         {
            size = data.charAt( pos );
            continue;
         }
         if ( secondBlock )
            break;
         data = "";
         length = "".length();
         size = '\t';
         pos = -1;
         key = 61;
         secondBlock = true;
      }
      strings = table;
      labelInsets = new Insets( 0, 5, 2, 0 );
      indentInsets = new Insets( 0, 10, 2, 0 );
      fieldInsets = new Insets( 0, 5, 2, 0 );
      tightInsets = new Insets( 0, 0, 2, 0 );
      sideInsets = new Insets( 0, 5, 2, 5 );
      spacingInsets = new Insets( 0, 5, 4, 0 );
   }

   /**
    * Default Constructor: Create a media detail panel
    * <p>
    * Creates the tabbed pane, the image and form panels with all visual components, and the button bar.
    * 
    * @param context The application context object.
    * @see #getMediaObject
    * @see #setMediaObject
    * @see #reload
    * @see #setMode
    * @see #insertRecord
    * @see #updateRecord
    * @see #deleteRecord
    * @see #clearFields
    * @see #updateLayoutMode
    */
   public MediaDetailPanel( AppContext context )
   {
      AppLogger.mainLogger.debug( strings[ 41 ] );
      this.context = context;

      // Construct the user interface elements
      buildUi();
   }

   /**
    * Build the user interface
    * <p>
    * Creates the media detail panel with all visible components.
    */
   private void buildUi()
   {
      settings = Settings.getInstance();

      // See if we're allowed to edit the media
      Book store = AppContext.getMediaStore();
      editable = true;
      if ( store.getAccessMode() != 0 )
         editable = false;

      // Get the status bar and the form panel
      database = context.getStatusBar();
      menuState = context.getFormPanel();

      // Build the overall panel
      setLayout( new BorderLayout() );

      // Create a tabbed dialog for the various panels
      mediaId = -1L;
      tabbedPane = new JTabbedPane();
      applyFont( tabbedPane );
      tabbedPane.addChangeListener( this );

      // Create a layout for the toolbar components
      toolbarPanel = new JPanel( new BorderLayout() );

      // Prepare a button bar
      buttonBar = new JPanel();
      buttonBar.setLayout( new FlowLayout( FlowLayout.CENTER, 10, 5 ) );

      // Create the add record button
      addButton = new LocalizedButton( settings.getString( strings[ 121 ] ) );
      addButton.setDefaultCapable( true );
      addButton.addActionListener( this );
      addButton.setEnabled( editable );
      addButton.setMnemonic( 'A' );
      addButton.applyTooltip( strings[ 72 ], strings[ 62 ] );
      buttonBar.add( addButton );

      // Create the navigation buttons
      JPanel layoutPanel = new JPanel();
      layoutPanel.setLayout( new FlowLayout( FlowLayout.CENTER, 1, 5 ) );

      // Create the first item button
      firstButton = new LocalizedButton( settings.getString( strings[ 68 ] ) );
      firstButton.setDefaultCapable( true );
      firstButton.addActionListener( this );
      firstButton.setEnabled( false );
      firstButton.setMnemonic( ',' );
      firstButton.applyTooltip( strings[ 100 ], strings[ 104 ] );
      layoutPanel.add( firstButton );

      // Create the previous item button
      previousButton = new LocalizedButton( settings.getString( strings[ 97 ] ) );
      previousButton.setDefaultCapable( true );
      previousButton.addActionListener( this );
      previousButton.setEnabled( false );
      previousButton.setMnemonic( 'U' );
      previousButton.applyTooltip( strings[ 71 ], strings[ 104 ] );
      layoutPanel.add( previousButton );

      // Create the last item button
      lastButton = new LocalizedButton( settings.getString( strings[ 122 ] ) );
      lastButton.setDefaultCapable( true );
      lastButton.addActionListener( this );
      lastButton.setEnabled( false );
      lastButton.setMnemonic( '.' );
      lastButton.applyTooltip( strings[ 30 ], strings[ 104 ] );
      layoutPanel.add( lastButton );
      buttonBar.add( layoutPanel );

      // Create the delete button
      deleteButton = new LocalizedButton( settings.getString( strings[ 79 ] ) );
      deleteButton.addActionListener( this );
      deleteButton.setEnabled( false );
      deleteButton.setMnemonic( 'D' );
      deleteButton.applyTooltip( strings[ 102 ], strings[ 104 ] );
      buttonBar.add( deleteButton );

      // Create the save button
      saveButton = new LocalizedButton( settings.getString( strings[ 15 ] ) );
      saveButton.addActionListener( this );
      saveButton.setEnabled( editable );
      saveButton.setMnemonic( 'C' );
      saveButton.applyTooltip( strings[ 42 ], strings[ 104 ] );
      buttonBar.add( saveButton );

      // Create the cancel button
      cancelButton = new LocalizedButton( settings.getString( strings[ 33 ] ) );
      cancelButton.addActionListener( this );
      cancelButton.setEnabled( false );
      cancelButton.setMnemonic( 'L' );
      cancelButton.applyTooltip( strings[ 5 ], strings[ 104 ] );
      if ( !context.allowsNewWindow() )
         buttonBar.add( cancelButton );

      // Add the button bar to the toolbar panel
      toolbarPanel.add( buttonBar, strings[ 34 ] );

      // Create the help panel and place it in a scroll pane
      helpPanel = new JPanel( new BorderLayout() );
      helpPane = new JEditorPane();
      helpPane.setContentType( strings[ 55 ] );
      helpPane.setEditable( false );
      helpPane.addHyperlinkListener( this );
      helpScroll = new Presenter( helpPane );
      helpPanel.add( strings[ 73 ], helpScroll );

      // Create the panel for the other half of the split pane
      bottomPanel = new JPanel( new BorderLayout() );
      splitMode = settings.getInt( strings[ 66 ], 0 );
      detailMode = settings.getInt( strings[ 19 ], 0 );

      // Create the images panel
      GridBagLayout imageLayout = new GridBagLayout();
      GridBagConstraints imageConstraints = new GridBagConstraints();
      imagePanel = new JPanel( imageLayout );
      imagePanel.setBackground( Color.white );

      // Create a label for displaying the rendered primary image
      primaryImage = new ImageLabel();
      primaryImage.setImage2( MediaObject.getSmallDefaultImage().getImage() );
      primaryImage.setDropEnabled( editable );
      primaryImage.setPopupSuppressed( true );
      primaryImage.setSizeLimit( 65536 );
      primaryImage.setTargetSize( settings.getSize( strings[ 52 ] ) );
      primaryImage.setKeepAspect( settings.getFlag( strings[ 61 ] ) );
      primaryImage.updateTooltip( strings[ 7 ], strings[ 82 ] );
      primaryImage.addChangeListener( this );

      // Create a label for displaying the rendered secondary image
      secondaryImage = new ImageLabel();
      secondaryImage.setImage2( MediaObject.getSmallDefaultImage().getImage() );
      secondaryImage.setDropEnabled( editable );
      secondaryImage.setPopupSuppressed( true );
      secondaryImage.setSizeLimit( 65536 );
      secondaryImage.setTargetSize( settings.getSize( strings[ 56 ] ) );
      secondaryImage.setKeepAspect( settings.getFlag( strings[ 74 ] ) );
      secondaryImage.updateTooltip( strings[ 80 ], strings[ 65 ] );
      secondaryImage.addChangeListener( this );

      // Arrange the images: detail mode 1 shows both images, 0 and 2 only the primary one
      switch ( splitMode )
      {
         case 0:
            switch ( detailMode )
            {
               case 0:
               case 2:
                  imageConstraints.anchor = GridBagConstraints.CENTER;
                  imageConstraints.gridx = 0;
                  imageConstraints.gridy = 0;
                  imageConstraints.gridwidth = 1;
                  imageConstraints.gridheight = 1;
                  imageConstraints.fill = GridBagConstraints.BOTH;
                  imageConstraints.weightx = 0;
                  imageConstraints.weighty = 0;
                  imageConstraints.insets = new Insets( 1, 1, 1, 1 );
                  imageLayout.setConstraints( primaryImage, imageConstraints );
                  imagePanel.add( primaryImage );
                  break;

               case 1:
                  imageConstraints.anchor = GridBagConstraints.NORTHEAST;
                  imageConstraints.gridx = 0;
                  imageConstraints.gridy = 0;
                  imageConstraints.gridwidth = 1;
                  imageConstraints.gridheight = 1;
                  imageConstraints.fill = GridBagConstraints.BOTH;
                  imageConstraints.weightx = 0;
                  imageConstraints.weighty = 0;
                  imageConstraints.insets = new Insets( 1, 1, 1, 5 );
                  primaryImage.setHorizontalAlignment( SwingConstants.RIGHT );
                  imageLayout.setConstraints( primaryImage, imageConstraints );
                  imagePanel.add( primaryImage );
                  imageConstraints.anchor = GridBagConstraints.NORTHWEST;
                  imageConstraints.gridx = 1;
                  imageConstraints.gridy = 0;
                  imageConstraints.gridwidth = 1;
                  imageConstraints.gridheight = 1;
                  imageConstraints.fill = GridBagConstraints.BOTH;
                  imageConstraints.weightx = 0;
                  imageConstraints.weighty = 0;
                  imageConstraints.insets = new Insets( 1, 5, 1, 1 );
                  secondaryImage.setHorizontalAlignment( SwingConstants.LEFT );
                  imageLayout.setConstraints( secondaryImage, imageConstraints );
                  imagePanel.add( secondaryImage );
                  break;
            }
            break;

         case 1:
            switch ( detailMode )
            {
               case 0:
               case 2:
                  imageConstraints.anchor = GridBagConstraints.CENTER;
                  imageConstraints.gridx = 0;
                  imageConstraints.gridy = 0;
                  imageConstraints.gridwidth = 1;
                  imageConstraints.gridheight = 1;
                  imageConstraints.fill = GridBagConstraints.BOTH;
                  imageConstraints.weightx = 0;
                  imageConstraints.weighty = 0;
                  imageConstraints.insets = new Insets( 1, 1, 5, 1 );
                  imageLayout.setConstraints( primaryImage, imageConstraints );
                  imagePanel.add( primaryImage );
                  break;

               case 1:
                  imageConstraints.anchor = GridBagConstraints.SOUTH;
                  imageConstraints.gridx = 0;
                  imageConstraints.gridy = 0;
                  imageConstraints.gridwidth = 1;
                  imageConstraints.gridheight = 1;
                  imageConstraints.fill = GridBagConstraints.BOTH;
                  imageConstraints.weightx = 0;
                  imageConstraints.weighty = 0;
                  imageConstraints.insets = new Insets( 1, 1, 5, 1 );
                  primaryImage.setVerticalAlignment( SwingConstants.BOTTOM );
                  imageLayout.setConstraints( primaryImage, imageConstraints );
                  imagePanel.add( primaryImage );
                  imageConstraints.anchor = GridBagConstraints.NORTH;
                  imageConstraints.gridx = 0;
                  imageConstraints.gridy = 1;
                  imageConstraints.gridwidth = 1;
                  imageConstraints.gridheight = 1;
                  imageConstraints.fill = GridBagConstraints.BOTH;
                  imageConstraints.weightx = 0;
                  imageConstraints.weighty = 0;
                  imageConstraints.insets = new Insets( 5, 1, 1, 1 );
                  secondaryImage.setVerticalAlignment( SwingConstants.TOP );
                  imageLayout.setConstraints( secondaryImage, imageConstraints );
                  imagePanel.add( secondaryImage );
                  break;
            }
            break;

         case 2:
            switch ( detailMode )
            {
               case 0:
               case 2:
                  imageConstraints.anchor = GridBagConstraints.CENTER;
                  imageConstraints.gridx = 0;
                  imageConstraints.gridy = 0;
                  imageConstraints.gridwidth = 1;
                  imageConstraints.gridheight = 1;
                  imageConstraints.fill = GridBagConstraints.BOTH;
                  imageConstraints.weightx = 0;
                  imageConstraints.weighty = 0;
                  imageConstraints.insets = new Insets( 1, 1, 1, 5 );
                  imageLayout.setConstraints( primaryImage, imageConstraints );
                  imagePanel.add( primaryImage );
                  break;

               case 1:
                  imageConstraints.anchor = GridBagConstraints.NORTHEAST;
                  imageConstraints.gridx = 0;
                  imageConstraints.gridy = 0;
                  imageConstraints.gridwidth = 1;
                  imageConstraints.gridheight = 1;
                  imageConstraints.fill = GridBagConstraints.BOTH;
                  imageConstraints.weightx = 0;
                  imageConstraints.weighty = 0;
                  imageConstraints.insets = new Insets( 1, 1, 1, 5 );
                  primaryImage.setHorizontalAlignment( SwingConstants.RIGHT );
                  imageLayout.setConstraints( primaryImage, imageConstraints );
                  imagePanel.add( primaryImage );
                  imageConstraints.anchor = GridBagConstraints.NORTHWEST;
                  imageConstraints.gridx = 1;
                  imageConstraints.gridy = 0;
                  imageConstraints.gridwidth = 1;
                  imageConstraints.gridheight = 1;
                  imageConstraints.fill = GridBagConstraints.BOTH;
                  imageConstraints.weightx = 0;
                  imageConstraints.weighty = 0;
                  imageConstraints.insets = new Insets( 1, 5, 1, 1 );
                  secondaryImage.setHorizontalAlignment( SwingConstants.LEFT );
                  imageLayout.setConstraints( secondaryImage, imageConstraints );
                  imagePanel.add( secondaryImage );
                  break;
            }
            break;

         case 3:
            switch ( detailMode )
            {
               case 0:
               case 2:
                  imageConstraints.anchor = GridBagConstraints.CENTER;
                  imageConstraints.gridx = 0;
                  imageConstraints.gridy = 0;
                  imageConstraints.gridwidth = 1;
                  imageConstraints.gridheight = 1;
                  imageConstraints.fill = GridBagConstraints.BOTH;
                  imageConstraints.weightx = 0;
                  imageConstraints.weighty = 0;
                  imageConstraints.insets = new Insets( 1, 1, 1, 5 );
                  imageLayout.setConstraints( primaryImage, imageConstraints );
                  imagePanel.add( primaryImage );
                  break;

               case 1:
                  imageConstraints.anchor = GridBagConstraints.SOUTH;
                  imageConstraints.gridx = 0;
                  imageConstraints.gridy = 0;
                  imageConstraints.gridwidth = 1;
                  imageConstraints.gridheight = 1;
                  imageConstraints.fill = GridBagConstraints.BOTH;
                  imageConstraints.weightx = 0;
                  imageConstraints.weighty = 0;
                  imageConstraints.insets = new Insets( 1, 1, 1, 5 );
                  primaryImage.setVerticalAlignment( SwingConstants.BOTTOM );
                  imageLayout.setConstraints( primaryImage, imageConstraints );
                  imagePanel.add( primaryImage );
                  imageConstraints.anchor = GridBagConstraints.NORTH;
                  imageConstraints.gridx = 0;
                  imageConstraints.gridy = 1;
                  imageConstraints.gridwidth = 1;
                  imageConstraints.gridheight = 1;
                  imageConstraints.fill = GridBagConstraints.BOTH;
                  imageConstraints.weightx = 0;
                  imageConstraints.weighty = 0;
                  imageConstraints.insets = new Insets( 1, 1, 1, 1 );
                  secondaryImage.setVerticalAlignment( SwingConstants.TOP );
                  imageLayout.setConstraints( secondaryImage, imageConstraints );
                  imagePanel.add( secondaryImage );
                  break;
            }
            break;
      }

      // Create a split pane for the image panel and main components
      topScroll = new JScrollPane( imagePanel );
      topScroll.setMinimumSize( new Dimension( 0, 0 ) );
      switch ( splitMode )
      {
         case 0:
            splitPane = new PersistentSplitPane( JSplitPane.VERTICAL_SPLIT );
            splitPane.setTopComponent( topScroll );
            splitPane.setDividerLocation( settings.getInt( strings[ 13 ], 200 ) );
            break;

         case 1:
            splitPane = new PersistentSplitPane( JSplitPane.HORIZONTAL_SPLIT );
            splitPane.setLeftComponent( topScroll );
            splitPane.setDividerLocation( settings.getInt( strings[ 75 ], 200 ) );
            break;

         case 2:
            splitPane = new PersistentSplitPane( JSplitPane.VERTICAL_SPLIT );
            splitPane.setBottomComponent( topScroll );
            splitPane.setDividerLocation( settings.getInt( strings[ 60 ], -1 ) );
            break;

         case 3:
            splitPane = new PersistentSplitPane( JSplitPane.HORIZONTAL_SPLIT );
            splitPane.setRightComponent( topScroll );
            splitPane.setDividerLocation( settings.getInt( strings[ 116 ], -1 ) );
            break;
      }

      // Set the divider size
      splitPane.setOneTouchExpandable( true );
      if ( settings.getPlatform() == 3 )
         splitPane.setDividerSize( 6 );
      else
         splitPane.setDividerSize( 8 );
      dividerHidden = settings.getFlag( strings[ 118 ] );
      if ( detailMode == 3 )
         dividerHidden = false;
      if ( !dividerHidden )
      {
         imagePanel.setVisible( true );
         splitPane.setDividerLocation( 0 );
      }

      // Create a panel to hold the main dialog components
      formPanel = new JPanel();
      formPanel.setBorder( BorderFactory.createEmptyBorder( 5, 0, 0, 0 ) );
      formLayout = new GridBagLayout();
      formConstraints = new GridBagConstraints();
      formPanel.setLayout( formLayout );

      // Place the main form panel in a scroll pane
      formScroll = new JScrollPane( formPanel );
      formScroll.getHorizontalScrollBar().setUnitIncrement( 10 );
      formScroll.getVerticalScrollBar().setUnitIncrement( 10 );
      switch ( splitMode )
      {
         case 0:
            splitPane.setBottomComponent( bottomPanel );
            break;

         case 1:
            splitPane.setRightComponent( bottomPanel );
            break;

         case 2:
            splitPane.setTopComponent( bottomPanel );
            break;

         case 3:
            splitPane.setLeftComponent( bottomPanel );
            break;
      }

      // Create the title label and date picker
      titleLabel = new TextLabel( settings.getLabel( strings[ 110 ] ) );
      applyFont( titleLabel );
      titleEditor = new DatePickerField( true );
      titleEditor.applyEnabled( editable );
      int titleFormat = settings.getInt( strings[ 57 ], 1 );
      if ( titleFormat == 2 )
         titleEditor.useMediumFormats();
      if ( titleFormat == 3 )
         titleEditor.useLongFormat();
      applyFont( titleEditor );

      // Create the subtitle label and date picker
      subtitleLabel = new TextLabel( settings.getLabel( strings[ 39 ] ) );
      applyFont( subtitleLabel );
      subtitleEditor = new DatePickerField( true );
      subtitleEditor.applyEnabled( editable );
      int subtitleFormat = settings.getInt( strings[ 3 ], 1 );
      if ( subtitleFormat == 2 )
         subtitleEditor.useMediumFormats();
      if ( subtitleFormat == 3 )
         subtitleEditor.useLongFormat();
      applyFont( subtitleEditor );

      // Create the source combo box
      sourceLabel = new TextLabel( settings.getLabel( strings[ 114 ] ) );
      applyFont( sourceLabel );
      if ( store.getColumnByIndex( 12 ) != null )
      {
         sourceCombo = new EditableCombo( store.getColumnByIndex( 12 ) );
         sourceCombo.setSelectedIndex( 0 );
         sourceCombo.setEntryEnabled( editable );
         sourceCombo.setMenuEnabled( editable );
         sourceCombo.setFieldColumns( ColorScheme.getFieldColumns() );

         // Add the popup menu and its menu item
         sourceCombo.createPopupMenu();
         sourceMenuItem = sourceCombo.addMenuItem( strings[ 98 ], strings[ 43 ], this );

         // Add a menu handler to the popup menu
         sourceCombo.getEditorField().getPopupMenu().addPopupMenuListener( this );
         applyFont( sourceCombo );
      }

      // Create the location label
      locationLabel = new TextLabel( settings.getLabel( strings[ 101 ] ) );
      applyFont( locationLabel );

      // A spinner for page numbers
      pageSpinner = new FormattedSpinner( new SpinnerNumberModel( 0, 0, 99999, 1 ) );
      pageSpinner.setColumns2( ColorScheme.getSpinnerColumns() );
      pageSpinner.setEditorEnabled( editable );
      applyFont( pageSpinner );

      // Create the location editor
      locationField = new ClipboardTextField( ColorScheme.getFieldColumns(), 75 );
      locationField.setEnterAccepts( true );
      locationField.addActionListener( this );
      locationField.setEditable( editable );
      applyFont( locationField );

      // Create the notes label
      notesLabel = new TextLabel( settings.getLabel( strings[ 70 ] ) );
      applyFont( notesLabel );

      // Create the format field
      if ( store.getColumnByIndex( 13 ) != null )
      {
         formatList = new ItemComboBox( store.getColumnByIndex( 13 ) );
         formatList.setSelectedId( 1L );
         applyFont( formatList );

         // Extend the label of the first item
         int resolution = settings.getInt( strings[ 109 ], 3 );
         ListItem item = (ListItem) formatList.getItemAt( 0 );
         if ( item != null )
         {
            if ( item.getName().indexOf( "" ) == -1 )
            {
               item.setName( item.getName() + " " + settings.getString( strings[ 17 ] + resolution ) );
               formatList.removeItemAt( 0 );
               formatList.insertItemAt( item, 0 );
            }
         }
      }

      // Create the type combo box
      typeLabel = new TextLabel( settings.getLabel( strings[ 120 ] ) );
      applyFont( typeLabel );
      if ( store.getColumnByIndex( 14 ) != null )
      {
         typeCombo = new EditableCombo( store.getColumnByIndex( 14 ) );
         typeCombo.setSelectedIndex( 0 );
         typeCombo.setEntryEnabled( editable );
         typeCombo.setMenuEnabled( editable );
         typeCombo.setFieldColumns( ColorScheme.getFieldColumns() );
         typeCombo.createPopupMenu();
         typeMenuItem = typeCombo.addMenuItem( strings[ 86 ], strings[ 31 ], this );

         // Add a menu handler to the popup menu
         typeCombo.getEditorField().getPopupMenu().addPopupMenuListener( this );
         applyFont( typeCombo );
      }

      // Create the genre combo box
      genreLabel = new TextLabel( settings.getLabel( strings[ 92 ] ) );
      applyFont( genreLabel );
      if ( store.getColumnByIndex( 15 ) != null )
      {
         genreCombo = new EditableCombo( store.getColumnByIndex( 15 ) );
         genreCombo.setSelectedIndex( 0 );
         genreCombo.setEntryEnabled( editable );
         genreCombo.setMenuEnabled( editable );
         genreCombo.setFieldColumns( ColorScheme.getFieldColumns() );
         genreCombo.createPopupMenu();
         genreMenuItem = genreCombo.addMenuItem( strings[ 86 ], strings[ 31 ], this );

         // Add a menu handler to the popup menu
         genreCombo.getEditorField().getPopupMenu().addPopupMenuListener( this );
         applyFont( genreCombo );
      }

      // Create the language combo box
      languageLabel = new TextLabel( settings.getLabel( strings[ 123 ] ) );
      applyFont( languageLabel );
      if ( store.getColumnByIndex( 16 ) != null )
      {
         languageCombo = new EditableCombo( store.getColumnByIndex( 16 ) );
         languageCombo.setSelectedIndex( 0 );
         languageCombo.setEntryEnabled( editable );
         languageCombo.setMenuEnabled( editable );
         languageCombo.setFieldColumns( ColorScheme.getFieldColumns() );
         languageCombo.createPopupMenu();
         languageMenuItem = languageCombo.addMenuItem( strings[ 86 ], strings[ 31 ], this );

         // Add a menu handler to the popup menu
         languageCombo.getEditorField().getPopupMenu().addPopupMenuListener( this );
         applyFont( languageCombo );
      }

      // Create the country combo box, without a popup menu
      countryLabel = new TextLabel( settings.getLabel( strings[ 89 ] ) );
      applyFont( countryLabel );
      if ( store.getColumnByIndex( 17 ) != null )
      {
         countryCombo = new EditableCombo( store.getColumnByIndex( 17 ) );
         countryCombo.setSelectedIndex( 0 );
         countryCombo.setEntryEnabled( editable );
         countryCombo.setMenuEnabled( editable );
         countryCombo.setFieldColumns( ColorScheme.getFieldColumns() );
         applyFont( countryCombo );
      }

      // Create the region combo box, without a popup menu
      regionLabel = new TextLabel( settings.getLabel( strings[ 21 ] ) );
      applyFont( regionLabel );
      if ( store.getColumnByIndex( 17 ) != null )
      {
         regionCombo = new EditableCombo( store.getColumnByIndex( 17 ) );
         regionCombo.setSelectedIndex( 0 );
         regionCombo.setEntryEnabled( editable );
         regionCombo.setMenuEnabled( editable );
         regionCombo.setFieldColumns( ColorScheme.getFieldColumns() );
         applyFont( regionCombo );
      }

      // Create the publisher combo box
      publisherLabel = new TextLabel( settings.getLabel( strings[ 84 ] ) );
      applyFont( publisherLabel );
      if ( store.getColumnByIndex( 18 ) != null )
      {
         publisherCombo = new EditableCombo( store.getColumnByIndex( 18 ) );
         publisherCombo.setSelectedIndex( 0 );
         publisherCombo.setEntryEnabled( editable );
         publisherCombo.setMenuEnabled( editable );
         publisherCombo.setFieldColumns( ColorScheme.getFieldColumns() );
         publisherCombo.createPopupMenu();
         publisherMenuItem = publisherCombo.addMenuItem( strings[ 86 ], strings[ 31 ], this );

         // Add a menu handler to the popup menu
         publisherCombo.getEditorField().getPopupMenu().addPopupMenuListener( this );
         applyFont( publisherCombo );
      }

      // Create the series combo box
      seriesLabel = new TextLabel( settings.getLabel( strings[ 53 ] ) );
      applyFont( seriesLabel );
      if ( store.getColumnByIndex( 18 ) != null )
      {
         seriesCombo = new EditableCombo( store.getColumnByIndex( 18 ) );
         seriesCombo.setSelectedIndex( 0 );
         seriesCombo.setEntryEnabled( editable );
         seriesCombo.setMenuEnabled( editable );
         seriesCombo.setFieldColumns( ColorScheme.getFieldColumns() );
         seriesCombo.createPopupMenu();
         seriesMenuItem = seriesCombo.addMenuItem( strings[ 86 ], strings[ 31 ], this );

         // Add a menu handler to the popup menu
         seriesCombo.getEditorField().getPopupMenu().addPopupMenuListener( this );
         applyFont( seriesCombo );
      }

      // Create the edition combo box
      editionLabel = new TextLabel( settings.getLabel( strings[ 22 ] ) );
      applyFont( editionLabel );
      if ( store.getColumnByIndex( 18 ) != null )
      {
         editionCombo = new EditableCombo( store.getColumnByIndex( 18 ) );
         editionCombo.setSelectedIndex( 0 );
         editionCombo.setEntryEnabled( editable );
         editionCombo.setMenuEnabled( editable );
         editionCombo.setFieldColumns( ColorScheme.getFieldColumns() );
         editionCombo.createPopupMenu();
         editionMenuItem = editionCombo.addMenuItem( strings[ 86 ], strings[ 31 ], this );

         // Add a menu handler to the popup menu
         editionCombo.getEditorField().getPopupMenu().addPopupMenuListener( this );
         applyFont( editionCombo );
      }

      // Create the tag combo box
      tagLabel = new TextLabel( settings.getLabel( strings[ 24 ] ) );
      applyFont( tagLabel );
      if ( store.getColumnByIndex( 19 ) != null )
      {
         tagCombo = new EditableCombo( store.getColumnByIndex( 19 ) );
         tagCombo.setSelectedIndex( 0 );
         tagCombo.setEntryEnabled( editable );
         tagCombo.setMenuEnabled( editable );
         tagCombo.setFieldColumns( ColorScheme.getFieldColumns() );
         tagCombo.createPopupMenu();
         tagMenuItem = tagCombo.addMenuItem( strings[ 86 ], strings[ 31 ], this );

         // Add a menu handler to the popup menu
         tagCombo.getEditorField().getPopupMenu().addPopupMenuListener( this );
         applyFont( tagCombo );
      }

      // Create the URL editor
      urlLabel = new TextLabel( settings.getLabel( strings[ 103 ] ) );
      applyFont( urlLabel );
      urlField = new ClipboardTextField( ColorScheme.getFieldColumns(), 255 );
      urlField.setEditable( editable );
      urlField.addSeparator();
      urlMenuItem = urlField.addLabeledMenuItem( strings[ 86 ], strings[ 31 ], this );
      urlField.getPopupMenu().addPopupMenuListener( this );
      applyFont( urlField );

      // Create the description label and multi-line text editor
      descriptionLabel = new TextLabel( settings.getLabel( strings[ 87 ] ) );
      applyFont( descriptionLabel );
      descriptionArea = new EditMenuTextArea( 4, ColorScheme.getFieldColumns() );
      descriptionArea.setBorder( BorderFactory.createLoweredBevelBorder() );
      descriptionArea.setLineWrap( true );
      descriptionArea.setWrapStyleWord( true );
      descriptionArea.setMaxLength( 65536 );
      descriptionArea.setEditable( editable );
      applyFont( descriptionArea );
      descriptionScroll = new JScrollPane( descriptionArea );
      descriptionScroll.setBorder( BorderFactory.createEmptyBorder( 0, 0, 0, 5 ) );

      // Create the comments label and multi-line text editor
      commentsLabel = new TextLabel( settings.getLabel( strings[ 90 ] ) );
      applyFont( commentsLabel );
      commentsArea = new EditMenuTextArea( 2, ColorScheme.getFieldColumns() );
      commentsArea.setBorder( BorderFactory.createLoweredBevelBorder() );
      commentsArea.setLineWrap( true );
      commentsArea.setWrapStyleWord( true );
      commentsArea.setMaxLength( 65536 );
      commentsArea.setEditable( editable );
      applyFont( commentsArea );
      commentsScroll = new JScrollPane( commentsArea );
      commentsScroll.setBorder( BorderFactory.createEmptyBorder( 0, 0, 0, 5 ) );

      // Create the rating label
      ratingLabel = new TextLabel( settings.getLabel( strings[ 94 ] ) );
      applyFont( ratingLabel );

      // Create a read-only date picker
      readOnlyCheck = new DatePickerField( false );
      readOnlyCheck.setEditable( false );
      readOnlyCheck.setEnabled( false );
      int readFormat = settings.getInt( strings[ 1 ], 1 );
      if ( readFormat == 2 )
         readOnlyCheck.useMediumFormats();
      if ( readFormat == 3 )
         readOnlyCheck.useLongFormat();
      applyFont( readOnlyCheck );

      // Create the copyright label and a read-only date picker
      copyrightLabel = new TextLabel( settings.getLabel( strings[ 113 ] ) );
      applyFont( copyrightLabel );
      copyrightCheck = new DatePickerField( false );
      copyrightCheck.setEditable( false );
      copyrightCheck.setEnabled( false );
      int copyrightFormat = settings.getInt( strings[ 115 ], 1 );
      if ( copyrightFormat == 2 )
         copyrightCheck.useMediumFormats();
      if ( copyrightFormat == 3 )
         copyrightCheck.useLongFormat();
      applyFont( copyrightCheck );

      // Create the ISBN / identifier combo box
      isbnLabel = new TextLabel( settings.getLabel( strings[ 10 ] ) );
      applyFont( isbnLabel );
      if ( store.getColumnByIndex( 20 ) != null )
      {
         isbnCombo = new EditableCombo( store.getColumnByIndex( 20 ) );
         isbnCombo.setSelectedIndex( 0 );
         isbnCombo.setEntryEnabled( editable );
         isbnCombo.setMenuEnabled( editable );
         isbnCombo.setFieldColumns( ColorScheme.getFieldColumns() );

         // Add the popup menu and its menu item
         isbnCombo.createPopupMenu();
         isbnMenuItem = isbnCombo.addMenuItem( strings[ 86 ], strings[ 31 ], this );

         // Add a menu handler to the popup menu
         isbnCombo.getEditorField().getPopupMenu().addPopupMenuListener( this );
         applyFont( isbnCombo );
      }

      // Create the keyword label and field
      TextLabel keywordLabel = new TextLabel( settings.getLabel( strings[ 23 ] ) );
      applyFont( keywordLabel );
      keywordField = new ClipboardTextField( 1, 5 );
      applyFont( keywordField );

      // Group the keyword field with the label
      keywordPanel = new JPanel( new FlowLayout( FlowLayout.LEFT, 2, 0 ) );
      keywordPanel.add( keywordLabel );
      keywordPanel.add( keywordField );
      keywordSpinner = new FormattedSpinner( new DecimalSpinnerModel2() );
      keywordSpinner.setColumns2( 3 );
      keywordSpinner.setEditorEnabled( editable );
      applyFont( keywordSpinner );

      // Create the keyword date picker
      keywordCheck = new DatePickerField( true );
      keywordCheck.applyEnabled( editable );
      int keywordFormat = settings.getInt( strings[ 11 ], 1 );
      if ( keywordFormat == 2 )
         keywordCheck.useMediumFormats();
      if ( keywordFormat == 3 )
         keywordCheck.useLongFormat();
      applyFont( keywordCheck );

      // Group the keyword fields together
      keywordLayout = new FieldRow( this );
      keywordLayout.setSpacing( 2 );
      keywordLayout.setComponents( keywordSpinner, keywordCheck );

      // Create the size label and spinner
      sizeLabel = new TextLabel( settings.getLabel( strings[ 78 ] ) );
      applyFont( sizeLabel );
      sizeSpinner = new FormattedSpinner( new DecimalSpinnerModel2() );
      sizeSpinner.setColumns2( 3 );
      sizeSpinner.setEditorEnabled( editable );
      applyFont( sizeSpinner );

      // Create the size date picker
      sizeCheck = new DatePickerField( true );
      sizeCheck.applyEnabled( editable );
      int sizeFormat = settings.getInt( strings[ 25 ], 1 );
      if ( sizeFormat == 2 )
         sizeCheck.useMediumFormats();
      if ( sizeFormat == 3 )
         sizeCheck.useLongFormat();
      applyFont( sizeCheck );

      // Group the size fields together
      sizeLayout = new FieldRow( this );
      sizeLayout.setSpacing( 2 );
      sizeLayout.setComponents( sizeSpinner, sizeCheck );

      // Create the units combo box
      sizeUnitLabel = new TextLabel( settings.getLabel( strings[ 16 ] ) );
      applyFont( sizeUnitLabel );
      if ( store.getColumnByIndex( 21 ) != null )
      {
         sizeUnitCombo = new EditableCombo( store.getColumnByIndex( 21 ) );
         sizeUnitCombo.setSelectedIndex( 0 );
         sizeUnitCombo.setEntryEnabled( editable );
         sizeUnitCombo.setMenuEnabled( editable );
         sizeUnitCombo.setFieldColumns( ColorScheme.getFieldColumns() );
         applyFont( sizeUnitCombo );
      }

      // Create the page count label and spinner
      pagesLabel = new TextLabel( settings.getLabel( strings[ 2 ] ) );
      applyFont( pagesLabel );
      pagesSpinner = new FormattedSpinner( new DecimalSpinnerModel2() );
      pagesSpinner.setEditorEnabled( editable );
      applyFont( pagesSpinner );

      // Create the open and browse check boxes
      openButton = new ChangeTrackingCheckBox( settings.getCheckBoxLabel( strings[ 96 ] ), false );
      openButton.setEnabled( editable );
      applyFont( openButton );
      browseButton = new ChangeTrackingCheckBox( settings.getCheckBoxLabel( strings[ 48 ] ), false );
      browseButton.setBorder( null );
      browseButton.setEnabled( editable );
      applyFont( browseButton );

      // Create the date label and editor
      dateLabel = new TextLabel( settings.getLabel( strings[ 20 ] ) );
      applyFont( dateLabel );
      dateField = new FileDropPanel( ColorScheme.getFieldColumns(), 255 );
      dateField.setEditable( editable );
      dateField.setReady( false );
      applyFont( dateField );

      // Create the time label and combo box
      timeLabel = new TextLabel( settings.getLabel( strings[ 81 ] ) );
      applyFont( timeLabel );
      if ( store.getColumnByIndex( 22 ) != null )
      {
         timeCombo = new EditableCombo( store.getColumnByIndex( 22 ) );
         timeCombo.setSelectedIndex( 0 );
         timeCombo.setEntryEnabled( editable );
         timeCombo.setMenuEnabled( editable );
         timeCombo.setFieldColumns( ColorScheme.getFieldColumns() );
         timeCombo.createPopupMenu();
         timeMenuItem = timeCombo.addMenuItem( strings[ 86 ], strings[ 31 ], this );

         // Add a menu handler to the popup menu
         timeCombo.getEditorField().getPopupMenu().addPopupMenuListener( this );
         applyFont( timeCombo );
      }

      // Create the weight label and combo box
      weightLabel = new TextLabel( settings.getLabel( strings[ 77 ] ) );
      applyFont( weightLabel );
      if ( store.getColumnByIndex( 23 ) != null )
      {
         weightCombo = new EditableCombo( store.getColumnByIndex( 23 ) );
         weightCombo.setVisibleItems( 8 );
         weightCombo.setEntryEnabled( editable );
         weightCombo.setMenuEnabled( editable );
         weightCombo.setFieldColumns( ColorScheme.getFieldColumns() );
         weightCombo.createPopupMenu();
         weightMenuItem = weightCombo.addMenuItem( strings[ 86 ], strings[ 31 ], this );

         // Add a menu handler to the popup menu
         weightCombo.getEditorField().getPopupMenu().addPopupMenuListener( this );
         applyFont( weightCombo );
         if ( weightCombo.getItemCount() > 0 )
         {
            weightCombo.setSelectedIndex( 0 );
         }
      }

      // Create the width label and field
      widthLabel = new TextLabel( settings.getLabel( strings[ 26 ] ) );
      applyFont( widthLabel );
      widthField = new ClipboardTextField( ColorScheme.getFieldColumns(), 32 );
      widthField.setEditable( editable );
      applyFont( widthField );

      // Create the width spinner
      widthSpinner = new FormattedSpinner( new SpinnerNumberModel( 0, 0, 99999, 1 ) );
      widthSpinner.setEditorEnabled( editable );
      applyFont( widthSpinner );

      // Create the height label
      heightLabel = new TextLabel( settings.getLabel( strings[ 6 ] ) );
      applyFont( heightLabel );

      // Create the height spinner
      heightSpinner = new FormattedSpinner( new DecimalSpinnerModel2() );
      heightSpinner.setColumns2( 3 );
      heightSpinner.setEditorEnabled( editable );
      applyFont( heightSpinner );

      // Create the height date picker
      heightCheck = new DatePickerField( true );
      heightCheck.applyEnabled( editable );
      int heightFormat = settings.getInt( strings[ 76 ], 1 );
      if ( heightFormat == 2 )
         heightCheck.useMediumFormats();
      if ( heightFormat == 3 )
         heightCheck.useLongFormat();
      applyFont( heightCheck );

      // Group the height fields together
      heightLayout = new FieldRow( this );
      heightLayout.setSpacing( 2 );
      heightLayout.setComponents( heightSpinner, heightCheck );

      // Create the depth label and spinners
      depthLabel = new TextLabel( settings.getLabel( strings[ 54 ] ) );
      applyFont( depthLabel );
      depthSpinner = new FormattedSpinner( new SpinnerNumberModel( 0, 0, 99999, 1 ) );
      depthSpinner.setColumns2( ColorScheme.getSpinnerColumns() );
      depthSpinner.setEditorEnabled( editable );
      applyFont( depthSpinner );
      depthUnit = new FormattedSpinner( new DecimalSpinnerModel2() );
      depthUnit.setColumns2( 3 );
      depthUnit.setEditorEnabled( editable );
      applyFont( depthUnit );
      depthLayout = new FieldRow( this );
      depthLayout.setSpacing( 4 );
      depthLayout.setComponents( depthSpinner, depthUnit );

      // Create the volume label and spinners
      volumeLabel = new TextLabel( settings.getLabel( strings[ 45 ] ) );
      applyFont( volumeLabel );
      volumeSpinner = new FormattedSpinner( new SpinnerNumberModel( 0, 0, 99999, 1 ) );
      volumeSpinner.setColumns2( ColorScheme.getSpinnerColumns() );
      volumeSpinner.setEditorEnabled( editable );
      applyFont( volumeSpinner );
      volumeUnit = new FormattedSpinner( new DecimalSpinnerModel2() );
      volumeUnit.setColumns2( 3 );
      volumeUnit.setEditorEnabled( editable );
      applyFont( volumeUnit );
      volumeLayout = new FieldRow( this );
      volumeLayout.setSpacing( 4 );
      volumeLayout.setComponents( volumeSpinner, volumeUnit );

      // Create the price label and spinners
      priceLabel = new TextLabel( settings.getLabel( strings[ 14 ] ) );
      applyFont( priceLabel );
      priceSpinner = new FormattedSpinner( new SpinnerNumberModel( 0, 0, 99999, 1 ) );
      priceSpinner.setColumns2( ColorScheme.getSpinnerColumns() );
      priceSpinner.setEditorEnabled( editable );
      applyFont( priceSpinner );
      priceUnit = new FormattedSpinner( new DecimalSpinnerModel2() );
      priceUnit.setColumns2( 3 );
      priceUnit.setEditorEnabled( editable );
      applyFont( priceUnit );
      priceLayout = new FieldRow( this );
      priceLayout.setSpacing( 4 );
      priceLayout.setComponents( priceSpinner, priceUnit );
      priceButton = new ChangeTrackingCheckBox( settings.getLabel( strings[ 85 ] ), false );

      // Create the currency and discount fields
      currencyLabel = new TextLabel( settings.getLabel( strings[ 111 ] ) );
      applyFont( currencyLabel );
      currencyField = new ClipboardTextField( ColorScheme.getFieldColumns(), 32 );
      currencyField.setEditable( editable );
      applyFont( currencyField );
      discountLabel = new TextLabel( settings.getLabel( strings[ 124 ] ) );
      applyFont( discountLabel );
      discountSpinner = new FormattedSpinner( new SpinnerNumberModel( 0, 0, 99999999, 1 ) );
      discountSpinner.setColumns2( ColorScheme.getSpinnerColumns() );
      discountSpinner.setEditorEnabled( editable );
      applyFont( discountSpinner );

      // Create the media images panel in a scroll pane
      mediaList = new MediaImagePanel( context, settings.getBoolean( strings[ 40 ], false ) );
      mediaList.addChangeListener( this );
      mediaScroll = new Presenter( mediaList );
      mediaScroll.getHorizontalScrollBar().setUnitIncrement( 10 );
      mediaScroll.getVerticalScrollBar().setUnitIncrement( 10 );

      // Create a panel and layout for the custom, user-assigned fields.
      metaPanel = new JPanel();
      metaPanel.setBorder( BorderFactory.createEmptyBorder( 5, 0, 0, 0 ) );
      metaLayout = new GridBagLayout();
      metaConstraints = new GridBagConstraints();
      metaPanel.setLayout( metaLayout );

      // Place the metadata panel in a scroll pane
      metaScroll = new JScrollPane( metaPanel );
      metaScroll.getHorizontalScrollBar().setUnitIncrement( 10 );
      metaScroll.getVerticalScrollBar().setUnitIncrement( 10 );

      // Create the ten custom fields
      int slot = 0;
      customFields = new JComponent[ 10 ];
      customMenuItems = new JMenuItem[ 10 ];
      TextLabel[] customLabels = new TextLabel[ 10 ];
      hasMetaFields = false;
      for ( int i = 0; i < 10; i++ )
      {
         // Create a text field with a popup menu
         customFields[ i ] = new ClipboardTextField( ColorScheme.getFieldColumns(), 255 );
         ( (ClipboardTextField) customFields[ i ] ).setEditable( editable );
         ( (ClipboardTextField) customFields[ i ] ).addSeparator();
         ( (ClipboardTextField) customFields[ i ] ).getPopupMenu().addPopupMenuListener( this );
         applyFont( customFields[ i ] );
         customMenuItems[ i ] = ( (ClipboardTextField) customFields[ i ] ).addLabeledMenuItem( strings[ 86 ], strings[ 31 ], this );

         // Field type 1 sets the input mode, type 2 replaces the text field with a check box
         int fieldType = settings.getInt( strings[ 93 ] + i, 0 );
         if ( fieldType == 1 )
         {
            ( (ClipboardTextField) customFields[ i ] ).setInputMode( 1 );
         } else if ( fieldType == 2 )
         {
            customFields[ i ] = new ChangeTrackingCheckBox( strings[ 0 ] + i, false );
            customFields[ i ].setEnabled( editable );
            applyFont( customFields[ i ] );

            // A check box has no popup menu
            customMenuItems[ i ] = null;
         }

         // If the field is active, make up the label and add the components
         if ( settings.getBoolean( strings[ 50 ] + i, false ) )
         {
            // Create the label
            customLabels[ i ] = new TextLabel( strings[ 12 ] + i );
            applyFont( customLabels[ i ] );
            if ( fieldType != 2 )
            {
               metaConstraints.anchor = GridBagConstraints.NORTHWEST;
               metaConstraints.gridx = 0;
               metaConstraints.gridy = slot;
               metaConstraints.gridwidth = 1;
               metaConstraints.gridheight = 1;
               metaConstraints.fill = GridBagConstraints.VERTICAL;
               metaConstraints.weightx = 0;
               metaConstraints.weighty = 0;
               metaConstraints.insets = new Insets( 0, 5, 2, 10 );
               metaLayout.setConstraints( customLabels[ i ], metaConstraints );
               metaPanel.add( customLabels[ i ] );
            }
            metaConstraints.anchor = GridBagConstraints.NORTHWEST;
            metaConstraints.gridx = 1;
            metaConstraints.gridy = slot;
            metaConstraints.gridwidth = GridBagConstraints.REMAINDER;
            metaConstraints.gridheight = 1;
            metaConstraints.fill = GridBagConstraints.HORIZONTAL;
            metaConstraints.weightx = .1;
            metaConstraints.weighty = 0;
            metaConstraints.insets = new Insets( 0, 5, 2, 10 );
            metaLayout.setConstraints( customFields[ i ], metaConstraints );

            // Skip to the next layout row
            metaPanel.add( customFields[ i ] );
            slot++ ;

            // We have one or more active metadata fields to display
            hasMetaFields = true;
         }
      }

      // Add a filler to keep the metadata fields at the top.
      TextLabel componentFiller = new TextLabel();
      metaConstraints.anchor = GridBagConstraints.NORTHWEST;
      metaConstraints.gridx = 0;
      metaConstraints.gridy = slot;
      metaConstraints.gridwidth = 1;
      metaConstraints.gridheight = 1;
      metaConstraints.fill = GridBagConstraints.VERTICAL;
      metaConstraints.weightx = 0;
      metaConstraints.weighty = .5;
      metaConstraints.insets = new Insets( 0, 0, 0, 0 );
      metaLayout.setConstraints( componentFiller, metaConstraints );
      metaPanel.add( componentFiller );
      selectedRow = -1;

      // Start with the layout mode from the preferences
      updateLayoutMode( 1 );
   }

   /**
    * Get the default font
    * <p>
    * Returns the default field font, taken from ClipboardTextField.
    * 
    * @return The default field font.
    */
   public static Font getDefaultFont()
   {
      return ( new ClipboardTextField().getFont() );
   }

   /**
    * Get the configured font
    * <p>
    * Returns the configured field font, or the default if no preference is saved.
    * 
    * @return The configured field font, or the default font if none is configured.
    */
   public static Font getConfiguredFont()
   {
      Font font = Settings.getInstance().getFont( strings[ 8 ] );
      if ( font != null )
         return ( font );
      return ( getDefaultFont() );
   }

   /**
    * Apply field font
    * <p>
    * Sets the font configured by the preferences. If none is configured, date pickers and combo boxes get a font from the UIManager.
    * 
    * @param component The component.
    */
   public void applyFont( Component component )
   {
      Font font = settings.getFont( strings[ 27 ] );
      if ( font != null )
      {
         component.setFont( font );
         return;
      }

      // Use the look and feel fonts
      if ( ( ( component instanceof DatePickerField ) ) )
         component.setFont( UIManager.getFont( strings[ 67 ] ) );
      if ( ( ( component instanceof ComboPanel ) ) )
         component.setFont( UIManager.getFont( strings[ 119 ] ) );
      if ( ( ( component instanceof ItemComboBox ) ) )
         component.setFont( UIManager.getFont( strings[ 119 ] ) );
   }

   /**
    * Apply combo border
    * <p>
    * Sets the line border on the editor of the combo panel, compounded with the editor's existing border, if any.
    * 
    * @param field The combo panel
    */
   public void applyBorder( ComboPanel field )
   {
      Border border;
      if ( lineBorder == null )
         return;
      border = field.getEditorField().getBorder();

      if ( border == null )
      {
         border = lineBorder;
      } else
      {
         border = BorderFactory.createCompoundBorder( lineBorder, border );
      }
      field.getEditorField().setBorder( border );
   }

   /**
    * Get media object from form fields.
    * 
    * @return The media object.
    * @see #setMediaObject
    */
   public abstract MediaObject getMediaObject();

   /**
    * Place media object in form fields.
    * 
    * @param media The media object.
    * @see #getMediaObject
    */
   public abstract void setMediaObject( MediaObject media );

   /**
    * Reload media object into display.
    * 
    * @see #clearFields
    */
   public abstract void reload();

   /**
    * Clear form fields.
    * 
    * @see #insertRecord
    * @see #updateRecord
    * @see #deleteRecord
    * @see #reload
    */
   public abstract void clearFields();

   /**
    * Set display mode
    * 
    * @param mode The new display mode.
    */
   public abstract void setMode( int mode );

   /** Get title */
   public abstract String getTitle();

   /**
    * Get media identifier.
    * 
    * @return The current media ID or -1.
    * @see #insertRecord
    * @see #updateRecord
    * @see #deleteRecord
    */
   public long getMediaId()
   {
      return ( mediaId );
   }

   /**
    * Get type name.
    * 
    * @return The type name.
    */
   public abstract String getTypeName();

   /**
    * Delete record
    * <p>
    * Asks for confirmation and deletes the current media object. The form is cleared and the buttons disabled if the following request
    * fails.
    */
   public void deleteRecord()
   {
      // Check for an id
      if ( mediaId == -1L )
         return;
      context.setBusy( true );

      // Name the record in the prompt
      Object[] args = { AppContext.getMediaStore().getTitleByKey( mediaId ) };
      String prompt = settings.format( strings[ 108 ], args );

      // Use another prompt if the record has links
      if ( AppContext.getMediaStore().countLoans( mediaId ) > 0 )
      {
         prompt = settings.format( strings[ 59 ], args );
      }
      if ( !Dialogs.confirm( context, prompt, settings.getString( strings[ 35 ] ) ) )
      {
         context.setBusy( false );
         return;
      }

      // Delete the media object
      if ( !AppContext.getMediaStore().deleteBook( String.valueOf( mediaId ) ) )
      {
         Dialogs.showError( context, database, settings.getString( strings[ 4 ] ), settings.getString( strings[ 83 ] ) );
         context.setBusy( false );
         return;
      }

      reload();

      // Send the request for the delete button
      ActionRequest request = new ActionRequest( deleteButton );
      request.setCommand( strings[ 107 ] );
      request.setWait( true );

      // Clear the form and disable the buttons if the request fails
      if ( !context.perform( request ) )
      {
         clearFields();
         addButton.setEnabled( false );
         firstButton.setEnabled( false );
         previousButton.setEnabled( false );
         lastButton.setEnabled( false );
         deleteButton.setEnabled( false );
         cancelButton.setEnabled( false );
      }
      context.setBusy( false );
   }

   /**
    * Insert record
    * <p>
    * Sends an insert request for the current media ID. If it fails, the form is reloaded from its own fields.
    */
   public void insertRecord()
   {
      AppLogger.mainLogger.debug( strings[ 88 ] );
      context.setBusy( true );

      ActionRequest request = new ActionRequest( this );
      request.setCommand( strings[ 47 ] );
      request.setWait( true );
      request.setMediaId( mediaId );
      if ( !context.perform( request ) )
      {
         setMediaObject( getMediaObject() );
         context.setBusy( false );
         requestFocus();
      }
   }

   /**
    * Update record
    * <p>
    * Sends an update request for the current media ID. If it fails, the form is reloaded from its own fields.
    */
   public void updateRecord()
   {
      AppLogger.mainLogger.debug( strings[ 91 ] );
      context.setBusy( true );

      ActionRequest request = new ActionRequest( this );
      request.setCommand( strings[ 44 ] );
      request.setWait( true );
      request.setMediaId( mediaId );
      if ( !context.perform( request ) )
      {
         setMediaObject( getMediaObject() );
         context.setBusy( false );
         requestFocus();
      }
   }

   /** Sends a save request for the current media ID. */
   public void saveRecord()
   {
      AppLogger.mainLogger.debug( strings[ 46 ] );
      context.setBusy( true );

      ActionRequest request = new ActionRequest( this );
      request.setCommand( strings[ 38 ] );
      request.setWait( true );
      request.setMediaId( mediaId );
      if ( !context.perform( request ) )
      {
         setMediaObject( getMediaObject() );
         context.setBusy( false );
         requestFocus();
      }
   }

   /** Clear media caches */
   public abstract void clearCache();

   /** Return true if the current media can be saved. */
   public abstract boolean canSave();

   /**
    * Update layout mode
    * <p>
    * Sets the layout mode; a requested mode of 1 or less is replaced by the mode from the preferences.
    * 
    * @param mode The requested layout mode.
    * @return True if the mode changed.
    */
   protected boolean updateLayoutMode( int mode )
   {
      int oldMode = layoutMode;
      if ( mode <= 1 )
      {
         mode = settings.getInt( strings[ 18 ], 3 );
      }
      layoutMode = mode;
      AppLogger.mainLogger.debug( strings[ 105 ] + layoutMode );
      return ( oldMode != layoutMode );
   }

   /**
    * Validate the form
    * <p>
    * Checks the date pickers and the numeric spinners. On failure the home tab is selected.
    * 
    * @return True if all fields are valid.
    * @see #insertRecord
    * @see #updateRecord
    */
   protected boolean validateInputs()
   {
      // Check the title date
      if ( !titleEditor.commitIfValid( true ) )
      {
         tabbedPane.setSelectedIndex( homeTab );
         titleEditor.commitIfValid( false );
         return ( false );
      }

      // Check the subtitle date
      if ( !subtitleEditor.commitIfValid( true ) )
      {
         tabbedPane.setSelectedIndex( homeTab );
         subtitleEditor.commitIfValid( false );
         return ( false );
      }

      // Check the size date
      if ( !sizeCheck.commitIfValid( true ) )
      {
         tabbedPane.setSelectedIndex( homeTab );
         sizeCheck.commitIfValid( false );
         return ( false );
      }

      // Check the keyword date
      if ( !keywordCheck.commitIfValid( true ) )
      {
         tabbedPane.setSelectedIndex( homeTab );
         keywordCheck.commitIfValid( false );
         return ( false );
      }

      // Validate the keyword number
      if ( !isValidNumber( ( (String) keywordSpinner.getValue() ) ) )
      {
         tabbedPane.setSelectedIndex( homeTab );
         Dialogs.showError( context, database, settings.getString( strings[ 69 ] ), settings.getString( strings[ 51 ] ) );
         keywordSpinner.requestFocus();
         return ( false );
      }

      // Validate the page count
      if ( !isValidNumber( ( (String) pagesSpinner.getValue() ) ) )
      {
         tabbedPane.setSelectedIndex( homeTab );
         Dialogs.showError( context, database, settings.getString( strings[ 63 ] ), settings.getString( strings[ 51 ] ) );
         pagesSpinner.requestFocus();
         return ( false );
      }

      // Validate the size
      if ( !isValidNumber( ( (String) sizeSpinner.getValue() ) ) )
      {
         tabbedPane.setSelectedIndex( homeTab );
         Dialogs.showError( context, database, settings.getString( strings[ 117 ] ), settings.getString( strings[ 51 ] ) );
         sizeSpinner.requestFocus();
         return ( false );
      }

      // Validate the height
      if ( !isValidNumber( ( (String) heightSpinner.getValue() ) ) )
      {
         tabbedPane.setSelectedIndex( homeTab );
         Dialogs.showError( context, database, settings.getString( strings[ 99 ] ), settings.getString( strings[ 51 ] ) );
         heightSpinner.requestFocus();
         return ( false );
      }

      // Validate the depth
      if ( !isValidNumber( ( (String) depthUnit.getValue() ) ) )
      {
         tabbedPane.setSelectedIndex( homeTab );
         Dialogs.showError( context, database, settings.getString( strings[ 36 ] ), settings.getString( strings[ 51 ] ) );
         depthUnit.requestFocus();
         return ( false );
      }

      // Validate the volume
      if ( !isValidNumber( ( (String) volumeUnit.getValue() ) ) )
      {
         tabbedPane.setSelectedIndex( homeTab );
         Dialogs.showError( context, database, settings.getString( strings[ 49 ] ), settings.getString( strings[ 51 ] ) );
         volumeUnit.requestFocus();
         return ( false );
      }

      // Validate the price
      if ( !isValidNumber( ( (String) priceUnit.getValue() ) ) )
      {
         tabbedPane.setSelectedIndex( homeTab );
         Dialogs.showError( context, database, settings.getString( strings[ 58 ] ), settings.getString( strings[ 51 ] ) );
         priceUnit.requestFocus();
         return ( false );
      }
      return ( true );
   }

   /**
    * Check for a valid number
    * <p>
    * Returns true if the string is blank or parses to a number not above 9.99999999999E09.
    * 
    * @param value The number string.
    * @return True if the value is blank or acceptable, false otherwise.
    */
   protected boolean isValidNumber( String value )
   {
      if ( TextUtils2.isBlankString( value ) )
         return ( true );

      try
      {
         if ( !( NumberFormat.getNumberInstance().parse( value ).doubleValue() <= 9.99999999999E09 ) )
            return ( false );
      } catch ( NumberFormatException e )
      {
         AppLogger.mainLogger.debug( e, e );
         return ( false );
      } catch ( ParseException e )
      {
         AppLogger.mainLogger.debug( e, e );
         return ( false );
      }
      return ( true );
   }

   /** Open linked record in a page dialog. */
   public void openLinkedRecord( long instanceId )
   {
      AppLogger.mainLogger.debug( strings[ 37 ] + instanceId );
      Object orderObject = null;
      PageDialog pageDialog = new PageDialog( context, instanceId, -1 );

      pageDialog.setVisible( true );
      if ( pageDialog.hasPrevious() )
      {
         insertRecord();
      }
   }

   /**
    * Action event handler
    * <p>
    * Handles the popup menu items of the combo boxes and text fields by passing the selected entry or text to the form panel.
    * 
    * @param event The action event.
    */
   @Override
   public void actionPerformed( ActionEvent event )
   {
      Component source = (Component) event.getSource();
      String command = event.getActionCommand();

      if ( source == typeMenuItem )
      {
         int index = typeCombo.getSelectedIndex();
         if ( index != -1 )
         {
            menuState.setActiveField( 7 );
            menuState.setOptionIndex( index );
            menuState.save();
         }
         return;
      }

      if ( source == tagMenuItem )
      {
         int index = tagCombo.getSelectedIndex();
         if ( index != -1 )
         {
            menuState.setActiveField( 13 );
            menuState.setOptionIndex( index );
            menuState.save();
         }
         return;
      }

      if ( source == publisherMenuItem )
      {
         int index = publisherCombo.getSelectedIndex();
         if ( index != -1 )
         {
            menuState.setActiveField( 12 );
            menuState.setOptionIndex( index );
            menuState.save();
         }
         return;
      }

      if ( source == seriesMenuItem )
      {
         int index = seriesCombo.getSelectedIndex();
         if ( index != -1 )
         {
            menuState.setActiveField( 12 );
            menuState.setOptionIndex( index );
            menuState.save();
         }
         return;
      }

      if ( source == editionMenuItem )
      {
         int index = editionCombo.getSelectedIndex();
         if ( index != -1 )
         {
            menuState.setActiveField( 12 );
            menuState.setOptionIndex( index );
            menuState.save();
         }
         return;
      }

      if ( source == languageMenuItem )
      {
         int index = languageCombo.getSelectedIndex();
         if ( index != -1 )
         {
            menuState.setActiveField( 9 );
            menuState.setOptionIndex( index );
            menuState.save();
         }
         return;
      }

      // The URL item passes the text, if not blank
      if ( source == urlMenuItem )
      {
         String text = urlField.getText();
         if ( !TextUtils2.isBlankString( text ) )
         {
            menuState.setActiveField( 14 );
            menuState.setValue( text );
            menuState.save();
         }
         return;
      }

      if ( source == genreMenuItem )
      {
         int index = genreCombo.getSelectedIndex();
         if ( index != -1 )
         {
            menuState.setActiveField( 8 );
            menuState.setOptionIndex( index );
            menuState.save();
         }
         return;
      }

      if ( source == sourceMenuItem )
      {
         int index = sourceCombo.getSelectedIndex();
         if ( index != -1 )
         {
            menuState.setActiveField( 2 );
            menuState.setOptionIndex( index );
            menuState.save();
         }
         return;
      }

      if ( source == timeMenuItem )
      {
         int index = timeCombo.getSelectedIndex();
         if ( index != -1 )
         {
            menuState.setActiveField( 23 );
            menuState.setOptionIndex( index );
            menuState.save();
         }
         return;
      }

      if ( source == isbnMenuItem )
      {
         int index = isbnCombo.getSelectedIndex();
         if ( index != -1 )
         {
            menuState.setActiveField( 19 );
            menuState.setOptionIndex( index );
            menuState.save();
         }
         return;
      }

      if ( source == weightMenuItem )
      {
         int index = weightCombo.getSelectedIndex();
         if ( index != -1 )
         {
            menuState.setActiveField( 24 );
            menuState.setOptionIndex( index );
            menuState.save();
         }
         return;
      }

      // The custom field items pass the field text, if not blank
      for ( int i = 0; i < 10; i++ )
      {
         if ( source == customMenuItems[ i ] )
         {
            String text = ( (ClipboardTextField) customFields[ i ] ).getText();
            if ( TextUtils2.isBlankString( text ) )
               break;
            menuState.setActiveField( 27 + i );
            menuState.setValue( ( (ClipboardTextField) customFields[ i ] ).getText() );
            menuState.save();
            break;
         }
      }
   }

   /**
    * State change
    * <p>
    * Keeps the image labels and the media image panel in step.
    * 
    * @param event The change event.
    */
   @Override
   public void stateChanged( ChangeEvent event )
   {
      AppLogger.mainLogger.debug( strings[ 112 ] );

      // The primary image changed: update slot 0 of the image panel
      if ( event.getSource() == primaryImage )
      {
         ImageIcon icon = (ImageIcon) primaryImage.getIcon();
         mediaList.setImageIcon( 0, icon );
         mediaList.setChanged( 0, true );
         return;
      }

      // The secondary image changed: update slot 2 of the image panel
      if ( event.getSource() == secondaryImage )
      {
         ImageIcon icon = (ImageIcon) secondaryImage.getIcon();
         mediaList.setImageIcon( 2, icon );
         mediaList.setChanged( 2, true );
         return;
      }

      // A tab was selected: no image changed
      if ( event.getSource() == tabbedPane )
      {
         return;
      }

      // An image in the image panel changed: update the matching image label
      ImageLabel label = (ImageLabel) event.getSource();
      int slot = mediaList.indexOf( label );
      ImageIcon icon = (ImageIcon) label.getIcon();
      if ( slot == 0 )
      {
         primaryImage.setIcon( icon );
      }
      if ( slot == 2 )
      {
         secondaryImage.setIcon( icon );
      }
   }

   /**
    * Hyperlink event handler
    * <p>
    * Handles activated links in the help display. Links to a given host open the linked record; other links are passed to the browser
    * launcher.
    * 
    * @see BrowserLauncher#open
    */
   @Override
   public void hyperlinkUpdate( HyperlinkEvent event )
   {
      HyperlinkEvent.EventType type = event.getEventType();
      if ( type == HyperlinkEvent.EventType.ACTIVATED )
      {
         URL url = event.getURL();
         if ( url != null )
         {
            String protocol = url.getProtocol();
            String host = url.getHost();
            String filePath = url.getPath();

            // Links to this host carry a record id in the path
            if ( host.equals( strings[ 106 ] ) )
            {
               // Skip the leading slash
               String idString = filePath.substring( 1 );
               long instanceId = Long.valueOf( idString ).longValue();

               openLinkedRecord( instanceId );
               return;
            }
         }

         // Without a URL, build one from the link description
         if ( url == null )
         {
            try
            {
               url = new URL( event.getDescription() );
            } catch ( MalformedURLException ex )
            {
               ex.printStackTrace();

               // Retry with a prefix
               try
               {
                  url = new URL( strings[ 95 ] + event.getDescription() );
               } catch ( MalformedURLException e )
               {
                  // Leave the URL unset
               }
            }
         }

         AppLogger.mainLogger.debug( strings[ 9 ] + url );
         if ( url == null )
            return;
         if ( !url.getProtocol().toUpperCase().startsWith( strings[ 28 ] ) )
         {
            try
            {
               BrowserLauncher.openFileUrl( url );
            } catch ( Exception e )
            {
               ErrorDialog.showError( strings[ 29 ], e );
            }
            return;
         }
         try
         {
            BrowserLauncher.open( url );
         } catch ( IOException ex )
         {
            Dialogs.showError( context, null, settings.getString( strings[ 64 ] ), settings.getString( strings[ 32 ] ) );
         }
      }
   }

   /**
    * Popup menu visible event handler
    * <p>
    * Enables each menu item if the form panel accepts its field and the field is not blank.
    */
   public void popupMenuWillBecomeVisible( PopupMenuEvent e )
   {
      tagMenuItem.setEnabled( menuState.isFieldEnabled( 13 ) );
      if ( TextUtils2.isBlankString( (String) tagCombo.getEditor().getItem() ) )
      {
         tagMenuItem.setEnabled( false );
      }

      publisherMenuItem.setEnabled( menuState.isFieldEnabled( 12 ) );
      if ( TextUtils2.isBlankString( (String) publisherCombo.getEditor().getItem() ) )
      {
         publisherMenuItem.setEnabled( false );
      }

      seriesMenuItem.setEnabled( menuState.isFieldEnabled( 12 ) );
      if ( TextUtils2.isBlankString( (String) seriesCombo.getEditor().getItem() ) )
      {
         seriesMenuItem.setEnabled( false );
      }

      editionMenuItem.setEnabled( menuState.isFieldEnabled( 12 ) );
      if ( TextUtils2.isBlankString( (String) editionCombo.getEditor().getItem() ) )
      {
         editionMenuItem.setEnabled( false );
      }

      languageMenuItem.setEnabled( menuState.isFieldEnabled( 9 ) );
      if ( TextUtils2.isBlankString( (String) languageCombo.getEditor().getItem() ) )
      {
         languageMenuItem.setEnabled( false );
      }

      urlMenuItem.setEnabled( menuState.isFieldEnabled( 14 ) );
      if ( TextUtils2.isBlankString( urlField.getText() ) )
      {
         urlMenuItem.setEnabled( false );
      }

      typeMenuItem.setEnabled( menuState.isFieldEnabled( 7 ) );
      if ( TextUtils2.isBlankString( (String) typeCombo.getEditor().getItem() ) )
      {
         typeMenuItem.setEnabled( false );
      }

      genreMenuItem.setEnabled( menuState.isFieldEnabled( 8 ) );
      if ( TextUtils2.isBlankString( (String) genreCombo.getEditor().getItem() ) )
      {
         genreMenuItem.setEnabled( false );
      }

      timeMenuItem.setEnabled( menuState.isFieldEnabled( 23 ) );
      if ( TextUtils2.isBlankString( (String) timeCombo.getEditor().getItem() ) )
      {
         timeMenuItem.setEnabled( false );
      }

      isbnMenuItem.setEnabled( menuState.isFieldEnabled( 19 ) );
      if ( TextUtils2.isBlankString( (String) isbnCombo.getEditor().getItem() ) )
      {
         isbnMenuItem.setEnabled( false );
      }

      sourceMenuItem.setEnabled( menuState.isFieldEnabled( 2 ) );
      if ( TextUtils2.isBlankString( (String) sourceCombo.getEditor().getItem() ) )
      {
         sourceMenuItem.setEnabled( false );
      }

      // Custom field menu items; check box fields have none
      for ( int i = 0; i < 10; i++ )
      {
         if ( customMenuItems[ i ] == null )
            continue;

         customMenuItems[ i ].setEnabled( menuState.isFieldEnabled( 27 + i ) );
         if ( TextUtils2.isBlankString( ( (ClipboardTextField) customFields[ i ] ).getText() ) )
            customMenuItems[ i ].setEnabled( false );
      }
   }
}
