/*
 * One numbered subtitle entry with a label and start and end offsets in milliseconds, rendered as
 * timestamps by getStart and getEnd.
 */
package sk.selrera.riderecorder.log;

import sk.selrera.riderecorder.util.ZeroPad;

public final class TimedSegment {

	private Integer index;
	
	private String label;
	
	private Long startMillis;
	
	private Long endMillis;
	
	// Formats milliseconds as HH:MM:SS,mmm
	private static String formatTime(Long millis) {
		// Example: 3723456 ms gives 3723 whole seconds, 1 hour, 123 left, 2 minutes, 3 seconds and
		// 456 ms, printed as 01:02:03,456.
		int time = Long.valueOf(millis / 1000).intValue();
		int hours = time / 3600;
		time = time - (hours * 3600);
		int minutes = time / 60;
		int miliseconds = Long.valueOf(millis % 1000).intValue();
		
		String h = ZeroPad.padWithZeros(hours, 2);
		String m = ZeroPad.padWithZeros(minutes, 2);
		String s = ZeroPad.padWithZeros(time - (minutes * 60), 2);
		String ms = ZeroPad.padWithZeros(miliseconds, 3);
		
		return h + ":" + m + ":" + s + "," + ms;
	}
	
	public Integer getIndex() {
		return index;
	}

	public void setIndex(Integer index) {
		this.index = index;
	}
	
	public void setStartMillis(Long startMillis) {
		this.startMillis = startMillis;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public void setEndMillis(Long endMillis) {
		this.endMillis = endMillis;
	}
	
	public String getStart() {
		return formatTime(startMillis);
	}
	
	public String getEnd() {
		// Throws NullPointerException if endMillis was never set, since formatTime unboxes it.
		return formatTime(endMillis);
	}
	
}
