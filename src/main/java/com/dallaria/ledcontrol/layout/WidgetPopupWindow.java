/*
 * Shows a popup that fills its parent with a two-column grid of ten widget choices. A tap reports
 * the choice as a numeric widget type through OnAddWidgetListener and then dismisses the popup.
 * positionForWidgetType maps those type numbers back to grid rows, so callers can find a row's
 * view. Three optional listeners each receive a row view once that row is laid out and shown: the
 * picture row, the text row, or the row for a requested type. Each setter clears its delivered
 * flag and posts a check, and binding the matching row posts the check again, so delivery happens
 * at most once per registration, whichever step comes last.
 */
package com.dallaria.ledcontrol.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallaria.ledcontrol.R;
import com.dallaria.ledcontrol.ai.AiWorkflowUiReadiness;
import com.dallaria.ledcontrol.bean.Widget;

import java.util.ArrayList;
import java.util.List;

/**
 * 组件 PopupWindow
 */
public class WidgetPopupWindow extends PopupWindow {

    /**
     * Kept so the notify methods and findAiWidgetTarget can look up row view holders by adapter
     * position.
     */
    private RecyclerView recyclerView;
    private OnAddWidgetListener onAddWidgetListener;
    private AiImageTargetListener aiImageTargetListener;
    private AiTextTargetListener aiTextTargetListener;
    private AiWidgetTargetListener aiWidgetTargetListener;
    /**
     * Grid row for the requested widget type, or NO_POSITION when the type has no row, in which
     * case notifyAiWidgetTargetIfReady does nothing.
     */
    private int aiWidgetTargetPosition = RecyclerView.NO_POSITION;
    /**
     * Set once the matching listener has been called and cleared only by its setter, so each
     * registration gets at most one callback.
     */
    private boolean aiImageTargetDelivered;
    private boolean aiTextTargetDelivered;
    private boolean aiWidgetTargetDelivered;

    public WidgetPopupWindow(Context context) {
        View contentView = View.inflate(context, R.layout.pop_widget, null);
        recyclerView = contentView.findViewById(R.id.recycler_view);
        WidgetAdapter widgetAdapter = new WidgetAdapter(context);
        recyclerView.setAdapter(widgetAdapter);
        GridLayoutManager flexboxLayoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(flexboxLayoutManager);
        // Match-parent width and height make the popup take the full size of the window it is
        // shown in.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#cf000000")));
        setContentView(contentView);
    }

    public void setOnAddWidgetListener(OnAddWidgetListener onAddWidgetListener) {
        this.onAddWidgetListener = onAddWidgetListener;
    }

    public void setAiImageTargetListener(AiImageTargetListener aiImageTargetListener) {
        this.aiImageTargetListener = aiImageTargetListener;
        this.aiImageTargetDelivered = false;
        // Posting lets the check run after the current frame, when the popup may be showing and
        // row 0 may be bound; if it is too early, binding row 0 posts the check again.
        this.recyclerView.post(this::notifyAiImageTargetIfReady);
    }

    public void setAiTextTargetListener(AiTextTargetListener aiTextTargetListener) {
        this.aiTextTargetListener = aiTextTargetListener;
        this.aiTextTargetDelivered = false;
        this.recyclerView.post(this::notifyAiTextTargetIfReady);
    }

    public void setAiWidgetTargetListener(int widgetType,
                                          AiWidgetTargetListener aiWidgetTargetListener) {
        // For example, type 6 maps to row 5, the weather entry, while an unmapped type such as 5
        // stores NO_POSITION.
        this.aiWidgetTargetPosition = positionForWidgetType(widgetType);
        this.aiWidgetTargetListener = aiWidgetTargetListener;
        this.aiWidgetTargetDelivered = false;
        this.recyclerView.post(this::notifyAiWidgetTargetIfReady);
    }

    /**
     * The adapter works over a fixed list whose order sets the row positions, which the hard-coded
     * rows 0 and 3 and positionForWidgetType depend on.
     */
    private class WidgetAdapter extends RecyclerView.Adapter {

        private List<Widget> widgetList = new ArrayList<>();
        private Context context;

        public WidgetAdapter(Context context) {
            this.context = context;
            // Order matters here: the picture entry must stay at row 0 and the text entry at row
            // 3, because the image and text target lookups use those positions.
            widgetList.add(new Widget(context.getString(R.string.pic), R.drawable.icon_pic));
            widgetList.add(new Widget(context.getString(R.string.video), R.drawable.icon_video));
            widgetList.add(new Widget(context.getString(R.string.mixture), R.drawable.icon_mixture));
            widgetList.add(new Widget(context.getString(R.string.txt), R.drawable.icon_txt));
            widgetList.add(new Widget(context.getString(R.string.date), R.drawable.icon_date));
            widgetList.add(new Widget(context.getString(R.string.weather), R.drawable.ic_weather));
            widgetList.add(new Widget(context.getString(R.string.webpage), R.drawable.icon_webpage));
            widgetList.add(new Widget(context.getString(R.string.hdmi_in), R.drawable.hdmi));
            widgetList.add(new Widget(context.getString(R.string.qrcode), R.drawable.ic_qrcode));
            widgetList.add(new Widget(context.getString(R.string.date_clock), R.drawable.icon_date));
        }


        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_widget, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((MyViewHolder)holder).text.setText(widgetList.get(position).name);
            // The check is posted so it runs after this row is attached and laid out, because a
            // check made during binding finds no visible view.
            if(position == 0 && aiImageTargetListener != null){
                holder.itemView.post(() -> notifyAiImageTargetIfReady());
            }
            if(position == 3 && aiTextTargetListener != null){
                holder.itemView.post(() -> notifyAiTextTargetIfReady());
            }
            if(position == aiWidgetTargetPosition && aiWidgetTargetListener != null){
                holder.itemView.post(() -> notifyAiWidgetTargetIfReady());
            }
            // The listener keeps the position it was bound with and maps the row's label to a type
            // number by comparing it with each string resource. A label that matches none of them
            // sends no type, but the popup still closes.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (onAddWidgetListener != null) {
                        String name = widgetList.get(position).name;
                        if (context.getString(R.string.pic).equals(name)) {
                            onAddWidgetListener.onAddWidget(0);
                        } else if (context.getString(R.string.video).equals(name)) {
                            onAddWidgetListener.onAddWidget(1);
                        } else if (context.getString(R.string.mixture).equals(name)) {
                            onAddWidgetListener.onAddWidget(2);
                        } else if (context.getString(R.string.txt).equals(name)) {
                            onAddWidgetListener.onAddWidget(3);
                        } else if (context.getString(R.string.date).equals(name)){
                            onAddWidgetListener.onAddWidget(4);
                        } else if (context.getString(R.string.weather).equals(name)) {
                            // Type 5 is never sent, so from weather onward each type number is one
                            // more than its row position.
                            onAddWidgetListener.onAddWidget(6);
                        } else if (context.getString(R.string.webpage).equals(name)) {
                            onAddWidgetListener.onAddWidget(7);
                        } else if (context.getString(R.string.hdmi_in).equals(name)) {
                            onAddWidgetListener.onAddWidget(8);
                        } else if (context.getString(R.string.qrcode).equals(name)) {
                            onAddWidgetListener.onAddWidget(9);
                        } else if (context.getString(R.string.date_clock).equals(name)) {
                            onAddWidgetListener.onAddWidget(10);
                        }
                    }
                    // The popup is dismissed whether or not a listener is set.
                    dismiss();
                }
            });
            ((MyViewHolder) holder).image.setImageResource(widgetList.get(position).resId);
        }

        @Override
        public int getItemCount() {
            return widgetList.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView text;
            ImageView image;

            public MyViewHolder(@NonNull View itemView) {
                super(itemView);
                text = itemView.findViewById(R.id.text);
                image = itemView.findViewById(R.id.image);
            }
        }
    }

    private void notifyAiImageTargetIfReady() {
        // The check returns early if the view was already delivered, if no listener is set, or if
        // the popup is not showing. Otherwise it hands over row 0's item view only when that view
        // is shown, and leaves the flag clear so a later posted check can try again.
        if (aiImageTargetDelivered || aiImageTargetListener == null || !isShowing()) {
            return;
        }

        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(0);
        View imageView = viewHolder == null ? null : viewHolder.itemView;
        if (imageView != null && imageView.isShown()) {
            aiImageTargetDelivered = true;
            aiImageTargetListener.onImageTargetReady(imageView);
        }
    }

    private void notifyAiTextTargetIfReady() {
        if (aiTextTargetDelivered || aiTextTargetListener == null || !isShowing()) {
            return;
        }

        // Row 3 holds the text entry in the adapter's list.
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(3);
        View textView = viewHolder == null ? null : viewHolder.itemView;
        if (textView != null && textView.isShown()) {
            aiTextTargetDelivered = true;
            aiTextTargetListener.onTextTargetReady(textView);
        }
    }

    private void notifyAiWidgetTargetIfReady() {
        // This uses the same rules as the image check, and it also returns early when the
        // requested type has no grid row.
        if (aiWidgetTargetDelivered || aiWidgetTargetListener == null || !isShowing()
                || aiWidgetTargetPosition == RecyclerView.NO_POSITION) {
            return;
        }

        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(
                aiWidgetTargetPosition);
        View widgetView = viewHolder == null ? null : viewHolder.itemView;
        if (widgetView != null && widgetView.isShown()) {
            aiWidgetTargetDelivered = true;
            aiWidgetTargetListener.onWidgetTargetReady(widgetView);
        }
    }

    /**
     * This reverses the click mapping. Types 0 to 4 equal their rows, types 6 to 10 sit one row
     * lower (6 goes to 5, 10 goes to 9), and any other type, including 5, gets NO_POSITION.
     */
    private int positionForWidgetType(int widgetType) {
        switch (widgetType) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 6:
                return 5;
            case 7:
                return 6;
            case 8:
                return 7;
            case 9:
                return 8;
            case 10:
                return 9;
            default:
                return RecyclerView.NO_POSITION;
        }
    }

    /**
     * 弹窗显示时返回组件类型对应的可用条目，找不到时返回 null
     */
    public View findAiWidgetTarget(int widgetType) {
        // Returns null while the popup is hidden, when the type has no row, or when the row is not
        // yet bound or not usable; callers can call again later.
        if (!isShowing()) {
            return null;
        }
        int targetPosition = positionForWidgetType(widgetType);
        if (targetPosition == RecyclerView.NO_POSITION) {
            return null;
        }
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(
                targetPosition);
        View targetView = viewHolder == null ? null : viewHolder.itemView;
        if (targetView == null) {
            // Scrolling brings an unbound row into view so a later call can find its holder, and
            // the scroll is skipped while RecyclerView is in a layout pass.
            if (!recyclerView.isComputingLayout()) {
                recyclerView.scrollToPosition(targetPosition);
            }
            return null;
        }
        // A view counts as a target only if AiWorkflowUiReadiness accepts it and it is both shown
        // and enabled.
        return AiWorkflowUiReadiness.isHostReady(targetView)
                && targetView.isShown()
                && targetView.isEnabled() ? targetView : null;
    }

    /**
     * The listener receives the type numbers sent by the click handler, not row positions.
     */
    public interface OnAddWidgetListener {
        void onAddWidget(int widgetType);
    }

    /**
     * 图片条目显示后回调一次
     */
    public interface AiImageTargetListener {
        void onImageTargetReady(View imageView);
    }

    public interface AiTextTargetListener {
        /**
         * Called at most once per setAiTextTargetListener call, and only with the row 3 item view.
         */
        void onTextTargetReady(View textView);
    }

    public interface AiWidgetTargetListener {
        /**
         * Called at most once per setAiWidgetTargetListener call, with the item view of the row
         * mapped from the requested type.
         */
        void onWidgetTargetReady(View widgetView);
    }
}
