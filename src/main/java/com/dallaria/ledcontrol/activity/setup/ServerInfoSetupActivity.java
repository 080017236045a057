/*
 * Lets the user pick one or more LED devices and send them server settings (work type, server
 * address and port, device code) over UDP through the bound MyService. onCreate loads the device
 * list from the shared MainViewModel or from a JSON "list" extra, binds the service and reacts to
 * KtUtils.test modes. switchData fills serverInfo and the ips target list, and the save button
 * sends a type-11 UDPMessage to every ip, resending every 5 s for up to three rounds. A reply with
 * Cmd 10011 cancels the retries, merges the returned server fields into devList and pushes the
 * list back to the view model. Sends are skipped until the service bind completes.
 */
package com.dallaria.ledcontrol.activity.setup;

import com.dallaria.ledcontrol.base.BaseActivity;
import dagger.hilt.android.AndroidEntryPoint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.dallaria.ledcontrol.R;
import com.dallaria.ledcontrol.app.ZC_Application;
import com.dallaria.ledcontrol.bean.DeviceInfo;
import com.dallaria.ledcontrol.bean.ServerInfo;
import com.dallaria.ledcontrol.bean.UDPMessage;
import com.dallaria.ledcontrol.bean.Wrapper;
import com.dallaria.ledcontrol.databinding.ActivityServerInfoSetupBinding;
import com.dallaria.ledcontrol.fragment.dialog.LoadDialog;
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

import org.json.JSONObject;

/**
 * Hilt's Gradle plugin makes Hilt_ServerInfoSetupActivity extend BaseActivity, so this class gets
 * both the injection hooks and BaseActivity's behaviour.
 */
@AndroidEntryPoint(BaseActivity.class)
public class ServerInfoSetupActivity extends Hilt_ServerInfoSetupActivity implements View.OnClickListener {
    private static final String TAG = "ServerInfoSetupActivity";
    private ActivityServerInfoSetupBinding binding;
    /**
     * Candidate devices offered by the switch dialog; act() and onReceiver change its entries in
     * place, and the view model observer can replace it.
     */
    private List<DeviceInfo> devList = new ArrayList<>();
    /**
     * Devices currently chosen; tapping the name label lists them in ShowDevicesDialog.
     */
    private List<DeviceInfo> selectList = new ArrayList<>();
    /**
     * Addresses the save button sends to; each switchData clears and refills it, and while it is
     * empty save only shows the select tip.
     */
    private final ArrayList<String> ips = new ArrayList<>();
    FragmentManager fm = getSupportFragmentManager();
    /**
     * Only act() reads this; it marks devices whose MAC matches, ignoring case.
     */
    private String actMac;
    private String name;
    private String ip;
    /**
     * Activation state of the chosen device; switchColor maps 0, 1 and 2 to gray, red and green.
     */
    private int isAct;
    private String selectMac;
    private ServerInfo serverInfo;
    private Wrapper wrapper;
    private MyService.UpdHelper updHelper;
    MainViewModel mainViewModel;
    private int version;

    private CoroutineScope scope = new LifeScope(this);
    /**
     * switchData treats worktype 0 as cloud and every other value as local.
     */
    private final int LOCAL_WORK_TYPE = 2;
    private final int YUN_WORK_TYPE = 0;



    /**
     * updHelper stays null until onServiceConnected runs. Sending and listener removal are skipped
     * until the bind has completed.
     */
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            updHelper = (MyService.UpdHelper) service;
            //设置监听事件
            updHelper.addOnReceiverListener(udpOnReceiverListener);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            updHelper.removeOnReceiverListener(udpOnReceiverListener);
        }
    };
    /**
     * Counts expired 5 s rounds; with MAX_RETRY_COUNT 3 the message is sent at 0 s, 5 s and 10 s,
     * and the failure toast appears at 15 s.
     */
    private int currentRetryCount = 0;
    private static final int RETRY_TIMEOUT = 5000;
    private static final int MAX_RETRY_COUNT = 3;
    /**
     * The no-argument Handler binds to the looper of the thread constructing the activity, so the
     * timeout runnables run on the main thread.
     */
    private Handler retryHandler = new Handler();
    /**
     * Serialized once per save so every retry resends identical bytes, even if serverInfo changes
     * meanwhile.
     */
    private String lastSentJson = "";
    /**
     * Several devices may each answer with 10011; this flag limits the success toast to the first
     * reply after each save.
     */
    private boolean hasShowSuccessToast = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityServerInfoSetupBinding.inflate(getLayoutInflater());
        serverInfo = new ServerInfo();
        binding.setServerinfo(serverInfo);
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbarSetup);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(R.string.server_setup);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Prefers the shared instance so device changes are seen by other screens, falling back to
        // an activity-scoped view model.
        mainViewModel = MainViewModel.Companion.getInstance();
        if (mainViewModel == null) {
            mainViewModel = new ViewModelProvider(this).get(MainViewModel.class);
        }
        // Later emissions replace devList and make its first device the default target, but do not
        // touch ips, so save still needs a switch first.
        mainViewModel.getDevInfoList().observe(this, devInfoList -> {
            if (!devInfoList.isEmpty()) {
                this.devList = devInfoList;
                String app1 = devList.stream().findFirst().get().getApp();
                version = KtUtils.INSTANCE.getVersion(app1);
                this.name = devList.stream().findFirst().get().getDevName();
                this.ip = devList.stream().findFirst().get().getIp();
                this.isAct = devList.stream().findFirst().get().getActState();
                this.selectMac = devList.stream().findFirst().get().getMac();
            }

        });
        // When the view model holds nothing, the caller's "list" extra is parsed instead; a parse
        // failure is only logged and leaves devList empty.
        List<DeviceInfo> value = mainViewModel.getDevInfoList().getValue();
        if (value == null || value.isEmpty()) {
            String stringExtra = getIntent().getStringExtra("list");
            if (!TextUtils.isEmpty(stringExtra)) {
                try {
                    Wrapper wrapper = ZCMoshi.INSTANCE.getWrapper().fromJson(stringExtra);
                    if (wrapper != null) {
                        value = wrapper.getList();
                    }
                } catch (IOException | RuntimeException exception) {
                    Log.w(TAG, "Unable to restore server settings devices", exception);
                }
            }
        }
        if (value != null && !value.isEmpty()) {
            devList = value;
            String app = value.get(0).getApp();
            version = KtUtils.INSTANCE.getVersion(app);
            name = devList.get(0).getDevName();
            ip = devList.get(0).getIp();
            isAct = devList.get(0).getActState();
            selectMac = devList.get(0).getMac();
        }
        // BIND_AUTO_CREATE starts MyService if needed; updHelper is assigned later,
        // asynchronously, in onServiceConnected.
        Intent intent = new Intent(ServerInfoSetupActivity.this, MyService.class);
        bindService(intent, conn, BIND_AUTO_CREATE);
        // Mode 6 sets needResend, marks the device matching actMac as active, and reopens the
        // switch dialog; mode 7 marks it active and paints the label green. Other modes are
        // ignored.
        KtUtils.INSTANCE.test(scope, mode -> {
            Log.d(TAG, "onCreate: scope");
            switch (mode) {
                case 6:
                    ZC_Application.needResend = true;
                    act();
                    if (!fm.isDestroyed()) {
                        new MutableSwitchIpDialogFragment(devList, ips, new Function1<List<DeviceInfo>, Unit>() {
                            @Override
                            public Unit invoke(List<DeviceInfo> selectList) {
                                switchData(selectList);
                                return null;
                            }
                        }).show(fm, "Switch");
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
        // Preselects a device only when exactly one entry in devList has state 2; with none or
        // several, the user must pick one.
        if (ZC_Application.macList.size() >= 1) {
            List<DeviceInfo> actDev = getActDev();
            if (actDev.size() == 1) {
                switchData(actDev.get(0));
            }
        }

    }

    /**
     * Collects the devices whose actState is 2, in devList order.
     */
    private List<DeviceInfo> getActDev() {
        List<DeviceInfo> list = new ArrayList<>();
        devList.forEach(deviceInfo -> {
            switch (deviceInfo.getActState()) {
                case 2:
                    list.add(deviceInfo);
                    break;
            }
        });
        return list;
    }

    public void setActMac(String actMac) {
        this.actMac = actMac;
    }

    /**
     * For each entry in macList whose MAC equals actMac (ignoring case), every matching devList
     * entry gets state 2. devList is then always returned to the caller as a RESULT_OK "list"
     * extra. When actMac is null, no entry matches, yet the result is still set.
     */
    private void act() {
        ZC_Application.macList.forEach(entity -> {
            if (entity.getMac().equalsIgnoreCase(actMac)) {
                for (int i = 0; i < devList.size(); i++) {
                    if (devList.get(i).getMac().equalsIgnoreCase(actMac)) {
                        devList.get(i).setActState(2);
                    }
                }
            }
        });
        Intent intent = new Intent();
        Wrapper wrapper = new Wrapper(devList);
        intent.putExtra("list", ZCMoshi.INSTANCE.getWrapper().toJson(wrapper));
        setResult(RESULT_OK, intent);
    }

    /**
     * Makes this one device the only target: ips and selectList are reset to it, and both the UI
     * and serverInfo are filled from its fields. Checking a radio button here may also run the
     * rbWorkType listener set in initViews.
     */
    public void switchData(DeviceInfo deviceInfo) {
        ips.clear();
        ip = deviceInfo.getIp();
        version = KtUtils.INSTANCE.getVersion(deviceInfo.getApp());
        name = deviceInfo.getDevName();
        selectMac = deviceInfo.getMac();
        binding.tvDevNameRem.setVisibility(View.VISIBLE);
        binding.tvDevNameRem.setText(name);
        binding.devInfoTips.setText(R.string.device_name);
        isAct = deviceInfo.getActState();
        ips.add(ip);
        selectList = new ArrayList<>();
        selectList.add(deviceInfo);
        switchColor();
        binding.show2.setVisibility(View.VISIBLE);
        binding.devName.setText(name);
        binding.devIp.setText(ip);
        serverInfo.setServerAddr(deviceInfo.getServerAddr());
        serverInfo.setServerPort(deviceInfo.getServerPort());
        serverInfo.setDeviceCode(deviceInfo.getDevicecode());
        serverInfo.setWorktype(deviceInfo.getWorktype());
        if (deviceInfo.getWorktype() == 0){
            binding.rbYun.setChecked(true);
        }else {
            // Local mode starts with blank address and port so the user has to type them.
            binding.rbLocal.setChecked(true);
            serverInfo.setServerAddr("");
            serverInfo.setServerPort("");
        }
        // In cloud mode the address and port copied from the device are replaced here by the
        // configured defaults.
        updateServerFieldsVisibility();

        Log.d(TAG, "switchData: " + ip + " " + name + " " + selectMac);

    }

    /**
     * Expects at least one device. Selecting several targets hides the detail panel, shows the
     * count on the label, blanks the device code and forces cloud mode.
     */
    public void switchData(List<DeviceInfo> deviceInfoList) {
        if (deviceInfoList.size() > 1) {
            binding.tvDevNameRem.setVisibility(View.VISIBLE);
            binding.devInfoTips.setText(R.string.devices_number_2);
            selectList = deviceInfoList;
            ips.clear();
            for (DeviceInfo deviceInfo : deviceInfoList) {
                ips.add(deviceInfo.getIp());
            }
            binding.tvDevNameRem.setText(String.valueOf(deviceInfoList.size()));
            binding.show2.setVisibility(View.GONE);
            serverInfo.setDeviceCode("");
            serverInfo.setWorktype(0);
            binding.rbYun.setChecked(true);
            updateServerFieldsVisibility();
        } else {
            switchData(deviceInfoList.get(0));
        }
    }

    /**
     * Cloud mode hides the address and port inputs and overwrites both with the defaults; local
     * mode shows the inputs and keeps their current values.
     */
    private void updateServerFieldsVisibility() {
        // 云模式使用默认服务器地址，隐藏输入项
        boolean cloudMode = serverInfo.getWorktype() == YUN_WORK_TYPE;
        int nextVisibility = cloudMode ? View.GONE : View.VISIBLE;
        binding.item1.setVisibility(nextVisibility);
        binding.item2.setVisibility(nextVisibility);
        if (cloudMode) {
            applyCloudServerDefaults(true);
        }
    }

    /**
     * Does nothing outside cloud mode; with overrideExisting false it would fill only blank
     * fields, but both callers pass true.
     */
    private void applyCloudServerDefaults(boolean overrideExisting) {
        if (serverInfo.getWorktype() != YUN_WORK_TYPE) {
            return;
        }
        String cloudHost = resolveCloudServerHost();
        String cloudPort = resolveCloudServerPort();
        if (overrideExisting || TextUtils.isEmpty(serverInfo.getServerAddr())) {
            serverInfo.setServerAddr(cloudHost);
        }
        if (overrideExisting || TextUtils.isEmpty(serverInfo.getServerPort())) {
            serverInfo.setServerPort(cloudPort);
        }
    }

    private String resolveCloudServerHost() {
        String configuredHost = getString(R.string.cloud_server_default_host);
        // Only the first 15 characters of the configured host are kept; a 20-character value loses
        // its last 5.
        if (configuredHost.length() > 15) {
            return configuredHost.substring(0, 15);
        }
        return configuredHost;
    }

    private String resolveCloudServerPort() {
        return getString(R.string.cloud_server_default_port);
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending timeout runnables are cancelled first so none of them shows a dialog or toast on
        // a destroyed activity.
        retryHandler.removeCallbacksAndMessages(null);
        if (updHelper != null) {
            updHelper.removeOnReceiverListener(udpOnReceiverListener);
        }
        // Unbinds unconditionally, matching the bindService call in onCreate.
        unbindService(conn);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Consumes every menu item; only Home has an effect, which is to finish.
        return true;
    }


    /**
     * States outside 0–2 leave the label's current color unchanged.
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
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(100);
    }

    @Override
    public void initViews() {
        super.initViews();
        binding.tvDevNameRem.setSelected(true);
        // Marquee scrolling on the name label needs it to be selected.
        binding.tvDevNameRem.setOnClickListener(view -> {
            if (!selectList.isEmpty()) {
                if (!fm.isDestroyed()) {
                    new ShowDevicesDialog(selectList).show(fm, "SHOW");
                }
            } else {
                ToastUtils.show(this, getString(R.string.select_tips));
            }
        });
        binding.tvSwitch.setOnClickListener(view -> {
            if (!fm.isDestroyed()) {
                // The dialog gets all devices and the current ips; its callback passes the chosen
                // devices to switchData.
                new MutableSwitchIpDialogFragment(devList, ips, new Function1<List<DeviceInfo>, Unit>() {
                    @Override
                    public Unit invoke(List<DeviceInfo> selectList) {
                        switchData(selectList);
                        return null;
                    }
                }).show(fm, "Switch");
            }
        });
        binding.getRoot().post(new Runnable() {
            @Override
            public void run() {
                int measuredHeight = binding.getRoot().getHeight();
                ViewGroup.LayoutParams layoutParams = binding.line.getLayoutParams();
                layoutParams.height = measuredHeight / 4;
                binding.line.setLayoutParams(layoutParams);
            }
        });
        // Switching to local clears address and port for user entry; switching to cloud restores
        // the defaults.
        binding.rbWorkType.setOnCheckedChangeListener((radioGroup, checkId) -> {
            if (checkId == R.id.rb_local) {
                serverInfo.setWorktype(LOCAL_WORK_TYPE);
                serverInfo.setServerAddr("");
                serverInfo.setServerPort("");
                updateServerFieldsVisibility();
            } else if (checkId == R.id.rb_yun) {
                serverInfo.setWorktype(YUN_WORK_TYPE);
                updateServerFieldsVisibility();
            }
        });

        // Sets the work type from the initial radio state, since no change event fires for it.
        if (binding.rbYun.isChecked()) {
            serverInfo.setWorktype(YUN_WORK_TYPE);
        } else {
            serverInfo.setWorktype(LOCAL_WORK_TYPE);
        }
        updateServerFieldsVisibility();
        binding.btnSave.setOnClickListener(v -> {
            Log.d(TAG, "btnsave:" + serverInfo.toString());

          //模式为云 服务器地址端口
            if (serverInfo.getWorktype() == YUN_WORK_TYPE) {
                applyCloudServerDefaults(true);
            } else if (serverInfo.getServerAddr() == null || serverInfo.getServerAddr().isEmpty()) {
                ToastUtils.show(this, getString(R.string.input_is_empty));
                return;
            } else if (serverInfo.getServerPort() == null || serverInfo.getServerPort().isEmpty()) {
                ToastUtils.show(this, getString(R.string.input_is_empty));
                return;
            }
            if (serverInfo.getDeviceCode() == null || serverInfo.getDeviceCode().isEmpty()) {
                ToastUtils.show(this, getString(R.string.input_is_empty));
                return;
            }
            // Command 11 carries the complete serverInfo as Gson JSON.
            UDPMessage udpMessage = new UDPMessage(11, serverInfo);
            lastSentJson = ZCGson.getInstance().toJson(udpMessage);
            if (ips.isEmpty()){
                ToastUtils.show(this, getString(R.string.select_tips));
            }else {
                // Resetting the counter and the toast flag gives each save its own three rounds
                // and its own success toast.
                currentRetryCount = 0;
                hasShowSuccessToast = false;
                LoadDialog.showLoading(this);
                sendMessageWithRetry();

            }

        });

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Each round sends to every ip in ips, silently skipping the send while the service is
     * unbound, and then schedules one timeout. The timeout either starts the next round or, after
     * the third round, hides the loading dialog and reports failure.
     */
    private void sendMessageWithRetry() {
        for (String ip : ips) {
            LogUtil.d(getClass().getName(), "服务器设置 ip"+ip+"Json "+lastSentJson);
            if (updHelper != null) {
                updHelper.sendIP(ip, lastSentJson.getBytes());
            }
            Log.d(TAG, "sendMessageWithRetry: send ip: "+ip+" json "+lastSentJson+" retry: "+currentRetryCount);
        }
        // 设置超时重试
        retryHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                currentRetryCount++;
                if (currentRetryCount < MAX_RETRY_COUNT) {
                    sendMessageWithRetry();
                } else {
                    LoadDialog.hideLoading(ServerInfoSetupActivity.this);
                    ToastUtils.show(ServerInfoSetupActivity.this, getString(R.string.setup_failed));
                }
            }
        }, RETRY_TIMEOUT);
    }

    /**
     * Called with the sender's ip and raw payload. Interface work is pushed to the main thread
     * with runOnUiThread.
     */
    private MyService.OnReceiverListener udpOnReceiverListener = new MyService.OnReceiverListener() {
        @Override
        public void onReceiver(String ip, byte[] bytes) {
            // Decodes with the platform default charset.
            String str = new String(bytes);
            Log.d(TAG, "onReceiver: " + str + " ip " + ip+" Room "+ZC_Application.macList.size());
            try {
                JSONObject jsonObject = new JSONObject(str);
                // optInt yields 0 when Cmd is missing, so such messages and every command other
                // than 10011 are ignored; text that is not JSON is only logged.
                int cmd = jsonObject.optInt("Cmd");
                String eventParams = jsonObject.optString("EventParams");
                //用户设置服务器参数成功后广播
                if (10011 == cmd) {
                    // 接收到服务器设置成功的响应，取消重试
                    retryHandler.removeCallbacksAndMessages(null);
                    // The reply confirms the setup even when its EventParams fails to parse; the
                    // device list then keeps its old server fields.
                    try {
                        DeviceInfo deviceInfo = ZCMoshi.INSTANCE.getDeviceInfo().fromJson(eventParams);
                        if (deviceInfo != null) {
                            devList.forEach(deviceInfo1 -> {
                                // Matching here compares MACs case-sensitively, unlike act().
                                if (deviceInfo1.getMac().equals(deviceInfo.getMac())) {
                                    deviceInfo1.setServerAddr(deviceInfo.getServerAddr());
                                    deviceInfo1.setServerPort(deviceInfo.getServerPort());
                                    deviceInfo1.setWorktype(deviceInfo.getWorktype());
                                }
                            });
                        }
                    } catch (Exception e) {
                        Log.i(TAG, "onReceiver: err_" + e.toString());
                    }
                    runOnUiThread(() -> {
                        mainViewModel.updateDevList(devList);
                        LoadDialog.hideLoading(ServerInfoSetupActivity.this);
                        // 只在第一次收到响应时显示 Toast
                        if (!hasShowSuccessToast) {
                            ToastUtils.show(ServerInfoSetupActivity.this, getString(R.string.setup_success));
                            hasShowSuccessToast = true;
                        }
                    });
                }
            } catch (Exception e) {
                Log.i(TAG, "onReceiver: err_" + e.toString());

            }

        }
    };

}
