/*
 * A horizontal slider drawn on a canvas: the thumb's x position is clamped between two inset ends
 * of a track, turned into a 0–100 percentage, and sent with the bar's id to the owning
 * StudioEditActivity on every touch down, move and up. All geometry is fixed once from the width
 * and height passed to the constructor, and onMeasure reports exactly that size.
 */
package com.velsario.collagephotomaker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

public class StudioSeekBar extends View {
	RectF bounds;
	Paint paint;
	int radius;
	int availWidth, availHeight;
	float thumbX; // X-coordinate of the center of the thumb
	int min, max;
	Color blueColor;
	int id;
	int trackHeight;
	StudioEditActivity parentActivity;



	public StudioSeekBar(Context context, StudioEditActivity _parentActivity,
			int _availWidth, int _availHeight, int _id) {
		super(context);
		parentActivity = _parentActivity;
		availWidth = _availWidth;
		availHeight = _availHeight;
		id = _id;
		InitializeMe();
	}

	void InitializeMe() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(2);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(Color.BLUE);

		// The insets keep the whole thumb on screen. For example, a 400×40 bar gives radius 18,
		// track ends at 18 and 382, and a track height of 6.
		radius = availHeight / 2 - 2;
		min = radius;
		max = availWidth - radius;
		// The thumb starts at the right end, so the first progress reported is 100.
		thumbX = max;
		trackHeight = radius / 3;

		bounds = new RectF(min, (availHeight - trackHeight) / 2,
				max, (availHeight + trackHeight) / 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(availWidth, availHeight);
	}

	@Override
	public void onDraw(Canvas canvas) {
		paint.setAlpha(255);
		RectF leftR = new RectF(bounds.left, bounds.top, thumbX,
				bounds.bottom);
		RectF rightR = new RectF(thumbX, bounds.top, bounds.right,
				bounds.bottom);

		paint.setColor(Color.parseColor("#a8a8a8"));
		// The caps at each end have radius trackHeight/2 in integer math. The grey right part and
		// its cap are drawn before the blue left part.
		canvas.drawCircle(bounds.right, (bounds.bottom + bounds.top) / 2,
				trackHeight / 2, paint);
		canvas.drawRoundRect(rightR, 0, 0, paint);

		paint.setARGB(255, 103, 200, 234);
		canvas.drawCircle(bounds.left, (bounds.bottom + bounds.top) / 2,
				trackHeight / 2, paint);
		canvas.drawRoundRect(leftR, 0, 0, paint);

		paint.setAlpha(180);

		canvas.drawCircle(thumbX, (bounds.bottom + bounds.top) / 2,
				(int) (radius / 1.3f), paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		switch (event.getAction()) {
		// MOVE falls through to DOWN, so both dragging and pressing move the thumb and notify the
		// activity.
		case MotionEvent.ACTION_MOVE:

		case MotionEvent.ACTION_DOWN:
			thumbX = event.getX();
			thumbX = thumbX > max ? max : thumbX < min ? min : thumbX;
			onStopTracking();
			invalidate();

			handled = true;
			break;

		case MotionEvent.ACTION_UP:
			thumbX = event.getX();
			thumbX = thumbX > max ? max : thumbX < min ? min : thumbX;
			onStopTracking();
			invalidate();
			handled = true;
			break;

		default:
			break;

		}
		return handled;
	}

	public float getProgress() {
		// With min 18 and max 382, a touch at x 200 gives (200−18)·100/364 = 50.
		return (thumbX - min) * 100 / (max - min);
	}

	public float getSize() {
		return getProgress() / 100f;
	}

	public void onStopTracking() {
		parentActivity.onMySeekBarChangeListener(id, getProgress());
	}

}
