package com.cynedor.transfer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * What a drag or a paste brings: the data of a {@link Transferable} in the
 * one flavor the receiver reads.
 */
public class TransferPayload {

	/** the flavor the data was taken in */
	private final DataFlavor flavor;

	/** the data */
	private final Object data;

	/**
	 * @param flavor the flavor the data was taken in
	 * @param data the data
	 */
	public TransferPayload(DataFlavor flavor, Object data) {
		this.flavor = flavor;
		this.data = data;
	}

	/**
	 * Takes the data of a transferable in a flavor.
	 * 
	 * @param transferable what was dragged or pasted
	 * @param flavor the flavor to read
	 * @return the payload, or null if the transferable has no data in that flavor
	 */
	public static TransferPayload read(Transferable transferable, DataFlavor flavor) {
		if (transferable == null || flavor == null || !transferable.isDataFlavorSupported(flavor)) {
			return null;
		}
		try {
			return new TransferPayload(flavor, transferable.getTransferData(flavor));
		} catch (UnsupportedFlavorException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
	}

	/** Returns the data. */
	public Object getData() {
		return data;
	}
}
