package com.cynedor.ui2;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JTable;

import com.cynedor.ui.CellEditorBase;
import com.cynedor.ui.SearchableTable;
import com.cynedor.util.Settings;

/**
 * Table cell editor that delegates to a lookup field
 */
public class CellEditor extends CellEditorBase {
  /**
   * prefs
   */
  protected static Settings prefs;

  private LookupComboBox editor;

  public CellEditor(LookupComboBox editor) {
    super();
    this.editor = editor;
    initPrefs();
  }

  private void initPrefs() {
    prefs = Settings.getInstance();
  }

  /**
   * Returns the component used for editing the cell, configured for the given value.
   */
  @Override
  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
    this.searchTable = (SearchableTable) table;
    this.editor.setValue((String) value);
    Font tableFont = this.searchTable.getTableFont();
    if (tableFont != null) {
      this.editor.setFont(tableFont);
    }
    this.editor.prepareEditor();
    return this.editor;
  }

  /**
   * Returns the value contained in the editor
   */
  @Override
  public Object getCellEditorValue() {
    this.editor.commit();
    return this.editor.getEditor().getItem();

  }

  /**
   * Returns the editor component
   */
  @Override
  public JComponent getComponent() {
    return this.editor;
  }
}
