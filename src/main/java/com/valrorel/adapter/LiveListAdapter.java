/*
 * List adapter for live shows. Each row shows a cover and a name, then either an on-air state with
 * a listener count and a spinner, or a scheduled start time with a reservation count and a
 * reservation button. The button gets an AppointmentClickListener, whose result callbacks reload
 * the list through the adapter's context.
 */
package com.valrorel.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selranex.R;
import com.valrorel.adapter.base.FooterAdapter;
import com.valrorel.domain.LiveItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class LiveListAdapter extends FooterAdapter {

    private Drawable hintDrawable;
    private SimpleDateFormat dateFormat;

    public LiveListAdapter(Context context) {
        super(context);
        hintDrawable = context.getResources().getDrawable(R.drawable.hint_album_retangle);
        // The pattern puts two spaces between date and time, and one format instance is shared by
        // all rows.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
    }

    @Override
    public Object getItem(int position) {
        return getLiveItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = null;
        LiveViewHolder holder;
        // Views are looked up once and stored in the holder for recycled rows.
        if (convertView == null) {
            holder = new LiveViewHolder();

            view = View.inflate(context, R.layout.live_item, null);
            holder.titleView = (TextView) view.findViewById(R.id.live_title);
            holder.timeView = (TextView) view.findViewById(R.id.live_time);
            holder.coverImage = (ImageView) view.findViewById(R.id.live_img);
            holder.playTagImage = (ImageView) view.findViewById(R.id.live_play_tag);
            holder.progressBar = (ProgressBar) view.findViewById(R.id.live_progress_loading);
            holder.appointmentNumView = (TextView) view.findViewById(R.id.appointment_num);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (LiveViewHolder) view.getTag();
        }

        LiveItem liveItem = getLiveItem(position);
        if (liveItem != null) {
            ImageLoader.getInstance().displayImage(liveItem.picURL, holder.coverImage);

            holder.titleView.setText(liveItem.liveName);

            // 直播中
            if (liveItem.status == 1) {
                // On-air rows hide the button and show the spinner instead.
                holder.timeView.setText("精彩直播中...");
                // The same appointmentNumber field is shown as a listener count when on air and as
                // a reservation count otherwise.
                holder.appointmentNumView.setText(liveItem.appointmentNumber + "人正在收听");
                holder.playTagImage.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
            } else {
                // 未开播：预约或者取消预约
                String time = "将于" + dateFormat.format(new Date(liveItem.startTime)) + "开播";
                // Date reads startTime as epoch milliseconds.
                holder.timeView.setText(time);
                holder.appointmentNumView.setText(liveItem.appointmentNumber + "人预约");
                holder.progressBar.setVisibility(View.GONE);
                holder.playTagImage.setVisibility(View.VISIBLE);

                // isAppointment 1 means the user has already reserved, shown with the pressed
                // background; otherwise the selector background is used.
                if (liveItem.isAppointment == 1) {
                    holder.playTagImage.setBackgroundResource(R.drawable.live_appointment_press);
                } else {
                    holder.playTagImage.setBackgroundResource(R.drawable.bg_live_appointment_selector);
                }
            }

            // A new listener on each bind ties the button to this row's item, and for on-air items
            // it ignores clicks.
            holder.playTagImage.setOnClickListener(new AppointmentClickListener(this, liveItem));
        }

        return view;
    }

    /**
     * Returns null when no list is set; otherwise it casts the base adapter's item.
     */
    private LiveItem getLiveItem(int position) {
        return items == null ? null : (LiveItem) super.getItem(position);
    }

    /**
     * Holds the row's views so recycled rows skip findViewById.
     */
    static final class LiveViewHolder {
        private TextView titleView;
        private TextView timeView;
        private ImageView coverImage;
        private ImageView playTagImage;
        private ProgressBar progressBar;
        private TextView appointmentNumView;
    }

}
