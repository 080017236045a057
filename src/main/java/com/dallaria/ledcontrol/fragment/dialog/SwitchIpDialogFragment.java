package com.dallaria.ledcontrol.fragment.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dallaria.ledcontrol.activity.OnOffTimeActivity;
import com.dallaria.ledcontrol.adapter.SelectIpAdapter;
import com.dallaria.ledcontrol.bean.DeviceInfo;
import com.dallaria.ledcontrol.databinding.DialogSwitchIpBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import dagger.hilt.android.AndroidEntryPoint;
import kotlin.Unit;

/**
 * Picks the one device whose on/off plans OnOffTimeActivity shows; ip is the device shown now.
 * A tap on an activated device hands it to OnOffTimeActivity.switchData.
 */
@AndroidEntryPoint(DialogFragment.class)
public class SwitchIpDialogFragment extends Hilt_SwitchIpDialogFragment {
    private final List<DeviceInfo> devList;
    private final String ip;

    public SwitchIpDialogFragment(List<DeviceInfo> devList, String ip) {
        this.devList = devList;
        this.ip = ip;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        DialogSwitchIpBinding binding = DialogSwitchIpBinding.inflate(inflater, container, false);
        List<String> current = ip == null ? Collections.emptyList() : Collections.singletonList(ip);
        SelectIpAdapter adapter = new SelectIpAdapter(2, current, picked -> Unit.INSTANCE);
        adapter.setSwitchIPClickListener(device -> {
            if (getActivity() instanceof OnOffTimeActivity) {
                ((OnOffTimeActivity) getActivity()).switchData(device);
            }
            dismiss();
            return Unit.INSTANCE;
        });
        binding.rvSelect.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.rvSelect.setAdapter(adapter);
        adapter.submitList(new ArrayList<>(devList));
        binding.tvCancel.setOnClickListener(v -> dismiss());
        return binding.getRoot();
    }
}
