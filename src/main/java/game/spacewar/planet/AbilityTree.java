/*
 * Builds a Swing tree that groups the abilities a blueprint's planet can learn into labelled
 * folders, and lets the user's choice be read or carried over. The constructor hands the node
 * structure from makeRoot to JTree, which gives a fixed shape: a root, folder nodes holding String
 * labels, and leaf nodes holding Ability objects. getSelectedAbility and
 * transferExpandedNodesAndSelectionTo both rely on that shape. The transfer copies open folders
 * and the selected ability into a freshly built tree, matching folders by label and abilities by
 * object identity.
 */
package game.spacewar.planet;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class AbilityTree extends JTree {
	public AbilityTree(final List<Ability> abilities, final Blueprint theblueprint) {
		super(makeRoot(abilities, theblueprint));
	}

	/**
	 * Returns the Ability held by the selected node. It returns null when nothing is selected, or
	 * when the selection is a folder or the root, since those hold a String label or no user
	 * object.
	 */
	public Ability getSelectedAbility() {
		final TreePath selectionPath = getSelectionPath();
		if (selectionPath == null) {
			return null;
		} else {
			final Object lastPathComponent = selectionPath.getLastPathComponent();
			if (lastPathComponent instanceof DefaultMutableTreeNode) {
				final DefaultMutableTreeNode node = (DefaultMutableTreeNode) lastPathComponent;
				if (node.getUserObject() instanceof Ability) {
					final Ability power = (Ability) node.getUserObject();
					return power;
				}
			}
		}
		return null;
	}

	/**
	 * Expansion is carried over by folder label, so a folder of the same name in other is opened
	 * even though its node objects differ. The selection is carried only if other holds the very
	 * same Ability instance, compared with ==. A null selection selects nothing, because every
	 * leaf holds a non-null Ability. Only the two levels below the root are walked.
	 */
	public void transferExpandedNodesAndSelectionTo(final AbilityTree other) {
		final List<String> expandedFolders = new ArrayList<>();
		final Ability selection = getSelectedAbility();
		// getExpandedDescendants returns null when the root itself is not expanded, and the loop
		// condition guards against that.
		final Enumeration<TreePath> expandedDescendants = getExpandedDescendants(new TreePath(getModel().getRoot()));
		while (expandedDescendants != null && expandedDescendants.hasMoreElements()) {
			final TreePath nextElement = expandedDescendants.nextElement();
			final Object lastPathComponent = nextElement.getLastPathComponent();
			if (lastPathComponent instanceof DefaultMutableTreeNode) {
				final DefaultMutableTreeNode node = (DefaultMutableTreeNode) lastPathComponent;
				if (node.getUserObject() instanceof String) {
					expandedFolders.add(node.getUserObject().toString());
				}
			}
		}
		final DefaultMutableTreeNode otherRoot = (DefaultMutableTreeNode) other.getModel().getRoot();
		for (int i = 0; i < otherRoot.getChildCount(); i++) {
			final DefaultMutableTreeNode otherFolder = (DefaultMutableTreeNode) otherRoot.getChildAt(i);
			if (expandedFolders.contains(otherFolder.getUserObject().toString())) {
				other.expandPath(new TreePath(new Object[] { otherRoot, otherFolder }));
			}
			for (int j = 0; j < otherFolder.getChildCount(); j++) {
				final DefaultMutableTreeNode otherAbilityNode = (DefaultMutableTreeNode) otherFolder.getChildAt(j);
				// If the same instance sits in more than one leaf, each match replaces the
				// previous selection, so the last match found wins.
				if (otherAbilityNode.getUserObject() == selection) {
					final TreePath otherSelectionPath = new TreePath(new Object[] { otherRoot, otherFolder, otherAbilityNode });
					other.setSelectionPath(otherSelectionPath);
					other.scrollPathToVisible(otherSelectionPath);
				}
			}
		}
	}

	/**
	 * Skips each ability for which canBeLearned returns non-null and sorts the rest by type into
	 * folders. A folder is added to the root only if it received a child, because isLeaf is true
	 * for an empty folder. Folders keep the fixed order Offensive, Defensive, Techtree, Economy,
	 * Planet Power, Other.
	 */
	private static DefaultMutableTreeNode makeRoot(final List<Ability> abilities, final Blueprint theblueprint) {
		DefaultMutableTreeNode root;
		DefaultMutableTreeNode attacksFolder;
		DefaultMutableTreeNode techtreeFolder;
		DefaultMutableTreeNode defensiveFolder;
		DefaultMutableTreeNode economyFolder;
		DefaultMutableTreeNode planetPowerFolder;
		DefaultMutableTreeNode otherFolder;
		root = new DefaultMutableTreeNode();
		attacksFolder = new DefaultMutableTreeNode("Offensive");

		defensiveFolder = new DefaultMutableTreeNode("Defensive");


		techtreeFolder = new DefaultMutableTreeNode("Techtree");
		economyFolder = new DefaultMutableTreeNode("Economy");
		planetPowerFolder = new DefaultMutableTreeNode("Planet Power");
		otherFolder = new DefaultMutableTreeNode("Other");

		for (final Ability ability : abilities) {
			if (ability.canBeLearned(theblueprint.planet, theblueprint) != null) {
				continue;
			}
			final DefaultMutableTreeNode folder;
			final DefaultMutableTreeNode abilityNode = new DefaultMutableTreeNode(ability);
			// The instanceof chain is tried top to bottom and the first match decides, so a type
			// passing several tests lands in the earliest listed folder; types matching none go to
			// Other.
			if ((ability instanceof AbilityKamikazeStrike) || (ability instanceof AbilityTimeJump)
					|| (ability instanceof AttackPsionic)) {
				folder = planetPowerFolder;
			} 
			
			else if ((ability instanceof AbilityShield) || (ability instanceof PassiveShield)
					|| (ability instanceof AbilityForceField) || (ability instanceof PassiveDetection)
					|| (ability instanceof PassiveLightningRod) || (ability instanceof AbilityRepair)) {
				folder = defensiveFolder;
			}
			
			else if ((ability instanceof AbilityProduction) || (ability instanceof AbilityUpgrade)) {
				folder = techtreeFolder;
			} else if ((ability instanceof Refinery) || (ability instanceof UnimassConverter)
					|| (ability instanceof PowerSolar) || (ability instanceof PowerGeothermal)
					|| (ability instanceof PowerFossilFuel) || (ability instanceof IridiumMine)
					|| (ability instanceof AbilityExtractOre)) {
				folder = economyFolder;
			} else if ((ability instanceof AttackAbility) 
					|| (ability instanceof AttackGravity)
					|| (ability instanceof AbilityRailgun)
					 || (ability instanceof AbilityMine) || (ability instanceof AbilityStrafeGuns)) {
				folder = attacksFolder;
			} else {
				folder = otherFolder;
			}
			folder.add(abilityNode);
		}
		if (!attacksFolder.isLeaf()) {
			root.add(attacksFolder);
		}
		if (!defensiveFolder.isLeaf()) {
			root.add(defensiveFolder);
		}
		if (!techtreeFolder.isLeaf()) {
			root.add(techtreeFolder);
		}
		if (!economyFolder.isLeaf()) {
			root.add(economyFolder);
		}
		if (!planetPowerFolder.isLeaf()) {
			root.add(planetPowerFolder);
		}
		if (!otherFolder.isLeaf()) {
			root.add(otherFolder);
		}
		return root;
	}
}
