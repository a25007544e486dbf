/*
 * Base FrameLayout for views that react to CSNEvent posts: subclasses override onEventMainThread,
 * while the attach and detach overrides manage the view's registration on the shared bus.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.netease.csn.event.CSNEvent;

/**
 * Subscribed to EventBusHolder only while attached, so onEventMainThread gets events between attach and
 * detach.
 */
public class EventFrameLayout extends FrameLayout {
    public EventFrameLayout(Context context) {
        super(context);
    }

    public EventFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Empty by default; subclasses override it to act on events.
     */
    public void onEventMainThread(CSNEvent event) {
        // do nothing
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters first, before the superclass detach work runs.
        EventBusHolder.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isRegistered check keeps a repeated attach from registering the same view twice.
        if (!EventBusHolder.getInstance().isRegistered(this)) {
            EventBusHolder.getInstance().register(this);
        }
    }
}
