/*
 * Edits one LED program, the Apf whose elements each become a widget page over a scaled canvas,
 * and also finds devices over UDP and publishes the program to the devices the user picks.
 * onCreate sets the static screen size and direction from the first Apf, and initViews posts
 * programFl, which builds the canvas and queues UPDATE_FRAGMENT so mainHandler can build one page
 * per element. fragmentList is shared by the ViewPager2 adapter, the TabLayout, whose tabs use the
 * same indexes, and the touch listener. Device replies arrive through the bound MyService, are
 * deduplicated into infoLists and stored as the tag of deviceInfoTextView, which every device
 * action reads. Publishing runs preSend, then the play plan dialog, then setProgramSettings, then
 * onSend, and the AI members drive the application's shared workflow run.
 */
package com.dallaria.ledcontrol.activity;

import com.dallaria.ledcontrol.base.BaseActivity;
import android.Manifest;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.dallaria.ledcontrol.R;
import com.dallaria.ledcontrol.app.ZC_Application;
import com.dallaria.ledcontrol.base.BaseFragment;
import com.dallaria.ledcontrol.bean.AdcPlayPlanPublish;
import com.dallaria.ledcontrol.bean.Apf;
import com.dallaria.ledcontrol.bean.ApfInfo;
import com.dallaria.ledcontrol.bean.DeviceInfo;
import com.dallaria.ledcontrol.bean.Element;
import com.dallaria.ledcontrol.bean.ProgressInfo;
import com.dallaria.ledcontrol.bean.Resources;
import com.dallaria.ledcontrol.bean.UDPMessage;
import com.dallaria.ledcontrol.bean.Wrapper;
import com.dallaria.ledcontrol.callback.ApfConfigObserver;
import com.dallaria.ledcontrol.factory.ElementFactory;
import com.dallaria.ledcontrol.factory.FragmentTypeFactory;
import com.dallaria.ledcontrol.fragment.MixtureFragment;
import com.dallaria.ledcontrol.fragment.ProgramFragment;
import com.dallaria.ledcontrol.fragment.dialog.AddProgramDialog;
import com.dallaria.ledcontrol.fragment.dialog.AlertDialogFragment;
import com.dallaria.ledcontrol.fragment.dialog.BatchDevDialog;
import com.dallaria.ledcontrol.fragment.dialog.BottomSheetDevicesFragment;
import com.dallaria.ledcontrol.fragment.dialog.SelectIpDialogFragment;
import com.dallaria.ledcontrol.fragment.dialog.SendDialogFragment;
import com.dallaria.ledcontrol.fragment.dialog.ProgramSettingsDialogFragment;
import com.dallaria.ledcontrol.fragment.dialog.AiAssistantBottomSheetDialog;
import com.dallaria.ledcontrol.fragment.dialog.AiWorkflowOverlayDialog;
import com.dallaria.ledcontrol.ai.AiWorkflowRunStore;
import com.dallaria.ledcontrol.ai.AiWorkflowScreenActionExecutor;
import com.dallaria.ledcontrol.ai.AiWorkflowTiming;
import com.dallaria.ledcontrol.ai.WorkflowPlan;
import com.dallaria.ledcontrol.ai.WorkflowStep;
import com.dallaria.ledcontrol.ai.WorkflowRunSnapshot;
import com.dallaria.ledcontrol.activity.setup.BrightnessActivity;
import com.dallaria.ledcontrol.activity.setup.ServerInfoSetupActivity;
import com.dallaria.ledcontrol.activity.setup.TimeActivity;
import com.dallaria.ledcontrol.activity.setup.WifiActivity;
import com.dallaria.ledcontrol.bean.ProgramSettings;
import com.dallaria.ledcontrol.databinding.DialogDeviceActionsBinding;
import com.dallaria.ledcontrol.utils.MediaPermissionHelper;
import com.dallaria.ledcontrol.view.LogViewerOverlay;
import com.dallaria.ledcontrol.layout.WidgetPopupWindow;
import com.dallaria.ledcontrol.service.MyService;
import com.dallaria.ledcontrol.utils.CurrentApfUtils;
import com.dallaria.ledcontrol.utils.DisplayUtils;
import com.dallaria.ledcontrol.utils.KtUtils;
import com.dallaria.ledcontrol.utils.LifeScope;
import com.dallaria.ledcontrol.utils.TimeUtils;
import com.dallaria.ledcontrol.utils.ToastUtils;
import com.dallaria.ledcontrol.utils.ZCGson;
import com.dallaria.ledcontrol.utils.ZCMoshi;
import com.dallaria.ledcontrol.view.CustomFrameLayout;
import com.dallaria.ledcontrol.view.DragView;
import com.dallaria.ledcontrol.viewmodels.MainViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CancellationException;
import java.util.stream.Collectors;

import dagger.hilt.android.AndroidEntryPoint;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

import org.json.JSONObject;

/**
 * Hilt generates Hilt_MainActivity, and its Gradle plugin makes that class extend the BaseActivity
 * named here. The overrides of initViews and onCreate therefore sit on top of BaseActivity's
 * behaviour.
 */
@AndroidEntryPoint(BaseActivity.class)
public class MainActivity extends Hilt_MainActivity implements View.OnClickListener {
    private static final String TAG = "MainActivity";
    /**
     * Once UPDATE_FRAGMENT has run, index 0 holds the ProgramFragment for the background, and each
     * later index holds one widget page. The ViewPager page and the tab at an index show the same
     * fragment, and addItemOnClickListener caps the list at MAX_PAGE entries.
     */
    private final List<BaseFragment> fragmentList = new ArrayList<>();
    public FrameLayout programFrameLayout;
    private ImageView imgZoomIn;
    private ImageView imgZooOut;
    private TextView coordinateTextView;
    private TextView deviceInfoTextView;
    private View addItem;
    private ViewPager2 viewPager2;
    private FragmentStateAdapter viewpagerAdapter;
    private TabLayout tabLayout;
    private LinearLayout centerLinearLayout;
    private Toolbar mainToolbar;
    private AlertDialog progressDialog;
    private AlertDialog clearProgramDialog;
    private ProgressBar sendProgressBar;
    private MaterialButton sendMaterialButton;
    private ColorStateList enabledTrueTintList;
    private ColorStateList enabledFalseTintList;
    /**
     * Set in onDestroy so that any message mainHandler is still handling after that point returns
     * without touching views.
     */
    private boolean quit;
    /**
     * The program being edited, taken from apfList.get(0). changeCoordinate swaps its width and
     * height when the orientation flips, and the view and fragment code read it directly.
     */
    private Apf currentApf;
    private MainViewModel mainViewModel;
    private TextView tvChangeOri;
    private AlertDialog permissionDialog;
    private FrameLayout blackLayout;
    private List<Apf> apfList;
    private DragView dragView;
    private WidgetPopupWindow widgetPopupWindow;
    private FrameLayout previewLayout;
    private AlertDialog deviceInfoDialog;
    /**
     * The orientation last chosen in this editor, where 1 means landscape and 0 portrait.
     * needChangeOri and saveApf compare it with the Apf's own width and height to decide whether
     * the stored coordinates must be rotated.
     */
    public int firstDire;
    private Job job;

    /**
     * Bound to the main looper, so messages sent from the UDP receive callback or from thread pool
     * work touch the views on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            Log.d(TAG, "handleMessage: " + msg.what);
            if (quit) {
                return;
            }
            switch (msg.what) {
                // arg1 counts the search rounds. findDev starts at 0, and each round below MAX_NUM
                // queues the next one 1000 ms later, so a search makes 10 rounds (0 to 9); the
                // message with arg1 10 does nothing. Each round hands its own send to the
                // coroutine scope with a 600 ms delay. A round that runs before the service is
                // bound skips the send, but still schedules the next round.
                case GET_DEVICE_INFO:
                    if (msg.arg1 < MAX_NUM) {
                        if (updHelper != null) {
                            String s = ZCGson.getInstance().toJson(new UDPMessage(1, ""));
                            KtUtils.INSTANCE.delayFor(scope, 600, () -> {
                                        updHelper.sendMessage(s.getBytes());
                                        return null;
                                    }
                            );
                        }
                        sendMessageDelayed(obtainMessage(GET_DEVICE_INFO, msg.arg1 + 1, 0), 1000);
                    }
                    break;
                case CLEAR_DEVICE_INFO:
                    clearDeviceInfo();
                    break;
                case UPDATE_DEVICE_INFO:
                    // obj is the deduplicated device list. It becomes the tag of
                    // deviceInfoTextView, the value the menu, the send path and the AI helpers all
                    // read to find the current devices.
                    List<DeviceInfo> infoList = (List<DeviceInfo>) msg.obj;
                    String info = String.valueOf(infoList.size());
                    Log.d(TAG, "UPDATE_DEVICE_INFO: " + info + " room " + ZC_Application.macList.size());
                    deviceInfoTextView.setText(getString(R.string.devices_number, info));
                    deviceInfoTextView.setTag(msg.obj);
                    // Even when devices are known, sending stays disabled while a video transcode
                    // is still counted.
                    if (transcodingCount == 0) {
                        enabledTrue(sendMaterialButton);
                    }
                    KtUtils.INSTANCE.emitSend(scope, 5);
                    tvChangeOri.setText(getOriText());
                    // A publish that an AI run asked for before any devices were known is carried
                    // out once, here, at the first list update; the flag is cleared so later
                    // updates do not reopen the picker.
                    if (aiPendingPublish) {
                        aiPendingPublish = false;
                        openAiPublishDevicePicker();
                    }
                    break;
                case UPDATE_FRAGMENT:
                    // Builds every page from the program. The ProgramFragment goes first, so it
                    // takes index 0 and tab 0.
                    Apf apf = (Apf) msg.obj;
                    // Color.parseColor throws IllegalArgumentException if backcolor is not a
                    // colour string it can parse.
                    blackLayout.setBackgroundColor(Color.parseColor(apf.backcolor));
                    ProgramFragment programFragment = new ProgramFragment();
                    programFragment.setApf(apf);
                    programFragment.setBackdrop(blackLayout);
                    fragmentList.add(programFragment);
                    for (int i = 0; i < apf.datalist.size(); i++) {
                        Element element = apf.datalist.get(i);
                        // A type 5 element is the background. It is given to the ProgramFragment
                        // instead of getting a page of its own.
                        if (element.type == 5) {
                            programFragment.setElement(element);
                            continue;
                        }
                        BaseFragment baseFragment = FragmentTypeFactory.createByElementType(element);
                        // An element whose type the factory cannot map is removed from datalist
                        // and deleted. The i-- makes the next pass read the element that moved
                        // into slot i. For example, with [A, X, B] and X unknown, i becomes 0
                        // after the removal, so the loop then reads B at index 1.
                        if (baseFragment == null) {
                            apf.datalist.remove(i);
                            i--;
                            element.delete();
                        } else {
                            baseFragment.setElement(element);
                            baseFragment.programBaseViewAdd(blackLayout.getWidth(), blackLayout.getHeight(), 0, 0, blackLayout, apf.width, apf.height);
                            fragmentList.add(baseFragment);
                        }
                    }
                    // Tabs are rebuilt from fragmentList so that tab indexes keep matching page
                    // indexes.
                    initTabLayout();
                    viewpagerAdapter.notifyDataSetChanged();
                    // Shows the last page built, which is the last widget, or the program page
                    // when there are no widgets.
                    viewPager2.setCurrentItem(viewpagerAdapter.getItemCount() - 1, false);
                    break;
                case PROGRAM_PROGRESS:
                    // Each progress report restarts the animation from the value the bar shows now
                    // to the new percentage. With the 3000 ms duration set in initViews, a jump
                    // from 20 to 60 sweeps over three seconds.
                    progressValueAnimator.cancel();
                    progressValueAnimator.setIntValues(sendProgressBar.getProgress(), msg.arg1);
                    progressValueAnimator.start();
                    if (!ZC_Application.start) {
                        ZC_Application.start = true;
                    }
                    break;
            }
        }
    };

    /**
     * Direction 1 is the value onCreate gives a program wider than it is high; every other value
     * reads as portrait.
     */
    private String getOriText() {
        if (CurrentApfUtils.screenDirection == 1) {
            return getString(R.string.ori_horizontal);
        } else {
            return getString(R.string.ori_vertical);
        }
    }

    /**
     * Clearing the tag makes every device action report that no device is connected until the next
     * reply list arrives.
     */
    private void clearDeviceInfo() {
        deviceInfoTextView.setText(getString(R.string.unlink_device));
        deviceInfoTextView.setTag(null);
        enabledFalse(sendMaterialButton);
    }

    /**
     * Message codes for mainHandler. GET_DEVICE_INFO is 0, and findDev removes every message with
     * that code.
     */
    private final int GET_DEVICE_INFO = 0;
    private final int UPDATE_FRAGMENT = 1;
    private final int UPDATE_DEVICE_INFO = 2;
    private final int PROGRAM_PROGRESS = 3;
    private final int CLEAR_DEVICE_INFO = 4;

    /**
     * Kept different from MEDIA_REQUEST_CODE so that onRequestPermissionsResult can tell the
     * storage request from a media access request.
     */
    private final int PERMISSION_REQUEST_CODE = 0;

    /**
     * Read while the activity is being constructed. Every dialog this screen shows goes through
     * it, after a check that it is not destroyed.
     */
    FragmentManager fm = getSupportFragmentManager();
    /**
     * The coroutine scope handed to every KtUtils call in this screen.
     */
    private final CoroutineScope scope = new LifeScope(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainViewModel = new ViewModelProvider(this).get(MainViewModel.class);
        Intent intent = getIntent();
        // The programs a switch passes in; only the first one is edited.
        apfList = intent.getParcelableArrayListExtra("apfList");
        if (apfList == null || apfList.isEmpty()) {
            // Started without a program (the AI home navigator): load the current one the way a
            // switch does, keeping the extras. A switch that found nothing is not repeated.
            if (!intent.getBooleanExtra("from_switch_program", false)) {
                startActivity(new Intent(intent).setClass(this, SwitchProgramActivity.class)
                        .putExtra("program_id", ZC_Application.programID));
            }
            finish();
            return;
        }
        // Everything below, onDestroy included, counts on currentApf being set, which is why the
        // early return above leaves it null.
        currentApf = apfList.get(0);
        currentApf.datalist.forEach(element ->
                element.curimglist.forEach((Resources it) -> {
                    Log.d(TAG, "onCreate: volume: " + it.volume);
                }));
        // 设置当前屏幕的大小和方向
        CurrentApfUtils.width = currentApf.width;
        // Direction is 1 only when the program is strictly wider than high. For example, 1920x1080
        // gives 1, while 1080x1920 and a square program both give 0.
        CurrentApfUtils.height = currentApf.height;
        CurrentApfUtils.screenDirection = currentApf.width > currentApf.height ? 1 : 0;
        Log.d(TAG, "CurrentApfUtils.screenDirection: " + CurrentApfUtils.screenDirection);
        firstDire = CurrentApfUtils.screenDirection;
        setContentView(R.layout.activity_main);
        // On API 23 and later, storage access is asked for at runtime, and the answer arrives in
        // onRequestPermissionsResult with PERMISSION_REQUEST_CODE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission
                    .READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                        .READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
            }
        }
        // initViews is the only place that assigns mainToolbar, so it must already have run by
        // this point.
        setSupportActionBar(mainToolbar);
        // updHelper stays null until onServiceConnected runs. onDestroy unbinds the service.
        bindService(new Intent(this, MyService.class), conn, BIND_AUTO_CREATE);
        // The receiver registered here is unregistered in onDestroy.
        wifiStatus();
        // The positive button gets no listener here. onRequestPermissionsResult sets one on the
        // shown button instead, so pressing it asks again or opens the app settings without
        // closing the dialog.
        permissionDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.permission_description)
                .setMessage(R.string.permission_content)
                .setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MainActivity.this.finish();
                    }
                })
                .setPositiveButton(R.string.ok, null)
                .create();
        // Receives integer signals through KtUtils. 3 opens the IP selection used for publishing,
        // 4 opens the device sheet unless one is already shown, and 8 only logs. Either device
        // case does nothing while no device list is held.
        KtUtils.INSTANCE.test(scope, i -> {
            int width = currentApf.width;
            int height = currentApf.height;
            switch (i) {
                case 3:
                    if (deviceInfoTextView.getTag() != null) {
                        List<DeviceInfo> list = (List<DeviceInfo>) deviceInfoTextView.getTag();
                        if (!fm.isDestroyed()) {
                            new SelectIpDialogFragment(list, 0).show(fm, "Select");
                        }
                    }
                    break;
                case 4:
                    // Not over the list an AI run kept open while it activated a device.
                    if (deviceInfoTextView.getTag() != null && fm.findFragmentByTag("BottomSheetDevicesFragment") == null) {
                        List<DeviceInfo> list = (List<DeviceInfo>) deviceInfoTextView.getTag();
                        if (!fm.isDestroyed()) {
                            new BottomSheetDevicesFragment(list)
                                    .show(fm, "BottomSheetDevicesFragment");
                        }
                    }
                    break;
                case 8:
                    Log.d(TAG, "currentApf.save(): 888888888888888888888888888");
                    break;
            }
            return null;
        });
        // Runs after the views exist, because a device list in the extras is shown through
        // deviceInfoTextView.
        readStartExtras(intent);
        Log.d(TAG, "onCreate: ------------" + CurrentApfUtils.screenDirection);
    }

    /** An AI publish waits for the device list, then opens the device picker. */
    private boolean aiPendingPublish;

    /**
     * The extras a switch or the AI workflow start this screen with: the devices already found,
     * the AI step timeout, and whether the AI run goes on here.
     */
    private void readStartExtras(Intent intent) {
        // A list passed in is shown at once as the current devices, without a new search. The raw
        // infoList stays empty until replies arrive.
        ArrayList<DeviceInfo> devices = intent.getParcelableArrayListExtra("device_list");
        if (devices != null && !devices.isEmpty()) {
            infoLists = devices;
            size = devices.size();
            // sendToTarget only queues the message. aiPendingPublish is set below, before the
            // message is handled, so a start that carries both devices and a pending publish opens
            // the picker at the first update.
            mainHandler.obtainMessage(UPDATE_DEVICE_INFO, devices).sendToTarget();
        }
        if (intent.hasExtra("ai_publish_timeout_seconds")) {
            // The extra holds seconds and the store keeps milliseconds. For example, 5 becomes
            // 5000 ms; the default applies only if the extra holds no int.
            setAiWorkflowStandardTimeoutMs(intent.getIntExtra("ai_publish_timeout_seconds", 5) * 1000L);
        }
        if (intent.getBooleanExtra("ai_advance_workflow", false)) {
            advanceAiWorkflow();
        }
        // Either flag makes the next UPDATE_DEVICE_INFO open the publish device picker.
        aiPendingPublish = intent.getBooleanExtra("ai_pending_publish", false)
                || intent.getBooleanExtra("ai_continue_workflow", false);
    }

    private boolean needChangeOri() {
        // True when the orientation chosen in the editor differs from the one the Apf's current
        // width and height give.
        return firstDire != (currentApf.width > currentApf.height ? 1 : 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A search starts only while no device list is held. Returning from the Wi-Fi settings
        // opened by findDevice reaches this path too.
        if (deviceInfoTextView.getTag() == null) {
            findDev();
        }
    }

    private void unregisterWifiStatus() {
        unregisterReceiver(wifiStateReceiver);
    }

    private void wifiStatus() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        // Of the three actions, onReceive acts only on NETWORK_STATE_CHANGED_ACTION.
        registerReceiver(wifiStateReceiver, filter);
    }

    private final BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                Parcelable parcelable = intent.getParcelableExtra
                        (WifiManager.EXTRA_NETWORK_INFO);
                if (parcelable instanceof NetworkInfo) {
                    NetworkInfo networkInfo = (NetworkInfo) parcelable;
                    NetworkInfo.State state = networkInfo.getState();
                    switch (state) {
                        case CONNECTED:
                            // findDev queues its first round with no delay, so clearDeviceInfo
                            // runs first. The old list is then dropped and sending stays disabled
                            // until the devices on the new network reply.
                            findDev();
                            clearDeviceInfo();
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    };
    /**
     * The number of search rounds one findDev makes.
     */
    private final int MAX_NUM = 10;

    private boolean hasAct(DeviceInfo deviceInfo) {
        // A one-element array, because the lambda below cannot assign a local variable.
        final boolean[] hasAct = {false};
        ZC_Application.macList.forEach(it -> {
            // A device counts as activated when some entry in macList has the same MAC, ignoring
            // case, and either the device reports no password or the stored password matches, also
            // ignoring case. An empty macList gives false.
            if (it.getMac().equalsIgnoreCase(deviceInfo.getMac()) && (deviceInfo.getPassword().isEmpty() || it.getPwd().equalsIgnoreCase(deviceInfo.getPassword()))) {
                hasAct[0] = true;
            }
        });
        return hasAct[0];
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (currentApf == null) {
            // Finished in onCreate before anything was bound or registered.
            return;
        }
        // quit is set before the messages are cleared, so a message already being handled returns
        // at its first check.
        quit = true;
        mainHandler.removeCallbacksAndMessages(null);
        if (job != null) {
            job.cancel(new CancellationException());
        }
        if (updHelper != null) {
            // The listener is removed before the unbind, so the service stops calling back into
            // this finished screen.
            updHelper.removeOnReceiverListener(udpOnReceiverListener);
        }
        unbindService(conn);
        unregisterWifiStatus();
        Log.d(TAG, "changeCoordinate2 wid: onDestroy: " + needChangeOri());
    }

    @Override
    public void onAttachFragment(@NonNull Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    private void initBackgroundView(int width, int height, ViewGroup parent) {
        // The canvas that represents the LED screen. Widget views are placed inside it, and its
        // size in pixels is what program coordinates get scaled to.
        blackLayout = new CustomFrameLayout(this);
        blackLayout.setId(R.id.program_base_view);
        blackLayout.setTag(R.id.program_width, width);
        blackLayout.setTag(R.id.program_height, height);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The canvas is 90% of the parent width on the long side, with a 16:9 short side. For
        // example, a parent 1000 pixels wide gives w = 900 and h = (int)(62.5 * 9 * 0.9) = 506,
        // laid out as 900x506 for landscape and 506x900 for portrait.
        int w = (int) (width * 0.9F);
        int h = (int) (width / 16F * 9 * 0.9F);
        if (currentApf.width > currentApf.height) {
            params.width = w;
            params.height = h;
        } else {
            params.width = h;
            params.height = w;
        }
        // Centres the canvas in the parent. With a parent of 1000x1200 and a 900x506 canvas, the
        // margins are left 50 and top 347.
        params.leftMargin = (int) (width / 2F - ((float) params.width) / 2);
        params.topMargin = (int) (height / 2F - ((float) params.height) / 2);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        if (currentApf.width > currentApf.height) {
            layoutParams.width = w + DisplayUtils.dip2px(this, 8);
            layoutParams.height = h + DisplayUtils.dip2px(this, 8);
        } else {
            layoutParams.width = h + DisplayUtils.dip2px(this, 8);
            layoutParams.height = w + DisplayUtils.dip2px(this, 8);
        }
        layoutParams.leftMargin = (int) (width / 2F - ((float) layoutParams.width) / 2);
        layoutParams.topMargin = (int) (height / 2F - ((float) layoutParams.height) / 2);
        blackLayout.setLayoutParams(params);
        parent.addView(blackLayout);
        // The measured canvas size exists only after layout, so the long and short sides are read
        // in a posted runnable.
        blackLayout.post(() -> {
            ZC_Application.tempMax = KtUtils.INSTANCE.getMax(blackLayout.getWidth(), blackLayout.getHeight()).intValue();
            ZC_Application.tempMin = KtUtils.INSTANCE.getMin(blackLayout.getWidth(), blackLayout.getHeight()).intValue();
        });
    }

    @Override
    public void initViews() {
        programFrameLayout = findViewById(R.id.program_fl);
        addItem = findViewById(R.id.add_item);
        viewPager2 = findViewById(R.id.view_pager2);
        tabLayout = findViewById(R.id.tab_layout);
        dragView = findViewById(R.id.drag_view);
        centerLinearLayout = findViewById(R.id.center_ll);
        LinearLayout rootLayout = findViewById(R.id.root_layout);
        RelativeLayout naviLayout = findViewById(R.id.navi_layout);
        deviceInfoTextView = findViewById(R.id.device_info_tv);
        sendMaterialButton = findViewById(R.id.send_program);
        mainToolbar = findViewById(R.id.toolbar_main);
        tvChangeOri = findViewById(R.id.tv_change_ori);
        MaterialButton findMaterialButton = findViewById(R.id.find_device);
        // Both tints are captured before the first enabledFalse call, which overwrites the send
        // button's tint with the disabled list. The enabled look is borrowed from the find button.
        enabledFalseTintList = sendMaterialButton.getBackgroundTintList();
        enabledTrueTintList = findMaterialButton.getBackgroundTintList();
        enabledFalse(sendMaterialButton);
        coordinateTextView = findViewById(R.id.coordinate_text);
        imgZoomIn = findViewById(R.id.img_zoom_in);
        imgZooOut = findViewById(R.id.img_zoom_out);
        previewLayout = findViewById(R.id.preview_fl);
        joinMainViews();

        deviceInfoTextView.setOnClickListener(this);
        addItem.setOnClickListener(addItemOnClickListener);
        programFrameLayout.setOnTouchListener(programOnTouchListener);
        mainToolbar.setOnClickListener(v -> {
        });

        // Flips the orientation and records it as firstDire, so a later saveApf does not flip the
        // coordinates back.
        tvChangeOri.setOnClickListener(view -> {
            if (CurrentApfUtils.screenDirection == 1) {
                changeScreen(0);
                firstDire = 0;
            } else {
                changeScreen(1);
                firstDire = 1;
            }
            Log.d(TAG, "changeCoordinate2 wid initViews:  i " + CurrentApfUtils.screenDirection + "  " + needChangeOri());
        });

        // Pages are the existing fragment instances from fragmentList. getItemId and containsItem
        // use each fragment's hashCode, so after a removal and notifyDataSetChanged the adapter
        // keeps the pages that are still listed and drops the removed one.
        viewpagerAdapter = new FragmentStateAdapter(this) {

            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getItemCount() {
                return fragmentList.size();
            }

            @Override
            public long getItemId(int position) {
                return fragmentList.get(position).hashCode();
            }

            @Override
            public boolean containsItem(long itemId) {
                for (BaseFragment item : fragmentList) {
                    if (item.hashCode() == itemId) {
                        return true;
                    }
                }
                return false;
            }
        };

        viewPager2.setAdapter(viewpagerAdapter);
        // Equal to the page cap, so every page stays created while the user switches between
        // pages.
        viewPager2.setOffscreenPageLimit(MAX_PAGE);
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Only the selected widget's free view is marked as selected. Page 0 has no
                // movable element, so it shows a fixed full-screen coordinate text instead of an
                // element's.
                for (int i = 0; i < fragmentList.size(); i++) {
                    fragmentList.get(i).setFreeViewCheck(false);
                }
                if (position > 0) {
                    fragmentList.get(position).setFreeViewCheck(true);
                    Element element = fragmentList.get(position).getElement();
                    coordinateTextView.setText(getString(R.string._coordinate, element.x, element.y, element.width, element.height));
                }
                if (position == 0) {
                    coordinateTextView.setText(getString(R.string._coordinate, 0, 0, 1920, 1080));
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // Moves the tab indicator along with the swipe offset, so the tab strip follows a
                // drag before a page is settled.
                tabLayout.setScrollPosition(position, positionOffset, true, true);
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int tabPosition = tab.getPosition();
                viewPager2.setCurrentItem(tabPosition, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                int tabPosition = tab.getPosition();
                viewPager2.setCurrentItem(tabPosition, true);
            }
        });
        dragView.setTopBottomView(previewLayout, centerLinearLayout);
        dragView.changeSize(currentApf.width > currentApf.height ? 1 : 0);
        // Posted so that programFl reads the frame layout's size after its first layout.
        programFrameLayout.post(programFl);
        widgetPopupWindow = new WidgetPopupWindow(this);
        // A new element starts at the full program size, with fontsize 10 for type 3, 16 for the
        // clock (type 10, whose size runs 1..23) and 56
        // otherwise. Its eId and zIndex use datalist size + 1.
        widgetPopupWindow.setOnAddWidgetListener(new WidgetPopupWindow.OnAddWidgetListener() {
            @Override
            public void onAddWidget(int type) {
                Element element = new Element();
                element.eId = ElementFactory.createEIDByType(type, currentApf.datalist.size() + 1);
                element.type = type;
                element._from = ElementFactory.createFromByType(type);
                element.height = currentApf.height;
                element.width = currentApf.width;
                element.zIndex = currentApf.datalist.size() + 1;
                element.fontsize = (type == 3) ? 10 : (type == 10) ? 16 : 56;

                // 创建widget对应的fragment
                BaseFragment fragment = FragmentTypeFactory.createByElementType(element);
                // The new widget opens its picker on its own, because it is created with
                // autoOpenPick set.
                fragment.setAutoOpenPick(true);
                fragment.setElement(element);
                fragment.programBaseViewAdd(blackLayout.getWidth(), blackLayout.getHeight(), 0, 0,
                        blackLayout, currentApf.width, currentApf.height);
                // The tab is added before the fragment is appended, and both go at the end, so the
                // tab index matches the list index.
                addTab(fragment);
                fragmentList.add(fragment);
                viewpagerAdapter.notifyItemInserted(fragmentList.size() - 1);
                viewPager2.setCurrentItem(fragmentList.size() - 1, false);

                // The element is saved before it is appended to datalist, and the Apf is saved
                // afterwards, all off the UI thread.
                ZC_Application.threadPoolExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        element.save();
                        currentApf.datalist.add(element);
                        currentApf.save();
                    }
                });
            }
        });

        sendProgressBar = (ProgressBar) View.inflate(this, R.layout.progress_bar, null);
        progressDialog = new AlertDialog.Builder(this)
                .setView(sendProgressBar)
                .setTitle(getString(R.string.program_download_progress, "0"))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .create();
        // Each progress report animates over three seconds; PROGRAM_PROGRESS sets the start and
        // end values.
        progressValueAnimator.setDuration(3000);
        progressValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                sendProgressBar.setProgress(value);
                progressDialog.setTitle(getString(R.string.program_download_progress,
                        String.valueOf(value)));
                // A reported 100 closes the progress dialog by itself.
                if (value == 100) {
                    progressDialog.dismiss();
                }
            }
        });
        clearProgramDialog = new AlertDialog.Builder(this)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Sends the clear request through sendMessage, which takes no IP, unlike
                        // clearProgram, which sends to each chosen device's IP.
                        String s = ZCGson.getInstance().toJson(new UDPMessage(4, ""));
                        updHelper.sendMessage(s.getBytes());
                        ToastUtils.show(MainActivity.this, R.string.has_been_sent);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .setTitle(R.string.tip)
                .setMessage(R.string.clear_program)
                .create();
    }

    /**
     * testCount and tempCount hold aspect ratios that changeCoordinate2 and changeCoordinate3
     * compare.
     */
    float testCount;
    float tempCount;
    long timeDown;
    long timeMove;

    private void zoomInProgram(float s) {
        // A landscape program scales through changeCoordinate2 and a portrait one through
        // changeCoordinate3.
        if (CurrentApfUtils.screenDirection == 1) {
            changeCoordinate2(s);
        } else if (CurrentApfUtils.screenDirection == 0) {
            changeCoordinate3(s);
        }
    }

    private View.OnClickListener addItemOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The cap counts the program page as well, so at most MAX_PAGE - 1 widgets can be
            // added.
            if (fragmentList.size() >= MAX_PAGE) {
                ToastUtils.show(MainActivity.this, R.string.you_can_not_add_any_more);
                return;
            }
            widgetPopupWindow.showAtLocation(v, 0, 0, 0);
        }
    };

    public void clearProgram(List<DeviceInfo> list) {
        // Needs updHelper to be connected. Each chosen device gets the same clear message at its
        // own IP.
        String s = ZCGson.getInstance().toJson(new UDPMessage(4, ""));
        list.forEach(it -> {
            updHelper.sendIP(it.getIp(), s.getBytes());
        });
        ToastUtils.show(this, R.string.has_been_sent);
    }

    public void changeName(String ip, String eventParams) {
        // The rename request carries the caller's eventParams string as it is and goes to one IP.
        UDPMessage message = new UDPMessage(9, "");
        message.eventParams = eventParams;
        String s = ZCGson.getInstance().toJson(message);
        updHelper.sendIP(ip, s.getBytes());
        Log.d(TAG, "changeName: LED_CONTROL_LOG: " + s);
    }

    /**
     * The page cap, also used as the ViewPager2 offscreen limit.
     */
    private final int MAX_PAGE = 11;
    private View.OnTouchListener programOnTouchListener = new View.OnTouchListener() {
        private int leftMargin;
        private int topMargin;
        private float downX;
        private float downY;
        private int width;
        private int height;
        private View view;
        // The index in fragmentList of the selected widget being resized by an outer handle, or -1
        // while the finger pans the canvas or nothing is held.
        private int childCheckIndex = -1;
        private int outDistance = 100;

        private double oldDist;
        private double scale;
        private double lastFingerDis;

        // Finds which outer handle band, 50 pixels wide, the touch landed in, and returns 1 for
        // left, 2 top, 3 right, 4 bottom, or -1. Positions are the canvas margin plus the widget
        // margin. For example, a canvas left of 50, a widget left of 100 and a width of 200 give
        // left 150 and right 350, so downX 120 with downY inside the widget's height returns 1.
        // The strict limits leave out the corners.
        private int checkOutDistance() {
            // 当前图层的左外边距
            FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) blackLayout.getLayoutParams();
            // 当前fragment的左外边距
            FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) fragmentList.get(childCheckIndex)
                    .getElementLayout().getLayoutParams();
            // 四个绝对坐标
            int top = lp1.topMargin + lp2.topMargin;
            int left = lp1.leftMargin + lp2.leftMargin;
            int right = left + lp2.width;
            int bottom = top + lp2.height;
            if (downX > left - 50 && downX < left) {
                // 左
                if (downY > top && downY < bottom) {
                    return 1;
                }
            }
            if (downY > top - 50 && downY < top) {
                // 上
                if (downX > left && downX < right) {
                    return 2;
                }
            }
            if (downX > right && downX < right + 50) {
                // 右
                if (downY > top && downY < bottom) {
                    return 3;
                }
            }
            if (downY > bottom && downY < bottom + 50) {
                // 下
                if (downX > left && downX < right) {
                    return 4;
                }
            }
            return -1;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Log.d(TAG, "onTouch: outOnTouch ->      main");
            switch (event.getActionMasked()) {
                // 第一个手指落下
                case MotionEvent.ACTION_DOWN:
                    Log.d(TAG, "ACTION_DOWN: ");
                    downX = event.getX();
                    downY = event.getY();
                    // Only the first selected page is checked. If the touch falls outside its
                    // handles, childCheckIndex goes back to -1, and the following moves pan the
                    // canvas.
                    for (int i = 0; i < fragmentList.size(); i++) {
                        if (fragmentList.get(i).freeViewIsCheck()) {
                            childCheckIndex = i;
                            int c = checkOutDistance();
                            if (c == -1) {
                                childCheckIndex = -1;
                            } else {
                                fragmentList.get(childCheckIndex).freeViewOnTouch(event, c);
                            }
                            return true;
                        }
                    }
                    break;
                // 有手指离开屏幕，但还有手指在屏幕上
                case MotionEvent.ACTION_POINTER_UP:
                    // When one of two fingers lifts, the pan origin is dropped, so the finger that
                    // stays does not make the canvas jump by the distance between the two fingers.
                    if (event.getPointerCount() == 2) {
                        downX = -1;
                        downY = -1;
                    }
                    break;
                // 当屏幕上已经有一个手指，再有一个手指按下屏幕
                case MotionEvent.ACTION_POINTER_DOWN:
                    oldDist = distanceBetweenFingers(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (event.getPointerCount() == 1) {
                        if (childCheckIndex != -1) {
                            fragmentList.get(childCheckIndex).freeViewOnTouch(event);
                        } else if (downX != -1 && downY != -1) {
                            /**
                             * 单点拖动，更改当前背景的左边距和顶边距
                             */
                            float x = event.getX();
                            float y = event.getY();
                            // Panning moves every child of the frame by the change since the last
                            // move. Each child is clamped between 0 and the screen width minus its
                            // width, and between 0 and half the screen height less 85 minus its
                            // height. With heightPixels 2000 and a child 506 high, topMargin stays
                            // within 0..409.
                            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                                view = ((ViewGroup) v).getChildAt(i);
                                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                                int newLeftMargin = layoutParams.leftMargin + (int) (x - downX);
                                int newTopMargin = layoutParams.topMargin + (int) (y - downY);
                                DisplayMetrics metrics = getResources().getDisplayMetrics();
                                int screenWidth = metrics.widthPixels;
                                int screenHeight = metrics.heightPixels / 2 - 85;
                                int viewWidth = view.getWidth();
                                int viewHeight = view.getHeight();
                                int maxLeftMargin = screenWidth - viewWidth;
                                int maxTopMargin = screenHeight - viewHeight;
                                if (newLeftMargin < 0) {
                                    newLeftMargin = 0;
                                } else if (newLeftMargin > maxLeftMargin) {
                                    newLeftMargin = maxLeftMargin;
                                }
                                if (newTopMargin < 0) {
                                    newTopMargin = 0;
                                } else if (newTopMargin > maxTopMargin) {
                                    newTopMargin = maxTopMargin;
                                }
                                layoutParams.leftMargin = newLeftMargin;
                                layoutParams.topMargin = newTopMargin;
                                view.setLayoutParams(layoutParams);
                            }
                            Log.d(TAG, "onTouch: DDDDDDDXXXXXXX: " + (downX - event.getX()) + " dy " + (downY - event.getY()));
                            // The origin moves with the finger, so each move applies only its own
                            // delta.
                            downX = x;
                            downY = y;
                        }
                    } else if (event.getPointerCount() == 2) {
                        // Two fingers only raise the isZooming flag; ACTION_UP lowers it.
                        distanceBetweenFingers(event);
                        ZC_Application.isZooming = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // A widget resized by its outer handle gets the release too, so its stored
                    // start layout is cleared as after a direct touch.
                    if (childCheckIndex != -1) {
                        fragmentList.get(childCheckIndex).freeViewOnTouch(event);
                    }
                    downX = -1;
                    downY = -1;
                    childCheckIndex = -1;
                    ZC_Application.isZooming = false;
                    KtUtils.INSTANCE.emitSend(scope, 8);
                    Log.d(TAG, "changeCoordinate2 wid: onTouch: " + needChangeOri());
                    break;
            }
            // Every event is consumed, so the frame keeps receiving the rest of each gesture.
            return true;
        }

        /**
         * 计算两个手指见的距离
         */
        private double distanceBetweenFingers(MotionEvent event) {
            // Straight-line distance between the first two pointers. For example, offsets of 3 and
            // 4 give 5.
            float disX = Math.abs(event.getX(0) - event.getX(1));
            float disY = Math.abs(event.getY(0) - event.getY(1));
            return Math.sqrt(disX * disX + disY * disY);
        }
    };

    public boolean setSelectTab(BaseFragment fragment) {
        // Selects the page of the given fragment with no animation; the result is true in every
        // case.
        viewPager2.setCurrentItem(fragmentList.indexOf(fragment), false);
        return true;
    }

    public void updateCoordinateTextView(Element element) {
        coordinateTextView.setText(getString(R.string._coordinate, element.x, element.y, element.width, element.height));
    }

    private void initTabLayout() {
        // Tabs are rebuilt from fragmentList in list order, so tab and page indexes stay aligned.
        tabLayout.removeAllTabs();
        for (BaseFragment fragment : fragmentList) {
            addTab(fragment);
        }
    }

    private void addTab(BaseFragment fragment) {
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setCustomView(R.layout.tab_item);
        ((TextView) tab.getCustomView().findViewById(R.id.text)).setText(fragment.getName(this));
        View remove = tab.getCustomView().findViewById(R.id.remove);
        remove.setVisibility(fragment.isHideRemove() ? View.GONE : View.VISIBLE);
        remove.setOnClickListener(removeOnClickListener);
        // The remove button carries its fragment as its tag; that is how removeOnClickListener
        // knows which page to delete.
        remove.setTag(fragment);
        tabLayout.addTab(tab);
    }

    private View.OnClickListener removeOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new AlertDialog.Builder(MainActivity.this)
                    .setMessage(R.string.del_current)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            BaseFragment baseFragment = (BaseFragment) v.getTag();
                            baseFragment.removeView(blackLayout);
                            // The index is read before the removal, because the tab at that index
                            // belongs to the same fragment.
                            int index = fragmentList.indexOf(baseFragment);
                            fragmentList.remove(baseFragment);
                            tabLayout.removeTabAt(index);
                            viewpagerAdapter.notifyDataSetChanged();
                            ZC_Application.threadPoolExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    Element element = baseFragment.getElement();
                                    if (element != null) {
                                        currentApf.datalist.remove(element);
                                        element.delete();
                                    /*更改完相对高度以及创建新的eId*/
                                        for (int i = index; i < currentApf.datalist.size(); i++) {
                                            // Each element from position index onwards in datalist
                                            // moves down one zIndex, and its eId is rebuilt from
                                            // the new zIndex. For example, zIndex 3 and 4 become 2
                                            // and 3. Each one is then saved.
                                            Element nextElement = currentApf.datalist.get(i);
                                            nextElement.zIndex -= 1;
                                            nextElement.eId = ElementFactory.createEIDByType(nextElement.type, nextElement.zIndex);
                                            nextElement.save();
                                        }
                                    }
                                    ApfConfigObserver.getInstance().notifyDataChange();
                                }
                            });
                        }
                    })
                    .show();
        }
    };

    @Override
    public void onBackPressed() {
        // An open widget popup is closed first. Otherwise leaving waits for confirmation in the
        // quit dialog.
        if (widgetPopupWindow.isShowing()) {
            widgetPopupWindow.dismiss();
            return;
        }
        new AlertDialogFragment(getString(R.string.quit), getString(R.string.quit_tips), new Function0<Unit>() {
            @Override
            public Unit invoke() {
                MainActivity.super.onBackPressed();
                return null;
            }
        }).show(getSupportFragmentManager(), "QUIT");
    }

    public void findDevice(View view) {
        // Takes a View so it can act as a click handler. The Wi-Fi settings screen opens and the
        // search starts at once, and onResume searches again on return only if nothing has replied
        // by then.
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        findDev();
    }

    public void findDev() {
        Log.d(TAG, "findDev: ------ ");
        // Only the raw replies are cleared. infoLists and the tag stay as they were until a reply
        // replaces them or the Wi-Fi receiver clears them.
        infoList.clear();
        mainHandler.removeMessages(GET_DEVICE_INFO);
        mainHandler.sendMessageDelayed(mainHandler.obtainMessage(GET_DEVICE_INFO, 0, 0), 0);
    }

    public void setAct(String mac) {
        KtUtils.INSTANCE.setAct(infoLists, mac);
    }

    private void enabledTrue(MaterialButton materialButton) {
        materialButton.setEnabled(true);
        materialButton.setTextColor(getResources().getColor(R.color.buttonBlack));
        materialButton.setBackgroundTintList(enabledTrueTintList);
    }

    private void enabledFalse(MaterialButton materialButton) {
        materialButton.setEnabled(false);
        materialButton.setTextColor(getResources().getColor(R.color.textColor));
        materialButton.setBackgroundTintList(enabledFalseTintList);
    }

    /**
     * The last play plan published. The progress filter for Cmd 10002 and resendProgram read it,
     * and it is null before the first send.
     */
    private AdcPlayPlanPublish adcPlayPlanPublish;

    public void onSendEx(View view) {
        if (deviceInfoTextView.getTag() == null) {
            ToastUtils.show(this, R.string.not_connected_to_device);
            return;
        }
        List<DeviceInfo> list = (List<DeviceInfo>) deviceInfoTextView.getTag();

        if (!fm.isDestroyed()) {
            // Mode 0 is the publish selection, while the clear menu item opens the same fragment
            // with mode 1.
            new SelectIpDialogFragment(list, 0).show(fm, "Select");
        }
    }

    public void onSend(List<DeviceInfo> list, int num) {
        ToastUtils.show(this, R.string.making);
        // The button is disabled while the program is packed. Each exit path turns it back on only
        // when no transcode is running.
        enabledFalse(sendMaterialButton);
        updHelper.checkAndStartService();
        ZC_Application.threadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Packing the program runs on the thread pool. A createResult other than 0 means
                // failure, and its errorMsg is shown on the UI thread.
                ApfInfo apfInfo = CurrentApfUtils.createApfUrl(MainActivity.this, currentApf);
                if (apfInfo.createResult != 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (transcodingCount == 0) {
                                enabledTrue(sendMaterialButton);
                            }
                            ToastUtils.show(MainActivity.this, apfInfo.errorMsg);
                        }
                    });
                    return;
                }
                // New random ids for every send. The progress replies are matched on
                // playplan_pub_id, so only replies to this latest publication move the bar.
                adcPlayPlanPublish = new AdcPlayPlanPublish();
                adcPlayPlanPublish.playplan_pub_id = UUID.randomUUID().toString();
                adcPlayPlanPublish.pubstatus_id = UUID.randomUUID().toString();
                adcPlayPlanPublish.playtype = 0;
                adcPlayPlanPublish.interval_second = 3;
                adcPlayPlanPublish.extraParms = UUID.randomUUID().toString();
                adcPlayPlanPublish.playtimetype = 0;
                adcPlayPlanPublish.item_url_prefix = "";
                adcPlayPlanPublish.item = apfInfo.url;
                adcPlayPlanPublish.fileSize = apfInfo.fileSize;
                adcPlayPlanPublish.name = "我的节目";
                adcPlayPlanPublish.sDate = "1970-01-01";
                adcPlayPlanPublish.eDate = "2032-02-29";
                adcPlayPlanPublish.pCycle = "7";
                adcPlayPlanPublish.playCount = 9999999;
                adcPlayPlanPublish.sTime = 20;
                adcPlayPlanPublish.pType = "replace";
                adcPlayPlanPublish.beginTime = "00:00:00";
                adcPlayPlanPublish.endTime = "23:59:59";
                // The confirmed play plan replaces the defaults above; it serves this send only.
                ProgramSettings settings = pendingProgramSettings;
                pendingProgramSettings = null;
                if (settings != null) {
                    if (settings.getUseDateRange()) {
                        adcPlayPlanPublish.sDate = settings.getStartDate();
                        adcPlayPlanPublish.eDate = settings.getEndDate();
                    }
                    // The flag is inverted: getForever() true becomes "0" and false becomes "1".
                    adcPlayPlanPublish.forever = settings.getForever() ? "0" : "1";
                    adcPlayPlanPublish.planDeadLine = settings.getPlanDeadLine();
                    if (settings.getUseTimeRange()) {
                        adcPlayPlanPublish.beginTime = settings.getStartTime();
                        adcPlayPlanPublish.endTime = settings.getEndTime();
                    }
                    adcPlayPlanPublish.pCycle = settings.getPCycle();
                    adcPlayPlanPublish.interval_second = settings.getDurationSec();
                    adcPlayPlanPublish.pType = settings.getPType();
                }
                ZC_Application.currentUploadTask = new ZC_Application.UploadTask(System.currentTimeMillis());
                adcPlayPlanPublish.downFinish = 3;
                adcPlayPlanPublish.createTime = TimeUtils.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
                adcPlayPlanPublish.priorPlay = 0;
                adcPlayPlanPublish.itemType = 0;
                adcPlayPlanPublish.itemId = String.valueOf(System.currentTimeMillis());
                // The same JSON is sent to every chosen device, each at its own IP, after the
                // one-second sleep below.
                String s = ZCGson.getInstance().toJson(new UDPMessage(2, adcPlayPlanPublish));
                Log.d(TAG, "onSend: md5: " + s);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                list.forEach(deviceInfo -> {
                    updHelper.sendIP(deviceInfo.getIp(), s.getBytes());
                });
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The send dialog gets both the full device list and the devices chosen
                        // for this send.
                        if (deviceInfoTextView.getTag() != null) {
                            List<DeviceInfo> deviceList = (List<DeviceInfo>) deviceInfoTextView.getTag();
                            if (!fm.isDestroyed()) {
                                new SendDialogFragment(deviceList, list)
                                        .show(fm, "LOG");
                            }
                        }
                        if (transcodingCount == 0) {
                            enabledTrue(sendMaterialButton);
                        }
                        ToastUtils.show(MainActivity.this, R.string.has_been_sent);
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.device_info_tv) {
            if (v.getTag() != null) {
                // Lists every device found, including the ones not activated yet.
                List<DeviceInfo> list = (List<DeviceInfo>) v.getTag();
                list.forEach(it -> {
                    Log.d(TAG, "onClick: " + it.getDevName());
                });
                if (!fm.isDestroyed()) {
                    new BottomSheetDevicesFragment(list)
                            .show(fm, "BottomSheetDevicesFragment");
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Every item that needs devices checks the tag first and shows a toast instead when no
        // devices are held.
        menu.add(Menu.NONE, R.id.switch_program, Menu.NONE, R.string.switch_program)
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (!fm.isDestroyed()) {
                            new AddProgramDialog().show(fm, "AddProgramDialog");
                        }
                        return true;
                    }
                });

        menu.add(Menu.NONE, R.id.clear_program, Menu.NONE, R.string.clear_program)
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (deviceInfoTextView.getTag() == null) {
                            ToastUtils.show(MainActivity.this, R.string.not_connected_to_device);
                        } else {
                            List<DeviceInfo> list = (List<DeviceInfo>) deviceInfoTextView.getTag();
                            if (!fm.isDestroyed()) {
                                new SelectIpDialogFragment(list, 1)
                                        .show(fm, "Select");
                            }
                        }
                        return true;
                    }
                });
        menu.add(Menu.NONE, R.id.remote_control, Menu.NONE, R.string.remote_control)
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (deviceInfoTextView.getTag() == null) {
                            ToastUtils.show(MainActivity.this, R.string.not_connected_to_device);
                        } else {
                            List<DeviceInfo> list = (List<DeviceInfo>) deviceInfoTextView.getTag();
                            // Device screens get the list as JSON of a Wrapper in the "list"
                            // extra, the same form startDeviceScreen uses.
                            Wrapper list1 = new Wrapper(list);
                            String wrapper = ZCMoshi.INSTANCE.getWrapper().toJson(list1);
                            Intent intent = new Intent(MainActivity.this, RemoteControlActivity.class);
                            intent.putExtra("list", wrapper);
                            startActivity(intent);
                        }
                        return true;
                    }
                });
        menu.add(Menu.NONE, R.id.set_timing_switch, Menu.NONE, R.string.set_timing_switch)
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (deviceInfoTextView.getTag() == null) {
                            ToastUtils.show(MainActivity.this, R.string.not_connected_to_device);
                        } else {
                            List<DeviceInfo> list = (List<DeviceInfo>) deviceInfoTextView.getTag();
                            Wrapper list1 = new Wrapper(list);
                            String wrapper = ZCMoshi.INSTANCE.getWrapper().toJson(list1);
                            Intent intent = new Intent(MainActivity.this, OnOffTimeActivity.class);
                            intent.putExtra("list", wrapper);
                            startActivity(intent);
                        }
                        return true;
                    }
                });
        menu.add(Menu.NONE, R.id.batch_act, Menu.NONE, R.string.batch_act).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (deviceInfoTextView.getTag() == null) {
                    ToastUtils.show(MainActivity.this, R.string.not_connected_to_device);
                    return true;
                }
                List<DeviceInfo> list = (List<DeviceInfo>) deviceInfoTextView.getTag();
                if (!fm.isDestroyed()) {
                    new BatchDevDialog(list)
                            .show(fm, "BatchDevDialog");
                }
                return true;
            }
        });
        menu.add(R.string.about_app).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                startActivity(new Intent(MainActivity.this, AboutAppActivity.class));
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    public void changeScreen(int i) {
        // getOri still reports the direction before the change. The parsed size is only logged,
        // and a parse error skips the whole switch.
        String s = getOri();
        String[] split = s.split("\\*");
        try {
            int w = Integer.parseInt(split[0]);
            int h = Integer.parseInt(split[1]);
            Log.d(TAG, "handleMessage: " + w + " h " + h);
            // Coordinates are rotated only on a real change; asking for the current direction only
            // refreshes the label.
            if (i != CurrentApfUtils.screenDirection) {
                changeCoordinate();
            }
            CurrentApfUtils.screenDirection = i;
            tvChangeOri.setText(getOriText());
        } catch (Exception ignored) {

        }
    }


    public String getOri() {
        if (CurrentApfUtils.screenDirection == 1) {
            return "1920*1080";
        } else {
            return "1080*1920";
        }
    }

    public Apf getCurrentApf() {
        return currentApf;
    }

    /**
     * A new program starts with its type 5 background element, sized at one tenth of the Apf's
     * width and height. Its eId and zIndex use datalist size + 1. The element is saved before the
     * Apf that lists it.
     */
    public Apf addNewApf() {
        Apf apf = new Apf();
        // 创建一个默认的背景图层
        Element element = new Element();
        element.eId = ElementFactory.createEIDByType(5, apf.datalist.size() + 1);
        element.type = 5;
        element._from = ElementFactory.createFromByType(5);
        element.height = (int) (apf.height / 10F);
        element.width = (int) (apf.width / 10F);
        element.zIndex = apf.datalist.size() + 1;
        element.save();
        apf.datalist.add(element);
        apf.save();
        return apf;
    }

    public void restart(int position) {
        Intent intent = new Intent(this, SwitchProgramActivity.class);
        // The switch screen loads the program with this id. Starting without extras brings no
        // device list with it.
        intent.putExtra("program_id", position);
        // An AI run goes on in the restarted screen: this one lets go of its step's target, and
        // leaving it is no deviation.
        AiWorkflowScreenActionExecutor.cancelWorkflow();
        ZC_Application.Companion.getApp().getAiWorkflowRun().resumeAfterDeviation();
        startActivity(intent);
        finish();
    }

    public void saveApf() {
        int i = currentApf.width > currentApf.height ? 1 : 0;
        // If the editor's orientation and the Apf's stored one differ, the coordinates are rotated
        // first, and that rotation saves every element and the Apf too.
        if (firstDire != i) {
            changeCoordinate();
        }
        ZC_Application.threadPoolExecutor.execute(() -> {
            currentApf.save();
        });
    }

    private void changeCoordinate() {
        Log.d(TAG, "---------->changeCoordinate<---------: ");
        // The sizes are captured before the post, so the runnable swaps the values as they were
        // when the call was made.
        int h = blackLayout.getHeight();
        int w = blackLayout.getWidth();
        int currentApfW = currentApf.width;
        int currentApfH = currentApf.height;
        dragView.changeSize(currentApf.width > currentApf.height ? 0 : 1);
        dragView.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup parent = (ViewGroup) blackLayout.getParent();
                int parentW = parent.getWidth();
                int parentH = parent.getHeight();
                FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) blackLayout.getLayoutParams();
                // The canvas takes the old height as its width and the old width as its height,
                // and is recentred in its parent. For example, a 900x506 canvas becomes 506x900,
                // and the program goes from 1920x1080 to 1080x1920.
                layoutParams1.width = h;
                layoutParams1.height = w;
                layoutParams1.leftMargin = (int) ((parentW / 2F) - (layoutParams1.width / 2F));
                layoutParams1.topMargin = (int) ((parentH / 2F) - (layoutParams1.height / 2F));
                blackLayout.setLayoutParams(layoutParams1);
                currentApf.width = currentApfH;
                currentApf.height = currentApfW;
                Log.d(TAG, "run: OOOOO： " + h + " h " + w);
                for (BaseFragment fragment : fragmentList) {
                    // Each page recomputes its view from the new canvas size and the swapped
                    // program size.
                    fragment.changeCoordinate(h, w, currentApfH, currentApfW);
                }
                if (viewPager2.getCurrentItem() == 0) {
                    coordinateTextView.setText(getString(R.string._coordinate, 0, 0, currentApfW, currentApfH));
                } else {
                    BaseFragment baseFragment = fragmentList.get(viewPager2.getCurrentItem());
                    updateCoordinateTextView(baseFragment.getElement());
                }
                // Every element and the Apf are written off the UI thread, so a rotation persists
                // at once.
                ZC_Application.threadPoolExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        for (Element element : currentApf.datalist) {
                            element.save();
                        }
                        currentApf.save();
                    }
                });
            }
        });
    }

    /**
     * Taken from the application's tempMin and tempMax when the activity is constructed; the pinch
     * scaling methods keep updating them.
     */
    int _widths = ZC_Application.tempMin;
    int _heights = ZC_Application.tempMax;

    int _width = ZC_Application.tempMin;
    int _height = ZC_Application.tempMax;


    /**
     * A running product of the landscape scale factors, starting at 6. changeCoordinate2
     * multiplies it by every accepted scale, and both methods pass it to the fragments.
     */
    float iT = 6;

    private void changeCoordinate2(float s) {
        // A scale is applied only while the shorter side of the result stays within 600..1300. For
        // example, with _widths 800 and _heights 1400, s 1.1 gives 880x1540, which is kept, while
        // s 0.7 gives 560, so the call returns with no state changed.
        int w = (int) (_widths * s);
        int h = (int) (_heights * s);
        if (KtUtils.INSTANCE.getMin(h, w).intValue() < 600 || KtUtils.INSTANCE.getMin(h, w).intValue() > 1300) {
            return;
        }
        _widths = w;
        _heights = h;

        int w1 = (int) (_width * s);
        int h1 = (int) (_height * s);
        _width = w1;
        _height = h1;
        int currentApfW = currentApf.width;
        int currentApfH = currentApf.height;
        // The factor s cancels out, so testCount is the short side over the long side of the
        // measured canvas. If the scaled ratio has dropped below it, _widths is set back from the
        // new long side.
        testCount = (float) (ZC_Application.tempMin * s) / (float) (ZC_Application.tempMax * s);
        dragView.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup parent = (ViewGroup) blackLayout.getParent();
                int parentW = parent.getWidth();
                int parentH = parent.getHeight();
                FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) blackLayout.getLayoutParams();
                // In landscape the canvas width is the long side h and its height the short side
                // w.
                layoutParams1.width = h;
                layoutParams1.height = w;
                Log.d(TAG, "run: heightheight: " + h);
                blackLayout.setLayoutParams(layoutParams1);
                tempCount = (float) (_widths * s) / (float) (_heights * s);
                if (tempCount < testCount) {
                    _widths = (int) (h * testCount);
                }
                iT = s * iT;
                Log.d(TAG, "runtempCount: " + tempCount + " testr " + iT);
                currentApf.width = currentApfH;
                currentApf.height = currentApfW;
                for (BaseFragment fragment : fragmentList) {
                    fragment.changeCoordinate2(h, w, currentApfH, currentApfW, iT);
                }
                Log.d(TAG, "currentApf.height: currentApf.width: " + currentApf.width + " currentApf.height " + currentApf.height);
            }
        });
    }

    private void changeCoordinate3(float s) {
        // The portrait form of changeCoordinate2, with the same 600..1300 limit on the shorter
        // side. The short side h becomes the canvas width and the long side w its height, and iT
        // is passed on without being multiplied.
        int w = (int) (_heights * s);
        int h = (int) (_widths * s);
        if (KtUtils.INSTANCE.getMin(h, w).intValue() < 600 || KtUtils.INSTANCE.getMin(h, w).intValue() > 1300) {
            return;
        }
        _widths = h;
        _heights = w;
        int w1 = (int) (_height * s);
        int h1 = (int) (_width * s);
        _width = h1;
        _height = w1;
        int currentApfW = currentApf.width;
        int currentApfH = currentApf.height;
        testCount = (float) (ZC_Application.tempMin * s) / (float) (ZC_Application.tempMax * s);
        dragView.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup parent = (ViewGroup) blackLayout.getParent();
                int parentW = parent.getWidth();
                int parentH = parent.getHeight();
                FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) blackLayout.getLayoutParams();
                layoutParams1.width = h;
                layoutParams1.height = w;
                blackLayout.setLayoutParams(layoutParams1);
                tempCount = (float) (_widths * s) / (float) (_heights * s);
                if (tempCount < testCount) {
                    _widths = (int) (w * testCount);
                }
                Log.d(TAG, "runtempCount 3: " + tempCount + " test " + testCount);
                currentApf.width = currentApfH;
                currentApf.height = currentApfW;
                for (BaseFragment fragment : fragmentList) {
                    fragment.changeCoordinate2(h, w, currentApfH, currentApfW, iT);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MEDIA_REQUEST_CODE) {
            // The pending media callback is cleared whatever the answer, so it runs at most once,
            // and only when the first result is a grant.
            Runnable onGranted = pendingMediaAccess;
            pendingMediaAccess = null;
            if (onGranted != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onGranted.run();
            }
            return;
        }
        if (requestCode == PERMISSION_REQUEST_CODE) {
            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    // A denial shows the explanation dialog once. Its positive button asks again
                    // while Android still allows a rationale, and otherwise opens this app's
                    // details page in the settings.
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        if (!permissionDialog.isShowing()) {
                            permissionDialog.show();
                            permissionDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                    ActivityCompat.requestPermissions(this,
                                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
                                } else {
                                    // 跳转到应用详情页手动授权
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.parse("package:" + getPackageName()));
                                    startActivity(intent);
                                }
                            });
                        }
                    } else {
                        if (permissionDialog.isShowing()) {
                            permissionDialog.dismiss();
                        }
                        // After a grant, every MixtureFragment refreshes, since its media could
                        // not be read before.
                        for (BaseFragment fragment : fragmentList) {
                            if (fragment instanceof MixtureFragment) {
                                ((MixtureFragment) fragment).updateStatus();
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Null until the service connects. clearProgram, changeName and onSend use it without
     * checking.
     */
    private MyService.UpdHelper updHelper;
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            updHelper = (MyService.UpdHelper) service;
            // Replies start arriving as soon as the binder is here, even for searches that ran
            // before it was bound.
            updHelper.addOnReceiverListener(udpOnReceiverListener);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };
    /**
     * infoList holds every raw reply of the current search, size counts the deduplicated entries,
     * and infoLists is the deduplicated list that becomes the tag.
     */
    List<DeviceInfo> infoList = new ArrayList<>();
    int size = 0;
    List<DeviceInfo> infoLists;

    private MyService.OnReceiverListener udpOnReceiverListener = new MyService.OnReceiverListener() {
        @Override
        public void onReceiver(String ip, byte[] data) {
            // Any part of a datagram that cannot be parsed makes the catch at the end drop it
            // without notice.
            String s = new String(data);
            Log.d(TAG, "onReceiver: " + s + " ip " + ip + " Room " + ZC_Application.macList.size());
            try {
                JSONObject jsonObject = new JSONObject(s);
                int cmd = jsonObject.optInt("Cmd");
                String event = jsonObject.optString("EventParams");
                Log.d(TAG, "onReceiver: LED_CONTROL_LOG CMD: " + cmd + " event " + event);
                if (cmd == 10001) {
                    // A device reply stops the remaining search rounds, and it also cancels the
                    // delayed clear that a Cmd 10008 scheduled.
                    mainHandler.removeMessages(GET_DEVICE_INFO);
                    mainHandler.removeMessages(CLEAR_DEVICE_INFO);
                    DeviceInfo jsonInfo = ZCMoshi.INSTANCE.getDeviceInfo().fromJson(event);
                    if (jsonInfo != null) {
                        jsonInfo.setIp(ip);
                        // The two halves overlap, so the state is 0 exactly when the password is
                        // empty and the device code is the empty string or one of the two codes
                        // listed. Any other reply starts at 1, and a match in macList then raises
                        // it to 2.
                        if ((jsonInfo.getPassword().isEmpty() && (jsonInfo.getDevicecode().equals("") || jsonInfo.getDevicecode().equals("88888") || jsonInfo.getDevicecode().equals("666"))) || (jsonInfo.getDevicecode().equals("88888") || jsonInfo.getDevicecode().equals("666")) && jsonInfo.getPassword().isEmpty()) {
                            //未激活
                            jsonInfo.setActState(0);
                        } else {
                            jsonInfo.setActState(1);
                        }
                        if (hasAct(jsonInfo)) {
                            //已激活
                            Log.d(TAG, "onReceiver: =========== has Act");
                            jsonInfo.setActState(2);
                        }
                    }
                    // A reply that parses to null is kept, and the dedup filter keeps nulls as
                    // well.
                    infoList.add(jsonInfo);
                    Log.d(TAG, "onReceiver: INFO: " + infoList.size() + " ip " + ip + " Room " + ZC_Application.macList.size());
                    // One entry per Mac, the first reply's: DeviceInfo.equals also compares the
                    // isSelect and actState the screens set on it, so a later reply of the same
                    // device is no new device. infoList keeps every raw reply, while infoLists is
                    // a fresh deduplicated list, so each update replaces the tag object instead of
                    // changing the old one.
                    java.util.Set<String> macs = new java.util.HashSet<>();
                    infoLists = infoList.stream().filter(d -> d == null || macs.add(d.getMac())).collect(Collectors.toList());
                    size = infoLists.size();
                    mainHandler.sendMessage(mainHandler.obtainMessage(UPDATE_DEVICE_INFO, infoLists));
                } else if (cmd == 10002) {
                    // 下载进度
                    JSONObject jsonObject1 = new JSONObject(event);
                    int download = jsonObject1.optInt("Download");
                    ProgressInfo progressInfo = ZCMoshi.INSTANCE.getProgressInfo().fromJson(event);
                    String playplan_pub_id = jsonObject1.optString("playplan_pub_id");
                    Log.d(TAG, "onReceiver: download: " + progressInfo.getDownload() + " mac " + progressInfo.getMac());
                    // Before the first send adcPlayPlanPublish is null, so this comparison throws
                    // and the catch drops the reply. Afterwards only replies for the latest
                    // publication move the bar.
                    if (TextUtils.equals(adcPlayPlanPublish.playplan_pub_id, playplan_pub_id)) {
                        mainHandler.obtainMessage(PROGRAM_PROGRESS, download, 0).sendToTarget();
                        mainViewModel.sendProgress(progressInfo);
                    }
                } else if (cmd == 10003) {
                } else if (cmd == 10008) {
                    mainHandler.removeMessages(CLEAR_DEVICE_INFO);
                    // Schedules the device list to be cleared in 25 seconds, replacing any earlier
                    // schedule. A Cmd 10001 reply that arrives in time cancels it.
                    mainHandler.sendEmptyMessageDelayed(CLEAR_DEVICE_INFO, 25000);
                } else if (cmd == 10009) {
                    DeviceInfo jsonInfo = ZCMoshi.INSTANCE.getDeviceInfo().fromJson(event);
                    // The new name is written into the deduplicated list by MAC, and the view
                    // model is told about it.
                    KtUtils.INSTANCE.setName(infoLists, jsonInfo.getMac(), jsonInfo.getDevName());
                    mainViewModel.sendNewName(jsonInfo);
                    Log.d(TAG, "onReceiver: LED_CONTROL_LOG new name: " + event);
                }
            } catch (Exception e) {
            }
        }
    };

    private Runnable programFl = new Runnable() {
        @Override
        public void run() {
            // Runs after the frame's first layout. The canvas is built before UPDATE_FRAGMENT is
            // queued, because that handler adds the widget views to blackLayout.
            int width = programFrameLayout.getWidth();
            int height = programFrameLayout.getHeight();
            Log.d(TAG, "width: " + width + " height: " + height);
            initBackgroundView(width, height, programFrameLayout);
            dragView.updateSize();
            mainHandler.obtainMessage(UPDATE_FRAGMENT, currentApf).sendToTarget();
        }
    };
    private StringBuilder infoContent = new StringBuilder();
    /**
     * Its duration and update listener are set in initViews, and PROGRAM_PROGRESS sets its start
     * and end values.
     */
    private ValueAnimator progressValueAnimator = new ValueAnimator();


    // ----- Members the dialogs, fragments and the AI files call -----

    /** The play plan confirmed in ProgramSettingsDialogFragment; null until one is confirmed. */
    private ProgramSettings pendingProgramSettings;

    public void setProgramSettings(ProgramSettings settings) {
        // The next onSend uses these settings once and then clears them.
        pendingProgramSettings = settings;
    }

    /**
     * The publish flow: the chosen devices first get the play plan (ProgramSettingsDialogFragment,
     * which calls back here once confirmed), then the program is sent.
     */
    public void preSend(List<DeviceInfo> list, int num) {
        // Until a play plan is confirmed, this only opens the settings dialog with a copy of the
        // chosen devices.
        if (pendingProgramSettings == null) {
            if (!fm.isDestroyed()) {
                ProgramSettingsDialogFragment.Companion.newInstance(new ArrayList<>(list))
                        .show(fm, "ProgramSettingsDialogFragment");
            }
            return;
        }
        onSend(list, num);
    }

    /** Sends the last publication (Cmd 2) again to these devices. */
    public void resendProgram(List<DeviceInfo> list) {
        // Does nothing before the first send or before the service is bound. Otherwise the stored
        // plan is serialised on the calling thread and sent from the thread pool.
        if (adcPlayPlanPublish == null || updHelper == null) {
            return;
        }
        String s = ZCGson.getInstance().toJson(new UDPMessage(2, adcPlayPlanPublish));
        ZC_Application.threadPoolExecutor.execute(() -> list.forEach(deviceInfo ->
                updHelper.sendIP(deviceInfo.getIp(), s.getBytes())));
    }

    /** A new program named [name] with its default background element; its id is the program id. */
    public Apf addNewApf(boolean isSingle, String name) {
        // isSingle is not read. The Apf is saved once by addNewApf and again here with its name.
        Apf apf = addNewApf();
        apf.scenename = name;
        apf.save();
        return apf;
    }

    /** Puts the elements the fragments hold back into the current program, in tab order. */
    public void syncFragmentElementsIntoApf() {
        // Elements already in datalist and type 5 backgrounds are skipped, and any others are
        // appended at the end of datalist.
        for (BaseFragment fragment : fragmentList) {
            Element element = fragment.getElement();
            if (element != null && element.type != 5 && !currentApf.datalist.contains(element)) {
                currentApf.datalist.add(element);
            }
        }
    }

    /** Type 0 none, 1 two side by side, 2 two stacked, 3 three side by side, 4 three stacked, 5 2x2. */
    public int getCurrentQuickPartitionType() {
        return currentApf.quickPartitionType;
    }

    /** This editor edits the program's own screen only. */
    public boolean isEditingSecondScreenProgram() {
        return false;
    }

    /**
     * Cells come from integer division of the program size. For example, 1920x1080 with type 3
     * gives cells at x 0, 640 and 1280, each 640x1080, and type 5 gives four 960x540 cells. A
     * width of 1000 split three ways gives 333-pixel cells starting at 0, 333 and 666.
     */
    private List<int[]> quickPartitionRects() {
        int w = currentApf.width;
        int h = currentApf.height;
        int cols;
        int rows;
        switch (getCurrentQuickPartitionType()) {
            case 1: cols = 2; rows = 1; break;
            case 2: cols = 1; rows = 2; break;
            case 3: cols = 3; rows = 1; break;
            case 4: cols = 1; rows = 3; break;
            case 5: cols = 2; rows = 2; break;
            default: return new ArrayList<>();
        }
        List<int[]> rects = new ArrayList<>();
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                rects.add(new int[]{c * w / cols, r * h / rows, w / cols, h / rows});
            }
        }
        return rects;
    }

    /** Shows the partition lines over the canvas, or none for type 0. */
    public void updateQuickPartitionGuide() {
        if (blackLayout == null) {
            return;
        }
        View old;
        // Every earlier guide is removed by its tag, so repeated calls do not stack guides.
        while ((old = blackLayout.findViewWithTag("quick_partition_guide")) != null) {
            blackLayout.removeView(old);
        }
        List<int[]> rects = quickPartitionRects();
        for (int i = 0; i < rects.size(); i++) {
            int[] rect = rects.get(i);
            View guide = new View(this);
            guide.setTag("quick_partition_guide");
            // Neighbouring partitions get alternating translucent shades.
            guide.setBackgroundColor(i % 2 == 0 ? 0x3390CAF9 : 0x33FFFFFF);
            // Program units are scaled to canvas pixels. For example, x 960 of a 1920-wide program
            // on a 900-pixel canvas is placed at 450.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    (int) (rect[2] / (float) currentApf.width * blackLayout.getWidth()),
                    (int) (rect[3] / (float) currentApf.height * blackLayout.getHeight()));
            params.leftMargin = (int) (rect[0] / (float) currentApf.width * blackLayout.getWidth());
            params.topMargin = (int) (rect[1] / (float) currentApf.height * blackLayout.getHeight());
            // Index 0 puts each guide behind the widget views that are already in the canvas.
            blackLayout.addView(guide, 0, params);
        }
        refreshPartitionAddButtons();
    }

    public boolean hasWidgetsOnCurrentScreen() {
        // Any page other than the ProgramFragment counts as a widget.
        for (BaseFragment fragment : fragmentList) {
            if (!(fragment instanceof ProgramFragment)) {
                return true;
            }
        }
        return false;
    }

    /** Removes every widget page (not the program page) and its element. */
    public void clearCurrentScreenWidgets() {
        // Iterates over a copy, so removing pages from fragmentList does not disturb the loop.
        // Each tab index is read before its fragment leaves the list.
        for (BaseFragment fragment : new ArrayList<>(fragmentList)) {
            if (fragment instanceof ProgramFragment) {
                continue;
            }
            fragment.removeView(blackLayout);
            int index = fragmentList.indexOf(fragment);
            fragmentList.remove(fragment);
            tabLayout.removeTabAt(index);
            Element element = fragment.getElement();
            if (element != null) {
                currentApf.datalist.remove(element);
                ZC_Application.threadPoolExecutor.execute(element::delete);
            }
        }
        viewpagerAdapter.notifyDataSetChanged();
        // saveApf may rotate coordinates first when the orientation changed, and then it saves the
        // Apf without the removed elements.
        saveApf();
        ApfConfigObserver.getInstance().notifyDataChange();
    }

    /**
     * A widget dropped inside a partition takes that partition's place and size. FreeView reports
     * the drag as deltas after it has moved the element, so the element's centre is where it fell.
     */
    public void snapElementToPartition(BaseFragment fragment, int deltaX, int deltaY) {
        Element element = fragment.getElement();
        // Zero deltas mean a tap rather than a drag, so the element keeps its place.
        if (element == null || (deltaX == 0 && deltaY == 0)) {
            return;
        }
        // The centre decides the cell. Each cell is half-open, so a centre on a shared edge
        // belongs to the cell on the right or below. For example, with the cell 960,0,960,1080 and
        // an element at x 1000 that is 400 wide, cx is 1200, which is inside that cell.
        int cx = element.x + element.width / 2;
        int cy = element.y + element.height / 2;
        for (int[] rect : quickPartitionRects()) {
            if (cx >= rect[0] && cx < rect[0] + rect[2] && cy >= rect[1] && cy < rect[1] + rect[3]) {
                element.x = rect[0];
                element.y = rect[1];
                element.width = rect[2];
                element.height = rect[3];
                // The element takes the first cell that holds its centre and is redrawn and saved.
                // A centre outside every cell leaves it unchanged.
                fragment.changeCoordinateNone(blackLayout.getWidth(), blackLayout.getHeight(),
                        currentApf.width, currentApf.height);
                updateCoordinateTextView(element);
                ZC_Application.threadPoolExecutor.execute(element::save);
                return;
            }
        }
    }

    /** The add button is shown while a partition is still empty. */
    public void refreshPartitionAddButtons() {
        // With no partitions, the add button's visibility is left as it is.
        List<int[]> rects = quickPartitionRects();
        if (rects.isEmpty() || addItem == null) {
            return;
        }
        boolean free = false;
        for (int[] rect : rects) {
            boolean taken = false;
            for (Element element : currentApf.datalist) {
                // A cell is taken only when a non-background element's top-left corner matches the
                // cell's corner exactly, which is where snapElementToPartition places elements.
                if (element.type != 5 && element.x == rect[0] && element.y == rect[1]) {
                    taken = true;
                    break;
                }
            }
            free |= !taken;
        }
        addItem.setVisibility(free ? View.VISIBLE : View.GONE);
    }

    private Runnable pendingMediaAccess;
    private final int MEDIA_REQUEST_CODE = 1;

    /** Runs [onGranted] once the media of this type may be read, asking for it first if needed. */
    public void requestMediaAccess(MediaPermissionHelper.Type type, Runnable onGranted) {
        // The callback runs at once when access is already there or no runtime request applies to
        // this type.
        if (MediaPermissionHelper.hasAccess(this, type, MediaPermissionHelper.AccessMode.PICKER)
                || !MediaPermissionHelper.shouldRequestPermission(type, MediaPermissionHelper.AccessMode.PICKER)) {
            onGranted.run();
            return;
        }
        // Only one callback waits at a time, so a second request before the answer replaces the
        // first.
        pendingMediaAccess = onGranted;
        ActivityCompat.requestPermissions(this,
                MediaPermissionHelper.getPermissions(type, MediaPermissionHelper.AccessMode.PICKER), MEDIA_REQUEST_CODE);
    }

    private TabLayout.Tab tabOf(Fragment fragment) {
        int index = fragmentList.indexOf(fragment);
        // Returns null for a fragment not in the list, which is how the two tab update methods
        // skip it.
        return index < 0 ? null : tabLayout.getTabAt(index);
    }

    /** The tab shows how many media a page holds, none for 0. */
    public void updateTabBadge(Fragment fragment, int count) {
        TabLayout.Tab tab = tabOf(fragment);
        if (tab == null || tab.getCustomView() == null) {
            return;
        }
        TextView text = tab.getCustomView().findViewById(R.id.text);
        String name = ((BaseFragment) fragment).getName(this);
        // For example, a count of 3 shows as the page name followed by " (3)"; a count of 0 shows
        // the bare name.
        text.setText(count > 0 ? name + " (" + count + ")" : name);
    }

    /** The tab is marked while a page has media whose file is missing. */
    public void updateTabMissingWarning(Fragment fragment, boolean missing) {
        TabLayout.Tab tab = tabOf(fragment);
        if (tab == null || tab.getCustomView() == null) {
            return;
        }
        TextView text = tab.getCustomView().findViewById(R.id.text);
        // A drawable id of 0 removes the warning icon.
        text.setCompoundDrawablesWithIntrinsicBounds(missing ? R.drawable.ic_material_missing_warn : 0, 0, 0, 0);
    }

    /** Sending waits while videos are transcoded. */
    private int transcodingCount = 0;

    public void markTranscodingStarted() {
        // Each start disables sending, and the count allows several transcodes to run at once.
        transcodingCount++;
        enabledFalse(sendMaterialButton);
    }

    public void markTranscodingFinished() {
        // The count never goes below zero. Sending comes back only when no transcode is running
        // and a device list is held.
        if (transcodingCount > 0) {
            transcodingCount--;
        }
        if (transcodingCount == 0 && deviceInfoTextView.getTag() != null) {
            enabledTrue(sendMaterialButton);
        }
    }

    // ----- AI assistant and workflow -----

    private AiAssistantBottomSheetDialog aiAssistantDialog;
    private AlertDialog deviceActionsDialog;
    private LogViewerOverlay logViewerOverlay;
    /**
     * The plan id joined to the run's generation with ":", so a later run of the same plan gets a
     * different key.
     */
    private String aiWorkflowContextKey;
    /**
     * The time when the current step's countdown ends; 0 means no step is counting down.
     */
    private long aiWorkflowDeadlineMs = 0L;

    public void openAiAssistant() {
        // The tag lookup keeps a second assistant sheet from opening over the first.
        if (!fm.isDestroyed() && fm.findFragmentByTag("AiAssistantBottomSheetDialog") == null) {
            aiAssistantDialog = AiAssistantBottomSheetDialog.Companion.newInstance("");
            aiAssistantDialog.show(fm, "AiAssistantBottomSheetDialog");
        }
    }

    public void setAiAssistantFloatingVisible(boolean visible) {
        View button = findViewById(R.id.btn_ai_assistant);
        if (button != null) {
            button.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        // Hides or shows both this screen's button and the application's floating window.
        ZC_Application.Companion.getApp().getAiGlobalFloatingWindow().setVisible(visible);
    }

    private List<DeviceInfo> heldDevices() {
        // Null means no devices are known; this is the same tag every device action reads.
        return deviceInfoTextView.getTag() == null ? null : (List<DeviceInfo>) deviceInfoTextView.getTag();
    }

    public void openAiDeviceList() {
        // Goes through the same path as a tap on the device count, so nothing opens while no
        // devices are held.
        onClick(deviceInfoTextView);
    }

    public void openAiScreenToggle() {
        // performClick runs the same listener as a tap, so the run flips the orientation exactly
        // as the user would.
        tvChangeOri.performClick();
    }

    /** Reboot goes through the remote control screen, where it asks for confirmation. */
    public void openAiRebootDevice() {
        startDeviceScreen(RemoteControlActivity.class);
    }

    public void openAiProgramPicker() {
        if (!fm.isDestroyed()) {
            new AddProgramDialog().show(fm, "AddProgramDialog");
        }
    }

    public void openAiPublishDevicePicker() {
        // The same entry as the send button, so a run without devices gets the not-connected
        // toast.
        onSendEx(sendMaterialButton);
    }

    public void openAiDevicePanel() {
        showDeviceActionsDialog();
    }

    public void dismissAiDeviceActionsDialogForWorkflow() {
        if (deviceActionsDialog != null && deviceActionsDialog.isShowing()) {
            deviceActionsDialog.dismiss();
        }
    }

    public void startAiPublishProgramWorkflow(WorkflowPlan plan) {
        // The overlay opens on step 1 of the plan's step count, with the countdown in whole
        // seconds. The step is then carried out right away.
        WorkflowRunSnapshot snapshot = ZC_Application.Companion.getApp().getAiWorkflowRun().start(plan);
        aiWorkflowContextKey = plan.getId() + ":" + ZC_Application.Companion.getApp().getAiWorkflowRun().getGeneration();
        aiWorkflowDeadlineMs = System.currentTimeMillis() + getAiWorkflowStandardTimeoutMs();
        WorkflowStep step = snapshot.getCurrentStep();
        if (!fm.isDestroyed()) {
            AiWorkflowOverlayDialog.Companion.newInstance(plan.getId(),
                            step == null ? "" : step.getLabel(), 1, plan.getSteps().size(), false,
                            (int) (getAiWorkflowStandardTimeoutMs() / 1000))
                    .show(fm, AiWorkflowOverlayDialog.TAG);
        }
        continueAiWorkflowAfterScreenAction();
    }

    public void stopAiWorkflow() {
        // Clearing the deadline makes getAiWorkflowRemainingSeconds report -1.
        ZC_Application.Companion.getApp().getAiWorkflowRun().cancel();
        aiWorkflowContextKey = null;
        aiWorkflowDeadlineMs = 0L;
    }

    /**
     * Runs the run's current step: a view of this screen or of its dialogs through the executor;
     * the menu's program entry, which has no view, opens the program picker when the countdown ends.
     */
    public void continueAiWorkflowAfterScreenAction() {
        AiWorkflowRunStore run = ZC_Application.Companion.getApp().getAiWorkflowRun();
        // Each call restarts the step countdown, whether the executor handles the step or the
        // program picker is scheduled below.
        aiWorkflowDeadlineMs = System.currentTimeMillis() + getAiWorkflowStandardTimeoutMs();
        WorkflowRunSnapshot snapshot = run.current();
        // The delayed picker is used only when the executor could not handle the step and the
        // step's anchor_id is the program list entry.
        if (AiWorkflowScreenActionExecutor.executeIfSupported(this) || snapshot == null || snapshot.getCurrentStep() == null
                || !"program.list.open".equals(snapshot.getCurrentStep().getParams().get("anchor_id"))) {
            return;
        }
        String stepId = snapshot.getCurrentStep().getStepId();
        // Not on mainHandler: a device search clears its messages of what 0, posts among them.
        getWindow().getDecorView().postDelayed(() -> {
            // The runnable checks again when it fires, so a step that has already moved on, a
            // paused run or a closing screen does nothing.
            if (run.isCurrentStep(stepId) && !run.isPaused() && !isFinishing()) {
                openAiProgramPicker();
                advanceAiWorkflow();
            }
        }, getAiWorkflowStandardTimeoutMs());
    }

    /** The current step is done here: the run goes on to the next one. */
    private void advanceAiWorkflow() {
        // A completed run, or no run at all, stops here; otherwise the next step begins at once.
        WorkflowRunSnapshot snapshot = ZC_Application.Companion.getApp().getAiWorkflowRun().advanceOrComplete();
        if (snapshot != null && !snapshot.getCompleted()) {
            continueAiWorkflowAfterScreenAction();
        }
    }

    public void suspendAiWorkflowForUserConfirmation() {
        // Pausing stops the run from going further, and continueAiWorkflowAfterScreenAction's
        // delayed runnable checks isPaused before acting.
        ZC_Application.Companion.getApp().getAiWorkflowRun().pause();
    }

    /** The program step of the run is done; the caller restarts the editor on the new program. */
    public void onAiProgramCreated() {
        // Advances past the step that created the program.
        advanceAiWorkflow();
    }

    public void onAiProgramMediaPickerFinished() {
        // Advances past the media picking step.
        advanceAiWorkflow();
    }

    /** Seconds left on the current step, -1 when no step is counting down. */
    public int getAiWorkflowRemainingSeconds() {
        // Rounds up to whole seconds: 2001 ms left gives (2001 + 999) / 1000 = 3. Once the
        // deadline has passed the result is 0, and it is -1 when there is no run or no deadline.
        if (aiWorkflowDeadlineMs == 0L || ZC_Application.Companion.getApp().getAiWorkflowRun().current() == null) {
            return -1;
        }
        return (int) Math.max(0L, (aiWorkflowDeadlineMs - System.currentTimeMillis() + 999) / 1000);
    }

    /** The step countdown the executor and the overlay's speed controls share. */
    public long getAiWorkflowStandardTimeoutMs() {
        // Shared through AiWorkflowTiming, so the executor, the overlay and readStartExtras all
        // read and set the same value.
        return AiWorkflowTiming.getStandardTimeoutMs();
    }

    public void setAiWorkflowStandardTimeoutMs(long timeoutMs) {
        AiWorkflowTiming.setStandardTimeoutMs(timeoutMs);
    }

    public String getAiWorkflowContextKey() {
        return aiWorkflowContextKey;
    }

    public boolean isAiWorkflowPaused() {
        return ZC_Application.Companion.getApp().getAiWorkflowRun().isPaused();
    }

    /** Pauses or resumes the run (a resumed step counts down again); returns the milliseconds left on the step. */
    public int toggleAiWorkflowPause() {
        AiWorkflowRunStore run = ZC_Application.Companion.getApp().getAiWorkflowRun();
        // Resuming starts the step again with a full countdown. The result is the whole seconds
        // left times 1000, so 3 becomes 3000, while -1 is returned as it is.
        if (run.isPaused()) {
            run.resume();
            continueAiWorkflowAfterScreenAction();
        } else {
            run.pause();
        }
        int remaining = getAiWorkflowRemainingSeconds();
        return remaining < 0 ? remaining : remaining * 1000;
    }

    public void watchAiWorkflowSelectionTarget(View target) {
        // The target view is not used; only the overlay is raised above the current dialog.
        promoteAiWorkflowOverlayAboveCurrentDialog();
    }

    /** A device the user picked ends the step that waits for the pick; a row the run tapped goes on by itself. */
    public void onAiActivationDeviceSelected(DeviceInfo deviceInfo) {
        // Only a step whose action is select_activation_device advances on a pick.
        WorkflowRunSnapshot snapshot = ZC_Application.Companion.getApp().getAiWorkflowRun().current();
        if (snapshot != null && snapshot.getCurrentStep() != null
                && "select_activation_device".equals(snapshot.getCurrentStep().getAction())) {
            advanceAiWorkflow();
        }
    }

    public boolean shouldKeepAiActivationDeviceListOpen() {
        // While any run exists, the device list stays open after a device is activated, and case 4
        // in onCreate does not open a second copy.
        return ZC_Application.Companion.getApp().getAiWorkflowRun().current() != null;
    }

    public void promoteAiWorkflowOverlayAboveCurrentDialog() {
        Fragment overlay = fm.findFragmentByTag(AiWorkflowOverlayDialog.TAG);
        // Nothing happens when the overlay is not showing.
        if (overlay instanceof AiWorkflowOverlayDialog) {
            ((AiWorkflowOverlayDialog) overlay).promoteAboveCurrentDialog();
        }
    }

    // ----- Device actions panel and log viewer -----

    private void startDeviceScreen(Class<?> screen) {
        // Every device screen gets the same JSON device list as the menu items. Without devices it
        // shows a toast and opens nothing.
        List<DeviceInfo> list = heldDevices();
        if (list == null) {
            ToastUtils.show(this, R.string.not_connected_to_device);
            return;
        }
        Intent intent = new Intent(this, screen);
        intent.putExtra("list", ZCMoshi.INSTANCE.getWrapper().toJson(new Wrapper(list)));
        startActivity(intent);
    }

    /** Remote control, on/off time, brightness, time, server, Wi-Fi and log upload. */
    public void showDeviceActionsDialog() {
        DialogDeviceActionsBinding binding = DialogDeviceActionsBinding.inflate(getLayoutInflater());
        // Each call builds a new dialog and stores it, so dismissAiDeviceActionsDialogForWorkflow
        // closes the latest one.
        deviceActionsDialog = new AlertDialog.Builder(this, R.style.DeviceActionsDialogStyle)
                .setView(binding.getRoot())
                .create();
        // Each action closes the panel first, and then opens its screen with the held device list.
        binding.actionRemoteControl.setOnClickListener(v -> { deviceActionsDialog.dismiss(); startDeviceScreen(RemoteControlActivity.class); });
        binding.actionOnoffTime.setOnClickListener(v -> { deviceActionsDialog.dismiss(); startDeviceScreen(OnOffTimeActivity.class); });
        binding.actionBrightnessSetup.setOnClickListener(v -> { deviceActionsDialog.dismiss(); startDeviceScreen(BrightnessActivity.class); });
        binding.actionTimeSetup.setOnClickListener(v -> { deviceActionsDialog.dismiss(); startDeviceScreen(TimeActivity.class); });
        binding.actionServerSetup.setOnClickListener(v -> { deviceActionsDialog.dismiss(); startDeviceScreen(ServerInfoSetupActivity.class); });
        binding.actionWifiSetup.setOnClickListener(v -> { deviceActionsDialog.dismiss(); startDeviceScreen(WifiActivity.class); });
        binding.actionUploadLog.setOnClickListener(v -> {
            deviceActionsDialog.dismiss();
            // A missing crash log file means nothing is uploaded, but the sent toast is shown
            // anyway.
            java.io.File file = ZC_Application.Companion.getApp().getCrashHelper().getCrashLogFile().getFile();
            if (file.exists()) {
                ZC_Application.Companion.getApp().uploadFile(file);
            }
            ToastUtils.show(this, R.string.has_been_sent);
        });
        deviceActionsDialog.show();
    }

    private void toggleLogViewer() {
        // The overlay is created on first use inside the root frame, and later calls only toggle
        // it.
        if (logViewerOverlay == null) {
            logViewerOverlay = new LogViewerOverlay(this, findViewById(R.id.main_root_frame));
        }
        logViewerOverlay.toggle();
    }

    private void joinMainViews() {
        // Called from initViews; wires the device setup entry, the AI button and the log viewer
        // tap zone.
        findViewById(R.id.tv_device_setup).setOnClickListener(v -> showDeviceActionsDialog());
        findViewById(R.id.btn_ai_assistant).setOnClickListener(v -> openAiAssistant());
        findViewById(R.id.log_viewer_tap_zone).setOnClickListener(v -> toggleLogViewer());
    }

}
