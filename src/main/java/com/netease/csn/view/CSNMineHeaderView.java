/*
 * The header of the user's own page, showing an avatar, a nickname and a background image.
 * bindUser fills all three from a CSNUser, and setNickName can update the name on its own
 * afterwards.
 */
package com.netease.csn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.csn.R;
import com.netease.csn.entity.CSNUser;
import com.netease.csn.util.CSNImageHelper;

public class CSNMineHeaderView extends FrameLayout {
    private static final String TAG = CSNMineHeaderView.class.getSimpleName();

    private CSNCircleImageView avatarView;
    private TextView nicknameView;
    private ImageView backgroundView;

    /**
     * constructor
     *
     */
    public CSNMineHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CSNMineHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflating in the constructor makes the three fields available before bindUser is called.
        LayoutInflater.from(context).inflate(R.layout.view_mine_header, this);
        avatarView = (CSNCircleImageView) findViewById(R.id.iv_avatar);
        nicknameView = (TextView) findViewById(R.id.tv_nickname);
        backgroundView = (ImageView) findViewById(R.id.iv_background);
    }

    /**
     * bind user with view
     */
    public final void bindUser(CSNUser user) {
        // The background view is filled through the image helper's user-avatar call, separately
        // from the round avatar below.
        CSNImageHelper.showUserAvatar(backgroundView, user);
        // Built-in avatars load from a local resource id; any other avatar is loaded from its path
        // through the image helper.
        if (user.isBuildInAvatar()) {
            avatarView.setImageResource(user.getBuildInAvatarResId());
        } else {
            CSNImageHelper.displayAvatar(user.getAvatarPath(), avatarView);
        }
        setNickName(user.getNickName());
    }

    public void setNickName(String nickName) {
        nicknameView.setText(nickName);
    }

}
