package com.google.zxing.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.selranex.R;
import com.google.zxing.camera.CameraManager;

/**
 * 取景器的View,用于遮盖二维码扫描区之外的界面
 * 
 */
public final class ViewfinderView extends View {

	private final Paint paint; // 画笔
	private final int maskColor; // 遮罩颜色
	private final int resultColor; // 结果背景颜色
	private final int frameColor; // 边框颜色

	private Bitmap resultBitmap; // 识别结果图片

	private int scanLineTop; // 扫描线当前位置
	private RectF scanLineRect; // 当前扫描线RectF对象
	private Bitmap scanLineBitmap; // 扫描线图片
	private int frameTop; // 取景框上边界
	private int frameBottom; // 取景框下边界
	private int frameLeft; // 取景框左边界
	private int frameRight; // 取景框右边界

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 初始化画笔对象
		paint = new Paint();

		// 获取资源文件中可用的画笔颜色属性,以便更改UI时使用
		Resources resources = getResources();
		maskColor = resources.getColor(R.color.viewfinder_mask);
		resultColor = resources.getColor(R.color.result_view);
		frameColor = resources.getColor(R.color.title_bg_color);

		// 获取屏幕大小计算相关UI位置,以便逻辑处理
		DisplayMetrics dm = new DisplayMetrics();
		Activity activity = (Activity) context;
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		int scanFrameWidth = dm.widthPixels;
		int topHeight = (int) getResources().getDimension(R.dimen.main_top_height);
		frameTop = (int) (topHeight * 2.5f);
		frameBottom = (int) (topHeight * 7);
		frameLeft = (int) ((scanFrameWidth - (frameBottom - frameTop)) / 2f);
		frameRight = frameLeft + (frameBottom - frameTop);
		scanLineBitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.scan_line);
	}

	@SuppressLint("DrawAllocation")
	@Override
	public final void onDraw(Canvas canvas) {

		// 获取截图预览的边框大小
		Rect rect = CameraManager.get().getFramingRect();
		if (rect == null) {
			return;
		}
		int width = canvas.getWidth();
		int height = canvas.getHeight();

		rect.top = frameTop;
		rect.bottom = frameBottom;
		rect.left = frameLeft;
		rect.right = frameRight;
		// 绘制取景器Canvas
		// 首先绘制取景区域之外背景部分
		paint.setColor(resultBitmap != null ? resultColor : maskColor);

		// 绘制取景框之外的区域
		canvas.drawRect(0, 0, width, rect.top, paint);
		canvas.drawRect(0, rect.top, rect.left, rect.bottom + 1, paint);
		canvas.drawRect(rect.right + 1, rect.top, width, rect.bottom + 1, paint);
		canvas.drawRect(0, rect.bottom + 1, width, height, paint);

		// 绘制识别内容或者扫描边框
		if (resultBitmap != null) {
			paint.setAlpha(255);
			canvas.drawBitmap(resultBitmap, rect.left, rect.top, paint);
		} else {

			// 绘制边框
			paint.setColor(frameColor);
			// 边框厚度设置
			int frameWidth = 1;
			canvas.drawRect(rect.left + frameWidth, rect.top + frameWidth, rect.left
					+ 10 + frameWidth, rect.top + 50 + frameWidth, paint);
			canvas.drawRect(rect.left + frameWidth, rect.top + frameWidth, rect.left
					+ 50 + frameWidth, rect.top + 10 + frameWidth, paint);
			canvas.drawRect(rect.right - 10 - frameWidth, rect.top + frameWidth, rect.right
					+ 1 - frameWidth, rect.top + 50 + frameWidth, paint);
			canvas.drawRect(rect.right - 50 - frameWidth, rect.top + frameWidth, rect.right
					- frameWidth, rect.top + 10 + frameWidth, paint);
			canvas.drawRect(rect.left + frameWidth, rect.bottom - 49 - frameWidth, rect.left
					+ 10 + frameWidth, rect.bottom + 1 - frameWidth, paint);
			canvas.drawRect(rect.left + frameWidth, rect.bottom - 10 - frameWidth, rect.left
					+ 50 + frameWidth, rect.bottom + 1 - frameWidth, paint);
			canvas.drawRect(rect.right - 10 - frameWidth, rect.bottom - 49 - frameWidth, rect.right
					+ 1 - frameWidth, rect.bottom + 1 - frameWidth, paint);
			canvas.drawRect(rect.right - 50 - frameWidth, rect.bottom - 10 - frameWidth, rect.right
					- frameWidth, rect.bottom + 1 - frameWidth, paint);

			// 定时更新扫描线位置
			if (scanLineTop <= 0)
				scanLineTop = rect.top;
			scanLineTop += 5;
			if (scanLineTop >= rect.bottom - 25) // 循环扫描绘制请求
				scanLineTop = rect.top;

			// 通过原图生成扫描线
			int bm_h = scanLineBitmap.getHeight();
			scanLineRect = new RectF(rect.left + 10, scanLineTop,
					rect.right - 10, scanLineTop + bm_h);
			canvas.drawBitmap(scanLineBitmap, null, scanLineRect, paint);
			postInvalidateDelayed(10, rect.left, rect.top, rect.right,
					rect.bottom);

		}
	}

	public final void a() {
		resultBitmap = null;
		this.invalidate();
	}
}
