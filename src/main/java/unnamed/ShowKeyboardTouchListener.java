/*
 * Touch listener for the password settings fragment that asks for the soft keyboard for the
 * fragment's input field on every touch.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.netease.csn.fragment.CSNSettingsPasswordFragment;

public final class ShowKeyboardTouchListener implements View.OnTouchListener {

  final CSNSettingsPasswordFragment fragment;

  public ShowKeyboardTouchListener(CSNSettingsPasswordFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final boolean onTouch(View v, MotionEvent event) {
      CSNSettingsPasswordFragment.getInputMethodManager(fragment).showSoftInput(CSNSettingsPasswordFragment.getInputField(fragment), 0);
      // Returning false leaves the event unconsumed, so the view still handles the touch normally
      // after the keyboard request.
      return false;
  }
}
