package com.branovex.onhdplayer.saxvideos.playerfile;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Formatter;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branovex.onhdplayer.saxvideos.Adapter.VideoListAdapter;
import com.branovex.onhdplayer.saxvideos.CommonFold.InterstitialAdView;
import com.branovex.onhdplayer.saxvideos.CommonFold.Method;
import com.branovex.onhdplayer.saxvideos.R;
import com.branovex.onhdplayer.saxvideos.classes.FloatingService;
import com.branovex.onhdplayer.saxvideos.classes.GetVideos;
import com.branovex.onhdplayer.saxvideos.classes.SessionManager;
import com.branovex.onhdplayer.saxvideos.db.PlayerDbHelper;
import com.branovex.onhdplayer.saxvideos.db.PlayerDbModel;
import com.branovex.onhdplayer.saxvideos.fragment.BottomSheetDialogViewForVideoList;
import com.branovex.onhdplayer.saxvideos.inter.RecyclerViewClickListener;
import com.branovex.onhdplayer.saxvideos.model.VideoViewInfo;
import com.branovex.onhdplayer.saxvideos.util.PlayerFIleUtilHelper;
import com.branovex.onhdplayer.saxvideos.util.PlayerUtilHelper;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public class PlayerVideoList extends AppCompatActivity implements RecyclerViewClickListener,
        BottomSheetDialogViewForVideoList.BottomSheetListener, PopupMenu.OnMenuItemClickListener {

    /**
     * Request code handed to the tree picker in selectSrRootFirstTime; onActivityResult acts only
     * on results that carry it.
     */
    private static final int REQUEST_CODE_STORAGE_ACCESS = 99;
    /**
     * Row type for the list layout; adAdTypeContent and adAdTypeContentGird swap rows between this
     * and TYPE_CONTENT_GRID so the adapter's view type follows the chosen layout.
     */
    private static final int TYPE_CONTENT = 1;
    private static final int TYPE_CONTENT_GRID = 4;
    /**
     * Both static flags are set to true by every initObject call and are shared by all instances
     * of this activity.
     */
    public static boolean isFirstTimeOnCreate;
    public static boolean isFirstTimeOnCreateSingle;
    /**
     * Layout mode read from SessionManager in initObject: 1 builds a grid and 0 a linear list in
     * populateRecyclerView; the toolbar toggle writes the new value back to the session.
     */
    private int isGrid;
    private boolean isOnCreateCalled;
    private String mFileParentName;
    /**
     * Names of the stored playback-state rows, compared against file paths in dbProcess; dbProcess
     * appends without clearing, and because only contains is used, repeated names do not change
     * the merge.
     */
    private ArrayList<String> mListFromDb;
    private ArrayList<String> mList_video;
    private String mName;
    /**
     * Inputs of an SD card rename, stored before the permission check so performFileOperation can
     * finish the rename once the tree grant returns.
     */
    private String mNewNameOfExternalFile;
    private String mPathOfRenameFileExternal;
    private String mSdCardName;
    private TextView mTvSize_prop_dialog;
    private TextView mTvTitle_prop_dialogMulti;
    private TextView mTv_date_prop_dialog;
    private TextView mTv_toolbar;
    Method oMethod;
    public AlertDialog mHintDialog;
    public ProgressBar mProgressBar;
    public AlertDialog mPropertiesDial;
    public AlertDialog mPropertiesDialogMulti;
    public RecyclerView mRecyclerView;


    /**
     * Videos of the current folder whose files exist, rebuilt by getVideo; dbProcess makes one row
     * per entry, in the same order.
     */
    private ArrayList<VideoViewInfo> mList_video_info;


    public AlertDialog mConformHideDialog;


    public LinearLayoutManager mLayoutManager;

    public VideoListAdapter mListAdapter;


    public ImageView mImg_toolbar;

    private RelativeLayout m_Rl_toolbar;


    private PlayerUtilHelper mUtilHelper;


    private ImageView mImg_tb_actionClose;

    private ImageView mImg_tb_actionDelete;

    private ImageView mImg_tb_actionMore;

    private ImageView mImg_back;

    private TextView mTv_tbSelected;


    /**
     * Rows checked in action mode; entries are the same objects taken from mListFromDb_final, so
     * remove and removeAll match them through the model's equals. closeActionMode clears it.
     */
    public ArrayList<PlayerDbModel> mList_selected;

    private RelativeLayout mRlToolBar_action;

    private PlayerDbHelper mDbHelper;


    /**
     * Row list shared with the VideoListAdapter; positions from row clicks and from the bottom
     * sheet index into it. dbProcess clears and refills it in place.
     */
    private ArrayList<PlayerDbModel> mListFromDb_final;

    /**
     * Every video GetVideos reports, before getVideo narrows it down to the bucket named mName.
     */
    private ArrayList<VideoViewInfo> mListVideoViewInfos = new ArrayList<>();

    private Toolbar toolbar;

    /**
     * Set by showActionMode and cleared by closeActionMode, together with the swap between the
     * normal toolbar and the action toolbar.
     */
    public boolean isInActionMode = false;

    private boolean isClicked = false;

    public SessionManager mSessionManager;

    private ImageView mImg_tbMore;


    /**
     * Buffer reused by getList, so a list it returned is overwritten by the next call.
     */
    private ArrayList<String> mShareList;
    private ImageView mImg_tbActionMultipleHide;
    /**
     * Working copy of SessionManager's private list; each hide replaces it with a fresh read,
     * appends one entry and writes it back.
     */
    private ArrayList<PlayerDbModel> mList_private;
    private ArrayList<PlayerDbModel> mList_hide;
    /**
     * Folder of the first row in a hide batch; its volume decides whether the whole batch takes
     * the SD card route.
     */
    private String mPathOfHideFilesFolder;
    private View mDialogView;
    private TextView mTvName_prop;
    private TextView mTvLocation_prop_dialog;
    private TextView mFileName_prop_dialog;
    /**
     * Dot-prefixed path of the file most recently hidden, set by hideFile or hideFileSdCardFinal
     * and read right after to build the private-list entry.
     */
    private String mHideFilePath;
    /**
     * Target of the latest rename; read after a successful rename so the new path can be scanned.
     */
    private File mRenameTo;
    private PlayerFIleUtilHelper mFIleUtilHelper;
    /**
     * Pending-operation flag, set when an SD card delete waits for a tree grant and cleared by
     * performFileOperation when it runs that delete; isForHideFile and isForRenameFile work the
     * same way for hide and rename.
     */
    private boolean isForDeleteFile;
    private String mPathOfDeletingFile;
    private boolean isForHideFile;
    /**
     * Copy of the rows to hide, held while the tree picker is open.
     */
    private ArrayList<PlayerDbModel> mListOfHidingFiles;
    private boolean isForRenameFile;
    /**
     * Copy of mListFromDb_final taken at the end of dbProcess; delete and hide remove rows from
     * it, and getOriginalPosition looks positions up in it by path.
     */
    private ArrayList<PlayerDbModel> mListFromDb_final_withoutAd;
    private ArrayList<PlayerDbModel> mListFromDb_without_extension;
    private LinearLayout mLlAdContainer;
    private LinearLayout mLlPropMultFile;
    private LinearLayout mLlPropSingleFile;
    private TextView mTvFileType_prop_dialog;
    private TextView mTvSize_prop_dialogMulti;
    private TextView mTvContain_prop_dialogMulti;
    /**
     * Index that getOriginalPosition returned for the last tapped row.
     */
    private int mRvClickPosition;

    private int mClickCount;
    /**
     * Number of checked boxes, kept in step with mList_selected by prepareSelection and reset to 0
     * by closeActionMode.
     */
    private int counter = 0;



    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.playeractivity_video_list);


        // interstitialAdView is a field initializer, so it already exists when the Method helper
        // receives it here; playback starts from its callback.
        oMethod = new Method(this, interstitialAdView);
        // Keeps the display on while this activity's window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        isOnCreateCalled = true;
        // Any exception from setup skips the remaining allfun steps and only shows a toast, so the
        // screen may be left partly built.
        try {
            allfun();
        } catch (Exception e) {
            e.printStackTrace();
            PlayerUtilHelper.showToast(this, "Some Error Occurs");
        }
    }

    /**
     * Order matters: getClick and clickOnToolbar need the views from initViews, getData needs the
     * lists and session from initObject, dbProcess needs getData's folder scan, and
     * populateRecyclerView needs dbProcess's rows and isGrid.
     */
    public void allfun() {

        initToolbar();

        initViews();

        initObject();

        // Runs before any hide or rename can happen, since mSdCardName decides which of them take
        // the SD card route.
        getSdCard();

        getClick();

        getData();

        dbProcess();

        populateRecyclerView();

        clickOnToolbar();
    }

    public void getSdCard() {
        if (MainActivity.externalMemoryAvailable(this)) {
            // Takes the third "/"-separated piece of the first storage directory: "/storage/card1"
            // splits into "", "storage", "card1", giving "card1". Without external memory
            // mSdCardName stays null, and equalsIgnoreCase(null) returns false, so every file then
            // takes the internal route.
            this.mSdCardName = MainActivity.getStorageDirectories(this)[0].split(Pattern.quote("/"))[2];
        }
    }

    private void getClick() {
        this.mImg_tbMore.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PlayerVideoList.this.showPopUp(view);
            }
        });
    }

    /**
     * The anchor's id picks the menu: the normal toolbar's more button gets the list menu, the
     * action toolbar's more button the action menu, and any other view gets an empty popup.
     * Choices arrive in onMenuItemClick.
     */
    public void showPopUp(View view) {
        PopupMenu popupMenu = new PopupMenu(new ContextThemeWrapper(this, R.style.PopupMenu), view);
        popupMenu.setOnMenuItemClickListener(this);
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        if (view.getId() == R.id.img_toolbarList_more) {
            menuInflater.inflate(R.menu.hdmxplayermenu_list, popupMenu.getMenu());
        } else if (view.getId() == R.id.img_tbVideoList_actionMore) {
            menuInflater.inflate(R.menu.hdmxplayermenu_action, popupMenu.getMenu());
        }
        popupMenu.show();
    }

    private void openPopUp() {
    }

    // Returns the path segment that names the storage volume (e.g. the SD card name) of the given path.
    public String getFileParent(String path) {
        try {
            // Example: for "/storage/card1/Movies/a.mp4" the canonical parent
            // "/storage/card1/Movies" splits into "", "storage", "card1", "Movies", giving
            // "card1"; the folder "/storage/card1/Movies" has parent "/storage/card1" and gives
            // "card1" too. Symbolic links are resolved first. On IOException the field keeps its
            // previous value, and that is returned.
            this.mFileParentName = new File(path).getCanonicalFile().getParent().split(Pattern.quote("/"))[2];
        } catch (IOException e) {
            e.printStackTrace();
        }
        return this.mFileParentName;
    }

    /**
     * Builds one row per scanned video, copying id, duration and percentage from the
     * PlayerDbHelper row whose name equals the video's path, then snapshots the result with
     * adList.
     */
    public void dbProcess() {
        // Clearing in place keeps the list object the adapter already holds.
        this.mListFromDb_final.clear();
        this.mDbHelper = new PlayerDbHelper(this);
        // Stored names are compared with full file paths below, so the name column carries the
        // path.
        for (int i = 0; i < this.mDbHelper.getAllDurationFiles().size(); i++) {
            this.mListFromDb.add(this.mDbHelper.getAllDurationFiles().get(i).getName());
        }
        // With no stored rows at all, every video gets a fresh row whose id, duration and
        // percentage are left unset.
        if (this.mListFromDb.isEmpty()) {
            for (int i = 0; i < this.mList_video_info.size(); i++) {
                PlayerDbModel playerDbModel = new PlayerDbModel();
                playerDbModel.setName(this.mList_video_info.get(i).getFilePath());
                playerDbModel.setVideo_duration(this.mList_video_info.get(i).getDuration());
                playerDbModel.setVideo_path(this.mList_video_info.get(i).getFilePath());
                playerDbModel.setType(TYPE_CONTENT);
                this.mListFromDb_final.add(playerDbModel);
            }
        } else {
            for (int i = 0; i < this.mList_video_info.size(); i++) {
                // contains only says that a stored row exists; the loop below finds it to copy its
                // fields and stops at the first match.
                if (this.mListFromDb.contains(this.mList_video_info.get(i).getFilePath())) {
                    // Reuse the saved playback state of the matching database entry
                    Iterator<PlayerDbModel> it = this.mDbHelper.getAllDurationFiles().iterator();
                    while (it.hasNext()) {
                        PlayerDbModel next = it.next();
                        if (next.getName() != null && next.getName().equals(this.mList_video_info.get(i).getFilePath())) {
                            PlayerDbModel playerDbModel = new PlayerDbModel();
                            playerDbModel.setId(next.getId());
                            playerDbModel.setName(next.getName());
                            playerDbModel.setVideo_path(next.getName());
                            playerDbModel.setDuration(next.getDuration());
                            playerDbModel.setPercentage(next.getPercentage());
                            // The video length always comes from the folder scan, while the resume
                            // data comes from the database.
                            playerDbModel.setVideo_duration(this.mList_video_info.get(i).getDuration());
                            playerDbModel.setType(TYPE_CONTENT);
                            this.mListFromDb_final.add(playerDbModel);
                            break;
                        }
                    }
                } else {
                    // Videos with no stored row start at duration 0, percentage 0 and id 0.
                    PlayerDbModel playerDbModel = new PlayerDbModel();
                    playerDbModel.setName(this.mList_video_info.get(i).getFilePath());
                    playerDbModel.setDuration(0L);
                    playerDbModel.setPercentage(0);
                    playerDbModel.setVideo_path(this.mList_video_info.get(i).getFilePath());
                    playerDbModel.setVideo_duration(this.mList_video_info.get(i).getDuration());
                    playerDbModel.setId(0);
                    playerDbModel.setType(TYPE_CONTENT);
                    this.mListFromDb_final.add(playerDbModel);
                }
            }
        }


        // Snapshot taken after the merge, so getOriginalPosition works on the same rows.
        adList(this.mListFromDb_final);
    }

    /**
     * Maps an adapter position to an index in mListFromDb_final_withoutAd by matching video paths,
     * ignoring case. Example: if the copy holds a, c while the row list still holds a, b, c,
     * position 2 yields path c and returns index 1. A position past the end uses an empty path,
     * and any unmatched path returns 0.
     */
    public int getOriginalPosition(int position) {
        String path;
        if (this.mListFromDb_final == null || this.mListFromDb_final.isEmpty() || position >= this.mListFromDb_final.size()) {
            path = "";
        } else {
            path = this.mListFromDb_final.get(position).getVideo_path();
        }
        if (this.mListFromDb_final_withoutAd != null) {
            for (int i = 0; i < this.mListFromDb_final_withoutAd.size(); i++) {
                if (path.equalsIgnoreCase(this.mListFromDb_final_withoutAd.get(i).getVideo_path())) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Replaces the copy's contents with the same model objects; the models themselves are not
     * cloned.
     */
    private void adList(ArrayList<PlayerDbModel> arrayList) {
        this.mListFromDb_final_withoutAd.clear();
        this.mListFromDb_final_withoutAd.addAll(arrayList);
    }

    public void onStart() {
        super.onStart();
    }

    public void adAdTypeContent() {
        for (int i = 0; i < this.mListFromDb_final.size(); i++) {
            // Types are rewritten before the layout manager changes, so notifyDataSetChanged binds
            // the matching row layout.
            if (this.mListFromDb_final.get(i).getType() == TYPE_CONTENT_GRID) {
                this.mListFromDb_final.get(i).setType(TYPE_CONTENT);
            }
        }
    }

    /**
     * Only rows of TYPE_CONTENT become TYPE_CONTENT_GRID; rows of any other type keep it,
     * mirroring adAdTypeContent.
     */
    public void adAdTypeContentGird() {
        for (int i = 0; i < this.mListFromDb_final.size(); i++) {
            if (this.mListFromDb_final.get(i).getType() == TYPE_CONTENT) {
                this.mListFromDb_final.get(i).setType(TYPE_CONTENT_GRID);
            }
        }
    }

    /**
     * Wires the toolbar buttons. The layout button flips between list and grid: when the adapter's
     * toggleItemViewType returns true the linear list is applied, otherwise a grid, and in both
     * cases row types are rewritten, the choice saved and the icon swapped before the rows are
     * rebound.
     */
    private void clickOnToolbar() {
        this.mImg_toolbar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (PlayerVideoList.this.mListAdapter.toggleItemViewType()) {
                    PlayerVideoList.this.adAdTypeContent();
                    PlayerVideoList.this.isGrid = 0;
                    // Saved so initObject reads the same mode the next time the screen opens.
                    PlayerVideoList.this.mSessionManager.setIsGridView(0);
                    PlayerVideoList.this.mImg_toolbar.setImageResource(R.drawable.ic_view_list);
                    PlayerVideoList.this.mLayoutManager = new LinearLayoutManager(PlayerVideoList.this);
                    PlayerVideoList.this.mRecyclerView.setLayoutManager(PlayerVideoList.this.mLayoutManager);
                } else {
                    PlayerVideoList.this.adAdTypeContentGird();
                    PlayerVideoList.this.isGrid = 1;
                    PlayerVideoList.this.mSessionManager.setIsGridView(1);
                    PlayerVideoList.this.mImg_toolbar.setImageResource(R.drawable.ic_view_grid);
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(PlayerVideoList.this, 2);
                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        public int getSpanSize(int i) {
                            int itemViewType = PlayerVideoList.this.mListAdapter.getItemViewType(i);
                            return (itemViewType == 2 || itemViewType == 3) ? 3 : 1;
                        }
                    });
                    gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
                    PlayerVideoList.this.mRecyclerView.setLayoutManager(gridLayoutManager);
                }
                // Rebinds every row so each one picks up the layout of its rewritten type.
                PlayerVideoList.this.mListAdapter.notifyDataSetChanged();
            }
        });
        this.mImg_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PlayerVideoList.this.onBackPressed();
            }
        });
        this.mImg_tb_actionMore.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PlayerVideoList.this.showPopUp(view);
            }
        });
        this.mImg_tb_actionDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PlayerVideoList.this.showDeleteDialog();
            }
        });
        this.mImg_tb_actionClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PlayerVideoList.this.closeActionMode();
            }
        });
        this.mImg_tbActionMultipleHide.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The toolbar hides the selection, whatever a cancelled row sheet left.
                PlayerVideoList.this.mIsSingle = false;
                PlayerVideoList.this.openConfirmHideDialog(0);
            }
        });
    }

    /**
     * Called from the hide confirmation; exceptions are printed and dropped, so one that is thrown
     * part way through ends the rest of the batch.
     */
    public void hideMultipleVideo(int position) {
        try {

            // mIsSingle is set by the bottom sheet's "hide" action. In that case only the row at
            // position is hidden and the selection is replaced by that row. Otherwise position is
            // ignored and the multi-selection is used. The flag is reset so the next toolbar hide
            // uses the selection.
            if (this.mIsSingle) {
                this.mIsSingle = false;
                if (this.mList_selected != null) {
                    this.mList_selected.clear();
                    // position indexes mListFromDb_final, the adapter's row list, as passed on
                    // from the bottom sheet.
                    this.mList_selected.add(this.mListFromDb_final.get(position));
                    hideList(this.mList_selected);
                }
            } else if (this.mList_selected != null && !this.mList_selected.isEmpty()) {
                hideList(this.mList_selected);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides a batch. The first row's folder decides the route: on the SD card volume the whole
     * batch goes to hideFromSdCardCheckPermission, otherwise each file is renamed in place to a
     * dot-prefixed name. Each success is added to mList_hide, its old path scanned, a private-list
     * entry written, and a delayed UI update and snackbar follow.
     */
    private void hideList(ArrayList<PlayerDbModel> arrayList) {
        // Collects only the successes of this batch.
        this.mList_hide.clear();
        if (arrayList != null && !arrayList.isEmpty()) {
            this.mPathOfHideFilesFolder = String.valueOf(new File(arrayList.get(0).getVideo_path()).getParentFile());
            if (getFileParent(this.mPathOfHideFilesFolder).equalsIgnoreCase(this.mSdCardName)) {
                hideFromSdCardCheckPermission(arrayList);
                return;
            }
            for (int i = 0; i < arrayList.size(); i++) {
                if (hideFile(new File(arrayList.get(i).getVideo_path()))) {
                    this.mList_hide.add(arrayList.get(i));
                    this.mUtilHelper.scanFile(arrayList.get(i).getVideo_path(), this);
                    PlayerDbModel playerDbModel = new PlayerDbModel();
                    // video_duration is a string; a non-numeric value throws
                    // NumberFormatException, which hideMultipleVideo catches, ending the batch
                    // after the files already hidden.
                    playerDbModel.setDuration(Long.parseLong(arrayList.get(i).getVideo_duration()));
                    playerDbModel.setVideo_path(this.mHideFilePath);
                    playerDbModel.setName(new File(this.mHideFilePath).getName());
                    this.mList_private.clear();
                    // Read again from the session for each file, so every entry is appended to the
                    // stored list and written back at once.
                    this.mList_private = this.mSessionManager.getPrivateDataList();
                    this.mList_private.add(playerDbModel);
                    this.mSessionManager.setPrivateDataList(this.mList_private);
                    this.mProgressBar.setVisibility(View.VISIBLE);
                    // Each success posts its own 1000 ms update with the same mList_hide object;
                    // because it is passed by reference, every run sees all files hidden so far.
                    updateUiWithHandlerWhenHide(this.mList_hide);
                    PlayerUtilHelper.showSnackBar(this, this.mRecyclerView, "Videos is Locked, watch in at private folder");
                }
            }
        }
    }

    /**
     * Confirming deletes the selection; cancelling leaves action mode, which clears the selection.
     */
    public void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.delete_dialog);
        builder.setMessage(R.string.delete_message);
        builder.setPositiveButton(R.string.del, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                PlayerVideoList.this.deleteItem();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                PlayerVideoList.this.closeActionMode();
            }
        });
        builder.create().show();
    }

    /**
     * An empty selection only toasts; either way action mode is closed afterwards, clearing
     * mList_selected and the counter.
     */
    public void deleteItem() {
        if (this.mList_selected.isEmpty()) {
            Toast.makeText(this, "No video selected, no video delete", Toast.LENGTH_SHORT).show();
        } else {
            for (int i = 0; i < this.mList_selected.size(); i++) {
                // getName holds the full path, since dbProcess sets both name and video path from
                // the same file path.
                deleteFromDirectory(this.mList_selected.get(i).getName());
            }
        }
        closeActionMode();
    }

    /**
     * Deletes one existing regular file; directories and missing paths are passed over. A direct
     * delete that succeeds scans the path and drops the whole selection from the adapter and from
     * the position copy; when File.delete returns false the Storage Access Framework route is
     * tried.
     */
    private void deleteFromDirectory(String path) {
        try {
            File file = new File(path);
            if (file.exists() && !file.isDirectory()) {
                if (file.delete()) {
                    this.mUtilHelper.scanFile(path, this);
                    this.mListAdapter.updateAdapter(this.mList_selected);
                    // The whole selection is removed each time; removeAll passes over rows that
                    // are already gone.
                    this.mListFromDb_final_withoutAd.removeAll(this.mList_selected);
                    return;
                }
                fromSdCard(path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no persisted grant at all, the path is parked, the delete flag set and the picker hint
     * shown; with grants present, the first one is used only if it equals the tree URI saved in
     * the session, and otherwise nothing happens.
     */
    private void fromSdCard(String path) {
        this.mPathOfDeletingFile = path;
        List<UriPermission> persistedUriPermissions = getContentResolver().getPersistedUriPermissions();
        if (persistedUriPermissions.size() <= 0) {
            this.isForDeleteFile = true;
            showSelectPathDialog();
        } else if (itHasHasProperStoreUri(persistedUriPermissions)) {
            deleteFileFromSd(this, persistedUriPermissions.get(0).getUri(), this.mPathOfDeletingFile);
        }
    }

    /**
     * Hint shown before the tree picker: allow launches the picker and dismisses, cancel dismisses
     * with a toast. A parked isFor flag stays set after cancel, so a later grant from this screen
     * still runs that parked operation.
     */
    private void showSelectPathDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.playerhint_sdcard_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        TextView allow = dialogView.findViewById(R.id.tv_sdcard_hint_yes);
        TextView cancel = dialogView.findViewById(R.id.tv_sdcard_hint_cancel);
        builder.setView(dialogView);
        allow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PlayerVideoList.this.selectSrRootFirstTime();
                PlayerVideoList.this.mHintDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PlayerVideoList.this.mHintDialog.dismiss();
                Toast.makeText(PlayerVideoList.this, "Failed", Toast.LENGTH_SHORT).show();
            }
        });
        this.mHintDialog = builder.create();
        this.mHintDialog.show();
        // Set after show, when the dialog has its window; the transparent background leaves only
        // the inflated layout's own drawing visible.
        this.mHintDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * The picker's result comes back to onActivityResult under REQUEST_CODE_STORAGE_ACCESS.
     */
    public void selectSrRootFirstTime() {
        startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), REQUEST_CODE_STORAGE_ACCESS);
    }

    /**
     * Ends action mode: empties the selection and counter, brings back the normal toolbar and
     * rebinds every row.
     */
    public void closeActionMode() {
        this.mList_selected.clear();
        this.counter = 0;
        this.isInActionMode = false;
        this.m_Rl_toolbar.setVisibility(View.VISIBLE);
        this.mRlToolBar_action.setVisibility(View.GONE);
        this.mListAdapter.notifyDataSetChanged();
    }

    private void initToolbar() {
        this.toolbar = findViewById(R.id.toolbar_videoList);
        setSupportActionBar(this.toolbar);
    }

    /**
     * Handles the tree picker result; other request codes, cancelled results and results without
     * data are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_STORAGE_ACCESS && intent != null) {
            Uri treeUri = intent.getData();
            if (treeUri != null) {
                // If isProperSdFolder rejects the chosen tree, the picker opens again with a
                // snackbar, repeating until a proper folder is picked or the user cancels.
                if (this.mFIleUtilHelper.isProperSdFolder(treeUri)) {
                    // Must come before performFileOperation: the rename branch reads the tree URI
                    // back from the session, and this call is what stores it and makes the grant
                    // persistent.
                    saveTreeUri(intent);
                    performFileOperation(treeUri);
                    return;
                }
                selectSrRootFirstTime();
                PlayerUtilHelper.showSnackBar(this, this.mRecyclerView, "please select SDCARD");
            }
        }
    }

    // Resumes the SD card operation that was waiting for the tree permission.
    private void performFileOperation(Uri treeUri) {
        // The flags are checked in the order delete, hide, rename; only the first one set runs,
        // and only that flag is cleared.
        if (this.isForDeleteFile) {
            this.isForDeleteFile = false;
            deleteFileFromSd(this, treeUri, this.mPathOfDeletingFile);
        } else if (this.isForHideFile) {
            this.isForHideFile = false;
            hideMultipleVideoExternal(this.mListOfHidingFiles, treeUri);
        } else if (this.isForRenameFile) {
            this.isForRenameFile = false;
            renameExternalFileAfterPermission(Uri.parse(this.mSessionManager.getTriUri()), this.mPathOfRenameFileExternal, this.mNewNameOfExternalFile);
        }
    }

    private void renameExternalFileAfterPermission(Uri treeUri, String path, String newName) {
        DocumentFile documentFile = DocumentFile.fromTreeUri(this, treeUri);
        // Walks the tree from its root down the path's pieces from index 3 on. Example:
        // "/storage/card1/Movies/a.mp4" splits into "", "storage", "card1", "Movies", "a.mp4", so
        // the walk looks up "Movies" and then "a.mp4", taking the tree root as the card's top
        // folder. A missing piece makes documentFile null and the rename is skipped.
        String[] segments = new File(path).getPath().split("\\/");
        for (int i = 3; i < segments.length; i++) {
            if (documentFile != null) {
                documentFile = documentFile.findFile(segments[i]);
            }
        }
        if (documentFile != null) {
            renameDocumentFile(documentFile, path, newName);
        }
    }

    /**
     * After 1000 ms rescans the folder, rebuilds the rows and a new adapter, hides the progress
     * bar and reports the rename; the rename paths are what call it, so its snackbar names a
     * rename.
     */
    public void updateUiWithHandler() {
        // new Handler() binds to the looper of the calling thread, here the main thread, since the
        // calls come from dialog clicks and activity results.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                PlayerVideoList.this.getVideo();
                PlayerVideoList.this.dbProcess();
                PlayerVideoList.this.populateRecyclerView();
                PlayerVideoList.this.mListAdapter.notifyDataSetChanged();
                PlayerVideoList.this.mProgressBar.setVisibility(View.GONE);
                PlayerUtilHelper.showSnackBar(PlayerVideoList.this, PlayerVideoList.this.mRecyclerView, "Video is Renamed");
            }
        }, 1000);
    }

    public void updateUiWithHandlerWhenHide(final ArrayList<PlayerDbModel> arrayList) {

        // After 1000 ms, the adapter drops the hidden models.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                PlayerVideoList.this.mListAdapter.updateAdapter(arrayList);
                // Dropping the hidden rows from the copy stops getOriginalPosition from matching
                // their paths.
                PlayerVideoList.this.mListFromDb_final_withoutAd.removeAll(arrayList);
                PlayerVideoList.this.mListAdapter.notifyDataSetChanged();
                PlayerVideoList.this.mProgressBar.setVisibility(View.GONE);
            }
        }, 1000);
    }

    /**
     * DocumentFile.renameTo takes a display name, not a path, so only the computed file's name is
     * passed; building the full File also sets mRenameTo for the media scan after success.
     */
    private void renameDocumentFile(DocumentFile documentFile, String path, String newName) {
        if (documentFile.renameTo(getValidNameDocumentFileForRename(documentFile, path, newName).getName())) {
            this.mUtilHelper.scanFile(this.mRenameTo.getAbsolutePath(), this);
            this.mProgressBar.setVisibility(View.VISIBLE);
            updateUiWithHandler();
        }
    }

    /**
     * Keeps the extension, taken as the text after the last dot of the path. Example:
     * "/storage/card1/Movies/clip.v2.mp4" renamed to "trip" gives
     * "/storage/card1/Movies/trip.mp4".
     */
    private File getValidNameDocumentFileForRename(DocumentFile documentFile, String path, String newName) {
        String[] parts = path.split("\\.");
        String extension = parts[parts.length - 1];
        this.mRenameTo = new File(new File(path).getParent(), newName + "." + extension);
        return this.mRenameTo;
    }

    /**
     * Builds a new VideoListAdapter over mListFromDb_final for the saved mode, passing false for
     * grid and true for list. The click listener is set after the adapter, so it is attached again
     * on every rebuild.
     */
    public void populateRecyclerView() {
        if (this.isGrid == 1) {
            // Row types are rewritten before the adapter binds, so grid rows get the grid layout.
            adAdTypeContentGird();
            this.mListAdapter = new VideoListAdapter(this.mListFromDb_final, this, false);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
            // View types 2 and 3 take all three columns; every other type takes one cell, so
            // ordinary rows sit three to a line.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                public int getSpanSize(int i) {
                    int itemViewType = PlayerVideoList.this.mListAdapter.getItemViewType(i);
                    return (itemViewType == 2 || itemViewType == 3) ? 3 : 1;
                }
            });
            gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
            this.mRecyclerView.setLayoutManager(gridLayoutManager);
        } else if (this.isGrid == 0) {
            this.mListAdapter = new VideoListAdapter(this.mListFromDb_final, this, true);
            this.mLayoutManager = new LinearLayoutManager(this);
            this.mRecyclerView.setLayoutManager(this.mLayoutManager);
        }
        // A cache as large as the row list keeps every off-screen row's view instead of rebinding
        // it.
        this.mRecyclerView.setItemViewCacheSize(this.mListFromDb_final.size());
        this.mRecyclerView.setAdapter(this.mListAdapter);
        this.mListAdapter.setOnItemClickListener(this);
    }

    /**
     * Acts only when started with extras whose FROM is "main_page"; mName then titles the toolbar
     * and picks the folder. Otherwise no videos are collected and the row list stays empty.
     */
    private void getData() {
        if (getIntent().getExtras() != null && getIntent().getStringExtra("FROM").equalsIgnoreCase("main_page")) {
            this.mName = getIntent().getStringExtra("mName");
            this.mTv_toolbar.setText(this.mName);
            getVideo();
        }
    }

    // Collects the existing videos of the folder named mName.
    public void getVideo() {
        // Both lists are cleared first, so a rescan replaces the earlier result.
        this.mListVideoViewInfos.clear();
        this.mList_video_info.clear();
        GetVideos serviceVideo = new GetVideos();
        serviceVideo.getAllVideosData(this, this.mListVideoViewInfos);
        Log.e("getarraylistsize", ":::   " + this.mListVideoViewInfos.size());
        int i = 0;
        // With no videos reported or an empty mName, nothing is kept.
        if (!(this.mListVideoViewInfos == null || this.mListVideoViewInfos.isEmpty() || this.mName.isEmpty())) {
            for (int j = 0; j < this.mListVideoViewInfos.size(); j++) {
                if (this.mName.equalsIgnoreCase(this.mListVideoViewInfos.get(j).getBucketName())) {
                    this.mList_video_info.add(this.mListVideoViewInfos.get(j));
                }
            }
        }
        // Drops entries whose file is gone. The i-- after remove makes the next pass look at the
        // element that moved into slot i: with a missing at 0 and b at 1, a is removed, i goes to
        // -1 and then 0, and b is checked.
        while (i < this.mList_video_info.size()) {
            if (!new File(this.mList_video_info.get(i).getFilePath()).exists()) {
                this.mList_video_info.remove(i);
                i--;
            }
            i++;
        }
    }

    /**
     * Creates the lists and helpers that the later allfun steps use and loads the saved layout
     * mode.
     */
    private void initObject() {
        isFirstTimeOnCreateSingle = true;
        isFirstTimeOnCreate = true;
        this.mSessionManager = new SessionManager(this);
        this.mList_video = new ArrayList<>();
        this.mListFromDb = new ArrayList<>();
        this.mListFromDb_final = new ArrayList<>();
        this.mList_video_info = new ArrayList<>();
        this.mListVideoViewInfos = new ArrayList<>();
        this.mList_selected = new ArrayList<>();
        this.mUtilHelper = new PlayerUtilHelper();
        this.mList_private = new ArrayList<>();
        this.mFIleUtilHelper = new PlayerFIleUtilHelper();
        this.mShareList = new ArrayList<>();
        this.mList_hide = new ArrayList<>();
        this.isGrid = this.mSessionManager.getIsGridView();
        this.mListFromDb_final_withoutAd = new ArrayList<>();
        this.mListFromDb_without_extension = new ArrayList<>();
    }

    private void initViews() {
        this.mRecyclerView = findViewById(R.id.rv_videoList);
        this.mImg_toolbar = findViewById(R.id.img_toolbar);
        this.mTv_toolbar = findViewById(R.id.tv_toolbar);
        this.mImg_tbMore = findViewById(R.id.img_toolbarList_more);
        this.m_Rl_toolbar = findViewById(R.id.rl_toolBarVideoList);
        this.mRlToolBar_action = findViewById(R.id.rl_toolBarVideoList_actionMode);
        this.mImg_tb_actionClose = findViewById(R.id.img_toolBarVideoList_actionClose);
        this.mImg_tb_actionDelete = findViewById(R.id.img_tbVideoList_actionDelete);
        this.mImg_tb_actionMore = findViewById(R.id.img_tbVideoList_actionMore);
        this.mImg_back = findViewById(R.id.img_tbList_back);
        this.mTv_tbSelected = findViewById(R.id.tv_tbSelected);
        this.mImg_tbActionMultipleHide = findViewById(R.id.img_tbVideoList_hideMultiple);
        this.mProgressBar = findViewById(R.id.pb_videoList);
        bindViewOfPropertiesDialog();
    }

    /**
     * Inflated once with no parent; both properties dialogs reuse this view and the fields bound
     * here.
     */
    private void bindViewOfPropertiesDialog() {
        this.mDialogView = getLayoutInflater().inflate(R.layout.playerdialog_properties, null);
        this.mLlPropMultFile = this.mDialogView.findViewById(R.id.ll_proDiaMul_layout);
        this.mLlPropSingleFile = this.mDialogView.findViewById(R.id.ll_propDialog_video);
        this.mTvName_prop = this.mDialogView.findViewById(R.id.tv_propDialog_valueName);
        this.mTvLocation_prop_dialog = this.mDialogView.findViewById(R.id.tv_propDialog_valueLocation);
        this.mTv_date_prop_dialog = this.mDialogView.findViewById(R.id.tv_propDialog_valueDate);
        this.mTvSize_prop_dialog = this.mDialogView.findViewById(R.id.tv_propDialog_valueSize);
        this.mFileName_prop_dialog = this.mDialogView.findViewById(R.id.tv_propDialog_title);
        this.mTvFileType_prop_dialog = this.mDialogView.findViewById(R.id.tv_propDialog_file_type);
        this.mTvTitle_prop_dialogMulti = this.mDialogView.findViewById(R.id.tv_propDialogMultiple_title);
        this.mTvContain_prop_dialogMulti = this.mDialogView.findViewById(R.id.tv_propDialMultiValueContain);
        this.mTvSize_prop_dialogMulti = this.mDialogView.findViewById(R.id.tv_propDialMultiValueSize);
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    private boolean isMyServiceRunning(Context context) {
        // Every running service is checked for FloatingService.
        for (ActivityManager.RunningServiceInfo service : ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE)) {
            if (FloatingService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A row tap records the mapped index, leaves action mode, stops FloatingService if it runs and
     * shows the interstitial with the raw position; the ad callback then opens the player. The
     * row's more button opens the bottom sheet with that row's name and position, and its choice
     * comes back through onClicked.
     */
    public void recyclerViewListClicked(View view, int position) {
        if (view.getId() == R.id.cv_row_videoList) {
            this.mRvClickPosition = getOriginalPosition(position);
            closeActionMode();
            if (isMyServiceRunning(this)) {
                stopService(new Intent(this, FloatingService.class));
            }
            // The player is opened from the ad callback
            oMethod.interstitialAdShow(position, "playvideo_click", "0", true);

        } else {
            if (view.getId() == R.id.img_row_more_videoList) {
                Bundle bundle = new Bundle();
                BottomSheetDialogViewForVideoList bottomSheetDialogViewForVideoList = new BottomSheetDialogViewForVideoList();
                bundle.putString("FROM", "video_list");
                bundle.putString("name", this.mListFromDb_final.get(position).getName());
                bundle.putInt("click_position", position);
                bottomSheetDialogViewForVideoList.setArguments(bundle);
                bottomSheetDialogViewForVideoList.show(getSupportFragmentManager(), "bottom_view_video_list");
            } else if (view.getId() == R.id.img_toolbarList_more) {
                openPopUp();
            }
        }
    }


    /**
     * Starts PlayerPlayer with the whole row list and the index to play; the list travels as a
     * Serializable extra, so its elements must be serializable. FROM tells the player where it was
     * opened from.
     */
    private void openPlayActivity(int position) {
        Intent intent = new Intent(this, PlayerPlayer.class);
        intent.putExtra("video_list", this.mListFromDb_final);
        intent.putExtra("video_position", position);
        intent.putExtra("FROM", "videoList");
        startActivity(intent);
    }

    /**
     * A long press only enters action mode; the pressed row itself is not selected.
     */
    public void recyclerViewListLongClicked(View view, int position) {
        showActionMode();
    }

    /**
     * Shows the action toolbar and rebinds the rows; an exception only becomes a toast.
     */
    private void showActionMode() {
        try {
            this.isInActionMode = true;
            this.m_Rl_toolbar.setVisibility(View.GONE);
            this.mRlToolBar_action.setVisibility(View.VISIBLE);
            this.mListAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            PlayerUtilHelper.showToast(this, getString(R.string.some_error));
        }
    }

    /**
     * Bottom sheet callback; action names match ignoring case, and an unknown action does nothing.
     * For hide, mIsSingle is set before the dialog so hideMultipleVideo hides only this row.
     */
    public void onClicked(String action, int position) {
        try {
            if (action.equalsIgnoreCase("hide")) {
                this.mIsSingle = true;
                openConfirmHideDialog(position);
            } else if (action.equalsIgnoreCase("properties")) {
                openPropertiesDialog(getFileDetail(position));
            } else if (action.equalsIgnoreCase("rename_video_list")) {
                openRenameFileDialog(position, getName(position));
            } else if (action.equalsIgnoreCase("share_video")) {
                shareVideo(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
            PlayerUtilHelper.showToast(this, getString(R.string.some_error));
        }
    }

    /**
     * Prefill for the rename dialog: the file name without its extension.
     */
    private String getName(int position) {
        return PlayerFIleUtilHelper.stripExtension(new File(this.mListFromDb_final.get(position).getName()).getName());
    }

    /**
     * Shares one file through the same multi-file intent the selection uses.
     */
    private void shareVideo(int position) {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(getVideoPath(position));
        openShareIntent(paths);
    }

    private String getVideoPath(int position) {
        return this.mListFromDb_final.get(position).getVideo_path();
    }

    /**
     * Rename hands the field's text and the row position to renameFile; cancel only toasts.
     */
    private void openRenameFileDialog(final int position, String name) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            final EditText editText = new EditText(this);
            editText.setText(name);
            builder.setView(editText);
            builder.setTitle("Rename to");
            builder.setPositiveButton("Rename", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                    PlayerVideoList.this.renameFile(editText.getText().toString(), position);
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                    Toast.makeText(PlayerVideoList.this, "Cancel", Toast.LENGTH_SHORT).show();
                }
            });
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
            PlayerUtilHelper.showToast(this, getString(R.string.some_error));
        }
    }

    /**
     * A blank name is ignored, and so is one equal to the row's stored name ignoring case; errors
     * become a toast.
     */
    public void renameFile(String newName, int position) {
        try {
            String video_path = this.mListFromDb_final.get(position).getVideo_path();
            String name = this.mListFromDb_final.get(position).getName();
            if (newName.trim().length() != 0 && !newName.equalsIgnoreCase(name)) {
                checkForSdcardFile(video_path, newName);
            }
        } catch (Exception e) {
            e.printStackTrace();
            PlayerUtilHelper.showToast(this, "Some error occurs");
        }
    }

    /**
     * Same volume test as for hiding: "/storage/card1/Movies/a.mp4" gives "card1", and when that
     * equals mSdCardName ignoring case the SD card route is taken.
     */
    private void checkForSdcardFile(String path, String newName) {
        if (getFileParent(path).equalsIgnoreCase(this.mSdCardName)) {
            renameExternalFile(path, newName);
        } else {
            renameInternalFile(path, newName);
        }
    }

    /**
     * With a matching persisted grant the rename runs at once through the saved tree URI;
     * otherwise the rename flag is set and the hint dialog leads to the picker.
     */
    private void renameExternalFile(String path, String newName) {
        this.mPathOfRenameFileExternal = path;
        this.mNewNameOfExternalFile = newName;
        if (checkForPermission()) {
            renameExternalFileAfterPermission(Uri.parse(this.mSessionManager.getTriUri()), path, newName);
            return;
        }
        this.isForRenameFile = true;
        promoteForSAFDialog();
    }

    private void promoteForSAFDialog() {
        showSelectPathDialog();
    }

    /**
     * True only when a persisted grant exists and the first one equals the tree URI stored in the
     * session; the size test runs first and guards get(0).
     */
    private boolean checkForPermission() {
        List<UriPermission> persistedUriPermissions = getContentResolver().getPersistedUriPermissions();
        return persistedUriPermissions.size() > 0 && itHasHasProperStoreUri(persistedUriPermissions);
    }

    // Renames the file to the new name, keeping its extension.
    private boolean renameVideoFile(String path, String newName) {
        // Example: "/sdcard/Movies/clip.mp4" renamed to "trip" targets "/sdcard/Movies/trip.mp4".
        // File.renameTo reports failure by returning false.
        String[] parts = path.split("\\.");
        String newFileName = newName + "." + parts[parts.length - 1];
        File file = new File(path);
        if (file.exists()) {
            this.mRenameTo = new File(file.getParent(), newFileName);
        }
        return file.renameTo(this.mRenameTo);
    }

    /**
     * On success the new path is scanned and the list is rebuilt by the delayed update; on failure
     * a snackbar shows.
     */
    private void renameInternalFile(String path, String newName) {
        if (renameVideoFile(path, newName)) {
            this.mUtilHelper.scanFile(this.mRenameTo.getAbsolutePath(), this);
            this.mProgressBar.setVisibility(View.VISIBLE);
            updateUiWithHandler();
            return;
        }
        PlayerUtilHelper.showSnackBar(this, this.mRecyclerView, "Some error occurs");
    }

    /**
     * Order is name, location, date, size, matching the indices bindDialogViewAndData reads.
     */
    private String[] getFileDetail(int position) {
        return new String[]{new File(this.mListFromDb_final.get(position).getName()).getName(), getFileLocation(this.mListFromDb_final.get(position).getVideo_path()), getFileDate(this.mListFromDb_final.get(position).getVideo_path()), getFileSize(this.mListFromDb_final.get(position).getVideo_path())};
    }

    private String getFileDate(String path) {
        // File.lastModified gives 0 for a missing file, so the date shown is then the start of the
        // epoch.
        return DateFormat.getDateInstance().format(new Date(new File(path).lastModified()));
    }

    private String getFileLocation(String path) {
        return new File(path).getAbsolutePath();
    }

    private String getFileSize(String path) {
        // formatFileSize turns the byte count into short text with units; a missing file has
        // length 0.
        return Formatter.formatFileSize(this, new File(path).length());
    }

    /**
     * True only between the bottom sheet's hide action and the next hideMultipleVideo call or
     * toolbar hide; there it selects the single-row path.
     */
    private boolean mIsSingle;

    /**
     * Confirming runs the hide and only then leaves action mode, which clears mList_selected;
     * cancelling dismisses and leaves action mode as well. position matters only on the single-row
     * path.
     */
    public void openConfirmHideDialog(final int position) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.lock_conform);
            builder.setMessage(R.string.lock_conform_desc);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                    PlayerVideoList.this.hideMultipleVideo(position);
                    PlayerVideoList.this.closeActionMode();
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                    PlayerVideoList.this.mConformHideDialog.dismiss();
                    PlayerVideoList.this.closeActionMode();
                }
            });
            this.mConformHideDialog = builder.create();
            this.mConformHideDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
            PlayerUtilHelper.showToast(this, getString(R.string.some_error));
        }
    }

    /**
     * Same grant test as for delete: with no grant the batch is parked and the hide flag set; with
     * the saved tree URI as first grant the hide runs at once; otherwise nothing happens.
     */
    private void hideFromSdCardCheckPermission(ArrayList<PlayerDbModel> arrayList) {
        List<UriPermission> persistedUriPermissions = getContentResolver().getPersistedUriPermissions();
        if (persistedUriPermissions.size() <= 0) {
            this.isForHideFile = true;
            // Kept apart: closing action mode clears the selection before the grant comes back.
            this.mListOfHidingFiles = new ArrayList<>(arrayList);
            showSelectPathDialog();
        } else if (itHasHasProperStoreUri(persistedUriPermissions)) {
            hideMultipleVideoExternal(arrayList, persistedUriPermissions.get(0).getUri());
        }
    }

    /**
     * For each row a fresh DocumentFile is taken from the tree root and walked down from piece 3,
     * as in the rename walk; rows whose file is not found are skipped.
     */
    private void hideMultipleVideoExternal(ArrayList<PlayerDbModel> arrayList, Uri treeUri) {
        for (int i = 0; i < arrayList.size(); i++) {
            DocumentFile documentFile = DocumentFile.fromTreeUri(this, treeUri);
            File file = new File(arrayList.get(i).getVideo_path());
            // getDuration is read through its string form into an int; a value beyond int range
            // throws NumberFormatException.
            int duration = Integer.parseInt(String.valueOf(arrayList.get(i).getDuration()));
            String[] segments = file.getPath().split("\\/");
            for (int j = 3; j < segments.length; j++) {
                if (documentFile != null) {
                    documentFile = documentFile.findFile(segments[j]);
                }
            }
            if (documentFile != null) {
                this.mList_hide.addAll(arrayList);
                hideFileSdCardFinal(new File(arrayList.get(i).getVideo_path()), documentFile, arrayList.get(i).getVideo_path(), duration);
            }
        }
    }

    /**
     * The new display name puts a dot before the file name: "/storage/card1/Movies/a.mp4" becomes
     * "/storage/card1/Movies/.a.mp4", and the text after the last slash, ".a.mp4", is what
     * DocumentFile.renameTo gets. On success the old path is scanned, the private entry appended
     * in the session and the list rebuilt.
     */
    private void hideFileSdCardFinal(File file, DocumentFile documentFile, String path, int duration) {
        String parent = file.getParent();
        String name = file.getName();
        this.mHideFilePath = new File(parent, "." + name).getPath();
        if (documentFile.renameTo(this.mHideFilePath.substring(this.mHideFilePath.lastIndexOf("/") + 1))) {
            this.mUtilHelper.scanFile(path, this);
            PlayerDbModel playerDbModel = new PlayerDbModel();
            playerDbModel.setDuration(duration);
            playerDbModel.setVideo_path(this.mHideFilePath);
            playerDbModel.setName(new File(this.mHideFilePath).getName());
            this.mList_private.clear();
            this.mList_private = this.mSessionManager.getPrivateDataList();
            this.mList_private.add(playerDbModel);
            this.mSessionManager.setPrivateDataList(this.mList_private);
            // The reload runs at once for each hidden file, rescanning the folder and building a
            // new adapter.
            getVideo();
            dbProcess();
            populateRecyclerView();
            this.mListAdapter.notifyDataSetChanged();
            PlayerUtilHelper.showSnackBar(this, this.mTv_tbSelected, "Video is locked");
        }
    }

    // Hides the file by prefixing its name with a dot.
    public boolean hideFile(File file) {
        // Example: "/sdcard/Movies/a.mp4" becomes "/sdcard/Movies/.a.mp4". When the file does not
        // exist, hiddenFile stays null and File.renameTo(null) throws NullPointerException, which
        // goes to the caller.
        File hiddenFile = null;
        if (file.exists()) {
            String parent = file.getParent();
            String name = file.getName();
            hiddenFile = new File(parent, "." + name);
            this.mHideFilePath = hiddenFile.getPath();
        }
        return file.renameTo(hiddenFile);
    }

    /**
     * Handles items from both popup menus; an unknown id returns false so the event is not
     * consumed.
     */
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_list_action_properties:
                getFileDetailFromAction();
                return true;
            case R.id.action_list_action_share:
                shareMultipleVideo();
                return true;
            case R.id.action_list_select:
                showActionMode();
                return true;
            default:
                return false;
        }
    }

    /**
     * Shares the selected files; with nothing selected the intent carries an empty stream list.
     * Exceptions become a toast.
     */
    private void shareMultipleVideo() {
        try {
            ArrayList<String> list = getList();
            if (list != null) {
                openShareIntent(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
            PlayerUtilHelper.showToast(this, getString(R.string.some_error));
        }
    }

    /**
     * Each path becomes a content URI from FileProvider under the given authority, which must
     * match a provider the app declares; getUriForFile throws IllegalArgumentException for a file
     * outside that provider's configured folders.
     */
    private void openShareIntent(ArrayList<String> paths) {
        Intent intent = new Intent();
        // The receiving app may read the content URIs.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The multiple-send action is used even for a single file, so single and batch shares go
        // the same way.
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("video/*");
        ArrayList<Uri> uris = new ArrayList<>();
        Iterator<String> it = paths.iterator();
        while (it.hasNext()) {
            uris.add(FileProvider.getUriForFile(this, "com.branovex.onhdplayer.saxvideos.freeplayer.provider", new File(it.next())));
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        startActivity(intent);
    }

    /**
     * Collects the video paths of the selection into the reused mShareList.
     */
    private ArrayList<String> getList() {
        this.mShareList.clear();
        if (this.mList_selected != null && !this.mList_selected.isEmpty()) {
            for (int i = 0; i < this.mList_selected.size(); i++) {
                this.mShareList.add(this.mList_selected.get(i).getVideo_path());
            }
        }
        return this.mShareList;
    }

    /**
     * No selection shows a snackbar, one row shows the single-file dialog, and two or more show
     * the count and summed size. Example: files of 1000000 and 500000 bytes give "2" and the
     * formatted text of 1500000 bytes.
     */
    private void getFileDetailFromAction() {
        try {
            if (this.mList_selected == null || this.mList_selected.isEmpty()) {
                PlayerUtilHelper.showSnackBar(this, this.mRecyclerView, "No Video Selected");
            } else if (this.mList_selected.size() < 2) {
                String name = new File(this.mList_selected.get(0).getName()).getName();
                openPropertiesDialog(new String[]{name, getFileLocation(this.mList_selected.get(0).getVideo_path()), getFileDate(this.mList_selected.get(0).getVideo_path()), getFileSize(this.mList_selected.get(0).getVideo_path())});
            } else {
                long size = 0;
                for (int i = 0; i < this.mList_selected.size(); i++) {
                    size += new File(this.mList_selected.get(i).getVideo_path()).length();
                }
                openPropertiesDialogForMultipleFile(new String[]{String.valueOf(this.mList_selected.size()), Formatter.formatFileSize(this, size)});
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            PlayerUtilHelper.showToast(this, getString(R.string.some_error));
        }
    }

    private void openPropertiesDialogForMultipleFile(String[] details) {
        bindDialogViewAndDataMultipleFile(details);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // A view can have only one parent, so the shared dialog view is detached from the last
        // dialog first; adding it while still attached would throw IllegalStateException.
        if (this.mDialogView.getParent() != null) {
            ((ViewGroup) this.mDialogView.getParent()).removeView(this.mDialogView);
        }
        builder.setView(this.mDialogView);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                PlayerVideoList.this.mPropertiesDialogMulti.dismiss();
            }
        });
        this.mPropertiesDialogMulti = builder.create();
        this.mPropertiesDialogMulti.show();
    }

    /**
     * Shows the multi-file section of the shared view and hides the single-file one.
     */
    private void bindDialogViewAndDataMultipleFile(String[] details) {
        this.mLlPropSingleFile.setVisibility(View.GONE);
        this.mLlPropMultFile.setVisibility(View.VISIBLE);
        this.mTvTitle_prop_dialogMulti.setText(R.string.prop_multi_dialog);
        this.mTvContain_prop_dialogMulti.setText(details[0]);
        this.mTvSize_prop_dialogMulti.setText(details[1]);
    }

    /**
     * Binds the four details, then shows them in a new dialog built around the shared view;
     * exceptions become a toast.
     */
    private void openPropertiesDialog(String[] details) {
        try {
            bindDialogViewAndData(details);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            if (this.mDialogView.getParent() != null) {
                ((ViewGroup) this.mDialogView.getParent()).removeView(this.mDialogView);
            }
            builder.setView(this.mDialogView);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    PlayerVideoList.this.mPropertiesDial.dismiss();
                }
            });
            this.mPropertiesDial = builder.create();
            this.mPropertiesDial.show();
        } catch (Exception e) {
            e.printStackTrace();
            PlayerUtilHelper.showToast(this, getString(R.string.some_error));
        }
    }

    /**
     * Reads details as name, location, date and size, in that order, and shows only the
     * single-file section.
     */
    private void bindDialogViewAndData(String[] details) {
        this.mLlPropSingleFile.setVisibility(View.VISIBLE);
        this.mLlPropMultFile.setVisibility(View.GONE);
        this.mTvFileType_prop_dialog.setText(R.string.file_type_prop);
        // details[0] fills both the title and the name row.
        this.mFileName_prop_dialog.setText(details[0]);
        this.mTvName_prop.setText(details[0]);
        this.mTvLocation_prop_dialog.setText(details[1]);
        this.mTv_date_prop_dialog.setText(details[2]);
        this.mTvSize_prop_dialog.setText(details[3]);
    }

    /**
     * The view must be the row's CheckBox, read after its state changed: checked adds the row and
     * raises the counter, unchecked removes it and lowers the counter. Example: checking two rows
     * and unchecking one leaves one row and a count of 1.
     */
    public void prepareSelection(View view, int position) {
        if (((CheckBox) view).isChecked()) {
            this.mList_selected.add(this.mListFromDb_final.get(position));
            this.counter++;
            updateCounter(this.counter);
            return;
        }
        this.mList_selected.remove(this.mListFromDb_final.get(position));
        this.counter--;
        updateCounter(this.counter);
    }

    public void updateCounter(int count) {
        if (count == 0) {
            this.mTv_tbSelected.setText(R.string.zero_item);
            return;
        }
        // MessageFormat formats the number with the locale's grouping, so 1234 shows as "1,234
        // items selected" in an English locale.
        this.mTv_tbSelected.setText(MessageFormat.format("{0}  items selected", count));
    }

    /**
     * Walks the tree from piece 3, as in the rename walk, and deletes the document found. On
     * success the path is scanned, the selection dropped from the adapter and the position copy,
     * and a snackbar reports the selection's size; a missing document or failed delete does
     * nothing.
     */
    public void deleteFileFromSd(Context context, Uri treeUri, String path) {
        DocumentFile documentFile = DocumentFile.fromTreeUri(context, treeUri);
        String[] segments = new File(path).getPath().split("\\/");
        for (int i = 3; i < segments.length; i++) {
            if (documentFile != null) {
                documentFile = documentFile.findFile(segments[i]);
            }
        }
        if (documentFile != null && documentFile.delete()) {
            this.mUtilHelper.scanFile(path, this);
            this.mListAdapter.updateAdapter(this.mList_selected);
            this.mListFromDb_final_withoutAd.removeAll(this.mList_selected);
            PlayerUtilHelper.showSnackBar(this, this.mRecyclerView, this.mList_selected.size() + " video is Deleted");
        }
    }

    private void saveTreeUri(Intent intent) {
        Uri treeUri = intent.getData();
        this.mSessionManager.sevTreeUri(treeUri.toString());
        // Taking read and write as persistable keeps access to the tree after a restart: reading to
        // walk it, writing to change it, which the later getPersistedUriPermissions checks rely on.
        getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    /**
     * Compares only the first persisted grant with the tree URI string saved in the session, as
     * exact text. Each caller here checks that the list is not empty first, since get(0) on an
     * empty list throws.
     */
    public boolean itHasHasProperStoreUri(List<UriPermission> list) {
        return list.get(0).getUri().toString().equals(this.mSessionManager.getTriUri());
    }

    public void showErrorToast() {
        PlayerUtilHelper.showToast(this, "Some error occurs");
    }

    /**
     * Receives the ad helper's callback; only the "playvideo_click" type acts, and any other type
     * is ignored.
     */
    InterstitialAdView interstitialAdView = new InterstitialAdView() {
        @Override
        public void position(int position, String type, String value) {
            if (type.equals("playvideo_click")) {
                // The adapter position that was passed to interstitialAdShow is mapped to the list
                // index here.
                openPlayActivity(getOriginalPosition(position));
            }
        }
    };
}
