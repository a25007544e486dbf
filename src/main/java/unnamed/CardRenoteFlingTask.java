/*
 * Runnable that keeps a CSNCardContainer from construction and flings its top card each time it
 * runs. Its first argument has the opposite sign to CardDenoteFlingTask's.
 */
package unnamed;

import com.netease.csn.view.CSNCardContainer;

public final class CardRenoteFlingTask implements Runnable {

    final CSNCardContainer container;

    public CardRenoteFlingTask(final CSNCardContainer container) {
        this.container = container;
    }

    @Override
    public final void run() {
        // Flings the top card with the same fixed arguments, -4000 and 1000, on every run.
        CSNCardContainer.flingTopCard(container, -4000.0F, 1000.0F);
    }
}
