/*
 * Draws an end-of-game statistics screen: a title naming the current section, one colored column
 * per player, a row of section tabs, and a table or line graph for the selected section. init must
 * run before show and render, because both use the graphics wrapper stored there. show makes this
 * screen the input processor and builds one tab per Section plus an exit button. touchDown hands
 * each click to every button's hit test. onClick, reached through the listeners registered in
 * show, maps the clicked tab's list position to the Section with the same ordinal, and render
 * reads that section on the next frame.
 */
package game.spacewar.engine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Rectangle;

import game.spacewar.engine.game.Player;
import game.spacewar.engine.renderers.PWGraphics;
import game.spacewar.engine.ui.PWUI;

import java.util.ArrayList;
import java.util.List;

public class PWScoreScreenState implements Screen, ButtonListener, InputProcessor {
	
	/**
	 * Font for every table label and value; each section's branch in render sets it before drawing
	 * its rows.
	 */
	public static final BitmapFont getDefaultFont() {
		return PWUI.ht16;
	}

	/**
	 * Order matters: show creates tabs in values() order, and onClick turns a tab's position in
	 * buttons back into a Section through the same values() array, so reordering constants moves
	 * tabs without breaking the match.
	 */
	enum Section {
		OVERVIEW,
		UNITS,
		COMBAT,
		RESOURCES,
		INCOME,
		TECHTREE
	}
	/**
	 * Section drawn each frame; starts on UNITS and is changed only by onClick.
	 */
	Section section = Section.UNITS;
	/**
	 * List order fixes column order: player p is drawn in column p + 1, and column 0 is left for
	 * row labels.
	 */
	final List<Player> players;
	/**
	 * Filled by show with the six section tabs at indices 0 to 5 in ordinal order, then the exit
	 * button at index 6; onClick relies on this positional match.
	 */
	final List<Button> buttons = new ArrayList<Button>();
	
	/**
	 * Set by init; render and show dereference it, so init has to be called first.
	 */
	private PWGraphics g;
	private final PWStateBasedGame game;
	
	public PWScoreScreenState(final PWStateBasedGame game, final List<Player> players) {
		this.game = game;
		this.players = players;
	}
	
	/**
	 * Must run before show, which measures text through g. Loads the 32-pixel title font into
	 * titleLetters and swaps the system cursor for an image whose click point is pixel (6, 3).
	 */
	public void init(PWGraphics g) {
		this.g = g;
		titleLetters = new BitmapFont(Gdx.files.internal("fnt/fgmc32.fnt"), Gdx.files.internal("fnt/fgmc32.png"), false);
		Gdx.graphics.setCursor(Gdx.graphics.newCursor(new Pixmap(Gdx.files.internal("game/spacewar/engine/ui/mouseCursorGreen.png")), 6, 3));
	}
	
	@Override
	public void render(float delta) {
		g.getSpriteBatch().setColor(Color.WHITE);
		g.getShapeRenderer().setColor(Color.WHITE);
		g.setFont(titleLetters);
		// The title is the enum constant's own name, centered horizontally about 30 px below the
		// top edge.
		String loading = section.name();
		g.drawString(loading, (Gdx.graphics.getWidth() - g.getTextWidth(titleLetters, loading))/2, Gdx.graphics.getHeight() - 30 + titleLetters.getLineHeight()/2);
		g.setFont(PWUI.titleFont);
		// Width split into players.size() + 1 equal columns. For example, 1280 px and 3 players
		// give 320 px each: labels in 0 to 319, players starting at 320, 640 and 960. Integer
		// division drops any leftover pixels at the right edge.
		int boxWidth = Gdx.graphics.getWidth() / (players.size() + 1);
		for(int p = 0; p < players.size(); p++) {
			int id = p + 1;
			g.getShapeRenderer().setColor(players.get(p).getColor());
			// Each player's colored block runs from the bottom up to 100 px below the top, leaving
			// a strip for the title and tabs.
			g.fillRect(id * boxWidth, 0, boxWidth, Gdx.graphics.getHeight() - 100);
			g.getFont().setColor(Color.WHITE);
			// Name centered in its column, 1.5 line heights below the top of the colored block.
			g.drawString(players.get(p).getName(), id * boxWidth + (boxWidth - g.getTextWidth(g.getFont(), players.get(p).getName())) / 2, Gdx.graphics.getHeight() - 100 - g.getFont().getLineHeight() * 3 / 2);
		}
		// Tabs are drawn after the columns so they paint over the colored blocks.
		g.setFont(PWUI.ht16);
		for(Button button : buttons) {
			button.render(g);
		}
		switch(section) {
		case COMBAT: {
			g.setFont(getDefaultFont());
			// For each row, the inner loop draws every player's value, then the second switch
			// picks the label. Both switches must use the same case numbers so that each label
			// sits beside its values.
			for(int i = 0; i < 10; i++) {
				String name = "";
				int pid = 0;
				for(Player p : players) {
					int value = 0;
					switch(i) {
					case 0: {
						value = p.stats.damageDealt;
						break;
					}
					case 1: {
						value = p.stats.damageTaken;
						break;
					}
					case 2: {
						value = p.stats.damageDealtAfterArmor;
						break;
					}
					case 3: {
						value = p.stats.damageTakenAfterArmor;
						break;
					}
					case 4: {
						value = p.stats.damageLostToArmor;
						break;
					}
					case 5: {
						value = p.stats.damagePreventedByArmor;
						break;
					}
					case 6: {
						value = p.stats.damageRepaired;
						break;
					}
					case 7: {
						value = p.stats.overkill;
						break;
					}
					case 8: {
						value = p.stats.overkillAfterArmor;
						break;
					}
					case 9: {
						value = p.stats.overRepair;
						break;
					}
					}
					// Right-aligns the value against the column's right edge, because (pid + 2) *
					// boxWidth is the left edge of the next column. Rows start 210 px below the
					// top and step down 1.5 line heights; with a line height of 20, row 3 lands at
					// height - 300.
					g.drawString(value + "", (pid + 2) * boxWidth - g.getTextWidth(g.getFont(), value + ""), Gdx.graphics.getHeight() - (210 + i * g.getFont().getLineHeight() * 3 / 2));
					pid++;
				}
				switch(i) {
				case 0: {
					name = "Damage Dealt:";
					break;
				}
				case 1: {
					name = "Damage Taken:";
					break;
				}
				case 2: {
					name = "Damage Dealt (After Armor):";
					break;
				}
				case 3: {
					name = "Damage Taken (After Armor):";
					break;
				}
				case 4: {
					name = "Damage Output Lost to Armor:";
					break;
				}
				case 5: {
					name = "Damage Prevented by Armor:";
					break;
				}
				case 6: {
					name = "Total Damage Repaired:";
					break;
				}
				case 7: {
					name = "Overkill Dealt:";
					break;
				}
				case 8: {
					name = "Overkill Dealt (After Armor):";
					break;
				}
				case 9: {
					name = "Damage Wasted on Overrepair:";
					break;
				}
				}
				// Label goes in the left column at x = 10, on the same baseline as the row's
				// values.
				g.drawString(name, 10, Gdx.graphics.getHeight() - (210 + i * g.getFont().getLineHeight() * 3 / 2));
			}
			break;
		}
		case INCOME: {
			g.getShapeRenderer().setColor(Color.BLACK);
			g.fillRect(10, 10, Gdx.graphics.getWidth() - 10, Gdx.graphics.getHeight() - 220);
			g.getShapeRenderer().setColor(Color.GREEN);
			g.drawRect(10, 10, Gdx.graphics.getWidth() - 20, Gdx.graphics.getHeight() - 220);
			// Finds the largest per-turn value over all players and turns; turns missing from
			// resourceGraph count as 0.
			int maxInc = 0;
			for(Player p : players) {
				for(int i = 0; i < game.getPwGameState().getTurnCount(); i++) {
					Integer val = p.stats.resourceGraph.get(i);
					if(val == null) val = 0;
					if(val > maxInc) maxInc = val;
				}
			}
			// Adds 10 % headroom so the peak sits below the top of the box: a peak of 250 becomes
			// 275. Integer division means peaks below 10 gain nothing.
			maxInc = maxInc + maxInc / 10;
			// avoid dividing by zero when nobody had any income
			if(maxInc == 0) maxInc = 1;
			int boxHeight = Gdx.graphics.getHeight() - 220;
			// Horizontal pixels per turn; a 1280 px wide screen with 40 turns gives (1280 - 20) /
			// 40 = 31.
			int tickWidth = (Gdx.graphics.getWidth() - 20) / game.getPwGameState().getTurnCount();
			g.setLineWidth(8);
			for(Player p : players) {
				int last = 0;
				g.getShapeRenderer().setColor(p.getColor());
				for(int i = 0; i < game.getPwGameState().getTurnCount(); i++) {
					Integer val = p.stats.resourceGraph.get(i);
					if(val == null) val = 0;
					// Scales the value into the box, multiplying before dividing to keep integer
					// precision. For example, val 110, boxHeight 500 and maxInc 275 give 110 * 500
					// / 275 = 200 px.
					int height = val * boxHeight / maxInc;
					int lastHeight =  last * boxHeight / maxInc;
					// Each segment joins turn i - 1 to turn i, so turn 0 only seeds last, and a
					// one-turn game draws no line.
					if(i != 0)
						g.drawLine(10 + i * tickWidth, 10 + height, 10 + (i - 1) * tickWidth, 10 + lastHeight);
					last = val;
				}
			}
			// Restores the default width so later shapes are not drawn 8 px thick.
			g.setLineWidth(1);
			break;
		}
		case OVERVIEW: {
			g.setFont(getDefaultFont());
			// Same two-switch row layout as COMBAT, with six score rows.
			for(int i = 0; i < 6; i++) {
				String name = "";
				int pid = 0;
				for(Player p : players) {
					int value = 0;
					switch(i) {
					case 0: {
						value = p.stats.totalUnitsScore;
						break;
					}
					case 1: {
						value = p.stats.totalCombatScore;
						break;
					}
					case 2: {
						value = p.stats.totalResourceScore;
						break;
					}
					case 3: {
						value = p.stats.totalIncomeScore;
						break;
					}
					case 4: {
						value = p.stats.totalTechtreeScore;
						break;
					}
					case 5: {
						value = p.stats.totalScore;
						break;
					}
					}
					g.drawString(value + "", (pid + 2) * boxWidth - g.getTextWidth(g.getFont(), value + ""), Gdx.graphics.getHeight() - (210 + i * g.getFont().getLineHeight() * 3 / 2));
					pid++;
				}
				switch(i) {
				case 0: {
					name = "Total Units Score:";
					break;
				}
				case 1: {
					name = "Total Combat Score:";
					break;
				}
				case 2: {
					name = "Total Resource Score:";
					break;
				}
				case 3: {
					name = "Total Income Score:";
					break;
				}
				case 4: {
					name = "Total Techtree Score:";
					break;
				}
				case 5: {
					name = "Total Score:";
					break;
				}
				}
				g.drawString(name, 10, Gdx.graphics.getHeight() - (210 + i * g.getFont().getLineHeight() * 3 / 2));
			}
			break;
		}
		case RESOURCES: {
			g.setFont(getDefaultFont());
			// Same row layout as COMBAT, with six resource rows.
			for(int i = 0; i < 6; i++) {
				String name = "";
				int pid = 0;
				for(Player p : players) {
					int value = 0;
					switch(i) {
					case 0: {
						value = p.stats.materialsRefined;
						break;
					}
					case 1: {
						value = p.stats.materialsSpentToRefine;
						break;
					}
					case 2: {
						value = p.stats.powerProduced;
						break;
					}
					case 3: {
						value = p.stats.materialsSpentOnPower;
						break;
					}
					case 4: {
						value = p.stats.averageUnspentMaterials;
						break;
					}
					case 5: {
						value = p.stats.averageUnspentPower;
						break;
					}
					}
					g.drawString(value + "", (pid + 2) * boxWidth - g.getTextWidth(g.getFont(), value + ""), Gdx.graphics.getHeight() - (210 + i * g.getFont().getLineHeight() * 3 / 2));
					pid++;
				}
				switch(i) {
				case 0: {
					name = "Materials Refined:";
					break;
				}
				case 1: {
					name = "Materials Spent on Refining:";
					break;
				}
				case 2: {
					name = "Power Produced:";
					break;
				}
				case 3: {
					name = "Materials Spent on Power:";
					break;
				}
				case 4: {
					name = "Average Unspent Materials:";
					break;
				}
				case 5: {
					name = "Average Unspent Power:";
					break;
				}
				}
				g.drawString(name, 10, Gdx.graphics.getHeight() - (210 + i * g.getFont().getLineHeight() * 3 / 2));
			}
			break;
		}
		case TECHTREE: {
			g.setFont(getDefaultFont());
			// Rows 0 to 5 are ability figures. Rows 6 to 17 each show one blueprint, where index i
			// - 6 selects blueprints 0 to 11 of the player's planet.
			for(int i = 0; i < 18; i++) {
				String name = "";
				int pid = 0;
				// Declared once per row but reassigned for each player inside the switch.
				int index = 0;
				Integer val = 0;
				for(Player p : players) {
					String value = "";
					String extra = "";
					switch(i) {
					case 0: {
						value = p.stats.abilityPotential + "";
						break;
					}
					case 1: {
						value = p.stats.abilityUsage + "";
						break;
					}
					case 2: {
						value = p.stats.weightedAbilityPotential + "";
						break;
					}
					case 3: {
						value = p.stats.weightedAbilityUsage + "";
						break;
					}
					case 4: {
						// Usage as a percentage of potential with two decimals: 45 of 60 gives
						// "75.00%". The cast to double prevents integer division from truncating
						// the ratio to 0.
						value = String.format("%.2f%%", ((double)p.stats.abilityUsage / p.stats.abilityPotential) * 100d);
						break;
					}
					case 5: {
						value = String.format("%.2f%%", ((double)p.stats.weightedAbilityUsage / p.stats.weightedAbilityPotential) * 100d);
						break;
					}
					case 6: {
						index = i - 6;
						extra = p.getPlanet().getBlueprint(index).getName();
						// Looks up the usage count with the blueprint object as key; blueprints
						// absent from the map show 0.
						val = p.stats.blueprintUsage.get(p.getPlanet().getBlueprint(index));
						if(val == null) val = 0;
						value = Integer.toString(val);
						break;
					}
					case 7: {
						index = i - 6;
						extra = p.getPlanet().getBlueprint(index).getName();
						val = p.stats.blueprintUsage.get(p.getPlanet().getBlueprint(index));
						if(val == null) val = 0;
						value = Integer.toString(val);
						break;
					}
					case 8: {
						index = i - 6;
						extra = p.getPlanet().getBlueprint(index).getName();
						val = p.stats.blueprintUsage.get(p.getPlanet().getBlueprint(index));
						if(val == null) val = 0;
						value = Integer.toString(val);
						break;
					}
					case 9: {
						index = i - 6;
						extra = p.getPlanet().getBlueprint(index).getName();
						val = p.stats.blueprintUsage.get(p.getPlanet().getBlueprint(index));
						if(val == null) val = 0;
						value = Integer.toString(val);
						break;
					}
					case 10: {
						index = i - 6;
						extra = p.getPlanet().getBlueprint(index).getName();
						val = p.stats.blueprintUsage.get(p.getPlanet().getBlueprint(index));
						if(val == null) val = 0;
						value = Integer.toString(val);
						break;
					}
					case 11: {
						index = i - 6;
						extra = p.getPlanet().getBlueprint(index).getName();
						val = p.stats.blueprintUsage.get(p.getPlanet().getBlueprint(index));
						if(val == null) val = 0;
						value = Integer.toString(val);
						break;
					}
					case 12: {
						index = i - 6;
						extra = p.getPlanet().getBlueprint(index).getName();
						val = p.stats.blueprintUsage.get(p.getPlanet().getBlueprint(index));
						if(val == null) val = 0;
						value = Integer.toString(val);
						break;
					}
					case 13: {
						index = i - 6;
						extra = p.getPlanet().getBlueprint(index).getName();
						val = p.stats.blueprintUsage.get(p.getPlanet().getBlueprint(index));
						if(val == null) val = 0;
						value = Integer.toString(val);
						break;
					}
					case 14: {
						index = i - 6;
						extra = p.getPlanet().getBlueprint(index).getName();
						val = p.stats.blueprintUsage.get(p.getPlanet().getBlueprint(index));
						if(val == null) val = 0;
						value = Integer.toString(val);
						break;
					}
					case 15: {
						index = i - 6;
						extra = p.getPlanet().getBlueprint(index).getName();
						val = p.stats.blueprintUsage.get(p.getPlanet().getBlueprint(index));
						if(val == null) val = 0;
						value = Integer.toString(val);
						break;
					}
					case 16: {
						index = i - 6;
						extra = p.getPlanet().getBlueprint(index).getName();
						val = p.stats.blueprintUsage.get(p.getPlanet().getBlueprint(index));
						if(val == null) val = 0;
						value = Integer.toString(val);
						break;
					}
					case 17: {
						index = i - 6;
						extra = p.getPlanet().getBlueprint(index).getName();
						val = p.stats.blueprintUsage.get(p.getPlanet().getBlueprint(index));
						if(val == null) val = 0;
						value = Integer.toString(val);
						break;
					}
					}
					g.drawString(value, (pid + 2) * boxWidth - g.getTextWidth(g.getFont(), value + ""), Gdx.graphics.getHeight() - (210 + i * g.getFont().getLineHeight() * 3 / 2));
					// Blueprint name is left-aligned at the column's left edge while its count is
					// right-aligned at the right edge, so both share one row; for rows 0 to 5,
					// extra stays empty.
					g.drawString(extra, (pid + 1) * boxWidth, Gdx.graphics.getHeight() - (210 + i * g.getFont().getLineHeight() * 3 / 2));
					pid++;
				}
				// Only rows 0 to 6 get a label: "Blueprint Usage:" sits beside the first blueprint
				// row, and rows 7 to 17 keep an empty name.
				switch(i) {
				case 0: {
					name = "Ability Potential:";
					break;
				}
				case 1: {
					name = "Ability Usage:";
					break;
				}
				case 2: {
					name = "Weighted Ability Potential:";
					break;
				}
				case 3: {
					name = "Weighted Ability Usage:";
					break;
				}
				case 4: {
					name = "Ability Efficiency:";
					break;
				}
				case 5: {
					name = "Weighted Ability Efficiency:";
					break;
				}
				case 6: {
					name = "Blueprint Usage:";
					break;
				}
				}
				g.drawString(name, 10, Gdx.graphics.getHeight() - (210 + i * g.getFont().getLineHeight() * 3 / 2));
			}
			break;
		}
		case UNITS: {
			g.setFont(getDefaultFont());
			// Twelve unit rows laid out like COMBAT.
			for(int i = 0; i < 12; i++) {
				String name = "";
				int pid = 0;
				for(Player p : players) {
					int value = 0;
					switch(i) {
					case 0: {
						value = p.stats.shipsProduced;
						break;
					}
					case 1: {
						value = p.stats.shipsDestroyed;
						break;
					}
					case 2: {
						value = p.stats.structuresProduced;
						break;
					}
					case 3: {
						value = p.stats.structuresDestroyed;
						break;
					}
					case 4: {
						value = p.stats.satellitesProduced;
						break;
					}
					case 5: {
						value = p.stats.satellitesDestroyed;
						break;
					}
					case 6: {
						value = p.stats.minesProduced;
						break;
					}
					case 7: {
						value = p.stats.minesDestroyed;
						break;
					}
					case 8: {
						value = p.stats.upgradesPerformed;
						break;
					}
					case 9: {
						value = p.stats.largestFleet;
						break;
					}
					case 10: {
						value = p.stats.unitsDeleted;
						break;
					}
					case 11: {
						value = p.stats.matsSpentOnDeleted;
						break;
					}
					}
					g.drawString(value + "", (pid + 2) * boxWidth - g.getTextWidth(g.getFont(), value + ""), Gdx.graphics.getHeight() - (210 + i * g.getFont().getLineHeight() * 3 / 2));
					pid++;
				}
				switch(i) {
				case 0: {
					name = "Ships Produced:";
					break;
				}
				case 1: {
					name = "Ships Destroyed:";
					break;
				}
				case 2: {
					name = "Structures Produced:";
					break;
				}
				case 3: {
					name = "Structures Destroyed:";
					break;
				}
				case 4: {
					name = "Satellites Produced:";
					break;
				}
				case 5: {
					name = "Satellites Destroyed:";
					break;
				}
				case 6: {
					name = "Mines Produced:";
					break;
				}
				case 7: {
					name = "Mines Destroyed:";
					break;
				}
				case 8: {
					name = "Upgrades Performed:";
					break;
				}
				case 9: {
					name = "Largest Fleet:";
					break;
				}
				case 10: {
					name = "Units Deleted:";
					break;
				}
				case 11: {
					name = "Materials Spent on Deleted Units:";
					break;
				}
				}
				g.drawString(name, 10, Gdx.graphics.getHeight() - (210 + i * g.getFont().getLineHeight() * 3 / 2));
			}
			break;
		}
		}
	}

	/* (non-Javadoc)
	 * @see com.badlogic.gdx.Screen#resize(int, int)
	 */
	@Override
	public void resize(int width, int height) {
	}

	/* (non-Javadoc)
	 * @see com.badlogic.gdx.Screen#pause()
	 */
	@Override
	public void pause() {
	}

	/* (non-Javadoc)
	 * @see com.badlogic.gdx.Screen#resume()
	 */
	@Override
	public void resume() {
	}

	/* (non-Javadoc)
	 * @see com.badlogic.gdx.Screen#hide()
	 */
	@Override
	public void hide() {
	}

	@Override
	public void onClick(Button what) {
		// Identity search through buttons; the matching position is used as a Section ordinal,
		// which lines up for the tabs at indices 0 to 5 that registered this screen as their
		// listener.
		for(int i = 0; i < buttons.size(); i++) {
			if(buttons.get(i) == what)
				section = Section.values()[i];
		}
	}

	/* (non-Javadoc)
	 * @see com.badlogic.gdx.Screen#dispose()
	 */
	@Override
	public void dispose() {
	}

	/**
	 * Loaded in init and used by render only for the section title.
	 */
	BitmapFont titleLetters;

	/* (non-Javadoc)
	 * @see com.badlogic.gdx.InputProcessor#keyDown(int)
	 */
	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.badlogic.gdx.InputProcessor#keyUp(int)
	 */
	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.badlogic.gdx.InputProcessor#keyTyped(char)
	 */
	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.badlogic.gdx.InputProcessor#touchDown(int, int, int, int)
	 */
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// libGDX reports y downward from the top, while the tab rectangles from show are measured
		// upward from the bottom, so y is flipped by subtracting it from the height. Every button
		// is tested, and returning false leaves the event unconsumed.
		for(Button b : buttons) {
			b.hitTest(screenX, Gdx.graphics.getHeight() - screenY);
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see com.badlogic.gdx.InputProcessor#touchUp(int, int, int, int)
	 */
	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.badlogic.gdx.InputProcessor#touchDragged(int, int, int)
	 */
	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.badlogic.gdx.InputProcessor#mouseMoved(int, int)
	 */
	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.badlogic.gdx.InputProcessor#scrolled(float, float)
	 */
	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

	@Override
	public void show() {
		// Routes keyboard and pointer events to this screen, so touchDown drives the tabs.
		Gdx.input.setInputProcessor(this);
		int i = 0;
		// All tabs share one width: the text width of "RESOURCES" in ht16 plus 8 px, whatever each
		// tab's own label is.
		int buttonWidth = (int)g.getTextWidth(PWUI.ht16, "RESOURCES") + 8;
		for(Section section : Section.values()) {
			// Tabs run left to right from x = 30 with 40 px gaps, 35 px tall, with their top 60 px
			// below the top edge. For example, a buttonWidth of 100 puts tab i at x = 30 + 140 *
			// i.
			Button button = new Button(new Rectangle(30 + (buttonWidth + 40) * i, Gdx.graphics.getHeight() - 60 - 35, buttonWidth, 35), section.name(), Color.BLUE);
			buttons.add(button);
			button.addButtonListener(this);
			i++;
		}
		// After the loop i equals the number of sections, so the red exit button lands just after
		// the last tab in the same row, at list index 6.
		Button button = new Button(new Rectangle(30 + (buttonWidth + 40) * i, Gdx.graphics.getHeight() - 60 - 35, buttonWidth, 35), "EXIT GAME", Color.RED);
		buttons.add(button);
		// Uses its own listener rather than this screen; a click on it shuts the program down
		// through ResourceManagement.
		button.addButtonListener(new ButtonListener() {
			public void onClick(Button what) {
				ResourceManagement.shutdownAndDispose();
			}
		});
	}
}
