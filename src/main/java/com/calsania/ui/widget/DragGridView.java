/*
 * Grid in which a long press lifts an item so it can be dragged over other cells, with each step
 * reported to an OnDragChangeListener. On press, dispatchTouchEvent snapshots the item into a 1.2x
 * bitmap and schedules longPressRunnable. Lifting or sliding off the item first cancels that task,
 * and a lift inside the same item reports a click. While dragging is true and a floating image
 * exists, onTouchEvent moves the image and swaps cell visibility, and on release it drops and
 * removes the image. Package-visible fields let code outside this class share this state.
 */
package com.calsania.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * 通过长按Item进入拖拽模式，此时Item随touch位置改变；listener监听列表id改变来更新UI显示
 */
public class DragGridView extends GridView {
  /**
   * Callbacks receive adapter positions. Drag move and drop coordinates are in the grid parent's
   * coordinate space.
   */
  public interface OnDragChangeListener {
    public void onPressChanged(int position, boolean pressed);
    public void onItemSwap(int origin, int hover);
    public void onDragMove(int position, int x, int y);
    public void onDragDrop(int position, int x, int y);
    public void onItemRelease(int position);
    public void onItemClick(int position);
  }

  private WindowManager windowManager = null; // 管理拖动时的浮动Item
  private WindowManager.LayoutParams dragLayoutParams;
  private ImageView dragImageView = null; // 浮动Item

  private int statusBarHeight;
  int downX;
  int downY;
  /**
   * rawOffset is the grid's screen offset (raw minus local touch point), and touchOffset is where
   * inside the pressed item the finger landed. Together they place the floating image on screen.
   */
  private int rawOffsetX;
  private int rawOffsetY;
  private int touchOffsetX;
  private int touchOffsetY;
  private int lastX;
  private int lastY;
  private long longPressDelay = 1000; // 长按Item进入拖拽模式需要等待的时间
  boolean dragging = false; // 是否正在拖拽
  int originPosition = -1; // 按下时的position
  /**
   * Starts as the pressed position and changes each time the drag crosses into another cell.
   */
  int hoverPosition;
  View dragItemView = null; // 按下的Item
  Bitmap dragBitmap;
  /**
   * Half the size gained by the 1.2x scale, used to centre the enlarged image over the original
   * item.
   */
  private int bitmapOffsetX = 0;
  private int bitmapOffsetY = 0;
  OnDragChangeListener changeListener;
  Vibrator vibrator;
  private Handler handler = new Handler();
  private Runnable longPressRunnable = new DragLongPressTask(this);

  public DragGridView(final Context context) {
    super(context);
    vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    statusBarHeight = getStatusBarHeight(context);
  }

  public DragGridView(Context context, AttributeSet attrs) {
    super(context, attrs);
    vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    statusBarHeight = getStatusBarHeight(context);
  }

  public DragGridView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    statusBarHeight = getStatusBarHeight(context);
  }

  public void setOnChangeListener(OnDragChangeListener listener) {
    changeListener = listener;
  }

  /**
   * Worked through: a 100 px item scales to 120, so bitmapOffsetX is 10. With downX 150, item left
   * 100 and rawX 160, touchOffsetX is 50 and rawOffsetX is 10. That gives x = 150 - 50 + 10 - 10 =
   * 100, which centres the larger image over the item's screen left of 110.
   */
  void showDragImage(Bitmap bitmap, int x, int y) {
    dragLayoutParams = new WindowManager.LayoutParams();
    dragLayoutParams.format = PixelFormat.TRANSLUCENT;
    dragLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
    dragLayoutParams.x = x - touchOffsetX + rawOffsetX - bitmapOffsetX;
    // The status bar height is subtracted from the screen-based y to place the window.
    dragLayoutParams.y = y - touchOffsetY + rawOffsetY - statusBarHeight - bitmapOffsetY;
    dragLayoutParams.alpha = 0.7f;
    dragLayoutParams.width = LayoutParams.WRAP_CONTENT;
    dragLayoutParams.height = LayoutParams.WRAP_CONTENT;
    // The floating image takes neither focus nor touches, so events keep reaching this grid during
    // the drag.
    dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

    dragImageView = new ImageView(getContext());
    dragImageView.setImageBitmap(bitmap);
    windowManager.addView(dragImageView, dragLayoutParams);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
        downX = (int) ev.getX();
        downY = (int) ev.getY();
        hoverPosition = pointToPosition(downX, downY);
        if (hoverPosition == INVALID_POSITION) {
          // 此时点击了分隔线
          return super.dispatchTouchEvent(ev);
        }
        // pointToPosition returns an adapter position, so the first visible position is subtracted
        // to get the child index.
        dragItemView = this.getChildAt(hoverPosition - this.getFirstVisiblePosition());
        if (dragItemView == null) {
          return super.dispatchTouchEvent(ev);
        }
        touchOffsetY = downY - dragItemView.getTop();
        touchOffsetX = downX - dragItemView.getLeft();
        rawOffsetY = (int) (ev.getRawY() - downY);
        rawOffsetX = (int) (ev.getRawX() - downX);
        dragItemView.setDrawingCacheEnabled(true);
        // The cached drawing is copied because destroyDrawingCache on the next line discards the
        // original.
        Bitmap bitmap = Bitmap.createBitmap(dragItemView.getDrawingCache());
        dragItemView.destroyDrawingCache();

        Matrix matrix = new Matrix();
        matrix.postScale(1.2f, 1.2f);
        dragBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        bitmapOffsetX = (dragBitmap.getWidth() - bitmap.getWidth()) / 2;
        bitmapOffsetY = (dragBitmap.getHeight() - bitmap.getHeight()) / 2;
        // The unscaled copy is freed once the enlarged one exists, so only dragBitmap is kept.
        bitmap.recycle();

        // The long-press task runs only if no UP and no off-item MOVE removes it within
        // longPressDelay milliseconds.
        handler.postDelayed(longPressRunnable, longPressDelay);
        if (changeListener != null) {
          changeListener.onPressChanged(hoverPosition, true);
        }
        originPosition = hoverPosition;
        break;

      case MotionEvent.ACTION_UP:
        handler.removeCallbacks(longPressRunnable);
        if (!dragging && changeListener != null) {
          changeListener.onPressChanged(hoverPosition, false);
          // A click needs the press to end with no drag and no slide off the item, because a MOVE
          // outside the item resets originPosition to -1.
          if (originPosition != -1 && originPosition == hoverPosition) {
            changeListener.onItemClick(originPosition);
            originPosition = -1;
          }
        }
        break;

      case MotionEvent.ACTION_MOVE:
        int moveX = (int) ev.getX();
        int moveY = (int) ev.getY();
        // When there is no pressed item, dragItemView is null and the point counts as outside,
        // which cancels any pending long press.
        if (!isPointInView(dragItemView, moveX, moveY)) {
          handler.removeCallbacks(longPressRunnable);
          if (!dragging && changeListener != null) {
            changeListener.onPressChanged(hoverPosition, false);
          }
          originPosition = -1;
        }
        break;
    }
    return super.dispatchTouchEvent(ev);
  }

  private boolean isPointInView(View v, int x, int y) {
    boolean isInViewRange = false;
    if (v != null) {
      int left = v.getLeft();
      int top = v.getTop();
      if (x >= left && x <= left + v.getWidth() && y >= top && y <= top + v.getHeight()) {
        isInViewRange = true;
      }
    }
    return isInViewRange;
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    // The grid gives up its own touch handling and consumes events only after showDragImage has
    // created the floating view.
    if (dragging && dragImageView != null) {
      switch (ev.getAction()) {
        case MotionEvent.ACTION_MOVE:
          lastX = (int) ev.getX();
          lastY = (int) ev.getY();
          updateDragImage(lastX, lastY);
          if (changeListener != null) {
            // Adding getLeft and getTop converts the point to the parent's coordinates.
            changeListener.onDragMove(hoverPosition, lastX + this.getLeft(), lastY + this.getTop());
          }
          break;

        case MotionEvent.ACTION_UP:
          if (changeListener != null) {
            // The drop reports the last MOVE position, not the point of the UP event itself.
            changeListener.onDragDrop(hoverPosition, lastX + this.getLeft(), lastY + this.getTop());
          }
          stopDrag();
          dragging = false;
          break;
      }
      return true;
    }
    return super.onTouchEvent(ev);
  }

  private void removeDragImage() {
    if (dragImageView != null) {
      windowManager.removeView(dragImageView);
      dragImageView = null;
    }
  }

  private void updateDragImage(int x, int y) {
    dragLayoutParams.x = x - touchOffsetX + rawOffsetX - bitmapOffsetX;
    dragLayoutParams.y = y - touchOffsetY + rawOffsetY - statusBarHeight - bitmapOffsetY;
    windowManager.updateViewLayout(dragImageView, dragLayoutParams);
    updateHoverPosition(x, y);
  }

  private void updateHoverPosition(int x, int y) {
    int pos = pointToPosition(x, y);
    // Nothing happens while the finger stays on the same cell or is over a gap between cells.
    if (pos != hoverPosition && pos != INVALID_POSITION) {
      int realPos = pos - getFirstVisiblePosition();
      int realHoverPos = hoverPosition - getFirstVisiblePosition();
      // 隐藏新位置的Item，恢复原位置Item的显示
      getChildAt(realPos).setVisibility(View.INVISIBLE);
      getChildAt(realHoverPos).setVisibility(View.VISIBLE);
      if (changeListener != null) {
        // The listener gets the old and new positions before hoverPosition moves, e.g.
        // onItemSwap(2, 3) when crossing from cell 2 into cell 3.
        changeListener.onItemSwap(hoverPosition, pos);
      }
      hoverPosition = pos;
    }
  }

  private void stopDrag() {
    int realHoverPos = hoverPosition - getFirstVisiblePosition();
    // The cell last hidden by the drag is made visible again before the floating image is removed.
    getChildAt(realHoverPos).setVisibility(View.VISIBLE);
    removeDragImage();
  }

  /**
   * The context must be an Activity, because the cast below needs its window.
   */
  private static int getStatusBarHeight(Context context) {
    Rect frame = new Rect();
    ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
    int statusBarHeight = frame.top;
    // A zero frame top falls back to reading the platform's internal status_bar_height resource by
    // reflection. If that fails, the stack trace is printed and 0 is returned.
    if (statusBarHeight == 0) {
      try {
        Class<?> c = Class.forName("com.android.internal.R$dimen");
        Object o = c.newInstance();
        int resourceId = Integer.parseInt(c.getField("status_bar_height").get(o).toString());
        statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return statusBarHeight;
  }
}
