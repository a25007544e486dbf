/*
 * Builder over a view's ViewPropertyAnimator: each setter forwards to it and returns this for
 * chaining. Setting the alpha target queues the fade, which the platform runs on the next frame
 * without any start call.
 */
package unnamed;

import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;

/**
 * Fades a view through the platform's ViewPropertyAnimator, which starts by itself.
 */
public final class ViewFader {

	private final ViewPropertyAnimator animator;

	private ViewFader(ViewPropertyAnimator animator) {
		this.animator = animator;
	}

	public static ViewFader of(View view) {
		return new ViewFader(view.animate());
	}

	public ViewFader setDuration(long duration) {
		animator.setDuration(duration);
		return this;
	}

	public ViewFader setAlpha(float alpha) {
		animator.alpha(alpha);
		return this;
	}

	public ViewFader setInterpolator(Interpolator interpolator) {
		animator.setInterpolator(interpolator);
		return this;
	}
}
