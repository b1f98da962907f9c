/*
 * Orders rows of an ItemModel by walking its sort keys in turn. Both rows' sort values in each
 * key's column go to that column's comparator. The first nonzero result decides, and its sign is
 * flipped for descending keys.
 */
package com.cynedor.ui2;

import com.cynedor.ui.IntKey;
import com.cynedor.ui.RowKey;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

public class RowComparator2 extends RowKey { 
	final ItemModel owner;
	public RowComparator2 (ItemModel model,int r) { 
		super(model, r);
		owner=model; 
	}  
	@Override
	public int compareTo(Object right) { 
		int leftRow=getRow();
		int rightRow=((RowKey)right).getRow();
		Iterator it=owner.getSortKeys().iterator(); // For each sort key
		Comparator comparator;
		Object ol,or;
		int leftColumn,rightColumn,relOrder;
		IntKey entry;
		
		for (;;) {
			if (!it.hasNext()) break;
			entry=(IntKey)it.next(); 
			leftColumn=entry.getValue();
			ol=owner.getMediaModel().getSortValue(leftRow,leftColumn);
			rightColumn=leftColumn;
			or=owner.getMediaModel().getSortValue(rightRow,rightColumn); 
			relOrder=0;
			comparator=owner.getColumnComparator(leftColumn);
			relOrder=comparator.compare(ol,or);
			if (relOrder!=0) {
				// For example, an ascending result of 1 becomes -1.
				if (entry.getCount()==2) // Descending
					return -relOrder;
				else
					return relOrder; 
			}
		}
		// Rows equal on every key, or a model with no sort keys, compare as equal.
		return 0;  

	}

}
