/*
 * Binds the program screen's layout `fragment_program`, whose root is a `FrameLayout`. `bind`
 * finds seven required children by id: four included rows become `ItemConfigViewBinding` or
 * `ItemConfigTextBinding` objects, the inline settings block becomes a
 * `LayoutProgramSettingsInlineBinding`, and the music list and program-name label stay plain
 * views. `inflate` creates the tree and always goes through `bind`, so both entry points apply the
 * same checks. A missing id raises a `NullPointerException` naming it, and no binding is returned.
 */
package com.dallaria.ledcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallaria.ledcontrol.R;

/**
 * 节目
 */
public final class FragmentProgramBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * Two kinds of row binding appear here: `bgMusicRl` and `txtBgColor` use
     * `ItemConfigViewBinding`, while `durationRl` and `quickPartitionRl` use
     * `ItemConfigTextBinding`, so their inner fields differ.
     */
    @NonNull
    public final ItemConfigViewBinding bgMusicRl;

    @NonNull
    public final ItemConfigTextBinding durationRl;

    @NonNull
    public final RecyclerView musicRecyclerView;

    /**
     * Nested binding for the inline settings section, built by passing the view found under
     * `program_settings_inline` to `LayoutProgramSettingsInlineBinding.bind`.
     */
    @NonNull
    public final LayoutProgramSettingsInlineBinding programSettingsInline;

    @NonNull
    public final ItemConfigTextBinding quickPartitionRl;

    @NonNull
    public final TextView tvProgramName;

    @NonNull
    public final ItemConfigViewBinding txtBgColor;

    /**
     * Private, so only `bind` creates instances, after checking each view against null.
     */
    private FragmentProgramBinding(@NonNull FrameLayout rootView,
            @NonNull ItemConfigViewBinding bgMusicRl, @NonNull ItemConfigTextBinding durationRl,
            @NonNull RecyclerView musicRecyclerView,
            @NonNull LayoutProgramSettingsInlineBinding programSettingsInline,
            @NonNull ItemConfigTextBinding quickPartitionRl, @NonNull TextView tvProgramName,
            @NonNull ItemConfigViewBinding txtBgColor) {
        this.rootView = rootView;
        this.bgMusicRl = bgMusicRl;
        this.durationRl = durationRl;
        this.musicRecyclerView = musicRecyclerView;
        this.programSettingsInline = programSettingsInline;
        this.quickPartitionRl = quickPartitionRl;
        this.tvProgramName = tvProgramName;
        this.txtBgColor = txtBgColor;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentProgramBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentProgramBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attach false, then attaches by hand below if asked. The parent is
        // still passed so the root gets layout params for it.
        View root = inflater.inflate(R.layout.fragment_program, parent, false);
        if (attachToParent) {
            // `attachToParent` true requires a non-null parent, as `addView` is called on it
            // directly.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentProgramBinding bind(@NonNull View rootView) {
        // Set before each lookup, so after a break it names the first id that failed.
        int id;
        // The block ends in a return, so the lines after it run only when a lookup breaks out.
        missingId: {
            id = R.id.bg_music_rl;
            // Lookups stop at the first null. If `bg_music_rl` is missing, none of the six later
            // ids are looked up.
            View bgMusicRl = ViewBindings.findChildViewById(rootView, id);
            if (bgMusicRl == null) {
                break missingId;
            }
            ItemConfigViewBinding binding_bgMusicRl = ItemConfigViewBinding.bind(bgMusicRl);

            id = R.id.duration_rl;
            View durationRl = ViewBindings.findChildViewById(rootView, id);
            if (durationRl == null) {
                break missingId;
            }
            ItemConfigTextBinding binding_durationRl = ItemConfigTextBinding.bind(durationRl);

            id = R.id.music_recycler_view;
            RecyclerView musicRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (musicRecyclerView == null) {
                break missingId;
            }

            id = R.id.program_settings_inline;
            View programSettingsInline = ViewBindings.findChildViewById(rootView, id);
            if (programSettingsInline == null) {
                break missingId;
            }
            // The inline settings view is passed on to its own binding class, whose fields expose
            // the widgets inside it.
            LayoutProgramSettingsInlineBinding binding_programSettingsInline = LayoutProgramSettingsInlineBinding.bind(programSettingsInline);

            id = R.id.quick_partition_rl;
            View quickPartitionRl = ViewBindings.findChildViewById(rootView, id);
            if (quickPartitionRl == null) {
                break missingId;
            }
            ItemConfigTextBinding binding_quickPartitionRl = ItemConfigTextBinding.bind(quickPartitionRl);

            id = R.id.tv_program_name;
            TextView tvProgramName = ViewBindings.findChildViewById(rootView, id);
            if (tvProgramName == null) {
                break missingId;
            }

            id = R.id.txt_bg_color;
            View txtBgColor = ViewBindings.findChildViewById(rootView, id);
            if (txtBgColor == null) {
                break missingId;
            }
            ItemConfigViewBinding binding_txtBgColor = ItemConfigViewBinding.bind(txtBgColor);

            // The root is cast to `FrameLayout` only here, once every lookup has succeeded.
            return new FragmentProgramBinding((FrameLayout) rootView, binding_bgMusicRl,
                    binding_durationRl, musicRecyclerView, binding_programSettingsInline,
                    binding_quickPartitionRl, tvProgramName, binding_txtBgColor);
        }
        // Turns the failing id into its full resource name. For example, a missing `txt_bg_color`
        // gives a message ending in ":id/txt_bg_color".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
