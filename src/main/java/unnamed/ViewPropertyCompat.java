/*
 * useCompat is a constant false and of returns its argument unchanged, so callers always take the
 * platform path.
 */
package unnamed;

import android.view.View;

/**
 * The card animations use the platform's view properties (API 11 and up), so the compat path is
 * off and of hands back the view itself.
 */
public final class ViewPropertyCompat {

	public static final boolean useCompat = false;

	public static View of(View view) {
		return view;
	}
}
