/*
 * Guide dialog that pages through one inflated view per layout id it was given. Tapping any page
 * jumps to the next one without animation, and a tap on the last page closes the dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.netease.csn.R;
import com.netease.csn.adapter.CSNPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class NewbieGuideDialog extends Dialog implements View.OnClickListener {

    private final static String TAG = NewbieGuideDialog.class.getSimpleName();

    private Activity activity;

    private ViewPager viewPager;
    private List<View> guidePages;

    private int[] pageLayoutIds;

    public NewbieGuideDialog(Context context, int[] pageLayoutIds) {
        super(context, R.style.GuideDialog);
        // The context must be an Activity, or this cast throws. Its application context is used
        // later to inflate the pages.
        activity = (Activity) context;
        this.pageLayoutIds = pageLayoutIds;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newbie_guide);

        viewPager = (ViewPager) findViewById(R.id.guide_viewpager);

        guidePages = new ArrayList<View>();
        for (int pageLayoutId : pageLayoutIds) {
            View pageView = LayoutInflater.from(activity.getApplicationContext()).inflate(pageLayoutId, null);
            // Every page gets this dialog as its click listener, which is what advances the guide.
            pageView.setOnClickListener(this);
            guidePages.add(pageView);
        }
        viewPager.setAdapter(new CSNPagerAdapter(guidePages));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
        // Compares against the last index. With three layouts, taps on pages 0 and 1 advance and a
        // tap on page 2 dismisses.
        if (viewPager.getCurrentItem() == pageLayoutIds.length - 1) {
            dismiss();
        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, false);
        }
    }
}
