/*
 * Builds a form page that shows two caption and value rows, a centred button that opens the
 * application log through AppLogger, and a filler cell below them. The constructor lays the grid
 * out once, and refresh only changes label texts. When the owner has totals and
 * AppContext.getMode() returns 0, the labels show owner.totalCount and owner.totalValue; in every
 * other case fixed texts from strings are shown. The static strings table is filled in the class
 * initializer, so it is ready before the constructor reads it.
 */
package com.cynedor.ui2;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;

import javax.swing.JPanel;

import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.TextLabel;
import com.cynedor.layout.FieldPanel;
import com.cynedor.util.AppLogger;
import com.cynedor.util.Settings;

class ValuesPanel extends FieldPanel implements ActionListener {
   private TextLabel sizeLabel;

   private TextLabel valueLabel;

   private LocalizedButton actionButton;

   final MainWindow owner;

   public ValuesPanel(final MainWindow owner) {
      super(Settings.getInstance().getString(strings[4]),
         Settings.getInstance().getString(strings[11])
         );
      this.owner = owner;
      // Create the main panel.
      final GridBagLayout gb = new GridBagLayout();
      final GridBagConstraints c = new GridBagConstraints();
      final JPanel rootPanel = new JPanel(gb);
      int row = 0;
      int col = 0;
      // comp is reused for both caption labels because only the value labels are needed after
      // construction.
      Component comp = new TextLabel(strings[8]);
      c.anchor = GridBagConstraints.NORTHWEST;
      c.gridx = col;
      c.gridy = row;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.fill = GridBagConstraints.NONE;
      // The top inset of 50 on the first row pushes the whole grid down, and the left inset of 50
      // on the value cells keeps the values apart from their captions.
      c.insets = new Insets(50, 0, 0, 10);
      c.weightx = 0;
      c.weighty = 0;
      gb.setConstraints(comp, c);
      rootPanel.add(comp);
      col++;
      sizeLabel = new TextLabel();
      c.anchor = GridBagConstraints.NORTHWEST;
      c.gridx = col;
      c.gridy = row;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.fill = GridBagConstraints.NONE;
      c.insets = new Insets(50, 50, 0, 10);
      c.weightx = 0;
      c.weighty = 0;
      gb.setConstraints(sizeLabel, c);
      rootPanel.add(sizeLabel);
      row++;
      col = 0;
      comp = new TextLabel(strings[6]);
      c.anchor = GridBagConstraints.NORTHWEST;
      c.gridx = col;
      c.gridy = row;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.fill = GridBagConstraints.NONE;
      c.insets = new Insets(10, 0, 0, 10);
      c.weightx = 0;
      c.weighty = 0;
      gb.setConstraints(comp, c);
      rootPanel.add(comp);
      col++;
      valueLabel = new TextLabel();
      c.anchor = GridBagConstraints.NORTHWEST;
      c.gridx = col;
      c.gridy = row;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.fill = GridBagConstraints.NONE;
      c.insets = new Insets(10, 50, 0, 10);
      c.weightx = 0;
      c.weighty = 0;
      gb.setConstraints(valueLabel, c);
      rootPanel.add(valueLabel);
      row++;
      col= 0;
      // Log File
      actionButton = new LocalizedButton(Settings.getInstance().getString(strings[12]));
      actionButton.addActionListener(this);
      c.anchor = GridBagConstraints.CENTER;
      c.gridx = col;
      c.gridy = row;
      // Spanning both columns lets the CENTER anchor place the button midway under the caption and
      // value columns.
      c.gridwidth = 2;
      c.gridheight = 1;
      c.fill = GridBagConstraints.NONE;
      c.insets = new Insets(50, 0, 0, 0);
      c.weightx = 0;
      c.weighty = 0;
      gb.setConstraints(actionButton, c);
      rootPanel.add(actionButton);
      row++;
      col = 0;
      // Empty area at bottom
      final TextLabel empty = new TextLabel();
      c.anchor = GridBagConstraints.NORTHWEST;
      c.gridx = col;
      c.gridy = row;
      // This is the only cell with nonzero weights, so it takes all spare width and height, and
      // the rows above stay packed at the top left whatever the window size.
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.gridheight = GridBagConstraints.REMAINDER;
      c.fill = GridBagConstraints.BOTH;
      c.insets = new Insets(0, 0, 0, 0);
      c.weightx = 0.1;
      c.weighty = 0.1;
      gb.setConstraints(empty, c);
      rootPanel.add(empty);
      add(strings[9], rootPanel);
      owner.getController().getState().putValue(strings[10],"");
   }

   @Override
   public void refresh() {
      // The mode is read before the branch because it decides whether figures that were just
      // written are kept.
      final int libraryState = AppContext.getMode();
      if (owner.totalsAvailable) {
         // NumberFormat uses the default locale, so in a US locale 12345 is shown as 12,345.
         sizeLabel.setText(NumberFormat.getInstance().format(owner.totalCount));
         valueLabel.setText(NumberFormat.getInstance().format(owner.totalValue));
         // With mode 0 the figures stay. Any other mode falls through and overwrites them with the
         // fixed texts, and so does the case where totalsAvailable is false.
         if (libraryState == 0) {
            return;
         }
      }
      // Fixed texts are shown instead of the figures.
      setTitle(strings[1]);
      setValue(strings[7]);
      sizeLabel.setText(strings[2]);
      valueLabel.setText(strings[0]);
   }

   @Override
   public String getHint() {
      return strings[3];
   }

   @Override
   public boolean isComplete() {
      // Record dimensions.
      Settings.getInstance().putSize(strings[5], owner.getSize());
      // The page never blocks completion. Saving the owner's size is a side effect that happens on
      // every call.
      return true;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      // Only actionButton registers this listener here, so comparing the source by identity is
      // enough to tell it apart.
      if (e.getSource() == actionButton) {
         AppLogger.openLogFile();
      }
   }

   private static final String[] strings;

   static {
      // Entries are filled in order by decoder_count, so the chunks of both blocks together must
      // not number more than 13.
      final String[] decoded = new String[13];
      int decoder_count = 0;
      String decoder = "";
      int decoder_len = decoder.length();
      int decoder_chunk = 3;
      int decoder_key = 45;
      boolean decoder_last = false;
      int decoder_idx = -1;
      while (true) {
         if (decoder.isEmpty()) break;
         decoder_idx++;
         final char[] decoder_chars = decoder.substring(decoder_idx, decoder_idx + decoder_chunk).toCharArray();
         // Each character is XORed with the key and a seven-step pattern.
         int decoder_tmp = 0;
         do {
            decoder_chars[decoder_tmp] ^= decoder_key ^ "j20v,\u0017\u007f".charAt(decoder_tmp % 7);
            decoder_tmp++;
         } while (decoder_tmp < decoder_chars.length);
         decoded[decoder_count++] = new String(decoder_chars).intern();
         decoder_idx += decoder_chunk;
         if (decoder_idx < decoder_len) {
            // The length of the next chunk precedes it.
            decoder_chunk = decoder.charAt(decoder_idx);
            continue;
         }
         // decoder_last is set only when the second block is loaded, so the loop ends after that
         // block's final chunk.
         if (decoder_last) {
            break;
         }
         // Continue with the second block and its own key.
         decoder = "";
         decoder_len = decoder.length();
         decoder_chunk = 14;
         decoder_key = 26;
         decoder_last = true;
         decoder_idx = -1;
      }
      strings = decoded;
   }
}
