/*
 * Dialog button handler that opens the stored url from the settings fragment's activity and then
 * closes the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.netease.csn.fragment.CSNSettingsFragment;

public final class OpenUrlClickListener implements DialogInterface.OnClickListener {

    final CSNSettingsFragment fragment;
    final String url;

    public OpenUrlClickListener(CSNSettingsFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The activity is looked up at click time, not at construction.
        AppUtils.openUrl(fragment.getActivity(), url);
        dialog.dismiss();
    }
}
