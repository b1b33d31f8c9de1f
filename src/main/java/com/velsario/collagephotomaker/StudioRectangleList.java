/*
 * Holds the collage slots in order and draws them together: draw clears each slot's rounded shape
 * on the canvas, and the drawplusSign overloads mark slot centres, either for every slot or only
 * for StudioView entries that have no bitmap yet.
 */
package com.velsario.collagephotomaker;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Iterator;

public class StudioRectangleList {
	public ArrayList<StudioRectangle> list;
	private Paint mPaint;
	
	public StudioRectangleList(){
		list = new ArrayList<StudioRectangle>();
	}
	public StudioRectangleList(ArrayList<StudioRectangle> list){
		this.list = list;
	}
	
	/*
	 * name: addRectangle
	 * @params: rect to be added in the list
	 */
	synchronized void addRectangle(StudioRectangle rect){
		// Only this overload is synchronized; the positional add and the removals are not.
		list.add(rect);
	}
	
	public void addRectangle(StudioRectangle rect, int pos){
		list.add(pos, rect);
	}
	
	/*
	 * remove the required Rectangle whose index is 'pos'
	 */
	public Object removeRectangle(int pos){
		// A pos at or beyond the size returns null instead of throwing.
		return list.size()>pos?list.remove(pos):null;
	}
	
	/*
	 * remove the first Rectangle in the list
	 */
	public Object removeRectangle(){
		return list.size()>0?list.remove(0):null;
	}
	
	/*
	 * get the Rectangle without removing it
	 */
	public StudioRectangle getRectangle(int pos){
		// Checks both ends, so any out-of-range pos, negative included, returns null.
		return pos>=0 && pos<list.size() ?list.get(pos):null;
	}
	/*
	 * draw on the given canvas
	 */
	public void draw(Canvas canvas){
		Iterator<StudioRectangle> iterator = list.iterator();
		while(iterator.hasNext()){
			StudioRectangle elem = iterator.next();
			elem.drawPath(canvas);
		}
	}
	
	public void drawplusSign(Canvas c) {
		Iterator<StudioRectangle> iterator = list.iterator();
		while (iterator.hasNext()) {
			StudioRectangle elem = iterator.next();
			int midpointX = (int) elem.centerX;
			int midpointY = (int) elem.centerY;
			mPaint = new Paint();
			mPaint.setColor(Color.parseColor("#F5F5F5"));
			mPaint.setStrokeWidth(8);
			// Four 20-pixel arms with an 8-pixel stroke form the cross; a centre at (150.7, 200)
			// is cut to (150, 200) and the arms end at 130 and 170 across, 180 and 220 down.
			c.drawLine(midpointX, midpointY, midpointX + 20, midpointY, mPaint);
			c.drawLine(midpointX, midpointY, midpointX - 20, midpointY, mPaint);
			c.drawLine(midpointX, midpointY, midpointX, midpointY + 20, mPaint);
			c.drawLine(midpointX, midpointY, midpointX, midpointY - 20, mPaint);
		}
	}

	public void drawplusSign(Canvas c, ArrayList<StudioView> rect2) {
		Iterator<StudioView> iterator = rect2.iterator();
		while (iterator.hasNext()) {
			StudioView elem = iterator.next();
			// Slots whose StudioView already holds a bitmap are skipped, so only empty slots keep
			// the marker.
			if(elem.tempBitmap==null){
			StudioRectangle rect=elem.rect;
			int midpointX = (int) rect.centerX;
			int midpointY = (int) rect.centerY;
			mPaint = new Paint();
			mPaint.setColor(Color.parseColor("#F5F5F5"));
			mPaint.setStrokeWidth(8);
			c.drawLine(midpointX, midpointY, midpointX + 20, midpointY, mPaint);
			c.drawLine(midpointX, midpointY, midpointX - 20, midpointY, mPaint);
			c.drawLine(midpointX, midpointY, midpointX, midpointY + 20, mPaint);
			c.drawLine(midpointX, midpointY, midpointX, midpointY - 20, mPaint);
			}
		}
	}
}
