package com.cynedor.ui2;

import com.cynedor.layout.ValueStore;
import com.cynedor.util.CancellableTask;

/**
 * <p>PrepareWorker adds an entry to the owner's browser in the background,
 * using the values held in the owner's settings store.</p>
 */
class PrepareWorker extends CancellableTask {
	final ProgressPanel owner;
	PrepareWorker(ProgressPanel owner) {
		this.owner = owner;
	}
	@Override
	public Object compute()  {
		ValueStore store = owner.owner.getController().getStore();
		owner.owner.model.addEntry((String)store.get2(PrepareWorker.names), ((Integer)store.get2(data)).intValue(), owner);
		return null;
	}
	@Override
	public void onStop() {
		ProgressPanel.setModified(owner, true);
		owner.owner.pane.setMessage(prepareComplete);
		owner.owner.pane.setMessage(owner.owner.pane.getMessage());
		owner.getStore().put2(okCaption, closeCaption);
	}
	@Override
	public void cancel() {
		super.cancel();
		owner.owner.model.stopLoading();
	}

	/**
	 * Decodes the length-prefixed segments of {@code data} into {@code target},
	 * starting at position {@code count}, and returns the next free position.
	 */
	private static int decode(String[] target, int count, String data, char firstLength, int key) {
		if (data.isEmpty()) return count;
		int[] mask = { 1, 76, 70, 127, 46, 41, 67 };
		int length = firstLength;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + length).toCharArray();
			int index = 0;
			do {
				chars[index] = (char)(chars[index] ^ (key ^ mask[index % 7]));
				index++;
			} while (index < chars.length);
			target[count++] = new String(chars).intern();
			pos += length;
			if (pos >= data.length()) {
				return count;
			}
			length = data.charAt(pos);
		}
	}

	private static final String[] strings = new String[5];
	static {
		int count = decode(strings, 0, "", '\u0003', 72);
		decode(strings, count, "", '\r', 121);
	}
	private static final String okCaption = strings[0];
	private static final String closeCaption = strings[1];
	private static final String names = strings[2];
	private static final String prepareComplete = strings[3];
	private static final String data = strings[4];
}
