/*
 * Loads the game's images once into public static fields, which rendering and UI code then read
 * directly. Most entries go through newTexture. It builds a Texture from an internal file path,
 * sets linear filtering and registers the texture with the dispose handler from
 * ResourceManagement. Three TextureRegions are made another way: the supplied sprite manager
 * renders them from sprite files in given colours and sizes. init must run once the libGDX
 * graphics context exists and before any field is read; until then every field is null. Calling
 * init a second time would create and register a whole new set of textures.
 */
package game.spacewar.engine.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.normerel.spacewar.sprites.ConvertUtils;
import com.normerel.spacewar.sprites.renderers.LibGDXFormatSpriteManager;

import game.spacewar.engine.ResourceManagement;
import game.spacewar.planet.Planet;

public class PWImages {

	/**
	 * Five explosion frames, boom1.png to boom5.png, stored at indexes 0 to 4 by the loop in init.
	 */
	public static Texture[] boom;
	/**
	 * Weapon projectile and impact textures, assigned individually in init.
	 */
	public static Texture rocket, rocketFire, laser, laserBlast, strafeLaser,
	strafeLaserBlast, purpleLaser, purpleLaserBlast, ion, ionBlast,
	railgunMissile, railgunCharging, railgunShocks;
	/**
	 * Four cyan electric frames, electric1_cyan.png to electric4_cyan.png, stored at indexes 0 to
	 * 3.
	 */
	public static Texture[] electric;
	/**
	 * Indexes 0 to 2 hold the three ore rock images and index 3 holds the ore crystal image.
	 */
	public static Texture[] oreVeins;
	/**
	 * These regions come from the sprite manager in init, not from image files passed to
	 * newTexture.
	 */
	public static TextureRegion materialsCrystal, depletedMaterialsCrystal,
			bandit;
	/**
	 * Some of these load the same file as another field, for example shieldGlowLaunch and
	 * shieldSplash; each call to newTexture still yields its own Texture object.
	 */
	public static Texture electricBlast, minigunBlast, explode, explodeFlash,
			explodeFlashGreen, gravity, gravitySwirl, gravityGlow, energy,
			shield, shieldSplash, shieldGlow, shieldGlowLaunch,
			refineryMissile, forcefield, forcefieldOverlay, forcefieldUnderlay, minimap,
			minimapCircle, emptyCircleLarge, minimapRadarSpinner, centerBox, planetImage,
			planetClouds, planetClouds2, starSwirly, star, backgroundStar,
			starRealistic, button, finishButton, blankButton, rightArrow, finishTurnCircle, 
			cancelFinishTurnCircle, leftArrow, abilityBox, moveIcon, mineralsIcon, electricityIcon, 
			structuresIcon, asteroid, asteroidOreCracks;
	public static Texture buttonSquare, groupingOff, groupingRing, groupingRect, groupingCircle, groupingTriangle;
	public static Texture aoeRing, aoeLine;
	public static Texture mapColorsNormal, mapColorsWhite, mapColorsRvB, mapColorsRvBWhite, mapColorsRvG;
	public static Texture dotSizeOne, dotSizeTwo, dotSizeThree;
	public static Texture textSizeSmall, textSizeBig;
	public static Texture cancel, fullAttack,controlGroup, warningButton, allyWarningButton, idleWorkers;
	public static Texture mine, mineWarped, rock, rockWarped;
	/**
	 * Seventeen planet and asteroid images, stored in the fixed order of init; code that picks an
	 * entry by index depends on that order, so inserting a new image shifts every later index.
	 */
	public static Texture[] planetImgs;
	public static Texture phasetipBuild, phasetipCombat, phasetipMove;
	
	/**
	 * Background image, drawn together with backdropOverlay, which is a separate PNG loaded
	 * alongside it.
	 */
	public static Texture backdrop;
	public static Texture backdropOverlay;
	public static Texture backdropWeiPower;
	
	/**
	 * uiPanelTop is the dim phase strip; the three highlight textures each show one phase icon
	 * lit.
	 */
	public static Texture uiPanelBot, uiPanelTop, uiPanelTopHighlightMove, uiPanelTopHighlightCombat, uiPanelTopHighlightBuild;
	public static Texture circleMask, circleBorderhack;

	public static Texture iconBorder;
	public static Texture orbitalDirectionArrow;
	
	/**
	 * Each ability tab has a closed texture and an "Open" texture, loaded as pairs.
	 */
	public static Texture tabBuildAbils, tabBuildAbilsOpen, tabMoveAbils, tabMoveAbilsOpen, tabCombatAbils, tabCombatAbilsOpen, tabOtherAbils, tabOtherAbilsOpen;
	
    /**
     * Texture(String) reads an internal file and throws if the file cannot be loaded, which would
     * abort init and leave every later field null. Linear filtering for minification and
     * magnification smooths the image when it is drawn scaled. Registering with the shared dispose
     * handler happens before the texture is returned.
     */
    public static Texture newTexture(final String path) {
        final Texture newTexture = new Texture(path);
        newTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        ResourceManagement.getDisposeHandler().register(newTexture);
        return newTexture;
    }

	/**
	 * The sprite manager is used only for the three crystal regions; every other field is loaded
	 * through newTexture, in the order written.
	 */
	public static void init(final LibGDXFormatSpriteManager spriteManager) {
		// pk is a write cursor into planetImgs, so each load fills the next slot; there are
		// exactly 17 loads for 17 slots, and an 18th would throw ArrayIndexOutOfBoundsException.
		int pk = 0;
		planetImgs = new Texture[17];
		planetImgs[pk++] = newTexture("game/spacewar/engine/world/planet2.png");
		planetImgs[pk++] = newTexture("game/spacewar/engine/world/asteroid2.png");
		planetImgs[pk++] = newTexture("game/spacewar/engine/world/asteroid3.png");
		planetImgs[pk++] = newTexture("game/spacewar/engine/world/asteroid4.png");
		planetImgs[pk++] = newTexture("game/spacewar/engine/world/planet3.png");
		planetImgs[pk++] = newTexture("game/spacewar/engine/world/planet4.png");
		planetImgs[pk++] = newTexture("game/spacewar/engine/world/planet5.png");
		planetImgs[pk++] = newTexture("game/spacewar/engine/world/planet6.png");
		planetImgs[pk++] = newTexture("game/spacewar/engine/world/planet7.png");
		planetImgs[pk++] = newTexture("game/spacewar/engine/world/planet8.png");
		planetImgs[pk++] = newTexture("game/spacewar/engine/world/planet9.png");
		planetImgs[pk++] = newTexture("game/spacewar/engine/world/rlstk_moon.png");
		planetImgs[pk++] = newTexture("game/spacewar/engine/world/rlstk_earth.png");
		planetImgs[pk++] = newTexture("game/spacewar/engine/world/rlstk_jupiter.png");
		planetImgs[pk++] = newTexture("game/spacewar/engine/world/rlstk_asteroid.png");
		planetImgs[pk++] = newTexture("game/spacewar/engine/world/saucerplanet.png");
		planetImgs[pk++] = newTexture("game/spacewar/engine/world/planet.png");
		
		oreVeins = new Texture[4];
		oreVeins[0] = newTexture("game/spacewar/engine/world/orerock.png");
		oreVeins[1] = newTexture("game/spacewar/engine/world/orerock2.png");
		oreVeins[2] = newTexture("game/spacewar/engine/world/orerock3.png");
		oreVeins[3] = newTexture("game/spacewar/engine/world/orecrystal.png");
		// RGBA light blue at full opacity, shared by the two materials crystals so that they
		// differ only in their sprite file.
		final Color materialsColor = new Color( .1f, .75f, 1f, 1 );
		// Renders the Minerals sprite at size 128, using materialsColor and the planet default
		// colour converted to a libGDX Color.
		materialsCrystal = spriteManager.getTexture(materialsColor, ConvertUtils.toGdx(Planet.DEFAULT_COLOR), 128, spriteManager.getSprite(Gdx.files.internal("sprites/Minerals.pw-sprite")));
		// Uses the same colours and size as materialsCrystal but renders the DepletingMinerals
		// sprite.
		depletedMaterialsCrystal = spriteManager.getTexture(materialsColor, ConvertUtils.toGdx(Planet.DEFAULT_COLOR), 128, spriteManager.getSprite(Gdx.files.internal("sprites/DepletingMinerals.pw-sprite")));
		// Reuses the Minerals sprite at size 64 in green and orange, so it is a separate region
		// from materialsCrystal.
		bandit = spriteManager.getTexture(Color.GREEN, Color.ORANGE, 64, spriteManager.getSprite(Gdx.files.internal("sprites/Minerals.pw-sprite")));
		electric = new Texture[4];
		// The loop counts from 1 to match the file numbering and writes at i - 1: i = 1 loads
		// electric1_cyan.png into electric[0], and i = 4 loads electric4_cyan.png into
		// electric[3].
		for (int i = 1; i <= electric.length; i++) {
			electric[i - 1] = newTexture("game/spacewar/engine/abilities/electric" + i + "_cyan.png");
		}
		boom = new Texture[5];
		// Same 1-based scheme: boom1.png goes to boom[0] and boom5.png to boom[4], with the count
		// taken from the array length.
		for (int i = 1; i <= boom.length; i++) {
			boom[i - 1] = newTexture("game/spacewar/engine/abilities/boom" + i + ".png");
		}
		electricBlast = newTexture("game/spacewar/engine/abilities/electricBlast_cyan.png");
		// The minigun uses the uncoloured electricBlast.png, while electricBlast above uses the
		// cyan variant.
		minigunBlast = newTexture("game/spacewar/engine/abilities/electricBlast.png");
		laser = newTexture("game/spacewar/engine/abilities/laserBlue.png");
		laserBlast = newTexture("game/spacewar/engine/abilities/laserBlueExplode.png");
		strafeLaser = newTexture("game/spacewar/engine/abilities/strafeLaserBlue.png");
		strafeLaserBlast = newTexture("game/spacewar/engine/abilities/strafeLaserBlueExplode.png");
		
		purpleLaser = newTexture("game/spacewar/engine/abilities/laser.png");
		purpleLaserBlast = newTexture("game/spacewar/engine/abilities/laserExplode.png");
		ion = newTexture("game/spacewar/engine/abilities/ionBeam.png");
		ionBlast = newTexture("game/spacewar/engine/abilities/ionSplash.png");
		railgunMissile = newTexture("game/spacewar/engine/abilities/railgunMissile.png");
		railgunCharging = newTexture("game/spacewar/engine/abilities/railgunCharging.png");
		railgunShocks = newTexture("game/spacewar/engine/abilities/railgunShocks.png");
		rocket = newTexture("game/spacewar/engine/abilities/rocket.png");
		rocketFire = newTexture("game/spacewar/engine/abilities/rocketFire.png");
		explode = newTexture("game/spacewar/engine/abilities/explode.png");
		// Loaded from the icons folder rather than the abilities folder, unlike the other effects.
		explodeFlash  = newTexture("game/spacewar/assets/icons/btn_kamikaze.png");
		explodeFlashGreen = newTexture("game/spacewar/engine/abilities/volatilePowerBoom.png");
		mine = newTexture("game/spacewar/engine/abilities/mine.png");
		mineWarped = newTexture("game/spacewar/engine/abilities/mineWarped.png");
		rock = newTexture("game/spacewar/engine/abilities/rockMissile.png");
		rockWarped = newTexture("game/spacewar/engine/abilities/rockMissileWarped.png");
		gravity = newTexture("game/spacewar/engine/abilities/gravityAttack.png");
		gravitySwirl = newTexture("game/spacewar/engine/abilities/gravityGlow2.png");
		gravityGlow = newTexture("game/spacewar/engine/abilities/gravityGlow.png");
		energy = newTexture("game/spacewar/engine/abilities/energyLaunch.png");
		shield = newTexture("game/spacewar/engine/abilities/shieldBase3.png");
		shieldSplash = newTexture("game/spacewar/engine/abilities/shieldSplash.png");
		shieldGlow = newTexture("game/spacewar/engine/abilities/shieldGlow2.png");
		// Same file as shieldSplash, loaded into a separate Texture.
		shieldGlowLaunch = newTexture("game/spacewar/engine/abilities/shieldSplash.png");
		// The refinery missile image is the file shieldGlowLaunch2.png.
		refineryMissile = newTexture("game/spacewar/engine/abilities/shieldGlowLaunch2.png");
		forcefield = newTexture("game/spacewar/engine/abilities/forcefield1.png");
		
		forcefieldOverlay = newTexture("game/spacewar/engine/abilities/forceFieldUnitOverlay.png");
		forcefieldUnderlay = newTexture("game/spacewar/engine/abilities/forceFieldUnitUnderlay.png");
		
		minimap = newTexture("game/spacewar/engine/ui/minimap.png");
		minimapCircle = newTexture("game/spacewar/engine/ui/filledCircleLarge.png");
		minimapRadarSpinner = newTexture("game/spacewar/engine/ui/minimapCircleRadarSpinner.png");
		emptyCircleLarge = newTexture("game/spacewar/engine/ui/minimapCircleEmpty2.png");
		centerBox = newTexture("game/spacewar/engine/ui/centerBox.png");
		
		// Same file as planetImgs[0], but a distinct Texture object.
		planetImage = newTexture("game/spacewar/engine/world/planet2.png");
		planetClouds = newTexture("game/spacewar/engine/world/planetClouds.png");
		planetClouds2 = newTexture("game/spacewar/engine/world/planetClouds2.png");
		starSwirly = newTexture("game/spacewar/engine/world/star_swirly.png");
		star = newTexture("game/spacewar/engine/world/star.png");
		starRealistic = newTexture("game/spacewar/engine/world/rlstk_sun.png");
		asteroid = newTexture("game/spacewar/engine/world/asteroid.png");
		asteroidOreCracks = newTexture("game/spacewar/engine/world/asteroidOreCracks.png");
		
		// blankButton's width and height drive how PWUISubmenu positions its OK and Cancel
		// buttons.
		button = newTexture("game/spacewar/art/button.png");
		finishButton = newTexture("game/spacewar/engine/ui/finishButton.png");
		blankButton =  newTexture("game/spacewar/assets/spacebutton.png");
		rightArrow = newTexture("game/spacewar/engine/ui/basic/rightArrow.png");
		finishTurnCircle = newTexture("game/spacewar/assets/UIicons/btn_play.png");
		cancelFinishTurnCircle = newTexture("game/spacewar/assets/UIicons/btn_pause.png");
		leftArrow = newTexture("game/spacewar/engine/ui/basic/leftArrow.png");
		abilityBox = newTexture("game/spacewar/engine/ui/abilityBox.png");
		moveIcon = newTexture("game/spacewar/engine/ui/abilities/move.png");
		electricityIcon =  newTexture("game/spacewar/assets/glyphs/glyph_energy.png");
		structuresIcon =  newTexture("game/spacewar/assets/glyphs/glyph_buildings.png");
		mineralsIcon =  newTexture("game/spacewar/assets/glyphs/glyph_unimass.png");
		buttonSquare =  newTexture("game/spacewar/engine/ui/button2.png");
		aoeRing =  newTexture("game/spacewar/engine/ui/aoeRingOld.png");
		aoeLine =  newTexture("game/spacewar/engine/ui/aoeLineOld.png");
		
		// Option toggle icons for formations, map colour schemes, dot size and text size.
		groupingOff =  newTexture("game/spacewar/assets/UIicons/btn_form_off.png");
		groupingRing =  newTexture("game/spacewar/assets/UIicons/btn_form_ring.png");
		groupingRect =  newTexture("game/spacewar/assets/UIicons/btn_form_rect.png");
		groupingCircle =  newTexture("game/spacewar/assets/UIicons/btn_form_circle.png");
		groupingTriangle =  newTexture("game/spacewar/assets/UIicons/btn_form_triangle.png");
		mapColorsNormal =  newTexture("game/spacewar/assets/UIicons/btn_teamcolour.png");
		mapColorsWhite =  newTexture("game/spacewar/assets/UIicons/btn_teamcolour_locWhite.png");
		mapColorsRvB =  newTexture("game/spacewar/assets/UIicons/btn_teamcolour_rvb.png");
		mapColorsRvBWhite =  newTexture("game/spacewar/assets/UIicons/btn_teamcolour_rvbLocWhite.png");
		mapColorsRvG =  newTexture("game/spacewar/assets/UIicons/btn_teamcolour_rvg.png");
		dotSizeOne =  newTexture("game/spacewar/assets/UIicons/btn_iconsize_one.png");
		dotSizeTwo =  newTexture("game/spacewar/assets/UIicons/btn_iconsize.png");
		dotSizeThree =  newTexture("game/spacewar/assets/UIicons/btn_iconsize_three.png");
		textSizeSmall =  newTexture("game/spacewar/assets/UIicons/btn_fontsize.png");
		textSizeBig =  newTexture("game/spacewar/assets/UIicons/btn_fontsize_big.png");
		warningButton =  newTexture("game/spacewar/assets/UIicons/btn_ping.png");
		allyWarningButton =  newTexture("game/spacewar/assets/UIicons/btn_ping_ally.png");
		cancel =  newTexture("game/spacewar/assets/UIicons/btn_stop.png");
		fullAttack =  newTexture("game/spacewar/assets/UIicons/btn_attack.png");
		controlGroup =  newTexture("game/spacewar/assets/ctrl_group.png");
		idleWorkers =  newTexture("game/spacewar/assets/UIicons/btn_idle_ship.png");
		phasetipBuild =  newTexture("game/spacewar/engine/ui/phasetipBuild.png");
		phasetipCombat =  newTexture("game/spacewar/engine/ui/phasetipCombat.png");
		phasetipMove =  newTexture("game/spacewar/engine/ui/phasetipMove.png");
		
		// The backdrop is a JPEG, and its overlay is a separate PNG of the same name with an
		// "_over" suffix.
		backdrop =  newTexture("game/spacewar/engine/ui/backgrounds/1376630986.jpg");
		backdropOverlay =  newTexture("game/spacewar/engine/ui/backgrounds/1376630986_over.png");
		backdropWeiPower = newTexture("game/spacewar/engine/ui/backgrounds/weiback4.jpg");
		
		// Bottom and top HUD panels, followed by the per-phase highlight variants of the top
		// panel.
		uiPanelBot =  newTexture("game/spacewar/assets/ui_panel_bot.png");
		uiPanelTop =  newTexture("game/spacewar/assets/ui_panel_top_phase_icons_dim.png");
		uiPanelTopHighlightMove =  newTexture("game/spacewar/assets/ui_panel_top_phase_icon_move.png");
		uiPanelTopHighlightCombat =  newTexture("game/spacewar/assets/ui_panel_top_phase_icon_combat.png");
		uiPanelTopHighlightBuild =  newTexture("game/spacewar/assets/ui_panel_top_phase_icon_build.png");
		circleMask =  newTexture("game/spacewar/assets/icon_circle_mask2.png");
		circleBorderhack =  newTexture("game/spacewar/assets/icon_square_mask.png");
		
		iconBorder =  newTexture("game/spacewar/engine/ui/button3.png");
		backgroundStar =  newTexture("game/spacewar/engine/ui/backgroundStar.png");
		orbitalDirectionArrow =  newTexture("game/spacewar/engine/ui/DirectionIndicator.png");		
		// Closed and open tab textures, loaded in pairs for the build, move, combat and other
		// ability groups.
		tabBuildAbils = newTexture("game/spacewar/assets/tab_build_abils.png");
		tabBuildAbilsOpen = newTexture("game/spacewar/assets/tab_build_abils_open.png");
		tabMoveAbils = newTexture("game/spacewar/assets/tab_move_abils.png");
		tabMoveAbilsOpen = newTexture("game/spacewar/assets/tab_move_abils_open.png");
		tabCombatAbils = newTexture("game/spacewar/assets/tab_combat_abils.png");
		tabCombatAbilsOpen = newTexture("game/spacewar/assets/tab_combat_abils_open.png");
		tabOtherAbils = newTexture("game/spacewar/assets/tab_other_abils.png");
		tabOtherAbilsOpen = newTexture("game/spacewar/assets/tab_other_abils_open.png");

	}
}
