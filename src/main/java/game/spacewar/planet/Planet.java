/*
 * Holds a player's planet design and saves or loads it as XStream XML: its name, color, planet
 * powers, a fixed-size array of unit blueprints and a list of sprite frames. Loading parses the
 * planet XML, and if the parse error names a retired field it re-parses through translate. It then
 * reads sprite files from a directory beside the planet file, named after it plus "_sprites",
 * relinks blueprints and the command center to those frames by name, and calls validate. validate
 * trims the power list by the point, drawback and stacking rules and resizes the blueprint array
 * through validateNumPrints. Saving writes the planet XML and one .pw-sprite file per sprite into
 * that same directory.
 */
package game.spacewar.planet;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.normerel.spacewar.sprites.GameSpriteFrame;
import com.normerel.spacewar.sprites.renderers.XStreamSpriteLoader;
import com.thoughtworks.xstream.XStream;

import game.spacewar.planet.powers.PlanetPower;
import game.spacewar.planet.powers.PlanetPowerType;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;

public class Planet {
	/**
	 * When true, a "/" follows "_sprites", so sprite files go inside the directory, e.g.
	 * "Earth_sprites/Ship.pw-sprite"; when false, the sprite name is joined straight onto the
	 * prefix, e.g. "Earth_spritesShip.pw-sprite".
	 */
	public static final boolean USE_RELATIVE_SPRITEPATH = true;

	/**
	 * The blueprint count is STARTING_BLUEPRINTS plus BLUEPRINTS_PER_LEVEL for each level above 1,
	 * e.g. level 3 gives 12 + 2 * 2 = 16; POWERPOINTS is the budget validate spends on power
	 * costs.
	 */
	public static final int STARTING_BLUEPRINTS = 12;
	public static final int BLUEPRINTS_PER_LEVEL = 2;
	public static final int POWERPOINTS = 3;
	public static final Color DEFAULT_COLOR = new Color(0x01, 0xAA, 0x01);
	String name;
	String commandCenterSprite;
	/**
	 * Transient, so only the name in commandCenterSprite is saved; the loaders set this reference
	 * again by matching that name against the loaded sprites.
	 */
	transient GameSpriteFrame commandCenterSpriteRef;
	Color planetColor;
	/**
	 * Cache filled lazily by getSlickColor; it is not serialized.
	 */
	transient com.badlogic.gdx.graphics.Color slickPlanetColor;
	/**
	 * Transient, so it is not written to the planet XML and may be null after XStream loading;
	 * every use therefore goes through getSprites first, which recreates it.
	 */
	transient DefaultListModel<GameSpriteFrame> sprites = new DefaultListModel<GameSpriteFrame>();
	List<PlanetPower> powers = new ArrayList<PlanetPower>();
	/**
	 * Transient and recomputed by validate; afterwards it holds the points left unspent.
	 */
	transient int powerPoints = POWERPOINTS;
	/**
	 * Its length is set only by validateNumPrints, and every slot is kept non-null by it.
	 */
	Blueprint blueprints[];
	int imageIndex = 0;
	int cloudsIndex = 0;
	String aiFlag = null;
	float version = .2f;

	/**
	 * Keeps the saved name and the live reference in step; null clears both.
	 */
	public void setCommandCenterSprite(final GameSpriteFrame s) {
		if (s == null) {
			this.commandCenterSprite = null;
		} else {
			this.commandCenterSprite = s.getName();
		}
		this.commandCenterSpriteRef = s;
	}

	public String getCommandCenterSprite() {
		return this.commandCenterSprite;
	}

	public GameSpriteFrame getCommandCenterSpriteRef() {
		return this.commandCenterSpriteRef;
	}

	public List<PlanetPower> getPowers() {
		return this.powers;
	}

	public int getImageIndex() {
		return this.imageIndex;
	}

	public void setImageIndex(final int index) {
		this.imageIndex = index;
	}

	public int getCloudsIndex() {
		return this.cloudsIndex;
	}

	public void setCloudsIndex(final int index) {
		this.cloudsIndex = index;
	}

	/**
	 * Uses the list's equals-based contains, while count below compares by identity, so count
	 * tallies occurrences of the very same constant object.
	 */
	public boolean hasPower(final PlanetPower what) {
		return this.powers.contains(what);
	}

	public int count(final PlanetPower what) {
		int count = 0;
		for (final PlanetPower power : this.powers) {
			if (power == what) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Returns null when nothing was removed; otherwise it returns the message of the last rule
	 * that removed something. The rules run in order (points, drawbacks, stacking), and each one
	 * works on the list the previous rule left.
	 */
	public String validate() {
		String output = null;
		if (this.powers == null) {
			this.powers = new ArrayList<PlanetPower>();
		} else { //must do some error testing
			// Costs are charged greedily in list order. With costs 2, 2, 1: the first 2 is kept (1
			// point left), the second 2 is collected for removal, and the 1 is kept (0 left).
			this.powerPoints = POWERPOINTS; //start out with the full allotment
			
			List<PlanetPower> invalidPowers = new ArrayList<PlanetPower>();
			for (final PlanetPower p : this.powers) {
				if (this.powerPoints - p.getCost() < 0) {
					invalidPowers.add(p);
				}else{
					this.powerPoints -= p.getCost();
				}
			}
			for (final PlanetPower p : invalidPowers) {
				// remove(Object) drops the first equal element, once per collected entry.
				this.powers.remove(p);
				output = "Planet Power ranks must total no more than 3.";
			}
			invalidPowers.clear();
			
			//Make sure only one drawback was chosen
			int drawbackCount = 0;
			for (final PlanetPower p : this.powers) {
				// The counter only advances for drawbacks because of the short-circuit, so the
				// first drawback is kept and every later one is collected.
				if (p.getType() == PlanetPowerType.DRAWBACK && ++drawbackCount > 1) {
					invalidPowers.add(p);
				}
			}
			for (final PlanetPower p : invalidPowers) {
				this.powers.remove(p);
				output = "You may have no more than one Drawback power.";
			}
			invalidPowers.clear();
			
			//ensure only stackable powers were selected multiply
			final Map<PlanetPower, Integer> powCount = new HashMap<PlanetPower, Integer>();
			for (final PlanetPower p : this.powers) {
				Integer amt = powCount.get(p);
				if (amt == null) {
					amt = 0;
				}
				amt++;
				powCount.put(p, amt);
			}
			for (final PlanetPower p : powCount.keySet()) {
				if (powCount.get(p) > 1 && !p.stacks()) {
					invalidPowers.add(p);
				}
			}
			for (final PlanetPower p : invalidPowers) {
				// Removes copies from the end until the first and last index coincide, leaving the
				// earliest copy in place, e.g. [A, B, A, A] becomes [A, B].
				while(this.powers.lastIndexOf(p) != this.powers.indexOf(p)) {
					this.powers.remove(this.powers.lastIndexOf(p));
				}
				output = p.getName() + " can not be taken multiple times.";
			}
		}
		
		// Resizes for level 1 using the powers that survived the checks above, then validates each
		// blueprint's abilities and computes its final MP cost after those checks.
		validateNumPrints(1);
		for (final Blueprint bp : this.blueprints) {
			bp.validateAbilities();
			for(Ability ab : bp.getAbilities()) {
				ab.validate(bp);
			}
			bp.calcFinalMpCost();
		}
		return output;
	}

	/**
	 * One shared instance used by every load and save. The security setup only admits types under
	 * game.spacewar plus java.awt.Color, which planetColor needs; the aliases fix the element
	 * names that translate and loadFrom's error check look for.
	 */
	public static transient final XStream xstream = new XStream();
	static {
		XStream.setupDefaultSecurity(Planet.xstream);
		Planet.xstream.allowTypesByWildcard(new String[] { "game.spacewar.**" });
		Planet.xstream.allowTypes(new Class[] { Color.class });

		Planet.xstream.alias("planet", Planet.class);
		Planet.xstream.alias("blueprint", Blueprint.class);
		Planet.xstream.alias("btype", Blueprint.Type.class);

		quickAlias(Planet.xstream, AbilityKamikazeStrike.class);
		quickAlias(Planet.xstream, AbilityProduction.class);
		quickAlias(Planet.xstream, AbilityUpgrade.class);
		quickAlias(Planet.xstream, AbilityReceiver.class);
		quickAlias(Planet.xstream, AbilityRepair.class);
		quickAlias(Planet.xstream, AbilityShield.class);
		quickAlias(Planet.xstream, AbilityTransporter.class);
		quickAlias(Planet.xstream, AbilityTimeJump.class);
		quickAlias(Planet.xstream, AbilityWarpJump.class);
		quickAlias(Planet.xstream, AbilityRailgun.class);
		quickAlias(Planet.xstream, AbilityStealth.class);
		quickAlias(Planet.xstream, PassiveDetection.class);
		quickAlias(Planet.xstream, AbilityForceField.class);
		
		quickAlias(Planet.xstream, AttackElectricity.class);
		quickAlias(Planet.xstream, AttackEnergy.class);
		quickAlias(Planet.xstream, AttackLaser.class);
		quickAlias(Planet.xstream, AttackIonCannon.class);
		quickAlias(Planet.xstream, AttackNuclear.class);
		quickAlias(Planet.xstream, AttackRocket.class);
		quickAlias(Planet.xstream, AttackPsionic.class);
		quickAlias(Planet.xstream, AttackGravity.class);
		quickAlias(Planet.xstream, AttackUltimate.class);
		quickAlias(Planet.xstream, AttackRailgun.class);
		
		quickAlias(Planet.xstream, MoveAbility.class);
		
		quickAlias(Planet.xstream, PowerGeothermal.class);
		quickAlias(Planet.xstream, PowerFossilFuel.class);
		quickAlias(Planet.xstream, PowerSolar.class);
		
		quickAlias(Planet.xstream, Refinery.class);
		quickAlias(Planet.xstream, SelfGeneratingRefinery.class);
		
		quickAlias(Planet.xstream, PassiveShield.class);
		
		quickAlias(Planet.xstream, PlanetPower.class);
		
		quickAlias(Planet.xstream, AbilityStrafeGunsLaser.class);
		quickAlias(Planet.xstream, AbilityStrafeGunsMinigun.class);
		quickAlias(Planet.xstream, AbilityPointDefenseRockets.class);
		
		quickAlias(Planet.xstream, AbilityTradeOreForIridium.class);
		quickAlias(Planet.xstream, AbilityTradeOreForMaterials.class);
		
		quickAlias(Planet.xstream, AbilityBlueAttack.class);
	}

	/**
	 * Uses the simple class name with a lowercase first letter, e.g. AbilityStealth becomes
	 * "abilityStealth" and PowerGeothermal becomes "powerGeothermal".
	 */
	public static void quickAlias(final XStream xstream, final Class<?> whatClass) {
		xstream.alias(Character.toLowerCase(whatClass.getSimpleName().charAt(0))
				+ whatClass.getSimpleName().substring(1), whatClass);
	}

	/**
	 * Converts a planet file in the old format by rewriting or dropping the
	 * outdated XML lines before parsing it.
	 * 
	 * @param oldPlanet
	 * @return
	 * @throws IOException
	 */
	private static Planet translate(final File oldPlanet) throws IOException {
		@SuppressWarnings("resource")
		BufferedReader reader = new BufferedReader(new FileReader(oldPlanet));
		StringBuilder txt = new StringBuilder();
		String line = null;

		while ((line = reader.readLine()) != null) {
			txt.append(line);
			txt.append('\n');
		}

		// The second pass reads only the first tag on each line, so it works on the formatted text
		// rather than the raw file.
		final String formattedXmlData = XmlFormatter.format(txt.toString());
		reader = new BufferedReader(new StringReader(formattedXmlData));
		txt.delete(0, txt.length());
		// A unit type is pushed at each shipType line and popped at each closing blueprint or
		// product, so the top of the stack is the type of the unit being read, which nested
		// product entries need.
		String unitType = "SHIP";
		final Stack<String> unitTypeStack = new Stack<String>();
		boolean inResource = false;
		boolean inStealth = false;
		boolean doWipe = false; // Should we wipe currently?
		boolean wipeLine = false; // should we wipe this line? 1 time only
		while ((line = reader.readLine()) != null) {
			final String tag = tag(line);
			// The last enum constant whose name appears in the line wins; with no match, the
			// previous value (initially SHIP) is pushed again so the later pop stays balanced.
			if (tag.equals("shipType")) {
				// What type are we looping.
				for (final Blueprint.Type type : Blueprint.Type.values()) {
					if (line.contains(type.name())) {
						unitType = type.name();
					}
				}
				unitTypeStack.push(unitType);
			} else {
				// The prefix test matches every power element, such as powerPlant or powerSolar,
				// and their closing tags.
				if ((tag.equals("refinery")) || tag.startsWith("power")) {
					inResource = true;
				} else if (tag.equals("/refinery") || tag.startsWith("/power")) {
					inResource = false;
				} else if (tag.equals("abilityStealth")) {
					inStealth = true;
				} else if (tag.equals("/abilityStealth")) {
					inStealth = false;
				} else if (inStealth && tag.equals("duration")) {
					wipeLine = true;
				} else if (inResource && (tag.equals("hotKey") || tag.equals("hotKey/") || tag.equals("ecUseCost"))) {
					// Wipe hotkey and ec values inside resource entries
					wipeLine = true;
				}
				// Old generic power plants become geothermal on structures and solar on everything
				// else, decided by the innermost unit type.
				if (tag.contains("powerPlant")) {
					if (unitTypeStack.peek().equals("STRUCTURE")) {
						line = line.replace("powerPlant", "powerGeothermal");
					} else {
						line = line.replace("powerPlant", "powerSolar");
					}
				}
				// drop fields that no longer exist
				if (tag.equals("experience") || tag.equals("researchPoints") || tag.equals("level")
						|| tag.equals("duration")) {
					wipeLine = true;
				}
				if (tag.contains("carrierMoveAbility")) {
					line = line.replace("carrierMoveAbility", "moveAbility");
				}
				// The opening carrier line is dropped as well, because doWipe is already true when
				// the output check runs; the closing line is dropped through wipeLine.
				if (tag.equals("carrier")) {
					doWipe = true;
				}
				if (tag.equals("/carrier")) {
					doWipe = false;
					wipeLine = true;
				}
				if (tag.equals("/blueprint") || tag.equals("/product")) {
					unitTypeStack.pop();
				}
			}
			// A line is kept only when neither block nor single-line wiping applies; wipeLine is
			// then reset so it affects just this one line.
			if (!doWipe && !wipeLine) {
				txt.append(line);
				txt.append('\n');
			}
			if (wipeLine) {
				wipeLine = false;
			}
		}
		reader.close();
		return (Planet) Planet.xstream.fromXML(txt.toString());
	}

	/**
	 * What XML tag does this line have
	 * 
	 * @param what
	 * @return
	 */
	public static String tag(final String what) {
		if (!what.contains("<")) {
			return "";
		}
		// Returns the text between the first "<" and the first ">", e.g. "  <hotKey>5</hotKey>"
		// gives "hotKey" and "</carrier>" gives "/carrier"; attributes would stay in the result.
		final int open = what.indexOf("<") + 1;
		final int close = what.indexOf(">");
		return what.substring(open, close);
	}

	public static Planet loadFrom(final File f, final boolean loadAllSprites) {
		Planet planet = null;
		try {
			planet = (Planet) Planet.xstream.fromXML(f);
		} catch (final Exception exc) {
			// Only parse errors that mention a retired field trigger the translation; any other
			// failure is rethrown wrapped in a RuntimeException.
			if (exc.getMessage().contains("carrier") || exc.getMessage().contains("powerPlant")
					|| exc.getMessage().contains("hotKey") || exc.getMessage().contains("ecUseCost")
					|| exc.getMessage().contains("level") || exc.getMessage().contains("experience")
					|| exc.getMessage().contains("researchPoints") || exc.getMessage().contains("duration")) {
				try {
					planet = Planet.translate(f);
				} catch (final IOException e) {
					e.printStackTrace();
					throw new RuntimeException(e);
				}
			} else {
				throw new RuntimeException(exc);
			}
		}
		if (planet == null) {
			throw new NullPointerException("Holy cravy, the file reader died!!!!");
		}

		new File("sprites/planets/" + f.getName().substring(0, f.getName().lastIndexOf(".")) + "_sprites"
				+ (Planet.USE_RELATIVE_SPRITEPATH ? "/" : ""));
		// The sprite directory sits beside the planet file, e.g. "planets/Earth.xml" gives
		// "planets/Earth_sprites/".
		final File spriteDir2 = new File(
				f.getPath().substring(0, f.getPath().lastIndexOf(".")) + "_sprites" + (Planet.USE_RELATIVE_SPRITEPATH ? "/" : ""));

		// Loads every .pw-sprite file in the directory; if it is missing, listFiles returns null
		// and no sprites are added.
		if (loadAllSprites) {
			if ((spriteDir2 != null) && (spriteDir2.listFiles() != null)) {
				for (final File spriteFile : spriteDir2.listFiles()) {
					if (spriteFile.getName().endsWith(".pw-sprite")) {
						planet.add(XStreamSpriteLoader.loadFrom(spriteFile));
					}
				}
			}
		} else {
			// Loads only the sprites that are referenced, each name once. A missing or unreadable
			// file shows a warning and loading continues without it.
			final List<String> spriteNames = new ArrayList<String>();
			for (final Blueprint bp : planet.blueprints) {
				if ((bp.getSprite() != null) && !spriteNames.contains(bp.getSprite())) {
					spriteNames.add(bp.getSprite());
				}
			}
			if ((planet.commandCenterSprite != null) && !spriteNames.contains(planet.commandCenterSprite)) {
				spriteNames.add(planet.commandCenterSprite);
			}
			for (final String s : spriteNames) {
				try {
					final File spriteFile = new File(f.getPath().substring(0, f.getPath().lastIndexOf("."))
							+ "_sprites" + (Planet.USE_RELATIVE_SPRITEPATH ? "/" : "") + s + ".pw-sprite");
					planet.add(XStreamSpriteLoader.loadFrom(spriteFile));
				} catch (final Exception e) {
					e.printStackTrace();
					JOptionPane.showMessageDialog(null, "Sprite was missing in planet file: " + s, "Warning",
							JOptionPane.WARNING_MESSAGE);
				}
			}
		}

		Planet.runPostLoadValidations(planet);

		return planet;
	}

	/**
	 * Same flow as the file loader, but read through libGDX internal file handles, with no
	 * fallback to translate; a missing sprite aborts the load.
	 */
	public static Planet loadFromGdxInternal(final FileHandle f /* = the planet file*/) {
		Planet planet = null;
		try {
			planet = (Planet) Planet.xstream.fromXML(f.read());
		} catch (final Exception exc) {
			exc.printStackTrace();
			throw new RuntimeException(exc);
		}
		if (planet == null) {
			throw new NullPointerException("Holy cravy, the file reader died!!!!");
		}
		final List<String> spriteNames = new ArrayList<String>();
		for (final Blueprint bp : planet.blueprints) {
			if ((bp.getSprite() != null) && !spriteNames.contains(bp.getSprite())) {
				spriteNames.add(bp.getSprite());
			}
		}
		if ((planet.commandCenterSprite != null) && !spriteNames.contains(planet.commandCenterSprite)) {
			spriteNames.add(planet.commandCenterSprite);
		}
		for (final String s : spriteNames) {
			try {
				final FileHandle spriteFile = Gdx.files
						.internal(f.path().substring(0, f.path().lastIndexOf(".")) + "_sprites"
								+ (Planet.USE_RELATIVE_SPRITEPATH ? "/" : "") + s + ".pw-sprite");
				planet.add(XStreamSpriteLoader.loadFrom(spriteFile.readString()));
			} catch (final Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
		}

		Planet.runPostLoadValidations(planet);

		return planet;
	}

	/**
	 * Relinks blueprint and command-center sprite names to the loaded frame objects and then runs
	 * validate, discarding its message. It must run after all sprites are added.
	 */
	private static void runPostLoadValidations(final Planet planet) {
		// Make sure we don't crash things
		planet.getSprites();
		for (final Blueprint bp : planet.blueprints) {
			final String goalName = bp.getSprite();
			if (goalName != null) {
				// If several frames matched, the last would win, but add rejects duplicate names,
				// so at most one matches.
				for (int i = 0; i < planet.sprites.size(); i++) {
					final GameSpriteFrame sprite = planet.sprites.get(i);
					if ((sprite != null) && goalName.equals(sprite.getName())) {
						bp.setSprite(sprite);
					}
				}
			}
		}
		final String goalName = planet.commandCenterSprite;
		if (goalName != null) {
			for (int i = 0; i < planet.sprites.size(); i++) {
				final GameSpriteFrame sprite = planet.sprites.get(i);
				if (goalName.equals(sprite.getName())) {
					planet.setCommandCenterSprite(sprite);
				}
			}
		}

		planet.validate();
	}

	/**
	 * Builds a planet from XML text instead of files: each sprite string is parsed and added, then
	 * names are relinked and validate runs, as in runPostLoadValidations.
	 */
	public static Planet loadFrom(final String f, final List<String> sprites) {
		final Planet planet = (Planet) Planet.xstream.fromXML(f);
		for (final String spriteStr : sprites) {
			planet.add(XStreamSpriteLoader.loadFrom(spriteStr));
		}
		// Make sure we don't crash things
		planet.getSprites();
		for (final Blueprint bp : planet.blueprints) {
			final String goalName = bp.getSprite();
			if (goalName != null) {
				for (int i = 0; i < planet.sprites.size(); i++) {
					final GameSpriteFrame sprite = planet.sprites.get(i);
					if (goalName.equals(sprite.getName())) {
						bp.setSprite(sprite);
					}
				}
			}
		}
		final String goalName = planet.commandCenterSprite;
		if (goalName != null) {
			for (int i = 0; i < planet.sprites.size(); i++) {
				final GameSpriteFrame sprite = planet.sprites.get(i);
				if (goalName.equals(sprite.getName())) {
					planet.setCommandCenterSprite(sprite);
				}
			}
		}

		planet.validate();

		return planet;
	}

	/**
	 * Sprite names must be unique within a planet; a duplicate is not added and only a warning
	 * dialog is shown.
	 */
	public void add(final GameSpriteFrame s) {
		getSprites();
		if (!containsSpriteName(s.getName())) {
			this.sprites.addElement(s);
		} else {
			JOptionPane.showMessageDialog(null, "That name is already in use.", "Warning", JOptionPane.WARNING_MESSAGE);
		}
	}

	public boolean contains(final GameSpriteFrame s) {
		return this.sprites.contains(s);
	}

	/**
	 * Linear scan that stops at the first frame whose name equals s.
	 */
	public boolean containsSpriteName(final String s) {
		boolean does = false;
		getSprites();
		for (int i = 0; i < this.sprites.size() && !does; i++) {
			does = does || this.sprites.get(i).getName().equals(s);
		}
		return does;
	}

	public void saveTo(final File f) {
		// Passes each blueprint's sprite reference back through setSprite before the XML is
		// written.
		for (final Blueprint bp : this.blueprints) {
			bp.setSprite(bp.getSpriteRef());
		}

		try {
			Planet.xstream.toXML(this, new FileOutputStream(f));
		} catch (final FileNotFoundException e1) {
			e1.printStackTrace();
			throw new RuntimeException(e1);
		}

		getSprites();
		for (int i = 0; i < this.sprites.size(); i++) {
			final GameSpriteFrame sprite = this.sprites.get(i);

			try {
				// mkdir is repeated for each sprite; after the first call the directory exists and
				// the call does nothing. Sprite write errors are printed and skipped, while a
				// planet XML error is fatal.
				new File(f.getPath().substring(0, f.getPath().lastIndexOf(".")) + "_sprites"
						+ (Planet.USE_RELATIVE_SPRITEPATH ? "/" : "")).mkdir();
				XStreamSpriteLoader.saveTo(sprite, new File(f.getPath().substring(0, f.getPath().lastIndexOf("."))
						+ "_sprites" + (Planet.USE_RELATIVE_SPRITEPATH ? "/" : "") + sprite.getName() + ".pw-sprite"));
			} catch (final FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
	}

	public String toXMLString() {
		// Removes newlines so the whole planet fits on one line of text.
		return Planet.xstream.toXML(this).replace("\n", "");
	}

	public String[] spritesToXMLStrings() {
		final String[] output = new String[this.sprites.size()];
		getSprites();
		for (int i = 0; i < this.sprites.size(); i++) {
			final GameSpriteFrame sprite = this.sprites.get(i);

			output[i] = XStreamSpriteLoader.asReadable(sprite).replace("\n", "");
		}
		return output;
	}

	/**
	 * The first entry is "PLANET " plus the one-line planet XML, followed by one "SPRITE " entry
	 * per sprite in list order.
	 */
	public List<String> asReadable() {
		final List<String> output = new ArrayList<String>();
		for (final Blueprint bp : this.blueprints) {
			bp.setSprite(bp.getSpriteRef());
		}
		output.add("PLANET " + Planet.xstream.toXML(this).replace("\n", ""));
		getSprites();
		for (int i = 0; i < this.sprites.size(); i++) {
			final GameSpriteFrame sprite = this.sprites.get(i);

			output.add("SPRITE " + XStreamSpriteLoader.asReadable(sprite).replace("\n", ""));
		}
		return output;
	}

	/**
	 * Sizes the blueprint array for the given level; powers are still empty here, so no power
	 * adjustments apply.
	 */
	public Planet(final int level) {
		super();
		validateNumPrints(level);
	}

	public Planet() {
		super();
		validateNumPrints(1);
		setName("My Planet");
	}

	/**
	 * Fills the first blueprints with a default set of units and loads the
	 * default sprites if they exist.
	 */
	public void makeDefaults() {
		// Needs at least six blueprints: the shipyard at index 3 produces indices 4 and 5, and
		// index 5 keeps whatever it already holds.
		int id = 0;
		blueprints[id].setName("Basic Refinery");
		blueprints[id].setType(Blueprint.Type.STRUCTURE);
		blueprints[id].add(new Refinery(6));
		blueprints[id].setHp(4);
		id++;
		blueprints[id].setName("Refinery");
		blueprints[id].setType(Blueprint.Type.STRUCTURE);
		blueprints[id].add(new Refinery(12));
		blueprints[id].setHp(6);
		id++;
		blueprints[id].setName("Power Plant");
		blueprints[id].setType(Blueprint.Type.STRUCTURE);
		blueprints[id].add(new PowerGeothermal(20));
		blueprints[id].setHp(10);
		id++;
		blueprints[id].setName("Shipyard");
		blueprints[id].setType(Blueprint.Type.STRUCTURE);
		blueprints[id].add(new AbilityProduction(blueprints[id + 1]));
		blueprints[id].add(new AbilityProduction(blueprints[id + 2]));
		blueprints[id].setHp(10);
		id++;
		blueprints[id].setName("Ship");
		blueprints[id].setType(Blueprint.Type.SHIP);
		blueprints[id].add(new AttackEnergy(3, 4));
		blueprints[id].add(new AttackEnergy(3, 4));
		blueprints[id].setSpeed(10);
		blueprints[id].setHp(10);
		// Paths are relative to the working directory; a missing file is skipped silently and
		// leaves sprites unset.
		final File defSprite = new File("sprites/SpriteLibrary/Ship_StealthFighter.pw-sprite");
		final File defSprite2 = new File("sprites/SpriteLibrary/Building_CommandCenter.pw-sprite");

		if (defSprite.exists()) {
			final GameSpriteFrame defaultGameSpriteFrame = XStreamSpriteLoader.loadFrom(defSprite);
			add(defaultGameSpriteFrame);
			// Applies the ship sprite to every blueprint, including structures and the ones not
			// filled above.
			for (final Blueprint bp : this.blueprints) {
				bp.setSprite(defaultGameSpriteFrame);
			}
		}
		if (defSprite2.exists()) {
			final GameSpriteFrame defaultGameSpriteFrame = XStreamSpriteLoader.loadFrom(defSprite2);
			add(defaultGameSpriteFrame);
			setCommandCenterSprite(defaultGameSpriteFrame);
		}

	}

	public Blueprint[] getBlueprints() {
		return this.blueprints;
	}

	public void setName(final String newName) {
		this.name = newName;
	}

	public String getName() {
		return this.name;
	}
	public String getAIFlag() {
		return this.aiFlag;
	}

	public void validateNumPrints(final int level) {
		// Example: level 1 with one INWITHTHETIMES gives 12 + 5 = 17; TROLOLOLOLOL zeroes the base
		// before the bonus and penalty are applied, and each MISSING_BLUEPRINTS removes 8.
		int numPrints = Planet.STARTING_BLUEPRINTS + Planet.BLUEPRINTS_PER_LEVEL * (level - 1);
		if (hasPower(PlanetPower.TROLOLOLOLOL)) {
			numPrints = 0;
		}
		numPrints += count(PlanetPower.INWITHTHETIMES) * 5;
		numPrints -= count(PlanetPower.MISSING_BLUEPRINTS) * 8;
		if (this.blueprints != null) {
			// copyOf truncates blueprints past the new length or pads with nulls, which the loop
			// below fills.
			this.blueprints = Arrays.copyOf(this.blueprints, numPrints);
		} else {
			this.blueprints = new Blueprint[numPrints];
		}
		for (int i = 0; i < this.blueprints.length; i++) {
			if (this.blueprints[i] == null) {
				// New blueprints start as ships with the placeholder name "Incomplete Ship" and
				// this planet as owner.
				this.blueprints[i] = new Blueprint(this, "Incomplete Ship", Blueprint.Type.SHIP);
			}
		}
	}

	public Blueprint getBlueprint(final int index) {
		return this.blueprints[index];
	}

	public void set(final int index, final Blueprint print) {
		this.blueprints[index] = print;
	}

	public void setColor(final Color planetColor) {
		this.planetColor = planetColor;
	}

	/**
	 * Falls back to DEFAULT_COLOR when no color was set or none was loaded.
	 */
	public Color getColor() {
		if (this.planetColor != null) {
			return this.planetColor;
		}
		return Planet.DEFAULT_COLOR;
	}

	/**
	 * Converts the 0–255 components to 0–1 floats on the first call and caches the result, e.g.
	 * DEFAULT_COLOR (1, 170, 1) gives about (0.004, 0.667, 0.004, 1).
	 */
	public com.badlogic.gdx.graphics.Color getSlickColor() {
		if (this.slickPlanetColor == null) {
			final Color planetColor = getColor();
			this.slickPlanetColor = new com.badlogic.gdx.graphics.Color((float) planetColor.getRed() / 255f,
					(float) planetColor.getGreen() / 255f, (float) planetColor.getBlue() / 255f, 1f);
		}
		return this.slickPlanetColor;
	}

	/**
	 * Lazily recreates the list, which can be null after deserialization.
	 */
	public DefaultListModel<GameSpriteFrame> getSprites() {
		if (this.sprites == null) {
			this.sprites = new DefaultListModel<GameSpriteFrame>();
		}

		return this.sprites;
	}
}
