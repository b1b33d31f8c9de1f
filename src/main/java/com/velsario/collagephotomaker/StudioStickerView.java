/*
 * A StickerView whose main view is an ImageView, made on first use, that shows the sticker
 * drawable.
 */
package com.velsario.collagephotomaker;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * A sticker showing the placeholder sticker picture, with StickerView's controls around it.
 */
public class StudioStickerView extends StickerView {
	// No initializer: StickerView's constructor sets it through getMainView before this class's
	// field initializers would run.
	private ImageView mainView;

	public StudioStickerView(Context context) {
		super(context);
	}

	@Override
	protected View getMainView() {
		// The first call, made from StickerView's constructor, builds the view; later calls return
		// that same instance.
		if (mainView == null) {
			mainView = new ImageView(getContext());
			mainView.setImageResource(R.drawable.sticker);
		}
		return mainView;
	}
}
