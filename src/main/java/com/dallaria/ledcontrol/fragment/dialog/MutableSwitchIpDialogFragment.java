package com.dallaria.ledcontrol.fragment.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dallaria.ledcontrol.R;
import com.dallaria.ledcontrol.adapter.SelectIpAdapter;
import com.dallaria.ledcontrol.bean.DeviceInfo;
import com.dallaria.ledcontrol.databinding.DialogSelectIpBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import dagger.hilt.android.AndroidEntryPoint;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Picks one or more devices for the setup screens (remote control, server, time, Wi-Fi). Devices
 * whose IPs are in selectedIps start ticked; Sure hands the ticked devices to onPicked.
 */
@AndroidEntryPoint(DialogFragment.class)
public class MutableSwitchIpDialogFragment extends Hilt_MutableSwitchIpDialogFragment {
    private final List<DeviceInfo> devList;
    private final List<String> selectedIps;
    private final Function1<List<DeviceInfo>, Unit> onPicked;

    public MutableSwitchIpDialogFragment(List<DeviceInfo> devList, List<String> selectedIps, Function1<List<DeviceInfo>, Unit> onPicked) {
        this.devList = devList;
        this.selectedIps = selectedIps;
        this.onPicked = onPicked;
    }

    /** Used by the system when it re-creates the dialog; onCreate then closes it. */
    public MutableSwitchIpDialogFragment() {
        this(Collections.emptyList(), Collections.emptyList(), picked -> Unit.INSTANCE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog that the system re-creates has lost its caller's onPicked, so it closes.
        if (savedInstanceState != null) dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        DialogSelectIpBinding binding = DialogSelectIpBinding.inflate(inflater, container, false);
        long selectable = devList.stream().filter(d -> d.getActState() != 1).count();
        SelectIpAdapter adapter = new SelectIpAdapter(0, new ArrayList<>(selectedIps), picked -> {
            binding.checkSelectAll.setChecked(selectable > 0 && picked.size() == selectable);
            return Unit.INSTANCE;
        });
        binding.rvSelect.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.rvSelect.setAdapter(adapter);
        adapter.submitList(new ArrayList<>(devList));
        binding.tvEmptyDevices.setVisibility(devList.isEmpty() ? View.VISIBLE : View.GONE);
        binding.checkSelectAll.setOnClickListener(v -> {
            boolean checked = binding.checkSelectAll.isChecked();
            for (DeviceInfo d : devList) {
                if (d.getActState() != 1) d.setSelect(checked);
            }
            adapter.refreshCheckUi();
        });
        binding.tvCancel.setOnClickListener(v -> dismiss());
        binding.tvSure.setOnClickListener(v -> {
            List<DeviceInfo> picked = new ArrayList<>();
            for (DeviceInfo d : adapter.getCurrentList()) {
                if (d.isSelect()) picked.add(d);
            }
            if (picked.isEmpty()) {
                Toast.makeText(requireContext(), R.string.select_dev_toast, Toast.LENGTH_SHORT).show();
                return;
            }
            onPicked.invoke(picked);
            dismiss();
        });
        return binding.getRoot();
    }
}
