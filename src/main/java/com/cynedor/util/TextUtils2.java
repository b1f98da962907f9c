package com.cynedor.util;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/** a variety of utility methods for manipulating text.
 */
public class TextUtils2 {

    private static StrictDateFormat fullDateParser = null;
    private static StrictDateFormat longDateParser = null;
    private static StrictDateFormat isoDateParser = null;
    private static StrictDateFormat compactDateParser = null;
    private static StrictDateFormat dashDateParser = null;
    private static StrictDateFormat yearDateParser = null;
    private static StrictDateFormat slashDateParser = null;
    private static StrictDateFormat dottedDateParser = null;
    private static StrictDateFormat monthFirstParser = null;
    private static StrictDateFormat dayFirstParser = null;
    private static StrictDateFormat textDateParser = null;
    private static StrictDateFormat timeDateParser = null;
    private static StrictDateFormat yearFirstParser = null;
    private static StrictDateFormat spacedDateParser = null;
    private static StrictDateFormat altDayParser = null;
    private static StrictDateFormat altMonthParser = null;

    /** is the string empty or null? We trim the string before
        checking. Any other non-null object returns false.
     */
    public static boolean isEmpty(Object object) {
        if (object instanceof String) {
            return isBlankString((String)object);
        } else {
            return object == null;
        }
    }

    /** is the string empty or null? We trim the string before
        checking.
     */
    public static boolean isBlankString(String string) {
        if (string == null) {
            return true;
        } else if (string.trim().equals("")) {
            return true;
        } else {
            return false;
        }
    }

    /** like isBlankString(), but will also return true if the trimmed string
        equals one of a few fixed values.
     */
    public static boolean isNullOrPlaceholder(String string) {
        if (string == null) {
            return true;
        }
        string = string.trim();
        if (string.equals("")) {
            return true;
        } else if (string.equals("")) {
            return true;
        } else if (string.equals(strings[19])) {
            return true;
        } else if (string.equals(strings[4])) {
            return true;
        }
        return false;
    }

    /** is the string null, empty, or equal to a fixed marker value?
     */
    public static boolean isEmptyOrSentinel(String string) {
        if (string == null || string.equals("")) {
            return true;
        } else if (! string.equals(strings[25])) {
            return false;
        }
        return true;
    }

    /** is the vector null or without elements?
     */
    public static boolean isEmptyVector(Vector vector) {
        if (vector == null) {
            return true;
        } else if (vector.size() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /** is the array null or of length zero?
     */
    public static boolean isEmptyArray(byte[] array) {
        if (array == null) {
            return true;
        } else if (array.length == 0) {
            return true;
        } else {
            return false;
        }
    }

    /** is the date's contents empty or null?
     */
    public static boolean isEmptyDate(Date date) {
        if (date == null) {
            return true;
        }
        String dateText = date.toString();
        if (dateText == null) {
            return true;
        } else if (dateText.trim().equals("")) {
            return true;
        } else {
            return false;
        }
    }

    /** what is the first location in the string that is not a numeric digit? This
        method will return -1 if the string contains only numeric digits.
        The method throws an exception if the input string is null.
     */
    public static int indexOfFirstNonDigit(String text) {

        byte[] bytes = text.getBytes();
        for (int i = 0; i < bytes.length; i++) {
            if (bytes[i] < 48) {
                return i;
            }
            if (bytes[i] > 57) {
                return i;
            }
        }
        return -1;
    }

    /** this utility method obtains a meaningful string from an exception.
        It returns the exception message by default, or the exception's string
        description if it does not have a meaningful message. The method never
        returns null, so it is safe to use inside a formatted string.
     */
    public static String describeException(Exception exception) {
        if (exception == null) {
            return strings[2];
        }
        String message = exception.getMessage();
        if (message == null) {
            message = exception.toString();
        }
        return message;
    }

    /** reformats a string, so no line exceeds 80 characters.
     */
    public static String wrapLines(String source) {

        if (isBlankString(source)) {
            return "";
        }
        String result = "";
        int maxWidth = 80;
        while(source.length() > maxWidth) {
            result += source.substring(0,maxWidth) + strings[15];
            source = source.substring(maxWidth);
        }
        result += source;
        return result;
    }

    /** rewrites a number with a dot as the decimal sign. The decimal sign of the input
        is guessed from the positions of two markers, falling back to the locale's
        decimal separator; every other character that is not a digit is dropped. Returns
        an empty string if the result is not a number.
     */
    public static String parseDecimal(String in) {

        if (isBlankString(in)) {
            return "";
        }
        DecimalFormatSymbols sym = new DecimalFormatSymbols();
        char decimalSeparator = sym.getDecimalSeparator();
        int lastcomma = in.lastIndexOf("");
        int lastdot = in.lastIndexOf("");
        if (lastdot > lastcomma) {
            decimalSeparator = '.';
        }
        if (lastcomma > lastdot) {
            decimalSeparator = ',';
        }
        byte[] bytes = in.getBytes();
        for(int i = 0; i < bytes.length; i++) {
            if (bytes[i] == decimalSeparator) {
                bytes[i] = '.';
            } else if (bytes[i] >= '0' && bytes[i] <= '9') {
                continue;
            } else {
                byte[] newBytes = new byte[bytes.length-1];
                System.arraycopy(bytes,0,newBytes,0,i);
                System.arraycopy(bytes,i+1,newBytes,i, bytes.length - (i+1));
                bytes = newBytes;
                i--;
            }
        }
        try {
            String out = new String(bytes);
            return new DecimalFormat(strings[7]).format(Double.parseDouble(out));
        } catch(NumberFormatException nfe) {
            // not a number
        }
        return "";
    }

    /** this utility method replaces every occurrence of each pattern in the
        replacements table with its replacement text.
     */
    public static String replaceTokens(String string) {

        if (string == null) {
            return null;
        }
        for (int i = 0; i < replacements.length; i++) {
            int position;
            String pattern = replacements[i][0];
            while (pattern.length() > 0 && (position = string.indexOf(pattern)) != -1) {
                string = string.substring(0,position) +
                        replacements[i][1] + string.substring(position + pattern.length());
            }
        }
        return string;
    }

    /** see if the given string starts with one of the words in our list of leading
        words, and if so strip it off.
     */
    public static String stripLeadingWord(String original) {

        Settings settings = Settings.getInstance();
        String truncatedWord = original.toLowerCase();
        String[] articles = settings.getStringArray(strings[28]);
        for (int i = 0; i < articles.length; i++) {
            String article = articles[i].toLowerCase() + " ";
            if (truncatedWord.startsWith(article)) {
                return original.substring(article.length());
            }
        }
        return original;
    }

    /** remove the ignored words of our settings list from the text, then strip
        all whitespace and all characters that are not letters or digits.
     */
    public static String normalizeKeywords(String original) {

        Settings settings = Settings.getInstance();
        String truncatedWord = original.toLowerCase();
        String[] ignored = settings.getStringArray(strings[23]);
        int position = -1;
        for (int i = 0; i < ignored.length; i++) {
            String search = ignored[i].toLowerCase();
            while ((position = truncatedWord.indexOf(" " + search + " ")) != -1) {
                original = original.substring(0,position) +
                        original.substring(position + search.length() + 2);
                truncatedWord = original.toLowerCase();
            }
        }

        // strip all whitespace and non-alphanumeric characters.
        StringBuffer buffer = new StringBuffer(original);
        for (int i = 0; i < buffer.length(); i++) {
            char ch = buffer.charAt(i);
            if (Character.isWhitespace(ch)) {
                buffer.deleteCharAt(i--);
            } else if (! Character.isLetterOrDigit(ch)) {
                buffer.deleteCharAt(i--);
            }
        }
        original = buffer.toString();
        return original;
    }

    /** see if the given string starts with one of the words in our list of leading
        words. If see one, move it to the end of the string, so it is easier to find
        in sorted listings.
     */
    public static String trimLeadingWord(String original) {

        Settings settings = Settings.getInstance();
        original = original.trim();
        String truncatedWord = original.toLowerCase();
        String[] articles = settings.getStringArray(strings[28]);
        for (int i = 0; i < articles.length; i++) {
            String article = articles[i].toLowerCase() + " ";
            if (truncatedWord.startsWith(article)) {
                original = original.substring(article.length()) +
                        strings[12] + articles[i];
                break;
            }
        }
        return original.trim();
    }

    /** accepts a string in a variety of date formats and creates a corresponding Date object.
        Returns null if the text is empty or can't be parsed with any of these formats.
     */
    public static Date parseDate(String dateText)  {

        if (isBlankString(dateText)) {
            return null;
        }
        AppLogger.mainLogger.debug(strings[14] + dateText);

        // compare the positions of two markers in the locale's short date pattern,
        // which decides the group of formats tried below.
        String pattern = ((SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT)).toPattern();
        int firstMarker = indexOf(pattern, "");
        int secondMarker = indexOf(pattern, "");
        int patternOrder = 1;
        if (secondMarker < firstMarker) {
            patternOrder = 0;
        }

        // get a copy of our text, so if we add or delete characters we
        // don't end up affecting the original.
        String originalText = new String(dateText);
        dateText = dateText.trim();

        // strip out every occurrence of this character
        int position;
        while ((position = dateText.indexOf(strings[17])) != -1) {
            dateText = dateText.substring(0,position) + dateText.substring(position+1);
        }

        int separators = countOccurrences(dateText,"");
        int spaces = countOccurrences(dateText," ");

        // keep at most two spaces by dropping the trailing words
        if (spaces > 2) {
            while (countOccurrences(dateText," ") > 2) {
                dateText = dateText.substring(0,dateText.lastIndexOf(" ")).trim();
            }
            spaces = 2;
            separators = countOccurrences(dateText,"");
        }

        if (dateText.endsWith("")) {
            dateText = dateText.substring(0,dateText.length()-1);
            separators = countOccurrences(dateText,"");
        }

        if (separators == 1 && spaces == 2) {
            try {
                return checkYearRange(DateFormat.getDateInstance(DateFormat.MEDIUM).parse(dateText));
            } catch (Exception ex) {
            }
        }
        if (separators == 1 && spaces == 1) {
            try {
                return checkYearRange(isoDateParser.parse(dateText));
            } catch (Exception ex) {
            }
        }
        int indicator = countOccurrences(dateText,"");
        if (indicator == 0) {
            indicator = countOccurrences(dateText,"");
        }
        if (indicator == 0) {
            indicator = spaces;
        }

        try {
            return checkYearRange(fullDateParser.parse(dateText));
        } catch (Exception ex) {
        }

        try {
            return checkYearRange(slashDateParser.parse(dateText));
        } catch (Exception ex) {
        }

        if (patternOrder == 1) {
            try {
                return checkYearRange(dottedDateParser.parse(dateText));
            } catch (Exception ex) {
            }

            try {
                return checkYearRange(monthFirstParser.parse(dateText));
            } catch (Exception ex) {
            }
        }

        try {
            return checkYearRange(dayFirstParser.parse(dateText));
        } catch (Exception ex) {
        }

        if (indicator == 1) {

            try {
                return checkYearRange(longDateParser.parse(dateText));
            } catch (Exception ex) {
            }

            try {
                return checkYearRange(compactDateParser.parse(dateText));
            } catch (Exception ex) {
            }

            try {
                return checkYearRange(dashDateParser.parse(dateText));
            } catch (Exception ex) {
            }
        }

        try {
            return checkYearRange(textDateParser.parse(dateText));
        } catch (Exception ex) {
        }

        // try all date formats in system locale.
        try {
            return checkYearRange(DateFormat.getDateInstance(DateFormat.SHORT).parse(dateText));
        } catch (Exception ex) {
        }

        try {
            return checkYearRange(DateFormat.getDateInstance(DateFormat.MEDIUM).parse(dateText));
        } catch (Exception ex) {
        }

        try {
            return checkYearRange(DateFormat.getDateInstance(DateFormat.LONG).parse(dateText));
        } catch (Exception ex) {
        }

        try {
            return checkYearRange(DateFormat.getDateInstance(DateFormat.FULL).parse(dateText));
        } catch (Exception ex) {
        }

        try {
            return checkYearRange(timeDateParser.parse(dateText));
        } catch (Exception ex) {
        }

        try {
            return checkYearRange(yearFirstParser.parse(dateText));
        } catch (Exception ex) {
        }

        try {
            return checkYearRange(spacedDateParser.parse(dateText));
        } catch (Exception ex) {
        }

        if (patternOrder == 0) {
            try {
                return checkYearRange(altDayParser.parse(dateText));
            } catch (Exception ex) {
            }

            try {
                return checkYearRange(altMonthParser.parse(dateText));
            } catch (Exception ex) {
            }
        }

        try {

            // see if the date is just a year.
            int onlyYear = Integer.parseInt(dateText);
            if (onlyYear >= 31 && onlyYear <= 3000) {
                return checkYearRange(yearDateParser.parse(dateText));
            } else {
                throw new Exception(strings[27]);
            }

        } catch (Exception e) {

            // we can hit this point if the string is not a number, or the number
            // did not qualify as a year. Try again after dropping a leading character.
            try {
                if (dateText.startsWith("")) {
                    dateText = dateText.substring(1).trim();
                }
                int onlyYear = Integer.parseInt(dateText);

                if (onlyYear >= 31 && onlyYear <= 3000) {
                    Date lastChance = yearDateParser.parse(dateText);
                    Exception weirdDate = new Exception(
                            strings[10] + originalText
                                    + strings[31] + onlyYear);
                    AppLogger.detailLogger.debug(strings[6],weirdDate);
                    return checkYearRange(lastChance);
                } else {
                    throw new Exception(strings[22] + originalText);
                }
            } catch (Exception ex) {
                AppLogger.detailLogger.debug(strings[5] + originalText,ex);
                return null;
            }
        }
    }

    /** make a copy of the first N elements from the original array.
     */
    public static String[] copyFirstN(String[] original, int length) {

        String[] output = new String[length];
        for (int i = 0; i < length && (i+1 <= original.length); i++) {
            output[i] = original[i];
        }
        return output;
    }

    /** this method takes a parsed date, rejects it if the year is outside our accepted parsing range,
        then returns the original date.
     */
    protected static Date checkYearRange(Date date) throws Exception {
        if (date == null) {
            return null;
        }

        // the year five years from now is the cutoff.
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.add(Calendar.YEAR,5);
        int cutoff = calendar.get(Calendar.YEAR);
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        if (year >= 1600 && year <= cutoff) {
            return date;
        }

        // the text parsed, but the year is out of range.
        Exception exception = new Exception(strings[21] + date);
        AppLogger.detailLogger.debug(strings[11],exception);
        throw exception;
    }

    /** where does the pattern first occur in the text? Returns -1 if either is null.
     */
    public static int indexOf(String text, String pattern) {
        if (text == null || pattern == null) {
            return -1;
        }
        return text.indexOf(pattern);
    }

    /** does the text contain the pattern? False if either is null.
     */
    public static boolean contains(String text, String pattern) {
        return indexOf(text, pattern) != -1;
    }

    /** does the text start with the prefix? False if either is null.
     */
    public static boolean startsWith(String text, String prefix) {
        if (text == null || prefix == null) {
            return false;
        }
        return text.startsWith(prefix);
    }

    /** does the text end with the suffix, upper and lower case taken as equal?
        False if either is null.
     */
    public static boolean endsWithIgnoreCase(String text, String suffix) {
        if (text == null || suffix == null) {
            return false;
        }
        return text.regionMatches(true, text.length() - suffix.length(), suffix, 0, suffix.length());
    }

    /** does the file name end with the suffix? File name suffixes compare without case.
     */
    public static boolean hasSuffix(String fileName, String suffix) {
        return endsWithIgnoreCase(fileName, suffix);
    }

    /** does the whole text match the regular expression? False if either is null.
     */
    public static boolean matches(String text, String regex) {
        if (text == null || regex == null) {
            return false;
        }
        return text.matches(regex);
    }

    /** how many times does the pattern occur in the text, without overlaps? An empty or
        null pattern occurs no times.
     */
    public static int countOccurrences(String text, String pattern) {
        if (text == null || pattern == null || pattern.length() == 0) {
            return 0;
        }
        int count = 0;
        int position = text.indexOf(pattern);
        while (position != -1) {
            count++;
            position = text.indexOf(pattern, position + pattern.length());
        }
        return count;
    }

    /** replaces the first occurrence of the pattern in the text by the replacement.
        The text is returned unchanged if the pattern is empty or not found.
     */
    public static String replace(String text, String pattern, String replacement) {
        int position = indexOf(text, pattern);
        if (position == -1 || pattern.length() == 0) {
            return text;
        }
        return text.substring(0, position) + replacement + text.substring(position + pattern.length());
    }

    /** replaces every occurrence of the pattern in the text by the replacement. The pattern
        is plain text, not a regular expression.
     */
    public static String replaceAll(String text, String pattern, String replacement) {
        if (text == null || pattern == null || pattern.length() == 0) {
            return text;
        }
        StringBuffer buffer = new StringBuffer();
        int start = 0;
        int position;
        while ((position = text.indexOf(pattern, start)) != -1) {
            buffer.append(text.substring(start, position)).append(replacement);
            start = position + pattern.length();
        }
        buffer.append(text.substring(start));
        return buffer.toString();
    }

    /** trims the text, turns control characters into spaces and every run of white space
        (no-break spaces included) into one space. Returns null for null.
     */
    public static String cleanText(String text) {
        if (text == null) {
            return null;
        }
        StringBuffer buffer = new StringBuffer();
        boolean space = false;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (Character.isWhitespace(ch) || Character.isSpaceChar(ch) || Character.isISOControl(ch)) {
                space = true;
            } else {
                if (space && buffer.length() > 0) {
                    buffer.append(' ');
                }
                space = false;
                buffer.append(ch);
            }
        }
        return buffer.toString();
    }

    /** rewrites a number written in the user's locale as plain text that Double.valueOf()
        reads: grouping separators and spaces are dropped and the locale's decimal separator
        becomes a dot. Returns null for null.
     */
    public static String toPlainNumber(String text) {
        if (text == null) {
            return null;
        }
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        char grouping = symbols.getGroupingSeparator();
        char decimal = symbols.getDecimalSeparator();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch == decimal) {
                buffer.append('.');
            } else if (ch == grouping || Character.isSpaceChar(ch) || Character.isWhitespace(ch)) {
                continue;
            } else {
                buffer.append(ch);
            }
        }
        return buffer.toString();
    }

    /** sorts a word into a class: 0 if it is blank, 1 if it holds letters only, 2 if it
        holds digits only, 3 otherwise. Surrounding white space is ignored, and the
        characters of extra are allowed in any class.
     */
    public static int classify(String word, String extra) {
        if (isBlankString(word)) {
            return 0;
        }
        word = word.trim();
        boolean letters = false;
        boolean digits = false;
        for (int i = 0; i < word.length(); i++) {
            char ch = word.charAt(i);
            if (extra != null && extra.indexOf(ch) != -1) {
                continue;
            } else if (Character.isDigit(ch)) {
                digits = true;
            } else if (Character.isLetter(ch)) {
                letters = true;
            } else {
                return 3;
            }
        }
        if (letters && !digits) {
            return 1;
        } else if (digits && !letters) {
            return 2;
        }
        return 3;
    }

    /** where does a run of digits end in a letter? Returns the index of the first letter
        that follows a digit, which is where two codes written together split, or -1.
     */
    public static int findSplitIndex(String text) {
        for (int i = 1; i < text.length(); i++) {
            if (Character.isLetter(text.charAt(i)) && Character.isDigit(text.charAt(i - 1))) {
                return i;
            }
        }
        return -1;
    }

    /** rewrites an address for display: every %XX escape is turned back into the
        character it stands for. An address with a broken escape is returned unchanged.
     */
    public static String formatUrl(String url) {
        if (url == null) {
            return null;
        }
        try {
            return URLDecoder.decode(replaceAll(url, "+", "%2B"), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return url;
        }
    }

    /** shows formatted text (HTML when it starts with a tag) in a message window, and puts
        the plain version of the same text on the system clipboard, ready to be pasted.
     */
    public static void display(String text, String plainText) {
        if (plainText != null) {
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(plainText), null);
        }
        JEditorPane pane = new JEditorPane();
        if (text != null && text.trim().startsWith("<")) {
            pane.setContentType("text/html");
        }
        pane.setText(text);
        pane.setEditable(false);
        pane.setCaretPosition(0);
        JScrollPane scroller = new JScrollPane(pane);
        scroller.setPreferredSize(new Dimension(500, 300));
        JOptionPane.showMessageDialog(null, scroller);
    }

    protected static String[][] replacements = new String[][]{
                {"", ""}, {"", ""}, {"", ""},
                {"", ""}, {"", ""}, {"", ""}, {"", ""},
                {"", ""}, {"", ""}, {"", ""}, {"", ""},
                {"", ""}, {"", ""}, {"", ""}, {"", ""},
                {"", ""}, {"", ""}, {"", ""}, {"", ""},
                {"", ""}, {"", ""}, {"", ""}, {"", ""},
                {"", ""}, {"", ""}, {"", ""}, {"", ""},
                {"", ""}, {"", ""}, {"", ""}, {"", ""},
                {"", ""}, {"", ""}, {"", ""}, {"", ""},
                {"", ""}, {"", ""}, {"", ""}, {"", ""},
                {"", ""}, {"", ""}, {"", ""}, {"", ""},
                {"", ""}, {"", ""}, {"", ""}, {"", ""},
                {"", ""}, {"", ""}, {"", ""}, {"", ""},
                {"", ""}, {"", ""}, {"", ""}, {"", ""},
                {"", ""}, {"", ""}, {"", ""}, {"", ""},
                {"", ""}, {"", ""}, {"", ""}, {"", ""},
                {"", ""}, {"", ""}, {"", ""}, {"", ""},
                {"", ""}, {"", ""}, {"", ""}
        };

    private static final String[] strings = decodeStrings();

    static {
        fullDateParser = new StrictDateFormat();
        longDateParser = new StrictDateFormat();
        isoDateParser = new StrictDateFormat();
        compactDateParser = new StrictDateFormat();
        dashDateParser = new StrictDateFormat();
        yearDateParser = new StrictDateFormat();
        slashDateParser = new StrictDateFormat();
        dottedDateParser = new StrictDateFormat();
        monthFirstParser = new StrictDateFormat();
        dayFirstParser = new StrictDateFormat();
        textDateParser = new StrictDateFormat();
        timeDateParser = new StrictDateFormat();
        yearFirstParser = new StrictDateFormat();
        spacedDateParser = new StrictDateFormat();
        altDayParser = new StrictDateFormat();
        altMonthParser = new StrictDateFormat();
    }

    /** the text constants are kept in two encoded blocks.
     */
    private static String[] decodeStrings() {
        String[] decoded = new String[35];
        int count = decodeBlock("", 11, 5, decoded, 0);
        decodeBlock("", 4, 34, decoded, count);
        return decoded;
    }

    /** decodes the entries of one block into the array, starting at the given count,
        and returns the new count. Every entry after the first is preceded by a
        character holding its length.
     */
    private static int decodeBlock(String block, int firstLength, int seed, String[] decoded, int count) {
        if (block.isEmpty()) return count;
        int position = 0;
        int length = firstLength;
        while (true) {
            char[] chars = block.substring(position, position + length).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 14;
                        break;
                    case 1:
                        mask = 51;
                        break;
                    case 2:
                        mask = 63;
                        break;
                    case 3:
                        mask = 50;
                        break;
                    case 4:
                        mask = 51;
                        break;
                    case 5:
                        mask = 51;
                        break;
                    default:
                        mask = 11;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += length;
            if (position >= block.length()) {
                return count;
            }
            length = block.charAt(position);
            position++;
        }
    }
}
