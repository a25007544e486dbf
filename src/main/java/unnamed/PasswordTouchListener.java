package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.netease.csn.activity.CSNPasswordActivity;

public final class PasswordTouchListener
  implements View.OnTouchListener
{
  final CSNPasswordActivity activity;

  public PasswordTouchListener(CSNPasswordActivity paramCSNPasswordActivity)
  {
    this.activity = paramCSNPasswordActivity;
  }

  public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    // Forces the soft keyboard for the password field; returning false lets the touch continue to
    // normal handling.
    CSNPasswordActivity.getInputMethodManager(this.activity).showSoftInput(CSNPasswordActivity.getPasswordInput(this.activity), 0);
    return false;
  }
}
