/*
 * A started service that adds one overlay window with a VideoView and a close button. The first
 * start inflates and adds the window. Every start loads the intent's path, seeks to its position
 * in milliseconds and plays, so a later start switches the video in the same window. The close
 * button calls stopSelf, and onDestroy then stops playback and removes the window.
 */
package com.branovex.onhdplayer.saxvideos.classes;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.VideoView;

import com.branovex.onhdplayer.saxvideos.R;

/**
 * The floating player: a small window over other apps that plays the given video from the given
 * position, until its close control stops the service.
 */
public class FloatingService extends Service {
    public static final String EXTRA_PATH = "video_path";
    public static final String EXTRA_POSITION = "position";
    private WindowManager mWindowManager;
    private View mFloatingView;
    private VideoView mVideoView;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Built only once, so repeated starts reuse the same window.
        if (mFloatingView == null) {
            mFloatingView = LayoutInflater.from(this).inflate(R.layout.playerfloating_player, null);
            mVideoView = mFloatingView.findViewById(R.id.vv_floating);
            mFloatingView.findViewById(R.id.btn_floating_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopSelf();
                }
            });
            // WRAP_CONTENT sizes the window to the layout, and FLAG_NOT_FOCUSABLE leaves key input
            // with the app beneath. Android O and later need TYPE_APPLICATION_OVERLAY, older
            // versions use TYPE_PHONE, and both need the overlay permission.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            // TOP | START places the window in the top-left corner.
            params.gravity = Gravity.TOP | Gravity.START;
            mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            mWindowManager.addView(mFloatingView, params);
        }
        mVideoView.setVideoPath(intent.getStringExtra(EXTRA_PATH));
        // Without the extra, playback starts at 0.
        mVideoView.seekTo(intent.getIntExtra(EXTRA_POSITION, 0));
        mVideoView.start();
        // If the system kills the service, it is not restarted.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Guarded because onDestroy can run before any start has built the view.
        if (mFloatingView != null) {
            mVideoView.stopPlayback();
            mWindowManager.removeView(mFloatingView);
        }
        super.onDestroy();
    }
}
