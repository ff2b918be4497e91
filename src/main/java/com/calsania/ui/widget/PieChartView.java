/*
 * Draws a rotatable pie chart with a highlight overlay and a centre total. For the slice at the
 * bottom of the pie it also draws that slice's label, amount, percentage and icon. setData turns
 * values into sweep angles and texts, and onDraw lays everything out on a 450-unit design grid
 * multiplied by scale = width / 450. Dragging turns rotation by the angle the finger sweeps around
 * the centre. After a release or new data, startSpinAnimation works out how far rotation must turn
 * to centre the bottom slice and posts spinRunnable, and each draw recomputes selectedIndex from
 * rotation.
 */
package com.calsania.ui.widget;

import android.animation.FloatEvaluator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.calsania.ui.R;

import java.text.DecimalFormat;

public class PieChartView extends View {

	private GestureDetector gestureDetector;

	FloatEvaluator evaluator = new FloatEvaluator();
	DecelerateInterpolator interpolator = new DecelerateInterpolator();

	private Paint fillPaint = new Paint();
	private Paint textPaint = new Paint();
	/**
	 * A 304-unit circle centred at 225,225 in design units; applyScale multiplies it once, so at
	 * width 900 (scale 2) it spans 146..754 with centre 450.
	 */
	RectF pieBounds = new RectF(73, 73, 377, 377);

	/**
	 * Start angle of the first slice, brought back into [0, 360) by the touch handler and
	 * getTargetDegree.
	 */
	float rotation = 0.0f; // 度
	/**
	 * A zero pair means no drag is under way: ACTION_UP writes it and ACTION_MOVE ignores moves
	 * while it holds.
	 */
	private float lastTouchX = 0f;
	private float lastTouchY = 0f;
	/**
	 * Slice lying at the target point, or -1 with no data or when no slice reaches it.
	 */
	private int selectedIndex = -1;
	private Float[] sweepAngles = null;
	private Double[] values = null;
	private String[] labels = null;
	private String[] percentTexts = null;
	private String[] formattedValues = null;
	private Bitmap[] icons = null;
	private String totalText = "￥0.00";
	private Bitmap[] highlightBitmaps = null;
	private int state = 0; // 0-未初始化，1-初始化完毕，2-已适应，饼图放大完毕
	private float scale = 1.0f;

	/**
	 * Slice colours, reused cyclically after the ninth slice.
	 */
	private int[] colors = new int[] { Color.rgb(90, 183, 244),
			Color.rgb(206, 150, 246), Color.rgb(251, 128, 113),
			Color.rgb(255, 225, 79), Color.rgb(104, 215, 198),
			Color.rgb(178, 221, 103), Color.rgb(254, 255, 179),
			Color.rgb(252, 180, 98), Color.rgb(255, 193, 203) };

	/**
	 * Overlay images; the selected slice picks one by its index modulo their count of seven.
	 */
	private int[] bitmapResIds = new int[] { R.drawable.s02_1, R.drawable.s02_2,
			R.drawable.s02_3, R.drawable.s02_4, R.drawable.s02_5,
			R.drawable.s02_6, R.drawable.s02_7 };

	Handler handler = new Handler();
	Runnable spinRunnable;

	/**
	 * Snap-rotation fields; setData and startSpinAnimation reset them before spinRunnable is
	 * posted.
	 */
	boolean animating = false;
	float elapsed = 0f;
	float friction = 0.05f;

	float startRotation = 0f;
	float remainingAngle = 0f;

	public PieChartView(Context context) {
		super(context);
		this.spinRunnable = new PieSpinRunnable(this);
		init(context);
	}

	public PieChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.spinRunnable = new PieSpinRunnable(this);
		init(context);
	}

	public PieChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.spinRunnable = new PieSpinRunnable(this);
		init(context);
	}

	/**
	 * Frees bitmaps and drops the references. Icons are always freed, overlays only on request;
	 * setData passes false because the overlays are decoded once in init and reused for each data
	 * set.
	 */
	public void recycleBitmaps(boolean recycleHighlights) {
		if (recycleHighlights) {
			if (highlightBitmaps != null) {
				for (int i = 0; i < highlightBitmaps.length; i++) {
					highlightBitmaps[i].recycle();
					highlightBitmaps[i] = null;
				}
				highlightBitmaps = null;
			}
		}

		if (icons != null) {
			for (int i = 0; i < icons.length; i++) {
				if (icons[i] != null) {
					icons[i].recycle();
				}
				icons[i] = null;
			}
			icons = null;
		}

	}

	/**
	 * Overlays are decoded at native size here; applyScale resizes them once onDraw knows the
	 * width.
	 */
	public void init(Context context) {
		try {
			highlightBitmaps = new Bitmap[bitmapResIds.length];
			for (int i = 0; i < bitmapResIds.length; i++) {
				highlightBitmaps[i] = BitmapFactory.decodeResource(
						getResources(), bitmapResIds[i]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		fillPaint.setAntiAlias(true);
		fillPaint.setStyle(Paint.Style.FILL);

		textPaint.setAntiAlias(true);
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);

		// Every touch event is also passed to this detector, whose callbacks come from a
		// PieFlingListener bound to this view.
		gestureDetector = new GestureDetector(context, new PieFlingListener(
				this));

	}

	/**
	 * Resets rotation, selection, animation and texts. It lowers state from 2 to 1 so the next
	 * onDraw scales the new icons without scaling bounds and overlays again. labs and iconIds are
	 * read by the same index as vals. Null or empty vals leave sweepAngles null, and onDraw then
	 * shows the one-colour pie with a zero total.
	 */
	public void setData(Double[] vals, String[] labs, Integer[] iconIds) {
		handler.removeCallbacks(spinRunnable);
		animating = false;
		elapsed = 0f;
		friction = 0.05f;
		startRotation = 0f;
		remainingAngle = 0f;
		rotation = 0f;
		lastTouchX = 0f;
		lastTouchY = 0f;
		selectedIndex = -1;
		sweepAngles = null;
		values = null;
		labels = null;
		formattedValues = null;
		percentTexts = null;
		totalText = "￥0.00";
		recycleBitmaps(false);
		if (state==2) {
			state = 1;
		}
		
		if (vals == null || vals.length <= 0) {
			invalidate();
			return;
		}

		values = vals;
		labels = labs;

		// <1> calculate angles
		Double totalVal = sumValues(vals);
		// Each slice gets its share of 360 degrees: values 1, 2 and 1 total 4 and give 90, 180 and
		// 90.
		sweepAngles = new Float[vals.length];
		for (int i = 0; i < vals.length; i++) {
			sweepAngles[i] = Float.valueOf(vals[i].floatValue()
					/ totalVal.floatValue() * 360f);
		}

		// Float rounding can leave the sum slightly off 360. The difference goes to the last
		// slice, so the slices close the circle and sectorIndexAt finds a slice for every target
		// up to 360.
		float sum = sumAngles(sweepAngles);
		if (sum != 360) {
			sweepAngles[sweepAngles.length - 1] += (360 - sum);
		}

		// <2> prepare texts
		DecimalFormat mTwoDecimal = new DecimalFormat("￥0.00");
		totalText = mTwoDecimal.format(totalVal);
		formattedValues = new String[vals.length];
		percentTexts = new String[vals.length];
		icons = new Bitmap[vals.length];
		Resources res = getResources();
		for (int i = 0; i < vals.length; i++) {
			formattedValues[i] = mTwoDecimal.format(vals[i]);
			// Each percentage is rounded on its own, so the shown figures need not add to 100:
			// three equal values each show 33%.
			percentTexts[i] = Math.round(vals[i] / totalVal * 100) + "%";
			// bitmap
			try {
				icons[i] = BitmapFactory.decodeResource(res,
						iconIds[i].intValue());
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		// Centres the bottom slice of the new data as soon as it is shown.
		startSpinAnimation();

		invalidate();
	}

	private Double sumValues(Double[] vals) {
		Double result = 0D;
		for (int i = 0; i < vals.length; i++) {
			result += vals[i];
		}
		return result;
	}

	private Float sumAngles(Float[] vals) {
		Float result = 0f;
		for (int i = 0; i < vals.length; i++) {
			result += vals[i];
		}
		return result;
	}

	/**
	 * State 0 means nothing is scaled yet. Bounds and overlays are multiplied only then, because a
	 * second pass would compound the factor. Icons are resized on every call made while state is
	 * below 2, which covers new data after setData lowered state to 1. Setting state to 2 keeps
	 * onDraw from calling this until then.
	 */
	private void applyScale() {
		if (state == 0 && scale != 1f) {
			pieBounds.left *= scale;
			pieBounds.right *= scale;
			pieBounds.top *= scale;
			pieBounds.bottom *= scale;

			if (highlightBitmaps != null) {
				for (int i = 0; i < highlightBitmaps.length; i++) {

					try {
						Bitmap tmp = highlightBitmaps[i];
						Matrix matrix = new Matrix();
						matrix.postScale(scale, scale);
						highlightBitmaps[i] = Bitmap.createBitmap(tmp, 0, 0,
								tmp.getWidth(), tmp.getHeight(), matrix, true);
						tmp.recycle();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		}

		if (icons != null) {
			for (int i = 0; i < icons.length; i++) {
				if (icons[i] != null) {
					Bitmap tmp = icons[i];
					// 缩放到36px
					// Icons end up 36 design units wide. A 72 px icon at scale 2 gives s = 1 and
					// is kept as it is.
					float s = 36f * scale / tmp.getWidth();
					if (s != 1f) {
						try {
							Matrix matrix = new Matrix();
							matrix.postScale(s, s);
							icons[i] = Bitmap.createBitmap(tmp, 0, 0,
									tmp.getWidth(), tmp.getHeight(), matrix,
									true);
							tmp.recycle();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}
			}
		}
		state = 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Selection follows the live rotation, so it changes while the pie is dragged or turning.
		selectedIndex = sectorIndexAt(getTargetDegree());
		if (state != 2) {
			// Until applyScale has run, scale is taken from the width on each draw; a view 450 px
			// wide draws at design size.
			scale = getWidth() / 450f;

			applyScale();
		}

		if (sweepAngles == null || icons == null) {
			// 绘制缺省饼图
			fillPaint.setColor(colors[0]);
			canvas.drawArc(pieBounds, 0, 360, true, fillPaint);
			if (highlightBitmaps != null) {
				// Overlays are drawn from the view's top-left corner and were scaled with the rest
				// of the layout.
				canvas.drawBitmap(highlightBitmaps[0], 0, 0, fillPaint);
			}

			// 中央文字
			textPaint.setTextSize(36f * scale);
			textPaint.setFakeBoldText(true);
			textPaint.setTextAlign(Align.CENTER);
			textPaint.setARGB(255, 0x66, 0x66, 0x66);
			canvas.drawText("总计", 225f * scale, 215f * scale, textPaint);
			textPaint.setTextSize(28f * scale);
			canvas.drawText("￥0.00", 225f * scale, 255f * scale, textPaint);

			return;
		}

		// Slices run clockwise from rotation, measured from drawArc's 0 degrees at three o'clock,
		// each starting where the previous one ended.
		float startAngle = rotation;

		for (int i = 0; i < sweepAngles.length; i++) {
			fillPaint.setColor(colors[i % colors.length]);
			canvas.drawArc(pieBounds, startAngle, sweepAngles[i], true,
					fillPaint);

			startAngle += sweepAngles[i];
		}

		if (highlightBitmaps != null) {
			if (selectedIndex >= 0) {
				canvas.drawBitmap(highlightBitmaps[selectedIndex
						% highlightBitmaps.length], 0, 0, fillPaint);
			} else {
				canvas.drawBitmap(highlightBitmaps[0], 0, 0, fillPaint);
			}
		}

		// 中央文字
		textPaint.setTextSize(36f * scale);
		textPaint.setFakeBoldText(true);
		textPaint.setTextAlign(Align.CENTER);
		textPaint.setARGB(255, 0x66, 0x66, 0x66);
		canvas.drawText("总计", 225f * scale, 215f * scale, textPaint);
		textPaint.setTextSize(28f * scale);
		canvas.drawText(totalText, 225f * scale, 255f * scale, textPaint);

		// 底部文字
		if (selectedIndex >= 0 && selectedIndex < labels.length) {

			// 百分比，金额
			textPaint.setFakeBoldText(false);
			// Bottom row, drawn only for a valid slice: amount at x 353, percentage in white at
			// the centre, the left-aligned label at 74 and the icon at 36, all around the 490
			// line.
			textPaint.setTextSize(21f * scale);
			canvas.drawText(formattedValues[selectedIndex], 353f * scale,
					490f * scale, textPaint);
			textPaint.setARGB(255, 0xff, 0xff, 0xff);
			canvas.drawText(percentTexts[selectedIndex], 225f * scale,
					490f * scale, textPaint);

			// 名称
			textPaint.setTextSize(20f * scale);
			textPaint.setTextAlign(Align.LEFT);
			textPaint.setARGB(255, 0x66, 0x66, 0x66);
			canvas.drawText(labels[selectedIndex], 74f * scale, 490f * scale,
					textPaint);

			// 图标
			if (icons[selectedIndex] != null) {
				canvas.drawBitmap(icons[selectedIndex], 36f * scale,
						460f * scale, fillPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			animating = false;
			handler.removeCallbacks(spinRunnable);

			lastTouchX = event.getX();
			lastTouchY = event.getY();
			break;

		case MotionEvent.ACTION_MOVE:
			// With a zero pair there is no earlier point to measure a turn from.
			if (lastTouchX == 0f && lastTouchY == 0f) {
				break;
			}
			float x = pieBounds.centerX();
			float y = pieBounds.centerY();

			float touchX = event.getX();
			float touchY = event.getY();

			// Law of cosines on centre, previous touch and current touch. c is the finger's step,
			// a and b are the distances from the centre, and acos gives the angle turned. Example:
			// points 100 right of and 100 below the centre give a = b = 100, c² = 20000, cos 0 and
			// a 90-degree turn.
			Double cBase = Math.sqrt(Math.pow(Math.abs(lastTouchX - touchX), 2)
					+ Math.pow(Math.abs(lastTouchY - touchY), 2));
			Double aBase = Math.sqrt(Math.pow(Math.abs(lastTouchX - x), 2)
					+ Math.pow(Math.abs(lastTouchY - y), 2));

			Double bBase = Math.sqrt(Math.pow(Math.abs(touchX - x), 2)
					+ Math.pow(Math.abs(touchY - y), 2));

			Double cosBase = (Math.pow(aBase, 2) + Math.pow(bBase, 2) - Math
					.pow(cBase, 2))
					/ (2 * aBase * bBase);
			// Rounding can push the cosine just past 1 or -1 on a move along a line through the
			// centre, and a point at the centre gives 0/0: keep acos defined, the latter as no turn.
			if (cosBase.isNaN() || cosBase > 1) {
				cosBase = 1d;
			} else if (cosBase < -1) {
				cosBase = -1d;
			}

			float degreeAB = calculateAngle(lastTouchX - x, lastTouchY - y);

			float degreeB = calculateAngle(touchX - x, touchY - y);

			// When the finger crosses the 0/360 line, the side near 0 is lifted by 360 so the
			// difference keeps its sign: 350 to 10 becomes 350 to 370, a clockwise turn that
			// increases rotation.
			if (90 > degreeAB && degreeB > 270) {
				degreeAB += 360;
			}
			if (90 > degreeB && degreeAB > 270) {
				degreeB += 360;
			}

			if (degreeB - degreeAB > 0) {
				rotation += Math.acos(cosBase) * 180 / Math.PI;
			} else {
				rotation -= Math.acos(cosBase) * 180 / Math.PI;
			}
			// Normalised into [0, 360): -30 becomes 330.
			if (rotation >= 0) {
				rotation %= 360f;
			} else {
				rotation = rotation % 360f + 360f;
			}
			lastTouchX = touchX;
			lastTouchY = touchY;

			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			lastTouchX = 0f;
			lastTouchY = 0f;
			startSpinAnimation();
			break;
		}

		// Returning true keeps the following MOVE and UP events coming to this view.
		gestureDetector.onTouchEvent(event);
		return true;
	}

	/**
	 * Finds the slice at the target point and the angle that centres it there. When that angle is
	 * nonzero, the animation fields are reset and spinRunnable is posted after 40 ms. Nothing is
	 * posted with no data or when the slice is already centred.
	 */
	final void startSpinAnimation() {
		float targetDegree = getTargetDegree();
		selectedIndex = sectorIndexAt(targetDegree);

		if (selectedIndex >= 0) {
			remainingAngle = computeOffset(targetDegree, selectedIndex);
			if (remainingAngle != 0) {
				startRotation = rotation;
				elapsed = 0f;
				friction = 0.05f;
				handler.postDelayed(spinRunnable, 40);
			}
		}
	}

	/**
	 * Returns the direction of (x, y) in [0, 360), from the positive x axis toward positive y,
	 * which points down on screen. For example, (1, 1) gives 45, (-1, 1) gives -45 + 180 = 135,
	 * (1, -1) gives -45 + 360 = 315, and (0, 0) gives 0.
	 */
	private float calculateAngle(float x, float y) {
		float degree = 0;
		if (x != 0 || y != 0) {
			Double tan = Math.atan(y / x) * 180 / Math.PI;
			// With x zero the float division gave an infinite tangent, so the sign of y picks 90
			// or 270.
			if (x == 0) {
				degree = y > 0 ? 90 : 270;
			} else {
				if (x > 0 && y < 0) {
					degree = tan.floatValue() + 360;
				} else if (x < 0) {
					if (y > 0) {
						degree = tan.floatValue() + 180;
					} else if (y == 0) {
						degree = 180;
					} else if (y < 0) {
						degree = tan.floatValue() + 180;
					}
				} else {
					degree = tan.floatValue();
				}
			}

		}
		return degree;
	}

	/**
	 * Returns how far past the first slice's start the bottom of the pie (90 degrees on screen)
	 * lies, in (0, 360]. Rotation 30 gives 60, rotation 120 gives 450 - 120 = 330, and rotation 90
	 * gives 360. It also normalises rotation as a side effect.
	 */
	protected float getTargetDegree() {

		if (rotation >= 0) {
			rotation %= 360f;
		} else {
			rotation = rotation % 360f + 360f;
		}
		float desiredDegree = rotation;
		if (desiredDegree < 0f)
			desiredDegree = 360 + desiredDegree;

		if (desiredDegree < 90) {
			desiredDegree = 90 - desiredDegree;
		} else {
			desiredDegree = 450 - desiredDegree;
		}
		return desiredDegree;
	}

	/**
	 * Returns the first slice whose running end reaches the degree: with slices 90, 180 and 90, a
	 * degree of 60 gives 0 and 200 gives 1.
	 */
	protected int sectorIndexAt(float desiredDegree) {
		if (sweepAngles != null) {
			float total = 0f;
			for (int i = 0; i < sweepAngles.length; i++) {
				total += sweepAngles[i];
				if (total >= desiredDegree) {
					return i;
				}
			}
		}

		return -1;
	}

	/**
	 * Returns the target minus the middle of the slice, and adding it to rotation puts that middle
	 * at the target. Example: target 60 in a 90-degree first slice gives 60 - 45 = 15, and
	 * rotation 30 + 15 = 45 then yields a target of 45.
	 */
	private float computeOffset(float desiredDegree, int index) {
		float total = 0f;
		for (int i = 0; i <= index; i++) {
			total += sweepAngles[i];
		}
		return desiredDegree - (total - sweepAngles[index] / 2f);
	}

}
