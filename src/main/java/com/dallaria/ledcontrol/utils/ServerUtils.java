package com.dallaria.ledcontrol.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.dallaria.ledcontrol.bean.LocalMapping;
import com.dallaria.webserver.HttpService;

import java.util.Map;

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
                // The key is an absolute cache path, appended to the server base URL.
                key = context.getExternalCacheDir()+"/mapping/"+ System.currentTimeMillis()+suffix;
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

}
