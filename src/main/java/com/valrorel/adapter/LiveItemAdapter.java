/*
 * Binds LiveItem records to rows and lets the user book, or cancel a booking for, a live show that
 * has not started. Status 1 marks a show as live: its row shows a spinner and appointmentNumber,
 * and tapping its button does nothing. Any other status shows the start time formatted by
 * dateFormat, the booking count, and a button whose background reflects isAppointment. A tap sends
 * a booking request when isAppointment is not 1 and a cancel request otherwise. On result code 0
 * it shows a success toast and asks the hosting LiveProgramActivity to reload the list, which is
 * how the row's new state reaches the adapter.
 */
package com.valrorel.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selranex.R;
import com.valrorel.adapter2.BaseFooterAdapter;
import com.valrorel.domain.LiveItem;
import com.valrorel.callback.RequestListener;
import com.valrorel.live.LiveProgramActivity;
import com.valrorel.data.ActionRequestManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galradex.analytics.SdAnalyticHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 直播列表
 */
public class LiveItemAdapter extends BaseFooterAdapter {
    private Drawable placeholder;

    /**
     * Built once in the constructor and reused for every row.
     */
    private SimpleDateFormat dateFormat;

    public LiveItemAdapter(Context context) {
        super(context);
        placeholder = context.getResources().getDrawable(R.drawable.hint_album_retangle);
        // Uses the device's default locale and time zone. The pattern puts two spaces between the
        // date and the time.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
    }

    @Override
    public Object getItem(int position) {
        return getLiveItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LiveItemHolder holder;
        if (convertView == null) {
            holder = new LiveItemHolder();
            convertView = View.inflate(context,R.layout.live_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.live_title);
            holder.time = (TextView) convertView.findViewById(R.id.live_time);
            holder.image = (ImageView) convertView.findViewById(R.id.live_img);
            holder.playTag = (ImageView) convertView.findViewById(R.id.live_play_tag);
            holder.loading = (ProgressBar) convertView.findViewById(R.id.live_progress_loading);
            holder.appointmentCount = (TextView) convertView.findViewById(R.id.appointment_num);
            convertView.setTag(holder);
        } else {
            holder = (LiveItemHolder) convertView.getTag();
        }

        // Declared final so the click listener below can capture the item bound to this row.
        final LiveItem liveItem = getLiveItem(position);

        if (liveItem != null) {
            ImageLoader.getInstance().displayImage(liveItem.picURL, holder.image);
            holder.title.setText(liveItem.liveName);

            // Only status 1 is the live case. Every other value, including unknown ones, is shown
            // as an upcoming show.
            if (liveItem.status == 1) {
                //直播中
                holder.time.setText("精彩直播中...");
                holder.appointmentCount.setText(liveItem.appointmentNumber + "人正在收听");
                holder.playTag.setVisibility(View.GONE);
                holder.loading.setVisibility(View.VISIBLE);
            } else {
                // new Date reads startTime as milliseconds since the epoch.
                String time = "将于" + dateFormat.format(new Date(liveItem.startTime)) + "开播";
                holder.time.setText(time);
                holder.appointmentCount.setText(liveItem.appointmentNumber + "人预约");
                holder.loading.setVisibility(View.GONE);
                holder.playTag.setVisibility(View.VISIBLE);
                // Only isAppointment == 1 counts as booked and gets the pressed background. Any
                // other value gets the selector background.
                if (liveItem.isAppointment == 1) {
                    holder.playTag.setBackgroundResource(R.drawable.live_appointment_press);
                } else {
                    holder.playTag.setBackgroundResource(R.drawable.bg_live_appointment_selector);
                }
            }

            // The listener is replaced on each bind, so it acts on the item now in this row. For a
            // live item (status 1) the click is ignored.
            holder.playTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (liveItem.status != 1) {
                        if (liveItem.isAppointment == 1) {
                            //已经预约过，点击则取消
                            SdAnalyticHelper.trackCancelReserveClick("直播列表页");
                            // This is the cancel path and sendRequest below is the booking path.
                            // Both are keyed by liveID converted to a string.
                            ActionRequestManager.getInstance().sendRequestAlt(String.valueOf(liveItem.liveID), new RequestListener() {

                                // Nothing happens on completion. All user feedback comes through
                                // onEvent.
                                @Override
                                public void onComplete() {

                                }

                                @Override
                                public void onEvent(int what, Object... args) {
                                    // A what of 0 means success. Any other code shows the failure
                                    // toast and leaves the list as it is. The reload is reached
                                    // through a cast, so the adapter's context must be a
                                    // LiveProgramActivity.
                                    switch (what) {
                                        case 0:
                                            Toast.makeText(context, "取消预约成功", Toast.LENGTH_SHORT).show();
                                            ((LiveProgramActivity) context).loadLiveList();
                                            break;
                                        default:
                                            Toast.makeText(context, "取消失败，请重试", Toast.LENGTH_SHORT).show();
                                            break;
                                    }
                                }
                            });
                        } else {
                            SdAnalyticHelper.trackLiveReserveClick("直播列表页");
                            ActionRequestManager.getInstance().sendRequest(String.valueOf(liveItem.liveID), new RequestListener() {

                                @Override
                                public void onComplete() {

                                }

                                @Override
                                public void onEvent(int what, Object... args) {
                                    // Same result handling as the cancel path: 0 shows the success
                                    // toast and reloads the list through the LiveProgramActivity
                                    // cast, and anything else shows a retry toast.
                                    switch (what) {
                                        case 0:
                                            Toast.makeText(context, "预约成功", Toast.LENGTH_SHORT).show();
                                            ((LiveProgramActivity) context).loadLiveList();
                                            break;
                                        default:
                                            Toast.makeText(context, "预约失败，请重试", Toast.LENGTH_SHORT).show();
                                            break;
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }
        return convertView;
    }


    /**
     * Returns null only when no list is set. The position is passed to the base class unchanged.
     */
    public LiveItem getLiveItem(int position) {
        return (items == null) ? null : (LiveItem) super.getItem(position);
    }

    static class LiveItemHolder {
        private TextView title;
        private TextView time;
        private ImageView image;
        private ImageView playTag;
        private ProgressBar loading;
        private TextView appointmentCount;
    }
}
