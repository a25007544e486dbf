/*
 * Supplies the body of an alert dialog: it inflates a layout into itself and lets callers set the
 * message text by string resource id or by plain string.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.netease.csn.R;

/**
 * Alert dialog default content view
 */
public final class AlertDialogContentView extends FrameLayout {

	private TextView messageView;

	public AlertDialogContentView(final Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.view_alert_dialog_content, this);
		// Looked up once after inflation; both setMessage overloads write to this view.
		messageView = (TextView) this.findViewById(R.id.tv_message);
	}

	public final void setMessage(final int message) {
		messageView.setText(message);
	}

	public final void setMessage(final String message) {
		messageView.setText(message);
	}
}
