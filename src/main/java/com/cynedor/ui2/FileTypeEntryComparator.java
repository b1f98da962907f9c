package com.cynedor.ui2;

import java.util.Comparator;

/** Orders the file type entries of the association page by their text, which starts with the type name. */
class FileTypeEntryComparator implements Comparator {
    final FileTypeAssociationPanel owner;

    FileTypeEntryComparator(FileTypeAssociationPanel owner) {
        this.owner = owner;
    }

    public int compare(Object o1, Object o2) {
        String entry1 = (String) o1;
        String entry2 = (String) o2;
        int result = entry1.compareToIgnoreCase(entry2);
        if (result == 0) {
            result = entry1.compareTo(entry2);
        }
        return result;
    }
}
