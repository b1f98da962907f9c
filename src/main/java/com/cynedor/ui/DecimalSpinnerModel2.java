/*
 * Backs a JSpinner with a double that steps either by whole units or by hundredths, depending on
 * whether the caret in the attached FormattedSpinner's text field sits before or after the decimal
 * separator. The separator and number format come from the default locale at construction.
 * getValue hands back formatted text, and setValue accepts that text or a Double. Without
 * setEditor every step is a hundredth; once an editor is set, each step first asks
 * isCaretBeforeDecimal which part to change.
 */
package com.cynedor.ui;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Currency;
import java.util.Locale;

import javax.swing.AbstractSpinnerModel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;

import com.cynedor.util.AppLogger;
import com.cynedor.util.TextUtils2;

/**
 * A decimal spinner model.
 */
public class DecimalSpinnerModel2 extends AbstractSpinnerModel implements SpinnerModel {

    /**
     * Current number; it starts at zero, so getPreviousValue returns null until a value is set.
     */
    private Double value = 0D;
    private NumberFormat format;
    private char decimalSeparator;
    /**
     * Spinner whose text field supplies the caret position; null until setEditor is called.
     */
    private FormattedSpinner editor;

     /**
      * Prefixes for the two debug messages logged while parsing text in setValue, built once when
      * the class loads.
      */
     private static final String[] texts = _texts();

     public DecimalSpinnerModel2() {
         super();
         initFormatting();
     }

     private void initFormatting() {
         DecimalFormatSymbols dfs = new DecimalFormat().getDecimalFormatSymbols();
         decimalSeparator = dfs.getDecimalSeparator();
         format = NumberFormat.getNumberInstance();
         // The minimum fraction digits come from the default locale's currency, so with a
         // two-digit currency the number 5 is shown with two decimals.
         format.setMinimumFractionDigits(Currency.getInstance(Locale.getDefault()).getDefaultFractionDigits());
     }

     /**
      * Caret-aware stepping starts only after this call, and the spinner's editor must be a
      * JSpinner.DefaultEditor because isCaretBeforeDecimal casts it to that type.
      */
     public void setEditor(FormattedSpinner spinner) {
         this.editor = spinner;
     }

     @Override
     public Object getNextValue() {
         double next = value;
         if (editor == null) {
             next = next + .01;
         } else if (isCaretBeforeDecimal()) {
             next++;
         } else {
            // When adding a hundredth lands exactly on a whole number, 1 is taken back, so the
            // integer part stays the same and only the fraction wraps to zero.
            next = next + .01;
            if (next == (long) next) {
                next = next - 1;
            }
        }
         return next;
    }

     @Override
     public Object getPreviousValue() {
         double previous = value;
         // Zero is the floor for stepping down, and null tells the spinner there is no previous
         // value.
         if (previous == 0D) {
             return null;
         }
         if (editor == null) {
             previous = previous - .01;
         } else if (isCaretBeforeDecimal()) {
             // The whole-unit step down is skipped below 1, so 0.50 stays 0.50 rather than going
             // negative.
             if (previous >= 1) {
                 previous--;
             }
         } else {
             previous = previous - .01;
             // A fraction near .99 after subtracting means the hundredths wrapped into the lower
             // integer, so 1 is added back; for example, 3.00 minus .01 gives about 2.99, whose
             // fraction falls in the band, so the result is about 3.99. A band is used instead of
             // an exact test to allow for floating-point error.
             double fractional = previous - (long) previous;
             if (fractional >= .985 & fractional <= .995) {
                 previous++;
             }
         }
         return previous;
    }

     @Override
     public Object getValue() {
         // Returns a locale-formatted String rather than the Double, which is why setValue has to
         // accept that text back.
         return format.format(value);
    }

     @Override
     public void setValue(Object o) {
         double oldValue = this.value;

         if (o instanceof String) {
             // set value from a String
             o = TextUtils2.toPlainNumber((String) TextUtils2.cleanText((String) o));  // normalize the text before parsing
             // Double.valueOf accepts only dot-decimal text; when it fails, the locale
             // NumberFormat is tried next, and if that also fails the old value is kept and no
             // event fires.
             try {
                 // if a decimal computed, consider it valid and set it
                 this.value = Double.valueOf((String) o);
             } catch(NumberFormatException ex) {
                 // normalization above didn't yield a properly formatted decimal, compute one
                 try {
                     AppLogger.mainLogger.debug(texts[0] + o);
                    this.value = NumberFormat.getInstance().parse((String) o).doubleValue();
                 } catch (ParseException ex2) {
                     // not a number, ignore it
                     AppLogger.mainLogger.debug(texts[1] + o);
                 }
            }
         } else if (o instanceof Double){

             // if a Double, just assign
             this.value = (Double) o;
         } else {
            // Any other type reaches this cast, and a ClassCastException is caught so the value
            // resets to zero.
            try {

                 // anything else is cast directly
                 this.value = (Double) o;
             } catch(Exception e) {

                 e.printStackTrace();
                 this.value = 0D; // fall back to zero
            }
         }
         // Compares the old and new primitive values, so setting the same number again fires
         // nothing.
         if (oldValue != this.value.doubleValue()) {

             // notify listeners only when the value changed
             fireStateChanged();
        }
    }

     /**
      * Returns true when the caret is at or left of the separator; for example, "12.50" with the
      * caret at 2 gives 2 <= 2, so whole units change. Blank text returns false, and text without
      * a separator gives index -1, which no caret position is at or below, so both cases fall back
      * to hundredths.
      */
     private boolean isCaretBeforeDecimal() {
         JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor) this.editor.getEditor();
         JTextField field = editor.getTextField();
         int caretPos = field.getCaretPosition();
         String value = field.getText();
         String text = value;
         if (TextUtils2.isBlankString(text)) {
             return false;
         }
         int n = value.indexOf(decimalSeparator);
         return caretPos <= n;
     }

     // The source holds length-prefixed segments; the first segment is 25 chars long.
     private static String[] _texts() {
        String s = "";
        String[] phrases = new String[2];
        int cm = 25;
        int n = 0;
        int i = 0;
        // Each segment is read at the current length, each character is transformed with a key
        // that cycles every seven positions, and the result is interned into the next slot.
        while (true) {
            if (s.isEmpty()) break;
            char[] cc = s.substring(i, i+cm).toCharArray();
            for (int j=0; j<cc.length; j++) {
                int bd;
                switch (j % 7) {
                    case 0: bd = 69; break;
                    case 1: bd = 57; break;
                    case 2: bd = 117; break;
                    case 3: bd = 79; break;
                    case 4: bd = 49; break;
                    case 5: bd = 23; break;
                    default: bd = 69; break;
                }
                cc[j] = (char) (cc[j] ^ (86 ^ bd));
            }
            phrases[n++] = new String(cc).intern();
            i += cm;
            if (i >= s.length()) {
                break;
            }
            // The character right after a segment holds the next segment's length as a char code
            // and is skipped before the next read.
            cm = s.charAt(i);
            i++;
        }
        return phrases;
    }
}
