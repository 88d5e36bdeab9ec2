/*
 * Queries the media store's external video table for path, title, duration and folder name, and
 * appends one VideoViewInfo per row to the list the caller passes in.
 */
package com.branovex.onhdplayer.saxvideos.classes;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.branovex.onhdplayer.saxvideos.model.VideoViewInfo;

import java.util.ArrayList;

/**
 * Reads the device's videos from the media store.
 */
public class GetVideos {

    public void getAllVideosData(Context context, ArrayList<VideoViewInfo> videos) {
        // The column order here fixes the indexes 0 to 3 read below.
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DURATION, MediaStore.Video.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, null);
        // A null cursor returns with the list unchanged.
        if (cursor == null) {
            return;
        }
        // Rows are appended and the list is never cleared, so two calls on one list duplicate
        // entries; with no selection or sort, every row comes in the provider's default order.
        while (cursor.moveToNext()) {
            VideoViewInfo info = new VideoViewInfo();
            info.setFilePath(cursor.getString(0));
            info.setTitle(cursor.getString(1));
            info.setDuration(cursor.getString(2));
            info.setBucketName(cursor.getString(3));
            videos.add(info);
        }
        cursor.close();
    }
}
