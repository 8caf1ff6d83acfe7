/*
 * Runs the map editor overlay: it draws a minimap and a column of brush buttons, places world
 * surfaces where the user clicks, pans the camera while the middle button is dragged, zooms on
 * scroll, and saves the world as XML through a file dialog. Camera and background queries are
 * forwarded to the PWEditorGameState, and the Minimap receives this object as its GameInterface.
 * init must run before use, because it loads the sound and font, chains the button group after the
 * installed input processor, and creates every button. The mouse handlers flip y to bottom-up
 * screen coordinates so that it matches the button and minimap bounds.
 */
package game.spacewar.engine.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import game.spacewar.engine.PWEditorGameState;
import game.spacewar.engine.game.Player;
import game.spacewar.engine.renderers.PWGraphics;
import game.spacewar.engine.world.Asteroid;
import game.spacewar.engine.world.CloudyRoundSurface;
import game.spacewar.engine.world.Moon;
import game.spacewar.engine.world.RoundSurface;
import game.spacewar.engine.world.SpaceSurface;
import game.spacewar.engine.world.SurfacePlanet;
import game.spacewar.engine.world.World;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

public final class EditorUI implements PWElement, InputProcessor, GameInterface{
	/**
	 * Static font that init loads and render applies, so each instance's init replaces the shared
	 * one.
	 */
	public static BitmapFont ht16;
	PWEditorGameState editor;
	Minimap minimap;
	/**
	 * World point under the cursor that anchors the current middle-button pan; it is null when no
	 * pan is in progress.
	 */
	Vector2 mouseStart;
	/**
	 * Latest flipped screen position of the pan drag, set from the second drag event on; touchUp
	 * clears both pan fields.
	 */
	Vector2 mouseEnd;
	/**
	 * Previous cursor position in flipped screen coordinates, updated by mouseMoved and
	 * touchDragged and used as the start of each drag step.
	 */
	java.awt.Point lastMouse = new java.awt.Point ( );
	EditorButtonGroup buttons = new EditorButtonGroup();
	/**
	 * The selected button and its brush are always set and cleared together; touchDown places an
	 * item only while a brush is selected.
	 */
	EditorButton currentButton = null;
	EditorBrush currentBrush = null;
	World world;
	JFileChooser jfc = new JFileChooser();
	Sound popSound;
	public EditorUI(PWEditorGameState editor, World world){
		this.editor = editor;
		this.minimap = new Minimap(world, this);
		this.world = world;
	}
	
	public void addButtonFor(Asteroid asteroid) {
		addBrushButton(new BrushSurface(asteroid),PWImages.asteroid);
	}
	/**
	 * Each new button is a 45-pixel square at x 0, stacked 50 pixels above the previous one, so
	 * the first sits at y 0 and the fifth at y 200.
	 */
	public void addBrushButton(EditorBrush brush, Texture image) {
		EditorButton asteroidButton = new EditorButton(
				new Rectangle(0, 50 * this.buttons.size(), 45, 45), image,
				brush.getColor());
		asteroidButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
					// Clicking the already selected button clears the selection, and clicking any
					// other button replaces it.
					if(currentButton == asteroidButton){
						currentButton = null;
						currentBrush = null;
					}else{
						currentBrush = brush;
						currentButton = asteroidButton;
					}
							
			}
		});
		buttons.add(asteroidButton); 
	}
	public double getZoom() {
		return this.editor.getZoom();
	}
	public Vector2 getCamPoint() {
		return this.editor.getCamPoint();
	}
	/**
	 * The editor has no player, so callers of this interface get null here.
	 */
	public Player getCurrentPlayer() {
		return null;
	}
	public Background getBackground() {
		return this.editor.getBackground();
	}
	public int dotSizeMultiplier() {
		return 0;
	}
	public PWUI.MapColorMode getMapColorMode() {
		return PWUI.MapColorMode.NORMAL;
	}
	@Override
	public void render(PWGraphics g) {
		g.setFont(ht16);
		minimap.render(g);
		buttons.render(g);
		// The selected button is marked with a 3-pixel white ellipse inside its bounds; the width
		// is reset to 1 so later lines are not thickened.
		if(currentButton != null){
			ShapeRenderer shapeRenderer = g.getShapeRenderer();
			shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
			shapeRenderer.setColor(Color.WHITE);
			Rectangle rect = currentButton.getBounds();
			Gdx.gl.glLineWidth(3);
			shapeRenderer.ellipse(rect.getX(),rect.getY(),rect.getWidth(),rect.getHeight());
			Gdx.gl.glLineWidth(1);
			shapeRenderer.end();
		}

	}
	public void prerender(PWGraphics g) {

	}
	@Override
	public void update(float delta) {
		minimap.update(delta);
	}
	@Override
	public boolean keyDown(int keycode) {
		if (Input.Keys.SPACE == keycode) {
			editor.resetCamera();
		}
		// Returning false lets later processors in the multiplexer see the key too.
		return false;
	}
	@Override
	public boolean keyUp(int keycode) {
		return false;
	}
	@Override
	public boolean keyTyped(char character) {
		return false;
	}
	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		// libGDX reports y from the top, and flipping it makes it match the bottom-up bounds of
		// the minimap and buttons.
		y = Gdx.graphics.getHeight() - y;
		// A click on the minimap moves the camera there and never places an item.
		if(minimap.hitTest(x, y)){
			minimap.putCam(x, y);
		}else{
			if(currentBrush != null){
				// Clicks on any button are left to the button group, so selecting a brush does not
				// also drop an item under the button.
				for(EditorButton btn : this.buttons.getButtons()){
					if(btn.hitTest(x, y)) return false;
				}
				// The click is converted to world coordinates, the brush draws its item into the
				// editor there, and the sound loaded by init plays.
				Vector2 vec = editor.screenCoords2Vector2f(x, y);
				currentBrush.drawItem(editor,vec);
				popSound.play();
			}
		}
		return false;
	}
	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		// A final camera shift happens only if the pan reached a second drag event and the
		// released button is 2, the middle button.
		if (this.mouseEnd != null) {
			if (button == 2) {
				Vector2 gmEnd = editor.screenCoords2Vector2f((int) mouseEnd.x,
						(int) mouseEnd.y);
				Vector2 delta = gmEnd.sub(mouseStart);
				editor.translateScreen(delta);

			}
		}
		// Clearing both fields ends the pan, so the next drag can start a new pan or go to the
		// minimap.
		mouseStart = null;
		mouseEnd = null;
		return false;
	}
	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		y = Gdx.graphics.getHeight() - y;
		boolean processedDrag = false;
		// the minimap only takes the drag when no camera pan is in progress
		if(mouseStart != null || mouseEnd != null){
		}else{
			// The minimap gets the step from the previous cursor position to this one, and if it
			// consumes the step no panning happens.
			processedDrag = minimap.processDrag(lastMouse.x, lastMouse.y, x, y);
		}
		if(!processedDrag){
			if (Gdx.input.isButtonPressed(2)) {
				// The first drag event only records the world point under the previous cursor
				// position; the second creates mouseEnd, and later events reuse it.
				if (mouseStart == null) {
					mouseStart = editor.screenCoords2Vector2f(lastMouse.x,
							lastMouse.y);
				} else if (mouseEnd == null) {
					mouseEnd = new Vector2(x, y);
				} else {
					mouseEnd.x = x;
					mouseEnd.y = y;
				}
				if (mouseEnd != null) {
					Vector2 gmEnd = editor.screenCoords2Vector2f(
							(int) mouseEnd.x, (int) mouseEnd.y);
					// The shift is the world offset from the anchor to the point now under the
					// cursor; for example, anchor (100, 0) and current point (120, 0) pass delta
					// (20, 0) to translateScreen.
					Vector2 delta = gmEnd.sub(mouseStart);
					editor.translateScreen(delta);
					// Re-anchoring to the world point under the cursor after the shift makes each
					// event apply only the new movement instead of the whole drag again.
					mouseStart = editor.screenCoords2Vector2f((int) mouseEnd.x,
							(int) mouseEnd.y);

				}

			}
		}
		// The position is recorded even when the minimap took the drag, so the next step starts
		// from here.
		lastMouse.x = x;
		lastMouse.y = y;
		return false;
	}
	@Override
	public boolean mouseMoved(int x, int y) {
		y = Gdx.graphics.getHeight() - y;

		lastMouse.x = x;
		lastMouse.y = y;
		return false;

	}
	@Override
	public boolean scrolled(float amountX, float amountY) {
		if(editor!=null){
			// Each scroll unit changes zoom by 0.1 with the sign inverted, so amountY 2 passes
			// -0.2 to adjustZoom.
			editor.adjustZoom(amountY * -0.1);
		}
		return false;
	}
	public void init() {
		this.popSound = Gdx.audio.newSound(Gdx.files.internal("game/spacewar/engine/ui/pop.wav"));
		this.minimap.init();
		ht16 = new BitmapFont(Gdx.files.internal("fnt/ht16.fnt"),Gdx.files.internal("fnt/ht16.png"),false);
		// The button group receives input after the processor already installed, and this
		// multiplexer replaces it as the active processor.
		Gdx.input.setInputProcessor(new InputMultiplexer(Gdx.input.getInputProcessor(),buttons));
		 
		// The same index selects both the button texture and the planet's image argument.
		int planetImgIndex = 8;
		addBrushButton(new BrushSurface(new SurfacePlanet(new Point2D.Double(), 2048, new Color(.5f,.35f, .35f,1), 16, 1, planetImgIndex)),PWImages.planetImgs[planetImgIndex]);
		
		planetImgIndex = 0;
		addBrushButton(new BrushSurface(new SurfacePlanet(new Point2D.Double(), 2048, Color.RED, 16, 1, planetImgIndex)),PWImages.planetImgs[planetImgIndex]);
		addBrushButton(new BrushSurface(new SurfacePlanet(new Point2D.Double(), 2048, Color.GREEN, 16, 1, planetImgIndex)),PWImages.planetImgs[planetImgIndex]);
		addBrushButton(new BrushSurface(new SurfacePlanet(new Point2D.Double(), 2048, Color.BLUE, 16, 1, planetImgIndex)),PWImages.planetImgs[planetImgIndex]);
		addBrushButton(new BrushSurface(new CloudyRoundSurface(new Point2D.Double(), 1024, Color.GREEN, 8)),PWImages.planetImgs[planetImgIndex]);
		this.addBrushButton(new BrushSurface(new RoundSurface(new Point2D.Double(), 1024, Color.GREEN, 8)),PWImages.planetImgs[planetImgIndex]);
		Moon moon = new Moon(new Point2D.Double(), 512, Color.WHITE, 8);
		this.addBrushButton(new BrushSurface(moon),PWImages.planetImgs[11]);
		moon.setOwnerId(null, -1);
		
		planetImgIndex = 12;
		addBrushButton(new BrushSurface(new SurfacePlanet(new Point2D.Double(), 2048, Color.WHITE, 16, 0, planetImgIndex)),PWImages.planetImgs[planetImgIndex]);
		planetImgIndex = 13;
		addBrushButton(new BrushSurface(new SurfacePlanet(new Point2D.Double(), 2048, Color.WHITE, 16, 0, planetImgIndex)),PWImages.planetImgs[planetImgIndex]);
		// The asteroid buttons come in decreasing sizes, from 768 down to three of 158 with
		// different colors.
		addButtonFor(new Asteroid(new Point2D.Double(), 768, ColorUtils.darker(ColorUtils.darker(Color.ORANGE)),6));
		addButtonFor(new Asteroid(new Point2D.Double(), 512, ColorUtils.darker(Color.GRAY),4));
		addButtonFor(new Asteroid(new Point2D.Double(), 256, ColorUtils.darker(ColorUtils.darker(Color.CYAN)),2));
		addButtonFor(new Asteroid(new Point2D.Double(), 158, ColorUtils.darker(Color.WHITE),1));
		addButtonFor(new Asteroid(new Point2D.Double(), 158, ColorUtils.darker(Color.GRAY),1));
		addButtonFor(new Asteroid(new Point2D.Double(), 158, ColorUtils.darker(ColorUtils.darker(Color.YELLOW)),1));
		// Both dialogs share one chooser, so its filter and last directory carry over between save
		// and open.
		jfc.setFileFilter(new FileNameExtensionFilter("Planetary War Map","pw-map"));
		EditorButton save = new EditorButton(new Rectangle(20,84,128, 64), PWImages.button,"SAVE");
		save.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				jfc.setDialogTitle("Save Map");
				// The dialog runs on its own thread, so the calling input thread is not held while
				// the modal dialog is open.
				new Thread(new Runnable(){
					@Override
					public void run() {
						if(jfc.showSaveDialog(null) == JFileChooser.APPROVE_OPTION){
							File mapFile = jfc.getSelectedFile();
							String filepath = mapFile.getPath();
							// Text after the last dot is replaced by pw-map, and a name with no
							// dot gets it appended: maps/a.txt and maps/a both become
							// maps/a.pw-map.
							int dotIndex = filepath.lastIndexOf('.');
							if(dotIndex < 0) dotIndex = filepath.length();
							String filePathNoExtension = filepath.substring(0, dotIndex);
							filepath = filePathNoExtension + "." + "pw-map";
							mapFile = new File(filepath);
							try (PrintWriter writer = new PrintWriter(mapFile)){
								// The whole world is written as one XML document by the XStream
								// instance that World provides.
								writer.println(World.getXstream().toXML(world));
							} catch (IOException exc) {
								exc.printStackTrace();
								JOptionPane.showMessageDialog(null, "Failed to save." );
							}
						}
						
					}
				}).start();
			}
		});
		buttons.add(save);
		
		// Placed 20 pixels to the right of the save button: x is 20 + 128 + 20 = 168.
		EditorButton open = new EditorButton(new Rectangle(20 + save.getBounds().getWidth() + 20 ,84,128, 64), PWImages.button,"OPEN");
		open.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				jfc.setDialogTitle("Open Map");
				new Thread(new Runnable(){

					@Override
					public void run() {
						if(jfc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION){
							File mapFile = jfc.getSelectedFile();
							try (FileReader reader = new FileReader(mapFile)){
								World loadedWorld = (World) World.getXstream().fromXML(reader);
								// Each surface's color is replaced by a new Color copied from it,
								// so loaded surfaces do not share Color objects.
								for(SpaceSurface surf : loadedWorld.getSurfaces()){
									Color color = surf.getColor();
									surf.setColor(new Color(color));
								}
								
								throw new RuntimeException("cannot load bounds, bounds not allowed anymore, fix code");
							} catch (IOException exc) {
								exc.printStackTrace();
								JOptionPane.showMessageDialog(null, "Failed to save." );
							}
						}
						
					}
				}).start();			
			}
		});
		buttons.add(open);
	}
	
}
