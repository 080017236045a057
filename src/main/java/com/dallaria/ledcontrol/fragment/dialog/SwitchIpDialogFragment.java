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
    private List<DeviceInfo> devList;
    private String ip;

    /** The system re-creates the dialog through this; onCreateView takes the devices back. */
    public SwitchIpDialogFragment() {
    }

    public SwitchIpDialogFragment(List<DeviceInfo> devList, String ip) {
        this.devList = devList;
        this.ip = ip;
        // Kept in the arguments, so a dialog that the system re-creates shows the same devices.
        Bundle args = new Bundle();
        args.putParcelableArrayList("devList", new ArrayList<>(devList));
        args.putString("ip", ip);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        DialogSwitchIpBinding binding = DialogSwitchIpBinding.inflate(inflater, container, false);
        devList = requireArguments().getParcelableArrayList("devList");
        ip = requireArguments().getString("ip");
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
