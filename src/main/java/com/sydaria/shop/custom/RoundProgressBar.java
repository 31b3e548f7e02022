/*
 * Draws a background ring, the progress arc on top of it and a centred percentage label, all sized
 * from the view's shorter side. Progress changes only through setProgress, which uses
 * postInvalidate and so can be called from a thread other than the UI thread. max is never
 * reassigned, so it stays 100 and the divisions in onDraw never divide by zero.
 */
package com.sydaria.shop.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Ring that fills clockwise from the top with the progress (0 to 100) and shows it as a
 * percentage in the middle. A progress above 100 fills the whole ring and still shows its value.
 */
public class RoundProgressBar extends View {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();

	private int roundColor = 0xFFE5E5E5;
	private int roundProgressColor = 0xFFFED500;
	private int textColor = 0xFF222222;
	/**
	 * Stroke width of 5 dp and text size of 13 sp, converted to pixels in the constructor.
	 */
	private float roundWidth;
	private float textSize;

	private int max = 100;
	private int progress;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		roundWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
		textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A default of 60 dp: resolveSize uses it for UNSPECIFIED, caps it under AT_MOST and
		// replaces it with the given size under EXACTLY.
		int defaultSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources()
				.getDisplayMetrics());
		setMeasuredDimension(resolveSize(defaultSize, widthMeasureSpec), resolveSize(defaultSize, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		// Subtracting half the stroke keeps the ring inside the view. For example, a 60 px square
		// with a 5 px stroke gives centre 30 and radius 27.5, so the outer edge reaches exactly
		// 30.
		float radius = Math.min(centerX, centerY) - roundWidth / 2;

		// 背景圆环
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundColor);
		canvas.drawCircle(centerX, centerY, radius, paint);

		// 进度圆弧
		paint.setColor(roundProgressColor);
		oval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
		// -90 starts the arc at the top, since 0 degrees points to the right. Progress 25 sweeps
		// 90 degrees, and Math.min caps any value above 100 at a full 360.
		canvas.drawArc(oval, -90, 360f * Math.min(progress, max) / max, false, paint);

		// 百分比
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(0);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		// Uses the progress before clamping, so 150 shows as "150%" while the ring is only full.
		int percent = (int) (progress * 100f / max);
		// ascent is negative and descent positive, so subtracting half their sum moves the
		// baseline down and centres the text vertically.
		canvas.drawText(percent + "%", centerX, centerY - (paint.descent() + paint.ascent()) / 2, paint);
	}

	public synchronized void setProgress(int progress) {
		this.progress = progress;
		postInvalidate();
	}
}
