/*
 * Shows body text preceded by an inline label badge. A TextDrawable draws the label text over a
 * background drawable, an ImageSpan places it on a single leading space, and the body text
 * follows. Each setHeaderText or setBodyText call rebuilds the whole spanned text, using the
 * background id and colour current at that moment. setHeaderBackground and setHeaderTextColor only
 * store values, which take effect on the next rebuild.
 */
package com.qihoo360.daily.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.qihoo360.daily.R;

/**
 * 带标签的textView
 * 		-
 * 		-	后续可以可以自定义标签使用，目前标签直接为"幻灯片"
 *
 */
public class HeaderTextView extends TextView {

	/**
	 * Both fields start as a single space, so the first setter call already produces a badge and a
	 * body.
	 */
	private CharSequence headerText = " ";// 标签名字
	private CharSequence bodyText = " ";// 内容文字
	private int mId = R.drawable.adapter_daily_cover_qflashframe;// 标签图片：幻灯片
	/**
	 * Read by TextDrawable's constructor, so a new colour applies only to badges built afterwards.
	 */
	int color = getResources().getColor(R.color.label_color_qflashframe);// 标签字体颜色
	
	public HeaderTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HeaderTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeaderTextView(Context context) {
		super(context);
	}

	private void mergeHeaderAndBody() {
		if(headerText != null && bodyText != null){
		TextDrawable drawable = new TextDrawable(this, this.getLineHeight());
		drawable.setBackground(getResources().getDrawable(mId));
		drawable.setText(headerText.toString());
		drawable.setTextSizeSp(getContext(), 11.0f);
		// The bounds come from the background's intrinsic size, so the badge is as large as its
		// image whatever the label's length.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		ImageSpan imgSpan = new ImageSpan(drawable);
		SpannableString sb = new SpannableString(" ");
		// The span covers the one placeholder character, and the badge is drawn in its place.
		sb.setSpan(imgSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		SpannableString s2 = new SpannableString(bodyText);
		CharSequence[] texts = { sb, s2 };
		CharSequence finalText = TextUtils.concat(texts);
		setText(new SpannableString(finalText));
		}
	}

	public CharSequence getBodyText() {
		return bodyText;
	}

	public CharSequence getHeaderText() {
		return headerText;
	}

	public void setBodyText(CharSequence text) {
		// A space is prepended to separate the body from the badge: setting "abc" stores " abc",
		// and the final text is the placeholder followed by " abc". getBodyText returns the
		// prefixed value.
		bodyText = " " + text;
		mergeHeaderAndBody();
	}

	public void setHeaderBackground(int id) {
		mId = id;
	}

	public void setHeaderText(String text) {
		headerText = text;
		mergeHeaderAndBody();
	}

	public void setHeaderTextColor(int color) {
		this.color = color;
	}


	/**
	 * Badge drawable made of a background image with centred label text. Its size is the
	 * background's size, so the background must be set before its bounds or size are queried or it
	 * is drawn.
	 */
	class TextDrawable extends Drawable {

		private Drawable bg;
		private TextPaint paint;
		private String text;
		final HeaderTextView headerTextView;
		private int parentLineHeight;

		public TextDrawable(
				HeaderTextView headerTextView, int parentLineHeight) {
			this.headerTextView = headerTextView;
			this.parentLineHeight = parentLineHeight;
			this.paint = new TextPaint();
			paint.setAntiAlias(true);
			paint.setColor(this.headerTextView.color);
		}

		private int getFontHeight(float fontSize) {
			Paint.FontMetrics fm = paint.getFontMetrics();
			return (int) Math.ceil(fm.descent - fm.ascent);
		}

		public float dpToPx(Context context,float dp){
			return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
		}

		public float spToPx(Context context,float dp){
			return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, dp, context.getResources().getDisplayMetrics());
		}

		public int px2dip(Context context, float pxValue) {
			final float scale = context.getResources().getDisplayMetrics().density;
			return (int) (pxValue / scale + 0.5f);
		}

		@Override
		public void draw(Canvas canvas) {
			float textPadding = dpToPx(headerTextView.getContext(), 2);
			final int height = getIntrinsicHeight();
			final int width = getIntrinsicWidth();
			// Shifts the badge up by the gap between the host's line height and the badge height;
			// with a 40 px line and a 30 px badge it moves up 10 px.
			final int slopHeight = parentLineHeight - height;
			canvas.translate(0.0f, -slopHeight);

			bg.setBounds(0, 0, bg.getIntrinsicWidth(),
					bg.getIntrinsicHeight());
			bg.draw(canvas);

			paint.setTextAlign(Paint.Align.CENTER);
			
			final int x = width / 2;
			// Subtracting the average of descent and ascent puts the glyphs' vertical centre at
			// half the badge height. The next translate then lowers the text by 1 dp, half of the
			// 2 dp padding.
			final float y = height / 2 - (paint.descent() + paint.ascent()) / 2.0f;
			canvas.translate(0, textPadding / 2.0f);
		
			//文字过长时中间省略
			canvas.drawText(TextUtils.ellipsize(text, paint, width,
					TextUtils.TruncateAt.MIDDLE).toString(), x, y, paint);
		}

		@Override
		public int getIntrinsicHeight() {
			return bg.getIntrinsicHeight();
		}

		@Override
		public int getIntrinsicWidth() {
			return bg.getIntrinsicWidth();
		}

		@Override
		public int getOpacity() {
			return PixelFormat.OPAQUE;
		}

		@Override
		public void setAlpha(int alpha) {
			// Invalidates only when the alpha actually changes, which avoids redundant redraws.
			if (alpha != paint.getAlpha()) {
				paint.setAlpha(alpha);
				invalidateSelf();
			}
		}

		public void setBackground(Drawable bg) {
			this.bg = bg;
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			paint.setColorFilter(cf);
			invalidateSelf();
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setTextSizePx(Context context, float sizePx) {
			paint.setTextSize(sizePx);
		}

		public void setTextSizeSp(Context context, float sizeSp) {
			paint.setTextSize(spToPx(context, sizeSp));
		}
	}
}
