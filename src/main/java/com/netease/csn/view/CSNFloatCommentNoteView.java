/*
 * A comment-screen note view that puts its own layout into the base note view and adds a footer
 * toggle for showing or hiding the note. inflateLayout and initViews override hooks of
 * NoteViewImpl, and initViews looks up views that inflateLayout added, so the layout must be
 * inflated first. setToShow and setToHide swap the footer label and arrow drawable, and
 * setOnHideNoteListener passes clicks on the hide area to the caller.
 */
package com.netease.csn.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.csn.R;
import com.netease.csn.entity.CSNNote;

import unnamed.NoteViewImpl;
import unnamed.ResourceHelper;

public class CSNFloatCommentNoteView extends NoteViewImpl {
    private static final String TAG = CSNFloatCommentNoteView.class.getSimpleName();

    private LinearLayout hideNoteLayout;
    private TextView footerText;
    private View upDownView;

    public CSNFloatCommentNoteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CSNFloatCommentNoteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected final void inflateLayout(Context context) {
        // Inflating with this as the root attaches the layout's views directly to this view, so
        // the findViewById calls in initViews can find them.
        LayoutInflater.from(context).inflate(R.layout.view_comment_note, this);
    }

    @Override
    protected final void initViews(Context context) {
        // findViews comes from the base class; the three fields below stay null until this method
        // runs, so the setters in this class need it to have run first.
        findViews();
        hideNoteLayout = (LinearLayout) findViewById(R.id.ll_hide_note);
        footerText = (TextView) findViewById(R.id.tv_footer_txt);
        upDownView = findViewById(R.id.v_up_down);
    }

    @Override
    public final void bindNote(CSNNote note) {
        // Only the base content binding is done here; the footer state is left alone, so callers
        // set it with setToShow or setToHide.
        bindContent(note);
    }

    public void setOnHideNoteListener(OnClickListener listener) {
        hideNoteLayout.setOnClickListener(listener);
    }

    public void setToShow() {
        footerText.setText(ResourceHelper.getString(R.string.show_note));
        // setBackground exists from API 16; older devices use setBackgroundDrawable with the same
        // down-arrow drawable.
        if (Build.VERSION.SDK_INT >= 16) {
            upDownView.setBackground(ResourceHelper.getDrawable(R.drawable.comment_btn_downarrow));
        } else {
            upDownView.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.comment_btn_downarrow));
        }
    }

    /**
     * The reverse of setToShow: the label offers to hide the note and the arrow points up.
     */
    public void setToHide() {
        footerText.setText(ResourceHelper.getString(R.string.hide_note));
        if (Build.VERSION.SDK_INT >= 16) {
            upDownView.setBackground(ResourceHelper.getDrawable(R.drawable.comment_btn_uparrow));
        } else {
            upDownView.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.comment_btn_uparrow));
        }
    }
}
