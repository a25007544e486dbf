/*
 * Adapts a platform android.animation.ValueAnimator to the Animator base class. Setters, start and
 * cancel pass to the wrapped object, and a listener added in the constructor forwards its start,
 * cancel and end events to the base class's listeners. state and started change in those platform
 * callbacks, not in start, so they update only once the platform reports that the animation began
 * or ended.
 */
package unnamed;

import android.view.animation.Interpolator;

import java.util.ArrayList;

/**
 * An Animator whose timing is run by the platform's android.animation.ValueAnimator; the
 * platform's start, end and cancel are handed on to this animator's listeners.
 */
public class ValueAnimator extends Animator {

	/**
	 * Delay before the first frame, handed to the platform animator on start.
	 */
	public long startDelay;
	/**
	 * 1 while running.
	 */
	int state;
	/**
	 * True between the platform's start callback and its end callback.
	 */
	boolean started;

	final android.animation.ValueAnimator animator;

	ValueAnimator(android.animation.ValueAnimator animator) {
		this.animator = animator;
		animator.addListener(new android.animation.AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(android.animation.Animator animation) {
				state = 1;
				started = true;
				for (Listener listener : copyListeners()) {
					listener.onStart(ValueAnimator.this);
				}
			}

			@Override
			public void onAnimationCancel(android.animation.Animator animation) {
				for (Listener listener : copyListeners()) {
					listener.onCancel(ValueAnimator.this);
				}
			}

			@Override
			public void onAnimationEnd(android.animation.Animator animation) {
				state = 0;
				started = false;
				for (Listener listener : copyListeners()) {
					listener.onEnd(ValueAnimator.this);
				}
			}
		});
	}

	/**
	 * Listeners may remove themselves while they are called, so they are called from a copy.
	 */
	private ArrayList<Listener> copyListeners() {
		// listeners comes from the base class and may be null when none were added; an empty list
		// is returned then.
		return listeners == null ? new ArrayList<Listener>() : new ArrayList<Listener>(listeners);
	}

	public static ValueAnimator ofFloat(float... values) {
		return new ValueAnimator(android.animation.ValueAnimator.ofFloat(values));
	}

	public ValueAnimator setDuration(long duration) {
		animator.setDuration(duration);
		return this;
	}

	public void setInterpolator(Interpolator interpolator) {
		animator.setInterpolator(interpolator);
	}

	@Override
	public void start() {
		// The delay is read at each start, so a change to startDelay applies to the next start.
		animator.setStartDelay(startDelay);
		animator.start();
	}

	@Override
	public void cancel() {
		animator.cancel();
	}
}
