/*
 * A unit that is also a buildable surface: it keeps a list of structure units and a list of
 * resource fields placed on it, and drags both along whenever it is moved or turned. setPoint
 * shifts every child by the same offset, translate passes its offset on, and setFacing swings each
 * child around the cruiser's center by the change in facing. The structure list is locked in add,
 * remove and structures, so a copy can be taken while another thread edits it; the resource list
 * is not locked. Drawing goes through renderSurface, since the plain render override draws
 * nothing.
 */
package game.spacewar.engine.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;

import game.spacewar.engine.renderers.PWGraphics;
import game.spacewar.engine.world.OwnedSpaceSurface;
import game.spacewar.engine.world.Resources;
import game.spacewar.engine.world.SpaceSurface;
import game.spacewar.planet.Blueprint;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

public class TheStarCruiser extends Unit implements OwnedSpaceSurface {

	int maxStructs;
	List<Unit> structs = new ArrayList<Unit>();
	List< Resources > resources = new ArrayList<Resources>();
	
	public TheStarCruiser(Player who, Blueprint btype, int sizeHack, int maxStructs) {
		super(who, btype, sizeHack);
		
		this.maxStructs = maxStructs;
	}
	
	@Override
	public boolean canBuildAt(Player who, Blueprint type, Vector2 pt) {
		// A spot is allowed only when the blueprint's whole footprint fits inside the hull circle:
		// with size 200 and a scaled size of 40, the center may be at most 100 - 20 = 80 from the
		// cruiser's center.
		return pt.dst(getCenterVector()) <= size / 2 - getScaledSizeFor(type) / 2;
	}

	@Override
	public boolean canBuildAt(Player who, Blueprint type, Point pt) {
		// Same fit test as the Vector2 form, measured from the stored point.
		return pt.distance(point) <= size / 2 - getScaledSizeFor(type) / 2;
	}

	@Override
	public void renderSurface(PWGraphics g) {
		// The sprite batch is closed before the unit draws and reopened after, so super.render
		// runs with no open batch and the caller gets its batch back open; super.render is called
		// directly because this class's own render does nothing.
		g.getSpriteBatch().end();
		super.render(g);
		g.getSpriteBatch().begin();
	}

	@Override
	public int getDiameter() {
		return getSize();
	}
	
	@Override
	public void add(Unit what) {
		synchronized (structs) {
			if (!structs.contains(what)) {
				structs.add(what);
			}
		}
	}

	@Override
	public void remove(Unit what) {
		synchronized (structs) {
			structs.remove(what);
		}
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
	public Point2D.Double getCenter() {
		return getPoint();
	}

	@Override 
	public Vector2 getCenterVector() {
	    return new Vector2((float) point.x, (float) point.y);
	}

	@Override
	public Point getCenterPoint() {
		// The casts cut toward zero, so a center at (3.7, -2.5) becomes (3, -2).
		return new Point((int) point.x, (int) point.y);
	}

	@Override
	public void update(float delta) {
		//don't
	}

	@Override
	public Color getColor() {
		return getPlayer().getPlanet().getSlickColor();
	}

	@Override
	public void setColor(Color c) {
		
	}

	@Override
	public SpaceSurface shallowClone() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int maxStructs() {
		return maxStructs;
	}

	@Override
	public void setOwner(Player player) {
		
	}

	@Override
	public Player getOwner() {
		return getPlayer();
	}
	
	@Override
	public void setPoint(double x, double y) {
		Point2D.Double point = getPoint();
		// With no point yet this is the first placement, so nothing attached needs shifting.
		if (point != null) {
			// The offset is taken before super.setPoint replaces the point; moving from (10, 10)
			// to (15, 7) shifts every structure and resource by (5, -3).
			double dx = x - point.x;
			double dy = y - point.y;
			super.setPoint(x, y);
			for (Unit unit : structs) {
				Point2D.Double lastPoint = unit.getPoint();
				unit.setPoint(lastPoint.x + dx, lastPoint.y + dy);
			}
			for (Resources unit : resources) {
				Point2D.Double lastPoint = unit.getCenter();
				unit.setCenter(lastPoint.x + dx, lastPoint.y + dy);
			}
		}
		else {
			super.setPoint(x, y);
		}
	}
	
	@Override
	public void translate(double x, double y) {
		Point2D.Double point = getPoint();
		if (point != null) {
			super.translate(x, y);
			for (Unit unit : structs) {
				unit.translate(x, y);
			}
			for (Resources unit : resources) {
				unit.translate(x, y);
			}
		}
		else {
			super.translate(x, y);
		}
	}
	
	@Override
	public void setFacing(double facing) {
		double oldFacing = getFacing();
		// The center is read before super.setFacing, and each child is put back at its old
		// distance from it.
		Point2D.Double cruiserPoint = getPoint();
		super.setFacing(facing);
		// Facing is in degrees and turned into radians below; a turn from 0 to 90 takes a child at
		// angle 0 and distance 50 to angle pi/2, that is to (x, y + 50).
		double deltaAngle = facing - oldFacing;
		for (Unit unit : structs) {
			double distance = this.dist(unit);
			double angle = ang(unit) + Math.toRadians(deltaAngle);
			
			unit.setPoint(cruiserPoint.x + (Math.cos(angle) * distance),
					cruiserPoint.y + (Math.sin(angle) * distance));
		}
		for (Resources unit : resources) {
			double distance = this.dist(unit.getCenter());
			double angle = ang(unit.getCenter()) + Math.toRadians(deltaAngle);
			
			unit.setCenter(cruiserPoint.x + (Math.cos(angle) * distance),
					cruiserPoint.y + (Math.sin(angle) * distance));
		}
	}

	@Override
	public void render(PWGraphics g) {

	}

	@Override
	public void setWarped(boolean val) {
		super.setWarped(val);
		// Only structures follow the warped and selectable flags; resources are left as they are.
		for (Unit unit : structs) {
			unit.setWarped(val);
		}
	}

	@Override
	public void setSelectable(boolean val) {
		super.setSelectable(val);
		for (Unit unit : structs) {
			unit.setSelectable(val);
		}
	}

	@Override
	public String getName() {
		return this.owner.getPlanet().getName();
	}
	
	@Override
	public Texture getImage() {
		return null;
	}

	@Override
	public void add(Resources resources) {
		if (!this.resources.contains(resources)) {
			this.resources.add(resources);
		}
	}

	@Override
	public void remove(Resources resources) {
		this.resources.remove(resources);
	}

	@Override
	public List<Resources> resources() {
		// The live list is returned, so a caller's edits change what the cruiser moves.
		return resources;
	}
}
