/*
 * Runs a settings screen made of one main fragment, tagged "main.fragment", and at most one
 * sub-page shown in its place. Opening a sub-page hides the main fragment and adds the
 * sub-fragment to the same container. Returning shows the main fragment again and removes the
 * sub-fragment. The tag of the visible page is saved across recreation so a restored sub-page is
 * shown again. Up navigation and Back both check whether the main fragment is hidden to decide
 * between returning to it and leaving.
 */
package com.netease.csn.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.netease.csn.R;
import com.netease.csn.app.CSNApplication;
import com.netease.csn.entity.CSNUser;
import com.netease.csn.fragment.CSNBaseFragment;
import com.netease.csn.fragment.CSNSettingsFragment;
import com.netease.csn.fragment.CSNSettingsPasswordFragment;

import unnamed.PrefHelper;
import unnamed.ResourceHelper;

public class CSNSettingsActivity extends CSNBaseActivity {

    private static final String TAG = CSNSettingsActivity.class.getSimpleName();

    /**
     * The sub-page on screen, or an existing fragment that addFragment found under its tag.
     * showMainFragment removes whatever this holds.
     */
    private CSNBaseFragment currentFragment;
    /**
     * Tag of the visible page. It is null before any sub-page opens and "main.fragment" after
     * returning.
     */
    private String currentFragmentTag;
    public CSNSettingsFragment fragment;
    public CSNUser user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Without a fragment_container in the layout, fragment stays null. Up then just finishes,
        // and Back falls through to the default handling.
        if (findViewById(R.id.fragment_container) != null) {
			FragmentManager fm = getSupportFragmentManager();
            // After recreation the FragmentManager has already restored the main fragment, so the
            // existing one is reused rather than adding a second under the same tag.
            if (fm.findFragmentByTag("main.fragment") == null) {
                fragment = new CSNSettingsFragment();
                addFragment(fragment, "main.fragment");
            } else {
                fragment = (CSNSettingsFragment) fm.findFragmentByTag("main.fragment");
            }
        }
        user = CSNApplication.getInstance().getCurrentUser();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("CURRENT_FRAGMENT_TAG", currentFragmentTag);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        currentFragmentTag = savedInstanceState.getString("CURRENT_FRAGMENT_TAG");
        // A null or main tag means no sub-page was open. Otherwise the restored sub-fragment is
        // passed through showSubFragment so the main fragment is hidden again.
        if (currentFragmentTag != null && !currentFragmentTag.equals("main.fragment")) {
			FragmentManager fm = getSupportFragmentManager();
            currentFragment = (CSNBaseFragment) fm.findFragmentByTag(currentFragmentTag);
            if (currentFragment != null) {
                showSubFragment(currentFragment, currentFragmentTag);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean consumeEvent = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // up navigation
                if (fragment != null && fragment.isHidden()) {
                    showMainFragment();
                } else {
                    finish();
                }
                consumeEvent = true;
                break;

            default:
                consumeEvent = super.onOptionsItemSelected(item);
                break;
        }
        return consumeEvent;
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // While a sub-page is showing, Back goes to that fragment's forwardKeyDown, and its return
        // value decides whether the key was consumed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && fragment != null && fragment.isHidden()) {
            return currentFragment.forwardKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void addFragment(final Fragment fragment, final String tag) {
		final FragmentManager fragmentManager = getSupportFragmentManager();
        // Adding only under a free tag prevents duplicate fragments. When the tag is taken, the
        // existing fragment becomes currentFragment and the one passed in is never attached.
        if (fragmentManager.findFragmentByTag(tag) == null) {
            fragmentManager.beginTransaction().add(R.id.fragment_container, fragment, tag).commit();
        } else {
            currentFragment = (CSNBaseFragment) fragmentManager.findFragmentByTag(tag);
        }
    }

    public final void showSubFragment(final CSNBaseFragment fragment, final String tag) {
        currentFragment = fragment;
		final FragmentManager fragmentManager = getSupportFragmentManager();
        // Hides the main fragment held in the field (this.fragment), not the parameter, so only
        // the sub-page stays visible in the container.
        fragmentManager.beginTransaction().hide(this.fragment).commit();
        currentFragmentTag = tag;
        addFragment(currentFragment, currentFragmentTag);
    }

    public final void showMainFragment() {
        setTitle(ResourceHelper.getString(R.string.settings));
		final FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().show(fragment).commit();
        // Showing and removing run as two separate transactions; currentFragment must be non-null
        // here.
        fragmentManager.beginTransaction().remove(currentFragment).commit();
        // Resetting the tag keeps a later state save from pointing back at the removed sub-page.
        currentFragmentTag = "main.fragment";
    }

    public final void openPasswordSettings(final CSNSettingsPasswordFragment.CSNPasswordSettingType settingType) {
        final CSNSettingsPasswordFragment fragment = new CSNSettingsPasswordFragment();
        fragment.settingType = settingType;
        // The class's simple name is the tag, so opening again while one is still attached reuses
        // the attached fragment through addFragment.
        showSubFragment(fragment, CSNSettingsPasswordFragment.class.getSimpleName());
    }

    public final void checkPasswordSetting() {
        // An empty stored password turns the password option off in preferences and updates the
        // main fragment to match.
        if (PrefHelper.getPassword().equals("")) {
            PrefHelper.setUsePassword(false);
            fragment.setPasswordEnabled(false);
        }
    }
}
