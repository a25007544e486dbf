/*
 * Base animation type whose start and cancel do nothing here. It keeps a listener list that is
 * created on the first addListener and set back to null when the last listener is removed, so any
 * code reading listeners must check for null.
 */
package unnamed;

import java.util.ArrayList;

public abstract class Animator implements Cloneable {
	ArrayList<Listener> listeners = null;

	public void start() {

	}

	public void cancel() {

	}

	public final void addListener(Listener listener) {
		if (listeners == null) {
			listeners = new ArrayList<Listener>();
		}
		listeners.add(listener);
	}

	public final void removeListener(Listener listener) {
		if (listeners != null) {
			listeners.remove(listener);
			if (listeners.size() == 0) {
				listeners = null;
			}
		}

	}

	/**
	 * Shallow copy that gets its own listener list holding the same listeners.
	 */
	public Animator copy() {
		try {
			// The clone would otherwise share the listener list with this object; a fresh list
			// holding the same listeners lets either side add or remove without touching the
			// other.
			Animator anim = (Animator) super.clone();
			if (listeners != null) {
				ArrayList<Listener> oldListeners = listeners;
				anim.listeners = new ArrayList<Listener>();
				int numListeners = oldListeners.size();
				for (int i = 0; i < numListeners; ++i) {
					anim.listeners.add(oldListeners.get(i));
				}
			}
			return anim;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError();
		}
	}

	@Override
	public Object clone() {
		return copy();
	}

	public static interface Listener {

		void onStart(Animator animation);

		void onEnd(Animator animation);

		void onCancel(Animator animation);

		void onRepeat(Animator animation);

	}
}
