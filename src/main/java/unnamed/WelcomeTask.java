package unnamed;

import com.netease.csn.activity.CSNWelcomeActivity;

/**
 * Runnable that lets the welcome page go on.
 *
 */
public final class WelcomeTask implements Runnable {

	final CSNWelcomeActivity activity;

	/**
	 * Constructor.
	 *
	 * @param activity
	 *            Activity host of the welcome page.
	 */
	public WelcomeTask(CSNWelcomeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Delegates to the welcome activity's launchApp step. This task holds no state beyond the
		// activity.
		CSNWelcomeActivity.launchApp(activity);
	}

}
