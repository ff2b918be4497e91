/*
 * Draws a line chart of a Double array in one of three layouts (week, month, year) on a fixed
 * 460×207 design grid, which onDraw scales to the view's real size. Callers set the data, the
 * layout via setDateSort, the axis title value via setDateParam and the Y ceiling via setMaxY. The
 * view then draws the axes, labels, polyline and a marker at posX. Touches move posX in grid
 * units, and on release it snaps to the nearest point and the listener receives that index. Call
 * setDateSort before setDateParam and setPosX, since both branch on it, and set data before the
 * first draw or touch.
 */
package com.calsania.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.DecimalFormat;
import java.util.Calendar;

/**
 * 折线图
 */
public class LineChartView extends View {

	/**
	 * Both paints are reconfigured near the start of each onDraw and recoloured by drawMarker, so
	 * their state carries over between calls.
	 */
	private Paint linePaint = new Paint();
	private Paint textPaint = new Paint();

	/**
	 * Holds one value per plotted point, with index i drawn at the i-th X slot of the current
	 * layout. Every layout reads data.length directly, so it must be set before the view draws or
	 * is touched.
	 */
	private Double[] data;

	/**
	 * 日期排序方式：0周，1月，2年
	 */
	private int dateSort = 1;

	/**
	 * 用于绘制布局的参数：代表本年第几周，第几月，年份
	 */
	private int dateParam = 7;
	/**
	 * 用于绘制布局的Y轴最大值
	 */
	private Double maxY = 50.0;

	/**
	 * X的显示坐标
	 */
	private Float posX = 0f;

	/**
	 * These are the ratios from the 460×207 grid to real pixels. They are recomputed in each
	 * onDraw and reused by onTouchEvent to map touch X back to grid units, and they stay 1 until
	 * the first draw.
	 */
	private float scaleX = 1.0f;
	private float scaleY = 1.0f;

	private OnPointSelectedListener listener = null;

	public LineChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LineChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LineChartView(Context context) {
		super(context);
	}

	/**
	 * 设置数据
	 * 
	 * @param readData
	 */
	public void setData(Double[] readData) {
		this.data = readData;
	}

	/**
	 * 日期排序方式
	 * 
	 * @param dateSort
	 *            0周，1月，2年
	 */
	public void setDateSort(int dateSort) {
		this.dateSort = dateSort;
	}

	/**
	 * 设置当前条目
	 * 
	 * @param item
	 */
	public void setPosX(int item) {
		// Converts a point index to its grid X, with a slot spacing of 14 in month mode, 58 in
		// week mode and 35 in year mode. For example, index 3 in week mode gives 68 + 3 × 58 =
		// 242. Indexes outside data and unknown modes are ignored, and no redraw is requested
		// here.
		switch (dateSort) {
		case 1:
			if (item >= 0 && item < data.length) {
				this.posX = 24f + item * 14f;
			}
			break;
		case 0:
			if (item >= 0 && item < data.length) {
				this.posX = 68f + item * 58f;
			}
			break;
		case 2:
			if (item >= 0 && item < data.length) {
				this.posX = 45f + item * 35f;
			}
			break;
		}
	}

	/**
	 * 将外部计算的标题中的dateParam参数更新过来
	 * 
	 * @param cal
	 */
	public void setDateParam(Calendar cal) {
		// The field read depends on dateSort, so the layout must already be set.
		switch (dateSort) {
		case 1:
			// Calendar.MONTH counts from 0, so one is added to show January as 1.
			dateParam = cal.get(Calendar.MONTH) + 1;
			break;
		case 0:
			dateParam = cal.get(Calendar.WEEK_OF_YEAR);
			break;
		case 2:
			dateParam = cal.get(Calendar.YEAR);
			break;
		}
	}

	/**
	 * 设置Y轴的最大值
	 * 
	 * @param yVal
	 */
	public void setMaxY(double yVal) {
		// Rounds the peak up to a ceiling of 50, 100, 150, 200, 300 or 500, and above 500 to the
		// next multiple of 500. So 120 gives 150, 1000 stays 1000, and 1200 gives (2 + 1) × 500 =
		// 1500.
		if (yVal <= 50d) {
			maxY = 50d;
		} else if (yVal <= 100d) {
			maxY = 100d;
		} else if (yVal <= 150d) {
			maxY = 150d;
		} else if (yVal <= 200d) {
			maxY = 200d;
		} else if (yVal <= 300d) {
			maxY = 300d;
		} else if (yVal <= 500d) {
			maxY = 500d;
		} else {
			if (yVal % 500d == 0d) {
				maxY = yVal;
			} else {
				int tmp = Double.valueOf(yVal / 500).intValue();
				maxY = (tmp + 1) * 500d;
			}
		}
	}

	public void setLineChartListener(OnPointSelectedListener l) {
		listener = l;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Everything below is laid out on a 460×207 grid, and each coordinate is multiplied by
		// these ratios when drawn.
		scaleX = (float) this.getWidth() / 460;
		scaleY = (float) this.getHeight() / 207;

		// 绘制坐标线
		linePaint.setARGB(255, 170, 170, 170);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(2 * scaleY);
		linePaint.setAntiAlias(true);// 设置抗锯齿
		linePaint.setDither(true);// 设置是否使用抖动效果

		// y轴和箭头
		canvas.drawLine(10 * scaleX, 182 * scaleY, 10 * scaleX, 32 * scaleY,
				linePaint);
		// The Y axis runs from the zero line at grid y 182 up to 32, and these two strokes form
		// its arrowhead.
		canvas.drawLine(5 * scaleX, 37 * scaleY, 10 * scaleX, 32 * scaleY,
				linePaint);
		canvas.drawLine(15 * scaleX, 37 * scaleY, 10 * scaleX, 32 * scaleY,
				linePaint);
		// x轴和箭头
		canvas.drawLine(10 * scaleX, 182 * scaleY, 459 * scaleX, 182 * scaleY,
				linePaint);
		canvas.drawLine(453 * scaleX, 178 * scaleY, 458 * scaleX, 182 * scaleY,
				linePaint);
		canvas.drawLine(453 * scaleX, 187 * scaleY, 458 * scaleX, 182 * scaleY,
				linePaint);

		// 刻度
		canvas.drawLine(10 * scaleX, 120 * scaleY, 16 * scaleX, 120 * scaleY,
				linePaint);
		// With the tick at 120 above, this tick at 57 marks maxY (182 − 125), while 120 marks
		// about half of it (182 − 62.5). They are labelled with maxY and its integer half, for
		// example 150 and 75.
		canvas.drawLine(10 * scaleX, 57 * scaleY, 16 * scaleX, 57 * scaleY,
				linePaint);

		// 绘制坐标值
		textPaint.setARGB(255, 170, 170, 170);
		textPaint.setStyle(Paint.Style.STROKE);
		textPaint.setTextSize(12 * scaleY);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setStrokeWidth(0);
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);// 加粗
		textPaint.setAntiAlias(true);// 设置抗锯齿
		textPaint.setDither(true);// 设置是否使用抖动效果

		// y轴坐标值
		// 最大值
		canvas.drawText(String.valueOf(maxY.intValue()), 18 * scaleX, 61 * scaleY,
				textPaint);
		// 中间刻度值
		canvas.drawText(String.valueOf(maxY.intValue() / 2), 18 * scaleX, 124 * scaleY,
				textPaint);

		// This is larger text for the X labels. The series colour set here is also the fill of the
		// dot in drawMarker.
		textPaint.setTextSize(15 * scaleY);
		linePaint.setARGB(255, 99, 204, 188);
		switch (dateSort) {
		case 0:
			// x轴坐标值
			canvas.drawText(dateParam + "周", 10 * scaleX, 202 * scaleY,
					textPaint);
			// Centre alignment makes each X label, and later the value text in drawMarker, centre
			// on the given X.
			textPaint.setTextAlign(Paint.Align.CENTER);

			String[] weekDay = { "MON", "TUE", "WED", "THU", "FRI", "SAT",
					"SUN" };
			// 顺便将新的Y坐标值计算出来，数据条目数data.length
			Float[] posY = new Float[data.length];
			// Seven day labels are always drawn at 68 + 58i, but Y values exist only for the first
			// data.length days. Each value maps onto the 125-unit plot height above the zero line
			// at 182: with maxY 50, a value of 25 gives 182 − 62.5 = 119.5.
			for (int i = 0; i < weekDay.length; i++) {
				if (i < data.length) {
					// 图片中折线有125px，其中y=0的点对应为182px
					posY[i] = 182 - 125 * data[i].floatValue() / maxY.floatValue();
				}
				// x轴上是等分的
				canvas.drawText(weekDay[i], (10 + (i + 1) * 58) * scaleX,
						202 * scaleY, textPaint);
			}

			// Segment i joins point i − 1 to point i, so slot i sits at 10 + (i + 1) × 58, which
			// equals 68 + 58i.
			for (int i = 1; i < posY.length; i++) {
				if (posY[i] != null) {
					canvas.drawLine((10 + i * 58) * scaleX, posY[i - 1]
							* scaleY, (10 + (i + 1) * 58) * scaleX, posY[i]
							* scaleY, linePaint);
				}
			}

			// 绘制指针
			if (posX >= 68 && posX <= 416) {
				// relativePos is the pointer position counted in slots. A whole number means it
				// sits on a point; otherwise Y is interpolated linearly between the two
				// neighbouring points and the nearer one is labelled. For example, posX 100 gives
				// 32/58 ≈ 0.55, so Y lies between slots 0 and 1 and index 1 is labelled.
				Float relativePos = (posX - 68) / 58;
				if ((posX - 68) % 58 == 0) {
					if (relativePos.intValue() < posY.length) {
						drawMarker(posX, posY[relativePos.intValue()],
								relativePos.intValue(), canvas);
					}
				} else {
					// Interpolation needs a right neighbour, so past the last point no marker is
					// drawn.
					if (relativePos.intValue() < posY.length - 1) {
						int x1 = 68 + relativePos.intValue() * 58;
						int x2 = 68 + (relativePos.intValue() + 1) * 58;
						float _posYOfX = posY[relativePos.intValue()]
								+ (((posY[relativePos.intValue() + 1] - posY[relativePos
										.intValue()]) * (posX - x1)) / (x2 - x1));
						if (relativePos - relativePos.intValue() <= 0.5f) {
							drawMarker(posX, _posYOfX, relativePos.intValue(),
									canvas);
						} else {
							drawMarker(posX, _posYOfX,
									relativePos.intValue() + 1, canvas);
						}
					}
				}
			}
			break;
		case 1:
			// x轴坐标值
			canvas.drawText(dateParam + "月", 10 * scaleX, 202 * scaleY,
					textPaint);
			textPaint.setTextAlign(Paint.Align.CENTER);

			// 顺便将新的Y坐标值计算出来，数据条目数data.length
			Float[] _posY = new Float[data.length];
			for (int i = 0; i < data.length; i++) {
				_posY[i] = 182 - 125 * data[i].floatValue() / maxY.floatValue();
			}

			// Day labels 5, 10 … 30 sit at 10 + 70i, and since 70 is five slots of 14, label n
			// lands on point index n − 1.
			for (int i = 1; i < 7; i++) {
				// x轴上是等分的
				canvas.drawText(i * 5 + "", (10 + i * 70) * scaleX,
						202 * scaleY, textPaint);
			}

			for (int i = 1; i < _posY.length; i++) {
				if (_posY[i] != null) {
					canvas.drawLine((10 + i * 14) * scaleX, _posY[i - 1]
							* scaleY, (10 + (i + 1) * 14) * scaleX, _posY[i]
							* scaleY, linePaint);
				}
			}

			// 绘制指针
			if (posX >= 24 && posX <= 444) {
				// This uses the same snapping and interpolation as the week layout with origin 24
				// and step 14, and the range 24 to 444 spans 31 slots.
				Float relativePos = (posX - 24) / 14;
				if ((posX - 24) % 14 == 0) {
					if (relativePos.intValue() < _posY.length) {
						drawMarker(posX, _posY[relativePos.intValue()],
								relativePos.intValue(), canvas);
					}
				} else {
					if (relativePos.intValue() < _posY.length - 1) {
						int x1 = 24 + relativePos.intValue() * 14;
						int x2 = 24 + (relativePos.intValue() + 1) * 14;
						float _posYOfX = _posY[relativePos.intValue()]
								+ (((_posY[relativePos.intValue() + 1] - _posY[relativePos
										.intValue()]) * (posX - x1)) / (x2 - x1));
						if (relativePos - relativePos.intValue() <= 0.5f) {
							drawMarker(posX, _posYOfX, relativePos.intValue(),
									canvas);
						} else {
							drawMarker(posX, _posYOfX,
									relativePos.intValue() + 1, canvas);
						}
					}
				}
			}
			break;
		case 2:
			// x轴坐标值
			textPaint.setTextAlign(Paint.Align.CENTER);
			// 一年12个数据
			Float[] posY_year = new Float[12];
			// Twelve month labels are always drawn at 45 + 35i, while slots past data.length keep
			// a null Y that the segment loop below skips.
			for (int i = 1; i < 13; i++) {
				// x轴上是等分的
				if (i <= data.length) {
					// 图片中折线有125px，其中y=0的点对应为182px
					posY_year[i - 1] = 182 - 125 * data[i - 1].floatValue() / maxY.floatValue();
				}

				canvas.drawText(i + "月", (10 + i * 35) * scaleX, 202 * scaleY,
						textPaint);
			}

			for (int i = 1; i < posY_year.length; i++) {
				if (posY_year[i] != null) {
					canvas.drawLine((10 + i * 35) * scaleX, posY_year[i - 1]
							* scaleY, (10 + (i + 1) * 35) * scaleX,
							posY_year[i] * scaleY, linePaint);
				}
			}

			// 绘制指针
			if (posX >= 45 && posX <= 430) {
				// This uses origin 45 and step 35, otherwise the same snapping and interpolation
				// as the week layout.
				Float relativePos = (posX - 45) / 35;
				// Slots past data.length are null, so the marker stays within the months that have
				// data.
				if ((posX - 45) % 35 == 0) {
					if (relativePos.intValue() < data.length) {
						drawMarker(posX, posY_year[relativePos.intValue()],
								relativePos.intValue(), canvas);
					}
				} else {
					if (relativePos.intValue() < data.length - 1) {
						int x1 = 45 + relativePos.intValue() * 35;
						int x2 = 45 + (relativePos.intValue() + 1) * 35;
						float _posYOfX = posY_year[relativePos.intValue()]
								+ (((posY_year[relativePos.intValue() + 1] - posY_year[relativePos
										.intValue()]) * (posX - x1)) / (x2 - x1));
						if (relativePos - relativePos.intValue() <= 0.5f) {
							drawMarker(posX, _posYOfX, relativePos.intValue(),
									canvas);
						} else {
							drawMarker(posX, _posYOfX,
									relativePos.intValue() + 1, canvas);
						}
					}
				}
			}

			break;
		}
	}

	/**
	 * x轴和折线交点处的提示文字绘制
	 * 
	 * @param x
	 *            x轴坐标
	 * @param y
	 *            折线交点处的y轴坐标值
	 * @param index
	 *            提示的数据下标
	 * @param canvas
	 *            画布
	 */
	private void drawMarker(float x, float y, int index, Canvas canvas) {
		// 绘制指针点
		// 实际的小圆点
		linePaint.setStyle(Paint.Style.FILL);
		// The dot is filled with the series colour still set on linePaint. The ring after it
		// switches the paint to a light stroke, which stays set until the next onDraw resets it.
		canvas.drawCircle(x * scaleX, y * scaleY, 6 * scaleY, linePaint);
		// 绘制外圈
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(3 * scaleY);
		linePaint.setARGB(255, 234, 234, 234);
		canvas.drawCircle(x * scaleX, y * scaleY, 6 * scaleY, linePaint);

		// An index of −1, or one beyond the data, draws only the dot with no value box.
		if (index >= 0 && index < data.length) {
			// 绘制提示文字，外圆角矩形，内部的文字
			textPaint.setTextSize(20);
			textPaint.setARGB(255, 102, 102, 102);// 灰色
			// Formats with a ￥ prefix and two decimals, so 12.5 becomes ￥12.50.
			DecimalFormat df = new DecimalFormat("￥0.00");
			String str = df.format(data[index]);

			// Text is measured at size 20 in grid units, so the box is sized before scaling, with
			// 8 units of padding on each side and a height of 34.
			Rect rect = new Rect();
			// 获取文本的宽度
			textPaint.getTextBounds(str, 0, str.length(), rect);
			RectF rectF = new RectF(0, 0, rect.width() + 16, 34);

			// 移到指针点上方，超出左右边界时移回
			rectF.offset(x - rect.width() / 2 - 8, y - 57);
			// The box is centred on x with its top 57 units above the point. If it crosses grid
			// edge 0 or 460, it is shifted back just inside.
			if (rectF.left <= 0) {
				rectF.offset(Math.abs(rectF.left) + 1, 0);
			} else if (rectF.right >= 460) {
				rectF.offset(459 - rectF.right, 0);
			}
			// Corners are converted to pixels only after clamping in grid units.
			rectF.left *= scaleX;
			rectF.top *= scaleY;
			rectF.right *= scaleX;
			rectF.bottom *= scaleY;

			// linePaint is still STROKE with width 3·scaleY from the ring, so the box is drawn as
			// an outline.
			linePaint.setARGB(255, 170, 170, 170);
			canvas.drawRoundRect(rectF, 10 * scaleX, 10 * scaleY,
					linePaint);
			// Text size was left at an unscaled 20 for measuring and is scaled only for drawing.
			// The baseline 8 units below the box centre keeps the text roughly in the middle of
			// the box.
			if(scaleY != 1) {
				textPaint.setTextSize(20 * scaleY);
			}
			canvas.drawText(str, rectF.centerX(), rectF.centerY() + 8 * scaleY,
					textPaint);
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touch X is converted back to grid units using the scale from the last draw.
		float x = event.getX() / scaleX;
		int selectedIndex = -1;
		switch (event.getAction()) {
		// Down and move place the pointer anywhere in range, so the marker follows the finger with
		// an interpolated Y. Release then snaps it to a point.
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			switch (dateSort) {
			case 1:
				// The month range ends at data.length × 14 + 10, the X of the last point (24 +
				// 14(n − 1)). Week and year use fixed ranges covering 7 and 12 slots.
				if (x >= 24 && x <= data.length * 14 + 10) {
					posX = x;
					invalidate();// 重绘
				}
				break;
			case 0:
				if (x >= 68 && x <= 416) {
					posX = x;
					invalidate();
				}
				break;
			case 2:
				if (x >= 45 && x <= 430) {
					posX = x;
					invalidate();
				}
				break;
			}
			break;
		case MotionEvent.ACTION_UP:
			switch (dateSort) {
			case 1:
				if (x >= 24 && x <= data.length * 14 + 10) {
					// Rounds to the nearest slot: x 50 gives 26/14 ≈ 1.86, so posX snaps to 52 and
					// index 2 is selected.
					Float relativePos = (x - 24) / 14;
					if (relativePos - relativePos.intValue() <= 0.5f) {
						posX = 24f + relativePos.intValue() * 14f;
						selectedIndex = relativePos.intValue();
					} else {
						posX = 24f + (relativePos.intValue() + 1) * 14f;
						selectedIndex = relativePos.intValue() + 1;
					}

					invalidate();
				}
				break;
			case 0:
				if (x >= 68 && x <= 416) {
					Float relativePos = (x - 68) / 58;
					if (relativePos - relativePos.intValue() <= 0.5f) {
						posX = 68f + relativePos.intValue() * 58f;
						selectedIndex = relativePos.intValue();
					} else {
						posX = 68f + (relativePos.intValue() + 1) * 58f;
						selectedIndex = relativePos.intValue() + 1;
					}
					invalidate();
				}
				break;
			case 2:
				if (x >= 45 && x <= 430) {
					Float relativePos = (x - 45) / 35;
					if (relativePos - relativePos.intValue() <= 0.5f) {
						posX = 45f + relativePos.intValue() * 35f;
						selectedIndex = relativePos.intValue();
					} else {
						posX = 45f + (relativePos.intValue() + 1) * 35f;
						selectedIndex = relativePos.intValue() + 1;
					}
					invalidate();
				}
				break;
			}

			// 通知主接调用地方
			if (listener != null) {
				listener.onPointSelected(selectedIndex);
			}
			break;
		}
		// Returning true claims the gesture, so later move and up events keep reaching this view.
		return true;
	}

	/**
	 * Receives the index picked on release, or −1.
	 */
	public interface OnPointSelectedListener {
		public void onPointSelected(int index);
	}
}
