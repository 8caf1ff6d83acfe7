/*
 * Harvestable crystal holding a materials stock: a selectable world object, a doodad shown in cyan
 * on the minimap, and a resource whose only stock is materials. A change in materials shrinks or
 * grows the drawn square, and below a quarter of the starting amount the almost-depleted texture
 * is swapped in. The crystal counts as dead once the stock reaches zero.
 */
package game.spacewar.engine.world;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import game.spacewar.engine.renderers.PWGraphics;
import game.spacewar.engine.ui.selection.SelectableWorldObject;
import game.spacewar.engine.ui.selection.SelectableWorldObjectRenderer;

import java.awt.geom.Point2D;

public final class MaterialsCrystal implements SelectableWorldObject, Doodad, Resources {
	public static final Color MATERIALS_MAP_COLOR = new Color(0f, 1f, 1f, 1f);
	private int materialsAmount;
	private final int startingMaterialsAmount;
	private final Point2D.Double center;
	private final double radius;
	private double renderRadius;
	private TextureRegion texture;
	private int id = -1;
	private final TextureRegion almostDepletedTexture;

	public MaterialsCrystal(Point2D.Double center, int materialsAmount, double radius, TextureRegion texture, TextureRegion almostDepletedTexture) {
		this.center = center;
		this.materialsAmount = materialsAmount;
		this.startingMaterialsAmount = materialsAmount;
		this.radius = radius;
		this.renderRadius = radius;
		this.texture = texture;
		this.almostDepletedTexture = almostDepletedTexture;
	}

	@Override
	public int getMaterialsAmount() {
		return materialsAmount;
	}

	@Override
	public Point2D.Double getCenter() {
		return center;
	}

	@Override
	public double getRadius() {
		// The reported radius is a third larger than the constructor value, e.g. 30 becomes 40.
		return radius * 4.0 / 3.0;
	}

	@Override
	public void render(SelectableWorldObjectRenderer renderer) {
		renderer.render(this);
	}

	public void renderInWorld(PWGraphics g) {

	}

	@Override
	public void init() {

	}

	@Override
	public void render(PWGraphics g) {
		g.getSpriteBatch().setColor(Color.WHITE);
		g.getSpriteBatch().draw(texture, (float) (center.x - renderRadius), (float) (center.y - renderRadius), (float) (renderRadius * 2),
				(float) (renderRadius * 2));
	}

	@Override
	public void update(float delta) {

	}

	public TextureRegion getTexture() {
		return texture;
	}

	@Override
	public Color getMinimapColor() {
		return MATERIALS_MAP_COLOR;
	}

	@Override
	public int getOreAmount() {
		return 0;
	}

	@Override
	public int getIridiumAmount() {
		return 0;
	}

	@Override
	public void adjustMaterialsAmount(int amt) {
		materialsAmount += amt;
		// Integer arithmetic: with a start of 1000, drawing 100 gives -3500/1000 = -3, but drawing
		// 10 gives 0, so small draws leave the size unchanged; a zero start throws
		// ArithmeticException.
		renderRadius += amt * 35 / startingMaterialsAmount;
		// With a start of 1000, the swap happens once the amount drops below 250, and later
		// additions do not swap back.
		if (materialsAmount < startingMaterialsAmount * 0.25f)
			this.texture = almostDepletedTexture;
	}

	@Override
	public boolean isDead() {
		return materialsAmount <= 0;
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
	}

	@Override
	public void setCenter(double x, double y) {
		// Writes into the constructor's center object rather than replacing it.
		this.center.x = x;
		this.center.y = y;
	}

	@Override
	public void translate(double x, double y) {
		this.center.x += x;
		this.center.y += y;
	}
}
