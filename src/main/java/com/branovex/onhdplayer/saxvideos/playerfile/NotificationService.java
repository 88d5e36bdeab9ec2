/*
 * Plays a media file's audio in a foreground service and mirrors its state in an ongoing
 * notification whose buttons send intents back to this same service. Each command arrives in
 * onStartCommand keyed by its action. "action.startforeground" loads a file and does the one-time
 * setup. The play, repeat and jump buttons stop the service when no player exists, and the resume
 * action hands the file and offset to PlayerPlayer. Playback changes go through pauseState and
 * playState, which flip isPaused and redraw the notification. Audio focus changes and the
 * noisy-output broadcast also pause through pauseState.
 */
package com.branovex.onhdplayer.saxvideos.playerfile;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.branovex.onhdplayer.saxvideos.R;
import com.branovex.onhdplayer.saxvideos.util.Util;

import java.io.File;

public class NotificationService extends Service implements AudioManager.OnAudioFocusChangeListener {
    /**
     * Created for each file in onStartCommand; the button actions treat null as nothing loaded and
     * stop the service.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Path of the loaded file; it feeds the notification's thumbnail and title and is passed on to
     * PlayerPlayer.
     */
    private String audioPath;
    /**
     * Offset in milliseconds: read from the "Duration" extra at start, and refreshed from the
     * player just before the hand-off to PlayerPlayer.
     */
    private int position;
    /**
     * Rebuilt on every state change and posted again under foreground id 101.
     */
    private Notification status;
    /**
     * Boxed and unboxed in showNotification, so it must be set before the first redraw, which the
     * start action does; it picks the play or pause icon.
     */
    public Boolean isPaused;
    /**
     * Holds "isRepeatOn", read as true when absent; set only by the first start of an instance.
     */
    private SharedPreferences prefs;
    private AudioManager audioManager;
    /**
     * Set only when a focus loss paused a playing track, so a later focus gain resumes that
     * playback but not one the user paused.
     */
    private Boolean isInterrupted = false;
    /**
     * Set when a non-looping track plays to its end, so a focus loss then leaves the finished
     * player alone.
     */
    public Boolean isCompleted;

    @Override
    public void onDestroy() {
        // An instance that a notification button started alone never set these up.
        if (audioManager != null) {
            unregisterReceiver(receiver);
            audioManager.abandonAudioFocus(this);
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Setup of preferences, audio focus and the noisy-output receiver runs only while
        // mediaPlayer is still null, so the receiver is registered once per service instance;
        // each later file asks for audio focus again.
        if (intent.getAction().equals("action.startforeground")) {
            // A second file replaces the first: the old player is released and its notification
            // dropped before the new one loads.
            if (mediaPlayer != null){
                mediaPlayer.stop();
                mediaPlayer.release();
                stopForeground(true);
                // Focus may have been lost for good since the last file started.
                if (this.audioManager != null)
                    this.audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }else {
                this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
                this.audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
                if (this.audioManager != null)
                    this.audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
                registerReceiver(receiver, intentFilter);
            }
            // The path must be present in the extras; "Duration" is the offset to resume from, 0
            // when absent.
            audioPath = (String)intent.getExtras().get("audioPath");
            position = intent.getIntExtra("Duration", 0);
            mediaPlayer = MediaPlayer.create(this, Uri.fromFile(new File(audioPath)));
            // A file that can't be read or played gives no player, and the service stops.
            if (mediaPlayer == null) {
                stopForeground(true);
                stopSelf();
                return START_NOT_STICKY;
            }
            isPaused = false;
            isCompleted = false;
            // Seeking before start resumes a file where it was left, e.g. a Duration of 90000
            // starts playback 1:30 in.
            mediaPlayer.seekTo(position);
            mediaPlayer.start();
            // Repeat defaults to on, so a file loops when no choice has been stored.
            if (prefs.getBoolean("isRepeatOn", true)) {
                mediaPlayer.setLooping(true);
            }else
                mediaPlayer.setLooping(false);
            showNotification();
        } else if (intent.getAction().equals("action.play")) {
            if (this.mediaPlayer == null){
                stopForeground(true);
                stopSelf();
            } else {
                // One button both pauses and resumes, and either way isCompleted is cleared so
                // focus handling applies to a restarted track again.
                if (this.mediaPlayer.isPlaying()) {
                    this.isCompleted = false;
                    pauseState();
                }else {
                    this.isCompleted = false;
                    playState();
                }
            }
        } else if (intent.getAction().equals("action.repeat")) {
            if (this.mediaPlayer == null){
                stopForeground(true);
                stopSelf();
            }else {
                // Flips looping and stores the new value, so the next file and the repeat icon
                // follow it.
                if (mediaPlayer.isLooping()){
                    this.prefs.edit().putBoolean("isRepeatOn", false).apply();
                    Toast.makeText(this, "Repeat OFF", Toast.LENGTH_SHORT).show();
                    this.mediaPlayer.setLooping(false);
                }else{
                    this.prefs.edit().putBoolean("isRepeatOn", true).apply();
                    Toast.makeText(this, "Repeat ON", Toast.LENGTH_SHORT).show();
                    this.mediaPlayer.setLooping(true);
                }
                showNotification();
            }
        } else if (intent.getAction().equals("action.jumpToStart")) {
            if (this.mediaPlayer == null) {
                stopForeground(true);
                stopSelf();
            } else {
                // A playing track is paused and started again after the seek; a paused track stays
                // paused at the start.
                this.mediaPlayer.seekTo(0);
                if (this.mediaPlayer.isPlaying()){
                    this.mediaPlayer.pause();
                    this.mediaPlayer.start();
                }
            }
        } else if (intent.getAction().equals("action.stopforeground")) {
            if (this.mediaPlayer != null) {
                // Stop is skipped when not playing, but release runs for any loaded player before
                // the notification and service go.
                if (this.mediaPlayer.isPlaying())
                    this.mediaPlayer.stop();
                this.mediaPlayer.release();
            }
            stopForeground(true);
            stopSelf();
        } else if (intent.getAction().equals("action.videoresume")) {
            KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            // The hand-off to the full player happens only when the device is not locked; on the
            // lock screen the tap does nothing and playback goes on.
            if (!km.inKeyguardRestrictedInputMode()) {
                if (mediaPlayer!=null) {
                    // The current place is passed on, whether playing or paused, and the player is
                    // released either way.
                    position = mediaPlayer.getCurrentPosition();
                    if (mediaPlayer.isPlaying())
                        mediaPlayer.stop();
                    mediaPlayer.release();
                    Intent playerIntent = new Intent(NotificationService.this, PlayerPlayer.class);
                    playerIntent.putExtra("AudioPath", audioPath);
                    playerIntent.putExtra("duration", position);
                    // NEW_TASK is required to start an activity from a service context.
                    playerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(playerIntent);
                }
                stopForeground(true);
                stopSelf();
            }
        }
        // With START_NOT_STICKY the system does not restart the service on its own after killing
        // it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    /**
     * Builds both layouts from the current player, path, isPaused and repeat preference, then
     * posts them with startForeground. It therefore needs a loaded mediaPlayer and prefs. Each
     * call rebuilds everything rather than patching the last notification.
     */
    public void showNotification(){
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification_bar);
        RemoteViews bigRemoteViews = new RemoteViews(getPackageName(), R.layout.notification_bar_expanded);

        remoteViews.setViewVisibility(R.id.status_bar_icon, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.status_bar_album_art, View.GONE);

        Intent play = new Intent(this, NotificationService.class);
        play.setAction("action.play");
        // All five PendingIntents use request code 0, but their intents differ by action, so none
        // replaces another.
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, play, 0);

        Intent repeat = new Intent(this, NotificationService.class);
        repeat.setAction("action.repeat");
        PendingIntent pendingRepeat = PendingIntent.getService(this, 0, repeat, 0);

        Intent jumpToStart = new Intent(this, NotificationService.class);
        jumpToStart.setAction("action.jumpToStart");
        PendingIntent pendingJumpToStart = PendingIntent.getService(this, 0, jumpToStart, 0);

        Intent closeForeground = new Intent(this, NotificationService.class);
        closeForeground.setAction("action.stopforeground");
        PendingIntent pendingCloseForeground = PendingIntent.getService(this, 0, closeForeground, 0);

        Intent resumeVideo = new Intent(this, NotificationService.class);
        resumeVideo.setAction("action.videoresume");
        PendingIntent pendingResumeVideo = PendingIntent.getService(this, 0, resumeVideo, 0);

        remoteViews.setOnClickPendingIntent(R.id.status_bar_play, pendingIntent);
        bigRemoteViews.setOnClickPendingIntent(R.id.status_bar_play, pendingIntent);

        remoteViews.setOnClickPendingIntent(R.id.status_bar_repeat, pendingRepeat);
        bigRemoteViews.setOnClickPendingIntent(R.id.status_bar_repeat, pendingRepeat);

        // Jump-to-start is offered only in the expanded layout.
        bigRemoteViews.setOnClickPendingIntent(R.id.skip_to_start, pendingJumpToStart);

        remoteViews.setOnClickPendingIntent(R.id.status_bar_collapse, pendingCloseForeground);
        bigRemoteViews.setOnClickPendingIntent(R.id.status_bar_collapse, pendingCloseForeground);

        // Tapping the picture sends action.videoresume, which opens the full player.
        remoteViews.setOnClickPendingIntent(R.id.status_bar_icon, pendingResumeVideo);
        bigRemoteViews.setOnClickPendingIntent(R.id.status_bar_album_art, pendingResumeVideo);


        // Taken as a video frame; for a file with no frame to grab this can be null.
        Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(audioPath, MediaStore.Images.Thumbnails.MICRO_KIND);
        // For a plain path such as /sdcard/Movies/clip.mp4 the title is clip.mp4.
        String title = Uri.parse(audioPath).getLastPathSegment();

        remoteViews.setImageViewBitmap(R.id.status_bar_icon, thumbnail);
        bigRemoteViews.setImageViewBitmap(R.id.status_bar_album_art, thumbnail);

        remoteViews.setTextViewText(R.id.status_bar_track_name, title);
        bigRemoteViews.setTextViewText(R.id.status_bar_track_name, title);

        remoteViews.setTextViewText(R.id.status_bar_artist_name, "Osm Player");
        bigRemoteViews.setTextViewText(R.id.status_bar_album_name, "Osm Player");

        bigRemoteViews.setTextViewText(R.id.duration, Util.getDurationString(mediaPlayer.getDuration(), false));

        // The button shows the action it will take: play while paused, pause while playing.
        if (isPaused) {
            remoteViews.setImageViewResource(R.id.status_bar_play, R.drawable.ic_play);
            bigRemoteViews.setImageViewResource(R.id.status_bar_play, R.drawable.ic_play);
        }else {
            remoteViews.setImageViewResource(R.id.status_bar_play, R.drawable.ic_pause);
            bigRemoteViews.setImageViewResource(R.id.status_bar_play, R.drawable.ic_pause);
        }

        if (prefs.getBoolean("isRepeatOn", true)) {
            remoteViews.setImageViewResource(R.id.status_bar_repeat, R.drawable.repeat_on_icon);
            bigRemoteViews.setImageViewResource(R.id.status_bar_repeat, R.drawable.repeat_on_icon);
        }else {
            remoteViews.setImageViewResource(R.id.status_bar_repeat, R.drawable.repeat_off_icon);
            bigRemoteViews.setImageViewResource(R.id.status_bar_repeat, R.drawable.repeat_off_icon);
        }

        // From Android O a channel is required; creating it again on each redraw reuses the
        // existing "101" channel, with sound and vibration off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel mChannel =  new NotificationChannel("101", "Audio Controls", NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setDescription("Needed to Control audio player");
            mChannel.setSound(null, null);
            mChannel.setVibrationPattern(null);
            if (notificationManager != null )
                notificationManager.createNotificationChannel(mChannel);
            this.status = new Notification.Builder(this,"101").build();
        }else
            this.status = new Notification.Builder(this).build();
        this.status.contentView = remoteViews;
        this.status.bigContentView = bigRemoteViews;
        // Ongoing, so a swipe does not dismiss it; the close button ends playback instead.
        this.status.flags = Notification.FLAG_ONGOING_EVENT;
        this.status.icon = R.drawable.audio_icon;

        // The same id on every call, so each redraw replaces the notification in place.
        startForeground(101, status);
        // Set again on each redraw; when a non-looping track ends it shows as paused, and
        // isCompleted keeps focus loss from acting on it.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (!mediaPlayer.isLooping()) {
                    isPaused = true;
                    isCompleted = true;
                    showNotification();
                }
            }
        });
    }

    /**
     * Pauses when output is about to become noisy, such as when headphones are unplugged.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null && intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()){
                    pauseState();
                }
            }
        }
    };

    @Override
    public void onAudioFocusChange(int focusChange) {

        // Ducking lowers the volume to a tenth, and a gain restores full volume; a gain resumes
        // playback only if isInterrupted marks it as paused by focus loss.
        if(mediaPlayer != null) {
            if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                mediaPlayer.setVolume(1, 1);
                if (!mediaPlayer.isPlaying() && isInterrupted && isPaused){
                    playState();
                    isInterrupted = false;
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                if (mediaPlayer.isPlaying() && !isCompleted) {
                    mediaPlayer.setVolume(0.1f, 0.1f);
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                if (mediaPlayer.isPlaying() && !isCompleted){
                    pauseState();
                    isInterrupted = true;
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS ) {
                if (mediaPlayer.isPlaying() && !isCompleted){
                    pauseState();
                    isInterrupted = true;
                }
            }
        }
    }

    /**
     * Reached from the play button, focus loss and the noisy receiver; it needs a loaded player.
     */
    public void pauseState() {
        mediaPlayer.pause();
        isPaused = true;
        showNotification();
    }

    /**
     * Resumes from the current position; reached from the play button and from a focus gain after
     * an interruption.
     */
    private void playState() {
        mediaPlayer.start();
        isPaused = false;
        showNotification();
    }

}
