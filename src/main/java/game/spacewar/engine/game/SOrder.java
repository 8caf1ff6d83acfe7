package game.spacewar.engine.game;

/**
 * A command that a Unit is told to do
 *
 */
public abstract class SOrder {

	/**
	 * Object to indicate that this ability needs to be cancelled
	 */
	public static final Object CANCEL_DUMMY_TARGET = new Object();

	Unit parent;
	Object target;
	/**
	 * The target's type depends on the subclass. The move and boom orders cast it to Point.
	 */
	public SOrder(Unit parent, Object target) {
		this.parent = parent;
		this.target = target;
	}

	/**
	 * Called when the ability is started.
	 * @return true if the ability was started
	 */
	public abstract boolean start();

	/**
	 * Cancels the ability.
	 */
	public abstract boolean cancel();
	/**
	 * Called when the ability is done.
	 */
	public abstract void finish();

	/**
	 * Called on each update.
	 * @return true if the ability is finished.
	 */
	public abstract boolean update();

	public Unit getParent() {
		return parent;
	}

	public Object getTarget() {
		return target;
	}

	/**
	 * Subclasses may override this to recompute their heading from the new target.
	 */
	public void setTarget(Object what) {
		this.target = what;
	}

}
