package com.cynedor.ui2;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JTable;

import com.cynedor.ui.CellEditorBase;
import com.cynedor.ui.SearchableTable;
import com.cynedor.util.Settings;

//------------------------------------------------------------------------------
/**
 * This class implements the font cell editor.
 *
 */
//------------------------------------------------------------------------------
public class FontCellEditor extends CellEditorBase {

   protected static Settings fontRegistry;

   /** The component that provides the editor facilities for this cell component */
   private FileDropPanel editorComponent;

   //------------------------------------------------------------------------------
   /**
    * Create and return a new instance.
    *
    * @param editor the editor component.
    */
   //------------------------------------------------------------------------------
   public FontCellEditor(FileDropPanel editor) {

      editorComponent = editor;
      initRegistry();
   }

   private void initRegistry() {

      fontRegistry = Settings.getInstance() ;

   }

   //------------------------------------------------------------------------------
   /**
    * Returns a reference to the cell editor component that is used to edit this
    * row/column entry.
    */
   //------------------------------------------------------------------------------
   @Override
   public Component getTableCellEditorComponent(JTable table, Object value,
                                                boolean isSelected, int row, int column) {

      searchTable = (SearchableTable)table;          
      
      editorComponent.setPath((String)value);
      Font tableFont = searchTable.getTableFont();
      if(tableFont != null) {
         editorComponent.setFont(tableFont);
      }
      editorComponent.setBackground(searchTable.getBackground());
      return editorComponent;
   }

   //------------------------------------------------------------------------------
   /**
    * Returns the value contained in the editor.
    */
   //------------------------------------------------------------------------------
   @Override
   public Object getCellEditorValue() {

      return editorComponent.getPath();
   }

   /**
    * Returns a reference to the editor component.
    */
   @Override
   public JComponent getComponent()
   {
       return editorComponent;
   }

}
