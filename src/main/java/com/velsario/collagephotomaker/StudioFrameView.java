/*
 * Keeps a square offscreen bitmap the width of the screen and paints the collage frame into it:
 * the background colour, then each slot of the rectangle list cleared to transparency, then plus
 * signs as the flags ask. onDraw repaints that bitmap only after setColor has set visible,
 * otherwise it redraws what the constructor painted.
 */
package com.velsario.collagephotomaker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class StudioFrameView extends View {

	public boolean applyFrame=false;
	Bitmap curBackground;
	Canvas curCanvas;
	Rect bounds;
	int screenWidth;
	public ArrayList<StudioView> rect;
	enum BACKGROUND {
		COLOR
	}

	BACKGROUND bg = BACKGROUND.COLOR;

	int color;
	StudioRectangleList rl;

	public StudioFrameView(int width, Context context, StudioRectangleList rl) {
		super(context);
		this.rl = rl;
		Log.d("check", "width" + width);
		this.screenWidth = width;
		curBackground = Bitmap.createBitmap(width, width,
				Bitmap.Config.ARGB_8888);
		bounds = new Rect(0, 0, width, width);

		curCanvas = new Canvas(curBackground);
			// color is still 0 here, so the first paint is always white.
			if (color == 0) {
				color = Color.WHITE;
			}
			drawColor(curCanvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(screenWidth, screenWidth);
	}

	@Override
	public void onDraw(Canvas c) {
		super.onDraw(c);
		if (visible) {
			if (bg == BACKGROUND.COLOR) {
				drawColor(curCanvas);
			}
			Log.d("check", "visible");
		}
		c.drawBitmap(curBackground, 0, 0, null);
	}


	public void setColor(int color) {
		visible = true;
		bg = BACKGROUND.COLOR;
		this.color = color;
		invalidate();
	}

	public void drawColor(Canvas c) {
		c.drawColor(color);
		rl.draw(c);
		// Before any setColor every slot gets a plus sign; once vis is set, only slots in rect
		// without a bitmap do, which needs setRect called first.
		if (!visible) {
			rl.drawplusSign(c);
		}
		if (vis) {
			rl.drawplusSign(c, rect);
		}
	}


	public void setRect(ArrayList<StudioView> rect2) {
		this.rect = rect2;
		Log.d("check", "rect " + rect);
	}

	public int colorX;
	public int colorY;
	public boolean vis = false;
	public boolean visible = false;


	public void setColorCoordinates(int X, int Y) {
		this.colorX = X;
		this.colorY = Y;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	/**
	 * Frees the bitmap's pixels; the view must not be drawn after this.
	 */
	public void onFinish() {
		if (curBackground != null) {
			curBackground.recycle();
			curBackground = null;
		}
	}
}
