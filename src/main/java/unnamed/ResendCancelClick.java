/*
 * No-button listener of the resend confirmation dialog: it only dismisses the dialog, leaving the
 * message and its view unchanged.
 */
package unnamed;

import android.content.DialogInterface;

final class ResendCancelClick implements DialogInterface.OnClickListener {
    ResendCancelClick(MessageResendClick messageResendClick) {
        this.click = messageResendClick;
    }

    final MessageResendClick click;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
