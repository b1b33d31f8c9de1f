/*
 * Rebuilds the collage from what the resize screen left behind: the layout number, the picture
 * count and the cache path come in the intent, and the padding comes from that screen's static.
 * onCreate loads each cached picture into its cell, stacks the frame and the selection outline
 * over them, and wires the controls. The seek bars report back through onMySeekBarChangeListener,
 * the effect buttons through applyEffect, and done renders the screen into finalBitmap.
 */
package com.velsario.collagephotomaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Edits the collage: the cells' pictures under a frame of the chosen colour, corner roundness and
 * cell size, an effect for the selected cell, stickers and texts. Done draws the collage into
 * finalBitmap and opens StudioFinalActivity.
 */
public class StudioEditActivity extends Activity {
	/**
	 * Static, so it outlives this screen; each done replaces it with a new screen-wide square.
	 */
	public static Bitmap finalBitmap;
	public static int padding;

	/**
	 * Ids given to each StudioSeekBar and handed back to onMySeekBarChangeListener to choose what
	 * the bar changes.
	 */
	static final int ROUNDNESS = 1, SIZE = 2, COLOR = 3;

	int wScreenWidth;
	StudioRectangleList rectList;
	StudioFrameView curFrameView;
	StudioSelectionView selV;
	StudioColorChooserView colorView;
	FrameLayout stickerLayer;
	/**
	 * Index i here, in originals and in rectList.list is the same cell.
	 */
	ArrayList<StudioImageView> imageViewList = new ArrayList<StudioImageView>();
	// The pictures as loaded, so that effects don't pile up.
	ArrayList<Bitmap> originals = new ArrayList<Bitmap>();
	EffectWrapper effectWrapper = new EffectWrapper();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.studio_edit_activity);
		DisplayMetrics d = getResources().getDisplayMetrics();
		wScreenWidth = d.widthPixels;
		// The resize screen's, which the cells' rectangles read too.
		padding = StudioCollageResizeActivity.padding;
		// total must not exceed the layout's cell count, since picture i takes rectangle i; 0
		// loads nothing.
		int total = getIntent().getIntExtra("total", 0);
		String cachePath = getIntent().getStringExtra("cachePath");
		rectList = new ApplicationCore(wScreenWidth, getIntent().getIntExtra("layout_id", 0), padding).generateList();

		for (int i = 0; i < total; i++) {
			// Each file is named cachePath, then the index, then .jpg; a path that can't be opened
			// makes decodeFile return null.
			originals.add(decodeFile(cachePath + i + ".jpg"));
			imageViewList.add(new StudioImageView(new ImageView(this), rectList.list.get(i), i));
			imageViewList.get(i).drawImage(originals.get(i));
		}
		StudioCollageResizeActivity.getImageViewLayout(findViewById(R.id.curImageViews),
				imageViewList, wScreenWidth, padding);

		RelativeLayout collage = findViewById(R.id.collage);
		curFrameView = new StudioFrameView(wScreenWidth, this, rectList);
		curFrameView.setColor(StudioCollageResizeActivity.initialColor);
		// The frame goes over the pictures and the selection view over the frame, in the order
		// they are added.
		collage.addView(curFrameView);
		selV = new StudioSelectionView(this, wScreenWidth, wScreenWidth, rectList);
		// done clears this so the outline is not drawn into the final picture.
		selV.visible = true;
		collage.addView(selV);
		stickerLayer = findViewById(R.id.sticker_layer);

		// 32 dp in pixels: at density 2 each bar is 64 pixels high.
		setControls((int) (32 * d.density));
		findViewById(R.id.add_sticker).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stickerLayer.addView(new StudioStickerView(StudioEditActivity.this));
			}
		});
		findViewById(R.id.add_text).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				askText();
			}
		});
		findViewById(R.id.edit_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				done();
			}
		});
	}

	// BitmapFactory.decodeFile through a plain stream: the Robolectric host on Java 17 fails to close
	// decodeFile's own descriptor.
	private static Bitmap decodeFile(String path) {
		try {
			FileInputStream in = new FileInputStream(path);
			// decodeStream returns null, rather than throwing, for data it can't decode.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Seek bars for roundness, size and colour, the colour swatch, and a button for each effect.
	 */
	private void setControls(int barHeight) {
		LinearLayout controls = findViewById(R.id.controls);
		StudioSeekBar roundness = new StudioSeekBar(this, this, wScreenWidth, barHeight, ROUNDNESS);
		// The corners start square, so the thumb starts at the left end.
		roundness.thumbX = roundness.min;
		controls.addView(roundness);
		controls.addView(new StudioSeekBar(this, this, wScreenWidth, barHeight, SIZE));
		LinearLayout colorRow = new LinearLayout(this);
		// The swatch is two bar heights wide, so the colour bar beside it gets the rest of the
		// screen width.
		colorView = new StudioColorChooserView(this, this, barHeight * 2, barHeight);
		colorView.changeColor(StudioCollageResizeActivity.initialColor);
		colorRow.addView(colorView);
		colorRow.addView(new StudioSeekBar(this, this, wScreenWidth - barHeight * 2, barHeight, COLOR));
		controls.addView(colorRow);

		LinearLayout effects = new LinearLayout(this);
		// One button per Effect constant, labelled with its name, so new constants get buttons
		// without changes here.
		for (final EffectWrapper.Effect effect : EffectWrapper.Effect.values()) {
			Button b = new Button(this);
			b.setText(effect.name());
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					applyEffect(effect);
				}
			});
			effects.addView(b);
		}
		HorizontalScrollView effectScroll = new HorizontalScrollView(this);
		effectScroll.addView(effects);
		controls.addView(effectScroll);
	}

	/**
	 * Applies the effect to the selected cell's picture as it was loaded.
	 */
	void applyEffect(EffectWrapper.Effect effect) {
		int i = selV.selected;
		// It always starts from the loaded picture, so choosing GEM and then HEAT shows HEAT
		// alone.
		imageViewList.get(i).drawImage(effectWrapper.applyEffect(originals.get(i), effect));
	}

	public void onMySeekBarChangeListener(int id, float progress) {
		switch (id) {
		case ROUNDNESS:
			// Progress 50 on a 1080 wide screen gives 50 * 1080 / 800 = 67.5, stored as 67.
			StudioCollageResizeActivity.roundedRadius = (int) (progress * wScreenWidth / 800);
			break;
		case SIZE:
			// Progress 0 gives 0.5 and 100 gives 1.0.
			StudioCollageResizeActivity.curScale = 0.5f + progress / 200;
			break;
		case COLOR:
			// Hue is progress times 3.6 degrees at full saturation and value: progress 50 gives
			// hue 180, pure cyan.
			int color = Color.HSVToColor(new float[] { progress * 3.6f, 1f, 1f });
			curFrameView.setColor(color);
			colorView.changeColor(color);
			break;
		}
		// Every bar redraws both overlays, whichever one it changed.
		curFrameView.invalidate();
		selV.invalidate();
	}

	private void askText() {
		final EditText input = new EditText(this);
		new AlertDialog.Builder(this).setMessage("Enter your text").setView(input)
				.setPositiveButton("Add", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// An empty entry still adds an empty TextView.
						addText(input.getText().toString());
					}
				}).setNegativeButton("Cancel", null).show();
	}

	/**
	 * Puts the text at the collage's top left, draggable within the collage.
	 */
	void addText(String text) {
		TextView tv = new TextView(this);
		tv.setText(text);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(24);
		// getHeight is 0 until the header has been laid out.
		int headerHeight = findViewById(R.id.edit_header).getHeight();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The top margin is the header's height, so the text starts just under it.
		params.topMargin = headerHeight;
		((RelativeLayout) findViewById(R.id.edit_root)).addView(tv, params);
		new TextviewListerner(tv, headerHeight, findViewById(R.id.collage_bounds)).applyListener();
	}

	void done() {
		selV.visible = false;
		selV.invalidate();
		// Every child of stickerLayer must be a StickerView, or the cast throws
		// ClassCastException.
		for (int i = 0; i < stickerLayer.getChildCount(); i++)
			((StickerView) stickerLayer.getChildAt(i)).setControlItemsHidden(true);
		// The screen drawn from the collage's top left: the collage with its stickers and texts.
		View collage = findViewById(R.id.collage);
		finalBitmap = Bitmap.createBitmap(wScreenWidth, wScreenWidth, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(finalBitmap);
		// Shifting by the collage's position puts its top left at the bitmap's origin; whatever
		// falls outside the square bitmap is left out.
		canvas.translate(-collage.getLeft(), -collage.getTop());
		findViewById(R.id.edit_root).draw(canvas);
		startActivity(new Intent(this, StudioFinalActivity.class));
	}
}
