/*
 * Base for the editor's element fragments: each holds an Element, inflates the layout from
 * childLayout(), adds an auto-align checkbox row and saves the element's curimglist resources on
 * pause or through persistElementResources. It also places the element on the main canvas.
 * programBaseViewAdd wraps a FreeView in a FrameLayout sized by scaling the element's logical
 * values from the apfW×apfH program space to the mainW×mainH canvas. The changeCoordinate methods
 * rescale that layout when either size changes. The FreeView's click, element-change and drag-end
 * callbacks forward to MainActivity, which selects the tab, updates the coordinate text and snaps
 * the element into a partition.
 */
package com.dallaria.ledcontrol.base;

import androidx.fragment.app.Fragment;
import dagger.hilt.android.AndroidEntryPoint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.dallaria.ledcontrol.R;
import com.dallaria.ledcontrol.activity.MainActivity;
import com.dallaria.ledcontrol.ai.AiWorkflowScreenActionExecutor;
import com.dallaria.ledcontrol.app.ZC_Application;
import com.dallaria.ledcontrol.bean.Element;
import com.dallaria.ledcontrol.bean.Resources;
import com.dallaria.ledcontrol.fragment.ProgramFragment;
import com.dallaria.ledcontrol.utils.DisplayUtils;
import com.dallaria.ledcontrol.utils.LifeScope;
import com.dallaria.ledcontrol.utils.LimitedArrayList;
import com.dallaria.ledcontrol.utils.ResourceFileUtils;
import com.dallaria.ledcontrol.utils.ViewUtils;
import com.dallaria.ledcontrol.view.FreeView;
import com.dallaria.ledcontrol.viewmodels.MainViewModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import kotlinx.coroutines.CoroutineScope;

@AndroidEntryPoint(Fragment.class)
public class BaseFragment extends Hilt_BaseFragment {

    private static final String TAG = "BaseFragment";
    public Element element;
    /**
     * Holds -1 until onCreate stores childLayout(); -1 makes onCreateView inflate nothing of its
     * own.
     */
    private int layoutId = -1;
    protected boolean autoOpenPick;
    public MainViewModel viewModel;
    /** Set once the child layout has been inflated; cleared in onDestroyView. */
    protected boolean isReady;

    private CoroutineScope scope = new LifeScope(this);

    /** 平台对话框统一入口，见 BaseActivity#showPlatformDialog */
    protected void showPlatformDialog(Dialog dialog) {
        // Same sequence as the activity version; the AI workflow is notified only while attached
        // to an activity, but the floating window is called even when getActivity() returns null.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        }
        dialog.show();
        if (getActivity() != null) {
            AiWorkflowScreenActionExecutor.onPlatformDialogShown(getActivity(), dialog);
        }
        ZC_Application.Companion.getApp().getAiGlobalFloatingWindow().promoteOverlayAfterPlatformDialogShown(getActivity());
    }
    public void setAutoOpenPick(boolean open){
        this.autoOpenPick=open;
    }
    public Element getElement(){
        return element;
    }
    public void setElement(Element element){
        this.element=element;
    }
    public void saveResource(Resources resources) {
        if (resources == null || element == null) {
            return;
        }

        // A resource can only point at an element that has a database id; a non-positive result
        // means none was obtained, and the resource is left unsaved.
        long elementDbId = ResourceFileUtils.ensureElementDbId(element);
        if (elementDbId <= 0) {
            return;
        }

        // The source path is captured before the row is written, then the resource is linked to
        // the element and saved.
        ResourceFileUtils.captureSourcePathIfNeeded(resources);
        resources.elementId = elementDbId;
        resources.save();
    }

    /**
     * Full save path: resources are attached to the element, each one is saved, then the element
     * itself. MainActivity then copies the fragment elements into its program data and writes it;
     * with any other host activity those last two steps are skipped.
     */
    protected void persistElementResources() {
        if (element == null) {
            return;
        }
        ResourceFileUtils.attachResourcesToElement(element);
        if (element.curimglist != null) {
            // Iterates over a copy, so the list can change while each resource is saved.
            for (Resources item : new ArrayList<>(element.curimglist)) {
                saveResource(item);
            }
        }
        ResourceFileUtils.safeElementSave(element);
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            MainActivity main = (MainActivity) activity;
            main.syncFragmentElementsIntoApf();
            main.saveApf();
        }
    }

    @Override
    public void onPause() {
        // A non-empty list is written directly. An empty or missing list on an element that
        // already has a database id is reloaded first and saved only if the reload yields entries.
        // A new element with no resources is not written.
        if (element != null && element.curimglist != null && !element.curimglist.isEmpty()) {
            for (Resources item : new ArrayList<>(element.curimglist)) {
                saveResource(item);
            }
            ResourceFileUtils.safeElementSave(element);
        } else if (element != null && element.id > 0) {
            ResourceFileUtils.reloadCurimglistIfEmpty(element);
            if (element.curimglist != null && !element.curimglist.isEmpty()) {
                for (Resources item : new ArrayList<>(element.curimglist)) {
                    saveResource(item);
                }
                ResourceFileUtils.safeElementSave(element);
            }
        }
        super.onPause();
    }

    public boolean isHideRemove(){
        return false;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // childLayout() returns layoutId, still -1 at this point, unless a subclass overrides it,
        // so the base class alone inflates no view.
        layoutId = childLayout();
        // Seeds apfWList with two different widths; every changeCoordinate method appends the new
        // width, and changeCoordinate2 compares the first two entries.
        apfWList.add(0);
        apfWList.add(1);
        // The ViewModel is scoped to the host activity, so the fragments of one activity share one
        // MainViewModel.
        viewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (layoutId == -1) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        ViewGroup view = (ViewGroup) inflater.inflate(layoutId, container, false);

        // Set only when this class inflated the child layout itself.
        isReady = true;
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The auto-align row is added before initViews, so subclasses find it already in the root
        // layout.
        initAutoAlign(view);
        this.initViews(view);
    }

    public void initViews(View view) {
    }
    private void initAutoAlign(View view){
        // ProgramFragment gets no row; every other fragment's layout needs a ViewGroup with id
        // root_layout to receive it.
        if(!(this instanceof ProgramFragment)){
            View checkView = LayoutInflater.from(view.getContext()).inflate(R.layout.item_config_checkview,null);
            checkView.setPadding(DisplayUtils.dip2px(view.getContext(),24),0,0,0);
            checkView.setOnClickListener( v ->{
                // A click with no element does nothing; otherwise the flag is flipped, saved at
                // once and the checkbox drawable updated.
                if(element!=null){
                    element.isAutoAlign= !element.isAutoAlign;
                    element.save();
                    checkView.findViewById(R.id.view2).setBackgroundResource(element.isAutoAlign
                            ?R.drawable.checkbox_pressed
                            :R.drawable.checkbox_normal);
                }
            });
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParam.topMargin = DisplayUtils.dip2px(view.getContext(),15);
            layoutParam.height = DisplayUtils.dip2px(view.getContext(),28);
            ((TextView)checkView.findViewById(R.id.text1)).setText(R.string.auto_align);
            ((TextView)checkView.findViewById(R.id.text1)).setTextColor(getResources().getColor(R.color.itemTextColor));
            // Shown unchecked when there is no element.
            int checkResId = element!=null && element.isAutoAlign
                    ?R.drawable.checkbox_pressed
                    :R.drawable.checkbox_normal;
            checkView.findViewById(R.id.view2).setBackgroundResource(checkResId);
            ((ViewGroup)view.findViewById(R.id.root_layout)).addView(checkView,layoutParam);
        }
    }

    @Override
    public void onDestroyView() {
        isReady = false;
        super.onDestroyView();
    }
    public String getName(Context ctx){return null;};
    public int childLayout() {
        return layoutId;
    }

    //----------------------------------------贴入主画布的功能-------------------------------------------------------------------------------------
    protected FreeView freeView;
    protected FrameLayout elementLayout;
    /**
     * Records the program widths passed to the changeCoordinate methods, after the two seed values
     * added in onCreate.
     */
    LimitedArrayList<Integer> apfWList = new LimitedArrayList<Integer>();
    /**
     * Requires element to be set: its logical x, y, width and height in the apfW×apfH program
     * space are scaled to the mainW×mainH canvas.
     */
    public void programBaseViewAdd(int mainW, int mainH, int left, int top, ViewGroup parent,int apfW,int apfH){
        freeView = new FreeView(parent.getContext());
        freeView.setApfH(apfH);
        freeView.setApfW(apfW);
        freeView.setAttachBaseFragment(this);
        // The FreeView handles its own touches; a click selects this fragment's tab in
        // MainActivity.
        freeView.setOnTouchListener(freeView);
        freeView.setOnClickListener(v -> {
            if(getActivity() instanceof MainActivity){
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.setSelectTab(this);
            }
        });
        freeView.setOnElementChangeListener(new FreeView.OnElementChangeListener() {
            @Override
            public void onElementChange(Element element) {
                if(getActivity() instanceof MainActivity){
                    MainActivity mainActivity = (MainActivity) getActivity();
                    mainActivity.updateCoordinateTextView(element);
                }
            }
        });
        // 设置拖拽结束时的处理
        freeView.setOnDragEndListener((elem, newX, newY) -> {
            if(getActivity() instanceof MainActivity){
                MainActivity mainActivity = (MainActivity) getActivity();
                // 拖拽结束时，找到元素落点所在的分区并添加入分区
                mainActivity.snapElementToPartition(this, newX, newY);
                // 动态调整分区间 "+" 按钮位置
                mainActivity.refreshPartitionAddButtons();
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

// 计算 element 在新大小下的位置和尺寸
        int xLeft = (int) ((element.x / (float) apfW) * mainW);
        int yTop = (int) ((element.y / (float) apfH) * mainH);

// 根据逻辑过长的宽度计算展示的宽度（贴右边缘时铺满到画布右侧）
        int width =  (int) ((element.width / (float) apfW) * mainW);
        // An element reaching within one unit of the right edge fills to the canvas edge, so
        // rounding leaves no gap. With x 64, width 63 and apfW 128, 127 ≥ 127, so width becomes
        // 640 − 320 = 320 instead of the scaled 315.
        width = element.x + element.width >= apfW - 1 ? (mainW-xLeft):width;

// 根据逻辑过长的高度计算展示的高度（贴底边缘时铺满到画布底部）
        int height =  (int) ((element.height / (float) apfH) * mainH);
        height = element.y + element.height >= apfH - 1 ? (mainH-yTop):height;

// 确保坐标不出界
        xLeft = Math.max(0, Math.min(xLeft, mainW - 1));
        yTop = Math.max(0, Math.min(yTop, mainH - 1));

// 确保宽高不为负值且不超出画布
        width = Math.max(1, Math.min(width, mainW - xLeft));
        height = Math.max(1, Math.min(height, mainH - yTop));

// 确保不小于最小尺寸
        width = (width < freeView.minWidth) ? freeView.minWidth : width;
        height = (height < freeView.minHeight) ? freeView.minHeight : height;

// 设置参数
        params.width = width;
        params.height = height;
        params.leftMargin = xLeft;
        params.topMargin = yTop;
        elementLayout = new FrameLayout(parent.getContext());
        elementLayout.setClipChildren(false);
        elementLayout.addView(freeView);
        elementLayout.setTag(element);
        freeView.attachView(elementLayout);
        Log.d(TAG, "programBaseViewAdd: "+params.width+" h "+params.height);
        // Clipping is turned off on the canvas and the wrapper, so the FreeView may draw beyond
        // the wrapper and the wrapper beyond the canvas.
        parent.setClipChildren(false);
        parent.addView(elementLayout, params);
    }





    /**
     * Updates the FreeView's program size and recomputes the layout from the element's unchanged
     * logical values, without the edge fill or clamping of programBaseViewAdd. The element must be
     * set whenever elementLayout exists.
     */
    public void changeCoordinateNone(int mainW, int mainH, int apfW , int apfH){
        Log.d(TAG, "--------------changeCoordinate: ");
        apfWList.add(apfW);
        if(freeView!=null){
            freeView.setApfH(apfH);
            freeView.setApfW(apfW);
        }
        if(elementLayout!=null){
            FrameLayout.LayoutParams maibuParams = (FrameLayout.LayoutParams) elementLayout.getLayoutParams();
            maibuParams.width = (int)((element.width / (float)apfW) * mainW);
            maibuParams.height =(int)((element.height / (float)apfH) * mainH);
            maibuParams.leftMargin = (int) ((element.x / (float) apfW) * mainW);
            maibuParams.topMargin =(int) ((element.y / (float) apfH) * mainH);
            elementLayout.setLayoutParams(maibuParams);
        }
    }
    /**
     * Unlike changeCoordinateNone, this rewrites the element's logical values before laying it
     * out.
     */
    public void changeCoordinate(int mainW, int mainH, int apfW , int apfH){
        Log.d(TAG, "--------------changeCoordinate: ");
        apfWList.add(apfW);
        if(freeView!=null){
            freeView.setApfH(apfH);
            freeView.setApfW(apfW);
        }
        if(element!=null){
            int originalWidth = element.width;
            int originalHeight = element.height;
            int originalX = element.x;
            int originalY = element.y;

            // Width and x are multiplied by apfW/apfH, height and y by apfH/apfW. With apfW 128
            // and apfH 64, a width of 32 becomes 64 and a height of 32 becomes 16.
            element.width = (int) ((originalWidth / (float) apfH) * apfW);
            element.height = (int) ((originalHeight / (float) apfW) * apfH);
            element.x = (int) ((originalX / (float) apfH) * apfW);
            element.y = (int) ((originalY / (float) apfW) * apfH);
        }
        if(elementLayout!=null){
            FrameLayout.LayoutParams maibuParams = (FrameLayout.LayoutParams) elementLayout.getLayoutParams();
            // The rewritten values are then scaled to the canvas the same way as in
            // changeCoordinateNone.
            maibuParams.width = (int)((element.width / (float)apfW) * mainW);
            maibuParams.height =(int)((element.height / (float)apfH) * mainH);
            maibuParams.leftMargin = (int) ((element.x / (float) apfW) * mainW);
            maibuParams.topMargin =(int) ((element.y / (float) apfH) * mainH);
            elementLayout.setLayoutParams(maibuParams);
            Log.d(TAG, "run: xxx changeCoordinate: "+maibuParams.width+ " = "+element.width+" / "+apfW+" * "+mainW);
        }
    }
    public void changeCoordinate2(int mainW, int mainH, int apfW , int apfH , float decimalX){
        Log.d(TAG, "--------------changeCoordinate2: ");
        apfWList.add(apfW);
        // Rescales only when the first two recorded widths differ; otherwise nothing changes, not
        // even the FreeView's program size.
        if (!Objects.equals(apfWList.get(0), apfWList.get(1))) {
            if(freeView!=null){
                freeView.setApfH(apfH);
                freeView.setApfW(apfW);
            }
            if(element!=null){
                int originalWidth = element.width;
                int originalHeight = element.height;
                int originalX = element.x;
                int originalY = element.y;

                element.width = (int) ((originalWidth / (float) apfH) * apfW);
                element.height = (int) ((originalHeight / (float) apfW) * apfH);
                Log.d(TAG, "changeCoordinate2 width: "+element.width+"  height "+element.height);
                element.x = (int) ((originalX / (float) apfH) * apfW);
                element.y = (int) ((originalY / (float) apfW) * apfH);
            }
            if(elementLayout!=null){
                FrameLayout.LayoutParams maibuParams = (FrameLayout.LayoutParams) elementLayout.getLayoutParams();
                Log.d(TAG, "changeCoordinate2 left: "+ maibuParams.width +" = "+element.width+" / "+(float) apfW+" x "+mainW);
                maibuParams.width = (int)((element.width / (float)apfW) * mainW);
                maibuParams.height =(int)((element.height / (float)apfH) * mainH);
                maibuParams.leftMargin = (int) ((element.x / (float) apfW) * mainW);
                maibuParams.topMargin =(int) ((element.y / (float) apfH) * mainH);
                elementLayout.setLayoutParams(maibuParams);
            }
        }
    }

    public void setFreeViewCheck(boolean check) {
        if(freeView!=null){
            freeView.setCheck(check);
        }
    }

    public void bringToFront() {
        if(elementLayout!=null){
            elementLayout.bringToFront();
        }
    }
    public void bringChildTo(int index) {
        if(elementLayout!=null){
            ViewGroup parent = (ViewGroup) elementLayout.getParent();
            // Skips the move when the wrapper already sits at the requested child index; the
            // wrapper must already have been added to a parent.
            if (parent.indexOfChild(elementLayout) == index) {
                // 该子View已经在目标位置，直接返回
                return;
            }
            ViewUtils.bringChildTo(elementLayout, index);
        }
    }
    public boolean freeViewIsCheck(){
        if(freeView!=null){
            return freeView.isCheck();
        }
        return false;
    }

    public void freeViewOnTouch(MotionEvent event,int index){
        if(freeView!=null){
            // Passes an event from elsewhere on to the FreeView with the given index; before
            // programBaseViewAdd nothing happens.
            freeView.outOnTouch(freeView,event,true,index);
        }
    }
    public void freeViewOnTouch(MotionEvent event){
        // Same forwarding with index -1.
        freeViewOnTouch(event,-1);
    }

    public FrameLayout getElementLayout() {
        return elementLayout;
    }

    public void removeView(ViewGroup v) {
        // Detaches the wrapper from the given group; freeView and elementLayout stay referenced,
        // so later calls still reach them.
        v.removeView(elementLayout);
    }
    private int setLeft(int left){
        return left>80?(left+14):left;
    }
}
