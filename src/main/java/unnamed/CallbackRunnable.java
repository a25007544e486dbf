package unnamed;

/**
 * A Runnable that calls back its target.
 *
 */
final class CallbackRunnable implements Runnable {

	/**
	 * Target to call back.
	 */
	final CallbackTarget owner;

	/**
	 * Constructor
	 */
	CallbackRunnable(CallbackTarget owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void run() {
		// Calls the target back on whichever thread runs this runnable.
		owner.onCallback();
	}
}
