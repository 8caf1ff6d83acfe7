/*
 * Resource that holds only iridium and has no shape of its own. Its position is always its parent
 * surface's center, its radius and other amounts are zero, and move calls and non-iridium adjust
 * calls do nothing.
 */
package game.spacewar.engine.world;

import java.awt.geom.Point2D;

public final class InvisibleIridiumResource implements Resources {
	private int iridiumAmount;
	private int id;
	private final SpaceSurface parent;

	public InvisibleIridiumResource(SpaceSurface parent, int iridiumAmount) {
		super();
		this.parent = parent;
		this.iridiumAmount = iridiumAmount;
		// -1 marks an id not yet assigned through setId.
		this.id = -1;
	}

	@Override
	public Point2D.Double getCenter() {
		return parent.getCenter();
	}

	@Override
	public double getRadius() {
		return 0;
	}

	@Override
	public int getMaterialsAmount() {
		return 0;
	}

	@Override
	public int getOreAmount() {
		return 0;
	}

	@Override
	public int getIridiumAmount() {
		return iridiumAmount;
	}

	@Override
	public void adjustMaterialsAmount(int amt) {
	}

	@Override
	public void adjustOreAmount(int amt) {
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public void setId(int id) {
		this.id = id;
	}

	@Override
	public void adjustIridiumAmount(int amt) {
		// Adds amt with its sign, so negative values draw the stock down.
		iridiumAmount += amt;
	}

	@Override
	public void setCenter(double x, double y) {
	}

	@Override
	public void translate(double x, double y) {
	}
}
