/*
 * Shows an error-tips dialog at 85% of the display width. Its tips button closes it and opens
 * CourseDialog with the same course key. The keyed constructor writes the key into the fragment
 * arguments and onCreateView reads it back, so a re-created dialog keeps it. The enhanced search
 * listener is held only in a field. Once shown, the dialog asks the application's floating window
 * to move above it.
 */
package com.dallaria.ledcontrol.fragment.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.dallaria.ledcontrol.R;
import com.dallaria.ledcontrol.app.ZC_Application;

public class ErrTipsDialog extends AiLayerDialogFragment {

    /**
     * The same key string CourseDialog uses, though each class writes its own arguments.
     */
    private static final String KEY_COURSE = "course_key";

    private String course_key;

    // 监听器接口
    public interface OnEnhancedSearchListener {
        void onEnhancedSearch();
    }

    /**
     * Not kept in the arguments, so it is null after the system re-creates the dialog.
     */
    private OnEnhancedSearchListener onEnhancedSearchListener;

    /** The system re-creates the dialog through this; the course key is kept in the arguments. */
    public ErrTipsDialog() {
    }

    public ErrTipsDialog(String course_key) {
        Log.i("TAG", "ErrTipsDialog: " + course_key);
        this.course_key = course_key;
        Bundle args = new Bundle();
        args.putString(KEY_COURSE, course_key);
        setArguments(args);
    }

    // 设置监听器
    public void setOnEnhancedSearchListener(OnEnhancedSearchListener listener) {
        this.onEnhancedSearchListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // 设置Dialog的窗口类型为TYPE_APPLICATION_PANEL
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // 在Dialog显示后，提升浮窗层级以确保浮窗在Dialog之上
        if (getActivity() instanceof FragmentActivity) {
            // Runs after super.onStart, so the dialog is already showing when
            // promoteOverlayAfterDialogShown is called; it is skipped when the host is not a
            // FragmentActivity.
            ZC_Application.Companion.getApp().getAiGlobalFloatingWindow().promoteOverlayAfterDialogShown((FragmentActivity) getActivity());
        }
        
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);

            // 获取屏幕尺寸
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int screenWidth = displayMetrics.widthPixels;
            int screenHeight = displayMetrics.heightPixels;

            // 设置Dialog尺寸：宽度85%，高度自适应
            int dialogWidth = (int) (screenWidth * 0.85);
            int dialogHeight = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setLayout(dialogWidth, dialogHeight);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_error_tips, container, false);
        // Read from the arguments rather than the field, so it is also set after re-creation;
        // requireArguments throws if the dialog was built with no arguments.
        course_key = requireArguments().getString(KEY_COURSE);

        ImageView closeButton = view.findViewById(R.id.close_button);
        View tipsButton = view.findViewById(R.id.tips_button);
        TextView enhancedSearchButton = view.findViewById(R.id.enhanced_search_button);

        closeButton.setOnClickListener(v -> {
            dismiss();
        });

        tipsButton.setOnClickListener(v -> {
            // 跳转到CourseDialog
            dismiss();
            // Passes the same key, so CourseDialog loads it as its URL at the default 0.9 by 0.6
            // size.
            CourseDialog courseDialog = new CourseDialog(course_key);
            courseDialog.show(getParentFragmentManager(), "CourseDialog");
        });

        // 增强搜索按钮
        if (enhancedSearchButton != null) {
            // 处理按钮的显示
            if (onEnhancedSearchListener != null) {
                // 有监听器时也隐藏按钮
                enhancedSearchButton.setVisibility(View.GONE);
                
                // 设置按钮文字
                String fullText = getString(R.string.enhanced_search_hint);
                String enhancedSearchText = getString(R.string.enhanced_search);
                
                SpannableString spannableString = new SpannableString(fullText);
                // indexOf gives -1 when the phrase is absent, and the text is then set with no
                // highlight; a phrase at index 10 with 4 characters is coloured from 10 up to 14,
                // end exclusive.
                int startIndex = fullText.indexOf(enhancedSearchText);
                if (startIndex != -1) {
                    // 高亮增强搜索文字
                    int endIndex = startIndex + enhancedSearchText.length();
                    spannableString.setSpan(
                        new ForegroundColorSpan(Color.parseColor("#03DCEA")),
                        startIndex,
                        endIndex,
                        android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    );
                }
                
                // The button is set GONE in both branches; this text is only built when a listener
                // is present.
                enhancedSearchButton.setText(spannableString);
            } else {
                // 没有监听器时隐藏按钮
                enhancedSearchButton.setVisibility(View.GONE);
            }
        }

        return view;
    }

}
