package com.sydaria.shop.ui.view.headview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * Avatar image cut to a regular hexagon (a corner at the top and at the bottom) inside the largest
 * centred square, with a thin white edge.
 */
public class SixSideImage extends ImageView {

	private Path mHexagon = new Path();
	private Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SixSideImage(Context context) {
		this(context, null);
	}

	public SixSideImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setColor(0xFFFFFFFF);
		mBorderPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources()
				.getDisplayMetrics()));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		float cx = w / 2f;
		float cy = h / 2f;
		float radius = Math.min(w, h) / 2f;
		mHexagon.reset();
		for (int i = 0; i < 6; i++) {
			double angle = Math.toRadians(60 * i - 90);
			float x = (float) (cx + radius * Math.cos(angle));
			float y = (float) (cy + radius * Math.sin(angle));
			if (i == 0) {
				mHexagon.moveTo(x, y);
			} else {
				mHexagon.lineTo(x, y);
			}
		}
		mHexagon.close();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int save = canvas.save();
		canvas.clipPath(mHexagon);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
		canvas.drawPath(mHexagon, mBorderPaint);
	}
}
