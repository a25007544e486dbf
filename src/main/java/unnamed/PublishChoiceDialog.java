/*
 * Full-screen chooser used when publishing. Its background is a blurred screenshot of the calling
 * activity, and it offers two choices, nearby and hall. Each choice is reported to that activity
 * through Callback before the dialog closes. A cancel button and the frame around it both close
 * the dialog. The frame forwards its clicks to the button and mirrors its touch state onto it, so
 * the button looks pressed.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.netease.csn.R;
import com.netease.csn.util.CSNImageHelper;

public class PublishChoiceDialog extends Dialog implements View.OnClickListener, View.OnTouchListener {

    private static final String TAG = PublishChoiceDialog.class.getSimpleName();

    private Activity activity;
    private Button cancelButton;

    public interface Callback {
        void onPublishNearby();
        void onPublishHall();
    }

    private Callback callback;

    public PublishChoiceDialog(Context context) {
        super(context, android.R.style.Theme_NoTitleBar);
        activity = (Activity) context;
        // The context must be an Activity that also implements Callback; otherwise one of these
        // casts throws ClassCastException.
        callback = (Callback) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_publish_choice);

        LinearLayout layoutContainer = (LinearLayout) findViewById(R.id.container);
        BlurTool blurTool = new BlurTool(CSNImageHelper.captureScreenshot(activity));
        // Blurs the captured screenshot in place; the result is then read from blurTool.bitmap.
        blurTool.blur(20);
        // setBackground exists only from API 16, so older versions make the setBackgroundDrawable
        // call, which has the same effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Drawable drawable = new BitmapDrawable(activity.getResources(), blurTool.bitmap);
            layoutContainer.setBackground(drawable);
        } else {
            Drawable drawable = new BitmapDrawable(activity.getResources(), blurTool.bitmap);
            layoutContainer.setBackgroundDrawable(drawable);
        }

        // FrameLayout
        FrameLayout flCancel = (FrameLayout) findViewById(R.id.fl_cancel);

        // Buttons
        cancelButton = (Button) findViewById(R.id.bt_cancel);
        cancelButton.setOnClickListener(this);

        flCancel.setOnClickListener(this);
        flCancel.setOnTouchListener(this);

        // Views
        findViewById(R.id.tv_publish_nearby).setOnClickListener(this);
        findViewById(R.id.tv_publish_hall).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_cancel:
                this.dismiss();
                break;
            case R.id.tv_publish_nearby:
                // The callback runs before dismiss, so it is invoked while the dialog is still
                // showing.
                callback.onPublishNearby();
                this.dismiss();
                break;
            case R.id.tv_publish_hall:
                callback.onPublishHall();
                this.dismiss();
                break;
                case R.id.fl_cancel: {
                    // Routes through the button so that both ways of cancelling end in the
                    // bt_cancel case.
                    cancelButton.performClick();
                    break;
                }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean handled = false;
        switch (view.getId()) {
            case R.id.fl_cancel: {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        // Pressing on down and releasing on up changes only how the button looks.
                        cancelButton.setPressed(true);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        cancelButton.setPressed(false);
                        break;
                    }
                }
                break;
            }
        }
        // Always returns false, so the frame's click listener still gets the tap and onClick runs.
        return handled;
    }
}
