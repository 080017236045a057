/*
 * Edits one program element that holds pictures, videos or both: the user picks media, sees them
 * as a row of draggable thumbnails, previews the selected item on the program canvas, and edits
 * per-item duration, volume and resolution as well as element-wide display style and effect
 * settings. Picked URIs go through processPickedUrisAsync, which builds Resources objects on a
 * pool thread and passes the finished batch back to the main thread, where
 * commitPickedResourcesBatch merges, saves and refreshes. The selected item is held both in
 * checkResources and in the isCheck flag of the list entries. Most editors change checkResources
 * or the element, persist it with saveResource or saveElementState, and then notify
 * ApfConfigObserver. Manual transcoding runs through FFmpegUtil and reports progress to the
 * thumbnail adapter through activeManualTranscodeIds, each resource's sessionId and the view
 * model's VfProcessInfo list.
 */
package com.dallaria.ledcontrol.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.UriPermission;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.bumptech.glide.Glide;
import com.dallaria.ledcontrol.R;
import com.dallaria.ledcontrol.activity.MainActivity;
import com.dallaria.ledcontrol.app.ZC_Application;
import com.dallaria.ledcontrol.base.BaseFragment;
import com.dallaria.ledcontrol.bean.Element;
import com.dallaria.ledcontrol.bean.Resources;
import com.dallaria.ledcontrol.bean.VfProcessInfo;
import com.dallaria.ledcontrol.callback.ApfConfigObserver;
import com.dallaria.ledcontrol.fragment.dialog.InputBottomDialog;
import com.dallaria.ledcontrol.fragment.dialog.SelectResolutionDialog;
import com.dallaria.ledcontrol.fragment.dialog.SetVolumeDialog;
import com.dallaria.ledcontrol.utils.AndroidUtil;
import com.dallaria.ledcontrol.utils.DisplayUtils;
import com.dallaria.ledcontrol.utils.FFmpegUtil;
import com.dallaria.ledcontrol.utils.LifeScope;
import com.dallaria.ledcontrol.utils.MediaPermissionHelper;
import com.dallaria.ledcontrol.utils.MediaUtils;
import com.dallaria.ledcontrol.utils.ResourceFileUtils;
import com.dallaria.ledcontrol.utils.ToastUtils;
import com.dallaria.ledcontrol.view.AnimationControlView;
import com.dallaria.ledcontrol.view.CustomCheckBox;
import com.dallaria.ledcontrol.view.MixtureView;
import com.dallaria.ledcontrol.view.SelectLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;

import kotlinx.coroutines.CoroutineScope;

import org.litepal.LitePal;

/**
 * Handles clicks on its own setting rows, and also listens to SelectLayout: onSelect switches the
 * canvas preview and onResourcesRemove drops a resource from the element off the main thread.
 */
public class MixtureFragment extends BaseFragment implements View.OnClickListener, SelectLayout.OnSelectListener, SelectLayout.OnResourcesRemoveListener{
    private static final String TAG = "MixtureFragment";
    /** 缩略图项宽度 64dp（宽高 1:1） */
    private static final int PIC_ITEM_WIDTH_DP = 64;
    /** 单次最多添加的媒体数量 */
    private static final int MAX_ADD_COUNT_ONCE = 9;
    /** 正在进行的批量选媒体任务数 */
    private static final AtomicInteger sBatchPickRunning = new AtomicInteger(0);

    /**
     * True while at least one batch started by processPickedUrisAsync has not yet reached one of
     * the decrement points on sBatchPickRunning.
     */
    public static boolean isBatchPickInProgress() {
        return sBatchPickRunning.get() > 0;
    }

    /** 等待媒体选择批量解析结束，最多等待 maxWaitMs 毫秒 */
    public static void awaitBatchPickComplete(long maxWaitMs) {
        // A negative maxWaitMs is clamped to zero, so the loop ends at once. Otherwise it polls
        // every 50 ms and blocks the calling thread. For example, 500 ms allows about ten sleeps.
        // The last decrement of a committed batch runs inside a runOnUiThread task, so a caller on
        // the main thread cannot see the count reach zero before the deadline.
        long deadline = System.currentTimeMillis() + Math.max(0, maxWaitMs);
        while (sBatchPickRunning.get() > 0 && System.currentTimeMillis() < deadline) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that sleep cleared, so the caller can still see the
                // interruption, and then stops waiting early.
                Thread.currentThread().interrupt();
                break;
            }
        }
    }
    /**
     * The resource the duration, volume and resolution rows act on. It is kept in step with the
     * list entry whose isCheck is true, and rebindSelectedResourceFromElement points it back at
     * the list's own object, matched by attrid, after the list is reloaded.
     */
    private Resources checkResources;
    private AlertDialog  durationDialog;
    private AlertDialog  displayStyleDialog;
    private AlertDialog  editDialog;
    private AlertDialog  specialEffectsDialog;

    /**
     * Choice pending in the display style dialog: 0 when element.displaytype is "0" (shown as
     * overspread), 1 for any other value. It is written to the element only when OK is pressed.
     */
    private int displayStyle;
    /**
     * Position in durationList of the chosen preset. It is -1 when the selected item's _long
     * matches no preset, and in that case the OK button of the duration dialog refuses to apply.
     */
    private int durationIndex = -1;


    /**
     * Size of the last prepared preview video, set in onPrepared and passed to setDisplayStyle.
     * Both stay 0 until a video has been prepared.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Registered in onCreate. Its callback takes the photo-picker path of the URI handling, and
     * launchMediaPicker fires it when the system photo picker is available.
     */
    public ActivityResultLauncher<PickVisualMediaRequest> pickMedia;
    /**
     * Request code for the ACTION_OPEN_DOCUMENT fallback. onActivityResult handles only this code.
     */
    private final int PICK_PIC_REQUEST_CODE=1;
    private EditText contentEditText;
    private ImageView chooseVideo;
    private RecyclerView picRecyclerView;
    private RelativeLayout displayStyle_rl;
    private RelativeLayout durationRelativeLayout;
    private LinearLayout layoutVolume;
    private TextView tvSetVolume;
    private ImageView unifiedVolumeHintIv;
    private HorizontalScrollView horScrollView;
    private ViewGroup pics;
    private MixtureView programView;
    /**
     * Unified image duration checkbox. It is built in code, added into the duration row by
     * initViews and hidden whenever a video is selected. Its checked state is read through
     * isImageDurationUnified.
     */
    private CustomCheckBox customCheckBox;
    /**
     * Unified volume checkbox from the layout. When it is checked, a volume change or a newly
     * picked video takes a volume shared with the other videos.
     */
    private CustomCheckBox cusCheckBox;
    public  AnimationControlView animationControlView;
    private RelativeLayout special_effects_rl;
    private RelativeLayout resolution_self;
    private RelativeLayout resolution_new;
    private TextView resolutionTv;
    private TextView resolutionTypeTv;
    private ImageView canvasMissingWarn;
    private int specialEffectsModel;
    /**
     * Shared preview player. It is created in initViews, reused through stop/reset for each new
     * path, and released and nulled in onDestroyView.
     */
    private MediaPlayer mediaPlayer;
    private boolean hasView;
    /**
     * Render target handed over by MixtureView once it is available. previewVideo does nothing
     * while it is null, and onDestroyView releases it.
     */
    private Surface surface;
    private Bitmap bitmap =null;
    /**
     * Path of the video being previewed. Null or empty means an image or nothing is shown, and
     * previewVideo and onStart then skip playback.
     */
    private String currentVideoPath;
    private SelectLayout selectLayout;
    /**
     * MIME filter for the picker, chosen from element.type in setElement. A single entry makes
     * launchMediaPicker ask for SingleMimeType; two entries ask for images and videos.
     */
    private String[] mimeTypes;
    /**
     * First image in the list, found in applyPickedResourcePreview when unified duration is on. It
     * keeps its old value if the list has no image.
     */
    private Resources tempRes;
    /**
     * Preset durations in seconds, as strings. The order must match R.array.duration, because the
     * dialog's checked position is used as an index into this list.
     */
    private List<String> durationList = new ArrayList<>();
    /**
     * Effect model values in the order of R.array.special_effects. The dialog position and
     * AnimationControlView positions are mapped to element.model through this list, and back
     * through specialEffectIndexFromValue.
     */
    private List<Integer> special_effects_list = new ArrayList<>();
    private PicAdapter picAdapter;
    /**
     * attrids of transcodes started from this fragment. An id is added before the async session
     * exists, so the thumbnail shows progress at once. It is removed on success, on failure, when
     * the item is deleted, and when the user switches back to original resolution.
     */
    private final HashSet<String> activeManualTranscodeIds = new HashSet<>();
    /**
     * LifeScope bound to this fragment, used by observeVfProgressForThumbnails to collect progress
     * updates from the view model.
     */
    private CoroutineScope vfProgressScope;

    /**
     * Fills the two option lists once per instance. Their order is the link to the array resources
     * shown by the duration and effects dialogs.
     */
    public MixtureFragment() {
        durationList.add("5");
        durationList.add("10");
        durationList.add("15");
        durationList.add("20");
        durationList.add("30");
        durationList.add("40");
        durationList.add("50");
        durationList.add("60");

        special_effects_list.add(13);
        special_effects_list.add(14);
        special_effects_list.add(15);
        special_effects_list.add(16);
        special_effects_list.add(17);
        special_effects_list.add(18);
        special_effects_list.add(12);
        special_effects_list.add(2);
        special_effects_list.add(3);
        special_effects_list.add(4);
        special_effects_list.add(5);
        special_effects_list.add(6);
        special_effects_list.add(7);
        special_effects_list.add(8);
        special_effects_list.add(9);
        special_effects_list.add(10);
    }

    /**
     * 将特效编号映射为特效列表下标，找不到时返回 0。
     */
    private int specialEffectIndexFromValue(int model) {
        // Reverse lookup for the effects list. For example, model 12 sits at position 6 and
        // returns 6. An unknown model such as 99 returns 0, so the dialog and the string-array
        // lookups always get a valid index.
        int index = special_effects_list.indexOf(model);
        return index >= 0 ? index : 0;
    }
    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void updateTabBadge() {
        // The badge count is the size of curimglist. refreshMediaMissingUi runs afterwards even
        // when the host is not MainActivity, so the canvas warning stays current.
        if (getActivity() instanceof MainActivity && element != null && element.curimglist != null) {
            ((MainActivity) getActivity()).updateTabBadge(this, element.curimglist.size());
        }
        refreshMediaMissingUi();
    }

    /** 仅刷新画布/Tab 上的素材缺失警示，不重建列表、不重新加载缩略图 */
    public void updateMissingIndicators() {
        if (element == null || getContext() == null) {
            return;
        }
        // Computed on the calling thread for the whole element; the same flag drives both the tab
        // warning and the canvas icon.
        boolean hasMissing = ResourceFileUtils.hasMissingMediaInElement(getContext(), element);
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).updateTabMissingWarning(this, hasMissing);
        }
        // Built lazily here because elementLayout may only exist once programBaseViewAdd has run.
        ensureCanvasMissingWarnView();
        if (canvasMissingWarn != null) {
            canvasMissingWarn.setVisibility(hasMissing ? View.VISIBLE : View.GONE);
            // freeView is brought to the front after the warning icon, so the icon sits above the
            // program view but freeView stays on top of both.
            if (hasMissing) {
                canvasMissingWarn.bringToFront();
                if (freeView != null) {
                    freeView.bringToFront();
                }
            }
            canvasMissingWarn.invalidate();
        }
        if (elementLayout != null) {
            elementLayout.invalidate();
        }
    }

    /** 在主线程刷新缺失警示、缩略图列表与当前选中素材的预览 */
    public void refreshMediaMissingUi() {
        // Returns quietly when the fragment is detached or has no element, so background callers
        // can call it at any time.
        if (!isAdded() || getContext() == null || element == null) {
            return;
        }
        // Missing flags, thumbnails and the canvas preview are refreshed together, because a file
        // going missing affects all three.
        Runnable updateUi = () -> {
            updateMissingIndicators();
            refreshPicList();
            if (checkResources != null) {
                refreshProgramPreviewForResource(checkResources);
            }
        };
        // Runs inline on the main thread. From another thread it is posted to the activity, and it
        // is dropped when there is no activity.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            updateUi.run();
        } else if (getActivity() != null) {
            getActivity().runOnUiThread(updateUi);
        }
    }

    private void ensureCanvasMissingWarnView() {
        // Creates the icon once: it returns early when the icon already exists or when there is no
        // layout or context yet.
        if (elementLayout == null || getContext() == null || canvasMissingWarn != null) {
            return;
        }
        canvasMissingWarn = new ImageView(getContext());
        canvasMissingWarn.setImageResource(R.drawable.ic_material_missing_warn);
        // A 20 dp square placed top-end with a 4 dp margin from the top and end edges of
        // elementLayout.
        int size = DisplayUtils.dip2px(getContext(), 20);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
        lp.gravity = Gravity.TOP | Gravity.END;
        int margin = DisplayUtils.dip2px(getContext(), 4);
        lp.setMargins(0, margin, margin, 0);
        // Starts hidden; updateMissingIndicators shows it only when the element has missing media.
        canvasMissingWarn.setVisibility(View.GONE);
        elementLayout.addView(canvasMissingWarn, lp);
    }

    /**
     * Binds an element: normalises its id and resource list, derives the picker MIME filter from
     * its type, takes the first checked resource as the selection, and refreshes the thumbnails
     * and badge.
     */
    @Override
    public void setElement(Element element) {
        super.setElement(element);
        if (element != null) {
            // Calls the id sync before the resource attach, so the attach step works with the
            // element's current id. A null list is then replaced with an empty one, so later code
            // can index it without null checks.
            ResourceFileUtils.syncElementIdFromBaseObjId(element);
            ResourceFileUtils.attachResourcesToElementIfEmpty(element);
            if (element.curimglist == null) {
                element.curimglist = new ArrayList<>();
            }
        }
        // Type 0 picks images only, type 1 videos only, and any other type or a null element
        // allows both.
        if (element != null && element.type == 0) {
            mimeTypes=new String[]{"image/*"};
        } else if (element != null && element.type == 1) {
            mimeTypes=new String[]{"video/*"};
        } else {
            mimeTypes=new String[]{"image/*", "video/*"};
        }

        // The first resource with isCheck wins. If none is checked, checkResources keeps whatever
        // it already held.
        if (element != null && element.curimglist != null) {
            for (Resources resources : element.curimglist) {
                if (resources.isCheck) {
                    checkResources = resources;
                    Log.d(TAG, "setElement: "+resources.volume);
                    break;
                }
            }
        }
        // Both calls also work before the views exist: refreshPicList only sets
        // pendingPicListRefresh until the adapter is created.
        refreshPicList();
        updateTabBadge();
    }

    /**
     * Runs the same normalisation as setElement without touching the selection or MIME filter.
     * Called before each list refresh so the adapter never sees a null list.
     */
    private void ensureElementMediaLoaded() {
        if (element == null) {
            return;
        }
        ResourceFileUtils.syncElementIdFromBaseObjId(element);
        ResourceFileUtils.attachResourcesToElementIfEmpty(element);
        if (element.curimglist == null) {
            element.curimglist = new ArrayList<>();
        }
    }

    /**
     * Gives the recycler its full content width: 64 dp times the item count. For example, three
     * items at a density of 2 give 128 px times 3, which is 384 px. An empty list falls back to
     * WRAP_CONTENT.
     */
    private void updatePicRecyclerWidth() {
        if (picRecyclerView == null || element == null || element.curimglist == null || getContext() == null) {
            return;
        }
        ViewGroup.LayoutParams lp = picRecyclerView.getLayoutParams();
        if (lp == null) {
            return;
        }
        int count = element.curimglist.size();
        lp.width = count <= 0
                ? ViewGroup.LayoutParams.WRAP_CONTENT
                : DisplayUtils.dip2px(getContext(), PIC_ITEM_WIDTH_DP) * count;
        picRecyclerView.setLayoutParams(lp);
    }

    private void refreshPicList() {
        // When the adapter or recycler does not exist yet, the request is only recorded; onResume
        // picks up the pending flag and refreshes again.
        if (picAdapter == null || picRecyclerView == null) {
            pendingPicListRefresh = true;
            return;
        }
        // The Runnable checks again before it runs, because its posted copy may run after
        // onDestroyView has nulled the adapter and recycler.
        Runnable refresh = () -> {
            if (!isAdded() || picAdapter == null || picRecyclerView == null) {
                return;
            }
            // Reloads the list before resizing the recycler and notifying it, so the width and
            // item count come from the same list.
            ensureElementMediaLoaded();
            updatePicRecyclerWidth();
            picAdapter.notifyDataSetChanged();
            picRecyclerView.requestLayout();
            if (horScrollView != null) {
                horScrollView.requestLayout();
            }
            pendingPicListRefresh = false;
        };
        // Runs at once and again on the next main-loop turn through post, so a list change made
        // during the current frame is also drawn.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            refresh.run();
            picRecyclerView.post(refresh);
        } else if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                refresh.run();
                if (picRecyclerView != null) {
                    picRecyclerView.post(refresh);
                }
            });
        }
    }

    /** 切换到本 Tab 时重新加载素材并刷新缩略图列表 */
    public void refreshMediaListOnTabSelected() {
        // Skipped while the fragment is detached, since the refresh needs the views.
        if (!isAdded()) {
            return;
        }
        ensureElementMediaLoaded();
        refreshPicList();
    }

    /**
     * Marks the refresh as pending, runs it now, and retries after 150 ms and 400 ms. This lets
     * layout catch up after a batch of items is added.
     */
    private void schedulePicListRefresh() {
        pendingPicListRefresh = true;
        refreshPicList();
        if (picRecyclerView != null) {
            picRecyclerView.postDelayed(this::refreshPicList, 150);
            picRecyclerView.postDelayed(this::refreshPicList, 400);
        }
    }

    /**
     * Set when a list refresh is requested and cleared by the refresh Runnable once it has run
     * with a live adapter and recycler.
     */
    private boolean pendingPicListRefresh;

    @Override
    public String getName(Context context) {
        String name = "";
        if (element != null){
            if (element.type == 0){
                return context.getString(R.string.pic);
            }else if (element.type == 1){
                return context.getString(R.string.video);
            } else {
                return context.getString(R.string.mixture);
            }
        }
        return name;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads and refreshes on every resume. If a refresh is still pending, it tries once more
        // after 200 ms.
        ensureElementMediaLoaded();
        refreshPicList();
        if (pendingPicListRefresh && picRecyclerView != null) {
            picRecyclerView.postDelayed(this::refreshPicList, 200);
        }
        updateTabBadge();
        refreshMediaMissingUi();
        // The auto-open flag is cleared before the picker is opened, so a later resume does not
        // open it a second time.
        if (autoOpenPick) {
            autoOpenPick = false;
            // Falls back to images and videos when setElement never set a filter.
            if (mimeTypes == null) {
                mimeTypes = new String[]{"image/*", "video/*"};
            }
            openMediaPicker();
        }
    }

    /** 请求媒体访问权限后打开系统媒体选择器 */
    public void openMediaPicker() {
        // Inside MainActivity, media permission is requested first and launchMediaPicker runs as
        // its callback. With any other host the picker opens at once.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).requestMediaAccess(MediaPermissionHelper.Type.VISUAL, this::launchMediaPicker);
            return;
        }
        launchMediaPicker();
    }

    private void launchMediaPicker() {
        Log.i(TAG, "openMediaPicker: 打开文件");
        // With the system photo picker, a single MIME entry narrows the request to that type;
        // otherwise images and videos are both allowed. The result arrives in the pickMedia
        // callback set up in onCreate.
        if (ActivityResultContracts.PickVisualMedia.isPhotoPickerAvailable(getContext())) {
            if (mimeTypes.length == 1) {
                pickMedia.launch(new PickVisualMediaRequest.Builder()
                        .setMediaType(new ActivityResultContracts.PickVisualMedia.SingleMimeType(mimeTypes[0]))
                        .build());
            } else {
                pickMedia.launch(new PickVisualMediaRequest.Builder()
                        .setMediaType(ActivityResultContracts.PickVisualMedia.ImageAndVideo.INSTANCE)
                        .build());
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            startActivityForResult(intent, PICK_PIC_REQUEST_CODE);
        }
    }

    @Override
    public int childLayout() {
        return R.layout.fragment_mixture;
    }

    /**
     * Runs on the inflated layout: creates the player and the unified-duration checkbox, looks up
     * the rows, fills their labels and values from the element and the current selection, and
     * wires all listeners. It also builds the dialogs and the thumbnail recycler.
     */
    @Override
    public void initViews(View view) {
        mediaPlayer = new MediaPlayer();
        customCheckBox = new CustomCheckBox(view.getContext());
        customCheckBox.setLeftText(R.string.unified_duration);
        customCheckBox.setId(R.id.unified_duration);
        customCheckBox.setVisibility(View.GONE);
        chooseVideo = (ImageView) view.findViewById(R.id.choose_video);
        picRecyclerView = (RecyclerView) view.findViewById(R.id.pic_rv);
        displayStyle_rl = (RelativeLayout) view.findViewById(R.id.display_style_rl);
        durationRelativeLayout = (RelativeLayout) view.findViewById(R.id.duration_rl);
        layoutVolume = (LinearLayout) view.findViewById(R.id.layout_volume);
        tvSetVolume = (TextView) view.findViewById(R.id.tv_set_volume);
        unifiedVolumeHintIv = (ImageView) view.findViewById(R.id.iv_unified_volume_hint);
        horScrollView = (HorizontalScrollView) view.findViewById(R.id.hor_scroll_view);
        special_effects_rl = (RelativeLayout) view.findViewById(R.id.special_effects_rl);
        cusCheckBox = (CustomCheckBox) view.findViewById(R.id.cus_check_box);
        resolution_self = (RelativeLayout) view.findViewById(R.id.resolution_self);
        resolution_new = (RelativeLayout) view.findViewById(R.id.resolution_new);
        // Both resolution rows share the row layout: text1 holds the label and text2 the value, so
        // the value views are looked up inside each row.
        resolutionTv = resolution_self.findViewById(R.id.text2);
        resolutionTypeTv = resolution_new.findViewById(R.id.text2);


        animationControlView = (AnimationControlView)view.findViewById(R.id.animation_control);
        animationControlView.setHideFooterview();

        // Restores the effect switch and sliders from the element's stored special fields.
        if (element != null){
            if (element.special ==1){animationControlView.setSwitchState(true);}
            animationControlView.setSliderValue(element.special_delay,element.special_continue,element.special_interval,element.special_loop,element.model );

        }




        // Places the checkbox just before the duration value text, vertically centred, with a 24
        // dp end margin.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        param.addRule(RelativeLayout.CENTER_VERTICAL);
        param.addRule(RelativeLayout.START_OF,R.id.text2);
        param.rightMargin = DisplayUtils.dip2px(view.getContext(),24);
        durationRelativeLayout.addView(customCheckBox,param);
        // Only resolution_new gets a click listener, so resolution_self shows its value without a
        // trailing drawable and with 28 dp end padding.
        resolutionTv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null );
        resolutionTv.setPadding(0,0,DisplayUtils.dip2px(view.getContext(),28),0);
        // When a selection already exists, the rows are filled from it before any user action. The
        // checkbox appears only for an image selection.
        if (checkResources != null){
            durationRelativeLayout.setVisibility(View.VISIBLE);
            TextView textView2 = (TextView) durationRelativeLayout.findViewById(R.id.text2);
            textView2.setText(getString(R.string._second,checkResources._long));
            resolutionTv.setText(getResolutionDisplay(checkResources));
            resolutionTypeTv.setText(getResolutionType(checkResources));
            tvSetVolume.setText(checkResources.volume);
            if ("img".equals(checkResources.type)){
                customCheckBox.setVisibility(View.VISIBLE);
            }
        }

        // The effects row starts hidden.
        special_effects_rl.setVisibility(View.GONE);
        // For an image-only element, the unified duration checkbox shows whatever the selection
        // is.
        if (element != null && element.type == 0){
            customCheckBox.setVisibility(View.VISIBLE);

        }
        if (element != null&& element.type ==0){
            chooseVideo.setImageResource(R.drawable.icon_image_selector);
        }else if (element != null && element.type==1){
            chooseVideo.setImageResource(R.drawable.icon_video_selector);
        }else {
            chooseVideo.setImageResource(R.drawable.icon_mixture_selector);
        }


        ((TextView) displayStyle_rl.findViewById(R.id.text1)).setText(R.string.display_style);

        ((TextView) resolution_self.findViewById(R.id.text1)).setText(R.string.resolution);
        ((TextView) resolution_new.findViewById(R.id.text1)).setText(R.string.transcoding_mode);
        ((TextView) durationRelativeLayout.findViewById(R.id.text1)).setText(R.string.duration);
        ((TextView) special_effects_rl.findViewById(R.id.text1)).setText(R.string.special_effects);
        // Both checkboxes mirror element.isUnified, and toggling either one writes that same
        // field. The saved flag reflects whichever checkbox was toggled last.
        if (element != null){
            customCheckBox.setChecked(element.isUnified);
            cusCheckBox.setChecked(element.isUnified);
        }

        ((TextView) displayStyle_rl.findViewById(R.id.text2)).setText(element!=null&&"0".equals(element.displaytype) ? R.string.overspread : R.string.original_proportion);


        // All these views route to onClick, which dispatches on the view id.
        chooseVideo.setOnClickListener(this);
        displayStyle_rl.setOnClickListener(this);
        durationRelativeLayout.setOnClickListener(this);
        resolution_new.setOnClickListener(this);
        special_effects_rl.setOnClickListener(this);
        customCheckBox.setOnClickListener(this);



        // The recycler is set up before the dialogs. The dialogs are built only with an element,
        // because initDialog reads its fields directly.
        initPicRecyclerView();
        if (element != null){
            initDialog();
            updateTabBadge();
        }

        // The volume dialog edits the selected resource. Its callback updates the label, copies
        // the value to the other videos when unified volume is on, and restarts the preview at the
        // new level.
        tvSetVolume.setOnClickListener(v -> {
            if (checkResources != null){
                SetVolumeDialog dialog = new SetVolumeDialog(checkResources, element.id, result -> {
                    tvSetVolume.setText(result);
                    if (cusCheckBox != null && cusCheckBox.isChecked()) {
                        setUnifiedVolume(result);
                    }
                    previewVideo(result);
                    return null;
                });
                dialog.show(getChildFragmentManager(),"Volume");
            }else {
                ToastUtils.show(view.getContext(), R.string.please_select_video);
            }
        });

        // Only an explanatory dialog; it changes no state.
        if (unifiedVolumeHintIv != null) {
            unifiedVolumeHintIv.setOnClickListener(v -> {
                if (getContext() == null) {
                    return;
                }
                showPlatformDialog(new AlertDialog.Builder(getContext())
                        .setTitle(getString(R.string.unified_volume_hint_title))
                        .setMessage(getString(R.string.unified_volume_hint_message))
                        .setPositiveButton(getString(R.string.i_know), null)
                        .create());
            });
        }

        // The click flips the checkbox state itself before reading it. The new flag is saved to
        // the element and, when it is on, the selected volume is pushed to the other videos.
        cusCheckBox.setOnClickListener(v -> {
            cusCheckBox.setChecked(!cusCheckBox.isChecked());
            if (element != null){
                element.isUnified = cusCheckBox.isChecked();
                saveElementState();
            }
            if (element != null && cusCheckBox.isChecked()) {
                if (checkResources != null) {
                    setUnifiedVolume(checkResources.volume);
                }
            }
        });

        // Each slider or switch change is written to the element and saved at once; nothing is
        // batched.
        animationControlView.setAnimationControlListener(new AnimationControlView.AnimationControlListener() {
            @Override
            public void onSpecialChanged(boolean isEnabled) {
                if (isEnabled){
                    if (element != null) {
                        element.special =1;
                        saveElementState();
                    }
                }else {
                    if (element != null) {
                        element.special =0;
                        saveElementState();
                    }
                }
            }
            @Override
            public void onModelChanged(int position) {
                // Converts the control's position to the stored effect value through
                // special_effects_list.
                element.model = special_effects_list.get(position);
                saveElementState();
            }

            @Override
            public void onDelayChanged(int orignal) {
                element.special_delay =orignal;
                saveElementState();
            }

            @Override
            public void onDurationChanged(int showTime) {
                element.special_continue=showTime;
                saveElementState();
            }

            @Override
            public void onIntervalChanged(int intervaltime) {
                element.special_interval=intervaltime;
                saveElementState();
            }

            @Override
            public void onLoopChanged(int playback) {
                element.special_loop=playback;
                saveElementState();
            }
        });

        if (checkResources != null) {
            refreshProgramPreviewForResource(checkResources);
        }
    }

    /**
     * Runs on the shared pool thread. It skips the selected item, which already holds the value,
     * and all images. For example, with [image, videoA (selected), videoB] only videoB changes.
     * One notification follows the whole loop.
     */
    private void setUnifiedVolume(String connectResult) {
        ZC_Application.threadPoolExecutor.execute(() -> {
            for (int i = 0; i < element.curimglist.size(); i++) {
                Resources picItem = element.curimglist.get(i);
                if (picItem != checkResources && !"img".equals(picItem.type)) {
                    picItem.volume = connectResult;
                    saveResource(picItem);
                }
            }
            ApfConfigObserver.getInstance().notifyDataChange();
        });
    }

    /** 刷新当前选中素材的预览并打开媒体选择器 */
    public void updateStatus() {
        // The preview refresh happens before the picker opens, so the canvas already matches the
        // selection behind it.
        if (checkResources != null) {
            refreshProgramPreviewForResource(checkResources);
        }
        openMediaPicker();
    }

    /**
     * Creates the horizontal adapter and starts observing transcode progress before the first
     * refresh, so thumbnails bound for the first time already see progress updates.
     */
    private void initPicRecyclerView() {
        picAdapter = new PicAdapter();
        LinearLayoutManager picLayoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false);
        picRecyclerView.setLayoutManager(picLayoutManager);
        picRecyclerView.setNestedScrollingEnabled(false);
        picRecyclerView.setClipToPadding(true);
        picRecyclerView.setClipChildren(true);
        picRecyclerView.setAdapter(picAdapter);
        observeVfProgressForThumbnails();
        ensureElementMediaLoaded();
        refreshPicList();
        new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                // Allows horizontal drag only; swipe flags are 0, so onSwiped is never reached.
                int flag = 0;
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    // 横向拖动
                    flag = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                }
                return makeMovementFlags(flag, 0);

            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                // Moves by adjacent swaps so every item in between shifts by one. For example,
                // dragging from 0 to 2 swaps (0,1) and then (1,2), so the order A B C becomes B C
                // A.
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                Log.d(TAG, "onMove: from:" + fromPosition + "  to:" + toPosition);
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        // swapIndex runs before Collections.swap because it reads both items by
                        // their current positions; the stored index fields end up in step with the
                        // new list order.
                        swapIndex(i, i + 1);
                        Collections.swap(element.curimglist, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        swapIndex(i, i - 1);
                        Collections.swap(element.curimglist, i, i - 1);
                    }
                }
                // Only the moved item is animated; positions of the other items follow from the
                // swaps already made.
                picAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

            }
        }).attachToRecyclerView(picRecyclerView);

    }

    /**
     * Exchanges the stored index fields of the items at two positions and saves both. For example,
     * items at positions 0 and 1 with indexes 3 and 4 end up with indexes 4 and 3.
     */
    private void swapIndex(int from,int to){
        Resources from_r = element.curimglist.get(from);
        Resources to_r =  element.curimglist.get(to);
        int i = from_r.index;
        from_r.index = to_r.index;
        to_r.index=i;
        saveResource(from_r);
        saveResource(to_r);
    }
    private void multipleResource(List<Resources> result,boolean isSave) {
        for (int i = 0; i < result.size(); i++) {
            Resources resources = result.get(i);
            if (AndroidUtil.is8kResourceRejected(getContext(), resources)) {
                resources.delete();
                continue;
            }
            if ("img".equals(resources.type)) {
                bitmap = BitmapFactory.decodeFile(resources.localFilePath);
            } else if ("video".equals(resources.type)){
                bitmap = MediaUtils.getFrameAtTime(resources.localFilePath);
            }
            if (bitmap == null) {
                resources.delete();
                continue;
            }
            if (isSave) {
                saveResource(resources);
                element.curimglist.add(resources);
            }
            pics.post(new Runnable() {
                @Override
                public void run() {
                    selectLayout.addChild(bitmap, resources);
                    pics.post(new Runnable() {
                        @Override
                        public void run() {
                            HorizontalScrollView scrollView = (HorizontalScrollView) pics.getParent();
                            scrollView.scrollTo(pics.getWidth(), 0);
                        }
                    });
                }
            });

            if (i == result.size() - 1){
                if ("video".equals(resources.type)) {
                    currentVideoPath = resources.localFilePath;
                }
                pics.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!hasView) {
                            hasView=true;
                        }
                        if (TextUtils.isEmpty(currentVideoPath)){
                            stopVideo();
                        }else {
                            programView.showVideo();
                            previewVideo("100");
                        }
                    }
                });
            }
        }
        if (isSave) {
            saveElementState();
        }
    }


    /**
     * Builds the display style, effects and duration dialogs once for the view. onClick resets
     * each dialog's checked item before showing it, so a choice that was cancelled earlier is not
     * shown again.
     */
    private void initDialog() {
        displayStyle  = ("0".equals(element.displaytype)?0:1);
        displayStyleDialog=new AlertDialog.Builder(getContext()).setTitle(R.string.display_style)
                .setSingleChoiceItems(R.array.display_style, displayStyle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        displayStyle = which;
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The positive button ignores its own which argument and applies the last
                        // single-choice selection in displayStyle.
                        element.displaytype = String.valueOf(displayStyle);
                        saveElementState();
                        TextView textView = (TextView) displayStyle_rl.findViewById(R.id.text2);
                        textView.setText("0".equals(element.displaytype)?R.string.overspread:R.string.original_proportion);
                        // Reapplies the style using the size of the last prepared video, which is
                        // 0 before any video has been prepared.
                        programView.setDisplayStyle(element.displaytype,videoWidth,videoHeight);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();

        // Unknown models map to position 0, so the dialog always opens with a valid item checked.
        specialEffectsModel = specialEffectIndexFromValue(element.model);
        specialEffectsDialog=new AlertDialog.Builder(getContext()).setTitle(R.string.special_effects)
                .setSingleChoiceItems(R.array.special_effects, specialEffectsModel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        specialEffectsModel = which;

                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Turns the chosen position back into the stored model value.
                        element.model = special_effects_list.get(specialEffectsModel);
                        saveElementState();
                        TextView textView = (TextView) special_effects_rl.findViewById(R.id.text2);
                        textView.setText(getResources().getStringArray(R.array.special_effects)[specialEffectsModel]);

                    }
                })
                .setNegativeButton(R.string.cancel, null).create();


        // A non-preset duration such as "25" gives -1, so the dialog opens with nothing checked.
        if (checkResources != null ){
            durationIndex = durationList.indexOf(checkResources._long);
        }
        durationDialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.duration)
                .setSingleChoiceItems(R.array.duration, durationIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        durationIndex =which;

                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Nothing is applied until a preset has been checked.
                        if (durationIndex == -1){
                            ToastUtils.show(getContext(),R.string.please_select_the_duration);
                            Log.d(TAG, "onClick: durationIndex == -1");
                            return;
                        }
                        // With unified duration on, the preset goes to every non-video item
                        // through unifiedConfig instead of only the selection.
                        if (isImageDurationUnified()) {
                            unifiedConfig(durationList.get(durationIndex));
                            TextView textView = (TextView) durationRelativeLayout.findViewById(R.id.text2);
                            textView.setText(getString(R.string._second, durationList.get(durationIndex)));
                            ApfConfigObserver.getInstance().notifyDataChange();
                            return;
                        }
                        // Seconds become milliseconds, for example "10" becomes 10000, and
                        // duration mirrors long_ms.
                        checkResources._long = durationList.get(durationIndex);
                        checkResources.long_ms = Integer.parseInt(checkResources._long) * 1000;
                        checkResources.duration = checkResources.long_ms;
                        saveResource(checkResources);
                        TextView textView = (TextView) durationRelativeLayout.findViewById(R.id.text2);
                        textView.setText(getString(R.string._second,checkResources._long));
                        ApfConfigObserver.getInstance().notifyDataChange();
                    }
                })
                .setNegativeButton(R.string.cancel,null)
                .setNeutralButton(R.string.custom, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (checkResources != null) {
                            InputBottomDialog inputBottomDialog= new InputBottomDialog(checkResources._long, R.string.please_enter_the_time, 2, (String result) -> {
                                if (isImageDurationUnified()) {
                                    unifiedConfig(result);
                                    TextView textView = (TextView) durationRelativeLayout.findViewById(R.id.text2);
                                    textView.setText(getString(R.string._second, result));
                                    ApfConfigObserver.getInstance().notifyDataChange();
                                } else {
                                    checkResources._long = result;
                                    // Multiplies by 1000L, so a large entry is computed as a long.
                                    checkResources.long_ms = Integer.parseInt(checkResources._long) * 1000L;
                                    checkResources.duration = checkResources.long_ms;
                                    saveResource(checkResources);
                                    TextView textView = (TextView) durationRelativeLayout.findViewById(R.id.text2);
                                    textView.setText(getString(R.string._second, checkResources._long));
                                    ApfConfigObserver.getInstance().notifyDataChange();
                                }
                                return null;
                            });
                            // Rejects text that is not an integer and values of 0 or less with
                            // separate toasts. Only an accepted value reaches the callback above.
                            inputBottomDialog.setValidation(s -> {
                                try{
                                    if (Integer.parseInt(s) <= 0) {
                                        ToastUtils.show(getContext(), R.string.duration_tips);
                                        return false;
                                    }
                                }catch (NumberFormatException e){
                                    ToastUtils.show(getContext(), R.string.please_enter_the_time);
                                    return false;
                                }
                                return true;
                            });
                            inputBottomDialog.show(getChildFragmentManager(), "EditTimeText");
                        }
                    }
                })
                .create();
    }

    /**
     * The image-duration checkbox is the only switch for unified duration; a null checkbox counts
     * as off.
     */
    private boolean isImageDurationUnified() {
        return customCheckBox != null && customCheckBox.isChecked();
    }

    /**
     * Runs on the pool thread. Every non-video item gets the new value, for example "15" gives
     * 15000 ms. checkResources is also set when it is an image, which covers a selected object
     * that is not the same instance as its list entry.
     */
    private void unifiedConfig(String duration) {
        ZC_Application.threadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                long durationMs = Integer.parseInt(duration) * 1000L;
                for (int i = 0; i < element.curimglist.size(); i++) {
                    Resources picItem = element.curimglist.get(i);
                    if (!"video".equals(picItem.type)) {
                        picItem._long = duration;
                        picItem.long_ms = durationMs;
                        picItem.duration = durationMs;
                        saveResource(picItem);
                    }
                }

                if (checkResources != null && "img".equals(checkResources.type)) {
                    checkResources._long = duration;
                    checkResources.long_ms = durationMs;
                    checkResources.duration = durationMs;
                }
                // The label update goes back through the row's post and is skipped when the
                // fragment has been detached in the meantime.
                durationRelativeLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded() || durationRelativeLayout == null) {
                            return;
                        }
                        TextView textView = durationRelativeLayout.findViewById(R.id.text2);
                        if (textView != null) {
                            textView.setText(getString(R.string._second, duration));
                        }
                    }
                });
                ApfConfigObserver.getInstance().notifyDataChange();
            }
        });
    }

    /**
     * Persists the element's resources, then points checkResources at the matching object in the
     * current list.
     */
    private void saveApfAfterPick() {
        persistElementResources();
        rebindSelectedResourceFromElement();
    }

    /**
     * Gets a database id and makes sure the list is loaded before the element is saved. Does
     * nothing without an element.
     */
    private void saveElementState() {
        if (element == null) {
            return;
        }
        ResourceFileUtils.ensureElementDbId(element);
        ResourceFileUtils.reloadCurimglistIfEmpty(element);
        ResourceFileUtils.safeElementSave(element);
    }

    /**
     * Dispatches clicks by view id to the picker, the display style, duration and effects dialogs,
     * the unified duration toggle, and the resolution dialog.
     */
    @Override
    public void onClick(View v) {
        Log.i(TAG, "onClick: 点击");
        if (v.getId() == R.id.choose_video) {
            if (mimeTypes == null) {
                mimeTypes=new String[]{"image/*", "video/*"};
            }
            openMediaPicker();
        } else if (v.getId() == R.id.display_style_rl) {
            // Re-syncs the dialog's checked item with the saved value before showing it.
            displayStyle = ("0".equals(element.displaytype) ? 0 : 1);
            displayStyleDialog.getListView().setItemChecked(displayStyle, true);
            showPlatformDialog(displayStyleDialog);
        } else if (v.getId() == R.id.duration_rl) {
            // Videos keep their own duration, so the duration dialog is refused for a video
            // selection.
            if (checkResources != null && "video".equals(checkResources.type)) {
                ToastUtils.show(getContext(), R.string.not_edit_duration);
                return;
            }
            if (checkResources != null) {
                durationIndex = durationList.indexOf(checkResources._long);
                durationDialog.getListView().setItemChecked(durationIndex, true);
            }
            showPlatformDialog(durationDialog);
        } else if (v.getId() == R.id.special_effects_rl) {
            specialEffectsModel = specialEffectIndexFromValue(element.model);
            specialEffectsDialog.getListView().setItemChecked(specialEffectsModel, true);
            showPlatformDialog(specialEffectsDialog);
        } else if (v.getId() == R.id.unified_duration) {
            customCheckBox.setChecked(!customCheckBox.isChecked());
            element.isUnified = customCheckBox.isChecked();
            saveElementState();
            if (customCheckBox.isChecked() && checkResources != null && "img".equals(checkResources.type)) {
                ZC_Application.threadPoolExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < element.curimglist.size(); i++) {
                            Resources picItem = element.curimglist.get(i);
                            if (picItem != checkResources && !"video".equals(picItem.type)) {
                                picItem._long = checkResources._long;
                                picItem.long_ms = checkResources.long_ms;
                                picItem.duration = checkResources.duration;
                                saveResource(picItem);
                            }
                        }
                        ApfConfigObserver.getInstance().notifyDataChange();
                    }
                });
            }
        } else if (v.getId() == R.id.resolution_new) {
            if (checkResources != null) {
                // Runs after the user has chosen a resolution. It refreshes the labels, cancels
                // any FFmpeg session still running for this item, and drops its stored progress
                // before applying the new choice.
                SelectResolutionDialog dialog = new SelectResolutionDialog(checkResources, () -> {
                    resolutionTypeTv.setText(getResolutionType(checkResources));
                    resolutionTv.setText(getResolutionDisplay(checkResources));
                    if (checkResources.sessionId != 0) {
                        FFmpegKit.cancel(checkResources.sessionId);
                        checkResources.sessionId = 0;
                    }
                    viewModel.removeVfInfo(checkResources.attrid);
                    // scaleX -2 with scaleY 0 is the mode that getResolutionType shows as
                    // original. No transcode is started; the resource is reset to its source and
                    // saved.
                    if (checkResources.scaleX == -2 && checkResources.scaleY == 0) {
                        activeManualTranscodeIds.remove(checkResources.attrid);
                        checkResources.sessionId = 0;
                        ResourceFileUtils.applyOriginalResolutionMode(requireContext(), checkResources);
                        saveResource(checkResources);
                        resolutionTv.setText(getResolutionDisplay(checkResources));
                        resolutionTypeTv.setText(getResolutionType(checkResources));
                        refreshSelectedResourceUi();
                        refreshMediaMissingUi();
                        return null;
                    }
                    // Captured in a final variable, so a change of selection during the async
                    // steps cannot redirect the transcode to another item.
                    final Resources transcodeTarget = checkResources;
                    ResourceFileUtils.captureSourcePathIfNeeded(transcodeTarget);
                    Context appContext = getContext();
                    // When either the local path or the original path can be read now, the
                    // transcode starts at once. Otherwise the file is first materialised on the
                    // pool thread with a count of 8, and the start is posted back to the UI thread
                    // if the fragment is still attached.
                    if (appContext != null
                            && (ResourceFileUtils.isReadablePath(appContext, transcodeTarget.localFilePath)
                            || ResourceFileUtils.isReadablePath(
                                    appContext,
                                    ResourceFileUtils.resolveOriginalPath(appContext, transcodeTarget)))) {
                        startManualTranscodeAfterMaterialize(transcodeTarget);
                        return null;
                    }
                    ZC_Application.threadPoolExecutor.execute(() -> {
                        Context ctx = getContext();
                        if (ctx == null) {
                            return;
                        }
                        ResourceFileUtils.materializeResourceLocalPathWithRetry(ctx, transcodeTarget, 8);
                        Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(() -> {
                            if (!isAdded()) {
                                return;
                            }
                            startManualTranscodeAfterMaterialize(transcodeTarget);
                        });
                    });
                    return null;
                });
                dialog.show(getParentFragmentManager(), "resolution_new");
            } else {
                ToastUtils.show(getContext(), R.string.please_select_video);
            }
        }
    }

    /**
     * Checks that the source can be read, builds the FFmpeg command, reuses an existing output
     * when there is one, and otherwise starts an async transcode whose success and failure
     * callbacks clear the running state and refresh the UI.
     */
    private void startManualTranscodeAfterMaterialize(Resources transcodeTarget) {
        if (transcodeTarget == null || !isAdded() || getContext() == null) {
            return;
        }
        // Gives up with a missing-file toast only when both the local path and the original path
        // are unreadable.
        if (!ResourceFileUtils.isReadablePath(getContext(), transcodeTarget.localFilePath)
                && !ResourceFileUtils.isReadablePath(
                        getContext(),
                        ResourceFileUtils.resolveOriginalPath(getContext(), transcodeTarget))) {
            ToastUtils.show(getContext(), R.string.material_file_missing);
            refreshMediaMissingUi();
            return;
        }
        // Makes sure duration is positive before the command is built, because progress is
        // computed as current over duration.
        ensureManualTranscodeDuration(transcodeTarget);
        // getCommand writes command and scalePath onto the resource itself, so both are checked
        // right afterwards and an empty value aborts the start.
        FFmpegUtil.INSTANCE.getCommand(transcodeTarget, requireContext());
        if (TextUtils.isEmpty(transcodeTarget.command) || TextUtils.isEmpty(transcodeTarget.scalePath)) {
            ToastUtils.show(getContext(), "转码命令生成失败，请重试");
            return;
        }
        // An existing committed output is reused: the resource is saved and the labels refreshed,
        // and no FFmpeg session is started.
        if (ResourceFileUtils.hasCommittedTranscodeOutput(transcodeTarget)) {
            saveResource(transcodeTarget);
            resolutionTv.setText(getResolutionDisplay(transcodeTarget));
            resolutionTypeTv.setText(getResolutionType(transcodeTarget));
            refreshThumbnailTranscodeProgress(transcodeTarget);
            refreshMediaMissingUi();
            return;
        }
        // Old output is cleared before a new run, so the success callback reads only the new file.
        ResourceFileUtils.clearTranscodeOutputForRetranscode(transcodeTarget);
        ResourceFileUtils.removeInvalidTranscodeOutputIfAny(transcodeTarget);
        logTranscodeCommand(transcodeTarget);
        final Resources target = transcodeTarget;
        saveResource(target);
        resolutionTv.setText(getResolutionDisplay(target));
        resolutionTypeTv.setText(getResolutionType(target) + " · 转码中");
        // Progress and session are reset, and the attrid is marked active before the async call.
        // This way isResourceTranscoding is already true before a session id exists.
        target.current = 0;
        target.sessionId = 0;
        activeManualTranscodeIds.add(target.attrid);
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).markTranscodingStarted();
        }
        // Three callbacks follow: progress redraws the thumbnail; success clears the running
        // state, reads the output back into the resource, saves it and refreshes the UI on the
        // main thread; failure clears the state and shows a toast. The returned session id is
        // stored so the item can be cancelled.
        target.sessionId = FFmpegUtil.INSTANCE.transcodeVideoAsync(viewModel, target,
                () -> {
                    refreshThumbnailTranscodeProgress(target);
                    return Unit.INSTANCE;
                }, () -> {
            target.sessionId = 0;
            activeManualTranscodeIds.remove(target.attrid);
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).markTranscodingFinished();
            }
            ResourceFileUtils.hydrateFromTranscodeOutput(target);
            saveResource(target);
            Activity activity = getActivity();
            if (activity == null) {
                return Unit.INSTANCE;
            }
            activity.runOnUiThread(() -> {
                resolutionTypeTv.setText(getResolutionType(target));
                resolutionTv.setText(getResolutionDisplay(target));
                refreshThumbnailTranscodeProgress(target);
                refreshMediaMissingUi();
                refreshProgramPreviewForResource(target);
            });
            return Unit.INSTANCE;
        }, () -> {
            target.sessionId = 0;
            activeManualTranscodeIds.remove(target.attrid);
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).markTranscodingFinished();
            }
            Activity activity = getActivity();
            if (activity == null) {
                return Unit.INSTANCE;
            }
            ToastUtils.show(getContext(), "转码失败，请重试");
            activity.runOnUiThread(() -> {
                resolutionTypeTv.setText(getResolutionType(target));
                refreshThumbnailTranscodeProgress(target);
                refreshMediaMissingUi();
            });
            return Unit.INSTANCE;
        }).getSessionId();
        // Saved again once the session id is known, and the thumbnail is redrawn to show the
        // progress bar.
        saveResource(target);
        refreshThumbnailTranscodeProgress(target);
        refreshMediaMissingUi();
    }

    /**
     * Keeps any positive duration. For a video it probes the file. If everything else fails it
     * sets 1000 ms, so progress never divides by zero.
     */
    private void ensureManualTranscodeDuration(Resources resources) {
        if (resources == null || resources.duration > 0) {
            return;
        }
        if ("video".equals(resources.type) && resources.localFilePath != null) {
            try {
                MediaUtils.Info info = MediaUtils.getVideoInfo(resources.localFilePath);
                if (info != null && info.duration > 0) {
                    resources.duration = info.duration;
                    return;
                }
            } catch (Exception ignored) {
            }
        }
        if (resources.duration <= 0) {
            resources.duration = 1000;
        }
    }

    /**
     * Logs the source as the original path when one resolves, otherwise the local path, together
     * with the scale, output path and command.
     */
    private void logTranscodeCommand(Resources resources) {
        if (resources == null) {
            return;
        }
        String sourcePath = ResourceFileUtils.resolveOriginalPath(getContext(), resources);
        if (TextUtils.isEmpty(sourcePath)) {
            sourcePath = resources.localFilePath;
        }
        Log.i(TAG, "manualTranscode type=" + resources.type
                + " scale=" + resources.scaleX + "x" + resources.scaleY
                + " in=" + sourcePath
                + " out=" + resources.scalePath
                + " cmd=" + resources.command);
    }

    /**
     * Each emitted progress list is matched against the thumbnails by attrid; the matching item's
     * current value is updated and only that row is rebound. The check is repeated on the UI
     * thread because the fragment may detach between emission and execution.
     */
    private void observeVfProgressForThumbnails() {
        vfProgressScope = new LifeScope(this);
        viewModel.collectVfList(vfProgressScope, vfList -> {
            if (!isAdded() || element == null || element.curimglist == null || picAdapter == null) {
                return Unit.INSTANCE;
            }
            Activity activity = getActivity();
            if (activity == null) {
                return Unit.INSTANCE;
            }
            activity.runOnUiThread(() -> {
                if (!isAdded() || element == null || element.curimglist == null || picAdapter == null) {
                    return;
                }
                for (VfProcessInfo vfProcessInfo : vfList) {
                    for (int i = 0; i < element.curimglist.size(); i++) {
                        Resources resources = element.curimglist.get(i);
                        if (resources != null && vfProcessInfo.getAttrId().equals(resources.attrid)) {
                            resources.current = vfProcessInfo.getCurrent();
                            picAdapter.notifyItemChanged(i);
                        }
                    }
                }
            });
            return Unit.INSTANCE;
        });
    }

    /**
     * Looks the item up with indexOf. If it is no longer in the list, the whole adapter is
     * refreshed instead.
     */
    private void refreshThumbnailTranscodeProgress(Resources resources) {
        if (picAdapter == null || element == null || element.curimglist == null || resources == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        requireActivity().runOnUiThread(() -> {
            int index = element.curimglist.indexOf(resources);
            if (index >= 0) {
                picAdapter.notifyItemChanged(index);
            } else {
                picAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Three sources are checked in order: an active manual id, a live session id, and a view-model
     * record whose current value is still below its duration. The last one also copies current
     * into the resource as a side effect.
     */
    private boolean isResourceTranscoding(Resources resources) {
        if (resources == null) {
            return false;
        }
        if (activeManualTranscodeIds.contains(resources.attrid)) {
            return true;
        }
        if (resources.sessionId != 0) {
            return true;
        }
        VfProcessInfo vfProcessInfo = viewModel.findVfInfo(resources.attrid);
        if (vfProcessInfo != null && vfProcessInfo.getDuration() > 0
                && vfProcessInfo.getCurrent() < vfProcessInfo.getDuration()) {
            resources.current = vfProcessInfo.getCurrent();
            return true;
        }
        return false;
    }

    /**
     * Prefers the view model's progress record and falls back to the resource's own fields. For
     * example, 4500 of 9000 gives 50. A running item at 0 is shown as 1, and overshoot such as
     * 9500 of 9000 is clamped to 100. With no duration it returns 1 if a session exists, otherwise
     * 0.
     */
    private int transcodeProgressPercent(Resources resources) {
        if (resources == null) {
            return 0;
        }
        VfProcessInfo vfProcessInfo = viewModel.findVfInfo(resources.attrid);
        long current = vfProcessInfo != null ? vfProcessInfo.getCurrent() : resources.current;
        long duration = (vfProcessInfo != null && vfProcessInfo.getDuration() > 0)
                ? vfProcessInfo.getDuration()
                : resources.duration;
        if (duration <= 0) {
            return resources.sessionId != 0 ? 1 : 0;
        }
        int percent = (int) (current * 100f / duration);
        if (isResourceTranscoding(resources) && percent <= 0) {
            return 1;
        }
        return Math.max(0, Math.min(100, percent));
    }

    /**
     * Handles only the document-picker request code. A result with either a single URI or ClipData
     * goes to requestUriPermission, and the picker-finished notice is sent whatever the result
     * code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        Log.d(TAG, "onActivityResult: test request Code: "+requestCode);
        switch (requestCode) {
            case PICK_PIC_REQUEST_CODE:{
                if (data != null && (data.getData() != null || data.getClipData() != null)) {
                    // 检查版本是 Android 14 (API level 34) 及以上版本
                    if (Build.VERSION.SDK_INT >= 34) {
                        // 检查是否有这个 URI 的读权限
                        if (!hasUriPermission(data)) {
                            // 没有权限，请求权限
                            requestUriPermission(data);
                            Log.d("PhotoPicker", "onActivityResult: "+data.getData());
                        } else {
                            // 已经有权限，直接处理
                            requestUriPermission(data);
                            Log.d("PhotoPicker", "onActivityResult: "+data.getData());
                        }
                    } else {
                        // 对于 Android 14 以下版本，请直接处理
                        requestUriPermission(data);
                        Log.d("PhotoPicker", "onActivityResult: "+data.getData());
                    }
                }
                // 无论结果码如何，都通知媒体选择已结束
                notifyAiProgramMediaPickerFinished();
            }
        }
    }

    /** 通知 MainActivity 媒体选择已结束 */
    private void notifyAiProgramMediaPickerFinished() {
        // Lets MainActivity know the picker has closed. Nothing happens with any other host.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).onAiProgramMediaPickerFinished();
        }
    }

    /**
     * Searches the persisted grants for read access to the single data URI only; ClipData items
     * are not checked here.
     */
    private boolean hasUriPermission(Intent data){
        Uri selectedImageUri = data.getData();
        List<UriPermission> persistedPermissions = getContext().getContentResolver().getPersistedUriPermissions();
        for (UriPermission permission : persistedPermissions) {
            if (permission.getUri().equals(selectedImageUri) && permission.isReadPermission()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps read access only when the result carries the persistable grant flag. A
     * SecurityException is logged per URI and processing carries on. handleImageUri always runs,
     * and it is tried once more if anything else throws.
     */
    private void requestUriPermission(Intent data){
        try {
            // Masks the result's flags down to the persistable bit; 0 means the picker gave no
            // persistable grant.
            int persistableFlag = data.getFlags() & Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION;
            boolean canPersist = persistableFlag != 0;
            int takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION;
            if (data.getClipData() != null) {
                for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                    Uri uri = data.getClipData().getItemAt(i).getUri();
                    if (uri != null && canPersist) {
                        try {
                            getContext().getContentResolver().takePersistableUriPermission(uri, takeFlags);
                        } catch (SecurityException e) {
                            Log.w(TAG, "takePersistableUriPermission clip item failed: " + uri, e);
                        }
                    }
                }
            } else if (data.getData() != null && canPersist) {
                try {
                    getContext().getContentResolver().takePersistableUriPermission(data.getData(), takeFlags);
                    Log.d("URI_PERMISSION", "Successfully persisted: " + data.getData());
                } catch (SecurityException e) {
                    Log.w(TAG, "takePersistableUriPermission failed, continue with granted read", e);
                }
            }
            handleImageUri(data);
        } catch (Exception e) {
            Log.e(TAG, "requestUriPermission", e);
            try {
                handleImageUri(data);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Unchecks and saves every checked item and returns the index of the last one.
     * Integer.MIN_VALUE means none was checked or there was no list.
     */
    private int clearCheckedResources() {
        int checkedIndex = Integer.MIN_VALUE;
        if (element == null || element.curimglist == null) {
            return checkedIndex;
        }
        for (int i = 0; i < element.curimglist.size(); i++) {
            Resources check = element.curimglist.get(i);
            if (check.isCheck) {
                check.isCheck = false;
                saveResource(check);
                checkedIndex = i;
            }
        }
        return checkedIndex;
    }

    /**
     * The photo-picker and document-picker paths use different builders. Codec info is filled only
     * for document-picker videos that have a local path. A null result means the URI could not be
     * read or was refused by the 8K check.
     */
    private Resources prepareResourceFromUri(Context context, Uri selectedMediaUri, boolean photoPicker) {
        Resources resources;
        if (photoPicker) {
            resources = AndroidUtil.getResourcesByPickVisualMedia(context, selectedMediaUri);
        } else {
            resources = AndroidUtil.getResources(context, selectedMediaUri);
        }
        if (resources == null) {
            return null;
        }
        if ("video".equals(resources.type) && resources.localFilePath != null && !photoPicker) {
            MediaUtils.fillVideoCodecInfo(resources.localFilePath, resources);
        }
        if (AndroidUtil.is8kResourceRejected(context, resources)) {
            return null;
        }
        return resources;
    }

    /** 读取当前统一时长/统一音量设置，写入新选素材的序号、勾选状态与配置值 */
    private void enrichPickedResource(Resources resources, int newIndex, boolean isCheck) {
        final boolean unifiedDuration =
                customCheckBox != null && customCheckBox.isChecked() && checkResources != null;
        final String unifiedLong = unifiedDuration ? checkResources._long : null;
        final long unifiedLongMs = unifiedDuration ? checkResources.long_ms : 0;
        final long unifiedDurationMs = unifiedDuration ? checkResources.duration : 0;
        final boolean unifiedVolume =
                cusCheckBox != null && cusCheckBox.isChecked() && checkResources != null;
        String unifiedVolumeValue = null;
        if (unifiedVolume && element != null) {
            Resources videoRes = element.curimglist.stream()
                    .filter(r -> "video".equals(r.type))
                    .findFirst()
                    .orElse(null);
            Resources volumeSource = videoRes != null ? videoRes : checkResources;
            unifiedVolumeValue = volumeSource.volume;
        }
        enrichPickedResourceOffMain(resources, newIndex, isCheck, unifiedDuration, unifiedLong, unifiedLongMs,
                unifiedDurationMs, unifiedVolume, unifiedVolumeValue);
    }

    /**
     * Static and given plain values, so it can run on a pool thread without reading any views or
     * fragment fields. Duration is applied only to images and volume only to videos.
     */
    private static void enrichPickedResourceOffMain(Resources resources, int newIndex, boolean isCheck,
                                                    boolean unifiedDuration, String unifiedLong, long unifiedLongMs,
                                                    long unifiedDurationMs, boolean unifiedVolume, String unifiedVolumeValue) {
        resources.index = newIndex;
        resources.isCheck = isCheck;
        if (unifiedDuration && unifiedLong != null && "img".equals(resources.type)) {
            resources._long = unifiedLong;
            resources.long_ms = unifiedLongMs;
            resources.duration = unifiedDurationMs;
        }
        if (unifiedVolume && unifiedVolumeValue != null && "video".equals(resources.type)) {
            resources.volume = unifiedVolumeValue;
        }
    }

    /**
     * Makes the picked item the selection. With unified duration on, an image takes the first
     * image's duration in the list, then the rows and canvas switch to the image or video layout.
     */
    private void applyPickedResourcePreview(Resources check) {
        if (check == null || !isAdded() || getContext() == null) {
            return;
        }
        checkResources = check;
        if (customCheckBox.isChecked()) {
            element.curimglist.stream()
                    .filter(res -> "img".equals(res.type))
                    .findFirst()
                    .ifPresent(res -> tempRes = res);
            if ("img".equals(check.type) && tempRes != null) {
                checkResources._long = tempRes._long;
                checkResources.long_ms = tempRes.long_ms;
                checkResources.duration = tempRes.duration;
            }
        }
        durationRelativeLayout.setVisibility(View.VISIBLE);
        TextView textView2 = (TextView) durationRelativeLayout.findViewById(R.id.text2);
        textView2.setText(getString(R.string._second, checkResources._long));
        resolutionTv.setText(getResolutionDisplay(checkResources));
        resolutionTypeTv.setText(getResolutionType(checkResources));
        if ("img".equals(check.type)) {
            currentVideoPath = null;
            if (programView != null) {
                // showImage returns the image view that Glide loads into; a missing programView
                // skips the canvas but still updates the rows.
                Glide.with(getContext()).load(check.localFilePath).into(programView.showImage());
            }
            stopVideo();
            customCheckBox.setVisibility(View.VISIBLE);
            layoutVolume.setVisibility(View.GONE);
            TextView textView3 = (TextView) special_effects_rl.findViewById(R.id.text2);
            textView3.setText(getResources().getStringArray(R.array.special_effects)[specialEffectIndexFromValue(element.model)]);
        } else if ("video".equals(check.type)) {
            currentVideoPath = check.localFilePath;
            if (programView != null) {
                programView.showVideo();
                previewVideo(check.volume);
            }
            customCheckBox.setVisibility(View.GONE);
            layoutVolume.setVisibility(View.VISIBLE);
            special_effects_rl.setVisibility(View.GONE);
            tvSetVolume.setText(checkResources.volume);
        }
    }

    /** 将整批新素材合并进元素、保存并刷新界面 */
    private void commitPickedResourcesBatch(List<Resources> pendingSaves, int clearedCheckIndex, int firstNewIndex) {
        // Merges the batch into the element, materialises every media item with a count of 8,
        // saves each resource and then the element, and syncs into MainActivity. It then schedules
        // the list refreshes and previews the batch's last item.
        if (!isAdded() || getContext() == null || element == null || pendingSaves == null || pendingSaves.isEmpty()) {
            return;
        }
        ResourceFileUtils.mergeNewResourcesIntoElement(element, pendingSaves);
        Context ctx = getContext();
        if (ctx != null && element.curimglist != null) {
            for (Resources res : element.curimglist) {
                if (ResourceFileUtils.isMediaResource(res)) {
                    ResourceFileUtils.materializeResourceLocalPathWithRetry(ctx, res, 8);
                }
            }
        }
        if (element.curimglist != null) {
            for (Resources res : element.curimglist) {
                if (res != null) {
                    saveResource(res);
                }
            }
        }
        ResourceFileUtils.forceSaveElementWithMedia(element);
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).syncFragmentElementsIntoApf();
        }
        schedulePicListRefresh();
        updateTabBadge();
        // Previews the batch's last resource; it is the one flagged isCheck when the final URI
        // produced a resource.
        applyPickedResourcePreview(pendingSaves.get(pendingSaves.size() - 1));
        ApfConfigObserver.getInstance().notifyDataChange();
        saveApfAfterPick();
    }

    /**
     * Scrolls after the next layout pass, to the width of the recycler's parent, which brings the
     * newest thumbnails into view.
     */
    private void scrollPicListToEnd() {
        if (picRecyclerView == null || horScrollView == null || !isAdded()) {
            return;
        }
        picRecyclerView.post(() -> {
            if (!isAdded() || picRecyclerView == null || horScrollView == null) {
                return;
            }
            View parent = (View) picRecyclerView.getParent();
            if (parent == null) {
                return;
            }
            horScrollView.scrollTo(parent.getWidth(), 0);
        });
    }

    /**
     * Reads settings on the main thread, builds resources on the pool thread, and commits on the
     * UI thread. If the fragment has gone by then, the batch is written straight to the element's
     * database id.
     */
    private void processPickedUrisAsync(List<Uri> uris, boolean photoPicker, boolean popBackStackOnFinish) {
        if (uris == null || uris.isEmpty() || !isAdded() || getContext() == null || element == null) {
            return;
        }
        sBatchPickRunning.incrementAndGet();
        final Context appContext = requireContext();
        // Existing checks are cleared first, so at most the final URI of the new batch is flagged
        // isCheck.
        final int clearedCheckIndex = clearCheckedResources();
        if (element.curimglist == null) {
            element.curimglist = new ArrayList<>();
        }
        // A batch needs a positive element database id, because detached commits persist by that
        // id; without one the batch is abandoned with a toast.
        long elementDbId = ResourceFileUtils.ensureElementDbId(element);
        if (elementDbId <= 0) {
            Log.e(TAG, "processPickedUrisAsync: element has no db id, eId=" + element.eId);
            ToastUtils.show(getContext(), R.string.sync_fail);
            sBatchPickRunning.decrementAndGet();
            return;
        }
        // Unified values are read here while the checkboxes are still readable. The volume source
        // is the first video in the list, or the selection when the list has no video.
        final int firstNewIndex = element.curimglist.size();
        final boolean unifiedDuration =
                customCheckBox != null && customCheckBox.isChecked() && checkResources != null;
        final String unifiedLong = unifiedDuration ? checkResources._long : null;
        final long unifiedLongMs = unifiedDuration ? checkResources.long_ms : 0;
        final long unifiedDurationMs = unifiedDuration ? checkResources.duration : 0;
        final boolean unifiedVolume =
                cusCheckBox != null && cusCheckBox.isChecked() && checkResources != null;
        String unifiedVolumeValue = null;
        if (unifiedVolume) {
            Resources videoRes = element.curimglist.stream()
                    .filter(r -> "video".equals(r.type))
                    .findFirst()
                    .orElse(null);
            Resources volumeSource = videoRes != null ? videoRes : checkResources;
            unifiedVolumeValue = volumeSource.volume;
        }
        final String finalUnifiedVolume = unifiedVolumeValue;

        ZC_Application.threadPoolExecutor.execute(() -> {
            List<Resources> pendingSaves = new ArrayList<>();
            try {
                for (int i = 0; i < uris.size(); i++) {
                    Uri selectedMediaUri = uris.get(i);
                    if (selectedMediaUri == null) {
                        continue;
                    }
                    Resources resources = prepareResourceFromUri(appContext, selectedMediaUri, photoPicker);
                    if (resources == null) {
                        continue;
                    }
                    // Indexes grow only with accepted items, so rejected URIs leave no gap. For
                    // example, with 3 existing items and URIs a, b (rejected), c, item a gets
                    // index 3 and c gets index 4.
                    int newIndex = firstNewIndex + pendingSaves.size();
                    boolean isCheck = (i == uris.size() - 1);
                    enrichPickedResourceOffMain(resources, newIndex, isCheck, unifiedDuration, unifiedLong,
                            unifiedLongMs, unifiedDurationMs, unifiedVolume, finalUnifiedVolume);
                    ResourceFileUtils.materializeResourceLocalPathWithRetry(appContext, resources, 8);
                    if (TextUtils.isEmpty(resources.localFilePath)
                            || resources.localFilePath.startsWith("content://")) {
                        Log.w(TAG, "processPickedUrisAsync: materialize failed uri=" + selectedMediaUri
                                + " name=" + resources.name);
                    }
                    pendingSaves.add(resources);
                }
            } finally {
                // An empty batch never reaches the UI commit, so its count is released here
                // instead.
                if (pendingSaves.isEmpty()) {
                    sBatchPickRunning.decrementAndGet();
                }
            }
            if (pendingSaves.isEmpty()) {
                return;
            }
            Activity activity = getActivity();
            if (activity == null) {
                ResourceFileUtils.persistResourcesForElement(appContext, elementDbId, pendingSaves);
                sBatchPickRunning.decrementAndGet();
                return;
            }
            activity.runOnUiThread(() -> {
                try {
                    // If the fragment was detached before the commit, the batch still reaches the
                    // database by element id.
                    if (!isAdded() || element == null) {
                        ResourceFileUtils.persistResourcesForElement(appContext, elementDbId, pendingSaves);
                        return;
                    }
                    commitPickedResourcesBatch(pendingSaves, clearedCheckIndex, element.curimglist.size());
                    scrollPicListToEnd();
                } finally {
                    sBatchPickRunning.decrementAndGet();
                }
            });
        });
    }

    /**
     * Collects at most 9 URIs. For example, 12 picked items keep the first 9 and show a limit
     * toast. A single getData URI is used when there is no ClipData.
     */
    private void handleImageUri(Intent data) {
        List<Uri> selectedUris = new ArrayList<>();
        if (data.getClipData() != null) {
            int count = data.getClipData().getItemCount();
            int maxCount = Math.min(count, MAX_ADD_COUNT_ONCE);
            if (count > MAX_ADD_COUNT_ONCE) {
                ToastUtils.show(getContext(), getString(R.string.add_limit_per_time, MAX_ADD_COUNT_ONCE));
            }
            for (int i = 0; i < maxCount; i++) {
                selectedUris.add(data.getClipData().getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            selectedUris.add(data.getData());
        }
        if (selectedUris.isEmpty()) {
            return;
        }
        processPickedUrisAsync(selectedUris, false, false);
    }



    /**
     * result is a volume percent string: "100" gives 1.0 and "35" gives 0.35. Playback needs the
     * canvas, a surface and a path; an unreadable path shows the default canvas instead. prepare
     * runs on the calling thread before start.
     */
    private void previewVideo(String result) {
        if ( programView==null || surface == null ||TextUtils.isEmpty(currentVideoPath)) {
            return;
        }
        if (!ResourceFileUtils.isReadablePath(getContext(), currentVideoPath)) {
            stopVideo();
            if (programView != null) {
                programView.showDefault();
            }
            return;
        }
        mediaPlayer.stop();
        mediaPlayer.reset();
        float volume = Float.parseFloat(result) / 100;
        try {
            mediaPlayer.setLooping(true); // 设置循环播放
            mediaPlayer.setSurface(surface);
            mediaPlayer.setDataSource(currentVideoPath);
            mediaPlayer.setVolume(volume, volume);
            // Records the video size once it is known and reapplies the display style so the frame
            // fits it.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    videoHeight = mp.getVideoHeight();
                    videoWidth = mp.getVideoWidth();
                    programView.setDisplayStyle(element.displaytype,videoWidth,videoHeight);
                }
            });
            // 准备播放器
            mediaPlayer.prepare();
            // 开始播放
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    /**
     * Creates the canvas view for the element's type. When its surface becomes ready, the preview
     * starts at the selection's volume, or 100 with no selection. The warning icon and freeView
     * are then layered above it.
     */
    @Override
    public void programBaseViewAdd(int width, int height, int left, int top, ViewGroup viewGroup, int apfW, int apfH) {
        super.programBaseViewAdd(width, height, left, top, viewGroup, apfW, apfH);
        programView = new MixtureView(viewGroup.getContext(),element.type);
        programView.setDisplayStyle(element.displaytype,-1,-1);
        programView.setOnSurfaceAvailableListener(new MixtureView.OnSurfaceAvailableListener() {
            @Override
            public void onSurfaceAvailable(Surface sur) {
                surface = sur;
                if (checkResources != null) {
                    previewVideo(checkResources.volume);
                } else {
                    previewVideo("100");
                }
            }
        });
        this.elementLayout.addView(programView);
        ensureCanvasMissingWarnView();
        updateMissingIndicators();
        freeView.bringToFront();
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            if (mediaPlayer != null && !TextUtils.isEmpty(currentVideoPath)
                    && ResourceFileUtils.isReadablePath(getContext(), currentVideoPath)) {
                mediaPlayer.start();
            }
        } catch (Exception e) {
            // 播放器状态异常时 start() 可能抛出异常
            Log.w(TAG, "onStart mediaPlayer: " + e.getMessage());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mediaPlayer.pause();
    }

    @Override
    public void onDestroyView() {
        picAdapter = null;
        picRecyclerView = null;
        horScrollView = null;
        super.onDestroyView();
        currentVideoPath = null;
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (programView != null) {
            elementLayout.removeView(programView);

        }
        if (canvasMissingWarn != null && elementLayout != null) {
            elementLayout.removeView(canvasMissingWarn);
            canvasMissingWarn = null;
        }
        if (surface != null) {
            surface.release();
            surface=null;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The picker itself limits selection to 9; the size check here also caps any larger result
        // and shows the same limit toast.
        pickMedia = registerForActivityResult(new ActivityResultContracts.PickMultipleVisualMedia(MAX_ADD_COUNT_ONCE), result -> {
            Log.i(TAG, "进入111: ");
            if (!isAdded() || getContext() == null) {
                return;
            }
            notifyAiProgramMediaPickerFinished();
            if (result != null && !result.isEmpty()) {
                if (result.size() > MAX_ADD_COUNT_ONCE) {
                    ToastUtils.show(getContext(), getString(R.string.add_limit_per_time, MAX_ADD_COUNT_ONCE));
                    result = result.subList(0, MAX_ADD_COUNT_ONCE);
                }
                processPickedUrisAsync(result, true, false);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSelect(View view) {
        if (programView != null) {// 显示的资源type
            String type = (String) view.getTag(R.id.resource_type);
            if ("img".equals(type)){
                currentVideoPath = null; //关闭正在播放的视频
                stopVideo();
                if (checkResources != null && !TextUtils.isEmpty(checkResources.localFilePath)){
                    Glide.with(view.getContext()).load(checkResources.localFilePath).into(programView.showImage());

                }else {
                    programView.showImage();
                }
            } else if ("video".equals(type)){
                String path = (String) view.getTag(R.id.video_path);
                if (!TextUtils.equals(path,currentVideoPath) && !TextUtils.isEmpty(path)) {
                    currentVideoPath = path;
                    programView.showVideo();
                    if (checkResources != null) {
                        previewVideo(checkResources.volume);
                    }else {
                        previewVideo("100");
                    }
                }
            }
        }
    }

    /**
     * 按 attrid（找不到时按勾选状态）从当前列表重新绑定选中的资源对象。
     */
    private void rebindSelectedResourceFromElement() {
        if (checkResources == null || element == null || element.curimglist == null) {
            return;
        }
        String attrid = checkResources.attrid;
        Resources fallback = null;
        for (Resources item : element.curimglist) {
            if (item == null) {
                continue;
            }
            if (!TextUtils.isEmpty(attrid) && TextUtils.equals(attrid, item.attrid)) {
                checkResources = item;
                return;
            }
            if (item.isCheck) {
                fallback = item;
            }
        }
        if (fallback != null) {
            checkResources = fallback;
        }
    }

    /** 按资源类型刷新播控预览（图片或视频），文件不可用时显示默认画面 */
    private void refreshProgramPreviewForResource(Resources resources) {
        if (resources == null || programView == null || getContext() == null) {
            return;
        }
        if (!ResourceFileUtils.isResourceFileAvailable(getContext(), resources)) {
            stopVideo();
            currentVideoPath = null;
            programView.showDefault();
            return;
        }
        if ("img".equals(resources.type)) {
            currentVideoPath = null;
            stopVideo();
            Glide.with(getContext())
                    .load(ResourceFileUtils.getThumbnailLoadPath(getContext(), resources))
                    .into(programView.showImage());
        } else if ("video".equals(resources.type)) {
            currentVideoPath = ResourceFileUtils.getThumbnailLoadPath(getContext(), resources);
            programView.showVideo();
            previewVideo(resources.volume);
        }
    }

    /**
     * Clears any Glide load still attached to a recycled view before binding. Missing files get a
     * placeholder and badge; available ones load the thumbnail path with the same placeholder on
     * error.
     */
    private void bindMaterialThumbnail(ImageView imageView, TextView missingBadge, Resources resources) {
        Context ctx = imageView.getContext();
        boolean available = ResourceFileUtils.isResourceFileAvailable(ctx, resources);
        if (missingBadge != null) {
            missingBadge.setVisibility(available ? View.GONE : View.VISIBLE);
        }
        Glide.with(imageView).clear(imageView);
        if (!available) {
            imageView.setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.bg_material_missing));
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            return;
        }
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Glide.with(imageView)
                .load(ResourceFileUtils.getThumbnailLoadPath(ctx, resources))
                .error(R.drawable.bg_material_missing)
                .into(imageView);
    }

    /**
     * Acts only while playing, so a paused player is left as it is.
     */
    public void stopVideo() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.reset();
        }
    }
    /**
     * With scaleX -2, height 0, 480, 720 and 1080 map to original, SD, HD and FHD labels. Any
     * other height, or any other scaleX, counts as custom.
     */
    public String getResolutionType(Resources resources){
        int scaleX = resources.scaleX;
        int scaleY = resources.scaleY;
        if(scaleX==-2){
            switch (scaleY) {
                case 0:{
                    return getString(R.string.original);
                }
                case 480:{
                    return getString(R.string.sd);
                }
                case 720:{
                    return getString(R.string.hd);
                }
                case 1080:{
                    return getString(R.string.fhd);
                }
                default:{
                    return getString(R.string.custom);

                }
            }
        } else {
            return getString(R.string.custom);
        }

    }

    /** 刷新当前选中资源的转码字段、时长与分辨率摘要及对应缩略图 */
    public void refreshSelectedResourceUi() {
        if (checkResources == null || getActivity() == null) {
            return;
        }
        rebindSelectedResourceFromElement();
        reloadSelectedResourceTranscodeFieldsFromDb();
        if (checkResources.scaleX == -2 && checkResources.scaleY == 0) {
            ResourceFileUtils.applyOriginalResolutionMode(getContext(), checkResources);
        } else if (ResourceFileUtils.hydrateFromTranscodeOutput(checkResources)) {
            saveResource(checkResources);
        }
        if (durationRelativeLayout != null) {
            durationRelativeLayout.setVisibility(View.VISIBLE);
            TextView textView2 = durationRelativeLayout.findViewById(R.id.text2);
            textView2.setText(getString(R.string._second, checkResources._long));
        }
        if (resolutionTv != null) {
            resolutionTv.setText(getResolutionDisplay(checkResources));
        }
        if (resolutionTypeTv != null) {
            resolutionTypeTv.setText(getResolutionType(checkResources));
        }
        if (picAdapter != null && element != null && element.curimglist != null) {
            int index = element.curimglist.indexOf(checkResources);
            if (index >= 0) {
                picAdapter.notifyItemChanged(index);
            }
        }
    }

    /**
     * 按 attrid 将转码结果同步到列表项与当前选中资源，并刷新分辨率摘要和预览。
     */
    public void refreshTranscodedResourceUi(Resources updated) {
        if (updated == null || TextUtils.isEmpty(updated.attrid) || getActivity() == null) {
            return;
        }
        if (element == null || element.curimglist == null) {
            refreshSelectedResourceUi();
            return;
        }
        int index = -1;
        for (int i = 0; i < element.curimglist.size(); i++) {
            Resources item = element.curimglist.get(i);
            if (item != null && TextUtils.equals(updated.attrid, item.attrid)) {
                index = i;
                applyTranscodeFields(item, updated);
                if (checkResources == null
                        || TextUtils.equals(checkResources.attrid, updated.attrid)
                        || item.isCheck) {
                    checkResources = item;
                }
                break;
            }
        }
        if (checkResources != null && TextUtils.equals(checkResources.attrid, updated.attrid)) {
            applyTranscodeFields(checkResources, updated);
            if (durationRelativeLayout != null) {
                durationRelativeLayout.setVisibility(View.VISIBLE);
                TextView textView2 = durationRelativeLayout.findViewById(R.id.text2);
                textView2.setText(getString(R.string._second, checkResources._long));
            }
            if (resolutionTv != null) {
                resolutionTv.setText(getResolutionDisplay(checkResources));
            }
            if (resolutionTypeTv != null) {
                resolutionTypeTv.setText(getResolutionType(checkResources));
            }
            refreshProgramPreviewForResource(checkResources);
        }
        if (picAdapter != null && index >= 0) {
            picAdapter.notifyItemChanged(index);
        }
    }

    /** 从数据库重新读取选中资源的转码字段，并同步到列表中的同一资源 */
    private void reloadSelectedResourceTranscodeFieldsFromDb() {
        if (checkResources == null || TextUtils.isEmpty(checkResources.attrid)) {
            return;
        }
        try {
            List<Resources> list = LitePal.where("attrid = ?", checkResources.attrid)
                    .limit(1)
                    .find(Resources.class);
            if (list == null || list.isEmpty()) {
                return;
            }
            Resources latest = list.get(0);
            applyTranscodeFields(checkResources, latest);
            if (element != null && element.curimglist != null) {
                for (Resources item : element.curimglist) {
                    if (item != null && TextUtils.equals(checkResources.attrid, item.attrid)) {
                        applyTranscodeFields(item, latest);
                    }
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "reloadSelectedResourceTranscodeFieldsFromDb failed", e);
        }
    }

    /**
     * Copies scale, paths, command, resolution, codec info, progress and duration; duration text,
     * volume and isCheck are left alone.
     */
    private void applyTranscodeFields(Resources target, Resources source) {
        if (target == null || source == null) {
            return;
        }
        target.scaleX = source.scaleX;
        target.scaleY = source.scaleY;
        target.scalePath = source.scalePath;
        target.command = source.command;
        target.resolution = source.resolution;
        target.sourceLocalFilePath = source.sourceLocalFilePath;
        target.sourceResolution = source.sourceResolution;
        target.ultraHdTier = source.ultraHdTier;
        target.isMain10 = source.isMain10;
        target.codecInfo = source.codecInfo;
        target.current = source.current;
        target.duration = source.duration;
    }

    /**
     * For a scale height, the width follows the source aspect ratio and is rounded down to an even
     * number. For example, 1280x720 scaled to 480 gives 853.33, rounded to 853, then 852. If no
     * width can be found and an output exists, the file is probed. Fallbacks are the source
     * resolution, then the stored string.
     */
    private String getResolutionDisplay(Resources resources) {
        if (resources == null) {
            return "";
        }
        if (resources.scaleX == -2 && resources.scaleY == 0) {
            return ResourceFileUtils.resolveOriginalResolution(getContext(), resources);
        }
        String sourceRes = ResourceFileUtils.resolveOriginalResolution(getContext(), resources);
        Integer targetWidth = null;
        Integer targetHeight = null;
        if (resources.scaleX == -2) {
            targetHeight = resources.scaleY;
            int[] sourceSize = parseResolution(sourceRes);
            if (sourceSize == null && resources.resolution != null) {
                sourceSize = parseResolution(firstResolutionSegment(resources.resolution));
            }
            if (sourceSize != null && targetHeight != null && targetHeight > 0 && sourceSize[1] > 0) {
                double ratio = targetHeight * 1.0 / sourceSize[1];
                int width = (int) Math.round(sourceSize[0] * ratio);
                if ((width & 1) == 1) {
                    width -= 1;
                }
                if (width > 0) {
                    targetWidth = width;
                }
            }
            if ((targetWidth == null || targetHeight == null || targetWidth <= 0)
                    && ResourceFileUtils.hasCommittedTranscodeOutput(resources)) {
                String probed = probeTranscodedResolution(resources);
                if (!TextUtils.isEmpty(probed)) {
                    return probed;
                }
            }
        } else {
            targetWidth = resources.scaleX;
            targetHeight = resources.scaleY;
        }
        if (targetWidth != null && targetHeight != null && targetWidth > 0 && targetHeight > 0) {
            return targetWidth + "x" + targetHeight;
        }
        if (!TextUtils.isEmpty(sourceRes)) {
            return sourceRes;
        }
        if (resources.resolution != null) {
            return resources.resolution;
        }
        return "";
    }

    /**
     * Takes the text before "->", for example "1920x1080 -> 1280x720" gives "1920x1080"; null
     * gives an empty string.
     */
    private static String firstResolutionSegment(String resolution) {
        if (resolution == null) {
            return "";
        }
        return resolution.split("->")[0].trim();
    }

    /** 从转码输出文件探测实际分辨率 */
    private String probeTranscodedResolution(Resources resources) {
        if (resources == null || TextUtils.isEmpty(resources.scalePath)) {
            return "";
        }
        File out = new File(resources.scalePath);
        if (!out.isFile() || out.length() <= 0) {
            return "";
        }
        try {
            if ("video".equals(resources.type)) {
                MediaUtils.Info info = MediaUtils.getVideoInfo(resources.scalePath);
                int w = info != null && info.width != null ? Integer.parseInt(info.width) : 0;
                int h = info != null && info.height != null ? Integer.parseInt(info.height) : 0;
                if (w > 0 && h > 0) {
                    return w + "x" + h;
                }
            } else if ("img".equals(resources.type)) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(resources.scalePath, opts);
                if (opts.outWidth > 0 && opts.outHeight > 0) {
                    return opts.outWidth + "x" + opts.outHeight;
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * Accepts "WxH" in either case with positive integers, for example "1920X1080" gives [1920,
     * 1080]. Anything else returns null.
     */
    private int[] parseResolution(String resolution) {
        if (resolution == null) {
            return null;
        }
        String lower = resolution.toLowerCase();
        String[] split = lower.split("x");
        if (split.length != 2) {
            return null;
        }
        try {
            int width = Integer.parseInt(split[0].trim());
            int height = Integer.parseInt(split[1].trim());
            if (width > 0 && height > 0) {
                return new int[]{width, height};
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    @Override
    public void onResourcesRemove(Resources resources) {
        ZC_Application.threadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                element.curimglist.remove(resources);
                resources.delete();
                saveElementState();
                if (element.curimglist.isEmpty()) {
                    programView.post(new Runnable() {
                        @Override
                        public void run() {
                            stopVideo();
                        }
                    });
                }
            }
        });
        if (getActivity() != null) {
            getActivity().runOnUiThread(this::updateTabBadge);
        }
    }


    private void showHlgHintIfNeeded(String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        Boolean isHlg = MediaUtils.isVideoHLG(videoPath);
        if (isHlg != null && isHlg) {
            AlertDialog dialog = new AlertDialog.Builder(getContext())
                    .setTitle(getString(R.string.hlg_detect_title))
                    .setMessage(getString(R.string.hlg_detect_message))
                    .setPositiveButton(getString(R.string.i_know), null)
                    .create();
            showPlatformDialog(dialog);
        }
    }

    private void showMain10HintIfNeeded(String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        Boolean isMain10 = MediaUtils.isVideoMain10(videoPath);
        if (isMain10 != null && isMain10) {
            AlertDialog dialog = new AlertDialog.Builder(getContext())
                    .setTitle(getString(R.string.main10_detect_title))
                    .setMessage(getString(R.string.main10_detect_message))
                    .setPositiveButton(getString(R.string.i_know), null)
                    .create();
            showPlatformDialog(dialog);
        }
    }



    /**
     * Draws element.curimglist as 64 dp square thumbnails. It reads the list directly, so callers
     * change the list first and notify afterwards.
     */
    private class PicAdapter extends RecyclerView.Adapter {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pic_select, parent, false);
            int size = DisplayUtils.dip2px(parent.getContext(), PIC_ITEM_WIDTH_DP);
            view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            MyViewHolder holder1 = (MyViewHolder) holder;
            if (element == null || element.curimglist == null || position < 0 || position >= element.curimglist.size()) {
                return;
            }
            Resources res = element.curimglist.get(position);
            resetThumbnailItemLayout(holder1);
            if (res.isCheck) {
                holder.itemView.setBackgroundResource(R.drawable.frame_border);
                holder1.pic.setBackground(null);

                if ("img".equals(res.type)){
                    layoutVolume.setVisibility(View.GONE);
                    TextView textView = (TextView) special_effects_rl.findViewById(R.id.text2);
                    textView.setText(getResources().getStringArray(R.array.special_effects)[specialEffectIndexFromValue(element.model)]);
                } else if ("video".equals(res.type)) {
                    special_effects_rl.setVisibility(View.GONE);
                    layoutVolume.setVisibility(View.VISIBLE);
                }

            }else {
                holder.itemView.setBackground(null);
                holder1.pic.setBackground(null);

            }

            boolean loading = isResourceTranscoding(res);
            int progress = transcodeProgressPercent(res);
            if (loading) {
                holder1.progressWrap.setVisibility(View.VISIBLE);
                holder1.progressWrap.bringToFront();
                holder1.progress.setIndeterminate(false);
                holder1.progress.setMax(100);
                holder1.progress.setProgress(Math.max(1, progress));
            } else {
                holder1.progressWrap.setVisibility(View.GONE);
            }
            // Deletes the record and cancels any running session, and removes the output file. The
            // removal is notified while the item is still in the list, so indexOf gives its
            // position. If the deleted item was the selection, the first remaining item takes
            // over, or the panel resets when none remain.
            holder1.close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    res.delete();
                    element.curimglist.indexOf(res);
                    if (res.sessionId != 0) {
                        FFmpegKit.cancel(res.sessionId);
                        viewModel.removeVfInfo(res.attrid);
                        activeManualTranscodeIds.remove(res.attrid);
                        res.sessionId = 0;
                        if (getActivity() instanceof MainActivity) {
                            ((MainActivity) getActivity()).markTranscodingFinished();
                        }
                    }

                    if (res.scalePath != null) {
                        File file = new File(res.scalePath);
                        if (file.exists()){
                            file.delete();
                        }
                    }

                    notifyItemRemoved(element.curimglist.indexOf(res));
                    element.curimglist.remove(res);
                    if (res.isCheck) {
                        if (!element.curimglist.isEmpty()) {
                            Resources item = element.curimglist.get(0);
                            item.isCheck = true;
                            saveResource(item);
                            notifyItemChanged(0);
                            checkResources = item;
                            durationRelativeLayout.setVisibility(View.VISIBLE);
                            TextView textView2 = (TextView) durationRelativeLayout.findViewById(R.id.text2);
                            textView2.setText(getString(R.string._second,checkResources._long));
                            resolutionTv.setText(getResolutionDisplay(checkResources));
                            resolutionTypeTv.setText(getResolutionType(checkResources));
                            // 删除选中项后切换预览，在主线程更新 UI
                            refreshProgramPreviewForResource(item);
                            if ("img".equals(item.type)) {
                                layoutVolume.setVisibility(View.GONE);
                                customCheckBox.setVisibility(View.VISIBLE);
                            } else if ("video".equals(item.type)) {
                                layoutVolume.setVisibility(View.VISIBLE);
                                customCheckBox.setVisibility(View.GONE);
                            }
                        }else {
                            checkResources=null;
                            durationRelativeLayout.setVisibility(View.GONE);
                            layoutVolume.setVisibility(View.GONE);
                            if (!(element.type ==0)){
                                special_effects_rl.setVisibility(View.GONE);
                            }
                            stopVideo();
                            programView.showDefault();
                        }
                    }
                    saveElementState();
                    ApfConfigObserver.getInstance().notifyDataChange();
                    updateTabBadge();
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finds the current checked index; tapping the already checked item does
                    // nothing. Otherwise the old item is unchecked and saved, the new one is
                    // checked, updated from any transcode output and saved, and the rows and
                    // preview follow.
                    int indexOf = Integer.MIN_VALUE;
                    for (int i = 0; i < element.curimglist.size(); i++) {
                        if (element.curimglist.get(i).isCheck) {
                            indexOf = i;
                            break;
                        }
                    }
                    if (indexOf == element.curimglist.indexOf(res)) {
                        return;
                    }
                    if (indexOf != Integer.MIN_VALUE) {
                        Resources item = element.curimglist.get(indexOf);
                        item.isCheck = false;
                        saveResource(item);
                    }
                    res.isCheck = true;
                    ResourceFileUtils.hydrateFromTranscodeOutput(res);
                    saveResource(res);
                    checkResources = res;
                    Log.d(TAG, "onClickByItemView: "+checkResources._long);
                    durationRelativeLayout.setVisibility(View.VISIBLE);
                    TextView textView2 = (TextView) durationRelativeLayout.findViewById(R.id.text2);
                    textView2.setText(getString(R.string._second,checkResources._long));
                    resolutionTv.setText(getResolutionDisplay(checkResources));
                    resolutionTypeTv.setText(getResolutionType(checkResources));
                    tvSetVolume.setText(checkResources.volume);
                    // 点击缩略图切换选中项，刷新播控预览（主线程）
                    refreshProgramPreviewForResource(res);
                    if ("img".equals(res.type)){
                        customCheckBox.setVisibility(View.VISIBLE);
                        layoutVolume.setVisibility(View.GONE);
                        TextView textView = (TextView) special_effects_rl.findViewById(R.id.text2);
                        textView.setText(getResources().getStringArray(R.array.special_effects)[specialEffectIndexFromValue(element.model)]);
                    } else if ("video".equals(res.type)) {
                        customCheckBox.setVisibility(View.GONE);
                        layoutVolume.setVisibility(View.VISIBLE);
                        special_effects_rl.setVisibility(View.GONE);
                    }
                    if (indexOf != Integer.MIN_VALUE) {
                        // A null payload rebinds the old row fully, which removes its border.
                        notifyItemChanged(indexOf,null);
                    }
                    // The border is set on the tapped view at once instead of waiting for a
                    // rebind.
                    holder1.pic.setBackgroundResource(R.drawable.frame_border);
                }
            });
            bindMaterialThumbnail(holder1.pic, holder1.fileMissing, res);
        }

        /** 重置缩略图铺满 item，删除按钮位于右上角 */
        private void resetThumbnailItemLayout(MyViewHolder holder) {
            ViewGroup.LayoutParams picLp = holder.pic.getLayoutParams();
            picLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            picLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            if (picLp instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) picLp).setMargins(0, 0, 0, 0);
            }
            holder.pic.setLayoutParams(picLp);
            holder.pic.setScaleType(ImageView.ScaleType.FIT_CENTER);

            ViewGroup.LayoutParams closeLp = holder.close.getLayoutParams();
            if (closeLp instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) closeLp;
                flp.gravity = Gravity.TOP | Gravity.END;
                flp.setMargins(0, 0, 0, 0);
                holder.close.setLayoutParams(flp);
            }
        }

        @Override
        public int getItemCount() {
            // Zero when there is no element or list, so the recycler can exist before setElement.
            if (element == null || element.curimglist == null) {
                return 0;
            }
            return element.curimglist.size();
        }

         /**
          * Holds the thumbnail, close button, progress overlay and missing-file badge of one item.
          */
         class MyViewHolder extends RecyclerView.ViewHolder{
            ImageView pic;
            ImageView close;
             View progressWrap;
             ProgressBar progress;
            TextView fileMissing;
            public MyViewHolder(@NonNull View itemView) {
                super(itemView);
                pic = (ImageView) itemView.findViewById(R.id.pic_iv);
                close = (ImageView) itemView.findViewById(R.id.close_iv);
                progressWrap = itemView.findViewById(R.id.progress_wrap);
                progress = itemView.findViewById(R.id.progress);
                fileMissing = itemView.findViewById(R.id.file_missing_tv);
            }
        }
    }

}
