/*
 * Orders row indexes into a SortableMediaList by the values their MediaObjects give for up to
 * three columns. compareTo reads the owner's items, fieldName, sortName and groupName on every
 * call, so changing them during a sort changes the ordering. fieldName is always compared;
 * sortName and then groupName break ties, and a null one ends the comparison with 0. Each column
 * uses owner.comparatorFor for that column.
 */
package com.cynedor.ui2;

public class RowComparator3 implements java.lang.Comparable
{

    private int index;
    final SortableMediaList owner;

    public RowComparator3(SortableMediaList sortablemedialist, int i)
    {
        owner = sortablemedialist;
        index = i;
    }

    public int getIndex()
    {
        return index;
    }

    @Override
    public int compareTo(Object obj)
    {
        int i = getIndex();
        // Throws ClassCastException if obj is not a RowComparator3.
        int j = ((RowComparator3)obj).getIndex();
        int k = 0;
        Object obj1 = ((MediaObject)owner.items.elementAt(i)).getColumnSortValue(owner.fieldName);
        Object obj2 = ((MediaObject)owner.items.elementAt(j)).getColumnSortValue(owner.fieldName);
        k = owner.comparatorFor(owner.fieldName).compare(obj1, obj2);
        if (k != 0)
            return k;
        if (owner.sortName == null)
            return 0;
        Object obj3 = ((MediaObject)owner.items.elementAt(i)).getColumnSortValue(owner.sortName);
        Object obj4 = ((MediaObject)owner.items.elementAt(j)).getColumnSortValue(owner.sortName);
        k = owner.comparatorFor(owner.sortName).compare(obj3, obj4);
        if (k != 0)
            return k;
        if (owner.groupName == null)
            return 0;
        Object obj5 = ((MediaObject)owner.items.elementAt(i)).getColumnSortValue(owner.groupName);
        Object obj6 = ((MediaObject)owner.items.elementAt(j)).getColumnSortValue(owner.groupName);
        k = owner.comparatorFor(owner.groupName).compare(obj5, obj6);
        return k;
    }
}
