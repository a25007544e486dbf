/*
 * Wraps a platform PropertyValuesHolder of float values; the wrapped holder is package-visible,
 * and of passes its values straight to ofFloat.
 */
package unnamed;

import android.animation.PropertyValuesHolder;

/**
 * One view property ("translationY", "scaleX", "alpha" ...) and the values it passes through; a
 * single value animates from the current one.
 */
public final class PropertyHolder {

	final PropertyValuesHolder holder;

	private PropertyHolder(PropertyValuesHolder holder) {
		this.holder = holder;
	}

	public static PropertyHolder of(String propertyName, float... values) {
		return new PropertyHolder(PropertyValuesHolder.ofFloat(propertyName, values));
	}
}
