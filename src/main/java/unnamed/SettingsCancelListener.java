/*
 * Dialog button handler from the settings screen whose only action is to close the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.netease.csn.fragment.CSNSettingsFragment;

public final class SettingsCancelListener implements DialogInterface.OnClickListener {

  final CSNSettingsFragment fragment;

  public SettingsCancelListener(CSNSettingsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
      // Only the dialog is dismissed; the stored fragment is never read.
      dialog.dismiss();
  }
}
