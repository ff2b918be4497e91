/*
 * Draws a touch-driven dial: one background bitmap whose image reflects spending as a percentage
 * of the budget, plus five press frames, all scaled to the view on its first draw. Touches are
 * mapped back into a 320 by 270 reference space. A press inside the central square shows frame
 * one, and dragging out of it picks one of four frames by which wedge between two diagonals the
 * finger is in. Lifting reports that frame index to the listener and returns to the background.
 * refreshBitmap rebuilds only the background, either from a fixed image or from freshly computed
 * progress.
 */
package com.calsania.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.calsania.database.AccountDatabase;
import com.calsania.ui.HomeActivity;
import com.calsania.ui.R;

import java.util.Calendar;

/**
 * The view is its own touch listener, so onTouch sees every event on it and state carries from one
 * event of a gesture to the next.
 */
public class MySlipButton extends View implements View.OnTouchListener {

	/**
	 * Kept for the vibrator lookup in init, the database opened by getProgress and its error
	 * toast.
	 */
	private Context context = null;

	/**
	 * 定义六个位图
	 */
	private Bitmap baseFrame, frameOne, frameTwo, frameThree, frameFour, frameFive;

	// 缩放比例
	private float scaleX = 1, scaleY = 1;

	/**
	 * 该值表示是哪个位图
	 */
	private int state = 0;

	/**
	 * Anti-aliasing is turned on in init; the same paint draws whichever frame onDraw picks.
	 */
	private Paint paint = new Paint();

	/**
	 * Set by setupBitmaps so the bitmaps are decoded and scaled only once, on the first onDraw.
	 */
	private boolean initialized = false;

	/**
	 * Fetched in init; gives a 20 ms pulse when a press starts inside the central square.
	 */
	private Vibrator vibrator;

	/**
	 * 创建该组件时候注册震动器并且setOnTouchListener
	 */
	public MySlipButton(Context context) {
		super(context);
		this.context = context;
		// context must be stored before init(), which reads it to look up the vibrator service.
		init();
	}

	public MySlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public MySlipButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	/**
	 * Null until set; only ACTION_UP reads it, and the report is skipped while it is null.
	 */
	private OnIndexSelectedListener changedListener = null;

	public void setOnMySlipChangedListener(OnIndexSelectedListener changedListener) {
		this.changedListener = changedListener;
	}

	private void init() {
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		setOnTouchListener(this);
		paint.setAntiAlias(true);
	}

	/**
	 * x and y are the view's width and height. The fields scaleX and scaleY record view size over
	 * the 320 by 270 reference so onTouch can map touches back. The locals declared below shadow
	 * them and instead hold view size over the decoded background's size, and that one ratio is
	 * applied to all six bitmaps.
	 */
	private void setupBitmaps(int x, int y) {
		initialized = true;
		scaleX = x / 320f;
		scaleY = y / 270f;
		Resources r = getResources();
		Bitmap tempBitmap;
		// 解析背景图片
		if (HomeActivity.guideSettings.isFirstUse()) {
			tempBitmap = BitmapFactory.decodeResource(r, R.drawable.d106);
		} else {
			tempBitmap = BitmapFactory.decodeResource(r, getDrawableForProgress(getProgress()));
		}

		Bitmap tempFrameOne = BitmapFactory.decodeResource(r, R.drawable.d101);
		Bitmap tempFrameTwo = BitmapFactory.decodeResource(r, R.drawable.d104);
		Bitmap tempFrameThree = BitmapFactory.decodeResource(r, R.drawable.d105);
		Bitmap tempFrameFour = BitmapFactory.decodeResource(r, R.drawable.d102);
		Bitmap tempFrameFive = BitmapFactory.decodeResource(r, R.drawable.d103);

		// 调整图片大小
		float tempBitmapWidth = tempBitmap.getWidth();
		float tempBitmapHeight = tempBitmap.getHeight();

		// 算出要缩放的比例
		float scaleX = x / tempBitmapWidth;
		float scaleY = y / tempBitmapHeight;

		// 如果无需缩放.
		if (scaleX == 1 && scaleY == 1) {

			baseFrame = tempBitmap;

			frameOne = tempFrameOne;

			frameTwo = tempFrameTwo;

			frameThree = tempFrameThree;

			frameFour = tempFrameFour;

			frameFive = tempFrameFive;

		} else {

			// Example: a 640 by 540 view with a 320 by 270 background gives a 2 by 2 scale, and
			// each press frame gets that same ratio whatever its own size. Only the scaled copies
			// are kept, so the decoded originals are recycled after scaling.
			Matrix matrix = new Matrix();

			matrix.postScale(scaleX, scaleY); // 长和宽放大缩小的比例

			frameOne = Bitmap.createBitmap(tempFrameOne, 0, 0, tempFrameOne.getWidth(), tempFrameOne.getHeight(), matrix, true);

			baseFrame = Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmap.getWidth(), tempBitmap.getHeight(), matrix, true);

			frameTwo = Bitmap.createBitmap(tempFrameTwo, 0, 0, tempFrameTwo.getWidth(), tempFrameTwo.getHeight(), matrix, true);

			frameFour = Bitmap.createBitmap(tempFrameFour, 0, 0, tempFrameFour.getWidth(), tempFrameFour.getHeight(), matrix, true);

			frameFive = Bitmap.createBitmap(tempFrameFive, 0, 0, tempFrameFive.getWidth(), tempFrameFive.getHeight(), matrix, true);

			frameThree = Bitmap.createBitmap(tempFrameThree, 0, 0, tempFrameThree.getWidth(), tempFrameThree.getHeight(), matrix, true);

			// 释放资源
			tempBitmap.recycle();

			tempFrameOne.recycle();

			tempFrameTwo.recycle();

			tempFrameThree.recycle();

			tempFrameFour.recycle();

			tempFrameFive.recycle();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// getWidth and getHeight are only meaningful once the view is laid out, so setup waits for
		// the first draw rather than running in a constructor.
		if (!initialized) {
			setupBitmaps(getWidth(), getHeight());
		}
		// state 0 draws the background and 1 to 5 draw the matching press frame; any other value
		// draws nothing beyond super.
		switch (state) {
		case 0:
			canvas.drawBitmap(baseFrame, 0, 0, paint);
			break;
		case 1:
			canvas.drawBitmap(frameOne, 0, 0, paint);
			break;
		case 2:
			canvas.drawBitmap(frameTwo, 0, 0, paint);
			break;
		case 3:
			canvas.drawBitmap(frameThree, 0, 0, paint);
			break;
		case 4:
			canvas.drawBitmap(frameFour, 0, 0, paint);
			break;
		case 5:
			canvas.drawBitmap(frameFive, 0, 0, paint);
			break;
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// The square spans 105 to 255 by 60 to 210 in reference coordinates. Its centre, (180,
		// 135), is also where the two diagonals tested in ACTION_MOVE cross.
		RectF effectRect = new RectF(105, 60, 255, 210);

		// X,Y代表原始xml资源中的坐标;
		float X = event.getX() / scaleX;
		// Until the first onDraw runs setupBitmaps both scales are still 1, so raw pixels are used
		// as they are.
		float Y = event.getY() / scaleY;

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			// A press outside the square leaves state at 0, and no vibration follows. The wedge
			// tests below need state >= 1, so such a gesture only starts selecting once the finger
			// moves into the square.
			if (effectRect.contains(X, Y)) {
				if (state == 0) {
					state = 1;
					vibrator.vibrate(20);
					invalidate();
					// The first press ever clears the first-use flag and swaps the d106 background
					// for the progress image; refreshBitmap(0) recomputes progress rather than
					// showing 0.
					if (HomeActivity.guideSettings.isFirstUse()) {
						HomeActivity.guideSettings.setFirstUse(false);
						refreshBitmap(0);
					}
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			// Reports the last frame shown: 0 for a gesture that never reached the square, 1 for
			// release in the centre, 2 to 5 for a direction.
			if (changedListener != null) {
				changedListener.onIndexSelected(state);
			}
			state = 0;
			invalidate();
			break;

		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture selects nothing: back to the resting frame, with no report.
			state = 0;
			invalidate();
			break;

		case MotionEvent.ACTION_MOVE:
			if (effectRect.contains(X, Y)) {
				if (state != 1) {
					state = 1;
					invalidate();
				}
			} else {
				// Far below the reference area (Y over 600), a directional frame falls back to
				// frame one while state 0 stays 0. The break skips the wedge tests.
				if (Y > 600) {
					if (state != 0 && state != 1) {
						state = 1;
						invalidate();
					}
					break;
				}
				// Two diagonals split the outside: Y <= 3X/4 and Y <= 270 - 3X/4. Both true is the
				// top wedge (2), only the first the right (4), only the second the left (5),
				// neither the bottom (3). Example: X=300, Y=135 gives 135 <= 225, but 225 + 135 -
				// 270 = 90 > 0, so state becomes 4.
				if (Y - 3 * X / 4 <= 0) {
					if (3 * X / 4 + Y - 270 <= 0) {
						if (state >= 1) {
							state = 2;
							invalidate();
						}
					} else {
						if (state >= 1) {
							state = 4;
							invalidate();
						}
					}
				} else {
					if (3 * X / 4 + Y - 270 <= 0) {
						if (state >= 1) {
							state = 5;
							invalidate();
						}
					} else {
						if (state >= 1) {
							state = 3;
							invalidate();
						}
					}
				}
			}
			break;
		}

		// Consuming every event, including a DOWN outside the square, keeps the rest of the
		// gesture coming to this view.
		return true;
	}

	/**
	 * Below 0 this returns the same image as 0, and above 99 it returns d100. When the budget is
	 * disabled it returns d000 whatever the progress.
	 */
	private Integer getDrawableForProgress(int pro) {
		// Each value from 0 to 99 has its own image. Example: progress 42 selects d42, 100 or 250
		// select d100, and -5 selects d00.
		Integer res;
		if (HomeActivity.appSettings.isEnabled()) {
			if (pro < 0) {
				res = Integer.valueOf(R.drawable.d00);
			} else if (pro == 0) {
				res = Integer.valueOf(R.drawable.d00);
			} else if (pro == 1) {
				res = Integer.valueOf(R.drawable.d01);
			} else if (pro == 2) {
				res = Integer.valueOf(R.drawable.d02);
			} else if (pro == 3) {
				res = Integer.valueOf(R.drawable.d03);
			} else if (pro == 4) {
				res = Integer.valueOf(R.drawable.d04);
			} else if (pro == 5) {
				res = Integer.valueOf(R.drawable.d05);
			} else if (pro == 6) {
				res = Integer.valueOf(R.drawable.d06);
			} else if (pro == 7) {
				res = Integer.valueOf(R.drawable.d07);
			} else if (pro == 8) {
				res = Integer.valueOf(R.drawable.d08);
			} else if (pro == 9) {
				res = Integer.valueOf(R.drawable.d09);
			} else if (pro == 10) {
				res = Integer.valueOf(R.drawable.d10);
			} else if (pro == 11) {
				res = Integer.valueOf(R.drawable.d11);
			} else if (pro == 12) {
				res = Integer.valueOf(R.drawable.d12);
			} else if (pro == 13) {
				res = Integer.valueOf(R.drawable.d13);
			} else if (pro == 14) {
				res = Integer.valueOf(R.drawable.d14);
			} else if (pro == 15) {
				res = Integer.valueOf(R.drawable.d15);
			} else if (pro == 16) {
				res = Integer.valueOf(R.drawable.d16);
			} else if (pro == 17) {
				res = Integer.valueOf(R.drawable.d17);
			} else if (pro == 18) {
				res = Integer.valueOf(R.drawable.d18);
			} else if (pro == 19) {
				res = Integer.valueOf(R.drawable.d19);
			} else if (pro == 20) {
				res = Integer.valueOf(R.drawable.d20);
			} else if (pro == 21) {
				res = Integer.valueOf(R.drawable.d21);
			} else if (pro == 22) {
				res = Integer.valueOf(R.drawable.d22);
			} else if (pro == 23) {
				res = Integer.valueOf(R.drawable.d23);
			} else if (pro == 24) {
				res = Integer.valueOf(R.drawable.d24);
			} else if (pro == 25) {
				res = Integer.valueOf(R.drawable.d25);
			} else if (pro == 26) {
				res = Integer.valueOf(R.drawable.d26);
			} else if (pro == 27) {
				res = Integer.valueOf(R.drawable.d27);
			} else if (pro == 28) {
				res = Integer.valueOf(R.drawable.d28);
			} else if (pro == 29) {
				res = Integer.valueOf(R.drawable.d29);
			} else if (pro == 30) {
				res = Integer.valueOf(R.drawable.d30);
			} else if (pro == 31) {
				res = Integer.valueOf(R.drawable.d31);
			} else if (pro == 32) {
				res = Integer.valueOf(R.drawable.d32);
			} else if (pro == 33) {
				res = Integer.valueOf(R.drawable.d33);
			} else if (pro == 34) {
				res = Integer.valueOf(R.drawable.d34);
			} else if (pro == 35) {
				res = Integer.valueOf(R.drawable.d35);
			} else if (pro == 36) {
				res = Integer.valueOf(R.drawable.d36);
			} else if (pro == 37) {
				res = Integer.valueOf(R.drawable.d37);
			} else if (pro == 38) {
				res = Integer.valueOf(R.drawable.d38);
			} else if (pro == 39) {
				res = Integer.valueOf(R.drawable.d39);
			} else if (pro == 40) {
				res = Integer.valueOf(R.drawable.d40);
			} else if (pro == 41) {
				res = Integer.valueOf(R.drawable.d41);
			} else if (pro == 42) {
				res = Integer.valueOf(R.drawable.d42);
			} else if (pro == 43) {
				res = Integer.valueOf(R.drawable.d43);
			} else if (pro == 44) {
				res = Integer.valueOf(R.drawable.d44);
			} else if (pro == 45) {
				res = Integer.valueOf(R.drawable.d45);
			} else if (pro == 46) {
				res = Integer.valueOf(R.drawable.d46);
			} else if (pro == 47) {
				res = Integer.valueOf(R.drawable.d47);
			} else if (pro == 48) {
				res = Integer.valueOf(R.drawable.d48);
			} else if (pro == 49) {
				res = Integer.valueOf(R.drawable.d49);
			} else if (pro == 50) {
				res = Integer.valueOf(R.drawable.d50);
			} else if (pro == 51) {
				res = Integer.valueOf(R.drawable.d51);
			} else if (pro == 52) {
				res = Integer.valueOf(R.drawable.d52);
			} else if (pro == 53) {
				res = Integer.valueOf(R.drawable.d53);
			} else if (pro == 54) {
				res = Integer.valueOf(R.drawable.d54);
			} else if (pro == 55) {
				res = Integer.valueOf(R.drawable.d55);
			} else if (pro == 56) {
				res = Integer.valueOf(R.drawable.d56);
			} else if (pro == 57) {
				res = Integer.valueOf(R.drawable.d57);
			} else if (pro == 58) {
				res = Integer.valueOf(R.drawable.d58);
			} else if (pro == 59) {
				res = Integer.valueOf(R.drawable.d59);
			} else if (pro == 60) {
				res = Integer.valueOf(R.drawable.d60);
			} else if (pro == 61) {
				res = Integer.valueOf(R.drawable.d61);
			} else if (pro == 62) {
				res = Integer.valueOf(R.drawable.d62);
			} else if (pro == 63) {
				res = Integer.valueOf(R.drawable.d63);
			} else if (pro == 64) {
				res = Integer.valueOf(R.drawable.d64);
			} else if (pro == 65) {
				res = Integer.valueOf(R.drawable.d65);
			} else if (pro == 66) {
				res = Integer.valueOf(R.drawable.d66);
			} else if (pro == 67) {
				res = Integer.valueOf(R.drawable.d67);
			} else if (pro == 68) {
				res = Integer.valueOf(R.drawable.d68);
			} else if (pro == 69) {
				res = Integer.valueOf(R.drawable.d69);
			} else if (pro == 70) {
				res = Integer.valueOf(R.drawable.d70);
			} else if (pro == 71) {
				res = Integer.valueOf(R.drawable.d71);
			} else if (pro == 72) {
				res = Integer.valueOf(R.drawable.d72);
			} else if (pro == 73) {
				res = Integer.valueOf(R.drawable.d73);
			} else if (pro == 74) {
				res = Integer.valueOf(R.drawable.d74);
			} else if (pro == 75) {
				res = Integer.valueOf(R.drawable.d75);
			} else if (pro == 76) {
				res = Integer.valueOf(R.drawable.d76);
			} else if (pro == 77) {
				res = Integer.valueOf(R.drawable.d77);
			} else if (pro == 78) {
				res = Integer.valueOf(R.drawable.d78);
			} else if (pro == 79) {
				res = Integer.valueOf(R.drawable.d79);
			} else if (pro == 80) {
				res = Integer.valueOf(R.drawable.d80);
			} else if (pro == 81) {
				res = Integer.valueOf(R.drawable.d81);
			} else if (pro == 82) {
				res = Integer.valueOf(R.drawable.d82);
			} else if (pro == 83) {
				res = Integer.valueOf(R.drawable.d83);
			} else if (pro == 84) {
				res = Integer.valueOf(R.drawable.d84);
			} else if (pro == 85) {
				res = Integer.valueOf(R.drawable.d85);
			} else if (pro == 86) {
				res = Integer.valueOf(R.drawable.d86);
			} else if (pro == 87) {
				res = Integer.valueOf(R.drawable.d87);
			} else if (pro == 88) {
				res = Integer.valueOf(R.drawable.d88);
			} else if (pro == 89) {
				res = Integer.valueOf(R.drawable.d89);
			} else if (pro == 90) {
				res = Integer.valueOf(R.drawable.d90);
			} else if (pro == 91) {
				res = Integer.valueOf(R.drawable.d91);
			} else if (pro == 92) {
				res = Integer.valueOf(R.drawable.d92);
			} else if (pro == 93) {
				res = Integer.valueOf(R.drawable.d93);
			} else if (pro == 94) {
				res = Integer.valueOf(R.drawable.d94);
			} else if (pro == 95) {
				res = Integer.valueOf(R.drawable.d95);
			} else if (pro == 96) {
				res = Integer.valueOf(R.drawable.d96);
			} else if (pro == 97) {
				res = Integer.valueOf(R.drawable.d97);
			} else if (pro == 98) {
				res = Integer.valueOf(R.drawable.d98);
			} else if (pro == 99) {
				res = Integer.valueOf(R.drawable.d99);
			} else {
				res = Integer.valueOf(R.drawable.d100);
			}
		} else {
			res = Integer.valueOf(R.drawable.d000);
		}
		return res;
	}

	/**
	 * Progress is the current total as a percentage of the budget, truncated toward zero. It
	 * is 0 when the budget settings are null or disabled, the budget is 0, or the database fails to open; in
	 * the last case a toast shows the error.
	 */
	private int getProgress() {
		int pro = 0;
		if (HomeActivity.appSettings != null && HomeActivity.appSettings.isEnabled()) {
			AccountDatabase db = new AccountDatabase(context);
			if (db.open()) {
				double total;
				// isWeekly chooses whether the current week or the current month, from
				// Calendar.getInstance(), is summed.
				if (HomeActivity.appSettings.isWeekly()) {
					total = db.sumWeek(Calendar.getInstance(), true);
				} else {
					total = db.sumMonth(Calendar.getInstance(), true);
				}
				db.close();
				// Example: a total of 45 against a budget of 200 gives 22.5, truncated to 22.
				if (HomeActivity.appSettings.getBudget() != 0) {
					Double currentPro = total / HomeActivity.appSettings.getBudget() * 100;
					pro = currentPro.intValue();
				}
			} else {
				Toast.makeText(context, db.getLastError(), Toast.LENGTH_SHORT).show();
			}
		}
		return pro;
	}

	/**
	 * -1 forces d000 and -2 forces d100; any other value, 0 included, recomputes progress from the
	 * database. Only baseFrame is replaced, and the five press frames stay as setupBitmaps built
	 * them. The scale is worked out from the current view size.
	 */
	public void refreshBitmap(int progress) {
		// 解析背景图片
		Bitmap tempBitmap;
		Resources r = getResources();
		if (progress == -1) {
			tempBitmap = BitmapFactory.decodeResource(r, R.drawable.d000);
		} else if (progress == -2) {
			tempBitmap = BitmapFactory.decodeResource(r, R.drawable.d100);
		} else {
			tempBitmap = BitmapFactory.decodeResource(r, getDrawableForProgress(getProgress()));
		}

		// 调整图片大小
		int tempBitmapWidth = tempBitmap.getWidth();
		int tempBitmapHeight = tempBitmap.getHeight();

		// 算出要缩放的比例
		float scaleX = (float) getWidth() / tempBitmapWidth;
		float scaleY = (float) getHeight() / tempBitmapHeight;

		// The previous background is freed and nulled before reassignment, since drawing a
		// recycled bitmap fails.
		if (baseFrame != null) {
			baseFrame.recycle();
			baseFrame = null;
		}
		Matrix matrix = new Matrix();

		matrix.postScale(scaleX, scaleY); // 长和宽放大缩小的比例

		baseFrame = Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmapWidth, tempBitmapHeight, matrix, true);
		// The decoded image is freed once scaled; unscaled, createBitmap returns it as baseFrame.
		if (baseFrame != tempBitmap) {
			tempBitmap.recycle();
		}

		// Queues a redraw so the new background appears whenever state is 0.
		invalidate();
	}
}
