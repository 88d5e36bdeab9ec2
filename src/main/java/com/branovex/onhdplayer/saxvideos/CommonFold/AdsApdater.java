/*
 * Shows a list of AppList entries, each with its name and a logo that Glide loads from the entry's
 * logo value. Each logo sits in a container that plays the shake_view animation. Rows are inflated
 * from app_list_row with a minimum height of a third of the parent's measured width.
 */
package com.branovex.onhdplayer.saxvideos.CommonFold;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.branovex.onhdplayer.saxvideos.R;

import java.util.List;

public class AdsApdater extends RecyclerView.Adapter<AdsApdater.MyViewHolder> {

    private List<AppList> moviesList;
    private Context context;
    Animation shake;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView img_logo;
        public RelativeLayout image_rl;


        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.txt_name);
            img_logo = view.findViewById(R.id.img_logo);
            image_rl = view.findViewById(R.id.image_rl);
        }
    }


    public AdsApdater(Context context, List<AppList> moviesList) {
        this.context = context;
        this.moviesList = moviesList;
    }

    @Override
    public AdsApdater.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.app_list_row, parent, false);
        itemView.setMinimumHeight(parent.getMeasuredWidth() / 3);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AdsApdater.MyViewHolder holder, int position) {
        holder.title.setText(moviesList.get(position).getName());
        // Marks the title as selected, which a TextView set to marquee ellipsizing needs before it
        // will scroll.
        holder.title.setSelected(true);
        Glide.with(context).load(moviesList.get(position).getLogo()).into(holder.img_logo);
        // The animation is reloaded on every bind and stored in the shared field. Clearing first
        // restarts it on a recycled row instead of leaving an earlier run attached.
        shake = AnimationUtils.loadAnimation(context, R.anim.shake_view);
        holder.image_rl.clearAnimation();
        holder.image_rl.startAnimation(shake);


    }

    @Override
    public int getItemCount() {
        return moviesList.size();
    }
}
