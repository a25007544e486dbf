/*
 * Builds one row of a settings screen from the view_settings_item layout: a title, optional
 * content text, avatar, toggle button, arrow and separator. Which parts show is decided once in
 * the constructor from the Preference styleable attributes; after that, setters change the text,
 * avatar, toggle state and separator.
 */
package com.netease.csn.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cengalabs.flatui.views.FlatToggleButton;
import com.netease.csn.R;
import com.netease.csn.entity.CSNUser;
import com.netease.csn.util.CSNImageHelper;

public class CSNSettingsItemView extends FrameLayout {
    private static final String TAG = CSNSettingsItemView.class.getSimpleName();

    private TextView titleView;
    private TextView contentView;
    private CSNCircleImageView avatarView;
    private FlatToggleButton toggleButton;
    private View separator;

    public CSNSettingsItemView(Context context) {
        this(context, null);
    }

    public CSNSettingsItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CSNSettingsItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.view_settings_item, this);

        titleView = (TextView)findViewById(R.id.tv_title);
        contentView = (TextView)findViewById(R.id.tv_content);
        avatarView = (CSNCircleImageView)findViewById(R.id.civ_avatar);
        ImageView arrowsView = (ImageView)findViewById(R.id.iv_arrows);
        toggleButton = (FlatToggleButton)findViewById(R.id.ftb_onoff);
        separator = findViewById(R.id.sperator);

        // Bind attributes.
        if (attrs != null) {
            // Only views declared in a layout receive attrs; a view built in code keeps every
            // child as the layout inflated it.
            TypedArray array = context.obtainStyledAttributes(attrs,
                    R.styleable.Preference);
            // Index 0 holds the title text. Indices 1, 2 and 4 default to false, so content,
            // avatar and toggle stay hidden unless set to true.
            if (array.getString(0) != null) {
                titleView.setText(array.getString(0));
            }
            if (array.getBoolean(1, false) == false) {
                contentView.setVisibility(GONE);
            }
            if (array.getBoolean(2, false) == false) {
                avatarView.setVisibility(GONE);
            }
            if (array.getBoolean(4, false) == false) {
                toggleButton.setVisibility(GONE);
            }

            // The arrow defaults to shown but is hidden when index 3 is false or the avatar or
            // toggle is visible. So with the avatar enabled, the arrow disappears even when index
            // 3 is true.
            if (array.getBoolean(3, true) == false
                    || avatarView.getVisibility() == View.VISIBLE
                    || toggleButton.getVisibility() == View.VISIBLE) {
                arrowsView.setVisibility(GONE);
            }
            // The separator defaults to shown and is hidden only when index 5 is false.
            if (array.getBoolean(5, true) == false) {
                separator.setVisibility(GONE);
            }
            // A TypedArray must be recycled once read.
            array.recycle();
        }
    }

    public final void setAvatar(String avatarPath) {
        // A built-in avatar id is shown from a bundled drawable; any other path is loaded through
        // CSNImageHelper.
        if (CSNUser.isBuildInAvatar(avatarPath)) {
            avatarView.setImageResource(CSNUser.getBuildInAvatarResId(avatarPath));
        } else {
            CSNImageHelper.displayAvatar(avatarPath, avatarView);
        }
    }

    public void setAvatarResource(int resId) {
        avatarView.setImageResource(resId);
    }

    public final void setSeparatorVisible(boolean visible) {
        if (visible) {
            separator.setVisibility(VISIBLE);
        } else {
            separator.setVisibility(GONE);
        }
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setContentColor(int color) {
        contentView.setTextColor(color);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        toggleButton.setOnCheckedChangeListener(listener);
    }

    public void setChecked(boolean checked) {
        toggleButton.setChecked(checked);
    }
}
