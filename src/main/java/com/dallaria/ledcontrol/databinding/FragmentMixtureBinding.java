/*
 * Binds the mixture screen's layout. `inflate` builds the view tree from
 * `R.layout.fragment_mixture` and always hands its root to `bind`. `bind` looks up fourteen
 * required child views by id and wraps the five included rows in their own `ItemConfigTextBinding`
 * objects. The resulting object holds references into that same view tree, so callers read or
 * change widgets through its public final fields and place the whole tree on screen through
 * `getRoot`. If any id can't be found, binding stops at once with a `NullPointerException` naming
 * that id, so the layout file must keep every id listed here.
 */
package com.dallaria.ledcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallaria.ledcontrol.R;
import com.dallaria.ledcontrol.view.AnimationControlView;
import com.dallaria.ledcontrol.view.CustomCheckBox;

public final class FragmentMixtureBinding implements ViewBinding {
    /**
     * Root of the inflated layout, returned by `getRoot`. `bind` casts the given view to
     * `NestedScrollView` only after all lookups succeed, so a layout with a different root type
     * passes every lookup and then fails with `ClassCastException` at that cast.
     */
    @NonNull
    private final NestedScrollView rootView;

    @NonNull
    public final AnimationControlView animationControl;

    @NonNull
    public final ImageView chooseVideo;

    @NonNull
    public final CustomCheckBox cusCheckBox;

    /**
     * The included rows (`displayStyleRl`, `durationRl`, `resolutionNew`, `resolutionSelf`,
     * `specialEffectsRl`) are held as nested bindings rather than bare views, so their inner
     * widgets are reached through these objects' own fields.
     */
    @NonNull
    public final ItemConfigTextBinding displayStyleRl;

    @NonNull
    public final ItemConfigTextBinding durationRl;

    @NonNull
    public final HorizontalScrollView horScrollView;

    @NonNull
    public final ImageView ivUnifiedVolumeHint;

    @NonNull
    public final LinearLayout layoutVolume;

    @NonNull
    public final RecyclerView picRv;

    @NonNull
    public final ItemConfigTextBinding resolutionNew;

    @NonNull
    public final ItemConfigTextBinding resolutionSelf;

    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final ItemConfigTextBinding specialEffectsRl;

    @NonNull
    public final TextView tvSetVolume;

    private FragmentMixtureBinding(@NonNull NestedScrollView rootView,
            @NonNull AnimationControlView animationControl, @NonNull ImageView chooseVideo,
            @NonNull CustomCheckBox cusCheckBox, @NonNull ItemConfigTextBinding displayStyleRl,
            @NonNull ItemConfigTextBinding durationRl, @NonNull HorizontalScrollView horScrollView,
            @NonNull ImageView ivUnifiedVolumeHint, @NonNull LinearLayout layoutVolume,
            @NonNull RecyclerView picRv, @NonNull ItemConfigTextBinding resolutionNew,
            @NonNull ItemConfigTextBinding resolutionSelf, @NonNull LinearLayout rootLayout,
            @NonNull ItemConfigTextBinding specialEffectsRl, @NonNull TextView tvSetVolume) {
        this.rootView = rootView;
        this.animationControl = animationControl;
        this.chooseVideo = chooseVideo;
        this.cusCheckBox = cusCheckBox;
        this.displayStyleRl = displayStyleRl;
        this.durationRl = durationRl;
        this.horScrollView = horScrollView;
        this.ivUnifiedVolumeHint = ivUnifiedVolumeHint;
        this.layoutVolume = layoutVolume;
        this.picRv = picRv;
        this.resolutionNew = resolutionNew;
        this.resolutionSelf = resolutionSelf;
        this.rootLayout = rootLayout;
        this.specialEffectsRl = specialEffectsRl;
        this.tvSetVolume = tvSetVolume;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attaching, so the caller must add `getRoot()` to a container
     * itself.
     */
    @NonNull
    public static FragmentMixtureBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMixtureBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can give the root layout params suited to it.
        // Attaching is always false here and is done by hand below, so a null parent is fine as
        // long as `attachToParent` is false.
        View root = inflater.inflate(R.layout.fragment_mixture, parent, false);
        if (attachToParent) {
            // With `attachToParent` true the parent must not be null, since `addView` is called on
            // it directly.
            parent.addView(root);
        }
        // Attaching happens before `bind`, so if `bind` throws, the root has already been added to
        // the parent.
        return bind(root);
    }

    @NonNull
    public static FragmentMixtureBinding bind(@NonNull View rootView) {
        // Holds the id being looked up. Each step assigns it before its lookup, so when a lookup
        // breaks out of the block, `id` still names the view that was not found.
        int id;
        // Labeled block used as a single failure exit: the block ends in a return, so the code
        // after it runs only through a break. The `String` named `missingId` below doesn't clash
        // with this label because Java keeps labels and variables in separate namespaces.
        missingId: {
            id = R.id.animation_control;
            // `ViewBindings.findChildViewById` searches below the root, and the lookups run in the
            // order written here. The first missing id in this order is the one reported, and
            // later ids are never checked.
            AnimationControlView animationControl = ViewBindings.findChildViewById(rootView, id);
            if (animationControl == null) {
                break missingId;
            }

            id = R.id.choose_video;
            ImageView chooseVideo = ViewBindings.findChildViewById(rootView, id);
            if (chooseVideo == null) {
                break missingId;
            }

            id = R.id.cus_check_box;
            CustomCheckBox cusCheckBox = ViewBindings.findChildViewById(rootView, id);
            if (cusCheckBox == null) {
                break missingId;
            }

            id = R.id.display_style_rl;
            // Included rows are looked up as plain `View`, since only the nested `bind` call needs
            // them; that call receives the row found under this id.
            View displayStyleRl = ViewBindings.findChildViewById(rootView, id);
            if (displayStyleRl == null) {
                break missingId;
            }
            ItemConfigTextBinding binding_displayStyleRl = ItemConfigTextBinding.bind(displayStyleRl);

            id = R.id.duration_rl;
            View durationRl = ViewBindings.findChildViewById(rootView, id);
            if (durationRl == null) {
                break missingId;
            }
            ItemConfigTextBinding binding_durationRl = ItemConfigTextBinding.bind(durationRl);

            id = R.id.hor_scroll_view;
            HorizontalScrollView horScrollView = ViewBindings.findChildViewById(rootView, id);
            if (horScrollView == null) {
                break missingId;
            }

            id = R.id.iv_unified_volume_hint;
            ImageView ivUnifiedVolumeHint = ViewBindings.findChildViewById(rootView, id);
            if (ivUnifiedVolumeHint == null) {
                break missingId;
            }

            id = R.id.layout_volume;
            LinearLayout layoutVolume = ViewBindings.findChildViewById(rootView, id);
            if (layoutVolume == null) {
                break missingId;
            }

            id = R.id.pic_rv;
            RecyclerView picRv = ViewBindings.findChildViewById(rootView, id);
            if (picRv == null) {
                break missingId;
            }

            // `resolutionNew` and `resolutionSelf` are two separate rows with their own ids, each
            // bound to its own `ItemConfigTextBinding`.
            id = R.id.resolution_new;
            View resolutionNew = ViewBindings.findChildViewById(rootView, id);
            if (resolutionNew == null) {
                break missingId;
            }
            ItemConfigTextBinding binding_resolutionNew = ItemConfigTextBinding.bind(resolutionNew);

            id = R.id.resolution_self;
            View resolutionSelf = ViewBindings.findChildViewById(rootView, id);
            if (resolutionSelf == null) {
                break missingId;
            }
            ItemConfigTextBinding binding_resolutionSelf = ItemConfigTextBinding.bind(resolutionSelf);

            id = R.id.root_layout;
            LinearLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
            if (rootLayout == null) {
                break missingId;
            }

            id = R.id.special_effects_rl;
            View specialEffectsRl = ViewBindings.findChildViewById(rootView, id);
            if (specialEffectsRl == null) {
                break missingId;
            }
            ItemConfigTextBinding binding_specialEffectsRl = ItemConfigTextBinding.bind(specialEffectsRl);

            id = R.id.tv_set_volume;
            TextView tvSetVolume = ViewBindings.findChildViewById(rootView, id);
            if (tvSetVolume == null) {
                break missingId;
            }

            // Reached only when all fourteen lookups returned non-null. Argument order must match
            // the constructor, and several arguments share a type, so a swap would still compile.
            return new FragmentMixtureBinding((NestedScrollView) rootView, animationControl,
                    chooseVideo, cusCheckBox, binding_displayStyleRl, binding_durationRl,
                    horScrollView, ivUnifiedVolumeHint, layoutVolume, picRv, binding_resolutionNew,
                    binding_resolutionSelf, rootLayout, binding_specialEffectsRl, tvSetVolume);
        }
        // `getResourceName` gives the "package:type/entry" form. For example, if the
        // `choose_video` lookup returns null, `id` still holds `R.id.choose_video` after
        // `animation_control` was found, and the message ends with the app package followed by
        // ":id/choose_video".
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null means callers never receive a partly filled binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
