/*
 * Shows a bottom sheet for a video in one of two modes, chosen by the "FROM" argument: "private"
 * shows unlock, delete and properties rows, while "video_list" shows hide, properties, rename and
 * share rows. onCreateView first binds both row groups. getDataFromBundle then reads the position
 * and name and builds the chosen group, and getBundleData may replace the position. Every wired
 * row click sends its action string and the current position to the host, which onAttach casts to
 * BottomSheetListener, and then dismisses the sheet.
 */
package com.branovex.onhdplayer.saxvideos.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.branovex.onhdplayer.saxvideos.R;
import com.branovex.onhdplayer.saxvideos.util.PlayerUtilHelper;

import java.io.File;

public class BottomSheetDialogViewForVideoList extends BottomSheetDialogFragment {
    /**
     * Each click listener reads this when clicked, so it sends whatever value getBundleData left
     * last, not the value at the time the listener was set.
     */
    public int position;
    LinearLayout mLvRenameFile;
    LinearLayout mLvShare;
    LinearLayout mLv_Private;
    LinearLayout mLv_deletePrivate;
    LinearLayout mLv_hide;
    LinearLayout mLv_nonPrivate;
    LinearLayout mLv_properties;
    LinearLayout mLv_propertiesPrivate;
    LinearLayout mLv_unlockPrivate;
    public BottomSheetListener mListener;
    private String mFileName;
    private String mNameOfVideo;
    private TextView mTvName;

    public interface BottomSheetListener {
        /**
         * action is "hide", "properties", "rename_video_list" or "share_video" from the
         * non-private group, or "unlock_private", "delete_private" or "properties_private" from the
         * private group.
         */
        void onClicked(String action, int position);
    }


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.playerbottom_sheet_layout, container, false);
        // Must run before getDataFromBundle, because openPrivate and openNonPrivate toggle the two
        // groups found here.
        layoutBinding(view);
        getDataFromBundle(view);
        // This runs last, so a "pos" value, when given, replaces the "click_position" value read
        // just before.
        getBundleData();
        return view;
    }

    private void layoutBinding(View view) {
        mLv_Private = view.findViewById(R.id.lv_bottomSheet_vListPrivate);
        mLv_nonPrivate = view.findViewById(R.id.lv_bottomSheet_vList);
    }

    /**
     * Hides the private group, shows the non-private group and wires its four rows.
     */
    private void openNonPrivate(View view) {

        mLv_Private.setVisibility(View.GONE);
        mLv_nonPrivate.setVisibility(View.VISIBLE);

        mLv_hide = view.findViewById(R.id.lv_hide_bottom_main);
        mLvRenameFile = view.findViewById(R.id.lv_bottomSheet_rename);
        mLvShare = view.findViewById(R.id.lv_share_vList);
        mLv_properties = view.findViewById(R.id.lv_properties_main);
        mTvName = view.findViewById(R.id.tv_bottomScreen_name);
        // Shows only the last path segment, so "/videos/clip.mp4" becomes "clip.mp4". A missing
        // "name" makes new File throw NullPointerException, which the catch in getDataFromBundle
        // turns into a toast.
        mTvName.setText(new File(mFileName).getName());

        mLv_hide.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                BottomSheetDialogViewForVideoList.this.mListener.onClicked("hide", BottomSheetDialogViewForVideoList.this.position);
                BottomSheetDialogViewForVideoList.this.dismiss();
            }
        });


        mLv_properties.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                BottomSheetDialogViewForVideoList.this.mListener.onClicked("properties", BottomSheetDialogViewForVideoList.this.position);
                BottomSheetDialogViewForVideoList.this.dismiss();
            }
        });


        mLvRenameFile.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                BottomSheetDialogViewForVideoList.this.mListener.onClicked("rename_video_list", BottomSheetDialogViewForVideoList.this.position);
                BottomSheetDialogViewForVideoList.this.dismiss();
            }
        });


        mLvShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                BottomSheetDialogViewForVideoList.this.mListener.onClicked("share_video", BottomSheetDialogViewForVideoList.this.position);
                BottomSheetDialogViewForVideoList.this.dismiss();
            }
        });
    }


    /**
     * Hides the non-private group and wires the three private rows. Here the name argument is
     * shown as given, not cut to its last path segment.
     */
    private void openPrivate(View view) {
        mLv_Private.setVisibility(View.VISIBLE);
        mLv_nonPrivate.setVisibility(View.GONE);

        mLv_propertiesPrivate = view.findViewById(R.id.lv_propertiesPrivate);
        mLv_unlockPrivate = view.findViewById(R.id.lv_unLockPrivate);
        mLv_deletePrivate = view.findViewById(R.id.lv_deletePrivate);
        mTvName = view.findViewById(R.id.tv_bottomScreen_name);
        mTvName.setText(mFileName);

        mLv_unlockPrivate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                BottomSheetDialogViewForVideoList.this.mListener.onClicked("unlock_private", BottomSheetDialogViewForVideoList.this.position);
                BottomSheetDialogViewForVideoList.this.dismiss();
            }
        });


        mLv_deletePrivate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                BottomSheetDialogViewForVideoList.this.mListener.onClicked("delete_private", BottomSheetDialogViewForVideoList.this.position);
                BottomSheetDialogViewForVideoList.this.dismiss();
            }
        });


        mLv_propertiesPrivate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                BottomSheetDialogViewForVideoList.this.mListener.onClicked("properties_private", BottomSheetDialogViewForVideoList.this.position);
                BottomSheetDialogViewForVideoList.this.dismiss();
            }
        });
    }


    private void getDataFromBundle(View view) {
        try {
            Bundle getData = getArguments();
            if (getData != null) {
                // A missing key gives 0.
                position = getData.getInt("click_position", 0);
                mFileName = getData.getString("name");
                // The match ignores case, so "Private" also selects private mode. Any other or
                // missing "FROM" calls neither method: both groups keep the visibility the layout
                // gives them and no row gets a listener.
                if ("private".equalsIgnoreCase(getData.getString("FROM"))) {
                    openPrivate(view);
                } else if ("video_list".equalsIgnoreCase(getData.getString("FROM"))) {
                    openNonPrivate(view);
                }
            }
        } catch (Exception e) {
            // Errors while reading the arguments or building a mode are logged and shown as a
            // toast. The sheet still opens, possibly with only some rows of a group wired.
            e.printStackTrace();
            PlayerUtilHelper.showToast(getActivity(), "some error occurs");
        }
    }

    private void getBundleData() {
        try {
            Bundle getData = getArguments();
            if (getData != null) {
                // Passing the current position as the default keeps "click_position" when "pos" is
                // absent. For example, click_position 4 with no pos stays 4, and pos 7 gives 7.
                position = getData.getInt("pos", position);
                mNameOfVideo = getData.getString("name_file");
            }
        } catch (Exception e) {
            e.printStackTrace();
            PlayerUtilHelper.showToast(getActivity(), "Some error occurs");
        }
    }


    /**
     * The host context must implement this class's BottomSheetListener. A failed cast is rethrown
     * with the context in its message, so attaching fails immediately.
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            this.mListener = (BottomSheetListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + "must implement BottomSheetListener");
        }
    }
}
