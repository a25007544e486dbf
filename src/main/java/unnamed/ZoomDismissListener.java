/*
 * Closes the image dialog when its ZoomHelper reports that the zoom was dismissed.
 */
package unnamed;

final class ZoomDismissListener implements ZoomHelper.ZoomListener {

    final ImageDialog dialog;

    ZoomDismissListener(ImageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onZoomDismissed() {
        dialog.dismiss();
    }
}
