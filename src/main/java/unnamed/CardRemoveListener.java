/*
 * Animation callback that, when a card's removal animation ends, takes the card view out of the
 * container, drops the first note from the backing list, refreshes the adapter and clears the
 * animating flag.
 */
package unnamed;

import android.view.View;

import com.netease.csn.view.CSNCardContainer;

public final class CardRemoveListener extends AnimatorListenerAdapter {
    final CSNCardContainer container;
    final View view;

    @Override
    public final void onEnd(Animator animation) {
        CSNCardContainer.getCardContainer(container).removeViewInLayout(view);
        // Always removes index 0, so the animated card is expected to match the first note in the
        // list.
        CSNCardContainer.getNotes(container).remove(0);
        CSNCardContainer.getCardAdapter(container).notifyDataSetChanged();
        // setAnimating is called statically, so the flag is not tied to this container instance.
        CSNCardContainer.setAnimating(false);
    }

    @Override
    public final void onCancel(Animator animation) {
        super.onEnd(animation);
    }

    public CardRemoveListener(CSNCardContainer container, View view) {
        this.container = container;
        this.view = view;
    }
}
