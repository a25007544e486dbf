/*
 * Modal progress dialog driven through static methods that keep at most one instance in current.
 * Each show call closes any showing dialog and creates a new one. A dismiss key tags the dialog so
 * that only a caller holding the same key can hide it. Plain dialogs use key 0 and are hidden by
 * dismissCurrent. A recovery dialog shown with, say, key 5 stays up through dismissCurrent and
 * closes only on dismissByKey(5).
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.netease.csn.R;

public final class LoadingDialog extends ProgressDialog {

    private static LoadingDialog current;

    private CharSequence message;
    private int dismissKey;

    public LoadingDialog(Context context) {
        super(context, R.style.Dialog_NoTitle);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress);
        TextView messageView = (TextView) findViewById(R.id.tv_message);
        // With no message, the text view keeps the visibility set in the layout.
        if (message != null) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }
    }

    /**
     * 显示等待提示框
     */
    public static void show(Context context) {
        showInternal(context, null, 0);
    }

    private static void showInternal(Context context, CharSequence text, int dismissKey) {
        if (current != null) {
            if (current.isShowing()) {
                current.dismiss();
            }
        }

        current = new LoadingDialog(context);
        current.setCancelable(false);
        // Message and key must be set before show(), because onCreate reads message during the
        // first show.
        current.message = text;
        current.dismissKey = dismissKey;
        current.show();
    }

    /**
     * 显示等待提示框
     */
    public static void showWithResId(Context context, int resId) {
        showInternal(context, ResourceHelper.getString(resId), 0);
    }

    /**
     * 显示数据恢复等待提示框
     */
    public static void showRecovering(Context context, int dismissKey) {
        showInternal(context, ResourceHelper.getString(R.string.data_recovering), dismissKey);
    }

    /**
     * 隐藏等待提示框
     */
    public static void dismissCurrent() {
        dismissByKey(0);
    }

    /**
     * 根据键值隐藏等待提示框
     */
    public static void dismissByKey(int dismissKey) {
        if (current != null && current.isShowing() && current.dismissKey == dismissKey) {
            current.dismiss();
        }
    }
}
