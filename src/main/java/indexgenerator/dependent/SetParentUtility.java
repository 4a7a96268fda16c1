/*
 * Lets the user pick, in a modal option dialog, which top-level entry becomes the parent heading
 * of one index entry. The constructor keeps the panel's letter trees. setParent builds a SetPanel
 * that shows the trees returned by copy() in a card layout, switched by a letter combo that starts
 * at the panel's current letter index. Each tree selection is checked with setParentEntry(...,
 * false) and, if accepted, recorded in selectedEntry. Only pressing Set calls commit, which
 * activates both entries and applies the parent with setParentEntry(..., true).
 */
package indexgenerator.dependent;

import indexgenerator.CustomFonts;
import indexgenerator.GBC;
import indexgenerator.items.IndexEntry;
import indexgenerator.items.IndexNode;
import indexgenerator.items.IndexTree;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

public class SetParentUtility {
    
    private final IndexEntry entry;
    /**
     * originalTrees is fixed at construction, while trees is filled by SetPanel's constructor. Its
     * elements line up with letterCombo's items, so the combo's selected index picks the tree to
     * read.
     */
    private final IndexTree[] originalTrees;    
    private IndexTree[] trees;
    private final IndexPanel indexPanel;
        
    public SetParentUtility(IndexEntry entry, IndexPanel indexPanel) {
        this.entry = entry;
        this.indexPanel = indexPanel;
        originalTrees = indexPanel.getTrees();
    }
    
    /**
     * component only positions the dialog. Choosing Cancel or closing the window leaves the
     * entry's parent as it was, because commit is never reached.
     */
    public void setParent(Component component) {
        int index = indexPanel.getLetterIndex();
        SetPanel panel = new SetPanel(index);
        String[] options = {UIManager.getString("General.Set"), UIManager.getString("General.Cancel")};
        int result = JOptionPane.showOptionDialog(component, panel, UIManager.getString("SetParentUtility_setParent_title"), 
                JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, options, 0);
        // showOptionDialog returns the index of the chosen button, so 0 (YES_OPTION) means Set.
        // Cancel gives 1 and closing the window gives CLOSED_OPTION, and both leave the entry
        // untouched.
        if (result == JOptionPane.YES_OPTION) {
            panel.commit();
        }
    }
    
    /**
     * selectedEntry holds the chosen parent, and null means no heading. It starts as the entry's
     * current parent, so confirming without any change applies that same parent again in commit.
     */
    private class SetPanel extends JPanel {
        
        private final JComboBox<String> letterCombo;
        private final JPanel treePanel;
        private final JLabel selectionLabel;
        private IndexEntry selectedEntry;
        private final JButton clearButton;

        public SetPanel(int index) {
            letterCombo = new JComboBox<>();
            letterCombo.setFont(fonts.getTreeRootFont());
            
            treePanel = new JPanel();
            treePanel.setLayout(new CardLayout());
            
            // The root entry's word is used both as the combo item and as the card name.
            // letterComboAction relies on this to show the card for the chosen letter.
            trees = new IndexTree[originalTrees.length];
            for (int i = 0; i < trees.length; i++) {
                IndexNode root = (IndexNode)originalTrees[i].getModel().getRoot();
                String letter = root.getEntry().getIndexItem().getWord();
                letterCombo.addItem(letter);
                IndexTree tree = originalTrees[i].copy();
                // With single selection, getLastSelectedPathComponent names exactly the one
                // candidate parent, or null when nothing is selected.
                tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
                trees[i] = tree;
                JPanel panel = new JPanel();
                panel.setLayout(new GridBagLayout());
                panel.add(new JScrollPane(tree), new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100));
                treePanel.add(panel, letter);
            }
            
            selectionLabel = new JLabel();
            selectionLabel.setFont(fonts.getWordLabelFont());
            selectedEntry = SetParentUtility.this.entry.getParentEntry();
            setSelectionLabel();
                    
            clearButton = new JButton(UIManager.getString("General.Clear"));
            // Clear sets the choice to null and then selects row 0, the root, in every tree. A
            // root is level 0, so the selection listener gets null from getSelectedEntry and
            // passes null to setParentEntry.
            clearButton.addActionListener((ActionEvent ae) -> {
                selectedEntry = null;
                setSelectionLabel();
                setSelectedIndexRoot();
            });
            
            // The index is set before the listener is attached, so this first selection does not
            // run letterComboAction or reset the trees. That is why the card is shown by hand just
            // below.
            letterCombo.setSelectedIndex(index);
            letterCombo.addActionListener((ActionEvent ae) -> {
                letterComboAction();
            });
            
            String letter = (String)letterCombo.getSelectedItem();
            CardLayout cl = (CardLayout)(treePanel.getLayout());
            cl.show(treePanel, letter);
            
            for (IndexTree tree: trees) {
                addTreeListeners(tree);
            }                        
            
            JLabel label = new JLabel(SetParentUtility.this.entry.getIndexItem().getWord());
            label.setFont(fonts.getWordLabelFont());

            JPanel buttonPanel = new JPanel();
            buttonPanel.setLayout(new GridBagLayout());
            buttonPanel.add(selectionLabel, new GBC(0, 0).setInsets(2));
            buttonPanel.add(clearButton, new GBC(0, 1).setInsets(2));
            
            setLayout(new GridBagLayout());
            add(label, new GBC(0, 0).setInsets(2));
            add(letterCombo, new GBC(0, 1).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(2));
            add(treePanel, new GBC(0, 2).setFill(GBC.BOTH).setWeight(100, 100).setInsets(2));
            add(buttonPanel, new GBC(0, 3).setInsets(2));
        }
        
        /**
         * Every tree shares the one renderer owned by the outer object. The outer object's field
         * initializer has already run by the time setParent creates this panel.
         */
        private void addTreeListeners(IndexTree tree) {
            tree.addTreeSelectionListener((TreeSelectionEvent tse) -> {
                selectionAction();
            });
            tree.setCellRenderer(renderer);
        }
        
        /**
         * A negative index means the combo has no selection. Switching letters selects each tree's
         * root, and the resulting selection event clears the chosen parent through
         * selectionAction. A letter switch therefore never carries a parent over from another
         * letter.
         */
        private void letterComboAction() {
            int index = letterCombo.getSelectedIndex();
            if (index < 0) {
                return;
            }
            String letter = (String) letterCombo.getSelectedItem();
            CardLayout cl = (CardLayout) (treePanel.getLayout());
            cl.show(treePanel, letter);
            setSelectedIndexRoot();
            revalidate();
        }

        /**
         * Row 0 is the root node, which getSelectedEntry never returns. Selecting it acts as "no
         * parent".
         */
        private void setSelectedIndexRoot() {
            for (IndexTree tree: trees) {
                tree.setSelectionRow(0);
            }
        }

        private void setSelectionLabel() {
            if (selectedEntry != null) {
                selectionLabel.setText(UIManager.getString("General.Heading") + ": " + selectedEntry.getIndexItem().getWord());
            }
            else {
                selectionLabel.setText(UIManager.getString("General.No") + " " + UIManager.getString("General.Heading"));
            }
        }

        /**
         * Selecting the entry itself resets the choice to no heading, so an entry cannot become
         * its own parent. For any other candidate, including null, a false result from
         * setParentEntry(..., false) shows a warning and keeps the previous selectedEntry and
         * label. The tree still shows the refused node as selected.
         */
        private void selectionAction() {
            if (getSelectedEntry() != null && getSelectedEntry().equals(entry)) {
                selectedEntry = null;
                setSelectionLabel();
                return;
            }            
            if (!entry.setParentEntry(getSelectedEntry(), false)) {
                JOptionPane.showMessageDialog(this, UIManager.getString("SetParentUtility.SetPanel_selectionAction_msg"), 
                        UIManager.getString("SetParentUtility.SetPanel_selectionAction_title"), JOptionPane.WARNING_MESSAGE);
                return;                
            }
            selectedEntry = getSelectedEntry();
            setSelectionLabel();
        }

        /**
         * Only level-1 nodes count, meaning direct children of the letter root. The root, deeper
         * sub-entries, trash entries and user objects that are not an IndexEntry all give null.
         * For example, picking a node two levels below the root yields null, which selectionAction
         * treats as choosing no heading.
         */
        private IndexEntry getSelectedEntry() {
            int index = letterCombo.getSelectedIndex();
            if (index < 0) {
                return null;
            }
            IndexTree tree = trees[index];
            Object nodeObject = tree.getLastSelectedPathComponent();
            if (nodeObject == null) {
                return null;
            }
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)nodeObject;
            if (node.getLevel() != 1) {
                return null;
            }
            Object object = node.getUserObject();
            if (object instanceof IndexEntry) {
                IndexEntry entry = (IndexEntry)object;
                if (entry.isTrash()) {
                    return null;
                }
                return entry;
            }
            return null;
        }
        
        /**
         * Both entries are activated before the parent is applied. The boolean from the final
         * setParentEntry call is the result.
         */
        private boolean commit() {
            entry.setActive(true);
            if (selectedEntry != null) {
                selectedEntry.setActive(true);
            }
            return entry.setParentEntry(selectedEntry, true);
        }
        
        /**
         * Instance field initializers run before the constructor body, so fonts is ready when the
         * constructor first uses it, even though it is declared last.
         */
        private final CustomFonts fonts = new CustomFonts();

    }
    
    private final WordTreeRenderer renderer = new WordTreeRenderer();

}
