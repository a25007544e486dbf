package unnamed;

import com.netease.csn.fragment.CSNSettingsPasswordFragment;

final class SettingsPasswordRunnable
  implements Runnable
{
  final SettingsPasswordWatcher watcher;

  SettingsPasswordRunnable(SettingsPasswordWatcher paramSettingsPasswordWatcher)
  {
    this.watcher = paramSettingsPasswordWatcher;
  }

  public final void run()
  {
    // Hands the full password to the fragment, 200 ms after the fourth digit.
    CSNSettingsPasswordFragment.onPasswordInputed(this.watcher.fragment);
  }
}
