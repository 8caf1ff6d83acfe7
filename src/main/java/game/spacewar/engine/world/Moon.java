/*
 * A round surface that can belong to a player and keeps two forms of ownership: the live Player
 * reference and that player's index in the game's player list. Because the reference is transient,
 * setOwnerId can rebuild it from the index and a player list. Both canBuildAt overloads reject any
 * player who is neither the owner nor an ally, then defer to the base rule. Rendering tints a
 * fixed planet texture with the surface color.
 */
package game.spacewar.engine.world;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;

import game.spacewar.engine.game.Player;
import game.spacewar.engine.renderers.PWGraphics;
import game.spacewar.engine.ui.PWImages;
import game.spacewar.planet.Blueprint;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.List;

/**
 * Moon class.
 * 
 */
public class Moon extends AbstractRoundSurface{
	int maxStructs;
	/**
	 * Transient, so it is not serialized; ownerId is the index that setOwnerId uses to restore it.
	 */
	transient Player owner = null;
	int ownerId = 0;
	
	/**
	 * Creates a new Moon with the given game Location, size, display color, and
	 * maximum structure count.
	 */
	public Moon(Point2D.Double center, int size, Color color, int maxStructs) {
		super(center, size, color);
		this.maxStructs = maxStructs;
	}
	
	public void setOwner(Player owner){
		this.owner = owner;
		// owner must be non-null or getGame() throws; indexOf gives -1 when the player is absent
		// from the game's list.
		this.ownerId = owner.getGame().getPlayersEx().indexOf(owner);
	}
	
	public void setOwnerId(List<Player> players, int ownerId){
		this.ownerId = ownerId;
		// A null list or negative id changes only ownerId and leaves owner as it was;
		// setOwnerId(players, 2) sets players.get(2), and an id past the end throws.
		if(players != null && ownerId >= 0)
			this.owner = players.get(ownerId);
	}
	
	public Player getOwner(){
		return owner;
	}
	
	@Override
	public boolean canBuildAt(Player who, Blueprint type, Point pt) {
		// An unowned moon lets anyone through to the base check.
		if(owner != null && (who != owner && !owner.isAlliedWith(who))){
			return false;
		}
		return super.canBuildAt(who, type, pt);
	}

	@Override
	public boolean canBuildAt(Player who, Blueprint type, Vector2 pt) {
		if(owner != null && (who != owner && !owner.isAlliedWith(who))){
			return false;
		}
		return super.canBuildAt(who, type, pt);
	}

	@Override
	public void renderSurface(PWGraphics g) {
		Texture img = PWImages.planetImgs[11];
		g.getSpriteBatch().setColor(color);
		// Offsetting by half the size centers the sprite: center (100,100), size 40 draws a 40x40
		// image from (80,80).
		g.getSpriteBatch().draw(img, (int)center.x - size / 2, (int)center.y - size / 2, size, size);
	}

	public int maxStructs(){
		return maxStructs;
	}

	public void update(float delta){}
	public SpaceSurface shallowClone(){
		Moon m = new Moon(center, size, color, maxStructs);
		// Ownership is copied onto the clone.
		m.owner = owner;
		m.ownerId = ownerId;
		return m;
	}
	public String getName() {
		if(owner != null)
			return "Moon of "+owner.getPlanet().getName();
		return "Moon";
	}
	@Override
	public Texture getImage() {
		return PWImages.planetImgs[11];
	}
}
