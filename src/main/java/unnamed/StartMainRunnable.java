package unnamed;

import android.content.Intent;

import com.netease.csn.activity.CSNMainActivity;
import com.netease.csn.activity.CSNWelcomeActivity;

/**
 * Runnable that start main activity and transfer to main page.
 *
 */
public final class StartMainRunnable implements Runnable {

	final CSNWelcomeActivity activity;

	/**
	 * To main page.
	 *
	 * @param activity
	 *            Activity host of the welcome page.
	 */
	public StartMainRunnable(CSNWelcomeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		Intent i = new Intent(activity.getApplicationContext(),
				CSNMainActivity.class);
		// Passes the welcome page's tab id under the "intent_tab_id" key so the main page receives
		// it.
		i.putExtra("intent_tab_id",
				CSNWelcomeActivity.getTabId(activity));
		// If a main activity already runs in this task, CLEAR_TOP closes every activity above it
		// before the intent is delivered.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(i);
		CSNWelcomeActivity.closeActivity(activity);
	}
}
