/*
 * Asks whether to resume a video or start it over, using the "video_title" argument as the title.
 * onAttach casts the host context to both listener interfaces, so the host must implement both.
 * Clicks pass the clicked view to ResumeDialogListener, so the host tells the choices apart by
 * view, and every dismissal reports "dismiss" to ResumeDialogListenerDismiss.
 */
package com.branovex.onhdplayer.saxvideos.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.branovex.onhdplayer.saxvideos.R;

public class PlayerResumeDialog extends DialogFragment {

    private ResumeDialogListenerDismiss mDialogListenerDismiss;

    public interface ResumeDialogListener {
        void onClicked(View view);
    }

    public interface ResumeDialogListenerDismiss {
        void onClicked(String event);
    }

    private CheckBox mCb_default;
    public ResumeDialogListener mDialogListener;

    private String mTitle;
    private TextView mTv_resume;
    private TextView mTv_strat_over;

    private TextView mTv_title;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.playerresume_dialog, container, false);
        // initView must run first, because getClickOfView and the title step use the views it
        // finds.
        initView(root);
        getClickOfView();
        if (getArguments() != null) {
            mTitle = getArguments().getString("video_title");
            mTv_title.setText(mTitle);
        }
        return root;
    }

    private void getClickOfView() {

        // Both choice buttons report the click and then dismiss. The dismissal also triggers
        // onDismiss and its "dismiss" event, so the host gets two calls for each choice.
        mTv_strat_over.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PlayerResumeDialog.this.mDialogListener.onClicked(view);
                PlayerResumeDialog.this.dismiss();
            }
        });


        mTv_resume.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PlayerResumeDialog.this.mDialogListener.onClicked(view);
                PlayerResumeDialog.this.dismiss();
            }
        });


        // The checkbox click is reported without dismissing, so the user can tick it and still
        // pick start over or resume.
        mCb_default.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PlayerResumeDialog.this.mDialogListener.onClicked(view);
            }
        });

    }


    public void onAttach(Context context) {
        super.onAttach(context);
        // A failed cast to either interface is rethrown as ClassCastException. If only the second
        // cast fails, mDialogListener has already been set.
        try {
            this.mDialogListener = (ResumeDialogListener) context;
            this.mDialogListenerDismiss = (ResumeDialogListenerDismiss) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + "must implement BottomSheetListener");
        }
    }

    private void initView(View root) {
        mTv_title = root.findViewById(R.id.tv_title_resume_dialog);
        mTv_strat_over = root.findViewById(R.id.tv_start_resume_dialog);
        mTv_resume = root.findViewById(R.id.tv_res_resume_dialog);
        mCb_default = root.findViewById(R.id.cb_resume_dialog);
    }


    /**
     * Also runs when the dialog closes without a button, so the host hears "dismiss" whichever way
     * it closes.
     */
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        this.mDialogListenerDismiss.onClicked("dismiss");
    }
}
