/*
 * Builds a time-setup message from the chosen timezone, the three switches and a date plus time in
 * milliseconds, and sends it as JSON over UDP to every address in `ips`. The device list arrives
 * as JSON in the "list" extra, and its first entry seeds the name, IP, version and MAC. The switch
 * dialogs then replace `ips` and `selectList`. A callback run through `KtUtils.test` reacts to
 * codes 6 and 7 by marking the active device and publishing the updated list as the activity
 * result. While automatic setup is on, a main-looper handler refreshes the date and time once a
 * second.
 */
package com.dallaria.ledcontrol.activity.setup;

import com.dallaria.ledcontrol.base.BaseActivity;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;

import com.github.gzuliyujiang.wheelpicker.TimePicker;
import com.github.gzuliyujiang.wheelpicker.contract.OnTimePickedListener;
import com.github.gzuliyujiang.wheelpicker.entity.TimeEntity;
import com.github.gzuliyujiang.wheelpicker.impl.UnitTimeFormatter;
import com.github.gzuliyujiang.wheelpicker.widget.TimeWheelLayout;
import com.dallaria.ledcontrol.R;
import com.dallaria.ledcontrol.app.ZC_Application;
import com.dallaria.ledcontrol.bean.DeviceInfo;
import com.dallaria.ledcontrol.bean.TimeSetupData;
import com.dallaria.ledcontrol.bean.UDPMessage;
import com.dallaria.ledcontrol.bean.Wrapper;
import com.dallaria.ledcontrol.databinding.ActivityTimeBinding;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import dagger.hilt.android.AndroidEntryPoint;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineScope;

/**
 * Injection runs through Hilt_TimeActivity, which sits between this class and BaseActivity; the
 * annotation argument names that base.
 */
@AndroidEntryPoint(BaseActivity.class) //Hilt生成.activity基类代码
public class TimeActivity extends Hilt_TimeActivity {

    private static final String TAG = "TimeActivity";
    private ActivityTimeBinding binding;
    /**
     * `keys`, `labels` and `values` are parallel arrays from resources: the same index describes
     * the same timezone, and `selectedTimezone` indexes all three.
     */
    private String[] keys;
    private String[] labels;
    private String[] values;
    /**
     * Derived from the selected device's app string by `KtUtils.getVersion`.
     */
    private int version;
    private Wrapper wrapper;
    /**
     * Null until `onServiceConnected` runs; the save button calls `sendIP` on it.
     */
    private MyService.UpdHelper updHelper;
    /**
     * Devices currently chosen; it stays empty until a switch is made, and tapping the device name
     * shows this list.
     */
    private List<DeviceInfo> selectList = new ArrayList<>();
    /**
     * Full device list parsed from the intent; it stays null if the parsed wrapper is null.
     */
    private List<DeviceInfo> devList;
    private String name;
    /**
     * Set from outside through `setActMac`; `act()` matches devices against it case-insensitively.
     */
    private String actMac;
    private String ip;
    /**
     * Destination addresses for the save button; it is cleared and refilled in place, never
     * reassigned, and the same list is handed to the switch dialog.
     */
    private final ArrayList<String> ips = new ArrayList<>();
    FragmentManager fm = getSupportFragmentManager();
    /**
     * Activation state of the shown device; `switchColor` maps 0, 1 and 2 to gray, red and green.
     */
    private int isAct;
    private MainViewModel mainViewModel;
    /**
     * Lifecycle-bound coroutine scope passed to `KtUtils.test`.
     */
    private CoroutineScope scope = new LifeScope(this);
    /**
     * Defaults to 0 and is moved to the device's default zone in `initViews` when a key matches.
     */
    private int selectedTimezone = 0;
    /**
     * Reused across saves; each save overwrites every field before sending.
     */
    private TimeSetupData timeSetupData = new TimeSetupData();
    /**
     * `dateL` is the epoch milliseconds of local midnight of the chosen date and `timeL` is the
     * milliseconds since midnight; save sends their sum.
     */
    private long dateL;
    private long timeL;
    private String selectMac;

    /**
     * Stores the binder cast to `UpdHelper`; a disconnect leaves the old reference in place.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loaded before the layout so the index-based lookups in `initViews` and in the timezone
        // result have data.
        keys = getResources().getStringArray(R.array.timezone_key);
        labels = getResources().getStringArray(R.array.timezone_labels);
        values = getResources().getStringArray(R.array.timezone_values);

        binding = ActivityTimeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbarSetup);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.time_setup);
            actionBar.setDisplayHomeAsUpEnabled(true);//添加向上箭头
        }
        Intent intent = getIntent();
        String listStr = intent.getStringExtra("list");

        try {
            // Bad JSON raises IOException, which is rethrown unchecked and ends the activity; the
            // list must be non-empty, or `findFirst().get()` throws.
            wrapper = ZCMoshi.INSTANCE.getWrapper().fromJson(listStr);
            if (wrapper != null) {
                devList = wrapper.getList();
                // Until a switch is made, the first device supplies the version, name, IP, state
                // and MAC.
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

        Intent servIntent = new Intent(this, MyService.class);

        // Binding is asynchronous, so `updHelper` is filled later by `conn`.
        bindService(servIntent, conn, Context.BIND_AUTO_CREATE);
        // Code 6 marks the active device, sets the global resend flag and reopens the switch
        // dialog; code 7 marks the active device and turns the name green. Other codes are
        // ignored, and returning null satisfies the `Unit` return.
        KtUtils.INSTANCE.test(scope, s -> {
            Log.d(TAG, "onCreate: scope");
            switch (s) {
                case 6:
                    ZC_Application.needResend = true;
                    act();
                    // A destroyed FragmentManager cannot show a dialog, so the dialog is skipped
                    // once the activity is gone.
                    if (!fm.isDestroyed()) {
                        new MutableSwitchIpDialogFragment(devList, ips, new Function1<List<DeviceInfo>, Unit>() {
                            @Override
                            public Unit invoke(List<DeviceInfo> deviceInfos) {
                                switchData(deviceInfos);
                                return null;
                            }
                        }).show(fm, "Switch");
                    }
                    break;
                case 7:
                    act();
                    // Set before `switchColor` so the name turns green.
                    isAct = 2;
                    switchColor();
                    break;
            }
            return null;
        });
        // Preselects a device only when some MAC is known globally and exactly one device is
        // active; zero or several active devices leave nothing selected.
        if(ZC_Application.macList.size() >= 1) {
            List<DeviceInfo> actDev = getActDev();
            if(actDev.size() == 1) {
                switchData(actDev.get(0));
            }
        }

    }

    //获取激活设备
    private List<DeviceInfo> getActDev() {
        // Keeps only devices whose state is 2 (active), in list order.
        List<DeviceInfo> tmpList = new ArrayList<>();
        devList.forEach(deviceInfo -> {
            if(deviceInfo.getActState() == 2) {
                tmpList.add(deviceInfo);
            }
        });
        return tmpList;
    }

    public void setActMac(String s) {
        actMac = s;
    }

    /**
     * Marks every device whose MAC equals `actMac` as active, but only if the global `macList`
     * holds that MAC. It then returns the whole list as the result, whether or not anything
     * matched.
     */
    private void act() {
        ZC_Application.macList.forEach(macEntity -> {
            if (macEntity.getMac().equalsIgnoreCase(actMac)) {
                for (int j = 0; j < devList.size(); j++) {
                    if (devList.get(j).getMac().equalsIgnoreCase(actMac)) {
                        devList.get(j).setActState(2);
                    }
                }
            }
        });
        // Uses the same "list" key and JSON form as the input extra, so the caller can parse it
        // the same way.
        Intent intent = new Intent();
        Wrapper wrapper = new Wrapper(devList);
        intent.putExtra("list", ZCMoshi.INSTANCE.getWrapper().toJson(wrapper));
        setResult(RESULT_OK, intent);
    }

    //switch data 1 device
    public void switchData(DeviceInfo info) {
        // Narrows the target to this one device: `ips` gets its single IP, and `selectList`
        // becomes a fresh one-entry list.
        ips.clear();
        //显示区域信息
        ip = info.getIp();
        version = KtUtils.INSTANCE.getVersion(info.getApp());
        name = info.getDevName();
        selectMac = info.getMac();

        binding.tvDevNameRem.setVisibility(View.VISIBLE);
        binding.tvDevNameRem.setText(name);
        binding.devInfoTips.setText(R.string.device_name);
        isAct = info.getActState();
        ips.add(ip);
        selectList = new ArrayList<>();
        selectList.add(info);
        switchColor();
        // The per-device panel is shown only for a single selection.
        binding.show2.setVisibility(View.VISIBLE);
        binding.devName.setText(name);
        binding.devIp.setText(ip);
        Log.d(TAG, "switchData: " + ip + " " + name + " " + selectMac);
    }

    //switch data multi devices
    public void switchData(List<DeviceInfo> infos) {
        // Expects a non-empty list. A single entry takes the one-device path.
        if (infos.size() > 1) {
            binding.tvDevNameRem.setVisibility(View.VISIBLE);
            binding.devInfoTips.setText(R.string.devices_number_2);
            // Keeps a reference to the caller's list rather than a copy.
            selectList = infos;
            ips.clear();
            infos.forEach(deviceInfo -> {
                ips.add(deviceInfo.getIp());
            });
            // The name field shows the device count, so three devices show "3"; the panel is
            // hidden because no single name or IP applies.
            binding.tvDevNameRem.setText(String.valueOf(infos.size()));
            binding.show2.setVisibility(View.GONE);
        } else {
            switchData(infos.get(0));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending tick messages so the handler cannot touch views after destruction;
        // `unbindService` pairs with the bind in `onCreate`.
        timeHandler.removeCallbacksAndMessages(null);
        unbindService(conn);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        // Returns true for every item, so all menu events are consumed here.
        return true;
    }

    //change color of device name by activation state
    private void switchColor() {
        // States other than 0, 1 and 2 leave the text color unchanged.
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
        vibrator.vibrate(100);
    }

    @Override
    public void initViews() {
        super.initViews();
        binding.tvDevNameRem.setSelected(true);
        binding.tvDevNameRem.setOnClickListener(v -> {
            // An empty list means no switch has been made yet.
            if (selectList.isEmpty()) {
                ToastUtils.show(this, getString(R.string.select_tips));
            } else {
                if (!fm.isDestroyed()) {
                    new ShowDevicesDialog(selectList).show(fm, "SHOW");
                }
            }
        });
        binding.tvSwitch.setOnClickListener(v -> {
            if (!fm.isDestroyed()) {
                // The callback sends the chosen devices to `switchData(List)`, which handles both
                // single and multiple choices.
                new MutableSwitchIpDialogFragment(devList, ips, new Function1<List<DeviceInfo>, Unit>() {
                    @Override
                    public Unit invoke(List<DeviceInfo> deviceInfos) {
                        TimeActivity.this.switchData(deviceInfos);
                        return null;
                    }
                }).show(fm, "Switch");
            }
        });
        // Posting waits until after layout, so `getHeight()` returns the real height; a 1600 px
        // root gives a 400 px line.
        binding.getRoot().post(new Runnable() {
            @Override
            public void run() {
                int height = binding.getRoot().getHeight();
                ViewGroup.LayoutParams params = binding.line.getLayoutParams();
                // 设置你想要的线的长度
                int lineLength = height / 4;
                params.height = lineLength;
                binding.line.setLayoutParams(params);
            }
        });
        // Passes the current index so the list can highlight it; the answer comes back through
        // `timezoneLauncher`.
        binding.item1.setOnClickListener(v -> {
            Intent intent = new Intent(TimeActivity.this, TimezoneActivity.class);
            intent.putExtra("timezone", selectedTimezone);
            timezoneLauncher.launch(intent);
        });

        // Automatic sync and manual correction exclude each other: turning automatic on unchecks
        // correction and hides the manual section. The nested `setChecked(false)` only runs the
        // other listener's off branch, so no loop arises.
        binding.switchAutomatic.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                binding.txtEnableCheck.setTextColor(getColor(R.color.un_enabled_text_color));
                binding.switchEnableCheck.setChecked(false);
                binding.layoutTimeSetup.setVisibility(View.GONE);
            } else {
                binding.txtEnableCheck.setTextColor(getColor(R.color.white));
            }
        });

        binding.switchEnableCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                binding.switchAutomatic.setChecked(false);
                binding.layoutTimeSetup.setVisibility(View.VISIBLE);
            } else {
                binding.layoutTimeSetup.setVisibility(View.GONE);
            }
        });


        // On, the date and time rows are grayed out and the once-a-second tick starts; off, the
        // pending tick is removed, and `dateL`/`timeL` keep the last values written.
        binding.switchAutomaticSetup.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                binding.txtSetDate.setTextColor(getColor(R.color.un_enabled_text_color));
                binding.txtSetTime.setTextColor(getColor(R.color.un_enabled_text_color));
                binding.txtDate.setTextColor(getColor(R.color.un_enabled_text_color));
                binding.txtTime.setTextColor(getColor(R.color.un_enabled_text_color));

                binding.ivSetDateArrow.setColorFilter(getColor(R.color.un_enabled_text_color));
                binding.ivSetTimeArrow.setColorFilter(getColor(R.color.un_enabled_text_color));
                timeHandler.sendEmptyMessage(1);
            } else {
                binding.txtSetDate.setTextColor(getColor(R.color.white));
                binding.txtSetTime.setTextColor(getColor(R.color.white));
                binding.txtDate.setTextColor(getColor(R.color.white));
                binding.txtTime.setTextColor(getColor(R.color.white));

                binding.ivSetDateArrow.setColorFilter(getColor(R.color.white));
                binding.ivSetTimeArrow.setColorFilter(getColor(R.color.white));
                timeHandler.removeMessages(1);

            }
        });

        // The pickers open only while automatic setup is off, so manual values are not overwritten
        // by the tick.
        binding.item5.setOnClickListener(v -> {
            if (!binding.switchAutomaticSetup.isChecked()) {
                showDatePickerDialog(v);
            }
        });
        binding.item6.setOnClickListener(v -> {
            if (!binding.switchAutomaticSetup.isChecked()) {
                showTimePickerDialog();
            }
        });
        // Starts the tick once; the handler keeps it going only if automatic setup is checked.
        timeHandler.sendEmptyMessage(1);

        binding.btnSave.setOnClickListener(v -> {
            // The regex keeps the sign and hour digits before the colon, so a value shaped like
            // "UTC+05:30" yields 5 and the minutes are dropped. A value that does not match is
            // left whole, and `parseInt` throws.
            timeSetupData.timezone = Integer.parseInt(values[selectedTimezone].replaceAll("UTC([+-]\\d+):.*", "$1"));
            timeSetupData.timezone_s = keys[selectedTimezone];
            timeSetupData.automatic_synchronized = binding.switchAutomatic.isChecked() ? 1 : 0;
            timeSetupData.enable_time_correction = binding.switchEnableCheck.isChecked() ? 1 : 0;
            timeSetupData.automatic_setup_time = binding.switchAutomaticSetup.isChecked() ? 1 : 0;
            // Local midnight plus time of day gives the epoch milliseconds of the chosen local
            // moment; if neither a picker nor the tick ever ran, this is "0".
            timeSetupData.datetime = String.valueOf(dateL + timeL);
            // 14 is the message type sent with this payload.
            UDPMessage message = new UDPMessage(14, timeSetupData);
            String json = ZCGson.getInstance().toJson(message);
            // The JSON is built first, but nothing is sent when no device is selected.
            if (ips.isEmpty()) {
                ToastUtils.show(this, getString(R.string.select_tips));
            } else {
                for (String ip : ips) {
                    LogUtil.d(this.getClass().getName(), "同步时间 ip" + ip + "Json " + json);
                    // The same bytes (default charset) go to each address in turn.
                    updHelper.sendIP(ip, json.getBytes());
                    Log.d(TAG, "onClick: send ip: " + ip + " json " + json);
                }
                // Feedback follows queuing the sends; no reply from a device is awaited.
                vibrator();
                ToastUtils.show(this, getString(R.string.setup_success));
            }
        });
        // Preselects the zone whose key equals the system zone ID; with no match, index 0 stays
        // and the label is left as laid out; with duplicate keys, the last match wins.
        String defaultTimezoneID = TimeZone.getDefault().getID();
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].equals(defaultTimezoneID)) {
                binding.txtTimezone.setText(values[i] + " " + labels[i]);
                selectedTimezone = i;
            }
        }
    }

    private void showTimePickerDialog() {
        TimePicker picker = new TimePicker(this);
        picker.setTitle(R.string.set_a_time);

        // customize
        TimeWheelLayout wheelLayout = picker.getWheelLayout();
        wheelLayout.setStyle(R.style.WheelDateTime); // 加载样式
        wheelLayout.setTimeMode(1); // 重置时间模式
        wheelLayout.setTimeFormatter(new UnitTimeFormatter());
        wheelLayout.setDefaultValue(TimeEntity.now());
        wheelLayout.setResetWhenLinkage(false);
        picker.setOnTimePickedListener(new OnTimePickedListener() {
            @Override
            public void onTimePicked(int hour, int minute, int second) {
                // Milliseconds since midnight: 13:05:30 gives 46,800,000 + 300,000 + 30,000 =
                // 47,130,000.
                timeL = (hour * 3600 * 1000L) + (minute * 60 * 1000L) + (second * 1000L);
                binding.txtTime.setText(String.format("%02d:%02d:%02d", hour, minute, second));
            }
        });


        showPlatformDialog(picker);
    }

    private void showDatePickerDialog(View v) {
        // 获取当前日期
        final Calendar c = Calendar.getInstance(Locale.getDefault());

        // Reopens the picker on the shown date: "-" or "/" separated year, month and day, with the
        // month shifted to zero-based. Any parse failure leaves today's date.
        String _date = "";
        if (binding.txtDate.getText() != null) _date = binding.txtDate.getText().toString();
        if (!TextUtils.isEmpty(_date)) {
            try {
                String[] _d = _date.replace("/", "-").split("-");
                int year = _d.length > 0 ? Integer.parseInt(_d[0]) : c.get(Calendar.YEAR);
                int month = _d.length > 1 ? Integer.parseInt(_d[1]) - 1 /* January = 0 */ : c.get(Calendar.MONTH);
                int day = _d.length > 2 ? Integer.parseInt(_d[2]) : c.get(Calendar.DAY_OF_MONTH);
                c.set(year, month, day);
            } catch (Exception e) {
                // ignored
            }
        }

        // 创建DatePickerDialog
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                android.R.style.Theme_DeviceDefault_Dialog, // 主题
                (view, year, monthOfYear, dayOfMonth) -> {
                    // 在这里处理选择的日期
                    Calendar selectedCalendar = Calendar.getInstance();
                    // 月从 0 开始  0：Jan 11: Dec
                    // 设置年
                    selectedCalendar.set(Calendar.YEAR, year);
                    // 设置月
                    selectedCalendar.set(Calendar.MONTH, monthOfYear);
                    // 设置日
                    selectedCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    // 设置小时、分钟、秒和毫秒为 0，确保是该日的 0 点
                    selectedCalendar.set(Calendar.HOUR_OF_DAY, 0);
                    selectedCalendar.set(Calendar.MINUTE, 0);
                    selectedCalendar.set(Calendar.SECOND, 0);
                    selectedCalendar.set(Calendar.MILLISECOND, 0);

                    // 获取时间戳（自 1970 年 1 月 1 日 00:00:00 UTC 以来的毫秒数）
                    dateL = selectedCalendar.getTimeInMillis();

                    // Locale.US keeps ASCII digits, and the month goes back to one-based, matching
                    // the form parsed above.
                    String formattedDateTime = String.format(Locale.US, "%04d-%02d-%02d", year, (monthOfYear + 1), dayOfMonth);
                    binding.txtDate.setText(formattedDateTime);
                },
                c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        showPlatformDialog(datePickerDialog);

    }

    /**
     * Fills `timeL`, `dateL` and both labels from the current clock. It uses two Calendar reads,
     * and the text formats match what `showDatePickerDialog` parses.
     */
    public void setCurrentTimestamps() {
        // 获取当前系统时间
        Calendar calendar = Calendar.getInstance();

        // 设置timeL为当天零点以来经过的毫秒数
        timeL = (calendar.get(Calendar.HOUR_OF_DAY) * 3600 * 1000L) +
                (calendar.get(Calendar.MINUTE) * 60 * 1000L) +
                (calendar.get(Calendar.SECOND) * 1000L);

        // 设置dateL为今天零点的时间戳（自1970年1月1日 00:00:00 UTC以来的毫秒数）
        Calendar calendarForDateL = Calendar.getInstance();
        calendarForDateL.set(Calendar.HOUR_OF_DAY, 0);
        calendarForDateL.set(Calendar.MINUTE, 0);
        calendarForDateL.set(Calendar.SECOND, 0);
        calendarForDateL.set(Calendar.MILLISECOND, 0);
        dateL = calendarForDateL.getTimeInMillis();

        // 设置txtTime为当前时间的格式化字符串
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
        // The default-locale formatter here gives 24-hour text such as 13:05:30.
        String formattedTime = timeFormat.format(calendar.getTime());
        binding.txtTime.setText(formattedTime);

        // 设置txtDate为当前日期的格式化字符串
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = dateFormat.format(calendar.getTime());
        binding.txtDate.setText(formattedDate);
    }

    /**
     * Message 1 reschedules itself 1000 ms later and refreshes, but only while automatic setup is
     * checked; unchecking stops the chain at the next tick or through `removeMessages`.
     */
    Handler timeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                if (binding.switchAutomaticSetup.isChecked()) {
                    timeHandler.sendEmptyMessageDelayed(1, 1000L);
                    setCurrentTimestamps();
                }
            }
        }
    };

    /**
     * Registered as a field initializer, so it exists before the activity starts, as the result
     * API requires.
     */
    private final ActivityResultLauncher<Intent> timezoneLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();
                    if (data != null) {
                        // The index defaults to 0 if absent and is used unchecked, so it must fit
                        // the resource arrays; TimezoneActivity returns positions from those same
                        // arrays.
                        int position = data.getIntExtra("timezone", 0);
                        Log.i(TAG, "timezone:" + position);
                        binding.txtTimezone.setText(values[position] + " " + labels[position]);
                        selectedTimezone = position;
                    }
                }
            });
}
