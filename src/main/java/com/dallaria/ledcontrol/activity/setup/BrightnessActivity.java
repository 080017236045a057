/*
 * Screen for sending one brightness value to one or more LED devices, picked from a device list
 * passed in as JSON. onCreate decodes the list, seeds the selection from its first device, binds
 * MyService and reacts to integer codes from KtUtils.test. Both switchData overloads rewrite the
 * shared selection state (ips, selectList, the UI). Save reads ips and sends the same JSON message
 * to each address through the bound service's UpdHelper. act() marks devices whose MAC matches
 * actMac as state 2 and returns the whole updated list to the caller as the activity result.
 */
package com.dallaria.ledcontrol.activity.setup;

import com.dallaria.ledcontrol.base.BaseActivity;
import dagger.hilt.android.AndroidEntryPoint;
import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;

import com.dallaria.ledcontrol.R;
import com.dallaria.ledcontrol.app.ZC_Application;
import com.dallaria.ledcontrol.bean.DeviceInfo;
import com.dallaria.ledcontrol.bean.UDPMessage;
import com.dallaria.ledcontrol.bean.Wrapper;
import com.dallaria.ledcontrol.databinding.ActivityBrightnessBinding;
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

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineScope;

@AndroidEntryPoint(BaseActivity.class)
public class BrightnessActivity extends Hilt_BrightnessActivity {

    private static final String TAG = "BrightnessActivity";
    private String name;
    private String ip;
    private String selectMac;
    private ActivityBrightnessBinding binding;
    /**
     * The current selection. switchData replaces this reference rather than editing it, so in the
     * multi-device case it is the very list the dialog passed in.
     */
    private List<DeviceInfo> selectList = new ArrayList<>();
    /**
     * Target addresses for Save. The field is final and is cleared and refilled in place, so the
     * instance given to each switch dialog is the same one Save later reads.
     */
    private final ArrayList<String> ips = new ArrayList<>();
    private List<DeviceInfo> devList;
    private MyService.UpdHelper updHelper;
    private Wrapper wrapper;
    FragmentManager fm = getSupportFragmentManager();
    private CoroutineScope scope = new LifeScope(this);
    private MainViewModel mainViewModel;
    private String actMac;
    /**
     * Activation state of the selected device. switchColor maps 0, 1 and 2 to gray, red and green,
     * and getActDev and act treat 2 as active.
     */
    private int isAct, version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityBrightnessBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbarSetup);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.brightness_setup);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The "list" extra holds a JSON-encoded Wrapper. An IOException while parsing is rethrown
        // unchecked, which aborts creation.
        final String s = getIntent().getStringExtra("list");
        try {

            wrapper = ZCMoshi.INSTANCE.getWrapper().fromJson(s);
            if (wrapper != null) {
                devList = wrapper.getList();
                // The first device seeds name, ip, version, state and MAC. findFirst().get() needs
                // devList to hold at least one entry.
                final String s1 = devList.stream().findFirst().get().getApp();
                version = KtUtils.INSTANCE.getVersion(s1);
                Log.d(TAG, "onCreate: s: "+version);
                name = devList.stream().findFirst().get().getDevName();
                ip = devList.stream().findFirst().get().getIp();
                isAct = devList.stream().findFirst().get().getActState();
                selectMac = devList.stream().findFirst().get().getMac();
            }

        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // The bind completes asynchronously. updHelper is only set once conn.onServiceConnected
        // runs.
        Intent intent = new Intent(this, MyService.class);
        bindService(intent, conn, Service.BIND_AUTO_CREATE);

        // Code 6 sets needResend, marks actMac as active and opens the switch dialog. Code 7 marks
        // actMac and shows the green state. Other codes do nothing. The Kotlin Function1 expects
        // Unit, so the Java lambda returns null.
        KtUtils.INSTANCE.test(scope, integer -> {
            Log.d(TAG, "onCreate: scope");
            switch (integer) {
                case 6:
                    ZC_Application.needResend = true;
                    act();
                    // Showing a dialog on a destroyed FragmentManager throws, so it is skipped in
                    // that case.
                    if (!fm.isDestroyed()) {
                        MutableSwitchIpDialogFragment m = new MutableSwitchIpDialogFragment(devList, ips, devices -> {
                            switchData(devices);
                            return null;
                        });
                        m.show(fm, "Switch");
                    }
                    break;
                case 7:
                    act();
                    isAct = 2;
                    switchColor();
                    break;

            }

            return null;
        });
        // Auto-select only when exactly one device is already active. With states [0,2,1], the
        // middle device is selected. With [2,2], nothing is selected and the UI stays unset.
        if (ZC_Application.macList.size() >= 1) {
            final List<DeviceInfo> actDev = getActDev();
            if (actDev.size() == 1) {
                switchData(actDev.get(0));
            }
        }
    }

    /**
     * Collects the devices whose actState is 2, keeping devList order.
     */
    private List<DeviceInfo> getActDev() {
        final List<DeviceInfo> list = new ArrayList<>();
        devList.forEach(i -> {
            if (i.getActState() == 2) {
                list.add(i);
            }
        });
        return list;
    }

    public void setActMac(String actMac) {
        this.actMac = actMac;
    }

    /**
     * For each macList entry matching actMac case-insensitively, every devList device with that
     * MAC gets state 2. If actMac is null, nothing matches, but the result intent is still set
     * with the unchanged list.
     */
    private void act() {
        ZC_Application.macList.forEach(i -> {
            if (i.getMac().equalsIgnoreCase(actMac)) {
                for (int i1 = 0; i1 < devList.size(); i1++) {
                    final String mac = devList.get(i1).getMac();
                    if (mac.equalsIgnoreCase(actMac)) {
                        devList.get(i1).setActState(2);
                    }
                }
            }
        });
        // Re-serializes the full devList as the "list" result with RESULT_OK, so the caller gets
        // the updated states when this screen finishes.
        final Intent intent = new Intent();
        Wrapper wrapper = new Wrapper(devList);
        intent.putExtra("list", ZCMoshi.INSTANCE.getWrapper().toJson(wrapper));
        setResult(Activity.RESULT_OK, intent);
    }

    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            updHelper = (MyService.UpdHelper) service;
        }

        // updHelper is left as it was on disconnect.
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Narrows the selection to one device. ips becomes just its IP, and the label, color, details
     * panel (show2) and seekbar are refreshed from its fields.
     */
    public void switchData(DeviceInfo device) {

        ips.clear();
        this.ip = device.getIp();
        version = KtUtils.INSTANCE.getVersion(device.getApp());
        this.name = device.getDevName();
        this.selectMac = device.getMac();
        binding.tvDevNameRem.setVisibility(View.VISIBLE);
        binding.tvDevNameRem.setText(name);
        binding.devInfoTips.setText(R.string.device_name);
        this.isAct = device.getActState();
        ips.add(ip);
        this.selectList = new ArrayList<>();
        this.selectList.add(device);
        switchColor();
        binding.show2.setVisibility(View.VISIBLE);
        binding.devName.setText(name);
        binding.devIp.setText(ip);
        // The text is also set explicitly on the next line, since it shows the device's stored
        // brightness.
        binding.brightnessSeekbar.setProgress(device.getBrightness());
        binding.brightnessTxt.setText(getString(R.string.brightness) + " " + device.getBrightness());
        Log.d(TAG, "switchData: " + ip + " " + name + " " + selectMac);
    }

    /**
     * More than one device switches the label to a count; for three devices it shows "3". It also
     * hides the single-device details, and the seekbar keeps its previous value. A single device
     * delegates to the other overload. An empty list fails on get(0).
     */
    public void switchData(List<DeviceInfo> selectList) {
        if (selectList.size() > 1) {
            binding.tvDevNameRem.setVisibility(View.VISIBLE);
            binding.devInfoTips.setText(R.string.devices_number_2);
            this.selectList = selectList;
            ips.clear();
            for (DeviceInfo deviceInfo : selectList) {
                ips.add(deviceInfo.getIp());
            }
            binding.tvDevNameRem.setText(String.valueOf(selectList.size()));
            binding.show2.setVisibility(View.GONE);
        } else {
            switchData(selectList.get(0));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the bindService call in onCreate.
        unbindService(conn);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every menu item, not just home.
        return true;
    }


    /**
     * Values outside 0 to 2 leave the label color unchanged.
     */
    private void switchColor() {
        switch (isAct) {
            case 0:
                binding.tvDevNameRem.setTextColor(getColor(R.color.gray_light));
                break;
            case 1:
                binding.tvDevNameRem.setTextColor(getColor(R.color.google_red));
                break;
            case 2:
                binding.tvDevNameRem.setTextColor(getColor(R.color.google_green));
                break;
        }
    }

    private void vibrator() {
        final Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 100 ms.
        vibrator.vibrate(100);
    }

    @Override
    public void initViews() {
        super.initViews();
        binding.tvDevNameRem.setSelected(true);
        binding.tvDevNameRem.setOnClickListener(v -> {

            // Tapping the name label lists the selected devices, or shows a hint toast when
            // nothing is selected.
            if (!selectList.isEmpty()) {
                if (!fm.isDestroyed()) {

                    ShowDevicesDialog showDevicesDialog = new ShowDevicesDialog(selectList);
                    showDevicesDialog.show(fm, "SHOW");
                }

            } else {
                ToastUtils.show(this, getString(R.string.select_tips));
            }
        });
        binding.tvSwitch.setOnClickListener(v -> {
            if (!fm.isDestroyed()) {
                MutableSwitchIpDialogFragment m = new MutableSwitchIpDialogFragment(devList, ips, devices -> {
                    switchData(devices);
                    return null;
                });
                m.show(fm, "Switch");
            }
        });
        // Posting defers the work until after layout, so getHeight is real. A root 1600 px tall
        // gives the line view a height of 400.
        binding.getRoot().post(() -> {
            int h = binding.getRoot().getHeight();
            ViewGroup.LayoutParams line = binding.line.getLayoutParams();
            line.height = h / 4;
            binding.line.setLayoutParams(line);
        });
        binding.brightnessSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the label changes while dragging. Nothing is sent until Save.
                binding.brightnessTxt.setText(getString(R.string.brightness) + " " + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        binding.btnSave.setOnClickListener(v -> {
            // Message code 13 carries the seekbar value. It is serialized once, and the same bytes
            // go to every address in ips.
            final UDPMessage u = new UDPMessage(13, binding.brightnessSeekbar.getProgress());
            final String s = ZCGson.getInstance().toJson(u);
            if (ips.isEmpty()) {
                ToastUtils.show(BrightnessActivity.this, getString(R.string.select_tips));

            } else {
                for (String s1 : ips) {
                    LogUtil.d(getClass().getName(), "亮度 ip" + s1 + "Json " + s);
                    // Needs the service connection to have delivered updHelper.
                    updHelper.sendIP(s1, s.getBytes());
                    Log.d(TAG, "onClick: send ip: " + s1 + " json " + s);
                }
                // The vibration and success toast run once after all sends, not per device.
                vibrator();
                ToastUtils.show(BrightnessActivity.this, getString(R.string.setup_success));
            }
        });
    }
}
