/*
 * Touch listener that swallows every touch event on the view it is attached to.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.netease.csn.fragment.CSNSettingsPasswordFragment;

public final class ConsumeTouchListener implements View.OnTouchListener {

  final CSNSettingsPasswordFragment fragment;

  public ConsumeTouchListener(CSNSettingsPasswordFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final boolean onTouch(View v, MotionEvent event) {
      // Returning true marks the event as handled, so the view's own touch and click handling
      // never receives it.
      return true;
  }
}
