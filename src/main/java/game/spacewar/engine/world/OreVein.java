/*
 * An ore deposit in space with a mutable ore count, a center, a radius and a texture. It is drawn
 * as a square of the texture around its center. Only ore is tracked: the materials and iridium
 * getters return 0 and their adjusters do nothing. It counts as dead once ore drops to zero or
 * below. setCenter and translate change the stored point in place, and the constructor keeps the
 * caller's point object itself, so the caller sees these moves too.
 */
package game.spacewar.engine.world;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;

import game.spacewar.engine.renderers.PWGraphics;
import game.spacewar.engine.ui.selection.SelectableWorldObject;
import game.spacewar.engine.ui.selection.SelectableWorldObjectRenderer;

import java.awt.geom.Point2D;

/**
 * Representation of an ore vein in space.
 * 
 * 
 */
public final class OreVein implements SelectableWorldObject, Doodad, Resources {

	public static final Color ORE_VEIN_MAP_COLOR = new Color(0.4f, 0, 1, 1);
	
	private int oreAmount;
	private final Point2D.Double center;
	private final double radius;
	
	private final Texture texture;
	
	/**
	 * Stays -1 until setId assigns one.
	 */
	private int id = -1;

	public OreVein(Point2D.Double center, int oreAmount, double radius, Texture texture){
		this.center = center;
		this.oreAmount = oreAmount;
		this.radius = radius;
		
		this.texture = texture;
	}
	
	/**
	 * @return the remaining ore amount
	 */
	public int getOreAmount(){
		return oreAmount;
	}
	
	/**
	 * @return the x,y of this object's center
	 */
	public Point2D.Double getCenter(){
		return center;
	}

	/**
	 * Returns this object's radius, enlarged by a third.
	 */
	public double getRadius(){
		// A radius of 30 reports 40. render draws with the unscaled radius, so the reported size
		// exceeds the drawn half-width.
		return radius * 4.0/3.0;
	}

	@Override
	public void render(SelectableWorldObjectRenderer renderer) {
		renderer.render(this);
	}

	public void renderInWorld(PWGraphics g) {
		
	}

	@Override
	public void init() { }

	@Override
	public void render(PWGraphics g) {
		g.getSpriteBatch().setColor(Color.WHITE);
		// Draws a square of side 2*radius offset by the radius: center (50,50) with radius 10
		// draws 20x20 from (40,40).
		g.getSpriteBatch().draw(texture, (float)(center.x - radius), (float)(center.y - radius), (float)(radius * 2), (float)(radius * 2));
	}

	@Override
	public void update(float delta) { }

	public Texture getTexture(){
		return texture;
	}

	@Override
	public Color getMinimapColor() {
		return ORE_VEIN_MAP_COLOR;
	}

	@Override
	public int getMaterialsAmount() {
		return 0;
	}

	@Override
	public int getIridiumAmount() {
		return 0;
	}

	@Override
	public void adjustMaterialsAmount(int amt) { }

	@Override
	public boolean isDead() {
		// adjustOreAmount does not clamp, so a negative count also counts as dead.
		return oreAmount <= 0;
	}

	@Override
	public void adjustOreAmount(int amt) {
		// Callers pass a negative amt to remove ore; overdrawing takes the count below zero.
		this.oreAmount += amt;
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
	public void adjustIridiumAmount(int amt) { }

	@Override
	public void setCenter(double x, double y) {
		this.center.x = x;
		this.center.y = y;
	}

	@Override
	public void translate(double x, double y) {
		this.center.x += x;
		this.center.y += y;
	}
}
