/*
 * Drives the app's opening screens under Robolectric and checks, for each tap, back press or
 * network state, which activity or store page is started next and which config values are kept.
 * setUp gives every test a fresh AdConfigServer over stubs/server/adconfig and publishes its base
 * URL through the adconfig.url system property. It also clears the static fields of Method that
 * carry config and sponsors from screen to screen, and tearDown stops the server. Started intents
 * are read with nextStarted, which consumes the intent it returns. Screens that work
 * asynchronously are driven with waitFor or settle, which run the main looper.
 */
package com.branovex.onhdplayer.saxvideos;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branovex.onhdplayer.saxvideos.CommonFold.AppList;
import com.branovex.onhdplayer.saxvideos.CommonFold.InterstitialAdView;
import com.branovex.onhdplayer.saxvideos.CommonFold.Method;
import com.branovex.onhdplayer.saxvideos.CommonFold.PrefManager;
import com.branovex.onhdplayer.saxvideos.activity.BackAct;
import com.branovex.onhdplayer.saxvideos.activity.MainActivity;
import com.branovex.onhdplayer.saxvideos.activity.MoreAppActivity;
import com.branovex.onhdplayer.saxvideos.activity.PrivacyActivity;
import com.branovex.onhdplayer.saxvideos.activity.SplashScreenActivity;
import com.branovex.onhdplayer.saxvideos.activity.StartMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import adconfig.AdConfigServer;

import static com.branovex.onhdplayer.saxvideos.TestSupport.awaitText;
import static com.branovex.onhdplayer.saxvideos.TestSupport.latestDialog;
import static com.branovex.onhdplayer.saxvideos.TestSupport.nextStarted;
import static com.branovex.onhdplayer.saxvideos.TestSupport.settle;
import static com.branovex.onhdplayer.saxvideos.TestSupport.waitFor;
import static com.branovex.onhdplayer.saxvideos.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Splash, start, home, privacy, exit and more-apps screens, with the ad-config stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {
    /**
     * The app's own package: the rate button's market link and the share text both end with it.
     */
    private static final String PACKAGE = "com.branovex.onhdplayer.saxvideos";
    private final Application app = RuntimeEnvironment.getApplication();
    private AdConfigServer server;
    private Intent started;

    @Before
    public void setUp() throws Exception {
        // A test that needs the config fetch to fail changes the adconfig.url property after this
        // rather than the server, so the server is still stopped in tearDown.
        server = new AdConfigServer(0, Paths.get("stubs/server/adconfig"));
        System.setProperty("adconfig.url", server.baseUrl());
        // Method's fields are static and outlive a test, so each one is reset here; a test that
        // needs sponsors or a privacy URL sets them itself, and one that needs them absent relies
        // on this reset.
        Method.appListArrayList = null;
        Method.privacy_url = null;
        Method.ads_display = null;
        Method.admobbanner_id = null;
    }

    @After
    public void tearDown() {
        // Each test starts its own server in setUp, so each must be stopped here.
        server.stop();
    }

    /**
     * waitFor runs the main looper in 100 ms steps until an intent is started, or fails after 10
     * s. nextStarted consumes the intent, so it is kept in the field; the lambda cannot assign a
     * local.
     */
    private Intent awaitStarted() throws InterruptedException {
        waitFor(() -> (started = nextStarted()) != null);
        return started;
    }

    /**
     * The window's root view, so text searches also reach views added to the window outside the
     * content layout.
     */
    private static View decor(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * Builds one AppList per name with the package com.example plus the lower-cased name, for
     * example "Music" gives com.example.music. The list is also installed as
     * Method.appListArrayList, which the home, exit and more-apps tests then read back as rows or
     * a working button.
     */
    private static List<AppList> sponsors(String... names) {
        ArrayList<AppList> list = new ArrayList<>();
        for (String name : names) {
            AppList app = new AppList();
            app.setName(name);
            app.setPackagename("com.example." + name.toLowerCase());
            list.add(app);
        }
        Method.appListArrayList = list;
        return list;
    }

    /**
     * Setting the active network on this manager's shadow controls what the app sees; passing null
     * means no network at all.
     */
    private ConnectivityManager connectivity() {
        return (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Test
    public void splashKeepsTheServersValuesAndOpensTheStartScreen() throws Exception {
        // setup runs create, start and resume, but the start screen opens only after main-thread
        // work has run, hence awaitStarted instead of reading the queue at once.
        Robolectric.buildActivity(SplashScreenActivity.class).setup();

        assertEquals(StartMainActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertEquals("admob-banner-unit", Method.admobbanner_id);
        assertEquals("admob", Method.ads_display);
        // The privacy path from the stubs is resolved against the server's base URL rather than
        // kept as given.
        assertEquals(server.baseUrl() + "/pages/privacy.html", Method.privacy_url);
        // Fetched values are also written to PrefManager, not only to Method's statics; the next
        // test depends on that saved copy.
        assertEquals("fb-native-placement", new PrefManager(app).getStringvalue("FB_NATIVE"));
    }

    @Test
    public void splashUsesTheSavedValuesWhenTheServerFails() throws Exception {
        PrefManager pref = new PrefManager(app);
        pref.setStringprefrence("ADMOB_BANNER", "saved-banner");
        pref.setStringprefrence("PRIVACY_URL", "https://saved.example/privacy");
        // The base URL gains a path the stubs do not serve, so the fetch fails while the saved
        // preferences remain the only source.
        System.setProperty("adconfig.url", server.baseUrl() + "/missing");
        Robolectric.buildActivity(SplashScreenActivity.class).setup();

        assertEquals(StartMainActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertEquals("saved-banner", Method.admobbanner_id);
        assertEquals("https://saved.example/privacy", Method.privacy_url);
    }

    @Test
    public void splashWithoutNetworkOffersToTryAgain() throws Exception {
        // No active network at all: the splash must show its message and start nothing.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        awaitText(decor(splash), "No Internet Connection!");
        assertNull(nextStarted());

        // The same splash instance is reused: after a connected Wi-Fi network is reported, Try
        // Again retries and this time opens the start screen.
        shadowOf(connectivity()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        withText(decor(splash), "Try Again").performClick();
        assertEquals(StartMainActivity.class.getName(), awaitStarted().getComponent().getClassName());
    }

    @Test
    public void startScreenListsTheSponsorsAndOpensTheirStorePages() throws Exception {
        Activity start = Robolectric.buildActivity(StartMainActivity.class).setup().get();
        RecyclerView grid = start.findViewById(R.id.recyel_view);
        // No sponsor list was set, so the start screen's three rows arrive through the config
        // server, which is why the test waits for them.
        waitFor(() -> grid.getChildCount() == 3);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.txt_name)).getText().toString());
        }
        assertEquals(List.of("Music Box", "Photo Notes", "Weather Day"), names);

        grid.getChildAt(1).performClick();
        // A row tap first tries the market: scheme with the row's package.
        assertEquals("market://details?id=com.example.photonotes", nextStarted().getDataString());

        String web = "https://play.google.com/store/apps/details?id=com.example.weatherday";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // With checkActivities on, starting an intent that no activity resolves throws. The
        // market: link then fails, and the screen falls back to the web store URL, which the
        // registered browser resolves.
        shadowOf(app).checkActivities(true);
        grid.getChildAt(2).performClick();
        assertEquals(web, nextStarted().getDataString());
    }

    @Test
    public void startOpensHomeAndBackOpensTheExitScreen() {
        Activity start = Robolectric.buildActivity(StartMainActivity.class).setup().get();
        start.findViewById(R.id.start).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Back from the start screen opens the exit screen and finishes the start screen itself.
        start.onBackPressed();
        assertEquals(BackAct.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void homeScreenButtons() throws Exception {
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.stat_ly).performClick();
        // The player's MainActivity shares a simple name with the home screen's, so the fully
        // qualified class is compared.
        assertEquals(com.branovex.onhdplayer.saxvideos.playerfile.MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        home.findViewById(R.id.rate_imgview).performClick();
        assertEquals("market://details?id=" + PACKAGE, nextStarted().getDataString());

        home.findViewById(R.id.share_imgview).performClick();
        // The share button starts a chooser, and the real share intent is the chooser's
        // EXTRA_INTENT.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Video Player") && text.endsWith("play.google.com/store/apps/details?id=" + PACKAGE));

        // setUp left the sponsor list and privacy URL null, so both buttons must show the message
        // and start nothing. A fresh home screen for each button keeps the first message from
        // satisfying the second wait.
        for (int button : new int[]{R.id.more_imgview, R.id.privacy_imageview}) {
            Activity unknown = Robolectric.buildActivity(MainActivity.class).setup().get();
            unknown.findViewById(button).performClick();
            awaitText(decor(unknown), "No data Found! Please Try Again");
            assertNull(nextStarted());
        }

        // With a sponsor list and a privacy URL present, the same two buttons open their screens.
        sponsors("Music");
        Method.privacy_url = "https://example.com/privacy";
        home.findViewById(R.id.more_imgview).performClick();
        assertEquals(MoreAppActivity.class.getName(), nextStarted().getComponent().getClassName());
        home.findViewById(R.id.privacy_imageview).performClick();
        assertEquals(PrivacyActivity.class.getName(), nextStarted().getComponent().getClassName());

        home.onBackPressed();
        assertEquals(BackAct.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void privacyShowsThePolicyPage() {
        // The URL must be set before the activity is built, since the page is loaded during setup.
        Method.privacy_url = "https://example.com/privacy";
        Activity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        assertEquals("Privacy Policy", ((TextView) privacy.findViewById(R.id.web_text)).getText().toString());
        WebView web = privacy.findViewById(R.id.wvPrivacyPolicy);
        assertEquals("https://example.com/privacy", shadowOf(web).getLastLoadedUrl());
        // A progress dialog stays up from the load until the page finishes.
        assertTrue(latestDialog().isShowing());

        // Robolectric's WebView fetches nothing, so the page end is delivered by calling the
        // screen's own client, which must dismiss the dialog.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://example.com/privacy");
        assertFalse(latestDialog().isShowing());
        privacy.findViewById(R.id.back_arrow).performClick();
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void exitScreenShowsTheSponsorsAndGoesHomeOrToTheStore() {
        sponsors("Music", "Notes");
        Activity exit = Robolectric.buildActivity(BackAct.class).setup().get();
        // settle lets the grid lay out its rows before they are counted.
        settle();
        RecyclerView grid = exit.findViewById(R.id.recyel_view);
        assertEquals(2, grid.getChildCount());
        assertEquals("Notes", ((TextView) grid.getChildAt(1).findViewById(R.id.txt_name)).getText().toString());

        exit.findViewById(R.id.rateus).performClick();
        assertEquals("market://details?id=" + PACKAGE, nextStarted().getDataString());
        // The no button goes home and finishes the exit screen.
        exit.findViewById(R.id.no).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(exit.isFinishing());
    }

    @Test
    public void moreAppsShowsTheSponsorsAndOpensTheirStorePages() {
        sponsors("Music", "Notes", "Weather", "Clock");
        Activity more = Robolectric.buildActivity(MoreAppActivity.class).setup().get();
        settle();
        RecyclerView grid = more.findViewById(R.id.recyel_view);
        assertEquals(4, grid.getChildCount());
        grid.getChildAt(3).performClick();
        // The fourth row, Clock, gives com.example.clock, the package lower-cased by sponsors.
        assertEquals("market://details?id=com.example.clock", nextStarted().getDataString());
    }

    @Test
    public void everyScreenChangeCallsBackWhenNoAdHasLoaded() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        // Each call is recorded as position, type and value joined: 2, "next" and "x" give
        // "2nextx".
        InterstitialAdView callback = (position, type, value) -> calls.add(position + type + value);
        for (String network : new String[]{"admob", "facebook"}) {
            Method.ads_display = network;
            Method method = new Method(activity, callback);
            // settle lets anything the constructor posted run before the ad is asked for.
            settle();
            method.interstitialAdShow(2, "next", "x", true);
        }
        // Both networks must call back exactly once with the same values when no interstitial is
        // loaded.
        assertEquals(List.of("2nextx", "2nextx"), calls);
    }

    @Test
    public void networkCheckNeedsAConnectedNetwork() {
        Method method = new Method(app);
        // Robolectric reports a connected network by default, so the check passes before any
        // change.
        assertTrue(method.isNetworkAvailable(app));
        shadowOf(connectivity()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // An active network that is present but disconnected counts as unavailable, just as no
        // network does.
        assertFalse(method.isNetworkAvailable(app));
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        assertFalse(method.isNetworkAvailable(app));
    }
}
