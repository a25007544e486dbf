package unnamed;

import android.view.View;

import com.netease.csn.view.CSNCardContainer;

public final class CardRemoveListener extends kq {
    final CSNCardContainer container;
    final View view;

    @Override
    public final void a(kp animation) {
        CSNCardContainer.getCardContainer(container).removeViewInLayout(view);
        CSNCardContainer.getAllNotes(container).remove(0);
        CSNCardContainer.getCardAdapter(container).notifyDataSetChanged();
        CSNCardContainer.setAnimating(false);
    }

    @Override
    public final void c(kp animation) {
        super.a(animation);
    }

    public CardRemoveListener(CSNCardContainer view, View cardView) {
        this.container = view;
        this.view = cardView;
    }
}
