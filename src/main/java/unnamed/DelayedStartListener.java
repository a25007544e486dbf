/*
 * When the set's delay animator ends, starts the set's root nodes and adds each one to the set's
 * children, unless onCancel arrived first.
 */
package unnamed;

import java.util.ArrayList;

final class DelayedStartListener extends AnimatorListenerAdapter {
	final AnimatorSet set;
	final ArrayList<AnimatorSet.Node> nodes;
	boolean canceled = false;

	DelayedStartListener(final AnimatorSet set, final ArrayList<AnimatorSet.Node> nodes) {
		this.set = set;
		this.nodes = nodes;
	}

	@Override
	public final void onCancel(Animator animation) {
		canceled = true;
	}

	@Override
	public final void onEnd(Animator animation) {
		if (!canceled) {
			for (int i = 0, size = nodes.size(); i < size; i++) {
				AnimatorSet.Node node = nodes.get(i);
				node.animator.start();
				set.children.add(node.animator);
			}
		}
	}
}
