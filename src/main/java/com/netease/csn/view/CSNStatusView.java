/*
 * Shows a status card from the view_status layout with an image, text, and comment and renote
 * counts and labels. Every child view is a public field found once in the constructor, so callers
 * fill the image, text and labels directly. Only the two counts have setters, which print the
 * number as decimal text.
 */
package com.netease.csn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.csn.R;

public class CSNStatusView extends FrameLayout
{
    public static final String TAG = CSNStatusView.class.getSimpleName();

    public ImageView imageView;
    public TextView textView;
    public TextView commentCountView;
    public TextView renoteCountView;
    public TextView commentLabel;
    public TextView renoteLabel;

    public CSNStatusView(Context context) {
        this(context, null);
    }

    public CSNStatusView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public CSNStatusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.view_status, this);

        imageView = (ImageView)findViewById(R.id.iv_image);
        textView = (TextView)findViewById(R.id.tv_text);
        commentCountView = (TextView)findViewById(R.id.tv_comment);
        renoteCountView = (TextView)findViewById(R.id.tv_renote);
        commentLabel = (TextView)findViewById(R.id.tv_comment_text);
        renoteLabel = (TextView)findViewById(R.id.tv_renote_text);
    }

    /**
     * A count of 0 prints "0", and a negative count prints with its minus sign.
     */
    public void setCommentCount(int count) {
        commentCountView.setText(String.valueOf(count));
    }

    public void setRenoteCount(int count) {
        renoteCountView.setText(String.valueOf(count));
    }
}
