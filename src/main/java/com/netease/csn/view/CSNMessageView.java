/*
 * One chat row holding two mirrored halves, an incoming COME side and an outgoing GO side, each
 * with its own time, avatar and message text. These views sit in two-element arrays indexed by the
 * CSNMessageType ordinal, so each setter picks a side from the type. The public message field is
 * never set here and must be assigned before an avatar is tapped, because the click handler reads
 * the speaker from it to open an avatar dialog. The resend button's click handler is built with
 * this view.
 */
package com.netease.csn.view;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.csn.R;
import com.netease.csn.entity.CSNMessage;
import com.netease.csn.util.CSNImageHelper;

import unnamed.ImageDialog;
import unnamed.MessageResendClick;

public class CSNMessageView extends FrameLayout implements View.OnClickListener {
    public static final String TAG = CSNMessageView.class.getSimpleName();

    private TextView[] timeViews;
    public LinearLayout comeLayout;
    public LinearLayout goLayout;

    public CSNCircleImageView[] avatarViews;
    private TextView[] messageViews;

    public View normalView;
    public ProgressBar sendingProgress;
    public Button resendButton;
    public CSNMessage message;

    /**
     * This constructor inflates nothing and leaves every view field null, so only the two-argument
     * constructor yields a usable row.
     */
    public CSNMessageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CSNMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.im_message, this);
        comeLayout = (LinearLayout) findViewById(R.id.ll_come);
        goLayout = (LinearLayout) findViewById(R.id.ll_go);

        // Size 2 holds only while COME and GO have ordinals 0 and 1; a type with a higher ordinal
        // would index past the end of these arrays.
        timeViews = new TextView[2];
        avatarViews = new CSNCircleImageView[2];
        messageViews = new TextView[2];

        timeViews[CSNMessage.CSNMessageType.COME.ordinal()] = (TextView) findViewById(R.id.tv_time_l);
        timeViews[CSNMessage.CSNMessageType.GO.ordinal()] = (TextView) findViewById(R.id.tv_time_r);

        avatarViews[CSNMessage.CSNMessageType.COME.ordinal()] = (CSNCircleImageView) findViewById(R.id.iv_avatar_l);
        avatarViews[CSNMessage.CSNMessageType.GO.ordinal()] = (CSNCircleImageView) findViewById(R.id.iv_avatar_r);
        avatarViews[CSNMessage.CSNMessageType.COME.ordinal()].setOnClickListener(this);
        avatarViews[CSNMessage.CSNMessageType.GO.ordinal()].setOnClickListener(this);

        messageViews[CSNMessage.CSNMessageType.COME.ordinal()] = (TextView) findViewById(R.id.tv_message_l);
        messageViews[CSNMessage.CSNMessageType.GO.ordinal()] = (TextView) findViewById(R.id.tv_message_r);

        normalView = findViewById(R.id.v_normal);
        // Only the outgoing side has a sending progress bar and a resend button.
        sendingProgress = (ProgressBar) findViewById(R.id.pb_sending_r);
        resendButton = (Button) findViewById(R.id.bt_resend);
        resendButton.setOnClickListener(new MessageResendClick(this));
    }

    public void setTime(String time, CSNMessage.CSNMessageType type) {
        // Only the chosen side is updated; for example GO writes into tv_time_r and leaves
        // tv_time_l unchanged.
        timeViews[type.ordinal()].setText(time);
    }

    public void setMessage(String message, CSNMessage.CSNMessageType type) {
        messageViews[type.ordinal()].setText(message);
    }

    /**
     * Overload for styled text carrying spans, with the same side selection as the String version.
     */
    public void setMessage(SpannableString message, CSNMessage.CSNMessageType type) {
        messageViews[type.ordinal()].setText(message);
    }

    /**
     * The side comes from the message's own type, unlike setTime, which takes the type as a
     * parameter.
     */
    public void setTimeVisible(boolean visible, CSNMessage message) {
        if (visible) {
            timeViews[message.getMessageType().ordinal()].setVisibility(View.VISIBLE);
        } else {
            timeViews[message.getMessageType().ordinal()].setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_avatar_l :
            case R.id.iv_avatar_r :
                // Both avatars share this branch and show the speaker of message whichever side
                // was tapped; a null avatar path opens no dialog.
                if (message.getSpeaker().getAvatarPath() != null)
                    new ImageDialog(getContext(), CSNImageHelper.CSNImageType.AVATAR_IMAGE, message.getSpeaker().getAvatarPath()).show();
                break;
        }
    }
}
