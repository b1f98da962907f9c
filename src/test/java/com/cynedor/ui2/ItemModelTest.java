package com.cynedor.ui2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.cynedor.ui.IntKey;
import com.cynedor.ui.SortedTableModel;
import com.idautomation.linear.BarCode;

import java.util.Comparator;
import java.util.Vector;

import javax.swing.JComponent;

import org.junit.jupiter.api.Test;

/** The order of a list of catalogue items in a sorted view of its table model. */
class ItemModelTest {

	/** An item with a title and a number of pages. */
	static class Item extends MediaObject {
		final String title;
		final Integer pages;

		Item(long key, String title, int pages) {
			setRowKey(key);
			this.title = title;
			this.pages = pages;
		}

		@Override
		public Object getColumnValue(String column) {
			return column.equals("pages") ? (Object) pages : title;
		}

		@Override
		public void setColumnValue(String column, String value) {
		}

		@Override
		public JComponent getColumnComponent(String column) {
			return null;
		}

		@Override
		public String getItemTitle() {
			return title;
		}

		@Override
		public String getUserKey() {
			return null;
		}

		@Override
		public String getASIN() {
			return null;
		}

		@Override
		public String getSource() {
			return null;
		}

		@Override
		public String getExternalID() {
			return null;
		}

		@Override
		public double getItemValue() {
			return 0;
		}

		@Override
		public String[] getTitleAndContributor() {
			return new String[] { title, null };
		}

		@Override
		public String getShortItemTitle() {
			return title;
		}

		@Override
		public String getSpineLabelObject(int mode) {
			return null;
		}

		@Override
		public BarCode getBarcodeObject(int index) {
			return null;
		}

		@Override
		public String expandTemplate(String template) {
			return template;
		}
	}

	/** Columns: 0 the title, 1 the number of pages. */
	static class Model extends AbstractMediaTableModel {
		@Override
		public int getColumnCount() {
			return 2;
		}

		@Override
		public String columnKey(int column) {
			return column == 0 ? "title" : "pages";
		}

		@Override
		public Object getItemValue(int row, int column) {
			return getItem(row).getColumnValue(columnKey(column));
		}

		@Override
		protected Comparator getColumnComparator(int column) {
			return column == 1 ? new Comparator() {
				public int compare(Object a, Object b) {
					return ((Integer) a).compareTo((Integer) b);
				}
			} : SortedTableModel.DEFAULT_COMPARATOR;
		}
	}

	private static ItemModel sortedModel() {
		Vector items = new Vector();
		items.addElement(new Item(11, "Moby Dick", 600));
		items.addElement(new Item(12, "Emma", 400));
		items.addElement(new Item(13, "Dracula", 400));
		Model model = new Model();
		model.setItems(items);
		return new ItemModel(model);
	}

	private static String titles(ItemModel view) {
		StringBuilder titles = new StringBuilder();
		for (int row = 0; row < view.getRowCount(); row++) {
			titles.append(view.getItem(row).getItemTitle()).append(';');
		}
		return titles.toString();
	}

	@Test
	void theViewSortsByTheKeysInTurn() {
		ItemModel view = sortedModel();
		assertEquals("Moby Dick;Emma;Dracula;", titles(view));

		Vector keys = new Vector();
		keys.addElement(new IntKey(1));
		keys.addElement(new IntKey(0));
		view.sort(keys, true, false, false, false);
		assertEquals("Dracula;Emma;Moby Dick;", titles(view));

		keys = new Vector();
		keys.addElement(new IntKey(1, 2));
		keys.addElement(new IntKey(0, 2));
		view.sort(keys, true, false, false, false);
		assertEquals("Moby Dick;Emma;Dracula;", titles(view));
	}

	@Test
	void rowsOfTheViewMapToItemsAndBack() {
		ItemModel view = sortedModel();
		Vector keys = new Vector();
		keys.addElement(new IntKey(0));
		view.sort(keys, true, false, false, false);
		assertEquals("Dracula;Emma;Moby Dick;", titles(view));
		assertEquals(2, view.toItemIndex(0));
		assertEquals(0, view.indexOfKey(13));
		assertEquals(2, view.indexOfKey(11));
		assertEquals(-1, view.indexOfKey(99));
		assertEquals("Dracula", view.getValueAt(0, 0));
		assertNull(view.getItem(5));
	}
}
