/*
 * Holds the world's bounds, surfaces, doodads and units, and answers spatial queries over them.
 * Each unit sits both in an insertion-ordered set and in a square collision cell keyed by cell
 * coordinates, and both are changed together under objectsLock. A unit that moves must be re-filed
 * with notifyCellOfUnit, or removal will not find it in its cell. Resources on doodads and
 * surfaces receive increasing ids whenever an add or a lookup runs assignResourceIds. The shared
 * XStream reads and writes bounds and surfaces as XML, and units leave through a separate destroy
 * queue that callers drain.
 */
package game.spacewar.engine.world;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import game.spacewar.engine.game.Player;
import game.spacewar.engine.game.Unit;
import game.spacewar.planet.Blueprint;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * The game world: its bounds, the surfaces that units are built on and orbit, the doodads (ore
 * veins, crystals), and the units, which are also kept in square collision cells. Resources get
 * their ids here, in the order the world first sees them.
 */
public class World implements Iterable<Unit> {
	/**
	 * One XStream is shared by every world, so the rules set in the static block apply to every
	 * read through setBounds and addSurfacesFromStrings.
	 */
	public static final transient XStream xstream = new XStream();
	static {
		// XStream refuses to read types it has not been told to allow, so these wildcards let the
		// game's classes and the libGDX Rectangle be read back.
		xstream.allowTypesByWildcard(new String[] { "game.spacewar.**", "com.badlogic.gdx.**" });
		// The two java.awt points fall outside both wildcards, so they are allowed one by one.
		xstream.allowTypes(new Class[] { Point2D.Double.class, Point.class, Object.class });
		// the surfaces' centres: java.awt is closed to reflection on Java 17
		xstream.registerConverter(new Converter() {
			@Override
			public boolean canConvert(@SuppressWarnings("rawtypes") final Class type) {
				// This matches these two exact classes only; a subclass of either goes to
				// XStream's other converters.
				return (type == Point2D.Double.class) || (type == Point.class);
			}

			@Override
			public void marshal(final Object source, final HierarchicalStreamWriter writer, final MarshallingContext context) {
				writer.addAttribute("x", Double.toString(((Point2D) source).getX()));
				writer.addAttribute("y", Double.toString(((Point2D) source).getY()));
			}

			@Override
			public Object unmarshal(final HierarchicalStreamReader reader, final UnmarshallingContext context) {
				// The declared type picks the class to build. Point.setLocation rounds each double
				// to the nearest int, so only a Point2D.Double keeps fractions.
				final Point2D point = context.getRequiredType() == Point.class ? new Point() : new Point2D.Double();
				point.setLocation(Double.parseDouble(reader.getAttribute("x")), Double.parseDouble(reader.getAttribute("y")));
				return point;
			}
		});
	}

	/**
	 * The side of a square collision cell.
	 */
	private static final int CELL_SIZE = 512;

	private Rectangle bounds;
	/**
	 * Surfaces and doodads are written with the world, while XStream skips the transient fields
	 * below.
	 */
	private final List<SpaceSurface> surfaces = new ArrayList<>();
	private final List<Doodad> doodads = new ArrayList<>();

	/**
	 * The set keeps insertion order, so the copies made by iterator list units in the order they
	 * were added.
	 */
	private transient Set<Unit> objects = new LinkedHashSet<>();
	/**
	 * Adding and clearing need no extra lock, but iterating this set requires holding its own
	 * monitor, as toDestroy does.
	 */
	private transient Set<Unit> toDestroy = Collections.synchronizedSet(new LinkedHashSet<Unit>());
	/**
	 * Maps cell coordinates from getCellPoint to the units filed there; a cell's list is created
	 * the first time that cell is touched.
	 */
	private transient Map<Point, List<Unit>> cells = new HashMap<>();
	/**
	 * This counter only increases, so one world never hands out the same id twice.
	 */
	private transient int nextResourceId = 0;
	/**
	 * objectsLock guards objects and cells, doodadsLock guards doodads, and selectableObjectsLock
	 * guards surfaces and id assignment; this class only hands destroyLock out through
	 * getDestroyLock.
	 */
	private transient Object objectsLock = new Object();
	private transient Object destroyLock = new Object();
	private transient Object doodadsLock = new Object();
	private transient Object selectableObjectsLock = new Object();

	public World(final Rectangle bounds) {
		this.bounds = bounds;
	}

	public static XStream getXstream() {
		return xstream;
	}

	// bounds

	public Rectangle getBounds() {
		return this.bounds;
	}

	public void setBounds(final java.awt.Rectangle bounds) {
		this.bounds = new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height);
	}

	/**
	 * @param readable bounds as boundsAsReadable writes them
	 */
	public void setBounds(final String readable) {
		this.bounds = (Rectangle) xstream.fromXML(readable);
	}

	public String boundsAsReadable() {
		return xstream.toXML(this.bounds);
	}

	/**
	 * The width of the world, the diameter of the round map within its bounds.
	 */
	public float getTrueDiameter() {
		return this.bounds.width;
	}

	public float getTrueRadius() {
		// For example, bounds 4000 wide give a diameter of 4000 and a radius of 2000.
		return getTrueDiameter() / 2;
	}

	// surfaces

	public void add(final SpaceSurface surface) {
		synchronized (this.selectableObjectsLock) {
			this.surfaces.add(surface);
			// Ids are handed out while the lock is still held, so no lookup sees the new surface's
			// resources without ids.
			assignResourceIds();
		}
	}

	public void remove(final SpaceSurface surface) {
		synchronized (this.selectableObjectsLock) {
			this.surfaces.remove(surface);
		}
	}

	/**
	 * A copy, safe to iterate while surfaces are added or removed.
	 */
	public Iterable<SpaceSurface> surfaces() {
		synchronized (this.selectableObjectsLock) {
			return new ArrayList<>(this.surfaces);
		}
	}

	/**
	 * The live list.
	 */
	public List<SpaceSurface> getSurfaces() {
		return this.surfaces;
	}

	public void addSurfacesFromStrings(final List<String> readables) {
		for (final String readable : readables) {
			add((SpaceSurface) xstream.fromXML(readable));
		}
	}

	// doodads and resources

	public void add(final Doodad doodad) {
		synchronized (this.doodadsLock) {
			this.doodads.add(doodad);
		}
		synchronized (this.selectableObjectsLock) {
			// doodadsLock is released before this lock is taken, so the only nesting in this class
			// is selectableObjectsLock outside doodadsLock, as in getResources.
			assignResourceIds();
		}
	}

	public void remove(final Doodad doodad) {
		synchronized (this.doodadsLock) {
			this.doodads.remove(doodad);
		}
	}

	public List<Doodad> getDoodads() {
		return this.doodads;
	}

	/**
	 * @return the resources with this id, or null
	 */
	public Resources getResources(final int id) {
		synchronized (this.selectableObjectsLock) {
			// Pending ids are handed out first, so a resource not yet numbered is numbered rather
			// than missed. The search is linear and returns the first match.
			assignResourceIds();
			for (final Resources resources : allResources()) {
				if (resources.getId() == id) {
					return resources;
				}
			}
		}
		return null;
	}

	/**
	 * Gives every resource that has none yet (id -1) the next id: doodads first, then the
	 * resources of each surface, in the order they were added.
	 */
	private void assignResourceIds() {
		// Example: two resource doodads and one surface with one resources, all at -1, get 0, 1
		// and 2, and a surface added later starts at 3.
		for (final Resources resources : allResources()) {
			if (resources.getId() == -1) {
				resources.setId(this.nextResourceId++);
			}
		}
	}

	private List<Resources> allResources() {
		final List<Resources> all = new ArrayList<>();
		// The surfaces loop below takes no lock of its own; both callers already hold
		// selectableObjectsLock.
		synchronized (this.doodadsLock) {
			for (final Doodad doodad : this.doodads) {
				if (doodad instanceof Resources) {
					all.add((Resources) doodad);
				}
			}
		}
		for (final SpaceSurface surface : this.surfaces) {
			all.addAll(surface.resources());
		}
		return all;
	}

	// units

	public void addObject(final Unit unit) {
		synchronized (this.objectsLock) {
			this.objects.add(unit);
			// The unit is filed under the cell of its point at the moment it is added.
			cellOf(unit.getPoint().x, unit.getPoint().y).add(unit);
		}
	}

	public void remove(final Unit unit) {
		synchronized (this.objectsLock) {
			this.objects.remove(unit);
			// The cell is found from the unit's current point, so a unit that moved without
			// notifyCellOfUnit stays listed in its old cell.
			cellOf(unit.getPoint().x, unit.getPoint().y).remove(unit);
		}
	}

	public boolean contains(final Unit unit) {
		synchronized (this.objectsLock) {
			return this.objects.contains(unit);
		}
	}

	/**
	 * The live collection; iterate it while holding getObjectsLock.
	 */
	public Collection<Unit> getObjects() {
		return this.objects;
	}

	/**
	 * Iterates a copy of the units.
	 */
	@Override
	public Iterator<Unit> iterator() {
		synchronized (this.objectsLock) {
			// The copy is made under the lock, so callers can iterate it without the lock while
			// units are added or removed.
			return new ArrayList<>(this.objects).iterator();
		}
	}

	// the destroy queue

	/**
	 * Queues the unit to leave the world at the next update.
	 */
	public void destroy(final Unit unit) {
		// Because the queue is a set, a unit queued twice is held once.
		this.toDestroy.add(unit);
	}

	/**
	 * A copy of the queue.
	 */
	public Iterable<Unit> toDestroy() {
		// The copy holds the set's own monitor, which a synchronized set requires for iteration.
		synchronized (this.toDestroy) {
			return new ArrayList<>(this.toDestroy);
		}
	}

	public Collection<Unit> getToDestroy() {
		return this.toDestroy;
	}

	public void clearDestroy() {
		this.toDestroy.clear();
	}

	public boolean isDestroyClear() {
		return this.toDestroy.isEmpty();
	}

	// locks

	public Object getObjectsLock() {
		return this.objectsLock;
	}

	public Object getDestroyLock() {
		return this.destroyLock;
	}

	public Object getDoodadsLock() {
		return this.doodadsLock;
	}

	public Object getSelectableObjectsLock() {
		return this.selectableObjectsLock;
	}

	// placement

	/**
	 * @return the first surface on which the player may build the type at the point, or null
	 */
	public SpaceSurface getBuildableSurface(final Player who, final Blueprint type, final Point pt) {
		// Surfaces are tried in list order against a copy, so no lock is held while canBuildAt
		// runs.
		return firstSurface(surface -> surface.canBuildAt(who, type, pt));
	}

	public SpaceSurface getBuildableSurface(final Player who, final Blueprint type, final Vector2 pt) {
		return firstSurface(surface -> surface.canBuildAt(who, type, pt));
	}

	private SpaceSurface firstSurface(final Predicate<SpaceSurface> test) {
		for (final SpaceSurface surface : surfaces()) {
			if (test.test(surface)) {
				return surface;
			}
		}
		return null;
	}

	/**
	 * @return the nearest surface whose orbit radius reaches the point, or null
	 */
	public SpaceSurface getNearestOrbitable(final Player who, final Blueprint type, final Point pt) {
		// Only the nearest surface is tested. If it is too far away, null is returned even when
		// another surface's orbit reaches the point.
		final SpaceSurface nearest = getNearestSurface(who, type, new Vector2(pt.x, pt.y));
		if ((nearest != null)
				&& (pt.distance(nearest.getCenter()) <= SpaceSurface.Util.getOrbitRadius(nearest))) {
			return nearest;
		}
		return null;
	}

	/**
	 * @return the surface whose center is nearest the point, or null in a world without surfaces
	 */
	public SpaceSurface getNearestSurface(final Player who, final Blueprint type, final Vector2 pt) {
		SpaceSurface nearest = null;
		// With strict less-than, a tie keeps the surface that comes first in the list.
		double nearestDistance = Double.MAX_VALUE;
		for (final SpaceSurface surface : surfaces()) {
			final double distance = surface.getCenter().distance(pt.x, pt.y);
			if (distance < nearestDistance) {
				nearest = surface;
				nearestDistance = distance;
			}
		}
		return nearest;
	}

	// collision cells

	public Point getCellPoint(final double x, final double y) {
		// Flooring keeps negative coordinates in their own cells: x of 511 is cell 0, 512 is cell
		// 1, and -1 is cell -1, where a plain int cast would give 0.
		return new Point((int) Math.floor(x / CELL_SIZE), (int) Math.floor(y / CELL_SIZE));
	}

	/**
	 * The units in the cell; an empty list for a cell without units.
	 */
	public List<Unit> getCollisionCellList(final Point cell) {
		synchronized (this.objectsLock) {
			final List<Unit> units = this.cells.get(cell);
			// The result is a copy, so callers iterate it without objectsLock; a cell never
			// touched gives the immutable empty list.
			return units == null ? Collections.<Unit>emptyList() : new ArrayList<>(units);
		}
	}

	/**
	 * Moves a unit of the world from the cell of its previous point to the cell of its point now.
	 */
	public void notifyCellOfUnit(final double prevX, final double prevY, final Unit unit) {
		synchronized (this.objectsLock) {
			// Only a unit found in its previous cell is re-filed; a unit not in the world, or
			// given a wrong previous point, stays where it is. For example, moving from (500, 0)
			// to (520, 0) takes a unit from cell (0, 0) to cell (1, 0).
			if (cellOf(prevX, prevY).remove(unit)) {
				cellOf(unit.getPoint().x, unit.getPoint().y).add(unit);
			}
		}
	}

	private List<Unit> cellOf(final double x, final double y) {
		// A cell seen for the first time gets an empty list stored for it, so callers can add to
		// the result directly.
		return this.cells.computeIfAbsent(getCellPoint(x, y), cell -> new ArrayList<>());
	}
}
