/*
 * Edits one program's settings: its name, its play duration (scenetime), its background colour,
 * its quick-partition layout, an inline playback schedule and a single background music track.
 * initViews wires each settings row and registers the fragment with ApfConfigObserver, which
 * onDestroyView undoes. It also asks the view model for the program's name and ProgramSettings,
 * whose callbacks fill the UI later. Colour, duration and partition edits go straight onto apf and
 * are persisted with apf.save(). Schedule edits gather the inline controls plus the
 * programSettingsWeekdays and programSettingsPType fields and save them through the view model.
 * Music is picked with ACTION_OPEN_DOCUMENT, comes back in onActivityResult and is stored in the
 * music element's curimglist, which is capped at one entry.
 */
package com.dallaria.ledcontrol.fragment;

import com.dallaria.ledcontrol.base.BaseFragment;
import dagger.hilt.android.AndroidEntryPoint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.dallaria.ledcontrol.R;
import com.dallaria.ledcontrol.activity.MainActivity;
import com.dallaria.ledcontrol.bean.Apf;
import com.dallaria.ledcontrol.bean.Element;
import com.dallaria.ledcontrol.bean.ProgramSettings;
import com.dallaria.ledcontrol.bean.Resources;
import com.dallaria.ledcontrol.callback.ApfConfigObserver;
import com.dallaria.ledcontrol.fragment.dialog.InputBottomDialog;
import com.dallaria.ledcontrol.utils.AndroidUtil;
import com.dallaria.ledcontrol.utils.ColorUtils;
import com.dallaria.ledcontrol.utils.DisplayUtils;
import com.dallaria.ledcontrol.utils.LogUtil;
import com.dallaria.ledcontrol.utils.MediaPermissionHelper;
import com.dallaria.ledcontrol.utils.ProgramDurationUtils;
import com.dallaria.ledcontrol.utils.ResourceFileUtils;
import com.dallaria.ledcontrol.utils.ToastUtils;
import com.dallaria.ledcontrol.view.ColorPickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Handles clicks on its own settings rows and, as an ApfConfigObserver listener, re-checks and
 * redisplays the duration whenever program data changes.
 */
@AndroidEntryPoint(BaseFragment.class)
public class ProgramFragment extends Hilt_ProgramFragment implements View.OnClickListener, ApfConfigObserver.OnChangeListener {
    private static final String TAG = "ProgramFragment";
    /**
     * onActivityResult only handles a result carrying this code; startMusicFilePicker launches
     * with the literal 1462, so the two values must stay equal.
     */
    private static final int PICK_MUSIC_REQUEST_CODE = 1462;
    /**
     * Limits curimglist. ensureMusicElementReady deletes entries past this count, the adapter
     * shows no more than this many, and the add button is hidden once the limit is reached.
     */
    private static final int MAX_BACKGROUND_MUSIC_COUNT = 1;
    /**
     * Starts as an empty Apf so the no-argument constructor leaves a usable object. The real
     * program must be supplied before initViews, which reads apf.id and apf.backcolor.
     */
    private Apf apf = new Apf();
    private EditText contentEditText;
    private RelativeLayout quickPartitionRelativeLayout;
    private RelativeLayout durationRelativeLayout;
    private RelativeLayout backgroundMusicRelativeLayout;
    private RelativeLayout txtBgColorRelativeLayout;
    /**
     * One swatch drawable is shared by the background-colour row and recoloured in place on every
     * colour change.
     */
    private GradientDrawable gradientDrawable = new GradientDrawable();
    private AlertDialog editDialog;
    private AlertDialog backgroundColorDialog;

    private RecyclerView musicRecyclerView;
    private MusicAdapter musicAdapter;
    private TextView tvProgramName;

    private ColorPickerDialog backgroundColorPickerDialog;

    /**
     * Loaded from default shared preferences in onAttach and changed by showFileAccessDialog.
     */
    private boolean isAuthorization;

    /**
     * Set just before the picker launches and cleared when its result arrives, so a second tap
     * cannot open a second picker while one is showing.
     */
    private boolean isPickingMusic = false;

    /** 内联设置区：选中的星期（1=周一 … 7=周日） */
    private Set<Integer> programSettingsWeekdays = new HashSet<>();
    /** 内联设置区：发布方式 add/replace */
    private String programSettingsPType = "replace";

    /**
     * Preview container recoloured by both colour handlers. They call it with no null check, so it
     * must be set through the constructor or setBackdrop before any colour is picked.
     */
    private FrameLayout backdrop;

    /**
     * Leaves apf at its empty default and backdrop null; callers then use setApf and setBackdrop.
     */
    public ProgramFragment() {
    }

    // 创建带参数的构造函数
    public ProgramFragment(Apf apf, FrameLayout backdrop) {
        // Stores the program to edit and the preview container to recolour.
        this.apf = apf;
        this.backdrop = backdrop;
    }

    public void setBackdrop(FrameLayout backdrop) {
        this.backdrop = backdrop;
    }

    public void setApf(Apf apf) {
        this.apf = apf;
    }

    /**
     * Swaps a non-music element for the program's first type-5 element, trims the track list to
     * the limit, then refreshes the list and the add button to match.
     */
    @Override
    public void setElement(Element element) {
        super.setElement(resolveMusicElement(element));
        ensureMusicElementReady();
        refreshMusicList();
        updateBackgroundMusicAddButton();
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        durationRelativeLayout = view.findViewById(R.id.duration_rl);
        txtBgColorRelativeLayout = view.findViewById(R.id.txt_bg_color);
        backgroundMusicRelativeLayout = view.findViewById(R.id.bg_music_rl);
        quickPartitionRelativeLayout = view.findViewById(R.id.quick_partition_rl);
        musicRecyclerView = view.findViewById(R.id.music_recycler_view);
        tvProgramName = view.findViewById(R.id.tv_program_name);

        // The colour and music rows reuse one row layout: text1 is the title, view2 the right-hand
        // icon (here the colour swatch) and view3 is hidden.
        TextView bgColorTitle = txtBgColorRelativeLayout.findViewById(R.id.text1);
        bgColorTitle.setText(R.string.background_color);
        txtBgColorRelativeLayout.findViewById(R.id.view3).setVisibility(View.GONE);

        TextView bgMusicTitle = backgroundMusicRelativeLayout.findViewById(R.id.text1);
        bgMusicTitle.setText(R.string.background_music);
        // On the music row, view2 becomes a 12dp "+" icon with a 28dp right margin.
        // updateBackgroundMusicAddButton later shows or hides it.
        backgroundMusicRelativeLayout.findViewById(R.id.view2).setBackgroundResource(R.drawable.ic_add_white);
        RelativeLayout.LayoutParams addButtonParams = (RelativeLayout.LayoutParams) backgroundMusicRelativeLayout
                .findViewById(R.id.view2)
                .getLayoutParams();
        addButtonParams.width = DisplayUtils.dip2px(view.getContext(), 12);
        addButtonParams.height = DisplayUtils.dip2px(view.getContext(), 12);
        addButtonParams.rightMargin = DisplayUtils.dip2px(view.getContext(), 28);
        backgroundMusicRelativeLayout.findViewById(R.id.view2).setLayoutParams(addButtonParams);

        backgroundMusicRelativeLayout.findViewById(R.id.view3).setVisibility(View.GONE);
        txtBgColorRelativeLayout.setOnClickListener(this);
        durationRelativeLayout.setOnClickListener(this);
        backgroundMusicRelativeLayout.setOnClickListener(this);
        // The quick-partition row is optional in the layout, so its title, summary and click
        // handling are set only when the row exists.
        if (quickPartitionRelativeLayout != null) {
            TextView quickPartitionTitle = quickPartitionRelativeLayout.findViewById(R.id.text1);
            quickPartitionTitle.setText(R.string.quick_partition);
            updateQuickPartitionSummary();
            quickPartitionRelativeLayout.setOnClickListener(this);
        }

        // Starts the asynchronous settings load and attaches the inline listeners before anything
        // else depends on the inline section.
        initProgramSettingsInline(view);

        // Writes back a corrected duration if the stored one breaks ProgramDurationUtils' rules,
        // then shows it.
        normalizeAndShowScenetime();

        TextView duration = durationRelativeLayout.findViewById(R.id.text1);
        duration.setText(R.string.duration);
        gradientDrawable.setCornerRadius(DisplayUtils.dip2px(view.getContext(), 2));
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
        // apf.backcolor must hold a valid colour string here.
        gradientDrawable.setColor(Color.parseColor(apf.backcolor));
        txtBgColorRelativeLayout.findViewById(R.id.view2).setBackground(gradientDrawable);
        initRecyclerView();
        // Runs again now that the adapter exists, so that refreshMusicList has something to
        // notify.
        ensureMusicElementReady();
        refreshMusicList();
        updateBackgroundMusicAddButton();
        initDialog();
        // Paired with removeSubscriber in onDestroyView. Without that call, onChange would keep
        // touching views that no longer exist.
        ApfConfigObserver.getInstance().addSubscriber(this);
        Log.i(TAG, "tvProgramName: 初始化节目"+apf.id);
        // The callback can arrive after initViews returns. A program found by apf.id supplies its
        // name; otherwise the generic "program" string is shown and kept in the view model.
        viewModel.getProgramById(apf.id, program -> {
            if (program != null) {
                tvProgramName.setText(program.getName());
                viewModel.setProgramName(program.getName());
                Log.d(TAG, "tvProgramName ID: "+apf.id);
                Log.d(TAG, "tvProgramName: "+program.getName());
            } else {
                tvProgramName.setText(getString(R.string.program));
                viewModel.setProgramName(getString(R.string.program));
            }
            return null;
        });
        // Tapping the title opens a bottom input dialog capped at the program_name_max_length
        // integer resource. Confirming updates the label, the view model's copy and the stored
        // program (by apf.id), then shows a save toast.
        tvProgramName.setOnClickListener(v -> {
            InputBottomDialog inputDialog = new InputBottomDialog(viewModel.getProgramName(),
                    R.string.enter_program_name,
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE,
                    getResources().getInteger(R.integer.program_name_max_length),
                    text -> {
                        tvProgramName.setText(text);
                        viewModel.setProgramName(text);
                        viewModel.updateProgram(text, apf.id);
                        ToastUtils.show(getContext(), R.string.save_success);
                        return null;
                    });
            inputDialog.show(getChildFragmentManager(), "set name");
        });
    }

    /**
     * Rows can be dragged vertically but never swiped away. onMove keeps curimglist and each
     * entry's stored index in step with the displayed order.
     */
    private void initRecyclerView() {
        musicAdapter = new MusicAdapter();
        musicRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        musicRecyclerView.setNestedScrollingEnabled(false);
        musicRecyclerView.setAdapter(musicAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                final int dragFlags = recyclerView.getLayoutManager() instanceof LinearLayoutManager
                        ? (ItemTouchHelper.UP | ItemTouchHelper.DOWN)
                        : 0;
                final int swipeFlags = 0;
                return makeMovementFlags(dragFlags, swipeFlags);
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
                // Moves the item one step at a time, swapping neighbours. From 0 to 2 it swaps
                // (0,1) then (1,2), so every entry between the two positions moves by one.
                // swapIndex persists the new index values before the list itself is swapped.
                final int fromPosition = source.getAdapterPosition();
                final int toPosition = target.getAdapterPosition();
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        swapIndex(i, i + 1);
                        Collections.swap(element.curimglist, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        swapIndex(i, i - 1);
                        Collections.swap(element.curimglist, i, i - 1);
                    }
                }
                musicAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            }
        });
        itemTouchHelper.attachToRecyclerView(musicRecyclerView);
    }

    /**
     * Exchanges the index fields of the entries at positions a and b and saves both. For example,
     * indexes 3 and 5 become 5 and 3. The list order itself is left to the caller.
     */
    private void swapIndex(int a, int b) {
        Resources ra = element.curimglist.get(a);
        Resources rb = element.curimglist.get(b);
        int i = ra.index;
        ra.index = rb.index;
        rb.index = i;
        saveResource(ra);
        saveResource(rb);
    }

    /**
     * Builds two dialogs. The first is a list of preset colours whose last "#" entry opens the
     * second, a free colour picker. Both write apf.backcolor, save, and recolour the swatch and
     * the backdrop.
     */
    private void initDialog() {
        backgroundColorDialog = new AlertDialog.Builder(getContext())
                .setAdapter(new ColorListAdapter(getContext(), getColorItems()), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ColorItem colorItem = getColorItems().get(which);
                        // "#" marks the custom entry from getColorItems; it is not a colour. Any
                        // other entry is a parseable hex colour.
                        if (colorItem.color.equals("#")) {
                            showPlatformDialog(backgroundColorPickerDialog);
                            dialog.dismiss();
                        } else {
                            apf.backcolor = colorItem.color;
                            apf.save();
                            gradientDrawable.setColor(Color.parseColor(apf.backcolor));
                            txtBgColorRelativeLayout.findViewById(R.id.view2).setBackground(gradientDrawable);
                            backdrop.setBackgroundColor(Color.parseColor(apf.backcolor));
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                .create();
        // The picker reports an int colour. ColorUtils.toHex turns it into the string form stored
        // in apf.backcolor, while the backdrop takes the int directly.
        backgroundColorPickerDialog = new ColorPickerDialog(getContext(), Color.parseColor(apf.backcolor), new ColorPickerDialog.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {

                String hex = ColorUtils.toHex(color);
                apf.backcolor = hex;
                apf.save();
                gradientDrawable.setColor(Color.parseColor(apf.backcolor));
                txtBgColorRelativeLayout.findViewById(R.id.view2).setBackground(gradientDrawable);
                backdrop.setBackgroundColor(color);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Must run before the view goes away, because onChange writes to views.
        ApfConfigObserver.getInstance().removeSubscriber(this);
        Log.d(TAG, "onDestroyView: ");
        super.onDestroyView();
    }

    @Override
    public String getName(Context context) {
        return context.getString(R.string.program);
    }

    @Override
    public void onClick(View v) {
        // Non-numbers and values of 0 or less are rejected with a toast and nothing is saved. A
        // positive value goes through resolveUserEditedScenetime, which may return a different
        // number. If it returns 10 for a request of 3, then 10 is stored and shown. The
        // minimum-duration toast appears only when the program has no timed component.
        if (v.getId() == R.id.duration_rl) {
            InputBottomDialog inputDialog = new InputBottomDialog(String.valueOf(apf.scenetime), R.string.please_enter_the_time, InputType.TYPE_CLASS_NUMBER,
                    text -> {
                        int requested;
                        try {
                            requested = Integer.parseInt(text.trim());
                        } catch (NumberFormatException e) {
                            ToastUtils.show(getContext(), R.string.duration_tips);
                            return null;
                        }
                        if (requested <= 0) {
                            ToastUtils.show(getContext(), R.string.duration_tips);
                            return null;
                        }
                        int floor = ProgramDurationUtils.resolveUserEditedScenetime(apf, requested);
                        if (!ProgramDurationUtils.hasTimedDurationComponent(apf) && floor != requested) {
                            ToastUtils.show(getContext(), R.string.program_duration_min_non_timed);
                        }
                        apf.scenetime = floor;
                        apf.save();
                        updateScenetimeDisplay();
                        return null;
                    });
            inputDialog.show(getChildFragmentManager(), "change duration");

        } else if (v.getId() == R.id.txt_bg_color) {
            // Resets the custom picker to the current colour before the preset list opens, so
            // choosing "custom" starts from the colour in use.
            backgroundColorPickerDialog.resetColor(Color.parseColor(apf.backcolor));
            showPlatformDialog(backgroundColorDialog);
        } else if (v.getId() == R.id.bg_music_rl) {
            // The row is also disabled at the limit, but this check still stops a click that
            // arrives anyway.
            if (!canAddBackgroundMusic()) {
                ToastUtils.show(getContext(), R.string.bg_music_limit_reached);
                return;
            }
            openFileSelect();
        } else if (v.getId() == R.id.quick_partition_rl) {
            showQuickPartitionDialog();
        }
    }

    /**
     * Shows MainActivity's current partition type when hosted there, and falls back to
     * apf.quickPartitionType elsewhere. This way the summary matches whichever screen is being
     * edited.
     */
    private void updateQuickPartitionSummary() {
        if (quickPartitionRelativeLayout == null) {
            return;
        }
        TextView text2 = quickPartitionRelativeLayout.findViewById(R.id.text2);
        if (text2 == null) {
            return;
        }
        int savedQuickPartitionType = apf != null ? apf.quickPartitionType : 0;
        int quickPartitionType = getActivity() instanceof MainActivity
                ? ((MainActivity) getActivity()).getCurrentQuickPartitionType()
                : savedQuickPartitionType;
        text2.setText(getQuickPartitionName(quickPartitionType));
    }

    /** 刷新快速分区摘要。 */
    public void refreshQuickPartitionSummary() {
        updateQuickPartitionSummary();
    }

    /**
     * Types 1 to 5 map to the five named layouts. Type 0 and any unknown value both read as
     * "none".
     */
    private String getQuickPartitionName(int quickPartitionType) {
        switch (quickPartitionType) {
            case 1:
                return getString(R.string.quick_partition_2v);
            case 2:
                return getString(R.string.quick_partition_2h);
            case 3:
                return getString(R.string.quick_partition_3v);
            case 4:
                return getString(R.string.quick_partition_3h);
            case 5:
                return getString(R.string.quick_partition_2x2);
            case 0:
            default:
                return getString(R.string.quick_partition_none);
        }
    }

    /**
     * Card i stands for partition type i, so the card order in cardIds must match the type numbers
     * that getQuickPartitionName uses. selectedType is a one-element array so the click lambdas
     * can change it.
     */
    private void showQuickPartitionDialog() {
        View dialogView = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_quick_partition, null);
        int savedQuickPartitionType = apf != null ? apf.quickPartitionType : 0;
        final int[] selectedType = {getActivity() instanceof MainActivity
                ? ((MainActivity) getActivity()).getCurrentQuickPartitionType()
                : savedQuickPartitionType};
        final int[] cardIds = {
                R.id.card_0, R.id.card_1, R.id.card_2,
                R.id.card_3, R.id.card_4, R.id.card_5
        };
        final int[] checkIds = {
                R.id.check_0, R.id.check_1, R.id.check_2,
                R.id.check_3, R.id.check_4, R.id.check_5
        };

        // Records the clicked card's position as the new type, then shows only that card's check
        // mark.
        View.OnClickListener cardClickListener = clickedView -> {
            for (int i = 0; i < cardIds.length; i++) {
                if (clickedView.getId() == cardIds[i]) {
                    selectedType[0] = i;
                    break;
                }
            }
            for (int i = 0; i < checkIds.length; i++) {
                View check = dialogView.findViewById(checkIds[i]);
                if (check != null) {
                    check.setVisibility(selectedType[0] == i ? View.VISIBLE : View.GONE);
                }
            }
        };
        for (int cardId : cardIds) {
            View card = dialogView.findViewById(cardId);
            if (card != null) {
                card.setOnClickListener(cardClickListener);
            }
        }

        // 下一帧按当前选中项同步勾选状态
        dialogView.post(() -> {
            for (int i = 0; i < checkIds.length; i++) {
                View check = dialogView.findViewById(checkIds[i]);
                if (check != null) {
                    check.setVisibility(selectedType[0] == i ? View.VISIBLE : View.GONE);
                }
            }
        });

        final AlertDialog quickPartitionDialog = new AlertDialog.Builder(requireContext(), android.R.style.Theme_DeviceDefault_Dialog)
                .setView(dialogView)
                .create();
        View confirmBtn = dialogView.findViewById(R.id.btn_confirm);
        if (confirmBtn != null) {
            // Only MainActivity hosts get the choice saved. In second-screen editing it goes to
            // apf.secondscreen, and nothing is saved if that is null. The stored guide JSON is
            // cleared only when the type actually changes, so confirming the same type keeps the
            // existing guide.
            confirmBtn.setOnClickListener(v -> {
                if (apf != null && getActivity() instanceof MainActivity) {
                    MainActivity activity = (MainActivity) getActivity();
                    int oldType = activity.getCurrentQuickPartitionType();
                    int newType = selectedType[0];
                    if (activity.isEditingSecondScreenProgram()) {
                        if (apf.secondscreen != null) {
                            if (oldType != newType) {
                                apf.secondscreen.quickPartitionGuideJson = "";
                            }
                            apf.secondscreen.quickPartitionType = newType;
                            apf.secondscreen.save();
                        }
                    } else {
                        if (oldType != newType) {
                            apf.quickPartitionGuideJson = "";
                        }
                        apf.quickPartitionType = newType;
                        apf.save();
                    }
                    // On a type change with widgets on the current screen, the user picks between
                    // clearing and keeping them (clearing is the negative button). Every path ends
                    // in updateQuickPartitionGuide.
                    activity.runOnUiThread(() -> {
                        if (oldType == newType) {
                            activity.updateQuickPartitionGuide();
                        } else if (activity.hasWidgetsOnCurrentScreen()) {
                            final AlertDialog clearDialog = new AlertDialog.Builder(requireContext())
                                    .setTitle(R.string.quick_partition)
                                    .setMessage(R.string.clear_widgets_confirm)
                                    .setNegativeButton(R.string.clear_widgets, (dialog, which) -> {
                                        activity.clearCurrentScreenWidgets();
                                        activity.updateQuickPartitionGuide();
                                    })
                                    .setPositiveButton(R.string.keep_widgets, (dialog, which) -> activity.updateQuickPartitionGuide())
                                    .create();
                            showPlatformDialog(clearDialog);
                            // Leaves only this runnable; the summary update and the dismiss below
                            // have already run by then.
                            return;
                        } else {
                            activity.updateQuickPartitionGuide();
                        }
                    });
                }
                // Runs for every host. Outside MainActivity nothing was saved, so the summary
                // shows the unchanged type.
                updateQuickPartitionSummary();
                quickPartitionDialog.dismiss();
            });
        }

        showPlatformDialog(quickPartitionDialog);
        // Sized after show so the setting applies to the live window. The width is 82% of the
        // display, so a 1080 px screen gives (int) 885.6 = 885 px, and the height wraps the
        // content.
        Window quickPartitionWindow = quickPartitionDialog.getWindow();
        if (quickPartitionWindow != null) {
            Display display = quickPartitionWindow.getWindowManager().getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            quickPartitionWindow.setLayout((int) (metrics.widthPixels * 0.82f), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** 内联设置区：加载 ProgramSettings 并绑定各控件的监听 */

    private void initProgramSettingsInline(View view) {
        // Without the inline section in the layout, the whole schedule feature stays inactive and
        // none of its listeners are attached.
        View inline = view.findViewById(R.id.program_settings_inline);
        if (inline == null) return;

        SwitchMaterial switchDatePlay = inline.findViewById(R.id.switch_date_play);
        View layoutDateRange = inline.findViewById(R.id.layout_date_range);
        TextView tvStartDate = inline.findViewById(R.id.tv_start_date);
        TextView tvEndDate = inline.findViewById(R.id.tv_end_date);
        SwitchMaterial switchTimePlay = inline.findViewById(R.id.switch_time_play);
        View layoutTimeRange = inline.findViewById(R.id.layout_time_range);
        TextView tvStartTime = inline.findViewById(R.id.tv_start_time);
        TextView tvEndTime = inline.findViewById(R.id.tv_end_time);
        View layoutWeekdays = inline.findViewById(R.id.layout_weekdays);
        TextView tvWeekdaysSummary = inline.findViewById(R.id.tv_weekdays_summary);
        View layoutAppendReplace = inline.findViewById(R.id.layout_append_replace);
        TextView tvAppendReplaceSummary = inline.findViewById(R.id.tv_append_replace_summary);

        // The loaded settings are applied on the UI thread, and only while the fragment still has
        // an activity; a result arriving after detach is dropped.
        viewModel.loadProgramSettingsForProgram(apf.id, ps -> {
            if (this.getActivity() != null) {
                this.getActivity().runOnUiThread(() -> applyProgramSettingsToInlineUI(inline, ps));
            }
            return null;
        });

        switchDatePlay.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onDateRangeSwitchChanged(layoutDateRange, tvStartDate, tvEndDate, view, buttonView, isChecked);
        });
        // Turning the time range on or off saves at once. When it is off, the fixed all-day times
        // are stored instead of the shown ones.
        switchTimePlay.setOnCheckedChangeListener((buttonView, isChecked) -> {
            layoutTimeRange.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            applyProgramSettingsFromInline(view);
        });
        // Every picker and dialog opened from here gets the fragment root, which
        // applyProgramSettingsFromInline uses to find the inline section again.
        tvStartDate.setOnClickListener(v -> showDatePicker(true, view));
        tvEndDate.setOnClickListener(v -> showDatePicker(false, view));
        tvStartTime.setOnClickListener(v -> showTimePicker(true, view));
        tvEndTime.setOnClickListener(v -> showTimePicker(false, view));
        layoutWeekdays.setOnClickListener(v -> showWeekdaysDialog(view));
        layoutAppendReplace.setOnClickListener(v -> showAppendReplaceDialog(view));
    }

    /**
     * 开启日期区间时：若日期为空或为默认值，填入「今天」至「7 天后」；随后保存设置。
     */
    private void onDateRangeSwitchChanged(
            View layoutDateRange,
            TextView tvStartDate,
            TextView tvEndDate,
            View rootView,
            CompoundButton buttonView,
            boolean isChecked) {
        // When the switch turns on, a field that is empty or holds a stored sentinel is given a
        // default range, then everything is saved. When it turns off, the shown dates are kept but
        // the sentinels are saved.
        layoutDateRange.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        if (isChecked) {
            // 默认区间：今天至 7 天后
            String defaultStart = buildDateStringOffsetDays(0).replace("-", "/");
            String defaultEnd = buildDateStringOffsetDays(7).replace("-", "/");
            String curStart = tvStartDate.getText() != null ? tvStartDate.getText().toString() : "";
            String curEnd = tvEndDate.getText() != null ? tvEndDate.getText().toString() : "";
            // 1970-01-01 and 2032-02-29 are exactly what applyProgramSettingsFromInline stores
            // while the date range is off, so either spelling counts as "not set" here.
            if (curStart.isEmpty() || "1970/01/01".equals(curStart) || "1970-01-01".equals(curStart)) {
                tvStartDate.setText(defaultStart);
            }
            if (curEnd.isEmpty() || "2032/02/29".equals(curEnd) || "2032-02-29".equals(curEnd)) {
                tvEndDate.setText(defaultEnd);
            }
        }
        applyProgramSettingsFromInline(rootView);
    }
    /**
     * 将 ProgramSettings 回填到内联 UI；只更新内联区内的子控件，不查 getView()，多次调用结果一致（覆盖赋值）。
     */
    private void applyProgramSettingsToInlineUI(View inlineRoot, ProgramSettings ps) {
        if (inlineRoot == null || ps == null) return;
        SwitchMaterial switchDatePlay = inlineRoot.findViewById(R.id.switch_date_play);
        View layoutDateRange = inlineRoot.findViewById(R.id.layout_date_range);
        TextView tvStartDate = inlineRoot.findViewById(R.id.tv_start_date);
        TextView tvEndDate = inlineRoot.findViewById(R.id.tv_end_date);
        SwitchMaterial switchTimePlay = inlineRoot.findViewById(R.id.switch_time_play);
        View layoutTimeRange = inlineRoot.findViewById(R.id.layout_time_range);
        TextView tvStartTime = inlineRoot.findViewById(R.id.tv_start_time);
        TextView tvEndTime = inlineRoot.findViewById(R.id.tv_end_time);
        TextView tvWeekdaysSummary = inlineRoot.findViewById(R.id.tv_weekdays_summary);
        TextView tvAppendReplaceSummary = inlineRoot.findViewById(R.id.tv_append_replace_summary);

        // 日期/时间区间：开关打开时才显示对应区间
        tvStartDate.setText(ps.getStartDate().replace("-", "/"));
        tvEndDate.setText(ps.getEndDate().replace("-", "/"));
        tvStartTime.setText(ps.getStartTime());
        tvEndTime.setText(ps.getEndTime());
        layoutDateRange.setVisibility(ps.getUseDateRange() ? View.VISIBLE : View.GONE);
        layoutTimeRange.setVisibility(ps.getUseTimeRange() ? View.VISIBLE : View.GONE);
        // 追加/替换：用文字标签显示
        programSettingsPType = "add".equals(ps.getPType()) ? "add" : "replace";
        tvAppendReplaceSummary.setText("add".equals(ps.getPType()) ? R.string.publish_append : R.string.publish_replace);
        programSettingsWeekdays.clear();
        // "7" means every day, not Sunday alone. Otherwise the value is a comma list where entries
        // outside 1 to 7 or non-numeric are dropped: "1,3,x,9" gives {1,3}. A list that ends up
        // empty becomes all seven days.
        if ("7".equals(ps.getWeekdays())) {
            for (int i = 1; i <= 7; i++) programSettingsWeekdays.add(i);
        } else {
            for (String d : ps.getWeekdays().split(",")) {
                int x = parseIntSafe(d.trim(), 0);
                if (x >= 1 && x <= 7) programSettingsWeekdays.add(x);
            }
            if (programSettingsWeekdays.isEmpty()) for (int i = 1; i <= 7; i++) programSettingsWeekdays.add(i);
        }
        tvWeekdaysSummary.setText(buildWeekdaysSummary(programSettingsWeekdays));
        // Set last: a switch that changes saves the inline settings, which must by then hold this
        // program's weekdays and publish mode.
        switchDatePlay.setChecked(ps.getUseDateRange());
        switchTimePlay.setChecked(ps.getUseTimeRange());
    }

    /**
     * 从内联 UI 收集配置并通过 ViewModel 保存；只读内联区控件，不查 getView()。
     */
    private void applyProgramSettingsFromInline(View view) {
        View inline = view.findViewById(R.id.program_settings_inline);
        if (inline == null) return;

        SwitchMaterial switchDatePlay = inline.findViewById(R.id.switch_date_play);
        TextView tvStartDate = inline.findViewById(R.id.tv_start_date);
        TextView tvEndDate = inline.findViewById(R.id.tv_end_date);
        SwitchMaterial switchTimePlay = inline.findViewById(R.id.switch_time_play);
        TextView tvStartTime = inline.findViewById(R.id.tv_start_time);
        TextView tvEndTime = inline.findViewById(R.id.tv_end_time);
        TextView tvWeekdaysSummary = inline.findViewById(R.id.tv_weekdays_summary);
        TextView tvAppendReplaceSummary = inline.findViewById(R.id.tv_append_replace_summary);

        // With the date switch off, a fixed wide range from 1970-01-01 to 2032-02-29 is stored
        // whatever the text fields show. Likewise 00:00:00 to 23:59:59 is stored when the time
        // switch is off.
        String startDate = switchDatePlay.isChecked() ? tvStartDate.getText().toString().replace("/", "-") : "1970-01-01";
        String endDate = switchDatePlay.isChecked() ? tvEndDate.getText().toString().replace("/", "-") : "2032-02-29";
        // The separate validity date is always 2032-12-31. It is flagged for use only when no
        // explicit date range is set.
        boolean useValid = !switchDatePlay.isChecked();
        String validate = "2032-12-31";
        String startTime = switchTimePlay.isChecked() ? tvStartTime.getText().toString() : "00:00:00";
        String endTime = switchTimePlay.isChecked() ? tvEndTime.getText().toString() : "23:59:59";
        // Identical start and end times are refused with a toast and nothing is saved. The
        // previously stored settings remain.
        if (switchTimePlay.isChecked() && startTime.equals(endTime)) {
            ToastUtils.show(getContext(), R.string.start_end_time_cannot_same);
            return;
        }
        // Encodes days as "7" when none or all seven are chosen. Otherwise it is a sorted comma
        // list, so {5,1,3} becomes "1,3,5", the format applyProgramSettingsToInlineUI parses.
        String weekdays = (programSettingsWeekdays.isEmpty() || programSettingsWeekdays.size() == 7)
                ? "7"
                : programSettingsWeekdays.stream().sorted().map(String::valueOf).reduce((a, b) -> a + "," + b).orElse("7");
        String pType = programSettingsPType;

        // The duration is not edited here, so it is copied from the view model's current settings.
        // getProgramSettings must therefore return a non-null value.
        ProgramSettings prev = viewModel.getProgramSettings();
        ProgramSettings ps = new ProgramSettings(
                switchDatePlay.isChecked(),
                startDate,
                endDate,
                validate,
                useValid,
                switchTimePlay.isChecked(),
                startTime,
                endTime,
                weekdays,
                prev.getDurationSec(),
                pType
        );
        viewModel.updateProgramSettingsForProgram(ps, apf.id);
    }

    /**
     * Splits the weekdays_short resource on whitespace. Day 1 takes the first token and day 7 the
     * seventh, and a day outside the token range yields an empty string.
     */
    private String getWeekdayShort(int day) {
        String all = getString(R.string.weekdays_short);
        if (all == null) return "";
        String[] arr = all.split("\\s+");
        return (day >= 1 && day <= arr.length) ? arr[day - 1] : "";
    }

    /**
     * A set that is empty, null or holds all seven days reads as "all". Otherwise short names are
     * joined in day order, so {3,1} gives the first token then the third, separated by a space.
     */
    private String buildWeekdaysSummary(Set<Integer> selected) {
        if (selected == null || selected.isEmpty() || selected.size() == 7) {
            return getString(R.string.weekdays_all);
        }
        List<Integer> sorted = new ArrayList<>(selected);
        Collections.sort(sorted);
        StringBuilder sb = new StringBuilder();
        for (int d : sorted) {
            String s = getWeekdayShort(d);
            if (s.isEmpty()) continue;
            if (sb.length() > 0) sb.append(" ");
            sb.append(s);
        }
        // If no selected day found a short name, the summary falls back to "all" rather than going
        // blank.
        return sb.length() > 0 ? sb.toString() : getString(R.string.weekdays_all);
    }

    private void showAppendReplaceDialog(View view) {
        // Position 0 is replace and position 1 is append. The same order is used when reading
        // which back.
        int checked = "add".equals(programSettingsPType) ? 1 : 0;
        String[] items = {getString(R.string.publish_replace), getString(R.string.publish_append)};
        showPlatformDialog(new AlertDialog.Builder(requireContext())
                .setTitle(getString(R.string.publish_mode))
                .setSingleChoiceItems(items, checked, (dialog, which) -> {
                    programSettingsPType = (which == 1) ? "add" : "replace";
                    // Picking an entry updates the label and saves at once; the dialog has no
                    // separate confirm step.
                    View v = view != null ? view : getView();
                    if (v != null) {
                        TextView tv = v.findViewById(R.id.tv_append_replace_summary);
                        if (tv != null) tv.setText(items[which]);
                        applyProgramSettingsFromInline(v);
                    }
                    dialog.dismiss();
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .create());
    }

    /**
     * Opens at the shown date. Parts that will not parse fall back to this year, January or day 1.
     * The text's month is 1-based and the picker's is 0-based, so month text 03 opens the picker
     * at 2.
     */
    private void showDatePicker(boolean isStart, View view) {
        View inline = view.findViewById(R.id.program_settings_inline);
        TextView tvStart = inline.findViewById(R.id.tv_start_date);
        TextView tvEnd = inline.findViewById(R.id.tv_end_date);
        String current = (isStart ? tvStart : tvEnd).getText().toString().replace("/", "-");
        String[] parts = current.split("-");
        int year = parts.length > 0 ? parseIntSafe(parts[0], Calendar.getInstance().get(Calendar.YEAR)) : Calendar.getInstance().get(Calendar.YEAR);
        int month = parts.length > 1 ? parseIntSafe(parts[1], 1) - 1 : 0;
        int day = parts.length > 2 ? parseIntSafe(parts[2], 1) : 1;
        DatePickerDialog dateDialog = new DatePickerDialog(requireContext(), android.R.style.Theme_DeviceDefault_Dialog,
                (dateView, y, m, d) -> {
                    // The picker's month is 0-based, hence m + 1. Locale.US keeps the digits
                    // ASCII, which the slash-to-dash conversion and later parsing rely on.
                    String dateStr = String.format(Locale.US, "%04d/%02d/%02d", y, m + 1, d);
                    if (isStart) tvStart.setText(dateStr);
                    else tvEnd.setText(dateStr);
                    applyProgramSettingsFromInline(view);
                },
                year, month, day);
        showPlatformDialog(dateDialog);
    }

    /**
     * 从系统「今天」起向前/向后 offsetDays 天，返回 YYYY-MM-DD（用于结束日预设 +7 天等）。
     */
    private String buildDateStringOffsetDays(int offsetDays) {
        Calendar c = Calendar.getInstance();
        if (offsetDays != 0) {
            c.add(Calendar.DATE, offsetDays);
        }
        return String.format(Locale.US, "%04d-%02d-%02d",
                c.get(Calendar.YEAR),
                c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH));
    }

    /** start/end 不能相同 */
    private void showTimePicker(boolean isStart, View view) {
        // Opens in 24-hour mode at the shown hour and minute; any seconds in the text are ignored.
        // A picked value always gets ":00" seconds.
        View inline = view.findViewById(R.id.program_settings_inline);
        TextView tvStart = inline.findViewById(R.id.tv_start_time);
        TextView tvEnd = inline.findViewById(R.id.tv_end_time);
        String current = (isStart ? tvStart : tvEnd).getText().toString();
        String[] parts = current.split(":");
        int hour = parts.length > 0 ? parseIntSafe(parts[0], 0) : 0;
        int minute = parts.length > 1 ? parseIntSafe(parts[1], 0) : 0;
        TimePickerDialog timeDialog = new TimePickerDialog(requireContext(), android.R.style.Theme_DeviceDefault_Dialog,
                (TimePicker timeView, int h, int m) -> {
                    String timeStr = String.format(Locale.US, "%02d:%02d:00", h, m);
                    String other = (isStart ? tvEnd : tvStart).getText().toString();
                    // Compares the full HH:MM:SS strings. A pick equal to the other end is refused
                    // and the field is left unchanged.
                    if (timeStr.equals(other)) {
                        ToastUtils.show(getContext(), R.string.start_end_time_cannot_same);
                        return;
                    }
                    if (isStart) tvStart.setText(timeStr);
                    else tvEnd.setText(timeStr);
                    applyProgramSettingsFromInline(view);
                },
                hour, minute, true);
        showPlatformDialog(timeDialog);
    }

    /**
     * Integer.parseInt throws NumberFormatException for null, empty or non-numeric text, and this
     * returns defaultVal in each of those cases.
     */
    private static int parseIntSafe(String s, int defaultVal) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return defaultVal;
        }
    }

    /**
     * 显示自定义 dialog_weekdays（7 个星期选项 + 全选 checkbox），
     * 打开时根据 ViewModel 中的设置勾选对应项。
     */
    private void showWeekdaysDialog(View view) {
        View dialogView = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_weekdays, null);
        MaterialCheckBox cbSelectAll = dialogView.findViewById(R.id.cb_weekdays_select_all);
        MaterialCheckBox[] checkBoxes = new MaterialCheckBox[7];
        checkBoxes[0] = dialogView.findViewById(R.id.cb_monday);
        checkBoxes[1] = dialogView.findViewById(R.id.cb_tuesday);
        checkBoxes[2] = dialogView.findViewById(R.id.cb_wednesday);
        checkBoxes[3] = dialogView.findViewById(R.id.cb_thursday);
        checkBoxes[4] = dialogView.findViewById(R.id.cb_friday);
        checkBoxes[5] = dialogView.findViewById(R.id.cb_saturday);
        checkBoxes[6] = dialogView.findViewById(R.id.cb_sunday);
        MaterialCheckBox[] boxes = checkBoxes;

        // 从 ViewModel 恢复勾选状态
        ProgramSettings ps = viewModel.getProgramSettings();
        if ("7".equals(ps.getWeekdays())) {
            programSettingsWeekdays.clear();
            for (int i = 1; i <= 7; i++) programSettingsWeekdays.add(i);
        } else {
            programSettingsWeekdays.clear();
            for (String d : ps.getWeekdays().split(",")) {
                int x = parseIntSafe(d.trim(), 0);
                if (x >= 1 && x <= 7) programSettingsWeekdays.add(x);
            }
            if (programSettingsWeekdays.isEmpty()) for (int i = 1; i <= 7; i++) programSettingsWeekdays.add(i);
        }
        for (int i = 1; i <= 7; i++) {
            boxes[i - 1].setChecked(programSettingsWeekdays.contains(i));
        }
        cbSelectAll.setChecked(programSettingsWeekdays.size() == 7);

        // Select-all pushes its state to all seven boxes.
        cbSelectAll.setOnCheckedChangeListener((c, isChecked) -> {
            for (MaterialCheckBox cb : boxes) cb.setChecked(isChecked);
        });
        for (int i = 0; i < 7; i++) {
            // Each box recomputes whether all seven are checked. Select-all's listener is detached
            // while it is synced and then reattached; otherwise unchecking one day would make
            // select-all clear every box.
            boxes[i].setOnCheckedChangeListener((c, isChecked) -> {
                boolean all = true;
                for (MaterialCheckBox cb : boxes) {
                    if (!cb.isChecked()) {
                        all = false;
                        break;
                    }
                }
                cbSelectAll.setOnCheckedChangeListener(null);
                cbSelectAll.setChecked(all);
                cbSelectAll.setOnCheckedChangeListener((c2, checked) -> {
                    for (MaterialCheckBox cb : boxes) cb.setChecked(checked);
                });
            });
        }

        AlertDialog dialog = new AlertDialog.Builder(requireContext(), android.R.style.Theme_DeviceDefault_Dialog)
                .setView(dialogView)
                .create();
        // An empty selection is stored as all seven days, matching how the saved encoding reads
        // it. The summary and the save use getView(), which is the same root the inline section
        // lives in.
        dialogView.findViewById(R.id.tv_weekdays_ok).setOnClickListener(v -> {
            programSettingsWeekdays.clear();
            for (int i = 1; i <= 7; i++) {
                if (boxes[i - 1].isChecked()) programSettingsWeekdays.add(i);
            }
            if (programSettingsWeekdays.isEmpty()) for (int i = 1; i <= 7; i++) programSettingsWeekdays.add(i);
            View root = getView();
            if (root != null) {
                TextView tv = root.findViewById(R.id.tv_weekdays_summary);
                if (tv != null) tv.setText(buildWeekdaysSummary(programSettingsWeekdays));
                applyProgramSettingsFromInline(root);
            }
            dialog.dismiss();
        });
        showPlatformDialog(dialog);
    }

    /** 若传入的元素不是音频元素（type=5），则从 apf.datalist 中查找音频元素。 */
    private Element resolveMusicElement(Element current) {
        if (current != null && current.type == 5) return current;
        if (apf != null && apf.datalist != null) {
            for (Element e : apf.datalist) {
                if (e != null && e.type == 5) return e;
            }
        }
        return current;
    }

    /**
     * Makes element the music element, attaches its resource records and guarantees a non-null
     * list. It then deletes tracks from the tail until the limit holds: with three tracks and a
     * limit of one, entries 2 and 1 are deleted and entry 0 stays. The element is saved only when
     * something was removed.
     */
    private void ensureMusicElementReady() {
        element = resolveMusicElement(element);
        if (element == null) return;
        ResourceFileUtils.attachResourcesToElement(element);
        if (element.curimglist == null) {
            element.curimglist = new ArrayList<>();
        }
        boolean mutated = false;
        while (element.curimglist.size() > MAX_BACKGROUND_MUSIC_COUNT) {
            Resources last = element.curimglist.remove(element.curimglist.size() - 1);
            last.delete();
            mutated = true;
        }
        if (mutated) {
            element.save();
        }
    }

    /**
     * Counting goes through ensureMusicElementReady, so it may also trim and save before it
     * returns.
     */
    private int getBackgroundMusicCount() {
        ensureMusicElementReady();
        if (element == null || element.curimglist == null) return 0;
        return element.curimglist.size();
    }

    private boolean canAddBackgroundMusic() {
        return getBackgroundMusicCount() < MAX_BACKGROUND_MUSIC_COUNT;
    }

    /**
     * Posting defers the full rebind until the RecyclerView's message queue runs, after the
     * current layout work.
     */
    private void refreshMusicList() {
        if (musicRecyclerView != null && musicAdapter != null) {
            musicRecyclerView.post(() -> {
                if (musicAdapter != null) {
                    musicAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /** 根据是否还能添加背景音乐，更新“+”按钮的显示和条目的可点击状态。 */
    private void updateBackgroundMusicAddButton() {
        // Until initViews has run there is no row to update.
        if (backgroundMusicRelativeLayout == null) return;
        boolean canAdd = canAddBackgroundMusic();
        View addButton = backgroundMusicRelativeLayout.findViewById(R.id.view2);
        if (addButton != null) {
            // 不可添加时用 GONE 隐藏按钮
            addButton.setVisibility(canAdd ? View.VISIBLE : View.GONE);
        }
        // 已达到上限时禁用整个条目点击
        backgroundMusicRelativeLayout.setEnabled(canAdd);
        backgroundMusicRelativeLayout.setClickable(canAdd);
    }

    @NonNull
    private String[] mimeTypes = {
            "audio/*"
    };

    /**
     * When hosted in MainActivity, the audio permission request runs first and starts the picker
     * from its callback. Otherwise the picker starts directly.
     */
    void openFileSelect() {
        if (!canAddBackgroundMusic()) {
            ToastUtils.show(getContext(), R.string.bg_music_limit_reached);
            return;
        }
        if (isPickingMusic) {
            return;
        }
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).requestMediaAccess(MediaPermissionHelper.Type.AUDIO, this::startMusicFilePicker);
        } else {
            startMusicFilePicker();
        }
    }

    private void startMusicFilePicker() {
        // Checked again because the permission callback can run well after openFileSelect's
        // checks.
        if (!canAddBackgroundMusic()) {
            ToastUtils.show(getContext(), R.string.bg_music_limit_reached);
            return;
        }
        if (isPickingMusic) {
            return;
        }
        isPickingMusic = true;
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The result is matched against PICK_MUSIC_REQUEST_CODE in onActivityResult.
        startActivityForResult(intent, 1462);
    }

    /**
     * Takes a lasting read grant only when the returned intent offers a persistable one. If that
     * fails, the temporary read grant from the result is still used for loading the file.
     */
    private void persistMusicUriPermission(Intent data, Uri uri) {
        if (getContext() == null || uri == null) return;
        if ((data.getFlags() & Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION) == 0) return;
        try {
            getContext().getContentResolver().takePersistableUriPermission(
                    uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
            );
        } catch (SecurityException e) {
            Log.w(TAG, "persistMusicUriPermission failed, continue with granted read", e);
        }
    }


    /**
     * Agreeing records consent under "isAuthorizationFile" in default shared preferences and opens
     * the picker. Cancelling changes only the in-memory flag, and nothing is written.
     */
    public void showFileAccessDialog() {
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.permission_file)
                .setMessage(R.string.permission_file_desc)
                .setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isAuthorization = true;
                        openFileSelect();
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(requireContext());
                        preferences.edit().putBoolean("isAuthorizationFile", isAuthorization).apply();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isAuthorization = false;
                    }
                })
                .create();
        showPlatformDialog(dialog);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == PICK_MUSIC_REQUEST_CODE) {
            // Cleared before any other check, so a cancelled or empty result still allows the
            // picker to open again.
            isPickingMusic = false;
            if (resultCode != Activity.RESULT_OK || data == null) {
                return;
            }
            if (data.getData() == null && data.getClipData() == null) {
                return;
            }
            // The track list may have changed while the picker was open, so the element is
            // re-resolved and the limit checked again.
            ensureMusicElementReady();
            if (!canAddBackgroundMusic()) {
                ToastUtils.show(getContext(), R.string.bg_music_limit_reached);
                return;
            }

            Uri uri = data.getData();
            // Some pickers return the choice only as clip data. The first clip item is used.
            if (uri == null && data.getClipData() != null && data.getClipData().getItemCount() > 0) {
                uri = data.getClipData().getItemAt(0).getUri();
            }
            if (uri == null) {
                return;
            }

            persistMusicUriPermission(data, uri);
            // An unusable URI yields null; the failure is logged and no track is added.
            Resources resources = AndroidUtil.getResources(getContext(), uri);
            if (resources == null) {
                LogUtil.e(TAG, "音频资源解析失败");
                return;
            }
            // The limit check guarantees the list is empty at this point, so the new track takes
            // index 0, the only slot.
            resources.index = 0;
            saveResource(resources);
            element.curimglist.add(resources);
            element.save();
            // Runs again after the add and refreshes the views, then tells ApfConfigObserver
            // subscribers that the program data changed.
            ensureMusicElementReady();
            refreshMusicList();
            updateBackgroundMusicAddButton();
            ApfConfigObserver.getInstance().notifyDataChange();
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The flag defaults to false until the user has agreed in showFileAccessDialog.
        isAuthorization = PreferenceManager.getDefaultSharedPreferences(requireContext()).getBoolean("isAuthorizationFile", false);
    }

    @Override
    public void onChange() {
        // The same correction as normalizeAndShowScenetime, run whenever program data changes,
        // since a change elsewhere can alter the allowed duration. It saves only when the value
        // actually moves.
        int corrected = ProgramDurationUtils.normalizeStoredScenetime(apf);
        if (apf.scenetime != corrected) {
            apf.scenetime = corrected;
            apf.save();
        }
        updateScenetimeDisplay();
    }

    private void normalizeAndShowScenetime() {
        int corrected = ProgramDurationUtils.normalizeStoredScenetime(apf);
        if (apf.scenetime != corrected) {
            apf.scenetime = corrected;
            apf.save();
        }
        updateScenetimeDisplay();
    }

    /**
     * Skipped until the duration row exists. A scenetime of 15 shows "15" in cyan followed by the
     * _second text, formatted with an empty argument.
     */
    private void updateScenetimeDisplay() {
        if (durationRelativeLayout == null) {
            return;
        }
        TextView durationText = durationRelativeLayout.findViewById(R.id.text2);
        if (durationText == null) {
            return;
        }
        durationText.setText(Html.fromHtml(
                "<font color='#3AF3FF'>" + apf.scenetime + "</font>" + getString(R.string._second, "")));
    }

    /**
     * Eight preset hex colours and then the custom entry with the "#" marker. The list is rebuilt
     * on each call in the same order, so the index the dialog reports matches the adapter
     * position.
     */
    private List<ColorItem> getColorItems() {
        List<ColorItem> colorItems = new ArrayList<>();
        colorItems.add(new ColorItem("#FFFFFF", "#FFFFFF"));
        colorItems.add(new ColorItem("#000000", "#000000"));
        colorItems.add(new ColorItem("#FF0000", "#FF0000"));
        colorItems.add(new ColorItem("#00FF00", "#00FF00"));
        colorItems.add(new ColorItem("#0000FF", "#0000FF"));
        colorItems.add(new ColorItem("#FFFF00", "#FFFF00"));
        colorItems.add(new ColorItem("#800080", "#800080"));
        colorItems.add(new ColorItem("#00FFFF", "#00FFFF"));
        colorItems.add(new ColorItem(getString(R.string.custom), "#"));
        return colorItems;
    }

    @Override
    public int childLayout() {
        return R.layout.fragment_program;
    }

    @Override
    public boolean isHideRemove() {
        return true;
    }

    private static class ColorItem {
        String name;
        String color;

        ColorItem(String name, String color) {
            this.name = name;
            this.color = color;
        }
    }

    /**
     * Renders one swatch per colour entry, reusing each row view through a tag-stored holder.
     */
    private static class ColorListAdapter extends ArrayAdapter<ColorItem> {
        private LayoutInflater inflater;

        ColorListAdapter(Context context, List<ColorItem> colors) {
            super(context, 0, colors);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_color_picker, parent, false);
                holder = new ViewHolder();
                holder.colorView = convertView.findViewById(R.id.color_view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ColorItem colorItem = getItem(position);
            // The custom entry ends up showing the custom_color drawable, which replaces the
            // stroked drawable set just before it.
            if (colorItem.color.equals("#") && position != 0) {
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setStroke(DisplayUtils.dip2px(getContext(), 1), Color.WHITE);
                holder.colorView.setBackground(gradientDrawable);
                holder.colorView.setBackgroundResource(R.drawable.custom_color);
            } else {
                // Presets are drawn as rectangles with 4dp rounded corners, filled with the colour
                // and outlined with a 1dp white stroke.
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                gradientDrawable.setCornerRadius(DisplayUtils.dip2px(getContext(), 4));
                gradientDrawable.setColor(Color.parseColor(colorItem.color));
                gradientDrawable.setStroke(DisplayUtils.dip2px(getContext(), 1), Color.WHITE);
                holder.colorView.setBackground(gradientDrawable);
            }

            return convertView;
        }

        private static class ViewHolder {
            TextView colorView;
            TextView nameView;
        }
    }

    /**
     * Reads the fragment's element.curimglist directly, so any change to that list must be
     * followed by refreshMusicList to stay in sync.
     */
    private class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_background_music, parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            if (element == null || element.curimglist == null || position < 0 || position >= element.curimglist.size()) return;
            // Positions past the limit are never bound, which matches the capped count in
            // getItemCount.
            if (position >= MAX_BACKGROUND_MUSIC_COUNT) return;
            Resources resources = element.curimglist.get(position);
            holder.name.setText(resources.name);
            // Removing a track deletes its stored record and drops it from the list. It then saves
            // the element, re-enables the add button and notifies ApfConfigObserver subscribers.
            holder.remove.setOnClickListener(v -> {
                resources.delete();
                element.curimglist.remove(resources);
                element.save();
                refreshMusicList();
                updateBackgroundMusicAddButton();
                ApfConfigObserver.getInstance().notifyDataChange();
            });
        }

        @Override
        public int getItemCount() {
            if (element == null || element.curimglist == null) return 0;
            // With a limit of one, the list shows at most one row, however many entries the list
            // holds.
            return Math.min(element.curimglist.size(), MAX_BACKGROUND_MUSIC_COUNT);
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView name;
            View remove;

            public MyViewHolder(View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.text);
                remove = itemView.findViewById(R.id.view);
            }
        }
    }
}
