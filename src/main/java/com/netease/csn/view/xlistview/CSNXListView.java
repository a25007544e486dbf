/*
 * A pull-to-refresh list that replaces its parent's footer with a FooterView and adds setters for
 * whether the footer is clickable and what hint text it shows. Each hint setter casts footerView
 * to FooterView, which relies on initView having put a FooterView there.
 */
package com.netease.csn.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.FooterView;
import unnamed.RefreshListView;
import unnamed.ResourceHelper;

public class CSNXListView extends RefreshListView
{
    private static final String TAG = CSNXListView.class.getSimpleName();

    public CSNXListView(Context context){
        super(context);
    }

    public CSNXListView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public CSNXListView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    @Override protected final void initView(Context context)
    {
        super.initView(context);
        // The parent's initView runs first, then its footer is replaced, so every later footer
        // call reaches the FooterView.
        footerView = new FooterView(context);
    }

    /**
     * 设置底部状态
     * @param pullLoadEnable 是否允许上拉加载
     * @param clickEnable 底部是否可以点击
     */
    public void setPullLoadEnable(boolean pullLoadEnable, boolean clickEnable)
    {
        // The parent's pull-load switch is applied, and clickability is set on the footer
        // separately.
        super.setPullLoadEnable(pullLoadEnable);
        footerView.setClickable(clickEnable);
    }

    private int footerState = 0;

    public void setFooterHintReady(CharSequence hintReady)
    {
        ((FooterView) footerView).setHintTextReady(hintReady);
    }

    public void setFooterHintNormal(CharSequence hintNormal)
    {
        ((FooterView) footerView).setHintTextNormal(hintNormal);
    }

    public void setFooterHintNormal(int resId)
    {
        // Resolves the resource to a string first and then reuses the CharSequence overload.
        setFooterHintNormal(ResourceHelper.getString(resId));
    }

    public void setFooterHint(CharSequence hint)
    {
        ((FooterView) footerView).setHintText(hint);
    }

    /**
     * Unlike setFooterHintNormal(int), this passes the resource ID directly to the footer.
     */
    public void setFooterHint(int resId)
    {
        ((FooterView) footerView).setHintText(resId);
    }
}
