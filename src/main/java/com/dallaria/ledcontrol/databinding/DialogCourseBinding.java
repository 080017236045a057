/*
 * Binds the course dialog layout, a LinearLayout root holding a close ImageView and a WebView.
 * inflate builds the tree and calls bind, which finds both children by id and throws a
 * NullPointerException naming the first missing one before any instance is created.
 */
package com.dallaria.ledcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallaria.ledcontrol.R;

public final class DialogCourseBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;
    @NonNull public final ImageView btnClose;  // R.id.btn_close
    @NonNull public final WebView webView;     // R.id.webView

    private DialogCourseBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView btnClose, @NonNull WebView webView) {
        this.rootView = rootView;
        this.btnClose = btnClose; this.webView = webView;
    }
    @Override @NonNull public LinearLayout getRoot() { return rootView; }

    @NonNull public static DialogCourseBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    /**
     * attachToParent true requires a non-null parent; the view is inflated detached and added
     * afterwards with addView.
     */
    @NonNull public static DialogCourseBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.dialog_course, parent, false);
        if (attachToParent) parent.addView(view);
        return bind(view);
    }
    @NonNull public static DialogCourseBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.btn_close; ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
        if (btnClose == null) return fail(rootView, R.id.btn_close);
        id = R.id.webView; WebView webView = ViewBindings.findChildViewById(rootView, id);
        if (webView == null) return fail(rootView, R.id.webView);
        // The root must be a LinearLayout; another root type fails this cast with
        // ClassCastException.
        return new DialogCourseBinding((LinearLayout) rootView, btnClose, webView);
    }
    /**
     * Always throws, so its binding return type is never produced; the type only lets bind return
     * fail(...).
     */
    @NonNull private static DialogCourseBinding fail(@NonNull View v, int id) {
        throw new NullPointerException("Missing required view with ID: "
                + v.getResources().getResourceName(id));
    }
}
