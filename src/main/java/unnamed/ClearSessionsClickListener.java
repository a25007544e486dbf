/*
 * Confirm-button handler that deletes stored sessions through DatabaseManager, shows a success
 * toast and closes the dialog. The toast follows the delete call, so it shows only if that call
 * returns without throwing.
 */
package unnamed;

import android.content.DialogInterface;

import com.netease.csn.R;
import com.netease.csn.fragment.CSNSettingsFragment;

public final class ClearSessionsClickListener implements DialogInterface.OnClickListener {

  final CSNSettingsFragment fragment;

  public ClearSessionsClickListener(CSNSettingsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
      DatabaseManager.clearSessions();
      ToastHelper.showToast(R.string.settings_clear_sessions_succeed);
      dialog.dismiss();
  }
}
