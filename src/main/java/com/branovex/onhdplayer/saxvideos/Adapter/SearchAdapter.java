/*
 * Shows search results from VideoViewInfo entries in the shared video-row layout, with a title, a
 * Glide thumbnail and a minutes:seconds duration, and hides the row's menu icon. Only a row tap is
 * wired, and it is forwarded with the row's current position to the registered
 * RecyclerViewClickListener. There is no long press or selection here.
 */
package com.branovex.onhdplayer.saxvideos.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.branovex.onhdplayer.saxvideos.R;
import com.branovex.onhdplayer.saxvideos.inter.RecyclerViewClickListener;
import com.branovex.onhdplayer.saxvideos.model.VideoViewInfo;
import com.branovex.onhdplayer.saxvideos.util.PlayerUtilHelper;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.MyView> {
    /**
     * Shown when an entry has no duration string.
     */
    private static final String DEFAULT_DURATION = "00:00";
    public RecyclerViewClickListener mListener;
    /**
     * Held by reference, so the rows follow the caller's list once the adapter is notified.
     */
    private ArrayList<VideoViewInfo> mList_video;
    private Context mContext;

    class MyView extends RecyclerView.ViewHolder {
        public LinearLayout mCv;
        public ImageView mImg_more;
        public ImageView mImg_thumb;
        public TextView mTv_name;
        public TextView mTv_total_duration;

        MyView(View itemView) {
            super(itemView);
            this.mTv_name = itemView.findViewById(R.id.tv_row_videoList_name);
            this.mImg_thumb = itemView.findViewById(R.id.img_row_videoList_thumb);
            this.mCv = itemView.findViewById(R.id.cv_row_videoList);
            this.mImg_more = itemView.findViewById(R.id.img_row_more_videoList);
            this.mTv_total_duration = itemView.findViewById(R.id.tv_row_videoList_duration);
        }
    }

    public SearchAdapter(ArrayList<VideoViewInfo> mArrayListVideo, Context mContext) {
        this.mList_video = mArrayListVideo;
        this.mContext = mContext;
    }

    public void setOnItemClickListener(RecyclerViewClickListener recyclerViewClickListener) {
        this.mListener = recyclerViewClickListener;
    }

    public MyView onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyView(LayoutInflater.from(parent.getContext()).inflate(R.layout.playerrow_videolist, parent, false));
    }

    public void onBindViewHolder(MyView holder, int position) {
        try {
            // The menu icon is hidden first, so it stays hidden even when a later step fails.
            holder.mImg_more.setVisibility(View.GONE);
            holder.mTv_name.setText(this.mList_video.get(position).getTitle());
            Glide.with(this.mContext).load(this.mList_video.get(position).getFilePath()).into(holder.mImg_thumb);
            String videoDuration = this.mList_video.get(position).getDuration();
            if (videoDuration != null) {
                // Uses the same conversion as the private list: 125000 ms gives 2 minutes and 125
                // - 120 = 5 seconds, shown as "02:05", and minutes are not wrapped into hours.
                // Text that is not an int throws NumberFormatException.
                long millis = Integer.parseInt(videoDuration);
                holder.mTv_total_duration.setText(String.format(Locale.getDefault(), "%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))));
            } else {
                holder.mTv_total_duration.setText(DEFAULT_DURATION);
            }
            holder.mCv.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The listener is null until setOnItemClickListener is called, and the tap is
                    // then ignored.
                    if (SearchAdapter.this.mListener != null) {
                        SearchAdapter.this.mListener.recyclerViewListClicked(view, holder.getAdapterPosition());
                    }
                }
            });
        } catch (NumberFormatException e) {
            // A parse failure skips the tap-listener step for this bind and shows the toast.
            e.printStackTrace();
            showErrorToast();
        } catch (IllegalArgumentException e) {
            // NumberFormatException extends IllegalArgumentException, so only other
            // IllegalArgumentExceptions reach this branch; they show the toast without printing a
            // trace.
            showErrorToast();
        }
    }

    public int getItemCount() {
        return this.mList_video.size();
    }

    public void showErrorToast() {
        PlayerUtilHelper.showToast(this.mContext, "Some error occurs");
    }
}
