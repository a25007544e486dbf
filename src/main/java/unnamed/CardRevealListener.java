package unnamed;

import android.view.View;

import com.netease.csn.view.CSNCardContainer;

public final class CardRevealListener extends CSNCardContainer.CardState {

    final CSNCardContainer container;

    public CardRevealListener(final CSNCardContainer container, final int cardIndex) {
        // CardState is an inner class of CSNCardContainer, so it must be built through a container
        // instance.
        container.super(cardIndex);
        this.container = container;
    }

    @Override
    public final void onStart(final Animator animation) {
        super.onStart(animation);
        // Makes the card at this listener's index visible when its drop starts.
        CSNCardContainer.getCardAt(container, index).setVisibility(View.VISIBLE);
    }
}
