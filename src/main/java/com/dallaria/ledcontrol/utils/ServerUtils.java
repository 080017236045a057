package com.dallaria.ledcontrol.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.dallaria.ledcontrol.bean.LocalMapping;
import com.dallaria.webserver.HttpService;

import org.litepal.LitePal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ServerUtils {
    private static final String TAG = "ServerUtils";
    /**
     * Prefix that localPathToUrl strips from every local path.
     */
    public static String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static Map<String,String> mapping;
    /**
     * Maps a local path to a URL on the local HTTP server. Paths with a file name and extension
     * get an alias key that is reused for the same path and saved as a LocalMapping. Other paths
     * use the part after the storage root.
     */
    public static String localPathToUrl(final Context context,String localPath){
        // Assumes localPath starts with externalStoragePath, so "/storage/emulated/0/DCIM/a.jpg"
        // becomes "/DCIM/a.jpg".
        String serverPath = localPath.substring(externalStoragePath.length());
        // If the cut lands inside a path segment, the rest of that segment is dropped up to the
        // next '/'.
        if(!serverPath.startsWith("/")){
            final int indexOf = serverPath.indexOf("/");
            serverPath = serverPath.substring(indexOf);
        }
        final int slash = serverPath.lastIndexOf("/");
        final int point = serverPath.lastIndexOf(".");
        // Needs a '/' after position 0 and a '.' after the last '/'.
        if(slash>0 && point-slash>0){
            final String mappingPath = serverPath.substring(0,slash+1);
            final String suffix = serverPath.substring(point);
            final String fileName = serverPath.substring(slash+1,point);
            Log.d(TAG, "localPathToUrl: "+mappingPath+" "+suffix+" "+fileName);
            String key;
            // An existing key is reused so the same file keeps one URL; mapping must be set before
            // this runs.
            if(mapping.containsValue(localPath)){
                 key = mapping.keySet().stream().filter(k -> localPath.equals(mapping.get(k))).findFirst().orElse("");
            }else {
                // The key is an absolute cache path, appended to the server base URL. Files named
                // in the same millisecond take the next free one, so each keeps its own URL.
                String dir = context.getExternalCacheDir()+"/mapping/";
                long stamp = System.currentTimeMillis();
                while (mapping.containsKey(dir+stamp+suffix)) stamp++;
                key = dir+stamp+suffix;
                mapping.put(key,localPath);
                LocalMapping localMapping = new LocalMapping(key,localPath);
                localMapping.save();
            }
            mapping.forEach((k,v)->{
                Log.d(TAG, "localPathToUrl: "+k+" v "+v);
            });



            return HttpService.getServerBaseUrl(context)+key;
        }else {
            return HttpService.getServerBaseUrl(context)+serverPath;
        }
    }

    /**
     * As the two-argument form; name is the resource's name. Returns null when localPath is empty
     * or mapping is not loaded yet, so callers fill it from LitePal and ask again.
     */
    public static String localPathToUrl(final Context context, String localPath, String name) {
        if (TextUtils.isEmpty(localPath) || mapping == null) {
            return null;
        }
        return localPathToUrl(context, localPath);
    }

    /**
     * Loads every saved LocalMapping into mapping, creating mapping when it is null.
     */
    public static void fillMappingFromLitePal() {
        if (mapping == null) {
            mapping = new HashMap<>();
        }
        for (LocalMapping localMapping : LitePal.findAll(LocalMapping.class)) {
            if (localMapping.mappingPath != null && localMapping.realPath != null) {
                mapping.put(localMapping.mappingPath, localMapping.realPath);
            }
        }
    }

    /**
     * The serving path (mapping key, the URL path) under which originalPath is served, or null.
     */
    public static String getServingAbsolutePathForOriginal(String originalPath) {
        if (mapping == null || originalPath == null) {
            return null;
        }
        for (Map.Entry<String, String> entry : mapping.entrySet()) {
            if (originalPath.equals(entry.getValue())) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * The local file the server sends for path: the mapped file when path is a serving path,
     * path itself when it is already mapped, otherwise null.
     */
    public static String resolveMappedServingPath(String path) {
        if (mapping == null || path == null) {
            return null;
        }
        if (mapping.containsKey(path)) {
            return mapping.get(path);
        }
        return mapping.containsValue(path) ? path : null;
    }

    /**
     * A local file that can be served for path: an existing file as it is, a content:// URI
     * copied to externalCacheDir/serving/(key of the URI)/name; null when neither works.
     */
    public static String ensureLocalFileForServing(Context context, String path, String name) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        if (!path.startsWith("content://")) {
            return new File(path).isFile() ? path : null;
        }
        if (context == null) {
            return null;
        }
        Uri uri = Uri.parse(path);
        String fileName = !TextUtils.isEmpty(name) ? new File(name).getName() : uri.getLastPathSegment();
        File dir = new File(new File(context.getExternalCacheDir(), "serving"),
                UUID.nameUUIDFromBytes(path.getBytes(StandardCharsets.UTF_8)).toString());
        File out = new File(dir, fileName != null ? fileName : String.valueOf(System.currentTimeMillis()));
        if (out.isFile() && out.length() > 0) {
            return out.getAbsolutePath();
        }
        dir.mkdirs();
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            Log.e(TAG, "ensureLocalFileForServing: " + path + " " + e.getMessage());
            out.delete();
            return null;
        }
    }

}
