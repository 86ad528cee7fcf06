/*
 * Sorts files oldest-modified first to build the ordered video list.
 */
package sk.selrera.riderecorder.camera;

import java.io.File;
import java.util.Comparator;

/**
 * compare files by modification time
 */
final class FileModifiedComparator implements Comparator<File> {

	@Override
	public final int compare(File a, File b) {

		// Equal timestamps return zero, and Arrays.sort keeps their input order.
		return Long.valueOf(a.lastModified()).compareTo(b.lastModified());
	}
}
