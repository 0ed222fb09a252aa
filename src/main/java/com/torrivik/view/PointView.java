/*
 * Shows a point total and can animate it one step at a time toward a target value. The starting
 * value comes from the item DAO held by ObjectState, or 0 when there is none. pointNow is the
 * shared counter that loadPoint, setPoint and both animations read and change. countDown and
 * countUp post a Runnable every duration milliseconds. Each run shows the current value and moves
 * it by one until it reaches the target.
 */
package com.torrivik.view;

import android.content.Context;
import android.os.Handler;
import android.os.Parcelable;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torrivik.R;
import com.torrivik.manager.ObjectState;
import com.torrivik.util.AppLog;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class PointView extends BaseCustomView {
  private TextView tvPoint;
  private Handler handler;
  private Runnable runnable;
  private int pointNow = 0;
  /**
   * Delay in milliseconds between animation ticks; a change of n points takes n+1 ticks.
   */
  private int duration = 50;

  public PointView(Context context) {
    super(context);
    inflateLayout();
    bindViews();
  }

  private void inflateLayout() {
    FrameLayout.inflate(getContext(), R.layout.view_point, this);
  }

  private void bindViews() {
    tvPoint = (TextView) findViewById(R.id.tv_point);

    if (ObjectState.getInstance().getItemDao() != null) {
      pointNow = ObjectState.getInstance().getItemDao().getCurrentPoint();
    } else {
      pointNow = 0;
    }
    tvPoint.setText(String.valueOf(pointNow));
  }

  public int getPointNow() {
    return pointNow;
  }

  /**
   * Example: pointNow 5 and lastPoint 3 show 5, 4, 3 at 50 ms intervals, then stop. A lastPoint at
   * or above pointNow shows the current value once and stops.
   */
  public void countDown(final int lastPoint) {
    // A no-argument Handler binds to the calling thread's Looper, so the ticks and text updates
    // run on the thread that called this.
    handler = new Handler();
    runnable = new Runnable() {
      @Override
      public void run() {

        tvPoint.setText(String.valueOf(pointNow));
        AppLog.debug("PointNow", "" + pointNow);

        if (pointNow > lastPoint) {
          pointNow--;
          handler.postDelayed(runnable, duration);
        }
      }
    };

    handler.postDelayed(runnable, duration);
  }

  /**
   * Mirror of countDown: 3 up to 5 shows 3, 4, 5. A lastPoint at or below pointNow shows one value
   * and stops.
   */
  public void countUp(final int lastPoint) {
    handler = new Handler();
    runnable = new Runnable() {
      @Override
      public void run() {

        tvPoint.setText(String.valueOf(pointNow));
        AppLog.debug("PointNow", "" + pointNow);

        if (pointNow < lastPoint) {
          pointNow++;
          handler.postDelayed(runnable, duration);
        }
      }
    };

    handler.postDelayed(runnable, duration);
  }

  /**
   * Unlike bindViews, this leaves both the counter and the text unchanged when there is no DAO.
   */
  public void loadPoint() {
    if (ObjectState.getInstance().getItemDao() != null) {
      pointNow = ObjectState.getInstance().getItemDao().getCurrentPoint();
      tvPoint.setText(String.valueOf(pointNow));
    }
  }

  @Override
  protected void onRestoreInstanceState(Parcelable state) {
    BundleSavedState savedState = (BundleSavedState) state;
    super.onRestoreInstanceState(savedState.getSuperState());
    savedState.getBundle();
  }

  @Override
  protected Parcelable onSaveInstanceState() {
    Parcelable superState = super.onSaveInstanceState();
    return new BundleSavedState(superState);
  }

  /**
   * Jumps to the value without animation and sets the counter that a later countUp or countDown
   * starts from.
   */
  public void setPoint(int lastPoint) {
    pointNow = lastPoint;
    tvPoint.setText(String.valueOf(lastPoint));
  }
}
