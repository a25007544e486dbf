/*
 * Each static method forwards directly to the matching View getter or setter, so values are in the
 * view's own units: pixels for position and translation, factors for scale, and 0 to 1 for alpha.
 */
package unnamed;

import android.view.View;

/**
 * Static access to the view properties the card animations read and write.
 */
public final class ViewProps {

	/**
	 * getX is the view's left position plus its translationX.
	 */
	public static float getX(View view) {
		return view.getX();
	}

	public static float getTranslationX(View view) {
		return view.getTranslationX();
	}

	public static float getTranslationY(View view) {
		return view.getTranslationY();
	}

	public static void setTranslationX(View view, float translationX) {
		view.setTranslationX(translationX);
	}

	public static void setTranslationY(View view, float translationY) {
		view.setTranslationY(translationY);
	}

	public static void setScaleX(View view, float scaleX) {
		view.setScaleX(scaleX);
	}

	public static void setScaleY(View view, float scaleY) {
		view.setScaleY(scaleY);
	}

	public static void setAlpha(View view, float alpha) {
		view.setAlpha(alpha);
	}
}
