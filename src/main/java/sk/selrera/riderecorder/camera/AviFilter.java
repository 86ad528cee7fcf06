package sk.selrera.riderecorder.camera;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Filter for only files with extension .avi
 *
 */
final class AviFilter implements FilenameFilter {
	/**
	 * Case-sensitive suffix check, so names ending in .AVI are rejected.
	 */
	@Override
	public final boolean accept(File dir, String name) {
		return name.endsWith(".avi");
	}
}
