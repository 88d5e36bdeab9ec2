package com.branovex.onhdplayer.saxvideos;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.branovex.onhdplayer.saxvideos.classes.FloatingService;
import com.branovex.onhdplayer.saxvideos.playerfile.NotificationService;
import com.branovex.onhdplayer.saxvideos.playerfile.PlayerPlayer;
import com.branovex.onhdplayer.saxvideos.playerfile.PlayerVideoList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.List;

import static com.branovex.onhdplayer.saxvideos.TestSupport.nextStarted;
import static com.branovex.onhdplayer.saxvideos.TestSupport.settle;
import static com.branovex.onhdplayer.saxvideos.TestSupport.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Background audio with notification controls, and the floating player. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File clip;
    private ServiceController<NotificationService> audio;
    private int startId;

    @Before
    public void setUp() throws Exception {
        // An image load left over from an earlier test would redraw its view on the main looper
        // and move the clock by a frame while the audio plays; it finishes and is run here.
        Glide.tearDown();
        ShadowLooper.idleMainLooper();
        clip = video("Movies", "clip.mp4");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(clip)), new ShadowMediaPlayer.MediaInfo(65000, 0));
    }

    /** The player's background button, as it starts the service. */
    private NotificationService startAudio(int position) {
        Intent intent = new Intent(app, NotificationService.class).setAction("action.startforeground")
                .putExtra("audioPath", clip.getPath()).putExtra("Duration", position);
        audio = Robolectric.buildService(NotificationService.class, intent).create().startCommand(0, ++startId);
        return audio.get();
    }

    /** A notification button: its intent to the service. */
    private void send(String action) {
        audio.withIntent(new Intent(app, NotificationService.class).setAction(action)).startCommand(0, ++startId);
    }

    /** The expanded notification, as the system shows it. */
    private View notificationView() {
        Notification notification = shadowOf(audio.get()).getLastForegroundNotification();
        return notification.bigContentView.apply(app, new FrameLayout(app));
    }

    private String notificationText(int id) {
        return ((TextView) notificationView().findViewById(id)).getText().toString();
    }

    private int notificationImage(int id) {
        return shadowOf(((ImageView) notificationView().findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void backgroundAudioPlaysFromThePlaceWithANotification() {
        NotificationService service = startAudio(30000);
        assertTrue(service.mediaPlayer.isPlaying());
        assertEquals(30000, service.mediaPlayer.getCurrentPosition());
        assertEquals("clip.mp4", notificationText(R.id.status_bar_track_name));
        assertEquals("Osm Player", notificationText(R.id.status_bar_album_name));
        assertEquals("01:05", notificationText(R.id.duration));
        assertEquals(R.drawable.ic_pause, notificationImage(R.id.status_bar_play));
    }

    @Test
    public void notificationControls() {
        NotificationService service = startAudio(30000);
        send("action.play");
        assertFalse(service.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_play, notificationImage(R.id.status_bar_play));
        send("action.play");
        assertTrue(service.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_pause, notificationImage(R.id.status_bar_play));

        send("action.repeat");
        assertEquals("Repeat OFF", ShadowToast.getTextOfLatestToast());
        assertFalse(service.mediaPlayer.isLooping());
        assertEquals(R.drawable.repeat_off_icon, notificationImage(R.id.status_bar_repeat));
        send("action.jumpToStart");
        assertEquals(0, service.mediaPlayer.getCurrentPosition());
        assertFalse(startAudio(0).mediaPlayer.isLooping());
        send("action.repeat");
        assertEquals("Repeat ON", ShadowToast.getTextOfLatestToast());
        assertTrue(audio.get().mediaPlayer.isLooping());

        audio.get().mediaPlayer.seekTo(40000);
        ShadowLooper.idleMainLooper();
        send("action.videoresume");
        Intent player = nextStarted();
        assertEquals(PlayerPlayer.class.getName(), player.getComponent().getClassName());
        assertEquals(clip.getPath(), player.getStringExtra("AudioPath"));
        assertEquals(40000, player.getIntExtra("duration", 0));
        assertTrue(shadowOf(audio.get()).isStoppedBySelf());
        // Paused partway through, the video resumes where the audio stopped.
        startAudio(0).mediaPlayer.seekTo(20000);
        send("action.play");
        send("action.videoresume");
        assertEquals(20000, nextStarted().getIntExtra("duration", 0));

        NotificationService closing = startAudio(0);
        send("action.stopforeground");
        assertTrue(shadowOf(closing).isStoppedBySelf());
        assertTrue(shadowOf(closing).isForegroundStopped());
    }

    @Test
    public void aButtonOnAFreshServiceOrAnUnreadableFileStopsItCleanly() throws Exception {
        audio = Robolectric.buildService(NotificationService.class, new Intent(app, NotificationService.class).setAction("action.play"))
                .create().startCommand(0, 1);
        assertTrue(shadowOf(audio.get()).isStoppedBySelf());
        audio.destroy();

        ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.fromFile(clip)), new IOException("unreadable"));
        NotificationService service = startAudio(0);
        assertTrue(shadowOf(service).isStoppedBySelf());
        audio.destroy();
    }

    @Test
    public void audioFocusAndUnpluggedHeadphones() {
        NotificationService service = startAudio(0);
        AudioManager manager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(manager).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(service.mediaPlayer.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(service.mediaPlayer.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(service.mediaPlayer.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(service.mediaPlayer.isPlaying());

        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        settle();
        assertFalse(service.mediaPlayer.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertFalse(service.mediaPlayer.isPlaying());
    }

    @Test
    public void floatingPlayerPlaysInAWindowUntilClosed() {
        Intent intent = new Intent(app, FloatingService.class).putExtra(FloatingService.EXTRA_PATH, clip.getPath())
                .putExtra(FloatingService.EXTRA_POSITION, 9000);
        ServiceController<FloatingService> floating = Robolectric.buildService(FloatingService.class, intent).create().startCommand(0, 1);
        WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl windowShadow = Shadow.extract(windows);
        List<View> shown = windowShadow.getViews();
        assertEquals(1, shown.size());
        VideoView video = shown.get(0).findViewById(R.id.vv_floating);
        assertEquals(clip.getPath(), shadowOf(video).getVideoPath());
        assertEquals(9000, video.getCurrentPosition());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

        shown.get(0).findViewById(R.id.btn_floating_close).performClick();
        assertTrue(shadowOf(floating.get()).isStoppedBySelf());
        floating.destroy();
        assertTrue(windowShadow.getViews().isEmpty());
    }

    @Test
    public void openingAVideoInTheFullPlayerStopsTheFloatingOne() throws Exception {
        TestSupport.registerMediaStore();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, FloatingService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(running));
        Intent intent = new Intent(app, PlayerVideoList.class).putExtra("FROM", "main_page").putExtra("mName", "Movies");
        PlayerVideoList list = Robolectric.buildActivity(PlayerVideoList.class, intent).setup().get();
        settle();
        ((RecyclerView) list.findViewById(R.id.rv_videoList)).getChildAt(0).performClick();
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertNotNull(stopped);
        assertEquals(FloatingService.class.getName(), stopped.getComponent().getClassName());
        assertEquals(PlayerPlayer.class.getName(), nextStarted().getComponent().getClassName());
    }
}
