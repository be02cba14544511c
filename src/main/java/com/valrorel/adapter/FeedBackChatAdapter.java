/*
 * Shows feedback chat messages using two row layouts: client messages go on the right, with view
 * type 0, and all others on the left, with type 1. A time label appears on the first row and on
 * any row more than five minutes after the previous message. It is hidden but still takes space
 * otherwise. Rows show an image when the message has an imageUrl. When a message has a webUrl,
 * tapping the row opens FeedBackPopFragment with that URL in the hosting FeedBackActivity.
 */
package com.valrorel.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selranex.R;
import com.valrorel.activity.FeedBackActivity;
import com.valrorel.adapter2.BaseFooterAdapter;
import com.valrorel.domain.Message;
import com.valrorel.fragment.feedback.FeedBackPopFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class FeedBackChatAdapter extends BaseFooterAdapter {

    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd HH:mm", Locale.CHINESE);
    private Drawable timeTagDrawable = context.getResources().getDrawable(R.drawable.feed_back_time_tag);
    private Drawable placeholderDrawable = context.getResources().getDrawable(R.drawable.hint_album_retangle);

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    public FeedBackChatAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ChatViewHolder holder;
        // getViewTypeCount and getItemViewType make the list recycle views only within the same
        // type, so a reused view already has the correct left or right layout.
        if (convertView == null) {
            holder = new ChatViewHolder();
            if (getItemViewType(position) == 0) {
                convertView = View.inflate(context, R.layout.feed_back_chat_item_right, null);
            } else {
                convertView = View.inflate(context, R.layout.feed_back_chat_item_left, null);
            }
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.msg_layout);
            holder.timeView = (TextView) convertView.findViewById(R.id.chat_time);
            holder.msgView = (TextView) convertView.findViewById(R.id.chat_msg);
            holder.imageView = (ImageView) convertView.findViewById(R.id.msg_img);
            holder.urlView = (TextView) convertView.findViewById(R.id.chat_msg_url);
            convertView.setTag(holder);
        } else {
            holder = (ChatViewHolder) convertView.getTag();
        }
        final Message message = getMessage(position);
        if (message != null) {
            if (position >= 1) {
                Message last = getMessage(position - 1);
                // The gap is in milliseconds: 5 * 60 * 1000 = 300000. A message 6 minutes after
                // the previous one shows its time. One 4 minutes after is set INVISIBLE, which
                // keeps the label's space in the layout.
                if (message.createTime - last.createTime > 5 * 60 * 1000) {
                    bindTime(message, holder.timeView, View.VISIBLE);
                } else {
                    bindTime(message, holder.timeView, View.INVISIBLE);
                }
            } else {
                bindTime(message, holder.timeView, View.VISIBLE);
            }

            holder.msgView.setText(message.content);

            /** 显示图片 */
            if (!TextUtils.isEmpty(message.imageUrl)) {
                holder.imageView.setTag(message.imageUrl);
                ImageLoader.getInstance().displayImage(message.imageUrl, holder.imageView);
                holder.imageView.setVisibility(View.VISIBLE);
            } else {
                holder.imageView.setVisibility(View.GONE);
            }

            /** 显示url */
            if (!TextUtils.isEmpty(message.webUrl)) {
                Log.d("ChatAdapter", message.webUrl);
                holder.urlView.setVisibility(View.VISIBLE);
                holder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(message.webUrl)) {
                            Fragment fragment = new FeedBackPopFragment();
                            Bundle bundle = new Bundle();
                            // The URL is passed under this bundle key, so the fragment must read
                            // the same key.
                            bundle.putString("com.dog.feedback.pop.url", message.webUrl);
                            fragment.setArguments(bundle);
                            ((FeedBackActivity) context).showFragment(fragment);
                        }
                    }
                });
            } else {
                holder.urlView.setVisibility(View.GONE);
                // Clearing the listener stops a recycled row from opening the URL of a message it
                // showed earlier.
                holder.layout.setOnClickListener(null);
            }
        }
        return convertView;
    }

    private void bindTime(Message message, TextView timeView, int visiable) {
        if (visiable == View.VISIBLE) {
            String text;
            // The age is measured against the current clock. Messages older than five minutes show
            // the formatted month, day and time with no icon. Newer ones show a fixed label with
            // the time tag icon on the left.
            if (System.currentTimeMillis() - message.createTime > 5 * 60 * 1000) {
                text = dateFormat.format(message.createTime);
                timeView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else {
                text = "刚刚";
                timeView.setCompoundDrawablesWithIntrinsicBounds(timeTagDrawable, null, null, null);
            }
            timeView.setText(text);
            timeView.setVisibility(View.VISIBLE);
        } else {
            timeView.setVisibility(View.INVISIBLE);
        }
    }

    public Message getMessage(int position) {
        return items == null ? null : (Message) super.getItem(position);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        Message msg = getMessage(position);
        // Both the message at this position and its type must be non-null, since equals is called
        // on type directly.
        return msg.type.equals("client") ? 0 : 1;
    }

    static class ChatViewHolder {
        private RelativeLayout layout;
        private TextView timeView;
        private TextView msgView;
        private ImageView imageView;
        private TextView urlView;
    }

}
