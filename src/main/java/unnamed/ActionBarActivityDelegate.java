package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.internal.view.menu.ExpandedMenuView;
import android.support.v7.internal.view.menu.MenuBuilder;
import android.support.v7.internal.view.menu.MenuItemImpl;
import android.support.v7.internal.widget.ActionBarContainer;
import android.support.v7.internal.widget.ActionBarContextView;
import android.support.v7.internal.widget.ActionBarView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Installs the action-bar decor lazily, builds the options panel menu and routes menu callbacks to
 * the activity.
 */
public class ActionBarActivityDelegate extends DelegateBase
  implements ActionBarHost.ActionBarCallback, MenuBuilder.a
{
  private static final int[] homeAsUpIndicatorAttr = { AppCompatR.attr.homeAsUpIndicator };
  private ActionBarView actionBarView;
  private ActionModeController actionModeController;
  private boolean closingMenu;
  private boolean decorInstalled;
  private boolean hideOnContentScroll;
  private ListMenuPresenter listMenuPresenter;
  private MenuBuilder menu;
  private boolean menuInvalidated;
  private boolean menuPrepared;
  private boolean overlayActionBar;
  private CharSequence pendingTitle;
  private Bundle savedMenuState;

  public ActionBarActivityDelegate(ActionBarActivity paramActionBarActivity)
  {
    super(paramActionBarActivity);
  }

  /**
   * Creates and fills the menu once per invalidation, then prepares it; menuPrepared caches
   * success until onSaveInstanceState clears it.
   */
  private boolean preparePanelMenu() {
    if (!this.menuPrepared) {
      if ((this.menu == null) || (this.menuInvalidated)) {
        if (this.menu == null) {
          this.menu = new MenuBuilder(getActionBarThemedContext());
          this.menu.a(this);
          if (this.menu == null) {
            return false;
          }
        }
        if (this.actionBarView != null) {
          this.actionBarView.setMenu(this.menu, this);
        }
        this.menu.d();
        // If the activity declines to create the menu, it is dropped and detached from the bar so
        // the next call rebuilds it.
        if (!this.activity.a(0, this.menu)) {
          this.menu = null;
          if (this.actionBarView != null) {
            this.actionBarView.setMenu(null, this);
          }
          return false;
        }
        this.menuInvalidated = false;
      }

      // Every path that continues past this call reaches e() before it returns.
      this.menu.d();
      // Saved menu state is applied once and then cleared, so later prepares never reapply it.
      if (this.savedMenuState != null) {
        this.menu.b(this.savedMenuState);
        this.savedMenuState = null;
      }
      // On a refused prepare the menu is kept but detached from the bar; menuPrepared stays false
      // so the next call retries.
      if (!this.activity.a(0, null, this.menu)) {
        if (this.actionBarView != null) {
          this.actionBarView.setMenu(null, this);
        }
        this.menu.e();
        return false;
      }

      this.menu.e();
      this.menuPrepared = true;
    }

    return true;
  }

  public ActionBar getActionBar() {
    ensureSubDecor();
    // The decor is installed first so the bar view exists; each call returns a new wrapper.
    return new ActionBarImpl(this.activity, this.activity);
  }

  final int getHomeAsUpIndicatorAttr() {
    return AppCompatR.attr.homeAsUpIndicator;
  }

  public final void hideActionBar() {
    ActionBarImpl localActionBarImpl = (ActionBarImpl)getActionBarInternal();
    if (localActionBarImpl != null)
      localActionBarImpl.setHideOnContentScroll(false);
  }

  /**
   * An active action mode is finished first, then an expanded action view is collapsed; otherwise
   * false lets the activity handle back.
   */
  public final boolean onBackPressed()
  {
    boolean handled = true;
    if (this.actionModeController != null) {
      this.actionModeController.finish();
    } else {
      if ((this.actionBarView != null) && (this.actionBarView.h_2 != null) && (this.actionBarView.h_2.b != null)) {
        // Collapse the expanded action view instead of going back
        MenuItemImpl expandedItem;
        if (this.actionBarView.h_2 == null)
          expandedItem = null;
        else
          expandedItem = this.actionBarView.h_2.b;
        if (expandedItem != null)
          expandedItem.collapseActionView();
        return handled;
      }
      handled = false;
    }
    return handled;
  }

  public final void onCloseMenu(MenuBuilder paramMenuBuilder, boolean paramBoolean)
  {
    // The flag keeps a nested call made during closeOptionsMenu() from repeating the close.
    if (!this.closingMenu) {
      this.closingMenu = true;
      this.activity.closeOptionsMenu();
      this.actionBarView.f();
      this.closingMenu = false;
    }
  }

  public final boolean onCreatePanelMenu(int paramInt, Menu paramMenu) {
    // Feature 0 is the options panel, which preparePanelMenu builds, so it reports false here;
    // other features go to the activity.
    if (paramInt != 0) {
      return this.activity.a(paramInt, paramMenu);
    }
    return false;
  }

  public final View onCreatePanelView(int paramInt) {
    View panelView = null;
    // The panel view is null when the menu cannot be prepared or has no items.
    if ((paramInt == 0) && (preparePanelMenu())) {
      Context localContext = this.activity;
      if (this.menu != null) {
        if (this.listMenuPresenter == null) {
          TypedArray localTypedArray = localContext.obtainStyledAttributes(AppCompatR.styleable.Theme);
          // Falls back to the compact menu style when the theme does not set one.
          int i = localTypedArray.getResourceId(4, AppCompatR.style.Theme_AppCompat_CompactMenu);
          localTypedArray.recycle();
          this.listMenuPresenter = new ListMenuPresenter(AppCompatR.layout.abc_list_menu_item_layout, i);
          this.listMenuPresenter.callback = this;
          this.menu.a(this.listMenuPresenter);
        }
        else {
          // An existing presenter is only refreshed, never recreated.
          this.listMenuPresenter.updateMenuView(false);
        }
        ListMenuPresenter presenter = this.listMenuPresenter;
        FrameLayout parent = new FrameLayout(localContext);
        if (presenter.adapter == null) {
          presenter.adapter = presenter.new MenuAdapter();
        }
        // An empty adapter leaves panelView null, so no empty panel is shown.
        if (!presenter.adapter.isEmpty()) {
          if (presenter.menuView == null) {
            // The expanded menu view is inflated once and reused on later calls.
            presenter.menuView = (ExpandedMenuView)presenter.inflater.inflate(AppCompatR.layout.abc_expanded_menu_layout, parent, false);
            presenter.menuView.setAdapter(presenter.adapter);
            presenter.menuView.setOnItemClickListener(presenter);
          }
          panelView = presenter.menuView;
        }
      }
    }

    return panelView;
  }

  /**
   * Closes the menu when there is no bar or its e() is false; otherwise c() runs when d() is true,
   * else a() runs only while the bar is visible.
   */
  public final void a(MenuBuilder paramMenuBuilder)
  {
    if ((this.actionBarView == null) || (!this.actionBarView.e())) {
      paramMenuBuilder.close();
    } else if (!this.actionBarView.d()) {
      if (this.actionBarView.getVisibility() == 0)
        this.actionBarView.a();
    }
    else this.actionBarView.c();
  }

  public final boolean onMenuItemSelected(int paramInt, MenuItem paramMenuItem)
  {
    Object localObject = paramMenuItem;
    // Only options-panel items are wrapped before reaching the activity.
    if (paramInt == 0) {
      localObject = MenuWrapperFactory.wrapMenuItem(paramMenuItem);
    }
    return this.activity.a(paramInt, (MenuItem)localObject);
  }

  public final boolean a(MenuItem paramMenuItem) {
    return this.activity.onMenuItemSelected(0, paramMenuItem);
  }

  public final boolean onPreparePanel(int paramInt, View paramView, Menu paramMenu) {
    // The options panel is prepared in preparePanelMenu, so feature 0 reports false here.
    if (paramInt != 0)
      return this.activity.a(paramInt, paramView, paramMenu);
    return false;
  }

  public final boolean onSubMenuSelected(MenuBuilder paramMenuBuilder) {
    return false;
  }

  public final void onSyncActionBarThemed() {
    // Runs only after an action-bar decor is installed, so the cast bar exists.
    if ((this.hasActionBar) && (this.decorInstalled)) {
      ActionBarImpl localActionBarImpl = (ActionBarImpl)getActionBarInternal();
      localActionBarImpl.setTabsEmbedded(ToolbarMenuHelper.get(localActionBarImpl.context).hasEmbeddedTabs());
    }
  }

  /**
   * Saves menu state only when non-empty, clears the menu and marks it invalid so the next prepare
   * rebuilds and restores it.
   */
  public final void onSaveInstanceState()
  {
    if (this.menu != null) {
      Bundle localBundle = new Bundle();
      this.menu.a(localBundle);
      if (localBundle.size() > 0) {
        this.savedMenuState = localBundle;
      }
      this.menu.d();
      this.menu.clear();
    }
    this.menuInvalidated = true;
    if (this.actionBarView != null) {
      // menuPrepared must be reset, or preparePanelMenu would return early without rebuilding.
      this.menuPrepared = false;
      preparePanelMenu();
    }
  }

  public final void setContentView(int paramInt) {
    ensureSubDecor();
    // 16908290 is android.R.id.content; after ensureSubDecor it names the decor's inner content
    // frame.
    ViewGroup localViewGroup = (ViewGroup)this.activity.findViewById(16908290);
    // Replaces existing content rather than appending to it.
    localViewGroup.removeAllViews();
    this.activity.getLayoutInflater().inflate(paramInt, localViewGroup);
  }

  public final void setContentView(View paramView) {
    ensureSubDecor();
    ViewGroup localViewGroup = (ViewGroup)this.activity.findViewById(16908290);
    localViewGroup.removeAllViews();
    localViewGroup.addView(paramView);
  }

  public final void setContentView(View paramView, ViewGroup.LayoutParams paramLayoutParams) {
    ensureSubDecor();
    ViewGroup localViewGroup = (ViewGroup)this.activity.findViewById(16908290);
    localViewGroup.removeAllViews();
    localViewGroup.addView(paramView, paramLayoutParams);
  }

  public final void addContentView(View paramView, ViewGroup.LayoutParams paramLayoutParams) {
    ensureSubDecor();
    ((ViewGroup)this.activity.findViewById(16908290)).addView(paramView, paramLayoutParams);
  }

  /**
   * A title set before the bar exists is held and applied when the decor is installed.
   */
  public final void setTitle(CharSequence paramCharSequence) {
    if (this.actionBarView != null)
      this.actionBarView.setWindowTitle(paramCharSequence);
    else
      this.pendingTitle = paramCharSequence;
  }

  public final void showActionBar()
  {
    ActionBarImpl localActionBarImpl = (ActionBarImpl)getActionBarInternal();
    if (localActionBarImpl != null)
      localActionBarImpl.setHideOnContentScroll(true);
  }

  /**
   * Runs once per delegate: inflates the decor, wires the bar, moves the content id and optionally
   * sizes the window.
   */
  final void ensureSubDecor() {
    boolean landscape = true;
    TypedValue portraitWidthValue;
    if (!this.decorInstalled) {
      if (this.hasActionBar) {
        if (this.overlayMode)
          this.activity.a(AppCompatR.layout.abc_action_bar_decor_overlay);
        else {
          this.activity.a(AppCompatR.layout.abc_action_bar_decor);
        }
        this.actionBarView = ((ActionBarView)this.activity.findViewById(AppCompatR.id.action_bar));
        this.actionBarView.setWindowCallback(this.activity);
        if (this.overlayActionBar) {
          this.actionBarView.g();
        }
        if (this.hideOnContentScroll) {
          this.actionBarView.h();
        }
        String str = getUiOptions();
        // With splitActionBarWhenNarrow, splitting follows a bool resource; otherwise the theme
        // attribute decides, default false.
        boolean splitWhenNarrow = "splitActionBarWhenNarrow".equals(str);
        boolean splitActionBar;
        if (splitWhenNarrow)
          splitActionBar = this.activity.getResources().getBoolean(AppCompatR.bool.abc_split_action_bar_is_narrow);
        else {
          TypedArray localTypedArray = this.activity.obtainStyledAttributes(AppCompatR.styleable.ActionBarWindow);
          splitActionBar = localTypedArray.getBoolean(2, false);
          localTypedArray.recycle();
        }
        ActionBarContainer localActionBarContainer = (ActionBarContainer)this.activity.findViewById(AppCompatR.id.split_action_bar);
        // The split container is optional in the layout; without it no split settings are applied.
        if (localActionBarContainer != null) {
          this.actionBarView.setSplitView(localActionBarContainer);
          this.actionBarView.setSplitActionBar(splitActionBar);
          this.actionBarView.setSplitWhenNarrow(splitWhenNarrow);
          ActionBarContextView localActionBarContextView = (ActionBarContextView)this.activity.findViewById(AppCompatR.id.action_context_bar);
          localActionBarContextView.setSplitView(localActionBarContainer);
          localActionBarContextView.setSplitActionBar(splitActionBar);
          localActionBarContextView.setSplitWhenNarrow(splitWhenNarrow);
        }
      }
      else
      {
        this.activity.a(AppCompatR.layout.abc_simple_decor);
      }
      // The old content view loses the id (-1 is View.NO_ID) before the inner frame takes it, so
      // findViewById never sees two matches.
      this.activity.findViewById(16908290).setId(-1);
      this.activity.findViewById(AppCompatR.id.action_bar_activity_content).setId(16908290);
      if (this.pendingTitle != null) {
        this.actionBarView.setWindowTitle(this.pendingTitle);
        this.pendingTitle = null;
      }
      // Attributes 3 and 4 are read when the display is landscape, 5 and 6 when it is portrait.
      TypedArray windowAttributes = this.activity.obtainStyledAttributes(AppCompatR.styleable.ActionBarWindow);
      TypedValue landscapeWidthValue;
      if (windowAttributes.hasValue(3)) {
        landscapeWidthValue = new TypedValue();
        windowAttributes.getValue(3, landscapeWidthValue);
      }
      else {
        landscapeWidthValue = null;
      }
      if (windowAttributes.hasValue(5)) {
        portraitWidthValue = new TypedValue();
        windowAttributes.getValue(5, portraitWidthValue);
      }
      else {
        portraitWidthValue = null;
      }
      TypedValue portraitHeightValue;
      if (windowAttributes.hasValue(6)) {
        portraitHeightValue = new TypedValue();
        windowAttributes.getValue(6, portraitHeightValue);
      }
      else {
        portraitHeightValue = null;
      }
      TypedValue landscapeHeightValue;
      if (windowAttributes.hasValue(4)) {
        landscapeHeightValue = new TypedValue();
        windowAttributes.getValue(4, landscapeHeightValue);
      }
      else {
        landscapeHeightValue = null;
      }
      DisplayMetrics localDisplayMetrics = this.activity.getResources().getDisplayMetrics();
      // A square display counts as landscape; only width < height selects portrait.
      if (localDisplayMetrics.widthPixels < localDisplayMetrics.heightPixels) {
        landscape = false;
      }
      TypedValue widthValue;
      if (landscape)
        widthValue = landscapeWidthValue;
      else
        widthValue = portraitWidthValue;
      int i;
      // Type 0 is TYPE_NULL, 5 TYPE_DIMENSION, 6 TYPE_FRACTION; e.g. 80% of a 1080 px width gives
      // 864 px.
      if ((widthValue != null) && (widthValue.type != 0)) {
        if (widthValue.type == 5)
          i = (int)widthValue.getDimension(localDisplayMetrics);
        else if (widthValue.type == 6)
          i = (int)widthValue.getFraction(localDisplayMetrics.widthPixels, localDisplayMetrics.widthPixels);
        else {
          // Other value types leave -1, meaning this dimension is unset.
          i = -1;
        }

      }
      else
      {
        i = -1;
      }
      TypedValue heightValue;
      if (landscape)
        heightValue = landscapeHeightValue;
      else
        heightValue = portraitHeightValue;

      int j;
      if ((heightValue != null) && (heightValue.type != 0)) {
        if (heightValue.type == 5)
          j = (int)heightValue.getDimension(localDisplayMetrics);
        else if (heightValue.type == 6)
          j = (int)heightValue.getFraction(localDisplayMetrics.heightPixels, localDisplayMetrics.heightPixels);
        else {
          j = -1;
        }

      }
      else
      {
        j = -1;
      }

      // Resizes only if at least one dimension is set; an unset -1 reaches setLayout as
      // MATCH_PARENT.
      if ((i != -1) || (j != -1)) {
        this.activity.getWindow().setLayout(i, j);
      }

      windowAttributes.recycle();
      // Marked installed before posting, so repeat calls skip the whole setup.
      this.decorInstalled = true;
      // CallbackRunnable runs on a later turn of the UI message loop, after this method returns.
      this.activity.getWindow().getDecorView().post(new CallbackRunnable(this));
    }
  }
}
