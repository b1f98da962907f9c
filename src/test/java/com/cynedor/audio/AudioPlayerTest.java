/*
 * Writes a short mono tone as a WAV file into a temporary folder. It then checks that AudioPlayer
 * loads the file into its stream field with the right rate and length, and drops the stream for a
 * missing file. It also checks that the player plays the file to the end on its own thread.
 * Playback is skipped by an assumption on machines without a matching SourceDataLine.
 */
package com.cynedor.audio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Path;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.cynedor.util.Settings;

/** AudioPlayer reads a WAV file that the test writes, and plays it where the machine has a sound line. */
class AudioPlayerTest {

	@TempDir
	Path folder;

	private String savedHome;

	/**
	 * The format is 8000 Hz, 16-bit, one channel, signed and little-endian, so each frame is two
	 * bytes with the low byte first.
	 */
	private final AudioFormat format = new AudioFormat(8000f, 16, 1, true, false);

	private File wave;

	@BeforeEach
	void writeWave() throws Exception {
		savedHome = System.getProperty("user.home");
		System.setProperty("user.home", folder.toString());
		new Settings(2, (String) null, (String) null, null);

		// a tenth of a second of a 440 Hz tone
		byte[] pcm = new byte[1600];
		// 1600 bytes make 800 two-byte frames, a tenth of a second at 8000 Hz, and an amplitude of
		// 8000 stays well inside the signed 16-bit range.
		for (int i = 0; i < pcm.length / 2; i++) {
			short sample = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000.0));
			// The low byte goes first and the high byte second, matching the little-endian format.
			pcm[2 * i] = (byte) sample;
			pcm[2 * i + 1] = (byte) (sample >> 8);
		}
		wave = folder.resolve("tone.wav").toFile();
		// The frame length passed is pcm.length / 2 = 800, which loadsTheWaveFile reads back.
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), format, pcm.length / 2),
				AudioFileFormat.Type.WAVE, wave);
	}

	@AfterEach
	void restoreHome() {
		System.setProperty("user.home", savedHome);
	}

	@Test
	void loadsTheWaveFile() throws Exception {
		AudioPlayer player = new AudioPlayer();
		player.load(wave.getPath());
		assertNotNull(player.stream);
		assertEquals(format.getSampleRate(), player.stream.getFormat().getSampleRate());
		assertEquals(800, player.stream.getFrameLength());

		// Loading a path that does not exist leaves stream null, so a failed load replaces the
		// stream from the earlier load.
		player.load(new File(folder.toFile(), "missing.wav").getPath());
		assertNull(player.stream);
	}

	@Test
	void playsTheWaveFileToTheEnd() throws Exception {
		assumeTrue(AudioSystem.isLineSupported(new DataLine.Info(SourceDataLine.class, format)),
				"no sound line on this machine");
		AudioPlayer player = new AudioPlayer();
		player.play(wave.getPath());
		// The thread may already be null if playback ended before this read, hence the check
		// before join, which waits at most ten seconds.
		Thread playing = player.thread;
		if (playing != null) {
			playing.join(10000);
		}
		// After playback the player has cleared its thread, left no bytes unread in the stream and
		// stopped reporting running.
		assertNull(player.thread);
		assertEquals(0, player.stream.available());
		assertFalse(player.running);
	}
}
