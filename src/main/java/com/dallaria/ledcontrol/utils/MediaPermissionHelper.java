/*
 * Answers whether the app can read visual or audio media on the running Android release, and lists
 * which runtime permissions to request. Release checks choose the permission set. Below API 33
 * (TIRAMISU), a single storage read permission covers all media. From 33, separate image, video
 * and audio permissions apply, and from 34 a user-selected visual grant also counts. hasAccess
 * sends a Type to the matching checker, and getPermissions returns the array to hand to a
 * permission request.
 */
package com.dallaria.ledcontrol.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

/**
 * 集中管理媒体访问所需的运行时权限。
 */
public final class MediaPermissionHelper {

    private MediaPermissionHelper() {
    }

    /**
     * True only below API 33, where READ_EXTERNAL_STORAGE governs media reads; several other
     * methods branch on this result.
     */
    public static boolean needsLegacyStoragePermission() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU;
    }

    public static boolean hasLegacyStorageAccess(Context context) {
        // On API 33 and up the legacy permission is not consulted, so access is reported as
        // granted without any check.
        if (!needsLegacyStoragePermission()) {
            return true;
        }
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasVisualLibraryAccess(Context context) {
        // From API 34, either full image-and-video access or the user-selected grant is enough; a
        // user who allowed only chosen photos passes through the second check even though hasFull
        // is false.
        if (Build.VERSION.SDK_INT >= 34) {
            boolean hasFull = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_VIDEO)
                    == PackageManager.PERMISSION_GRANTED;
            boolean hasVisualSelected = ContextCompat.checkSelfPermission(
                    context,
                    "android.permission.READ_MEDIA_VISUAL_USER_SELECTED"
            ) == PackageManager.PERMISSION_GRANTED;
            return hasFull || hasVisualSelected;
        }
        // On API 33 both image and video must be granted; granting only one of them returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_VIDEO)
                    == PackageManager.PERMISSION_GRANTED;
        }
        return hasLegacyStorageAccess(context);
    }

    public static boolean hasAudioLibraryAccess(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_AUDIO)
                    == PackageManager.PERMISSION_GRANTED;
        }
        return hasLegacyStorageAccess(context);
    }

    /**
     * Any type other than AUDIO, which here means VISUAL, goes to the visual check; mode does not
     * change the result.
     */
    public static boolean hasAccess(Context context, Type type, AccessMode mode) {
        if (type == Type.AUDIO) {
            return hasAudioLibraryAccess(context);
        }
        return hasVisualLibraryAccess(context);
    }

    public static boolean shouldRequestPermission(Type type, AccessMode mode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return true;
        }
        return needsLegacyStoragePermission();
    }

    public static boolean needsRuntimePermission() {
        return true;
    }

    /**
     * The returned arrays match the permissions tested by the has*Access methods for the same
     * release, so granting all of them makes those checks pass.
     */
    public static String[] getPermissions(Type type, AccessMode mode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (type == Type.AUDIO) {
                return new String[]{Manifest.permission.READ_MEDIA_AUDIO};
            }
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        }
        if (needsLegacyStoragePermission()) {
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        return new String[0];
    }

    /**
     * VISUAL selects the image/video permissions and AUDIO the audio permission in both the checks
     * and getPermissions.
     */
    public enum Type {
        VISUAL,
        AUDIO
    }

    public enum AccessMode {
        PICKER,
        LIBRARY
    }
}
