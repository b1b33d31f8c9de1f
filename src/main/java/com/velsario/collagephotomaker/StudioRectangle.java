/*
 * Describes one collage slot: its bounds, a centre, and a rounded rectangle built from that centre
 * that drawPath clears to transparency on the canvas it is given. Scale, corner radius and padding
 * for that shape come from static values on StudioCollageResizeActivity, read afresh on every
 * getPath call.
 */
package com.velsario.collagephotomaker;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;

public class StudioRectangle {
	
	public  float centerX;
	public  float centerY;
	
	float curScale;
	float roundedRadius;
	RectF transparent;
	int padding;
	
	
	public RectF rect;
	Paint paint = new Paint();
	public Uri imageUri;
	
	StudioRectangle(float startX,float startY,float endX,float endY)
	{
		curScale=1;
		// The centre computed next comes from these first bounds and is not recomputed by the
		// later bound setters; only setCenter moves it.
		rect = new RectF(startX, startY, endX, endY);
		
		// center coordinates
		this.centerX=(startX+endX)/2;
		this.centerY=(startY+endY)/2;
		
		// Called here so transparent is set before getPaddingX or getPaddingY can read it; it also
		// copies the static radius, which the constructor then replaces with 30.
		getPath();
		
		roundedRadius=30f;
		
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		// CLEAR mode makes drawPath erase the shape's pixels to transparent instead of painting a
		// colour.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		
		imageUri = null;
	}
	
	StudioRectangle(float startX,float startY,float width,float height,float roundedRadius)
	{
		this(startX, startY, startX+width, startY+height);
		this.roundedRadius = roundedRadius;
	}
	
	/*
	 * setCenter: set center of the image
	 * @params
	 * 		x: x coordinate of the center of the image
	 * 		y: y coordinate of the center of the image
	 */
	void setCenter(float x, float y){
		
		centerX = x;
		centerY = y;
	}
	
	/*
	 * getPaddingX: return the padding space in x axis
	 */
	float getPaddingX(){
		// With bounds (0,0,100,100), scale 0.8 and padding 5, transparent is (15,15,95,95), so
		// this returns 5.
		return rect.right - transparent.right;
	}
	/*
	 * getPaddingY: return the padding space in y axis
	 */
	float getPaddingY(){
		return rect.bottom - transparent.bottom;
	}
	
	Uri getImageUri(){
		return imageUri;
	}
	
	public void setImageUri(Uri uri){
		imageUri = uri;
	}
	
	void changeScale(float scale){
		// Overwritten from the static scale at the next getPath, as is the radius set by
		// setRoundness.
		curScale =scale;
	}
	
	float getRoundness(){
		return roundedRadius;
	}
	
	public int getWidth() {
		return (int) (rect == null ? 0: rect.right-rect.left);
	}
	
	public int getHeight() {
		return (int) (rect == null ? 0: rect.bottom-rect.top);
	}
	

	public void setRoundness(float roundness) {
		roundedRadius = roundness;
	}

	public RectF getBoundedRectangle() {
		return rect;
	}

	public void setBoundedRectangle(RectF rect) {
		this.rect = rect;
	}

	public void setNewBoundsCoordinate(float startX, float startY, float endX,
			float endY) {
		rect = new RectF(startX, startY, endX, endY);
	}

	public void setNewBounds(float startX, float startY, float width, float height) {
		setNewBoundsCoordinate(startX, startY, startX + width, startY + height);
	}
	
	public Path getPath()
	{
		Path path = new Path();
		this.curScale = StudioCollageResizeActivity.curScale;
		this.roundedRadius = StudioCollageResizeActivity.roundedRadius;
		float halfXScale = rect.width()*curScale/2;
		float halfYScale = rect.height()*curScale/2;
		// The shape is the bounds scaled about the centre, with padding added to every coordinate.
		transparent = new RectF(this.centerX-halfXScale+StudioCollageResizeActivity.padding,this.centerY-halfYScale+StudioCollageResizeActivity.padding,this.centerX+halfXScale+StudioCollageResizeActivity.padding,this.centerY+halfYScale+StudioCollageResizeActivity.padding );
		
		path.addRoundRect(transparent, roundedRadius, roundedRadius, Path.Direction.CCW);
		return path;
	}
	
	
	public void drawPath(Canvas canvas)
	{
		canvas.drawPath(getPath(), paint);
	}
}
