/*
 * Draws a circular radar-style minimap in a corner of the screen and converts between minimap
 * pixels and world coordinates. Either init or initInject must run before render or putCam,
 * because together they set mapSize, the center cx/cy, mapRect and screen, which every conversion
 * reads. render scales surfaces, doodads and visible units by mapRect width over
 * world.getTrueDiameter(), offset by the worldGridIndex tile, then draws signal markers and the
 * camera rectangle. update ages the signals and the grid hint timer, while putCam rewrites the
 * shared camera point from a minimap click.
 */
package game.spacewar.engine.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import game.spacewar.engine.PWSounds;
import game.spacewar.engine.game.Unit;
import game.spacewar.engine.renderers.PWGraphics;
import game.spacewar.engine.world.Doodad;
import game.spacewar.engine.world.DustNebula;
import game.spacewar.engine.world.SpaceSurface;
import game.spacewar.engine.world.World;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

public class Minimap implements PWElement {

	// constants
	private final static Color RADAR_COLOR = new Color(0, 0.25f, 0, 1f);
	static final int DEFAULT_IMGSIZE = 375;
	/**
	 * The map is nine pixels larger than the image, 384 in total, before init passes it through
	 * PWUI.convertPixels.
	 */
	static final int DEFAULT_MAPSIZE = DEFAULT_IMGSIZE + 9;
	static final int DEFAULT_INDENT_SIZE = 7;

	// bounds
	int mapSize;
	int indentSize;
	int x = 0;
	int y = 0;
	int cx = 0;
	int cy = 0;
	World world;
	Rectangle mapRect;
	GameInterface ui;
	Rectangle screen;
	List<Signal> signals = new ArrayList<Signal>();
	/**
	 * A flagged spot is stored already converted to minimap pixels; count is its age in
	 * milliseconds, advanced by update, which drops it at 3000.
	 */
	class Signal {
		Point where;
		int count = 0;
		private boolean allies;
		Signal(Point what, boolean allies) {
			this.where = what;
			this.allies = allies;
		}
		void draw(PWGraphics g) {
			// pulses between 12 and 24
			int width = 12 + Math.abs(600 - (count % 1200)) / 50;
			// Allies are tinted green and others red, and a wider cross is slightly brighter:
			// width 24 gives a main channel of 174/255.
			if (allies)
				g.getShapeRenderer().setColor(width / 255f, (150+width) / 255f, width / 255f,1);
			else
				g.getShapeRenderer().setColor((150+width) / 255f, width / 255f, width / 255f, 1);
			// Two 2-pixel-thick diagonals form an X centered on where, and width / 2 uses integer
			// division.
			g.getShapeRenderer().rectLine(where.x - width / 2, where.y - width / 2,
					where.x + width / 2, where.y + width / 2, 2);
			g.getShapeRenderer().rectLine(where.x + width / 2, where.y - width / 2,
					where.x - width / 2, where.y + width / 2, 2);
		}
	}
	/**
	 * Selects the world-sized tile shown: every conversion subtracts index * trueDiameter, so tile
	 * (1,0) shows world x from D to 2D.
	 */
	Point worldGridIndex = new Point(0,0);
	Point lastWorldGridIndex = new Point(0,0);
	/**
	 * Milliseconds since the grid hint was last reset; the hint shows only while this is at most
	 * 4500, so the starting value keeps it hidden.
	 */
	int gridHintTimer = 4500;
	private boolean displayCamera = true;
	
	// -- constructors --
	public Minimap(World world, GameInterface ui) {
		this.world = world;
		this.ui = ui;
	}

	@Override
	public void render(PWGraphics g) {
		// todo -- use a mask, or cache into a texture and cut it out?

		// minimap background
		g.drawImage(PWImages.minimapCircle, x, y, x + mapRect.width, y + mapRect.height,
				0, 0, PWImages.minimapCircle.getWidth(), PWImages.minimapCircle.getHeight());

		// determine dot size
		int sizeMult = ui.dotSizeMultiplier();
		
		// get camera
		Vector2 cam = ui.getCamPoint();

		// draw circles
		g.getShapeRenderer().begin(ShapeType.Filled);
		for (SpaceSurface turf : world.surfaces()) {
			g.getShapeRenderer().setColor(turf.getColor());
			Point pt = turf.getCenterPoint();
			// ShapeRenderer cannot mix shape types inside one begin, so a nebula ends the Filled
			// batch, draws its strokes in Line mode, then reopens Filled for the rest of the loop.
			if(turf instanceof DustNebula) {
				g.getShapeRenderer().end();
				g.getShapeRenderer().begin(ShapeType.Line);
				// Diameter is scaled by map width over world diameter: a diameter of 1000 in a
				// 10000 world on a 384-pixel map gives 38.4 pixels.
				drawNebula(g, pt.x, pt.y, turf.getDiameter() / world.getTrueDiameter() * mapRect.getWidth());
				g.getShapeRenderer().end();
				g.getShapeRenderer().begin(ShapeType.Filled);
			}
			else
				drawPoint(g, pt.x, pt.y, turf.getDiameter() / world.getTrueDiameter() * mapRect.getWidth());
		}
		
		// draw doodads
		for(Doodad doodad : world.getDoodads()) {
			g.getShapeRenderer().setColor(doodad.getMinimapColor());
			Point2D.Double pt = doodad.getCenter();
			// Doodads report a radius, so it is doubled to give the diameter that drawPoint
			// expects.
			drawPoint(g, (float) pt.x, (float) pt.y, (float) (doodad.getRadius()*2 / world.getTrueDiameter() * mapRect.getWidth()));
		}

		// draw objects
		switch(ui.getMapColorMode()) {
		case NORMAL:
			for (Unit obj : world) {
				if (!obj.isVisible()) continue;
				g.getShapeRenderer().setColor(obj.getPlayer().getColor());
				Point2D.Double pt = obj.getPoint();
				drawPoint(g, (float) pt.x, (float) pt.y,
						(float) (sizeMult*obj.getSize() / world.getTrueDiameter() * mapRect.getWidth()));
			}
			break;
		case WHITE:
			for (Unit obj : world) {
				if (!obj.isVisible()) continue;
				if(obj.getPlayer() == ui.getCurrentPlayer())
					g.getShapeRenderer().setColor(Color.WHITE);
				else
					g.getShapeRenderer().setColor(obj.getPlayer().getColor());
				Point2D.Double pt = obj.getPoint();
				drawPoint(g, (float) pt.x, (float) pt.y,
						(float) (sizeMult*obj.getSize() / world.getTrueDiameter() * mapRect.getWidth()));
			}
			break;
		// Units allied with the current player are blue; when there is no current player, every
		// unit is red.
		case RVB:
			for (Unit obj : world) {
				if (!obj.isVisible()) continue;
				if(ui.getCurrentPlayer() != null && ui.getCurrentPlayer().isAlliedWith(obj.getPlayer()))
					g.getShapeRenderer().setColor(Color.BLUE);
				else
					g.getShapeRenderer().setColor(Color.RED);
				Point2D.Double pt = obj.getPoint();
				drawPoint(g, (float) pt.x, (float) pt.y,
						(float) (sizeMult*obj.getSize() / world.getTrueDiameter() * mapRect.getWidth()));
			}
			break;
		// Within the allied group, the current player's own units are singled out in white.
		case RVBWHITE:
			for (Unit obj : world) {
				if (!obj.isVisible()) continue;
				if(ui.getCurrentPlayer() != null && ui.getCurrentPlayer().isAlliedWith(obj.getPlayer())){
					if(obj.getPlayer() == ui.getCurrentPlayer())
						g.getShapeRenderer().setColor(Color.WHITE);
					else
						g.getShapeRenderer().setColor(Color.BLUE);
				}
				else
					g.getShapeRenderer().setColor(Color.RED);
				Point2D.Double pt = obj.getPoint();
				drawPoint(g, (float) pt.x, (float) pt.y,
						(float) (sizeMult*obj.getSize() / world.getTrueDiameter() * mapRect.getWidth()));
			}
			break;
		case RVG:
			for(Unit obj: world) {
				if(!obj.isVisible()) continue;
				if(ui.getCurrentPlayer() != null && ui.getCurrentPlayer().isAlliedWith(obj.getPlayer()))
					g.getShapeRenderer().setColor(Color.GREEN);
				else
					g.getShapeRenderer().setColor(Color.RED);
				Point2D.Double pt = obj.getPoint();
				drawPoint(g, (float) pt.x, (float) pt.y,
						(float) (sizeMult*obj.getSize() / world.getTrueDiameter() * mapRect.getWidth()));
			}
			break;
		default:
			break;
		}

		// The Filled batch must end before the sprite batch and the later shape batches begin.
		g.getShapeRenderer().end();

		// camera rectangle
		// we have to compute viewport coordinates from the real rectangle
		// by scaling it properly
		Vector2 camUpperLeft = new Vector2( //
				(float) (cx + (cam.x - worldGridIndex.x*world.getTrueDiameter()) / world.getTrueDiameter() * mapRect.getWidth()), //
				(float) (cy + (cam.y - worldGridIndex.y*world.getTrueDiameter())/ world.getTrueDiameter() * mapRect.getHeight()));

		// The lower-right corner adds the zoomed screen size in minimap pixels: a 1920-wide screen
		// at zoom 2 in a 10000 world on a 384 map adds about 36.9 pixels.
		Vector2 camLowerRight = new Vector2( //
				(float) (cx + (cam.x - worldGridIndex.x*world.getTrueDiameter())
						/ world.getTrueDiameter() * mapRect.getWidth()) //
						+ (float) (screen.getWidth()
						/ world.getTrueDiameter() * mapRect.getWidth() / ui.getZoom()), //
				(float) (cy + (cam.y - worldGridIndex.y*world.getTrueDiameter())
						/ world.getTrueDiameter() * mapRect.getHeight()) //
						+ (float) (screen.getHeight()
						/ world.getTrueDiameter() * mapRect.getHeight() / ui.getZoom()));

		// clamp camera in window
		for (Vector2 vec : new Vector2[] { camUpperLeft, camLowerRight }) {
			// The clamp uses the square mapRect, so the rectangle can still extend past the
			// circular edge into the corners.
			if (vec.x < mapRect.x) vec.x = mapRect.x;
			else if (vec.x > mapRect.x + mapRect.width) vec.x = mapRect.x
					+ mapRect.width;

			if (vec.y < mapRect.y) vec.y = mapRect.y;
			else if (vec.y > mapRect.y + mapRect.height) vec.y = mapRect.y
					+ mapRect.height;
		}
		
		// show a message if the camera is not over the main screen
		if(gridHintTimer <= 4500) {
			g.getSpriteBatch().begin();
			// Opacity falls linearly from 1 at timer 0 to 0 at 4500; for example, 2250 gives 0.5.
			g.getFont().setColor(new Color(1f,1f,1f,(4500-gridHintTimer)/4500f));
			g.getFont().draw(g.getSpriteBatch(),
					"at (" + worldGridIndex.x + "," + worldGridIndex.y + "), use SPACE to return",
					mapRect.getX(),
					mapRect.getY()+mapRect.getHeight());
			g.getSpriteBatch().end();
		}

		// display signals
		g.getShapeRenderer().begin(ShapeType.Filled);
		// Filled mode is required here because rectLine draws filled quads.
		for (Signal signal : signals)
			signal.draw(g);
		g.getShapeRenderer().end();
		
		// The camera outline is drawn last so it sits above dots and signals.
		if (displayCamera) {
			// draw camera view 
			g.getShapeRenderer().setColor(Color.WHITE);
			g.getShapeRenderer().begin(ShapeType.Line);
			g.getShapeRenderer().rect(camUpperLeft.x, camUpperLeft.y,
					camLowerRight.x - camUpperLeft.x, camLowerRight.y
							- camUpperLeft.y);
			g.getShapeRenderer().end();
		}

	}

	/**
	 * World to minimap conversion: remove the tile offset, scale, then add the center; the world
	 * origin lands on cx, so x=2500 with D=10000, a 384 map and cx=1500 gives 1596.
	 */
	public void drawPoint(PWGraphics g, float x, float y, float size) {
		x -=  worldGridIndex.x*world.getTrueDiameter();
		y -=  worldGridIndex.y*world.getTrueDiameter();
		x = cx + x / world.getTrueDiameter() * mapRect.getWidth();
		y = cy + y / world.getTrueDiameter() * mapRect.getHeight();
		// clip it to the minimap's circular edge!
		float dx = x - cx;
		float dy = y - cy;
		// Only the center is tested against a circle of radius mapSize / 2 (192 squared is 36864
		// for a 384 map), so a dot near the rim is still drawn whole.
		if (dx*dx + dy*dy < (mapSize / 2 * (mapSize / 2)))
			g.getShapeRenderer().circle(x, y, size / 2);
	}
	
	/**
	 * Uses the same transform and circular test as drawPoint, but marks a nebula with a vertical
	 * stroke and two diagonals, each spanning size.
	 */
	public void drawNebula(PWGraphics g, float x, float y, float size)
	{
		x -=  worldGridIndex.x*world.getTrueDiameter();
		y -=  worldGridIndex.y*world.getTrueDiameter();
		x = cx + x / world.getTrueDiameter() * mapRect.getWidth();
		y = cy + y / world.getTrueDiameter() * mapRect.getHeight();
		float dx = x - cx;
		float dy = y - cy;
		if (dx*dx + dy*dy < (mapSize / 2 * (mapSize / 2)))
		{
			g.getShapeRenderer().line(x,y-size/2,x,y+size/2);
			g.getShapeRenderer().line(x-size/2,y-size/2,x+size/2,y+size/2);
			g.getShapeRenderer().line(x+size/2,y-size/2,x-size/2,y+size/2);
		}
	}

	@Override
	public void init(){
	    mapSize = (int) PWUI.convertPixels(Minimap.DEFAULT_MAPSIZE);
	    // The indent scales with screen width so the gap from the edge keeps its proportion.
	    indentSize = (int)(0.00364583333f * Gdx.graphics.getWidth()); //7 @ 1920x1080
	    x = Gdx.graphics.getWidth() - indentSize - mapSize;
	    y = indentSize;
		cx = x + mapSize / 2;
		cy = y + mapSize / 2;
		// Because cx - mapSize / 2 equals x, this is simply (x, y, mapSize, mapSize).
		mapRect = new Rectangle(cx - mapSize / 2, cy - mapSize / 2, mapSize, mapSize);
		// Camera-rectangle sizing and putCam read the screen size captured here, so it reflects
		// the size at the time of this call.
		screen = new Rectangle(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	}
	
	/**
	 * Takes placement from a given rectangle instead of the screen edge; only its width is used,
	 * for both sides.
	 */
	public void initInject(Rectangle mapRect)
	{
		mapSize = (int)mapRect.width;
		x = (int)mapRect.x;
		y = (int)mapRect.y;
        cx = x + mapSize / 2;
        cy = y + mapSize / 2;
        this.mapRect = new Rectangle(cx - mapSize / 2, cy - mapSize / 2, mapSize, mapSize);
        screen = new Rectangle(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	}

	/** @return true if a camera change occurred */
	public boolean processDrag(int ox, int oy, int nx, int ny) {
		// Only the drag's end point matters; the camera jumps there as it would on a click.
		return putCam(nx, ny);
	}

	/**
	 * Inverse of the camera-rectangle math: the click becomes world coordinates, half the zoomed
	 * screen is subtracted so the click becomes the view center, and the tile offset is added
	 * back.
	 */
	public boolean putCam(int nx, int ny) {
		if (mapRect.contains(nx, ny)) {
			Vector2 copy = new Vector2(ui.getCamPoint());
			// The camera vector from ui is changed in place; copy keeps the old value so the
			// background can be slid by the same delta.
			ui.getCamPoint().x = (float) ((((nx - cx) * world.getTrueDiameter()
					/ mapRect.getWidth()) - (screen.getWidth() / (2 * ui.getZoom()))
				) + (worldGridIndex.x*world.getTrueDiameter()));
			ui.getCamPoint().y = (float) ((((ny - cy) * world.getTrueDiameter()
					/ mapRect.getHeight()) - (screen.getHeight() / (2 * ui.getZoom())))
				 + (worldGridIndex.y*world.getTrueDiameter()));
			Vector2 copy2 = new Vector2(ui.getCamPoint());
			ui.getBackground().processSlide(new Vector2(copy2.x-copy.x,copy2.y-copy.y),ui.getZoom());
			return true;
		}
		// Clicks outside mapRect leave the camera untouched.
		return false;
	}
	
	// flag position
	public void signal(Point where, boolean allies) {
		where = new Point((int)(cx + (where.x / world.getTrueDiameter()
				* mapRect.getWidth())), (int)(cy + (where.y / world.getTrueDiameter()
				* mapRect.getHeight())));
		// The position is converted once into minimap pixels, using only the center and scale, so
		// the marker keeps that screen spot until it expires.
		signals.add(new Signal(where, allies));

		// audibly caption
		PWSounds.play(PWSounds.MECHA_BLOOPS);
	}

	/**
	 * Reverses the center-and-scale conversion without a tile offset: cx + 96 with D=10000 on a
	 * 384 map gives 2500.
	 */
	public Point mapPointToGame(int x, int y) {
		return new Point((int)((x - cx) * world.getTrueDiameter()
				/ mapRect.getWidth()),(int) ((y - cy) * world.getTrueDiameter()
						/ mapRect.getHeight()));
	}

	public float gameXToMap(float x) {
		return (float) (cx + (x / this.world.getTrueDiameter() * this.mapRect.getWidth()));
	}

	public float gameYToMap(float y) {
		return (float) (cy + (y / this.world.getTrueDiameter() * this.mapRect.getHeight()));
	}

	public boolean hitTest(int x, int y) {
		return mapRect.contains(x, y);
	}

	public void setDisplayCamera(boolean displayCamera) {
		this.displayCamera = displayCamera;
	}

	/**
	 * delta is in seconds and is turned into truncated milliseconds; expired signals are gathered
	 * first and removed after the loop, because removing while iterating would throw
	 * ConcurrentModificationException.
	 */
	@Override
	public void update(float delta)
	{
		// For each signal, increment. Reflag for removal if past death point
		List<Signal> old = new ArrayList<Signal>();
		for(Signal signal : signals)
		{
			signal.count += (int) (delta*1000);
			if(signal.count >= 3000)
				old.add(signal);
		}
		for(Signal sig : old)
			signals.remove(sig);
		this.gridHintTimer += (int) (delta*1000);
	}
}
