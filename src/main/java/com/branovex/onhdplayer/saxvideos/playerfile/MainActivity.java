/*
 * Shows the device's videos grouped into folders by bucket name, with a bar to resume the last
 * played video, a title search, and per-folder delete, rename and hide actions for both internal
 * storage and a removable card. onCreate runs one setup chain, or onRequestPermissionsResult runs
 * it once read access is granted. In that chain populateFolder fills the index-parallel lists
 * mVideoFolder, mVideoFolderPath and mListFolderContain from GetVideos, and getTypeAndPopulateRv
 * hands them to a FolderAdapter. Each file action compares the third segment of a path with
 * mSdCardName: internal paths are changed through java.io.File, and card paths through a document
 * tree URI granted by the system picker. When no matching grant is stored, a pending flag and the
 * target are kept in fields and the picker opens; onActivityResult then saves the URI, and
 * fileOperationAfterPermission finishes the saved action. Hiding renames a file to a dot-prefixed
 * name and appends a record to SessionManager's private list.
 */
package com.branovex.onhdplayer.saxvideos.playerfile;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.UriPermission;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.branovex.onhdplayer.saxvideos.Adapter.FolderAdapter;
import com.branovex.onhdplayer.saxvideos.Adapter.SearchAdapter;
import com.branovex.onhdplayer.saxvideos.CommonFold.InterstitialAdView;
import com.branovex.onhdplayer.saxvideos.CommonFold.Method;
import com.branovex.onhdplayer.saxvideos.R;
import com.branovex.onhdplayer.saxvideos.classes.FloatingService;
import com.branovex.onhdplayer.saxvideos.classes.GetVideos;
import com.branovex.onhdplayer.saxvideos.classes.SessionManager;
import com.branovex.onhdplayer.saxvideos.db.PlayerDbHelper;
import com.branovex.onhdplayer.saxvideos.db.PlayerDbModel;
import com.branovex.onhdplayer.saxvideos.fragment.BottomSheetDialogView;
import com.branovex.onhdplayer.saxvideos.fragment.PlayerSettings;
import com.branovex.onhdplayer.saxvideos.inter.RecyclerViewClickListener;
import com.branovex.onhdplayer.saxvideos.model.VideoViewInfo;
import com.branovex.onhdplayer.saxvideos.util.PlayerFIleUtilHelper;
import com.branovex.onhdplayer.saxvideos.util.PlayerUtilHelper;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

@SuppressWarnings("ALL")
public class MainActivity extends AppCompatActivity implements RecyclerViewClickListener,
        BottomSheetDialogView.BottomSheetListener, PopupMenu.OnMenuItemClickListener, androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener {

    /**
     * Request code for the ACTION_OPEN_DOCUMENT_TREE picker started in selectSrRootFirstTime;
     * onActivityResult matches it to know that a tree URI came back.
     */
    private static final int REQUEST_CODE_STORAGE_ACCESS = 99;
    private static final int REQUEST_CODE_PICK = 111;
    /**
     * Parallel to mVideoFolderPath by index: mVideoFolder holds one bucket name per folder and
     * mListFolderContain that folder's video count as a string. populateFolder clears and rebuilds
     * all three together, so a position from the adapter indexes each of them.
     */
    private ArrayList<String> mVideoFolder, mListFolderContain;
    public RecyclerView mRecyclerView;
    private ImageView mImg_toolbar, mImg_opensSearch, mImg_tbSeacrhBack,
            mImg_tbSearchClose, mImg_VideoThumb,
            mImg_tbActionMore, mImg_tbActionClose, mImg_tbActionDelete, mImgTbHideMultiple, mImg_tbMainPrivateFolder;
    private FolderAdapter mAdapter;
    private boolean mResume_visible, isSearchLayoutOpen,mIsForHideFolder,mIsForDeleteFile;
    private TextView mTv_videoTitle, mTv_videoDuration, mTv_noVideo, mTv_tbActionSelected;
    private PlayerUtilHelper mUtilHelper;
    private RelativeLayout mRl_resumePlayer, mRl_tbAction, mRl_tbSearch;
    public ProgressBar mProgressBar;
    public SwipeRefreshLayout mRefreshLayout;
    private RecyclerView.LayoutManager mLayoutManager;
    private SessionManager mSessionManager;
    /**
     * mAllVideosData holds every video from GetVideos whose file still exists. mListForHideFI
     * collects the videos of the selected folders, and mListForHideInter / mListForHideExter split
     * them by storage volume for hiding.
     */
    private ArrayList<VideoViewInfo> mAllVideosData, mListForHide, mFilterNames,mListForHideFI,mListForHideInter,mListForHideExter;
    private PlayerDbHelper mDbHelper;
    private ArrayList<PlayerDbModel> mList_private;
    /**
     * mVideoFolderPath holds the parent directory of the first video seen in each folder.
     * mList_selected holds folder paths checked in action mode; hideMultipleFolderVideos rewrites
     * its entries to bare folder names before matching.
     */
    public ArrayList<String> mVideoFolderPath, mList_selected;
    private RecyclerView mRv_Search;
    private RelativeLayout mRl_toolbar, mRl_mainLayout;
    private DividerItemDecoration mDividerItemDecoration;
    private Toolbar mToolbar;
    public EditText mEt_search;
    /**
     * Target File of the last rename. The rename methods set it, and their callers read it
     * afterwards to rescan the new path.
     */
    private File mRenameTo;
    private FragmentManager mFragmentManager;
    /**
     * Set false in the setup chain and true by the first onResume, so the resume right after
     * creation skips getSessionData, which the chain has just run.
     */
    private boolean isFirstTime;
    /**
     * Number of checked folder boxes. prepareSelection raises and lowers it, and closeAction
     * resets it to zero.
     */
    private int counter;
    private boolean isForRenameFile;
    private SearchAdapter mSearchAdapter;
    public AlertDialog mConformHideDialog,mPermissionDialog,mHintDialog;
    /**
     * mSdCardName is the volume segment of the removable card root, for example "sdcard1" from
     * "/storage/sdcard1". The other strings keep a hide, delete or rename target across the picker
     * round trip.
     */
    private String mPathOfHideFolder,mHideFilePath,mPathOfDeletingFile,mSdCardName,mPathOfRenameFileExternal,mNewNameOfExternalFile,mFileParentName;
    private PlayerFIleUtilHelper mFIleUtilHelper;


    /**
     * True once the storage setup chain has run; onResume checks it before calling getSessionData.
     */
    private boolean isPerMissionGranted;
    /**
     * Request code used with requestPermissions; onRequestPermissionsResult tells storage results
     * from others with it.
     */
    private int STORAGE_PERMISSION_CODE = 100;
    public boolean isInActionMode = false;
    /**
     * Counts permission results carrying any other request code, so the snackbar is shown only for
     * the first of them.
     */
    private int mPermissionCount = 0;
    private boolean isSetNeverAskedPermission;
    LinearLayout rl_ads;
    Method oMethod;

    /**
     * Callback passed to Method. Its position() routes the type "OpenList_of_video" to
     * opennextlist, which makes it the path by which a tapped folder row, sent through
     * interstitialAdShow, opens its video list.
     */
    InterstitialAdView interstitialAdView = new InterstitialAdView() {
        @Override
        public void position(int position, String type, String value) {
            switch (type) {
                case "OpenList_of_video":
                    opennextlist(position);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hdmxplayer_main);
        // Keeps the screen on while this activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        oMethod = new Method(this, interstitialAdView);

        rl_ads = findViewById(R.id.rl_ads);
        // The banner is placed before the permission check, so it appears whether or not storage
        // access is granted.
        oMethod.showbannerads(rl_ads);

        try {

            // Bound before the permission branch because showRequiredPerMissionSnack anchors its
            // snackbar on this layout, even when the rest of the views are never set up.
            bindViewForSnackBarForPermission();

            if (isReadStorageAllowed()) {
                // openPermissionDialog must come before checkNotificationAccess, which may show
                // the dialog it builds. showProgressBar and initObject must come before
                // populateFolder, which uses the bar and the lists. compareDataToDbData needs the
                // video list that populateFolder fills.
                openPermissionDialog();
                checkNotificationAccess();
                createFolderToStoreAge();
                isPerMissionGranted = true;
                showProgressBar();
                mDbHelper = new PlayerDbHelper(this);
                isFirstTime = false;
                initToolBar();
                initViews();
                initObject();
                toolbarClick();
                getViewClick();
                populateFolder();
                getTypeAndPopulateRv();
                getSessionData();
                compareDataToDbData();
                refreshRv();
                getSdCard();
                searchOnRv();
            } else {
                // Without read permission, no views, lists or helpers are set up yet;
                // onRequestPermissionsResult() sets them up once it is granted. isPerMissionGranted
                // stays false so that onResume() skips getSessionData() until then.
                isPerMissionGranted = false;
                requestStoragePermission();
            }
        } catch (Exception e) {
            // Any exception in the setup chain lands here and skips the remaining steps; the
            // activity stays open with whatever was set up.
            PlayerUtilHelper.showToast(this, "Some Error Occurs");
            e.printStackTrace();
        }
    }

    private void bindViewForSnackBarForPermission() {
        mRl_mainLayout = findViewById(R.id.rl_container_main);
    }

    /**
     * Starts PlayerNotificationService when this package is an enabled notification listener.
     * Otherwise it shows mPermissionDialog, which openPermissionDialog must already have created.
     */
    public void checkNotificationAccess() {
        Set<String> notificationListeners = NotificationManagerCompat.getEnabledListenerPackages(this);
        if (notificationListeners.contains(this.getPackageName())) {
            startService(new Intent(this, PlayerNotificationService.class));
        } else {
            mPermissionDialog.show();
        }
    }

    private void showErrorToast() {
        PlayerUtilHelper.showToast(this, "Some error occur");
    }

    /**
     * Takes the first removable volume root and keeps the segment after "/storage/", e.g.
     * "/storage/sdcard1" splits into ["", "storage", "sdcard1"] and index 2 is kept. If the list
     * is empty the index throws and the catch shows a toast; mSdCardName then stays null, and
     * equalsIgnoreCase(null) is false, so every later path is treated as internal.
     */
    public void getSdCard() {
        try {
            if (externalMemoryAvailable(this)) {
                mSdCardName = getStorageDirectories(this)[0];
                mSdCardName = mSdCardName.split(Pattern.quote("/"))[2];

            }
        } catch (Exception e) {
            e.printStackTrace();
            PlayerUtilHelper.showToast(this, "Some Error Occurs");
        }
    }

    /**
     * Returns the third segment of the canonical parent directory, which is the value compared
     * with mSdCardName. Example: "/storage/emulated/0/Movies/a.mp4" gives "emulated",
     * "/storage/sdcard1/Movies/a.mp4" gives "sdcard1". On IOException the field keeps, and this
     * returns, the value from the previous call.
     */
    public String getFileParent(String hideFolderPath) {
        try {
            File file = new File(hideFolderPath);
            String parent = file.getCanonicalFile().getParent();
            mFileParentName = parent.split(Pattern.quote("/"))[2];
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mFileParentName;
    }

    /**
     * True when at least two app-specific external directories exist and the first two are
     * non-null, meaning a second storage volume is mounted besides the primary one.
     */
    public static boolean externalMemoryAvailable(Activity activity) {
        File[] files = ContextCompat.getExternalFilesDirs(activity, null);
        return files.length > 1 && files[0] != null && files[1] != null;
    }


    /**
     * Cuts each app-specific directory back to its volume root, e.g.
     * "/storage/sdcard1/Android/data/<pkg>/files" becomes "/storage/sdcard1". A root is kept if
     * the volume is removable (API 21+) or appears in the SECONDARY_STORAGE environment variable.
     */
    public static String[] getStorageDirectories(Context context) {

        File[] files = context.getExternalFilesDirs(null);
        String secondaryStorage = System.getenv("SECONDARY_STORAGE");
        List<String> rv = new ArrayList<>();
        for (File file : files) {

            String path = file.getPath().split("/Android")[0];
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Environment.isExternalStorageRemovable(file))
                    || (secondaryStorage != null && secondaryStorage.contains(path))) {
                rv.add(path);
            }
        }

        return rv.toArray(new String[0]);
    }

    /**
     * Removes database rows whose name is not among the current video file paths, so stored
     * durations for videos that are no longer on the device are dropped. Each deletion reuses one
     * PlayerDbModel with only its id set.
     */
    private void compareDataToDbData() {
        ArrayList<PlayerDbModel> allDuration = mDbHelper.getAllDurationFiles();

        ArrayList<String> duaration_paths = new ArrayList<>();
        ArrayList<String> db_paths = new ArrayList<>();

        for (VideoViewInfo info : mAllVideosData) {
            duaration_paths.add(info.getFilePath());
        }

        for (PlayerDbModel model : allDuration) {
            db_paths.add(model.getName());
        }

        PlayerDbModel dbModel = new PlayerDbModel();

        // A list lookup per row; the cost grows with the number of rows times the number of
        // videos.
        for (int i = 0; i < db_paths.size(); i++) {
            if (!duaration_paths.contains(db_paths.get(i))) {
                int id = getId(allDuration,db_paths.get(i));
                dbModel.setId(id);
                mDbHelper.deleteNote(dbModel);

            }
        }
    }

    /**
     * Linear search that returns the id of the first model with an equal name, or 0 when no model
     * has that name.
     */
    public int getId(ArrayList<PlayerDbModel> dbModels, String name) {
        for (PlayerDbModel model : dbModels) {
            if (model.getName().equals(name)) {
               return model.getId();
            }
        }
        return 0;
    }

    /**
     * Shows the resume bar when a stored video name is found in the loaded videos. An empty stored
     * name leaves the bar untouched. With no videos loaded the loop body never runs, so
     * mResume_visible stays true and the bar's visibility does not change.
     */
    private void getSessionData() {
        String videoNameForResume=mSessionManager.getVideoNameForResume();
        if (!videoNameForResume.equalsIgnoreCase("")) {
            mResume_visible = true;

            for (VideoViewInfo info : mAllVideosData) {
                if (info.getFilePath() != null) {
                    // Substring match against the full path, so the stored value can be a whole
                    // path or a part of one.
                    if (info.getFilePath().contains(videoNameForResume)) {
                        mRv_Search.getVisibility();
                        mRl_resumePlayer.setVisibility(View.VISIBLE);
                        String title=new File(mSessionManager.getVideoNameForResume()).getName();
                        // The title is cut at the first dot, if any. Example: "my.clip.mp4" shows as "my".
                        int endIndex=title.indexOf(".");
                        // Only the title is cut at the dot; the thumbnail and the time texts below
                        // use the stored value unchanged.
                        mTv_videoTitle.setText(endIndex < 0 ? title : title.substring(0, endIndex));
                        Glide.with(this).load(mSessionManager.getVideoNameForResume()).into(mImg_VideoThumb);
                        // Shows the saved position and length as "current/total" with the values
                        // taken as stored in the session.
                        mTv_videoDuration.setText(String.format("%s/%s", mSessionManager.getVideoDurationCurrentForResume(), mSessionManager.getVideoDurationTotalForResume()));
                        return;
                    }
                }
                // Reached for each non-matching video before a match, so the bar ends hidden only
                // when no video matches; a later match returns with the bar shown.
                mResume_visible = false;
                mRl_resumePlayer.setVisibility(View.GONE);
            }


        }
    }

    /**
     * Scans the running services for FloatingService by class name; getViewClick uses it to stop
     * that service before opening the player.
     */
    public boolean isMyServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (FloatingService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Enters selection mode only when at least one folder exists. It swaps the normal toolbar for
     * the action toolbar and rebinds every row with isInActionMode now true.
     */
    private void showActionMode() {

        try {
            if (!mListFolderContain.isEmpty()) {
                isInActionMode = true;
                mRl_tbAction.setVisibility(View.VISIBLE);
                mRl_toolbar.setVisibility(View.GONE);
                mAdapter.notifyDataSetChanged();
            } else {
                PlayerUtilHelper.showToast(this, "No Folder Available");
            }

        } catch (Exception e) {
            e.printStackTrace();
            showErrorToast();
        }
    }


    private void toolbarClick() {
        mImg_toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopMenu(v);
            }
        });

    }

    /**
     * Chooses the menu by the anchor: the main toolbar icon inflates the main menu, and any other
     * anchor (the action toolbar's more icon) inflates the action menu. Item clicks arrive in
     * onMenuItemClick.
     */
    public void showPopMenu(View view) {
        PopupMenu popup = new PopupMenu(new ContextThemeWrapper(this, R.style.PopupMenu), view);
        popup.setOnMenuItemClickListener(this);
        MenuInflater inflater = popup.getMenuInflater();
        if (view.getId() == R.id.img_toolbar_main) {
            inflater.inflate(R.menu.hdmxplayermenu_main, popup.getMenu());
        } else {
            inflater.inflate(R.menu.hdmxplayermenu_action, popup.getMenu());
        }
        popup.show();
    }

    private void initToolBar() {
        mToolbar = findViewById(R.id.tb_main);
        setSupportActionBar(mToolbar);
    }

    /**
     * Pops the fragment back stack (for example the settings fragment), then starts MainActivity
     * from the activity package. super.onBackPressed() is not called, so this activity is not
     * finished here.
     */
    @Override
    public void onBackPressed() {
        try {
            mFragmentManager.popBackStackImmediate();
        } catch (Exception e) {
            e.printStackTrace();
        }
        startActivity(new Intent(this, com.branovex.onhdplayer.saxvideos.activity.MainActivity.class));
    }

    /**
     * Requests nothing when WRITE_EXTERNAL_STORAGE is already granted or when a rationale should
     * be shown. Otherwise it asks for write then read, in that order, which fixes grantResults[0]
     * as write and grantResults[1] as read in onRequestPermissionsResult.
     */
    public void requestStoragePermission() {

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            } else {
                ActivityCompat.requestPermissions(this, new String[] {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE },
                        STORAGE_PERMISSION_CODE);
            }
        }
    }

    /**
     * Only read access decides whether onCreate runs the setup chain; write access is not checked
     * here.
     */
    private boolean isReadStorageAllowed() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Leaves selection mode: zeroes the counter and label, restores the normal toolbar and empties
     * mList_selected. Several delete and hide paths call it after their work or on cancel.
     */
    public void closeAction() {
        counter = 0;
        isInActionMode = false;
        mTv_tbActionSelected.setText(R.string.zero_item);
        mRl_toolbar.setVisibility(View.VISIBLE);
        mRl_tbAction.setVisibility(View.GONE);
        mList_selected.clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Posted to the refresh layout's queue, so the reload runs on the UI thread after the current
     * work. The spinner is switched on and off around a reload that runs synchronously in between.
     */
    public void refresh() {
        mRefreshLayout.post(new Runnable() {

            @Override
            public void run() {

                mRefreshLayout.setRefreshing(true);

                refreshThRvData();
                mRefreshLayout.setRefreshing(false);

            }
        });
    }

    /**
     * Registers the swipe handler. The spinner is cleared first, and the reload then runs
     * synchronously on the UI thread.
     */
    private void refreshRv() {

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRefreshLayout.setRefreshing(false);
                refreshThRvData();

            }
        });
    }

    /**
     * Rebuilds the data from storage: populateFolder refills the lists, getTypeAndPopulateRv makes
     * a new adapter when folders exist, and getSessionData refreshes the resume bar. Both
     * refresh() and the swipe handler end here.
     */
    public void refreshThRvData() {
        mRecyclerView.removeItemDecoration(mDividerItemDecoration);
        populateFolder();
        getTypeAndPopulateRv();
        getSessionData();
        try {
            if (!(mVideoFolder == null || mVideoFolder.isEmpty())) {
                mAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the progress bar as well as showing it; populateFolder and getTypeAndPopulateRv use
     * mProgressBar, so this must run first.
     */
    private void showProgressBar() {
        mProgressBar = findViewById(R.id.pb_main);
        mProgressBar.setVisibility(View.VISIBLE);
    }


    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        try {
            if (requestCode == STORAGE_PERMISSION_CODE) {

                for (String permission : permissions) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                        showRequiredPerMissionSnack();
                    } else {
                    }
                }

                if (requestCode == STORAGE_PERMISSION_CODE && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    createFolderToStoreAge();

                }
                // Index 1 is READ_EXTERNAL_STORAGE. The dialog must be built before
                // checkNotificationAccess(), which may show it. The list and view setup that
                // onCreate() skipped without the permission runs here, in the same order.
                if (requestCode == STORAGE_PERMISSION_CODE && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                    openPermissionDialog();
                    checkNotificationAccess();
                    isPerMissionGranted = true;
                    showProgressBar();
                    mDbHelper = new PlayerDbHelper(this);
                    initToolBar();
                    initViews();
                    initObject();
                    toolbarClick();
                    getViewClick();
                    populateFolder();
                    getTypeAndPopulateRv();
                    getSessionData();
                    compareDataToDbData();
                    refreshRv();
                    getSdCard();
                    searchOnRv();

                }
            } else {
                // Results with any other request code only raise the counter; the snackbar appears
                // the first time only.
                mPermissionCount++;
                if (mPermissionCount == 1) {
                    showRequiredPerMissionSnack();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            PlayerUtilHelper.showToast(this, getString(R.string.some_error));
        }
    }

    /**
     * Creates the ".MyVideoPlayer" directory at the root of primary external storage; the leading
     * dot makes it hidden. mkdir creates just this last level and its result is not checked.
     */
    private void createFolderToStoreAge() {
        File dir;
        String baseStorage = String.valueOf(Environment.getExternalStorageDirectory());
        String folderName = "/.MyVideoPlayer";
        dir = new File(baseStorage + folderName);
        if (!dir.exists()) {
            dir.mkdir();
        }
    }

    /**
     * Indefinite snackbar whose OK action calls requestStoragePermission again, which asks only
     * when write is still missing and no rationale is due.
     */
    private void showRequiredPerMissionSnack() {
        try {
            Snackbar.make(mRl_mainLayout, R.string.req_perm,
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestStoragePermission();

                        }
                    })
                    .show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires the resume bar and action-toolbar buttons. The resume bar first stops FloatingService,
     * if it is running, before opening PlayerPlayer, so the floating player and the full player
     * are not both running.
     */
    private void getViewClick() {
        try {
            mRl_resumePlayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isMyServiceRunning(MainActivity.this)) {
                        Intent serviceIntent = new Intent(MainActivity.this, FloatingService.class);
                        stopService(serviceIntent);
                    }
                    startActivity(new Intent(MainActivity.this, PlayerPlayer.class));
                }
            });

            mImg_tbActionDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDialog("action", 0);
                }
            });

            mImg_tbActionClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeAction();
                }
            });

            mImg_tbActionMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopMenu(v);
                }
            });

            mImg_tbMainPrivateFolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MainActivity.this, PlayerPrivateFolder.class));
                }
            });

            mImgTbHideMultiple.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openConfirmHideDialogMultiple();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            PlayerUtilHelper.showToast(this, "Some Error Occurs");
        }

    }

    /**
     * OK hides the videos of every checked folder and then leaves selection mode; Cancel only
     * leaves selection mode.
     */
    public void openConfirmHideDialogMultiple() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(R.string.lock_conform);
        dialogBuilder.setMessage(R.string.lock_conform_desc);
        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hideMultipleFolderVideos();
                closeAction();
            }
        });
        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mConformHideDialog.dismiss();
                closeAction();
            }
        });
        mConformHideDialog = dialogBuilder.create();
        mConformHideDialog.show();
    }

    /**
     * Collects the videos of every checked folder, splits them by storage volume and hides each
     * group. Card files may wait for the picker, while internal files are renamed at once.
     */
    public void hideMultipleFolderVideos() {
        try {
            mListForHideFI.clear();
            int passes=0;
            // Replaces the selected folder paths with their folder names
            for(int i=0;i<mList_selected.size();i++){
                // Example with three paths /x/A, /y/B, /z/C: the first three passes each append a
                // name and drop the head, giving [A, B, C]. Later passes meet names with no "/",
                // which substring(0) keeps unchanged, so the list ends as [A, C, B]. Only
                // membership matters below.
                passes++;
               String temp= mList_selected.get(i);
               temp=temp.substring(temp.lastIndexOf("/")+1);
               mList_selected.add(temp);
               mList_selected.remove(i);
                if(passes<mList_selected.size()){
                    i--;
                }
            }

            for (int i = 0; i < mAllVideosData.size(); i++) {

                // Matching is by exact bucket name, so two directories sharing a bucket name are
                // hidden together.
                if (mList_selected.contains(mAllVideosData.get(i).getBucketName())) {
                    mListForHideFI.add(mAllVideosData.get(i));
                    String.valueOf(new File(mAllVideosData.get(i).getFilePath()).getParentFile());
                }
            }
            // Both split lists are created in initObject; clearing them drops the videos left from
            // a previous hide.
            if (mListForHideInter != null && mListForHideExter != null) {
                mListForHideExter.clear();
                mListForHideInter.clear();
            }
            // getFileParent also overwrites mFileParentName on each call; a path whose third
            // segment equals the card name goes to the external list.
            for (int i = 0; i < mListForHideFI.size(); i++) {
                String path= mListForHideFI.get(i).getFilePath();
                String fileParent=getFileParent(path);
                if (fileParent.equalsIgnoreCase(mSdCardName)){
                    mListForHideExter.add(mListForHideFI.get(i));
                }else{
                    mListForHideInter.add(mListForHideFI.get(i));

                }
            }
            // The external group goes first. When the picker is needed, it stays in
            // mListForHideExter until fileOperationAfterPermission picks it up, while the internal
            // group below is hidden at once.
            if (mListForHideExter!=null &&!mListForHideExter.isEmpty()){
                hideFOlderExternal(mListForHideExter);
            }
            if (mListForHideInter!=null &&!mListForHideInter.isEmpty()){
                hideFOlderInternal(mListForHideInter);
            }

        } catch (Exception e) {
            e.printStackTrace();
            PlayerUtilHelper.showToast(this, "Some Error Occurs");
        }
    }

     /**
      * type is "action" (delete every checked folder) or "Bottom" (delete the folder at pos from
      * the bottom sheet). Cancel leaves selection mode without deleting.
      */
     public void showDeleteDialog( String type,int pos) {

        try {
            AlertDialog.Builder deDialog=new AlertDialog.Builder(MainActivity.this);
            deDialog.setTitle(R.string.delete_dialog);
            deDialog.setMessage(R.string.delete_message);
            deDialog.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteFolder(type, pos);
                }
            });
            deDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MainActivity.this.closeAction();
                }
            });
            AlertDialog dialog=deDialog.create();
            dialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Deletes the folders named by from and then leaves selection mode. closeAction runs even when
     * a card deletion is still waiting for the picker, because the path needed for that case is
     * kept in mPathOfDeletingFile.
     */
    public void deleteFolder(String from, int position) {

        try {
            if (from.equalsIgnoreCase("action")) {
                boolean selectedListEmpty = mList_selected.isEmpty();
                if (selectedListEmpty) {
                    Toast.makeText(this, "No video selected, no video delete", Toast.LENGTH_SHORT).show();
                } else {
                    int index = 0;
                    while (index < mList_selected.size()) {
                        deleteFromDirectory( mList_selected.get(index));
                        index++;
                    }

                }
            }else if(from.equalsIgnoreCase("Bottom")){
                // The bottom-sheet position indexes mVideoFolderPath, which is parallel to the
                // adapter's folder list.
                deleteFromDirectory( mVideoFolderPath.get(position));
            }
            closeAction();
        } catch (Exception e) {
            e.printStackTrace();
            PlayerUtilHelper.showToast(this, "Some Error Occurs");
        }

    }


    /**
     * Routes by volume: card paths go to the document-tree deletion, other paths are removed
     * through java.io.File and followed by a refresh.
     */
    private void deleteFromDirectory(String folderPath) {
        try {
            String parentFile = getFileParent(folderPath);
            if (parentFile.equalsIgnoreCase(mSdCardName)) {
                fromSdCard(folderPath);

            } else {
                try {
                    delete(new File(folderPath));
                    refresh();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            PlayerUtilHelper.showToast(this, "Some Error Occurs");
        }
    }

    /**
     * With no persisted grant it records the deletion as pending and shows the picker hint. With a
     * grant, it proceeds only when the first grant equals the tree URI saved in the session;
     * otherwise nothing is deleted.
     */
    private void fromSdCard(String folderPath) {
        try{
            mPathOfDeletingFile = folderPath;
            List<UriPermission> permissions = getContentResolver().getPersistedUriPermissions();
            if (permissions.size() <= 0) {
                mIsForDeleteFile = true;
                showSelectPathDialog();
            } else {
                if (itHasHasProperStoreUri(permissions)) {
                    deleteFileFromSd(this, permissions.get(0).getUri(), mPathOfDeletingFile);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            PlayerUtilHelper.showToast(this,"Some Error Occurs");
        }
    }
    /**
     * Opens the document-tree picker; the result arrives in onActivityResult().
     */
    public void selectSrRootFirstTime() {
        try {
            startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), REQUEST_CODE_STORAGE_ACCESS);
        }catch (Exception e){
            e.printStackTrace();
            PlayerUtilHelper.showToast(this,"Some Error Occurs");

        }
    }

    /**
     * Hint dialog shared by the delete, hide and rename flows, each of which sets its pending flag
     * before calling here. Allow opens the tree picker; Cancel leaves selection mode and shows a
     * "Failed" toast.
     */
    private void showSelectPathDialog() {
        View perm_sdcard_layout = getLayoutInflater().inflate(R.layout.playerhint_sdcard_dialog, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        TextView allow = perm_sdcard_layout.findViewById(R.id.tv_sdcard_hint_yes);
        TextView cancel = perm_sdcard_layout.findViewById(R.id.tv_sdcard_hint_cancel);
        dialogBuilder.setView(perm_sdcard_layout);
        allow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectSrRootFirstTime();
                mHintDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHintDialog.dismiss();
                closeAction();
                Toast.makeText(MainActivity.this, "Failed", Toast.LENGTH_SHORT).show();
            }
        });
        mHintDialog = dialogBuilder.create();
        mHintDialog.show();
        // The transparent background is set after show() because the window drawable is applied to
        // the created dialog window.
        mHintDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Walks from the granted tree root down to the target by path segment and deletes the document
     * it reaches. If a segment is not found, df becomes null and nothing is deleted.
     */
    public void deleteFileFromSd(Context context, Uri treeUri,String pathOfVideoFromSd) {
        try{
        DocumentFile df = DocumentFile.fromTreeUri(context, treeUri);
        int finalFolder;
        finalFolder = new File(pathOfVideoFromSd).getPath().split("\\/").length;
        // Walks down the tree from the storage root to the target
        for (int i = 3; i < finalFolder; i++) {
            if (df != null) {
                df = df.findFile(new File(pathOfVideoFromSd).getPath().split("\\/")[i]);
            }
        }
        if (df != null) {
            boolean isDeleted = df.delete();
            if (isDeleted) {
                // The toast count is the size of the selection list, not a count of deleted
                // documents.
                Toast.makeText(this, mList_selected.size() + " Video Is Deleted", Toast.LENGTH_SHORT).show();
            }
            mAdapter.updateAdapter(mList_selected);
            mAdapter.notifyDataSetChanged();
        }
    } catch (Exception e) {
        e.printStackTrace();
    }
}

    /**
     * Recursive removal in which only files are deleted; directories are walked, but the directory
     * entries themselves stay. A null from listFiles throws a NullPointerException, which is not
     * caught here and reaches the caller's catch.
     */
    private void delete(File fileOrDirectory) throws IOException {

        try {
            if (fileOrDirectory.isDirectory()) {
                for (File child : fileOrDirectory.listFiles())
                    delete(child);
            } else if (fileOrDirectory.delete()) {
                // Rescans each removed file so the media store drops its entry.
                mUtilHelper.scanFile(fileOrDirectory.getAbsolutePath(), this);
                mAdapter.updateAdapter(mList_selected);
                mAdapter.notifyDataSetChanged();
            }
        }catch (IOException exception){
            exception.printStackTrace();

        }

    }


    /**
     * For a picker result, a tree URI that mFIleUtilHelper accepts as the card is saved and the
     * pending action resumes. Any other tree shows a snackbar and reopens the picker, so the user
     * is asked until a card root is picked or the picker is cancelled.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_STORAGE_ACCESS) {
                Uri treeUri = null;
                if (data != null) {
                    treeUri = data.getData();

                    if (treeUri != null) {
                        if (mFIleUtilHelper.isProperSdFolder(treeUri)) {

                            saveTreeUri(data);
                            fileOperationAfterPermission(treeUri);
                        } else {
                            PlayerUtilHelper.showSnackBar(this, mRecyclerView, "Please select SDCARD");
                            selectSrRootFirstTime();
                        }
                    }
                }

            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (requestCode == STORAGE_PERMISSION_CODE) {
                if (Settings.System.canWrite(MainActivity.this)) {
                } else {
                }
            }
        }
    }

    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Video.Media.DATA};
        Cursor cursor = getApplicationContext().getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) return null;
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        cursor.moveToFirst();
        String s = cursor.getString(column_index);
        cursor.close();
        return s;
    }

    /**
     * Finishes whichever action was waiting for the grant, checked in the order hide, delete,
     * rename, and clears that flag so a later grant does not repeat it. Rename reads the URI back
     * from the session, which saveTreeUri has just written.
     */
    private void fileOperationAfterPermission(Uri treeUri) {

        if (mIsForHideFolder) {
            mIsForHideFolder = false;
            hideFOlderDataExternal(mListForHideExter, treeUri);

        } else if (mIsForDeleteFile) {
            mIsForDeleteFile = false;
            deleteFileFromSd(this, treeUri, mPathOfDeletingFile);
        }  else if (isForRenameFile) {
                        isForRenameFile = false;
                        Uri triUri = Uri.parse(mSessionManager.getTriUri());
            renameExternalFileAfterPermission(triUri, mPathOfRenameFileExternal, mNewNameOfExternalFile);
        }
    }


    /**
     * The clicked view must be the row's CheckBox. Checking adds the folder path at that position;
     * unchecking removes one equal entry. The counter and label follow.
     */
    public void prepareSelection(View view, int position) {
        try{
        CheckBox checkBox = (CheckBox) view;
        if (checkBox.isChecked()) {
            mList_selected.add(mVideoFolderPath.get(position));
            counter++;
            updateCounter(counter);
        } else {
            mList_selected.remove(mVideoFolderPath.get(position));
            counter--;
            updateCounter(counter);
        }
    }catch (Exception e){
        e.printStackTrace();
        PlayerUtilHelper.showToast(this,"Some Error Occurs");
    }
}

    /**
     * Zero shows the "zero item" string resource; any other count is formatted into the label,
     * e.g. 3 gives "3  items selected".
     */
    public void updateCounter(int counter) {
        if (counter == 0) {
            try {
                mTv_tbActionSelected.setText(R.string.zero_item);
            }catch (Exception e){
                e.printStackTrace();
                PlayerUtilHelper.showToast(this,"Some Error Occurs");

            }
        } else {
            mTv_tbActionSelected.setText(MessageFormat.format("{0}  items selected", counter));

        }
    }

    /**
     * Creates every list and helper the setup chain uses. It must run before populateFolder,
     * getSessionData and the click handlers, which read these fields.
     */
    private void initObject() {
        mUtilHelper = new PlayerUtilHelper();
        mAllVideosData = new ArrayList<>();
        mVideoFolder = new ArrayList<>();
        mVideoFolderPath = new ArrayList<>();
        mSessionManager = new SessionManager(this);
        mList_selected = new ArrayList<>();
        mListForHide = new ArrayList<>();
        mListForHideFI = new ArrayList<>();
        mList_private = new ArrayList<>();
        mListForHideInter = new ArrayList<>();
        mListForHideExter = new ArrayList<>();
        mDividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        mFIleUtilHelper = new PlayerFIleUtilHelper();
        mListFolderContain = new ArrayList<>();
        mFragmentManager = getSupportFragmentManager();
    }

    /**
     * Binds the views for the rest of the chain; it must run before initObject's users touch the
     * toolbars, lists or resume bar.
     */
    private void initViews() {
        mRecyclerView = findViewById(R.id.rv_main);
        mRefreshLayout = findViewById(R.id.srl_main);
        mImg_toolbar = findViewById(R.id.img_toolbar_main);
        mRl_resumePlayer = findViewById(R.id.rl_player);
        mTv_videoTitle = findViewById(R.id.tv_videoTitle_main);
        mTv_videoDuration = findViewById(R.id.tv_duration_main);
        mImg_VideoThumb = findViewById(R.id.img_videoThumb_main);
        mTv_noVideo = findViewById(R.id.tv_main_noVideo);
        mRl_tbAction = findViewById(R.id.rl_tbMain_actionMode);
        mRl_toolbar = findViewById(R.id.rl_tbMain);
        mImg_tbActionMore = findViewById(R.id.img_tbMain_actionMore);
        mImg_tbActionClose = findViewById(R.id.img_tbMainAction_Close);
        mImg_tbActionDelete = findViewById(R.id.img_tbMain_actionDelete);
        mTv_tbActionSelected = findViewById(R.id.tv_tbMainSelected);
        mImg_opensSearch = findViewById(R.id.img_tbMain_OpenSearch);
        mImg_tbSeacrhBack = findViewById(R.id.img_tbMainSearch_back);
        mImg_tbSearchClose = findViewById(R.id.img_tbMainSearch_close);
        mRl_tbSearch = findViewById(R.id.rl_tbMainSearch);
        mEt_search = findViewById(R.id.et_tbMainSearch);
        mRv_Search = findViewById(R.id.rv_search_main);
        mImg_tbMainPrivateFolder = findViewById(R.id.img_tbMainPrivateFolder);
        mImgTbHideMultiple = findViewById(R.id.img_tbMain_hideMultiple);
    }

    /**
     * Wires the open, clear and back icons of the search bar, then attaches the text watcher.
     */
    public void searchOnRv() {
        try {
            mImg_opensSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSearchLayout();

                }
            });


            mImg_tbSearchClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEt_search.setText("");
                }
            });
            mImg_tbSeacrhBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeSearchLayout();

                }
            });
            searchWithEditText();
        }catch (Exception e){
            e.printStackTrace();
            PlayerUtilHelper.showToast(this,"Some Error Occurs");
        }
    }

    private void searchWithEditText() {
        try {
            mEt_search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                    // Filters only while the search field has focus, so text set by code when the
                    // field is not focused does not start a search.
                    if (getCurrentFocus() == mEt_search) {

                        SearchOnRv(editable.toString());
                    }

                }
            });
        }catch (Exception e){
            e.printStackTrace();
            PlayerUtilHelper.showToast(this,"Some Error Occurs");
        }
    }

    /**
     * Case-insensitive substring filter on titles over all videos, so an empty query matches every
     * video. Each call builds a new SearchAdapter, shows the search list and hides the folder list
     * and resume bar.
     */
    public void SearchOnRv(String editable) {
        mFilterNames = new ArrayList<>();
        try{
        for (VideoViewInfo allVideosData : mAllVideosData) {
            String videoNames = allVideosData.getTitle().toLowerCase();
            if (videoNames.contains(editable.toLowerCase())) {
                mFilterNames.add(allVideosData);
            }
        }
    }catch (Exception e){
        e.printStackTrace();
        PlayerUtilHelper.showToast(this,"Some Error Occurs");
    }
         mLayoutManager = new LinearLayoutManager(this);
         mSearchAdapter = new SearchAdapter(mFilterNames, this);
         mRv_Search.setVisibility(View.VISIBLE);
         mRl_resumePlayer.setVisibility(View.GONE);
         mRecyclerView.setVisibility(View.GONE);
         mRv_Search.setAdapter(mSearchAdapter);
         mRv_Search.setLayoutManager(mLayoutManager);
         mSearchAdapter.setOnItemClickListener(this);

    }


    /**
     * setText("") comes first: while the field still has focus, the watcher runs SearchOnRv(""),
     * which shows the search list and hides the folder list, and the lines after it undo that. The
     * resume bar comes back only if getSessionData last found a match.
     */
    public void closeSearchLayout() {


        isSearchLayoutOpen = false;
        mRefreshLayout.setEnabled(true);
        mEt_search.setText("");
        mFilterNames.clear();
        mRecyclerView.setVisibility(View.VISIBLE);
        mRl_toolbar.setVisibility(View.VISIBLE);
        mRl_tbSearch.setVisibility(View.GONE);
        mRv_Search.setVisibility(View.GONE);
        PlayerUtilHelper.hideKeyboard(this);
        if (mResume_visible) {
            mRl_resumePlayer.setVisibility(View.VISIBLE);
        }
        if (isFirstTime) {
            getSessionData();
       }
    }

    /**
     * Swipe-to-refresh is disabled while searching so that a pull does not rebuild the folder list
     * behind the search results. onResume also skips the resume-bar refresh while
     * isSearchLayoutOpen is set.
     */
    public void openSearchLayout() {
        try {
            isSearchLayoutOpen = true;
            mRefreshLayout.setEnabled(false);
            mEt_search.requestFocus();
            mRl_toolbar.setVisibility(View.GONE);
            mRl_tbSearch.setVisibility(View.VISIBLE);
            mRl_resumePlayer.setVisibility(View.GONE);
            PlayerUtilHelper.showKeyboard(this, mEt_search);
        }catch (Exception e){
            e.printStackTrace();
            PlayerUtilHelper.showToast(this,"Some Error Occurs");
        }
    }


    /**
     * Builds a new adapter from the names and counts whenever folders exist, registers this
     * activity for its clicks, and hides the spinner. With no folders it shows the empty-state
     * text instead.
     */
    private void getTypeAndPopulateRv() {
        try {
            if (!(mVideoFolder == null || mVideoFolder.isEmpty())) {
                mTv_noVideo.setVisibility(View.GONE);
                mAdapter = new FolderAdapter(mVideoFolder, mListFolderContain, this);
                mLayoutManager = new LinearLayoutManager(this);
                mRecyclerView.setLayoutManager(mLayoutManager);
                mRecyclerView.setAdapter(mAdapter);
                mAdapter.setOnItemClickListener(this);
                mProgressBar.setVisibility(View.GONE);

            } else {
                mProgressBar.setVisibility(View.GONE);
                mTv_noVideo.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Dispatches by the clicked view's id. The more icon opens the bottom sheet with the position
     * and folder name; a folder card leaves selection mode and goes through interstitialAdShow,
     * whose callback opens the list; a search row plays that result's path in PlayerPlayer.
     */
    @Override
    public void recyclerViewListClicked(View v, int position) {

        try {
            if (v.getId() == R.id.img_row_more) {
                BottomSheetDialogView bottomSheetFragment = new BottomSheetDialogView();
                Bundle args = new Bundle();
                args.putInt("pos", position);
                args.putString("name_file", mVideoFolder.get(position));
                bottomSheetFragment.setArguments(args);
                bottomSheetFragment.show(getSupportFragmentManager(), "exampleBottomSheet");
            } else if (v.getId() == R.id.cv_roe_main) {
                closeAction();

                oMethod.interstitialAdShow(position, "OpenList_of_video", "0", true);
            } else if (v.getId() == R.id.cv_row_videoList) {

                startActivity(new Intent(this, PlayerPlayer.class).putExtra("FROM", "main_search").putExtra("video_url_search", mFilterNames.get(position).getFilePath()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            PlayerUtilHelper.showToast(this, "Some Error Occurs");
        }
    }

    /**
     * Opens the list screen for the bucket name at this position, passed as "mName" with the
     * source tag "main_page".
     */
    public void opennextlist(int position) {
        try {
            String folderName = mVideoFolder.get(position);
            startActivity(new Intent(MainActivity.this, PlayerVideoList.class).putExtra("FROM", "main_page").putExtra("mName", folderName));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A long press on any row enters selection mode; the position is not used.
     */
    @Override
    public void recyclerViewListLongClicked(View v, int position) {
        showActionMode();
    }

    /**
     * Clears the four lists, loads every video, drops entries whose file no longer exists, and
     * then groups the rest into folders by bucket name.
     */
    public void populateFolder() {

        try {
            mAllVideosData.clear();
            mVideoFolder.clear();
            mVideoFolderPath.clear();
            mListFolderContain.clear();
            mProgressBar.setVisibility(View.VISIBLE);
            new GetVideos().getAllVideosData(this, mAllVideosData);
                for (int i = 0; i < mAllVideosData.size(); i++) {

                }
            // Removing at i shifts the next item into i, so i-- makes the loop look at it again.
            // Example: [a(missing), b] removes a, i goes to -1 and then 0, and b is checked.
            for (int i = 0; i < mAllVideosData.size(); i++) {

                File file=new File(mAllVideosData.get(i).getFilePath());
                if (!file.exists()){
                    mAllVideosData.remove(i);
                    i--;
                }
            }
            // Case-insensitive grouping: the first video of each bucket name adds the name and its
            // parent directory. Example: /x/Movies/1.mp4 (bucket Movies) and /y/movies/2.mp4
            // (bucket movies) form one folder "Movies" with path /x/Movies.
            for (int i = 0; i < mAllVideosData.size(); i++) {

                int j = 0;
                for (j = 0; j < mVideoFolder.size(); j++) {
                    String temp_folder = mVideoFolder.get(j);
                    if (temp_folder.equalsIgnoreCase(mAllVideosData.get(i).getBucketName())) {
                        break;
                    }
                }
                if (j == mVideoFolder.size()) {
                    mVideoFolder.add(mAllVideosData.get(i).getBucketName());
                    mVideoFolderPath.add(String.valueOf(new File(mAllVideosData.get(i).getFilePath()).getParentFile()));

                }
            }

            // One count is appended per folder in folder order, keeping mListFolderContain
            // parallel to mVideoFolder.
            for (String item : mVideoFolder) {
                getVideoCount(item);
            }

        } catch (Exception e) {
            e.printStackTrace();
            PlayerUtilHelper.showToast(this, "Some Error Occurs");
        }
    }

    /**
     * Counts the videos whose bucket name equals item, ignoring case, and appends the count as a
     * string; three matches give "3". No match leaves "". On an exception nothing is appended,
     * which shortens the list relative to mVideoFolder.
     */
    private void getVideoCount(String item) {

        int index = 1;
        String size = "";
        try {
            for (int i = 0; i < mAllVideosData.size(); i++) {

                if (item.equalsIgnoreCase(mAllVideosData.get(i).getBucketName())) {
                    size = String.valueOf(index);
                    index++;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            PlayerUtilHelper.showToast(this,"Some Error Occurs");
            return;
        }
        mListFolderContain.add(size);
    }

    /**
     * Called by the bottom sheet with an action tag and the folder position; tags it does not know
     * are ignored.
     */
    @Override
    public void onClicked(String from, int pos) {
        try {
            if (from.equalsIgnoreCase("for_hide")) {
                openConfirmHideDialog(pos);
            } else if (from.equalsIgnoreCase("properties_main")) {
              openPropertiesDialog(pos);
            } else if (from.equalsIgnoreCase("rename_main")) {
                openRenameDialog(pos,getName(pos));
            } else if (from.equalsIgnoreCase("delete_main")) {
                deleteFromFromBottomView(pos);
            }
        }catch (Exception e){
            e.printStackTrace();
            PlayerUtilHelper.showToast(this,"Some Error Occurs");
        }
    }

    private void deleteFromFromBottomView(int pos) {
       showDeleteDialog("Bottom",pos);
    }

    private String getName(int position) {
       return mVideoFolder.get(position);
    }

    /**
     * The edit field starts with the folder's bucket name. Rename passes the typed text and the
     * position on; Cancel only shows a toast.
     */
    private void openRenameDialog(int position,String name) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            EditText editText = new EditText(this);
            editText.setText(name);
            builder.setView(editText);
            builder.setTitle("Rename to");
            builder.setPositiveButton("Rename", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    renameFile(editText.getText().toString(), position);
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    Toast.makeText(MainActivity.this, "Cancel", Toast.LENGTH_SHORT).show();
                }
            });
            AlertDialog renameDialog = builder.create();
            renameDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            PlayerUtilHelper.showToast(this, "Some Error Occurs");
        }
    }

    /**
     * Blank names are ignored, as is a name equal, ignoring case, to the directory's current name.
     * The compared name is the directory name from mVideoFolderPath, not the bucket name shown in
     * the dialog.
     */
    public void renameFile(String newName, int from) {
        try {

            String fullLocalPathFolder = mVideoFolderPath.get(from);
            File currentFile = new File(mVideoFolderPath.get(from));
            String currentName = currentFile.getName();

            if (!(newName.trim().length() == 0)) {

                if (!newName.equalsIgnoreCase(currentName)) {
                    checkForSdcardFile(fullLocalPathFolder, newName);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            PlayerUtilHelper.showToast(MainActivity.this, "Some Error Occurs");
        }
    }

    /**
     * Builds the notification-access dialog without showing it; checkNotificationAccess shows it.
     * Because it is not cancelable, only its two buttons close it.
     */
    private void openPermissionDialog() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MainActivity.this);
        View notification = this.getLayoutInflater().inflate(R.layout.playeralert_notification, null);
        dialogBuilder.setView(notification);
        dialogBuilder.setCancelable(false);
        Button allow = notification.findViewById(R.id.btn_notification_alert_allow);
        Button cancel = notification.findViewById(R.id.btn_notification_alert_cancel);
        TextView text = notification.findViewById(R.id.tv_notification_alert_text);
        text.setText(getString(R.string.app_name).concat(" " + getString(R.string.notification_dialog)));

        allow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNotificationPermissionSetting();
                mPermissionDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                        mPermissionDialog.dismiss();
            }
        });

        mPermissionDialog = dialogBuilder.create();
        mPermissionDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Routes the folder rename by volume, using the same third-segment comparison as deletion and
     * hiding.
     */
    private void checkForSdcardFile(String fullLocalPathFolder, String newFolderName) {
        try {
            String fileParent = getFileParent(fullLocalPathFolder);
            boolean fileofSdCard = fileParent.equalsIgnoreCase(mSdCardName);
            if (fileofSdCard) {
                renameExternalFile(fullLocalPathFolder, newFolderName);
            } else {
                renameInternalFile(fullLocalPathFolder, newFolderName);
            }
        }catch (Exception e){
            e.printStackTrace();
            PlayerUtilHelper.showToast(this,"Some Error Occurs");
        }
    }


    public void openNotificationPermissionSetting() {
        Intent notificationSettingsIntent = new Intent();
        notificationSettingsIntent.setAction(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        startActivity(notificationSettingsIntent);
    }

    /**
     * The path and new name go into fields first, so that fileOperationAfterPermission can finish
     * the rename after the picker returns. With a matching persisted grant, the rename runs at
     * once on the saved tree URI.
     */
    private void renameExternalFile(String fullLocalPathFolder, String newFolderName) {
        try {
            mPathOfRenameFileExternal = fullLocalPathFolder;
            mNewNameOfExternalFile = newFolderName;
            if (checkForPermission()) {
                Uri treeUri= Uri.parse(mSessionManager.getTriUri());
                renameExternalFileAfterPermission(treeUri,fullLocalPathFolder,newFolderName);
            } else {
                isForRenameFile = true;
                promoteForSAFDialog();
            }
        }catch (Exception e){
            e.printStackTrace();
            PlayerUtilHelper.showToast(this,"Some Error Occurs");
        }
    }

    /**
     * Same segment walk as deleteFileFromSd, starting at index 3, to reach the folder's document
     * under the card root; if a segment is missing, nothing is renamed.
     */
    private void renameExternalFileAfterPermission(Uri treeUri,String fullLocalPathFolder,String newFolderName) {
        try{
        DocumentFile df = DocumentFile.fromTreeUri(this, treeUri);
        int segmentCount;
        segmentCount = new File(fullLocalPathFolder).getPath().split("\\/").length;
        for (int i = 3; i < segmentCount; i++) {
            if (df != null) {
                df = df.findFile(new File(fullLocalPathFolder).getPath().split("\\/")[i]);
            }
        }
        if (df != null) {
            renameDocumentFile(df, fullLocalPathFolder, newFolderName);
        }
    }catch (Exception e){
        e.printStackTrace();
        PlayerUtilHelper.showToast(this,"Some Error Occurs");
    }
}

    /**
     * The target File supplies only the new display name for the document rename; its full path is
     * rescanned on success. The UI refresh is delayed by updateUiWithHandler.
     */
    private void renameDocumentFile(DocumentFile df, String fullLocalPathFolder, String newFolderName) {

        try {
            File target = getValidNameDocumentFileForRename(df, fullLocalPathFolder, newFolderName);
            boolean is_rename = df.renameTo(target.getName());
            if (is_rename) {
                mUtilHelper.scanFile(mRenameTo.getAbsolutePath(), this);
                mProgressBar.setVisibility(View.VISIBLE);
                updateUiWithHandler();
            } else {
                PlayerUtilHelper.showSnackBar(this, mRecyclerView, "some Error occurs");
            }
        } catch (Exception e) {
            e.printStackTrace();
            PlayerUtilHelper.showToast(this, "Some Error Occurs");
        }
    }

    /**
     * The Handler binds to the calling thread's Looper, which is the main thread for these
     * callers. After 1000 ms it reloads the lists, hides the spinner and reports the rename.
     */
    public void updateUiWithHandler() {

        try{
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh();
                mProgressBar.setVisibility(View.GONE);
                PlayerUtilHelper.showSnackBar(MainActivity.this, mRecyclerView, "Folder is Renamed");
            }
        }, 1000);
    }catch (Exception e){
        e.printStackTrace();
        PlayerUtilHelper.showToast(this,"Some Error Occurs");
    }
}

    /**
     * Builds the sibling path with the new name in the same parent and stores it in mRenameTo,
     * which renameDocumentFile reads afterwards to rescan.
     */
    private File getValidNameDocumentFileForRename(DocumentFile df, String fullLocalPathFolder, String newFolderName) {

        mRenameTo = new File(new File(fullLocalPathFolder).getParent(), newFolderName);
        return mRenameTo;
    }

    private void promoteForSAFDialog() {
        showSelectPathDialog();
    }

    /**
     * True only when a grant is persisted and the first one equals the tree URI saved in the
     * session.
     */
    private boolean checkForPermission() {
        List<UriPermission> permissions = getContentResolver().getPersistedUriPermissions();
        return permissions.size() > 0 && itHasHasProperStoreUri(permissions);
    }

    private void renameInternalFile(String fullLocalPathFolder, String newFolderName) {
        if (renameVideoFile(fullLocalPathFolder, newFolderName)) {
            mUtilHelper.scanFile(mRenameTo.getAbsolutePath(), this);
            mProgressBar.setVisibility(View.VISIBLE);
            updateUiWithHandler();

        } else {
            PlayerUtilHelper.showSnackBar(this, mRecyclerView, "Some error occurs");
        }
    }


    /**
     * Renames the directory within its parent via File.renameTo and returns that result. When the
     * source does not exist, mRenameTo keeps its earlier value; a null there makes renameTo throw,
     * and the caller's catch shows the toast.
     */
    private boolean renameVideoFile(String fullLocalPathFolder, String newFolderName) {

        File from = new File(fullLocalPathFolder);
        if (from.exists()) {
            mRenameTo = new File(from.getParent(), newFolderName);
        }
        return from.renameTo(mRenameTo);
    }

    /**
     * Collects the videos of the folder at position by case-insensitive bucket name, drops missing
     * files with the same i-- pattern as populateFolder, and hides the rest. mPathOfHideFolder
     * ends as the parent directory of the last match and decides the volume.
     */
    public void hideFolderAllVideo(int position) {

        try {
            mListForHide.clear();
            String folder_name = mVideoFolder.get(position);
            if (!(mAllVideosData == null || mAllVideosData.isEmpty())) {

                if (!folder_name.isEmpty()) {
                    for (int i = 0; i < mAllVideosData.size(); i++) {
                        if (folder_name.equalsIgnoreCase(mAllVideosData.get(i).getBucketName())) {
                            mListForHide.add(mAllVideosData.get(i));
                            mPathOfHideFolder = String.valueOf(new File(mAllVideosData.get(i).getFilePath()).getParentFile());
                        }
                    }

                    for(int i=0;i<mListForHide.size();i++){
                        File file=new File(mListForHide.get(i).getFilePath());
                        if (!file.exists()){
                            mListForHide.remove(i);
                            i--;
                        }
                    }
                }
            }

            hideListOfVideo(mListForHide);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * OK hides the folder at pos; Cancel dismisses the dialog without leaving selection mode.
     */
    private void openConfirmHideDialog(int pos) {
        try {
            AlertDialog.Builder dialogBuilder
                    = new AlertDialog.Builder(MainActivity.this);
            dialogBuilder.setTitle(R.string.lock_conform);
            dialogBuilder.setMessage(R.string.lock_conform_desc);
            dialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    hideFolderAllVideo(pos);
                }
            });
            dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mConformHideDialog.dismiss();
                }
            });
            mConformHideDialog = dialogBuilder.create();
            mConformHideDialog.show();
        }catch (Exception e){
            e.printStackTrace();
            PlayerUtilHelper.showToast(this,"Some Error Occurs");
        }
    }

    /**
     * The volume is taken from one folder path, so all listed videos go the same route. The card
     * list is copied into mListForHideExter because, when the picker is needed,
     * fileOperationAfterPermission later reads that field rather than this argument.
     */
    private void hideListOfVideo(ArrayList<VideoViewInfo> mListForHide) {

        try{
        String fileParent = getFileParent(mPathOfHideFolder);
        boolean fileofSdCard = fileParent.equalsIgnoreCase(mSdCardName);
        if (fileofSdCard) {
            if (!(mListForHide == null || mListForHideExter == null)) {
                mListForHideExter.clear();
                mListForHideExter.addAll(mListForHide);
            }
            hideFOlderExternal(mListForHide);
        } else {
            hideFOlderInternal(mListForHide);
        }
    }catch (Exception e){
        e.printStackTrace();
        PlayerUtilHelper.showToast(this,"Some Error Occurs");
    }
}

    /**
     * Renames each video to its dot-prefixed name. For each success it rescans, records duration,
     * new path and new name in SessionManager's private list and reloads the folders, so one
     * reload happens per hidden file.
     */
    private void hideFOlderInternal(ArrayList<VideoViewInfo> mListForHide) {
        int i = 0;

        while (i < mListForHide.size()) {
            try {
                boolean isHidden = hideFile(new File(mListForHide.get(i).getFilePath()));

                if (isHidden) {
                    mUtilHelper.scanFile(mListForHide.get(i).getFilePath(), this);
                    PlayerDbModel dbModel = new PlayerDbModel();
                    // The duration must parse as a long; a NumberFormatException stops the loop,
                    // leaving the remaining videos unhidden.
                    dbModel.setDuration(Long.valueOf(mListForHide.get(i).getDuration()));
                    dbModel.setVideo_path(mHideFilePath);
                    dbModel.setName(new File(mHideFilePath).getName());
                    mList_private.clear();
                    // The private list is read back from the session before appending and written
                    // again, so each record adds to the stored list.
                    mList_private = mSessionManager.getPrivateDataList();
                    mList_private.add(dbModel);
                    mSessionManager.setPrivateDataList(mList_private);
                    PlayerUtilHelper.showSnackBar(this, mRecyclerView, "Folder is locked");
                    refresh();

                }
                i++;
            } catch (NumberFormatException e) {
                e.printStackTrace();
                PlayerUtilHelper.showToast(this, "Some Error Occurs");
                return;
            }
        }
    }

    /**
     * Same grant check as fromSdCard: no grant marks the hide as pending and opens the picker
     * hint; a grant that does not match the saved URI hides nothing.
     */
    private void hideFOlderExternal(ArrayList<VideoViewInfo> mArrayListSdcard) {

        try{
        List<UriPermission> permissions = getContentResolver().getPersistedUriPermissions();
        if (permissions.size() <= 0) {
            mIsForHideFolder = true;
            showSelectPathDialog();
        } else {
            if (itHasHasProperStoreUri(permissions)) {
                hideFOlderDataExternal(mArrayListSdcard,permissions.get(0).getUri());
            }
        }
    }catch (Exception e){
        e.printStackTrace();
        PlayerUtilHelper.showToast(this,"Some Error Occurs");
    }
}

    /**
     * For each card video, walks from the tree root to the file by segments from index 3 and
     * renames it when found. The duration is parsed as an int before the walk; a
     * NumberFormatException stops the loop at that video.
     */
    private void hideFOlderDataExternal(ArrayList<VideoViewInfo> mArrayListSdcard, Uri treeUri) {
        int i = 0;
        while (i < mArrayListSdcard.size()) {
            try {
                DocumentFile df = DocumentFile.fromTreeUri(this, treeUri);
                File sourceLocation = new File(mArrayListSdcard.get(i).getFilePath());
                int size = Integer.parseInt(mArrayListSdcard.get(i).getDuration());

                int segmentCount;
                segmentCount = new File(sourceLocation.getPath()).getPath().split("\\/").length;
                for (int i1 = 3; i1 < segmentCount; i1++) {
                    if (df != null) {
                        df = df.findFile(sourceLocation.getPath().split("\\/")[i1]);
                    }
                }
                if (df != null) {
                    hideFileSdCardFinal(new File(mArrayListSdcard.get(i).getFilePath()), df, mArrayListSdcard.get(i).getFilePath(), size);
                }
                i++;
            } catch (NumberFormatException e) {
                e.printStackTrace();
                PlayerUtilHelper.showToast(this, "Some Error Occurs");
                return;
            }
        }
    }

    /**
     * Renames the document to "." plus its name and records the hidden path in the session's
     * private list. The old path is rescanned so the media store drops the visible entry.
     */
    private void hideFileSdCardFinal(File mainFile, DocumentFile df, String path, int size) {
        try{
        final String parent = mainFile.getParent();
        String name = mainFile.getName();
        final File hiddenFile = new File(parent, "." + name);
        mHideFilePath = hiddenFile.getPath();
        // DocumentFile.renameTo takes a display name, so only the part after the last "/" is
        // passed, e.g. ".clip.mp4".
        boolean is_rename = df.renameTo(mHideFilePath.substring(mHideFilePath.lastIndexOf("/") + 1));
        if (is_rename) {
            mUtilHelper.scanFile(path, this);
            PlayerDbModel dbModel = new PlayerDbModel();
            dbModel.setDuration(size);
            dbModel.setVideo_path(mHideFilePath);
            dbModel.setName(new File(mHideFilePath).getName());
            mList_private.clear();
            mList_private = mSessionManager.getPrivateDataList();
            mList_private.add(dbModel);
            mSessionManager.setPrivateDataList(mList_private);
            PlayerUtilHelper.showSnackBar(this, mRecyclerView, "Folder is locked");
            refresh();

        }
        } catch (Exception e) {
        e.printStackTrace();
        PlayerUtilHelper.showToast(this, "Some Error Occurs");
    }
}

    /**
     * Builds the dot-prefixed sibling, e.g. "/storage/emulated/0/Movies/a.mp4" becomes
     * ".../Movies/.a.mp4", and stores it in mHideFilePath for the caller's record. It returns the
     * result of File.renameTo.
     */
    public boolean hideFile(File mainFile) {
        File hiddenFile = null;
        try {
            if (mainFile.exists()) {
                final String parent = mainFile.getParent();
                String name = mainFile.getName();
                hiddenFile = new File(parent, "." + name);
                mHideFilePath = hiddenFile.getPath();
            }
        } catch (Exception e) {
            e.printStackTrace();
            PlayerUtilHelper.showToast(this, "Some Error Occurs");
        }
        try {
            return mainFile.renameTo(hiddenFile);
        } catch (Exception e) {
            e.printStackTrace();
            PlayerUtilHelper.showToast(this, "Some Error Occurs");
            return mainFile.renameTo(hiddenFile);
        }
    }

    /**
     * Handles items from both popup menus: settings opens the settings fragment, and action_main_
     * enters selection mode. Unknown ids return false.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_main_settings:

                try {
                    openSettingFragment();
                } catch (Exception e) {
                    e.printStackTrace();
                    PlayerUtilHelper.showToast(this, "Some Error Occurs");
                }
                return true;

            case R.id.action_list_action_properties:
                return true;


            case R.id.action_list_action_share:
                return true;

            case R.id.action_main_:

                showActionMode();

                return true;


            default:
                return false;
        }
    }

    /**
     * Adds the settings fragment over rl_container_main and puts the transaction on the back
     * stack, so the pop in onBackPressed removes it.
     */
    private void openSettingFragment() {
        try {
            PlayerSettings fragment=new PlayerSettings();
            FragmentTransaction fm=mFragmentManager.beginTransaction();
            fm.add(R.id.rl_container_main,fragment);
            fm.addToBackStack("");
            fm.commit();
        } catch (Exception e) {
            e.printStackTrace();
            showErrorToast();
        }
    }
    private void openPropertiesDialog(int pos) {

    }
    /**
     * Stores the tree URI in the session and takes a persistable read/write grant, so it appears
     * in getPersistedUriPermissions after a restart and matches in itHasHasProperStoreUri.
     */
    private void saveTreeUri(Intent data) {

        try {
            Uri mUri = data.getData();
            mSessionManager.sevTreeUri(mUri.toString());
            getContentResolver().takePersistableUriPermission(mUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } catch (Exception e) {
            e.printStackTrace();
            PlayerUtilHelper.showToast(this, "Some Error Occurs");
        }
    }

    /**
     * Compares only the first persisted grant with the saved URI string; an empty list throws
     * here, so callers check the size first.
     */
    public boolean itHasHasProperStoreUri(List<UriPermission> permissions) {

        return permissions.get(0).getUri().toString().equals(mSessionManager.getTriUri());
    }


    /**
     * The first resume after creation only sets isFirstTime. Later resumes, such as returning from
     * the player, refresh the resume bar, unless search is open or the setup chain never ran.
     */
    @Override
    public void onResume() {
        super.onResume();

        try {
            if (!isFirstTime) {
                isFirstTime = true;
            } else if (!isSearchLayoutOpen && isPerMissionGranted) {
             getSessionData();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

}
