/*
 * Builds and hands out the 32-pixel icons shown for abilities in a Swing list, and renders each
 * list row from an Ability value. A static initializer loads one image per ability class through
 * libGDX file handles and runs each through put, which frames it on a black disc under a shared
 * button overlay. getImageFor resolves an ability to its icon, and the list renderer uses it,
 * swaps in the product's sprite for production and upgrade rows when specs are shown, and then
 * swaps in alternate icons when the current planet holds certain powers. The planet can be
 * replaced with setPlanet between renders.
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

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;

/**
 * A single instance is reused for every row: each call reconfigures this label and returns it, so
 * no per-row state survives between calls.
 */
public class AbilityRenderer extends DefaultListCellRenderer {
    /**
     * Icons keyed by the exact runtime class, filled only by put; already reduced to 32x32.
     */
    static Map<Class<? extends Ability>, Image> imageMap;
    /**
     * Per-instance icons that take priority over the class icon in getImageFor.
     */
    static Map<Ability, Image> subImageMap;

    /**
     * The button overlay drawn on top of every icon; it must be loaded before the first put call,
     * which draws it.
     */
    static Image emptyImage;

	/**
	 * Stores a 32x32 icon for a class; a second call for the same class replaces the earlier
	 * entry.
	 */
	public static void put(Class<? extends Ability> theClass, Image whatImage) {
		// The 64x64 canvas has an alpha channel, so the area outside the black disc stays
		// transparent.
		BufferedImage bfimg = new BufferedImage(64, 64, BufferedImage.TYPE_4BYTE_ABGR);
		Graphics g = bfimg.getGraphics();
		g.setColor(Color.black);
		g.fillOval(0,0,64,64);
        // The source image is stretched to fill 64x64 whatever its original size.
        g.drawImage(whatImage,0,0,64,64,null);
        // The overlay is drawn last and at its own size, not stretched, so it sits above the
        // artwork.
        g.drawImage(emptyImage,0,0,null);
		// Composing at 64 and smoothly scaling down to 32 gives the stored icon its final size.
		imageMap.put(theClass,bfimg.getScaledInstance(32,32,Image.SCALE_SMOOTH));
	}

    /**
     * Returns null when neither map has an entry; the renderer then falls back to the bare
     * overlay.
     */
    public static Image getImageFor(Ability abil) {
        Image temp = subImageMap.get(abil);
        if (temp==null) {
            // The lookup uses the exact class, not superclasses, so a subclass such as
            // AbilityRuntimeBuild finds no AbilityProduction entry here and gets null.
            return imageMap.get(abil.getClass());
        }
        return temp;
    }

    static {
        // Both maps must exist before the put calls below, which write into imageMap.
        imageMap = new HashMap<Class<? extends Ability>, Image>();
        subImageMap = new HashMap<Ability, Image>();

        // Image bytes are read through Gdx.files, so the class can only load once the libGDX file
        // handle is available; a missing file fails the whole static initializer.
        emptyImage = new ImageIcon(Gdx.files.internal("game/spacewar/engine/ui/button3.png").readBytes()).getImage();

        // Each entry goes through put, so every stored icon is already framed and 32 pixels wide.
        put(AbilityKamikazeStrike.class, new ImageIcon(Gdx.files.internal("game/spacewar/engine/ui/abilities/kamikaze.png").readBytes()).getImage());
        put(AbilityProduction.class, new ImageIcon(Gdx.files.internal("game/spacewar/engine/ui/abilities/production.png").readBytes()).getImage());
        // Upgrade reuses the production artwork, so both show the same icon unless specs mode
        // replaces it with a product sprite.
        put(AbilityUpgrade.class, new ImageIcon(Gdx.files.internal("game/spacewar/engine/ui/abilities/production.png").readBytes()).getImage());
        put(AbilityReceiver.class, new ImageIcon(Gdx.files.internal("game/spacewar/assets/icons/btn_teleportout.png").readBytes()).getImage());
        put(AbilityRepair.class, new ImageIcon(Gdx.files.internal("game/spacewar/assets/icons/btn_repair.png").readBytes()).getImage());
        put(AbilityShield.class, new ImageIcon(Gdx.files.internal("game/spacewar/assets/icons/btn_shield.png").readBytes()).getImage());
        put(AbilityStealth.class, new ImageIcon(Gdx.files.internal("game/spacewar/assets/icons/btn_stealth.png").readBytes()).getImage());
        put(AbilityForceField.class, new ImageIcon(Gdx.files.internal("game/spacewar/assets/icons/btn_forcefieldv1.png").readBytes()).getImage());
        put(AbilityTimeJump.class, new ImageIcon(Gdx.files.internal("game/spacewar/assets/icons/btn_timewarp.png").readBytes()).getImage());
        put(AbilityWarpJump.class, new ImageIcon(Gdx.files.internal("game/spacewar/assets/icons/btn_warp.png").readBytes()).getImage());
        put(AbilityTransporter.class, new ImageIcon(Gdx.files.internal("game/spacewar/assets/icons/btn_teleportin.png").readBytes()).getImage());
        put(AttackElectricity.class, new ImageIcon(Gdx.files.internal("game/spacewar/assets/icons/btn_zap.png").readBytes()).getImage());
        put(AttackEnergy.class, new ImageIcon(Gdx.files.internal("game/spacewar/assets/icons/btn_greenlaser.png").readBytes()).getImage());
        put(AbilityBlueAttack.class, new ImageIcon(Gdx.files.internal("game/spacewar/engine/abilities/shieldSplash.png").readBytes()).getImage());
        put(AttackLaser.class, new ImageIcon(Gdx.files.internal("game/spacewar/assets/icons/btn_bluelaser.png").readBytes()).getImage());
        put(AttackIonCannon.class, new ImageIcon(Gdx.files.internal("game/spacewar/assets/icons/btn_redlaser.png").readBytes()).getImage());
        put(AbilityStrafeGunsLaser.class, new ImageIcon(Gdx.files.internal("game/spacewar/assets/icons/btn_bluelaser_strafe.png").readBytes()).getImage());
        put(AbilityStrafeGunsMinigun.class, new ImageIcon(Gdx.files.internal("game/spacewar/assets/icons/btn_strafe_minigun.png").readBytes()).getImage());
        put(AbilityPointDefenseRockets.class, new ImageIcon(Gdx.files.internal("game/spacewar/assets/icons/btn_rocketbarrage.png").readBytes()).getImage());
        put(AttackRocket.class, new ImageIcon(Gdx.files.internal("game/spacewar/assets/icons/btn_rocket.png").readBytes()).getImage());
        put(AttackPsionic.class, new ImageIcon(Gdx.files.internal("game/spacewar/assets/icons/btn_psionic.png").readBytes()).getImage());
        put(AttackGravity.class, new ImageIcon(Gdx.files.internal("game/spacewar/assets/icons/btn_gravitypull.png").readBytes()).getImage());
        put(AbilityRailgun.class, new ImageIcon(Gdx.files.internal("game/spacewar/engine/ui/abilities/attackRailgun.png").readBytes()).getImage());
        put(AttackRailgun.class, new ImageIcon(Gdx.files.internal("game/spacewar/assets/icons/btn_railgun.png").readBytes()).getImage());
        put(AbilityMine.class, new ImageIcon(Gdx.files.internal("game/spacewar/assets/icons/btn_landmine.png").readBytes()).getImage());
        // pseudo-abilities
        put(MoveAbility.class, new ImageIcon(Gdx.files.internal("game/spacewar/assets/UIicons/btn_move.png").readBytes()).getImage());
        // Not shown directly for an ability; the renderer looks this entry up to replace the move
        // icon when the planet has the FANATICISM power.
        put(PlanetPowerKamikazeMovement.class, new ImageIcon(Gdx.files.internal("game/spacewar/assets/UIicons/btn_move_kamikaze.png").readBytes()).getImage());

        // passive abilities
        put(PassiveShield.class, new ImageIcon(Gdx.files.internal("game/spacewar/assets/icons/btn_personalshield.png").readBytes()).getImage());
        put(PassiveDetection.class, new ImageIcon(Gdx.files.internal("game/spacewar/assets/icons/btn_detection.png").readBytes()).getImage());
        put(PassiveLightningRod.class, new ImageIcon(Gdx.files.internal("game/spacewar/engine/ui/icons/lightningrod.png").readBytes()).getImage());

        // powers
        put(PowerGeothermal.class, new ImageIcon(Gdx.files.internal("game/spacewar/assets/icons/btn_geopower.png").readBytes()).getImage());
        // Looked up by the renderer to replace the geothermal icon under the ECOTHERMAL power.
        put(PlanetPowerEcothermal.class, new ImageIcon(Gdx.files.internal("game/spacewar/assets/icons/btn_geopower_eco.png").readBytes()).getImage());
        put(PowerFossilFuel.class, new ImageIcon(Gdx.files.internal("game/spacewar/engine/ui/abilities/fossilfuels.png").readBytes()).getImage());
        put(PowerSolar.class, new ImageIcon(Gdx.files.internal("game/spacewar/assets/icons/btn_solarpower.png").readBytes()).getImage());
        // Looked up by the renderer to replace the solar icon under the MEANANDGREEN power.
        put(PlanetPowerMeanAndGreen.class, new ImageIcon(Gdx.files.internal("game/spacewar/assets/icons/btn_solarpowergreen.png").readBytes()).getImage());
        // Looked up by the renderer to replace the solar icon under the MEAN_AND_DIRTY power.
        put(PlanetPowerMeanAndDirtyIcon.class, new ImageIcon(Gdx.files.internal("game/spacewar/assets/icons/btn_solarpower_dirty.png").readBytes()).getImage());
        put(Refinery.class, new ImageIcon(Gdx.files.internal("game/spacewar/engine/ui/abilities/minerals.png").readBytes()).getImage());
        put(UnimassConverter.class, new ImageIcon(Gdx.files.internal("game/spacewar/engine/ui/icons/unimass.png").readBytes()).getImage());

        put(AbilityDrawMp.class, new ImageIcon(Gdx.files.internal("game/spacewar/engine/ui/abilities/getminerals.png").readBytes()).getImage());
        put(AbilityDrawEc.class, new ImageIcon(Gdx.files.internal("game/spacewar/engine/ui/abilities/getelectricity.png").readBytes()).getImage());
        put(AbilityDelete.class, new ImageIcon(Gdx.files.internal("game/spacewar/engine/ui/abilities/delete.png").readBytes()).getImage());

        put(AbilityExtractOre.class, new ImageIcon(Gdx.files.internal("game/spacewar/assets/icons/btn_mineore.png").readBytes()).getImage());
        put(IridiumMine.class, new ImageIcon(Gdx.files.internal("game/spacewar/assets/icons/btn_iridiummine.png").readBytes()).getImage());
    }
    //
    // constructor
    //
    public AbilityRenderer(Planet planet, boolean showSpecs,
                           AWTSpriteManager spriteManager, ColorPalette colorPalette) {
        // The planet is read on each render for the power-based icon swaps, and the sprite manager
        // and palette are used only for product sprites in specs mode.
        this.planet = planet;
        this.showSpecs = showSpecs;
        this.spriteManager = spriteManager;
        this.colorPalette = colorPalette;
    }
    
    /**
     * Applied to every row after the superclass call, which sets its own font from the list.
     */
    Font theFont = new Font("Tahoma", Font.PLAIN, 16);
    /**
     * When true, rows show the short spec tooltip text as their label and product sprites replace
     * production icons.
     */
    boolean showSpecs = false;
    Planet planet;
    private final AWTSpriteManager spriteManager;
    private final ColorPalette colorPalette;

    public void setPlanet(Planet p) {
    	this.planet = p;
    }
    
    /* (non-Javadoc)
     * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
     */
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // get the name and tip for the value
        String name = ((Ability)value).toString();
        // The long description always becomes the hover tooltip, whichever label is shown.
        String tooltip = ((Ability)value).getUberTip();

        // In specs mode the visible label changes from the plain name to the hotkey-and-stats
        // text.
        if( showSpecs ) {
            name = ((Ability)value).getToolTip();
        }
        setToolTipText( tooltip );

        // The value must be an Ability; any other row type fails at these casts.
        Image baseImage = getImageFor((Ability)value);
        ImageIcon myIcon;
        if (baseImage != null) {
            myIcon = new ImageIcon(baseImage);
        } else {
            // With no registered icon the row still gets a 32-pixel image, the overlay alone, so
            // row heights stay uniform.
            myIcon = new ImageIcon(emptyImage.getScaledInstance(32,32,Image.SCALE_SMOOTH));
        }
        if (showSpecs) {
            // Only a production ability with a product gets the sprite treatment; otherwise the
            // class icon chosen above stays.
            if(value instanceof AbilityProduction && ((AbilityProduction)value).product != null) {
                GameSpriteFrame sprite = ((AbilityProduction)value).product.getSpriteRef();
                Image img = null;
                if (sprite != null) {
                    // The sprite is requested at 48 pixels to leave an 8-pixel margin inside the
                    // 64-pixel disc.
                    img = this.spriteManager.getBufferedImage(sprite,48,this.colorPalette);
                }
                if(img != null) {
                    BufferedImage bfimg = new BufferedImage(64, 64, BufferedImage.TYPE_4BYTE_ABGR);
                    Graphics g = bfimg.getGraphics();
                    g.setColor(Color.black);
                    g.fillOval(0,0,64,64);
                    // Drawing at offset 8 centres the 48-pixel sprite: 8 + 48 + 8 = 64.
                    g.drawImage(img,8,8,null);
                    g.drawImage(emptyImage,0,0,null);
                    // Built per call and not cached, unlike the class icons from put.
                    myIcon = new ImageIcon(bfimg.getScaledInstance(32,32,Image.SCALE_SMOOTH));
                }
            }
            // Same composition as the production case, applied to upgrade abilities with a
            // product.
            if(value instanceof AbilityUpgrade && ((AbilityUpgrade)value).product != null) {
                GameSpriteFrame sprite = ((AbilityUpgrade)value).product.getSpriteRef();
                Image img = null;
                if (sprite != null) {
                    img = this.spriteManager.getBufferedImage(sprite,48,this.colorPalette);
                }
                if(img != null) {
                    BufferedImage bfimg = new BufferedImage(64, 64, BufferedImage.TYPE_4BYTE_ABGR);
                    Graphics g = bfimg.getGraphics();
                    g.setColor(Color.black);
                    g.fillOval(0,0,64,64);
                    g.drawImage(img,8,8,null);
                    g.drawImage(emptyImage,0,0,null);
                    myIcon = new ImageIcon(bfimg.getScaledInstance(32,32,Image.SCALE_SMOOTH));
                }
            }
        }
        // Each power override replaces whatever icon was chosen above, including a product sprite;
        // the planet is read only after the class test passes.
        if(value instanceof PowerSolar && planet.hasPower(PlanetPower.MEAN_AND_DIRTY)){
            myIcon  = new ImageIcon(imageMap.get(PlanetPowerMeanAndDirtyIcon.class)) ;
        }
        // This check runs after MEAN_AND_DIRTY, so a planet with both powers shows the
        // MEANANDGREEN icon.
        if(value instanceof PowerSolar && planet.hasPower(PlanetPower.MEANANDGREEN)){
            myIcon  = new ImageIcon(imageMap.get(PlanetPowerMeanAndGreen.class)) ;
        }
        if(value instanceof PowerGeothermal && planet.hasPower(PlanetPower.ECOTHERMAL)){
            myIcon  = new ImageIcon(imageMap.get(PlanetPowerEcothermal.class)) ;
        }
        // The move pseudo-ability gets the kamikaze movement icon under FANATICISM.
        if(value instanceof MoveAbility && planet.hasPower(PlanetPower.FANATICISM)){
            myIcon  = new ImageIcon(imageMap.get(PlanetPowerKamikazeMovement.class)) ;
        }
        // construct and return the component
        super.getListCellRendererComponent(list, name, index, isSelected, cellHasFocus);
        // The superclass call resets the icon because the value passed to it is a String, so the
        // chosen icon must be set afterwards.
        setIcon(myIcon);
        setFont(theFont);
       
        // Returns this shared label, configured for the current row only.
        return this;
    }
}
