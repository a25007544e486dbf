/*
 * Settings dialog button handler that just dismisses the dialog that was clicked.
 */
package unnamed;

import android.content.DialogInterface;

import com.netease.csn.fragment.CSNSettingsFragment;

public final class SettingsCloseListener implements DialogInterface.OnClickListener {

  final CSNSettingsFragment fragment;

  public SettingsCloseListener(CSNSettingsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
      // No other effect: the fragment reference kept by the constructor plays no part here.
      dialog.dismiss();
  }
}
