package unnamed;

import android.support.v7.app.ActionBarActivity;
import android.support.v7.internal.widget.NativeActionModeAwareLayout;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Action bar that tracks native action modes started by child views of the action bar root.
 */
final class ActionBarActionModeHelper extends ActionBarImpl implements NativeActionModeAwareLayout.OnActionModeForChildListener {

    final NativeActionModeAwareLayout actionBarRoot;

    ActionMode activeActionMode;

    public ActionBarActionModeHelper(ActionBarActivity activity, ActionBarController.ActionModeCallback callback) {
        super(activity, callback);
        actionBarRoot = (NativeActionModeAwareLayout) activity.findViewById(R.id.action_bar_root);
        if (actionBarRoot != null) {
            actionBarRoot.setActionModeForChildListener(this);
        }
    }

    @Override
    public final ActionMode.Callback onActionModeForChild(ActionMode.Callback callback) {
        return new ActionModeCallbackWrapper(callback);
    }

    @Override
    public final void hideAllTabs() {
        super.hideAllTabs();
        if (activeActionMode != null) {
            activeActionMode.finish();
        }
    }

    @Override
    final boolean isHideOnContentScroll() {
        return activeActionMode == null && super.isHideOnContentScroll();
    }

    final class ActionModeCallbackWrapper implements ActionMode.Callback {
        private final ActionMode.Callback wrapped;

        ActionModeCallbackWrapper(ActionMode.Callback wrapped) {
            this.wrapped = wrapped;
        }

        @Override
        public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
            boolean result = wrapped.onCreateActionMode(mode, menu);
            if (result) {
                activeActionMode = mode;
                if (!showingForActionMode) {
                    showingForActionMode = true;
                    updateVisibility();
                }
            }
            return result;
        }

        @Override
        public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return wrapped.onPrepareActionMode(mode, menu);
        }

        @Override
        public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return wrapped.onActionItemClicked(mode, item);
        }

        @Override
        public final void onDestroyActionMode(ActionMode mode) {
            wrapped.onDestroyActionMode(mode);
            if (showingForActionMode) {
                showingForActionMode = false;
                updateVisibility();
            }
            activeActionMode = null;
        }

    }
}
