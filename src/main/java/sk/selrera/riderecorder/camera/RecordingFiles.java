package sk.selrera.riderecorder.camera;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.StatFs;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import sk.selrera.riderecorder.log.RecordingLog;
import sk.selrera.riderecorder.log.TimedSegment;
import sk.selrera.riderecorder.util.AppConfig;

/**
 * Klasa odkazov na nahravacie subory.
 * log cesta vid, cesta k logovaciemu suboru a priebezne smazavanie zaznamov
 *
 */
public final class RecordingFiles {

	/* je vytvoreny subor do ktoreho sa zapisuje subtitle */
	public static File subtitleFile;
	public static File pendingFile = null;

	/**
	 * @param path - path to file (output file for video)
	 * @param cr ContentResolver
	 * @return ParcelFileDescriptor
	 */
	public static ParcelFileDescriptor openOutputDescriptor(String path, ContentResolver cr) {
		ParcelFileDescriptor res = null;
		try {
			File file = new File(path);
			file.createNewFile();
			res = cr.openFileDescriptor(Uri.fromFile(file), "rw");
		} catch (IOException e) {
			Log.e("sk.selrera.riderecorder", e.getMessage());
			throw new RuntimeException(e.getMessage());
		}
		return res;
	}

	/**
	 * najdenie vsetkych cesty na pamäťove karty
	 * @return list with different path (only mount folder i.e. /mnt/sdcard2 or /mnt/myDriveNTFS )
	 */
	public static List findStoragePaths() {
		// Paths come from the output of the shell mount command. Any failure leaves that output
		// empty, and the fallback at the end is used instead.
		List<String> foundPaths = new ArrayList<String>();
		// fetch mount information
		String mountInformation = "";

		try {
			java.lang.Process p = new ProcessBuilder()
					.command("mount")
					.redirectErrorStream(true)
					.start();

			p.waitFor();

			InputStream in = p.getInputStream();
			byte[] re = new byte[1024];
			int count;
			while ((count = in.read(re)) != -1) {
				mountInformation += new String(re, 0, count);
			}
			in.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		//     parse mount information and drop lines from other devices than vold (media mount information) like sdcard1
		// that will help us find mount paths as sdcard,sdcard2
		String[] mountInfoLines = mountInformation.split("\n");
		for (String mountLine : mountInfoLines) {

			// Lines mentioning asec, in any case, are skipped entirely.
			if (!mountLine.toLowerCase(Locale.US).contains("asec")) {
				// drop from search result all sdcard emulated and android obb
				if (mountLine.matches("(?i).*vold.*(vfat|ntfs|exfat|fat32|ext3|ext4).*rw.*")) {
					// Tokens starting with / are paths. The device token contains vold and is
					// skipped, leaving only the mount point. Example: "/dev/block/vold/x
					// /mnt/sdcard2 vfat rw" yields /mnt/sdcard2.
					for (String mountLinePart : mountLine.split(" ")) {
						if (mountLinePart.startsWith("/")) {
							// getting folder name from mount information: something line /mnt/name or /storage/name
							if (!mountLinePart.toLowerCase(Locale.US).contains("vold")) {
								foundPaths.add(mountLinePart);
							}
						}
					}
				}
			}
		}

		// last chance if we doesn't found for external storage, we can use default android variable
		if (foundPaths.size() == 0) {
			// So the returned list always has at least one entry.
			foundPaths.add(Environment.getExternalStorageDirectory().getPath());
		}
		return foundPaths;
	}
	/**
	 * Appends an empty KML document. writePlacemark and finalizeKmlTrace rely on the file ending
	 * with exactly the 18 bytes "</Document>\n</kml>" written here. Errors are only logged.
	 */
	public static void writeKmlHeader(File file) {
		try {
			FileOutputStream out = new FileOutputStream(file, true);
			String kmlBegin = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "\n<kml xmlns=\"http://www.opengis.net/kml/2.2\">\n"
					+ "<Document>\n"
					+ "</Document>\n" + "</kml>";

			out.write(kmlBegin.getBytes());
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			Log.e("sk.selrera.riderecorder", e.getMessage());
		} catch (IOException e) {
			Log.e("sk.selrera.riderecorder", e.getMessage());
		}
	}

	/**
	 * Inserts one placemark before the closing tags and rewrites those tags after it, so the file
	 * stays a complete document after every call. Values are inserted as given, without escaping;
	 * only description is wrapped in CDATA.
	 */
	public static void writePlacemark(File file,String name,String description,String dateTime,String lat,String lon,String msl){
		String placemark = "\t<Placemark>\n" +
				"\t\t<name>"+name+"</name>\n" +
				"\t\t<description>\n" +
				"\t\t\t" + "<![CDATA[" + description + "]]>" +
				"\n" +
				"</description>\n" +
				"\t\t<TimeStamp>\n" +
				"\t\t\t<when>"+dateTime+"</when>\n" +
				"\t\t</TimeStamp>\n" +
				"\t\t<Point>\n" +
				"\t\t\t<coordinates>"+lat+","+lon+","+msl+"</coordinates>\n" +
				"\t\t</Point>\n" +
				"\t</Placemark>\n" +
				"</Document>\n" +
				"</kml>";
		RandomAccessFile fileAccessor = null;
		try {
			// "rws" writes content and metadata synchronously, so each point is on disk when the
			// call returns.
			fileAccessor = new RandomAccessFile(file, "rws");
			// overwrite the closing "</Document>\n</kml>" (18 bytes)
			fileAccessor.seek(fileAccessor.length()-18);
			fileAccessor.write(placemark.getBytes());
			fileAccessor.close();
		} catch (FileNotFoundException e) {
			Log.w("sk.selrera.riderecorder",	"try write place mark to not exist file " + file + " ", e);
			throw new RuntimeException(e);
		} catch (IOException e) {
			Log.w("sk.selrera.riderecorder",	"try write place mark", e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Collects every <coordinates> value in the file and builds a polygon placemark from them. It
	 * inserts that before the closing tags and renames the file with the prefix fine_. A missing
	 * file is ignored.
	 */
	public static void finalizeKmlTrace(String whatName) {
		// write single kml file with trace - all kml placemarks
		File file = new File(whatName);
		if (file.exists()) {
			BufferedReader br;
			StringBuffer trace = new StringBuffer();
			String tmp = "";
			try {
				br = new BufferedReader(new FileReader(file));
				String line;
				while ((line = br.readLine()) != null) {
					// este by mohol vynechat posledne <point coordinates
					if (line.contains("<coordinates>")) {
						trace.append("\t\t");
						// Takes the text between <coordinates> and the first "</" on the same
						// line. This needs the value and its closing tag on one line, as
						// writePlacemark writes them.
						int subStringStart = line.indexOf("<coordinates>") + "<coordinates>".length();
						int subStringEnd = line.indexOf("</");
						String coords = line.substring(subStringStart, subStringEnd);
						trace.append(coords);
						trace.append("\n");

						// Prepending builds the reversed list. Example: points A,B,C give the ring
						// A,B,C,C,B,A.
						tmp = "\t\t" + coords + "\n" + tmp ;
					}
				}
				trace = trace.append(tmp); // the same coordinates appended again in reverse order
				br.close();
			} catch (FileNotFoundException e) {
				Log.e("sk.selrera.riderecorder", "try post proces kml file " + file.getName() + " ", e);
				throw new RuntimeException(e);
			} catch (IOException e) {
				Log.e("sk.selrera.riderecorder","try post proces kml file read " + file.getName() + " ",	e);
				throw new RuntimeException(e);
			}

			String placemark = "\t<Placemark>\n" +
			"\t\t<name>" + file.getName() + "</name>\n" +
					"\t\t<styleUrl>#transBluePoly</styleUrl>\n" +
					"\t\t<Polygon>\n" +
					"\t\t<extrude>1</extrude>\n" +
					"\t\t<altitudeMode>relativeToGround</altitudeMode>\n" +
					"\t\t<outerBoundaryIs>\n" +
					"\t\t<LinearRing>\n" +
					"\t\t\t<coordinates>\n" +
					trace +
					"</coordinates>\n" +
					"\t\t</LinearRing>\n"+
					"\t\t</outerBoundaryIs>\n"+
					"\t\t</Polygon>\n"+
                    "\t</Placemark>\n" +
					"</Document>\n" +
					"</kml>";


			RandomAccessFile fileAccessor = null;
			try {
				fileAccessor = new RandomAccessFile(file, "rws");
				// Same 18-byte overwrite of the closing tags as in writePlacemark.
				fileAccessor.seek(fileAccessor.length()-18);
				fileAccessor.write(placemark.getBytes());
				fileAccessor.close();
			} catch (FileNotFoundException e) {
				Log.w("sk.selrera.riderecorder",	"try write trace place mark to not exist file " + file + " ", e);
				throw new RuntimeException(e);
			} catch (IOException e) {
				Log.w("sk.selrera.riderecorder",	"try write trace place mark", e);
				throw new RuntimeException(e);
			}

			// Example: /x/a.kml becomes /x/fine_a.kml. The result of renameTo is ignored.
			file.renameTo(new File(file.getAbsolutePath().replace(file.getName(), "fine_" + file.getName())));
		}
	}

	/**
	 * Creates the app directory and file if needed, stores prop, then makes it the live
	 * CameraRecorder.settings. Failures are only printed.
	 */
	public static void saveConfig(Properties prop) {
		File prefFile = new File(AppConfig.configFile);
		if (!prefFile.exists()) {
			// create preference file
			new File(AppConfig.appDir).mkdirs();
			try {
				prefFile.createNewFile();
			} catch (IOException e) {
				Log.e("sk.selrera.riderecorder", "Can't create file for configuration on path: "
						+ prefFile.getAbsolutePath() + " exception e:" + e);
				e.printStackTrace();
			}
		}
		try {
			FileOutputStream out = new FileOutputStream(prefFile);
			prop.store(out, null);
			out.close();
			// Reached only after store succeeded, so settings change only when the write worked.
			CameraRecorder.settings = prop;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends the RecordingLog.toText form of one segment to subtitleFile. createSubtitleFile must
	 * have set subtitleFile first.
	 */
	public static void appendTracePoint(TimedSegment wps) {
		RandomAccessFile fileAccessor = null;
		try {
			fileAccessor = new RandomAccessFile(subtitleFile, "rws");
			fileAccessor.seek(fileAccessor.length());
			fileAccessor.write(RecordingLog.toText(wps).getBytes());
			fileAccessor.close();
		} catch (FileNotFoundException e) {
			Log.w("sk.selrera.riderecorder",
					"try write trace place mark to not exist file " + subtitleFile + " ", e);
			throw new RuntimeException(e);
		} catch (IOException e) {
			Log.w("sk.selrera.riderecorder", "try write trace place mark", e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * identifikátor videa - timestamp vo formate rok mesiac den hodina minuta vterina
	 *
	 */
	public static String createVideoFileName() {
		File f = new File(getVideoDirectory());
		f.mkdirs();

		// Names have one-second resolution, so two recordings started in the same second get the
		// same base name.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
		String filetag = formatter.format(new Date());

		String name = getVideoDirectory() + "/" + filetag + ".avi";
		File name_file = new File(name);

		if (name_file.exists()) {
			int suffix = 1;
			while (name_file.exists()) {
				name = getVideoDirectory() + "/" + filetag + "-" + suffix++ + ".avi";
				name_file = new File(name);
			}
		}
		return name;
	}

	/**
	 * create subtitle .srt file for video
	 * @param fileName video file name
	 */
	public static void createSubtitleFile(String fileName) {
		// fileName must contain a dot. Everything after the last dot becomes srt, e.g. /v/a.avi
		// gives /v/a.srt.
		String subtitleName = fileName.substring(0,fileName.lastIndexOf(".")) + ".srt";
		// Shared static; every later appendTracePoint writes to this file until the next call.
		subtitleFile = new File(subtitleName);
		if (!subtitleFile.exists()) {
			subtitleFile.getParentFile().mkdirs();
			try {
				subtitleFile.createNewFile();
			} catch (IOException e) {
				Log.w("sk.selrera.riderecorder", "try create subtitle file " + subtitleFile + " ", e);
			}
		}
	}

	/**
	 * Adds only keys that are missing, keeping existing user values, then persists the result.
	 */
	private  static void applyDefaults(Properties prop) {
		for (Object keyVal : AppConfig.defaults.keySet()) {
			if (!prop.containsKey(keyVal)) {
				// add missing default value
				prop.put(keyVal, AppConfig.defaults.getProperty((String) keyVal));
			}
		}
		saveConfig(prop);
	}
	/**
	 * delete allows only if you can manipulate with file
	 *
	 * @param file -- media file
	 * @return true if file was deleted
	 */
	public static boolean deleteIfReadable(File file) {
		// Returns false for a null, missing or unreadable file, and when delete fails.
		boolean deleted = false;

		if (file != null && file.exists()) {
			if (file.canRead()) {
				deleted = file.delete();
			}
		}

		return deleted;
	}

	public static Properties loadConfig() {
		Properties prop = new Properties();
		File config = new File(AppConfig.configFile);
		if (!config.exists()) {
			// default properties when file AppConfig.configFile not exists
			RecordingFiles.saveConfig(AppConfig.defaults);
			// Returns the AppConfig.defaults object itself, so changes to the result also change
			// the defaults.
			prop = AppConfig.defaults;
		} else {
			// load config file
			try {
				FileInputStream in = new FileInputStream(config);
				prop.load(in);
				in.close();
				// validate for missing value and set at least default value
				if (!prop.containsKey("eco_drive")) {
					applyDefaults(prop);
				}
			} catch (FileNotFoundException e) {
				// On a read error, whatever was loaded so far, possibly nothing, is returned.
				e.printStackTrace();
			} catch (IOException e) {
				Log.e("sk.selrera.riderecorder", "can't read properties ," + e);
				e.printStackTrace();
			}
		}
		return prop;
	}
	/**
  * free disk space in default directory for record
  * check if rotation that is set in properties CameraRecorder.settings.getProperty("delete_on_rotation", "false")
  * is set true that kill old files ASAP (on-the-fly  when disk space is not enough)
  * keep free disk space that is set in properties CameraRecorder.settings.getProperty("keep_free_disk_space_in_percentage")
 */
 	public static void freeDiskSpace() {
 		// Does nothing unless delete_on_rotation is "true", compared case-insensitively.
 		boolean doRotation = Boolean.valueOf(CameraRecorder.settings.getProperty("delete_on_rotation", "false"));

 		if (doRotation) {
 			// list all files in root media directory
 			File root = new File(getVideoDirectory());
 			File[] files = root.listFiles();
 			// Nothing to delete in a missing or unreadable directory.
 			if (files == null) {
 				return;
 			}
 			// Ascending lastModified, so the loops below delete the oldest files first.
 			Arrays.sort(files, new FileAgeComparator());

 			StatFs stat = new StatFs(getVideoDirectory());
 			Long blockSizeInBytes = (long) stat.getBlockSize();
 			Long totalBlocks      = (long) stat.getBlockCount();
 			// Example: 4096-byte blocks times 1,000,000 blocks gives 4,096,000,000 bytes, or 3906
 			// MB after integer division.
 			Long totalMb = totalBlocks * blockSizeInBytes / AppConfig.ONE_MB;
 			Long sizeAvailableBlocks = (long) stat.getAvailableBlocks();
 			Long sizeFreeSpaceMb = sizeAvailableBlocks * blockSizeInBytes / AppConfig.ONE_MB;

 			// This key has no fallback, so it must be present and hold an integer.
 			Long keepFreeDiskSpaceInPercentage = Integer.valueOf(CameraRecorder.settings.getProperty("keep_free_disk_space_in_percentage")).longValue();

 			// file_size is treated as MB, with a default of 50.
 			Long fileSizeMb = Integer.valueOf(CameraRecorder.settings.getProperty("file_size", "50")).longValue();

 			// Integer division: this is true only when free space is at least twice fileSizeMb.
 			// With 50 MB files, 120 free gives 2 and 99 free gives 1.
 			if (sizeFreeSpaceMb / fileSizeMb > 1) {
                 float percentageFree = (float) keepFreeDiskSpaceInPercentage /100;
 				// free space you need to keep by settings
 				float keptFreeSpace = percentageFree * (float)totalMb;

 				float allowFreeSpace = (float)(sizeFreeSpaceMb - fileSizeMb);

 				// Example: 10% of 3906 MB is 390.6 MB to keep. With 400 MB free, allowFreeSpace is
 				// 350, so deletion starts.
 				if (keptFreeSpace > allowFreeSpace ) {
 					//  delete oldest video
 					for (File eachFile : files) {
                         //only media file
                         if (eachFile.getName().contains(".avi")) {
                             eachFile.delete();

                             // repeat until free space is satisfied
                             stat = new StatFs(getVideoDirectory());
                             blockSizeInBytes = (long) stat.getBlockSize();
                             sizeAvailableBlocks = (long) stat.getAvailableBlocks();
                             sizeFreeSpaceMb = sizeAvailableBlocks * blockSizeInBytes / AppConfig.ONE_MB;
                             percentageFree = (float) keepFreeDiskSpaceInPercentage / 100;
                             // free space you need to keep by settings
                             keptFreeSpace = percentageFree * (float) totalMb;

                             allowFreeSpace = (float) (sizeFreeSpaceMb - fileSizeMb);

                             if (keptFreeSpace < allowFreeSpace) {
                                 break;
                             }
                         }
 					}
 				}
 			} else {
 				// not even room for one more file: delete oldest video
 				for (File eachFile : files) {
                     //only media file
                     if (eachFile.getName().contains(".avi")) {
                         // Same stop rule as above. If no .avi file is left, the loop ends without
                         // reaching the target.
                         eachFile.delete();

                         // repeat until free space is satisfied
                         stat = new StatFs(getVideoDirectory());
                         blockSizeInBytes = (long) stat.getBlockSize();
                         sizeAvailableBlocks = (long) stat.getAvailableBlocks();
                         sizeFreeSpaceMb = sizeAvailableBlocks * blockSizeInBytes / AppConfig.ONE_MB;
                         float percentageFree = (float) keepFreeDiskSpaceInPercentage / 100;
                         // free space you need to keep by settings
                         float keptFreeSpace = percentageFree * (float) totalMb;

                         float allowFreeSpace = (float) (sizeFreeSpaceMb - fileSizeMb);

                         if (keptFreeSpace < allowFreeSpace) {
                             break;
                         }
                     }
 				}
 			}
 		}
     }

	/**
	 * list all avi files from default directory for record
	 * @return avi files sorted by modification date
	 */
	public static List listVideoFiles() {
		File folder = new File(getVideoDirectory());
		File[] listOfFiles = folder.listFiles(new AviFilter());

		List videos;
		// listFiles gives null when the directory is missing or cannot be listed; an empty list is
		// returned then.
		if (null ==listOfFiles) {
			videos = new LinkedList();
		} else {
			// sort by file last modifiacion date
			Arrays.sort(listOfFiles, new FileModifiedComparator());
			videos = new LinkedList(Arrays.asList(listOfFiles));
		}
		return videos;
	}

	private static String getVideoDirectory() {
		String videoDirectory;
		// storage_path is null if unset.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			videoDirectory = CameraRecorder.settings.getProperty("storage_path");
		} else {
			videoDirectory = Environment.getExternalStorageDirectory().getPath() + "/RideRecorder/videos";
		}
		return videoDirectory;
	}
}
