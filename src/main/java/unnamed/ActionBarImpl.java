package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.internal.widget.ActionBarContainer;
import android.support.v7.internal.widget.ActionBarContextView;
import android.support.v7.internal.widget.ActionBarOverlayLayout;
import android.support.v7.internal.widget.ActionBarView;
import android.support.v7.internal.widget.ScrollingTabContainerView;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.SpinnerAdapter;

import java.util.ArrayList;

/**
 * Action bar built on views already in the activity's window decor. The action view, context view
 * and container must exist, or the constructor throws.
 */
class ActionBarImpl extends unnamed.a {
    private ArrayList<TabImpl> mTabs = new ArrayList();
    private ArrayList<Object> mPendingObjects = new ArrayList();
    /**
     * -1 means no saved selection. Otherwise it holds the position to restore the next time tab
     * mode is entered.
     */
    private int mSavedSelectedPosition = -1;

    private ActionBarOverlayLayout mOverlayLayout;
    private ActionBarActivity mActivity;
    private ActionBarView mActionView;
    private ScrollingTabContainerView mTabContainer;
    private Context mContext;
    private ActionBarContextView mContextView;
    private ActionBarContainer mContainerView;
    private ActionBarContainer mSplitView;
    private ViewGroup mContentView;
    private TabImpl mSelectedTab;
    private unnamed.a.a_2 mCallback;

    private int mWindowFlags;
    private int mSavedNavigationMode;
    private boolean mShowingTabs;
    private boolean mActionBarShowing = true;
    private boolean mHideOnContentScroll;
    private boolean mHomeAsUpEnabled;
    private boolean mHideRequested;
    boolean hasTitle;

    final Handler mHandler = new Handler();

    Context mContextAppContext;
    private boolean mOverlayHidden;

    /**
     * Binds the decor views by id. The top bar and the split bar are optional; the other three are
     * required.
     */
    public ActionBarImpl(ActionBarActivity activity, unnamed.a.a_2 callback) {
        mActivity = activity;
        mContextAppContext = activity;
        mCallback = callback;
        ActionBarActivity decorActivity = mActivity;
        mOverlayLayout = (ActionBarOverlayLayout) decorActivity.findViewById(o.e.action_bar_overlay_layout);
        if (mOverlayLayout != null) {
            mOverlayLayout.setActionBar(this);
        }

        mActionView = (ActionBarView) decorActivity.findViewById(o.e.action_bar);
        mContextView = (ActionBarContextView) decorActivity.findViewById(o.e.action_context_bar);
        mContainerView = (ActionBarContainer) decorActivity.findViewById(o.e.action_bar_container);
        mContentView = (ViewGroup) decorActivity.findViewById(o.e.top_action_bar);
        // Without a separate top bar, the container itself is what gets shown and hidden.
        if (mContentView == null) {
            mContentView = mContainerView;
        }
        mSplitView = (ActionBarContainer) decorActivity.findViewById(o.e.split_action_bar);
        if (mActionView == null || mContextView == null || mContainerView == null) {
            throw new IllegalStateException(this.getClass().getSimpleName()
                    + " can only be used with a compatible window decor layout");
        }
        mActionView.setContextView(mContextView);
        mWindowFlags = mActionView.i() ? 1 : 0;
        // Bit 4 of the display options is the same bit that a(boolean) sets and clears.
        boolean homeAsUp = (mActionView.getDisplayOptions()
                & 4) != 0;
        if (homeAsUp) {
            mHomeAsUpEnabled = true;
        }
        ToolbarMenuHelper helper = ToolbarMenuHelper.forContext(mContextAppContext);
        // apps targeting pre-ICS SDKs always get an enabled home button
        b(helper.context.getApplicationInfo().targetSdkVersion < 14 || homeAsUp);
        setTabsEmbedded(helper.hasEmbeddedTabs());
        mActionView.setTitle(mActivity.getTitle());
    }

    /**
     * The tab container lives either inside the action view or in the container, never both. Only
     * tabs held in the container make the bar collapsable, and only in navigation mode 2.
     */
    final void setTabsEmbedded(boolean embedded) {
        mShowingTabs = embedded;
        if (!mShowingTabs) {
            mActionView.setEmbeddedTabView(null);
            mContainerView.setTabContainer(mTabContainer);
        } else {
            mContainerView.setTabContainer(null);
            mActionView.setEmbeddedTabView(mTabContainer);
        }
        // Mode 2 is the tab mode (it indexes mTabs); mode 1 is the dropdown.
        final boolean isInTabMode = mActionView.getNavigationMode() == 2;
        if (mTabContainer != null) {
            if (isInTabMode) {
                mTabContainer.setVisibility(View.VISIBLE);
            } else {
                mTabContainer.setVisibility(View.GONE);
            }
        }
        boolean collapsable = !mShowingTabs && isInTabMode;
        mActionView.setCollapsable(collapsable);
    }

    @Override
    public final void a(SpinnerAdapter adapter, final unnamed.a.c listener) {
        mActionView.setDropdownAdapter(adapter);
        mActionView.setCallback(listener);
    }

    @Override
    public final void a(int position) {
        switch (mActionView.getNavigationMode()) {
            case 1:
                mActionView.setDropdownSelectedPosition(position);
                break;
            case 2:
                selectTab(mTabs.get(position));
                break;
            default:
                throw new IllegalStateException("setSelectedNavigationIndex not valid for current navigation mode");
        }
    }

    @Override
    public final void b() {
        // Deselect while the tabs still exist, so the container's selection is cleared before the
        // list empties.
        if (mSelectedTab != null)
            selectTab(null);
        mTabs.clear();
        if (mTabContainer != null) {
            ScrollingTabContainerView tabContainer = mTabContainer;
            tabContainer.b_3.removeAllViews();
            // refresh the dropdown that mirrors the tabs, if there is one
            if (tabContainer.c != null) {
                ((ScrollingTabContainerView.a) tabContainer.c.a_4).notifyDataSetChanged();
            }
            if (tabContainer.d) {
                tabContainer.requestLayout();
            }
        }
        // A cleared tab list leaves nothing to restore.
        mSavedSelectedPosition = -1;
    }

    @Override
    public final void a(boolean enabled) {
        // Changes only bit 4 and keeps every other option bit. For example, options 14 with false
        // gives 10, and with true stays 14.
        boolean homeAsUpEnabled = enabled;
        int displayOptions = homeAsUpEnabled ? 4 : 0;
        int displayOptions2 = mActionView.getDisplayOptions();
        mHomeAsUpEnabled = true;
        mActionView.setDisplayOptions(displayOptions2 & ~4 | displayOptions & 4);
    }

    @Override
    public final void b(boolean enabled) {
        mActionView.setHomeButtonEnabled(enabled);
    }

    /**
     * Leaving tab mode stores the selected tab's position and deselects it. Entering tab mode
     * creates the tab container on first use and restores that position.
     */
    @Override
    public final void b(int mode) {
        switch (mActionView.getNavigationMode()) {
            case 2:
                int position;
                switch (mActionView.getNavigationMode()) {
                    case 1:
                        position = mActionView.getDropdownSelectedPosition();
                        break;
                    case 2:
                        position = mSelectedTab != null ? mSelectedTab.mPosition : -1;
                        break;
                    default:
                        position = -1;
                        break;
                }
                mSavedSelectedPosition = position;
                selectTab(null);
                mTabContainer.setVisibility(View.GONE);
            default:
                break;
        }
        // Must run before the container is built and before the restore, because both read the
        // current mode.
        mActionView.setNavigationMode(mode);
        switch (mode) {
            case 2:
                if (mTabContainer == null) {
                    ScrollingTabContainerView view = new ScrollingTabContainerView(mContextAppContext);
                    if (mShowingTabs) {
                        view.setVisibility(View.VISIBLE);
                        mActionView.setEmbeddedTabView(view);
                    } else {
                        if (mActionView.getNavigationMode() == 2) {
                            view.setVisibility(View.VISIBLE);
                        } else {
                            view.setVisibility(View.GONE);
                        }
                        mContainerView.setTabContainer(view);
                    }
                    mTabContainer = view;
                }
                mTabContainer.setVisibility(View.VISIBLE);
                // a(int) dispatches on the mode, so the restore works only after the mode is set
                // to 2. The saved value is consumed once.
                if (mSavedSelectedPosition != -1) {
                    a(mSavedSelectedPosition);
                    mSavedSelectedPosition = -1;
                }
            default:
                break;
        }
        mActionView.setCollapsable(mode == 2 && !mShowingTabs);
    }

    @Override
    public final int a() {
        return mActionView.getDisplayOptions();
    }

    /**
     * Outside tab mode this only records the position, or -1 for null, for a later restore.
     */
    public final void selectTab(unnamed.a.d tab) {
        if (mActionView.getNavigationMode() != 2) {
            mSavedSelectedPosition = tab != null ? tab.a() : -1;
            return;
        }
        FragmentTransaction trans = (mActivity).getSupportFragmentManager()
                .beginTransaction().disallowAddToBackStack();
        // Reselecting the current tab goes to the container's a(...) instead of changing the
        // selection.
        if (mSelectedTab == tab) {
            if (mSelectedTab != null) {
                mTabContainer.a(tab.a());
            }
        } else {
            // A null tab clears the container's selection with -1.
            mTabContainer.setTabSelected(tab != null ? tab.a() : -1);
            mSelectedTab = (TabImpl) tab;
        }
        // Commits only if something was added, so an empty transaction is never committed.
        if (!trans.isEmpty()) {
            trans.commit();
        }
    }

    @Override
    public final Context d() {
        if (mContext == null) {
            TypedValue outValue = new TypedValue();
            Resources.Theme currentTheme = mContextAppContext.getTheme();
            currentTheme.resolveAttribute(o.b.actionBarWidgetTheme, outValue, true);
            final int targetThemeRes = outValue.resourceId;
            if (targetThemeRes != 0) {
                mContext = new ContextThemeWrapper(mContextAppContext, targetThemeRes);
            } else {
                mContext = mContextAppContext;
            }
        }
        return mContext;
    }

    @Override
    public final void a(Drawable drawable) {
        mActionView.setHomeAsUpIndicator(drawable);
    }

    @Override
    public void c() {
        // Repeated hide requests do nothing after the first.
        if (!mHideRequested) {
            mHideRequested = true;
            updateVisibility();
        }
    }

    /**
     * The bar hides only when hasTitle is false and a hide was requested or the overlay is hidden.
     * The showing flag makes each transition run once.
     */
    final void updateVisibility() {
        boolean show = true;
        boolean hideRequested = mHideRequested;
        boolean overlayHidden = mOverlayHidden;
        if (!hasTitle && (hideRequested || overlayHidden)) {
            show = false;
        }
        if (show) {
            if (!mActionBarShowing) {
                mActionBarShowing = true;
                // Cancels a running slide before the opposite one starts.
                mContentView.clearAnimation();
                if (mContentView.getVisibility() != View.VISIBLE) {
                    // The slide animation plays only while hide-on-content-scroll is set.
                    // Otherwise the visibility changes at once.
                    boolean animate = isHideOnContentScroll();
                    if (animate) {
                        Animation anim = AnimationUtils.loadAnimation(mContextAppContext, o.a.abc_slide_in_top);
                        mContentView.startAnimation(anim);
                    }
                    mContentView.setVisibility(View.VISIBLE);
                    // The split bar, if present, follows the top bar.
                    if (mSplitView != null && mSplitView.getVisibility() != View.VISIBLE) {
                        if (animate) {
                            Animation anim = AnimationUtils.loadAnimation(mContextAppContext, o.a.abc_slide_in_bottom);
                            mSplitView.startAnimation(anim);
                        }
                        mSplitView.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else if (mActionBarShowing) {
            mActionBarShowing = false;
            mContentView.clearAnimation();
            if (mContentView.getVisibility() != View.GONE) {
                boolean animate = isHideOnContentScroll();
                if (animate) {
                    Animation anim = AnimationUtils.loadAnimation(mContextAppContext, o.a.abc_slide_out_top);
                    mContentView.startAnimation(anim);
                }
                mContentView.setVisibility(View.GONE);
                if (mSplitView != null && mSplitView.getVisibility() != View.GONE) {
                    if (animate) {
                        Animation anim = AnimationUtils.loadAnimation(mContextAppContext, o.a.abc_slide_out_bottom);
                        mSplitView.startAnimation(anim);
                    }
                    mSplitView.setVisibility(View.GONE);
                }
            }
        }
    }

    public final void setHideOnContentScroll(boolean hideOnContentScroll) {
        mHideOnContentScroll = hideOnContentScroll;
        // Switching the mode off stops any slide still in progress on both bars.
        if (!hideOnContentScroll) {
            mContentView.clearAnimation();
            if (mSplitView != null) {
                mSplitView.clearAnimation();
            }
        }
    }

    boolean isHideOnContentScroll() {
        return mHideOnContentScroll;
    }

    /**
     * A tab whose position is the index passed to the container. mOwner must be set before e() is
     * called.
     */
    public final class TabImpl extends unnamed.a.d {
        int mPosition;
        private Drawable mIcon;
        private View mCustomView;
        private CharSequence mText;
        private CharSequence mContentDescription;
        ActionBarImpl mOwner;

        @Override
        public final View d() {
            return mCustomView;
        }

        @Override
        public final CharSequence f() {
            return mContentDescription;
        }

        @Override
        public final void e() {
            mOwner.selectTab(this);
        }

        @Override
        public final Drawable b() {
            return mIcon;
        }

        @Override
        public final int a() {
            return mPosition;
        }

        @Override
        public final CharSequence c() {
            return mText;
        }
    }
}
