/*
 * Builds a static table of three label strings when the class loads, by XOR-decoding
 * variable-length chunks of an encoded string and then reordering them.
 */
package com.cynedor.h.browse;

public class BrowseLabels {
	public static final String[] labels;

	// The strings are stored encoded and decoded once when the class is loaded.
	static {
		String[] decoded = new String[3];
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		// The first chunk always has this fixed length, and each later length is read from the
		// encoded data itself.
		int chunkLength = 6;
		int offset = -1;
		while (true) {
			if (encoded.isEmpty()) break;
			offset++;
			char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 105;
						break;
					case 1:
						mask = 6;
						break;
					case 2:
						mask = 62;
						break;
					case 3:
						mask = 74;
						break;
					case 4:
						mask = 90;
						break;
					case 5:
						mask = 2;
						break;
					default:
						mask = 49;
						break;
				}
				// Each char is XORed with 42 XOR a mask that repeats every seven positions, so
				// applying the same step again gives back the original char.
				chars[pos] = (char) (chars[pos] ^ (42 ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset >= length) {
				break;
			}
			// The char just past a chunk gives the next chunk's length, which is why offset is
			// incremented at the top of the loop to step over it.
			chunkLength = encoded.charAt(offset);
		}
		// The entries are rotated: labels[0] is decoded[1], labels[1] is decoded[2] and labels[2]
		// is decoded[0].
		labels = new String[] {decoded[1], decoded[2],
			decoded[0]};
	}
}
