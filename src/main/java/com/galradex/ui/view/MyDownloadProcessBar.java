package com.galradex.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.valrorel.domain.KaoLaDownloadStatus;

/**
 * Progress bar of a download row: the done part in percent, green while downloading, grey while
 * waiting and orange while paused.
 */
public class MyDownloadProcessBar extends View {

	private final Paint trackPaint = new Paint();
	private final Paint donePaint = new Paint();
	private int progress = 0;

	public MyDownloadProcessBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		trackPaint.setColor(Color.LTGRAY);
		donePaint.setColor(Color.GRAY);
	}

	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	public void setRunningState(KaoLaDownloadStatus.Status status) {
		if (status == KaoLaDownloadStatus.Status.START) {
			donePaint.setColor(Color.rgb(0x2e, 0xb8, 0x4b));
		} else if (status == KaoLaDownloadStatus.Status.STOP) {
			donePaint.setColor(Color.rgb(0xf0, 0x8c, 0x1e));
		} else {
			donePaint.setColor(Color.GRAY);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRect(0, 0, getWidth(), getHeight(), trackPaint);
		canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), donePaint);
	}
}
