/*
 * Counts down the panel's displayed time by one second per timer tick, always on the Swing event
 * thread. When the time drops below zero it moves to the next track, or to the next segment's
 * first track once getTrack returns null, cancelling itself at segment ends and rewriting the
 * panel's segment, title, time and track fields. While timerRunning is set it flips the play
 * button's enabled state each tick.
 */
package com.cynedor.album;

import java.util.TimerTask;

import javax.swing.SwingUtilities;

import com.cynedor.util.AppLogger;
import com.cynedor.util.MinuteSecondTime;

public class PlaybackTask extends TimerTask
{
	final PlaybackPanel player;
	
	public PlaybackTask(PlaybackPanel player)
	{
		super();
		this.player = player;
	}
	
	@Override
	public void run()
	{
		// the timer's thread hands each tick to the event thread, which owns the fields
		if (!SwingUtilities.isEventDispatchThread())
		{
			try
			{
				// Reruns this same task on the event thread and blocks the timer thread until it
				// finishes; the return keeps the timer thread off the panel's fields.
				SwingUtilities.invokeAndWait(this);
			}
			catch (Exception e)
			{
				AppLogger.mainLogger.debug(e, e);
			}
			return;
		}
		MinuteSecondTime mstime = (MinuteSecondTime)player.elapsedTimeField.getValue();
		int totalSeconds = mstime.totalSeconds();
		// Example: a display of 0:01 gives 1, then 0; on the next tick 0 becomes -1 and the track
		// changes.
		totalSeconds--;
		AppLogger.mainLogger.debug(strings[0]+player.trackIndex+strings[1]+player.trackTotal+strings[2]+player.segmentTrackCount+strings[5]+totalSeconds);
		Album album = player.segments[player.segmentIndex];
		// Have we reached the end of the track?
		if (totalSeconds < 0)
		{
			player.trackIndex++;
			TrackObject track = album.getTrack(player.trackIndex);
			if (track==null)
			{
				player.segmentIndex++;
				// Wraps to the first segment after the last, so segments cycle.
				if (player.segmentIndex >= player.segmentTotal)
					player.segmentIndex = 0;
				this.cancel();
				PlaybackPanel.showSegmentOf(player);
				album = player.segments[player.segmentIndex];
				player.forward = true;
				player.segmentCountField.setText(strings[3]);
				player.playButton.setEnabled(true);
				player.timerRunning = false;
				player.trackIndex=0;
				// get first track of next segment
				track = album.getTrack(player.trackIndex);
			}
			if (!player.wholeSegment)
			{
				// Without whole-segment play, the button starts blinking on the last track of the
				// first part or of the album; one track later the task stops and forward turns
				// false.
				if ((player.trackIndex == (player.segmentTrackCount-1))||(player.trackIndex == (player.trackTotal-1)))
				{
		            player.timerRunning=true;
				}
				else if (player.trackIndex == player.segmentTrackCount)
				{
					this.cancel();
					player.forward = false;
		            player.segmentCountField.setText(strings[4]);
				    player.playButton.setEnabled(true);
				    player.timerRunning=false;
				}
			}
			else if (player.trackIndex == (player.trackTotal-1))
	        {
	          player.timerRunning=true;
	        }
	        int segmentNumber = player.segmentIndex+1;
			if (segmentNumber < 9)
				player.segmentNumberField.setText(""+segmentNumber);
			else
				player.segmentNumberField.setText(""+segmentNumber);
			player.trackTitleField.setText(track.getTitle());
			// The new track's running time replaces the countdown before it is stored below.
			totalSeconds=track.getRunningTime();
			int trackNumber = player.trackIndex+1;
			if (!player.forward)
				trackNumber = trackNumber - player.segmentTrackCount;
			if (trackNumber < 9)
				player.trackNumberField.setText(""+trackNumber);
			else
				player.trackNumberField.setText(""+trackNumber);
		}
		mstime.setTotalSeconds(totalSeconds);
		player.elapsedTimeField.setValue(mstime);
		if (player.timerRunning)
		{
			if (player.playButton.isEnabled())
			{
				player.playButton.setEnabled(false);
			}
			else
			{
				player.playButton.setEnabled(true);
			}
		}
	}
	
    /**
     * Array of externalized strings.
     */
private static final String[] strings = {"1543424408Huu7QIQflbPbf9vSxEuDUSzggz29mC4GjGT132", 
    "288078459HcGQ1F26xGDhdSfkUWjohjJ6", "361375764UoicCyyaz5bEVrE7WIQU4wSuu0QN454D4tX156sPSGotbX4F5h7mEOzujl", "363202kRMnhSAfp45HWUFlttDVLnSQ5Jjxlw4ASiqL6zmn1He5UNwSPsv3GDxqfhgLii70Jx9a", "444987924ojyNZs9sXeNxY16kYiO786X8FoMNI", 
    "458523137266og9H6KhQIKxpk028Z55e", "624535603SLZOb8AIa8seZiFjlDyhsfngSUmIW", "88057894DXMiB29G5yhdKNykv6SVUwUhIERUOnI4ZvW6T", 
    "92993641NavpGPyrN4awPRkgsnrlBO8", "972384393M6dWXVbcKofJXHRAeGsBL7a"};
}
