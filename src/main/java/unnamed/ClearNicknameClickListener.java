package unnamed;

import android.content.DialogInterface;

import com.netease.csn.R;
import com.netease.csn.fragment.CSNSettingsChangeNicknameFragment;
import com.netease.csn.util.CSNImageHelper;

public final class ClearNicknameClickListener implements DialogInterface.OnClickListener {

  final CSNSettingsChangeNicknameFragment fragment;

  public ClearNicknameClickListener(CSNSettingsChangeNicknameFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
      CSNSettingsChangeNicknameFragment.getNicknameEdit(fragment).setText("");
      CSNSettingsChangeNicknameFragment.getNicknameEdit(fragment).requestFocus();
      CSNImageHelper.clearCaches();
      ToastHelper.showToast(R.string.settings_clear_cache_succeed);
      dialog.dismiss();
  }
}
