/*
 * Edits and pushes a weekly power-on/power-off schedule for one LED device over UDP, using a bound
 * MyService for sending and receiving. Plans are kept in timeList as strings of the form
 * week-nibbles_type_HH:mm, shown by TimeAdapter, added through a reusable AlertDialog and removed
 * by long-click. When a device with an IP is chosen, mainHandler repeatedly sends a sync request
 * until a reply with Cmd 10007 arrives, and that reply's "^"-joined plan list replaces timeList.
 * sendPlan and cancelPlan serialize udpMessage with Gson and send it to the selected IP. Receiver
 * callbacks and sync retries both go through mainHandler, so all list changes happen on the main
 * thread.
 */
package com.dallaria.ledcontrol.activity;

import com.dallaria.ledcontrol.base.BaseActivity;
import dagger.hilt.android.AndroidEntryPoint;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallaria.ledcontrol.R;
import com.dallaria.ledcontrol.app.ZC_Application;
import com.dallaria.ledcontrol.bean.DeviceInfo;
import com.dallaria.ledcontrol.bean.UDPMessage;
import com.dallaria.ledcontrol.bean.Wrapper;
import com.dallaria.ledcontrol.fragment.dialog.ShowDetailDialog;
import com.dallaria.ledcontrol.fragment.dialog.SwitchIpDialogFragment;
import com.dallaria.ledcontrol.service.MyService;
import com.dallaria.ledcontrol.utils.KtUtils;
import com.dallaria.ledcontrol.utils.LifeScope;
import com.dallaria.ledcontrol.utils.LogUtil;
import com.dallaria.ledcontrol.utils.ToastUtils;
import com.dallaria.ledcontrol.utils.ZCGson;
import com.dallaria.ledcontrol.utils.ZCMoshi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CancellationException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

import org.json.JSONObject;

@AndroidEntryPoint(BaseActivity.class)
public class OnOffTimeActivity extends Hilt_OnOffTimeActivity implements View.OnClickListener {

    private static final String TAG = "OnOffTimeActivity";
    /**
     * Each entry is "weeksBit_type_HH:mm", for example "257_1_07:05"; the adapter, sendPlan and
     * the sync reply all share this list.
     */
    private List<String> timeList = new ArrayList<>();
    private RecyclerView recyclerView;
    private TimeAdapter timeAdapter;
    private CheckBox monday,
            tuesday,
            wednesday,
            thursday,
            friday,
            saturday,
            sunday,
            every_day;
    private RadioGroup planType;
    private TimePicker timePicker;
    /**
     * Handles REFRESH_PLAN (replace timeList with a "^"-separated payload) and REQUEST_SYNC_PLAN
     * (send a sync request and schedule a retry).
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @SuppressLint("SetTextI18n")
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Messages are dropped once quit is set, so late replies or retries do not touch views
            // after the screen has ended.
            if (quit) return;
            switch (msg.what) {
                case REFRESH_PLAN: {
                    String s = (String) msg.obj;
                    Log.d(TAG, "handleMessage: s: " + s);
                    // A reply replaces the whole list. An empty payload splits to a single empty
                    // string, which the emptiness check skips, leaving the list empty.
                    timeList.clear();
                    String[] ss = s.split("\\^");
                    for (String time : ss) {
                        if (TextUtils.isEmpty(time)) continue;
                        // Segments with fewer than three "_" parts are dropped, so the adapter and
                        // sendPlan can index parts 0 to 2.
                        if (!isValidOnOffPlanSegment(time)) {
                            Log.w(TAG, "handleMessage: drop invalid plan segment: " + time);
                            continue;
                        }
                        Log.d(TAG, "handleMessage: time: " + time);
                        timeList.add(time);
                    }
                    timeAdapter.notifyDataSetChanged();
                    break;
                }
                case REQUEST_SYNC_PLAN:
                    // No request is sent until the service is bound and an IP is selected;
                    // onServiceConnected and switchData start the chain again once both hold.
                    if (!TextUtils.isEmpty(ip) && updHelper != null) {
                        String json = ZCGson.getInstance().toJson(syncUdpMessage);
                        Log.d(TAG, "handleMessage: " + json);
                        LogUtil.d(this.getClass().getName(), "定时开关机 ip" + ip + "Json " + json);
                        updHelper.sendIP(ip, json.getBytes());
                        // arg1 counts attempts. The first message carries 0, each retry carries
                        // arg1 + 1 and fires 3000 ms later, so at most 11 requests go out. A 10007
                        // reply or onDestroy removes the pending retry and ends the chain.
                        if (msg.arg1 < 10) {    //最大请求次数
                            sendMessageDelayed(obtainMessage(REQUEST_SYNC_PLAN, msg.arg1 + 1, 0), 3000);
                        }
                    }
                    break;
            }
        }
    };

    private List<DeviceInfo> devList;

    private final int REFRESH_PLAN = 0;
    private final int REQUEST_SYNC_PLAN = 1;

    private final int MAX_REQUEST_NUM = 10;

    FragmentManager fm = getSupportFragmentManager();
    private AlertDialog planDialog;
    /**
     * Filled in initOther from the first childCount-1 children of plan_layout. Index i must match
     * day i of WEEK_ID_ARRAY and bit position i in the week mask.
     */
    private CheckBox[] mWeekCheckBoxArray = new CheckBox[7];
    private String ip;
    private Job job;
    /**
     * Scope passed to KtUtils.test in onCreate.
     */
    private CoroutineScope scope = new LifeScope(this);
    private TextView tvDevNameRem, tvSwitch;
    private String name;
    private Toolbar onOffToolbar;
    /**
     * Activation state of the selected device: 0, 1 or 2 choose the name color in switchColor. A
     * value of 1 blocks sending in sendPlan and cancelPlan.
     */
    private int isAct;
    private LinearLayoutCompat layoutText;
    Wrapper wrapper;
    private String selectMac;
    private String actMac;
    private MyService.UpdHelper updHelper;
    /**
     * These match the type field of a plan string, "0" for shut down and "1" for power on, which
     * the code compares as literals.
     */
    public static final int TYPE_OFF = 0;
    public static final int TYPE_ON = 1;
    /**
     * Request body for the plan sync, reused for every retry.
     */
    private final UDPMessage syncUdpMessage = new UDPMessage(7, "");
    /**
     * Once bound, the binder is kept as updHelper and the receiver is registered. If an IP is
     * already known from onCreate, the first sync request starts here, because the handler skips
     * sending while updHelper is null.
     */
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            updHelper = (MyService.UpdHelper) iBinder;
            updHelper.addOnReceiverListener(onReceiverListener);
            if (!TextUtils.isEmpty(ip)) {
                mainHandler.obtainMessage(REQUEST_SYNC_PLAN).sendToTarget();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };
    /**
     * Parses each payload as JSON and acts only on Cmd 10007. Any parse failure is caught and the
     * payload is ignored.
     */
    private MyService.OnReceiverListener onReceiverListener = new MyService.OnReceiverListener() {
        @SuppressWarnings({"unchecked", "rawtype"})
        @Override
        public void onReceiver(String ip, byte[] ds) {
            String s = new String(ds);
            Log.d(TAG, "onReceiver: " + s);
            try {
                JSONObject jsonObject = new JSONObject(s);
                int cmd = jsonObject.optInt("Cmd");
                // 获取 "EventParams" 字段的值
                String eventParams = jsonObject.optString("EventParams");
                Log.d(TAG, "onReceiver: getJJJJJJSSON <----  " + jsonObject);
                switch (cmd) {
                    case 10007: {
                        // The reply stops the retry chain before its plan list is posted for
                        // display.
                        mainHandler.removeMessages(REQUEST_SYNC_PLAN);
                        mainHandler.obtainMessage(REFRESH_PLAN, eventParams).sendToTarget();
                        ToastUtils.show(OnOffTimeActivity.this, R.string.sync_on_off_end);
                        break;
                    }
                }
            } catch (Exception e) {
            }
        }
    };
    public void setActMac(String actMac) {
        this.actMac = actMac;
    }

    /**
     * For each entry in ZC_Application.macList whose MAC equals actMac (ignoring case), every
     * devList entry with that MAC gets act state 2. This way SwitchIpDialogFragment and findDev
     * see the updated state.
     */
    private void act() {
        ZC_Application.macList.forEach(it->{
            if(it.getMac().equalsIgnoreCase(actMac)){
                for (int i = 0; i < devList.size(); i++) {
                    if(devList.get(i).getMac().equalsIgnoreCase(actMac)){
                        devList.get(i).setActState(2);
                    }
                }
            }
        });
    }

    /**
     * Makes deviceInfo the selected device: it copies IP, name, MAC and act state, recolors the
     * name and clears the shown plans. A new sync request is sent only when the device has an IP.
     */
    public void switchData(DeviceInfo deviceInfo) {
        ip = deviceInfo.getIp();
        name = deviceInfo.getDevName();
        selectMac = deviceInfo.getMac();
        tvDevNameRem.setText(name);
        isAct = deviceInfo.getActState();
        switchColor();
        Log.d(TAG, "switchData: " + ip + " " + name + " " + selectMac);
        timeList.clear();
        timeAdapter.notifyDataSetChanged();
        if (!TextUtils.isEmpty(ip)) {
            mainHandler.obtainMessage(REQUEST_SYNC_PLAN).sendToTarget();
        }

    }

    /**
     * A valid segment has at least three "_"-separated parts. "257_1_07:05" passes, while "257_1"
     * fails.
     */
    private static boolean isValidOnOffPlanSegment(String time) {
        if (TextUtils.isEmpty(time)) return false;
        return time.split("_").length >= 3;
    }

    /**
     * Returns the first non-null entry whose act state is 2, or null for a null or empty list or
     * when none match.
     */
    @Nullable
    private static DeviceInfo findFirstActivatedDevice(List<DeviceInfo> list) {
        if (list == null || list.isEmpty()) return null;
        for (DeviceInfo info : list) {
            if (info == null) continue;
            if (info.getActState() == 2) {
                return info;
            }
        }
        return null;
    }

    /**
     * Any act state other than 0, 1 or 2 leaves the current text color unchanged.
     */
    private void switchColor() {
        switch (isAct) {
            case 0: {
                tvDevNameRem.setTextColor(getColor(R.color.gray_light));
                break;
            }
            case 1: {
                tvDevNameRem.setTextColor(getColor(R.color.google_red));
                break;
            }
            case 2: {
                tvDevNameRem.setTextColor(getColor(R.color.google_green));
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_on_off_time);
        setSupportActionBar(onOffToolbar);
        ActionBar supportActionBar = getSupportActionBar();

        if (supportActionBar != null) {
            supportActionBar.setTitle(R.string.set_timing_switch);
            supportActionBar.setDisplayHomeAsUpEnabled(true); //设置back键
        }
        // The "list" extra is Moshi-parsed into a Wrapper. A parse IOException is rethrown
        // unchecked, and a null result leaves devList, ip and name unset.
        String toWrapper = getIntent().getStringExtra("list");
        try {
            wrapper = ZCMoshi.INSTANCE.getWrapper().fromJson(toWrapper);
            if (wrapper != null) {
                devList = wrapper.getList();
                // The first activated device becomes the default selection. Otherwise the label
                // prompts for a choice and ip is empty, which blocks syncing and sending until
                // switchData runs.
                DeviceInfo deviceInfo = findFirstActivatedDevice(devList);
                if (deviceInfo != null) {
                    name = deviceInfo.getDevName();
                    ip = deviceInfo.getIp();
                    isAct = deviceInfo.getActState();
                    selectMac = deviceInfo.getMac();
                }else {
                    name = getString(R.string.select_dev);
                    ip = "";
                    isAct = 0;
                    selectMac = "";
                }
                Log.d(TAG, "onCreate: " + wrapper.getList().size());
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // Binding is started before any send. updHelper stays null until onServiceConnected, which
        // also sends the first sync request.
        bindService(new Intent(this, MyService.class), conn, Service.BIND_AUTO_CREATE);
        initOther();
        // The callback's integer selects the action. On 6 the act states are refreshed and the
        // device picker opens. On 7 the act states are refreshed and the current device is shown
        // as state 2 (green).
        KtUtils.INSTANCE.test(scope, new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer integer) {
                Log.d(TAG, "onCreate: ");
                switch (integer) {
                    case 6: {
                        act();
                        if (!fm.isDestroyed()) {
                            new SwitchIpDialogFragment(devList, ip).show(fm, "Switch");
                        }
                        break;
                    }
                    case 7: {
                        act();
                        isAct = 2;
                        switchColor();
                        break;
                    }
                }
                return null;
            }
        });
    }


    /**
     * Looks up the views, attaches TimeAdapter, and wires the name label to a detail dialog for
     * the selected MAC and the switch label to the device picker.
     */
    @Override
    public void initViews() {
        recyclerView = findViewById(R.id.recycler_view);
        layoutText = findViewById(R.id.layout_text);
        tvDevNameRem = findViewById(R.id.tv_dev_name_rem);
        tvSwitch = findViewById(R.id.tv_switch);
        onOffToolbar = findViewById(R.id.toolbar_on_off);
        tvDevNameRem.setSelected(true);
        timeAdapter = new TimeAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(timeAdapter);
        tvDevNameRem.setOnClickListener(v -> {
            // findDev looks up the entry for selectMac in devList; no dialog opens when it returns
            // null.
            DeviceInfo dev = KtUtils.INSTANCE.findDev(devList, selectMac);
            if (dev != null && !fm.isDestroyed()) {
                new ShowDetailDialog(dev).show(fm, "SHOW");
            }
        });
        tvSwitch.setOnClickListener(v -> {
            if (!fm.isDestroyed()) {
                new SwitchIpDialogFragment(devList, ip).show(fm, "Switch");
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Posting defers the update to the view's message queue, where it applies the name and
        // color chosen in onCreate.
        tvDevNameRem.post(() -> {
            tvDevNameRem.setText(name);
            Log.d(TAG, "onStart: " + isAct);
            switchColor();
        });
    }

    /**
     * Cancels the job if one is set, clears all pending handler messages (including sync retries)
     * and unregisters the receiver before unbinding. This stops callbacks that would otherwise
     * touch this activity after it ends.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (job != null) {
            job.cancel(new CancellationException());
        }
        mainHandler.removeCallbacksAndMessages(null);
        if (updHelper != null) {
            updHelper.removeOnReceiverListener(onReceiverListener);
        }
        unbindService(conn);
    }

    /**
     * Any single day box re-derives the every-day box; the every-day box copies its own state onto
     * all seven days.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.monday) {
            checkPlan();
        } else if (view.getId() == R.id.tuesday) {
            checkPlan();
        } else if (view.getId() == R.id.wednesday) {
            checkPlan();
        } else if (view.getId() == R.id.thursday) {
            checkPlan();
        } else if (view.getId() == R.id.friday) {
            checkPlan();
        } else if (view.getId() == R.id.saturday) {
            checkPlan();
        } else if (view.getId() == R.id.sunday) {
            checkPlan();
        } else if (view.getId() == R.id.every_day) {
            monday.setChecked(every_day.isChecked());
            tuesday.setChecked(every_day.isChecked());
            wednesday.setChecked(every_day.isChecked());
            thursday.setChecked(every_day.isChecked());
            friday.setChecked(every_day.isChecked());
            saturday.setChecked(every_day.isChecked());
            sunday.setChecked(every_day.isChecked());
        }
    }

    /**
     * every_day is checked only when all seven day boxes are checked, so clearing any day clears
     * it.
     */
    private void checkPlan() {
        every_day.setChecked(
                monday.isChecked() &&
                        tuesday.isChecked() &&
                        wednesday.isChecked() &&
                        thursday.isChecked() &&
                        friday.isChecked() &&
                        saturday.isChecked() &&
                        sunday.isChecked()
        );
    }

    /**
     * Builds the add-plan dialog once, and openAiAddPlanDialog reuses it, so checkbox, radio and
     * time selections carry over between openings. The positive button gets a null listener here
     * and its real handler is attached after the dialog is shown.
     */
    private void initOther() {
        View view = View.inflate(this, R.layout.dialog_on_off_plan, null);
        LinearLayout layout = view.findViewById(R.id.plan_layout);
        monday = view.findViewById(R.id.monday);
        tuesday = view.findViewById(R.id.tuesday);
        wednesday = view.findViewById(R.id.wednesday);
        thursday = view.findViewById(R.id.thursday);
        friday = view.findViewById(R.id.friday);
        saturday = view.findViewById(R.id.saturday);
        sunday = view.findViewById(R.id.sunday);
        every_day = view.findViewById(R.id.every_day);
        planType = view.findViewById(R.id.plan_type);
        timePicker = view.findViewById(R.id.time_picker);
        monday.setOnClickListener(this);
        tuesday.setOnClickListener(this);
        wednesday.setOnClickListener(this);
        thursday.setOnClickListener(this);
        friday.setOnClickListener(this);
        saturday.setOnClickListener(this);
        sunday.setOnClickListener(this);
        every_day.setOnClickListener(this);
        for (int i = 0; i < layout.getChildCount() - 1; i++) {
            mWeekCheckBoxArray[i] = (CheckBox) layout.getChildAt(i);
        }
        planDialog = new AlertDialog.Builder(this)
                .setPositiveButton(R.string.ok, null)
                .setView(view)
                .setTitle(R.string.add_plan)
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(R.string.add_plan).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(@NonNull MenuItem item) {
                openAiAddPlanDialog();
                return true;
            }
        });
        return true;
    }

    /**
     * The positive-button click listener is set after showPlatformDialog because AlertDialog
     * creates its buttons when shown. Replacing the button's own listener stops the automatic
     * dismiss, so the dialog stays open when no day is selected.
     */
    public void openAiAddPlanDialog() {
        if (planDialog == null || isFinishing()) return;
        showPlatformDialog(planDialog);
        planDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            String weeksStr = "";
            int openBit = 0;
            int weeksBit = 0;
            // Day i sets hex digit i of the mask (16 to the power i). Monday (i=0) plus Wednesday
            // (i=2) gives 1 + 256 = 257, and all seven days give 0x1111111 = 17895697. weeksStr is
            // built alongside it but not used in the stored plan.
            for (int i = 0; i < mWeekCheckBoxArray.length; i++) {
                if (mWeekCheckBoxArray[i].isChecked()) {
                    weeksBit |= (int) Math.pow(16, i);
                    if (!TextUtils.isEmpty(weeksStr)) {
                        weeksStr += ",";
                    }
                    weeksStr += mWeekCheckBoxArray[i].getText().toString();
                }
            }
            if (weeksBit == 0) {
                ToastUtils.show(v.getContext(), R.string.select_week_error, Toast.LENGTH_LONG);
                return;
            }
            // The type field is 1 only when the power_on radio is checked, so any other choice,
            // including none, gives 0.
            if (planType.getCheckedRadioButtonId() == R.id.power_on) {
                openBit = 1;
            }
            // Hour and minute are zero-padded, so 7:05 becomes "07:05". A Monday-and-Wednesday
            // power-on plan is stored as "257_1_07:05".
            String hourStr = String.format(Locale.US, "%02d", timePicker.getCurrentHour());
            String minuteStr = String.format(Locale.US, "%02d", timePicker.getCurrentMinute());
            timeList.add(weeksBit + "_" + openBit + "_" + hourStr + ":" + minuteStr);
            timeAdapter.notifyDataSetChanged();
            planDialog.dismiss();
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    private StringBuilder tmp = new StringBuilder();

    /**
     * Sends the whole schedule. Preconditions: at least one plan, a selected IP, and at least one
     * "0" and one "1" plan among the valid segments. Valid segments are joined with "^", for
     * example "257_1_07:05^257_0_22:00".
     */
    public void sendPlan(View view) {
        if (timeList.isEmpty()) {
            ToastUtils.show(this, R.string.not_have_on_off_play);
            return;
        }
        if (TextUtils.isEmpty(ip)) {
            ToastUtils.show(this, R.string.select_dev_toast);
            return;
        }
        tmp.setLength(0);
        List<String> filtered = new ArrayList<>();
        for (String time : timeList) {
            if (isValidOnOffPlanSegment(time)) {
                filtered.add(time);
            }
        }
        boolean hasOn = false;
        boolean hasOff = false;
        for (int i = 0; i < filtered.size(); i++) {
            String time = filtered.get(i);
            // Part 1 is the type. Only the exact strings "0" and "1" count toward the on/off
            // check.
            String type = time.split("_")[1];
            if ("0".equals(type)) {
                hasOff = true;
            }
            if ("1".equals(type)) {
                hasOn = true;
            }
            tmp.append(time);
            if (i != filtered.size() - 1) {
                tmp.append("^");
            }
        }
        // The request is rejected unless the schedule contains both types.
        if (!hasOn || !hasOff) {
            ToastUtils.show(this, R.string.not_can_only_on_or_off);
            return;
        }
        udpMessage.eventParams = tmp.toString();
        String json = ZCGson.getInstance().toJson(udpMessage);
        // With act state 1, only a tip is shown and nothing is sent.
        if (isAct == 1) {
            ToastUtils.show(this, R.string.act_tips);
        } else {
            LogUtil.d(this.getClass().getName(), "定时开关机 ip" + ip + "Json " + json);
            updHelper.sendIP(ip, json.getBytes());
            Log.d(TAG, "onClick: " + json);
            ToastUtils.show(this, R.string.has_been_sent);
        }
    }

    /**
     * Request body for both sendPlan and cancelPlan; its eventParams is overwritten before each
     * send.
     */
    private final UDPMessage udpMessage = new UDPMessage(3, "");


    /**
     * Sends the plan command with empty eventParams. The local list is cleared only when the
     * message is actually sent, not when act state 1 blocks it.
     */
    public void cancelPlan(View view) {
        if (TextUtils.isEmpty(ip)) {
            ToastUtils.show(this, R.string.select_dev_toast);
            return;
        }
        udpMessage.eventParams = "";
        String json = ZCGson.getInstance().toJson(udpMessage);
        if (isAct == 1) {
            ToastUtils.show(this, R.string.act_tips);
        } else {
            LogUtil.d(this.getClass().getName(), "定时开关机 ip" + ip + "Json " + json);
            updHelper.sendIP(ip, json.getBytes());
            Log.d(TAG, "onClick: " + ip);
            ToastUtils.show(this, R.string.has_been_sent);
            timeList.clear();
            timeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows one row per plan, or a single placeholder row when timeList is empty. View type 0 is
     * the placeholder and 1 is a plan row.
     */
    private class TimeAdapter extends RecyclerView.Adapter {

        /**
         * Index i names the day whose hex digit i is set in the week mask; the order must match
         * mWeekCheckBoxArray.
         */
        private final int[] WEEK_ID_ARRAY = new int[]{
                R.string.monday,
                R.string.tuesday,
                R.string.wednesday,
                R.string.thursday,
                R.string.friday,
                R.string.saturday,
                R.string.sunday,
        };

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 0) {
                return new EmptyViewHolder(
                        LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.item_empty, parent, false)
                );
            }
            return new MyViewHolder(
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_on_off_time, parent, false)
            );
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof MyViewHolder) {
                final MyViewHolder myViewHolder = (MyViewHolder) holder;
                final String plan = timeList.get(position);
                String[] planParts = plan.split("_");
                // An invalid entry gets blank text and its removal is posted, because RecyclerView
                // does not allow changing the adapter's data during a bind pass.
                if (!isValidOnOffPlanSegment(plan)) {
                    Log.w(TAG, "onBindViewHolder: invalid plan, remove: " + plan);
                    myViewHolder.text1.setText("--");
                    myViewHolder.text2.setText("");
                    myViewHolder.text3.setText("");
                    myViewHolder.itemView.setOnLongClickListener(null);
                    myViewHolder.itemView.post(() -> {
                        timeList.remove(plan);
                        TimeAdapter.this.notifyDataSetChanged();
                    });
                    return;
                }
                // Part 1 picks the label: "0" is shut down, and any other value shows power on.
                myViewHolder.text1.setText(("0".equals(planParts[1])) ? R.string.shut_down : R.string.power_on);
                Log.d(TAG, "onBindViewHolder: plan: " + Arrays.toString(planParts));
                myViewHolder.text3.setText(planParts[2]);
                String weekStr = "";
                try {
                    int week = Integer.parseInt(planParts[0]);
                    // The every-day mask (all seven hex digits set) is shown as a single label.
                    // Any other mask lists its days, so 257 becomes Monday and Wednesday.
                    if (week == 0x1111111) {
                        //如果是每天计划
                        weekStr = getString(R.string.every_day);
                    } else {
                        for (int i = 0; i < 7; i++) {
                            if ((week & (int) Math.pow(16, i)) != 0) {
                                if (!TextUtils.isEmpty(weekStr)) {
                                    weekStr += ",";
                                }
                                weekStr += getString(WEEK_ID_ARRAY[i]);
                            }
                        }
                    }
                } catch (NumberFormatException nfe) {
                    Log.w(TAG, "onBindViewHolder: bad weekFlag: " + planParts[0], nfe);
                }
                Log.d(TAG, "onBindViewHolder: power: " + weekStr);
                myViewHolder.text2.setText(weekStr);
                myViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The index is captured before removal, and both calls act on the first
                        // equal string, so duplicates are removed one at a time. When the list
                        // becomes empty, a full refresh is needed because the count stays 1 while
                        // the row turns into the placeholder.
                        int remove = timeList.indexOf(plan);
                        timeList.remove(plan);
                        if (timeList.isEmpty()) {
                            notifyDataSetChanged();
                        } else {
                            notifyItemRemoved(remove);
                        }
                        return true;
                    }
                });
            }
            if (holder instanceof EmptyViewHolder) {
                EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
                emptyViewHolder.text.setTextSize(20f);
                emptyViewHolder.text.setText(R.string.not_have_on_off_play);
            }
        }

        @Override
        public int getItemCount() {
            // An empty list still reports one item so the placeholder row appears.
            return timeList.isEmpty() ? 1 : timeList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The type depends only on whether the list is empty, not on the position, so every
            // row has the same type.
            return (!timeList.isEmpty()) ? 1 : 0;
        }


        class MyViewHolder extends RecyclerView.ViewHolder {
            private TextView text1, text2, text3;

            public MyViewHolder(@NonNull View itemView) {
                super(itemView);
                text1 = itemView.findViewById(R.id.text1);
                text2 = itemView.findViewById(R.id.text2);
                text3 = itemView.findViewById(R.id.text3);
            }
        }

        class EmptyViewHolder extends RecyclerView.ViewHolder {

            TextView text;

            public EmptyViewHolder(@NonNull View view) {
                super(view);
                text = view.findViewById(R.id.text);
            }
        }
    }
}
