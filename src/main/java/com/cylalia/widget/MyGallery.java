/*
 * Auto-advances a Gallery on a timer and pauses while the user touches it. setSize stores
 * loopSize, which setAdapter uses to jump to a position near the middle and to decide whether to
 * start or stop the timer. A Timer thread posts message 1 every intervalMs, and messageHandler
 * steps one item right, or left at the last item, through onKeyDown. Touch down stops the timer;
 * up or cancel starts it again. A fling moves exactly one item, and drag scrolling is consumed
 * without effect unless loopSize is above 1.
 */
package com.cylalia.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

import java.util.Timer;
import java.util.TimerTask;

public class MyGallery extends Gallery {

  /**
   * Delay and period, in ms, of the auto-advance schedule.
   */
  private int intervalMs = 4000;

  private Timer timer;
  private TimerTask timerTask;
  /**
   * Must be set through setSize before setAdapter, which reads it for the start position and for
   * the timer decision.
   */
  private int loopSize = 0;
  /**
   * Stops setAdapter from scheduling a second run while one is active.
   */
  private boolean autoScrolling = false;

  public MyGallery(Context context, AttributeSet attrs) {
    super(context, attrs);
    initTouchListener();
  }

  public MyGallery(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initTouchListener();

  }

  public void stopTimer() {
    try {
      // Both are nulled after cancel because a cancelled Timer or TimerTask cannot be scheduled
      // again; startTimer then creates new ones.
      if (timer != null) {
        timer.cancel();
        timer = null;
      }
      if (timerTask != null) {
        timerTask.cancel();
        timerTask = null;
      }
      autoScrolling = false;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void startTimer() {
    // Does nothing while loopSize is 0 or less, so setSize must come first.
    if (loopSize > 0) {
      try {
        if (timerTask == null) {
          timerTask = new TimerTask() {
            public void run() {
              // Runs on the Timer's own thread; the message hands the step to the handler, which
              // runs on the thread that created the gallery.
              Message msg = new Message();
              msg.what = 1;
              messageHandler.sendMessage(msg);
            }
          };
        }
        if (this.timer == null) {
          timer = new Timer();
        }
        // Scheduling while a run is already active makes Timer throw IllegalStateException; the
        // empty catch swallows it and autoScrolling stays as it was.
        timer.schedule(timerTask, intervalMs, intervalMs);
        autoScrolling = true;
      } catch (Exception ignored) {

      }
    }
  }

  public void setAdapter(SpinnerAdapter adapter) {
    super.setAdapter(adapter);

    try {
      if (loopSize > 0) {
        // Integer division picks a multiple of loopSize near the middle. Example: count 1000 and
        // loopSize 5 give 1000/5/2*5 = 500.
        this.setSelection(this.getCount() / loopSize / 2 * loopSize);
      }

      // Starts the timer only with more than one item and only when it is not already running; a
      // size of 0 or less stops it.
      if (this.loopSize > 1 && !autoScrolling) {
        startTimer();
      } else if (loopSize <= 0) {
        stopTimer();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  public void setSize(int size) {
    this.loopSize = size;
  }

  private final Handler messageHandler = new Handler() {
    public void handleMessage(android.os.Message msg) {
      switch (msg.what) {
        // 自动轮播到下一张
        case 1:
          int position = getSelectedItemPosition();
          // At the last adapter position the step goes back one instead, so it never runs past the
          // end.
          if (position >= getCount() - 1) {
            // 已到末尾则向左滚动
            onScroll(null, null, -1, 0);
            // onKeyDown with a DPAD key code moves the selection one item in that direction.
            onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
          } else {
            onScroll(null, null, 1, 0);
            onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
          }
          break;
      }
    }
  };

  private void initTouchListener() {
    this.setOnTouchListener(new OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
          // 停止轮播
          stopTimer();
        } else if (event.getAction() == MotionEvent.ACTION_UP
            || event.getAction() == MotionEvent.ACTION_CANCEL) {
          // 开始轮播
          startTimer();
        }
        // Returning false lets Gallery still handle the touch, so dragging and flinging work while
        // the timer is paused.
        return false;
      }
    });
  }

  /**
   * True when the finger ended to the right of where it started, for example x from 100 to 300.
   */
  private boolean isFlingRight(MotionEvent e1, MotionEvent e2) {
    float x1 = e2.getX();
    float x2 = e1.getX();
    if (x1 > x2) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
      float velocityY) {
    int keyCode;
    if (isFlingRight(e1, e2)) {
      // A rightward swipe shows the previous item, so each fling moves exactly one item whatever
      // its velocity.
      keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
    } else {
      keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
    }
    onKeyDown(keyCode, null);
    return true;
  }

  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
      float distanceY) {
    // With loopSize of 1 or less the drag is consumed without moving the gallery.
    return loopSize > 1 ? super.onScroll(e1, e2, distanceX, distanceY) : true;
  }

  public void setTimerAnimation(int time) {
    if (time > 1000) {
      // Only values above 1000 are taken, as milliseconds;
      // startTimer reads the interval only when scheduling.
      intervalMs = time;
    }
  }

}
