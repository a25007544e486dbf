/*
 * Enables the input bar's operate view whenever the edited text is non-empty and disables it once
 * the text is cleared, so the control follows the field's content after every edit.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.netease.csn.view.CSNInputBarView;

public final class ButtonEnableWatcher implements TextWatcher {
    final CSNInputBarView view;

    public ButtonEnableWatcher(CSNInputBarView inputBarView) {
        view = inputBarView;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Runs after each change, deletions included; when the text drops to length 0 the view is
        // disabled again.
        if (s.length() > 0) {
            view.getOperateView().setEnabled(true);
        } else {
            view.getOperateView().setEnabled(false);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
