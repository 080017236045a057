/*
 * Shows the timezone labels and values from resource arrays as a vertical list, highlights the
 * index passed in the "timezone" extra, and scrolls it into view. Tapping a row returns that row's
 * index under the same key with RESULT_OK and finishes. Leaving through the home arrow finishes
 * with no result, which TimeActivity ignores.
 */
package com.dallaria.ledcontrol.activity.setup;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallaria.ledcontrol.R;
import com.dallaria.ledcontrol.base.BaseActivity;
import com.dallaria.ledcontrol.databinding.ActivityTimezoneBinding;
import com.dallaria.ledcontrol.databinding.ItemTimezoneBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

public class TimezoneActivity extends BaseActivity {
    private ActivityTimezoneBinding binding;
    /**
     * `labels` and `values` are parallel lists; the adapter reads both at the same position.
     */
    private ArrayList<String> labels = new ArrayList<>();
    private ArrayList<String> values = new ArrayList<>();
    private ArrayList<String> keys = new ArrayList<>();
    /**
     * Index to highlight; 0 when the extra is missing.
     */
    private int selectedTimezone = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityTimezoneBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        selectedTimezone = getIntent().getIntExtra("timezone", 0);

        setSupportActionBar(binding.toolbarSetup);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.time_setup);
            actionBar.setDisplayHomeAsUpEnabled(true);//添加向上箭头
        }
        // The three arrays must be the same length: the item count comes from `labels`, and a
        // shorter `values` would throw in `onBindViewHolder`.
        Collections.addAll(keys, getResources().getStringArray(R.array.timezone_key));
        Collections.addAll(labels, getResources().getStringArray(R.array.timezone_labels));
        Collections.addAll(values, getResources().getStringArray(R.array.timezone_values));
        TimezoneAdapter tmp = new TimezoneAdapter();
        binding.rvTimezone.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        // `requireNonNull` fails at once if the divider drawable cannot be loaded.
        itemDecoration.setDrawable(Objects.requireNonNull(ContextCompat.getDrawable(this, R.drawable.custom_divider)));
        binding.rvTimezone.addItemDecoration(itemDecoration);

        binding.rvTimezone.setAdapter(tmp);
        // Brings the preselected row into view, which matters for entries far down the list.
        binding.rvTimezone.scrollToPosition(selectedTimezone);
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

    /**
     * Inner (non-static) class, so it reads the activity's lists and `selectedTimezone` directly
     * and can call `setResult` and `finish`.
     */
    class TimezoneAdapter extends RecyclerView.Adapter<TimezoneAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_timezone, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // 在这里绑定数据到ViewHolder中的视图
            String tmpLabel = labels.get(position);
            String tmpValue = values.get(position);
            holder.setData(tmpLabel, tmpValue);

            // Both branches set a background because rows are recycled; otherwise a reused row
            // could keep the highlight.
            if(position == selectedTimezone){
                holder.itemView.setBackgroundResource(R.color.itemBackground);
            }else {
                holder.itemView.setBackgroundResource(R.color.black);
            }
            // The listener captures the position at bind time, so tapping the fifth row returns 4.
            holder.itemView.setOnClickListener(view ->{
                Intent intent = new Intent();
                intent.putExtra("timezone",position);
                setResult(RESULT_OK, intent);
                finish();
            });
        }

        @Override
        public int getItemCount() {
            return labels.size();
        }

        /**
         * Binds the row views once and reuses them on every rebind.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private ItemTimezoneBinding binding;
            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                // 找到ViewHolder中的视图并存储引用
                binding = ItemTimezoneBinding.bind(itemView);
            }

            // 这个方法用于将数据绑定到ViewHolder中的视图
            public void setData(String label, String value) {
                binding.label.setText(label);
                binding.value.setText(value);
            }
        }
    }
}
