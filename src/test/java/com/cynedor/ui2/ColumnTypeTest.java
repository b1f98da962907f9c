package com.cynedor.ui2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.DateFormat;
import java.util.Date;

import org.junit.jupiter.api.Test;

/** What the editors of the set-field wizard make of the values typed into them. */
class ColumnTypeTest {

	@Test
	void aNumberIsHandedOnWithoutLeadingZerosAndBlanks() {
		IntegerColumnType editor = new IntegerColumnType();
		editor.textField.setText(" 007 ");
		assertEquals("7", editor.getValueText());
		assertTrue(editor.checkValue());
		assertFalse(editor.isExpression());
	}

	@Test
	void aValueStartingWithTheMarkNamesAColumnToCopy() {
		SizedStringColumnType editor = new SizedStringColumnType(40);
		editor.textField.setText("=  Publisher ");
		assertTrue(editor.isExpression());
		assertEquals("Publisher", editor.getExpression());
		editor.textField.setText("=");
		assertFalse(editor.isExpression());
		assertNull(editor.getExpression());
		editor.textField.setText(" plain text ");
		assertEquals("plain text", editor.getValueText());
		assertNull(editor.getExpression());
	}

	@Test
	void aCountEditorTellsWhatToDoWithTheNumber() {
		CountColumnType editor = new CountColumnType();
		editor.textField.setText(" 3 ");
		assertEquals(CountColumnType.SET, editor.getType());
		editor.modeBox.setSelectedIndex(1);
		assertEquals(CountColumnType.ADD, editor.getType());
		editor.modeBox.setSelectedIndex(2);
		assertEquals(CountColumnType.SUBTRACT, editor.getType());
		assertEquals("3", editor.getText());
		assertTrue(editor.checkValue());
		assertFalse(editor.isExpression());
	}

	@Test
	void onlyATitleThatIsSetTakesAnExpression() {
		CellInfo editor = new CellInfo();
		editor.textField.setText("=Title");
		assertTrue(editor.isExpression());
		editor.modeBox.setSelectedIndex(2);
		assertEquals(CellInfo.UPPER_CASE, editor.getType());
		assertFalse(editor.isExpression());
		assertFalse(editor.textField.isEnabled());
	}

	@Test
	void numberingUsesStartAndIncrement() {
		FixedSource editor = new FixedSource();
		assertEquals(FixedSource.SAME_TEXT, editor.getType());
		assertFalse(editor.startField.isEnabled());
		editor.modeBox.setSelectedIndex(1);
		assertEquals(FixedSource.NUMBERED, editor.getType());
		assertTrue(editor.startField.isEnabled());
		editor.startField.setText(" 100 ");
		editor.incrementField.setText("5");
		editor.textField.setText("A-###");
		assertEquals("100", editor.getStart());
		assertEquals("5", editor.getIncrement());
		assertEquals("A-###", editor.getField());
		assertTrue(editor.checkValue());
	}

	@Test
	void aCheckBoxIsHandedOnAsTrueOrFalse() {
		BooleanColumnType editor = new BooleanColumnType("favorite");
		assertEquals("false", editor.getValueText());
		editor.checkBox.setSelected(true);
		assertEquals("true", editor.getValueText());
		assertFalse(editor.isExpression());
	}

	@Test
	void aDateIsHandedOnInTheDefaultFormat() {
		DateColumnType editor = new DateColumnType();
		Date day = new Date(86400000L * 20000);
		editor.dateField.setDateValue(day);
		assertEquals(DateFormat.getDateInstance().format(day), editor.getValueText());
	}
}
