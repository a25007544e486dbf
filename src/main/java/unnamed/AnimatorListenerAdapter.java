package unnamed;

/**
 * Empty callbacks, so subclasses override only the ones they need; onRepeat is final and cannot be
 * overridden.
 */
public abstract class AnimatorListenerAdapter implements Animator.Listener {

	/**
	 * <p/>
	 * This method does nothing.
	 *
	 * @param animation The animation that was started.
	 */
	@Override
	public void onStart(Animator animation) {
	}

	/**
	 * <p/>
	 * This method does nothing.
	 *
	 * @param animation The animation that has ended.
	 */
	@Override
	public void onEnd(Animator animation) {
	}

	/**
	 * <p/>
	 * This method does nothing.
	 *
	 * @param animation The animation that was repeated.
	 */
	@Override
	public final void onRepeat(Animator animation) {
	}

	/**
	 * <p/>
	 * This method does nothing.
	 *
	 * @param animation The animation that was canceled.
	 */
	@Override
	public void onCancel(Animator animation) {
	}

}
