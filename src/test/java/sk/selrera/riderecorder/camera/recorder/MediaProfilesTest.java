package sk.selrera.riderecorder.camera.recorder;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sk.selrera.riderecorder.camera.recorder.profile.EncoderProfile;
import sk.selrera.riderecorder.camera.recorder.profile.HtcRecorder;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MediaProfilesTest {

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
        MediaProfiles.profiles.clear();
    }

    private static String sizes(List<VideoSize> sizes) {
        List<String> text = new ArrayList<>();
        for (VideoSize size : sizes) {
            text.add(size.getWidth() + "x" + size.getHeight());
        }
        return text.toString();
    }

    @Test
    public void profilesFileGivesOneProfilePerEncoderProfileWithItsCodesAndCamera() throws Exception {
        SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(PROFILES.getBytes()),
                new MediaProfilesHandler());
        List<EncoderProfile> profiles = MediaProfiles.getProfiles();
        assertEquals(3, profiles.size());
        Field camera = EncoderProfile.class.getDeclaredField("cameraId");
        camera.setAccessible(true);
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
        assertEquals("[1280x720, 176x144, 352x288]", sizes(new DefaultRecorder().getSizes()));
        assertEquals("[720x480, 176x144]", sizes(new HtcRecorder().getSizes()));
    }
}
