package unnamed;

import com.netease.csn.view.CSNCardContainer;

public final class CardTransitionListener extends kq {

    final CSNCardContainer container;

    public CardTransitionListener(final CSNCardContainer container) {
        this.container = container;
    }

    @Override
    public final void b(final kp animation) {
        super.b(animation);
        // b sets the animating flag and then reports onCardsCleared.
        CSNCardContainer.setAnimating(true);
        if (CSNCardContainer.getDismissListener(container) != null) {
            CSNCardContainer.getDismissListener(container).onCardsCleared();
        }

    }

    @Override
    public final void a(final kp animation) {
        super.a(animation);

        if (CSNCardContainer.getDismissListener(container) != null) {
            // The listener hears onCardsExhausted while the animating flag is still set; the flag
            // is cleared afterwards.
            CSNCardContainer.getDismissListener(container).onCardsExhausted();
        }
        CSNCardContainer.setAnimating(false);
    }

}
