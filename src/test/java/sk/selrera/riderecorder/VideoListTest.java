/*
 * Drives the video list screen under Robolectric, reached through the home screen's Videos button,
 * and checks what it shows and does. It covers the rows of .avi files sorted by modification time,
 * opening a video, renaming a video together with its KML trace, deleting after confirmation, and
 * the map icon that opens or shares a trace. Each test resets the app with freshInstall, writes
 * empty files with chosen timestamps into the videos folder, opens the list, and then reads rows,
 * files and toasts.
 */
package sk.selrera.riderecorder;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import sk.selrera.riderecorder.camera.RecordingFiles;
import sk.selrera.riderecorder.list.VideoListActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoListTest {

    private File dir;
    /**
     * Set by openList; rows is the activity's list view, read only after populateItems.
     */
    private VideoListActivity list;
    private ListView rows;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshInstall();
        dir = TestSupport.videos;
    }

    /**
     * Creates an empty file whose lastModified, in milliseconds, fixes the order the list sorts
     * by: 1000000000000 comes before 2000000000000.
     */
    private File file(String name, long modified) throws Exception {
        File file = new File(dir, name);
        file.createNewFile();
        file.setLastModified(modified);
        return file;
    }

    private void openList() {
        RideRecord home = TestSupport.startHome().get();
        HelpTest.click(home, "Videos");
        // The list activity is built from the intent the Videos click started, so it gets whatever
        // extras the home screen sends.
        list = Robolectric.buildActivity(VideoListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        rows = (ListView) list.findViewById(R.id.list);
        // Makes the ListView create its row views; without this, getChildAt returns null in the
        // tests below.
        shadowOf(rows).populateItems();
    }

    private String label(int row) {
        // The row index counts child views, so it is valid only for rows that populateItems
        // created.
        return ((TextView) rows.getChildAt(row).findViewById(R.id.video_label)).getText().toString();
    }

    private void confirm(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the button posted, so files and toasts are checked after the action has
        // run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listShowsVideosOldestFirstAndOpensTheClickedOne() throws Exception {
        file("2024_01_02_10_00_00.avi", 2000000000000L);
        file("my__ride.avi", 1000000000000L);
        // The .srt shares a base name but isn't listed, so three files give two rows. my__ride, at
        // 1000000000000 ms, is older and comes first; its label drops the extension and shows the
        // double underscore as a space.
        file("my__ride.srt", 1000000000000L);
        openList();
        assertEquals(2, rows.getCount());
        assertEquals("my ride", label(0));
        assertEquals("2024_01_02_10_00_00", label(1));

        // Clicking the dated second row should start a view intent with a video type for that
        // file's absolute path.
        shadowOf(rows).performItemClick(1);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("video/*", open.getType());
        assertEquals(new File(dir, "2024_01_02_10_00_00.avi").getAbsolutePath(), open.getData().getPath());
    }

    @Test
    public void withoutVideosTheListSaysSo() {
        openList();
        assertEquals(0, rows.getCount());
        // An empty folder gives no rows and a toast rather than a row.
        assertEquals(list.getString(R.string.no_videos), ShadowToast.getTextOfLatestToast());
    }

    private void rename(String name) {
        // Always edits the first row; confirm presses OK and idles, so checks run after the rename
        // has been tried.
        rows.getChildAt(0).findViewById(R.id.edit_icon).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's custom view is the text field itself.
        EditText field = (EditText) shadowOf(dialog).getView();
        field.setText(name);
        confirm(dialog);
    }

    @Test
    public void editRenamesTheVideoAndItsTraceButRefusesABlankTakenOrImpossibleName() throws Exception {
        file("ride.avi", 1000000000000L);
        File kml = file("ride.kml", 1000000000000L);
        // The header makes this a proper trace; the final rename is expected to carry it along as
        // fine_my__ride.kml.
        RecordingFiles.writeKmlHeader(kml);
        file("other.avi", 2000000000000L);
        openList();

        // A name of only spaces counts as blank: it gives the empty_name toast and renames
        // nothing.
        rename("  ");
        assertEquals(list.getString(R.string.empty_name), ShadowToast.getTextOfLatestToast());
        assertTrue(new File(dir, "ride.avi").exists());

        // "other" would collide with other.avi, and "no/such/folder" points into folders that
        // don't exist; each must leave the files, the row count and the row order as they were.
        for (String refused : new String[] { "other", "no/such/folder" }) {
            rename(refused);
            assertEquals(list.getString(R.string.rename_failed), ShadowToast.getTextOfLatestToast());
            assertTrue(new File(dir, "ride.avi").exists());
            assertTrue(new File(dir, "other.avi").exists());
            assertEquals(2, rows.getAdapter().getCount());
            assertEquals(new File(dir, "ride.avi").getAbsolutePath(), ((File) rows.getAdapter().getItem(0)).getAbsolutePath());
        }

        // A space in the new name becomes a double underscore on disk, the same mapping the labels
        // undo.
        rename("my ride");
        assertTrue(new File(dir, "my__ride.avi").exists());
        assertTrue(new File(dir, "fine_my__ride.kml").exists());
        assertFalse(new File(dir, "ride.avi").exists());
    }

    @Test
    public void removeAsksThenDeletesTheVideoAndItsRow() throws Exception {
        file("ride.avi", 1000000000000L);
        openList();
        // Remove only asks; nothing is deleted until OK is confirmed.
        rows.getChildAt(0).findViewById(R.id.remove_icon).performClick();
        confirm(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(new File(dir, "ride.avi").exists());
        assertEquals(0, rows.getAdapter().getCount());
        assertEquals(list.getString(R.string.file_deleted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mapIconOpensAndSharesTheFinishedTraceOrHidesWithoutOne() throws Exception {
        file("ride.avi", 1000000000000L);
        RecordingFiles.writeKmlHeader(file("ride.kml", 1000000000000L));
        file("untracked.avi", 2000000000000L);
        openList();
        // Opening the list is expected to have produced fine_ride.kml from ride.kml; untracked.avi
        // is newer, sits in row 1 and has no trace, so its map icon is gone.
        File fine = new File(dir, "fine_ride.kml");
        assertTrue(fine.exists());
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.open_map_icon).getVisibility());

        View map = rows.getChildAt(0).findViewById(R.id.open_map_icon);
        map.performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        // The click opens the finished trace rather than ride.kml, with the KML mime type.
        assertEquals("application/vnd.google-earth.kml+xml", open.getType());
        assertEquals(fine.getAbsolutePath(), open.getData().getPath());
        // A long click reports itself handled and starts a chooser whose EXTRA_INTENT is the
        // ACTION_SEND share intent.
        assertTrue(map.performLongClick());
        Intent share = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());

        // no installed app opens KML
        shadowOf(list.getApplication()).checkActivities(true);
        // With checkActivities on, startActivity fails when nothing resolves the intent, so the
        // same click now ends in the no_map_app toast.
        map.performClick();
        assertEquals(list.getString(R.string.no_map_app), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoFilesAreTheAviFilesOfTheStoragePathOldestFirst() throws Exception {
        file("b.avi", 3000000000000L);
        file("a.avi", 1000000000000L);
        file("c.AVI", 2000000000000L);
        file("d.kml", 2000000000000L);
        // Calls RecordingFiles directly, without opening the list. c.AVI is left out, so the .avi
        // match is case-sensitive; d.kml is left out too; a (1000000000000) comes before b
        // (3000000000000).
        List<File> videos = RecordingFiles.listVideoFiles();
        assertEquals(2, videos.size());
        assertEquals("a.avi", videos.get(0).getName());
        assertEquals("b.avi", videos.get(1).getName());
    }
}
