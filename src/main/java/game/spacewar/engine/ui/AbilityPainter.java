/*
 * Builds and serves the icon textures for abilities and buffs. init loads one image per ability
 * class into a class-keyed map. It then walks each player's planet blueprints and command center,
 * calling prepareFor to render production and upgrade icons off-screen and adding planet-power
 * variants keyed by the ability object itself. getImageFor prefers the per-object texture, then
 * the class texture, then a fixed default, and buff lookups use a per-type texture or defer to the
 * buff's source ability. All lookups read maps that init fills, so an icon requested before init
 * comes back null.
 */
package game.spacewar.engine.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.normerel.spacewar.sprites.ColorPalette;
import com.normerel.spacewar.sprites.ConvertUtils;
import com.normerel.spacewar.sprites.renderers.LibGDXFormatSpriteManager;
import com.normerel.spacewar.util.Color;

import game.spacewar.engine.game.Buff;
import game.spacewar.engine.game.Player;
import game.spacewar.engine.renderers.PWGraphics;
import game.spacewar.planet.Ability;
import game.spacewar.planet.AbilityBlueAttack;
import game.spacewar.planet.AbilityDelete;
import game.spacewar.planet.AbilityDrawEc;
import game.spacewar.planet.AbilityDrawMp;
import game.spacewar.planet.AbilityExtractOre;
import game.spacewar.planet.AbilityForceField;
import game.spacewar.planet.AbilityKamikazeStrike;
import game.spacewar.planet.AbilityMine;
import game.spacewar.planet.AbilityPointDefenseRockets;
import game.spacewar.planet.AbilityProduction;
import game.spacewar.planet.AbilityRailgun;
import game.spacewar.planet.AbilityReceiver;
import game.spacewar.planet.AbilityRepair;
import game.spacewar.planet.AbilityShield;
import game.spacewar.planet.AbilityStealth;
import game.spacewar.planet.AbilityStrafeGunsLaser;
import game.spacewar.planet.AbilityStrafeGunsMinigun;
import game.spacewar.planet.AbilityTimeJump;
import game.spacewar.planet.AbilityTradeOreForIridium;
import game.spacewar.planet.AbilityTradeOreForMaterials;
import game.spacewar.planet.AbilityTransporter;
import game.spacewar.planet.AbilityUpgrade;
import game.spacewar.planet.AbilityWarpJump;
import game.spacewar.planet.AttackElectricity;
import game.spacewar.planet.AttackEnergy;
import game.spacewar.planet.AttackGravity;
import game.spacewar.planet.AttackIonCannon;
import game.spacewar.planet.AttackLaser;
import game.spacewar.planet.AttackNuclear;
import game.spacewar.planet.AttackPsionic;
import game.spacewar.planet.AttackRailgun;
import game.spacewar.planet.AttackRocket;
import game.spacewar.planet.AttackUltimate;
import game.spacewar.planet.Blueprint;
import game.spacewar.planet.IridiumMine;
import game.spacewar.planet.MoveAbility;
import game.spacewar.planet.OutsideMapDummy;
import game.spacewar.planet.PassiveDetection;
import game.spacewar.planet.PassiveLightningRod;
import game.spacewar.planet.PassiveShield;
import game.spacewar.planet.PlanetPowerBudgetCutsMalfunctioning;
import game.spacewar.planet.PlanetPowerHeavyGravity;
import game.spacewar.planet.PlanetPowerHomeAdvantage;
import game.spacewar.planet.PlanetPowerWereStars;
import game.spacewar.planet.PowerFossilFuel;
import game.spacewar.planet.PowerGeothermal;
import game.spacewar.planet.PowerSolar;
import game.spacewar.planet.Refinery;
import game.spacewar.planet.SelfGeneratingRefinery;
import game.spacewar.planet.UnimassConverter;
import game.spacewar.planet.powers.PlanetPower;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AbilityPainter {

	/**
	 * Side in pixels of the square off-screen buffer that each production or upgrade icon is
	 * rendered into.
	 */
	public static final int DEFAULT_ICON_SIZE = 128;
	/**
	 * Margin in pixels on every side of a rendered icon. The sprite starts at 16,16 with size 128
	 * - 2*16 = 96, so it ends at 112 and leaves 16 clear on the far edges too.
	 */
	public static final int SPECIAL_ICON_INSET = 16;
	/**
	 * Icons shared by every ability of a class. Lookups use the ability's exact runtime class, so
	 * a subclass does not find its parent's entry.
	 */
	Map<Class<? extends Ability>, Texture> textureMap = new HashMap<>();
	/**
	 * Icons for single ability objects, filled by prepareFor and by the planet-power variants in
	 * init. An entry here wins over the class-wide one.
	 */
	Map<Ability, Texture> subTextureMap = new HashMap<>();
	/**
	 * Icons per buff type; a type with no entry falls back to the icon of the buff's source
	 * ability.
	 */
	Map<Buff.Type, Texture> buffMap = new HashMap<>();
	
	/**
	 * Creating Texture and FrameBuffer objects needs libGDX's GL context, so this must run on the
	 * rendering thread. Each put loads its own Texture, even when two classes name the same file.
	 * Only abilities reached through the given players' blueprints and command centers get
	 * per-object icons; any other ability gets only its class icon.
	 */
	public void init(List<Player> players, LibGDXFormatSpriteManager spriteManager, PWGraphics pwGraphics) {
		textureMap.put(AbilityKamikazeStrike.class, new Texture("game/spacewar/assets/icons/btn_kamikaze.png"));
		textureMap.put(AbilityProduction.class, new Texture("game/spacewar/engine/ui/abilities/production.png"));
		// Upgrades share the production image as their class-wide default; each upgrade ability
		// that prepareFor handles gets its own rendered icon instead.
		textureMap.put(AbilityUpgrade.class, new Texture("game/spacewar/engine/ui/abilities/production.png"));
		
		textureMap.put(AbilityReceiver.class, new Texture("game/spacewar/assets/icons/btn_teleportout.png"));
		textureMap.put(AbilityRepair.class, new Texture("game/spacewar/assets/icons/btn_repair.png"));
		textureMap.put(AbilityShield.class, new Texture("game/spacewar/assets/icons/btn_shield.png"));
		textureMap.put(AbilityStealth.class, new Texture("game/spacewar/assets/icons/btn_stealth.png"));
		textureMap.put(AbilityForceField.class, new Texture("game/spacewar/assets/icons/btn_forcefieldv1.png"));
		textureMap.put(AbilityTimeJump.class, new Texture("game/spacewar/assets/icons/btn_timewarp.png"));
		textureMap.put(AbilityWarpJump.class, new Texture("game/spacewar/assets/icons/btn_warp.png"));
		textureMap.put(AbilityTransporter.class, new Texture("game/spacewar/assets/icons/btn_teleportin.png"));
		
		textureMap.put(AttackElectricity.class, new Texture("game/spacewar/assets/icons/btn_zap.png"));
		textureMap.put(AttackEnergy.class, new Texture("game/spacewar/assets/icons/btn_greenlaser.png"));
		textureMap.put(AttackLaser.class, new Texture("game/spacewar/assets/icons/btn_bluelaser.png"));
		textureMap.put(AttackIonCannon.class, new Texture("game/spacewar/assets/icons/btn_redlaser.png"));
		textureMap.put(AttackNuclear.class, new Texture("game/spacewar/engine/ui/icons/AttackEnergy.png"));
		textureMap.put(AttackRocket.class, new Texture("game/spacewar/assets/icons/btn_rocket.png"));
		textureMap.put(AttackGravity.class, new Texture("game/spacewar/assets/icons/btn_gravitypull.png"));
		// Reuses a texture held by PWImages rather than loading a file. If that field is still
		// null when init runs, the map stores null and lookups fall through to the psionic
		// default.
		textureMap.put(AbilityBlueAttack.class, PWImages.shieldSplash);
		textureMap.put(AbilityStrafeGunsLaser.class, new Texture("game/spacewar/assets/icons/btn_bluelaser_strafe.png"));
		textureMap.put(AbilityStrafeGunsMinigun.class, new Texture("game/spacewar/assets/icons/btn_strafe_minigun.png"));
		textureMap.put(AbilityPointDefenseRockets.class, new Texture("game/spacewar/assets/icons/btn_rocketbarrage.png"));
		textureMap.put(PlanetPowerHeavyGravity.class, new Texture("game/spacewar/engine/ui/icons/gravityplanet.png"));
		textureMap.put(OutsideMapDummy.class, new Texture("game/spacewar/assets/icons/btn_scan.png"));
		textureMap.put(PlanetPowerWereStars.class, new Texture("game/spacewar/assets/icons/btn_teleport.png"));
		textureMap.put(PlanetPowerHomeAdvantage.class, new Texture("game/spacewar/engine/ui/icons/structures.png"));
		textureMap.put(PlanetPowerBudgetCutsMalfunctioning.class, new Texture("game/spacewar/engine/ui/icons/repair.png"));
		textureMap.put(AttackPsionic.class, new Texture("game/spacewar/assets/icons/btn_psionic.png"));
		textureMap.put(AbilityMine.class, new Texture("game/spacewar/assets/icons/btn_landmine.png"));
		textureMap.put(AbilityRailgun.class, new Texture("game/spacewar/engine/ui/abilities/attackRailgun.png"));
		textureMap.put(AttackRailgun.class, new Texture("game/spacewar/assets/icons/btn_railgun.png"));
		textureMap.put(AttackUltimate.class, new Texture("game/spacewar/engine/ui/icons/AttackEnergy.png"));
		
		
		textureMap.put(MoveAbility.class, new Texture("game/spacewar/assets/UIicons/btn_move.png"));
		textureMap.put(PassiveShield.class, new Texture("game/spacewar/assets/icons/btn_personalshield.png"));
		textureMap.put(PassiveDetection.class, new Texture("game/spacewar/assets/icons/btn_detection.png"));
		textureMap.put(PassiveLightningRod.class, new Texture("game/spacewar/engine/ui/icons/lightningrod.png"));
		textureMap.put(PowerGeothermal.class, new Texture("game/spacewar/assets/icons/btn_geopower.png"));
		textureMap.put(PowerFossilFuel.class, new Texture("game/spacewar/engine/ui/abilities/fossilfuels.png"));
		textureMap.put(PowerSolar.class, new Texture("game/spacewar/assets/icons/btn_solarpower.png"));
		
		textureMap.put(Refinery.class, new Texture("game/spacewar/engine/ui/abilities/minerals.png"));
		textureMap.put(UnimassConverter.class, new Texture("game/spacewar/engine/ui/icons/unimass.png"));
		textureMap.put(SelfGeneratingRefinery.class, new Texture("game/spacewar/engine/ui/abilities/minerals.png"));
		textureMap.put(AbilityDrawMp.class, new Texture("game/spacewar/engine/ui/abilities/getminerals.png"));
		textureMap.put(AbilityDrawEc.class, new Texture("game/spacewar/engine/ui/abilities/getelectricity.png"));
		textureMap.put(AbilityTradeOreForMaterials.class, new Texture("game/spacewar/assets/glyphs/glyph_materials.png"));
		textureMap.put(AbilityTradeOreForIridium.class, new Texture("game/spacewar/assets/glyphs/glyph_iridium.png"));
		textureMap.put(AbilityDelete.class, new Texture("game/spacewar/assets/icons/btn_kamikaze.png"));
		textureMap.put(AbilityKamikazeStrike.class, new Texture("game/spacewar/engine/ui/abilities/kamikaze.png"));
		textureMap.put(AbilityExtractOre.class, new Texture("game/spacewar/assets/icons/btn_mineore.png"));
		
		textureMap.put(IridiumMine.class, new Texture("game/spacewar/assets/icons/btn_iridiummine.png"));
		buffMap.put(Buff.Type.FORCEFIELD_CASTER, new Texture("game/spacewar/assets/icons/btn_forcefieldv2.png"));
		buffMap.put(Buff.Type.FORCEFIELD_TARGET, new Texture("game/spacewar/assets/icons/btn_forcefieldv2.png"));
		buffMap.put(Buff.Type.STEALTH, new Texture("game/spacewar/assets/icons/btn_stealth_toggle.png"));
		ColorPalette colorPalette = new ColorPalette(ColorPalette.DEFAULT_PLANET_COLOR, ColorPalette.DEFAULT_PLAYER_COLOR);
		// For each player, the abilities of every planet blueprint are handled first, then those
		// of the command center.
		for(Player pl : players) {
			colorPalette.setPlayerColor(new Color(pl.getColor().r, pl.getColor().g, pl.getColor().b));
			colorPalette.setPlanetColor(ConvertUtils.convert(pl.getPlanet().getColor()));
			for(Blueprint bp : pl.getPlanet().getBlueprints()) {
				for(int i = 0; i < bp.getAbilityCount(); i++) {
					Ability abil = bp.getAbility(i);
					// TODO ColorPalettes
					try {
						prepareFor(pl, abil, spriteManager, pwGraphics);
					}
					catch(Exception e) {
						e.printStackTrace();
						System.err.println("Exception on " + bp.getName() + " of " + pl.getName());
						throw new RuntimeException(e);
					}
					// Planet powers swap the icon of matching abilities on this player's
					// blueprints. The checks are independent, so a player holding both
					// MEANANDGREEN and MEAN_AND_DIRTY gets the dirty solar icon, because it is put
					// last.
					if(pl.has(PlanetPower.MEANANDGREEN)) {
						if(abil instanceof PowerSolar) {
							subTextureMap.put(abil, new Texture("game/spacewar/assets/icons/btn_solarpowergreen.png"));
						}
					}
					if(pl.has(PlanetPower.MEAN_AND_DIRTY)) {
						if(abil instanceof PowerSolar) {
							subTextureMap.put(abil, new Texture("game/spacewar/assets/icons/btn_solarpower_dirty.png"));
						}
					}
					if(pl.has(PlanetPower.ECOTHERMAL)) {
						if(abil instanceof PowerGeothermal) {
							subTextureMap.put(abil, new Texture("game/spacewar/assets/icons/btn_geopower_eco.png"));
						}
					}
					if(pl.has(PlanetPower.FANATICISM)) {
						if(abil instanceof MoveAbility) {
							subTextureMap.put(abil, new Texture("game/spacewar/assets/UIicons/btn_move_kamikaze.png"));
						}
					}
				}
			}
			// The command center's abilities are prepared outside the try block, so a failure here
			// propagates without the name report. They also get none of the planet-power variants
			// above.
			Blueprint cbp = pl.getCommandCenter().getBlueprint();
			for(int i = 0; i < cbp.getAbilityCount(); i++) {
				Ability abil = cbp.getAbility(i);
				prepareFor(pl, abil, spriteManager, pwGraphics);
			}
		}
		
	}
	/**
	 * Renders the product sprite of a production or upgrade ability into a new transparent 128x128
	 * buffer, tinted with this player's planet and player colors, and stores the buffer's texture
	 * for that ability object. Other ability types pass through untouched. The renderer keeps this
	 * player's colors after the call.
	 */
	public void prepareFor(Player pl, Ability abil, LibGDXFormatSpriteManager spriteManager, PWGraphics pwGraphics) {
		if(abil instanceof AbilityProduction) {
			AbilityProduction production = (AbilityProduction) abil;
			// A fresh buffer per ability gives every production ability its own texture; the one
			// stored below is this buffer's color attachment.
			FrameBuffer frameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, DEFAULT_ICON_SIZE, DEFAULT_ICON_SIZE, false);
			frameBuffer.bind();
			// Clearing to fully transparent black leaves only the sprite visible and keeps the
			// 16-pixel margin see-through.
			Gdx.gl.glClearColor(0, 0, 0, 0);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
			spriteManager.getLibGDXSpriteRenderer().setPlanetColor(pl.getPlanet().getSlickColor());
			spriteManager.getLibGDXSpriteRenderer().setPlayerColor(pl.getColor());
			// A missing sprite fails here with the product's name; when called from the blueprint
			// loop, init adds the blueprint and player names.
			if(production.product.getSpriteRef() == null) {
				throw new NullPointerException("Null sprite on " + production.product.getName());
			}
			// Draws at (16,16) with size 96, which centres the sprite in the 128-pixel buffer.
			spriteManager.getLibGDXSpriteRenderer().draw(production.product.getSpriteRef(), pwGraphics.getShapeRenderer(), SPECIAL_ICON_INSET, SPECIAL_ICON_INSET, DEFAULT_ICON_SIZE - (2 * SPECIAL_ICON_INSET));
			// Ends drawing into the buffer so later rendering returns to the screen; the texture
			// is stored only after this.
			frameBuffer.end();
			subTextureMap.put(abil, frameBuffer.getColorBufferTexture());
		}
		// Same steps for upgrades but without the null-sprite check, so a null sprite reference
		// goes straight to the draw call.
		if(abil instanceof AbilityUpgrade) {
			AbilityUpgrade production = (AbilityUpgrade) abil;
			FrameBuffer frameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, DEFAULT_ICON_SIZE, DEFAULT_ICON_SIZE, false);
			frameBuffer.bind();
			Gdx.gl.glClearColor(0, 0, 0, 0);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
			spriteManager.getLibGDXSpriteRenderer().setPlanetColor(pl.getPlanet().getSlickColor());
			spriteManager.getLibGDXSpriteRenderer().setPlayerColor(pl.getColor());
			spriteManager.getLibGDXSpriteRenderer().draw(production.product.getSpriteRef(), pwGraphics.getShapeRenderer(), SPECIAL_ICON_INSET, SPECIAL_ICON_INSET, DEFAULT_ICON_SIZE - (2 * SPECIAL_ICON_INSET));
			frameBuffer.end();
			subTextureMap.put(abil, frameBuffer.getColorBufferTexture());
		}
	}
	/**
	 * Looks up an icon in three steps: the texture made for this exact ability object, then the
	 * one for its runtime class, then the psionic attack icon. Example: a PowerSolar on a
	 * MEANANDGREEN player's blueprint gets the green solar icon. One on a player without that
	 * power gets btn_solarpower, and an unregistered class gets the psionic icon.
	 */
	public Texture getImageFor(Ability abil) {
		Texture temp = subTextureMap.get(abil);
		if(temp == null) {
			temp = textureMap.get(abil.getClass());
		}
		if(temp == null) {
			// The default icon is returned without the filter change below.
			return textureMap.get(AttackPsionic.class);
		}
		// Linear filtering smooths the icon when it is drawn at a size other than its own; it is
		// set again on every lookup.
		temp.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		return temp;
	}
	/**
	 * Returns the type's texture when one was loaded. Otherwise it uses the source ability's icon
	 * through the lookup above, default included.
	 */
	public Texture getImageFor(Buff buff) {
		Texture bitvec = buffMap.get(buff.getType());
		if(bitvec == null) {
			return getImageFor(buff.getSource());
		}
		return bitvec;
	}
}
