/*
 * One media-store video row kept as strings, filled by GetVideos in column order.
 */
package com.branovex.onhdplayer.saxvideos.model;

/**
 * One video of the media store.
 */
public class VideoViewInfo {
    /**
     * The DATA column: the file's path.
     */
    private String filePath;
    private String title;
    /** Milliseconds, as the media store gives them. */
    private String duration;
    /**
     * The BUCKET_DISPLAY_NAME column: the name of the folder that holds the file.
     */
    private String bucketName;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }
}
