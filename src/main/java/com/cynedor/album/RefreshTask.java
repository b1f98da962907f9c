/*
 * Runnable that sets the owner window's progress to 80 with a fixed text, computed once when the
 * class is initialised.
 */
package com.cynedor.album;

class RefreshTask implements Runnable {

	final StartupTask owner;

	private static final String TEXT;

	// XOR-decodes the string with a fixed seed and a key repeating every 7 chars.
	static {
		char[] chars = "".toCharArray();
		int i = 0;
		// The guard is needed because a do-while runs its body before the test, so an empty array
		// would be indexed at 0.
		if (chars.length > 0)
		do {
			chars[i] = (char) (chars[i] ^ (33 ^ key(i % 7)));
			i++;
		} while (i < chars.length);
		TEXT = new String(chars).intern();
	}

	private static int key(int index) {
		switch (index) {
			case 0:
				return 66;
			case 1:
				return 23;
			case 2:
				return 110;
			case 3:
				return 92;
			case 4:
				return 93;
			case 5:
				return 118;
			default:
				return 84;
		}
	}

	RefreshTask(StartupTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// run uses owner.window each time it runs.
		owner.window.showProgress(80, TEXT);
	}
}
