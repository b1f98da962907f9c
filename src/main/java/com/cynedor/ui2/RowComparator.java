package com.cynedor.ui2;

import com.cynedor.ui.IntKey;
import com.cynedor.ui.RowKey;

import java.util.Comparator;
import java.util.Iterator;

public class RowComparator extends RowKey {

	final RowModel model;

	public RowComparator(RowModel rowModel, int i) {
		super(rowModel, i);
		model = rowModel;
	}
    
    /**
     * Compares the row of this key with the row of the given key, column by column
     * in the model's sort column order. The first column that differs decides the
     * result; a sort direction of 2 reverses it.
     */
    @Override
    public int compareTo(Object o) {
        
        int thisKey = getIndex();
        int thatKey = ((RowKey) o).getIndex();
        
        int loopFlag = AppContext.getLoopFlag();
        
        // compare the sort columns until a difference is found
        for (Iterator inner = model.getSortColumns().iterator(); inner.hasNext();) {
        	IntKey icol = (IntKey) inner.next();
            // column index
            int column = icol.getValue();
            
            // get column data
            Object thisRow = model.getRecords().getCell(thisKey, column);
            Object thatRow = model.getRecords().getCell(thatKey, column);
            
            // dispatch to proper comparator
            Comparator comparator = model.getColumnComparator(column);
            int result = comparator.compare(thisRow, thatRow);
            
            
            if (result != 0) {
                // direction 2 sorts descending
            	if(icol.getCount()==2) result = -result;
                return result;
            }
            if (loopFlag != 0) {
                break;
            }
        }
        // equal data
        return 0;
    }

}
