/*
 * Drives the video player activity under Robolectric from each way it can be started: a tapped row
 * in a folder's video list, a search result, a notification and the private list. It checks which
 * file the VideoView is given, where playback starts and what is saved when the player pauses. The
 * helpers build the start intent by clicking a real list row, pass it through a Parcel as the
 * system would, and then fire the shadow VideoView's prepared and completion listeners by hand.
 * Settings are written through a SessionManager on the test application, and the tests expect a
 * player to honour a change made before it starts or while it runs.
 */
package com.branovex.onhdplayer.saxvideos;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Parcel;
import android.provider.Settings;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.branovex.onhdplayer.saxvideos.classes.FloatingService;
import com.branovex.onhdplayer.saxvideos.classes.SessionManager;
import com.branovex.onhdplayer.saxvideos.db.PlayerDbHelper;
import com.branovex.onhdplayer.saxvideos.db.PlayerDbModel;
import com.branovex.onhdplayer.saxvideos.playerfile.MainActivity;
import com.branovex.onhdplayer.saxvideos.playerfile.NotificationService;
import com.branovex.onhdplayer.saxvideos.playerfile.PlayerPlayer;
import com.branovex.onhdplayer.saxvideos.playerfile.PlayerVideoList;
import com.branovex.onhdplayer.saxvideos.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

import static com.branovex.onhdplayer.saxvideos.TestSupport.nextStarted;
import static com.branovex.onhdplayer.saxvideos.TestSupport.settle;
import static com.branovex.onhdplayer.saxvideos.TestSupport.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The player: what it plays, from where, and what it keeps. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built on the same application as the activities; the tests set player preferences through it
     * and read back what the activities stored.
     */
    private final SessionManager session = new SessionManager(app);
    /**
     * The tests rely on the list order a, b, c: rows 0, 1 and 2 map to these files, and so do next
     * and previous.
     */
    private File a, b, c;

    @Before
    public void setUp() throws Exception {
        TestSupport.registerMediaStore();
        // Granted up front on the shadow application, for the list and player activities that read
        // the video files.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a = video("Movies", "a.mp4");
        b = video("Movies", "b.mp4");
        c = video("Movies", "c.mp4");
    }

    /** What the video list starts the player with when its row is tapped. */
    private Intent tapInVideoList(int row) {
        // Opens the Movies folder with "FROM" set to "main_page", so a row index counts into that
        // folder's files.
        Intent intent = new Intent(app, PlayerVideoList.class).putExtra("FROM", "main_page").putExtra("mName", "Movies");
        PlayerVideoList list = Robolectric.buildActivity(PlayerVideoList.class, intent).setup().get();
        // Runs before getChildAt, which finds nothing until the rows are laid out.
        settle();
        ((RecyclerView) list.findViewById(R.id.rv_videoList)).getChildAt(row).performClick();
        // Returns the intent the row click started, without launching it; player() then starts it.
        return nextStarted();
    }

    /** Starts the player with a copy of the intent, as the system hands it over: the caller's list stays its own. */
    private static ActivityController<PlayerPlayer> player(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds to the start, so createFromParcel reads the intent just written rather than the
        // end of the data.
        parcel.setDataPosition(0);
        ActivityController<PlayerPlayer> controller = Robolectric.buildActivity(PlayerPlayer.class, Intent.CREATOR.createFromParcel(parcel)).setup();
        parcel.recycle();
        // Lets the player's startup work run, so callers can assert on it right away.
        settle();
        return controller;
    }

    private static VideoView videoView(PlayerPlayer player) {
        return player.findViewById(R.id.vv_player);
    }

    private static ShadowVideoView media(PlayerPlayer player) {
        return shadowOf(videoView(player));
    }

    /** The device's media player has opened the video: its length is known. */
    private static void prepared(PlayerPlayer player, int length) {
        // Set before onPrepared fires, because the player reads the length in that callback;
        // playPauseAndTheTimes shows it as the total time.
        media(player).setDuration(length);
        // Passes null for the MediaPlayer, so the player's listener must not use its argument.
        media(player).getOnPreparedListener().onPrepared(null);
    }

    private static String text(PlayerPlayer player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    @Test
    public void theTappedVideoPlaysAndNextPreviousAndTheEndMoveInTheList() {
        // Row 1 is b, so b is what starts, already in the START state without a tap on play.
        PlayerPlayer player = player(tapInVideoList(1)).get();
        assertEquals(b.getPath(), media(player).getVideoPath());
        assertEquals("b.mp4", text(player, R.id.tv_player_title));
        assertEquals(ShadowVideoView.START, media(player).getCurrentVideoState());

        // Next from b gives c; two previous taps then step back through b to a.
        player.findViewById(R.id.btn_player_next).performClick();
        assertEquals(c.getPath(), media(player).getVideoPath());
        player.findViewById(R.id.btn_player_prev).performClick();
        player.findViewById(R.id.btn_player_prev).performClick();
        assertEquals(a.getPath(), media(player).getVideoPath());

        // With play-next still at its default, completing a moves on to b. After
        // setIsPlayNext(false), a second completion stays on b and the play button shows "Play".
        media(player).getOnCompletionListener().onCompletion(null);
        assertEquals(b.getPath(), media(player).getVideoPath());
        session.setIsPlayNext(false);
        media(player).getOnCompletionListener().onCompletion(null);
        assertEquals(b.getPath(), media(player).getVideoPath());
        assertEquals("Play", text(player, R.id.btn_player_play));
    }

    @Test
    public void playPauseAndTheTimes() {
        PlayerPlayer player = player(tapInVideoList(0)).get();
        // 3725000 ms is 3600 + 120 + 5 seconds. Because that is an hour or more, the total gains
        // an unpadded hour field: "1:02:05".
        prepared(player, 3725000);
        assertEquals("1:02:05", text(player, R.id.tv_player_total));
        // The video started playing on launch, so this first tap pauses it.
        player.findViewById(R.id.btn_player_play).performClick();
        assertEquals(ShadowVideoView.PAUSE, media(player).getCurrentVideoState());
        assertEquals("Play", text(player, R.id.btn_player_play));
        // The progress value is in milliseconds and fromUser is true, so 65000 seeks the video and
        // the current time shows "01:05".
        shadowOf((SeekBar) player.findViewById(R.id.sb_player_progress)).getOnSeekBarChangeListener()
                .onProgressChanged(player.findViewById(R.id.sb_player_progress), 65000, true);
        assertEquals(65000, videoView(player).getCurrentPosition());
        assertEquals("01:05", text(player, R.id.tv_player_current));
    }

    @Test
    public void eachStartPlaysTheRightVideoFromTheRightPlace() {
        // A search start needs only the path under "video_url_search"; no list is involved.
        Intent search = new Intent(app, PlayerPlayer.class).putExtra("FROM", "main_search").putExtra("video_url_search", c.getPath());
        assertEquals(c.getPath(), media(player(search).get()).getVideoPath());

        // A notification start has no "FROM" extra: the path and the start place come from
        // "AudioPath" and "duration".
        Intent notification = new Intent(app, PlayerPlayer.class).putExtra("AudioPath", a.getPath()).putExtra("duration", 42000);
        PlayerPlayer fromNotification = player(notification).get();
        assertEquals(a.getPath(), media(fromNotification).getVideoPath());
        assertEquals(42000, videoView(fromNotification).getCurrentPosition());

        PlayerDbModel hidden = new PlayerDbModel();
        hidden.setName(".b.mp4");
        hidden.setVideo_path(b.getPath());
        // Position 1 is the dot-named b, so the player must index into the passed list. The first
        // entry carries only a path.
        java.util.ArrayList<PlayerDbModel> hiddenList = new java.util.ArrayList<>(List.of(new PlayerDbModel(), hidden));
        hiddenList.get(0).setVideo_path(a.getPath());
        Intent privateList = new Intent(app, PlayerPlayer.class).putExtra("FROM", "private_list")
                .putExtra("video_list_private", hiddenList).putExtra("video_position_private", 1);
        assertEquals(b.getPath(), media(player(privateList).get()).getVideoPath());
    }

    @Test
    public void leavingKeepsThePlaceForTheResumeBarAndTheNextPlay() {
        // With "resume", a video that has a saved place starts from it.
        session.setDeftault("resume");
        ActivityController<PlayerPlayer> first = player(tapInVideoList(1));
        prepared(first.get(), 60000);
        // Seeking to 30000 of a 60000 ms video and then pausing saves the path, the place 30000
        // and the percentage 30000 * 100 / 60000 = 50.
        videoView(first.get()).seekTo(30000);
        first.pause();

        PlayerDbModel row = new PlayerDbHelper(app).getAllDurationFiles().get(0);
        assertEquals(b.getPath(), row.getName());
        assertEquals(b.getPath(), new PlayerDbHelper(app).getSingleFileFromDb(row.getId()).getName());
        // Only one row exists, so the next id returns null.
        assertNull(new PlayerDbHelper(app).getSingleFileFromDb(row.getId() + 1));
        assertEquals(30000, row.getDuration());
        assertEquals(50, row.getPercentage());

        MainActivity folders = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // The main screen's resume bar shows the name without its extension and the place over the
        // length: "00:30/01:00".
        assertEquals("b", ((TextView) folders.findViewById(R.id.tv_videoTitle_main)).getText().toString());
        assertEquals("00:30/01:00", ((TextView) folders.findViewById(R.id.tv_duration_main)).getText().toString());
        // Tapping the bar starts the player itself, and it opens b at the saved 30000.
        folders.findViewById(R.id.rl_player).performClick();
        Intent resume = nextStarted();
        assertEquals(PlayerPlayer.class.getName(), resume.getComponent().getClassName());
        PlayerPlayer resumed = player(resume).get();
        assertEquals(b.getPath(), media(resumed).getVideoPath());
        assertEquals(30000, videoView(resumed).getCurrentPosition());

        Intent tap = tapInVideoList(1);
        ActivityController<PlayerPlayer> again = player(tap);
        // A fresh tap on the same row also picks up the saved place.
        assertEquals(30000, videoView(again.get()).getCurrentPosition());
        videoView(again.get()).seekTo(45000);
        again.pause();
        // The same list, not loaded again: the database's newer place decides.
        ActivityController<PlayerPlayer> third = player(tap);
        assertEquals(45000, videoView(third.get()).getCurrentPosition());
        third.pause();
        List<PlayerDbModel> rows = new PlayerDbHelper(app).getAllDurationFiles();
        // The second pause updates the existing row for b instead of adding another.
        assertEquals(1, rows.size());
        assertEquals(45000, rows.get(0).getDuration());
    }

    @Test
    public void theResumeSettingChoosesWhereASeenVideoStarts() {
        // A saved place of 20000 for b, as a pause would leave it.
        new PlayerDbHelper(app).insertData(b.getPath(), 20000, 33);
        Intent tap = tapInVideoList(1);
        session.setDeftault("start");
        // With "start", the saved place is ignored; with "resume", it is used.
        assertEquals(0, videoView(player(tap).get()).getCurrentPosition());
        session.setDeftault("resume");
        assertEquals(20000, videoView(player(tap).get()).getCurrentPosition());

        // With "Ask", the player opens the dialog tagged "resume_dialog" and does not start
        // playback until the user answers.
        session.setDeftault("Ask");
        PlayerPlayer asking = player(tap).get();
        DialogFragment dialog = (DialogFragment) asking.getSupportFragmentManager().findFragmentByTag("resume_dialog");
        assertEquals("b.mp4", ((TextView) dialog.getView().findViewById(R.id.tv_title_resume_dialog)).getText().toString());
        assertNotEquals(ShadowVideoView.START, media(asking).getCurrentVideoState());
        // Ticking the box before choosing start makes "start" the new default, so later starts
        // stop asking.
        dialog.getView().findViewById(R.id.cb_resume_dialog).performClick();
        dialog.getView().findViewById(R.id.tv_start_resume_dialog).performClick();
        settle();
        assertEquals(ShadowVideoView.START, media(asking).getCurrentVideoState());
        assertEquals(0, videoView(asking).getCurrentPosition());
        assertEquals("start", session.getDefault());

        session.setDeftault("Ask");
        PlayerPlayer resuming = player(tap).get();
        ((DialogFragment) resuming.getSupportFragmentManager().findFragmentByTag("resume_dialog")).getView()
                .findViewById(R.id.tv_res_resume_dialog).performClick();
        settle();
        assertEquals(20000, videoView(resuming).getCurrentPosition());
        assertEquals("Ask", session.getDefault());

        // Pausing without seeking leaves the saved place at 20000.
        player(tap).pause();
        assertEquals(20000, new PlayerDbHelper(app).getAllDurationFiles().get(0).getDuration());
    }

    @Test
    public void orientationAndRememberedBrightnessFollowTheSettings() {
        Intent tap = tapInVideoList(0);
        // The default orientation is sensor landscape; "automatic" switches it to the full sensor.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, player(tap).get().getRequestedOrientation());
        session.setOrientation("automatic");
        PlayerPlayer player = player(tap).get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, player.getRequestedOrientation());

        SeekBar brightness = player.findViewById(R.id.sb_player_brightness);
        // A brightness of 30 on the bar becomes a window brightness of 0.3. It is not stored while
        // remember-brightness is off.
        shadowOf(brightness).getOnSeekBarChangeListener().onProgressChanged(brightness, 30, true);
        assertEquals(0.3f, player.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals("", session.getBrightnessValue());

        session.setIsRememberBrightness(true);
        // With remember on, 70 is stored as the string "70". The next player restores 0.7 and puts
        // the bar back at 70.
        shadowOf(brightness).getOnSeekBarChangeListener().onProgressChanged(brightness, 70, true);
        assertEquals("70", session.getBrightnessValue());
        PlayerPlayer next = player(tap).get();
        assertEquals(0.7f, next.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(70, ((SeekBar) next.findViewById(R.id.sb_player_brightness)).getProgress());
    }

    @Test
    public void backgroundAndPopupStartTheirServicesWithThePathAndPlace() {
        // Row 2 is c.
        Intent tap = tapInVideoList(2);
        PlayerPlayer player = player(tap).get();
        videoView(player).seekTo(12000);
        // The background button hands the path and the current place to NotificationService under
        // "audioPath" and "Duration", then closes the player.
        player.findViewById(R.id.btn_player_background).performClick();
        Intent audio = shadowOf(app).getNextStartedService();
        assertEquals(NotificationService.class.getName(), audio.getComponent().getClassName());
        assertEquals("action.startforeground", audio.getAction());
        assertEquals(c.getPath(), audio.getStringExtra("audioPath"));
        assertEquals(12000, audio.getIntExtra("Duration", 0));
        assertTrue(player.isFinishing());

        // When the overlay permission is missing, the popup button opens the system settings
        // screen instead of starting the floating service.
        ShadowSettings.setCanDrawOverlays(false);
        PlayerPlayer popup = player(tap).get();
        popup.findViewById(R.id.btn_player_popup).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, nextStarted().getAction());
        // Before API 23 there is no overlay permission to ask for.
        int sdk = Build.VERSION.SDK_INT;
        // SDK 22 makes the player skip the permission check. The finally block restores the real
        // value even if the click throws, because the static field would otherwise stay changed
        // for later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        videoView(popup).seekTo(8000);
        try {
            popup.findViewById(R.id.btn_player_popup).performClick();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // The popup then starts FloatingService with the path and the 8000 place, and closes the
        // player.
        Intent floating = shadowOf(app).getNextStartedService();
        assertEquals(FloatingService.class.getName(), floating.getComponent().getClassName());
        assertEquals(c.getPath(), floating.getStringExtra(FloatingService.EXTRA_PATH));
        assertEquals(8000, floating.getIntExtra(FloatingService.EXTRA_POSITION, 0));
        assertTrue(popup.isFinishing());
    }

    @Test
    public void durationStrings() {
        // Partial seconds are dropped, so 999 ms shows as "00:00". Minutes are padded to two
        // digits until the hour is reached.
        assertEquals("00:00", Util.getDurationString(999, false));
        assertEquals("01:05", Util.getDurationString(65000, false));
        assertEquals("59:59", Util.getDurationString(3599000, false));
        // From 3600000 ms on, an hour field is added without padding.
        assertEquals("1:00:00", Util.getDurationString(3600000, false));
        // With true, the same 1:02:05 gets a leading minus.
        assertEquals("-1:02:05", Util.getDurationString(3725000, true));
    }
}
