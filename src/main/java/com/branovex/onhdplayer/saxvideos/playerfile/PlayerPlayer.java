/*
 * Plays one entry of mList at a time, with seek, play/pause, previous/next, brightness and
 * hand-off controls. onCreate applies orientation and brightness, lets readExtras fill mList and
 * mIndex and return a start position, and then playCurrent starts there, at the saved position, or
 * after the resume dialog. While the activity is resumed, a 500 ms ticker updates the seek bar and
 * clock. saveProgress runs on pause and before each move, and writes the position to the database
 * and to SessionManager. The background and popup buttons hand the path and position to a service
 * and finish.
 */
package com.branovex.onhdplayer.saxvideos.playerfile;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.branovex.onhdplayer.saxvideos.R;
import com.branovex.onhdplayer.saxvideos.classes.FloatingService;
import com.branovex.onhdplayer.saxvideos.classes.SessionManager;
import com.branovex.onhdplayer.saxvideos.db.PlayerDbHelper;
import com.branovex.onhdplayer.saxvideos.db.PlayerDbModel;
import com.branovex.onhdplayer.saxvideos.fragment.PlayerResumeDialog;
import com.branovex.onhdplayer.saxvideos.util.Util;

import java.io.File;
import java.util.ArrayList;

/**
 * Plays a list of videos. Its callers start it with FROM "videoList" (video_list,
 * video_position), FROM "private_list" (video_list_private, video_position_private), FROM
 * "main_search" (video_url_search), with AudioPath and duration from NotificationService, or with
 * no extras to resume what SessionManager saved last.
 */
public class PlayerPlayer extends AppCompatActivity implements PlayerResumeDialog.ResumeDialogListener,
        PlayerResumeDialog.ResumeDialogListenerDismiss {

    private VideoView mVideoView;
    private TextView mTvTitle, mTvCurrent, mTvTotal;
    private SeekBar mSbProgress, mSbBrightness;
    private Button mBtnPlay;
    private ArrayList<PlayerDbModel> mList;
    /**
     * Index into mList of the playing entry; move keeps it inside the list.
     */
    private int mIndex;
    /** Where the current video starts once playback begins. */
    private int mStartAt;
    /**
     * Set by the resume dialog's checkbox: whether the chosen answer also becomes the default.
     */
    private boolean mKeepChoice;
    /** False while the resume dialog waits: nothing has played yet, so there is no place to keep. */
    private boolean mStarted;
    private SessionManager mSessionManager;
    private PlayerDbHelper mDbHelper;
    private final Handler mHandler = new Handler();
    /**
     * Reposts itself every 500 ms until onPause removes it.
     */
    private final Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            showPosition();
            mHandler.postDelayed(this, 500);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playeractivity_player);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mSessionManager = new SessionManager(this);
        mDbHelper = new PlayerDbHelper(this);
        bindViews();
        applySettings();
        // readExtras must run before playCurrent, because it fills the mList and mIndex that
        // playCurrent reads.
        int startAt = readExtras(getIntent());
        playCurrent(startAt);
    }

    private void bindViews() {
        mVideoView = findViewById(R.id.vv_player);
        mTvTitle = findViewById(R.id.tv_player_title);
        mTvCurrent = findViewById(R.id.tv_player_current);
        mTvTotal = findViewById(R.id.tv_player_total);
        mSbProgress = findViewById(R.id.sb_player_progress);
        mSbBrightness = findViewById(R.id.sb_player_brightness);
        mBtnPlay = findViewById(R.id.btn_player_play);

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The max is the duration in ms, so the seek bar's progress uses the same units as
                // seekTo and getCurrentPosition.
                mSbProgress.setMax(mVideoView.getDuration());
                mTvTotal.setText(Util.getDurationString(mVideoView.getDuration(), false));
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Moves on only when play-next is on and this entry is not the last; with 3
                // entries, finishing index 2 stops.
                if (mSessionManager.getIsPlayNext() && mIndex < mList.size() - 1) {
                    move(1);
                } else {
                    mBtnPlay.setText(R.string.play);
                }
            }
        });
        mSbProgress.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser filters out the ticker's own setProgress calls, which would otherwise
                // seek to the current position every 500 ms.
                if (fromUser) {
                    mVideoView.seekTo(progress);
                    showPosition();
                }
            }
        });
        mSbBrightness.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    setBrightness(progress);
                }
            }
        });
        mBtnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                    mBtnPlay.setText(R.string.play);
                } else {
                    mVideoView.start();
                    mBtnPlay.setText(R.string.pause);
                }
            }
        });
        findViewById(R.id.btn_player_prev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                move(-1);
            }
        });
        findViewById(R.id.btn_player_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                move(1);
            }
        });
        findViewById(R.id.btn_player_background).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is in ms. finish then runs onPause, which saves progress before the
                // activity goes.
                Intent intent = new Intent(PlayerPlayer.this, NotificationService.class);
                intent.setAction("action.startforeground");
                intent.putExtra("audioPath", currentPath());
                intent.putExtra("Duration", mVideoView.getCurrentPosition());
                startService(intent);
                finish();
            }
        });
        findViewById(R.id.btn_player_popup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the overlay permission on M and later, the settings screen opens and
                // nothing plays; the user must tap again after granting it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(PlayerPlayer.this)) {
                    startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
                    return;
                }
                Intent intent = new Intent(PlayerPlayer.this, FloatingService.class);
                intent.putExtra(FloatingService.EXTRA_PATH, currentPath());
                intent.putExtra(FloatingService.EXTRA_POSITION, mVideoView.getCurrentPosition());
                startService(intent);
                finish();
            }
        });
    }

    /**
     * Orientation and, when it is to be remembered, the saved brightness.
     */
    private void applySettings() {
        // Any value other than "landscape" allows every sensor orientation.
        setRequestedOrientation(mSessionManager.getOrientation().equals("landscape")
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        String brightness = mSessionManager.getBrightnessValue();
        // An empty stored value means no brightness has been saved yet.
        if (mSessionManager.getIsRememberBrightness() && !brightness.isEmpty()) {
            mSbBrightness.setProgress(Integer.parseInt(brightness));
            setBrightness(Integer.parseInt(brightness));
        }
    }

    private void setBrightness(int percent) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Maps the percent to the window's 0 to 1 scale, so 50 gives 0.5. A 0 is raised to 1 and
        // gives 0.01, but the raw 0 is still what gets saved.
        params.screenBrightness = Math.max(percent, 1) / 100f;
        getWindow().setAttributes(params);
        if (mSessionManager.getIsRememberBrightness()) {
            mSessionManager.setBrightnessValue(String.valueOf(percent));
        }
    }

    /**
     * Fills the list and index from the extras; returns the position to start from, or -1 for the
     * saved one as the Resume setting says.
     */
    @SuppressWarnings("unchecked")
    private int readExtras(Intent intent) {
        String from = intent.getStringExtra("FROM");
        if ("videoList".equals(from)) {
            mList = (ArrayList<PlayerDbModel>) intent.getSerializableExtra("video_list");
            mIndex = intent.getIntExtra("video_position", 0);
        } else if ("private_list".equals(from)) {
            mList = (ArrayList<PlayerDbModel>) intent.getSerializableExtra("video_list_private");
            mIndex = intent.getIntExtra("video_position_private", 0);
        } else if ("main_search".equals(from)) {
            // mIndex keeps its default 0, which suits this one-entry list.
            mList = listOf(intent.getStringExtra("video_url_search"));
        } else if (intent.hasExtra("AudioPath")) {
            // The given ms are returned as the start, so no resume lookup or dialog follows.
            mList = listOf(intent.getStringExtra("AudioPath"));
            return intent.getIntExtra("duration", 0);
        } else {
            // With no extras, this restores the list, index and position that saveProgress stored
            // last.
            mList = mSessionManager.getVideoDataList();
            mIndex = mSessionManager.getVideoPosition();
            return (int) mSessionManager.getVideoCurrentDuraton();
        }
        // -1 for the list and search cases tells playCurrent to look up the saved position.
        return -1;
    }

    private static ArrayList<PlayerDbModel> listOf(String path) {
        PlayerDbModel model = new PlayerDbModel();
        // The name is also set to the path, matching findRow, which compares database rows by
        // name.
        model.setName(path);
        model.setVideo_path(path);
        ArrayList<PlayerDbModel> list = new ArrayList<>();
        list.add(model);
        return list;
    }

    private String currentPath() {
        return mList.get(mIndex).getVideo_path();
    }

    private void playCurrent(int startAt) {
        String title = new File(currentPath()).getName();
        mTvTitle.setText(title);
        mTvCurrent.setText(Util.getDurationString(0, false));
        mTvTotal.setText(Util.getDurationString(0, false));
        mVideoView.setVideoPath(currentPath());
        mStarted = false;
        // A negative startAt becomes 0 here; its only job is to select the saved-position lookup
        // below.
        mStartAt = Math.max(startAt, 0);
        // With startAt -1, a saved 42000 ms and "Ask", mStartAt becomes 42000 and the dialog
        // decides. "resume" starts at 42000 directly, and any other setting, such as "start",
        // keeps 0.
        long saved = startAt >= 0 ? 0 : savedPosition(mList.get(mIndex));
        if (saved > 0) {
            String choice = mSessionManager.getDefault();
            if (choice.equalsIgnoreCase("Ask")) {
                mStartAt = (int) saved;
                PlayerResumeDialog dialog = new PlayerResumeDialog();
                Bundle args = new Bundle();
                args.putString("video_title", title);
                dialog.setArguments(args);
                dialog.show(getSupportFragmentManager(), "resume_dialog");
                // Playback waits for the dialog's close callback, onClicked(String); mStarted
                // stays false meanwhile, so onPause saves nothing.
                return;
            }
            if (choice.equalsIgnoreCase("resume")) {
                mStartAt = (int) saved;
            }
        }
        startPlayback();
    }

    private void startPlayback() {
        mStarted = true;
        // The seek comes before start, so playback begins at mStartAt.
        mVideoView.seekTo(mStartAt);
        mVideoView.start();
        mBtnPlay.setText(R.string.pause);
        showPosition();
    }

    /**
     * The position saved in the database row of its path, else in the list's model.
     */
    private long savedPosition(PlayerDbModel video) {
        PlayerDbModel row = findRow(video.getVideo_path());
        // The database row wins over the list's own value; with neither set the result is 0, which
        // means no resume.
        return row == null ? video.getDuration() : row.getDuration();
    }

    private PlayerDbModel findRow(String path) {
        // Reads all rows on every call and returns the first whose name equals the path.
        for (PlayerDbModel row : mDbHelper.getAllDurationFiles()) {
            if (path.equals(row.getName())) {
                return row;
            }
        }
        return null;
    }

    private void move(int step) {
        int target = mIndex + step;
        // Out-of-range steps do nothing, such as previous at index 0.
        if (target >= 0 && target < mList.size()) {
            // Saving before mIndex changes keeps the progress on the video being left.
            saveProgress();
            mIndex = target;
            // Passing -1 lets the next entry resume according to the Resume setting.
            playCurrent(-1);
        }
    }

    /**
     * Keeps the position and percentage of the current video in the database and what the resume
     * bar of the folder screen shows in SessionManager.
     */
    private void saveProgress() {
        if (!mStarted) {
            return;
        }
        PlayerDbModel video = mList.get(mIndex);
        String path = video.getVideo_path();
        long position = mVideoView.getCurrentPosition();
        int total = mVideoView.getDuration();
        // 30000 of 120000 ms gives 25. position is a long, so the product cannot overflow an int;
        // while total is 0 or less, the percentage is 0.
        int percentage = total > 0 ? (int) (position * 100 / total) : 0;
        PlayerDbModel row = findRow(path);
        // With no row yet, a new row is inserted and its returned id kept; otherwise the found row
        // is updated.
        if (row == null) {
            video.setId((int) mDbHelper.insertData(path, position, percentage));
        } else {
            row.setDuration(position);
            row.setPercentage(percentage);
            mDbHelper.updateData(row);
            video.setId(row.getId());
        }
        // The list model is updated too, so the list stored in SessionManager below carries the
        // new position.
        video.setDuration(position);
        video.setPercentage(percentage);
        mSessionManager.setVideoNameForResume(path);
        mSessionManager.setVideoDurationCurrentForResume(Util.getDurationString(position, false));
        mSessionManager.setVideoDurationTotalForResume(Util.getDurationString(total, false));
        mSessionManager.setVideoCurrentDuration(position);
        // Storing the list and index lets a start with no extras continue this session.
        mSessionManager.setVideoDataList(mList);
        mSessionManager.setVideoPostion(mIndex);
    }

    private void showPosition() {
        mSbProgress.setProgress(mVideoView.getCurrentPosition());
        mTvCurrent.setText(Util.getDurationString(mVideoView.getCurrentPosition(), false));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posting at once refreshes the display without waiting 500 ms.
        mHandler.post(mTicker);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The ticker stops before saving; saveProgress reads the player directly.
        mHandler.removeCallbacks(mTicker);
        saveProgress();
    }

    /**
     * Start over and resume choose where the video starts; with the checkbox ticked the choice also
     * becomes the default.
     */
    @Override
    public void onClicked(View view) {
        // The checkbox only records the choice; the dialog's buttons apply it.
        if (view.getId() == R.id.cb_resume_dialog) {
            mKeepChoice = ((CheckBox) view).isChecked();
        } else {
            // Any other view counts as resume and keeps the saved mStartAt set in playCurrent.
            boolean startOver = view.getId() == R.id.tv_start_resume_dialog;
            if (startOver) {
                mStartAt = 0;
            }
            if (mKeepChoice) {
                // The stored values match playCurrent's checks: "resume" resumes later videos, and
                // "start" falls through to the start at 0.
                mSessionManager.setDeftault(startOver ? "start" : "resume");
            }
        }
    }

    /** The resume dialog closed: playback starts. */
    @Override
    public void onClicked(String event) {
        // Runs whatever event string arrives, so closing the dialog in any way starts playback.
        startPlayback();
    }

    /**
     * Empty tracking handlers, so each use overrides only onProgressChanged.
     */
    private abstract static class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
