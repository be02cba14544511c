/*
 * Renders a feedback conversation as chat bubbles in two row types. Messages of type "client" use
 * the right-hand layout and all others the left, and getViewTypeCount and getItemViewType let the
 * list recycle each kind separately. getView binds the text, an optional image and an optional
 * link. A time label appears on the first row and wherever a message comes more than five minutes
 * after the previous one, and setTimeLabel picks between a formatted date and a fixed recent
 * caption. Rows with a web URL get a ChatUrlClickListener on the bubble.
 */
package com.valrorel.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selranex.R;
import com.valrorel.adapter.base.FooterAdapter;
import com.valrorel.domain.FeedbackMessage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class ChatAdapter extends FooterAdapter {
	/**
	 * Formats createTime, taken as epoch milliseconds. These field initializers run after super(c)
	 * returns, so the context lookups below happen after the superclass constructor.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd HH:mm", Locale.CHINESE);
	private Drawable timeTagDrawable = this.context.getResources().getDrawable(R.drawable.feed_back_time_tag);
	private Drawable hintDrawable = this.context.getResources().getDrawable(R.drawable.hint_album_retangle);

	static final class ViewHolder {
		private RelativeLayout messageLayout;
		private TextView timeView;
		private TextView msgView;
		private ImageView imageView;
		private TextView urlView;
	}

	public ChatAdapter(Context c) {
		super(c);
	}

	@Override
	public final Object getItem(int position) {
		return getMessage(position);
	}

	

	/**
	 * For VISIBLE, a message older than 300 000 ms (five minutes) shows its formatted date with no
	 * icon; otherwise it shows the fixed recent caption with timeTagDrawable on the left. The
	 * drawable is set or cleared on every call because the TextView may be recycled. Any other
	 * visibility is applied unchanged.
	 */
	private void setTimeLabel(FeedbackMessage msg, TextView timeView,
			int visibility) {
		if (visibility == View.VISIBLE) {
			String timeText = "刚刚";
			if (System.currentTimeMillis() - msg.createTime > 300 * 1000L) {
				//超过5分钟，则显示时间
				timeText = dateFormat.format(msg.createTime);
				timeView.setCompoundDrawablesWithIntrinsicBounds(null, null,
						null, null);
			}
			else {
				// 没有超过5分钟，显示刚刚
				timeView.setCompoundDrawablesWithIntrinsicBounds(
						timeTagDrawable, null, null, null);
			}
			timeView.setText(timeText);
			timeView.setVisibility(View.VISIBLE);
		}
		else {
			timeView.setVisibility(visibility);
		}
	}

	@Override
	public final int getViewTypeCount() {
		return 2;
	}

	@Override
	public final int getItemViewType(int position) {
		FeedbackMessage msg = getMessage(position);
		// Row type 0 means the right-hand layout for "client" messages, and 1 means the left-hand
		// layout for any other type.
		if (msg.type.equals("client")) return 0;
		else return 1;
	}

	// GET PRIVATE DATA:

	private FeedbackMessage getMessage(int i) {
		return (this.items != null ? (FeedbackMessage) super.getItem(i) : null);
	}

	
	@Override
	public final View getView(final int position, View convertView, final ViewGroup parent) {
    	View v;
		ViewHolder holder;
    	if (convertView == null) {
			holder = new ViewHolder();
			// The layout is chosen only at inflation. Reuse still works because the list only
			// returns a convertView of the same item view type.
			final int getItemViewType = this.getItemViewType(position);
			if (getItemViewType == 0) {
				v = View.inflate(this.context, R.layout.feed_back_chat_item_right, null);
			} else {
				v = View.inflate(this.context, R.layout.feed_back_chat_item_left, null);
			}
			holder.messageLayout = (RelativeLayout) v.findViewById(R.id.msg_layout);
			holder.timeView = (TextView) v.findViewById(R.id.chat_time);
			holder.msgView = (TextView) v.findViewById(R.id.chat_msg);
			holder.imageView = (ImageView) v.findViewById(R.id.msg_img);
			holder.urlView = (TextView)v.findViewById(R.id.chat_msg_url);
			v.setTag(holder);
		} else {
			v = convertView;
			holder = (ViewHolder) v.getTag();
		}
    	
		FeedbackMessage msg = this.getMessage(position);
		if (msg != null) {
			// The gap is measured from the previous message. For example, 10:00 then 10:06 is a
			// six-minute gap, so the label shows; 10:00 then 10:03 gives INVISIBLE, which keeps
			// the row height.
			if(position > 0) {
				FeedbackMessage preMsg = getMessage(position -1);
				if (msg.createTime - preMsg.createTime > 5 * 60 * 1000L) 
					// 消息创建时间距离上一条消息超过5分钟则显示时间
					setTimeLabel(msg, holder.timeView,View.VISIBLE);
				else setTimeLabel(msg, holder.timeView,View.INVISIBLE);
			} else setTimeLabel(msg, holder.timeView,View.VISIBLE);
			holder.msgView.setText(msg.content);
			if (!TextUtils.isEmpty(msg.imageUrl)) {
				holder.imageView.setTag(msg.imageUrl);
				ImageLoader.getInstance().displayImage(msg.imageUrl, holder.imageView);
				holder.imageView.setVisibility(View.VISIBLE);
			} else {
				holder.imageView.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty (msg.webUrl)){
				Log.d("ChatAdapter", msg.webUrl);
				holder.urlView.setVisibility(View.VISIBLE);
				// The listener is replaced on every bind, and cleared in the else branch, so a
				// recycled row never keeps another message's link.
				holder.messageLayout.setOnClickListener(new ChatUrlClickListener(this,msg));
			}
			else{
				holder.urlView.setVisibility(View.GONE);
				holder.messageLayout.setOnClickListener(null);
			}
		}
		return v;
    }
	
	
}
