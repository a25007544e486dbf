package unnamed;

import android.support.v7.app.ActionBarActivity;

public final class ActionBarController extends ActionBarActivityDelegate {

    public ActionBarController(ActionBarActivity activity) {
        super(activity);
    }

    @Override
    public final ActionBar getActionBar() {
        ensureSubDecor();
        // A new helper is returned on every call.
        return new ActionBarActionModeHelper(activity, activity);
    }

}
