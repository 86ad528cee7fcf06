/*
 * Checks the help screen under Robolectric: it starts the home activity, clicks its Help item,
 * builds Help from the intent the home screen recorded, and reads the URL that Help's web view
 * last loaded. The default locale picks the page, so each test sets it, and the after-hook
 * restores the value captured when the test object was built. The click helper finds a view by its
 * exact text and is shared with the settings tests.
 */
package sk.selrera.riderecorder;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import sk.selrera.riderecorder.util.AppConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() throws Exception {
        TestSupport.freshInstall();
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /**
     * findViewsWithText matches loosely, so the loop keeps only a view whose whole text equals the
     * label and clicks the first such view. If none matches, the AssertionError fails the test and
     * names the missing label.
     */
    static void click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (((TextView) view).getText().toString().equals(text)) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    private Help openHelp(Locale country) {
        Locale.setDefault(country);
        RideRecord home = TestSupport.startHome().get();
        click(home, "Help");
        // Robolectric only records the intent, so Help is built from that same intent and gets
        // whatever extras the home screen put in it.
        return Robolectric.buildActivity(Help.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private static String loaded(Help help) {
        return shadowOf((WebView) help.findViewById(R.id.webView1)).getLastLoadedUrl();
    }

    @Test
    public void helpShowsTheCountrysPageMenuAndGoesHome() throws Exception {
        Help help = openHelp(new Locale("sk", "SK"));
        assertEquals("file:///android_asset/help_sk.html", loaded(help));
        RoboMenu menu = new RoboMenu(help);
        assertTrue(help.onCreateOptionsMenu(menu));

        click(help, "Home");
        Intent home = shadowOf(help).getNextStartedActivity();
        assertEquals(RideRecord.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void otherCountriesGetTheEnglishPageAndEveryPageExists() throws Exception {
        // A German locale falls back to the English page, and the language code cs is expected to
        // load help_cz rather than help_cs.
        assertEquals("file:///android_asset/help_en.html", loaded(openHelp(Locale.GERMANY)));
        assertEquals("file:///android_asset/help_cz.html", loaded(openHelp(new Locale("cs", "CZ"))));
        for (Object country : AppConfig.languages) {
            assertTrue(assetExists("help_" + country + ".html"));
        }
    }

    private static boolean assetExists(String name) throws Exception {
        // open throws for an absent asset and read returns -1 for an empty one, so either case
        // fails the assertion; only the first byte is read.
        return RuntimeEnvironment.getApplication().getAssets().open(name).read() > 0;
    }
}
