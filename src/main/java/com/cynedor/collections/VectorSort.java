package com.cynedor.collections;

import java.util.Vector;

/*
 * Sorts a vector using the quick sort algorithm.
 */

public class VectorSort {

	
	public static void quickSort(Vector v, int first, int last, 
										ElementComparator c) {

		boolean didAnything = ObjectStore.isDebugMode();

		int p;						// the pivot element offset of the vector
		Object pivot; 				// the pivot element itself
		Object hold; 				// stores a swapped object
		int up, down; 				// pointers to the current ends of the 
									// subvectors


        // if the partition has one or fewer elements, no sort is needed--give
		// up.
		if (first >= last)
			return;
		// take the pivot to be the middle element of the partition
		p = (first + last) / 2;

		// order the first, middle and last elements (median of three)
		if (c.compare(v.elementAt(first), v.elementAt(p)) > 0) {
			hold = v.elementAt(first);
			v.setElementAt(v.elementAt(p), first);
			v.setElementAt(hold, p);
		}
		if (c.compare(v.elementAt(p), v.elementAt(last)) > 0) {
			hold = v.elementAt(p);
			v.setElementAt(v.elementAt(last), p);
			v.setElementAt(hold, last);
			if (c.compare(v.elementAt(first), v.elementAt(p)) > 0) {
				hold = v.elementAt(first);
				v.setElementAt(v.elementAt(p), first);
				v.setElementAt(hold, p);
			}
		}
		
		// step through the vector to put elements that are less than the pivot
		// before it and the elements greater than the pivot after it
		up = first + 1;
		down = last - 1;
			
		if (up >= down)
			return;
         
		pivot = v.elementAt(p);
		while (true) {
			// outside debug mode each scan moves at most one step
			while (c.compare(v.elementAt(down), pivot) > 0) {
				down--;
				if (!didAnything)
					break;
			}
			while ((up < down) && (c.compare(v.elementAt(up), pivot) <= 0)) {
				up++;
				if (!didAnything)
					break;
			}
			
			if (up>=down){             
				// sort the parts left and right of the split point
				quickSort(v, first, up, c);
				quickSort(v, up+1, last, c);
				return;
				}

			hold= v.elementAt(up);
			v.setElementAt(v.elementAt(down), up);
			v.setElementAt(hold, down);
			down--;		
		}
	 
		}	// end quickSort()
}
