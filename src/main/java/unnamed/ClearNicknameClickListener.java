/*
 * Empties the nickname field of the change-nickname fragment and gives it focus, so the user can
 * type a new name at once.
 */
package unnamed;

import android.view.View;

import com.netease.csn.fragment.CSNSettingsChangeNicknameFragment;

public final class ClearNicknameClickListener implements View.OnClickListener {

  final CSNSettingsChangeNicknameFragment fragment;

  public ClearNicknameClickListener(CSNSettingsChangeNicknameFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View v) {
      // The field is fetched again through the fragment's static accessor for each of the two
      // calls.
      CSNSettingsChangeNicknameFragment.getNicknameEdit(fragment).setText("");
      CSNSettingsChangeNicknameFragment.getNicknameEdit(fragment).requestFocus();
  }
}
