/*
 * Shows a modal OK/Cancel dialog for picking one planet power. A tree on the left groups the
 * powers in PlanetPower.implemented into one folder per type, each sorted by cost then name;
 * selecting a leaf writes its name, cost, repeat flag and description into the text pane on the
 * right. showDialog returns the selected power after OK, otherwise null.
 */
package game.spacewar.planet.powers;

import game.spacewar.planet.ShipEditorPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class PlanetPowerChooser {

    /**
     * Builds the dialog afresh on each call; returns null on Cancel, on window close, or on OK
     * with a folder or nothing selected.
     */
    public static PlanetPower showDialog(Component parent) {
        PlanetPowerChooserTree tree = new PlanetPowerChooserTree(PlanetPower.implemented);
        final JTextPane tooltip = new JTextPane();
        tooltip.setFont(ShipEditorPanel.PLAIN_FONT);
        tooltip.setEditable(false);
        tree.addTreeSelectionListener(new TreeSelectionListener() {

            @Override
            public void valueChanged(TreeSelectionEvent evt) {
                PlanetPower power = tree.getSelectedPower();
                // Folder or cleared selections give null; the pane then keeps its previous text.
                if (power != null) {
                    // E.g. MOON shows "Moon", "Cost:1", "Repeatable: true", a blank line, then its
                    // description.
                    tooltip.setText(power.getName() + "\nCost:" + power.getCost() + "\nRepeatable: " + power.stacks() + "\n\n" + power.getDesc());
                }
            }
        });
        JScrollPane treePane = new JScrollPane(tree);
        treePane.setMinimumSize(new Dimension(300, 400));
        tooltip.setMinimumSize(new Dimension(400, 400));
        JSplitPane panel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treePane, tooltip);
        panel.setMinimumSize(new Dimension(800, 600));
        panel.setPreferredSize(new Dimension(800, 600));
        // Modal; closing the window yields CLOSED_OPTION, which is not OK_OPTION and so falls
        // through to null.
        int x = JOptionPane.showConfirmDialog(parent, panel, "Choose a Power", JOptionPane.OK_CANCEL_OPTION);
        if (x == JOptionPane.OK_OPTION) {
            if (tree.getSelectedPower() != null) {
                return tree.getSelectedPower();
            }
        }
        return null;
    }

    /**
     * JTree whose leaves carry PlanetPower user objects and whose inner nodes carry type names.
     */
    private static class PlanetPowerChooserTree extends JTree {

        public PlanetPowerChooserTree(List<PlanetPower> implemented) {
            super(makeRoot(implemented));
        }

        /**
         * Returns the power at the last node of the selection path, or null for no selection, the
         * root, or a folder.
         */
        public PlanetPower getSelectedPower() {
            TreePath selectionPath = getSelectionPath();
            if (selectionPath == null) {
                return null;
            }
            Object lastPathComponent = selectionPath.getLastPathComponent();
            if (lastPathComponent instanceof DefaultMutableTreeNode) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) lastPathComponent;
                if (node.getUserObject() instanceof PlanetPower) {
                    PlanetPower power = (PlanetPower) node.getUserObject();
                    return power;
                }
            }
            return null;
        }

        private static DefaultMutableTreeNode makeRoot(List<PlanetPower> implemented) {
            // EnumMap iterates in PlanetPowerType declaration order, so folders follow that order;
            // types with no implemented power get no folder.
            Map<PlanetPowerType, List<PlanetPower>> typeToPowers = new EnumMap<>(PlanetPowerType.class);
            // Walks values() and keeps members of PlanetPower.implemented, so each list starts in
            // declaration order before sorting.
            for (PlanetPower power : PlanetPower.values()) {
                if (PlanetPower.implemented.contains(power)) {
                    PlanetPowerType powerType = power.getType();
                    List<PlanetPower> powersOfType = typeToPowers.get(powerType);
                    if (powersOfType == null) {
                        powersOfType = new ArrayList<>();
                        typeToPowers.put(powerType, powersOfType);
                    }
                    powersOfType.add(power);
                }
            }
            DefaultMutableTreeNode root = new DefaultMutableTreeNode();
            for (List<PlanetPower> powers : typeToPowers.values()) {
                // Sorts by cost then name; e.g. the five -1 drawbacks end up Barren Rock,
                // Inefficient Power Generation, Restricted Ships, The Old Ways, Unclad.
                Collections.sort(powers, new Comparator<PlanetPower>() {
                    @Override
                    public int compare(PlanetPower power1, PlanetPower power2) {
                        int costComparison = Integer.compare(power1.getCost(), power2.getCost());
                        if (costComparison != 0) {
                            return costComparison;
                        }
                        int nameComparison = power1.getName().compareTo(power2.getName());
                        return nameComparison;
                    }
                });
            }
            for (Map.Entry<PlanetPowerType, List<PlanetPower>> entry : typeToPowers.entrySet()) {
                // Folder nodes hold the type's name string, not a PlanetPower, which is why
                // selecting one yields null.
                DefaultMutableTreeNode powerTypeFolder = new DefaultMutableTreeNode(entry.getKey().getName());
                for (PlanetPower power : entry.getValue()) {
                    // Leaf text comes from PlanetPower.toString, e.g. "2: Cloaked".
                    powerTypeFolder.add(new DefaultMutableTreeNode(power));
                }
                root.add(powerTypeFolder);
            }
            return root;
        }
    }
}
