/*
 * An overlay that outlines one rectangle of a shared StudioRectangleList with a black stroke twice
 * StudioEditActivity.padding wide, but only while visible is true. Lifting a finger selects the
 * first rectangle whose transparent area contains the point, then redraws.
 */
package com.velsario.collagephotomaker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

public class StudioSelectionView extends View {
	 public int selected;
	 Path path;
	 Paint paint;
	 public boolean visible;
	 StudioRectangleList rectangles;
	int availWidth, availHeight;

	  public StudioSelectionView(Context context, int _availWidth,
				int _availHeight, StudioRectangleList _rectangles) {
			super(context);
			path = new Path();
			paint = new Paint();
			visible = false;
			availWidth = _availWidth;
			availHeight = _availHeight;
			rectangles = _rectangles;
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.STROKE); //make it stroke

			paint.setColor(getResources().getColor(android.R.color.black));
            paint.setStrokeWidth(2 * StudioEditActivity.padding);

		}
	  @Override
	  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	  	setMeasuredDimension(availWidth, availHeight);
	  }

		@Override
		public void onDraw(Canvas canvas) {
			if (visible) {
			super.onDraw(canvas);

			// If selected is out of range, the range check means no outline is drawn.
			if (selected >= 0 && selected < rectangles.list.size())
				canvas.drawPath(rectangles.list.get(selected).getPath(), paint);
			}
		}
		
		@Override
		public boolean onTouchEvent(MotionEvent event) {
		    boolean handled = true;

		    switch (event.getAction()) {
		        // DOWN and MOVE return true so the view keeps getting the gesture and receives the
		        // UP that makes the selection.
		        case MotionEvent.ACTION_DOWN:
		         break;
		         
		        case MotionEvent.ACTION_MOVE:
		            break;
		        case MotionEvent.ACTION_UP:
		            onTouchUp(event.getX(), event.getY());
		            break;
		        default:
		            handled = false;
		    }
		    return handled;
		}
		
		public void onTouchUp(float curX, float curY) {
			  int len = rectangles.list.size();
		        // Earlier rectangles win where regions overlap. A tap outside every rectangle
		        // leaves selected unchanged but still redraws.
		        for (int i=0; i<len; ++i)
		        if (rectangles.list.get(i).transparent.contains(curX, curY)) 
				{
		        selected = i; break;	}
		        invalidate();
		   
		   
		}
	}
