/*
 * Shows one row per video folder, with the folder's name and its count text taken by position from
 * two lists the caller supplies. Row taps and menu-icon taps go to the registered
 * RecyclerViewClickListener, while checkbox clicks go straight to the hosting MainActivity's
 * prepareSelection. Each bind reads MainActivity's action-mode flag and selected list, so a row's
 * checkbox only reflects a change of mode or selection once that row is bound again.
 */
package com.branovex.onhdplayer.saxvideos.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branovex.onhdplayer.saxvideos.R;
import com.branovex.onhdplayer.saxvideos.inter.RecyclerViewClickListener;
import com.branovex.onhdplayer.saxvideos.playerfile.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.MyFolderView> {
    /**
     * Folder names shown in the rows; its size is the item count. The caller's list is held by
     * reference, so changes the caller makes show up on the next bind.
     */
    private ArrayList<String> mArrayList;
    /**
     * Count text per folder, read at the same index as mArrayList; it needs at least as many
     * entries, or binding that row fails inside onBindViewHolder's catch.
     */
    private ArrayList<String> mArrayListCount;
    private Context mCtx;
    /**
     * Target for row and menu-icon events; it stays null until setOnItemClickListener is called.
     */
    public RecyclerViewClickListener mClickListener;
    /**
     * The same object as mCtx, cast once so binds and checkbox clicks can reach its selection
     * state.
     */
    public MainActivity mainActivity;

    /**
     * Holds one row's views. Only the checkbox listener is set here, because the row and menu
     * listeners are attached on each bind.
     */
    class MyFolderView extends RecyclerView.ViewHolder implements View.OnClickListener {
        public CheckBox mCheckBox;
        public LinearLayout mCv;
        public ImageView mImg_more;
        public TextView mTv_name;
        public TextView mTv_videoCount;

        MyFolderView(View itemView) {
            super(itemView);
            this.mTv_name = itemView.findViewById(R.id.tv_row_main);
            this.mImg_more = itemView.findViewById(R.id.img_row_more);
            this.mCv = itemView.findViewById(R.id.cv_roe_main);
            this.mCheckBox = itemView.findViewById(R.id.ckb_row_main);
            this.mTv_videoCount = itemView.findViewById(R.id.tv_row_main_videoCount);
            this.mCheckBox.setOnClickListener(this);
        }

        /**
         * getAdapterPosition is read at click time, so it reflects moves since the row was bound.
         * It is RecyclerView.NO_POSITION (-1) if the row is no longer in the adapter.
         */
        public void onClick(View view) {
            FolderAdapter.this.mainActivity.prepareSelection(view, getAdapterPosition());
        }
    }

    /**
     * The Context must be a MainActivity, or the cast throws ClassCastException.
     */
    public FolderAdapter(ArrayList<String> mArrayList, ArrayList<String> mArrayListCount, Context mCtx) {
        this.mArrayList = mArrayList;
        this.mCtx = mCtx;
        this.mArrayListCount = mArrayListCount;
        this.mainActivity = (MainActivity) mCtx;
    }

    public void setOnItemClickListener(RecyclerViewClickListener recyclerViewClickListener) {
        this.mClickListener = recyclerViewClickListener;
    }

    public MyFolderView onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyFolderView(LayoutInflater.from(parent.getContext()).inflate(R.layout.playerrow_main, parent, false));
    }

    /**
     * Every step runs inside one catch-all. A failure, such as a count list shorter than the name
     * list, is printed, and the row keeps whatever the earlier steps had set.
     */
    public void onBindViewHolder(MyFolderView holder, int position) {
        try {
            holder.mTv_name.setText(this.mArrayList.get(position));
            holder.mTv_videoCount.setText(this.mArrayListCount.get(position));
            holder.mCv.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (FolderAdapter.this.mClickListener != null) {
                        FolderAdapter.this.mClickListener.recyclerViewListClicked(view, holder.getAdapterPosition());
                    }
                }
            });
            holder.mImg_more.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (FolderAdapter.this.mClickListener != null) {
                        FolderAdapter.this.mClickListener.recyclerViewListClicked(view, holder.getAdapterPosition());
                    }
                }
            });
            // Returning true consumes the long press, so the row's tap listener does not also fire
            // for the same gesture.
            holder.mCv.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View view) {
                    FolderAdapter.this.mClickListener.recyclerViewListLongClicked(view, holder.getAdapterPosition());
                    return true;
                }
            });
            // In action mode each bound row's checkbox shows whether its folder is selected. The
            // menu icon is hidden, and the early return skips the normal-mode visibility below.
            if (this.mainActivity.isInActionMode) {
                holder.mCheckBox.setVisibility(View.VISIBLE);
                // Selection is matched against MainActivity's mVideoFolderPath at this position,
                // not against the shown name, so that list must stay index-aligned with
                // mArrayList.
                holder.mCheckBox.setChecked(this.mainActivity.mList_selected.contains(this.mainActivity.mVideoFolderPath.get(position)));
                holder.mImg_more.setVisibility(View.GONE);
                return;
            }
            holder.mCheckBox.setVisibility(View.GONE);
            holder.mImg_more.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getItemCount() {
        return this.mArrayList.size();
    }

    /**
     * For each given string, removes the first equal entry of mArrayList; a value listed twice
     * removes two copies, and absent values are ignored. mArrayListCount is left as is, and the
     * RecyclerView is not told of the change here.
     */
    public void updateAdapter(ArrayList<String> arrayList) {
        Iterator<String> it = arrayList.iterator();
        while (it.hasNext()) {
            this.mArrayList.remove(it.next());
        }
    }
}
