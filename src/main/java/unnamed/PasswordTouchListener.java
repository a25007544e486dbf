/*
 * Any touch on the view asks the input method manager to show the soft keyboard for the password
 * field; returning false lets the view still handle the event itself.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.netease.csn.activity.CSNPasswordActivity;

public final class PasswordTouchListener
  implements View.OnTouchListener
{
  final CSNPasswordActivity activity;

  public PasswordTouchListener(CSNPasswordActivity activity)
  {
    this.activity = activity;
  }

  public final boolean onTouch(View v, MotionEvent event)
  {
    CSNPasswordActivity.getInputMethodManager(this.activity).showSoftInput(CSNPasswordActivity.getPasswordInput(this.activity), 0);
    return false;
  }
}
