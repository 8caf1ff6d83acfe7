/*
 * Represents the player at this machine: camera position and zoom, the unit selection, ten control
 * groups and one combat log per combat phase. Each selection change ends in uniformityCheckSel,
 * which recomputes whether all selected units share one blueprint and re-sorts them by materials
 * cost. startPhase replays each unit's persisted orders into a single batch and, in the combat
 * phase, opens a new CombatLog. The damage and kill hooks write into that log. createController
 * picks a network, loopback or combined controller from the network mode.
 */
package game.spacewar.engine.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;

import game.spacewar.engine.PWGameState;
import game.spacewar.engine.PWStateBasedGame;
import game.spacewar.engine.game.orderengine.player.PlayerController;
import game.spacewar.engine.game.orderengine.player.PlayerControllerNotifier;
import game.spacewar.engine.game.ordersignals.OrderBatchBuilder;
import game.spacewar.engine.net.NetworkInterface;
import game.spacewar.engine.net.PWN;
import game.spacewar.engine.ui.selection.SelectableWorldObject;
import game.spacewar.planet.Blueprint;
import game.spacewar.planet.Planet;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LocalPlayer extends Player {
	Vector2 cameraPoint = new Vector2(0, 0);
	Vector2 cameraVelocity = new Vector2(0, 0);
	double currentZoom = 0.5;
	Unit selection = null;
	List<Unit> fullSelection = new ArrayList<Unit>();
	boolean uniformSelection = false;
	SelectableWorldObject surfaceSelection = null;

	/**
	 * Filled with empty lists in the constructor; an index outside 0..9 throws.
	 */
	private final List<Unit>[] controlGroups = new List[10];

	public List<Unit> getControlGroup(int index) {
		return controlGroups[index];
	}

	public double getZoom() {
		return currentZoom;
	}

	public List<Unit> getFullSelection() {
		return fullSelection;
	}

	/**
	 * adjusts zoom, keeping the mouse's position over the same part of the map
	 */
	public void adjustZoom(double delta) {
		// The input y is flipped because Gdx counts it from the top. The world point under the
		// cursor is taken before and after the zoom change, and the camera is moved by old minus
		// new so the same map point stays under the cursor.
		Vector2 lastMouseLoc = getGame().screenCoords2Vector2f(Gdx.input.getX(),
				Gdx.graphics.getHeight() - Gdx.input.getY());

		// Zoom changes by a factor, so opposite deltas do not cancel exactly: 0.5 × 1.1 × 0.9 =
		// 0.495. The result is clamped to 0.1..10.
		currentZoom *= 1 + delta;
		if (currentZoom > 10)
			currentZoom = 10;
		else if (currentZoom < .1)
			currentZoom = .1;

		Vector2 newMouseLoc = getGame().screenCoords2Vector2f(Gdx.input.getX(),
				Gdx.graphics.getHeight() - Gdx.input.getY());
		cameraPoint.add(newMouseLoc.add(lastMouseLoc.scl(-1)).scl(-1));
	}

	public Unit getSelection() {
		return selection;
	}

	/**
	 * Replaces the whole selection. A unit that is not selectable still becomes the primary
	 * selection, but the full selection stays empty.
	 */
	public void setSelection(Unit what) {
		selection = what;
		fullSelection.clear();
		if (what != null)
			if (what.isSelectable()) {
				fullSelection.add(what);
			}
		uniformityCheckSel();
	}

	public SelectableWorldObject getDoodadSelection() {
		return surfaceSelection;
	}

	public void setDoodadSelection(SelectableWorldObject surfaceSelection) {
		this.surfaceSelection = surfaceSelection;
	}

	/**
	 * Only switches the primary to a unit already in the full selection; any other unit is
	 * ignored.
	 */
	public void setSubSelection(Unit what) {
		if (fullSelection.contains(what))
			selection = what;
	}

	public boolean uniformSelection() {
		return uniformSelection;
	}

	/**
	 * Adds to the full selection without changing the primary; duplicates and units that are not
	 * selectable are skipped.
	 */
	public void select(Unit what) {
		if (what != null)
			if (!fullSelection.contains(what) && what.isSelectable()) {
				fullSelection.add(what);
			}
		uniformityCheckSel();
	}

	public void deselect(Unit what) {
		fullSelection.remove(what);
		// If the primary is removed, the first remaining unit becomes primary; after the sort this
		// is the most expensive one.
		if (selection == what)
			if (fullSelection.size() > 0)
				selection = fullSelection.get(0);
			else
				selection = null;
		uniformityCheckSel();
	}

	/**
	 * Blueprints are compared by reference, and an empty selection counts as uniform. The sort
	 * runs on every call, so the list always stays in descending cost order.
	 */
	public void uniformityCheckSel() {
		boolean uniformity = true;
		if (fullSelection.size() > 0) {
			Blueprint lastBlueprint = fullSelection.get(0).getBlueprint();
			for (Unit obj : fullSelection) {
				if (obj.getBlueprint() != lastBlueprint)
					uniformity = false;
			}
		}
		uniformSelection = uniformity;

		Collections.sort(fullSelection, selectionSorter);
	}

	/**
	 * Sort by materials cost, biggest first
	 */
	Comparator<Unit> selectionSorter = new Comparator<Unit>() {
		@Override
		public int compare(Unit a, Unit b) {
			// Negated so that the list sorts by descending materials cost.
			return -new Long(a.getBlueprint().getMaterialsCost()).compareTo(new Long(b.getBlueprint()
					.getMaterialsCost()));
		}
	};

	public LocalPlayer(String name, Planet p) {
		super(name, p);

		// create control groups
		for (int i = 0; i < controlGroups.length; i++) {
			controlGroups[i] = new ArrayList<Unit>();
		}
	}

	@Override
	public void init(PWStateBasedGame c) {
		super.init(c);
		// The planet centre ends up at mid-width and one third of the screen height from the
		// camera origin. For example, a width of 800 at zoom 0.5 sets x to the centre x minus 800.
		// The int cast truncates the offset.
		cameraPoint.x = surfacePlanet.getCenterPoint().x - (int) (Gdx.graphics.getWidth() / (2 * currentZoom));
		cameraPoint.y = surfacePlanet.getCenterPoint().y - (int) (Gdx.graphics.getHeight() / (3 * currentZoom));
	}

	@Override
	public void setPlanetPoint(Point2D.Double pt) {
		// Recentres the camera with the same formula as init, after the superclass has handled the
		// point.
		super.setPlanetPoint(pt);
		cameraPoint.x = surfacePlanet.getCenterPoint().x - (int) (Gdx.graphics.getWidth() / (2 * currentZoom));
		cameraPoint.y = surfacePlanet.getCenterPoint().y - (int) (Gdx.graphics.getHeight() / (3 * currentZoom));
	}

	@Override
	public void setPlanetPoint(int x, int y) {
		// Same recentring as the Point2D overload.
		super.setPlanetPoint(x, y);
		cameraPoint.x = surfacePlanet.getCenterPoint().x - (int) (Gdx.graphics.getWidth() / (2 * currentZoom));
		cameraPoint.y = surfacePlanet.getCenterPoint().y - (int) (Gdx.graphics.getHeight() / (3 * currentZoom));
	}

	public void panCameraToPlanet() {
		// Zoom is reset before the offsets, so they are computed for zoom 0.5.
		currentZoom = .5;
		cameraPoint.x = surfacePlanet.getCenterPoint().x - (int) (Gdx.graphics.getWidth() / (2 * currentZoom));
		cameraPoint.y = surfacePlanet.getCenterPoint().y - (int) (Gdx.graphics.getHeight() / (3 * currentZoom));
	}

	public void panCameraToPoint(Point2D.Double point) {
		currentZoom = .5;
		cameraPoint.x = (float) point.x - (int) (Gdx.graphics.getWidth() / (2 * currentZoom));
		// Uses half the height rather than a third, so this point is centred vertically, unlike
		// the planet views.
		cameraPoint.y = (float) point.y - (int) (Gdx.graphics.getHeight() / (2 * currentZoom));
	}

	@Override
	public void requestPlacePlanet() {
	}

	@Override
	public boolean isFinishedPlacing() {
		return false;
	}

	public Vector2 getCamPoint() {
		return cameraPoint;
	}

	public Vector2 getCamVelocity() {
		return cameraVelocity;
	}

	@Override
	public void startPhase() {
		OrderBatchBuilder builder = new OrderBatchBuilder(this);

		// Iterates over a copy, so changes to the fleet during repeatPersistedOrders do not
		// disturb the loop; the batch is sent only if it holds orders.
		for (Unit obj : new Fleet(getFleet())) {
			obj.repeatPersistedOrders(getGame().getPhase(), builder);
		}

		if (!builder.isEmpty()) {
			builder.send();
		}

		if (getGame().getPhase() == PWGameState.Phase.Combat) {
			// Earlier logs are kept in the list; getCombatLog returns the newest one.
			combatLogs.add(new CombatLog(this));
		}
	}

	@Override
	protected PlayerController createController() {
		// CLIENT uses only the network controller, SERVER wraps loopback and network controllers
		// in a notifier, and any other mode uses loopback alone.
		if (PWN.client.getMode() == NetworkInterface.Mode.CLIENT)
			return createNetworkController();
		else if (PWN.client.getMode() == NetworkInterface.Mode.SERVER)
			return new PlayerControllerNotifier(createLoopbackController(),
					createNetworkController());
		else
			return createLoopbackController();
	}

	private final List<CombatLog> combatLogs = new ArrayList<CombatLog>();

	public List<CombatLog> getCombatLogs() {
		return combatLogs;
	}

	public CombatLog getCombatLog() {
		// Returns null before the first combat phase.
		if (combatLogs.size() == 0) {
			return null;
		}
		return combatLogs.get(combatLogs.size() - 1);
	}

	@Override
	public void logUnitDamaged(Unit damageSource, int amount, Unit damagedUnitGuy) {
		// Damage and kills reported before any combat phase are dropped.
		if (getCombatLog() == null) {
			return;
		}

		getCombatLog().logDamage(damagedUnitGuy, amount);
	}

	@Override
	public void onLogUnitKilled(Unit damageSource, Unit damagedUnitGuy) {
		if (getCombatLog() == null) {
			return;
		}

		getCombatLog().logDeath(damagedUnitGuy);
	}
}
