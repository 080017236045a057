/*
 * Binds the text screen's layout `fragment_txt` under a `NestedScrollView` root. `bind` finds
 * twenty-four required children by id. Seven included rows become nested bindings: four
 * `ItemConfigTextBinding`, two `ItemConfigViewBinding` and one `ItemConfigSeekBarBinding` for the
 * font size. The other seventeen, including the custom `AnimationControlView` and
 * `TextAlignCheck`, are kept as views. `inflate` creates the tree and always passes it through
 * `bind`, so every path applies the same checks. The first id that can't be found stops binding
 * with a `NullPointerException` naming it, and no partly filled binding is returned.
 */
package com.dallaria.ledcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallaria.ledcontrol.R;
import com.dallaria.ledcontrol.view.AnimationControlView;
import com.dallaria.ledcontrol.view.TextAlignCheck;

/**
 * 文字
 */
public final class FragmentTxtBinding implements ViewBinding {
    /**
     * Root view returned by `getRoot`. It is cast from the view given to `bind` only after all
     * lookups succeed.
     */
    @NonNull
    private final NestedScrollView rootView;

    @NonNull
    public final AnimationControlView animationControl;

    /**
     * Several members are typed only as `View` (`bgColorView`, `line`, `txtBold`, `txtItalic`,
     * `txtUnderline`, `txtColor1`, `txtBgTransparentView`), so only `View` methods are available
     * on them without a cast.
     */
    @NonNull
    public final View bgColorView;

    @NonNull
    public final TextView content;

    @NonNull
    public final ItemConfigTextBinding displayDurationRl;

    /**
     * The only seek-bar row here, so its inner widgets are reached through
     * `ItemConfigSeekBarBinding`'s fields.
     */
    @NonNull
    public final ItemConfigSeekBarBinding fontSizeLl;

    @NonNull
    public final ItemConfigTextBinding fontStyleRl;

    @NonNull
    public final View line;

    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final ItemConfigTextBinding scrollStyleRl;

    @NonNull
    public final TextAlignCheck textAlign;

    @NonNull
    public final ItemConfigTextBinding txtBg;

    /**
     * `txtBgColor` and `txtBgColor1` come from different ids (`txt_bg_color` and
     * `txt_bg_color_1`). The first is an included row bound as `ItemConfigViewBinding`, the second
     * a `LinearLayout`.
     */
    @NonNull
    public final ItemConfigViewBinding txtBgColor;

    @NonNull
    public final LinearLayout txtBgColor1;

    @NonNull
    public final LinearLayout txtBgTransparent;

    @NonNull
    public final View txtBgTransparentView;

    @NonNull
    public final View txtBold;

    @NonNull
    public final LinearLayout txtBoldLl;

    /**
     * Likewise `txtColor` is an included row bound as `ItemConfigViewBinding`, while `txtColor1`
     * from `txt_color_1` is a plain `View`.
     */
    @NonNull
    public final ItemConfigViewBinding txtColor;

    @NonNull
    public final View txtColor1;

    @NonNull
    public final LinearLayout txtColorLl;

    @NonNull
    public final View txtItalic;

    @NonNull
    public final LinearLayout txtItalicLl;

    @NonNull
    public final View txtUnderline;

    @NonNull
    public final LinearLayout txtUnderlineLl;

    /**
     * Takes the root plus twenty-four children in the same order as the fields. Many arguments
     * share the `View` or `LinearLayout` type, so swapping two of them compiles but wires the
     * wrong widgets.
     */
    private FragmentTxtBinding(@NonNull NestedScrollView rootView,
            @NonNull AnimationControlView animationControl, @NonNull View bgColorView,
            @NonNull TextView content, @NonNull ItemConfigTextBinding displayDurationRl,
            @NonNull ItemConfigSeekBarBinding fontSizeLl,
            @NonNull ItemConfigTextBinding fontStyleRl, @NonNull View line,
            @NonNull LinearLayout rootLayout, @NonNull ItemConfigTextBinding scrollStyleRl,
            @NonNull TextAlignCheck textAlign, @NonNull ItemConfigTextBinding txtBg,
            @NonNull ItemConfigViewBinding txtBgColor, @NonNull LinearLayout txtBgColor1,
            @NonNull LinearLayout txtBgTransparent, @NonNull View txtBgTransparentView,
            @NonNull View txtBold, @NonNull LinearLayout txtBoldLl,
            @NonNull ItemConfigViewBinding txtColor, @NonNull View txtColor1,
            @NonNull LinearLayout txtColorLl, @NonNull View txtItalic,
            @NonNull LinearLayout txtItalicLl, @NonNull View txtUnderline,
            @NonNull LinearLayout txtUnderlineLl) {
        this.rootView = rootView;
        this.animationControl = animationControl;
        this.bgColorView = bgColorView;
        this.content = content;
        this.displayDurationRl = displayDurationRl;
        this.fontSizeLl = fontSizeLl;
        this.fontStyleRl = fontStyleRl;
        this.line = line;
        this.rootLayout = rootLayout;
        this.scrollStyleRl = scrollStyleRl;
        this.textAlign = textAlign;
        this.txtBg = txtBg;
        this.txtBgColor = txtBgColor;
        this.txtBgColor1 = txtBgColor1;
        this.txtBgTransparent = txtBgTransparent;
        this.txtBgTransparentView = txtBgTransparentView;
        this.txtBold = txtBold;
        this.txtBoldLl = txtBoldLl;
        this.txtColor = txtColor;
        this.txtColor1 = txtColor1;
        this.txtColorLl = txtColorLl;
        this.txtItalic = txtItalic;
        this.txtItalicLl = txtItalicLl;
        this.txtUnderline = txtUnderline;
        this.txtUnderlineLl = txtUnderlineLl;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentTxtBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentTxtBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attach false. The parent, if any, only supplies layout params for
        // the root.
        View root = inflater.inflate(R.layout.fragment_txt, parent, false);
        if (attachToParent) {
            // `attachToParent` true requires a non-null parent, since `addView` is called on it
            // directly before binding.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentTxtBinding bind(@NonNull View rootView) {
        // Updated before every lookup, so after a break it names the view that was missing.
        int id;
        // Labeled block whose only normal exit is the return inside it. Code after the block runs
        // only through a break, and the `String` named `missingId` there doesn't clash with the
        // label.
        missingId: {
            id = R.id.animation_control;
            // The generic result of `findChildViewById` takes its type from the variable. A view
            // of another class under this id fails with `ClassCastException` at this assignment
            // rather than returning null.
            AnimationControlView animationControl = ViewBindings.findChildViewById(rootView, id);
            if (animationControl == null) {
                break missingId;
            }

            id = R.id.bg_color_view;
            View bgColorView = ViewBindings.findChildViewById(rootView, id);
            if (bgColorView == null) {
                break missingId;
            }

            // This is the app's own R.id.content from com.dallaria.ledcontrol.R, not
            // android.R.id.content.
            id = R.id.content;
            TextView content = ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }

            id = R.id.display_duration_rl;
            // Included rows are fetched as plain `View`; only the nested `bind` call below needs
            // them, and that binding wraps the row's own children.
            View displayDurationRl = ViewBindings.findChildViewById(rootView, id);
            if (displayDurationRl == null) {
                break missingId;
            }
            ItemConfigTextBinding binding_displayDurationRl = ItemConfigTextBinding.bind(displayDurationRl);

            id = R.id.font_size_ll;
            View fontSizeLl = ViewBindings.findChildViewById(rootView, id);
            if (fontSizeLl == null) {
                break missingId;
            }
            // Same pattern as the text rows, but the found view is wrapped in the seek-bar row
            // binding.
            ItemConfigSeekBarBinding binding_fontSizeLl = ItemConfigSeekBarBinding.bind(fontSizeLl);

            id = R.id.font_style_rl;
            View fontStyleRl = ViewBindings.findChildViewById(rootView, id);
            if (fontStyleRl == null) {
                break missingId;
            }
            ItemConfigTextBinding binding_fontStyleRl = ItemConfigTextBinding.bind(fontStyleRl);

            id = R.id.line;
            View line = ViewBindings.findChildViewById(rootView, id);
            if (line == null) {
                break missingId;
            }

            id = R.id.root_layout;
            LinearLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
            if (rootLayout == null) {
                break missingId;
            }

            id = R.id.scroll_style_rl;
            View scrollStyleRl = ViewBindings.findChildViewById(rootView, id);
            if (scrollStyleRl == null) {
                break missingId;
            }
            ItemConfigTextBinding binding_scrollStyleRl = ItemConfigTextBinding.bind(scrollStyleRl);

            id = R.id.text_align;
            // `TextAlignCheck` is a custom view type, so the id must point at that class in the
            // layout for this assignment to succeed.
            TextAlignCheck textAlign = ViewBindings.findChildViewById(rootView, id);
            if (textAlign == null) {
                break missingId;
            }

            id = R.id.txt_bg;
            View txtBg = ViewBindings.findChildViewById(rootView, id);
            if (txtBg == null) {
                break missingId;
            }
            ItemConfigTextBinding binding_txtBg = ItemConfigTextBinding.bind(txtBg);

            id = R.id.txt_bg_color;
            View txtBgColor = ViewBindings.findChildViewById(rootView, id);
            if (txtBgColor == null) {
                break missingId;
            }
            // Bound as a view row, not a text row, unlike `txtBg` just above.
            ItemConfigViewBinding binding_txtBgColor = ItemConfigViewBinding.bind(txtBgColor);

            id = R.id.txt_bg_color_1;
            // Looked up separately from the `txt_bg_color` row; the two ids are distinct even
            // though the names differ only by the suffix.
            LinearLayout txtBgColor1 = ViewBindings.findChildViewById(rootView, id);
            if (txtBgColor1 == null) {
                break missingId;
            }

            id = R.id.txt_bg_transparent;
            LinearLayout txtBgTransparent = ViewBindings.findChildViewById(rootView, id);
            if (txtBgTransparent == null) {
                break missingId;
            }

            id = R.id.txt_bg_transparent_view;
            View txtBgTransparentView = ViewBindings.findChildViewById(rootView, id);
            if (txtBgTransparentView == null) {
                break missingId;
            }

            id = R.id.txt_bold;
            View txtBold = ViewBindings.findChildViewById(rootView, id);
            if (txtBold == null) {
                break missingId;
            }

            id = R.id.txt_bold_ll;
            LinearLayout txtBoldLl = ViewBindings.findChildViewById(rootView, id);
            if (txtBoldLl == null) {
                break missingId;
            }

            id = R.id.txt_color;
            View txtColor = ViewBindings.findChildViewById(rootView, id);
            if (txtColor == null) {
                break missingId;
            }
            ItemConfigViewBinding binding_txtColor = ItemConfigViewBinding.bind(txtColor);

            // A plain `View`, not a nested binding, unlike the `txt_color` row above it.
            id = R.id.txt_color_1;
            View txtColor1 = ViewBindings.findChildViewById(rootView, id);
            if (txtColor1 == null) {
                break missingId;
            }

            id = R.id.txt_color_ll;
            LinearLayout txtColorLl = ViewBindings.findChildViewById(rootView, id);
            if (txtColorLl == null) {
                break missingId;
            }

            id = R.id.txt_italic;
            View txtItalic = ViewBindings.findChildViewById(rootView, id);
            if (txtItalic == null) {
                break missingId;
            }

            id = R.id.txt_italic_ll;
            LinearLayout txtItalicLl = ViewBindings.findChildViewById(rootView, id);
            if (txtItalicLl == null) {
                break missingId;
            }

            id = R.id.txt_underline;
            View txtUnderline = ViewBindings.findChildViewById(rootView, id);
            if (txtUnderline == null) {
                break missingId;
            }

            id = R.id.txt_underline_ll;
            LinearLayout txtUnderlineLl = ViewBindings.findChildViewById(rootView, id);
            if (txtUnderlineLl == null) {
                break missingId;
            }

            // Reached only after all twenty-four lookups returned non-null. Here the root is cast
            // to `NestedScrollView`, and a different root type would throw `ClassCastException`.
            return new FragmentTxtBinding((NestedScrollView) rootView, animationControl, bgColorView,
                    content, binding_displayDurationRl, binding_fontSizeLl, binding_fontStyleRl,
                    line, rootLayout, binding_scrollStyleRl, textAlign, binding_txtBg,
                    binding_txtBgColor, txtBgColor1, txtBgTransparent,
                    txtBgTransparentView, txtBold, txtBoldLl, binding_txtColor,
                    txtColor1, txtColorLl, txtItalic, txtItalicLl,
                    txtUnderline, txtUnderlineLl);
        }
        // For example, if `txt_bold_ll` is missing, the twelve lookups before it succeeded, `id`
        // still holds `R.id.txt_bold_ll`, and the message ends with ":id/txt_bold_ll".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
