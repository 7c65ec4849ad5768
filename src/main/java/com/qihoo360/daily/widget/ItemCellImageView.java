/*
 * Draws the image, then can flood the whole view with a colour and write a label centred in it
 * with a white 10 dp paint. onMeasure keeps the target rectangle equal to the measured size.
 * setForeColorAndText only stores its values, so they appear on the next draw.
 */
package com.qihoo360.daily.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.qihoo360.daily.util.CommonUtils2;

/**
 *
 * 位于推送Item组件中imageView之上的覆盖样式
 * 		-
 * 		-	需要展示实时新闻
 * 		-	比较UGLY的方式实现的TextView
 *
 */
public class ItemCellImageView extends ImageView {

	private String foreText;// 标签名字
	private int foreColor;// 标签颜色
	private Paint paint;// 画笔
	private Rect targetRect = new Rect();

	public ItemCellImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ItemCellImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ItemCellImageView(Context context) {
		super(context);
		init();
	}

	private void init() {
		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setTextSize(CommonUtils2.dpToPx(getContext(), 10));
	}

	/**
	 * 绘画文字方法
	 * 		-
	 * 		- 先走父自后绘制，是否default无法预测
	 * 		- 后回调自绘方法最为准确
	 *
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		//空精灵无绘制意义
		if (foreColor != 0) {
			// drawColor covers the entire canvas over the image, so only a translucent colour
			// leaves the image visible.
			canvas.drawColor(foreColor);
		}
		if (!TextUtils.isEmpty(foreText)) {
			// Example of centring the text box vertically: with height 100, top -30 and bottom 8,
			// baseline = (100 - 8 - 30)/2 + 30 = 61, so the glyphs span 31 to 69 around the middle
			// at 50.
			Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
			//算中间取高
			int baseline = targetRect.top
					+ (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top)
					/ 2 - fontMetrics.top;
			//绘制完成
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(foreText, targetRect.centerX(), baseline, paint);
		}
	}

	@Override
	protected void onMeasure(int ws, int hs) {
		super.onMeasure(ws, hs);
		//记录文字绘制区域
		targetRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
	}

	public void setForeColorAndText(int color, String foreText) {
		this.foreColor = color;
		this.foreText = foreText;
	}


}
