package com.cynedor.ui2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.TextLabel;
import com.cynedor.layout.FieldPanel;
import com.cynedor.util.AppLogger;
import com.cynedor.util.Settings;

class StatisticsPanel2 extends FieldPanel implements ActionListener {
   private TextLabel pageCountValue;

   private TextLabel wordCountValue;

   private TextLabel charCountValue;

   private TextLabel lineCountValue;

   private LocalizedButton actionButton;

   // Dialog that owns this panel.
   final OptionsDialog owner;

   public StatisticsPanel2(final OptionsDialog owner) {
      super(Settings.getInstance().getString(strings[8]),
         Settings.getInstance().getString(strings[0])
         );
      this.owner = owner;
   }

   @Override
   public void refresh() {
   final GridBagLayout gb = new GridBagLayout();
   final GridBagConstraints c = new GridBagConstraints();
   final JPanel rootPanel = new JPanel(gb);
   // The word and character rows are only shown for types 8, 10 and 7.
   final int type = (Integer) owner.getController().getStore().get2(strings[3]);
   final boolean hasTextCounts = type == 8
      || type == 10
      || type == 7;
   int row = 0;
   int col = 0;
   final TextLabel pageCountLabel = new TextLabel(strings[5]);
   c.anchor = GridBagConstraints.NORTHWEST;
   c.gridx = col;
   c.gridy = row;
   c.gridwidth = 1;
   c.gridheight = 1;
   c.fill = GridBagConstraints.NONE;
   c.insets = new Insets(50, 0, 0, 10);
   c.weightx = 0;
   c.weighty = 0;
   gb.setConstraints(pageCountLabel, c);
   rootPanel.add(pageCountLabel);
   col++; // Value
   pageCountValue = new TextLabel();
   c.anchor = GridBagConstraints.NORTHWEST;
   c.gridx = col;
   c.gridy = row;
   c.gridwidth = 1;
   c.gridheight = 1;
   c.fill = GridBagConstraints.NONE;
   c.insets = new Insets(50, 50, 0, 10);
   c.weightx = 0;
   c.weighty = 0;
   gb.setConstraints(pageCountValue, c);
   rootPanel.add(pageCountValue);
   if (hasTextCounts) row++;
   col = 0;
   final TextLabel wordCountLabel = new TextLabel(strings[14]);
   c.anchor = GridBagConstraints.NORTHWEST;
   c.gridx = col;
   c.gridy = row;
   c.gridwidth = 1;
   c.gridheight = 1;
   c.fill = GridBagConstraints.NONE;
   c.insets = new Insets(5, 0, 0, 10);
   c.weightx = 0;
   c.weighty = 0;
   if (hasTextCounts) gb.setConstraints(wordCountLabel, c);
   if (hasTextCounts) rootPanel.add(wordCountLabel);
   col++; // Value
   wordCountValue = new TextLabel();
   c.anchor = GridBagConstraints.NORTHWEST;
   c.gridx = col;
   c.gridy = row;
   c.gridwidth = 1;
   c.gridheight = 1;
   c.fill = GridBagConstraints.NONE;
   c.insets = new Insets(5, 50, 0, 10);
   c.weightx = 0;
   c.weighty = 0;
   if (hasTextCounts) gb.setConstraints(wordCountValue, c);
   if (hasTextCounts) rootPanel.add(wordCountValue);
   if (hasTextCounts) row++;
   col = 0;
   final TextLabel charCountLabel = new TextLabel(strings[4]);
   c.anchor = GridBagConstraints.NORTHWEST;
   c.gridx = col;
   c.gridy = row;
   c.gridwidth = 1;
   c.gridheight = 1;
   c.fill = GridBagConstraints.NONE;
   c.insets = new Insets(5, 0, 0, 10);
   c.weightx = 0;
   c.weighty = 0;
   if (hasTextCounts) gb.setConstraints(charCountLabel, c);
   if (hasTextCounts) rootPanel.add(charCountLabel);
   col++; // Value
   charCountValue = new TextLabel();
   c.anchor = GridBagConstraints.NORTHWEST;
   c.gridx = col;
   c.gridy = row;
   c.gridwidth = 1;
   c.gridheight = 1;
   c.fill = GridBagConstraints.NONE;
   c.insets = new Insets(5, 50, 0, 10);
   c.weightx = 0;
   c.weighty = 0;
   if (hasTextCounts) gb.setConstraints(charCountValue, c);
   if (hasTextCounts) rootPanel.add(charCountValue);
   row++;
   col = 0;
   final TextLabel lineCountLabel = new TextLabel(strings[6]);
   c.anchor = GridBagConstraints.NORTHWEST;
   c.gridx = col;
   c.gridy = row;
   c.gridwidth = 1;
   c.gridheight = 1;
   c.fill = GridBagConstraints.NONE;
   c.insets = new Insets(5, 0, 0, 10);
   c.weightx = 0;
   c.weighty = 0;
   gb.setConstraints(lineCountLabel, c);
   rootPanel.add(lineCountLabel);
   col++; // Value
   lineCountValue = new TextLabel();
   c.anchor = GridBagConstraints.NORTHWEST;
   c.gridx = col;
   c.gridy = row;
   c.gridwidth = 1;
   c.gridheight = 1;
   c.fill = GridBagConstraints.NONE;
   c.insets = new Insets(5, 50, 0, 10);
   c.weightx = 0;
   c.weighty = 0;
   gb.setConstraints(lineCountValue, c);
   rootPanel.add(lineCountValue);
   row++;
   // Log File
   col = 0;
   actionButton = new LocalizedButton(Settings.getInstance().getString(strings[9]));
   actionButton.addActionListener(this);
   c.anchor = GridBagConstraints.CENTER;
   c.gridx = col;
   c.gridy = row;
   c.gridwidth = 2;
   c.gridheight = 1;
   c.fill = GridBagConstraints.NONE;
   c.insets = new Insets(20, 0, 0, 0);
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
   c.gridwidth = 1;
   c.gridheight = GridBagConstraints.REMAINDER;
   c.fill = GridBagConstraints.VERTICAL;
   c.insets = new Insets(5, 0, 0, 10);
   c.weightx = 0;
   c.weighty = 0.1;
   gb.setConstraints(empty, c);
   rootPanel.add(empty);
   // Display the data.
   add(strings[13], rootPanel);
   pageCountValue.setText("" + owner.statistics.getPageCount());
   wordCountValue.setText("" + owner.statistics.getWordCount());
   charCountValue.setText("" + owner.statistics.getCharCount());
   lineCountValue.setText("" + owner.statistics.getLineCount());
   owner.getController().getState().putValue(strings[12], "");
   }

   @Override
   public String getHint() {
      switch (AppContext.getVariant()) {
         case 1:
            return strings[11];
         case 2:
            return strings[10];
         case 3:
            return strings[7];
         default:
            return strings[2];
      }
   }

   @Override
   public boolean isComplete() {
      // Record dimensions.
      Settings.getInstance().putSize(strings[1], owner.getSize());
      return true;
   }

   @Override
   public void actionPerformed(final ActionEvent e) {
      if (e.getSource() == actionButton) AppLogger.openLogFile();
   }

   private static final String[] strings;

   static {
      final String[] decoded = new String[15];
      int decoder_count = 0;
      String decoder = "";
      int decoder_len = decoder.length();
      int decoder_chunk = 14;
      int decoder_key = 15;
      boolean decoder_last = false;
      int decoder_idx = -1;
      while (true) {
         if (decoder.isEmpty()) break;
         decoder_idx++;
         final char[] decoder_chars = decoder.substring(decoder_idx, decoder_idx + decoder_chunk).toCharArray();
         // Each character is XORed with the key and a seven-step pattern.
         int decoder_tmp = 0;
         do {
            decoder_chars[decoder_tmp] ^= decoder_key ^ "\u0001MWrH%\u0017".charAt(decoder_tmp % 7);
            decoder_tmp++;
         } while (decoder_tmp < decoder_chars.length);
         decoded[decoder_count++] = new String(decoder_chars).intern();
         decoder_idx += decoder_chunk;
         if (decoder_idx < decoder_len) {
            // The length of the next chunk precedes it.
            decoder_chunk = decoder.charAt(decoder_idx);
            continue;
         }
         if (decoder_last) {
            break;
         }
         // Continue with the second block and its own key.
         decoder = "";
         decoder_len = decoder.length();
         decoder_chunk = 6;
         decoder_key = 116;
         decoder_last = true;
         decoder_idx = -1;
      }
      strings = decoded;
   }
}
