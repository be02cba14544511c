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

	private final Paint a; // 画笔
	private final int c_3; // 遮罩颜色
	private final int d; // 结果背景颜色
	private final int e; // 边框颜色

	private Bitmap b; // 识别结果图片

	private int f; // 扫描线当前位置
	private RectF l; // 当前扫描线RectF对象
	private Bitmap k; // 扫描线图片
	private int h; // 取景框上边界
	private int j; // 取景框下边界
	private int g; // 取景框左边界
	private int i; // 取景框右边界

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 初始化画笔对象
		a = new Paint();

		// 获取资源文件中可用的画笔颜色属性,以便更改UI时使用
		Resources resources = getResources();
		c_3 = resources.getColor(R.color.viewfinder_mask);
		d = resources.getColor(R.color.result_view);
		e = resources.getColor(R.color.title_bg_color);

		// 获取屏幕大小计算相关UI位置,以便逻辑处理
		DisplayMetrics dm = new DisplayMetrics();
		Activity activity = (Activity) context;
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		int scanFrameWidth = dm.widthPixels;
		int topHeight = (int) getResources().getDimension(R.dimen.main_top_height);
		h = (int) (topHeight * 2.5f);
		j = (int) (topHeight * 7);
		g = (int) ((scanFrameWidth - (j - h)) / 2f);
		i = g + (j - h);
		k = BitmapFactory.decodeResource(this.getResources(),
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

		rect.top = h;
		rect.bottom = j;
		rect.left = g;
		rect.right = i;
		// 绘制取景器Canvas
		// 首先绘制取景区域之外背景部分
		a.setColor(b != null ? d : c_3);

		// 绘制取景框之外的区域
		canvas.drawRect(0, 0, width, rect.top, a);
		canvas.drawRect(0, rect.top, rect.left, rect.bottom + 1, a);
		canvas.drawRect(rect.right + 1, rect.top, width, rect.bottom + 1, a);
		canvas.drawRect(0, rect.bottom + 1, width, height, a);

		// 绘制识别内容或者扫描边框
		if (b != null) {
			a.setAlpha(255);
			canvas.drawBitmap(b, rect.left, rect.top, a);
		} else {

			// 绘制边框
			a.setColor(e);
			// 边框厚度设置
			int frameWidth = 1;
			canvas.drawRect(rect.left + frameWidth, rect.top + frameWidth, rect.left
					+ 10 + frameWidth, rect.top + 50 + frameWidth, a);
			canvas.drawRect(rect.left + frameWidth, rect.top + frameWidth, rect.left
					+ 50 + frameWidth, rect.top + 10 + frameWidth, a);
			canvas.drawRect(rect.right - 10 - frameWidth, rect.top + frameWidth, rect.right
					+ 1 - frameWidth, rect.top + 50 + frameWidth, a);
			canvas.drawRect(rect.right - 50 - frameWidth, rect.top + frameWidth, rect.right
					- frameWidth, rect.top + 10 + frameWidth, a);
			canvas.drawRect(rect.left + frameWidth, rect.bottom - 49 - frameWidth, rect.left
					+ 10 + frameWidth, rect.bottom + 1 - frameWidth, a);
			canvas.drawRect(rect.left + frameWidth, rect.bottom - 10 - frameWidth, rect.left
					+ 50 + frameWidth, rect.bottom + 1 - frameWidth, a);
			canvas.drawRect(rect.right - 10 - frameWidth, rect.bottom - 49 - frameWidth, rect.right
					+ 1 - frameWidth, rect.bottom + 1 - frameWidth, a);
			canvas.drawRect(rect.right - 50 - frameWidth, rect.bottom - 10 - frameWidth, rect.right
					- frameWidth, rect.bottom + 1 - frameWidth, a);

			// 定时更新扫描线位置
			if (f <= 0)
				f = rect.top;
			f += 5;
			if (f >= rect.bottom - 25) // 循环扫描绘制请求
				f = rect.top;

			// 通过原图生成扫描线
			int bm_h = k.getHeight();
			l = new RectF(rect.left + 10, f,
					rect.right - 10, f + bm_h);
			canvas.drawBitmap(k, null, l, a);
			postInvalidateDelayed(10, rect.left, rect.top, rect.right,
					rect.bottom);

		}
	}

	public final void a() {
		b = null;
		this.invalidate();
	}
}
