/*
 * Shows a bottom sheet of actions for one video. It reads the position and display name from the
 * fragment arguments, hides the properties row, turns the row found as lv_share_vList into a
 * delete action and shows the name. onAttach runs before onCreateView and casts the host context
 * to BottomSheetListener. Each row click then reports an action string and the stored position to
 * the host and dismisses the sheet.
 */
package com.branovex.onhdplayer.saxvideos.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.branovex.onhdplayer.saxvideos.R;
import com.branovex.onhdplayer.saxvideos.util.PlayerUtilHelper;

public class BottomSheetDialogView extends BottomSheetDialogFragment {
    private ImageView mImgDelete;

    public interface BottomSheetListener {
        /**
         * action is one of "for_hide", "rename_main" or "delete_main"; position is the one passed
         * in under "pos".
         */
        void onClicked(String action, int position);
    }

    private LinearLayout mLv_delete;
    /**
     * Set from the "pos" argument. It stays 0 when there are no arguments, and getInt also returns
     * 0 when the key is missing.
     */
    public int mClickPosition;
    private String mNameOfVideo;

    private LinearLayout mLv_hide;
    public BottomSheetListener mListener;
    private LinearLayout mLv_properties;
    private LinearLayout mLv_rename;
    private TextView mTvDelete;
    private TextView mTvName;


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.playerbottom_sheet_layout, container, false);

        mLv_hide = view.findViewById(R.id.lv_hide_bottom_main);
        // Runs before mTvName.setText below, so the name shown is the one read here.
        getBundleData();

        mLv_rename = view.findViewById(R.id.lv_bottomSheet_rename);
        mLv_delete = view.findViewById(R.id.lv_share_vList);
        mLv_properties = view.findViewById(R.id.lv_properties_main);
        mImgDelete = view.findViewById(R.id.img_delete_main_bottomView);
        mTvDelete = view.findViewById(R.id.tv_delete_main_bottomView);
        mTvName = view.findViewById(R.id.tv_bottomScreen_name);

        // This sheet never offers the properties row from the shared layout.
        mLv_properties.setVisibility(View.GONE);
        changeOnView();
        mTvName.setText(mNameOfVideo);

        mLv_hide.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // mClickPosition is read when the row is clicked, and the sheet closes only after
                // the host has handled the action.
                BottomSheetDialogView.this.mListener.onClicked("for_hide", BottomSheetDialogView.this.mClickPosition);
                BottomSheetDialogView.this.dismiss();
            }
        });

        mLv_rename.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                BottomSheetDialogView.this.mListener.onClicked("rename_main", BottomSheetDialogView.this.mClickPosition);
                BottomSheetDialogView.this.dismiss();
            }
        });


        mLv_delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                BottomSheetDialogView.this.mListener.onClicked("delete_main", BottomSheetDialogView.this.mClickPosition);
                BottomSheetDialogView.this.dismiss();
            }
        });

        return view;
    }

    /**
     * Relabels the row found as lv_share_vList with the delete icon and text, which is why its
     * click sends "delete_main".
     */
    private void changeOnView() {
        mImgDelete.setImageResource(R.drawable.ic_delete1);
        mTvDelete.setText(R.string.delete);
    }

    private void getBundleData() {
        try {
            Bundle getData = getArguments();
            if (getData != null) {
                mClickPosition = getData.getInt("pos");
                mNameOfVideo = getData.getString("name_file");
            }
        } catch (Exception e) {
            // A failure while reading the arguments is logged and shown as a toast, and the fields
            // keep the values they already had.
            e.printStackTrace();
            PlayerUtilHelper.showToast(getActivity(), "Some error occurs");
        }
    }

    /**
     * The attaching context must implement this class's BottomSheetListener. If it does not, the
     * cast fails and a ClassCastException naming the context is thrown, so attaching fails at once
     * rather than at the first click.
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
