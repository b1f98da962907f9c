/*
 * Provides a preferences page that takes a book file path, either typed or picked with a browse
 * dialog, and checks it before the dialog moves on. The constructor builds a label, field and
 * button row, fills the field from the saved setting and records a value in the owner controller's
 * store. Edits to the field update the inherited modified flag through the document listener. When
 * leaving the page with setting true, confirmLeave requires an existing non-directory file that
 * opens as a zip holding one of two entries. It then stores the outcome in the owner's
 * alternateFormat and title fields.
 */
package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.FileChooser;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.TextLabel;
import com.cynedor.layout.FieldPanel;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils2;

/**
 * The Path Panel
 */
class BookPathPanel extends FieldPanel implements ActionListener,DocumentListener {

   //-------------------------------- INSTANCE STRUCTURE (attributes) ----------------------------
   protected ClipboardTextField pathField;
   /**
    * Opens the file chooser; actionPerformed tells its events apart from others by comparing the
    * event source with this reference.
    */
   protected LocalizedButton browseButton;
   /**
    * Dialog hosting this page, supplying the controller and receiving alternateFormat and title
    * from confirmLeave.
    */
   final PreferencesDialog owner;

   /**
    * Text table filled once by the static initializer; the code reads slots 0 to 21.
    */
   private static final String[] strings;

   // Decodes the packed string table in two passes with different keys.
   static {
      // Each decoded chunk fills the next slot in order, so slot numbers follow chunk order across
      // both passes.
      String[] decoded = new String[22];
      int count = 0;
      String data = "";
      int length = data.length();
      // Length of the first chunk; every later chunk's length is read from the character stored
      // just before it.
      char chunkLength = 14;
      // Starts at -1 because the pos++ at the top of the loop skips the length character, or
      // nothing on the first chunk.
      int pos = -1;
      int key = 40;
      boolean secondPart = false;
      while( true ) {
         // Stops at once when the current data string is empty, leaving the remaining slots null.
         if (data.isEmpty()) break;
         pos++;
         char[] chars = data.substring( pos, pos + chunkLength ).toCharArray();
         int index = 0;
         do {
            int mask;
            // Each character is XORed with the pass key combined with one of seven masks, cycling
            // by position; in the first pass, index 0 uses 40 ^ 36 = 12.
            switch( index % 7 ) {
               case 0:
                  mask = 36;
                  break;
               case 1:
                  mask = 85;
                  break;
               case 2:
                  mask = 123;
                  break;
               case 3:
                  mask = 64;
                  break;
               case 4:
                  mask = 2;
                  break;
               case 5:
                  mask = 86;
                  break;
               default:
                  mask = 116;
                  break;
            }
            chars[index] = (char)( chars[index] ^ ( key ^ mask ) );
            index++;
         } while( index < chars.length );
         decoded[count++] = new String( chars ).intern();
         pos += chunkLength;
         // While data remains, the character at pos gives the next chunk's length, and the next
         // pos++ steps past it.
         if( pos < length ) {
            chunkLength = data.charAt( pos );
            continue;
         }
         if( secondPart )
            break;
         // Second pass: the same loop over a new data string with its own first length, 15, and
         // key 17.
         data = "";
         length = data.length();
         chunkLength = 15;
         pos = -1;
         key = 17;
         secondPart = true;
      }
      strings = decoded;
   }

   //------------------------------------ CONSTRUCTORS -------------------------------------------
   public BookPathPanel( PreferencesDialog p ) {
      // Passes two texts looked up through Settings to FieldPanel.
      super( Settings.getInstance().getText( strings[10] ), Settings.getInstance().getText( strings[20] ) );
      owner = p;

      GridBagLayout gridbag = new GridBagLayout();
      GridBagConstraints c = new GridBagConstraints();
      JPanel fieldsPanel = new JPanel( gridbag );

      TextLabel label = new TextLabel( strings[12] );
      c.anchor = GridBagConstraints.WEST;
      c.gridx = 0;
      c.gridy = 0;
      c.fill = GridBagConstraints.NONE;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.insets = new Insets( 0, 10, 0, 10 );
      c.weightx = 0;
      c.weighty = 0;
      gridbag.setConstraints( label, c );
      fieldsPanel.add( label );

      pathField = new ClipboardTextField( 20 );
      // Registering before updatePathText means the initial setText already passes through
      // changedUpdate.
      pathField.getDocument().addDocumentListener( this );
      c.anchor = GridBagConstraints.WEST;
      c.gridx = 1;
      c.gridy = 0;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.insets = new Insets( 0, 10, 0, 0 );
      // Only the field has a nonzero weight, so any extra width goes to it while the label and
      // button keep their preferred size.
      c.weightx = 0.1;
      c.weighty = 0;
      gridbag.setConstraints( pathField, c );
      fieldsPanel.add( pathField );

      browseButton = new LocalizedButton( Settings.getInstance().getText( strings[19] ) );
      browseButton.addActionListener( this );
      c.anchor = GridBagConstraints.WEST;
      c.gridx = 2;
      c.gridy = 0;
      c.fill = GridBagConstraints.NONE;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.insets = new Insets( 0, 5, 0, 10 );
      c.weightx = 0;
      c.weighty = 0;
      gridbag.setConstraints( browseButton, c );
      fieldsPanel.add( browseButton );

      JPanel panel1 = new JPanel( new BorderLayout() );
      panel1.add( fieldsPanel, strings[16] );

      add( panel1, strings[4] );
      // Shows the saved path, or Settings.getDefaultPath() when no value is stored.
      updatePathText();

      p.getController().getStore().put2( strings[18], strings[9] );
   }

   //--------------------------------------- PUBLIC METHODS --------------------------------------
   @Override
   public void refresh() {
      // Leaves the finish action disabled whenever this page is refreshed.
      owner.getController().getActionBar().setFinishEnabled( false );
      enabled = false;
   }


   @Override
   public String getHint() {
      return strings[2];
   }


   public void updatePathText() {
      pathField.setText( Settings.getInstance().getValue( strings[14], Settings.getDefaultPath() ) );
   }


   /**
    * @inheritDoc
    */
   @Override
   public boolean confirmLeave( boolean setting ) {
      // Validation runs only when setting is true; with false the page can always be left.
      final PreferencesDialog p = owner;
      if( setting ) {
         String path = pathField.getText();
         File file = new File( path );// check for directory
         // Directories are rejected before any other check.
         if( file.isDirectory() ) {
            Dialogs.showError( p, null,
                  Settings.getInstance().getText( strings[7] ),
                  Settings.getInstance().getText( strings[5] ) );
            return false;
         }
         String separator = "";
         int offset = path.lastIndexOf( separator );// test for extension
         if( offset == -1 ) {
            path += separator + FileChooser.getFilterDescription( 19 );
            pathField.setText( path );
         }

         // Rebuilt from the field text, which may include an appended extension.
         file = new File( pathField.getText() );// actual file state
         if( !file.exists() ) {
            Dialogs.showError( p, null,
                  Settings.getInstance().getText( strings[21] ),
                  Settings.getInstance().getText( strings[1] ) );
            return false;
         }

         try {
            ZipFile zip = new ZipFile( path );
            // Reset first, so it ends true only when the second entry is present without the first
            // and the user confirms.
            p.alternateFormat = false;
            ZipEntry entry1 = zip.getEntry( Settings.getInstance().getText( strings[3] ) );
            if( entry1 == null ) {
               ZipEntry entry2 = zip.getEntry( Settings.getInstance().getText( strings[6] ) );
               if( entry2 == null ) {// neither entry present
                  Dialogs.showError( p, null,
                        Settings.getInstance().getText( strings[17] ),
                        Settings.getInstance().getText( strings[1] ) );
                  zip.close();
                  return false;
               }
               if( !Dialogs.confirmWithBeep( p, true,
                     Settings.getInstance().getText( strings[0] ), Settings.getInstance().getText( strings[15] ) ) ) {
                  zip.close();
                  return false;
               }
               p.alternateFormat = true;
            }
            zip.close();
         }
         catch( IOException e ) {
            e.printStackTrace();
            Dialogs.showError( p, null,
                  Settings.getInstance().getText( strings[13] ),
                  Settings.getInstance().getText( strings[1] ) );
            return false;
         }
         // Reached only when every check passed; the title becomes the validated path.
         p.title = pathField.getText();
      }

      return true;
   }


   //-------------------------------- INTERFACE java.awt.event.ActionListener --------------
   @Override
   public void actionPerformed( ActionEvent e ) {

      // A flags value of 0 makes the chooser preselect the path even when the field is blank.
      int flags = AppContext.getFlags();
      Object source = e.getSource();

      if( source == browseButton ) {
         FileChooser chooser = new FileChooser( owner,
               Settings.getInstance().getText( strings[8] ), null );
         chooser.setMultiSelection( false );
         chooser.setTitle( Settings.getInstance().getText( strings[11] ) );
         chooser.resetFilters();
         chooser.setFilterType( 19 );
         chooser.setDialogMode( 1 );

         String path = pathField.getText();
         // A blank field falls back to the default path as the start directory.
         boolean blank = TextUtils2.isBlankString( path );
         if( blank ) {
            path = Settings.getDefaultPath();
            chooser.setDirectory( path );
         }
         // Example: blank field with flags 0 uses the default path; if it is a directory it
         // becomes both directory and selection. With a nonblank file path, only the selection is
         // set.
         if( !blank || flags == 0 ) {
            File file = new File( path );
            if( file.isDirectory() ) {
               chooser.setDirectory( file );
               if( flags == 0 )
                  chooser.setSelectedFile( file );
            } else
               chooser.setSelectedFile( file );
         }

         chooser.showDialog();
         path = chooser.getSelectedPath();
         // A null path means the chooser returned no selection, and the field is left unchanged.
         if( path == null )
            return;
         pathField.setText( path );
      }
   }


   //----------------------------------- INTERFACE javax.swing.event.DocumentListener ------------------------------------
   @Override
   public void changedUpdate(DocumentEvent e) {
      // Read before the document check; a status of 0 lets a blank path clear the modified flag.
      int eos = AppContext.getStatus();
      Document source = e.getDocument();
      if( source == pathField.getDocument() ) {
         // A blank path normally marks the page unmodified, but with a nonzero status it falls
         // through and modified ends true.
         if( TextUtils2.isBlankString( pathField.getText() ) ) {
            modified = false;// path required
            if( eos == 0 )
               return;
         }
         modified = true;
      }

   }
   @Override
   public void insertUpdate( DocumentEvent e ) {
      // Inserts and removals share changedUpdate's logic, so every edit to the field re-evaluates
      // modified.
      changedUpdate( e );
   }


   @Override
   public void removeUpdate( DocumentEvent e ) {
      changedUpdate( e );
   }
}
