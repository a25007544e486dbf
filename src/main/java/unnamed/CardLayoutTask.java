/*
 * Holds the card counts from before and after a data change and, when run, either animates the
 * cards back into place or lays the stack out directly, depending on whether notify is enabled on
 * the container.
 */
package unnamed;

import com.netease.csn.view.CSNCardContainer;

public final class CardLayoutTask implements Runnable {
    final CSNCardContainer container;
    final int previousCount;
    final int currentCount;

    public CardLayoutTask(final CSNCardContainer container, final int previousCount, final int currentCount) {
        this.container = container;
        this.previousCount = previousCount;
        this.currentCount = currentCount;
    }

    @Override
    public final void run() {
        if (CSNCardContainer.isNotifyEnabled(container)) {
            CSNCardContainer.animateRestoreCards(container, previousCount, currentCount);
        } else {
            CSNCardContainer.layoutCardStack(container, previousCount, currentCount);
        }
    }
}
