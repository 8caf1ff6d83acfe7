/*
 * Draws each ability node in an AbilityTree with a round 32x32 icon, a label and a tooltip, using
 * a shared icon cache keyed by class and filled once when the class loads. put composes an icon
 * from a source image and stores it under an ability class. getImageFor looks an ability's icon
 * up, first per instance, then by its exact runtime class. Each renderer instance then applies its
 * own choices: showSpecs switches the label and swaps production and upgrade icons for the
 * product's sprite, and the planet's powers swap some icons for alternates held in the same cache.
 * Root and folder nodes get default rendering with the same font.
 */
package game.spacewar.planet;

import com.badlogic.gdx.Gdx;
import com.normerel.spacewar.sprites.ColorPalette;
import com.normerel.spacewar.sprites.GameSpriteFrame;
import com.normerel.spacewar.sprites.renderers.AWTSpriteManager;

import game.spacewar.planet.powers.PlanetPower;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class AbilityTreeRenderer extends DefaultTreeCellRenderer {
	/**
	 * Keyed by exact class, because lookup uses getClass; a subclass without its own entry is not
	 * found here.
	 */
	static Map<Class<? extends Ability>, Image> imageMap = new HashMap<>();
	/**
	 * Per-instance icons, which getImageFor checks before imageMap.
	 */
	static Map<Ability, Image> subImageMap = new HashMap<>();
	/**
	 * Frame overlay drawn on top of every composed icon, and the fallback icon for abilities with
	 * no cached image. It and the static block below read through Gdx.files, so libGDX's file
	 * module must be set up before this class is first loaded.
	 */
	static Image emptyImage = new ImageIcon(Gdx.files.internal("game/spacewar/engine/ui/button3.png").readBytes())
			.getImage();

	/**
	 * Composes a 64x64 canvas in three layers: a black filled circle, then the source image
	 * stretched to the full 64x64, then emptyImage at its own size as a frame. A smooth 32x32
	 * scaled copy is stored. Calling put again for the same class replaces the earlier icon.
	 */
	public static void put(final Class<? extends Ability> theClass, final Image whatImage) {
		final BufferedImage bfimg = new BufferedImage(64, 64, BufferedImage.TYPE_4BYTE_ABGR);
		final Graphics g = bfimg.getGraphics();
		g.setColor(Color.black);
		g.fillOval(0, 0, 64, 64);
		g.drawImage(whatImage, 0, 0, 64, 64, null);
		g.drawImage(emptyImage, 0, 0, null);

		AbilityTreeRenderer.imageMap.put(theClass, bfimg.getScaledInstance(32, 32, Image.SCALE_SMOOTH));
	}

	/**
	 * Returns null when neither map holds an entry; the renderer then falls back to a scaled
	 * emptyImage.
	 */
	public static Image getImageFor(final Ability abil) {
		final Image temp = subImageMap.get(abil);
		if (temp == null) {
			return imageMap.get(abil.getClass());
		} else {
			return temp;
		}
	}

	static {
		// Loads each source image and registers it. AbilityUpgrade reuses the production picture.
		// PlanetPowerEcothermal, PlanetPowerMeanAndGreen, PlanetPowerMeanAndDirtyIcon and
		// PlanetPowerKamikazeMovement serve as alternates that the renderer swaps in when the
		// planet has a matching power.
		AbilityTreeRenderer.put(AbilityKamikazeStrike.class,
				new ImageIcon(Gdx.files.internal("game/spacewar/engine/ui/abilities/kamikaze.png").readBytes())
						.getImage());
		put(AbilityProduction.class,
				new ImageIcon(Gdx.files.internal("game/spacewar/engine/ui/abilities/production.png").readBytes())
						.getImage());
		put(AbilityUpgrade.class,
				new ImageIcon(Gdx.files.internal("game/spacewar/engine/ui/abilities/production.png").readBytes())
						.getImage());
		put(AbilityReceiver.class,
				new ImageIcon(Gdx.files.internal("game/spacewar/assets/icons/btn_teleportout.png").readBytes())
						.getImage());
		put(AbilityRepair.class, new ImageIcon(
				Gdx.files.internal("game/spacewar/assets/icons/btn_repair.png").readBytes()).getImage());
		put(AbilityShield.class,
				new ImageIcon(Gdx.files.internal("game/spacewar/assets/icons/btn_shield.png").readBytes()).getImage());
		put(AbilityStealth.class,
				new ImageIcon(Gdx.files.internal("game/spacewar/assets/icons/btn_stealth.png").readBytes())
						.getImage());
		put(AbilityForceField.class,
				new ImageIcon(Gdx.files.internal("game/spacewar/assets/icons/btn_forcefieldv1.png").readBytes())
						.getImage());
		put(AbilityTimeJump.class,
				new ImageIcon(Gdx.files.internal("game/spacewar/assets/icons/btn_timewarp.png").readBytes())
						.getImage());
		put(AbilityWarpJump.class, new ImageIcon(
				Gdx.files.internal("game/spacewar/assets/icons/btn_warp.png").readBytes()).getImage());
		put(AbilityTransporter.class,
				new ImageIcon(Gdx.files.internal("game/spacewar/assets/icons/btn_teleportin.png").readBytes())
						.getImage());
		put(AttackElectricity.class,
				new ImageIcon(Gdx.files.internal("game/spacewar/assets/icons/btn_zap.png").readBytes()).getImage());
		put(AttackEnergy.class,
				new ImageIcon(Gdx.files.internal("game/spacewar/assets/icons/btn_greenlaser.png").readBytes())
						.getImage());
		put(AbilityBlueAttack.class,
				new ImageIcon(Gdx.files.internal("game/spacewar/engine/abilities/shieldSplash.png").readBytes())
						.getImage());
		put(AttackLaser.class,
				new ImageIcon(Gdx.files.internal("game/spacewar/assets/icons/btn_bluelaser.png").readBytes())
						.getImage());
		put(AttackIonCannon.class,
				new ImageIcon(Gdx.files.internal("game/spacewar/assets/icons/btn_redlaser.png").readBytes())
						.getImage());
		put(AttackRocket.class, new ImageIcon(
				Gdx.files.internal("game/spacewar/assets/icons/btn_rocket.png").readBytes()).getImage());
		put(AttackPsionic.class,
				new ImageIcon(Gdx.files.internal("game/spacewar/assets/icons/btn_psionic.png").readBytes())
						.getImage());
		put(AttackGravity.class,
				new ImageIcon(Gdx.files.internal("game/spacewar/assets/icons/btn_gravitypull.png").readBytes())
						.getImage());
		put(AbilityRailgun.class,
				new ImageIcon(Gdx.files.internal("game/spacewar/engine/ui/abilities/attackRailgun.png").readBytes())
						.getImage());
		put(AttackRailgun.class,
				new ImageIcon(Gdx.files.internal("game/spacewar/assets/icons/btn_railgun.png").readBytes())
						.getImage());
		put(AbilityMine.class,
				new ImageIcon(Gdx.files.internal("game/spacewar/assets/icons/btn_landmine.png").readBytes())
						.getImage());
		put(AbilityStrafeGunsLaser.class,
				new ImageIcon(Gdx.files.internal("game/spacewar/assets/icons/btn_bluelaser_strafe.png").readBytes())
						.getImage());
		put(AbilityStrafeGunsMinigun.class,
				new ImageIcon(Gdx.files.internal("game/spacewar/assets/icons/btn_strafe_minigun.png").readBytes())
						.getImage());
		put(AbilityPointDefenseRockets.class,
				new ImageIcon(Gdx.files.internal("game/spacewar/assets/icons/btn_rocketbarrage.png").readBytes())
						.getImage());
		put(MoveAbility.class,
				new ImageIcon(Gdx.files.internal("game/spacewar/assets/UIicons/btn_move.png").readBytes()).getImage());
		put(PlanetPowerKamikazeMovement.class,
				new ImageIcon(Gdx.files.internal("game/spacewar/assets/UIicons/btn_move_kamikaze.png").readBytes())
						.getImage());
		put(PassiveShield.class,
				new ImageIcon(Gdx.files.internal("game/spacewar/assets/icons/btn_personalshield.png").readBytes())
						.getImage());
		put(PassiveDetection.class,
				new ImageIcon(Gdx.files.internal("game/spacewar/assets/icons/btn_detection.png").readBytes())
						.getImage());
		put(PassiveLightningRod.class,
				new ImageIcon(Gdx.files.internal("game/spacewar/engine/ui/icons/lightningrod.png").readBytes())
						.getImage());

		put(PowerGeothermal.class,
				new ImageIcon(Gdx.files.internal("game/spacewar/assets/icons/btn_geopower.png").readBytes())
						.getImage());
		put(PlanetPowerEcothermal.class,
				new ImageIcon(Gdx.files.internal("game/spacewar/assets/icons/btn_geopower_eco.png").readBytes())
						.getImage());
		put(PowerFossilFuel.class,
				new ImageIcon(Gdx.files.internal("game/spacewar/engine/ui/abilities/fossilfuels.png").readBytes())
						.getImage());
		put(PowerSolar.class,
				new ImageIcon(Gdx.files.internal("game/spacewar/assets/icons/btn_solarpower.png").readBytes())
						.getImage());
		put(PlanetPowerMeanAndGreen.class,
				new ImageIcon(Gdx.files.internal("game/spacewar/assets/icons/btn_solarpowergreen.png").readBytes())
						.getImage());
		put(PlanetPowerMeanAndDirtyIcon.class,
				new ImageIcon(Gdx.files.internal("game/spacewar/assets/icons/btn_solarpower_dirty.png").readBytes())
						.getImage());
		put(Refinery.class,
				new ImageIcon(Gdx.files.internal("game/spacewar/engine/ui/abilities/minerals.png").readBytes())
						.getImage());
		put(UnimassConverter.class,
				new ImageIcon(Gdx.files.internal("game/spacewar/engine/ui/icons/unimass.png").readBytes())
						.getImage());
		put(AbilityDrawMp.class,
				new ImageIcon(Gdx.files.internal("game/spacewar/engine/ui/abilities/getminerals.png").readBytes())
						.getImage());
		put(AbilityDrawEc.class,
				new ImageIcon(Gdx.files.internal("game/spacewar/engine/ui/abilities/getelectricity.png").readBytes())
						.getImage());
		put(AbilityDelete.class,
				new ImageIcon(Gdx.files.internal("game/spacewar/engine/ui/abilities/delete.png").readBytes())
						.getImage());
		put(AbilityExtractOre.class,
				new ImageIcon(Gdx.files.internal("game/spacewar/assets/icons/btn_mineore.png").readBytes())
						.getImage());
		put(IridiumMine.class,
				new ImageIcon(Gdx.files.internal("game/spacewar/assets/icons/btn_iridiummine.png").readBytes())
						.getImage());

	}

	/**
	 * Set on every cell, ability or folder, after the superclass has set up the label.
	 */
	Font theFont = new Font("Tahoma", Font.PLAIN, 16);

	/**
	 * Queried only for PowerSolar, PowerGeothermal and MoveAbility nodes, because each power check
	 * tests instanceof first; it must be non-null whenever such a node is drawn.
	 */
	Planet planet;
	/**
	 * When true, labels show getToolTip instead of toString, and production and upgrade icons show
	 * the product's sprite.
	 */
	boolean showSpecs = false;
	private final AWTSpriteManager spriteManager;
	private final ColorPalette colorPalette;

	public AbilityTreeRenderer(final Planet planet, final boolean showSpecs, final AWTSpriteManager spriteManager,
			final ColorPalette colorPalette) {
		this.planet = planet;
		this.showSpecs = showSpecs;
		this.spriteManager = spriteManager;
		this.colorPalette = colorPalette;
	}

	/**
	 * Changes which planet's powers decide the swapped icons on later renders.
	 */
	public void setPlanet(final Planet p) {
		planet = p;
	}

	/**
	 * Swing calls this for every visible cell and paints the single returned component, so each
	 * call resets the label, tooltip, icon and font. The tooltip is always getUberTip, whatever
	 * showSpecs says.
	 */
	@Override
	public Component getTreeCellRendererComponent(final JTree tree, final Object nodeOfUnknownType, final boolean sel,
			final boolean expanded, final boolean leaf, final int row, final boolean hasFocus) {
		if (nodeOfUnknownType instanceof DefaultMutableTreeNode) {
			final DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodeOfUnknownType;
			Object userObject = node.getUserObject();

			if (userObject instanceof Ability) {
				final Ability value = (Ability) userObject;
				String name = value.toString();
				String tooltip = value.getUberTip();
				if (showSpecs) {

					name = value.getToolTip();

				}
				setToolTipText(tooltip);
				final Image baseImage = getImageFor(value);
				ImageIcon myIcon;
				if (baseImage != null) {
					myIcon = new ImageIcon(baseImage);
				} else {
					myIcon = new ImageIcon(emptyImage.getScaledInstance(32, 32, Image.SCALE_SMOOTH));
				}
				// Fetches the product sprite at 48 pixels and draws it at offset 8, which centres
				// it in the 64x64 canvas (8 + 48 + 8 = 64) inside the circle and frame. The result
				// is then scaled to 32x32 like the cached icons. If there is no sprite or no image
				// comes back, the icon from getImageFor stays.
				if (showSpecs) {
					if (value instanceof AbilityProduction) {
						if (((AbilityProduction) value).product != null) {
							final GameSpriteFrame sprite = ((AbilityProduction) value).product.getSpriteRef();
							Image img = null;
							if (sprite != null) {
								img = spriteManager.getBufferedImage(sprite, 48,
										colorPalette);
							}
							if (img != null) {
								final BufferedImage bfimg = new BufferedImage(64, 64, BufferedImage.TYPE_4BYTE_ABGR);
								final Graphics g = bfimg.getGraphics();
								g.setColor(Color.black);
								g.fillOval(0, 0, 64, 64);
								g.drawImage(img, 8, 8, null);
								g.drawImage(emptyImage, 0, 0, null);

								myIcon = new ImageIcon(bfimg.getScaledInstance(32, 32, Image.SCALE_SMOOTH));

							}
						}
					}
				}
				// Same composition as above, applied to an upgrade's product.
				if (showSpecs) {
					if (value instanceof AbilityUpgrade) {
						if (((AbilityUpgrade) value).product != null) {
							final GameSpriteFrame sprite = ((AbilityUpgrade) value).product.getSpriteRef();
							Image img = null;
							if (sprite != null) {
								img = spriteManager.getBufferedImage(sprite, 48,
										colorPalette);
							}
							if (img != null) {
								final BufferedImage bfimg = new BufferedImage(64, 64, BufferedImage.TYPE_4BYTE_ABGR);
								final Graphics g = bfimg.getGraphics();
								g.setColor(Color.black);
								g.fillOval(0, 0, 64, 64);
								g.drawImage(img, 8, 8, null);
								g.drawImage(emptyImage, 0, 0, null);

								myIcon = new ImageIcon(bfimg.getScaledInstance(32, 32, Image.SCALE_SMOOTH));

							}
						}
					}
				}
				// These checks run in order and each later match overrides the icon, so a planet
				// with both MEAN_AND_DIRTY and MEANANDGREEN shows the green solar icon.
				if ((value instanceof PowerSolar) && planet.hasPower(PlanetPower.MEAN_AND_DIRTY)) {
					myIcon = new ImageIcon(imageMap.get(PlanetPowerMeanAndDirtyIcon.class));
				}
				if ((value instanceof PowerSolar) && planet.hasPower(PlanetPower.MEANANDGREEN)) {
					myIcon = new ImageIcon(imageMap.get(PlanetPowerMeanAndGreen.class));
				}
				if ((value instanceof PowerGeothermal) && planet.hasPower(PlanetPower.ECOTHERMAL)) {
					myIcon = new ImageIcon(imageMap.get(PlanetPowerEcothermal.class));
				}
				if ((value instanceof MoveAbility) && planet.hasPower(PlanetPower.FANATICISM)) {
					myIcon = new ImageIcon(imageMap.get(PlanetPowerKamikazeMovement.class));
				}
				// The superclass sets the text, the selection colours and its own default icon, so
				// setIcon must come after this call for the chosen icon to show.
				super.getTreeCellRendererComponent(tree, name, sel, expanded, leaf, row, hasFocus);

				setIcon(myIcon);

				setFont(theFont);
				return this;

			}

		}

		// Root and folder nodes fall through here and get the superclass's default text and icons.
		super.getTreeCellRendererComponent(tree, nodeOfUnknownType, sel, expanded, leaf, row, hasFocus);

		setFont(theFont);

		return this;
	}



}
