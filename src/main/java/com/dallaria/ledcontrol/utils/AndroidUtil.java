/*
 * Turns Uris from document, media and file sources into local paths, and into Resources entries
 * that describe an image, video or audio item. getResourceFromProvider first tries getResources.
 * That method reads the document id and MIME type from the Uri, then queries the matching
 * MediaStore table through the five-argument getDataColumn. If that yields null or throws,
 * getResourcesByPickVisualMedia opens or copies the file and measures it directly. Video sizes and
 * durations come from MediaUtils, with a MediaPlayer fallback, and image sizes come from a
 * bounds-only bitmap decode; is8kResourceRejected is a separate check run on a finished Resources.
 */
package com.dallaria.ledcontrol.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.widget.Toast;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;

import com.dallaria.ledcontrol.R;
import com.dallaria.ledcontrol.bean.Resources;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

public class AndroidUtil {
    private static final String TAG = "AndroidUtil";
    public static File UriToFile(Uri uri) {
        return new File(uri.getPath().replaceFirst("file://",""));
    }
    public static Uri PathToUri(String path) {
        return Uri.fromFile(new File(path));
    }
    public static Uri LocationToUri(String uriString){
        Uri uri = Uri.parse(uriString);
        if(uri.getScheme()==null){
            throw new IllegalArgumentException("location has no scheme");
        }
        return uri;
    }
    public static Uri FileToUri(File file) {
        return Uri.fromFile(file);
    }

    /**
     * Resolves a Uri to a filesystem path. Document Uris from external storage, downloads or media
     * providers are mapped by their document id, plain content Uris are looked up by their _data
     * column, and file Uris give their own path. Any other case returns null.
     */
    public static String getPath(final Context context, final Uri uri) {
        //判断系统api版本是否不低于4.4
        final boolean isKitKatBig = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        if (isKitKatBig && DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageDocument(uri)) {  //外部存储
                //以:分割成多个对象
                final String docId = DocumentsContract.getDocumentId(uri);
                // The document id has the form type:rest, e.g. "primary:DCIM/a.jpg" gives type
                // "primary" and split[1] "DCIM/a.jpg", which is appended to the external storage
                // root; any type other than primary falls through to the final null.
                final String[] split = docId.split(":");
                final String type = split[0];
                if ("primary".equalsIgnoreCase(type)) {   //手机内存
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if (isDownloadsDocument(uri)) {
                //若为下载目录的uri
                final String id = DocumentsContract.getDocumentId(uri);
                // Downloads document IDs that are not numeric give null.
                final long downloadId;
                try {
                    downloadId = Long.valueOf(id);
                } catch (NumberFormatException e) {
                    return null;
                }
                final Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), downloadId);
                //通过uri获取data数据
                return getDataColumn(context, contentUri, null, null);
            } else if (isMediaDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                // Media document ids look like "video:123"; split[1] becomes the _id selection
                // argument against the MediaStore table chosen below.
                final String[] split = docId.split(":");
                final String type = split[0];
                // Stays null for types other than image, video and audio, and then null is
                // returned.
                Uri contentUri = null;
                //若为图片uri
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                }
                //若为视频uri
                else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                }
                //若为音频uri
                else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                if (contentUri == null) {
                    return null;
                }
                //通过uri获取data数据
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            //若是content类型的uri则用正常方式获取data
            return getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {  //若是file类型的Uri,直接获取即可
            return uri.getPath();
        }
        // Reached for non-primary external storage documents, for document Uris from any other
        // provider, and for schemes other than content and file.
        return null;
    }
    /**
     * Builds a Resources in two steps. It first reads DOCUMENT_ID, MIME_TYPE and, if present, DATA
     * from the Uri itself and closes that cursor. It then queries the MediaStore table picked by
     * the id prefix or MIME type through the five-argument getDataColumn. Returns null when the
     * document id is empty or the second lookup finds no row.
     */
    public static Resources getResources(Context context,Uri uri) {
        Resources resources = new Resources();
        // Defaults of ten seconds, as "10" and 10000 ms; the later lookup overwrites them only for
        // image, video and audio rows.
        resources._long  = "10";
        resources.duration  = 10 * 1000;
        resources.localFilePath = "";

        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(uri, null, null, null, null);
        cursor.moveToFirst();
        String documentId = "";
        String type = "";
        String resPath = "";
        try {
            // Reading stops at the first missing column, so a missing MIME_TYPE leaves type empty
            // and DATA unread.
            documentId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DOCUMENT_ID));
            type = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE));
            int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            if (index != -1){
                resPath = cursor.getString(index);
            }

        }catch (Exception e){
            // missing columns leave the defaults in place
        }finally {
            cursor.close();
        }

        Log.d(TAG, "getResources: "+documentId+ " type " + type + " data " + resPath);
        boolean suc = false;

        if(!TextUtils.isEmpty(documentId)){
            // An id with no colon makes split[1] below throw; getResourceFromProvider catches that
            // and falls back to reading the file.
            final String[] split = documentId.split(":");
            final String docType = split[0];
            Uri contentUri_ = null;
            //若为图片uri
            if ("image".equals(docType) || type.startsWith("image")) {
                contentUri_ = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            }
            //若为视频uri
            else if ("video".equals(docType)|| type.startsWith("video")) {
                contentUri_ = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

            }
            //若为音频uri
            else if ("audio".equals(docType)|| type.startsWith("audio")) {
                contentUri_ = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            }

            String id = "_id=?";
            String[] idsplit =new String[]{split[1]};
            // For "primary" ids the part after the colon is a relative path, not a row id, so the
            // row is matched by the _data path read earlier instead of by _id.
            if ("primary".equals(docType)){
                id = "_data=?";
                idsplit[0] = resPath;
            }
            suc = getDataColumn(context, contentUri_,  id, idsplit,resources);

        }
        if (suc)
            return resources;
        return null;
    }
    /**
     * Queries only the _data column and returns the first row's value, or null when the cursor is
     * null or empty; the finally block closes the cursor on every path.
     */
    public static String getDataColumn(Context context, Uri uri, String selection,
                                       String[] selectionArgs) {
        Cursor cursor = null;
        final String column = MediaStore.MediaColumns.DATA;
        final String[] projection = {column};
        try {
            //通过ContentProvider获取数据
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                //获取data下标
                final int column_index = cursor.getColumnIndexOrThrow(column);
                //返回data列的值
                return cursor.getString(column_index);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }
    /**
     * Fills resources from the first row matching the selection: local path, size, name, type,
     * durations and resolution. Returns false when there is no row and true otherwise, even when
     * the MIME type is none of image, video or audio. DATA, SIZE and MIME_TYPE must exist, or
     * getColumnIndexOrThrow throws to the caller.
     */
    public static boolean getDataColumn(Context context, Uri uri, String selection,
                                        String[] selectionArgs, Resources resources) {
        Cursor cursor = null;
        try {
            //通过ContentProvider获取数据
            cursor = context.getContentResolver().query(uri, null, selection, selectionArgs,
                    null);
            if (null != cursor && cursor.moveToFirst()) {
                Log.d(TAG, "getDataColumn: != null");
            }else {
                Log.d(TAG, "getDataColumn: == null");
            }
            if (null != cursor &&cursor.moveToFirst()) {
                //获取data下标
                int index = 0;
                index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                //返回data列的值
                resources.localFilePath =  cursor.getString(index);
                Log.d(TAG, "getDataColumn: "+resources.localFilePath);
                index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE);
                resources.fileSize = cursor.getString(index);
                // The name prefers TITLE, then DISPLAY_NAME, then the text after the last slash of
                // the path, e.g. "/sdcard/Movies/a.mp4" gives "a.mp4", and "unknow" when there is
                // no path.
                index = cursor.getColumnIndex(MediaStore.MediaColumns.TITLE);
                if (index != -1){
                    resources.name = cursor.getString(index);
                }else {
                    index = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
                    if (index != -1){
                        resources.name = cursor.getString(index);
                    }else {
                        if (!TextUtils.isEmpty(resources.localFilePath)){
                            final int i = resources.localFilePath.lastIndexOf("/");
                            resources.name = resources.localFilePath.substring(i + 1);
                        }else {
                            resources.name = "unknow";
                        }
                    }
                }
                String mime_type = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE));
                index = cursor.getColumnIndex(MediaStore.MediaColumns.DURATION);
                int widthIndex = cursor.getColumnIndex(MediaStore.MediaColumns.WIDTH);
                long duration = 0;
                String width = "";
                String height = "";
                if (widthIndex != -1){
                    width = cursor.getString(widthIndex);
                }
                // A missing or empty width or height becomes "0"; the branches below treat "0" by
                // "0" as unknown and measure the file instead.
                if (TextUtils.isEmpty(width)){
                    width = "0";
                }
                int heightIndex = cursor.getColumnIndex(MediaStore.MediaColumns.HEIGHT);
                if (heightIndex != -1){
                    height = cursor.getString(heightIndex);
                }
                if (TextUtils.isEmpty(height)){
                    height = "0";
                }
                if (mime_type != null && mime_type.startsWith("image")){
                    resources.itemType = 0;
                    resources.type = "img";
                    // Images get a fixed display time: _long "10", and duration and long_ms 10 *
                    // 1000 = 10000 ms.
                    duration = 10;
                    resources._long = String.valueOf(duration);

                    resources.duration  = Integer.parseInt(resources._long) * 1000;
                    resources.long_ms = resources.duration;
                    if (mime_type.toLowerCase().endsWith("gif")){
                        resources.isgif = 1;
                    }
                    // The file is decoded for its bounds only when both dimensions are "0"; if one
                    // dimension is known, the cursor values are kept.
                    if ("0".equals(width) && "0".equals(height)){
                        final Size imageSize = getImageSize(resources.localFilePath);
                        width = String.valueOf(imageSize.getWidth());
                        height = String.valueOf(imageSize.getHeight());
                    }
                }else if (mime_type != null && mime_type.startsWith("video")){
                    MediaUtils.Info info = null;
                    // With a DURATION column the cursor value is used and info stays null, so
                    // width and height are filled from the file only when that column is absent.
                    if (index != -1)
                        duration = cursor.getLong(index);
                    else{
                        info = MediaUtils.getVideoInfo(resources.localFilePath);
                        duration = info.duration;
                        // fall back to MediaPlayer when the retriever gives no duration
                        if(duration<=0){
                            info = getVideoInfo(resources.localFilePath);
                            duration = info.duration;
                        }
                    }
                    if ("0".equals(width) && "0".equals(height) && info != null){
                        width = info.width;
                        height = info.height;
                    }
                    resources.itemType = 4;
                    resources.type = "video";
                    resources.duration = duration;
                    resources.long_ms = duration;
                    // _long is in whole seconds by integer division, e.g. 95500 ms gives "95".
                    resources._long = String.valueOf(duration/1000);
                }else if (mime_type != null && mime_type.startsWith("audio")){
                    // Audio gets no itemType here and a fixed 10 s, stored as 10000 ms in duration
                    // and long_ms.
                    resources.type = "music";
                    duration = 10;
                    resources.duration = duration * 1000;
                    resources.long_ms = duration * 1000;
                    resources._long = String.valueOf(duration);
                }
                // Built for every MIME type, e.g. 1920 and 1080 give "1920x1080"; rows of other
                // types keep the cursor values or "0x0".
                resources.resolution = width+"x"+height;
            }else {
                return false;
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return true;
    }
    //判断Uri是否为外部存储
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri
                .getAuthority());
    }
    //判断Uri是否为下载目录
    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri
                .getAuthority());
    }
    //判断Uri是否为media文档
    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri
                .getAuthority());
    }

    /**
     * Opens the file with a MediaPlayer to read its duration and video size. A failed
     * setDataSource or prepare is only logged, and the getters are then read from the player as it
     * stands. The player is released before returning.
     */
    private static MediaUtils.Info getVideoInfo(String path) {
        MediaUtils.Info info = new MediaUtils.Info();
        final MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(path);
            mp.prepare();
        }catch (Exception e){
            Log.d(TAG, "getDuration: "+e.toString());
        }
        Log.d(TAG, "getDuration: "+mp.getDuration());
        info.duration = mp.getDuration();
        info.width = String.valueOf( mp.getVideoWidth());
        info.height = String.valueOf( mp.getVideoHeight());
        mp.release();
        return info;
    }

    private static Size getImageSize(String path){
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds, decodeFile fills only outWidth and outHeight from the header
        // and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        int height = options.outHeight;
        return new Size(width,height);
    }

    /**
     * 从内容提供者取素材：先按媒体库查询，查不到时按选择器 Uri 读取文件。
     */
    public static Resources getResourceFromProvider(Context context, Uri uri) {
        Resources resources = null;
        try {
            resources = getResources(context, uri);
        } catch (Exception e) {
            Log.d(TAG, "getResourceFromProvider: " + e.getMessage());
        }
        // A null result from getResources and any exception it throws both lead to the file-based
        // path, which may itself return null.
        return resources != null ? resources : getResourcesByPickVisualMedia(context, uri);
    }

    /**
     * Photo Picker 返回的 Uri 没有 _data 路径：content Uri 的内容复制到应用目录后使用，file Uri 直接使用。
     * 文件不存在、读不到或不是图片/视频时返回 null。
     */
    public static Resources getResourcesByPickVisualMedia(Context context, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        // The MIME type is read from the resolver first; when it is null it is guessed from the
        // file name further down.
        String mimeType = resolver.getType(uri);
        File file;
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            file = new File(uri.getPath());
        } else {
            // The last path segment is the name unless the provider reports a non-null
            // DISPLAY_NAME.
            String name = uri.getLastPathSegment();
            Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst() && cursor.getString(0) != null) {
                    name = cursor.getString(0);
                }
                cursor.close();
            }
            // The copy goes to the app's "picked" folder with a millisecond prefix, e.g. stamp 123
            // and name "a.jpg" give "123_a.jpg", so picking the same item twice makes two files.
            file = new File(context.getExternalFilesDir("picked"), System.currentTimeMillis() + "_" + name);
            try (InputStream in = resolver.openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                if (in == null) {
                    return null;
                }
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } catch (IOException e) {
                Log.d(TAG, "getResourcesByPickVisualMedia: " + e.getMessage());
                // A failed copy deletes the partial file before returning null.
                file.delete();
                return null;
            }
        }
        // Also covers a file Uri whose path does not exist or names a directory.
        if (!file.isFile()) {
            return null;
        }
        if (mimeType == null) {
            // Guesses from the extension, e.g. "a.png" gives image/png; an unknown extension
            // leaves null, and the method then returns null.
            mimeType = URLConnection.guessContentTypeFromName(file.getName());
        }
        Resources resources = new Resources();
        resources.localFilePath = file.getAbsolutePath();
        resources.name = file.getName();
        resources.fileSize = String.valueOf(file.length());
        String width;
        String height;
        if (mimeType != null && mimeType.startsWith("image")) {
            resources.itemType = 0;
            resources.type = "img";
            resources._long = "10";
            resources.duration = 10 * 1000;
            resources.long_ms = resources.duration;
            if (mimeType.toLowerCase().endsWith("gif")) {
                resources.isgif = 1;
            }
            // Unlike the MediaStore path, the size is always measured from the file here.
            Size imageSize = getImageSize(resources.localFilePath);
            width = String.valueOf(imageSize.getWidth());
            height = String.valueOf(imageSize.getHeight());
        } else if (mimeType != null && mimeType.startsWith("video")) {
            // Duration, width and height come from the metadata retriever only, with no
            // MediaPlayer fallback.
            MediaUtils.Info info = MediaUtils.getVideoInfo(resources.localFilePath);
            resources.itemType = 4;
            resources.type = "video";
            resources.duration = info.duration;
            resources.long_ms = info.duration;
            resources._long = String.valueOf(info.duration / 1000);
            width = info.width;
            height = info.height;
        } else {
            return null;
        }
        resources.resolution = width + "x" + height;
        return resources;
    }

    /**
     * 8K 视频不能在控制器上播放：提示后返回 true，调用方丢弃该素材。
     */
    public static boolean is8kResourceRejected(Context context, Resources resources) {
        if (resources == null || !"video".equals(resources.type)) {
            return false;
        }
        // A tier already stored on resources wins; only UHD_NONE falls back to parsing the "WxH"
        // resolution text.
        int tier = resources.ultraHdTier != Resources.UHD_NONE
                ? resources.ultraHdTier
                : Resources.ultraHdTierFromResolutionString(resources.resolution);
        if (tier != Resources.UHD_8K) {
            return false;
        }
        if (context != null) {
            // The toast is posted to the main looper, so the check can run on any thread; the
            // method returns true without waiting for it.
            new Handler(Looper.getMainLooper()).post(() ->
                    Toast.makeText(context, R.string.bigImageTips, Toast.LENGTH_SHORT).show());
        }
        return true;
    }
}
