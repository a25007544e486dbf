package unnamed;

import com.netease.csn.view.CSNCardContainer;

public final class CardTransitionListener extends AnimatorListenerAdapter {

    final CSNCardContainer container;

    public CardTransitionListener(final CSNCardContainer container) {
        this.container = container;
    }

    @Override
    public final void onStart(final Animator animation) {
        super.onStart(animation);
        // The start sets the animating flag and then reports onCardsRelayout.
        CSNCardContainer.setAnimating(true);
        if (CSNCardContainer.getDismissListener(container) != null) {
            CSNCardContainer.getDismissListener(container).onCardsRelayout();
        }

    }

    @Override
    public final void onEnd(final Animator animation) {
        super.onEnd(animation);

        if (CSNCardContainer.getDismissListener(container) != null) {
            // The listener hears onStackSettled while the animating flag is still set; the flag
            // is cleared afterwards.
            CSNCardContainer.getDismissListener(container).onStackSettled();
        }
        CSNCardContainer.setAnimating(false);
    }

}
