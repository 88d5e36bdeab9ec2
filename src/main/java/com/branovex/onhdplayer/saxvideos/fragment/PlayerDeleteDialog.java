/*
 * A plain fragment that only inflates the fragment_delete_dialog layout. It reads no arguments,
 * sets no listeners and reports nothing to its host.
 */
package com.branovex.onhdplayer.saxvideos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.branovex.onhdplayer.saxvideos.R;

public class PlayerDeleteDialog extends Fragment {
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_delete_dialog, container, false);
    }
}
