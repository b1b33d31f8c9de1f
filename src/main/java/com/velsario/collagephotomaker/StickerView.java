/*
 * Provides an abstract draggable sticker: a FrameLayout that wraps the view returned by
 * getMainView with a white border and four corner controls. Touches on the body move it by
 * raw-coordinate deltas, while touches on the bottom-right handle resize it through its layout
 * params and rotate it to follow the finger. The top-right control removes it from its parent, the
 * top-left one mirrors the content, and the bottom-left one also removes it and shows a toast.
 * Gesture state lives in fields set on ACTION_DOWN and read on ACTION_MOVE, so each move relies on
 * the preceding down.
 */
package com.velsario.collagephotomaker;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

public abstract class StickerView extends FrameLayout implements View.OnClickListener
{
    public final static String TAG = "com.stickerView";
    /**
     * Side of each control; half of it becomes the inset of the content and border, so each
     * control sits centered on a corner of the border.
     */
    private final static int BUTTON_SIZE_DP = 30; // DP

    /**
     * Starting width and height of the sticker; half of it is also the lower bound checked before
     * shrinking.
     */
    private final static int SELF_SIZE_DP = 100; // DP
    protected abstract View getMainView();

    /* control items */
    private BorderView iv_border;
    private ImageView iv_scale;
    private ImageView iv_delete;
    private ImageView iv_flip;
    private ImageView iv_edit;


    /* touch event parameters */
    private float this_orgX = -1, this_orgY = -1;
    private float scale_orgX = -1, scale_orgY = -1;
    private double scale_orgWidth = -1, scale_orgHeight = -1;
    private float rotate_orgX = -1, rotate_orgY = -1;
    private float rotate_newX = -1, rotate_newY = -1;
    private float move_orgX = -1, move_orgY = -1;

    /* the center point of this entire View. (须跟 touch 等 events 的 Raw xy 在同一個 coord system) */
    private double centerX, centerY;

    public StickerView(Context context) {
		super(context);
		init(context);
	}

	public StickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public StickerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		 init(context);
	}

    /**
     * getMainView is called here, on the superclass constructor path, so a subclass override runs
     * before the subclass's own field initializers and constructor body and must not depend on
     * them.
     */
    private void init(Context ctx) {

        this.iv_border = new BorderView(ctx);
        this.iv_scale = new ImageView(ctx);
        this.iv_delete = new ImageView(ctx);
        this.iv_flip = new ImageView(ctx); 
        this.iv_edit = new ImageView(ctx);
        this.iv_scale.setImageResource(R.drawable.zoominout);
        this.iv_delete.setImageResource(R.drawable.remove);
        this.iv_flip.setImageResource(R.drawable.flip); 
        this.setTag("DraggableViewGroup");
        this.iv_border.setTag("iv_border");
        this.iv_scale.setTag("iv_scale");
        this.iv_delete.setTag("iv_delete");
        this.iv_flip.setTag("iv_flip");
        this.iv_edit.setTag("iv_edit");
        
        // E.g. at densityDpi 320, 30dp becomes 60px, so spaceSize is 30px and the sticker starts
        // 200px square.
        int spaceSize = convertDpToPixel(BUTTON_SIZE_DP, this.getContext()) / 2;
        int SELF_SIZE = convertDpToPixel(SELF_SIZE_DP, this.getContext());
        FrameLayout.LayoutParams this_params = new FrameLayout.LayoutParams(SELF_SIZE, SELF_SIZE);
        this_params.gravity = Gravity.CENTER;
        FrameLayout.LayoutParams iv_main_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        iv_main_params.setMargins(spaceSize, spaceSize, spaceSize, spaceSize);
        FrameLayout.LayoutParams iv_border_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        iv_border_params.setMargins(spaceSize, spaceSize, spaceSize, spaceSize);
        FrameLayout.LayoutParams iv_scale_params = new FrameLayout.LayoutParams(
                convertDpToPixel(BUTTON_SIZE_DP, getContext()),
                convertDpToPixel(BUTTON_SIZE_DP, getContext()));
        iv_scale_params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        FrameLayout.LayoutParams iv_delete_params = new FrameLayout.LayoutParams(
                convertDpToPixel(BUTTON_SIZE_DP, getContext()),
                convertDpToPixel(BUTTON_SIZE_DP, getContext()));
        iv_delete_params.gravity = Gravity.RIGHT | Gravity.TOP;
        FrameLayout.LayoutParams iv_flip_params = new FrameLayout.LayoutParams(
                convertDpToPixel(BUTTON_SIZE_DP, getContext()),
                convertDpToPixel(BUTTON_SIZE_DP, getContext()));
        iv_flip_params.gravity = Gravity.LEFT | Gravity.TOP;
        FrameLayout.LayoutParams iv_edit_params = new FrameLayout.LayoutParams(
                convertDpToPixel(BUTTON_SIZE_DP, getContext()),
                convertDpToPixel(BUTTON_SIZE_DP, getContext()));
        iv_edit_params.gravity = Gravity.LEFT | Gravity.BOTTOM;

        this.setLayoutParams(this_params);
        // Children are added in drawing order, content first, then the border over it, then the
        // four controls on top, so in overlapping corners the controls are drawn above the content
        // and get touches before it.
        this.addView(getMainView(), iv_main_params);
        this.addView(iv_border, iv_border_params);
        this.addView(iv_scale, iv_scale_params);
        this.addView(iv_delete, iv_delete_params);
        this.addView(iv_flip, iv_flip_params);
        this.addView(iv_edit, iv_edit_params);

  	 	// The same listener serves both the body and the scale handle and tells them apart by the
  	 	// tags set above, so changing those tags stops dragging and scaling.
  	 	this.setOnTouchListener(mTouchListener);
  	 	this.setOnClickListener(this);
  	 	iv_scale.setOnTouchListener(mTouchListener);

        iv_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(getParent() != null) {
                    ViewGroup myCanvas = (ViewGroup) StickerView.this.getParent();
                    myCanvas.removeView(StickerView.this);
                }
            }
        });

        iv_flip.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.v(TAG, "flip the view");
                View mainView = getMainView();
                // Toggles the content's Y rotation between 0 and -180, mirroring it horizontally;
                // isFlip reads the same -180 value.
                mainView.setRotationY(mainView.getRotationY() == -180 ? 0 : -180);
                mainView.invalidate();
                StickerView.this.requestLayout();
            }
        });
        //Edit code
        iv_edit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.v(TAG, "flip the view");
                // Removes the sticker just like the delete control, then shows a toast built from
                // the clicked view's id.
                ViewGroup myCanvas = (ViewGroup) StickerView.this.getParent();
                myCanvas.removeView(StickerView.this);
                
                Toast.makeText(ctx, v.getId()+"ddfdf", Toast.LENGTH_LONG).show();
            }
           
      });
        
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public boolean isFlip() {
        return getMainView().getRotationY() == -180;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }


    /**
     * Euclidean distance, e.g. from (0,0) to (3,4) gives 5.
     */
    private double getLength(double x1, double y1, double x2, double y2) {
        return Math.sqrt(Math.pow(y2-y1, 2) + Math.pow(x2-x1, 2));
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private float[] getRelativePos(float absX, float absY) {

        Log.v("dev", "getRelativePos getX:" + ((View)getParent()).getX());
        Log.v("dev", "getRelativePos getY:" + ((View)getParent()).getY());


        float[] pos = new float[2];
        pos[0] = absX - ((View)getParent()).getX();
        pos[1] = absY - ((View)getParent()).getY();

        Log.v(TAG, "getRelativePos absY:" + absY);
        Log.v(TAG, "getRelativePos relativeY:" + pos[1]);
        return pos;
    }


    private OnTouchListener mTouchListener = new OnTouchListener() {

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public boolean onTouch(View self, MotionEvent pMotionEvent) {

            if(self.getTag().equals("DraggableViewGroup"))
            {
                switch(pMotionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    {
                        Log.v(TAG, "sticker1 view action down");
                        // 紀錄一開始觸碰的點! 以便計算移動的距離
                        move_orgX = pMotionEvent.getRawX();
                        move_orgY = pMotionEvent.getRawY();
                        break;
                    }

                    case MotionEvent.ACTION_UP:
                    {
                        Log.v(TAG, "sticker1 view action up");
                        // 放手的時候, 顯示 control items
                        setControlItemsHidden(false);
                        break;
                    }

                    case MotionEvent.ACTION_MOVE:
                    {
                        Log.v(TAG, "sticker1 view action move");
                        float newX = pMotionEvent.getRawX();
                        float newY = pMotionEvent.getRawY();

                        float dx = newX-move_orgX;
                        float dy = newY-move_orgY;

                        // Adds the finger's movement since the last event to the view's x and y,
                        // then resets the origin to the current point so each move applies only
                        // its own increment; e.g. raw x going from 100 to 112 moves the sticker
                        // 12px right.
                        setX((getX() + dx));
                        setY((getY() + dy));

                        move_orgX = pMotionEvent.getRawX();
                        move_orgY = pMotionEvent.getRawY();
                        break;
                    }
                }
            }
            else if(self.getTag().equals("iv_scale"))
            {
                switch(pMotionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    {
                        Log.v(TAG, "iv_scale action down");
                        // Snapshots the touch point on the handle; scale_orgX and scale_orgY also
                        // serve as the previous point for the next move.
                        this_orgX = getX();
                        this_orgY = getY();
                        scale_orgX = pMotionEvent.getRawX();
                        scale_orgY = pMotionEvent.getRawY();
                        scale_orgWidth = getLayoutParams().width;
                        scale_orgHeight = getLayoutParams().height;
                        rotate_orgX = pMotionEvent.getRawX();
                        rotate_orgY = pMotionEvent.getRawY();

                        // the center point of this entire draggable view:
                        centerX = ((View)getParent()).getX() + getX() + getWidth() / 2.0F;
                        // Raw coordinates are measured from the screen top, so the status bar
                        // height is added to the center's y to bring it into that frame; the
                        // framework dimen is looked up by name and 0 is used when it is absent.
                        int statusBarHeight = 0;
                        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                        if (resourceId > 0) {
                            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                        }
                        centerY = ((View)getParent()).getY() + getY() + (double) statusBarHeight + getHeight() / 2.0F;
                        break;
                    }


                    case MotionEvent.ACTION_UP:
                    {
                        Log.v(TAG, "iv_scale action up");
                        break;
                    }

                    case MotionEvent.ACTION_MOVE:
                    {
                        Log.v(TAG, "iv_scale action move");
                        rotate_newX = pMotionEvent.getRawX();
                        rotate_newY = pMotionEvent.getRawY();

                        // 此 A 為 new slope, B 為 origin slope
                        double angleA = Math.atan2(pMotionEvent.getRawY() - scale_orgY, pMotionEvent.getRawX() - scale_orgX)*180/Math.PI;
                        double angleB = Math.atan2(scale_orgY - centerY, scale_orgX - centerX)*180/Math.PI;
                        // diffAngle compares the direction of this finger step with the direction
                        // from the center to the previous point; a value near 0 or 180 degrees
                        // means the finger moved roughly along that radial line, outward or
                        // inward.
                        double diffAngle = Math.abs(angleA-angleB);

                        Log.v(TAG, "angle_diff: "+ diffAngle);
                        double scale_orgDistance = getLength(centerX, centerY, scale_orgX, scale_orgY);
                        double scale_newDistance = getLength(centerX, centerY, pMotionEvent.getRawX(), pMotionEvent.getRawY());
                        final int selfSize = convertDpToPixel(SELF_SIZE_DP, getContext());
                        // bigger!
                        if(scale_newDistance > scale_orgDistance && (diffAngle < 25 || Math.abs(diffAngle-180)<25)) {
                            // The step's larger axis, rounded to whole pixels, is applied equally
                            // to width and height; e.g. a step from (300,300) to (310,304) that
                            // moves away from the center adds 10px to both.
                            double tempDiffX = Math.abs(pMotionEvent.getRawX() - scale_orgX);
                            double tempDiffY = Math.abs(pMotionEvent.getRawY() - scale_orgY);

                            double increment = Math.max(tempDiffX, tempDiffY);
                            increment = Math.round(increment);
                            getLayoutParams().width += increment;
                            getLayoutParams().height += increment;
                            // 呼叫 callback
                            onScaling(true);
                        }
                        else if(scale_newDistance < scale_orgDistance && (diffAngle < 25 || Math.abs(diffAngle-180)<25)
                                && getLayoutParams().width > selfSize/2 && getLayoutParams().height > selfSize/2) {
                            // Shrinking needs the finger to come closer to the center on a radial
                            // path and both sides to be above half of SELF_SIZE; the check runs
                            // before subtracting, so one large step can still end below that
                            // bound.
                            double tempDiffX = Math.abs(pMotionEvent.getRawX() - scale_orgX);
                            double tempDiffY = Math.abs(pMotionEvent.getRawY() - scale_orgY);

                            double increment = Math.max(tempDiffX, tempDiffY);
                            increment = Math.round(increment);
                            getLayoutParams().width -= increment;
                            getLayoutParams().height -= increment;
                            // 呼叫 callback
                            onScaling(false);

                        }

                        // Rotation follows the angle from the center to the finger minus 45
                        // degrees, because the handle sits on the bottom-right diagonal: with y
                        // pointing down, equal positive dx and dy give atan2 of 45, so an
                        // unrotated sticker stays at 0.
                        double dAngle = Math.atan2(pMotionEvent.getRawY()-centerY, pMotionEvent.getRawX() - centerX)*180/Math.PI;
                        Log.v(TAG, "log angle: " + dAngle);

                        setRotation((float)dAngle - 45);
                        Log.v(TAG, "getRotation(): "+ getRotation());
                        // 呼叫 callback
                        onRotating();

                        rotate_orgX = rotate_newX;
                        rotate_orgY = rotate_newY;

                        // Moves the previous point forward so the next move measures only its own
                        // step and direction.
                        scale_orgX = pMotionEvent.getRawX();
                        scale_orgY = pMotionEvent.getRawY();

                        // 確保執行, 重劃
                        StickerView.this.postInvalidate();
                        StickerView.this.requestLayout();
                        break;
                    }
                }
            }

            // Returning true consumes every event on both the body and the handle, which keeps the
            // following move and up events coming to this listener after a down.
            return true;
        }
    };

    /**
     * Draws a white 6px outline over the area left inside the half-button insets.
     */
    private class BorderView extends View
    {

    	public BorderView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}

		public BorderView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		 public BorderView(Context context) {
				super(context);
			}
    	
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // draw border
            Paint paint = new Paint();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
            Log.v(TAG, "params.leftMargin: "+ params.leftMargin);

            Rect rec = new Rect();
            // With a FrameLayout parent without padding, getLeft equals leftMargin and getRight is
            // the parent width minus rightMargin, so the rect becomes the view's own bounds: a
            // 200px parent with margin 30 gives left 0 and right 140, the view's width.
            rec.left = getLeft() - params.leftMargin;
            rec.top = getTop() - params.topMargin;
            rec.right = getRight() - params.rightMargin;
            rec.bottom = getBottom() - params.bottomMargin;

            paint.setStrokeWidth(6);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);

            canvas.drawRect(rec, paint);
        }
    }

    /**
     * Exposes the flip control so subclasses can reach it.
     */
    protected View getImageViewFlip(){
        return iv_flip;
    }

    /**
     * Hook called after each resize step, true when the sticker grew and false when it shrank;
     * empty here.
     */
    protected void onScaling(boolean scaleUp) {} // do nothing in default

    /**
     * Hook called on every handle move after the new rotation is applied.
     */
    protected void onRotating() {} // do nothing in default

    @Override
    public void onClick(View v) {
        setControlItemsHidden(false);
    }

    /**
     * INVISIBLE hides the border and all four controls but keeps their space in layout, so the
     * sticker's measured size does not change.
     */
    public void setControlItemsHidden(boolean isHidden) {

        if(isHidden) {
            this.iv_border.setVisibility(View.INVISIBLE);
            this.iv_scale.setVisibility(View.INVISIBLE);
            this.iv_delete.setVisibility(View.INVISIBLE);
            this.iv_flip.setVisibility(View.INVISIBLE);
            this.iv_edit.setVisibility(View.INVISIBLE);
        }
        else {
            this.iv_border.setVisibility(View.VISIBLE);
            this.iv_scale.setVisibility(View.VISIBLE);
            this.iv_delete.setVisibility(View.VISIBLE);
            this.iv_flip.setVisibility(View.VISIBLE);
            this.iv_edit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @param any_visible whether the border, delete, flip and scale controls are shown
     */
    public void setControlsVisibility(boolean any_visible) {
        // Uses GONE instead of INVISIBLE and leaves iv_edit untouched, so its visibility stays
        // whatever setControlItemsHidden last set.
        if(!any_visible){
            this.iv_border.setVisibility(View.GONE);
            this.iv_delete.setVisibility(View.GONE);
            this.iv_flip.setVisibility(View.GONE);
            this.iv_scale.setVisibility(View.GONE);
        }else{
            this.iv_border.setVisibility(View.VISIBLE);
            this.iv_delete.setVisibility(View.VISIBLE);
            this.iv_flip.setVisibility(View.VISIBLE);
            this.iv_scale.setVisibility(View.VISIBLE);
        }

    }

    /** Converts dp to pixels **/
    private static int convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // densityDpi / 160 is the dp scale and the result is truncated, e.g. 30dp at 480dpi gives
        // 90px, while at 213dpi 39.94 becomes 39.
        float px = dp * (metrics.densityDpi / 160f);
        return (int)px;
    }
}
