package sk.selrera.riderecorder.log;

import java.util.Date;

import sk.selrera.riderecorder.camera.RecordingFiles;
import sk.selrera.riderecorder.util.AppConfig;

/**
 * Builds subtitle cues. Each message opens a cue, which is closed and written when the next
 * message arrives.
 */
public final class RecordingLog {

	public static String currentName = null;
	
	private Integer count = 0;
	
	private TimedSegment current = null;
	
	private Long startTime = null;
	
	/**
	 * Cue layout: index, "start --> end", label, then a blank line.
	 */
	public static String toText(TimedSegment s) {
		StringBuffer stringBuf = new StringBuffer();
		stringBuf.append(s.getIndex() + AppConfig.lineSeparator);
		stringBuf.append(s.getStart() + " --> " + s.getEnd() + AppConfig.lineSeparator);
		stringBuf.append(s.getLabel() + AppConfig.lineSeparator);
		stringBuf.append(AppConfig.lineSeparator);
		return stringBuf.toString();
	}
	
	public void record(String fileName, String message, Date date) {
		// The last message of a recording stays pending until another call closes it; it is
		// written to its own file's subtitles before a new file name switches files.
		if(current != null) {
			current.setEndMillis(date.getTime() - startTime);				
			RecordingFiles.appendTracePoint(current);
		}
		// A new file name restarts numbering at 1, measures times from this date and creates the
		// subtitle file.
		if(fileName != currentName) {
			startTime = date.getTime();
			count = 0;
			currentName = fileName;
			
			RecordingFiles.createSubtitleFile(fileName);
		}
		++count;
		TimedSegment point = new TimedSegment();
		point.setIndex(count);
		point.setStartMillis(date.getTime() - startTime);
		point.setLabel(message);
		current = point;
	}
	
}
