/*
 * Renders one chat session row from the view_session layout: avatar, nickname, last-message time
 * and text, and an unread count. Callers fill it through the setters or the public avatar and
 * count views. The delete button is the only click it handles, and it forwards that tap to a
 * single SessionOperateListener.
 */
package com.netease.csn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.netease.csn.R;

public class CSNSessionView extends FrameLayout implements View.OnClickListener
{
    public static final String TAG = CSNSessionView.class.getSimpleName();

    private SessionOperateListener operateListener;
    public CSNCircleImageView avatarView;
    private TextView nicknameView;
    private TextView timeView;
    private TextView messageView;
    public TextView newCountView;

    public CSNSessionView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_session, this);

        avatarView = (CSNCircleImageView)findViewById(R.id.iv_avatar);
        nicknameView = (TextView)findViewById(R.id.tv_nickname);
        timeView = (TextView)findViewById(R.id.tv_time);
        messageView = (TextView)findViewById(R.id.tv_message);
        newCountView = (TextView)findViewById(R.id.tv_new_count);

        findViewById(R.id.bt_delete).setOnClickListener(this);
    }

    public void setNickName(String nickname)
    {
        nicknameView.setText(nickname);
    }

    public void setTime(String time)
    {
        timeView.setText(time);
    }

    public void setMessage(String msg)
    {
        messageView.setText(msg);
    }

    /**
     * Takes a long and shows it as plain decimal text, so 12 becomes "12". Any hiding of the badge
     * is left to callers, through the public newCountView.
     */
    public void setNewCount(long count)
    {
        newCountView.setText(String.valueOf(count));
    }

    public interface SessionOperateListener
    {
        public void onDelete();
    }

    public void setSessionOperateListener(SessionOperateListener listener)
    {
        operateListener = listener;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.bt_delete:
                // A delete tap before a listener is set is ignored.
                if (operateListener != null) {
                    operateListener.onDelete();
                }
                break;
        }
    }
}
