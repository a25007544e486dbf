package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.netease.csn.fragment.CSNSettingsPasswordFragment;

/**
 * The settings password screen's twin of PasswordTextWatcher: mirrors the input length onto the
 * four boxes and hands a full password to the fragment 200 ms later.
 */
public final class SettingsPasswordWatcher
  implements TextWatcher
{
  final CSNSettingsPasswordFragment fragment;

  public SettingsPasswordWatcher(CSNSettingsPasswordFragment paramCSNSettingsPasswordFragment)
  {
    this.fragment = paramCSNSettingsPasswordFragment;
  }

  public final void afterTextChanged(Editable paramEditable)
  {
    int i = paramEditable.length();

    if (i > 4)
      return;

    if (i > CSNSettingsPasswordFragment.getInputLength(this.fragment))
      CSNSettingsPasswordFragment.getPasswordBoxes(this.fragment)[(i - 1)].setPressed(true);
    for (int j = i; ; j++) {
      if (j >= CSNSettingsPasswordFragment.getInputLength(this.fragment)) {
        CSNSettingsPasswordFragment.setInputLength(this.fragment, i);
        if (i != 4)
          break;
        CSNSettingsPasswordFragment.setInputText(this.fragment, paramEditable.toString());
        MainHandlerHolder.getHandler().postDelayed(new SettingsPasswordRunnable(this), 200L);
        return;
      }

      CSNSettingsPasswordFragment.getPasswordBoxes(this.fragment)[j].setPressed(false);
    }
  }

  public final void beforeTextChanged(CharSequence paramCharSequence, int start, int count, int after)
  {
  }

  public final void onTextChanged(CharSequence paramCharSequence, int start, int before, int count)
  {
  }
}
