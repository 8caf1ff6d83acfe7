/*
 * Represents a remote player known by a client id. It places no planet, never reports that placing
 * is finished, does nothing on phase start and ignores damage and kill logging. It uses the
 * immediate controller for its orders.
 */
package game.spacewar.engine.game;

import game.spacewar.engine.PWStateBasedGame;
import game.spacewar.engine.game.orderengine.player.PlayerController;
import game.spacewar.planet.Planet;

public class NetPlayer extends Player {
	private final Integer clientId;
	public NetPlayer(String name, Planet p, Integer clientId) {
		super(name, p);
		this.clientId = clientId;
	}
	@Override
	public void init(PWStateBasedGame c) {
		super.init(c);
	}
	@Override
	public void requestPlacePlanet() {
	}
	@Override
	public boolean isFinishedPlacing() {
		return false;
	}
	public Integer getClientId() {
		return clientId;
	}
	@Override
	public void startPhase() {
	}
	@Override
	protected PlayerController createController() {
		return createImmediateController();
	}
	@Override
	public void logUnitDamaged(Unit damageSource, int ammount, Unit damagedUnitGuy) {
	}
	@Override
	public void onLogUnitKilled(Unit damageSource, Unit damagedUnit) {
		
	}

}
