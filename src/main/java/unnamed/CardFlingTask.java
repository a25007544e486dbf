package unnamed;

import com.netease.csn.view.CSNCardContainer;

public final class CardFlingTask implements Runnable {

    final CSNCardContainer container;

    public CardFlingTask(final CSNCardContainer container) {
        this.container = container;
    }

    @Override
    public final void run() {
        // Flings the top card with the same fixed arguments, -4000 and 1000, on every run.
        CSNCardContainer.flingTopCard(container, -4000.0F, 1000.0F);
    }
}
