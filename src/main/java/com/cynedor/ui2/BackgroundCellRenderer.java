/*
 * Draws every cell of a SearchableTable through one shared FileDropPanel. Each call sets its path
 * from the cell value, its font from the table when one is set, and its background from selection
 * and row striping.
 */
package com.cynedor.ui2;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import com.cynedor.ui.SearchableTable;
import com.cynedor.util.Settings;

public class BackgroundCellRenderer implements TableCellRenderer{

    /**
     * Static, so every renderer instance writes and reads the same Settings reference.
     */
    protected static Settings settings;
    private FileDropPanel renderer;

    public BackgroundCellRenderer(FileDropPanel  r) {
	this.renderer = r;
	initSettings();
    }

    private void initSettings(){
	this.settings = Settings.getInstance();
    }

    @Override
    public Component getTableCellRendererComponent(
						   JTable table, Object value, boolean isSelected, boolean hasFocus, int rowIndex, int vColIndex) {

	renderer.setPath((String)value);

	int m = AppContext.getRenderMode();

	// The cast requires the table to be a SearchableTable; any other JTable fails here.
	Font f = ((SearchableTable)table).getTableFont();
	if(f!=null)
	    this.renderer.setFont(f);


	if(isSelected){
	    this.renderer.setBackground(table.getSelectionBackground());
		// Render mode 0 stops at the first background chosen. Other modes fall through, so a
		// selected row's colour is replaced below by the table or stripe colour.
		if (m == 0)
		    return this.renderer;
	}

	this.renderer.setBackground(table.getBackground());
	if(((SearchableTable)table).isSearchable()){
		if(rowIndex == 0){
		    this.renderer.setBackground(ColorScheme.stripeColor);
			if (m == 0)
			    return this.renderer;
		}
		// Even rows take the stripe colour, so rows 0, 2 and 4 are striped and rows 1 and 3 keep
		// the table background.
		if(rowIndex % 2==0){
		    this.renderer.setBackground(ColorScheme.stripeColor);
		}
	}

	return this.renderer;

    }
    
}
