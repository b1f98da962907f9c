package com.cynedor.album;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.Vector;

/**
 * The tracks cut or copied from the tracks tab, on the clipboard: as track
 * objects for a paste into another disc, and as text, one CSV record a track,
 * for other programs (and for a paste back, which reads the records).
 */
class TrackTransferable implements Transferable {

	private final DataFlavor trackFlavor;

	private final Vector tracks = new Vector();

	/**
	 * @param owner the tracks tab the tracks come from; its track flavour is
	 *            the flavour of the TrackObject class, which this one equals
	 */
	TrackTransferable(TrackPanel owner) {
		trackFlavor = new DataFlavor(TrackObject.class, null);
	}

	/** Adds a track, after the ones added before. */
	void addTrack(TrackObject track) {
		tracks.addElement(track);
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { trackFlavor, DataFlavor.stringFlavor };
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return trackFlavor.equals(flavor) || DataFlavor.stringFlavor.equals(flavor);
	}

	/**
	 * Returns the tracks as an Enumeration of TrackObjects, or as text with
	 * one CSV record a line.
	 */
	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		if (trackFlavor.equals(flavor)) {
			return tracks.elements();
		}
		if (DataFlavor.stringFlavor.equals(flavor)) {
			StringBuffer text = new StringBuffer();
			for (int i = 0; i < tracks.size(); i++) {
				text.append(tracks.elementAt(i).toString()).append('\n');
			}
			return text.toString();
		}
		throw new UnsupportedFlavorException(flavor);
	}
}
