/*
 * Lets the user fill each slot of a collage layout with a picture and then hands the cropped
 * pictures to the edit screen. onCreate builds the slot rectangles with ApplicationCore from the
 * screen width, the layout_id extra and padding. startMyApplication then places one StudioView per
 * rectangle. Picking a slot leads through chooseImage and showChooseImageDialog to the gallery or
 * camera, using the slot's id as the request code. onActivityResult stores the returned URI on the
 * slot's rectangle, and BitmapLoader decodes, downsamples and rotates it into the slot's
 * tempBitmap. The done button writes every filled slot as a numbered JPEG under LOCAL_PATH and
 * starts StudioEditActivity. The static fields carry state that other screens and views read.
 */
package com.velsario.collagephotomaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class StudioCollageResizeActivity extends Activity implements View.OnClickListener {
	public static int padding;
	String TEMP_FILE_NAME = null;
	/**
	 * Slot count: it bounds every slot loop and the request-code check in onActivityResult. It is
	 * rewritten by setResizeViews, checkRectangles and the image-view rebuilders, and
	 * checkRectangles lowers it as it drops empty slots.
	 */
	static int number;
	public static float curScale = 1.0f;
	public static int dpi;
	public static boolean fb_selected = false;

	public static int imageSelected;

	PaintingView paintView;
	ProgressDialog progress;
	static int wScreenWidth;

	StudioSelectionView selV;
	ImageView iv;
	StudioRectangleList rectList;

	boolean camera_selected = false;
	boolean effectCheck = true;
	ImageView myframe;
	
	static int initialColor = Color.RED;
	
	
	private int total;
	int layout_id;
	/**
	 * Cache folder for the cropped slot JPEGs. clearCache empties it before each save, and it is
	 * passed to the edit screen as cachePath.
	 */
	final String LOCAL_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/TCollageMaker/";
	
	int totalFiles;
	
	public static int roundedRadius = 0;
	ArrayList<StudioView> rvList;
	ArrayList<StudioImageView> imageViewList;
	/**
	 * Stays null until checkRectangles runs. The done button and both loaders treat a non-null
	 * list as a sign that cropping has already taken place.
	 */
	private ArrayList<Bitmap> croppedtempBitmapList;
	boolean firstTimecropped = true;
	StudioFrameView curFrameView;
	/**
	 * Written on the helper thread started by the done button and read in onDestroy on the main
	 * thread, hence volatile.
	 */
	private volatile ProgressDialog progressDialog;
	private CollageStudio frameMagic;
	private ApplicationCore layoutCore;
	Context mContext;
	static Bitmap finalBitmap;
	static Mode curMode;
	
	/**
	 * File the camera is told to write to. onActivityResult reads the same path back whenever
	 * camera_selected is set.
	 */
	private final String IMAGE_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/CollageMaker/collage_creator.png";
	/**
	 * ID and URI hold the slot index and the picture URI of the pick in progress, so they can be
	 * saved and restored around the camera or gallery activity.
	 */
	private int ID;
	private Uri URI;
	final int SELECT_FACEBOOK = 102;
	final int SELECT_GELLARY = 103;
	View previous = null;
	int previous_pos = 0;
	boolean saved = false;
	private Intent starterIntent;
	
	/**
	 * curMode is compared against CHANGEIMAGE in chooseImage, OpenGallery and opencamera, which
	 * changes how a slot tap and a pick behave.
	 */
	enum Mode {CHANGEIMAGE,DOODLE,CANCEL} 
	/**
	 * The SD card dialog does not stop setup: the rest of onCreate still runs, and either button
	 * finishes the activity. The statics are reset because they outlive earlier instances. padding
	 * must be set before ApplicationCore is built, since the core receives it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.studio_resize_activity);
		YoYo.with(Techniques.Shake)
		.duration(2000)
		.repeat(50)
		.playOn(findViewById(R.id.header_view));

		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))  
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("SD Card Not Found !!")
                   .setCancelable(false)
                   .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            StudioCollageResizeActivity.this.finish();
                       }
                   })
            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                     dialog.cancel();
                     StudioCollageResizeActivity.this.finish();
                }
            });
          
           AlertDialog alert = builder.create();
              alert.show(); 
        }
		
		dpi = this.getResources().getDisplayMetrics().densityDpi;
		starterIntent = getIntent();
		mContext = this;
		roundedRadius=0;
		imageSelected = 0;
		curScale = 1.0f;
		DisplayMetrics d = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(d);
		wScreenWidth = d.widthPixels;

		setViews();
		// Padding grows with screen width. For example, a width of 1080 gives (1340 × 1.2) / 180 =
		// 8.93, which truncates to 8.
		padding = (int) (((wScreenWidth + 260) * 1.2f) / 180);
		layout_id = getIntent().getIntExtra("layout_id",	0);

		layoutCore = new ApplicationCore(wScreenWidth,layout_id,padding);
		startMyApplication(layoutCore.generateList());
		// hide the header on low and medium density screens
		try {
			
			DisplayMetrics dm = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(dm);
			if(dm.densityDpi==DisplayMetrics.DENSITY_LOW || dm.densityDpi==DisplayMetrics.DENSITY_MEDIUM)
			{
				findViewById(R.id.bheader).setVisibility(View.GONE);	
			}
			
		} catch (Exception e) {
		}
		Toast.makeText(getApplicationContext(),"Click Over Empty Area To Add An Image",Toast.LENGTH_SHORT).show();
	}


	/**
	 * Wires the new-picture and done buttons to onClick, and starts the bounce animation on done.
	 */
	private void setViews() {
		
		
			findViewById(R.id.newpic).setOnClickListener(this);
			
		
		findViewById(R.id.done).setOnClickListener(this);
		Animation bounce=AnimationUtils.loadAnimation(this,R.anim.bounce);
		findViewById(R.id.done).startAnimation(bounce);
	}

	/**
	 * newpic asks for confirmation before finishing. done proceeds only when every slot has a
	 * bitmap or cropping has already run. Otherwise it shows a toast.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.newpic:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("All changes will be lost, do u want to continue ?")
					.setCancelable(false)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									StudioCollageResizeActivity.this.finish();
									StudioCollageResizeActivity.this.overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
								}
							}).setNegativeButton("No", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();

			break;

		case R.id.done:
			if(checkImages()||croppedtempBitmapList!=null)
			{
				// Taken before checkRectangles, which may drop empty slots from rvList.
				total = rvList.size();
				// A looper thread shows the progress dialog, because checkRectangles runs on the
				// main thread right after and keeps it busy until the files are written.
				Thread th = new Thread() {
					public void run() {
						Looper.prepare();
						// Built on this thread, which owns its window: the dismiss at destroy runs
						// here, and then ends this thread's loop.
						progressDialog = new ProgressDialog(StudioCollageResizeActivity.this);
						progressDialog.setMessage("Please Wait...");
						progressDialog.setCancelable(false);
						progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							public void onDismiss(DialogInterface dialog) {
								Looper.myLooper().quit();
							}
						});
						progressDialog.show();
						Looper.loop();
					}	 
				};
				th.start();
				try {
					checkRectangles();
					for (int i=0;i<croppedtempBitmapList.size();i++)
					{
						croppedtempBitmapList.get(i).recycle();
					}
				} catch (Exception e) {
				}
				File cached = new File(LOCAL_PATH);
				if (cached.isDirectory()) {
					Log.i("icheck", "directory present ");
				}
				Intent intent = new Intent(StudioCollageResizeActivity.this,
						StudioEditActivity.class);
				intent.putExtra("layout_id", layout_id);
				intent.putExtra("total", total);
				intent.putExtra("cachePath", LOCAL_PATH);
				startActivity(intent);
				finish();
			}
			else
			{
				try {
					Toast.makeText(this, "please select the images first", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
				}
			}
			break;

		}

	}
	/**
	 * progressDialog is null unless done was tapped; the resulting exception is caught. Dismissing
	 * fires the listener that quits the helper thread's loop.
	 */
	@Override
	protected void onDestroy() {
		try {
			if (progressDialog.isShowing())
				progressDialog.dismiss();
		} catch (Exception e) {
		}
		
		super.onDestroy();
		// Called after super.onDestroy, so it works on the views still attached to the content.
		unbindDrawables(findViewById(R.id.relate));
		System.gc();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keeps the slot being filled, its URI and whether the camera is the one open across a
		// restart while the camera or gallery is open.
		outState.putInt("rvId", ID);
		outState.putParcelable("imageUri", URI);
		outState.putBoolean("camera_selected", camera_selected);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restore UI state from the savedInstanceState.
		// This bundle has also been passed to onCreate.
		ID = savedInstanceState.getInt("rvId");
		URI = savedInstanceState.getParcelable("imageUri");
		camera_selected = savedInstanceState.getBoolean("camera_selected");

	}

	/**
	 * Walks the view tree depth first, clearing background drawable callbacks. Each group's
	 * children are handled before removeAllViews empties it.
	 */
	private void unbindDrawables(View view) {
		
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}

		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();

		}
	}
	
	/**
	 * mkdir creates only the last folder, so the parent must already exist. An existing file is
	 * deleted and recreated, so an old image never survives under the new name. The JPEG at
	 * quality 100 is built fully in memory before it is written. The method returns false on any
	 * exception.
	 */
	public boolean saveBitmapToFile(Bitmap imageBitmap, String indexFile) {
		boolean flag = false;

		try {

			File photoDir = new File(LOCAL_PATH);
			if (!photoDir.exists()) {
				photoDir.mkdir();
			}

			File photoFile = new File(LOCAL_PATH + indexFile);

			if (!photoFile.createNewFile()) {
				/***********
				 * Delete The Last Created File For Recent Changes
				 **************/
				photoFile.delete();
				photoFile.createNewFile();
			}

			FileOutputStream fos = new FileOutputStream(photoFile);

			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				fos.write(baos.toByteArray());
				fos.flush();
			} finally {
				fos.close();
			}
			
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;

	}	
	
	/**
	 * True only if every slot holds a tempBitmap; an empty slot list also gives true.
	 */
	private boolean checkImages()  {
		for (StudioView mv : rvList) {		
			if(mv.tempBitmap==null){
				return false;
			}//if
		}//for
		return true;
	}  

	/**
	 * Resets the shared scale and corner radius, swaps in a new frame view over the rectangles,
	 * then builds the slot views on top.
	 */
	public void startMyApplication(StudioRectangleList _rectList) {
		rectList = _rectList;
		roundedRadius = 0;
		curScale = 1.0f;
		curFrameView = new StudioFrameView(wScreenWidth, this, rectList);
		RelativeLayout frameViewLayout = findViewById(R.id.frameView);
		frameViewLayout.removeAllViews();
		curFrameView.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		frameViewLayout.addView(curFrameView);
		setResizeViews(rectList);
	}

	/**
	 * Each StudioView gets its rectangle and its position i in the list.
	 */
	public void setResizeViews(StudioRectangleList rl) {
		rectList = rl;
		rvList = new ArrayList<StudioView>();
		number = rectList.list.size();
		for (int i = 0; i < number; i++)
			rvList.add(new StudioView(this.getApplicationContext(), this,
					rectList.list.get(i), i));
		getResizeViewLayout(rvList);
	}


	/**
	 * Empties the cache folder and creates a fresh, empty croppedtempBitmapList. Empty slots are
	 * removed from both rectList and rvList together, so the two stay index-aligned. i and number
	 * are decremented so that the slot shifted into position i is checked next.
	 */
	void checkRectangles() {
	
		clearCache();
		croppedtempBitmapList = new ArrayList<Bitmap>();
		for (int i = 0; i <number ; i++) {

		
			if (rvList.get(i).tempBitmap == null) {
				StudioView.touchEnabled = false;
				rectList.list.remove(i);
				rvList.remove(i);
				i--;
				number--;
			} 
			else
			{
				// Each filled slot met by the outer loop triggers a pass that writes every filled
				// slot as <current index>.jpg. Later passes overwrite earlier files that share a
				// name.
				for(int j=0;j<rvList.size();j++)
				{
					StudioView mv = rvList.get(j); 
					
					TEMP_FILE_NAME = j +".jpg";
					if(mv.tempBitmap!=null)
					saved= saveBitmapToFile(rvList.get(j).cropBitmap(),
					j + ".jpg");
				}
			}
			
		}

	}

	public void clearCache() {
			deleteRecursive(new File(LOCAL_PATH));

	}
	/**
	 * Children are deleted before their folder, because File.delete fails on a non-empty
	 * directory. A missing path is neither a directory nor deletable, so nothing happens.
	 */
	static void deleteRecursive(File fileOrDirectory) {
	    if (fileOrDirectory.isDirectory())
	        for (File child : fileOrDirectory.listFiles())
	            deleteRecursive(child);

	    fileOrDirectory.delete();
	}

	/**
	 * Builds one StudioImageView per rectangle, then draws entry i of croppedtempBitmapList into
	 * view i. The list must hold at least number bitmaps.
	 */
	public void setViewsAfterCroppedBitmap() {
		curFrameView.visible = true;
		curFrameView.invalidate();
		
		imageViewList = new ArrayList<StudioImageView>();
		number = rectList.list.size();
		for (int i = 0; i < number; i++)
			imageViewList.add(new StudioImageView(
					new ImageView(this), rectList.list.get(i), i));
		getImageViewLayout(imageViewList,rectList);
		
		for (int i = 0; i < number; i++)
				imageViewList.get(i).drawImage(croppedtempBitmapList.get(i));
	}
	/**
	 * Marks the frame view as visible, then rebuilds and lays out the image views without drawing
	 * any bitmap into them.
	 */
	public void setOtherViews() {
		curFrameView.visible = true;
		curFrameView.vis = true;
		curFrameView.invalidate();
		imageViewList = new ArrayList<StudioImageView>();
		number = rectList.list.size();
		for (int i = 0; i < number; i++)
			imageViewList.add(new StudioImageView(
					new ImageView(this), rectList.list.get(i), i));
		getImageViewLayout(imageViewList,rectList);
		getImageViewLayout(imageViewList,rectList);
		
	}

	/**
	 * The outer box is a square of screen width minus both paddings; for example, 1080 − 2 × 8 =
	 * 1064. Each slot is sized from its rectangle and placed by left/top margins. Its right/bottom
	 * margins are measured from the full screen width.
	 */
	public void getResizeViewLayout(ArrayList<StudioView> rvlist) {
		RelativeLayout outer = findViewById(R.id.outer);
		outer.removeAllViews();
		int totalWidth = wScreenWidth - 2 * padding;
		RelativeLayout.LayoutParams outerParams = new RelativeLayout.LayoutParams(
				totalWidth, totalWidth);

		outerParams.setMargins(padding, padding, padding, padding);
		outer.setLayoutParams(outerParams);
		
		for (StudioView rv : rvlist) {
			StudioRectangle mr = rv.rect;
			RelativeLayout.LayoutParams innerParams = new RelativeLayout.LayoutParams(
					mr.getWidth(), mr.getHeight());
			innerParams.setMargins((int) mr.rect.left, (int) mr.rect.top,
					(int) (wScreenWidth - mr.rect.right),
					(int) (wScreenWidth - mr.rect.bottom));
			rv.setLayoutParams(innerParams);
			outer.addView(rv);
		}
	}

	void getImageViewLayout(ArrayList<StudioImageView> ivList,StudioRectangleList _rectList) {
		getImageViewLayout(findViewById(R.id.curImageViews), ivList, wScreenWidth, padding);
	}

	// Also lays out the edit screen's pictures.
	static void getImageViewLayout(RelativeLayout outer, ArrayList<StudioImageView> ivList, int wScreenWidth, int padding) {
		// Unlike getResizeViewLayout, children get only left and top margins, with right and
		// bottom left at 0.
		outer.removeAllViews();
		int totalWidth = wScreenWidth - 2 * padding;
		RelativeLayout.LayoutParams outerParams = new RelativeLayout.LayoutParams(
				totalWidth, totalWidth);

		outerParams.setMargins(padding, padding, padding, padding);
		outer.setLayoutParams(outerParams);

		for (StudioImageView iv : ivList) {
			StudioRectangle mr = iv.rect;
			RelativeLayout.LayoutParams innerParams = new RelativeLayout.LayoutParams(
					mr.getWidth(), mr.getHeight());
			innerParams.setMargins((int) mr.rect.left, (int) mr.rect.top, 0,
					0);
			iv.imageView.setLayoutParams(innerParams);
			outer.addView(iv.imageView);
		}
	}


	/**
	 * Stores the slot's index in ID for onSaveInstanceState. An empty slot outside change-image
	 * mode goes straight to the source dialog. Otherwise the user confirms first. Yes recycles the
	 * old bitmap before the new pick, so a later cancel leaves the slot empty. No just clears
	 * choosingImage.
	 */
	synchronized public void chooseImage(final StudioView rv) {

		final int rv_id = rvList.indexOf(rv);
		ID = rv_id;
		if (rv.tempBitmap == null && curMode!=Mode.CHANGEIMAGE) {
			
			showChooseImageDialog(StudioCollageResizeActivity.this, rv);
			
				
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage("Do you Really Want to change the image?")
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									StudioView rvn = rvList.get(rv_id);
									if (rvn.tempBitmap != null) {
										rvn.tempBitmap.recycle();
										if (rvn.tempBitmap.isRecycled()) {
											rvn.tempBitmap = null;
										}
									}

									showChooseImageDialog(StudioCollageResizeActivity.this, rvn);

									dialog.cancel();
								}
							}).setNegativeButton("No", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									rvList.get(rv_id).choosingImage = false;
									dialog.cancel();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/**
	 * In change-image mode, every other filled slot is redrawn from croppedtempBitmapList at its
	 * index, so that list must be filled. The pick result returns under the slot's id.
	 */
	void OpenGallery(StudioView rv) {
		if (curMode == Mode.CHANGEIMAGE) {
			for (int i = 0; i < number; i++) {
				StudioView rvN = rvList.get(i);
				if (rvN == rv)
					continue;
				if (rvN.tempBitmap != null) {
					rvN.drawImage(new Canvas(croppedtempBitmapList.get(i)));
					rvN.choosingImage = false;
				}
			}
		}

		startActivityForResult(new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
				rv.id);
	}

	/**
	 * The request code is the slot's id, used here directly as an index into rvList. Codes at or
	 * above number are ignored.
	 */
	@Override
	public void onActivityResult(int reqCode, int resCode, Intent data) {
		// On any other result the slot's choosingImage flag is cleared so the slot can be tapped
		// again.
		if (resCode == RESULT_OK) {

			if (reqCode < number) {
				if (fb_selected) {
					fb_selected = false;
					if (data != null) {
						URL img_value = null;
						StudioView rv = rvList.get(reqCode);
						try {
							// A malformed URL leaves img_value null. FetchFbPhoto then fails
							// inside its caught block and shows its no-photo toast.
							img_value = new URL((String)data.getExtras().get("bitmap"));
						} catch (MalformedURLException e) {
							e.printStackTrace();
						}
						new FetchFbPhoto(img_value, rv).execute();
						
					}

				}

				else {
					Uri fileUri = Uri.fromFile(new File(IMAGE_PATH));
					StudioView rv =  rvList.get(reqCode);
					if (camera_selected) {
						if (fileUri != null) {
							// The camera wrote to IMAGE_PATH as set in opencamera, so that file is
							// used rather than anything in data.
							URI = fileUri;
							rv.rect.setImageUri(fileUri);
						} else
							Toast.makeText(this, "SD card Not Mounted",
									Toast.LENGTH_SHORT).show();
						camera_selected = false;
					} else {
						try {
							if (data != null && data.getData() != null) {
								URI = data.getData();
								rv.rect.setImageUri(data.getData());
							} else {
								// No picture came back, so the slot's earlier one is not reloaded.
								rv.rect.setImageUri(null);
								Toast.makeText(this, "SD card Not Mounted",
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
						}
					}
					// Only a slot with a URI starts a load; otherwise the slot is freed for
					// another tap.
					if (rv.rect.imageUri != null) loadImage(rv); else rv.choosingImage = false;
				}
			}
		} else {
			if (reqCode < number)
				rvList.get(reqCode).choosingImage = false;
			camera_selected = false;
		}

	}

	/**
	 * createDirectory makes sure the folder holding IMAGE_PATH exists before the camera is asked
	 * to write there. camera_selected is set only after the launch succeeds. A failed launch frees
	 * the slot.
	 */
	private void opencamera(StudioView rv) {
		// in change-image mode, redraw the images of the other views first
		if (curMode == Mode.CHANGEIMAGE) {
			for (int i = 0; i < number; i++) {
				StudioView rvN = rvList.get(i);
				if (rvN == rv)
					continue;
				if (rvN.tempBitmap != null) {
					rvN.drawImage(new Canvas(croppedtempBitmapList.get(i)));
					rvN.choosingImage = false;
				}
			}
		}
		createDirectory();
		Intent iSelectCamera = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			iSelectCamera.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(IMAGE_PATH)));
			startActivityForResult(iSelectCamera, rv.id);
			camera_selected = true;

		} catch (Exception e) {
			e.printStackTrace();
			rv.choosingImage = false;
		}
	}

	private void createDirectory() {
		// This local LOCAL_PATH shadows the field. It names the camera's output folder, not the
		// cache folder.
		final String LOCAL_PATH = Environment
				.getExternalStorageDirectory().getAbsolutePath()
				+ "/CollageMaker/";

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File photoDir = new File(LOCAL_PATH);
			if (!photoDir.exists()) {
				photoDir.mkdir();
			}
		}
	}

	/**
	 * Decoding runs on an AsyncTask so that large pictures don't block the UI thread; the result
	 * is applied in onPostExecute.
	 */
	public synchronized void loadImage(StudioView rv) {
		new BitmapLoader().execute(rv);

	}

	/**
	 * Shows a modal dialog while a slot's picture is decoded. It then stores the bitmap on the
	 * slot and refreshes the frame and image views.
	 */
	public class BitmapLoader extends AsyncTask<StudioView, Void, Bitmap> {

		private ProgressDialog progressDialog;
		StudioView myView = null;

		public BitmapLoader() {
			super();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(StudioCollageResizeActivity.this,
					"", "Please Wait..");
		}

		/**
		 * Only the first non-null view passed in is handled: both branches break after one decode.
		 * A failed decode frees that slot for another tap.
		 */
		@Override
		protected Bitmap doInBackground(StudioView... rvlist) {
			Bitmap temp = null;

			if (rvlist.length != 0) {
				for (StudioView rv :rvlist) {
					if(rv!=null)
					{
					myView = rv;
					// Outside XHIGH density, both bounds use the larger rectangle side; a 400×300
					// rectangle decodes against 400×400. On XHIGH density the exact width and
					// height are used, and decodeBitmap scales to them afterwards.
					int req = (int) Math.max(rv.rect.rect.height(), rv.rect.rect.width());
					if(dpi==DisplayMetrics.DENSITY_XHIGH){
						temp = decodeBitmap(rv.rect.imageUri,(int)rv.rect.rect.width(),(int)rv.rect.rect.height());
					} else {
						temp = decodeBitmap(rv.rect.imageUri, req, req);
					}
						
					if (temp != null) {
						temp = rotateImage(temp, rv.rect.imageUri);
						break;
					}
					else {
						rv.choosingImage = false;
						break;
					}
				}
					}

				
			}
			return temp;
		}

		/**
		 * Refreshes the views even when result is null. Once all slots are filled or cropping has
		 * run, the frame's vis flag is cleared.
		 */
		@Override
		protected void onPostExecute(Bitmap result) {
			if (result != null) {
				try {
					myView.tempBitmap = result;
					myView.setImageBitmap();
				} catch (Throwable e) {
				}
			}
	            try {
					finalize();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			setOtherViews();
			curFrameView.setRect(rvList);

			if (checkImages()||croppedtempBitmapList!=null) {
				curFrameView.vis = false;
				curFrameView.invalidate();
			}
		}

	}

	/**
	 * A zero angle returns the input bitmap unchanged. Otherwise a rotated copy is made and the
	 * input is recycled, so callers must stop using the bitmap they passed in. For example, a
	 * 4000×3000 picture tagged 90 comes back as 3000×4000.
	 */
	public Bitmap rotateImage(Bitmap bmp, Uri uri) {
		if (bmp == null || bmp.isRecycled()) {
			return null;
		}
		Bitmap show = null;
		Matrix m = new Matrix();
		float angle = rot(this, uri);
		if (angle != 0) {
			m.preRotate(angle);
			show = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(),
				m, true);
			if (bmp != null) {
				bmp.recycle();
					System.gc();
			}
			if(show.isRecycled()){
				bmp = null;
			}else{
				bmp = show;
			}

		} 
		return bmp;
	}

	/**
	 * content URIs read MediaStore's orientation column, which is already in degrees. file URIs
	 * read the EXIF tag. An empty cursor, any other scheme or an EXIF read error give 0.
	 */
	public static float rot(Context context, Uri uri) {
		if (uri.getScheme().equals("content")) {
			Cursor c = context.getContentResolver().query(uri, new String[] {"orientation"}, null, null, null);
			try {
				if (c.moveToFirst()) {
					return c.getInt(0);
				}
			} finally {
				c.close();
			}
		} else if (uri.getScheme().equals("file")) {
			try 
			{
				
				final ExifInterface exif = new ExifInterface(uri.getPath());
				int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
						ExifInterface.ORIENTATION_NORMAL);
				return exifOrientationToDegrees(orientation);
			} catch (IOException e) {
				return 0.0f;
			}
		}
		return 0.0f;
	}

	/**
	 * Only the three pure rotations map to an angle. Flipped or transposed EXIF values give 0.
	 */
	private static float exifOrientationToDegrees(int exifOrientation) {
		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
			return 90;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
			return 180;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
			return 270;
		}
		return 0;
	}

	/**
	 * Decodes in two passes. The first reads only the size, to pick inSampleSize. The second
	 * decodes for real, on a new stream, because the first pass consumed the old one. On XHIGH
	 * density a sampled bitmap is also scaled so that it covers the requested box. For example,
	 * 1000×500 against 400×300 is wider (2 > 1.33), so it becomes 600×300. A missing file shows a
	 * toast through runOnUiThread, since this runs off the UI thread, and returns null.
	 */
	public final Bitmap decodeBitmap(Uri uri, int reqWidth, int reqHeight) {
		BitmapFactory.Options op = new BitmapFactory.Options();
		
		op.inJustDecodeBounds = true;
		op.inPurgeable = true;
		Bitmap bitmap = null;
		try {
	
			BitmapFactory.decodeStream(getContentResolver().openInputStream(uri), null, op);
			op.inSampleSize = calculateSize(op, reqWidth, reqHeight);
			op.inJustDecodeBounds = false;
			op.inPurgeable = true;
			bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri), null,op);
			if(dpi==DisplayMetrics.DENSITY_XHIGH && bitmap != null)
			{
				float reqAR = ((float)reqWidth)/reqHeight;
				float currAR =  ((float)bitmap.getWidth())/bitmap.getHeight();
				if(op.inSampleSize>1){
				if(currAR==reqAR){
					bitmap = Bitmap.createScaledBitmap(bitmap, reqWidth, reqHeight, false);
				}else if(currAR>reqAR){
						bitmap = Bitmap.createScaledBitmap(bitmap, (int)( reqHeight*currAR), reqHeight, false);
				}else if(currAR<reqAR){
						bitmap = Bitmap.createScaledBitmap(bitmap, reqWidth, (int)( reqWidth/currAR), false);
				}
				}

			}
		} catch (FileNotFoundException e) {
			try {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getApplicationContext(),"The file doesnot exist on phone. Please download it and then try",Toast.LENGTH_SHORT).show();
					}
				});
			} catch (Exception e2) {
			}
		}
		return bitmap;
	}

	/**
	 * Divides the shorter side by its matching bound and rounds. For example, 4000×3000 against
	 * 400×400 gives round(3000 / 400) = round(7.5) = 8. A very narrow picture can round to 0;
	 * BitmapFactory treats any value below 1 as 1.
	 */
	public static final int calculateSize(BitmapFactory.Options op, int reqW,
			int reqH) {
		int width = op.outWidth;
		int height = op.outHeight;
		int inSampleSize = 1;
		if (width > reqW || height > reqH) {
			if (width > height) {
				inSampleSize = Math.round((float) height / (float) reqH);
			} else {
				inSampleSize = Math.round((float) width / (float) reqW);
			}
		} else {
			// suitable values for reqW and reqH not found use the original
			inSampleSize = 1;
		}
		return inSampleSize;
	}

	// ---------determining the orientation of image------
	public static float checkRotationAngleForImage(Context context,	Uri uri) {

		// Uses the same scheme handling as rot and returns the same angles.
		if (uri.getScheme().equals("content")) {
			Cursor c = context.getContentResolver().query(uri,
					new String[] { "orientation" }, null,
					null, null);
			try {
				if (c.moveToFirst()) {
					return c.getInt(0);
				}
			} finally {
				c.close();
			}
		} else if (uri.getScheme().equals("file")) {
			try {
				final ExifInterface exif = new ExifInterface(uri.getPath());
				int orientation = exif
						.getAttributeInt(
								ExifInterface.TAG_ORIENTATION,
								ExifInterface.ORIENTATION_NORMAL);
				return exifOrientationToDegrees(orientation);
			} catch (IOException e) {
				return 0.0f;
			}
		}
		return 0.0f;
	}

	/**
	 * Loads a picture from the URL passed in the "bitmap" extra. A null result shows a toast and
	 * frees the slot for another pick.
	 */
	class FetchFbPhoto extends AsyncTask<Void, Void, Bitmap> {
		ProgressDialog progressDialog;
		URL img_value; 
		private StudioView myView;
		FetchFbPhoto(URL url,StudioView rv){ img_value= url; myView = rv ;}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(
					StudioCollageResizeActivity.this, "", "Please Wait fb...");
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			// Any network or decode failure is swallowed and yields null, which onPostExecute
			// reports as a toast.
			Bitmap bitmap = null;
			try {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inPurgeable = true;
				InputStream in = img_value.openConnection().getInputStream();
				try {
					bitmap = BitmapFactory.decodeStream(in, null, opts);
				} finally {
					in.close();
				}
			} catch (Exception e1) {
			}

			return bitmap;
		}

		/**
		 * On success, refreshes the views just as BitmapLoader does. On failure, frees the slot so
		 * another source can be tried.
		 */
		@Override
		protected void onPostExecute(Bitmap result) {

			if (result == null) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				Toast.makeText(StudioCollageResizeActivity.this,
						"This Album has no Photo", Toast.LENGTH_SHORT).show();
				myView.choosingImage = false;
				} else {
					try {
					myView.tempBitmap = result;
					
					myView.setImageBitmap();
					} catch (Throwable e) {
					}

				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				setOtherViews();
				curFrameView.setRect(rvList);

				if (checkImages()||croppedtempBitmapList!=null) {
					curFrameView.vis = false;
					curFrameView.invalidate();
				}
				}
		}
	}



	// --------------------method for converting view to bitmap--------------

	Bitmap getBitmapFromView(View v) {

		// Measures exactly to the layout params, so these must hold pixel sizes. MATCH_PARENT and
		// WRAP_CONTENT are negative and would break the measure. RGB_565 drops any alpha.
		v.measure(View.MeasureSpec.makeMeasureSpec(v.getLayoutParams().width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(v.getLayoutParams().height, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());

		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(),	Bitmap.Config.RGB_565);

		Canvas c = new Canvas(b);
		v.draw(c);
		
		return b;
	}

	/**
	 * Going back discards the collage. Finishing only after confirmation keeps a stray back press
	 * from losing the filled slots.
	 */
	@Override
	public void onBackPressed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("All changes will be lost, do u want to continue ?")
				.setCancelable(false)
				.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,	int id) {
								StudioCollageResizeActivity.this.finish();
								overridePendingTransition( R.anim.animation_enter, R.anim.animation_leave);
							}
						}).setNegativeButton("No",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	class CancelListener implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int id) {
			dialog.cancel();
		}
	}

	/**
	 * Relaunches this screen with the intent stored in onCreate, so the same layout_id is used.
	 */
	class RestartListener implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int id) {
			startActivity(starterIntent);
			finish();
		}
	}
	/**
	 * Made non-cancelable, so only its three buttons close it. Gallery and camera start their
	 * activity before dismissing. Cancel frees the slot so it can be tapped again.
	 */
	private void showChooseImageDialog(Context context, final StudioView rv)
	{
		LayoutInflater mLayoutInflaterchoose = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final ViewGroup chooseImageView = (ViewGroup) mLayoutInflaterchoose.inflate(R.layout.supp_chooseimage_dialog, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(StudioCollageResizeActivity.this);
		builder.setView(chooseImageView);
		final AlertDialog dialog = builder.create();
		dialog.show();
		dialog.setCancelable(false);
		
		final ImageView fromgallary,fromcamera,cancel;
		fromgallary = chooseImageView.findViewById(R.id.from_gallary);
		fromcamera = chooseImageView.findViewById(R.id.from_camera);
		cancel = chooseImageView.findViewById(R.id.cancel_purchase);
		//choosing image from gallary
		fromgallary.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OpenGallery(rv);
				dialog.dismiss();
			}
		});

		//choosing image from camera
		fromcamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				opencamera(rv);
				dialog.dismiss();
			}
		});

		//cancel the dialog
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				rv.choosingImage = false;
			}
		});
	}
	
	/**
	 * True only when an active network exists and is both available and connected. Any exception
	 * gives false.
	 */
	private boolean checkInternetConnection(Context context) {
		
		/*************** for checking internet connection *************/
		try {
			ConnectivityManager connec =(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
						
						// ARE WE CONNECTED TO THE NET
						if (connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isAvailable() && connec.getActiveNetworkInfo().isConnected()) {
							
							return true;
							
						} 
						
					} catch (Exception e) {
					}
					return false;
		
	}
}
