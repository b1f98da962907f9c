/*
 * Plays an audio file on a background thread by copying its decoded PCM data into a Java Sound
 * source line. play() runs stop(), then load(), then startThread(), and the new thread executes
 * run(), which opens a line for the stream's format and feeds it in chunks. Stopping works through
 * the shared running and thread fields: the caller clears them, and the playback thread checks
 * both on every pass. The static settings instance and the static flow flags are shared by every
 * player.
 */
package com.cynedor.audio;

import com.cynedor.ui.MainFrame;
import com.cynedor.util.AppLogger;
import com.cynedor.util.Settings;

import java.io.File;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

public class AudioPlayer implements Runnable {

    /**
     * Static, so each new AudioPlayer replaces the instance that every player uses.
     */
    protected static Settings settings;
    protected Thread thread;
    protected AudioInputStream stream;
    protected File file;
    /**
     * Requested line buffer size in bytes, passed to SourceDataLine.open.
     */
    protected final int bufferSize = 16384;
    protected boolean running = false;
    /**
     * Read by load, startThread and run; while it is null, run stops at end of stream and writes
     * each chunk fully.
     */
    private static int[] flowFlags;
    private static final String[] MESSAGES;

    static {
        // Seven slots, matching the MESSAGES indexes 0 to 6 used below.
        String[] decoded = new String[7];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        setFlowFlags((int[]) null);
        int partLength = 25;
        int pos = -1;
        int key = 79;
        boolean lastPart = false;
        // each part is preceded by its length; two packed strings with their own keys
        while (true) {
            if (packed.isEmpty()) break;
            pos++;
            String part = packed.substring(pos, pos + partLength);
            decoded[count++] = decode(part, key);
            pos += partLength;
            if (pos < packedLength) {
                partLength = packed.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            partLength = 18;
            pos = -1;
            key = 1;
            lastPart = true;
        }
        MESSAGES = decoded;
    }

    /**
     * Each character is XORed with the key combined with one of seven masks, chosen by the
     * character's index modulo 7, and the result is interned.
     */
    private static String decode(String part, int key) {
        char[] chars = part.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 54;
                    break;
                case 1:
                    mask = 19;
                    break;
                case 2:
                    mask = 91;
                    break;
                case 3:
                    mask = 4;
                    break;
                case 4:
                    mask = 109;
                    break;
                case 5:
                    mask = 14;
                    break;
                default:
                    mask = 95;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public AudioPlayer() {
        initSettings();
    }
    private void initSettings() {
        settings = Settings.getInstance();
    }

    public void play(String filename) {
        // Stopping first ends any earlier playback thread before its stream and thread fields are
        // replaced.
        stop();
        load(filename);
        startThread();
    }
    public void load(String filename) {
        // The name is passed as both arguments, so settings decides the path actually opened.
        file = new File(settings.getString(filename, filename));
        int[] flags = getFlowFlags();
        stream = openStream(file);
        // A null stream is only logged; the thread still starts and run returns at once.
        if (stream == null) { logError(MESSAGES[5]); }
        if (flags != null) { MainFrame.setFlowFlags(new String[3]); }
    }
    public void startThread() {
        thread = new Thread(this);
        thread.setName(MESSAGES[6]);
        thread.start();
        if (MainFrame.getFlowFlags() != null) { setFlowFlags(new int[2]); }
    }
    public void stop() {
        if (thread != null) {
            running = false;
            // Waits a fixed second for the playback thread to see running cleared and close its
            // line; it does not join that thread.
            try { Thread.sleep(1000); } catch (InterruptedException ignored) { }
        }
        thread = null;
    }
    private void logError(String message) {
        if (message != null) { AppLogger.mainLogger.debug(message); }
        // Clearing thread also ends run's loop and skips its drain and close steps.
        if (thread != null) { thread = null; }
    }
    @Override
    public void run(){
        int[] flags = getFlowFlags();
        if (stream == null) {
            logError(null);
            return;
        }
        running = true;
        AudioFormat audioFormat = stream.getFormat();
        SourceDataLine audioLine = null;
        DataLine.Info audioInfo = new DataLine.Info(SourceDataLine.class, audioFormat);
        // Formats with no matching line are rejected before any line is opened.
        if (!AudioSystem.isLineSupported(audioInfo)) {
            logError(MESSAGES[4] + audioInfo + MESSAGES[3]);
            return;
        }

        try {
            audioLine = (SourceDataLine) AudioSystem.getLine(audioInfo);
            audioLine.open(audioFormat, bufferSize);
        } catch (LineUnavailableException e) {
            logError(MESSAGES[0] + e);
            return;
        }

        /////// Assuming everything loaded OK... Continue with actual playback routine.

        int frameSizeInBytes = audioFormat.getFrameSize();
        // With the 16384-byte buffer and 4-byte frames, this gives 2048 frames, so each chunk is
        // 8192 bytes.
        int bufferLengthInFrames = audioLine.getBufferSize() / 8;
        int bufferLengthInBytes = bufferLengthInFrames * frameSizeInBytes;
        byte[] pcmBuffer = new byte[bufferLengthInBytes]; // a buffer array for data
        int numBytesRead = 0;

        audioLine.start();
        while (thread != null) {
            if (!running) { // cleared by stop() to end playback early
                audioLine.flush();
                audioLine.stop();
                audioLine.close();
                return;
            }

            try {
                // read returns -1 at end of stream, which ends playback.
                if ((numBytesRead = stream.read(pcmBuffer)) == -1 && flags == null) {
                    break;
                }

                // move the pcm contents in the buffer to the line
                for (int offset = numBytesRead; offset > 0; ) {
                    offset -= audioLine.write(pcmBuffer, 0, offset);
                    if (flags != null) { break; }
                }
            } catch (Exception e) {
                logError(MESSAGES[1] + e);
                break;
            }
        }
        // drain blocks until queued audio has finished playing, so the end of the file is not cut
        // off.
        if (thread != null) {
            audioLine.drain();
        }
        if (thread != null) {
            audioLine.stop();
            audioLine.close();
        }
        audioLine = null;
        running = false;
        logError(null);
    }
    public AudioInputStream openStream(File inputPath) {
        // Null paths, or paths that are not regular files, give null without logging.
        if (inputPath == null) { return null; }
        if (!inputPath.isFile()) {
            return null;
        }
        try {
            // Records the path that was opened, replacing the file set by load.
            file = inputPath;
            return AudioSystem.getAudioInputStream(inputPath);
        } catch (Exception e) {
            logError(MESSAGES[2] + e);
            return null;
        }
    }

    public static void setFlowFlags(int[] flags) {
        flowFlags = flags;
    }

    public static int[] getFlowFlags() {
        return flowFlags;
    }
}
