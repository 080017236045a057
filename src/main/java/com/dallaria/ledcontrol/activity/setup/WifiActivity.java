package com.dallaria.ledcontrol.activity.setup;

import com.dallaria.ledcontrol.base.BaseActivity;
import dagger.hilt.android.AndroidEntryPoint;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;

import com.google.gson.reflect.TypeToken;
import com.dallaria.ledcontrol.R;
import com.dallaria.ledcontrol.bean.DeviceInfo;
import com.dallaria.ledcontrol.bean.UDPMessage;
import com.dallaria.ledcontrol.bean.WifiData;
import com.dallaria.ledcontrol.bean.Wrapper;
import com.dallaria.ledcontrol.databinding.ActivityWifiBinding;
import com.dallaria.ledcontrol.fragment.dialog.MutableSwitchIpDialogFragment;
import com.dallaria.ledcontrol.fragment.dialog.WifiBandDialogFragment;
import com.dallaria.ledcontrol.service.MyService;
import com.dallaria.ledcontrol.utils.LogUtil;
import com.dallaria.ledcontrol.utils.ToastUtils;
import com.dallaria.ledcontrol.utils.ZCGson;
import com.dallaria.ledcontrol.utils.ZCMoshi;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Puts one device on a Wi-Fi network: Cmd 12 asks it to scan, its 10012 reply (a JSON list of
 * WifiData with SSID and type) fills the spinner, and Cmd 10 sends the chosen WifiData with its
 * password; a 10010 reply confirms the save.
 */
@AndroidEntryPoint(BaseActivity.class)
public class WifiActivity extends Hilt_WifiActivity {
    private static final String TAG = "WifiActivity";
    private static final int CMD_SCAN_WIFI = 12;
    private static final int CMD_SET_WIFI = 10;
    private ActivityWifiBinding binding;
    private List<DeviceInfo> devList = new ArrayList<>();
    private final ArrayList<String> ips = new ArrayList<>();
    private final List<WifiData> wifiList = new ArrayList<>();
    private ArrayAdapter<WifiData> wifiAdapter;
    private MyService.UpdHelper updHelper;
    FragmentManager fm = getSupportFragmentManager();

    private final ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            updHelper = (MyService.UpdHelper) service;
            updHelper.addOnReceiverListener(udpOnReceiverListener);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityWifiBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbarSetup);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.wifi_setup);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        try {
            Wrapper wrapper = ZCMoshi.INSTANCE.getWrapper().fromJson(getIntent().getStringExtra("list"));
            if (wrapper != null) {
                devList = wrapper.getList();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // Like the other setup screens, a single device in the list is chosen at once.
        if (devList.size() == 1) {
            switchData(devList.get(0));
        }
        bindService(new Intent(this, MyService.class), conn, Service.BIND_AUTO_CREATE);
    }

    /**
     * The scan and save go to one device, so a multi-device pick keeps only the first.
     */
    public void switchData(DeviceInfo device) {
        ips.clear();
        ips.add(device.getIp());
        binding.tvDevNameRem.setVisibility(View.VISIBLE);
        binding.tvDevNameRem.setText(device.getDevName());
        binding.devInfoTips.setText(R.string.device_name);
        binding.show2.setVisibility(View.VISIBLE);
        binding.devName.setText(device.getDevName());
        binding.devIp.setText(device.getIp());
    }

    @Override
    public void initViews() {
        super.initViews();
        wifiAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, wifiList);
        wifiAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.spinnerWifi.setAdapter(wifiAdapter);
        binding.spinnerWifi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                binding.wifiTyp.setText(wifiList.get(position).getSecurityType());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        binding.tvSwitch.setOnClickListener(v -> {
            if (!fm.isDestroyed()) {
                new MutableSwitchIpDialogFragment(devList, ips, devices -> {
                    switchData(devices.get(0));
                    return null;
                }).show(fm, "Switch");
            }
        });
        binding.btnScanWifi.setOnClickListener(v -> {
            if (ips.isEmpty()) {
                ToastUtils.show(this, getString(R.string.select_tips));
                return;
            }
            ToastUtils.show(this, getString(R.string.scanning_wifi));
            send(new UDPMessage(CMD_SCAN_WIFI, ""));
        });
        binding.btnSave.setOnClickListener(v -> {
            if (ips.isEmpty()) {
                ToastUtils.show(this, getString(R.string.select_tips));
                return;
            }
            Object item = binding.spinnerWifi.getSelectedItem();
            if (item == null) {
                ToastUtils.show(this, getString(R.string.wifi_not));
                return;
            }
            WifiData chosen = (WifiData) item;
            String pwd = binding.wifiPwd.getText().toString();
            if (!chosen.getSSID().matches("\\p{ASCII}*")) {
                ToastUtils.show(this, getString(R.string.wifi_not_chinese));
                return;
            }
            if (!"ESS".equals(chosen.getSendType()) && (pwd.length() < 8 || pwd.length() > 63)) {
                ToastUtils.show(this, getString(R.string.wifi_pwd_error));
                return;
            }
            WifiData wifiData = new WifiData(chosen.getSSID(), pwd, chosen.getSendType());
            // The device joins only 2.4 GHz networks; a phone on another band gets a warning first.
            if (phoneOn24G()) {
                send(new UDPMessage(CMD_SET_WIFI, wifiData));
            } else if (!fm.isDestroyed()) {
                new WifiBandDialogFragment(() -> {
                    send(new UDPMessage(CMD_SET_WIFI, wifiData));
                    return null;
                }).show(fm, "WifiBand");
            }
        });
    }

    /**
     * An unknown frequency (not connected, or not reported) counts as 2.4 GHz.
     */
    private boolean phoneOn24G() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        int frequency = info == null ? -1 : info.getFrequency();
        return frequency <= 0 || (frequency >= 2400 && frequency < 2500);
    }

    private void send(UDPMessage udpMessage) {
        String json = ZCGson.getInstance().toJson(udpMessage);
        for (String ip : ips) {
            LogUtil.d(TAG, "Wi-Fi ip " + ip + " Json " + json);
            updHelper.sendIP(ip, json.getBytes());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (updHelper != null) {
            updHelper.removeOnReceiverListener(udpOnReceiverListener);
        }
        unbindService(conn);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    private final MyService.OnReceiverListener udpOnReceiverListener = new MyService.OnReceiverListener() {
        @Override
        public void onReceiver(String ip, byte[] bytes) {
            try {
                JSONObject jsonObject = new JSONObject(new String(bytes));
                int cmd = jsonObject.optInt("Cmd");
                String eventParams = jsonObject.optString("EventParams");
                if (cmd == 10000 + CMD_SCAN_WIFI) {
                    List<WifiData> found = ZCGson.getInstance().fromJson(eventParams, new TypeToken<List<WifiData>>() {}.getType());
                    runOnUiThread(() -> {
                        wifiList.clear();
                        if (found != null) {
                            wifiList.addAll(found);
                        }
                        wifiAdapter.notifyDataSetChanged();
                        if (wifiList.isEmpty()) {
                            ToastUtils.show(WifiActivity.this, getString(R.string.wifi_not));
                        }
                    });
                } else if (cmd == 10000 + CMD_SET_WIFI) {
                    runOnUiThread(() -> ToastUtils.show(WifiActivity.this, getString(R.string.setup_success)));
                }
            } catch (Exception e) {
                Log.i(TAG, "onReceiver: err_" + e);
            }
        }
    };
}
