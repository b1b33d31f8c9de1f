/*
 * Pairs an ImageView with the StudioRectangle slot it fills; drawImage shows a bitmap stretched to
 * the view with FIT_XY and requests a redraw.
 */
package com.velsario.collagephotomaker;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class StudioImageView {
	public ImageView imageView;
	public StudioRectangle rect;
	boolean visibility=false;
	int id;
	
	public StudioImageView(ImageView imageView, StudioRectangle rect,int id)
	{
		this.imageView = imageView;
		this.rect = rect;
		this.id=id;
	}
	public void drawImage(Bitmap bmp)
	{
		imageView.setImageBitmap(bmp);	
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.invalidate();
	}

}
