/*
 * Click handler for a message view's resend control: it opens a yes/no confirmation dialog whose
 * button listeners hold this handler, and they reach the message view through it.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.netease.csn.R;
import com.netease.csn.view.CSNMessageView;

public final class MessageResendClick implements View.OnClickListener {
    final CSNMessageView view;

    @Override
    public final void onClick(View v) {
        // With no message attached, the click does nothing and no dialog opens.
        if (view.message != null) {
            AlertDialogContentView alertDialogContentView = new AlertDialogContentView(view.getContext());
            alertDialogContentView.setMessage(R.string.im_confirm_resend);
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            // Yes runs ResendConfirmClick, which resends through this handler's view; No runs
            // ResendCancelClick, which only dismisses.
            builder.setPositiveButton(R.string.yes, new ResendConfirmClick(this));
            builder.setNegativeButton(R.string.no, new ResendCancelClick(this));
            builder.setView(alertDialogContentView);
            builder.create().show();
        }
    }

    public MessageResendClick(CSNMessageView messageView) {
        view = messageView;
    }
}
