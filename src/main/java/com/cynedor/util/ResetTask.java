/*
 * Receives data from the device through the owning dialog on the task's worker thread, then
 * reports success or failure on the dialog's progress bar. compute returns whatever
 * receiveDeviceData gives. onStop reads that value back through await as a Boolean.
 */
package com.cynedor.util;

class ResetTask extends CancellableTask {
	final SerialTransferDialog owner;
	private static final String[] strings;
	// Decode the packed string table
	static  {
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = packed.length ();
		char segmentLength = 17;
		int offset = -1;
		int key = 36;
		while (true) {
			if (packed.isEmpty ()) break;
			char[] chars = packed.substring (++offset, offset + segmentLength).toCharArray ();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
				case 0: 
					mask = 61;
					break;
				case 1: 
					mask = 74;
					break;
				case 2: 
					mask = 126;
					break;
				case 3: 
					mask = 123;
					break;
				case 4: 
					mask = 46;
					break;
				case 5: 
					mask = 113;
					break;
				default: 
					mask = 55;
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
	
ResetTask (SerialTransferDialog owner) {
		this.owner = owner;
	}

	@Override
	public Object compute () {
		return owner.receiveDeviceData ();
	}

	@Override
	public void onStop () {
		int flag = Settings.stateFlag ();
		// await returns the stored value only once the worker handle holds no thread. A value that
		// is not a Boolean would fail this cast.
		boolean result = ((Boolean) await ()).booleanValue ();
		if (result) {
			owner.progressBar.setMessage (strings[0]);
			if (flag == 0) {
				owner.progressBar.setMessage (strings[1]);
			}
		}
		else {
			owner.progressBar.setMessage (strings[1]);
		}
		// Both branches advance the bar and then clear the waiting flag last.
		owner.progressBar.increment ();
		owner.setWaiting (false);
	}
}
