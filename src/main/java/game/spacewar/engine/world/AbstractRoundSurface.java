/*
 * Round building surface holding a center, a diameter, a tint, a list of units built on it and a
 * list of resources, each list refusing duplicates on add. The center is kept as a double point,
 * and its float Vector2 and int Point forms are built lazily and cached under their own locks.
 * Both setPoint overloads clear those caches, so the next getter rebuilds them from the new
 * center. Placement checks test that a footprint stays inside the disc, while subclasses supply
 * rendering, names and capacity.
 */
package game.spacewar.engine.world;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

import game.spacewar.engine.game.Player;
import game.spacewar.engine.game.Unit;
import game.spacewar.planet.Blueprint;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractRoundSurface implements SpaceSurface {
	Point2D.Double center;
	Vector2 centerVector;
	Point centerPoint;
	Object centerVectorLock = new Object();
	Object centerPointLock = new Object();
	Color color;
	int size;
	List<Unit> structs = new ArrayList<Unit>();
	List<Resources> resources = new ArrayList<Resources>();

	public AbstractRoundSurface(Point2D.Double center, int size, Color color) {
		this.center = center;
		this.color = color;
		this.size = size;
	}

	@Override
	public boolean canBuildAt(Player who, Blueprint type, Vector2 pt) {
		// The allowed center distance is the integer half of size minus half the unit footprint:
		// size 201 halves to 100, and a footprint whose half is 20 leaves 80.
		return pt.dst(getCenterVector()) <= (size / 2) - (Unit.getScaledSizeFor(type) / 2);
	}

	@Override
	public boolean canBuildAt(Player who, Blueprint type, Point pt) {
		return pt.distance(center) <= (size / 2) - (Unit.getScaledSizeFor(type) / 2);
	}

	@Override
	public Point2D.Double getCenter() {
		return center;
	}

	@Override
	public void setPoint(Point2D.Double pt) {
		this.center = pt;
		synchronized (centerVectorLock) {
			// Nulling forces getCenterVector to rebuild from the replaced center on its next call.
			centerVector = null;
		}
		synchronized (centerPointLock) {
			centerPoint = null;
		}
	}

	@Override
	public void setPoint(double x, double y) {
		// Writes into the existing center object, so anyone holding that object sees the move.
		this.center.x = x;
		this.center.y = y;
		synchronized (centerVectorLock) {
			centerVector = null;
		}
		synchronized (centerPointLock) {
			centerPoint = null;
		}
	}

	@Override
	public Vector2 getCenterVector() {
		synchronized (centerVectorLock) {
			if (centerVector == null)
				centerVector = new Vector2((float) center.x, (float) center.y);
			return centerVector;
		}
	}

	@Override
	public java.awt.Point getCenterPoint() {
		synchronized (centerPointLock) {
			if (centerPoint == null)
				centerPoint = new Point((int) center.x, (int) center.y);
			return centerPoint;
		}
	}

	@Override
	public Color getColor() {
		return color;
	}

	@Override
	public void setColor(Color c) {
		this.color = c;
	}

	@Override
	public int getDiameter() {
		return size;
	}

	@Override
	public void add(Unit what) {
		synchronized (structs) {
			// The contains check keeps a unit from being listed twice.
			if (!structs.contains(what))
				structs.add(what);
		}
	}

	@Override
	public void remove(Unit what) {
		synchronized (structs) {
			structs.remove(what);
		}
	}

	@Override
	public void add(Resources resources) {
		if (!this.resources.contains(resources))
			this.resources.add(resources);
	}

	@Override
	public void remove(Resources resources) {
		this.resources.remove(resources);
	}

	@Override
	public List<Resources> resources() {
		return resources;
	}

	@Override
	public int structCount() {
		return structs.size();
	}

	@Override
	public boolean contains(Unit what) {
		return structs.contains(what);
	}

	@Override
	public Iterable<Unit> structures() {
		// a copy: computer players walk it on their own threads while the game adds and removes
		synchronized (structs) {
			return new ArrayList<Unit>(structs);
		}
	}

	@Override
	public Unit getStruct(int index) {
		return structs.get(index);
	}

	@Override
	public String toString() {
		return "AbstractRoundSurface [center=" + center + ", centerVector=" + centerVector + ", centerPoint=" + centerPoint
				+ ", centerVectorLock=" + centerVectorLock + ", centerPointLock=" + centerPointLock + ", color=" + color + ", size=" + size
				+ ", structs=" + structs + "]";
	}
}
