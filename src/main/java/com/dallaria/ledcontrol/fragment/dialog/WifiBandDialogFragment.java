package com.dallaria.ledcontrol.fragment.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dallaria.ledcontrol.R;
import com.dallaria.ledcontrol.databinding.DialogWifiBandBinding;

import dagger.hilt.android.AndroidEntryPoint;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Warns that the phone's Wi-Fi is not on 2.4 GHz, the only band the controller joins. Continue
 * runs onContinue; Cancel only closes.
 */
@AndroidEntryPoint(DialogFragment.class)
public class WifiBandDialogFragment extends Hilt_WifiBandDialogFragment {
    private final Function0<Unit> onContinue;

    public WifiBandDialogFragment(Function0<Unit> onContinue) {
        this.onContinue = onContinue;
    }

    /** Used by the system when it re-creates the dialog; onCreate then closes it. */
    public WifiBandDialogFragment() {
        this(() -> Unit.INSTANCE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog that the system re-creates has lost its caller's onContinue, so it closes.
        if (savedInstanceState != null) dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        DialogWifiBandBinding binding = DialogWifiBandBinding.inflate(inflater, container, false);
        binding.tvTitle.setText(R.string.wifi_band_not_24g_title);
        binding.tvMessage.setText(R.string.wifi_band_not_24g_message);
        binding.btnCancel.setOnClickListener(v -> dismiss());
        binding.btnContinue.setOnClickListener(v -> {
            dismiss();
            onContinue.invoke();
        });
        return binding.getRoot();
    }
}
