/*
 * Custom view that draws two concentric circles centred on half the view's width: a translucent
 * thick band sized by ringWidth, then a thin opaque outline at radius ringWidth.
 */
package com.fw.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class RingView extends View {

	/**
	 * 圆环宽度
	 */
	public double ringWidth;
	
	private final Paint paint = new Paint();
	
	public RingView(Context context) {
		this(context, null);
	}

	public RingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int centre = getWidth() / 2;				
		int roundWidth = (int) ringWidth;
		
		paint.setARGB(64, 66, 97, 180);
		paint.setStrokeWidth((int)ringWidth);
		// A stroke is centred on its path, so radius ringWidth/2 with width ringWidth fills from
		// the centre outward; e.g. ringWidth 40 covers radius 0 to 40.
		canvas.drawCircle(centre, centre, (int) ringWidth / 2, paint);
		
		paint.setARGB(255, 66, 97, 180);
		paint.setStrokeWidth(2);
		canvas.drawCircle(centre, centre, roundWidth, paint);		
		super.onDraw(canvas);
	}
}
