/*
 * Lists video records in a RecyclerView as rows or grid cells, showing each file's name without
 * its extension, a Glide thumbnail loaded from the file path and a mm:ss duration. The hosting
 * context must be a PlayerVideoList. While binding, the adapter reads that host's action-mode flag
 * and selected list, and it passes checkbox taps to the host's prepareSelection. Row clicks,
 * more-button clicks and long presses go to a RecyclerViewClickListener set through
 * setOnItemClickListener. updateAdapter removes the given records from the shared list.
 */
package com.branovex.onhdplayer.saxvideos.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.branovex.onhdplayer.saxvideos.R;
import com.branovex.onhdplayer.saxvideos.classes.SessionManager;
import com.branovex.onhdplayer.saxvideos.db.PlayerDbModel;
import com.branovex.onhdplayer.saxvideos.inter.RecyclerViewClickListener;
import com.branovex.onhdplayer.saxvideos.playerfile.PlayerVideoList;
import com.branovex.onhdplayer.saxvideos.util.PlayerUtilHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class VideoListAdapter extends RecyclerView.Adapter {

    private static final String DEFAULT_DURATION = "00:00" ;
    private Context mContext ;
    private ArrayList<PlayerDbModel> mList_video ;
    public PlayerVideoList mVideoList ;
    private int count = 0 ;
    public RecyclerViewClickListener mListener;

    private boolean isSwitchView = true ;

    private ArrayList<String> mListLocalAdImage ;
    private ArrayList<String> mListCustomAdImgPath ;
    private SessionManager mManager ;
    /**
     * The context is cast to PlayerVideoList here, so any other Context throws ClassCastException.
     * The list is kept by reference, so removals in updateAdapter also change the caller's list.
     */
    public VideoListAdapter(ArrayList<PlayerDbModel> mListVideo, Context mContext, boolean isSwitchView) {
        this.mList_video = mListVideo ;
        this.mContext = mContext ;
        mVideoList = (PlayerVideoList) mContext ;
        this.isSwitchView = isSwitchView ;
        mListLocalAdImage = new ArrayList<>() ;
        mListCustomAdImgPath = new ArrayList<>() ;

        mManager = new SessionManager(mContext) ;


    }

    public void setOnItemClickListener(RecyclerViewClickListener listener) {
        mListener = listener;
    }


    @Override
    public int getItemViewType(int position) {
        // The record's own type picks the layout in onCreateViewHolder: 1, 2 and 3 give the list
        // row, and 4 gives the grid cell.
        return mList_video.get(position).getType() ;
    }



    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        RecyclerView.ViewHolder viewHolder = null ;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext()) ;
        switch (i){

            case 1:
                View adView = inflater.inflate(R.layout.playerrow_videolist, parent , false) ;
                viewHolder = new MyListViewHolder(adView) ;
                break;

            case 2:
                View extView = inflater.inflate(R.layout.playerrow_videolist, parent , false) ;
                viewHolder = new MyListViewHolder(extView) ;
                break;

            case 3:
                View intVideoView = inflater.inflate(R.layout.playerrow_videolist, parent , false) ;
                viewHolder = new MyListViewHolder(intVideoView) ;
                break;



            case 4:
                View gridVideoView = inflater.inflate(R.layout.playeritem_layout_grid, parent, false);
                viewHolder = new MyListViewHolder(gridVideoView);
                break;

        }


        return viewHolder ;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        // Types 1 to 4 all bind the same way; only the inflated layout differs. Both layouts must
        // therefore hold every id that MyListViewHolder looks up.
        int viewType = viewHolder.getItemViewType() ;

        switch (viewType){

            case 1:
                bindContent(position,viewHolder);
                break;

            case 2:
                bindContent(position,viewHolder);
                break;

            case 3:
                bindContent(position,viewHolder);
                break;


            case 4:
                bindContent(position, viewHolder);
                break;

        }

    }


    /**
     * Fills one holder from mList_video.get(i) and wires its clicks. i is the position at bind
     * time; the click handlers instead ask the holder for its current adapter position, so they
     * stay correct after items move or are removed.
     */
    private void bindContent(int i , final RecyclerView.ViewHolder viewHolder){

        try{

            final MyListViewHolder myHolder = (MyListViewHolder) viewHolder;



            // File.getName drops the directory. The title is then cut at the first dot, so
            // "/sd/clip.v2.mp4" shows "clip"; a name with no dot is shown whole.
            String name = new File(mList_video.get(i).getName()).getName() ;
            myHolder.mTv_name.setText(name.contains(".") ? name.substring(0, name.indexOf(".")) : name) ;


            Glide.with(mContext).load(mList_video.get(i).getName()).into(myHolder.mImg_thumb);

            // Durations are stored as strings of milliseconds. A leading minus sign is dropped so
            // the value shows as positive.
            String video_duration = mList_video.get(i).getVideo_duration();

            if (video_duration != null && !video_duration.isEmpty()
                    && String.valueOf(video_duration.charAt(0)).equals("-")){
                video_duration = video_duration.substring(1);
            }

            Log.e("---adapterdur",""+video_duration);

            if (video_duration != null) {

                // A non-numeric or out-of-int-range string, including "" or a lone "-", throws
                // NumberFormatException, which skips the remaining steps of this bind. Minutes are
                // not capped or split into hours: 125000 gives 2 min and 125 - 120 = 5 s, shown
                // "02:05", while 6000000 shows "100:00".
                long dur = Integer.parseInt(video_duration);

                myHolder.mTv_total_duration.setText(String.format(Locale.getDefault(), "%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(dur),
                        TimeUnit.MILLISECONDS.toSeconds(dur) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(dur))) );

            }else {

                // Only a null duration falls back to 00:00; an empty string reaches parseInt
                // instead.
                myHolder.mTv_total_duration.setText(DEFAULT_DURATION);
            }









            //setting on click listeners
            myHolder.mCv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (mListener != null){
                        // The row and the more icon report through the same callback, so the
                        // listener tells them apart by the view it receives.
                        mListener.recyclerViewListClicked(view,viewHolder.getAdapterPosition());
                    }
                }
            });


            myHolder.mCv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {


                    // Returning true consumes the long press, so the ordinary click does not also
                    // fire.
                    mListener.recyclerViewListLongClicked(view, viewHolder.getAdapterPosition());
                        return true;


                }
            });

            myHolder.mImg_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (mListener != null){
                        mListener.recyclerViewListClicked(view,viewHolder.getAdapterPosition());
                    }

                }
            });




            // Recycled holders pass through here on every bind, so each bind sets both
            // visibilities. In action mode the checkbox shows whether the row is selected.
            if (mVideoList.isInActionMode){
                myHolder.mCheckBox.setVisibility(View.VISIBLE);
                // Membership is decided by PlayerDbModel equality against the host's selected
                // list.
                myHolder.mCheckBox.setChecked(mVideoList.mList_selected.contains(mList_video.get(i)));
                myHolder.mImg_more.setVisibility(View.GONE);

            }else {
                myHolder.mCheckBox.setVisibility(View.GONE);
                myHolder.mImg_more.setVisibility(View.VISIBLE);
            }



        }catch (NumberFormatException e ){

            // NumberFormatException is a subclass of IllegalArgumentException, so it has to be
            // caught first. This catch also prints the trace; the wider one only shows the toast.
            e.printStackTrace();
            showErrorToast() ;
        }
        catch (IllegalArgumentException e ){

            showErrorToast();
        }



    }




    class MyListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView mTv_name , mTv_total_duration  ;
        public ImageView mImg_thumb , mImg_more  ;
        public LinearLayout mCv ;
         public CheckBox mCheckBox ;



        MyListViewHolder(View v)  {

            super(v);

            mTv_name = v.findViewById(R.id.tv_row_videoList_name) ;
            mImg_thumb = v.findViewById(R.id.img_row_videoList_thumb) ;

            mCv = v.findViewById(R.id.cv_row_videoList) ;

            mImg_more = v.findViewById(R.id.img_row_more_videoList) ;

            mTv_total_duration = v.findViewById(R.id.tv_row_videoList_duration) ;
            mCheckBox = v.findViewById(R.id.ckb_row_videoList) ;





            // Only the checkbox uses the holder's own listener. A tap on it goes to the host's
            // prepareSelection with the holder's current position.
            mCheckBox.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            mVideoList.prepareSelection(view, getAdapterPosition());
        }
    }

    @Override
    public int getItemCount() {

        return mList_video.size() ;
    }






    /**
     * Flips the flag and returns the new value. getItemViewType still comes from each record, not
     * from this flag.
     */
    public boolean toggleItemViewType(){
        isSwitchView = !isSwitchView ;
        return isSwitchView ;

    }



   /**
    * Removes each given record from the shared list by equality, taking the first match for each
    * record. A record that is not present is ignored.
    */
   public void updateAdapter(ArrayList<PlayerDbModel> list){

       try {

           for (PlayerDbModel row : list){
               mList_video.remove(row) ;

           }

       }catch (Exception e){

           e.printStackTrace();
           showErrorToast() ;
       }


   }



    /**
     * Joins the parts as string2/string1/2, so ("a", "b") gives "b/a/2". Returns null if either
     * part is null.
     */
    private String pullTogetherString(String string1 , String string2){

       if (string1 != null && string2 != null ){
           return string2  + "/" + string1 + "/2"  ;
       }

       return null ;
    }




    private void showErrorToast(){
       PlayerUtilHelper.showToast(mContext,"Some error occur");
    }


    /**
     * Returns the part after the last dot, trimmed: "com.x.app " gives "app". With no dot,
     * lastIndexOf gives -1, so the whole string comes back trimmed.
     */
    private String spiltPackageName(String string)
    {

        if(string == null)
            return null ;

        try {
            return  string.substring(string.lastIndexOf(".") + 1).trim() ;
        }
        catch (Exception e){

            e.printStackTrace();
            return null ;
        }

    }







}
