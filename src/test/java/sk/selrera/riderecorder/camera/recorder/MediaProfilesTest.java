/*
 * Feeds a small media profiles XML through MediaProfilesHandler with the JDK's SAX parser and
 * checks the EncoderProfile objects it adds to the static MediaProfiles list, plus the video sizes
 * two recorders derive from them. A second test swaps in a shadow camera whose parameters behave
 * like a device's, runs the Samsung and HTC recorders' configure against a freshly opened camera,
 * and reads back what they set. The static profile list is cleared after each test.
 */
package sk.selrera.riderecorder.camera.recorder;

import android.hardware.Camera;
import android.media.MediaRecorder;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import sk.selrera.riderecorder.TestSupport;
import sk.selrera.riderecorder.camera.CameraRecorder;
import sk.selrera.riderecorder.camera.recorder.device.SamsungRecorder;
import sk.selrera.riderecorder.camera.recorder.profile.EncoderProfile;
import sk.selrera.riderecorder.camera.recorder.profile.HtcRecorder;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MediaProfilesTest {

    /**
     * Three encoder profiles: two under cameraId 1 and one in a CamcorderProfiles element with no
     * cameraId attribute.
     */
    private static final String PROFILES = "<MediaSettings>"
            + "<CamcorderProfiles cameraId=\"1\">"
            + "<EncoderProfile quality=\"high\" fileFormat=\"mp4\" duration=\"30\">"
            + "<Video codec=\"h264\" bitRate=\"3000000\" width=\"1280\" height=\"720\" frameRate=\"30\"/>"
            + "<Audio codec=\"aac\" bitRate=\"96000\" sampleRate=\"44100\" channels=\"2\"/></EncoderProfile>"
            + "<EncoderProfile quality=\"low\" fileFormat=\"3gp\" duration=\"30\">"
            + "<Video codec=\"h263\" bitRate=\"256000\" width=\"176\" height=\"144\" frameRate=\"15\"/>"
            + "<Audio codec=\"amrnb\" bitRate=\"12200\" sampleRate=\"8000\" channels=\"1\"/></EncoderProfile>"
            + "</CamcorderProfiles><CamcorderProfiles>"
            + "<EncoderProfile quality=\"cif\" fileFormat=\"webm\" duration=\"30\">"
            + "<Video codec=\"m4v\" bitRate=\"1000000\" width=\"352\" height=\"288\" frameRate=\"24\"/>"
            + "<Audio codec=\"amrwb\" bitRate=\"23850\" sampleRate=\"16000\" channels=\"1\"/></EncoderProfile>"
            + "</CamcorderProfiles></MediaSettings>";

    @After
    public void forgetProfiles() {
        // The list is static and outlives the test, so it is emptied here to keep each test's
        // counts to its own parse.
        MediaProfiles.profiles.clear();
    }

    /**
     * Writes WxH entries inside List.toString brackets, e.g. "[1280x720, 176x144]".
     */
    private static String sizes(List<VideoSize> sizes) {
        List<String> text = new ArrayList<>();
        for (VideoSize size : sizes) {
            text.add(size.getWidth() + "x" + size.getHeight());
        }
        return text.toString();
    }

    private static void parseProfiles() throws Exception {
        SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(PROFILES.getBytes()),
                new MediaProfilesHandler());
    }

    @Test
    public void profilesFileGivesOneProfilePerEncoderProfileWithItsCodesAndCamera() throws Exception {
        parseProfiles();
        List<EncoderProfile> profiles = MediaProfiles.getProfiles();
        assertEquals(3, profiles.size());
        // cameraId is read by reflection; get boxes the int, so assertEquals compares Integer
        // objects.
        Field camera = EncoderProfile.class.getDeclaredField("cameraId");
        camera.setAccessible(true);
        // Columns: camera id, file format, video codec, audio codec, frame rate and audio
        // channels; the third profile expects camera 0 because its element has no cameraId.
        int[][] expected = { { 1, 2, 2, 3, 30, 2 }, { 1, 1, 1, 1, 15, 1 }, { 0, 0, 3, 2, 24, 1 } };
        for (int i = 0; i < expected.length; i++) {
            EncoderProfile profile = profiles.get(i);
            assertEquals(expected[i][0], camera.get(profile));
            assertEquals(expected[i][1], (int) profile.getFileFormat());
            assertEquals(expected[i][2], (int) profile.getVideoCodec());
            assertEquals(expected[i][3], (int) profile.getAudioCodec());
            assertEquals(expected[i][4], (int) profile.getVideoFrameRate());
            assertEquals(expected[i][5], (int) profile.getAudioChannels());
        }
        // DefaultRecorder lists one size per profile in parse order; HtcRecorder is expected to
        // give 720x480 and then the low profile's 176x144.
        assertEquals("[1280x720, 176x144, 352x288]", sizes(new DefaultRecorder().getSizes()));
        assertEquals("[720x480, 176x144]", sizes(new HtcRecorder().getSizes()));
    }

    /**
     * A camera as devices have it: getParameters hands out a copy, and only setParameters changes
     * the camera's own.
     */
    @Implements(Camera.class)
    public static class ShadowDeviceCamera extends ShadowCamera {
        @RealObject
        private Camera camera;

        @Implementation
        @Override
        protected Camera.Parameters getParameters() {
            // Camera.Parameters has no public constructor, so it is built by reflection, then
            // filled through flatten and unflatten so it holds equal values as a separate object.
            Camera.Parameters copy = ReflectionHelpers.callConstructor(Camera.Parameters.class,
                    ReflectionHelpers.ClassParameter.from(Camera.class, camera));
            copy.unflatten(super.getParameters().flatten());
            return copy;
        }
    }

    private static Camera.Parameters configure(Recorder device) {
        // Puts a new camera and recorder into CameraRecorder's statics before configure; with the
        // shadow above, the parameters read afterwards show only what configure wrote back with
        // setParameters.
        CameraRecorder.camera = Camera.open();
        CameraRecorder.recorder = new MediaRecorder();
        device.configure();
        return CameraRecorder.camera.getParameters();
    }

    @Test
    @Config(shadows = ShadowDeviceCamera.class)
    public void deviceRecordersTurnOnTheCamerasRecordingModeAndSamsungsFocusesAtInfinity() throws Exception {
        // freshInstall registers camera 0 for Camera.open and resets the statics that configure
        // uses.
        TestSupport.freshInstall();
        CameraRecorder.setContext(RuntimeEnvironment.getApplication());
        parseProfiles();
        Camera.Parameters samsung = configure(new SamsungRecorder());
        assertEquals("1", samsung.get("cam_mode"));
        assertEquals(Camera.Parameters.FOCUS_MODE_INFINITY, samsung.getFocusMode());
        // the HTC's 720x480
        assertEquals("1", configure(new HtcRecorder()).get("cam_mode"));
    }
}
