/*
 * A two-state switch built from bitmaps: a thumb slides between a checked rest position on the
 * left and an unchecked one on the right, over a masked background under a frame. Its checked
 * state lives in its own field, not in CheckBox. init must run before the view is measured or
 * drawn, since onMeasure and onDraw read the sizes, bitmaps and paint it sets. A touch either
 * drags the thumb or, when short, calls performClick. Either way animateTo moves the thumb frame
 * by frame and, on arrival, posts a SwitchCheckRunnable carrying the new state after 10 ms.
 */
package com.calsania.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.CheckBox;

public class SwitchButton extends CheckBox {
	
	private final int fullAlpha = 0xff;

	 
	private Paint paint;

	private float offsetY;

	private float thumbOffset;

	private float thumbWidth;

	private float viewWidth;

	private float viewHeight;

	/**
	 * Thumb-centre rest positions; position stays between them while dragging and animating.
	 */
	private float checkedPosition;

	private float uncheckedPosition;

	private float position;

	private Bitmap frameOverlay;

	private Bitmap thumbNormal;

	private Bitmap thumbPressed;

	private Bitmap thumbMask;

	private Bitmap thumb;

	/**
	 * Set while dragging: true once the thumb centre has passed the midpoint toward the unchecked
	 * side.
	 */
	private boolean pendingChecked;

	private float downX;

	private float dragStartPosition;

	private int touchSlop;

	private float downY;

	/**
	 * Longest press in ms that still counts as a tap: pressed-state duration plus tap timeout.
	 */
	private int pressDuration;

	private ViewParent parent;

	private Bitmap background;

	private PorterDuffXfermode maskMode;

	private float animVelocity;

	private float animPosition;

	private boolean animating;

	private RectF bounds;

	private OnCheckedChangeListener checkedListener;

	private OnCheckedChangeListener widgetCheckedListener;

	private boolean checked = false;

	private boolean notifying;

	/**
	 * Layer alpha used by onDraw; setEnabled lowers it to (int)(255 * 0.5) = 127 for a disabled
	 * switch.
	 */
	private int alpha = fullAlpha;

 
	private float animSpeed;
  
	/**
	 * Speed in dp per second and vertical padding in dp; init rounds them to pixels, so at density
	 * 2 they become 700 px/s and 30 px.
	 */
	final private float animSpeedDp = 350F;
	final private float paddingDp = 15F;

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.checkboxStyle);
	}

	public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Loads the five bitmaps and derives the geometry from them: the view is as wide as the
	 * background, and the thumb rests half a thumb width from either edge. Example: background 100
	 * wide and thumb 40 wide give a checked centre of 20 and an unchecked one of 80.
	 */
	public void init(Context context, int backgroundId, int thumbMaskId,
			int thumbPressedId, int thumbNormalId, int frameOverlayId) {

		paint = new Paint();
		paint.setColor(Color.WHITE);

		Resources res = context.getResources();

		pressDuration = ViewConfiguration.getPressedStateDuration()
				+ ViewConfiguration.getTapTimeout();

		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
 
		thumbMask = BitmapFactory.decodeResource(res, thumbMaskId);
		thumbPressed = BitmapFactory.decodeResource(res, thumbPressedId);
		thumbNormal = BitmapFactory.decodeResource(res, thumbNormalId);
		frameOverlay = BitmapFactory.decodeResource(res, frameOverlayId);
		background = BitmapFactory.decodeResource(res, backgroundId);

		thumb = thumbNormal;

		thumbWidth = thumbPressed.getWidth();

		viewWidth = background.getWidth();
		viewHeight = background.getHeight();

		// The thumb centre rests half a thumb in from either edge: unchecked on the right.
		uncheckedPosition = viewWidth - thumbWidth / 2F;

		checkedPosition = thumbWidth / 2F;

		position = checked ? checkedPosition : uncheckedPosition;

		thumbOffset = thumbLeft(position);

		final float density = getResources().getDisplayMetrics().density;
		animSpeed = (int) (animSpeedDp * density + 0.5f);
		offsetY = (int) (paddingDp * density + 0.5f);

		bounds = new RectF(0, offsetY, background.getWidth(), background.getHeight()
				+ offsetY);

		maskMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
	}

	@Override
	public void setEnabled(boolean enabled) {
		alpha = enabled ? fullAlpha : (int) (fullAlpha * 0.5F);
		super.setEnabled(enabled);
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}

	private void setCheckedDelayed(final boolean checked) {

		postDelayed(new SwitchCheckRunnable(this, checked), 10);
	}

	/**
	 * Moves the thumb to the new side before notifying. The notifying flag stops a listener that
	 * calls setChecked from being notified again; the nested call changes the state and redraws
	 * but skips both listeners.
	 */
	public void setChecked(boolean checked) {
		if (this.checked != checked) {
			this.checked = checked;

			position = checked ? checkedPosition : uncheckedPosition;
			thumbOffset = thumbLeft(position);

			invalidate();

			if (!notifying) {
				notifying = true;
				if (checkedListener != null)
					checkedListener.onCheckedChanged(this, this.checked);
				if (widgetCheckedListener != null)
					widgetCheckedListener.onCheckedChanged(this, this.checked);
				notifying = false;
			}
		}
	}

	@Override
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		checkedListener = listener;
	}

	void setOnCheckedChangeWidgetListener(OnCheckedChangeListener listener) {
		widgetCheckedListener = listener;
	}

	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float x = event.getX();
		final float y = event.getY();
		final float deltaX = Math.abs(x - downX);
		final float deltaY = Math.abs(y - downY);

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			requestParentNoIntercept();

			downX = x;
			downY = y;

			// A disabled switch gets no UP to release the thumb, so it is not drawn pressed.
			if (isEnabled())
				thumb = thumbPressed;
			dragStartPosition = checked ? checkedPosition : uncheckedPosition;
			break;
		case MotionEvent.ACTION_MOVE:
			// The thumb follows the finger from where the drag started, clamped to the two rest
			// positions.
			position = dragStartPosition + x - downX;
			if (position >= uncheckedPosition) {
				position = uncheckedPosition;
			}
			if (position <= checkedPosition) {
				position = checkedPosition;
			}
			// With rest positions 20 and 80 the midpoint is 50, so a centre at 60 sets
			// pendingChecked and release then animates to unchecked.
			pendingChecked = position > ((uncheckedPosition - checkedPosition)
					/ 2 + checkedPosition);

			thumbOffset = thumbLeft(position);
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture releases the thumb and returns it to the current state's side.
			thumb = thumbNormal;
			animateTo(checked);
			break;
		case MotionEvent.ACTION_UP:
			// 结束按下状态
			thumb = thumbNormal;
			final float elapsed = event.getEventTime() - event.getDownTime();

			// 已放弃滑动，检测是否为点击事件
			if (deltaY < touchSlop && deltaX < touchSlop
					&& elapsed < pressDuration) {
				// A tap means little movement both ways and a press shorter than pressDuration;
				// the click is posted, and run directly if posting fails.
				if (clickRunnable == null) {
					clickRunnable = new ClickRunnable();
				}
				if (!post(clickRunnable)) {
					performClick();
				}
				break;
			}
			// After a drag the thumb settles on the half it was left in: pendingChecked true means
			// the unchecked side.
			animateTo(!pendingChecked);

			break;
		}

		invalidate();
		// A disabled switch consumes no touch events.
		return isEnabled();
	}

	private ClickRunnable clickRunnable;

	/**
	 * Animates to the opposite state; checked changes only when the thumb arrives.
	 */
	public boolean performClick() {
		animateTo(!checked);
		return true;
	}

	/**
	 * Keeps a scrolling parent from taking over the horizontal drag.
	 */
	private void requestParentNoIntercept() {
		parent = getParent();
		if (parent != null)
			parent.requestDisallowInterceptTouchEvent(true);
	}

	/**
	 * Converts a thumb centre to the left x at which the thumb bitmaps are drawn.
	 */
	private float thumbLeft(final float position) {
		return position - thumbWidth / 2F;
	}

	protected void onDraw(Canvas canvas) {
		// Everything is drawn into one layer at alpha, so a disabled switch fades as a whole, and
		// SRC_IN below blends only with the background just drawn.
		canvas.saveLayerAlpha(bounds, alpha, Canvas.ALL_SAVE_FLAG);
 
		canvas.drawBitmap(background, 0, offsetY, paint);
 
		// With SRC_IN the mask shows only where the background has pixels, and it replaces them
		// there.
		paint.setXfermode(maskMode);
		canvas.drawBitmap(thumbMask, thumbOffset, offsetY, paint);
		paint.setXfermode(null);
 
		canvas.drawBitmap(frameOverlay, 0, offsetY, paint);

 
		canvas.drawBitmap(thumb, thumbOffset, offsetY, paint);

		canvas.restore();
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Size comes from the background bitmap plus offsetY above and below; the measure specs
		// are not consulted.
		setMeasuredDimension((int) viewWidth, (int) (viewHeight + (offsetY * 2)));
	}

	/**
	 * Negative velocity moves left toward the checked position. The first step runs at once; after
	 * that the runnable reposts itself through FramePoster until a rest position is reached.
	 */
	private void animateTo(final boolean checked) {
		animating = true;

		animVelocity = checked ? -animSpeed : animSpeed;

		animPosition = position;
		new AnimationRunnable().run();
	}

	private void stopAnimation() {
		animating = false;
	}

	/**
	 * At 700 px/s each step moves 11.2 px. Reaching or passing a rest position clamps the thumb
	 * there, stops the animation and schedules the matching setChecked.
	 */
	private void stepAnimation() {
		// advance by one 16 ms frame
		animPosition += animVelocity * 16f / 1000f;

		if (animPosition <= checkedPosition) {
			stopAnimation();
			animPosition = checkedPosition;
			setCheckedDelayed(true);
		} else if (animPosition >= uncheckedPosition) {
			stopAnimation();
			animPosition = uncheckedPosition;
			setCheckedDelayed(false);
		}
		setPosition(animPosition);

	}

	private void setPosition(float position) {
		this.position = position;
		thumbOffset = thumbLeft(this.position);
		invalidate();
	}

	private final class AnimationRunnable implements Runnable {
		public void run() {
			if (animating) {
				stepAnimation();
				FramePoster.postFrame(this);
			}
		}
	}

	private final class ClickRunnable implements Runnable {
		public void run() {
			performClick();
		}
	}
	
   
}
