package game.spacewar.engine.world;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;

import game.spacewar.engine.game.Player;
import game.spacewar.engine.game.Unit;
import game.spacewar.engine.renderers.PWGraphics;
import game.spacewar.planet.Blueprint;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.List;

public interface SpaceSurface {
	
	/**
	 * Whether the given player can place the given struct type at the
	 * given coordinates.
	 */
	public boolean canBuildAt(Player who, Blueprint type, Vector2 pt);
	
	/**
	 * Whether the given player can place the given struct type at the
	 * given coordinates.
	 */
	public boolean canBuildAt(Player who, Blueprint type, Point pt);

	/**
	 * Renders the surface's terrain, but not structs (since structs are not part of the surface).
	 */
	public void renderSurface(PWGraphics g);
	
	public int getDiameter();
	
	public void add(Unit from);
	public void remove(Unit from);
	public int structCount();
	public int maxStructs();
	public Point2D.Double getCenter();
	public Vector2 getCenterVector();
	public Point getCenterPoint();
	public void setPoint(Point2D.Double pt);
	public void setPoint(double x, double y);
	public void update(float delta);
	public Color getColor();
	public void setColor(Color color);
	public boolean contains(Unit what);
	public Unit getStruct(int i);
	public Iterable<Unit> structures();
	
	/**
	 * Returns the list of the available resources on this surface.
	 */
	public List<Resources> resources();
	
	public void add(Resources what);
	public void remove(Resources what);
	
	/**
	 * Returns a copy of this surface without its resources or structures.
	 */
	public SpaceSurface shallowClone();

	/**
	 * 
	 * @return The name of the entity represented by this SpaceSurface instance.
	 */
	public String getName();
	
	/**
	 * This method returns the image that represents the entity
	 * represented by this SpaceSurface instance.
	 */
	public Texture getImage();
	
	final class Util{
		private Util(){}
		
		/**
		 * Gets the radius at which a unit is considered in orbit
		 * around this surface object: twice its diameter.
		 * @see SpaceSurface.Util#getMinimumOrbitRadius(SpaceSurface)
		 */
		public static double getOrbitRadius(SpaceSurface surface){
			// For example, diameter 2048 gives an orbit radius of 4096.
			return surface.getDiameter() * 2;
		}

		/**
		 * Gets the minimum radius an orbiting or un-moving unit can
		 * approach the center of this surface: half the diameter plus
		 * a quarter of the diameter, the latter capped at 256.
		 * @see SpaceSurface.Util#getOrbitRadius(SpaceSurface)
		 */
		public static double getMinimumOrbitRadius(SpaceSurface surface){
			// This uses integer division. Diameter 400 gives 200 + 100 = 300. Diameter 2048 gives
			// 1024 + 256 = 1280, because the quarter is capped once the diameter passes 1024.
			return surface.getDiameter() / 2 + Math.min(256, surface.getDiameter()/4);
		}
	}
}
