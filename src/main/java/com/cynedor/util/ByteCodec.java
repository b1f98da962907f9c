package com.cynedor.util;

import java.io.ByteArrayOutputStream;

/**
 * Base64 codec. Encodes groups of three bytes into four characters and decodes them back;
 * used by Base64OutputStream and by the text fields that read encoded text.
 * Option bit 16 selects the URL and file name safe alphabet ('-' and '_' for '+' and '/').
 */
public class ByteCodec {

	/** option bit for the URL and file name safe alphabet */
	public static final int URL_SAFE = 16;

	/** decodabet value of white space, which is skipped */
	static final byte WHITE_SPACE = -5;

	/** decodabet value of the padding sign */
	static final byte PADDING = -1;

	/** decodabet value of a character that is not part of the alphabet */
	static final byte INVALID = -9;

	private static final byte[] STANDARD_ALPHABET = alphabet ('+', '/');

	private static final byte[] SAFE_ALPHABET = alphabet ('-', '_');

	private static final byte[] STANDARD_DECODABET = decodabet (STANDARD_ALPHABET);

	private static final byte[] SAFE_DECODABET = decodabet (SAFE_ALPHABET);

	private ByteCodec () {
	}

	/**
	 * Builds the 64 characters: upper case letters, lower case letters, digits and two extra signs.
	 */
	private static byte[] alphabet (char sign62, char sign63) {
		byte[] chars = new byte[64];
		int i = 0;
		for (char c = 'A'; c <= 'Z'; c++) {
			chars[i++] = (byte) c;
		}
		for (char c = 'a'; c <= 'z'; c++) {
			chars[i++] = (byte) c;
		}
		for (char c = '0'; c <= '9'; c++) {
			chars[i++] = (byte) c;
		}
		chars[i++] = (byte) sign62;
		chars[i] = (byte) sign63;
		return chars;
	}

	/**
	 * Builds the reverse table of an alphabet for the 128 ASCII characters.
	 */
	private static byte[] decodabet (byte[] alphabet) {
		byte[] table = new byte[128];
		for (int i = 0; i < table.length; i++) {
			table[i] = INVALID;
		}
		for (int i = 0; i < alphabet.length; i++) {
			table[alphabet[i]] = (byte) i;
		}
		table[' '] = WHITE_SPACE;
		table['\t'] = WHITE_SPACE;
		table['\n'] = WHITE_SPACE;
		table['\r'] = WHITE_SPACE;
		table['\f'] = WHITE_SPACE;
		table['='] = PADDING;
		return table;
	}

	/**
	 * Returns the 64 characters of the alphabet that the options select.
	 */
	public static byte[] getAlphabet (int options) {
		return ((options & URL_SAFE) == URL_SAFE) ? SAFE_ALPHABET : STANDARD_ALPHABET;
	}

	/**
	 * Returns the value of each ASCII character in the alphabet that the options select:
	 * 0 to 63 for its characters, -1 for the padding sign, -5 for white space and -9 otherwise.
	 */
	public static byte[] getDecodabet (int options) {
		return ((options & URL_SAFE) == URL_SAFE) ? SAFE_DECODABET : STANDARD_DECODABET;
	}

	/**
	 * Encodes the first numSigBytes (1 to 3) bytes of threeBytes into four characters in b4,
	 * padding with '=' when fewer than three bytes are given.
	 *
	 * @return b4
	 */
	public static byte[] encode3to4 (byte[] b4, byte[] threeBytes, int numSigBytes, int options) {
		byte[] chars = getAlphabet (options);
		int bits = (numSigBytes > 0 ? (threeBytes[0] & 0xff) << 16 : 0)
				| (numSigBytes > 1 ? (threeBytes[1] & 0xff) << 8 : 0)
				| (numSigBytes > 2 ? (threeBytes[2] & 0xff) : 0);
		b4[0] = chars[(bits >>> 18) & 0x3f];
		b4[1] = chars[(bits >>> 12) & 0x3f];
		b4[2] = (numSigBytes > 1) ? chars[(bits >>> 6) & 0x3f] : (byte) '=';
		b4[3] = (numSigBytes > 2) ? chars[bits & 0x3f] : (byte) '=';
		return b4;
	}

	/**
	 * Decodes the four characters at source[srcOffset] into destination[destOffset],
	 * and returns the number of bytes written: 1 or 2 when the group ends with padding, else 3.
	 */
	public static int decode4to3 (byte[] source, int srcOffset, byte[] destination, int destOffset, int options) {
		byte[] table = getDecodabet (options);
		int bits = ((table[source[srcOffset] & 0x7f] & 0xff) << 18)
				| ((table[source[srcOffset + 1] & 0x7f] & 0xff) << 12);
		destination[destOffset] = (byte) (bits >>> 16);
		if (source[srcOffset + 2] == '=') {
			return 1;
		}
		bits |= (table[source[srcOffset + 2] & 0x7f] & 0xff) << 6;
		destination[destOffset + 1] = (byte) (bits >>> 8);
		if (source[srcOffset + 3] == '=') {
			return 2;
		}
		bits |= table[source[srcOffset + 3] & 0x7f] & 0xff;
		destination[destOffset + 2] = (byte) bits;
		return 3;
	}

	/**
	 * Decodes Base64 text in the standard alphabet. White space is skipped.
	 *
	 * @throws IllegalArgumentException if the text holds a character outside the alphabet
	 */
	public static byte[] decode (String text) {
		byte[] table = getDecodabet (0);
		ByteArrayOutputStream out = new ByteArrayOutputStream (text.length () * 3 / 4);
		byte[] group = new byte[4];
		byte[] bytes = new byte[3];
		int count = 0;
		for (int i = 0; i < text.length (); i++) {
			char c = text.charAt (i);
			byte value = (c < 128) ? table[c] : INVALID;
			if (value == WHITE_SPACE) {
				continue;
			}
			if (value == INVALID) {
				throw new IllegalArgumentException ("Bad Base64 character at " + i);
			}
			group[count++] = (byte) c;
			if (count == 4) {
				int length = decode4to3 (group, 0, bytes, 0, 0);
				out.write (bytes, 0, length);
				count = 0;
				if (length < 3) {
					break;
				}
			}
		}
		return out.toByteArray ();
	}

	/**
	 * Returns the bytes that the Base64 text stands for; same as {@link #decode(String)}.
	 */
	public static byte[] toBytes (String text) {
		return decode (text);
	}
}
