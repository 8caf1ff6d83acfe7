package game.spacewar.engine.game;

import java.util.ArrayList;

/**
 * An array list of units whose add and remove synchronize on a shared lock.
 */
public class Fleet extends ArrayList<Unit> {

	/**
	 * Only add and remove take the lock; callers that iterate or read must synchronize on
	 * getLock() themselves.
	 */
	private static final long serialVersionUID = 1L;

	public Fleet() {
		super();
	}

	public Fleet(Fleet other) {
		super(other);
	}

	@Override
	public boolean add(Unit what) {
		synchronized (lock) {
			return super.add(what);
		}
	}

	/**
	 * Overloads remove(Object) rather than overriding it, so a call whose argument has static type
	 * Object skips the lock.
	 */
	public boolean remove(Unit what) {
		synchronized (lock) {
			return super.remove(what);
		}
	}

	public Object getLock() {
		return lock;
	}

	/**
	 * Each instance has its own lock; a copy made with the copy constructor does not share it.
	 */
	Object lock = new Object();
}
