/*
 * Holds an interval as separate minute and second fields built from a second count, "m:ss" text or
 * another instance. Increment and decrement change one field without carrying into the other,
 * while setTotalSeconds and addSeconds split a second total into both fields. toString pads
 * seconds to two digits.
 */
package com.cynedor.util;

/**A time interval in minutes and seconds.
*/
public class MinuteSecondTime {

	protected int minutes;

	protected int seconds;

	public MinuteSecondTime() {
		minutes=0;
		seconds=0;
		initialize();
	}

	public MinuteSecondTime(int secs) {
		setTotalSeconds(secs);
		initialize();
	}

	/**
	 * "3:07" gives 3 and 7 when the flag is zero; a nonzero flag also tries the whole text as
	 * seconds. "125" gives 2:05. Parts are stored unchecked, so "1:75" keeps 75 seconds. Parse
	 * failures are logged and leave zero.
	 */
	public MinuteSecondTime(String str) {
		int flag=Settings.debugFlag();
		setTotalSeconds(0);
		if (!TextUtils2.isBlankString(str)) {
			int index=str.indexOf(":");
			if (index!=-1) {
				String minutes=str.substring(0,index).trim();
				String seconds=str.substring(index+1).trim();
				try {
					if (!TextUtils2.isBlankString(minutes)) {
						setMinutes(Integer.parseInt(minutes));
					}
					if (!TextUtils2.isBlankString(seconds)) {
						setSeconds(Integer.parseInt(seconds));
					}
				}
				catch (Exception ex) {
					AppLogger.mainLogger.debug(ex,ex);
				}
				if (flag==0) {
					initialize();
					return;
				}
			}
			try {
				setTotalSeconds(Integer.parseInt(str));
			}
			catch (Exception ex) {
				AppLogger.mainLogger.debug(ex,ex);
			}
		}
		initialize();
	}

	public MinuteSecondTime(MinuteSecondTime other) {
		this.minutes=other.getMinutes();
		this.seconds=other.getSeconds();
		initialize();
	}

	private void initialize() {}

	/**
	 * Wraps 59 to 0 without adding a minute.
	 */
	public void incrementSecond() {
		this.seconds++;
		if (seconds==60) {
			seconds=0;
		}
	}

	/**
	 * Reaching 99 wraps to 0, so 98 is the largest value kept.
	 */
	public void incrementMinute() {
		minutes++;
		if (minutes==99) {
			minutes=0;
		}
	}

	/**
	 * Wraps 0 to 59 without taking a minute.
	 */
	public void decrementSecond() {
		this.seconds--;
		if (seconds==-1) {
			seconds=59;
		}
	}

	public void decrementMinute() {
		if (minutes>0) {
			minutes--;
		}
	}

	public int totalSeconds() {
		return (minutes*60)+seconds;
	}

	/**
	 * 125 gives 2 and 5; Java division truncates, so -61 gives -1 and -1.
	 */
	public void setTotalSeconds(int secs) {
		this.minutes=0;
		this.seconds=0;
		if (secs!=0) {
			minutes=secs/60;
			seconds=secs%60;
		}
	}

	/**
	 * Carries into minutes: 1:50 plus 15 is 125, which gives 2:05. Zero or negative amounts change
	 * nothing.
	 */
	public void addSeconds(int seconds) {
		if (seconds<=0) {
			return;
		}
		int newSeconds=(this.minutes*60)+this.seconds+seconds;
		this.minutes=newSeconds/60;
		this.seconds=newSeconds%60;
	}

	public int getMinutes() {
		return this.minutes;
	}

	public void setMinutes(int minutes) {
		this.minutes=minutes;
	}

	public int getSeconds() {
		return this.seconds;
	}

	public void setSeconds(int seconds) {
		this.seconds=seconds;
	}

	/**
	 * Minutes are not padded, e.g. 2:05 or 12:30.
	 */
	public String toString() {
		String minuteString=""+this.minutes;
		String secondString=this.seconds<10?("0"+this.seconds):(""+this.seconds);
		return minuteString+":"+secondString;
	}
}
