/*
 * Binds the QR code screen's layout `fragment_qr_code`. `bind` finds a `FrameLayout` container and
 * two `TextView`s by id under a `LinearLayoutCompat` root and keeps them in public fields.
 * `inflate` creates the tree and passes its root to `bind`, and a missing id raises a
 * `NullPointerException` naming it.
 */
package com.dallaria.ledcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallaria.ledcontrol.R;

public final class FragmentQrCodeBinding implements ViewBinding {
    @NonNull
    private final LinearLayoutCompat rootView;

    @NonNull
    public final FrameLayout layoutQrcode;

    @NonNull
    public final TextView tvQrcode;

    @NonNull
    public final TextView tvType;

    /**
     * Private, so instances come only from `bind` once all three views were found.
     */
    private FragmentQrCodeBinding(@NonNull LinearLayoutCompat rootView,
            @NonNull FrameLayout layoutQrcode, @NonNull TextView tvQrcode,
            @NonNull TextView tvType) {
        this.rootView = rootView;
        this.layoutQrcode = layoutQrcode;
        this.tvQrcode = tvQrcode;
        this.tvType = tvType;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentQrCodeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentQrCodeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is always false here; the parent only supplies layout params, and attaching
        // happens below.
        View root = inflater.inflate(R.layout.fragment_qr_code, parent, false);
        if (attachToParent) {
            // Needs a non-null parent when `attachToParent` is true, since `addView` is called on
            // it directly.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentQrCodeBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its id first, so a break leaves `id` naming the missing view.
        missingId: {
            id = R.id.layout_qrcode;
            FrameLayout layoutQrcode = ViewBindings.findChildViewById(rootView, id);
            if (layoutQrcode == null) {
                break missingId;
            }

            id = R.id.tv_qrcode;
            TextView tvQrcode = ViewBindings.findChildViewById(rootView, id);
            if (tvQrcode == null) {
                break missingId;
            }

            id = R.id.tv_type;
            TextView tvType = ViewBindings.findChildViewById(rootView, id);
            if (tvType == null) {
                break missingId;
            }

            // The root is cast to `LinearLayoutCompat` only after all three lookups succeed.
            return new FragmentQrCodeBinding((LinearLayoutCompat) rootView, layoutQrcode, tvQrcode,
                    tvType);
        }
        // For example, if `tv_type` is missing, `id` holds `R.id.tv_type` and the message ends
        // with ":id/tv_type".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
