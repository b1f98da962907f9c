/*
 * Edits table cells by picking one of several prebuilt editor components according to the column's
 * flag bits: a combo for flag 2, a long or decimal spinner under flag 0x100, spinners for 0x10 and
 * 8, date-picker fields for 0x20, 0x200 and 0x400, and a text field otherwise.
 * getTableCellEditorComponent stores the column's flags in columnFlags, and getCellEditorValue,
 * getComponent and stopCellEditing then branch on that stored value, so they act on the cell
 * opened most recently. Values come in and go out as strings, converted from and back to the
 * active component's model. The bits are tested in a fixed order, so a column with several bits
 * set takes the first matching branch.
 */
package com.cynedor.ui;

import java.awt.Component;
import java.awt.Toolkit;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

import com.cynedor.util.MinuteSecondTime;
import com.cynedor.util.TextUtils2;

class PropertyCellEditor extends CellEditorBase {
	protected ClipboardTextField label = new ClipboardTextField();
	protected ValidatedComboBox combo;
	protected FormattedSpinner spinner;
	protected FormattedSpinner dateEditor;
	protected FormattedSpinner currencyEditor;
	protected FormattedSpinner doubleEditor;
	protected DatePickerField checkEditor;
	protected DatePickerField boolEditor;
	protected DatePickerField dateCheckEditor;
	/**
	 * Set on each editor request and read by every later call. The branches test bit 2, then
	 * 0x100, 0x10 and 8, then the date bits.
	 */
	protected long columnFlags;
	/**
	 * The table given at construction supplies the font applied to whichever component is
	 * returned, while the table passed to each call supplies the flags and length limits.
	 */
	final SearchableTable table;
	private static final String[] strings;

	static {
		// decode the string table: length-prefixed segments
		String[] decoded = new String[3];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int segmentLength = 4;
		int pos = 0;
		// Each segment is XORed char by char with 102 XOR a mask that cycles every seven
		// positions. The char after a segment sets the next segment's length, and the loop stops
		// once pos reaches the end.
		while (true) {
			if (packed.isEmpty()) break;
			char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 78;
					break;
				case 1:
					mask = 102;
					break;
				case 2:
					mask = 116;
					break;
				case 3:
					mask = 50;
					break;
				case 4:
					mask = 101;
					break;
				case 5:
					mask = 82;
					break;
				default:
					mask = 106;
					break;
				}
				chars[index] = (char) (chars[index] ^ (102 ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += segmentLength;
			if (pos >= packedLength) {
				break;
			}
			segmentLength = packed.charAt(pos);
			pos++;
		}
		strings = decoded;
	}

	/**
	 * Every editor is built up front, so each request only reconfigures one. The combo's items
	 * come from the table's header titles, and the decimal spinner starts at 0 with bounds 0 to
	 * 9999 and a step of 1.
	 */
	public PropertyCellEditor(SearchableTable table) {
		super();
		this.table=table;
		label.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
		combo = new ValidatedComboBox(SearchableTable.getHeaderTitles(table)); 
		spinner = new FormattedSpinner();
		dateEditor = new FormattedSpinner(new DecimalSpinnerModel2());
		dateEditor.setEditorEnabled(true);
		currencyEditor = new FormattedSpinner(new FieldSpinnerModel());
		currencyEditor.setEditorEnabled(true);
		doubleEditor = new FormattedSpinner(new DecimalSpinnerModel(0.0, 0.0, 9999.0,
				1.0));
		doubleEditor.setEditorEnabled(true);
		checkEditor = new DatePickerField(true);
		boolEditor = new DatePickerField(true);
		boolEditor.useLongFormat();
		dateCheckEditor = new DatePickerField(true);
		dateCheckEditor.useMediumFormats();
		super.setClickCountToStart(1);
	}

	/*
	 * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable,
	 *      java.lang.Object, boolean, int, int)
	 */
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		// A nonzero trace mode changes three defaults below: a blank combo value selects index 1,
		// whole numbers stay Long in the decimal editor, and empty text-field values go through
		// value.toString().
		int usePasteIfBlank= Flags.getTraceMode();
		// The table passed in must be a SearchableTable, or the cast throws ClassCastException.
		searchTable=(SearchableTable) table;
		this.columnFlags = ((SearchableTable) table).getColumnFlags((column));
		if ((this.columnFlags & 2L) != 0) {
			if (this.table.tableFont != null) {
				combo.setFont(this.table.tableFont);
			}
			// An empty string or table entry 0 selects index 0 and anything else selects index 1;
			// getCellEditorValue maps these indices back to entries 2 and 1. value must be
			// non-null.
			if (value.equals("") || value.equals(strings[0])) {
				combo.setSelectedIndex(0);
				if (usePasteIfBlank != 0) {
					combo.setSelectedIndex(1);
				}
			} else {
				combo.setSelectedIndex(1);
			}
			return combo;
		} else if ((this.columnFlags & 0x100L) != 0) {
			if ((this.columnFlags & 1L) != 0) {
				if (this.table.tableFont != null) {
					spinner.setFont(this.table.tableFont);
				}
				// value must be a numeric string, or Long.valueOf throws NumberFormatException.
				// The minimum is reset to 0 each time the editor opens.
				spinner.setValue(Long.valueOf((String) value));
				((SpinnerNumberModel) spinner.getModel()).setMinimum( new Long(0));
				spinner.setBorder(null);
				spinner.prepareEditor();
				return spinner;
			} else if ((this.columnFlags & 0x800L) != 0) {
				if (this.table.tableFont != null) {
					doubleEditor.setFont(this.table.tableFont);
				}
                // Example with trace mode 0 and a period as the separator: "12" is set as Long 12
                // and then replaced by Double 12.0, while "2.5" goes straight to Double.
                if (((String)value).indexOf(SearchableTable.getDecimalSeparator2(this.table))==-1){
                    doubleEditor.setValue( new Long((String)value));
                    if (usePasteIfBlank == 0) {
                    	doubleEditor.setValue(new Double((String)value));                    	                    	
                    }
                }else{
                	doubleEditor.setValue( new Double((String)value));
                }
				((DecimalSpinnerModel) doubleEditor.getModel()).setMinimum(new Long(0));
				doubleEditor.setBorder(null);
				doubleEditor.prepareEditor();
				return doubleEditor;
			}
			// Flag 0x100 without bit 1 or 0x800 yields no component.
			return null;
		}else if ((this.columnFlags & 0x10L) != 0) {
			if (this.table.tableFont != null) {
				this.currencyEditor.setFont(this.table.tableFont);
			}
			// The string is parsed into a MinuteSecondTime before it is set on the spinner.
			this.currencyEditor.setValue(new MinuteSecondTime((String) value));
			this.currencyEditor.setBorder(null);
			this.currencyEditor.prepareEditor();
			return this.currencyEditor;
		} else if ((this.columnFlags & 8L) != 0) {
			if (this.table.tableFont != null) {
				dateEditor.setFont(this.table.tableFont);
			}

			// Unlike the other spinners, this one receives the raw value without conversion.
			dateEditor.setValue(value);
			dateEditor.setBorder(null);
			dateEditor.prepareEditor();
			return dateEditor;
		} else if ((this.columnFlags & 0x20L) != 0) {
			if (this.table.tableFont != null) {
				checkEditor.setFont(this.table.tableFont);
			}
			// Text is parsed with TextUtils2.parseDate. The three date fields differ only in the
			// format chosen at construction.
			checkEditor.setDateValue(TextUtils2.parseDate((String) value));

			return checkEditor;
		} else if ((this.columnFlags & 0x200L) != 0) {
			if (this.table.tableFont != null) {
				boolEditor.setFont(this.table.tableFont);
			}
			boolEditor.setDateValue(TextUtils2.parseDate((String) value));
			return boolEditor;
		} else if ((this.columnFlags & 0x400L) != 0) {
			if (this.table.tableFont != null) {
				dateCheckEditor.setFont(this.table.tableFont);
			}
			dateCheckEditor.setDateValue(TextUtils2.parseDate((String) value));
			return dateCheckEditor;
		} else {

			// The maximum length comes from the column kind, and the input mode is reset to -1
			// with left alignment before the flag checks below can change them.
			label.setMaxLength((((SearchableTable) table).getColumnKind(column)));
			label.setHorizontalAlignment(SwingConstants.LEFT);
			label.setInputMode(-1);
			if (TextUtils2.isEmpty(value)) {
				label.setText("");
				if (usePasteIfBlank != 0) {
					label.setText(value.toString());
				}
			} else {
				label.setText(value.toString());
			}

			// A later matching check overrides an earlier one; for example, flags 0x800 and 0x40
			// together end in input mode 1 with right alignment.
			if ((this.columnFlags & 1L) != 0) {
				label.setInputMode(1);
				label.setHorizontalAlignment(SwingConstants.RIGHT);
			}
			if ((this.columnFlags  & 0x800L) != 0) {
				label.setInputMode(3);
				label.setHorizontalAlignment(SwingConstants.RIGHT);
			}
			if ((this.columnFlags & 0x40L) != 0) {
				label.setInputMode(1);
			}
			if ((this.columnFlags & 8L) != 0) {
				label.setInputMode(2);
				label.setHorizontalAlignment(SwingConstants.RIGHT);
			}
			if (this.table.tableFont != null) {
				label.setFont(this.table.tableFont);
			}

			return label;
		}
	}

	/*
	 * @see javax.swing.CellEditor#getCellEditorValue()
	 */
	@Override
	public Object getCellEditorValue() {
		// Follows the same dispatch order as getTableCellEditorComponent and turns the active
		// model's value into a string. Flag 0x100 without bit 1 or 0x800 falls through to null.
		if ((this.columnFlags & 2L) != 0) {
			if (combo.getSelectedIndex() == 0) {
				return  strings[2];
			}
			return  strings[1];
		} else if ((this.columnFlags & 0x100L) != 0) {
			if ((this.columnFlags & 1L) != 0) {
				return "" + ((SpinnerNumberModel) spinner.getModel()).getNumber().longValue();
			} else if ((this.columnFlags & 0x800L) != 0) {
				final Number n=((DecimalSpinnerModel) doubleEditor.getModel()).getNumber();
				// Whole numbers lose their fraction: 3.0 becomes "3", while 2.5 stays "2.5".
				if (n.intValue()==n.doubleValue()){
					return "" + n.longValue();
				}else{
					return "" + n.doubleValue();
				}
			}
		} else if ((this.columnFlags & 0x10L) != 0) {
			return "" + ((FieldSpinnerModel) currencyEditor.getModel()).getValue();
		} else if ((this.columnFlags & 8L) != 0) {
			return "" + ((DecimalSpinnerModel2) dateEditor.getModel()).getValue();
		} else if ((this.columnFlags & 0x20L) != 0) {
			return checkEditor.getEditorText();
		} else if ((this.columnFlags  & 0x200L) != 0) {
			return boolEditor.getEditorText();
		} else if ((this.columnFlags & 0x400L) != 0) {
			return dateCheckEditor.getEditorText();
		} else {
			return label.getText();
		}
		return null;
	}

	/*
	 * @see com.cynedor.ui.CellEditorBase#getComponent()
	 */
	@Override
	public JComponent getComponent() {
		if ((this.columnFlags  & 2L) != 0) {
			return combo;
		} else if ((this.columnFlags  & 0x100L) != 0) {
			if ((this.columnFlags & 1L) != 0) {
				return spinner;
			} else if ((this.columnFlags  & 0x800L) != 0) {
				return doubleEditor;
			}
		} else if ((this.columnFlags & 0x10L) != 0) {
			return currencyEditor;
		} else if ((this.columnFlags  & 8L) != 0) {
			return dateEditor;
		} else {
			return label;
		}
		return null;
	}

	  /**
	   * Commits typed text into the active spinner's model before the base class ends editing. On
	   * a parse failure it beeps, returns focus to the spinner and returns false, which keeps the
	   * editor open. Text-field and date-picker columns go straight to the base class.
	   */
	  @Override
	  public boolean stopCellEditing() {
		    if ((this.columnFlags  & 0x100L) != 0) {
			      if ((this.columnFlags  & 1L) != 0) {
			        try {
			          spinner.commitEdit();
			        }
			        catch (ParseException e) {
			          Toolkit.getDefaultToolkit().beep();
			          spinner.requestFocus();
			          return false;
			        }
			      }
			      if ((this.columnFlags  & 0x800L) != 0) {
			        try {
			          doubleEditor.commitEdit();
			        }
			        catch (ParseException e) {
			          Toolkit.getDefaultToolkit().beep();
			          doubleEditor.requestFocus();
			          return false;
			        }
			      }
		    }
		    else if ((this.columnFlags & 0x10L) != 0) {
		        // Any exception here, not only a ParseException, keeps the time editor open.
		        try {
		          currencyEditor.commitEdit();
		        }
		        catch (Exception ex) {
		          Toolkit.getDefaultToolkit().beep();
		          currencyEditor.requestFocus();
		          return false;
		        }
		      }
		    else if ((this.columnFlags & 8L) != 0) {
		        try {
		          dateEditor.commitEdit();
		        }
		        catch (ParseException ex) {
		          Toolkit.getDefaultToolkit().beep();
		          dateEditor.requestFocus();
		          return false;
		        }
		      }
		    return super.stopCellEditing();
		  }
}
