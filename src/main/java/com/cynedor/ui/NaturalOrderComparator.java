/*
 * Compares strings in natural order by splitting each into alternating runs of ASCII digits and
 * non-digits and comparing the runs pairwise. Digit runs compare by numeric size and text runs
 * compare lexically, so "item9" sorts before "item10".
 */
package com.cynedor.ui;

import java.util.Comparator;

final class NaturalOrderComparator
        implements Comparator
{
	
	private final boolean isDigit(char ch) {
		return ch >= 48 && ch <= 57;
	}
	
	/**
	 * Returns the longest run, starting at marker, whose characters are of the same kind as the
	 * first one. marker must be below slength. The run is never empty, so callers always advance.
	 */
	private final String readChunk(String s, int slength, int marker) {
		StringBuilder chunk = new StringBuilder();
		char c = s.charAt(marker);
		chunk.append(c);
		marker++;
		if (isDigit(c)) {
			while (marker < slength) {
				c = s.charAt(marker);
				if (!isDigit(c))
					break;
				chunk.append(c);
				marker++;
			}
		} else {
			while (marker < slength) {
				c = s.charAt(marker);
				if (isDigit(c)) {
					break;
				}
				chunk.append(c);
				marker++;
			}
		}
		return chunk.toString();
	}
	
	public int compare(Object o1, Object o2) {
		// Non-string arguments compare as equal.
		if (!(o1 instanceof String) || !(o2 instanceof String))
			return 0;
		String s1 = (String) o1;
		String s2 = (String) o2;
		int thisMarker = 0;
		int thatMarker = 0;
		int s1Length = s1.length();
		int s2Length = s2.length();
		while (thisMarker < s1Length && thatMarker < s2Length) {
			String thisChunk = readChunk(s1, s1Length, thisMarker);
			thisMarker += thisChunk.length();
			String thatChunk = readChunk(s2, s2Length, thatMarker);
			thatMarker += thatChunk.length();
			int result = 0;
			if (isDigit(thisChunk.charAt(0)) && isDigit(thatChunk.charAt(0))) {
				// A longer digit run sorts later before any digits are compared, so "9" precedes
				// "10". Leading zeros count toward the length, which puts "7" before "007".
				int thisChunkLength = thisChunk.length();
				result = thisChunkLength - thatChunk.length();
				if (result == 0) {
					for (int i = 0; i < thisChunkLength; i++) {
						result = thisChunk.charAt(i) - thatChunk.charAt(i);
						if (result != 0) {
							return result;
						}
					}
				}
			} else {
				result = thisChunk.compareTo(thatChunk);
			}
			if (result != 0)
				return result;
		}
		// Every run matched up to the end of the shorter string, so the shorter string sorts
		// first.
		return s1Length - s2Length;
	}
}
