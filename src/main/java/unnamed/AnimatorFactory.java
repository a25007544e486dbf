/*
 * Collects the PropertyValuesHolder inside each PropertyHolder, in the given order, into one
 * ObjectAnimator for the target and wraps it in this package's ValueAnimator.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

/**
 * Builds an animator that moves the named properties of a view to the given values.
 */
public final class AnimatorFactory {

	public static ValueAnimator animate(View target, PropertyHolder... holders) {
		PropertyValuesHolder[] values = new PropertyValuesHolder[holders.length];
		for (int i = 0; i < holders.length; i++) {
			values[i] = holders[i].holder;
		}
		return new ValueAnimator(ObjectAnimator.ofPropertyValuesHolder(target, values));
	}
}
