/*
 * Runs a group of child animators in an order set by dependencies between them. play and
 * Builder.with record each child as a Node and add edges between nodes. start sorts the nodes
 * topologically, puts a DependencyListener on each animator that another node waits on and a
 * SetListener on every child, then starts the root nodes, either at once or when a delay animator
 * ends. DependencyListener starts a node once its last pending dependency is met, and SetListener
 * reports the set's end when every sorted node has ended. The canceled flag, which these listeners
 * read, stops new starts and end reports after cancel.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public final class AnimatorSet extends Animator {

	/**
	 * Holds the children started by this set that have not yet ended; SetListener removes each one
	 * as it ends.
	 */
	ArrayList<Animator> children = new ArrayList<Animator>();
	private HashMap<Animator, Node> nodeMap = new HashMap<Animator, Node>();
	private ArrayList<Node> nodes = new ArrayList<Node>();
	/**
	 * Holds the topological order from the last sort and is reused while needsSort is false;
	 * cancel and SetListener's completion check both walk it.
	 */
	private ArrayList<Node> sortedNodes = new ArrayList<Node>();
	private boolean needsSort = true;

	private SetListener setListener = null;

	boolean canceled = false;

	private boolean running = false;

	private long duration = 0;

	private ValueAnimator animator = null;


	private long startTime = -1;


	@Override
	public final Animator copy() {
		return deepCopy();
	}

	@Override
	public final Object clone() {
		return deepCopy();
	}

	public final Builder play(Animator anim) {
		if (anim != null) {
			needsSort = true;
			return new Builder(anim);
		}
		return null;
	}

	@Override
	public final void cancel() {
		canceled = true;
		if (running) {
			ArrayList<Listener> tmpListeners = null;
			if (listeners != null) {
				// The listeners are snapshotted once, so the same set of listeners gets onCancel
				// and then onEnd even if one of them removes itself during a callback.
				tmpListeners = (ArrayList<Listener>) listeners.clone();
				for (Listener listener : tmpListeners) {
					listener.onCancel(this);
				}
			}
			// Cancelling the children also triggers SetListener.onEnd, but canceled is already
			// true, so the set's own onEnd is sent only once, below.
			if (animator != null && (animator.state == 1 || animator.started)) {
				animator.cancel();
			} else if (sortedNodes.size() > 0) {
				for (Node node : sortedNodes) {
					node.animator.cancel();
				}
			}
			if (tmpListeners != null) {
				for (Listener listener : tmpListeners) {
					listener.onEnd(this);
				}
			}
			running = false;
		}
	}

	@Override
	public final void start() {
		canceled = false;
		running = true;

		// The sort runs in waves. Nodes with no dependencies form the first wave, and a node joins
		// the next wave once all of its parents are placed. Example: play(A).with(B) makes A wait
		// for B, so the waves are [B] then [A], giving sortedNodes [B, A]. If A and B wait on each
		// other, there is no first wave, sortedNodes stays empty, and the size check throws.
		if (needsSort) {
			// topological sort of the dependency graph
			sortedNodes.clear();

			ArrayList<Node> roots = new ArrayList<Node>();

			for (int i = 0, size = nodes.size(); i < size; i++) {
				Node node = nodes.get(i);
				if (node.dependencies == null || node.dependencies.size() == 0) {
					roots.add(node);
				}
			}

			ArrayList<Node> tmpRoots = new ArrayList<Node>();

			while (roots.size() > 0) {
				for (int j = 0, rootsSize = roots.size(); j < rootsSize; j++) {
					Node root = roots.get(j);
					sortedNodes.add(root);
					if (root.children != null) {
						for (int i = 0, childrenSize = root.children.size(); i < childrenSize; i++) {
							Node node = root.children.get(i);
							// The sort uses up pendingParents, which is why they are rebuilt
							// below.
							node.pendingParents.remove(root);
							if (node.pendingParents.size() == 0) {
								tmpRoots.add(node);
							}
						}
					}
				}

				roots.clear();
				roots.addAll(tmpRoots);
				tmpRoots.clear();
			}

			needsSort = false;
			if (sortedNodes.size() != nodes.size()) {
				throw new IllegalStateException("Circular dependencies cannot exist"
						+ " in AnimatorSet");
			}
		}
		// Restores pendingParents and clears the ended flags, so the set can start again, with or
		// without a re-sort.
		for (int i = 0, size = nodes.size(); i < size; i++) {
			Node node = nodes.get(i);
			if (node.dependencies != null && node.dependencies.size() > 0) {
				for (int j = 0, depSize = node.dependencies.size(); j < depSize; j++) {
					Dependency dependency = node.dependencies.get(j);
					if (node.pendingParents == null) {
						node.pendingParents = new ArrayList<Node>();
					}
					if (!node.pendingParents.contains(dependency.node)) {
						node.pendingParents.add(dependency.node);
					}
				}
			}
			node.ended = false;

		}

		for (int i = 0, size = sortedNodes.size(); i < size; i++) {
			Node node = sortedNodes.get(i);

			// Listeners left from an earlier start would otherwise fire again during this run. The
			// loop walks a copy because removeListener changes the list and may set it to null.
			if (node.animator.listeners != null && node.animator.listeners.size() > 0) {
				ArrayList<Animator.Listener> oldListeners = new ArrayList<Animator.Listener>(node.animator.listeners);
				for (Animator.Listener listener : oldListeners) {
					if (listener instanceof DependencyListener ||
							listener instanceof SetListener) {
						node.animator.removeListener(listener);
					}
				}
			}
		}

		ArrayList<Node> rootNodes = new ArrayList<Node>();
		for (int i = 0, size = sortedNodes.size(); i < size; i++) {
			Node node = sortedNodes.get(i);

			if (setListener == null) {
				setListener = new SetListener(this);
			}
			if (node.dependencies == null || node.dependencies.size() == 0) {
				rootNodes.add(node);
			} else {
				for (int j = 0, depSize = node.dependencies.size(); j < depSize; j++) {
					Dependency dependency = node.dependencies.get(j);
					// Each edge puts a listener on the animator being waited for; the listener
					// carries the waiting node and whether the edge is met on start or on end.
					dependency.node.animator.addListener(new DependencyListener(this, node,
							dependency.type));
				}
				// pendingDependencies is a shallow copy that startIfReady empties during the run,
				// which leaves dependencies intact for the next start.
				node.pendingDependencies = (ArrayList<Dependency>) node.dependencies.clone();
			}
			node.animator.addListener(setListener);
		}

		// With no delay, the roots start now and are added to children. Otherwise a ValueAnimator
		// from 0 to 1 lasting duration acts as a timer, and DelayedStartListener starts the roots
		// when it ends. In both cases the roots start before the set's own onStart is sent.
		if (duration <= 0) {
			for (Node rootNode : rootNodes) {
				rootNode.animator.start();
				children.add(rootNode.animator);
			}
		} else {
			animator = ValueAnimator.ofFloat(0f, 1f);
			animator.setDuration(duration);
			animator.addListener(new DelayedStartListener(this, rootNodes));
			animator.start();
		}
		if (listeners != null) {
			ArrayList<Listener> tmpListeners = (ArrayList<Listener>) listeners.clone();
			int numListeners = tmpListeners.size();
			for (int i = 0; i < numListeners; ++i) {
				tmpListeners.get(i).onStart(this);
			}
		}

		// An empty set with no delay has no child that could trigger SetListener.onEnd, so it ends
		// here, right after onStart.
		if (nodes.size() == 0 && duration == 0) {
			running = false;
			if (listeners != null) {
				ArrayList<Listener> tmpListeners = (ArrayList<Listener>) listeners.clone();
				int numListeners = tmpListeners.size();
				for (int i = 0; i < numListeners; ++i) {
					tmpListeners.get(i).onEnd(this);
				}
			}
		}
	}

	/**
	 * Copies each node's animator and rebuilds the dependency graph between the copies. Run state
	 * is reset, so the copy sorts afresh on its first start.
	 */
	private AnimatorSet deepCopy() {
		AnimatorSet anim = (AnimatorSet) super.copy();
		anim.needsSort = true;
		anim.canceled = false;
		anim.running = false;
		anim.children = new ArrayList<Animator>();

		anim.nodeMap = new HashMap<Animator, Node>();
		anim.nodes = new ArrayList<Node>();
		anim.sortedNodes = new ArrayList<Node>();

		HashMap<Node, Node> clonesMap = new HashMap<Node, Node>();

		for (AnimatorSet.Node node : nodes) {
			AnimatorSet.Node clone = node.copy();
			clonesMap.put(node, clone);
			anim.nodes.add(clone);
			anim.nodeMap.put(clone.animator, clone);


			// Node.copy is shallow, so these lists still belong to the original until they are
			// nulled; addDependency in the second pass builds fresh lists.
			clone.dependencies = null;
			clone.pendingDependencies = null;
			clone.children = null;
			clone.pendingParents = null;

			// The copied animator's listener list still holds this set's SetListener. Matching
			// listeners are collected first and removed afterwards, so the for-each loop never
			// sees its list change. DependencyListeners stay until the next start strips them.
			ArrayList<Animator.Listener> cloneListeners = clone.animator.listeners;
			if (cloneListeners != null) {
				ArrayList<Animator.Listener> listenersToRemove = null;
				for (Animator.Listener listener : cloneListeners) {
					if (listener instanceof AnimatorSet.SetListener) {
						if (listenersToRemove == null) {
							listenersToRemove = new ArrayList<Animator.Listener>();
						}
						listenersToRemove.add(listener);
					}
				}
				if (listenersToRemove != null) {
					for (Animator.Listener listener : listenersToRemove) {
						cloneListeners.remove(listener);
					}
				}
			}
		}

		// This pass runs only after every node has a clone, so clonesMap can resolve every
		// dependency target; each edge is recreated between the clones with its original type.
		for (AnimatorSet.Node node : nodes) {
			AnimatorSet.Node nodeClone = clonesMap.get(node);
			if (node.dependencies != null) {
				for (AnimatorSet.Dependency dependency : node.dependencies) {
					AnimatorSet.Node clonedDependencyNode = clonesMap.get(dependency.node);
					AnimatorSet.Dependency cloneDependency = new AnimatorSet.Dependency(
							clonedDependencyNode, dependency.type);
					nodeClone.addDependency(cloneDependency);
				}
			}
		}
		return anim;
	}

	public final class Builder {
		private Node node;

		/**
		 * Finds the existing Node for anim or creates one, so repeated play calls on the same
		 * animator share a single node.
		 */
		Builder(final Animator anim) {
			node = nodeMap.get(anim);
			if (node == null) {
				node = new Node(anim);
				nodeMap.put(anim, node);
				nodes.add(node);
			}

		}

		/**
		 * Makes the current animation start once the given one has finished.
		 */
		public final Builder with(Animator anim) {
			// Calling with twice for the same animator adds two edges, although pendingParents
			// records that parent only once.
			Node node = nodeMap.get(anim);
			if (node == null) {
				node = new Node(anim);
				nodeMap.put(anim, node);
				nodes.add(node);
			}
			Dependency dependency = new Dependency(node, Dependency.REQ_FINISH);
			this.node.addDependency(dependency);
			return this;
		}

	}

	static final class Node implements Cloneable {
		public Animator animator;
		/**
		 * dependencies holds the edges this node waits on. pendingDependencies is the per-run copy
		 * that DependencyListener consumes. pendingParents is used up by the sort and refilled in
		 * start. children lists the nodes that wait on this one.
		 */
		public ArrayList<Dependency> dependencies = null;
		public ArrayList<Dependency> pendingDependencies = null;
		public ArrayList<Node> pendingParents = null;
		public ArrayList<Node> children = null;
		public boolean ended = false;

		public Node(Animator animator) {
			this.animator = animator;
		}

		/**
		 * Records the edge at both ends: in this node's dependencies and pendingParents, and in
		 * the parent's children. Only pendingParents is kept free of duplicates.
		 */
		public final void addDependency(Dependency dependency) {
			if (dependencies == null) {
				dependencies = new ArrayList<Dependency>();
				pendingParents = new ArrayList<Node>();
			}
			dependencies.add(dependency);
			if (!pendingParents.contains(dependency.node)) {
				pendingParents.add(dependency.node);
			}
			Node node = dependency.node;
			if (node.children == null) {
				node.children = new ArrayList<Node>();
			}
			node.children.add(this);

		}

		public final Node copy() {
			try {
				// super.clone shares every list with the original and only the animator is copied,
				// so the caller must replace the lists.
				Node copy = (Node) super.clone();
				copy.animator = animator.copy();
				return copy;
			} catch (CloneNotSupportedException e) {
				throw new AssertionError();
			}
		}

		@Override
		public final Object clone() {
			return copy();
		}

	}

	static final class Dependency {
		/**
		 * A REQ_START edge is met when the awaited animator starts, and a REQ_FINISH edge when it
		 * ends; DependencyListener compares its rule against this type.
		 */
		static final int REQ_START = 0;
		static final int REQ_FINISH = 1;

		public Node node;

		public int type;

		public Dependency(Node node, int type) {
			this.node = node;
			this.type = type;
		}
	}

	static final class SetListener implements Listener {
		private AnimatorSet owner;

		SetListener(AnimatorSet owner) {
			this.owner = owner;
		}


		@Override
		public final void onCancel(Animator animation) {
			// A child's cancel is passed on to the set's listeners only when the set itself was
			// not canceled and no started child remains.
			if (!owner.canceled && owner.children.size() == 0) {
				if (owner.listeners != null) {
					for (int i = 0, size = owner.listeners.size(); i < size; i++) {
						owner.listeners.get(i).onCancel(owner);
					}
				}
			}
		}

		@Override
		public final void onEnd(Animator animation) {
			animation.removeListener(this);
			owner.children.remove(animation);
			Node animNode = owner.nodeMap.get(animation);
			animNode.ended = true;
			// Example: with sortedNodes [B, A], B ending still leaves A unfinished; when A ends,
			// every node has ended and the set's listeners get onEnd.
			if (!owner.canceled) {
				ArrayList<Node> sortedNodes = owner.sortedNodes;
				boolean allDone = true;
				for (int i = 0, size = sortedNodes.size(); i < size; i++) {
					if (!sortedNodes.get(i).ended) {
						allDone = false;
						break;
					}
				}
				if (allDone) {
					if (owner.listeners != null) {
						ArrayList<Listener> tmpListeners =
								(ArrayList<Listener>) owner.listeners.clone();
						int numListeners = tmpListeners.size();
						for (int i = 0; i < numListeners; ++i) {
							tmpListeners.get(i).onEnd(owner);
						}
					}
					owner.running = false;
				}
			}
		}

		@Override
		public final void onStart(Animator animation) {

		}

		@Override
		public final void onRepeat(Animator animation) {

		}
	}

	/**
	 * Starts a node once all of its pending dependencies have been met.
	 */
	static final class DependencyListener implements Listener {
		private AnimatorSet owner;
		private Node node;
		private int rule;

		public DependencyListener(AnimatorSet owner, Node node, int rule) {
			this.owner = owner;
			this.node = node;
			this.rule = rule;
		}

		@Override
		public final void onCancel(Animator animation) {

		}

		@Override
		public final void onEnd(Animator animation) {
			if (rule == Dependency.REQ_FINISH) {
				startIfReady(animation);
			}
		}

		@Override
		public final void onRepeat(Animator animation) {

		}

		@Override
		public final void onStart(Animator animation) {
			if (rule == Dependency.REQ_START) {
				startIfReady(animation);
			}
		}

		/**
		 * Example: A waits for B and C to finish, so pending is [B, C]. B ending leaves [C]. C
		 * ending leaves [], so A starts and joins children. If no dependency matches, remove(null)
		 * changes nothing.
		 */
		private void startIfReady(Animator dependencyAnimation) {
			if (!owner.canceled) {
				Dependency dependencyToRemove = null;
				int numDependencies = node.pendingDependencies.size();
				for (int i = 0; i < numDependencies; ++i) {
					Dependency dependency = node.pendingDependencies.get(i);
					if (dependency.type == rule && dependency.node.animator == dependencyAnimation) {
						dependencyToRemove = dependency;
						dependencyAnimation.removeListener(this);
						break;
					}
				}
				node.pendingDependencies.remove(dependencyToRemove);
				if (node.pendingDependencies.size() == 0) {
					node.animator.start();
					owner.children.add(node.animator);
				}
			}
		}
	}
}
