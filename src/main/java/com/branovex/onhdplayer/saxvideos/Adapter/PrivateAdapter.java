/*
 * Lists videos from PlayerDbModel records for the PlayerPrivateList screen, each row showing a
 * trimmed file name, a Glide-loaded thumbnail and a minutes:seconds duration. Each record's own
 * type picks the row layout: types 1 to 3 share the list layout and type 4 uses the grid layout,
 * but bindContent binds every type the same way. Row taps, menu taps and long presses go to the
 * registered RecyclerViewClickListener, while checkbox clicks go to the activity's
 * prepareSelection. The activity's action-mode flag decides on each bind whether the checkbox or
 * the menu icon shows.
 */
package com.branovex.onhdplayer.saxvideos.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.branovex.onhdplayer.saxvideos.R;
import com.branovex.onhdplayer.saxvideos.classes.SessionManager;
import com.branovex.onhdplayer.saxvideos.db.PlayerDbModel;
import com.branovex.onhdplayer.saxvideos.inter.RecyclerViewClickListener;
import com.branovex.onhdplayer.saxvideos.playerfile.PlayerPrivateList;
import com.branovex.onhdplayer.saxvideos.util.PlayerUtilHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class PrivateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Shown when a record has no duration string.
     */
    private static final String DEFAULT_DURATION = "00:00";
    public RecyclerViewClickListener mListener;
    private ArrayList<String> mListCustomAdImgPath;
    private ArrayList<String> mListLocalAdImage;
    /**
     * Records backing the rows, held by reference, so getItemCount and every bind read the
     * caller's current list.
     */
    private ArrayList<PlayerDbModel> mList_video;
    private SessionManager mManager;
    /**
     * The Context cast to the screen type, used for its action-mode flag and for selection on
     * checkbox clicks.
     */
    public PlayerPrivateList mVideoList;
    private Context mContext;
    /**
     * Starts true and is replaced by the constructor argument; toggleItemViewType flips it.
     */
    private boolean isSwitchView = true;
    private int count = 0;
    private int mAdsPosition = 0;

    class MyListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public LinearLayout mCv;
        public ImageView mImg_more;
        public ImageView mImg_thumb;
        public TextView mTv_name;
        public TextView mTv_total_duration;
        public CheckBox mCheckBox;

        MyListViewHolder(View itemView) {
            super(itemView);
            this.mTv_name = itemView.findViewById(R.id.tv_row_videoList_name);
            this.mImg_thumb = itemView.findViewById(R.id.img_row_videoList_thumb);
            this.mCv = itemView.findViewById(R.id.cv_row_videoList);
            this.mImg_more = itemView.findViewById(R.id.img_row_more_videoList);
            this.mTv_total_duration = itemView.findViewById(R.id.tv_row_videoList_duration);
            this.mCheckBox = itemView.findViewById(R.id.ckb_row_videoList);
            this.mCheckBox.setOnClickListener(this);
        }

        /**
         * An exception from prepareSelection is printed and shown as the generic toast instead of
         * escaping the click.
         */
        public void onClick(View view) {
            try {
                PrivateAdapter.this.mVideoList.prepareSelection(view, getAdapterPosition());
            } catch (Exception e) {
                e.printStackTrace();
                PrivateAdapter.this.showErorToast();
            }
        }
    }

    /**
     * The Context must be a PlayerPrivateList, or the cast throws ClassCastException before the
     * lists and the SessionManager are created.
     */
    public PrivateAdapter(ArrayList<PlayerDbModel> mArrayListVideo, Context mContext, boolean isSwitchView) {
        this.mList_video = mArrayListVideo;
        this.mContext = mContext;
        this.mVideoList = (PlayerPrivateList) mContext;
        this.isSwitchView = isSwitchView;
        this.mListLocalAdImage = new ArrayList<>();
        this.mListCustomAdImgPath = new ArrayList<>();
        this.mManager = new SessionManager(mContext);
    }

    public void setOnItemClickListener(RecyclerViewClickListener recyclerViewClickListener) {
        this.mListener = recyclerViewClickListener;
    }

    /**
     * The type comes from each record, so records of different types in one list get different
     * layouts.
     */
    public int getItemViewType(int position) {
        return this.mList_video.get(position).getType();
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 1) {
            return new MyListViewHolder(inflater.inflate(R.layout.playerrow_videolist, parent, false));
        }
        if (viewType == 2) {
            return new MyListViewHolder(inflater.inflate(R.layout.playerrow_videolist, parent, false));
        }
        if (viewType == 3) {
            return new MyListViewHolder(inflater.inflate(R.layout.playerrow_videolist, parent, false));
        }
        // Any type other than 1 to 4 gets null back instead of a holder.
        if (viewType != 4) {
            return null;
        }
        return new MyListViewHolder(inflater.inflate(R.layout.playeritem_layout_grid, parent, false));
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == 1) {
            bindContent(position, holder);
        } else if (viewType == 2) {
            bindContent(position, holder);
        } else if (viewType == 3) {
            bindContent(position, holder);
        } else if (viewType == 4) {
            bindContent(position, holder);
        }
    }

    /**
     * Returns the new value: if the flag was true, it becomes false and false is returned.
     */
    public boolean toggleItemViewType() {
        this.isSwitchView = !this.isSwitchView;
        return this.isSwitchView;
    }

    /**
     * Only NumberFormatException is caught here; any other exception from the steps below
     * propagates to the caller.
     */
    private void bindContent(int position, RecyclerView.ViewHolder viewHolder) {
        try {
            final MyListViewHolder mHolder = (MyListViewHolder) viewHolder;
            // getName is treated as a path. File.getName keeps only the part after the last
            // separator, so "/a/b/xclip.mp4" gives "xclip.mp4" before the trimming below.
            File file = new File(this.mList_video.get(position).getName());
            // Drop the first character of the file name, then cut off the extension
            String nameAfterReplace = file.getName().isEmpty() ? "" : file.getName().substring(1);
            // The cut is at the first dot after the dropped character. For example,
            // "xclip.part1.mp4" becomes "clip"; a name with no dot there is shown whole.
            int dot = nameAfterReplace.indexOf(".");
            mHolder.mTv_name.setText(dot < 0 ? nameAfterReplace : nameAfterReplace.substring(0, dot));
            // Glide loads the thumbnail from the video path asynchronously into the image view.
            Glide.with(this.mContext).load(this.mList_video.get(position).getVideo_path()).into(mHolder.mImg_thumb);
            String videoDuration = this.mList_video.get(position).getVideo_duration();
            if (videoDuration != null) {
                // The string is parsed as an int count of milliseconds. Text that is not a number,
                // or is beyond int range, throws NumberFormatException, which skips the listener
                // and visibility steps below and shows the error toast.
                long millis = Integer.parseInt(videoDuration);
                // Minutes are the whole minutes and seconds the remainder: 125000 ms gives 2
                // minutes and 125 - 120 = 5 seconds, shown as "02:05". Minutes are not wrapped
                // into hours, so 3725000 ms shows "62:05".
                mHolder.mTv_total_duration.setText(String.format(Locale.getDefault(), "%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))));
            } else {
                mHolder.mTv_total_duration.setText(DEFAULT_DURATION);
            }
            mHolder.mCv.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (PrivateAdapter.this.mListener != null) {
                        // The position is read when the row is tapped rather than captured at
                        // bind, so it follows later moves of the row.
                        PrivateAdapter.this.mListener.recyclerViewListClicked(view, viewHolder.getAdapterPosition());
                    }
                }
            });
            mHolder.mCv.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View view) {
                    // Returning true consumes the long press, so the row's tap listener does not
                    // also fire for it.
                    PrivateAdapter.this.mListener.recyclerViewListLongClicked(view, viewHolder.getAdapterPosition());
                    return true;
                }
            });
            mHolder.mImg_more.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (PrivateAdapter.this.mListener != null) {
                        PrivateAdapter.this.mListener.recyclerViewListClicked(view, viewHolder.getAdapterPosition());
                    }
                }
            });
            // In action mode each row shows its checkbox and hides the menu icon, and the return
            // skips the normal-mode visibility below.
            if (this.mVideoList.isInActionMode) {
                mHolder.mCheckBox.setVisibility(View.VISIBLE);
                mHolder.mCheckBox.setChecked(false);
                mHolder.mImg_more.setVisibility(View.GONE);
                return;
            }
            mHolder.mCheckBox.setVisibility(View.GONE);
            mHolder.mImg_more.setVisibility(View.VISIBLE);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            showErorToast();
        }
    }

    public int getItemCount() {
        return this.mList_video.size();
    }

    /**
     * Each given record removes the first equal element of mList_video, using PlayerDbModel's
     * equals; records that are not present are ignored. The RecyclerView is not notified here.
     */
    public void updateAdapter(ArrayList<PlayerDbModel> arrayList) {
        try {
            Iterator<PlayerDbModel> it = arrayList.iterator();
            while (it.hasNext()) {
                this.mList_video.remove(it.next());
            }
        } catch (Exception e) {
            e.printStackTrace();
            showErorToast();
        }
    }

    /**
     * One generic message is shown for every kind of failure reported by this adapter.
     */
    public void showErorToast() {
        PlayerUtilHelper.showToast(this.mContext, "Some error occurs");
    }

    private void setDataAndOpenStore(String data, String packageName) {
        this.mManager.setDataForSend(data);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        this.mContext.startActivity(intent);
    }

    private String pullTogetherString(String packageName, String bannerName) {
        if (packageName == null || bannerName == null) {
            return null;
        }
        return bannerName + "/" + packageName + "/" + "2";
    }

    private String spiltPackageName(String packageName) {
        if (packageName == null) {
            return null;
        }
        try {
            return packageName.substring(packageName.lastIndexOf(".") + 1).trim();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
