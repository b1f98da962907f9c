/*
 * Builds a settings pane where the user picks one of seven interface font slots in a combo box,
 * edits that slot's font in a font chooser, and stores the results. Each slot keeps its font in
 * its own field, filled at construction from the owning classes. Selection events copy the
 * chooser's font into the field of the entry being left and load the field of the entry being
 * entered. The apply button resets every field to its default, and isValidInput writes each field
 * to the resources store or removes its entry. All visible text and keys come from a string table
 * built once in the static initializer, addressed by index.
 */
package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import com.cynedor.ui.BasePanel;
import com.cynedor.ui.FontChooserPanel;
import com.cynedor.ui.FontManager;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.TitledFormPanel;
import com.cynedor.ui.TitledPanel;
import com.cynedor.ui.ValidatedComboBox;
import com.cynedor.util.Settings;

//------------------------------------------------------------------------------
/**
 * This class implements a pane to allow the user to configure the fonts
 * used by the various core areas of the user interface.
 *
 */
//------------------------------------------------------------------------------
public class FontSettingsPanel extends TitledFormPanel implements ActionListener,
                                                                  ItemListener {

   /** The choice box containing the possible font choices */
   //-----------------------------------------------------------------------------
   protected ValidatedComboBox fontChoice;

   /** An array of labels corresponding with the possible selections */
   //-----------------------------------------------------------------------------
   protected String[] choiceLabels;

   /** The apply button */
   //-----------------------------------------------------------------------------
   protected LocalizedButton applyButton;

   /** The preview panel */
   //-----------------------------------------------------------------------------
   protected FontChooserPanel preview;

   /** The user-specified list font */
   //-----------------------------------------------------------------------------
   protected Font listFont = ListFonts.resolveFont();

   /** The user-specified title font */
   //-----------------------------------------------------------------------------
   protected Font titleFont = BrowserPanel.getDisplayFont();

   /** The user-specified body font */
   //-----------------------------------------------------------------------------
   protected Font bodyFont = MediaDetailPanel.getConfiguredFont();

   /** The user-specified caption font */
   //-----------------------------------------------------------------------------
   protected Font captionFont = ResultsPanel.uiFont();

   /** The user-specified menu font */
   //-----------------------------------------------------------------------------
   protected Font menuFont = com.cynedor.h.browse.ItemListPanel.configuredFont();

   /** The user-specified system font */
   //-----------------------------------------------------------------------------
   protected Font systemFont = BasePanel.labelFont();

   /** The default value of the default font, set by loadDefaultFont(). */
   //-----------------------------------------------------------------------------
   protected static Font defaultFontCache;

   /** The user-specified default font */
   //-----------------------------------------------------------------------------
   protected Font defaultFont = FontManager.getAppFont();

   /** The strings used by this panel */
   private static final String[] labels;

   // Decodes the panel's string table.
   static {
      // Slots are filled strictly in the order strings are produced, so labels[n] is the n-th
      // string built; the constructor and handlers address strings only by these indexes.
      String[] decoded = new String[38];
      int count = 0;
      // The source is read in chunks: the first chunk has the fixed length held in chunkLength,
      // and every later chunk is preceded by one character that gives its length.
      String encoded = "";
      int encodedLength = ""
            .length();
      char chunkLength = '\u0010';
      // Starting at -1 lets the pre-increment at the top of the loop land on position 0 for the
      // first chunk; for later chunks the same increment steps past the length character.
      int offset = -1;
      decode: while (true) {
         // A cleared source ends the loop and publishes the array gathered so far as the table.
         if (encoded.isEmpty()) { labels = decoded; break decode; }
         // The key is fixed per source: the first source uses this value, and the second switches
         // to 76 below.
         int key = 72;
         offset++;
         String chunk = encoded.substring(offset, offset + chunkLength);
         // Mode -1 marks the first source, whose exhaustion leads on to the second; mode 0 marks
         // the second source, whose exhaustion ends decoding.
         int mode = -1;
         while (true) {
            int currentMode = mode;
            int modeCopy = mode;
            char[] chars = chunk.toCharArray();
            int charCount = chars.length;
            int index = 0;
            int limit = charCount;
            char[] buffer = chars;
            int keyCopy = key;
            int pending;
            // A chunk longer than one character is checked for completion first and then
            // transformed; a shorter one is transformed at once. Either way each character from
            // index 0 up to length minus one is transformed once before the string is built.
            if (charCount <= 1) {
               pending = 0;
            } else {
               pending = 1;
            }
            while (true) {
               if (pending != 0) {
                  int limitCopy = limit;
                  char[] bufferCopy = buffer;
                  int keyValue = keyCopy;
                  limit = limitCopy;
                  // Once index reaches the chunk length the buffer is fully transformed and
                  // becomes an interned string.
                  if (limitCopy <= index) {
                     String value = new String(buffer).intern();
                     int limitValue = limit;
                     switch (currentMode) {
                        case 0:
                           decoded[count++] = value;
                           // After storing, the offset moves past the chunk; if input remains, the
                           // character found there is the next chunk's length.
                           if ((offset += chunkLength) < encodedLength) {
                              chunkLength = encoded.charAt(offset);
                              break;
                           }
                           // In the second source, running out of input ends decoding and
                           // publishes the array.
                           labels = decoded;
                           break decode;
                        default:
                           decoded[count++] = value;
                           if ((offset += chunkLength) < encodedLength) {
                              chunkLength = encoded.charAt(offset);
                              // More input in the first source restarts the outer loop, which
                              // reapplies key 72 and steps past the length character.
                              continue decode;
                           }
                           // The first source is exhausted, so the second takes its place, with an
                           // initial chunk length of 17 and the offset back at -1.
                           encoded = "";
                           encodedLength = ""
                                 .length();
                           chunkLength = '\u0011';
                           offset = -1;
                           break;
                     }
                     // Reached when the second source begins or a second-source string was stored;
                     // reads the next chunk with key 76 and mode 0, then leaves the transform loop
                     // so fresh copies are taken.
                     key = 76;
                     offset++;
                     chunk = encoded.substring(offset, offset + chunkLength);
                     mode = 0;
                     break;
                  }
                  pending = 0;
                  continue;
               }
               int keyValue = keyCopy;
               char[] bufferCopy = buffer;
               int position = index;
               while (true) {
                  char[] target = bufferCopy;
                  int targetIndex = position;
                  int xorKey = keyValue;
                  char original = bufferCopy[position];
                  int salt;
                  // The salt cycles through seven values by character position: position 9 gives 9
                  // % 7 = 2, salt 105, and with key 72 that character is XORed with 72 ^ 105 = 33.
                  switch (index % 7) {
                     case 0:
                        salt = 42;
                        break;
                     case 1:
                        salt = 62;
                        break;
                     case 2:
                        salt = 105;
                        break;
                     case 3:
                        salt = 77;
                        break;
                     case 4:
                        salt = 1;
                        break;
                     case 5:
                        salt = 97;
                        break;
                     default:
                        salt = 60;
                        break;
                  }
                  target[targetIndex] = (char) (original ^ (xorKey ^ salt));
                  index++;
                  // With a nonzero key, control returns to the completion check after every
                  // character.
                  if (keyCopy != 0) {
                     pending = 1;
                     break;
                  }
                  keyValue = keyCopy;
                  bufferCopy = buffer;
                  position = keyCopy;
               }
            }
         }
      }
   }

   //------------------------------------------------------------------------------
   /**
    * Create and return a new instance.
    */
   //------------------------------------------------------------------------------
   public FontSettingsPanel() {

      // Both superclass arguments come from the string table.
      super(labels[2], labels[23]);

      JPanel panel = new JPanel();
      GridBagLayout layout = new GridBagLayout();
      GridBagConstraints constraints = new GridBagConstraints();
      panel.setLayout(layout);

      int row = 0;
      int column = 0;

      // Row 0 holds the caption, the slot combo box and the apply button, in columns 0 to 2.
      TextLabel label = new TextLabel(labels[0]);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridy = row;
      constraints.gridx = column;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.VERTICAL;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.insets   = new Insets(10, 10, 5, 10);
      layout.setConstraints(label, constraints);

      panel.add(label);

      // This order fixes the slot numbering used by every switch below: 0 list, 1 title, 2 body, 3
      // caption, 4 menu, 5 system, 6 default. Each display text is looked up in Settings by a key
      // from the table.
      choiceLabels = new String[7];
      choiceLabels[0] = Settings.getInstance().get(labels[34]);
      choiceLabels[1] = Settings.getInstance().get(labels[36]);
      choiceLabels[2] = Settings.getInstance().get(labels[11]);
      choiceLabels[3] = Settings.getInstance().get(labels[35]);
      choiceLabels[4] = Settings.getInstance().get(labels[30]);
      choiceLabels[5] = Settings.getInstance().get(labels[22]);
      choiceLabels[6] = Settings.getInstance().get(labels[31]);
      column++;
      fontChoice = new ValidatedComboBox(choiceLabels);
      // The listener is registered before the explicit selection at the end of the constructor, so
      // that call can reach itemStateChanged.
      fontChoice.addItemListener(this);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridy = row;
      constraints.gridx = column;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.NONE;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.insets   = new Insets(10, 0, 5, 10);
      layout.setConstraints(fontChoice, constraints);

      panel.add(fontChoice);

      column++;
      applyButton = new LocalizedButton(labels[17]);
      // Kept from becoming the root pane's default button, so Enter in the dialog does not trigger
      // the reset this button performs.
      applyButton.setDefaultCapable(false);
      applyButton.addActionListener(this);
      constraints.anchor = GridBagConstraints.NORTHEAST;
      constraints.gridy = row;
      constraints.gridx = column;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.NONE;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.insets   = new Insets(10, 0, 5, 10);
      layout.setConstraints(applyButton, constraints);

      panel.add(applyButton);

      // Row 1 is the font chooser spanning all columns, with a 30-pixel left inset against the
      // caption's 10.
      row++;
      column = 0;
      preview = new FontChooserPanel(labels[14]);
      // Seeding the chooser with the list font matches entry 0, the entry selected at the end of
      // the constructor.
      preview.setSelectedFont(listFont);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = column;
      constraints.gridy = row;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 0.1;
      constraints.weighty = 0.0;
      constraints.insets   = new Insets(10, 30, 5, 10);
      layout.setConstraints(preview, constraints);

      panel.add(preview);

      row++;
      column = 0;
      // Row 2 is a titled panel showing a sample text label, placed with a BorderLayout constraint
      // taken from the table.
      TitledPanel previewPanel = new TitledPanel(labels[20]);
      previewPanel.setLayout(new BorderLayout());
      TextLabel previewLabel = new TextLabel(labels[29]);
      previewLabel.setBorder(new EmptyBorder(10, 10, 10, 10));
      previewPanel.add(previewLabel, labels[16]);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridy = row;
      constraints.gridx = column;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 0.1;
      constraints.weighty = 0.0;
      constraints.insets   = new Insets(10, 10, 5, 10);
      layout.setConstraints(previewPanel, constraints);

      panel.add(previewPanel);

      row++;
      column = 0;
      // Row 3 is an empty label and the only component with nonzero weighty, so all extra vertical
      // space goes to it and rows 0 to 2 stay packed at the top.
      TextLabel unusedPanel = new TextLabel();
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridy = row;
      constraints.gridx = column;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.BOTH;
      constraints.weightx = 0.1;
      constraints.weighty = 0.1;
      constraints.insets   = new Insets(10, 10, 5, 10);
      layout.setConstraints(unusedPanel, constraints);

      panel.add(unusedPanel);

      // The grid panel is added to this panel with a layout constraint from the table.
      this.add(panel, labels[28]);
      // Selecting entry 0 lines the combo box up with the list font already shown in the chooser.
      fontChoice.setSelectedIndex(0);
   }

  //------------------------------------------------------------------------------
  /**
   * Load the default font.
   */
  //------------------------------------------------------------------------------
  public static void loadDefaultFont() {

     // Caches the menu font as the baseline for the default-font slot; updatePreview copies it
     // into defaultFont and isValidInput compares against it, so it should run before either.
     defaultFontCache = FontManager.getMenuFont();
  }

   //------------------------------------------------------------------------------
   /**
    * Return the title associated with this panel.
    */
   //------------------------------------------------------------------------------
   @Override
   public String getTitle() {

      return labels[18];
   }

   /**
    * Resets all fonts to their defaults and shows the selected one in the chooser.
    */
   public void updatePreview() {
      // Every field is overwritten, so fonts edited for other entries and the chooser's unsaved
      // font are discarded.
      listFont = ListFonts.defaultFont();
      titleFont = BrowserPanel.getDefaultFont();
      bodyFont = MediaDetailPanel.getDefaultFont();
      captionFont = ResultsPanel.defaultFont();
      menuFont = com.cynedor.h.browse.ItemListPanel.defaultFont();
      systemFont = BasePanel.defaultFont();
      defaultFont = defaultFontCache;

      // With nothing selected (-1) the fields are still reset but the chooser keeps its current
      // font.
      int selection = fontChoice.getSelectedIndex();
      if(selection == -1) return;

      switch(selection) {
         case 0:
            preview.setSelectedFont(listFont);
            break;
         case 1:
            preview.setSelectedFont(titleFont);
            break;
         case 2:
            preview.setSelectedFont(bodyFont);
            break;
         case 3:
            preview.setSelectedFont(captionFont);
            break;
         case 4:
            preview.setSelectedFont(menuFont);
            break;
         case 5:
            preview.setSelectedFont(systemFont);
            break;
         case 6:
            preview.setSelectedFont(defaultFont);
            break;
      }
   }
   //------------------------------------------------------------------------------
   /**
    * Stores the chosen fonts, removing the setting of each font that is
    * left at its default.
    *
    * @return false if the panel cannot be dismissed, true otherwise.
    */
   //------------------------------------------------------------------------------
   @Override
   public boolean isValidInput() {

      // A panel that cannot be dismissed stores nothing and leaves the fields as they are.
      if(!isDismissable()) return false;

      // The chooser's font is copied into the current slot first because itemStateChanged saves it
      // only when an entry is left; without this the last shown entry's edit would not be stored.
      int selection = fontChoice.getSelectedIndex();
      if(selection != -1) {
         switch(selection) {
            case 0:
               listFont = preview.getSelectedFont();
               break;
            case 1:
               titleFont = preview.getSelectedFont();
               break;
            case 2:
               bodyFont = preview.getSelectedFont();
               break;
            case 3:
               captionFont = preview.getSelectedFont();
               break;
            case 4:
               menuFont = preview.getSelectedFont();
               break;
            case 5:
               systemFont = preview.getSelectedFont();
               break;
            case 6:
               defaultFont = preview.getSelectedFont();
               break;
         }
      }

      // For example, a list font set back to ListFonts.defaultFont() takes the else branch, so no
      // override for it remains stored.
      if(!listFont.equals(ListFonts.defaultFont())) {
         resources.putFont(labels[8], listFont);
      } else {
         resources.remove(labels[27]);
      }
      if(!titleFont.equals(BrowserPanel.getDefaultFont())) {
         resources.putFont(labels[1], titleFont);
      } else {
         resources.remove(labels[4]);
      }
      if(!bodyFont.equals(MediaDetailPanel.getDefaultFont())) {
         resources.putFont(labels[24], bodyFont);
      } else {
         resources.remove(labels[21]);
      }
      if(!captionFont.equals(ResultsPanel.defaultFont())) {
         resources.putFont(labels[5], captionFont);
      } else {
         resources.remove(labels[15]);
      }
      if(!menuFont.equals(com.cynedor.h.browse.ItemListPanel.defaultFont())) {
         resources.putFont(labels[3], menuFont);
      } else {
         resources.remove(labels[37]);
      }
      if(!systemFont.equals(BasePanel.defaultFont())) {
         resources.putFont(labels[9], systemFont);
      } else {
         resources.remove(labels[6]);
      }
      // The default slot has no default getter of its own and compares with defaultFontCache,
      // which loadDefaultFont fills.
      if(!defaultFont.equals(defaultFontCache)) {
         resources.putFont(labels[25], defaultFont);
      } else {
         resources.remove(labels[13]);
      }

      // Every path past the dismissability check reports the input as valid.
      return true;
   }

   //------------------------------------------------------------------------------
   /**
    * This method is used to process the apply button events.
    *
    * @param event the action event.
    */
   //------------------------------------------------------------------------------
   @Override
   public void actionPerformed(ActionEvent event) {

      // The source is cast to Component; only the apply button leads to any action.
      Component source = (Component)event.getSource();
      if(source == applyButton) {
         updatePreview();
      }
   }

   //------------------------------------------------------------------------------
   /**
    * This method is used to process the font choice selection events.
    *
    * @param event the item event.
    */
   //------------------------------------------------------------------------------
   @Override
   public void itemStateChanged(ItemEvent event) {

      int stateChange = event.getStateChange();
      // The item is taken as an entry's display text and mapped back to its slot by text.
      String item = (String)event.getItem();

      int selection = -1;
      // Linear search over the seven labels; if two labels had equal text the first index would
      // win, so both entries would edit the same slot.
      for(int i = 0; i < choiceLabels.length; i++) {
         if(choiceLabels[i].equals(item)) {
            selection = i;
            break;
         }
      }

      // Items that match no label are ignored.
      if(selection == -1) {
         return;
      }

      // Show the font of the newly selected entry in the chooser.
      if(stateChange == ItemEvent.SELECTED) {
         // The chooser's border title is changed along with its font, so it names the slot being
         // edited.
         switch(selection) {
            case 0:
               preview.setBorderTitle(labels[7]);
               preview.setSelectedFont(listFont);
               break;
            case 1:
               preview.setBorderTitle(labels[32]);
               preview.setSelectedFont(titleFont);
               break;
            case 2:
               preview.setBorderTitle(labels[26]);
               preview.setSelectedFont(bodyFont);
               break;
            case 3:
               preview.setBorderTitle(labels[10]);
               preview.setSelectedFont(captionFont);
               break;
            case 4:
               preview.setBorderTitle(labels[19]);
               preview.setSelectedFont(menuFont);
               break;
            case 5:
               preview.setBorderTitle(labels[33]);
               preview.setSelectedFont(systemFont);
               break;
            case 6:
               preview.setBorderTitle(labels[12]);
               preview.setSelectedFont(defaultFont);
               break;
         }
      }

      // Keep the font chosen for the entry that is being left.
      if(stateChange == ItemEvent.DESELECTED) {
         // This relies on the combo box reporting the old entry's deselection before the new
         // entry's selection; in the reverse order the new slot's font, already loaded into the
         // chooser, would be written into the old slot.
         switch(selection) {
            case 0:
               listFont = preview.getSelectedFont();
               break;
            case 1:
               titleFont = preview.getSelectedFont();
               break;
            case 2:
               bodyFont = preview.getSelectedFont();
               break;
            case 3:
               captionFont = preview.getSelectedFont();
               break;
            case 4:
              menuFont = preview.getSelectedFont();
              break;
            case 5:
               systemFont = preview.getSelectedFont();
               break;
            case 6:
               defaultFont = preview.getSelectedFont();
               break;
            default:
               return;
         }
      }
   }
}
