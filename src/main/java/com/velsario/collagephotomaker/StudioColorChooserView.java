/*
 * Draws a single colour swatch at a size fixed by the constructor, ignoring the layout's measure
 * specs. The owning activity calls either changeColor overload, which stores the packed colour and
 * invalidates, so the next onDraw fills the inset rectangle with it; touches are declined so they
 * pass on to the parent.
 */
package com.velsario.collagephotomaker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * A fixed-size swatch that fills an inset rectangle with the colour last passed to either
 * changeColor.
 */
public class StudioColorChooserView extends View {

	public RectF rect;
	public Paint rpaint;

	int availWidth;
	int availHeight;

	StudioEditActivity parentActivity;

	/**
	 * Packed ARGB colour used by onDraw; until changeColor runs it is 0, which is fully
	 * transparent.
	 */
	int color;

	public StudioColorChooserView(Context context, StudioEditActivity parentActivity, int availWidth, int availHeight) {
		super(context);
		this.availWidth = availWidth;
		this.availHeight = availHeight;
		this.parentActivity = parentActivity;
		InitializeMe();
	}

	public void InitializeMe() {
		rpaint = new Paint();
		rpaint.setAntiAlias(true);
		rpaint.setStyle(Paint.Style.FILL);
		rpaint.setColor(Color.BLUE);
		rpaint.setStrokeWidth(21F);
		rpaint.setStrokeJoin(Paint.Join.ROUND);
		rpaint.setStrokeCap(Paint.Cap.ROUND);
		// Insets 5 pixels on every side, e.g. 100x60 gives (5, 5, 95, 55).
		rect = new RectF(5, 5, availWidth - 5, availHeight - 5);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(availWidth, availHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		rpaint.setColor(color);
		canvas.drawRect(rect, rpaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	public void changeColor(int a, int r, int g, int b) {
		color = Color.argb(a, r, g, b);
		invalidate();
	}
	
	public void changeColor(int _color) {
		color = _color;
		invalidate();
	}
}
