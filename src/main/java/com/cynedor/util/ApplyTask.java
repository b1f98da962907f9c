/*
 * Runs a transfer through the owning dialog on the task's worker thread, then reports the outcome
 * on the dialog's progress bar. compute performs the transfer and writes the records. onStop reads
 * the stored result back through await, updates the bar and leaves the waiting state.
 */
package com.cynedor.util;

class ApplyTask extends CancellableTask {
	final SerialTransferDialog owner;
	private static final String[] strings;
	// Decode the packed string table
	static  {
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = packed.length ();
		char segmentLength = 16;
		int offset = -1;
		int key = 46;
		while (true) {
			if (packed.isEmpty ()) break;
			char[] chars = packed.substring (++offset, offset + segmentLength).toCharArray ();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
				case 0: 
					mask = 82;
					break;
				case 1: 
					mask = 52;
					break;
				case 2: 
					mask = 85;
					break;
				case 3: 
					mask = 105;
					break;
				case 4: 
					mask = 80;
					break;
				case 5: 
					mask = 30;
					break;
				default: 
					mask = 8;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ key ^ mask);
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String (chars).intern ();
			if ((offset += segmentLength) >= packedLength) {
				break;
			}
			segmentLength = packed.charAt (offset);
		}
		strings = decoded;
	}
	
ApplyTask (SerialTransferDialog owner) {
		this.owner = owner;
	}

	@Override
	public Object compute () {
		// The records are written even when transfer reports failure. Only the returned flag
		// carries the outcome.
		boolean ok = owner.transfer ();
		owner.writeRecordsToFile ();
		return Boolean.valueOf (ok);
	}

	@Override
	public void onStop () {
		int flag = Settings.stateFlag ();
		// await joins the worker until the handle holds no thread, then returns the stored value,
		// which is unboxed here as a Boolean.
		boolean result = ((Boolean) await ()).booleanValue ();
		if (result) {
			Object[] args = { owner.countRecords () };
			String message = SerialTransferDialog.preferences ().formatMessage (strings[1], args);
			owner.progressBar.setMessage (message);
			if (flag == 0) {
				owner.progressBar.setMessage (strings[0]);
			}
		}
		else {
			owner.progressBar.setMessage (strings[0]);
		}
		// Both outcomes advance the bar and clear the waiting state, in that order.
		owner.progressBar.increment ();
		owner.setWaiting (false);
	}
}
