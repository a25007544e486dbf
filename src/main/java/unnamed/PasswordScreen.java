/*
 * Lets a text watcher track how many digits are typed, update the digit views and hand over the
 * password for submission.
 */
package unnamed;

import android.view.View;

/**
 * A screen of four digit boxes over a hidden input, as PasswordTextWatcher drives it: the lock
 * screen and the settings password screen.
 */
public interface PasswordScreen
{
  int getInputCount();

  void setInputCount(int inputCount);

  View[] getDigitViews();

  /** Keeps the four digits typed; submitPassword then checks them. */
  void setPassword(String password);

  void submitPassword();
}
