/*
 * Exercises the recording helpers without the home screen: KML track writing and finalizing,
 * subtitle cues from RecordingLog, the stars in SummaryDialog, and freeing disk space in the
 * storage folder. Each test points storage_path at TestSupport.videos and checks the files there.
 * KML is parsed as XML, so a malformed document fails the test.
 */
package sk.selrera.riderecorder;

import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.w3c.dom.Document;

import sk.selrera.riderecorder.camera.RecordingFiles;
import sk.selrera.riderecorder.log.RecordingLog;
import sk.selrera.riderecorder.stats.RideStats;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordingRulesTest {

    private File dir;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshInstall();
        dir = TestSupport.videos;
        TestSupport.set("storage_path", dir.getPath());
    }

    private static Document parse(File file) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
    }

    @Test
    public void kmlStaysWholeAfterEachPlacemarkAndFinalizeAddsTheRingAndRenames() throws Exception {
        File kml = new File(dir, "ride.kml");
        RecordingFiles.writeKmlHeader(kml);
        // Parsing after every step means the file must be a complete XML document both with zero
        // placemarks and after each append.
        assertEquals(0, parse(kml).getElementsByTagName("Placemark").getLength());
        RecordingFiles.writePlacemark(kml, "a", "d", "t", "17.1", "48.1", "0");
        assertEquals(1, parse(kml).getElementsByTagName("Placemark").getLength());
        RecordingFiles.writePlacemark(kml, "b", "d", "t", "17.2", "48.2", "0");
        assertEquals(2, parse(kml).getElementsByTagName("Placemark").getLength());

        // Finalizing removes ride.kml and writes fine_ride.kml beside it with one more placemark.
        // For these two points, its LinearRing runs forward and then back to the first point, four
        // coordinates in all.
        RecordingFiles.finalizeKmlTrace(kml.getPath());
        assertFalse(kml.exists());
        Document fine = parse(new File(dir, "fine_ride.kml"));
        assertEquals(3, fine.getElementsByTagName("Placemark").getLength());
        String ring = fine.getElementsByTagName("LinearRing").item(0).getTextContent().trim();
        assertArrayEquals(new String[] { "17.1,48.1,0", "17.2,48.2,0", "17.2,48.2,0", "17.1,48.1,0" },
                ring.split("\\s+"));
    }

    @Test
    public void subtitleCuesAreNumberedAndTimedFromTheFirstMessageOfTheirOwnFile() throws Exception {
        RecordingLog log = new RecordingLog();
        String video = new File(dir, "ride.avi").getPath();
        long start = 1000000L;
        log.record(video, "first", new Date(start));
        log.record(video, "second", new Date(start + 1500));
        log.record(video, "third", new Date(start + 3723456));
        // Each cue ends when the next message arrives: 1500 ms is 00:00:01,500, and 3723456 ms is
        // 1 h 2 min 3 s 456 ms, or 01:02:03,456. The third message has no end yet, so it is not
        // written.
        String firstCues = "1\n00:00:00,000 --> 00:00:01,500\nfirst\n\n2\n00:00:01,500 --> 01:02:03,456\nsecond\n\n";
        assertEquals(firstCues, new String(Files.readAllBytes(new File(dir, "ride.srt").toPath())));

        // The next file of the ride: the pending cue closes in its own file.
        String next = new File(dir, "ride-1.avi").getPath();
        log.record(next, "fourth", new Date(start + 3724000));
        log.record(next, "fifth", new Date(start + 3726500));
        // The first message of ride-1.avi, at 3724000 ms, ends the third cue in ride.srt at
        // 01:02:04,000. The new file's cue 1 starts from zero at its own first message, and the
        // fifth message, 2500 ms later, ends it at 00:00:02,500.
        assertEquals(firstCues + "3\n01:02:03,456 --> 01:02:04,000\nthird\n\n",
                new String(Files.readAllBytes(new File(dir, "ride.srt").toPath())));
        assertEquals("1\n00:00:00,000 --> 00:00:02,500\nfourth\n\n",
                new String(Files.readAllBytes(new File(dir, "ride-1.srt").toPath())));
    }

    /**
     * Builds a fresh ride of zero length with 30 as its average speed and shows its summary. It
     * returns the drawable resource each star image was created from, in order.
     */
    private int[] stars(float averageAcceleration) {
        RideStats.create();
        RideStats ride = RideStats.instance;
        ride.setAverageAcceleration(averageAcceleration);
        ride.setAverageSpeed(30.0);
        ride.setEndDate(ride.getStartDate());
        SummaryDialog dialog = new SummaryDialog(RuntimeEnvironment.getApplication(), ride);
        dialog.show();
        LinearLayout wrapper = (LinearLayout) dialog.findViewById(R.id.star_wrapper);
        int[] drawn = new int[wrapper.getChildCount()];
        for (int i = 0; i < drawn.length; i++) {
            drawn[i] = shadowOf(((ImageView) wrapper.getChildAt(i)).getDrawable()).getCreatedFromResId();
        }
        return drawn;
    }

    @Test
    public void summaryStarsFollowTheScoreWithAHalfStarAndACapAtFive() {
        int full = R.drawable.star_holo, half = R.drawable.star_holo_half, empty = R.drawable.star;
        // (3 * 100 / 0.5) / 1170 * 5 = 2.56
        assertArrayEquals(new int[] { full, full, half, empty, empty }, stars(0.5f));
        // 5.13 is capped at 5
        assertArrayEquals(new int[] { full, full, full, full, full }, stars(0.25f));
    }

    private boolean[] freeDiskSpace(String deleteOnRotation, int availableBlocks) throws Exception {
        // createNewFile does nothing for a file that already exists, so each call restores any
        // deleted files and starts from the same three.
        File old = new File(dir, "old.avi"), newer = new File(dir, "newer.avi"), track = new File(dir, "old.kml");
        for (File file : new File[] { old, newer, track }) {
            file.createNewFile();
        }
        TestSupport.set("delete_on_rotation", deleteOnRotation);
        // 4096-byte blocks: 1,000,000 of them make 3906 MB, of which 10% are to stay free.
        ShadowStatFs.registerStats(dir.getPath(), 1000000, availableBlocks, availableBlocks);
        RecordingFiles.freeDiskSpace();
        return new boolean[] { old.exists(), newer.exists(), track.exists() };
    }

    @Test
    public void freeDiskSpaceDeletesVideosOnlyWhenUnderTheKeptShare() throws Exception {
        // 1953 MB free: enough
        assertArrayEquals(new boolean[] { true, true, true }, freeDiskSpace("true", 500000));
        // 390 MB free, less than 10% once the next 50 MB file is counted
        assertArrayEquals(new boolean[] { false, false, true }, freeDiskSpace("true", 100000));
        // 78 MB free: not room for two files
        assertArrayEquals(new boolean[] { false, false, true }, freeDiskSpace("true", 20000));
        // With delete_on_rotation false, nothing is deleted even at 78 MB free; in every case the
        // .kml track is kept.
        assertArrayEquals(new boolean[] { true, true, true }, freeDiskSpace("false", 20000));
        // a folder that is not there yet has nothing to delete
        TestSupport.set("storage_path", new File(dir, "missing").getPath());
        // Only the absence of an exception is checked here.
        freeDiskSpace("true", 20000);
    }
}
