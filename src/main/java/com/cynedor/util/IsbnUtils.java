package com.cynedor.util;

import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.Flags;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.PanelListener;

import java.awt.Component;
import java.util.Vector;

public class IsbnUtils {
   
   private static final String[] strings;
   
   private static Settings store;

   static {
      String[] decoded = new String[53];
      int count = 0;
      String data = "";
      int dataLength = data.length();
      char partLength = '\u0003';
      int pos = -1;
      int key = 104;
      boolean lastPart = false;
      while(true) {
         if(data.isEmpty()) break;
         pos++;
         char[] chars = data.substring(pos, pos + partLength).toCharArray();
         int index = 0;
         // parts of at most one character are decoded before their length is checked
         boolean checkLength = chars.length > 1;
         while(!checkLength || index < chars.length) {
            int mask;
            switch(index % 7) {
               case 0:
                  mask = 35;
                  break;
               case 1:
                  mask = 43;
                  break;
               case 2:
                  mask = 40;
                  break;
               case 3:
                  mask = 88;
                  break;
               case 4:
                  mask = 118;
                  break;
               case 5:
                  mask = 126;
                  break;
               default:
                  mask = 119;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
            checkLength = true;
         }
         decoded[count++] = new String(chars).intern();
         pos += partLength;
         if(pos < dataLength) {
            partLength = data.charAt(pos);
            continue;
         }
         if(lastPart) {
            break;
         }
         data = "";
         dataLength = data.length();
         partLength = '\u0004';
         pos = -1;
         key = 45;
         lastPart = true;
      }
      strings = decoded;
      store = Settings.getInstance();
   }

   /**
    * Returns the normalized ISBN if it is valid. Otherwise the input is returned, or null if the user
    * chose so in the confirmation dialog.
    */
   public static String resolveIsbn(Component parent, String isbn) {
      String result = normalizeIsbn(isbn);
      if(result != null) {
         return result;
      }
      if(store.getBoolean(strings[47])) {
         return isbn;   
      } else {
         String message1 = store.getText(strings[24]);
         String message2 = store.getText(strings[46]);
         if(Dialogs.confirm(parent, message1, message2)) {
            return null;
         } else {
            return isbn;
         }
      }
   }

   /**
    * Cleans up an ISBN the user may have typed and returns it as a valid ISBN-13, or null if its check digit is wrong
    * or it has neither 10 nor 13 characters.
    */
   public static String normalizeIsbn(String isbn) {
      // This can happen when editing entries with no isbn supplied
      if(isbn == null) {
         return isbn;
      }
      isbn = isbn.trim();
      if(isbn.equals("")) {
         return isbn;
      }
      int idx;
      while((idx = isbn.indexOf("")) != -1) {
         isbn = isbn.substring(0, idx) + isbn.substring(idx + 1);
      }
      while((idx = isbn.indexOf(" ")) != -1) {
         isbn = isbn.substring(0, idx) + isbn.substring(idx + 1);
      }
      if(isbn.length() == 18) {
         isbn = isbn.substring(0, 13);
      }
      // pad the string to at least 10 characters
      while(isbn.length() < 10) {
         isbn = "" + isbn;
      }
      isbn = isbn.toUpperCase();
      // isbn-13 check
      if(isbn.length() == 13) {
         if(isbn.equals(appendIsbn13Check(isbn.substring(0, 12)))) {
            return isbn;
         }
         return null;
      }
      // isbn-10 check, converted to an isbn-13 when valid
      if(isbn.length() == 10) {
         if(!isbn.equals(appendIsbn10Check(isbn.substring(0, 9)))) {
            return null;
         }
         isbn = appendIsbn13Check(strings[3] + isbn.substring(0, 9));
         return isbn;
      }
      return null;
   }

   /**
    * Cleans up an ISBN the user may have copied to the clipboard.
    */
   public static String cleanIsbn(Component context, String isbn) {
      try {
         if(isbn.startsWith("") && isbn.endsWith("")) {
            isbn = ClipboardTextField.transform(isbn);
         }
         // remove spaces between numbers
         int idx = -1;
         while((idx = isbn.indexOf(" ")) != -1) {
            isbn = isbn.substring(0, idx) + isbn.substring(idx + 1);
         }
         if(isbn.startsWith("")) {
            isbn = isbn.substring(1);
         }
         isbn = stripHyphens(isbn);
         if(isbn.length() == 17) {
            return resolveIsbn17(context, isbn);
         }
         if(isbn.length() == 10) {
            String isbnToedup = normalizeIsbn(isbn);
            if(!TextUtils2.isBlankString(isbnToedup)) {
               return isbnToedup;
            }
         }
         if(isbn.length() <= 13) {
            return isbn;
         }
         return isbn.substring(0, 13);
      } catch(Exception e) {
         AppLogger.mainLogger.debug(e, e);
         return resolveIsbn17(context, isbn);
      }
   }

   /**
    * Converts a 17 character number to an ISBN-13 using the publisher code stored for its first six characters.
    * If no publisher code is stored, the user is asked to choose or enter one.
    */
   public static String resolveIsbn17(Component context, String isbn17) {
      if(isbn17.length() != 17) {
         return isbn17;
      }
      String prefixCode = isbn17.substring(0, 6);
      AppLogger.mainLogger.debug(strings[33] + prefixCode);
      String maybePubCode = store.getProperty(strings[50] + prefixCode, null);
      int lup;
      if(maybePubCode != null && maybePubCode.indexOf("") != -1) {
         // several publisher codes are stored, let the user choose one
         String s;
         Vector canned = new Vector();
         while((lup = maybePubCode.indexOf("")) != -1) {
            s = maybePubCode.substring(0, lup);
            maybePubCode = maybePubCode.substring(lup + 1);
            if(!TextUtils2.isBlankString(s)) {
               canned.addElement(s);
            }
         }
         if(!TextUtils2.isBlankString(maybePubCode)) {
            canned.addElement(maybePubCode);
         }
         if(canned.size() != 0) {
            ChoiceDialog confirmDialog = null;
            if(context instanceof PanelListener) {
               context = ((PanelListener)context).getComponent();
            }
            if(context instanceof MainFrame) {
               confirmDialog = new ChoiceDialog((MainFrame)context, isbn17, canned);
            } else {
               confirmDialog = new ChoiceDialog((Flags)context, isbn17, canned);
            }
            confirmDialog.setVisible(true);
            if(confirmDialog.isConfirmed()) {
               return isbn17;
            }
            maybePubCode = confirmDialog.getSelection();
         }
      }
      while(maybePubCode == null) {
         Object[] plhdrVals = new Object[1];
         plhdrVals[0] = prefixCode;
         // ask the user to enter the publisher code
         NumberEntryDialog inputDialog;
         if(context instanceof PanelListener) {
            context = ((PanelListener)context).getComponent();
         }
         if(context instanceof MainFrame) {
            inputDialog = new NumberEntryDialog((MainFrame)context);
         } else {
            inputDialog = new NumberEntryDialog((Flags)context);
         }
         inputDialog.setResultField(prefixCode);
         inputDialog.setVisible(true);
         if(inputDialog.isConfirmed()) {
            return isbn17;
         }
         maybePubCode = inputDialog.getInputField();
         if(maybePubCode.equals("")) {
            continue;
         }
         if(maybePubCode.length() < 3 || maybePubCode.length() > 8) {
            // ask again
            maybePubCode = null;
            continue;
         }
         // remember the publisher code for this prefix
         store.setProperty(strings[8] + prefixCode, maybePubCode);
         maybePubCode = store.getProperty(strings[8] + prefixCode, null);
      }
      // the title digits that follow a publisher code of this length
      String checkDigit = null;
      if(maybePubCode.length() == 8) {
         checkDigit = isbn17.substring(16, 17);
      } else if(maybePubCode.length() == 7) {
         checkDigit = isbn17.substring(15, 17);
      } else if(maybePubCode.length() == 6) {
         checkDigit = isbn17.substring(14, 17);
      } else if(maybePubCode.length() == 5) {
         checkDigit = isbn17.substring(13, 17);
      } else if(maybePubCode.length() == 4) {
         checkDigit = isbn17.substring(12, 17);
      } else if(maybePubCode.length() == 3) {
         checkDigit = "" + isbn17.substring(12, 17);
      }
      String longIsbn13 = strings[25] + maybePubCode + checkDigit;
      longIsbn13 = appendIsbn13Check(longIsbn13);
      return longIsbn13 != null ? longIsbn13 : isbn17;
   }

   /**
    * Normalizes a serial number to a numeric front part followed by a back part padded to six characters.
    * Returns null if the number can't be normalized.
    */
   public static String normalizeSerial(Component context, String esnNumber) {
      int lup = -1;
      try {
         if(esnNumber.startsWith("") && esnNumber.endsWith("")) {
            esnNumber = ClipboardTextField.transform(esnNumber);
         }
         // remove spaces
         while((lup = esnNumber.indexOf(" ")) != -1) {
            esnNumber = esnNumber.substring(0, lup) + esnNumber.substring(lup + 1);
         }
         if(TextUtils2.countOccurrences(esnNumber, "") > 1) {
            return null;
         }
         if(esnNumber.startsWith(strings[44])) {
            if(esnNumber.length() < 3) {
               return null;
            }
            if(esnNumber.length() > 11) {
               return null;
            }
            String frontHalf = esnNumber.substring(0, 4);
            String backHalf = esnNumber.substring(4);
            if(backHalf.startsWith("")) {
               backHalf = backHalf.substring(1);
            }
            // both halves must be numeric
            lup = Integer.parseInt(frontHalf);
            lup = Integer.parseInt(backHalf);
            if(backHalf.length() > 6) {
               return null;
            }
            while(backHalf.length() < 6) {
               backHalf = "" + backHalf;
            }
            return frontHalf + backHalf;
         }
         if(esnNumber.length() < 3 || esnNumber.length() > 9) {
            return null;
         }
         String frontHalf = esnNumber.substring(0, 2);
         String backHalf = esnNumber.substring(2);
         if(backHalf.startsWith("")) {
            backHalf = backHalf.substring(1);
         }
         // both halves must be numeric
         lup = Integer.parseInt(frontHalf);
         lup = Integer.parseInt(backHalf);
         if(backHalf.length() > 6) {
            return null;
         }
         while(backHalf.length() < 6) {
            backHalf = "" + backHalf;
         }
         return frontHalf + backHalf;
      } catch(Exception e) {
         AppLogger.mainLogger.debug(e, e);
         return null;
      }
   }

   /**
    * Cleans up an ISBN and appends a check digit to an 11 character number.
    * On an error the string as cleaned up so far is returned.
    */
   public static String completeIsbn(String isbnNumber) {
      String theEncounteredIsbn = isbnNumber;
      try {
         if(theEncounteredIsbn.startsWith("") && theEncounteredIsbn.endsWith("")) {
            theEncounteredIsbn = ClipboardTextField.transform(theEncounteredIsbn);
         }
         int lup = -1;
         // remove spaces between numbers
         while((lup = theEncounteredIsbn.indexOf(" ")) != -1) {
            theEncounteredIsbn = theEncounteredIsbn.substring(0, lup) + theEncounteredIsbn.substring(lup + 1);
         }
         if(theEncounteredIsbn.startsWith("")) {
            theEncounteredIsbn = theEncounteredIsbn.substring(1);
         }
         final int prefixLength = 2;
         final int minchar = 11;
         if(theEncounteredIsbn.length() == minchar) {
            theEncounteredIsbn = theEncounteredIsbn + isbnCheckDigit(theEncounteredIsbn);
         }
         final int longchar = 14;
         if(theEncounteredIsbn.length() == longchar && store.getLanguage().substring(0, prefixLength).equals(strings[20])) {
            theEncounteredIsbn = theEncounteredIsbn.substring(0, 12);
         }
         final int isSingleChar = 1;
         final int leadLength = 13;
         if(theEncounteredIsbn.length() == leadLength && theEncounteredIsbn.substring(0, isSingleChar).equals("")) {
            theEncounteredIsbn = theEncounteredIsbn.substring(1);
         }
      } catch(Exception e) {
         // keep what has been cleaned up so far
      }
      return theEncounteredIsbn;
   }

   /**
    * Checks the last digit of a 12 or 13 character number against its computed check digit.
    */
   public static boolean isValidCheckDigit(String testedIsbn) {
      int lup = -1;
      if(TextUtils2.isBlankString(testedIsbn)) {
         return false;
      }
      testedIsbn = testedIsbn.trim();
      if(TextUtils2.isBlankString(testedIsbn)) {
         return false;
      }
      // remove interior whitespace
      while((lup = testedIsbn.indexOf(" ")) != -1) {
         testedIsbn = testedIsbn.substring(0, lup) + testedIsbn.substring(lup + 1);
      }
      if(testedIsbn.length() < 12 || testedIsbn.length() > 13) {
         return false;
      }
      try {
         int encounteredCheckNum = Integer.parseInt(testedIsbn.substring(testedIsbn.length() - 1));
         return encounteredCheckNum == isbnCheckDigit(testedIsbn.substring(0, testedIsbn.length() - 1));
      } catch(Exception e) {
         // NumberFormatExceptions etc.
         return false;
      }
   }

   /**
    * Appends the isbn-10 check digit to a 9 digit number.
    * Returns null if the input is not 9 digits long.
    */
   public static String appendIsbn10Check(String raw_isbn10) {
      if(raw_isbn10.length() != 9) {
         return null;
      }
      int i10 = 9;
      int calc_sum = 0;
      int current = -1;
      for(int cd_ct = 0; cd_ct < i10; cd_ct += 1) {
         try {
            current = Integer.valueOf(raw_isbn10.substring(cd_ct, cd_ct + 1)).intValue();
         } catch(NumberFormatException nfe) {
            return null;
         }
         calc_sum += (10 - cd_ct) * current;
      }
      int checkdigit = 11 - calc_sum % 11;
      if(checkdigit == 11) {
         checkdigit = 0;
      }
      if(checkdigit == 10) {
         return raw_isbn10 + "";
      }
      return raw_isbn10 + checkdigit;
   }

   /**
    * Appends the isbn-13 check digit to a 12 digit number.
    * Returns null if the input is not 12 digits long.
    */
   public static String appendIsbn13Check(String raw_isbn13) {
      if(raw_isbn13.length() != 12) {
         return null;
      }
      // do the isbn-13 checksum
      try {
         int calc_sum = (Integer.parseInt(raw_isbn13.substring(1, 2)) + Integer.parseInt(raw_isbn13.substring(3, 4)) + Integer.parseInt(raw_isbn13.substring(5, 6)) + Integer.parseInt(raw_isbn13.substring(7, 8)) + Integer.parseInt(raw_isbn13.substring(9, 10)) + Integer.parseInt(raw_isbn13.substring(11, 12))) * 3;
         calc_sum += Integer.parseInt(raw_isbn13.substring(0, 1)) + Integer.parseInt(raw_isbn13.substring(2, 3)) + Integer.parseInt(raw_isbn13.substring(4, 5)) + Integer.parseInt(raw_isbn13.substring(6, 7)) + Integer.parseInt(raw_isbn13.substring(8, 9)) + Integer.parseInt(raw_isbn13.substring(10, 11));
         int lup = calc_sum;
         while(lup % 10 != 0) {
            lup += 1;
         }
         int checkdigit = lup - calc_sum;
         return raw_isbn13 + checkdigit;
      } catch(Exception e) {
         return null;
      }
   }

   /**
    * Returns the check digit for an 11 or 12 digit number.
    * Returns -1 if the input has another length or is not numeric.
    */
   public static int isbnCheckDigit(String theEncounteredIsbn) {
      if(theEncounteredIsbn.length() == 11) {
         int calc_sum;
         try {
            calc_sum = (Integer.parseInt(theEncounteredIsbn.substring(0, 1)) + Integer.parseInt(theEncounteredIsbn.substring(2, 3)) + Integer.parseInt(theEncounteredIsbn.substring(4, 5)) + Integer.parseInt(theEncounteredIsbn.substring(6, 7)) + Integer.parseInt(theEncounteredIsbn.substring(8, 9)) + Integer.parseInt(theEncounteredIsbn.substring(10, 11))) * 3;
            calc_sum += Integer.parseInt(theEncounteredIsbn.substring(1, 2)) + Integer.parseInt(theEncounteredIsbn.substring(3, 4)) + Integer.parseInt(theEncounteredIsbn.substring(5, 6)) + Integer.parseInt(theEncounteredIsbn.substring(7, 8)) + Integer.parseInt(theEncounteredIsbn.substring(9, 10));
         } catch(Exception nfe) {
            return -1;
         }
         int lup = calc_sum;
         while(lup % 10 != 0) {
            lup += 1;
         }
         int checkdigit = lup - calc_sum;
         return checkdigit;
      }
      if(theEncounteredIsbn.length() == 12) {
         // do the isbn-13 checksum
         int calc_sum;
         try {
            calc_sum = (Integer.parseInt(theEncounteredIsbn.substring(1, 2)) + Integer.parseInt(theEncounteredIsbn.substring(3, 4)) + Integer.parseInt(theEncounteredIsbn.substring(5, 6)) + Integer.parseInt(theEncounteredIsbn.substring(7, 8)) + Integer.parseInt(theEncounteredIsbn.substring(9, 10)) + Integer.parseInt(theEncounteredIsbn.substring(11, 12))) * 3;
            calc_sum += Integer.parseInt(theEncounteredIsbn.substring(0, 1)) + Integer.parseInt(theEncounteredIsbn.substring(2, 3)) + Integer.parseInt(theEncounteredIsbn.substring(4, 5)) + Integer.parseInt(theEncounteredIsbn.substring(6, 7)) + Integer.parseInt(theEncounteredIsbn.substring(8, 9)) + Integer.parseInt(theEncounteredIsbn.substring(10, 11));
         } catch(Exception nfe) {
            return -1;
         }
         int lup = calc_sum;
         while(lup % 10 != 0) {
            lup += 1;
         }
         int checkdigit = lup - calc_sum;
         return checkdigit;
      }
      return -1;
   }

   /**
    * Removes separator characters from the string.
    */
   public static String stripHyphens(String inisbn) {
      int lup = -1;
      if(TextUtils2.isBlankString(inisbn)) {
         return inisbn;
      }
      while((lup = inisbn.indexOf("")) != -1) {
         inisbn = inisbn.substring(0, lup) + inisbn.substring(lup + 1);
      }
      return inisbn;
   }

   /**
    * Removes separator characters and spaces from the string.
    */
   public static String stripSeparators(String inisbn) {
      int lup = -1;
      if(TextUtils2.isBlankString(inisbn)) {
         return inisbn;
      }
      while((lup = inisbn.indexOf("")) != -1) {
         inisbn = inisbn.substring(0, lup) + inisbn.substring(lup + 1);
      }
      while((lup = inisbn.indexOf(" ")) != -1) {
         inisbn = inisbn.substring(0, lup) + inisbn.substring(lup + 1);
      }
      return inisbn;
   }

   /**
    * Inserts separators between the prefix, group, publisher, title and check digit of an ISBN-13,
    * using the publisher ranges of each group.
    * Input that is not 13 characters long after removing separators is returned unchanged.
    */
   public static String hyphenateIsbn(String inisbn) {
      if(TextUtils2.isBlankString(inisbn)) {
         return "";
      }
      // end of the group part and end of the publisher part
      int publisherCode = -1;
      int bookCode = -1;
      try {
         inisbn = stripHyphens(inisbn);
         if(inisbn.length() != 13) {
            return inisbn;
         }
         String rackSzPfx = inisbn.substring(0, 3);
         inisbn = inisbn.substring(3);
         int rawIsbnNum = -1;
         if(rackSzPfx.equals(strings[5]) && inisbn.startsWith("")) {
            int groupEnd = 1;
            int publisherEnd = -1;
            int value = Integer.valueOf(inisbn.substring(groupEnd, 3));
            if(value >= 0 && value <= 19) {
               publisherEnd = 3;
            }
            if(publisherEnd == -1) {
               value = Integer.valueOf(inisbn.substring(groupEnd, 4));
               if(value >= 200 && value <= 699) {
                  publisherEnd = 4;
               }
            }
            if(publisherEnd == -1) {
               value = Integer.valueOf(inisbn.substring(groupEnd, 5));
               if(value >= 7000 && value <= 8499) {
                  publisherEnd = 5;
               }
            }
            if(publisherEnd == -1) {
               value = Integer.valueOf(inisbn.substring(groupEnd, 6));
               if(value >= 85000 && value <= 89999) {
                  publisherEnd = 6;
               }
            }
            if(publisherEnd == -1) {
               value = Integer.valueOf(inisbn.substring(groupEnd, 7));
               if(value >= 900000 && value <= 949999) {
                  publisherEnd = 7;
               }
            }
            if(publisherEnd == -1) {
               value = Integer.valueOf(inisbn.substring(groupEnd, 8));
               if(value >= 9500000 && value <= 9999999) {
                  publisherEnd = 8;
               }
            }
            return rackSzPfx + "" + inisbn.substring(0, groupEnd) + "" + inisbn.substring(groupEnd, publisherEnd) + "" + inisbn.substring(publisherEnd, 9) + "" + inisbn.substring(9);
         }
         if(inisbn.startsWith("")) {
            publisherCode = 1;
            bookCode = -1;
            rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 3));
            if(rawIsbnNum >= 0 && rawIsbnNum <= 19) {
               bookCode = 3;
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 4));
               if(rawIsbnNum >= 200 && rawIsbnNum <= 699) {
                  bookCode = 4;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 5));
               if(rawIsbnNum >= 7000 && rawIsbnNum <= 8499) {
                  bookCode = 5;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 6));
               if(rawIsbnNum >= 85000 && rawIsbnNum <= 89999) {
                  bookCode = 6;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 7));
               if(rawIsbnNum >= 900000 && rawIsbnNum <= 949999) {
                  bookCode = 7;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 8));
               if(rawIsbnNum >= 9500000 && rawIsbnNum <= 9999999) {
                  bookCode = 8;
               }
            }
         }
         if(inisbn.startsWith("")) {
            publisherCode = 1;
            bookCode = -1;
            rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 3));
            if(rawIsbnNum >= 0 && rawIsbnNum <= 9) {
               bookCode = 3;
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 4));
               if(rawIsbnNum >= 100 && rawIsbnNum <= 399) {
                  bookCode = 4;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 5));
               if(rawIsbnNum >= 4000 && rawIsbnNum <= 5499) {
                  bookCode = 5;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 6));
               if(rawIsbnNum >= 55000 && rawIsbnNum <= 86979) {
                  bookCode = 6;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 7));
               if(rawIsbnNum >= 869800 && rawIsbnNum <= 998999) {
                  bookCode = 7;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 8));
               if(rawIsbnNum >= 9990000 && rawIsbnNum <= 9999999) {
                  bookCode = 8;
               }
            }
         }
         if(inisbn.startsWith("")) {
            publisherCode = 1;
            bookCode = -1;
            rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 3));
            if(rawIsbnNum >= 0 && rawIsbnNum <= 19) {
               bookCode = 3;
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 4));
               if(rawIsbnNum >= 200 && rawIsbnNum <= 349) {
                  bookCode = 4;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 6));
               if(rawIsbnNum >= 35000 && rawIsbnNum <= 39999) {
                  bookCode = 6;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 4));
               if(rawIsbnNum >= 400 && rawIsbnNum <= 699) {
                  bookCode = 4;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 5));
               if(rawIsbnNum >= 7000 && rawIsbnNum <= 8399) {
                  bookCode = 5;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 6));
               if(rawIsbnNum >= 84000 && rawIsbnNum <= 89999) {
                  bookCode = 6;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 7));
               if(rawIsbnNum >= 900000 && rawIsbnNum <= 949999) {
                  bookCode = 7;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 8));
               if(rawIsbnNum >= 9500000 && rawIsbnNum <= 9999999) {
                  bookCode = 8;
               }
            }
         }
         if(inisbn.startsWith("")) {
            publisherCode = 1;
            bookCode = -1;
            rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 3));
            if(rawIsbnNum >= 0 && rawIsbnNum <= 2) {
               bookCode = 3;
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 4));
               if(rawIsbnNum >= 30 && rawIsbnNum <= 33) {
                  bookCode = 4;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 5));
               if(rawIsbnNum >= 340 && rawIsbnNum <= 369) {
                  bookCode = 5;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 6));
               if(rawIsbnNum >= 3700 && rawIsbnNum <= 3999) {
                  bookCode = 6;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 3));
               if(rawIsbnNum >= 4 && rawIsbnNum <= 19) {
                  bookCode = 3;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 4));
               if(rawIsbnNum >= 200 && rawIsbnNum <= 699) {
                  bookCode = 4;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 5));
               if(rawIsbnNum >= 7000 && rawIsbnNum <= 8499) {
                  bookCode = 5;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 6));
               if(rawIsbnNum >= 85000 && rawIsbnNum <= 89999) {
                  bookCode = 6;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 7));
               if(rawIsbnNum >= 900000 && rawIsbnNum <= 949999) {
                  bookCode = 7;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 8));
               if(rawIsbnNum >= 9500000 && rawIsbnNum <= 9539999) {
                  bookCode = 8;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 6));
               if(rawIsbnNum >= 95400 && rawIsbnNum <= 96999) {
                  bookCode = 6;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 8));
               if(rawIsbnNum >= 9700000 && rawIsbnNum <= 9899999) {
                  bookCode = 8;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 6));
               if(rawIsbnNum >= 99000 && rawIsbnNum <= 99499) {
                  bookCode = 6;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 6));
               if(rawIsbnNum >= 99500 && rawIsbnNum <= 99999) {
                  bookCode = 6;
               }
            }
         }
         if(inisbn.startsWith("")) {
            publisherCode = 1;
            bookCode = -1;
            rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 3));
            if(rawIsbnNum >= 0 && rawIsbnNum <= 19) {
               bookCode = 3;
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 4));
               if(rawIsbnNum >= 200 && rawIsbnNum <= 699) {
                  bookCode = 4;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 5));
               if(rawIsbnNum >= 7000 && rawIsbnNum <= 8499) {
                  bookCode = 5;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 6));
               if(rawIsbnNum >= 85000 && rawIsbnNum <= 89999) {
                  bookCode = 6;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 7));
               if(rawIsbnNum >= 900000 && rawIsbnNum <= 949999) {
                  bookCode = 7;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 8));
               if(rawIsbnNum >= 9500000 && rawIsbnNum <= 9999999) {
                  bookCode = 8;
               }
            }
         }
         if(inisbn.startsWith("")) {
            publisherCode = 1;
            bookCode = -1;
            rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 3));
            if(rawIsbnNum >= 0 && rawIsbnNum <= 19) {
               bookCode = 3;
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 4));
               if(rawIsbnNum >= 200 && rawIsbnNum <= 420) {
                  bookCode = 4;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 5));
               if(rawIsbnNum >= 4210 && rawIsbnNum <= 4299) {
                  bookCode = 5;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 4));
               if(rawIsbnNum >= 430 && rawIsbnNum <= 430) {
                  bookCode = 4;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 5));
               if(rawIsbnNum >= 4310 && rawIsbnNum <= 4399) {
                  bookCode = 5;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 4));
               if(rawIsbnNum >= 440 && rawIsbnNum <= 440) {
                  bookCode = 4;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 5));
               if(rawIsbnNum >= 4410 && rawIsbnNum <= 4499) {
                  bookCode = 5;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 4));
               if(rawIsbnNum >= 450 && rawIsbnNum <= 699) {
                  bookCode = 4;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 5));
               if(rawIsbnNum >= 7000 && rawIsbnNum <= 8499) {
                  bookCode = 5;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 6));
               if(rawIsbnNum >= 85000 && rawIsbnNum <= 89999) {
                  bookCode = 6;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 7));
               if(rawIsbnNum >= 900000 && rawIsbnNum <= 909999) {
                  bookCode = 7;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 6));
               if(rawIsbnNum >= 91000 && rawIsbnNum <= 91999) {
                  bookCode = 6;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 5));
               if(rawIsbnNum >= 9200 && rawIsbnNum <= 9299) {
                  bookCode = 5;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 6));
               if(rawIsbnNum >= 93000 && rawIsbnNum <= 94999) {
                  bookCode = 6;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 8));
               if(rawIsbnNum >= 9500000 && rawIsbnNum <= 9500999) {
                  bookCode = 8;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 5));
               if(rawIsbnNum >= 9501 && rawIsbnNum <= 9799) {
                  bookCode = 5;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 6));
               if(rawIsbnNum >= 98000 && rawIsbnNum <= 98999) {
                  bookCode = 6;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 8));
               if(rawIsbnNum >= 9900000 && rawIsbnNum <= 9909999) {
                  bookCode = 8;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 5));
               if(rawIsbnNum >= 9910 && rawIsbnNum <= 9999) {
                  bookCode = 5;
               }
            }
         }
         if(inisbn.startsWith("")) {
            publisherCode = 1;
            bookCode = -1;
            rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 3));
            if(rawIsbnNum >= 0 && rawIsbnNum <= 9) {
               bookCode = 3;
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 4));
               if(rawIsbnNum >= 100 && rawIsbnNum <= 499) {
                  bookCode = 4;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 5));
               if(rawIsbnNum >= 5000 && rawIsbnNum <= 7999) {
                  bookCode = 5;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 6));
               if(rawIsbnNum >= 80000 && rawIsbnNum <= 89999) {
                  bookCode = 6;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 7));
               if(rawIsbnNum >= 900000 && rawIsbnNum <= 999999) {
                  bookCode = 7;
               }
            }
         }
         if(inisbn.startsWith(strings[1])) {
            publisherCode = 2;
            bookCode = -1;
            rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 4));
            if(rawIsbnNum >= 0 && rawIsbnNum <= 19) {
               bookCode = 4;
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 5));
               if(rawIsbnNum >= 200 && rawIsbnNum <= 699) {
                  bookCode = 5;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 6));
               if(rawIsbnNum >= 7000 && rawIsbnNum <= 8499) {
                  bookCode = 6;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 7));
               if(rawIsbnNum >= 85000 && rawIsbnNum <= 89999) {
                  bookCode = 7;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 8));
               if(rawIsbnNum >= 900000 && rawIsbnNum <= 999999) {
                  bookCode = 8;
               }
            }
         }
         if(inisbn.startsWith(strings[4])) {
            publisherCode = 2;
            bookCode = -1;
            rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 4));
            if(rawIsbnNum >= 0 && rawIsbnNum <= 19) {
               bookCode = 4;
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 5));
               if(rawIsbnNum >= 200 && rawIsbnNum <= 699) {
                  bookCode = 5;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 6));
               if(rawIsbnNum >= 7000 && rawIsbnNum <= 8499) {
                  bookCode = 6;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 7));
               if(rawIsbnNum >= 85000 && rawIsbnNum <= 89999) {
                  bookCode = 7;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 8));
               if(rawIsbnNum >= 900000 && rawIsbnNum <= 999999) {
                  bookCode = 8;
               }
            }
         }
         if(inisbn.startsWith(strings[34])) {
            publisherCode = 2;
            bookCode = -1;
            rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 4));
            if(rawIsbnNum >= 0 && rawIsbnNum <= 19) {
               bookCode = 4;
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 5));
               if(rawIsbnNum >= 200 && rawIsbnNum <= 599) {
                  bookCode = 5;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 6));
               if(rawIsbnNum >= 7000 && rawIsbnNum <= 8999) {
                  bookCode = 6;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 7));
               if(rawIsbnNum >= 90000 && rawIsbnNum <= 98999) {
                  bookCode = 7;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 8));
               if(rawIsbnNum >= 990000 && rawIsbnNum <= 999999) {
                  bookCode = 8;
               }
            }
         }
         if(inisbn.startsWith(strings[36])) {
            publisherCode = 2;
            bookCode = -1;
            rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 4));
            if(rawIsbnNum >= 0 && rawIsbnNum <= 19) {
               bookCode = 4;
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 5));
               if(rawIsbnNum >= 200 && rawIsbnNum <= 699) {
                  bookCode = 5;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 6));
               if(rawIsbnNum >= 7000 && rawIsbnNum <= 8499) {
                  bookCode = 6;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 6));
               if(rawIsbnNum >= 9000 && rawIsbnNum <= 9199) {
                  bookCode = 6;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 6));
               if(rawIsbnNum >= 9700 && rawIsbnNum <= 9999) {
                  bookCode = 6;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 7));
               if(rawIsbnNum >= 85000 && rawIsbnNum <= 89999) {
                  bookCode = 7;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 7));
               if(rawIsbnNum >= 92400 && rawIsbnNum <= 92999) {
                  bookCode = 7;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 7));
               if(rawIsbnNum >= 95000 && rawIsbnNum <= 96999) {
                  bookCode = 7;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 8));
               if(rawIsbnNum >= 920000 && rawIsbnNum <= 923999) {
                  bookCode = 8;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 8));
               if(rawIsbnNum >= 930000 && rawIsbnNum <= 949999) {
                  bookCode = 8;
               }
            }
         }
         if(inisbn.startsWith(strings[11])) {
            publisherCode = 2;
            bookCode = -1;
            rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 4));
            if(rawIsbnNum >= 0 && rawIsbnNum <= 29) {
               bookCode = 4;
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 5));
               if(rawIsbnNum >= 400 && rawIsbnNum <= 649) {
                  bookCode = 5;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 6));
               if(rawIsbnNum >= 7000 && rawIsbnNum <= 7999) {
                  bookCode = 6;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 7));
               if(rawIsbnNum >= 85000 && rawIsbnNum <= 94999) {
                  bookCode = 7;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 8));
               if(rawIsbnNum >= 970000 && rawIsbnNum <= 999999) {
                  bookCode = 8;
               }
            }
         }
         if(inisbn.startsWith(strings[16])) {
            publisherCode = 2;
            bookCode = -1;
            rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 4));
            if(rawIsbnNum >= 0 && rawIsbnNum <= 19) {
               bookCode = 4;
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 5));
               if(rawIsbnNum >= 200 && rawIsbnNum <= 599) {
                  bookCode = 5;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 6));
               if(rawIsbnNum >= 6000 && rawIsbnNum <= 8499) {
                  bookCode = 6;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 7));
               if(rawIsbnNum >= 85000 && rawIsbnNum <= 89999) {
                  bookCode = 7;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 8));
               if(rawIsbnNum >= 900000 && rawIsbnNum <= 949999) {
                  bookCode = 8;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 7));
               if(rawIsbnNum >= 95000 && rawIsbnNum <= 99999) {
                  bookCode = 7;
               }
            }
         }
         if(inisbn.startsWith(strings[21])) {
            publisherCode = 2;
            bookCode = -1;
            rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 4));
            if(rawIsbnNum >= 0 && rawIsbnNum <= 24) {
               bookCode = 4;
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 5));
               if(rawIsbnNum >= 250 && rawIsbnNum <= 549) {
                  bookCode = 5;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 6));
               if(rawIsbnNum >= 5500 && rawIsbnNum <= 8499) {
                  bookCode = 6;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 7));
               if(rawIsbnNum >= 85000 && rawIsbnNum <= 94999) {
                  bookCode = 7;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 8));
               if(rawIsbnNum >= 950000 && rawIsbnNum <= 969999) {
                  bookCode = 8;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 7));
               if(rawIsbnNum >= 97000 && rawIsbnNum <= 98999) {
                  bookCode = 7;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 5));
               if(rawIsbnNum >= 990 && rawIsbnNum <= 999) {
                  bookCode = 5;
               }
            }
         }
         if(inisbn.startsWith(strings[18])) {
            publisherCode = 2;
            bookCode = -1;
            rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 4));
            if(rawIsbnNum >= 0 && rawIsbnNum <= 19) {
               bookCode = 4;
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 5));
               if(rawIsbnNum >= 200 && rawIsbnNum <= 499) {
                  bookCode = 5;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 6));
               if(rawIsbnNum >= 5000 && rawIsbnNum <= 6999) {
                  bookCode = 6;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 7));
               if(rawIsbnNum >= 70000 && rawIsbnNum <= 79999) {
                  bookCode = 7;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 8));
               if(rawIsbnNum >= 800000 && rawIsbnNum <= 849999) {
                  bookCode = 8;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 6));
               if(rawIsbnNum >= 8500 && rawIsbnNum <= 8999) {
                  bookCode = 6;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 4));
               if(rawIsbnNum >= 90 && rawIsbnNum <= 90) {
                  bookCode = 4;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 8));
               if(rawIsbnNum >= 910000 && rawIsbnNum <= 939999) {
                  bookCode = 8;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 4));
               if(rawIsbnNum >= 94 && rawIsbnNum <= 94) {
                  bookCode = 4;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 8));
               if(rawIsbnNum >= 950000 && rawIsbnNum <= 999999) {
                  bookCode = 8;
               }
            }
         }
         if(inisbn.startsWith(strings[43])) {
            publisherCode = 2;
            bookCode = -1;
            rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 3));
            if(rawIsbnNum >= 0 && rawIsbnNum <= 1) {
               bookCode = 3;
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 4));
               if(rawIsbnNum >= 20 && rawIsbnNum <= 49) {
                  bookCode = 4;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 5));
               if(rawIsbnNum >= 500 && rawIsbnNum <= 649) {
                  bookCode = 5;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 6));
               if(rawIsbnNum >= 7000 && rawIsbnNum <= 7999) {
                  bookCode = 6;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 7));
               if(rawIsbnNum >= 85000 && rawIsbnNum <= 94999) {
                  bookCode = 7;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 8));
               if(rawIsbnNum >= 970000 && rawIsbnNum <= 999999) {
                  bookCode = 8;
               }
            }
         }
         if(inisbn.startsWith(strings[31])) {
            publisherCode = 2;
            bookCode = -1;
            rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 4));
            if(rawIsbnNum >= 0 && rawIsbnNum <= 9) {
               bookCode = 4;
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 5));
               if(rawIsbnNum >= 100 && rawIsbnNum <= 499) {
                  bookCode = 5;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 6));
               if(rawIsbnNum >= 5000 && rawIsbnNum <= 7999) {
                  bookCode = 6;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 7));
               if(rawIsbnNum >= 80000 && rawIsbnNum <= 94999) {
                  bookCode = 7;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 8));
               if(rawIsbnNum >= 950000 && rawIsbnNum <= 999999) {
                  bookCode = 8;
               }
            }
         }
         if(inisbn.startsWith(strings[37])) {
            publisherCode = 3;
            bookCode = -1;
            rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 5));
            if(rawIsbnNum >= 1 && rawIsbnNum <= 19) {
               bookCode = 5;
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 6));
               if(rawIsbnNum >= 200 && rawIsbnNum <= 799) {
                  bookCode = 6;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 7));
               if(rawIsbnNum >= 8000 && rawIsbnNum <= 9499) {
                  bookCode = 7;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 7));
               if(rawIsbnNum >= 95000 && rawIsbnNum <= 99999) {
                  bookCode = 7;
               }
            }
         }
         if(inisbn.startsWith(strings[12])) {
            publisherCode = 3;
            bookCode = -1;
            rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 5));
            if(rawIsbnNum >= 0 && rawIsbnNum <= 4) {
               bookCode = 5;
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 5));
               if(rawIsbnNum >= 5 && rawIsbnNum <= 49) {
                  bookCode = 5;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 6));
               if(rawIsbnNum >= 500 && rawIsbnNum <= 799) {
                  bookCode = 6;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 7));
               if(rawIsbnNum >= 8000 && rawIsbnNum <= 8999) {
                  bookCode = 7;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 7));
               if(rawIsbnNum >= 90000 && rawIsbnNum <= 99999) {
                  bookCode = 7;
               }
            }
         }
         if(inisbn.startsWith(strings[42])) {
            publisherCode = 3;
            bookCode = -1;
            rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 5));
            if(rawIsbnNum >= 1 && rawIsbnNum <= 39) {
               bookCode = 5;
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 6));
               if(rawIsbnNum >= 400 && rawIsbnNum <= 749) {
                  bookCode = 6;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 7));
               if(rawIsbnNum >= 7500 && rawIsbnNum <= 9499) {
                  bookCode = 7;
               }
            }
         }
         if(inisbn.startsWith(strings[2])) {
            publisherCode = 3;
            bookCode = -1;
            rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 5));
            if(rawIsbnNum >= 0 && rawIsbnNum <= 29) {
               bookCode = 5;
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 6));
               if(rawIsbnNum >= 300 && rawIsbnNum <= 399) {
                  bookCode = 6;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 7));
               if(rawIsbnNum >= 4000 && rawIsbnNum <= 4499) {
                  bookCode = 7;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 8));
               if(rawIsbnNum >= 45000 && rawIsbnNum <= 49999) {
                  bookCode = 8;
               }
            }
         }
         if(inisbn.startsWith(strings[0])) {
            publisherCode = 3;
            bookCode = -1;
            rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 5));
            if(rawIsbnNum >= 1 && rawIsbnNum <= 19) {
               bookCode = 5;
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 6));
               if(rawIsbnNum >= 200 && rawIsbnNum <= 699) {
                  bookCode = 6;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 7));
               if(rawIsbnNum >= 7000 && rawIsbnNum <= 8999) {
                  bookCode = 7;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 8));
               if(rawIsbnNum >= 90000 && rawIsbnNum <= 99999) {
                  bookCode = 8;
               }
            }
         }
         if(inisbn.startsWith(strings[29])) {
            publisherCode = 3;
            bookCode = -1;
            rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 5));
            if(rawIsbnNum >= 1 && rawIsbnNum <= 39) {
               bookCode = 5;
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 6));
               if(rawIsbnNum >= 400 && rawIsbnNum <= 499) {
                  bookCode = 6;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 7));
               if(rawIsbnNum >= 5000 && rawIsbnNum <= 7999) {
                  bookCode = 7;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 6));
               if(rawIsbnNum >= 800 && rawIsbnNum <= 899) {
                  bookCode = 6;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 7));
               if(rawIsbnNum >= 9000 && rawIsbnNum <= 9999) {
                  bookCode = 7;
               }
            }
         }
         if(inisbn.startsWith(strings[30])) {
            publisherCode = 3;
            bookCode = -1;
            rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 5));
            if(rawIsbnNum >= 1 && rawIsbnNum <= 59) {
               bookCode = 5;
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 6));
               if(rawIsbnNum >= 600 && rawIsbnNum <= 899) {
                  bookCode = 6;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 7));
               if(rawIsbnNum >= 9000 && rawIsbnNum <= 9099) {
                  bookCode = 7;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 8));
               if(rawIsbnNum >= 91000 && rawIsbnNum <= 96999) {
                  bookCode = 8;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 7));
               if(rawIsbnNum >= 9700 && rawIsbnNum <= 9999) {
                  bookCode = 7;
               }
            }
         }
         if(inisbn.startsWith(strings[7])) {
            publisherCode = 3;
            bookCode = -1;
            rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 5));
            if(rawIsbnNum >= 1 && rawIsbnNum <= 19) {
               bookCode = 5;
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 6));
               if(rawIsbnNum >= 200 && rawIsbnNum <= 699) {
                  bookCode = 6;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 7));
               if(rawIsbnNum >= 7000 && rawIsbnNum <= 8499) {
                  bookCode = 7;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 8));
               if(rawIsbnNum >= 85000 && rawIsbnNum <= 89999) {
                  bookCode = 8;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 8));
               if(rawIsbnNum >= 90000 && rawIsbnNum <= 94999) {
                  bookCode = 8;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 7));
               if(rawIsbnNum >= 9500 && rawIsbnNum <= 9999) {
                  bookCode = 7;
               }
            }
         }
         if(inisbn.startsWith(strings[41])) {
            publisherCode = 3;
            bookCode = -1;
            rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 5));
            if(rawIsbnNum >= 0 && rawIsbnNum <= 3) {
               bookCode = 5;
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 5));
               if(rawIsbnNum >= 40 && rawIsbnNum <= 59) {
                  bookCode = 5;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 6));
               if(rawIsbnNum >= 600 && rawIsbnNum <= 799) {
                  bookCode = 6;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 7));
               if(rawIsbnNum >= 8000 && rawIsbnNum <= 9499) {
                  bookCode = 7;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 8));
               if(rawIsbnNum >= 95000 && rawIsbnNum <= 99999) {
                  bookCode = 8;
               }
            }
         }
         if(inisbn.startsWith(strings[32])) {
            publisherCode = 3;
            bookCode = -1;
            rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 5));
            if(rawIsbnNum >= 0 && rawIsbnNum <= 11) {
               bookCode = 5;
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 7));
               if(rawIsbnNum >= 1200 && rawIsbnNum <= 1999) {
                  bookCode = 7;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 6));
               if(rawIsbnNum >= 200 && rawIsbnNum <= 289) {
                  bookCode = 6;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 7));
               if(rawIsbnNum >= 2900 && rawIsbnNum <= 9999) {
                  bookCode = 7;
               }
            }
         }
         if(inisbn.startsWith(strings[39])) {
            publisherCode = 3;
            bookCode = -1;
            rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 5));
            if(rawIsbnNum >= 0 && rawIsbnNum <= 1) {
               bookCode = 5;
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 6));
               if(rawIsbnNum >= 16 && rawIsbnNum <= 199) {
                  bookCode = 6;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 7));
               if(rawIsbnNum >= 2000 && rawIsbnNum <= 3999) {
                  bookCode = 7;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 8));
               if(rawIsbnNum >= 40000 && rawIsbnNum <= 44999) {
                  bookCode = 8;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 5));
               if(rawIsbnNum >= 45 && rawIsbnNum <= 49) {
                  bookCode = 5;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 5));
               if(rawIsbnNum >= 50 && rawIsbnNum <= 79) {
                  bookCode = 5;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 6));
               if(rawIsbnNum >= 800 && rawIsbnNum <= 899) {
                  bookCode = 6;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 7));
               if(rawIsbnNum >= 9000 && rawIsbnNum <= 9899) {
                  bookCode = 7;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 8));
               if(rawIsbnNum >= 99000 && rawIsbnNum <= 99999) {
                  bookCode = 8;
               }
            }
         }
         if(inisbn.startsWith(strings[14])) {
            publisherCode = 3;
            bookCode = -1;
            rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 5));
            if(rawIsbnNum >= 0 && rawIsbnNum <= 11) {
               bookCode = 5;
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 6));
               if(rawIsbnNum >= 120 && rawIsbnNum <= 559) {
                  bookCode = 6;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 7));
               if(rawIsbnNum >= 5600 && rawIsbnNum <= 7999) {
                  bookCode = 7;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 8));
               if(rawIsbnNum >= 80000 && rawIsbnNum <= 99999) {
                  bookCode = 8;
               }
            }
         }
         if(inisbn.startsWith(strings[27])) {
            publisherCode = 3;
            bookCode = -1;
            rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 5));
            if(rawIsbnNum >= 0 && rawIsbnNum <= 9) {
               bookCode = 5;
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 7));
               if(rawIsbnNum >= 1000 && rawIsbnNum <= 1999) {
                  bookCode = 7;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 8));
               if(rawIsbnNum >= 20000 && rawIsbnNum <= 29999) {
                  bookCode = 8;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 5));
               if(rawIsbnNum >= 30 && rawIsbnNum <= 49) {
                  bookCode = 5;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 6));
               if(rawIsbnNum >= 500 && rawIsbnNum <= 899) {
                  bookCode = 6;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 7));
               if(rawIsbnNum >= 9000 && rawIsbnNum <= 9499) {
                  bookCode = 7;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 8));
               if(rawIsbnNum >= 95000 && rawIsbnNum <= 99999) {
                  bookCode = 8;
               }
            }
         }
         if(inisbn.startsWith(strings[45])) {
            publisherCode = 3;
            bookCode = -1;
            rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 5));
            if(rawIsbnNum >= 0 && rawIsbnNum <= 14) {
               bookCode = 5;
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 8));
               if(rawIsbnNum >= 15000 && rawIsbnNum <= 16999) {
                  bookCode = 8;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 8));
               if(rawIsbnNum >= 17000 && rawIsbnNum <= 19999) {
                  bookCode = 8;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 6));
               if(rawIsbnNum >= 200 && rawIsbnNum <= 799) {
                  bookCode = 6;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 7));
               if(rawIsbnNum >= 8000 && rawIsbnNum <= 9699) {
                  bookCode = 7;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 8));
               if(rawIsbnNum >= 97000 && rawIsbnNum <= 99999) {
                  bookCode = 8;
               }
            }
         }
         if(inisbn.startsWith(strings[52])) {
            publisherCode = 4;
            bookCode = -1;
            rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 5));
            if(rawIsbnNum == 0) {
               bookCode = 5;
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 6));
               if(rawIsbnNum >= 10 && rawIsbnNum <= 39) {
                  bookCode = 6;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 7));
               if(rawIsbnNum >= 400 && rawIsbnNum <= 899) {
                  bookCode = 7;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 8));
               if(rawIsbnNum >= 9000 && rawIsbnNum <= 9999) {
                  bookCode = 8;
               }
            }
         }
         if(inisbn.startsWith(strings[40])) {
            publisherCode = 4;
            bookCode = -1;
            rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 8));
            if(rawIsbnNum >= 0 && rawIsbnNum <= 999) {
               bookCode = 8;
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 7));
               if(rawIsbnNum >= 100 && rawIsbnNum <= 499) {
                  bookCode = 7;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 8));
               if(rawIsbnNum >= 5000 && rawIsbnNum <= 5999) {
                  bookCode = 8;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 6));
               if(rawIsbnNum >= 60 && rawIsbnNum <= 69) {
                  bookCode = 6;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 7));
               if(rawIsbnNum >= 700 && rawIsbnNum <= 799) {
                  bookCode = 7;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 6));
               if(rawIsbnNum >= 80 && rawIsbnNum <= 89) {
                  bookCode = 6;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 7));
               if(rawIsbnNum >= 900 && rawIsbnNum <= 999) {
                  bookCode = 7;
               }
            }
         }
         if(inisbn.startsWith(strings[38])) {
            publisherCode = 4;
            bookCode = -1;
            rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 6));
            if(rawIsbnNum >= 0 && rawIsbnNum <= 39) {
               bookCode = 6;
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 7));
               if(rawIsbnNum >= 400 && rawIsbnNum <= 849) {
                  bookCode = 7;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 8));
               if(rawIsbnNum >= 8500 && rawIsbnNum <= 9999) {
                  bookCode = 8;
               }
            }
         }
         if(inisbn.startsWith(strings[51])) {
            publisherCode = 4;
            bookCode = -1;
            rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 6));
            if(rawIsbnNum >= 0 && rawIsbnNum <= 39) {
               bookCode = 6;
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 7));
               if(rawIsbnNum >= 400 && rawIsbnNum <= 929) {
                  bookCode = 7;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 8));
               if(rawIsbnNum >= 9300 && rawIsbnNum <= 9999) {
                  bookCode = 8;
               }
            }
         }
         if(inisbn.startsWith(strings[22])) {
            publisherCode = 4;
            bookCode = -1;
            rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 6));
            if(rawIsbnNum >= 0 && rawIsbnNum <= 54) {
               bookCode = 6;
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 8));
               if(rawIsbnNum >= 5500 && rawIsbnNum <= 5599) {
                  bookCode = 8;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 6));
               if(rawIsbnNum >= 56 && rawIsbnNum <= 59) {
                  bookCode = 6;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 7));
               if(rawIsbnNum >= 600 && rawIsbnNum <= 849) {
                  bookCode = 7;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 8));
               if(rawIsbnNum >= 8500 && rawIsbnNum <= 9999) {
                  bookCode = 8;
               }
            }
         }
         if(inisbn.startsWith(strings[28])) {
            publisherCode = 4;
            bookCode = -1;
            rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 5));
            if(rawIsbnNum >= 0 && rawIsbnNum <= 2) {
               bookCode = 5;
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 6));
               if(rawIsbnNum >= 30 && rawIsbnNum <= 54) {
                  bookCode = 6;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 7));
               if(rawIsbnNum >= 550 && rawIsbnNum <= 734) {
                  bookCode = 7;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 8));
               if(rawIsbnNum >= 7350 && rawIsbnNum <= 7499) {
                  bookCode = 8;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 8));
               if(rawIsbnNum >= 7500 && rawIsbnNum <= 9999) {
                  bookCode = 8;
               }
            }
         }
         if(inisbn.startsWith(strings[49])) {
            publisherCode = 4;
            bookCode = -1;
            rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 5));
            if(rawIsbnNum >= 0 && rawIsbnNum <= 6) {
               bookCode = 5;
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 6));
               if(rawIsbnNum >= 70 && rawIsbnNum <= 94) {
                  bookCode = 6;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 7));
               if(rawIsbnNum >= 950 && rawIsbnNum <= 999) {
                  bookCode = 7;
               }
            }
         }
         if(inisbn.startsWith(strings[19])) {
            publisherCode = 4;
            bookCode = -1;
            rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 7));
            if(rawIsbnNum >= 0 && rawIsbnNum <= 149) {
               bookCode = 7;
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 8));
               if(rawIsbnNum >= 1500 && rawIsbnNum <= 1999) {
                  bookCode = 8;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 6));
               if(rawIsbnNum >= 20 && rawIsbnNum <= 69) {
                  bookCode = 6;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 8));
               if(rawIsbnNum >= 7000 && rawIsbnNum <= 7499) {
                  bookCode = 8;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 7));
               if(rawIsbnNum >= 750 && rawIsbnNum <= 959) {
                  bookCode = 7;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 8));
               if(rawIsbnNum >= 9600 && rawIsbnNum <= 9999) {
                  bookCode = 8;
               }
            }
         }
         if(inisbn.startsWith(strings[13])) {
            publisherCode = 4;
            bookCode = -1;
            rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 6));
            if(rawIsbnNum >= 0 && rawIsbnNum <= 49) {
               bookCode = 6;
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 7));
               if(rawIsbnNum >= 500 && rawIsbnNum <= 939) {
                  bookCode = 7;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 8));
               if(rawIsbnNum >= 9400 && rawIsbnNum <= 9999) {
                  bookCode = 8;
               }
            }
         }
         if(inisbn.startsWith(strings[15])) {
            publisherCode = 4;
            bookCode = -1;
            rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 6));
            if(rawIsbnNum >= 0 && rawIsbnNum <= 9) {
               bookCode = 6;
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 5));
               if(rawIsbnNum >= 1 && rawIsbnNum <= 1) {
                  bookCode = 5;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 7));
               if(rawIsbnNum >= 200 && rawIsbnNum <= 249) {
                  bookCode = 7;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 8));
               if(rawIsbnNum >= 2500 && rawIsbnNum <= 2999) {
                  bookCode = 8;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 6));
               if(rawIsbnNum >= 30 && rawIsbnNum <= 59) {
                  bookCode = 6;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 7));
               if(rawIsbnNum >= 600 && rawIsbnNum <= 899) {
                  bookCode = 7;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 8));
               if(rawIsbnNum >= 9000 && rawIsbnNum <= 9999) {
                  bookCode = 8;
               }
            }
         }
         if(inisbn.startsWith(strings[6])) {
            publisherCode = 4;
            bookCode = -1;
            rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 6));
            if(rawIsbnNum >= 0 && rawIsbnNum <= 5) {
               bookCode = 6;
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 7));
               if(rawIsbnNum >= 60 && rawIsbnNum <= 89) {
                  bookCode = 7;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 8));
               if(rawIsbnNum >= 900 && rawIsbnNum <= 999) {
                  bookCode = 8;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 6));
               if(rawIsbnNum >= 10 && rawIsbnNum <= 69) {
                  bookCode = 6;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 7));
               if(rawIsbnNum >= 700 && rawIsbnNum <= 969) {
                  bookCode = 7;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 8));
               if(rawIsbnNum >= 9700 && rawIsbnNum <= 9999) {
                  bookCode = 8;
               }
            }
         }
         if(inisbn.startsWith(strings[26])) {
            publisherCode = 4;
            bookCode = -1;
            rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 5));
            if(rawIsbnNum >= 0 && rawIsbnNum <= 3) {
               bookCode = 5;
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 6));
               if(rawIsbnNum >= 40 && rawIsbnNum <= 89) {
                  bookCode = 6;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 7));
               if(rawIsbnNum >= 900 && rawIsbnNum <= 989) {
                  bookCode = 7;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 8));
               if(rawIsbnNum >= 9900 && rawIsbnNum <= 9999) {
                  bookCode = 8;
               }
            }
         }
         if(inisbn.startsWith(strings[17])) {
            publisherCode = 4;
            bookCode = -1;
            rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 6));
            if(rawIsbnNum >= 0 && rawIsbnNum <= 39) {
               bookCode = 6;
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 7));
               if(rawIsbnNum >= 400 && rawIsbnNum <= 879) {
                  bookCode = 7;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 8));
               if(rawIsbnNum >= 8800 && rawIsbnNum <= 9999) {
                  bookCode = 8;
               }
            }
         }
         if(inisbn.startsWith(strings[35])) {
            publisherCode = 4;
            bookCode = -1;
            rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 5));
            if(rawIsbnNum >= 0 && rawIsbnNum <= 2) {
               bookCode = 5;
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 6));
               if(rawIsbnNum >= 30 && rawIsbnNum <= 54) {
                  bookCode = 6;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 7));
               if(rawIsbnNum >= 550 && rawIsbnNum <= 749) {
                  bookCode = 7;
               }
            }
            if(bookCode == -1) {
               rawIsbnNum = Integer.valueOf(inisbn.substring(publisherCode, 8));
               if(rawIsbnNum >= 7500 && rawIsbnNum <= 9999) {
                  bookCode = 8;
               }
            }
         }
         if(rawIsbnNum != -1 && bookCode != -1) {
            String retval = rackSzPfx + "" + inisbn.substring(0, publisherCode) + "" + inisbn.substring(publisherCode, bookCode) + "" + inisbn.substring(bookCode, 9) + "" + inisbn.substring(9);
            return retval;
         }
         // no range matched, return the number without separators
         String errmsg = strings[23];
         AppLogger.mainLogger.debug(errmsg + inisbn);
         return rackSzPfx + inisbn;
      } catch(Exception e) {
         AppLogger.mainLogger.debug(e, e);
         return inisbn;
      }
   }

   /**
    * Converts an ISBN-13 with the prefix strings[3] to an ISBN-10.
    * Returns the input unchanged if it can't be converted.
    */
   public static String toIsbn10(String inisbn2) {
      String inisbn = hyphenateIsbn(inisbn2);
      if(inisbn.length() != 17) {
         return inisbn2;
      }
      if(!inisbn.startsWith(strings[3])) {
         return inisbn2;
      }
      inisbn = inisbn.substring(4).substring(0, 12);
      String checksum = appendIsbn10Check(stripHyphens(inisbn));
      return inisbn + checksum.substring(9);
   }

   /**
    * Inserts a separator into an 8 or 10 character string.
    */
   public static String insertSeparator(String theIsbn) {
      if(TextUtils2.isBlankString(theIsbn)) {
         return "";
      }
      if(theIsbn.length() == 8) {
         return theIsbn.substring(0, 2) + "" + theIsbn.substring(2);
      }
      if(theIsbn.length() == 10) {
         return theIsbn.substring(0, 4) + "" + theIsbn.substring(4);
      }
      return theIsbn;
   }

   /**
    * Removes separators from an identifier. If doIsbnSeparators is set and a separator is found,
    * the part before it is kept together with everything from the first space on.
    */
   public static String compactIdentifier(String value, boolean doIsbnSeparators) {
      if(TextUtils2.isBlankString(value)) {
         return value;
      }
      value = value.trim();
      int lgt = value.indexOf(" ");
      String theRest = "";
      if(lgt != -1) {
         theRest = value.substring(lgt);
      }
      if(doIsbnSeparators) {
         lgt = value.indexOf("");
         if(lgt == -1) {
            lgt = value.indexOf("");
         }
         if(lgt != -1) {
            return value.substring(0, lgt) + theRest;
         }
      }
      return value.replace("", "").replace("", "");
   }

   /**
    * Splits the input into up to five parts: one or two leading characters followed by space separated tokens.
    * Returns null if the input is blank or the first part is empty.
    */
   public static String[] splitIsbnParts(String revision, boolean doIsbn) {
      if(TextUtils2.isBlankString(revision)) {
         return null;
      }
      String input = revision.trim();
      AppLogger.mainLogger.debug(strings[48] + input);
      if(doIsbn) {
         return new String[] {input};
      }
      String rawId = "";
      String date = "";
      String oclcCid = "";
      String lcCid = "";
      String docTitle = "";
      int listlgt = 0;
      try {
         if(input.length() >= 2) {
            // the first part has one character when it is followed by a digit, two otherwise
            int lup = 2;
            char leadingChar = input.charAt(lup - 1);
            if(leadingChar >= '0' && leadingChar <= '9') {
               lup = 1;
            }
            rawId = input.substring(0, lup);
            input = input.substring(lup);
            if(input.startsWith(strings[9])) {
               input = input.substring(3);
            }
         } else {
            rawId = input;
            input = "";
         }
         int lgt = input.indexOf(" ");
         if(lgt != -1) {
            date = input.substring(0, lgt);
            input = input.substring(lgt).trim();
         } else {
            date = input;
            input = "";
         }
         lgt = input.indexOf(" ");
         if(lgt != -1) {
            oclcCid = input.substring(0, lgt);
            lcCid = input.substring(lgt).trim();
            int split = -1;
            if(oclcCid.length() > 3) {
               split = TextUtils2.findSplitIndex(oclcCid.substring(2));
            }
            if(split != -1) {
               int end = split + 2;
               docTitle = lcCid;
               lcCid = oclcCid.substring(end);
               oclcCid = oclcCid.substring(0, end);
            }
            lgt = lcCid.indexOf(" ");
            if(lgt != -1) {
               docTitle = lcCid.substring(lgt).trim();
               lcCid = lcCid.substring(0, lgt).trim();
            }
         } else {
            oclcCid = input;
         }
         // count the leading parts that are not blank
         if(!TextUtils2.isBlankString(rawId)) {
            listlgt += 1;
            if(!(TextUtils2.isBlankString(date))) {
               listlgt += 1;
               if(!(TextUtils2.isBlankString(oclcCid))) {
                  listlgt += 1;
                  if(!(TextUtils2.isBlankString(lcCid))) {
                     listlgt += 1;
                     if(!(TextUtils2.isBlankString(docTitle))) {
                        listlgt += 1;
                     }
                  }
               }
            }
         }
      } catch(Exception e) {
         AppLogger.mainLogger.debug(strings[10]);
         AppLogger.mainLogger.debug(e, e);
      }
      if(listlgt == 0) {
         return null;
      }
      String[] list = new String[listlgt];
      if(listlgt >= 1) {
         list[0] = rawId;
      }
      if(listlgt >= 2) {
         list[1] = date;
      }
      if(listlgt >= 3) {
         list[2] = oclcCid;
      }
      if(listlgt >= 4) {
         list[3] = lcCid;
      }
      if(listlgt >= 5) {
         list[4] = docTitle;
      }
      return list;
   }
}
