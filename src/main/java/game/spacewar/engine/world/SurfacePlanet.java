package game.spacewar.engine.world;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;

import game.spacewar.engine.game.Player;
import game.spacewar.engine.renderers.PWGraphics;
import game.spacewar.engine.ui.PWImages;
import game.spacewar.planet.Blueprint;
import game.spacewar.planet.Planet;
import game.spacewar.planet.powers.PlanetPower;

import java.awt.Point;
import java.awt.geom.Point2D;

/**
 * Planet class.
 * 
 */
public class SurfacePlanet extends AbstractRoundSurface implements OwnedSpaceSurface{
	public static final Color GRAVITY_COLOR = new Color(0.45f, 0f, 1f, .8f);
	/**
	 * Used as the default when a constructor does not set maxStructs.
	 */
	public static final int MAX_PLANET_STRUCTS = 16;
	double planetCloudsAnim = 0;
	Player owner;
	Texture planetImage;
	Color cloudsColor;
	boolean clouds = true;
	int maxStructs = MAX_PLANET_STRUCTS;
	boolean glowing = false;
	boolean gravityArt = false;

	/**
	 * Creates a new Planet with the given game Location, size, display color, maximum
	 * structure count, clouds index and display image index.
	 */
	public SurfacePlanet( Point2D.Double center, int size, Color color, int maxStructs, int cloudsIndex, int imageIndex) {
		super(center, size, color);
		// cloudsIndex is expected to be 0 to 2, with 2 meaning no clouds. Any other value leaves
		// cloudsColor null while clouds stays true.
		switch(cloudsIndex){
		case 0: cloudsColor = new Color(0.67f,0.6f,1,0.34f); break;
		case 1: cloudsColor = new Color(0.67f,0.6f,1,0.17f); break;
		case 2: cloudsColor = new Color(0.67f,0.6f,1,0); clouds = false; break;
		}
		planetImage = PWImages.planetImgs[imageIndex];
		this.maxStructs = maxStructs;
	}
	
	/**
	 * Create a surface planet directly using a custom color, the appropriate max builds, the appropriate colors, and a planet image.
	 * @param center The position at which the planet surface should be drawn.
	 * @param size The pixel width of the planet
	 * @param color The planet's color
	 * @param maxStructs The maximum structure count
	 * @param cloudsColor The planet's cloud color
	 * @param planetImage The planet's texture
	 */
	public SurfacePlanet( Point2D.Double center, int size, Color color, int maxStructs, Color cloudsColor, Texture planetImage){
		super(center, size, color);
		this.cloudsColor = cloudsColor;
		this.planetImage = planetImage;
		this.maxStructs = maxStructs;
	}

	/**
	 * Creates a surface planet of the given size with the color, clouds, image
	 * and powers of the given planet.
	 */
	public SurfacePlanet( Point2D.Double center, int size, Planet newPlanet ) {
		// This constructor leaves maxStructs at MAX_PLANET_STRUCTS (16). The structMax overload
		// replaces it afterwards.
		super(center, size, newPlanet.getSlickColor());
		switch(newPlanet.getCloudsIndex()){
		case 0: cloudsColor = new Color(0.67f,0.6f,1,0.34f); break;
		case 1: cloudsColor = new Color(0.67f,0.6f,1,0.17f); break;
		case 2: cloudsColor = new Color(0.67f,0.6f,1,0); clouds = false; break;
		}
		planetImage = PWImages.planetImgs[newPlanet.getImageIndex()];
		if(newPlanet.hasPower(PlanetPower.WERESTARS)){
			glowing = true;
		}
		if(newPlanet.hasPower(PlanetPower.HEAVYPLANET)){
			gravityArt = true;
		}
	}
	
	/**
	 * Creates a surface planet of size 2048 at the given center.
	 */
	public SurfacePlanet(Point2D.Double center, Planet planet){
		this(center, 2048, planet);
	}

	/**
	 * @param structMax the maximum structure count
	 */
	public SurfacePlanet(Point2D.Double center, Planet planet, int structMax){
		this(center, 2048, planet);
		this.maxStructs = structMax;
	}
	
	public void setOwner(Player owner){
		this.owner = owner;
	}
	public Player getOwner(){
		return owner;
	}
	
	@Override
	public boolean canBuildAt(Player who, Blueprint type, Point pt) {
		// Once owned, only the owner itself may build here. An unowned planet defers to the base
		// check.
		if(owner != null && who != owner){
			return false;
		}
		return super.canBuildAt(who, type, pt);
		
	}

	@Override
	public boolean canBuildAt(Player who, Blueprint type, Vector2 pt) {
		if(owner != null && who != owner){
			return false;
		}
		return super.canBuildAt(who, type, pt);
	}
	
	public void renderSurface(PWGraphics g) {
		Point2D.Double center = (Point2D.Double)this.center.clone();
		// The glows are drawn before the planet body so the body covers their middle. The gravity
		// glow spans 4 times the size, centered on the planet.
		if(gravityArt){
			g.getSpriteBatch().setColor(GRAVITY_COLOR);
			int px = (int)center.x - size * 2;
			int py = (int)center.y - size * 2;
			g.getSpriteBatch().draw(PWImages.gravityGlow, px, py, size * 4, size * 4);
			
		}
		// This glow spans twice the size, centered on the planet.
		if(glowing){
			int px = (int)center.x - size;
			int py = (int)center.y - size;
			g.getSpriteBatch().setColor(Color.WHITE);
			g.getSpriteBatch().draw(PWImages.gravityGlow, px, py, size * 2, size * 2);
		}
		int px = (int)center.x - size / 2;
		int py = (int)center.y - size / 2;
			g.getSpriteBatch().setColor(color);
			g.getSpriteBatch().draw(planetImage, px, py, size, size);
		if(clouds){
			// Additive blending lets the cloud layers brighten the planet instead of covering it.
			g.getSpriteBatch().setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
			g.getSpriteBatch().setColor(cloudsColor);
			g.getSpriteBatch().setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
			// Both cloud layers rotate about their middle (origin size / 2) in opposite directions
			// by planetCloudsAnim degrees.
			g.getSpriteBatch().draw(PWImages.planetClouds, px, py, size / 2, size / 2, size, size, 1, 1, (float)planetCloudsAnim, 0, 0, PWImages.planetClouds.getWidth(), PWImages.planetClouds.getHeight(), false, false);
			g.getSpriteBatch().draw(PWImages.planetClouds2, px, py, size / 2, size / 2, size, size, 1, 1, (float)-planetCloudsAnim, 0, 0, PWImages.planetClouds2.getWidth(), PWImages.planetClouds2.getHeight(), false, false);
			// Standard alpha blending must be restored, or everything drawn later in the batch
			// stays additive.
			g.getSpriteBatch().setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		}
	}

	public int maxStructs(){
		return maxStructs;
	}

	public void update(float delta){
		// The clouds turn 10 degrees per second (delta * 1000 * 0.01), wrapped at 360. For
		// example, a delta of 0.016 advances them 0.16 degrees.
		planetCloudsAnim = (planetCloudsAnim + delta * 1000 * .01) % 360;
	};
	@Override
	public SpaceSurface shallowClone(){
		// Only glowing is carried over beyond the constructor arguments. gravityArt, owner and the
		// cloud angle start fresh, and clouds is true again.
		SurfacePlanet sp = new SurfacePlanet(center, size, color, maxStructs, cloudsColor, planetImage);
		sp.glowing = this.glowing;
		return sp;
	}
	@Override
	public String getName() {
		// Named after the owning player's planet.
		if(owner != null)
			return "Planet "+owner.getPlanet().getName();
		return "Planet";
	}
	@Override
	public Texture getImage() {
		return planetImage;
	}
}
