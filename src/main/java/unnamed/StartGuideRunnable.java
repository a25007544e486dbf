package unnamed;

import android.content.Intent;

import com.netease.csn.activity.CSNGuideActivity;
import com.netease.csn.activity.CSNWelcomeActivity;

/**
 * Runnable that transfer to guide page.
 *
 */
public final class StartGuideRunnable implements Runnable {

	final CSNWelcomeActivity activity;

	/**
	 * Constructor.
	 *
	 * @param activity
	 *            Activity host of the welcome page.
	 */
	public StartGuideRunnable(CSNWelcomeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		// The guide activity is started before the welcome page is finished, so there is a next
		// screen to show when the welcome page closes.
		Intent i = new Intent(activity.getApplicationContext(),
				CSNGuideActivity.class);
		activity.startActivity(i);
		CSNWelcomeActivity.closeActivity(activity);
	}

}
