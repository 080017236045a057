/*
 * Reads video metadata for Resources: a frame, duration and size through MediaMetadataRetriever,
 * and codec details from the first video track through MediaExtractor. The path-based
 * getFrameAtTime and getVideoInfo share one static retriever that stays open across calls, so each
 * call replaces its data source. The Context variant uses and releases its own retriever.
 * videoFormat feeds isVideoHLG, isVideoMain10 and fillVideoCodecInfo, which answer null or leave
 * fields unchanged when the file can't be read.
 */
package com.dallaria.ledcontrol.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.dallaria.ledcontrol.bean.Resources;

public class MediaUtils {
    private static MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
    public static Bitmap getFrameAtTime(String videoPath) {
        mediaMetadataRetriever.setDataSource(videoPath);
        Bitmap frameAtTime = mediaMetadataRetriever.getFrameAtTime();
        return frameAtTime;

    }

    /**
     * width and height keep the retriever's strings, which are null when the key is absent.
     */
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
        // Duration is in milliseconds; a missing duration key makes parseLong throw
        // NumberFormatException to the caller.
        info.duration = Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        return info;
    }

    /** content:// 路径的视频信息（经 ContentResolver 读取） */
    public static Info getVideoInfo(Context context, String contentUri) {
        // A fresh retriever, released in finally even when parsing throws, so this call leaves the
        // shared static one untouched.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, Uri.parse(contentUri));
            Info info = new Info();
            info.width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            info.height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            info.duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            return info;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // already released
            }
        }
    }

    /** 视频轨道的格式；读不到时返回 null */
    private static MediaFormat videoFormat(String videoPath) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(videoPath);
            // Returns the first track whose MIME starts with "video/"; an audio-only file gives
            // null.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("video/")) {
                    return format;
                }
            }
        } catch (Exception e) {
            // unreadable file: no answer
        } finally {
            extractor.release();
        }
        return null;
    }

    /** HLG 传输特性的视频返回 true；读不到时返回 null */
    public static Boolean isVideoHLG(String videoPath) {
        MediaFormat format = videoFormat(videoPath);
        if (format == null) {
            return null;
        }
        // An absent KEY_COLOR_TRANSFER answers false, not null; null means there was no readable
        // video track.
        return format.containsKey(MediaFormat.KEY_COLOR_TRANSFER)
                && format.getInteger(MediaFormat.KEY_COLOR_TRANSFER) == MediaFormat.COLOR_TRANSFER_HLG;
    }

    /** HEVC Main10（10 位）视频返回 true；读不到时返回 null */
    public static Boolean isVideoMain10(String videoPath) {
        MediaFormat format = videoFormat(videoPath);
        if (format == null) {
            return null;
        }
        if (!format.containsKey(MediaFormat.KEY_PROFILE)) {
            return false;
        }
        int profile = format.getInteger(MediaFormat.KEY_PROFILE);
        // Only HEVC with one of the three Main10 profiles counts, so a 10-bit file in another
        // codec answers false.
        return MediaFormat.MIMETYPE_VIDEO_HEVC.equals(format.getString(MediaFormat.KEY_MIME))
                && (profile == MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10
                || profile == MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10HDR10
                || profile == MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10HDR10Plus);
    }

    /** 写入 isMain10、ultraHdTier 与 codecInfo（编码格式 宽x高） */
    public static void fillVideoCodecInfo(String videoPath, Resources res) {
        if (videoPath == null || res == null) {
            return;
        }
        MediaFormat format = videoFormat(videoPath);
        if (format == null) {
            return;
        }
        // isVideoMain10 opens the file again with its own extractor; a null answer there becomes
        // false.
        Boolean main10 = isVideoMain10(videoPath);
        res.isMain10 = main10 != null && main10;
        // A missing width or height key counts as 0, e.g. a format with only width 3840 gives
        // codecInfo "video/hevc 3840x0".
        int w = format.containsKey(MediaFormat.KEY_WIDTH) ? format.getInteger(MediaFormat.KEY_WIDTH) : 0;
        int h = format.containsKey(MediaFormat.KEY_HEIGHT) ? format.getInteger(MediaFormat.KEY_HEIGHT) : 0;
        res.ultraHdTier = Resources.ultraHdTierFromSize(w, h);
        res.codecInfo = format.getString(MediaFormat.KEY_MIME) + " " + w + "x" + h;
    }
}
