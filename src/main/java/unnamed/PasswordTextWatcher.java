/*
 * Mirrors a four-digit password field onto digit indicator views and, on the fourth digit, stores
 * the text and submits it 200 ms later through a posted runnable.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

public final class PasswordTextWatcher
  implements TextWatcher
{
  final PasswordScreen screen;

  public PasswordTextWatcher(PasswordScreen screen)
  {
    this.screen = screen;
  }

  public final void afterTextChanged(Editable s)
  {
    int length = s.length();

    // Lengths above four change nothing.
    if (length > 4)
      return;

    // Only on growth; length exceeds a count of at least 0, so index length - 1 is never negative.
    if (length > this.screen.getInputCount())
      this.screen.getDigitViews()[length - 1].setPressed(true);
    // Shrinking from 3 to 1 unpresses views 1 and 2; the count is then updated to the new length.
    for (int j = length; ; j++) {
      if (j >= this.screen.getInputCount()) {
        this.screen.setInputCount(length);
        if (length != 4)
          break;
        this.screen.setPassword(s.toString());
        MainHandlerHolder.getHandler().postDelayed(new PasswordResetRunnable(this), 200L);
        return;
      }

      this.screen.getDigitViews()[j].setPressed(false);
    }
  }

  public final void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  public final void onTextChanged(CharSequence s, int start, int before, int count)
  {
  }
}
