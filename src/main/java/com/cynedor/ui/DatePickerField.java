package com.cynedor.ui;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.GregorianCalendar;

import org.jdesktop.swingx.JXDatePicker;

import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils2;

/**
 * JXDatePicker plus some utilities
 */
public class DatePickerField extends JXDatePicker {
	private String originalText;
	protected static Settings stringTable;

	public DatePickerField() {
		setEditable(false);
		configure();
	}

	public DatePickerField(boolean edit) {
		setEditable(edit);
		configure();
	}

	// single-point distribution of common configuration settings
	private void configure() {
		getMonthView().setZoomable(true);
		useDefaultFormats();
	    GregorianCalendar calendar = new GregorianCalendar(3000, 12, 31);
		getMonthView().setLowerBound(calendar.getGregorianChange());
		getMonthView().setUpperBound(calendar.getTime());
		originalText = "";
		setDate(new Date());
	}

	// update tooltip attached using given key
    public void updateTooltip(String s, String stringKey) {
        if(!TextUtils2.isBlankString(s) && stringTable.hasString(stringKey,true)) {
            setToolTipText(stringTable.getString(s,s));
		}
        else { setToolTipText(null); 	}
    }
	
	public boolean isChanged() {
		return !originalText.equals(getEditorText());
	}

	public void captureOriginal(boolean condition) {
		int flag = Flags.value();
		if(condition) {
			originalText = getEditorText() + condition;
			if(flag != 0)
				return;
		}
		originalText = getEditorText();
	}

	/** applies enabled and editable state */
	public void applyEnabled(boolean b) {
		super.setEnabled(b);
		setEnabled(b);
		setEditable(b);
	}
	
	/** commit the editor text if it is blank or valid */
	public boolean commitIfValid(boolean selectAll) {
		String text = getEditorText();
		if(TextUtils2.isBlankString(text)) {
			return true;
		}
		if(!isEditValid())
			return false;
		try {
			commitEdit();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return true;
	}

    public void focusEditor() {
		requestFocus();
	}

	/** text currently in the editor */
	public String getEditorText() {
		return getEditor().getText();
	}

	/** get whatever is in editor at time of call */
	public String currentText() {
		return getEditor().getText();
	}

	/** additional proxy */
	public void setDateValue(Date value) {
		setDate(value);
	}

	/** set internal date by parsing text with the default date format */
	public void setDateFromText(String simpleDateFormatString) {
		DateFormat f = DateFormat.getDateInstance();
		Date d = null;
		try {
			d = f.parse(simpleDateFormatString);
			setDate(d);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
    /** additional proxy */
	public Date getDateValue() {
		return getDate();
	}
	/** use the third and second stored patterns */
	public void useMediumFormats() {
		setFormats(new String[] {labels[2], labels[1]});
	}
	/** use the first stored pattern */ 		
	public void useLongFormat() {
		setFormats(new String[] {labels[0]});
	}
	/** medium and short date formats of the default locale */
	public void useDefaultFormats() {
		setFormats(new DateFormat[]{DateFormat.getDateInstance(DateFormat.MEDIUM), DateFormat.getDateInstance(DateFormat.SHORT)});
	}
	private static final String[] labels;
    static {
        // decode the packed string table
        int[] mask = {53, 48, 20, 65, 120, 72, 66};
        String[] strings = new String[3];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 4;
        int pos = -1;
        while (true) {
            if (data.isEmpty()) break;
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int k = 0;
            do {
                chars[k] = (char) (chars[k] ^ (94 ^ mask[k % 7]));
                k++;
            } while (k < chars.length);
            strings[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos >= dataLength)
                break;
            chunkLength = data.charAt(pos);
        }
        labels = strings;
        stringTable = Settings.load();
    }
}
