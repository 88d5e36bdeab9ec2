/*
 * Shows the player settings list and edits each setting in a dialog, saving choices through
 * SessionManager. onCreateView finds the views, creates the SessionManager, wires the back button,
 * fills the list from settingList, loads the stored resume mode into selected_item and wires item
 * clicks. The clicked list position picks one of four dialogs in settingList order. Each dialog
 * writes to SessionManager as soon as a choice is made and confirms with a snackbar anchored on
 * mListView, except the resume choice, which only closes its dialog.
 */
package com.branovex.onhdplayer.saxvideos.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.branovex.onhdplayer.saxvideos.R;
import com.branovex.onhdplayer.saxvideos.classes.SessionManager;
import com.branovex.onhdplayer.saxvideos.util.PlayerUtilHelper;

public class PlayerSettings extends Fragment {

    /**
     * Kept as a field so the choice listener can close the resume dialog. The listener runs after
     * create() has assigned it.
     */
    public AlertDialog alertDialog;
    /**
     * Kept as a field for the same reason: the orientation listeners dismiss it after it is
     * assigned.
     */
    public AlertDialog mDialogOrientation;
    private ImageView mImgBack;
    public ListView mListView;
    private LinearLayout mLlAdContainer;
    public SessionManager mManager;
    private String mRadio_selected;
    /**
     * The index checked in the resume dialog: 0 is resume, 1 is start and 2 is ask, matching the
     * order of values.
     */
    public int selected_item;

    /**
     * The order must match the indices handled in getClickFromListView.
     */
    private String[] settingList = new String[]{"Resume Video", "Video Orientation", "Remember Brightness", "Auto Play Next Video"};
    /**
     * openDialog maps each index to a stored mode: " Yes" to "resume", " NO " to "start" and " Ask
     * Me First" to "Ask".
     */
    private CharSequence[] values = new CharSequence[]{" Yes", " NO ", " Ask Me First"};

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // The steps run in this order because later ones need earlier ones. initObject creates
        // mManager before getSharedValue reads it, and initViews finds mListView before it gets an
        // adapter and a click listener. A throw in any step skips the rest and shows a toast, but
        // the view is still returned.
        try {
            initViews(view);
            initObject();
            getClickOfView();
            initListView();
            getSharedValue();
            getClickFromListView();
        } catch (Exception e) {
            e.printStackTrace();
            PlayerUtilHelper.showToast(getActivity(), "Some Error Occurs");
        }
        return view;
    }

    private void getClickOfView() {

        mImgBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // getActivity is null once the fragment is detached, and then the back action is
                // skipped.
                if (PlayerSettings.this.getActivity() != null) {
                    PlayerSettings.this.getActivity().onBackPressed();
                }
            }
        });
    }

    private void initListView() {
        if (getActivity() != null) {
            // No adapter is set while the fragment has no activity.
            mListView.setAdapter(new ArrayAdapter(getActivity(), R.layout.playerlist_item, settingList));
        }
    }

    private void getSharedValue() {
        mRadio_selected = mManager.getDefault();
        getCheckedItem();
    }

    /**
     * The match ignores case, so a stored "ASK" still gives 2. Any other stored value leaves
     * selected_item unchanged, which is 0 on first creation.
     */
    private void getCheckedItem() {
        if (mRadio_selected.equalsIgnoreCase("start")) {
            selected_item = 1;
        } else if (mRadio_selected.equalsIgnoreCase("Ask")) {
            selected_item = 2;
        } else if (mRadio_selected.equalsIgnoreCase("resume")) {
            selected_item = 0;
        }
    }

    private void initObject() {
        mManager = new SessionManager(getActivity());
    }

    private void getClickFromListView() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {
                    PlayerSettings.this.openDialog(view);
                } else if (i == 1) {
                    PlayerSettings.this.openOrientationDialog();
                } else if (i == 2) {
                    PlayerSettings.this.OpenRememberBrightness();
                } else if (i == 3) {
                    PlayerSettings.this.openAutoPlayNext();
                }
            }
        });
    }

    /**
     * The message shows the stored value. Yes or No saves the new value immediately and shows the
     * saved snackbar.
     */
    public void openAutoPlayNext() {
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.auto_play);
            if (mManager.getIsPlayNext()) {
                builder.setMessage(R.string.cur_set_y);
            } else {
                builder.setMessage(R.string.cur_set_n);
            }
            builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    PlayerSettings.this.mManager.setIsPlayNext(true);
                    PlayerSettings.this.showSnackBar();
                }
            });
            builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    PlayerSettings.this.mManager.setIsPlayNext(false);
                    PlayerSettings.this.showSnackBar();
                }
            });
            builder.create().show();
        }
    }


    /**
     * Follows the same pattern as openAutoPlayNext for the brightness flag, but exceptions here
     * are only logged, with no toast.
     */
    public void OpenRememberBrightness() {
        try {
            if (getActivity() != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Remember Brightness of Video?");
                if (mManager.getIsRememberBrightness()) {
                    builder.setMessage("Current setting is YES");
                } else {
                    builder.setMessage("Current setting is NO");
                }
                builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        PlayerSettings.this.mManager.setIsRememberBrightness(true);
                        PlayerSettings.this.showSnackBar();
                    }
                });
                builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        PlayerSettings.this.mManager.setIsRememberBrightness(false);
                        PlayerSettings.this.showSnackBar();
                    }
                });
                builder.create().show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openOrientationDialog() {
        if (getActivity() != null) {
            // Inflated with no parent because setView below hands the view to the AlertDialog.
            View view = getLayoutInflater().inflate(R.layout.playerorientation_dialog, null);
            TextView tv_landscape = view.findViewById(R.id.tv_orDialog_landscape);
            TextView currentName = view.findViewById(R.id.tv_orDialog_current);
            TextView tv_orDialog_automatic = view.findViewById(R.id.tv_orDialog_automatic);
            tv_orDialog_automatic.setText(R.string.or_auto);
            tv_landscape.setText(R.string.or_land);
            // An exact, case-sensitive match: only "landscape" selects the landscape label, and
            // every other stored value, including "automatic", shows the other label.
            if (mManager.getOrientation().equals("landscape")) {
                currentName.setText(R.string.land_ori);
            } else {
                currentName.setText(R.string.land_or);
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setView(view);
            // The listeners read mDialogOrientation when clicked, which is after it is assigned
            // below, so dismiss closes this dialog.
            tv_landscape.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    PlayerSettings.this.mManager.setOrientation("landscape");
                    PlayerSettings.this.mDialogOrientation.dismiss();
                    PlayerUtilHelper.showSnackBar(PlayerSettings.this.getActivity(), PlayerSettings.this.mListView, PlayerSettings.this.getString(R.string.landscape_or_selected));
                }
            });
            tv_orDialog_automatic.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    PlayerSettings.this.mManager.setOrientation("automatic");
                    PlayerSettings.this.mDialogOrientation.dismiss();
                    PlayerUtilHelper.showSnackBar(PlayerSettings.this.getActivity(), PlayerSettings.this.mListView, PlayerSettings.this.getString(R.string.automatic_or_selected));
                }
            });
            this.mDialogOrientation = builder.create();
            this.mDialogOrientation.show();
        }
    }

    public void openDialog(View view) {
        try {
            // Builds the dialog from the clicked row's context, so it does not depend on
            // getActivity.
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle("Resume");
            // Pre-checks selected_item. For example, after " NO " was chosen earlier, the stored
            // "start" maps to 1 and that option appears checked. A choice updates the store and
            // selected_item together, so reopening shows it without rereading SessionManager.
            builder.setSingleChoiceItems(values, selected_item, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (i == 0) {
                        PlayerSettings.this.mManager.setDeftault("resume");
                        PlayerSettings.this.selected_item = 0;
                    } else if (i == 1) {
                        PlayerSettings.this.mManager.setDeftault("start");
                        PlayerSettings.this.selected_item = 1;
                    } else if (i == 2) {
                        PlayerSettings.this.mManager.setDeftault("Ask");
                        PlayerSettings.this.selected_item = 2;
                    }
                    // Closes on the first tap, and no snackbar is shown for this setting.
                    PlayerSettings.this.alertDialog.dismiss();
                }
            });
            alertDialog = builder.create();
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            PlayerUtilHelper.showToast(getActivity(), "Some Error Occurs");
        }
    }


    private void initViews(View view) {
        mListView = view.findViewById(R.id.lv_setting);
        mImgBack = view.findViewById(R.id.img_back_settings);
    }

    /**
     * Anchored on mListView, so initViews must have run first.
     */
    public void showSnackBar() {
        PlayerUtilHelper.showSnackBar(getActivity(), mListView, getString(R.string.sett_saved));
    }
}
