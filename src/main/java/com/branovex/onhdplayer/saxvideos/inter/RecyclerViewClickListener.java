/*
 * Callback contract for a tap or a long press on a list row, passing the row's view and position.
 */
package com.branovex.onhdplayer.saxvideos.inter;

import android.view.View;

public interface RecyclerViewClickListener {

    void recyclerViewListClicked(View v, int position);
    void recyclerViewListLongClicked(View v, int position);



}
