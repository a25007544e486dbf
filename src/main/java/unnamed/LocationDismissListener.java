package unnamed;

import android.content.DialogInterface;

/**
 * Task to dismiss location update dialog.
 * 
 */
public final class LocationDismissListener implements
        DialogInterface.OnClickListener {

    /**
     * Parent.
     */
    final BaiduLocationHelper parent;

    /**
     * Constructor.
     * 
     * @param helper
     *            Parent helper.
     */
    public LocationDismissListener(BaiduLocationHelper helper) {
        super();
        this.parent = helper;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // After the dialog closes, locating is set to false, marking that no location request is
        // under way.
        dialog.dismiss();
        parent.locating = false;
    }
}
