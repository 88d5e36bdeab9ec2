/*
 * Shows the sponsored apps in a three-column grid and, on a tap, opens that app's store page
 * through the store app, or in a browser when that fails. The adapter and the tap handler both
 * read the static Method.appListArrayList, so a tapped position indexes the same list the grid
 * shows.
 */
package com.branovex.onhdplayer.saxvideos.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branovex.onhdplayer.saxvideos.CommonFold.AdsApdater;
import com.branovex.onhdplayer.saxvideos.CommonFold.ItemClickSupport;
import com.branovex.onhdplayer.saxvideos.CommonFold.Method;
import com.branovex.onhdplayer.saxvideos.R;

/**
 * The sponsored apps of Method.appListArrayList in a three-column grid; a tap opens the app's
 * store page.
 */
public class MoreAppActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_app);

        RecyclerView recyel_view = findViewById(R.id.recyel_view);
        recyel_view.setLayoutManager(new GridLayoutManager(this, 3));
        recyel_view.setAdapter(new AdsApdater(getApplicationContext(), Method.appListArrayList));
        ItemClickSupport.addTo(recyel_view).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // The position comes from ItemClickSupport, read at the moment of the tap.
                String pakg = Method.appListArrayList.get(position).getPackagename();
                try {
                    // The market scheme needs a store app. When no activity handles it,
                    // startActivity throws ActivityNotFoundException and the store's web page
                    // opens instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pakg)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pakg)));
                }
            }
        });
    }
}
