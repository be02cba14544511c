/*
 * Two static helpers build a dialog from a layout, fill its tip text by formatting a string
 * resource with count, and route button clicks to the caller's listener. Touching outside does not
 * close either dialog.
 */
package com.valrorel.fragment.offlinedog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selranex.R;

/**
 * 离线下载积分提示弹窗
 *
 */
public class ScoreDialogs {

	
	/**
	 * Both buttons call the same listener, which can tell them apart by the clicked view's id,
	 * btn_cancel or btn_ok; cancel calls the listener before dismissing, ok after. The listener
	 * must be non-null since it is always called.
	 */
	public static void showInvalidScoreDialog(Context context, String count, final View.OnClickListener listener){
		final Dialog dialog = new Dialog(context, R.style.DialogStyle);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.score_invalid_dialog, null);
		TextView textView = (TextView) v.findViewById(R.id.tip_text);
		textView.setText(String.format(context.getString(R.string.offline_download_score_inval_format), count));
		
		TextView cancel = (TextView)v.findViewById(R.id.btn_cancel);
		TextView ok = (TextView) v.findViewById(R.id.btn_ok);
		
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onClick(v);
			}
		});
		dialog.setContentView(v);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	
	/**
	 * Single-button form: ok dismisses the dialog, then passes its view to the listener.
	 */
	public static void showValidScoreDialog(Context context, String count, final View.OnClickListener listener){
		final Dialog dialog = new Dialog(context, R.style.DialogStyle);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.score_valid_dialog, null);
		TextView textView = (TextView) v.findViewById(R.id.tip_text);
		textView.setText(String.format(context.getString(R.string.offline_download_score_val_format), count));
		
		TextView ok = (TextView) v.findViewById(R.id.btn_ok);
		
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onClick(v);
			}
		});
		
		dialog.setContentView(v);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	

}
