package com.cynedor.book;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.Vector;

/**
 * The chapters cut or copied from the chapters tab, on the clipboard: as
 * chapter objects for a paste into another volume, and as text, one CSV
 * record a chapter, for other programs (and for a paste back, which reads the
 * records).
 */
class ChapterTransferable implements Transferable {

    private final DataFlavor chapterFlavor;

    private final Vector chapters = new Vector();

    /**
     * @param owner the chapters tab the chapters come from
     */
    ChapterTransferable(final ChapterPanel owner) {
        chapterFlavor = owner.chapterFlavor;
    }

    /** Adds a chapter, after the ones added before. */
    void addChapter(final ChapterObject chapter) {
        chapters.addElement(chapter);
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] { chapterFlavor, DataFlavor.stringFlavor };
    }

    @Override
    public boolean isDataFlavorSupported(final DataFlavor flavor) {
        return chapterFlavor.equals(flavor) || DataFlavor.stringFlavor.equals(flavor);
    }

    /**
     * Returns the chapters as an Enumeration of ChapterObjects, or as text
     * with one CSV record a line.
     */
    @Override
    public Object getTransferData(final DataFlavor flavor) throws UnsupportedFlavorException {
        if (chapterFlavor.equals(flavor)) {
            return chapters.elements();
        }
        if (DataFlavor.stringFlavor.equals(flavor)) {
            final StringBuffer text = new StringBuffer();
            for (int i = 0; i < chapters.size(); i++) {
                text.append(chapters.elementAt(i).toString()).append('\n');
            }
            return text.toString();
        }
        throw new UnsupportedFlavorException(flavor);
    }
}
