/*
 * Displays one comment row as a nickname followed by a colon, a one-based floor label and the
 * comment text, with settable nickname and content colours. The child views are inflated and
 * looked up once in the constructor, so every setter writes straight to them.
 */
package com.netease.csn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.netease.csn.R;

import unnamed.ResourceHelper;

/**
 * comment item view
 */

public class CSNCommentView extends FrameLayout {

    private static final String TAG = CSNCommentView.class.getSimpleName();

    private TextView nicknameView;
    private TextView timeView;
    private TextView contentView;

    public CSNCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_comment, this);

        nicknameView = (TextView) findViewById(R.id.tv_nickname);
        timeView = (TextView) findViewById(R.id.tv_time);
        contentView = (TextView) findViewById(R.id.tv_comment);
    }

    public void setNickName(String nickname) {
        // A colon is appended here, so callers pass the bare nickname.
        nicknameView.setText(nickname+":");
    }

    public void setNickNameColor(int color) {
        nicknameView.setTextColor(color);
    }

    /**
     * Shows a one-based floor number: position 0 is shown as 1 followed by the floor string.
     */
    public void setFloor(long position, long timeStamp) {
        long floorId = position + 1;
        timeView.setText(floorId + ResourceHelper.getString(R.string.floor));
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setContentColor(int color) {
        contentView.setTextColor(color);
    }

}
