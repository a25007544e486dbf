/*
 * Keeps a CSNCardContainer in step with its adapter. On a data change it refills the cards, makes
 * sure a top card exists, schedules a stack update and tells the dismiss listener. On invalidation
 * it clears all cards.
 */
package unnamed;

import android.database.DataSetObserver;

import com.netease.csn.view.CSNCardContainer;

public final class CardContainerDataObserver extends DataSetObserver {

    final CSNCardContainer container;

    public CardContainerDataObserver(final CSNCardContainer container) {
        this.container = container;
    }

    @Override
    public final void onChanged() {
        super.onChanged();
        // Counted before refilling so that the stack update can compare the old and new number of
        // shown cards.
        int previousCardCount = CSNCardContainer.countShownCards(container);

        CSNCardContainer.refillCards(container);

        // Make sure we have a top card
        if (CSNCardContainer.getTopCard(container) == null
                && CSNCardContainer.countShownCards(container) != 0) {
            // The first shown card is promoted, its state is reset and a hardware layer is enabled
            // before the stack is laid out.
            CSNCardContainer.setTopCard(container, CSNCardContainer.getCardAt(container, 0));
            CSNCardContainer.getTopCard(container).resetState();
            CSNCardContainer.enableHardwareLayer(CSNCardContainer.getTopCard(container));
        }

        // Update card stack
        CSNCardContainer.postStackUpdate(container, previousCardCount,
                CSNCardContainer.countShownCards(container));

        if (CSNCardContainer.getDismissListener(container) != null) {
            CSNCardContainer.getDismissListener(container).onAdapterChanged(CSNCardContainer.getCardAdapter(container));
        }
    }

    @Override
    public final void onInvalidated() {
        super.onInvalidated();
        CSNCardContainer.clearCards(container);
    }
}
