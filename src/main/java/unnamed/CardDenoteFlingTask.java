/*
 * Runnable that keeps a CSNCardContainer from construction and calls CSNCardContainer.flingTopCard
 * on it with 4000 and 1000. The first argument's sign is the opposite of CardRenoteFlingTask's.
 */
package unnamed;

import com.netease.csn.view.CSNCardContainer;

/**
 * Flings the container's top card with the same fixed arguments each time it runs.
 */
public final class CardDenoteFlingTask implements Runnable {
    final CSNCardContainer container;

    @Override
    public final void run() {
        CSNCardContainer.flingTopCard(container, 4000f, 1000f);
    }

    public CardDenoteFlingTask(CSNCardContainer cardContainer) {
        this.container = cardContainer;
    }
}
