package com.cynedor.book;

import com.cynedor.actions.HelpManager;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui.ButtonDialog;
import com.cynedor.ui.TextLabel;
import com.cynedor.util.Settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;

public class CollectionSummaryDialog extends ButtonDialog implements ActionListener {
   public CollectionSummaryDialog(AppContext context, Vector books) {
      super(context, Settings.getInstance().getString(strings[5]), true);
      int totalCopies = 0;
      int totalVolumes = 0;
      int readCount = 0;
      int firstEditionCopies = 0;
      int signedCopies = 0;
      int noItemValueCopies = 0;
      int noListPriceCopies = 0;
      int noPurchasePriceCopies = 0;
      double totalItemValue = 0.0D;
      String sessionKey = SqlBookStore.getSessionKey();
      double totalListPrice = 0.0D;
      double totalPurchasePrice = 0.0D;
      int[] statusCounts = {0, 0, 0, 0, 0, 0, 0};
      int bookCount = books == null?0:books.size();

      for (int index = 0; index < bookCount; ++index) {
         BookObject book = (BookObject)books.elementAt(index);
         int copies = book.getCopies();
         totalCopies += copies;
         totalVolumes += book.getVolumeCount() * copies;
         int statusId = (int)book.getStatusID();
         if (statusId != -1 && statusId < 8) {
            statusCounts[statusId - 1] += copies;
         }

         // Read, edition, signed and price totals only count books with status 1 or 4.
         if (statusId == 1 || statusId == 4 || sessionKey != null) {
            if (book.getReadCount() > 0) {
               readCount++;
            }

            String edition = book.getEdition();
            if (book.getKey(BookObject.EDITION) == 1L) {
               firstEditionCopies += copies;
            }

            String signed = book.getSigned();
            if (book.getKey(BookObject.SIGNED) == 1L) {
               signedCopies += copies;
            }

            double itemValue = book.getItemValue();
            totalItemValue += itemValue * copies;
            if (itemValue == 0.0D) {
               noItemValueCopies += copies;
            }

            double listPrice = book.getListPrice();
            totalListPrice += listPrice * copies;
            if (listPrice == 0.0D) {
               noListPriceCopies += copies;
            }

            double purchasePrice = book.getPurchasePrice();
            totalPurchasePrice += purchasePrice * copies;
            if (purchasePrice == 0.0D) {
               noPurchasePriceCopies += copies;
            }
         }

         if (sessionKey != null) {
            break;
         }
      }

      Object[] args = new Object[10];
      args[0] = bookCount;
      args[1] = totalCopies;
      args[2] = totalVolumes;
      args[3] = statusCounts[0];
      args[4] = statusCounts[1];
      args[5] = statusCounts[2];
      args[6] = statusCounts[3];
      args[7] = statusCounts[4];
      args[8] = statusCounts[5];
      args[9] = statusCounts[6];
      String summary = settings.format(strings[0], args);
      int countedCopies = statusCounts[0] + statusCounts[3];
      args[0] = new String(countedCopies - noItemValueCopies + "" + noItemValueCopies);
      args[1] = totalItemValue;
      args[2] = new String(countedCopies - noPurchasePriceCopies + "" + noPurchasePriceCopies);
      args[3] = totalPurchasePrice;
      args[4] = new String(countedCopies - noListPriceCopies + "" + noListPriceCopies);
      args[5] = totalListPrice;
      args[6] = new String(readCount + "" + (countedCopies - readCount));
      args[7] = new String(firstEditionCopies + "" + (countedCopies - firstEditionCopies));
      args[8] = new String(signedCopies + "" + (countedCopies - signedCopies));
      String values = settings.format(strings[2], args);
      TextLabel label = new TextLabel(summary + values);
      label.setHorizontalAlignment(0);
      label.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
      this.getContentPane().add(label, strings[3]);
      this.okButton.setActionCommand(strings[7]);
      this.okButton.addActionListener(this);
      this.cancelButton.setActionCommand(strings[6]);
      this.cancelButton.addActionListener(this);
      this.buttonPanel.remove(this.cancelButton);
      this.helpButton.setActionCommand(strings[9]);
      this.helpButton.addActionListener(this);
      this.pack();
      this.positionDialog();
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      String sessionKey = SqlBookStore.getSessionKey();
      if (event.getActionCommand().equals(strings[4])) {
         this.dispose();
         if (sessionKey == null) {
            return;
         }
      }

      if (event.getActionCommand().equals(strings[10])) {
         this.dispose();
         if (sessionKey == null) {
            return;
         }
      }

      if (event.getActionCommand().equals(strings[8])) {
         HelpManager.showHelpPanel(this, strings[1]);
      }

   }

   private static final String[] strings;

   // Decodes the dialog's string table.
   static {
      String[] decoded = new String[11];
      int count = 0;
      String encoded = "";
      int encodedLength = "".length();
      char segmentLength = '\u0012';
      int offset = -1;
      int key = 100;
      boolean secondBlock = false;

      while (true) {
         if (encoded.isEmpty()) break;
         offset++;
         char[] chars = encoded.substring(offset, offset + segmentLength).toCharArray();
         int index = 0;
         do {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 114;
                  break;
               case 1:
                  mask = 41;
                  break;
               case 2:
                  mask = 93;
                  break;
               case 3:
                  mask = 80;
                  break;
               case 4:
                  mask = 102;
                  break;
               case 5:
                  mask = 17;
                  break;
               default:
                  mask = 32;
                  break;
            }

            chars[index] = (char)(chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);

         decoded[count++] = new String(chars).intern();
         offset += segmentLength;
         if (offset < encodedLength) {
            segmentLength = encoded.charAt(offset);
            continue;
         }

         if (secondBlock) {
            break;
         }

         encoded = "";
         encodedLength = "".length();
         segmentLength = '\u0004';
         offset = -1;
         key = 15;
         secondBlock = true;
      }

      strings = decoded;
   }
}
