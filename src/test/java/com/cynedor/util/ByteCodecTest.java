package com.cynedor.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.util.Base64;

import org.junit.jupiter.api.Test;

/** Base64 text written by Base64OutputStream is read back by ByteCodec, and the other way round. */
class ByteCodecTest {

	private static byte[] sample(int length) {
		byte[] bytes = new byte[length];
		for (int i = 0; i < length; i++) {
			bytes[i] = (byte) (i * 37 + 11);
		}
		return bytes;
	}

	private static String encode(byte[] bytes, int options) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Base64OutputStream stream = new Base64OutputStream(out, options);
		stream.write(bytes, 0, bytes.length);
		stream.close();
		return out.toString("US-ASCII");
	}

	@Test
	void encodedBytesDecodeToTheSameBytes() throws Exception {
		for (int length = 0; length <= 300; length += 29) {
			byte[] bytes = sample(length);
			String text = encode(bytes, 1 | 8);
			assertEquals(Base64.getEncoder().encodeToString(bytes), text);
			assertArrayEquals(bytes, ByteCodec.decode(text));
			assertArrayEquals(bytes, ByteCodec.toBytes(text));
		}
	}

	@Test
	void brokenLinesAreDecodedByTheStreamAndTheCodec() throws Exception {
		byte[] bytes = sample(200);
		String text = encode(bytes, 1);
		assertEquals(Base64.getMimeEncoder().encodeToString(bytes).replace("\r\n", "\n"), text.trim());
		assertArrayEquals(bytes, ByteCodec.decode(text));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Base64OutputStream decoder = new Base64OutputStream(out, 0);
		byte[] chars = text.getBytes("US-ASCII");
		decoder.write(chars, 0, chars.length);
		decoder.close();
		assertArrayEquals(bytes, out.toByteArray());
	}
}
