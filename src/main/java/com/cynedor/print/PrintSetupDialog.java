/*
 * Builds a modal dialog where the user picks a printer, a print font, color or black-and-white
 * output and four page margins, and writes those choices to the settings object. The constructor
 * stacks four panels in one GridBagLayout column and registers the dialog as listener on the combo
 * box and buttons, so actionPerformed tells events apart by their source. Choosing a printer
 * switches the shared PrinterJob at once. Font, color and margin values are written back only when
 * OK parses all four margins as numbers. Setting keys, labels and messages come from the LABELS
 * table, which the static initializer fills by decoding packed strings.
 */
package com.cynedor.print;

import com.cynedor.actions.HelpManager;
import com.cynedor.ui.ButtonDialog;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.FontChooserPanel;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.SelectableRadioButton;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.TitledPanel;
import com.cynedor.ui.ValidatedComboBox;
import com.cynedor.util.AppLogger;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.PrintService;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;

/** dialog used to setup for printing */
public class PrintSetupDialog extends ButtonDialog implements ActionListener
{
  /**
   * The caller shares this job, so a printer change made here is seen by whoever later prints with
   * it.
   */
  protected PrinterJob printerJob;
  private JPanel contentPanel;
  /** printer to print to */
  private TitledPanel printerPanel;
  private ValidatedComboBox printerCombo;
  private LocalizedButton propertiesButton;
  private FontChooserPanel fontChooser;
  /** color options */
  private TitledPanel optionsPanel;
  private SelectableRadioButton colorRadio;
  private SelectableRadioButton blackAndWhiteRadio;
  /** margin options */
  private TitledPanel marginsPanel;
  private ClipboardTextField topMarginField;
  private ClipboardTextField leftMarginField;
  private ClipboardTextField bottomMarginField;
  private ClipboardTextField rightMarginField;
  /** the dialog's OK button */
  private LocalizedButton okButton2;
  /**
   * Margins parsed when OK is pressed; they stay unchanged if any field fails to parse.
   */
  private double topMargin;
  private double leftMargin;
  private double bottomMargin;
  private double rightMargin;
  
  public PrintSetupDialog( MainFrame frame, PrinterJob printerJob, String strTitle )
  {
    super( frame, strTitle, true );
    this.printerJob = printerJob;
    GridBagConstraints gc;
    gc = new GridBagConstraints();
    GridBagLayout gl = new GridBagLayout();
    contentPanel = new JPanel( gl );
    int y = 0;

    printerPanel = new TitledPanel( LABELS[8] );
    printerPanel.setLayout( new FlowLayout( FlowLayout.LEFT, 5, 0 ) );
    // Offers every print service the platform reports and preselects the job's current one, so the
    // combo starts in step with printerJob.
    printerCombo = new ValidatedComboBox( PrinterJob.lookupPrintServices() );
    printerCombo.setRenderer( new PrinterChoiceRenderer( this ) );
    printerCombo.setSelectedItem( printerJob.getPrintService() );
    // Registered after the initial selection, so preselecting the current printer does not call
    // back into actionPerformed during construction.
    printerCombo.addActionListener( this );
    printerPanel.add( printerCombo );
    propertiesButton = new LocalizedButton( LABELS[1] );
    // Not default-capable, so it can never become the default button that Enter triggers.
    propertiesButton.setDefaultCapable( false );
    propertiesButton.addActionListener( this );
    printerPanel.add( propertiesButton );

    /* printer panel */
    gc.anchor = GridBagConstraints.NORTHWEST;
    // Each panel gets its own row from y and spans all columns via REMAINDER; one constraints
    // object is reused, which works because setConstraints copies it, but every field must be set
    // again for each panel.
    gc.gridy = y;
    gc.gridx = 0;
    gc.gridwidth = GridBagConstraints.REMAINDER;
    gc.gridheight = 1;
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.weighty = 0.0;
    gc.weightx = 0.1;
    // No bottom inset, so the gap between rows comes only from the next panel's top inset of 5.
    gc.insets = new Insets( 5, 10, 0, 10 );
    gl.setConstraints( printerPanel, gc );
    contentPanel.add( printerPanel );

    /* font choice panel */
    fontChooser = new FontChooserPanel( LABELS[9] );
    fontChooser.setSelectedFont( settings.getFont( LABELS[12] ) );
    y++;
    gc.anchor = GridBagConstraints.NORTHWEST;
    gc.gridy = y;
    gc.gridx = 0;
    gc.gridwidth = GridBagConstraints.REMAINDER;
    gc.gridheight = 1;
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.weighty = 0.0;
    gc.weightx = 0.1;
    gc.insets = new Insets( 5, 10, 0, 10 );
    gl.setConstraints( fontChooser, gc );
    contentPanel.add( fontChooser );

    /* color panel */
    optionsPanel = new TitledPanel( LABELS[15] );
    optionsPanel.setLayout( new FlowLayout( FlowLayout.LEFT, 5, 0 ) );
    colorRadio = new SelectableRadioButton( LABELS[26],
        settings.getBoolean( LABELS[18] ) );
    blackAndWhiteRadio = new SelectableRadioButton( LABELS[7],
        !settings.getBoolean( LABELS[4] ) );
    ButtonGroup group = new ButtonGroup();
    group.add( colorRadio );
    group.add( blackAndWhiteRadio );
    optionsPanel.add( colorRadio );
    optionsPanel.add( blackAndWhiteRadio );

    y++;
    gc.anchor = GridBagConstraints.NORTHWEST;
    gc.gridy = y;
    gc.gridx = 0;
    gc.gridwidth = GridBagConstraints.REMAINDER;
    gc.gridheight = 1;
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.weightx = 0.0;
    gc.weightx = 0.1;
    gc.insets = new Insets( 5, 10, 0, 10 );
    gl.setConstraints( optionsPanel, gc );
    contentPanel.add( optionsPanel );

    /* margins panel */
    marginsPanel = new TitledPanel( LABELS[20] );
    // Two rows of four cells take label and field pairs in adding order: top and left on the first
    // row, bottom and right on the second.
    marginsPanel.setLayout( new GridLayout( 2, 4 ) );
    topMarginField = new ClipboardTextField( 5 );
    // String concatenation turns the stored double into text, for example 0.5 becomes "0.5", which
    // OK later parses back.
    topMarginField.setText( "" + settings.getDouble( LABELS[14] ) );
    marginsPanel.add( new TextLabel( LABELS[25], 0 ) );
    marginsPanel.add( topMarginField );
    leftMarginField = new ClipboardTextField( 5 );
    leftMarginField.setText( "" + settings.getDouble( LABELS[2] ) );
    marginsPanel.add( new TextLabel( LABELS[24], 0 ) );
    marginsPanel.add( leftMarginField );
    bottomMarginField = new ClipboardTextField( 5 );
    bottomMarginField.setText( "" + settings.getDouble( LABELS[23] ) );
    marginsPanel.add( new TextLabel( LABELS[28], 0 ) );
    marginsPanel.add( bottomMarginField );
    rightMarginField = new ClipboardTextField( 5 );
    rightMarginField.setText( "" + settings.getDouble( LABELS[3] ) );
    marginsPanel.add( new TextLabel( LABELS[22], 0 ) );
    marginsPanel.add( rightMarginField );

    y++;
    gc.anchor = GridBagConstraints.NORTHWEST;
    gc.gridy = y;
    gc.gridx = 0;
    gc.gridwidth = GridBagConstraints.REMAINDER;
    gc.gridheight = 1;
    gc.fill = GridBagConstraints.HORIZONTAL;
    // Only this last row has vertical weight (the rows above carry 0.0), so extra height given to
    // the dialog goes to the margins panel.
    gc.weighty = 0.1;
    gc.weightx = 0.0;
    gc.insets = new Insets( 5, 10, 0, 10 );
    gl.setConstraints( marginsPanel, gc );
    contentPanel.add( marginsPanel );

    getContentPane().add( contentPanel, LABELS[13] );
    // use the inherited OK button
    okButton2 = okButton;
    okButton2.addActionListener( this );
    okButton2.setLocalizedText( LABELS[21] );

    cancelButton.addActionListener( this );
    helpButton.addActionListener( this );
  }

  /** override super's implementation */
  public void setVisible( boolean fVisible )
  {
    if ( fVisible ) // if making visible
    {
      // Packing first gives the dialog its preferred size before positionDialog runs and before it
      // appears.
      pack(); // first pack
      positionDialog();
    }
    super.setVisible( fVisible );
  }

  /** get the user selected Font */
  public Font getSelectedFont()
  {
    return fontChooser.getSelectedFont();
  }

  /** set form data from user settings */
  public void loadSettings()
  {
    // Puts the stored values back into the form, dropping unsaved edits, then closes the dialog;
    // the cancel branch relies on this and sets the cancelled flag only afterwards.
    this.cancelled = false;
    fontChooser.setSelectedFont( settings.getFont( LABELS[11] ) );
    colorRadio.setSelected( settings.getBoolean( LABELS[4] ) );
    blackAndWhiteRadio.setSelected( !settings.getBoolean( LABELS[4] ) );
    topMarginField.setText( "" + settings.getDouble( LABELS[0] ) );
    leftMarginField.setText( "" + settings.getDouble( LABELS[5] ) );
    bottomMarginField.setText( "" + settings.getDouble( LABELS[17] ) );
    rightMarginField.setText( "" + settings.getDouble( LABELS[10] ) );
    this.dispose();
  }

  /** handle user events */
  public void actionPerformed( ActionEvent e )
  {
    // Every source registered in the constructor is a Swing component, so the cast holds; the
    // chain below matches it by identity against each control.
    Component source = (Component) e.getSource();
    /* ok button */
    if ( source == okButton2 )
    {
      try
      {
        // All four fields are parsed before anything is stored; a value such as "1,5" throws, so
        // nothing is saved and the dialog stays open after the error message.
        this.topMargin = Double.valueOf( topMarginField.getText() )
            .doubleValue();
        this.leftMargin = Double.valueOf( leftMarginField.getText() )
            .doubleValue();
        this.bottomMargin = Double.valueOf( bottomMarginField.getText() )
            .doubleValue();
        this.rightMargin = Double.valueOf( rightMarginField.getText() )
            .doubleValue();
      }
      catch ( Exception o )
      {
        Dialogs.showError( null, null, settings.getString( LABELS[19] ),
            settings.getString( LABELS[16] ) );
        return;
      }
      // From here on every margin is a valid number; the settings keep the field text rather than
      // the parsed doubles.
      cancelled = false;
      settings.setFont( LABELS[11], getSelectedFont() );
      settings.setString( LABELS[0], topMarginField.getText() );
      settings.setString( LABELS[5], leftMarginField.getText() );
      settings.setString( LABELS[17], bottomMarginField.getText() );
      settings.setString( LABELS[10], rightMarginField.getText() );
      // Only the color button's state is stored; black-and-white is its complement within the
      // button group.
      settings.setBoolean( LABELS[4], colorRadio.isSelected() );
      dispose();
    }
    else
    {
      /* on printer selection */
      if ( source == printerCombo )
      {
        /* if the selected printer is already set */
        if ( printerJob.getPrintService().equals(
            (PrintService) printerCombo.getSelectedItem() ) )
        {
          // Reselecting the job's current printer does nothing, as when the properties branch
          // copies the job's printer back into the combo.
          return;
        }
        /* set the print service we just selected */
        AppLogger.mainLogger.debug( LABELS[6] + (PrintService) printerCombo.getSelectedItem() );
        try
        {
          // On success the job prints to the chosen service from now on; a PrinterException is
          // only printed to standard error.
          printerJob.setPrintService( (PrintService) printerCombo
              .getSelectedItem() );
          return;
        }
        catch ( PrinterException ee )
        {
          ee.printStackTrace();
        }
      }
      else
      {
        /* on printer properties */
        if ( source == propertiesButton )
        {
          /* show the print dialog and select the chosen printer */
          printerJob.printDialog();
          // printDialog may move the job to another printer, so the combo is set to whatever
          // service the job holds afterwards; its return value is not checked, so after a
          // cancelled dialog this reselects the current printer.
          printerCombo.setSelectedItem( printerJob.getPrintService() );
        }
        else
        {
          /* on cancel */
          if ( source == cancelButton )
          {
            // The form is restored before the dialog is flagged as cancelled, because loadSettings
            // itself clears the flag.
            loadSettings();
            cancelled = true;
          }
          else
          {
            /* on help */
            if ( source == helpButton )
            {
              HelpManager.showHelpPanel( this, LABELS[27] );
            }
          }
        }
      }
    }
  }

  /**
   * Setting keys, labels and messages used throughout the dialog, looked up by index; filled once
   * by the static initializer below.
   */
  private final static String[] LABELS;

  static
  {
    // Packed data holds entries back to back: count gives the first entry's length, and after each
    // entry one character gives the length of the next. Two blocks are read, each with its own
    // first length and key.
    String[] labels = new String[29];
    int n = 0;
    String data = "";
    int len = data.length();
    int count = 16;
    int pos = -1;
    int key = 39;

    while ( true )
    {
      if (data.isEmpty()) break;
      pos++;
      // intern() lets equal label strings share one instance.
      labels[n++] = new String(
          decode( data.substring( pos, pos + count ).toCharArray(), key ) )
          .intern();
      pos += count;
      if ( pos < len )
      {
        // The character's numeric value is used directly as the next length; continue then runs
        // pos++ to step past this length character.
        count = data.charAt( pos );
        continue;
      }
      // Finishing the block read with key 47 ends the loop; finishing the first block switches
      // data, len, count, pos and key to the second block.
      if ( key == 47 )
      {
        break;
      }
      /* second block of labels */
      data = "";
      len = data.length();
      count = 9;
      pos = -1;
      key = 47;
    }
    LABELS = labels;
  }

  /**
   * Works in place and returns the array it was given: each char is XORed with a value picked by
   * its position modulo 7 from a fixed cycle and with the block key. XOR with the same mask twice
   * restores the input.
   */
  private static char[] decode( char[] u, int key )
  {
    int m = 0;
    do
    {
      char s;
      switch ( m % 7 )
      {
        case 0: s = (char)0x43; break;
        case 1: s = (char)0x3b; break;
        case 2: s = (char)0x44; break;
        case 3: s = (char)0x12; break;
        case 4: s = (char)0x5c; break;
        case 5: s = (char)0x4e; break;
        default: s = (char)0x3a; break;
      }
      // The mask for position m depends only on m % 7 and the key, so positions 0 and 7 get the
      // same mask.
      u[m] ^= s ^ key;
      ++m;
    }
    while ( m < u.length );
    return u;
  }
}
