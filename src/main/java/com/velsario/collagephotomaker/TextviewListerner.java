/*
 * Makes a TextView draggable over a cropped image inside a RelativeLayout by rewriting its margins
 * on each touch. DOWN records the view's current position and the raw touch point. Each MOVE adds
 * the finger's movement to that start and clamps the result so the text stays within the image,
 * which begins headerHeight below the layout's top.
 */
package com.velsario.collagephotomaker;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TextviewListerner {
	private final TextView textview;
	int dx, dy;	
	int headerHeight;
	int startMarginLeft=0;
	int startMarginTop=0;
	int startingTouchX=0;
	int startingTouchY=0;
	private final ImageView croped_imageview;	
	public TextviewListerner(TextView tv,int hh,ImageView cb) {
		this.textview = tv;
		this.headerHeight = hh;
		this.croped_imageview=cb;
		Log.v("check","height="+cb.getHeight()+headerHeight);
	}
	public void applyListener() {
		textview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.v("textview height",textview.getHeight()+"");
				drag(event,v);
				return true; }
		}
				);

	}
	public void drag(MotionEvent event, View v)
	{
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				v.getLayoutParams());
		int x_cord, y_cord;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Copying getLeft and getTop into the margins pins the view where it is now, so later
			// offsets start from its visible position.
			params.topMargin = textview.getTop();
			params.leftMargin = textview.getLeft();
			startMarginLeft=params.leftMargin;
			startMarginTop=params.topMargin;
			v.setLayoutParams(params);
			startingTouchX=(int) event.getRawX(); // to calculate difference from start
			startingTouchY=(int) event.getRawY(); // to calculate difference from start
			break;
		case MotionEvent.ACTION_MOVE:
			x_cord = (int) event.getRawX();
			if(x_cord>croped_imageview.getWidth())
				x_cord=croped_imageview.getWidth();
			y_cord = (int)event.getRawY();
			dx = x_cord-startingTouchX;
			dy = y_cord-startingTouchY;
			params.leftMargin = startMarginLeft+dx;
			if(params.leftMargin<0)
				params.leftMargin=0;
			// The horizontal range is [0, imageWidth − textWidth]. For example, image width 500,
			// text width 120, a start of 300 and dx of 150 give 450, which is clamped to 380.
			if(params.leftMargin+textview.getWidth()>croped_imageview.getWidth()) //if the right portion of textview is out of croped_imageview
				params.leftMargin=croped_imageview.getWidth() -textview.getWidth(); // change the position so that its within croped_imageview
			params.topMargin = startMarginTop+dy;
			if(params.topMargin+textview.getHeight()>croped_imageview.getHeight()+headerHeight)
				params.topMargin=(croped_imageview.getHeight()+headerHeight)- textview.getHeight();
			// The header check runs last, so text taller than the image is pinned to headerHeight.
			if(params.topMargin<headerHeight)
				params.topMargin=headerHeight;
			
			v.setLayoutParams(params);
			break;
		}
	}
}
