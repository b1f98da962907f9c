/*
 * Swing strip of navigation buttons and read-only fields that steps through an array of Album
 * objects, called segments, and their tracks. It shows the segment number, track number, title and
 * running time of the current track. setSegments must run first, since every navigation method
 * indexes the segments array. Button events reach actionPerformed, which moves a shared cursor
 * (segmentIndex, trackIndex, forward, wholeSegment, segmentTrackCount) and then calls showTrack or
 * refreshTrack to redraw the fields. startPlayback and stopPlayback manage a one-second
 * java.util.Timer, and an album whose getYear() is positive is split at that index into a forward
 * half and a reverse half.
 */
package com.cynedor.album;

import com.cynedor.ui.BasePanel;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.FieldSpinnerModel;
import com.cynedor.ui.FormattedSpinner;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.TextLabel;
import com.cynedor.util.MinuteSecondTime;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils2;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Timer;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class PlaybackPanel extends BasePanel
        implements ActionListener {
    protected LocalizedButton prevTrackButton;
    protected LocalizedButton nextTrackButton;
    protected LocalizedButton stopButton;
    protected LocalizedButton prevSegmentButton;
    protected LocalizedButton nextSegmentButton;
    protected LocalizedButton pauseButton;
    protected LocalizedButton playButton;
    protected JPanel controlsPanel;
    protected ClipboardTextField segmentNumberField;
    protected ClipboardTextField segmentCountField;
    protected ClipboardTextField trackNumberField;
    protected ClipboardTextField trackTitleField;
    protected FormattedSpinner elapsedTimeField;
    /**
     * Set by setSegments and never null-checked; every display method reads
     * segments[segmentIndex], so segmentIndex must stay within 0..segmentTotal-1.
     */
    protected Album[] segments;
    protected int segmentIndex;
    protected int segmentTotal;
    /**
     * True when the current album is shown as one run of tracks; false when it is split at
     * segmentTrackCount.
     */
    protected boolean wholeSegment;
    protected boolean forward;          // forward=true; reverse=false
    /**
     * Split index taken from album.getYear() when that is positive, 0 otherwise; with a value of 5
     * the reverse half starts at track index 5, which is displayed as track 1.
     */
    protected int segmentTrackCount;
    protected boolean timerRunning;
    protected int trackIndex;
    /**
     * Taken from album.getTrackCount() and used only to clamp trackIndex to the last track when
     * getTrack returns null.
     */
    protected int trackTotal;
    /**
     * Replaced on every startPlayback because a cancelled java.util.Timer cannot accept new tasks;
     * it stays null until the first start.
     */
    protected Timer playbackTimer;

    public PlaybackPanel() {
        buildUi();
    }

    /**
     * Lookup table built once at class load. Settings keys, label texts, button arguments and
     * action commands below are read from it by fixed index, so reordering its entries changes
     * every one of those lookups.
     */
    private static final String[] strings;

    static {
        String[] decoded = new String[46];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\f';
        int position = -1;
        decode:
        while (true) {
            if (encoded.isEmpty()) { strings = decoded; break decode; }
            int key = 121;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int part = -1;
            while (true) {
                int currentPart = part;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                boolean checkDone = charCount > 1;
                while (true) {
                    if (checkDone) {
                        if (charCount <= index) {
                            String value = new String(chars).intern();
                            switch (currentPart) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        break;
                                    }
                                    strings = decoded;
                                    break decode;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue decode;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '\r';
                                    position = -1;
                                    break;
                            }
                            key = 125;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            part = 0;
                            break;
                        }
                        checkDone = false;
                        continue;
                    }
                    int currentKey = key;
                    int target = index;
                    while (true) {
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 69;
                                break;
                            case 1:
                                mask = 24;
                                break;
                            case 2:
                                mask = 81;
                                break;
                            case 3:
                                mask = 117;
                                break;
                            case 4:
                                mask = 68;
                                break;
                            case 5:
                                mask = 73;
                                break;
                            default:
                                mask = 20;
                                break;
                        }
                        // Each character is XORed with the chunk key combined with a mask picked
                        // by its position modulo 7. A chunk is complete once index reaches its
                        // length, and the next chunk's length is read from the character right
                        // after it.
                        chars[target] = (char) (chars[target] ^ (currentKey ^ mask));
                        index++;
                        if (key != 0) {
                            checkDone = true;
                            break;
                        }
                        currentKey = key;
                        target = key;
                    }
                }
            }
        }
    }

    private void buildUi() {
        Settings settings = this.settings;
        String[] stringArray = strings;
        // Reads two flags (default true) and then sets two other flags to fixed values while the
        // buttons are built; at the end those two are assigned the values read here.
        boolean bl = settings.getBoolean(stringArray[11], true);
        boolean bl2 = settings.getBoolean(stringArray[23], true);
        settings.setBoolean(stringArray[5], true);
        settings.setBoolean(stringArray[34], false);
        // FlowLayout alignment 1 is CENTER with no gaps; the fields panel below uses 0, LEFT, with
        // a 3-pixel horizontal gap.
        this.setLayout(new FlowLayout(1, 0, 0));
        String string2 = settings.getString(stringArray[45], "");
        // The label text is the display text for a key formed by appending a string stored in
        // settings, which defaults to empty.
        TextLabel jLabel = new TextLabel(settings.getDisplayText(stringArray[37] + string2));
        this.add(jLabel);
        this.prevTrackButton = this.createButton(stringArray[39], stringArray[24], stringArray[1], stringArray[38], this);
        this.nextTrackButton = this.createButton(stringArray[35], stringArray[21], stringArray[30], stringArray[4], this);
        this.stopButton = this.createButton(stringArray[28], stringArray[7], stringArray[10], stringArray[41], this);
        this.prevSegmentButton = this.createButton(stringArray[17], stringArray[13], stringArray[3], stringArray[8], this);
        this.nextSegmentButton = this.createButton(stringArray[32], stringArray[15], stringArray[6], stringArray[22], this);
        this.pauseButton = this.createButton(stringArray[43], stringArray[0], stringArray[36], stringArray[14], this);
        this.controlsPanel = new JPanel();
        this.controlsPanel.setLayout(new FlowLayout(0, 3, 0));
        TextLabel jLabel2 = new TextLabel(stringArray[18]);
        this.controlsPanel.add(jLabel2);
        // The segment, count and track fields are two columns wide and read-only; only the show
        // and refresh methods below fill them.
        this.segmentNumberField = new ClipboardTextField(2);
        this.segmentNumberField.setEditable(false);
        this.segmentNumberField.setInputMode(1);
        this.controlsPanel.add(this.segmentNumberField);
        TextLabel jLabel3 = new TextLabel(stringArray[12]);
        jLabel3.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        this.controlsPanel.add(jLabel3);
        this.segmentCountField = new ClipboardTextField(2);
        this.segmentCountField.setEditable(false);
        this.segmentCountField.setInputMode(1);
        this.controlsPanel.add(this.segmentCountField);
        TextLabel jLabel4 = new TextLabel(stringArray[19]);
        jLabel4.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        this.controlsPanel.add(jLabel4);
        this.trackNumberField = new ClipboardTextField(2);
        this.trackNumberField.setEditable(false);
        this.trackNumberField.setInputMode(1);
        this.controlsPanel.add(this.trackNumberField);
        TextLabel jLabel5 = new TextLabel(" ");
        this.controlsPanel.add(jLabel5);
        this.trackTitleField = new ClipboardTextField(20);
        this.trackTitleField.setEditable(false);
        this.controlsPanel.add(this.trackTitleField);
        TextLabel jLabel6 = new TextLabel(" ");
        this.controlsPanel.add(jLabel6);
        this.elapsedTimeField = new FormattedSpinner(new FieldSpinnerModel());
        this.elapsedTimeField.setEditorEnabled(false);
        this.controlsPanel.add(this.elapsedTimeField);
        this.add(this.controlsPanel);
        // Created after the fields panel so it follows it in the flow. It starts disabled, and
        // most display and playback methods below disable it again.
        this.playButton = this.createButton(stringArray[44], stringArray[40], stringArray[26], stringArray[2], this);
        this.playButton.setEnabled(false);
        settings.setBoolean(stringArray[5], bl);
        settings.setBoolean(stringArray[34], bl2);
    }

    /**
     * Resets to the first album and displays it; a null array throws here, and an empty one makes
     * showSegment fail when it indexes element 0.
     */
    public void setSegments(Album[] albumObjectArray) {
        this.segments = albumObjectArray;
        this.segmentIndex = 0;
        this.segmentTotal = albumObjectArray.length;
        this.showSegment();
    }

    /**
     * Resets the cursor to track 0 running forward and then decides whether the album is split.
     * For example, getYear() returning 5 sets wholeSegment false and segmentTrackCount 5, while 0
     * or less keeps the album whole.
     */
    private void showSegment() {
        this.trackIndex = 0;
        this.wholeSegment = true;
        boolean debugMode = AlbumDatabase.isDebugMode();
        this.segmentTrackCount = 0;
        this.forward = true;
        this.playButton.setEnabled(false);
        Album album = this.segments[this.segmentIndex];
        this.trackTotal = album.getTrackCount();
        if (album.getYear() > 0) {
            this.wholeSegment = false;
            this.segmentTrackCount = album.getYear();
        }
        int displayIndex = this.segmentIndex + 1;
        if (displayIndex < 9) {
            this.segmentNumberField.setText("" + displayIndex);
            if (!debugMode) {
                this.segmentNumberField.setText("" + displayIndex);
            }
        } else {
            this.segmentNumberField.setText("" + displayIndex);
        }
        ClipboardTextField clipboardTextField = this.segmentCountField;
        String[] stringArray = strings;
        // The count and track fields get the same fixed table string instead of numbers until the
        // next navigation step.
        clipboardTextField.setText(stringArray[20]);
        this.trackNumberField.setText(stringArray[20]);
        TrackObject trackObject = album.getTrack(this.trackIndex);
        // Title and time change only when the album has a track 0; an empty album leaves the
        // previous values showing.
        if (trackObject != null) {
            this.trackTitleField.setText(trackObject.getTitle());
            MinuteSecondTime minuteSecondTime = new MinuteSecondTime(trackObject.getRunningTime());
            this.elapsedTimeField.setValue(minuteSecondTime);
        }
    }

    /**
     * Redisplays after a segment step. An out-of-range trackIndex is clamped (a negative value to
     * 0, one past the end to trackTotal-1), and the method then returns without updating title,
     * number or time.
     */
    private void showTrack() {
        boolean debugMode = AlbumDatabase.isDebugMode();
        if (this.trackIndex < 0) {
            this.trackIndex = 0;
            return;
        }
        Album album = this.segments[this.segmentIndex];
        int displayIndex = this.segmentIndex + 1;
        if (displayIndex < 9) {
            this.segmentNumberField.setText("" + displayIndex);
            if (!debugMode) {
                this.segmentNumberField.setText("" + displayIndex);
            }
        } else {
            this.segmentNumberField.setText("" + displayIndex);
        }
        if (album.getTrack(this.trackIndex) == null) {
            this.trackIndex = this.trackTotal - 1;
            return;
        }
        String[] stringArray = strings;
        if (this.forward) {
            this.segmentCountField.setText(stringArray[9]);
            if (!debugMode) {
                this.segmentCountField.setText(stringArray[42]);
            }
        } else {
            this.segmentCountField.setText(stringArray[42]);
        }
        TrackObject trackObject = album.getTrack(this.trackIndex);
        this.trackTitleField.setText(trackObject.getTitle());
        int runningTime = trackObject.getRunningTime();
        // Numbers are one-based and restart in the reverse half: with segmentTrackCount 5,
        // trackIndex 5 running in reverse shows 6 - 5 = 1.
        int trackNumber = this.trackIndex + 1;
        if (!this.forward) {
            trackNumber -= this.segmentTrackCount;
        }
        if (trackNumber < 9) {
            this.trackNumberField.setText("" + trackNumber);
            if (!debugMode) {
                this.trackNumberField.setText("" + trackNumber);
            }
        } else {
            this.trackNumberField.setText("" + trackNumber);
        }
        MinuteSecondTime minuteSecondTime = new MinuteSecondTime();
        minuteSecondTime.setTotalSeconds(runningTime);
        this.elapsedTimeField.setValue(minuteSecondTime);
        // A new track display disables the play button and clears timerRunning.
        this.playButton.setEnabled(false);
        this.timerRunning = false;
    }

    /**
     * Redisplays after a single-track step. Unlike showTrack it leaves the segment and count
     * fields and the play button untouched, and it applies the same clamping.
     */
    private void refreshTrack() {
        boolean releaseMode = AlbumDatabase.isReleaseMode();
        if (this.trackIndex < 0) {
            this.trackIndex = 0;
            return;
        }
        Album album = this.segments[this.segmentIndex];
        if (album.getTrack(this.trackIndex) == null) {
            this.trackIndex = this.trackTotal - 1;
            return;
        }
        if (!this.wholeSegment) {
            if (this.forward) {
                // In the forward half of a split album at 5, stepping from index 4 to 5 is undone
                // here and the fields keep showing index 4.
                if (this.trackIndex == this.segmentTrackCount) {
                    --this.trackIndex;
                    return;
                }
            } else if (this.trackIndex == this.segmentTrackCount) {
                ++this.trackIndex;
                return;
            }
        }
        TrackObject trackObject = album.getTrack(this.trackIndex);
        this.trackTitleField.setText(trackObject.getTitle());
        int runningTime = trackObject.getRunningTime();
        int trackNumber = this.trackIndex + 1;
        if (!this.forward) {
            trackNumber -= this.segmentTrackCount;
        }
        if (trackNumber < 9) {
            this.trackNumberField.setText("" + trackNumber);
            if (releaseMode) {
                this.trackNumberField.setText("" + trackNumber);
            }
        } else {
            this.trackNumberField.setText("" + trackNumber);
        }
        MinuteSecondTime minuteSecondTime = new MinuteSecondTime();
        minuteSecondTime.setTotalSeconds(runningTime);
        this.elapsedTimeField.setValue(minuteSecondTime);
    }

    /**
     * Each start creates a fresh Timer whose background thread runs a PlaybackTask for this panel
     * after one second and then every second at a fixed rate.
     */
    protected void startPlayback() {
        this.playButton.setEnabled(false);
        this.timerRunning = false;
        this.playbackTimer = new Timer();
        this.playbackTimer.scheduleAtFixedRate(new PlaybackTask(this), 1000L, 1000L);
    }

    /**
     * Single-track steps change only trackIndex; refreshTrack enforces the bounds, so a step past
     * either end leaves the cursor on the first or last track.
     */
    protected void previousTrack() {
        --this.trackIndex;
        this.refreshTrack();
    }

    protected void nextTrack() {
        ++this.trackIndex;
        this.refreshTrack();
    }

    /**
     * Outside release mode, a step from a whole album or a forward half moves to the previous
     * album and marks it with trackIndex -1 for loading below. A step from a reverse half moves to
     * the forward half of the same album at track 0.
     */
    protected void previousSegment() {
        boolean releaseMode = AlbumDatabase.isReleaseMode();
        if (this.wholeSegment) {
            --this.segmentIndex;
            this.trackIndex = -1;
        }
        if (!this.wholeSegment || releaseMode) {
            if (this.forward) {
                --this.segmentIndex;
                this.trackIndex = -1;
                this.forward = false;
                if (releaseMode) {
                    this.trackIndex = 0;
                    this.forward = true;
                }
            } else {
                this.trackIndex = 0;
                this.forward = true;
            }
        }
        // Stepping back from the first album wraps to the last one and marks it for loading.
        if (this.segmentIndex < 0) {
            this.segmentIndex = this.segmentTotal - 1;
            this.trackIndex = -1;
            this.forward = false;
        }
        // A freshly loaded album is entered from its end: a split one at its reverse half, so with
        // a split at 5 trackIndex becomes 5 and shows as track 1. A whole one is entered at track
        // 0 running forward, and in release mode a split album is treated as whole.
        if (this.trackIndex == -1) {
            Album album = this.segments[this.segmentIndex];
            if (album.getYear() > 0) {
                this.wholeSegment = false;
                this.forward = false;
                this.segmentTrackCount = album.getYear();
                this.trackIndex = this.segmentTrackCount;
                if (releaseMode) {
                    this.wholeSegment = true;
                    this.trackIndex = 0;
                    this.forward = true;
                }
            } else {
                this.wholeSegment = true;
                this.trackIndex = 0;
                this.forward = true;
            }
        }
        this.showTrack();
    }

    /**
     * Outside release mode, a whole album or a reverse half advances to the next album, marked
     * with trackIndex -1. A forward half moves to the reverse half of the same album at index
     * segmentTrackCount.
     */
    protected void nextSegment() {
        boolean releaseMode = AlbumDatabase.isReleaseMode();
        if (this.wholeSegment) {
            ++this.segmentIndex;
            this.trackIndex = -1;
        }
        if (!this.wholeSegment || releaseMode) {
            if (this.forward) {
                this.trackIndex = this.segmentTrackCount;
                this.forward = false;
                if (releaseMode) {
                    ++this.segmentIndex;
                    this.trackIndex = -1;
                    this.forward = true;
                }
            } else {
                ++this.segmentIndex;
                this.trackIndex = -1;
                this.forward = true;
            }
        }
        // Stepping past the last album wraps to the first.
        if (this.segmentIndex == this.segmentTotal) {
            this.segmentIndex = 0;
        }
        // A freshly entered album always starts at track 0 running forward, split or not; only
        // wholeSegment and segmentTrackCount record the split.
        if (this.trackIndex == -1) {
            Album album = this.segments[this.segmentIndex];
            if (album.getYear() > 0) {
                this.wholeSegment = false;
                this.forward = true;
                this.segmentTrackCount = album.getYear();
                this.trackIndex = 0;
                if (releaseMode) {
                    this.wholeSegment = true;
                    this.trackIndex = 0;
                    this.forward = true;
                }
            } else {
                this.wholeSegment = true;
                this.trackIndex = 0;
                this.forward = true;
            }
        }
        this.showTrack();
    }

    /**
     * Cancels any running timer and resets the display through showSegment, so the cursor returns
     * to the first track of the current album.
     */
    protected void stopPlayback() {
        if (this.playbackTimer != null) {
            this.playbackTimer.cancel();
        }
        this.playButton.setEnabled(false);
        this.timerRunning = false;
        this.showSegment();
    }

    /**
     * Cancels the timer only, leaving the cursor, fields and play button as they are; it does
     * nothing if no timer was ever started.
     */
    public void stopTimer() {
        if (this.playbackTimer != null) {
            this.playbackTimer.cancel();
        }
    }

    /**
     * Routes button events by comparing the action command with table entries, ignoring a blank
     * command. Outside release mode handling stops after the first match; in release mode every
     * later comparison is still made.
     */
    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        boolean releaseMode = AlbumDatabase.isReleaseMode();
        String actionCommand = actionEvent.getActionCommand();
        if (TextUtils2.isBlankString(actionCommand)) {
            return;
        }
        if (actionCommand.equals(strings[31])) {
            this.startPlayback();
            if (!releaseMode) {
                return;
            }
        }
        if (actionCommand.equals(strings[16])) {
            this.stopPlayback();
            if (!releaseMode) {
                return;
            }
        }
        if (actionCommand.equals(strings[33])) {
            this.previousTrack();
            if (!releaseMode) {
                return;
            }
        }
        if (actionCommand.equals(strings[27])) {
            this.nextTrack();
            if (!releaseMode) {
                return;
            }
        }
        if (actionCommand.equals(strings[25])) {
            this.previousSegment();
            if (!releaseMode) {
                return;
            }
        }
        if (actionCommand.equals(strings[29])) {
            this.nextSegment();
        }
    }

    // Static access to showSegment() for helper classes of this package.
    static void showSegmentOf(PlaybackPanel panel) {
        // Same reset that stopPlayback performs, without touching the timer.
        panel.showSegment();
    }
}
