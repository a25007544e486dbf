/*
 * Yes-button listener of the resend dialog: it marks the view's message as sending, resends its
 * text through the message API and swaps the resend button for the progress indicator.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;

import com.netease.csn.entity.CSNMessage;
import com.netease.csn.view.CSNMessageView;

final class ResendConfirmClick implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The state is set to SENDING before sendText, so the message is already marked as sending
        // when the API receives it.
        click.view.message
                .setMessageState(CSNMessage.CSNMessageState.SENDING);
        MessageApi.getInstance().sendText(click.view.message);
        click.view.sendingProgress
                .setVisibility(View.VISIBLE);
        // GONE rather than INVISIBLE, so the hidden button takes no layout space.
        click.view.resendButton
                .setVisibility(View.GONE);
    }

    ResendConfirmClick(MessageResendClick click) {
        this.click = click;
    }

    final MessageResendClick click;
}
