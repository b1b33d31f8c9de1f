/*
 * One collage cell that shows a bitmap and lets the user pan it with scroll and fling gestures and
 * zoom it by pinching. Everything is drawn through a canvas scale, so the offsets curX and curY
 * are in scaled coordinates. A tap on an empty cell, or a long press, asks
 * StudioCollageResizeActivity to choose an image. Once tempBitmap is assigned, setImageBitmap fits
 * the zoom and clamps the offsets. cropBitmap or drawImage renders the final framing and recycles
 * the source bitmap. The static touchEnabled flag is shared by every instance, so cropping any
 * cell stops touch in all of them until a new StudioView is constructed.
 */
package com.velsario.collagephotomaker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class StudioView extends View implements ScaleGestureDetector.OnScaleGestureListener,
												GestureDetector.OnGestureListener
{
	public StudioRectangle rect;
	public boolean choosingImage;
	public Bitmap tempBitmap;
	public static boolean touchEnabled;
	public final int id;
	float availableWidth, availableHeight, scaleFactor;
	int color;
	float curX, curY, min_limit_x, min_limit_y, max_limit_x, max_limit_y;
	boolean animate = false;
	float max_zoom = 1f;
	float min_zoom = 0.25f;
	boolean scaling = false, scrolling = false;
	private ScaleGestureDetector scaleGestureDetector;
	private GestureDetector gestureDetector;
	private StudioCollageResizeActivity parentActivity;

	public  StudioView(Context context, StudioCollageResizeActivity _parentActivity,
			StudioRectangle rectangle, int _id) {
		super(context);
		StudioView.touchEnabled = true;
		gestureDetector = new GestureDetector(context, this);
		scaleGestureDetector = new ScaleGestureDetector(context, this);
		parentActivity = _parentActivity;
		choosingImage = false;
		id = _id;

		this.initializePositions(rectangle);

	}

	void initializePositions(StudioRectangle rectangle) {
		rect = rectangle;
		availableWidth = rect.rect.width();

		availableHeight = rect.rect.height();

		scaleFactor  = 1;
		color = Color.GRAY;

		// A rectangle that already has an image URI loads it straight away instead of waiting for
		// a tap.
		if(rectangle.imageUri != null) {

			choosingImage = true;
			parentActivity.loadImage(this);
		}

	}

	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension((int)availableWidth, (int)availableHeight);

	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Any bitmap being drawn marks the cell as having an image, so a later DOWN does not
		// reopen the chooser.
		if (tempBitmap != null) {
			choosingImage = true;
		}
		if (tempBitmap != null) {
			if (tempBitmap.isRecycled()) {
				Log.w("ResizeView",
						"I got a recycled Bitmap to Draw");
				tempBitmap = null;
				choosingImage = false;
			} else {

				canvas.scale(scaleFactor,scaleFactor);
				canvas.drawBitmap(tempBitmap, curX, curY, null);
			}
		} 
	}
	void changeColor(int newColor) {
		color = newColor;
	}

	/**
	 * Offsets range from −padding down to where the bitmap's far edge sits padding past the cell's
	 * far edge. For example, width 300, scale 1.5, bitmap width 400 and padding 5 give x in [−195,
	 * −5]. If the bitmap is smaller than the cell, both limits become −padding.
	 */
	void setLimits() {
		max_limit_x = (-StudioCollageResizeActivity.padding);
		max_limit_y = (-StudioCollageResizeActivity.padding);
		min_limit_x = availableWidth/scaleFactor - tempBitmap.getWidth() - max_limit_x;
		min_limit_y = availableHeight/scaleFactor - tempBitmap.getHeight() - max_limit_y;

		if(min_limit_x > max_limit_x) min_limit_x = max_limit_x;
		if(min_limit_y > max_limit_y) min_limit_y = max_limit_y;

		curX = Math.min(Math.max(min_limit_x, curX), max_limit_x);
		curY = Math.min(Math.max(curY, min_limit_y), max_limit_y);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		boolean handled = false;
		if(!StudioView.touchEnabled)
			return handled;
		if (event.getAction() == MotionEvent.ACTION_DOWN && tempBitmap == null) 
		{
			if (!choosingImage){
				Log.d("check","ondown");
				this.chooseImage();
			}

			handled = true; }
		else if (tempBitmap != null) {
			// The scale detector sees every event. The gesture detector is skipped during a pinch
			// so that scrolling does not fight the zoom.
			scaleGestureDetector.onTouchEvent(event);

			if (!scaling)
				gestureDetector.onTouchEvent(event);
			if (event.getAction() == MotionEvent.ACTION_UP) {
				scaling = false;
				scrolling = false;
			}

			handled = true;
		}
		return handled;
	}

	void chooseImage() {
		choosingImage = true;
		parentActivity.chooseImage(this);
	}


	public synchronized void setImageBitmap() {
		if (tempBitmap != null && !tempBitmap.isRecycled()) {
			choosingImage = true;
			StudioCollageResizeActivity.imageSelected++;
			setScaleZoom();
			setLimits();
			invalidate();
		} else {
			Log.e("check",
					"ResizeView setImageBitmap(): received recycled or bull bitmap");
			choosingImage = false;
			tempBitmap = null;
		}
	}

	/*
	 * Find the best zoom
	 */
	void setScaleZoom() {

		// The larger ratio is the smallest zoom at which the bitmap covers the cell both ways. The
		// starting scale is the midpoint between that and twice it, which is 1.5 times the
		// minimum.
		min_zoom = Math.max(rect.rect.width()/tempBitmap.getWidth(),
				rect.rect.height()/ tempBitmap.getHeight());

		max_zoom = min_zoom * 2;

		scaleFactor = min_zoom + max_zoom;
		scaleFactor /= 2;

		invalidate();




	}
	@Override
	public boolean onDown(MotionEvent arg0) {
		return true;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		scrolling = true;
		float time = e2.getEventTime();
		// Time and both velocities are divided by 10 until each is at most 1 in size, so a fling
		// moves less than one unit per axis. For example, a velocityX of 2500 becomes 0.25.
		while (time > 1)
			time /= 10;
		while (Math.abs(velocityX) > 1)
			velocityX /= 10;
		while (Math.abs(velocityY) > 1)
			velocityY /= 10;
		float dstX = time * velocityX;
		float dstY = time * velocityY;

		if (dstX < 0)
			curX = Math.max(min_limit_x, curX + dstX);
		else
			curX = Math.min(max_limit_x, curX + dstX);
		if (dstY < 0)
			curY = Math.max(min_limit_y, curY + dstY);
		else
			curY = Math.min(max_limit_y, curY + dstY);
		invalidate();

		return true;
	}
	public void animateStart() {}
	@Override
	public void onLongPress(MotionEvent arg0) {
		if (tempBitmap != null && !scrolling && !scaling) {
			chooseImage();
		}
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float dstX,
			float dstY) {

		scrolling = true;
		// GestureDetector gives distances as previous minus current position, so they are
		// subtracted before clamping.
		if (dstX > 0)
			curX = Math.max(min_limit_x, curX - dstX);
		else
			curX = Math.min(max_limit_x, curX - dstX);
		if (dstY > 0)
			curY = Math.max(min_limit_y, curY - dstY);
		else
			curY = Math.min(max_limit_y, curY - dstY);
		invalidate();




		return true;
	}


	@Override
	public void onShowPress(MotionEvent arg0) {
	}
	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
		// The zoom is clamped to [min_zoom, max_zoom], and the limits are recomputed so the offset
		// stays valid at the new scale.
		scaleFactor *= scaleGestureDetector.getScaleFactor();

		scaleFactor = Math.max(min_zoom, Math.min(scaleFactor, max_zoom));
		setLimits();
		invalidate();
		return true;
	}

	@Override
	public boolean onScaleBegin(
			ScaleGestureDetector scaleGestureDetector) {
		scaling = true;


		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
		scaling = false;
	}

	public Bitmap cropBitmap() {
		// The output has the cell's size. The source bitmap is recycled after drawing, so a second
		// call returns a blank bitmap.
		StudioView.touchEnabled = false;
		Bitmap temp = Bitmap.createBitmap((int)rect.rect.width(), 
				(int)rect.rect.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(temp);
		canvas.scale(scaleFactor,scaleFactor);
		if (tempBitmap == null || tempBitmap.isRecycled()) {
			Log.i("check", "ResizeView: bitmap is null or recycled");
		} else {
			Log.i("check", "ResizeView: bitmap is not null");
			canvas.drawBitmap(tempBitmap, curX, curY, null);
			tempBitmap.recycle();
			tempBitmap = null;
			System.gc();
		}
		Log.v("check", "Bitmap is crroped and sent");
		return temp;
	}

	public void drawImage(Canvas canvas) {

		// The caller's canvas stays scaled after this call, whether or not anything is drawn.
		canvas.scale(scaleFactor,scaleFactor);
		if(tempBitmap == null || tempBitmap.isRecycled() ) return;
		canvas.drawBitmap(tempBitmap, curX, curY, null);
		tempBitmap.recycle();        tempBitmap = null;
		System.gc();
	}

}
