package com.dallaria.ledcontrol.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

public class MediaUtils {
    /**
     * One retriever is shared by all calls, and each call replaces its data source.
     */
    private static MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
    public static Bitmap getFrameAtTime(String videoPath) {
        mediaMetadataRetriever.setDataSource(videoPath);
        Bitmap frameAtTime = mediaMetadataRetriever.getFrameAtTime();
        return frameAtTime;

    }

    public static class Info {
        public long duration;
        public String width;
        public String height;
    }
    public static Info getVideoInfo(String videoPath){
        mediaMetadataRetriever.setDataSource(videoPath);
        Info info = new Info();
        info.width = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        info.height = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        // Duration is in milliseconds. Long.parseLong throws when the duration key is absent.
        // Width and height may be null.
        info.duration = Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        return info;
    }


}
