/*
 * Shows which devices are selected for setup and opens four setup screens for them. The device
 * list arrives as JSON in the "list" extra and is decoded with ZCMoshi into devList. Its first
 * device seeds ip, name, version and selectMac, and switchData later keeps these fields, ips,
 * selectList and the name label in step. Each setup screen is started through launcher with the
 * current JSON. An OK result that carries a new "list" replaces deviceJson and devList and selects
 * that list's first device. A MyService binding is held from onCreate until onDestroy.
 */
package com.dallaria.ledcontrol.activity;

import com.dallaria.ledcontrol.base.BaseActivity;
import dagger.hilt.android.AndroidEntryPoint;
import android.annotation.SuppressLint;
import android.app.Activity;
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

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;

import com.dallaria.ledcontrol.R;
import com.dallaria.ledcontrol.activity.setup.BrightnessActivity;
import com.dallaria.ledcontrol.activity.setup.ServerInfoSetupActivity;
import com.dallaria.ledcontrol.activity.setup.TimeActivity;
import com.dallaria.ledcontrol.activity.setup.WifiActivity;
import com.dallaria.ledcontrol.app.ZC_Application;
import com.dallaria.ledcontrol.bean.DeviceInfo;
import com.dallaria.ledcontrol.bean.UDPMessage;
import com.dallaria.ledcontrol.bean.Wrapper;
import com.dallaria.ledcontrol.databinding.ActivityDeviceSetupBinding;
import com.dallaria.ledcontrol.fragment.dialog.MutableSwitchIpDialogFragment;
import com.dallaria.ledcontrol.fragment.dialog.ShowDevicesDialog;
import com.dallaria.ledcontrol.service.MyService;
import com.dallaria.ledcontrol.utils.KtUtils;
import com.dallaria.ledcontrol.utils.LifeScope;
import com.dallaria.ledcontrol.utils.ToastUtils;
import com.dallaria.ledcontrol.utils.ZCMoshi;
import com.dallaria.ledcontrol.viewmodels.MainViewModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * With BaseActivity.class as the annotation's value, Hilt makes Hilt_DeviceSetupActivity extend
 * BaseActivity, so this activity gets BaseActivity's hooks such as initViews along with Hilt
 * injection.
 */
@AndroidEntryPoint(BaseActivity.class)
public class DeviceSetupActivity
    extends Hilt_DeviceSetupActivity
    implements View.OnClickListener
{
    private final static String TAG = "DeviceSetupActivity";

    private static final Logger log = LoggerFactory.getLogger(DeviceSetupActivity.class);

    /**
     * Raw JSON of the device list; it is forwarded unchanged as the "list" extra to every setup
     * screen and replaced when one of them returns a new list.
     */
    private String deviceJson;

    /**
     * ip, name and selectMac describe the single selected device; switchData(DeviceInfo) refreshes
     * them, while a multi-device selection leaves them at the last single device.
     */
    private String ip;

    private String name;

    private Wrapper wrapper;

    private String selectMac;

    /**
     * Devices currently selected, shown by the name label's dialog; it starts empty, so a click
     * before any switchData shows the select tip instead.
     */
    private List<DeviceInfo> selectList = new ArrayList<>();

    /**
     * All devices decoded from deviceJson; the switch dialog offers these and getActDev filters
     * them.
     */
    private List<DeviceInfo> devList;

    /**
     * IP addresses of the current selection, cleared and refilled by each switchData; this same
     * list object is handed to the switch dialog.
     */
    private final ArrayList<String> ips = new ArrayList<>();

    /**
     * State of the selected device; switchColor maps 0, 1 and 2 to gray, red and green, and any
     * other value leaves the label color unchanged.
     */
    private int isAct;

    FragmentManager fm = getSupportFragmentManager();

    private Job job;

    private final UDPMessage udpMessage =
        new UDPMessage(6, "");

    private MyService.UpdHelper updHelper;

    private CoroutineScope scope = new LifeScope(this);

    private int version;

    /**
     * Keeps the binder from MyService as updHelper, which relies on the service returning a
     * MyService.UpdHelper; a disconnect does not clear it.
     */
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            updHelper = (MyService.UpdHelper) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    private ActivityDeviceSetupBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The binding must exist before setContentView and before any switchData call, since
        // switchData writes to its views.
        binding = ActivityDeviceSetupBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setSupportActionBar(binding.toolbarSetup);
        ActionBar actionBar = getSupportActionBar();
        if( actionBar != null )
        {
            // Title joins two string resources with a fixed version suffix in parentheses.
            actionBar.setTitle(
                getString(R.string.device_setup) +
                "(" + getString(R.string.terminal_version) + "≥976)");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Decodes the caller's device list; an IOException from the JSON adapter is rethrown as a
        // RuntimeException.
        deviceJson = getIntent().getStringExtra("list");
        try
        {
            wrapper = ZCMoshi.INSTANCE.getWrapper().fromJson(deviceJson);
            if( wrapper != null )
            {
                devList = wrapper.getList();
                // Every starting field comes from the first device in the list, even when the list
                // holds several.
                String app = devList.stream().findFirst().get().getApp();
                version = KtUtils.INSTANCE.getVersion(app);
                Log.d(TAG, "onCreate: s: " + version);
                name = devList.stream().findFirst().get().getDevName();
                ip = devList.stream().findFirst().get().getIp();
                isAct = devList.stream().findFirst().get().getActState();
                this.selectMac = devList.stream().findFirst().get().getMac();
            }
        } catch( IOException io )
        {
            throw new RuntimeException(io);
        }
        Intent service = new Intent(this, MyService.class);
        // BIND_AUTO_CREATE creates the service if it is not running; onDestroy unbinds the same
        // conn.
        bindService(service, conn, BIND_AUTO_CREATE);

        // Only when macList is non-empty and exactly one listed device has actState 2 does that
        // device become the selection; for example, states 2, 0, 2 give two matches, so nothing is
        // selected and selectList stays empty.
        if( ZC_Application.macList.size() >= 1 )
        {
            List<DeviceInfo> act = getActDev();
            if( act.size() == 1 )
            {
                switchData(act.get(0));
            }
        }
    }

    /**
     * Builds a new list of the devList entries whose actState is 2, in list order; no match gives
     * an empty list.
     */
    @NonNull
    private List<DeviceInfo> getActDev()
    {
        List<DeviceInfo> act = new ArrayList<>();
        devList.forEach((e) -> {
            if( e.getActState() == 2 )
            {
                act.add(e);
            }
        });
        return act;
    }


    private String actMac;

    public void setActMac(String actMac) {
        this.actMac = actMac;
    }

    private MainViewModel mainViewModel;

    /**
     * Registered as a field initializer because AndroidX requires registerForActivityResult before
     * the activity starts. On RESULT_OK with data, the returned JSON replaces deviceJson and
     * devList and its first device is selected; a cancel or missing data keeps the current state.
     */
    private final ActivityResultLauncher<Intent> launcher =
        this.registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if( result.getResultCode() == Activity.RESULT_OK )
                {
                    Intent intent = result.getData();
                    if( intent != null )
                    {
                        deviceJson = intent.getStringExtra("list");
                        try
                        {
                            wrapper =
                                ZCMoshi.INSTANCE.getWrapper().fromJson(deviceJson);
                            if( wrapper != null )
                            {
                                devList = wrapper.getList();
                                switchData(devList.stream().findFirst().get());
                            }
                        } catch( IOException e )
                        {
                            throw new RuntimeException(e);
                        }
                    }
                }
            }
        );

    /**
     * For each macList entry whose MAC equals actMac ignoring case, sets actState 2 on every
     * devList entry with that MAC; a null or absent actMac changes nothing.
     */
    private void act()
    {
        ZC_Application.macList.forEach((element) -> {
            if( element.getMac().equalsIgnoreCase(actMac) )
            {
                for( int i = 0; i < devList.size(); i++ )
                {
                    if( devList.get(i).getMac().equalsIgnoreCase(actMac) )
                    {
                        devList.get(i).setActState(2);
                    }
                }
            }
        });
    }

    /**
     * Makes one device the whole selection: ips and selectList end up holding just this device,
     * the label shows its name, and switchColor colors it by its actState.
     */
    public void switchData(DeviceInfo info)
    {
        ips.clear();
        this.ip = info.getIp();
        this.version = KtUtils.INSTANCE.getVersion(info.getApp());
        this.name = info.getDevName();
        this.selectMac = info.getMac();

        binding.tvDevNameRem.setVisibility(View.VISIBLE);
        binding.tvDevNameRem.setText(this.name);
        binding.devInfoTips.setText(R.string.device_name);

        this.isAct = info.getActState();
        ips.add(this.ip);
        // A fresh list rather than clear(), because selectList may be the very list the
        // multi-device overload stored.
        selectList = new ArrayList<>();
        selectList.add(info);
        switchColor();
        Log.d(TAG, "switchData: " + ip + " " + name + " " + selectMac);
    }

    /**
     * A list of more than one device is shown as a count; three devices put 3 on the label and
     * their three IPs in ips. Only selectList and ips change, so ip, name, selectMac, isAct and
     * the text color keep the last single device's values. A one-device list goes to
     * switchData(DeviceInfo).
     */
    public void switchData(List<DeviceInfo> list)
    {
        if( list.size() > 1 )
        {
            binding.tvDevNameRem.setVisibility(View.VISIBLE);
            binding.devInfoTips.setText(R.string.devices_number_2);
            selectList = list;
            ips.clear();
            for( DeviceInfo d : list )
            {
                ips.add(d.getIp());
            }
            binding.tvDevNameRem.setText(String.valueOf(list.size()));
        } else
        {
            switchData(list.get(0));
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if( job != null )
        {
            job.cancel(new CancellationException());
        }
        // Releases the binding made in onCreate.
        unbindService(conn);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        if( item.getItemId() == android.R.id.home )
        {
            finish();
        }
        // Returns true for every item, so no menu item falls through to default handling.
        return true;
    }

    /**
     * Colors the name label by isAct; it is called after isAct is updated in
     * switchData(DeviceInfo).
     */
    private void switchColor()
    {
        switch( this.isAct )
        {
            case 0:
                binding.tvDevNameRem.setTextColor(
                    getColor(R.color.gray_light)
                );
                break;
            case 1:
                binding.tvDevNameRem.setTextColor(
                    getColor(R.color.google_red)
                );
                break;
            case 2:
                binding.tvDevNameRem.setTextColor(
                    getColor(R.color.google_green)
                );
                break;
        }
    }

    /**
     * Vibrates for 100 ms through the system Vibrator service.
     */
    private void vibrator()
    {
        Vibrator vibrator = (Vibrator) getSystemService(
            Context.VIBRATOR_SERVICE);
        vibrator.vibrate(100);
    }

    /**
     * Wires the name label, the switch button and the four setup rows; it reads binding, so it
     * relies on onCreate having inflated it first.
     */
    @Override
    public void initViews()
    {
        super.initViews();
        binding.tvDevNameRem.setSelected(true);
        binding.tvDevNameRem.setOnClickListener(
            v -> {
                // selectList holds the selected devices, so only no selection shows the hint
                // toast.
                if( !selectList.isEmpty() )
                {
                    // Skips the dialog once the fragment manager is destroyed, where showing it
                    // would fail.
                    if( !fm.isDestroyed() )
                    {
                        new ShowDevicesDialog(selectList).show(fm, "SHOW");
                    }
                } else
                {
                    ToastUtils.show(this, getString(R.string.select_tips));
                }
            }
        );
        binding.tvSwitch.setOnClickListener(
            v -> {
                if( !fm.isDestroyed() )
                {
                    // The dialog gets every device plus the current IPs; its callback passes the
                    // chosen devices to switchData(List), which updates the label and both
                    // selection lists.
                    MutableSwitchIpDialogFragment ssi = new MutableSwitchIpDialogFragment(
                        devList,
                        ips,
                        new Function1<List<DeviceInfo>, Unit>() {
                            @Override
                            public Unit invoke(List<DeviceInfo> list)
                            {
                                switchData(list);
                                return null;
                            }
                        }
                    );
                    ssi.show(fm, "Switch");
                }
            }
        );
        // Posted so it runs after layout, when the root height is known; the line view gets a
        // quarter of it, for example 1600 px gives 400 px.
        binding.getRoot().post(
            new Runnable() {
                @Override
                public void run()
                {
                    int height = binding.getRoot().getHeight();
                    ViewGroup.LayoutParams line = binding.line.getLayoutParams();
                    line.height = height / 4;
                    binding.line.setLayoutParams(line);
                }
            }
        );

        // All four setup rows share onClick below.
        binding.lightSetup.setOnClickListener(this);
        binding.timeSetup.setOnClickListener(this);
        binding.serverInfoSetup.setOnClickListener(this);
        binding.wifiSetup.setOnClickListener(this);
    }


    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v)
    {
        Intent intent = null;
        switch( v.getId() )
        {
            case R.id.light_setup:
                intent = new Intent(this, BrightnessActivity.class);
                break;
            case R.id.time_setup:
                intent = new Intent(this, TimeActivity.class);
                break;
            case R.id.server_info_setup:
                intent = new Intent(this, ServerInfoSetupActivity.class);
                break;
            case R.id.wifi_setup:
                intent = new Intent(this, WifiActivity.class);
                break;
        }
        // Each setup screen gets the full device JSON, not just the current selection.
        intent.putExtra("list", deviceJson);

        // Started through launcher so an OK result with a new list reaches the callback above.
        launcher.launch(intent);
    }
}
