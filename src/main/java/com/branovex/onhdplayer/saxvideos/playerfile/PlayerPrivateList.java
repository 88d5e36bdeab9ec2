/*
 * Shows the hidden videos from the session's private list, merged with the per-path records from
 * PlayerDbHelper, in a RecyclerView laid out as a list or a three-column grid, and lets the user
 * play, unhide or delete them. onCreate builds mListFromDb_final once. After that, the displayed
 * lists, the selection mList_selected and the session list mList_video_info are kept in step by
 * removing entries as files are renamed or deleted. Unhiding renames a file by dropping the first
 * character of its name, either directly with File or, for files on the volume found by getSdCard,
 * through a Storage Access Framework tree grant. When no grant exists, the static flags isForHide
 * or isForDelete, with mRemovePositIon and mPathOfDeletingFile, hold the pending work across the
 * folder picker so that onActivityResult can resume it. Unhide and delete requests from the bottom
 * sheet or the selection toolbar pass through a confirmation dialog before any file is touched.
 */
package com.branovex.onhdplayer.saxvideos.playerfile;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branovex.onhdplayer.saxvideos.Adapter.PrivateAdapter;
import com.branovex.onhdplayer.saxvideos.R;
import com.branovex.onhdplayer.saxvideos.classes.FloatingService;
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
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Listens to three sources: popup menu items arrive in onMenuItemClick, adapter row taps in
 * recyclerViewListClicked and recyclerViewListLongClicked, and bottom sheet actions in onClicked.
 */
public class PlayerPrivateList extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener, RecyclerViewClickListener, BottomSheetDialogViewForVideoList.BottomSheetListener {
    /**
     * Row type values written onto each PlayerDbModel; adAdTypeContent and adAdTypeContentGird
     * swap between these two when the layout changes, and rows of any other type are left as they
     * are.
     */
    private static final int TYPE_CONTENT = 1;
    private static final int TYPE_CONTENT_GRID = 4;
    /**
     * Request code for the folder picker; onActivityResult acts only on results that carry it.
     */
    private static final int REQUEST_CODE_STORAGE_ACCESS = 99;
    public static int adCount;
    public static boolean isFromPrivate = false;
    /**
     * isForHide records that an unhide on the removable volume is waiting for a folder grant;
     * fileOperationAfterPermission reads it and clears it. These are static, so the values outlive
     * this activity instance.
     */
    public static boolean isFirstTimeOnCreateSingle, isForHide;
    static final boolean assertionsDisabled = false;
    public SessionManager mSessionManager;
    public ImageView mImg_toolbar;
    public RecyclerView mRecyclerView;
    public PrivateAdapter mListAdapter;
    public LinearLayoutManager mLayoutManager;
    /**
     * True while the selection toolbar is shown; showActionMode sets it and closeActionMode clears
     * it.
     */
    public boolean isInActionMode = false;
    /**
     * isSingle marks an unhide that came from one row's bottom sheet, isAllDelete is set once any
     * file has been deleted, and isForDelete marks a delete waiting for a folder grant.
     */
    public static boolean isSingle = false, isAllDelete = false, isForDelete = false, isFirstTimeOnCreate = false;
    /**
     * Kept as fields so that the dialogs' own button handlers can dismiss them.
     */
    public AlertDialog mHintDialog, mConformHideDialog;

    /**
     * Number of checked rows shown in the toolbar. prepareSelection adjusts it and closeActionMode
     * resets it to 0; mList_selected is cleared separately, in showActionMode.
     */
    private int counter = 0;
    private ArrayList<String> mList_video;
    private ImageView mImg_back, mImg_tbMore, mImg_tb_actionDelete, mImg_tbActionMultipleUnhide, mImg_tb_actionClose, mImg_tb_actionMore;
    private Toolbar toolbar;
    private TextView mTv_toolbar, mTv_tbSelected;
    private PlayerUtilHelper mUtilHelper;
    /**
     * mList_video_info is the private list read from mSessionManager and written back after each
     * removal; mList_selected holds the rows picked for unhide or delete.
     */
    private ArrayList<PlayerDbModel> mList_video_info, mList_selected;
    private ArrayList<VideoViewInfo> mList_privateAdd, mList_privateShow;
    /**
     * Names of every PlayerDbHelper record; dbProcess compares video paths against these names.
     */
    private ArrayList<String> mListFromDb;
    /**
     * The rows on screen, handed to the adapter and to the player; each unhide or delete removes
     * entries from it.
     */
    private ArrayList<PlayerDbModel> mListFromDb_final;
    /**
     * Second list with the same entries, filled by adList; getOriginalPosition searches it and
     * every removal prunes it too.
     */
    private ArrayList<PlayerDbModel> mListFromDb_final_withoutAd;
    private PlayerDbHelper mDbHelper;
    /**
     * Index into mList_selected of the file whose delete fell back to the tree grant, so it can be
     * finished after the grant arrives.
     */
    private int mRemovePositIon;
    /**
     * Work lists for unhiding: entries on the removable volume (Exter), the rest (Inter), and the
     * rows that fromInternal actually renamed.
     */
    private ArrayList<PlayerDbModel> mList_unHideExter, mList_unHideInter, mList_unHide;
    /**
     * mSdCardName is the volume segment found by getSdCard. getFileParent returns mFileParentName,
     * which is compared with mSdCardName. mPathOfDeletingFile is the file whose delete awaits a
     * grant.
     */
    private String mSdCardName, mPathOfDeletingFile, mFileParentName, mPathOfHideFilesFolder;
    private PlayerFIleUtilHelper mFIleUtilHelper;
    /**
     * Target file of the latest unhide rename, read after the rename for the media scan.
     */
    private File mFileRenameUnHide;
    /**
     * Layout flag from the session: 1 builds a grid and 0 builds a list. Any other value builds no
     * adapter.
     */
    private int isGrid = 0;
    private RelativeLayout m_Rl_toolbar, mRlToolBar_action;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playeractivity_private_list);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The order matters: views come first because initToolbar sets mTv_toolbar and initViews
        // creates the list adList fills. The session list is read before dbProcess merges it, and
        // the merged rows must exist before populateRecyclerView builds the adapter.
        initViews();
        initObject();
        getSdCard();
        initToolbar();
        getTheData();
        getClick();
        dbProcess();
        populateRecyclerView();

        clickOnToolbar();

    }

    /**
     * Takes the third "/" segment of the first storage directory as the volume name. For example,
     * "/storage/ABCD-1234" splits into "", "storage" and "ABCD-1234", so index 2 gives
     * "ABCD-1234". Without external memory mSdCardName stays null, and equalsIgnoreCase against
     * null is false, so every file counts as internal.
     */
    public void getSdCard() {
        try {

            if (MainActivity.externalMemoryAvailable(PlayerPrivateList.this)) {
                String extCard = MainActivity.getStorageDirectories(this)[0];
                String[] splitArray = extCard.split(Pattern.quote("/"));
                mSdCardName = splitArray[2];
            }
        } catch (Exception e) {
            e.printStackTrace();
            showErrorToast();
        }
    }

    /**
     * Appends without clearing, so it runs once, after dbProcess has built mListFromDb_final.
     */
    private void adList(ArrayList<PlayerDbModel> mListFromDb_final) {
        try {
            // Holds the same entries in a separate list, which each removal from
            // mListFromDb_final also prunes; getOriginalPosition searches this list.
            mListFromDb_final_withoutAd.addAll(mListFromDb_final);
        } catch (Exception e) {
            e.printStackTrace();
            showErrorToast();
        }
    }

    /**
     * Maps a position in mListFromDb_final to the index of the same video path, compared
     * case-insensitively, in mListFromDb_final_withoutAd. When both lists hold the same order,
     * index 2 maps to 2. An out-of-range position leaves pathToFind empty, and a path that is not
     * found returns 0, so the player then starts at the first video.
     */
    public int getOriginalPosition(int selectedIndex) {

        String pathToFind = "";
        if (mListFromDb_final != null && !mListFromDb_final.isEmpty()) {
            if (selectedIndex < mListFromDb_final.size()) {
                pathToFind = mListFromDb_final.get(selectedIndex).getVideo_path();
            }
        }
        if (mListFromDb_final_withoutAd == null) {
            return 0;
        }

        for (int i = 0; i < mListFromDb_final_withoutAd.size(); i++) {
            try {
                if (pathToFind.equalsIgnoreCase(mListFromDb_final_withoutAd.get(i).getVideo_path())) {
                    return i;
                }
            } catch (Exception e) {
                e.printStackTrace();
                showErrorToast();
            }
        }
        return 0;
    }

    /**
     * Resolves the canonical parent folder and returns its third "/" segment. For
     * "/storage/ABCD-1234/Movies/.a.mp4" the parent splits into "", "storage", "ABCD-1234" and
     * "Movies", giving "ABCD-1234". Only IOException is caught, and in that case the value left by
     * the previous call is returned.
     */
    public String getFileParent(String videoPath) {
        try {
            File src = new File(videoPath);
            String parantPath = src.getCanonicalFile().getParent();
            String[] segments = parantPath.split(Pattern.quote("/"));
            mFileParentName = segments[2];


        } catch (IOException e) {
            e.printStackTrace();
        }
        return mFileParentName;
    }

    private void getTheData() {
        // Replaces the empty list made in initObject; the session may return null, which dbProcess
        // checks for.
        mList_video_info = mSessionManager.getPrivateDataList();
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar_videoListPrivate);
        setSupportActionBar(toolbar);
        mTv_toolbar.setText(R.string.private_video);
    }

    private void initViews() {
        mRecyclerView = findViewById(R.id.rv_PrivateVideoList);
        mImg_toolbar = findViewById(R.id.img_toolbar);
        mTv_toolbar = findViewById(R.id.tv_toolbar);
        mImg_tbMore = findViewById(R.id.img_toolbarList_more);
        m_Rl_toolbar = findViewById(R.id.rl_toolBarVideoList);
        mRlToolBar_action = findViewById(R.id.rl_toolBarVideoList_actionMode);
        mImg_tb_actionClose = findViewById(R.id.img_toolBarVideoList_actionClose);
        mImg_tb_actionDelete = findViewById(R.id.img_tbVideoList_actionDelete);
        mImg_tb_actionMore = findViewById(R.id.img_tbVideoList_actionMore);
        mImg_back = findViewById(R.id.img_tbList_back);
        mTv_tbSelected = findViewById(R.id.tv_tbSelected);
        // Created here rather than in initObject; it only has to exist before dbProcess calls
        // adList.
        mListFromDb_final_withoutAd = new ArrayList<>();
        mImg_tbActionMultipleUnhide = findViewById(R.id.img_tbVideoList_hideMultiple);

    }

    private void initObject() {
        isFirstTimeOnCreateSingle = true;
        isFirstTimeOnCreate = true;
        mSessionManager = new SessionManager(this);
        mList_video = new ArrayList<>();
        mListFromDb = new ArrayList<>();
        mListFromDb_final = new ArrayList<>();
        mList_video_info = new ArrayList<>();
        mList_selected = new ArrayList<>();
        mUtilHelper = new PlayerUtilHelper();
        mList_privateAdd = new ArrayList<>();
        mList_privateShow = new ArrayList<>();
        mList_unHideExter = new ArrayList<>();
        mList_unHideInter = new ArrayList<>();
        mFIleUtilHelper = new PlayerFIleUtilHelper();
        mList_unHide = new ArrayList<>();
        isGrid = mSessionManager.getIsGridView();

    }

    /**
     * Builds the adapter only for a non-empty list. With no videos, mListAdapter stays null, so
     * the toolbar toggle guards against null and showActionMode shows a toast instead.
     */
    private void populateRecyclerView() {

        if (isGrid == 1) {
            if (mListFromDb_final != null && !mListFromDb_final.isEmpty()) {
                // Row types are switched to the grid value before the adapter first binds.
                adAdTypeContentGird();
                mListAdapter = new PrivateAdapter(mListFromDb_final, this, false);
                // Three columns; the span lookup below lets view types 2 and 3 fill a whole row
                // and gives every other type one cell.
                GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3);
                mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // view types 2 and 3 take the full row
                        switch (mListAdapter.getItemViewType(position)) {
                            case 2:
                            case 3:
                                return 3;
                        }
                        return 1;
                    }
                });
                mLayoutManager.setOrientation(RecyclerView.VERTICAL);
                // A cache as large as the list keeps every row's view instead of recycling it.
                mRecyclerView.setItemViewCacheSize(mListFromDb_final.size());
                mRecyclerView.setLayoutManager(mLayoutManager);
                mRecyclerView.setAdapter(mListAdapter);
                mListAdapter.setOnItemClickListener(this);
            }
        } else if (isGrid == 0) {
            if (mListFromDb_final != null && !mListFromDb_final.isEmpty()) {
                // The list branch passes true where the grid branch passes false, and keeps the
                // manager in the mLayoutManager field.
                mListAdapter = new PrivateAdapter(mListFromDb_final, this, true);
                mLayoutManager = new LinearLayoutManager(this);
                mRecyclerView.setItemViewCacheSize(mListFromDb_final.size());
                mRecyclerView.setLayoutManager(mLayoutManager);
                mRecyclerView.setAdapter(mListAdapter);
                mListAdapter.setOnItemClickListener(this);
            }
        }
    }

    private void getClick() {
        // The toolbar's more icon opens the list menu; showPopUp picks the menu by this view's id.
        mImg_tbMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopUp(v);
            }
        });
    }

    /**
     * Converts grid rows (4) back to list rows (1) in place; other types are not touched.
     */
    public void adAdTypeContent() {
        for (int i = 0; i < mListFromDb_final.size(); i++) {
            if (mListFromDb_final.get(i).getType() == TYPE_CONTENT_GRID) {
                mListFromDb_final.get(i).setType(TYPE_CONTENT);
            }
        }
    }

    /**
     * Converts list rows (1) to grid rows (4) in place, leaving other types as they are.
     */
    public void adAdTypeContentGird() {
        for (int i = 0; i < mListFromDb_final.size(); i++) {
            if (mListFromDb_final.get(i).getType() == TYPE_CONTENT) {
                mListFromDb_final.get(i).setType(TYPE_CONTENT_GRID);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void clickOnToolbar() {
        try {
            mImg_toolbar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty list has no adapter and nothing to lay out.
                    if (mListAdapter == null) {
                        return;
                    }
                    // When toggleItemViewType returns true, the view switches to a list, otherwise
                    // to a grid. The choice is written to mSessionManager so that the next
                    // onCreate reads it into isGrid.
                    if (mListAdapter.toggleItemViewType()) {
                        adAdTypeContent();
                        mSessionManager.setIsGridView(0);
                        mImg_toolbar.setImageResource(R.drawable.ic_view_list);
                        mLayoutManager = new LinearLayoutManager(PlayerPrivateList.this);
                        mRecyclerView.setLayoutManager(mLayoutManager);
                        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
                    } else {
                        adAdTypeContentGird();
                        mSessionManager.setIsGridView(1);
                        mImg_toolbar.setImageResource(R.drawable.ic_view_grid);
                        GridLayoutManager mLayoutManager = new GridLayoutManager(PlayerPrivateList.this, 3);
                        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                // view types 2 and 3 take the full row
                                switch (mListAdapter.getItemViewType(position)) {
                                    case 2:
                                    case 3:
                                        return 3;
                                }
                                return 1;
                            }
                        });
                        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
                        mRecyclerView.setLayoutManager(mLayoutManager);
                        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
                    }

                    // Rebinds every row so the adapter picks views for the row types just
                    // rewritten.
                    mListAdapter.notifyDataSetChanged();
                }
            });

            mImg_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PlayerPrivateList.this.onBackPressed();
                }
            });

            mImg_tb_actionMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopUp(view);
                }
            });
            mImg_tb_actionDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // false means the current selection in mList_selected is deleted, so the
                    // position 0 is not read.
                    showDeleteDialog(false, 0);
                }
            });

            mImg_tb_actionClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeActionMode();
                }
            });

            mImg_tbActionMultipleUnhide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The toolbar unhides the selection, whatever a cancelled row sheet left.
                    isSingle = false;
                    openConfirmHideDialog(0);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            showErrorToast();
        }
    }

    /**
     * position is read only when isSingle is set; the multiple-row path uses mList_selected. Both
     * buttons leave action mode, and OK does so only after the files have been handled.
     */
    public void openConfirmHideDialog(final int position) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(R.string.unLock);
        dialogBuilder.setMessage(R.string.unlock_des);
        dialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                fileOperation(position);
                closeActionMode();
            }
        });
        dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                mConformHideDialog.dismiss();
                closeActionMode();
            }
        });
        mConformHideDialog = dialogBuilder.create();
        mConformHideDialog.show();
    }

    /**
     * The anchor's id picks the menu: the plain toolbar gets the list menu and the action toolbar
     * gets the action menu. Any other anchor shows an empty popup.
     */
    public void showPopUp(View v) {
        try {
            PopupMenu popup = new PopupMenu(new ContextThemeWrapper(this, R.style.PopupMenu), v);
            popup.setOnMenuItemClickListener(PlayerPrivateList.this);
            MenuInflater inflater = popup.getMenuInflater();
            if (v.getId() == R.id.img_toolbarList_more) {
                inflater.inflate(R.menu.hdmxplayermenu_list, popup.getMenu());
            } else if (v.getId() == R.id.img_tbVideoList_actionMore) {
                inflater.inflate(R.menu.hdmxplayermenu_action, popup.getMenu());
            }

            popup.show();
        } catch (Exception e) {
            e.printStackTrace();
            showErrorToast();
        }

    }

    /**
     * Share and properties are consumed with no action; only select changes state, by entering
     * action mode.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_list_action_share:
                return true;
            case R.id.action_list_action_properties:
                return true;
            case R.id.action_list_select:
                showActionMode();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Merges the session list with the database records whose name equals a video path. Without
     * any records, each session video becomes a row named by its own name. Otherwise a matching
     * record supplies the id, duration and percentage, and its name, which is the path. An
     * unmatched video gets id 0 and percentage 0. Every row starts as TYPE_CONTENT;
     * getAllDurationFiles is called again on each loop pass.
     */
    private void dbProcess() {
        mListFromDb_final.clear();
        mDbHelper = new PlayerDbHelper(this);
        for (int i = 0; i < mDbHelper.getAllDurationFiles().size(); i++) {
            mListFromDb.add(mDbHelper.getAllDurationFiles().get(i).getName());
        }

        if (mListFromDb.isEmpty()) {

            if (mList_video_info != null && !mList_video_info.isEmpty()) {
                for (int i = 0; i < mList_video_info.size(); i++) {
                    PlayerDbModel playerDbModel = new PlayerDbModel();
                    playerDbModel.setName(mList_video_info.get(i).getName());
                    playerDbModel.setVideo_path(mList_video_info.get(i).getVideo_path());
                    playerDbModel.setVideo_duration(String.valueOf(mList_video_info.get(i).getDuration()));
                    playerDbModel.setType(TYPE_CONTENT);
                    mListFromDb_final.add(playerDbModel);
                }
            }

        } else {

            if (mList_video_info != null && !mList_video_info.isEmpty()) {
                for (int i = 0; i < mList_video_info.size(); i++) {
                    // The contains check and the inner equals both compare exactly, so a path that
                    // differs only in case falls to the new-row branch.
                    if (mListFromDb.contains(mList_video_info.get(i).getVideo_path())) {

                        for (PlayerDbModel playerDbModel : mDbHelper.getAllDurationFiles()) {

                            if (playerDbModel.getName() != null) {
                                if (playerDbModel.getName().equals(mList_video_info.get(i).getVideo_path())) {

                                    PlayerDbModel playerDbModel1 = new PlayerDbModel();
                                    playerDbModel1.setId(playerDbModel.getId());
                                    playerDbModel1.setName(playerDbModel.getName());
                                    playerDbModel1.setDuration(playerDbModel.getDuration());
                                    playerDbModel1.setPercentage(playerDbModel.getPercentage());
                                    playerDbModel1.setVideo_path(mList_video_info.get(i).getVideo_path());
                                    playerDbModel1.setVideo_duration(String.valueOf(mList_video_info.get(i).getDuration()));
                                    playerDbModel1.setType(TYPE_CONTENT);
                                    mListFromDb_final.add(playerDbModel1);
                                    break;
                                }
                            }

                        }
                    } else {

                        PlayerDbModel playerDbModel = new PlayerDbModel();
                        playerDbModel.setName(mList_video_info.get(i).getName());
                        playerDbModel.setPercentage(0);
                        playerDbModel.setVideo_path(mList_video_info.get(i).getVideo_path());
                        playerDbModel.setVideo_duration(String.valueOf(mList_video_info.get(i).getDuration()));
                        playerDbModel.setId(0);
                        playerDbModel.setType(TYPE_CONTENT);
                        mListFromDb_final.add(playerDbModel);
                    }
                }
            }
        }

        // Taken after the merge so that both lists start with the same entries in the same order.
        adList(mListFromDb_final);


        for (int k = 0; k < mListFromDb_final.size(); k++) {
        }

        for (int k = 0; k < mDbHelper.getAllDurationFiles().size(); k++) {
            if (mList_video.contains(mDbHelper.getAllDurationFiles().get(k).getName())) {

            }
        }

    }


    /**
     * Follows the checkbox just toggled: checking adds the row at position to mList_selected and
     * unchecking removes it, with counter moved by one either way so it matches the selection
     * size.
     */
    public void prepareSelection(View view, int position) {
        if (((CheckBox) view).isChecked()) {
            mList_selected.add(mListFromDb_final.get(position));
            counter = counter + 1;
            updateCounter(counter);
        } else {
            mList_selected.remove(mListFromDb_final.get(position));
            counter = counter - 1;
            updateCounter(counter);
        }
    }

    /**
     * 0 shows the zero_item string, and any other count is formatted, e.g. 3 gives "3  items
     * selected".
     */
    public void updateCounter(int counter) {
        switch (counter) {
            case 0:
                mTv_tbSelected.setText(R.string.zero_item);
                break;
            default:
                mTv_tbSelected.setText(MessageFormat.format("{0}  items selected", counter));
                break;
        }
    }

    /**
     * Starts a fresh selection each time and swaps the toolbars. notifyDataSetChanged rebinds rows
     * while isInActionMode is true. The counter is not reset here; closeActionMode does that.
     */
    private void showActionMode() {
        if (!mListFromDb_final.isEmpty()) {
            isInActionMode = true;
            mList_selected.clear();
            m_Rl_toolbar.setVisibility(View.GONE);
            mRlToolBar_action.setVisibility(View.VISIBLE);
            mListAdapter.notifyDataSetChanged();
        } else {
            PlayerUtilHelper.showToast(this, "No Folder available");
        }
    }

    /**
     * A row tap stops a running FloatingService and leaves action mode. It then opens PlayerPlayer
     * with the whole displayed list and the position mapped through getOriginalPosition. The more
     * icon opens the bottom sheet, whose choice comes back through onClicked with the same
     * position.
     */
    @Override
    public void recyclerViewListClicked(View v, int position) {
        try {
            if (v.getId() == R.id.cv_row_videoList) {
                if (isMyServiceRunning(this)) {
                    stopService(new Intent(this, FloatingService.class));
                }

                closeActionMode();

                Intent intent = new Intent(this, PlayerPlayer.class);
                intent.putExtra("video_list_private", mListFromDb_final);
                intent.putExtra("video_position_private", getOriginalPosition(position));
                intent.putExtra("FROM", "private_list");
                startActivity(intent);
            } else if (v.getId() == R.id.img_row_more_videoList) {

                Bundle bundle = new Bundle();
                BottomSheetDialogViewForVideoList bottomSheetDialogViewForVideoList = new BottomSheetDialogViewForVideoList();

                bundle.putString("FROM", "private");
                bundle.putString("name", mListFromDb_final.get(position).getName());
                // Sent so that the bottom sheet can hand this position back to onClicked.
                bundle.putInt("click_position", position);

                bottomSheetDialogViewForVideoList.setArguments(bundle);
                bottomSheetDialogViewForVideoList.show(getSupportFragmentManager(), "bottom_view_video_list");

            }
        } catch (Exception e) {
            e.printStackTrace();
            showErrorToast();
        }
    }


    /**
     * Walks the running services for one whose class name is FloatingService. On newer platform
     * releases getRunningServices reports only the caller's own services, which is enough here. A
     * SecurityException shows a toast and reports false.
     */
    private boolean isMyServiceRunning(Context context) {
        try {
            for (ActivityManager.RunningServiceInfo service : ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE)) {
                try {
                    if (!FloatingService.class.getName().equals(service.service.getClassName())) {
                        continue;
                    }
                    return true;
                } catch (SecurityException e) {
                    try {
                        e.printStackTrace();
                        PlayerUtilHelper.showToast(getApplicationContext(), "Some Error Occurs");
                        return false;
                    } catch (SecurityException e2) {
                        e2.printStackTrace();
                        PlayerUtilHelper.showToast(getApplicationContext(), "Some Error Occurs");
                        return false;
                    }
                }
            }
            return false;
        } catch (SecurityException e) {
            e.printStackTrace();
            PlayerUtilHelper.showToast(getApplicationContext(), "Some Error Occurs");
            return false;
        }
    }

    /**
     * A long press on any row enters action mode; position is not used, so no row is checked by
     * it.
     */
    @Override
    public void recyclerViewListLongClicked(View v, int position) {
        showActionMode();
    }

    /**
     * Restores the normal toolbar and rebinds rows. mList_selected keeps its contents until the
     * next showActionMode clears it.
     */
    public void closeActionMode() {
        counter = 0;
        isInActionMode = false;
        m_Rl_toolbar.setVisibility(View.VISIBLE);
        mRlToolBar_action.setVisibility(View.GONE);
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * Actions from the bottom sheet. Unlock sets isSingle so that fileOperation acts on this one
     * row; properties does nothing, and unknown strings are ignored.
     */
    @Override
    public void onClicked(String from, int position) {
        switch (from) {
            case "unlock_private":
                isSingle = true;
                openConfirmHideDialog(position);
                break;
            case "properties_private":
                break;
            case "delete_private":
                showDeleteDialog(true, position);
                break;
        }
    }

    public void fileOperation(int position) {
        // isSingle is cleared as soon as it is read, so a later toolbar unhide works on the
        // selection again.
        if (isSingle) {
            isSingle = false;
            if (mList_selected != null) {
                // The item at position alone is put in mList_selected, which then goes through
                // unHideList.
                mList_selected.clear();
                mList_selected.add(mListFromDb_final.get(position));
                unHideList(mList_selected);
            }
        } else {
            unHideListForMultiple(mList_selected);
        }
    }

    /**
     * Sorts each entry by the volume segment of its own path. Internal files are renamed at once,
     * and the rest need the tree grant, which may open the folder-picker hint and finish later in
     * onActivityResult.
     */
    private void unHideListForMultiple(ArrayList<PlayerDbModel> list) {
        mList_unHideExter.clear();
        mList_unHideInter.clear();
        for (int i = 0; i < list.size(); i++) {
            String parentOfUnhideFile = getFileParent(list.get(i).getVideo_path());
            if (parentOfUnhideFile.equalsIgnoreCase(mSdCardName)) {
                mList_unHideExter.add(list.get(i));
            } else {
                mList_unHideInter.add(list.get(i));
            }
        }
        if (mList_unHideInter != null && !mList_unHideInter.isEmpty()) {
            fromInternal(mList_unHideInter);
        }
        if (mList_unHideExter != null && !mList_unHideExter.isEmpty()) {
            unHideFromSdCardCheckPermission(mList_unHideExter);
        }
    }

    /**
     * Decides by the first entry only. Passing the parent folder to getFileParent still yields the
     * volume segment: for "/storage/X/a/.v.mp4" the folder's parent is "/storage/X", and index 2
     * is "X".
     */
    private void unHideList(ArrayList<PlayerDbModel> list) {
        if (list != null && !list.isEmpty()) {
            File file = new File(list.get(0).getVideo_path());
            mPathOfHideFilesFolder = file.getParentFile() + "";
            String parentOfUnhideFile = getFileParent(mPathOfHideFilesFolder);

            if (parentOfUnhideFile.equalsIgnoreCase(mSdCardName)) {
                unHideFromSdCardCheckPermission(list);
            } else {
                fromInternal(list);
            }
        }
    }

    /**
     * Takes the first persisted grant as it is; fromSdCard additionally compares it with the saved
     * string. With no grant, isForHide is set so that the unhide resumes after the picker.
     */
    private void unHideFromSdCardCheckPermission(ArrayList<PlayerDbModel> list) {
        try {
            List<UriPermission> persistedUriPermissions = this.getContentResolver().getPersistedUriPermissions();
            if (persistedUriPermissions.size() > 0) {
                unHideMultipleVideoExternal(list, persistedUriPermissions.get(0).getUri());
            } else {
                isForHide = true;
                showSelectPathDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showErrorToast();
        }
    }

    /**
     * Posts to the Looper of the calling thread one second later. Because fromInternal passes the
     * same mList_unHide object on each success, every posted run sees the list as it stands after
     * the loop.
     */
    public void updateUiWithHandlerWhenHide(final ArrayList<PlayerDbModel> arrayList) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d("zzz", "run: " + arrayList);
                mListAdapter.updateAdapter(arrayList);
            }
        }, 1000L);
    }

    /**
     * For each file renamed successfully, it records the row, scans the new path, and drops the
     * row from both displayed lists. It removes the session entry by the row's index in
     * mList_selected, then writes the session list back. In the multiple-row path the entries come
     * from mList_selected, and in the single path mList_selected holds just this row, so the index
     * lookup finds it.
     */
    private void fromInternal(ArrayList<PlayerDbModel> list) {
        try {
            mList_unHide.clear();
            for (int i = 0; i < list.size(); i++) {
                File file = new File(list.get(i).getVideo_path());
                if (unHideTheFile(file)) {
                    mList_unHide.add(list.get(i));
                    mUtilHelper.scanFile(mFileRenameUnHide.getAbsolutePath(), this);

                    mListFromDb_final.remove(list.get(i));
                    mListFromDb_final_withoutAd.remove(list.get(i));
                    updateListAfterDeleting(mList_selected.indexOf(list.get(i)));
                    mSessionManager.setPrivateDataList(mList_video_info);

                    updateUiWithHandlerWhenHide(mList_unHide);

                    PlayerUtilHelper.showSnackBar(PlayerPrivateList.this, mRecyclerView, "Video is unlock");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showErrorToast();
        }
    }

    /**
     * Renames within the same folder to the name without its first character, e.g. ".clip.mp4"
     * becomes "clip.mp4". mFileRenameUnHide is set even when renameTo returns false.
     */
    private boolean unHideTheFile(File hiddenFile) {
        String directoryPath = hiddenFile.getParent();
        String newName = hiddenFile.getName().substring(1);
        mFileRenameUnHide = new File(directoryPath, newName);
        return hiddenFile.renameTo(mFileRenameUnHide);
    }


    /**
     * Each entry starts again from the tree root, because the walk reassigns pickedDir. The path
     * is split on "/", the first three parts ("", "storage" and the volume) are skipped, and the
     * walk descends one findFile per remaining part, ending at the file. For
     * "/storage/ABCD-1234/Movies/.a.mp4" the walk visits Movies, then .a.mp4. A missing part
     * leaves pickedDir null, and that entry is skipped.
     */
    private void unHideMultipleVideoExternal(ArrayList<PlayerDbModel> list, Uri uri) {
        for (int i = 0; i < list.size(); i++) {
            try {
                DocumentFile pickedDir = DocumentFile.fromTreeUri(this, uri);
                File mFileMain = new File(list.get(i).getVideo_path());
                // A duration whose text is not an int throws NumberFormatException, which ends the
                // whole loop, so later entries are not unhidden.
                int intDuration = Integer.parseInt(String.valueOf(list.get(i).getDuration()));

                String fullPath = mFileMain.getPath();
                String[] parts = fullPath.split("\\/");

                if (parts.length >= 2) {

                    for (int k = 3; k < parts.length; k++) {
                        if (pickedDir != null) {
                            pickedDir = pickedDir.findFile(parts[k]);
                        }
                    }
                }
                if (pickedDir != null) {
                    File hiddenFile = new File(list.get(i).getVideo_path());
                    unHideFileSdCardFinal(hiddenFile, pickedDir, list.get(i).getVideo_path(), i, list);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                showErrorToast();
                return;
            }
        }
    }

    /**
     * pickedDir is the file's own document, so renaming it to the name without its first character
     * unhides it through the grant. The bookkeeping matches fromInternal. The adapter is then
     * rebuilt with true, as in the list branch of populateRecyclerView, and set again on the view.
     */
    private void unHideFileSdCardFinal(File mFileComplete, DocumentFile pickedDir, String listVideoPath, int i, ArrayList<PlayerDbModel> list) {
        try {
            String directoryPath = mFileComplete.getParent();
            String newName = mFileComplete.getName().substring(1);
            mFileRenameUnHide = new File(directoryPath, newName);

            if (pickedDir.renameTo(mFileRenameUnHide.getName())) {

                mUtilHelper.scanFile(mFileRenameUnHide.getAbsolutePath(), this);
                mListFromDb_final.remove(list.get(i));
                mListFromDb_final_withoutAd.remove(list.get(i));
                updateListAfterDeleting(mList_selected.indexOf(list.get(i)));
                mSessionManager.setPrivateDataList(mList_video_info);

                mListAdapter = new PrivateAdapter(mListFromDb_final, this, true);
                mRecyclerView.setItemViewCacheSize(mListFromDb_final.size());
                mRecyclerView.setAdapter(mListAdapter);
                mListAdapter.setOnItemClickListener(this);
                mListAdapter.notifyDataSetChanged();

                PlayerUtilHelper.showSnackBar(PlayerPrivateList.this, mRecyclerView, "Video is unlock");

            }
        } catch (Exception e) {
            e.printStackTrace();
            showErrorToast();
        }
    }


    /**
     * isSingleItem is true from the bottom sheet and false from the action toolbar. Cancel only
     * leaves action mode.
     */
    public void showDeleteDialog(final boolean isSingleItem, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.delete_dialog);
        builder.setMessage(R.string.delete_message);
        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                deleteItem(isSingleItem, position);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                closeActionMode();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * The single-row case replaces the selection only when the session list has entries. Each
     * selected path is then deleted by its index in mList_selected. If any delete succeeded, the
     * session list is written back, the adapter receives the selection, and the rows leave
     * mListFromDb_final_withoutAd. Action mode ends afterwards unless the first step threw.
     */
    public void deleteItem(boolean isSingleItem, int position) {
        try {
            if (isSingleItem) {
                // replace the selection with the single item at position
                if (mList_selected != null) {
                    if (mList_video_info != null && !mList_video_info.isEmpty()) {
                        mList_selected.clear();
                        mList_selected.add(mListFromDb_final.get(position));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showErrorToast();
            return;
        }

        if (mList_selected != null && !mList_selected.isEmpty()) {
            for (int i = 0; i < mList_selected.size(); i++) {
                // i is the entry's index in mList_selected, which updateListAfterDeleting and the
                // tree fallback use to find the path again.
                deleteFromDirectory(mList_selected.get(i).getVideo_path(), i);
            }
            if (isAllDelete) {
                isAllDelete = false;
                mSessionManager.setPrivateDataList(mList_video_info);
                mListAdapter.updateAdapter(mList_selected);
                mListFromDb_final_withoutAd.removeAll(mList_selected);
                PlayerUtilHelper.showSnackBar(PlayerPrivateList.this, mRecyclerView, "Video is deleted");
            }
        } else {
            Toast.makeText(PlayerPrivateList.this, "No video selected, no video delete", Toast.LENGTH_SHORT).show();
        }
        closeActionMode();
    }

    /**
     * Tries a plain File delete first. When it fails, the tree grant is tried instead. Each
     * failing call overwrites mRemovePositIon and mPathOfDeletingFile, so these hold the last such
     * file when a grant is asked for. Directories are skipped.
     */
    private void deleteFromDirectory(String fileFullPath, int positionMOd) {
        try {
            File fileDir = new File(fileFullPath);
            if (!fileDir.isDirectory()) {
                if (fileDir.delete()) {
                    updateListAfterDeleting(positionMOd);
                    mUtilHelper.scanFile(fileFullPath, this);
                    isAllDelete = true;
                } else {
                    mRemovePositIon = positionMOd;
                    fromSdCard(fileFullPath, positionMOd);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes from mList_video_info every entry whose path matches, case-insensitively, the path
     * of mList_selected at positionModified. An exception, for example from an index outside
     * mList_selected, shows a toast and stops the scan.
     */
    private void updateListAfterDeleting(int positionModified) {
        for (int i = 0; i < mList_video_info.size(); i++) {
            try {
                if (mList_video_info.get(i).getVideo_path().equalsIgnoreCase(mList_selected.get(positionModified).getVideo_path())) {
                    mList_video_info.remove(i);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showErrorToast();
                return;
            }
        }
    }

    /**
     * Walks from the tree root to the file in the same way as unHideMultipleVideoExternal, then
     * deletes the document. Only on success does it scan the path, drop the session entry and set
     * isAllDelete; if the walk fails, nothing changes.
     */
    public void deleteFileFromSd(Context context, Uri treeUri, String file_path, int position) {
        DocumentFile pickedDir = DocumentFile.fromTreeUri(context, treeUri);
        File fDelete = new File(file_path);
        String fullPath = fDelete.getPath();
        String[] parts = fullPath.split("\\/");

        if (parts.length >= 2) {
            for (int i = 3; i < parts.length; i++) {
                if (pickedDir != null) {
                    pickedDir = pickedDir.findFile(parts[i]);
                }
            }
        }
        if (pickedDir != null && pickedDir.delete()) {
            mUtilHelper.scanFile(file_path, this);
            updateListAfterDeleting(position);
            isAllDelete = true;
        }

    }

    /**
     * With a grant, the delete proceeds only when the first grant matches the URI string saved in
     * the session; otherwise nothing happens. Without any grant, isForDelete is set and the hint
     * dialog asks for the folder.
     */
    private void fromSdCard(String path, int position) {
        try {
            mPathOfDeletingFile = path;
            List<UriPermission> persistedUriPermissions = this.getContentResolver().getPersistedUriPermissions();
            if (persistedUriPermissions.size() > 0) {
                if (itHasHasProperStoreUri(persistedUriPermissions)) {
                    deleteFileFromSd(this, persistedUriPermissions.get(0).getUri(), mPathOfDeletingFile, position);
                }
            } else {
                isForDelete = true;
                showSelectPathDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showErrorToast();
        }
    }

    /**
     * Yes opens the system folder picker; cancel shows a toast but leaves isForDelete or isForHide
     * set. The transparent background is applied after show, once the dialog's window exists.
     */
    private void showSelectPathDialog() {
        try {
            View mView = getLayoutInflater().inflate(R.layout.playerhint_sdcard_dialog, null);
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(PlayerPrivateList.this);
            TextView tv_yes = mView.findViewById(R.id.tv_sdcard_hint_yes);
            TextView tv_cancel = mView.findViewById(R.id.tv_sdcard_hint_cancel);
            mBuilder.setView(mView);
            tv_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectSrRootFirstTime();
                    mHintDialog.dismiss();
                }
            });
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHintDialog.dismiss();
                    Toast.makeText(PlayerPrivateList.this, "Failed", Toast.LENGTH_SHORT).show();
                }
            });
            mHintDialog = mBuilder.create();
            mHintDialog.show();
            mHintDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        } catch (Exception e) {
            e.printStackTrace();
            showErrorToast();
        }
    }

    public void selectSrRootFirstTime() {
        // Opens the system folder picker; the chosen tree comes back to onActivityResult under
        // REQUEST_CODE_STORAGE_ACCESS.
        final Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        startActivityForResult(intent, REQUEST_CODE_STORAGE_ACCESS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // A cancelled picker returns a code other than RESULT_OK and is ignored, so the pending
        // flag stays set.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_STORAGE_ACCESS) {
            if (resultData != null) {
                try {
                    Uri treeUri = resultData.getData();
                    if (treeUri != null) {
                        // A folder that isProperSdFolder accepts is saved and the pending work
                        // resumes. Otherwise the picker reopens, and this repeats until a folder
                        // is accepted or the user cancels.
                        if (mFIleUtilHelper.isProperSdFolder(treeUri)) {
                            saveTreeUri(resultData);
                            fileOperationAfterPermission(treeUri);
                        } else {
                            PlayerUtilHelper.showSnackBar(this, mRecyclerView, "Please select SDCARD");
                            selectSrRootFirstTime();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showErrorToast();
                }
            }
        }
    }

    public void showErrorToast() {
        PlayerUtilHelper.showToast(PlayerPrivateList.this, "Some error occurs ");
    }

    /**
     * A pending delete is checked before a pending unhide. Each flag is cleared before its work
     * runs, so a failure does not retry the work on the next grant.
     */
    private void fileOperationAfterPermission(Uri treeUri) {
        if (isForDelete) {
            isForDelete = false;
            deleteFileFromSd(this, treeUri, mPathOfDeletingFile, mRemovePositIon);
            // As deleteItem does once a file went away: the saved list and the screen drop it.
            if (isAllDelete) {
                isAllDelete = false;
                mSessionManager.setPrivateDataList(mList_video_info);
                mListFromDb_final.remove(mList_selected.get(mRemovePositIon));
                mListFromDb_final_withoutAd.remove(mList_selected.get(mRemovePositIon));
                mListAdapter.notifyDataSetChanged();
                PlayerUtilHelper.showSnackBar(PlayerPrivateList.this, mRecyclerView, "Video is deleted");
            }
        } else if (isForHide) {
            isForHide = false;
            // The whole selection is passed; after a single-row unlock, fileOperation has left
            // only that row in mList_selected.
            unHideMultipleVideoExternal(mList_selected, treeUri);
        }
    }

    /**
     * The caller has already checked that getData is not null; any exception here shows a toast
     * and the grant is not stored.
     */
    private void saveTreeUri(Intent resultData) {
        try {
            Uri treeUri = resultData.getData();
            mSessionManager.sevTreeUri(treeUri.toString());
            // A persistable grant keeps read and write access across restarts; the stored string is
            // what itHasHasProperStoreUri compares against.
            getContentResolver().takePersistableUriPermission(treeUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } catch (Exception e) {
            e.printStackTrace();
            showErrorToast();
        }
    }

    /**
     * Examines only the first persisted grant and needs a non-empty list, which fromSdCard checks
     * before calling. It returns true only when that grant's URI string equals the one saved by
     * saveTreeUri.
     */
    public boolean itHasHasProperStoreUri(List<UriPermission> persistedUriPermissions) {
        String pathFromList = persistedUriPermissions.get(0).getUri().toString();
        String pathFromShared = mSessionManager.getTriUri();
        return pathFromList.equals(pathFromShared);
    }

}
