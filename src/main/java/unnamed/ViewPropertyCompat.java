package unnamed;

import android.view.View;

/**
 * The view properties of the platform serve every version this app runs on, so the compat path is
 * off and of hands back the view itself.
 */
public final class ViewPropertyCompat {

	public static final boolean useCompat = false;

	public static View of(View view) {
		return view;
	}
}
