/*
 * Confirm-button handler for a settings dialog: it clears the image caches, shows a success toast
 * and closes the dialog. The toast appears only after the clear call has returned.
 */
package unnamed;

import android.content.DialogInterface;

import com.netease.csn.R;
import com.netease.csn.fragment.CSNSettingsFragment;
import com.netease.csn.util.CSNImageHelper;

public final class ClearCacheClickListener implements DialogInterface.OnClickListener {

  final CSNSettingsFragment fragment;

  public ClearCacheClickListener(CSNSettingsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
      CSNImageHelper.clearCaches();
      ToastHelper.showToast(R.string.settings_clear_cache_succeed);
      dialog.dismiss();
  }
}
