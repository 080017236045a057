/*
 * Drives a remote-control screen that sends button commands as JSON over UDP to one or more
 * selected LED devices. onCreate decodes the device list passed in the intent, starts the service
 * and subscribes three callbacks on a lifecycle scope: one reacting to integer codes, one merging
 * mute flags from incoming device reports, and one marking devices active by MAC. The switchData
 * overloads set the current target by filling ips and selectList and updating the device label,
 * its color and the mute buttons. onClick maps each button to an eventParams string on one shared
 * UDPMessage, checks device support where needed, and sends the serialized message to every
 * address in ips.
 */
package com.dallaria.ledcontrol.activity;

import com.dallaria.ledcontrol.base.BaseActivity;
import dagger.hilt.android.AndroidEntryPoint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.dallaria.ledcontrol.R;
import com.dallaria.ledcontrol.app.ZC_Application;
import com.dallaria.ledcontrol.bean.DeviceInfo;
import com.dallaria.ledcontrol.bean.UDPMessage;
import com.dallaria.ledcontrol.bean.Wrapper;
import com.dallaria.ledcontrol.fragment.dialog.MutableSwitchIpDialogFragment;
import com.dallaria.ledcontrol.fragment.dialog.ShowDevicesDialog;
import com.dallaria.ledcontrol.service.MyService;
import com.dallaria.ledcontrol.utils.KtUtils;
import com.dallaria.ledcontrol.utils.LifeScope;
import com.dallaria.ledcontrol.utils.LogUtil;
import com.dallaria.ledcontrol.utils.ToastUtils;
import com.dallaria.ledcontrol.utils.ZCGson;
import com.dallaria.ledcontrol.utils.ZCMoshi;
import com.dallaria.ledcontrol.viewmodels.MainViewModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CancellationException;

import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

/**
 * Hilt generates Hilt_RemoteControlActivity as a subclass of BaseActivity, so this class extends
 * that generated class for injection to run.
 */
@AndroidEntryPoint(BaseActivity.class)
public class RemoteControlActivity extends Hilt_RemoteControlActivity implements View.OnClickListener {

    private final static String TAG = "RemoteControlActivity";
    /**
     * Decoded intent payload; its list becomes devList.
     */
    private Wrapper wrapper;
    private TextView dev_info_tips;
    /**
     * Activity state of the current target: 2, 1 and 0 pick green, red and gray in switchColor,
     * and any other value leaves the label color unchanged.
     */
    private int isAct;
    /**
     * Set only through setActMac; act() compares it against MACs ignoring case, and while it is
     * null act() changes nothing.
     */
    private String actMac;
    private View tab;
    private View mute;
    private View cancel_mute;
    private ViewGroup bottom_view;
    private View line;
    private RelativeLayout center;
    private View ok;
    private View left;
    private View up;
    private View right;
    private View down;
    private View menu;
    private View back;
    private ImageView shutDown;
    private ImageView reboot;
    private View add;
    private View reduce;
    private View play;
    private View pause;
    private View change;
    private View fast_forward;
    private View get_back;
    private View numOne;
    private View numTwo;
    private View numThree;
    private View numFour;
    private View numFive;
    private View numSix;
    private View numSeven;
    private View numEight;
    private View numNine;
    private View numZero;
    private View numDot;
    private View numStar;
    /**
     * Full device list from the intent; its entries are changed in place (mute flag, actState) by
     * the callbacks, and the switch dialogs receive this same list.
     */
    private List<DeviceInfo> devList;
    private RelativeLayout rootLayout;
    private LinearLayoutCompat layoutText;
    private String ip;
    private String name;
    private int version;
    private TextView tvDevNameRem;
    private TextView tvSwitch;
    /**
     * Devices currently targeted, kept in step with ips by switchData; the per-device version and
     * system checks iterate this list while their counts are compared with ips.size().
     */
    private List<DeviceInfo> selectList = new ArrayList<>();
    /**
     * Addresses each command is sent to; empty means nothing is selected and most buttons then
     * show the select prompt instead of sending. The same instance is handed to
     * MutableSwitchIpDialogFragment and is only cleared and refilled, never replaced.
     */
    private final ArrayList<String> ips = new ArrayList<>();
    /**
     * Taken at construction; each dialog show is guarded by isDestroyed on this manager.
     */
    FragmentManager fm = getSupportFragmentManager();
    private String selectMac;
    /**
     * Scope bound to this activity in which the three subscriptions from onCreate run.
     */
    private CoroutineScope scope = new LifeScope(this);
    private MainViewModel mainViewModel;
    private Job job;
    /**
     * Toggle counter for the mute buttons in group mode: reset to 0 by switchData(List) and raised
     * after each multi-device mute or cancel-mute send, with odd values showing cancel_mute.
     */
    int state = 0;
    /**
     * One message object reused for every command; only eventParams changes, so each send path
     * sets it right before serializing.
     */
    private final UDPMessage udpMessage = new UDPMessage(6, "");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_control);

        mainViewModel = new ViewModelProvider(this).get(MainViewModel.class);

        Intent intent = getIntent();
        // The "list" extra carries Moshi JSON of a Wrapper; a parse IOException is rethrown as a
        // RuntimeException, ending onCreate, and a null result leaves devList null.
        String json = intent.getStringExtra("list");
        try {
            wrapper = ZCMoshi.INSTANCE.getWrapper().fromJson(json);
            if (wrapper != null) {
                devList = wrapper.getList();
                // Seeds the fields from the first device, so the payload must hold at least one:
                // findFirst().get() on an empty list throws NoSuchElementException. ip and name
                // are set here but ips stays empty, so no command is sent until a device is
                // selected.
                String app = devList.stream().findFirst().get().getApp();
                version = KtUtils.INSTANCE.getVersion(app);
                Log.d(TAG, "onCreate: s: " + version);
                name = devList.stream().findFirst().get().getDevName();
                ip = devList.stream().findFirst().get().getIp();
                isAct = devList.stream().findFirst().get().getActState();
                selectMac = devList.stream().findFirst().get().getMac();
            }


        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        // Every command later goes through MyService.sendUdpIp.
        MyService.ensureStarted(this);

        // The callback receives integer codes and returns null as its Kotlin Unit result; only 6
        // and 7 are handled, anything else is ignored.
        KtUtils.INSTANCE.test(scope, (Integer integer) -> {
            Log.d(TAG, "onCreate: scope" + integer);
            switch (integer) {
                case 6:
                    // Code 6 raises the application-wide needResend flag, marks the actMac device
                    // active, then offers the switch dialog, whose result feeds switchData(List).
                    ZC_Application.needResend = true;
                    act();
                    // Skips the dialog once the FragmentManager is destroyed, since showing on it
                    // would fail.
                    if (!fm.isDestroyed()){
                        MutableSwitchIpDialogFragment dialogFragment = new MutableSwitchIpDialogFragment(devList,ips, new Function1<List<DeviceInfo>, kotlin.Unit>() {
                            @Override
                            public kotlin.Unit invoke(List<DeviceInfo> devices) {
                                switchData(devices);
                                return null;
                            }
                        });
                        dialogFragment.show(fm,"Switch");
                    }
                    break;
                case 7:
                    // Code 7 marks the actMac device active and also forces the label to green,
                    // whichever device is currently selected.
                    act();
                    isAct = 2;
                    switchColor();
                    break;
                default:
                    break;
            }


            return null;
        });

        // Copies the mute flag of each reported device into devList by exact, case-sensitive MAC
        // match; other fields of the report are ignored.
        KtUtils.INSTANCE.onMessage(scope, (List<DeviceInfo> receivedMessage) -> {

            for (DeviceInfo deviceInfo : receivedMessage) {
                for (DeviceInfo deviceInfo1 : devList) {
                    if (deviceInfo.getMac().equals(deviceInfo1.getMac())) {
                        deviceInfo1.setMute(deviceInfo.getMute());
                    }
                }
            }


            // With exactly one target, switchData is re-run for the device at that address so mute
            // and cancel_mute follow its new flag; with several targets the buttons keep the local
            // toggle driven by state.
            if (ips.size() == 1) {
                for (DeviceInfo deviceInfo : devList) {
                    if (ips.get(0).equals(deviceInfo.getIp())) {
                        switchData(deviceInfo);
                    }
                }
            }


            return null;
        });
        // Null or empty sets are ignored; otherwise KtUtils.applyActStateByMacSet updates devList,
        // and if the selected MAC is in the set the label turns green. The check here is an exact
        // contains, unlike act's case-insensitive match.
        KtUtils.INSTANCE.onActMacSet(scope, (Set<String> macSet) -> {
            if (macSet == null || macSet.isEmpty()) {
                return null;
            }

            KtUtils.INSTANCE.applyActStateByMacSet(devList, macSet);

            if (selectMac != null && macSet.contains(selectMac)) {
                isAct = 2;
                switchColor();
            }

            return null;
        });

        // A device is preselected only when macList is non-empty and exactly one devList entry has
        // actState 2; with none or several, ips stays empty. switchData touches views, so
        // initViews must have bound them before this point.
        if (ZC_Application.macList.size() >= 1) {
            List<DeviceInfo> actDev = getActDev();
            if (actDev.size() == 1) {
                switchData(actDev.get(0));
            }
        }

    }

    /**
     * Collects devList entries whose actState is 2, in list order; returns an empty list when none
     * match.
     */
    private List<DeviceInfo> getActDev() {
        List<DeviceInfo> actDevIp = new ArrayList<>();

        devList.forEach(deviceInfo -> {
            if (deviceInfo.getActState() == 2) {
                actDevIp.add(deviceInfo);
            }
        });
        return actDevIp;
    }


    public void setActMac(String actMac) {
        this.actMac = actMac;
    }

    /**
     * Sets actState 2 on each devList entry whose MAC equals actMac ignoring case, but only when
     * some macList entry also matches; every further matching macList entry repeats the same pass,
     * which leaves the result unchanged.
     */
    private void act() {
        ZC_Application.macList.forEach(deviceInfo -> {
            if (deviceInfo.getMac().equalsIgnoreCase(actMac)) {
                for (int i = 0; i < devList.size(); i++) {
                    if (devList.get(i).getMac().equalsIgnoreCase(actMac)) {
                        devList.get(i).setActState(2);
                    }
                }
            }
        });
    }


    /**
     * Makes one device the target: selectList and ips are rebuilt to hold just it, the count label
     * is hidden in favor of the current-device tip, and exactly one of mute or cancel_mute is
     * shown from its flag. Example: a device whose getMute() is true shows cancel_mute and hides
     * mute.
     */
    public void switchData(DeviceInfo info) {
        // A fresh list is assigned rather than cleared, so a list already handed to
        // ShowDevicesDialog keeps its old contents.
        selectList = new ArrayList<>();
        selectList.add(info);
        ips.clear();
        ip = info.getIp();
        version = KtUtils.INSTANCE.getVersion(info.getApp());
        name = info.getDevName();
        selectMac = info.getMac();
        tvDevNameRem.setVisibility(View.GONE);
        dev_info_tips.setText(getString(R.string.current_dev,name));
        isAct = info.getActState();
        ips.add(ip);
        if (info.getMute()){
            cancel_mute.setVisibility(View.VISIBLE);
            mute.setVisibility(View.GONE);
        }else {
            mute.setVisibility(View.VISIBLE);
            cancel_mute.setVisibility(View.GONE);
        }
        switchColor();
        Log.d(TAG, "switchData: " + ip + " " + name + " " + selectMac);
    }

    /**
     * With more than one device, switches to group mode: the toggle counter resets, mute is shown,
     * ips gets each address in order and the label shows the count, so three devices give "3".
     * selectMac, version and the label color stay from the previous target. A one-element list
     * delegates to switchData(DeviceInfo); an empty list makes infos.get(0) throw
     * IndexOutOfBoundsException.
     */
    public void switchData(List<DeviceInfo> infos) {
        if (infos.size() > 1) {
            state = 0;
            mute.setVisibility(View.VISIBLE);
            cancel_mute.setVisibility(View.GONE);
            selectList = new ArrayList<>(infos);
            tvDevNameRem.setVisibility(View.VISIBLE);
            dev_info_tips.setText(R.string.devices_number_2);
            ips.clear();
            for (DeviceInfo info : infos
            ) {
                ips.add(info.getIp());
            }

            tvDevNameRem.setText(String.valueOf(infos.size()));
        } else {
            switchData(infos.get(0));
        }

    }

    /**
     * Cancels the stored job, if any, after the base class teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (job != null) {
            job.cancel(new CancellationException());
        }
    }

    /**
     * Home finishes the activity; returning true for every item marks all menu selections as
     * handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * Binds every view and wires the listeners; switchData and switchColor use these fields
     * without null checks, so this binding has to happen before either runs.
     */
    @Override
    public void initViews() {
        dev_info_tips = findViewById(R.id.dev_info_tips);
        tab = findViewById(R.id.tab);
        mute = findViewById(R.id.mute);
        cancel_mute = findViewById(R.id.cancel_mute);
        bottom_view = findViewById(R.id.bottom_view);
        line = findViewById(R.id.line);
        center = findViewById(R.id.center);
        ok = findViewById(R.id.ok);
        left = findViewById(R.id.left);
        up = findViewById(R.id.up);
        right = findViewById(R.id.right);
        down = findViewById(R.id.down);
        menu = findViewById(R.id.menu);
        back = findViewById(R.id.back);
        shutDown = findViewById(R.id.shut_down);
        reboot = findViewById(R.id.reboot);
        add = findViewById(R.id.add);
        reduce = findViewById(R.id.reduce);
        play = findViewById(R.id.play);
        pause = findViewById(R.id.pause);
        change = findViewById(R.id.change);
        fast_forward = findViewById(R.id.fast_forward);
        get_back = findViewById(R.id.get_back);
        numOne = findViewById(R.id.num_one);
        numTwo = findViewById(R.id.num_two);
        numThree = findViewById(R.id.num_three);
        numFour = findViewById(R.id.num_four);
        numFive = findViewById(R.id.num_five);
        numSix = findViewById(R.id.num_six);
        numSeven = findViewById(R.id.num_seven);
        numEight = findViewById(R.id.num_eight);
        numNine = findViewById(R.id.num_nine);
        numZero = findViewById(R.id.num_zero);
        numDot = findViewById(R.id.num_dot);
        numStar = findViewById(R.id.num_star);
        rootLayout = findViewById(R.id.root_layout);
        layoutText = findViewById(R.id.layout_text);
        tvDevNameRem = findViewById(R.id.tv_dev_name_rem);
        tvSwitch = findViewById(R.id.tv_switch);
        imgWake = findViewById(R.id.img_wake);
        imgSleep = findViewById(R.id.img_sleep);


        tvDevNameRem.setSelected(true);
        // Tapping the label lists the current targets; with none selected it shows the select
        // prompt instead.
        tvDevNameRem.setOnClickListener(v -> {

            if (!selectList.isEmpty()) {
                if (!fm.isDestroyed()) {
                    ShowDevicesDialog dialogFragment = new ShowDevicesDialog(selectList);
                    dialogFragment.show(fm, "SHOW");
                }
            } else {
                ToastUtils.show(RemoteControlActivity.this, getString(R.string.select_tips));
            }
        });
        // Opens the multi-select switch dialog over the full devList with the current ips; the
        // chosen devices come back through switchData(List).
        tvSwitch.setOnClickListener((View v) -> {
            if (!fm.isDestroyed()) {
                MutableSwitchIpDialogFragment dialogFragment = new MutableSwitchIpDialogFragment(devList, ips, new Function1<List<DeviceInfo>, kotlin.Unit>() {
                    @Override
                    public kotlin.Unit invoke(List<DeviceInfo> devices) {
                        switchData(devices);
                        return null;
                    }
                });
                dialogFragment.show(fm, "Switch");
            }

        });

        // All these buttons share onClick, which tells them apart by view id.
        ok.setOnClickListener(this);
        left.setOnClickListener(this);
        up.setOnClickListener(this);
        right.setOnClickListener(this);
        down.setOnClickListener(this);
        menu.setOnClickListener(this);
        back.setOnClickListener(this);
        shutDown.setOnClickListener(this);
        reboot.setOnClickListener(this);
        add.setOnClickListener(this);
        reduce.setOnClickListener(this);
        play.setOnClickListener(this);
        pause.setOnClickListener(this);
        change.setOnClickListener(this);
        fast_forward.setOnClickListener(this);
        get_back.setOnClickListener(this);
        tab.setOnClickListener(this);
        mute.setOnClickListener(this);
        cancel_mute.setOnClickListener(this);
        numOne.setOnClickListener(this);
        numTwo.setOnClickListener(this);
        numThree.setOnClickListener(this);
        numFour.setOnClickListener(this);
        numFive.setOnClickListener(this);
        numSix.setOnClickListener(this);
        numSeven.setOnClickListener(this);
        numEight.setOnClickListener(this);
        numNine.setOnClickListener(this);
        numZero.setOnClickListener(this);
        numDot.setOnClickListener(this);
        numStar.setOnClickListener(this);
        imgWake.setOnClickListener(this);
        imgSleep.setOnClickListener(this);



        // A Chinese locale swaps in localized images for wake, sleep and reboot; every other
        // language instead sets English backgrounds on ok and change.
        if ("zh".equals(Locale.getDefault().getLanguage())) {
            imgWake.setImageResource(R.drawable.remote_control_wake_zh);
            imgSleep.setImageResource(R.drawable.remote_control_sleep_zh);
            reboot.setImageResource(R.drawable.remote_control_reboot_zh);
        } else {
            ok.setBackgroundResource(R.drawable.remote_control_ok_en_);
            change.setBackgroundResource(R.drawable.remote_control_change_en_);
        }
    }

    /**
     * Colors only the name label; group mode never calls this, so the label shows the count in the
     * color of the last single target.
     */
    private void switchColor() {
        switch (isAct) {
            case 2:
                tvDevNameRem.setTextColor(getColor(R.color.google_green));
                break;
            case 1:
                tvDevNameRem.setTextColor(getColor(R.color.google_red));
                break;
            case 0:
                tvDevNameRem.setTextColor(getColor(R.color.gray_light));
                break;
        }
    }

    /**
     * Declared after the methods but bound in initViews with the rest of the views.
     */
    private ImageView imgWake;
    private ImageView imgSleep;

    @Override
    public void onClick(View v) {
        // Vibration comes first, so every tap gives feedback even when the command is blocked
        // later.
        vibrator();
        // Clearing eventParams keeps the previous command from being resent when no branch sets a
        // new one.
        udpMessage.eventParams = "";
        int c = v.getId();
        // Keypad buttons go through only when every selected device passes the system and version
        // check; otherwise the toast from that check is the only effect.
        if (isNewRemoteControlButton(c) && !canUseNewRemoteControlButton()) {
            return;
        }
        if (c == R.id.ok) {
            udpMessage.eventParams = "ok";
        } else if (c == R.id.left) {
            udpMessage.eventParams = "left";
        } else if (c == R.id.up) {
            udpMessage.eventParams = "up";
        } else if (c == R.id.right) {
            udpMessage.eventParams = "right";
        } else if (c == R.id.down) {
            udpMessage.eventParams = "down";
        } else if (c == R.id.menu) {
            udpMessage.eventParams = "menu";
        } else if (c == R.id.back) {
            udpMessage.eventParams = "back";
        } else if (c == R.id.shut_down) {
            // Shutdown and reboot never send directly: with targets selected they open a
            // confirmation dialog and return, and the send happens only on its positive button.
            if (ips.isEmpty()) {
                ToastUtils.show(this, getString(R.string.select_tips));
                return;
            }
            showShutdownConfirmDialog();
            return;
        } else if (c == R.id.reboot) {
            if (ips.isEmpty()) {
                ToastUtils.show(this, getString(R.string.select_tips));
                return;
            }
            showRebootConfirmDialog();
            return;
        } else if (c == R.id.add) {
            udpMessage.eventParams = "vol_up";
        } else if (c == R.id.reduce) {
            udpMessage.eventParams = "vol_dn";
        } else if (c == R.id.play) {
            udpMessage.eventParams = "play";
        } else if (c == R.id.pause) {
            udpMessage.eventParams = "pause";
        } else if (c == R.id.change) {
            udpMessage.eventParams = "change";
        } else if (c == R.id.fast_forward) {
            udpMessage.eventParams = "fast_forward";
        } else if (c == R.id.get_back) {
            udpMessage.eventParams = "get_back";
        } else if (c == R.id.tab) {
            udpMessage.eventParams = "tab";
        } else if (c == R.id.num_one) {
            udpMessage.eventParams = "1";
        } else if (c == R.id.num_two) {
            udpMessage.eventParams = "2";
        } else if (c == R.id.num_three) {
            udpMessage.eventParams = "3";
        } else if (c == R.id.num_four) {
            udpMessage.eventParams = "4";
        } else if (c == R.id.num_five) {
            udpMessage.eventParams = "5";
        } else if (c == R.id.num_six) {
            udpMessage.eventParams = "6";
        } else if (c == R.id.num_seven) {
            udpMessage.eventParams = "7";
        } else if (c == R.id.num_eight) {
            udpMessage.eventParams = "8";
        } else if (c == R.id.num_nine) {
            udpMessage.eventParams = "9";
        } else if (c == R.id.num_zero) {
            udpMessage.eventParams = "0";
        } else if (c == R.id.num_dot) {
            udpMessage.eventParams = ".";
        } else if (c == R.id.num_star) {
            udpMessage.eventParams = "*";
        } else if (c == R.id.mute) {
            // Counts selected devices whose app version is below 983. Example: three targets with
            // one old device toast a count of 1 and still send; three old devices toast the
            // all-unsupported message and send nothing. The count comes from selectList but is
            // compared with ips.size(), which switchData keeps equal.
            if (!ips.isEmpty()) {
                int state = 0;
                for (DeviceInfo info : selectList
                ) {
                    if (KtUtils.INSTANCE.getVersion(info.getApp()) < 983) {
                        state++;
                    }

                }
                Log.d(TAG, "onClick: " + state + " size " + ips.size());
                if (state == ips.size()) {
                    ToastUtils.show(this, getString(R.string.low_sersions_tips2));
                    return;
                }
                if (state >= 1) {
                    ToastUtils.show(this, getString(R.string.low_sersions_tips, state));
                }
                udpMessage.eventParams = "mute";
            }
        } else if (c == R.id.cancel_mute) {
            // Same version gate as mute, with the same 983 threshold.
            if (!ips.isEmpty()) {
                int state = 0;

                for (DeviceInfo info : selectList
                ) {
                    if (KtUtils.INSTANCE.getVersion(info.getApp()) < 983) {
                        state++;
                    }

                }
                Log.d(TAG, "onClick: " + state + " size " + ips.size());
                if (state == ips.size()) {
                    ToastUtils.show(this, getString(R.string.low_sersions_tips2));
                    return;
                }
                if (state >= 1) {
                    ToastUtils.show(this, getString(R.string.low_sersions_tips, state));
                }

                udpMessage.eventParams = "cancel_mute";
            }
        } else if (c == R.id.img_wake) {
            // Wake and sleep use the same counting gate with a lower threshold of 933.
            if (!ips.isEmpty()) {
                int state = 0;

                for (DeviceInfo info : selectList
                ) {
                    if (KtUtils.INSTANCE.getVersion(info.getApp()) < 933) {
                        state++;
                    }

                }
                Log.d(TAG, "onClick: " + state + " size " + ips.size());
                if (state == ips.size()) {
                    ToastUtils.show(this, getString(R.string.low_sersions_tips2));
                    return;
                }
                if (state >= 1) {
                    ToastUtils.show(this, getString(R.string.low_sersions_tips, state));
                }
                udpMessage.eventParams = "wake";
            }

        } else if (c == R.id.img_sleep) {
            if (!ips.isEmpty()) {
                int state = 0;
                for (DeviceInfo info : selectList
                ) {
                    if (KtUtils.INSTANCE.getVersion(info.getApp()) < 933) {
                        state++;
                    }

                }
                Log.d(TAG, "onClick: " + state + " size " + ips.size());
                if (state == ips.size()) {
                    ToastUtils.show(this, getString(R.string.low_sersions_tips2));
                    return;
                }
                if (state >= 1) {
                    ToastUtils.show(this, getString(R.string.low_sersions_tips, state));
                }
                udpMessage.eventParams = "sleep";
            }
        }

        // Serialized once and sent to each address separately. With no targets nothing is sent and
        // the select prompt appears; mute, cancel_mute, wake and sleep reach this point with
        // eventParams empty in that case and end in the same prompt.
        String jsonStr = ZCGson.getInstance().toJson(udpMessage);
        if (ips.isEmpty()) {
            ToastUtils.show(this, getString(R.string.select_tips));
        } else {
            for (String ip : ips
            ) {
                LogUtil.d(TAG, "遥控器 Json " + jsonStr);

                MyService.sendUdpIp(this, ip, jsonStr.getBytes());
            }

            // In group mode the buttons can't follow any one device's flag, so they flip locally;
            // this state is the field, not the branch-local counters. Example: after
            // switchData(List) sets it to 0, the first send makes it 1 and shows cancel_mute, the
            // next makes it 2 and shows mute again.
            if (ips.size() > 1 && (c == R.id.mute || c == R.id.cancel_mute)) {
                state++;
                if (state % 2 == 0) {
                    cancel_mute.setVisibility(View.GONE);
                    mute.setVisibility(View.VISIBLE);
                } else {
                    cancel_mute.setVisibility(View.VISIBLE);
                    mute.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * Returns true with no targets so onClick goes on to show the select prompt. Otherwise builds
     * one line per unsupported device, joined by newlines: Harmony systems and Linux are rejected
     * outright, and Android or an empty system needs app version 1007 or higher. Other systems
     * pass. Any line means a toast and false.
     */
    private boolean canUseNewRemoteControlButton() {
        if (ips.isEmpty()) {
            return true;
        }

        StringBuilder reason = new StringBuilder();
        for (DeviceInfo info : selectList) {
            String msg = null;
            String system = getDeviceSystem(info);
            if ("openharmony".equals(system) || "harmonyos".equals(system) || "harmony".equals(system)) {
                msg = getString(R.string.remote_control_system_not_supported, "鸿蒙");
            } else if ("linux".equals(system)) {
                msg = getString(R.string.remote_control_system_not_supported, "Linux");
            } else if (("android".equals(system) || system.isEmpty())
                    && KtUtils.INSTANCE.getVersion(info.getApp()) < 1007) {
                msg = getString(R.string.remote_control_version_not_supported, "Android");
            }

            if (msg != null) {
                if (reason.length() > 0) {
                    reason.append('\n');
                }
                reason.append(getString(R.string.remote_control_device_not_supported, getDeviceName(info), msg));
            }
        }

        if (reason.length() == 0) {
            return true;
        }

        ToastUtils.show(this, reason.toString());
        return false;
    }

    /**
     * Takes the part of getOS() before the first underscore, trimmed and lower-cased with
     * Locale.ROOT so the result does not depend on the device language. Example: "HarmonyOS_4"
     * gives "harmonyos"; null or blank gives "", which the check treats like Android.
     */
    private String getDeviceSystem(DeviceInfo deviceInfo) {
        String os = deviceInfo.getOS();
        if (os == null || os.trim().isEmpty()) {
            return "";
        }
        return os.split("_", 2)[0].trim().toLowerCase(java.util.Locale.ROOT);
    }

    /**
     * Falls back to the IP address when the name is null or blank, so each toast line still names
     * the device.
     */
    private String getDeviceName(DeviceInfo deviceInfo) {
        String name = deviceInfo.getDevName();
        return name == null || name.trim().isEmpty() ? deviceInfo.getIp() : name;
    }

    /**
     * Sends "reboot" only from the positive button; the negative button has no listener and sends
     * nothing.
     */
    private void showRebootConfirmDialog() {
        showPlatformDialog(new AlertDialog.Builder(this)
                .setTitle(R.string.tip)
                .setMessage(R.string.remote_reboot_confirm)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, (dialog, which) -> sendRemoteControlEvent("reboot"))
                .create());
    }

    /**
     * Same confirmation flow as reboot, sending "shut_down".
     */
    private void showShutdownConfirmDialog() {
        showPlatformDialog(new AlertDialog.Builder(this)
                .setTitle(R.string.shut_down)
                .setMessage(R.string.remote_shutdown_confirm)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, (dialog, which) -> sendRemoteControlEvent("shut_down"))
                .create());
    }

    /**
     * Sets eventParams on the shared message, serializes it and sends it to every current address;
     * with ips empty nothing is sent. It reads ips when the dialog button is pressed, not when the
     * dialog was opened.
     */
    private void sendRemoteControlEvent(String eventParams) {
        udpMessage.eventParams = eventParams;
        String jsonStr = ZCGson.getInstance().toJson(udpMessage);
        for (String ip : ips) {
            LogUtil.d(TAG, "遥控器 Json " + jsonStr);
            MyService.sendUdpIp(this, ip, jsonStr.getBytes());
        }
    }

    /**
     * Vibrates for 100 milliseconds on each button tap.
     */
    private void vibrator() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(100);
    }

    /**
     * True for the twelve keypad ids, digits zero to nine plus dot and star, which are the buttons
     * gated by canUseNewRemoteControlButton.
     */
    private boolean isNewRemoteControlButton(int viewId) {
        return viewId == R.id.num_one
                || viewId == R.id.num_two
                || viewId == R.id.num_three
                || viewId == R.id.num_four
                || viewId == R.id.num_five
                || viewId == R.id.num_six
                || viewId == R.id.num_seven
                || viewId == R.id.num_eight
                || viewId == R.id.num_nine
                || viewId == R.id.num_zero
                || viewId == R.id.num_dot
                || viewId == R.id.num_star;
    }
}
