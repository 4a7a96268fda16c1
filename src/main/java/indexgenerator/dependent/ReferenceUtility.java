package indexgenerator.dependent;

import indexgenerator.CustomFonts;
import indexgenerator.GBC;
import indexgenerator.items.IndexEntry;
import indexgenerator.items.IndexNode;
import indexgenerator.items.IndexTree;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreeSelectionModel;

/**
 * ReferenceUtility class is a utility for setting the reference of an index entry.
 */
public class ReferenceUtility {
    
    /**
     * entry is the IndexEntry whose reference we set.
     */
    private final IndexEntry entry;
    
    /**
     * originalTrees is the set of IndexTree objects that is the basis for the trees
     * that we show in the trees field.
     */
    private final IndexTree[] originalTrees;
    
    /**
     * trees is the set of trees created from copying the trees of originalTrees.
     */
    private IndexTree[] trees;
    
    /**
     * indexPanel is the panel that is the caller of this utility. 
     */
    private final IndexPanel indexPanel;
    
    /**
     * Construct a ReferenceUtility with the given values.  We show the trees that
     * are producible from trees objects using the copy method.  
     * @param entry is the value of entry.
     * @param indexPanel is the value of indexPanel.
     */
    public ReferenceUtility(IndexEntry entry, IndexPanel indexPanel) {
        
        // The trees are copied later, in SetPanel, so the trees held by indexPanel are not the
        // ones the user selects in.
        this.entry = entry;

        this.indexPanel = indexPanel;
 
        originalTrees = indexPanel.getTrees();
    }
    
    /**
     * Display the utility as a pop-up dialog over the given component.  We specify
     * which of the letters is the current "active" letter.  If the user presses the
     * Set button, we return the selected node.  Otherwise, we return null.
     * @param component is the component over which our panel appears.
     * @return the selected node of set, if any.  If no selection was made, we return
     * null.  
     */
    public IndexNode setReference(Component component) {       
        
        // The letter index must lie within the range of letterCombo's items, because
        // JComboBox.setSelectedIndex rejects any other index.
        int index = indexPanel.getLetterIndex();

        SetPanel panel = new SetPanel(index);
        
        // Set sits at option index 0, which equals YES_OPTION. Cancel or closing the dialog
        // returns something else, so null is returned and entry is left unchanged.
        final String[] options = { UIManager.getString("General.Set"), UIManager.getString("General.Cancel")};

        int result = JOptionPane.showOptionDialog(component, panel, UIManager.getString("ReferenceUtility_setReference_title"),
                JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE, null, options, 0);

        if (result == JOptionPane.YES_OPTION) {
            
            panel.commit();
            
            return panel.getSelectedNode();
        } else {
            
            return null;
        }
    }

    /**
     * Inner class SetPanel used to set the reference.
     */
    private class SetPanel extends JPanel {

        private final JComboBox<String> letterCombo;

        private final JPanel treePanel;

        /**
         * selectionLabel shows the currently selected reference.
         */
        private final JLabel selectionLabel;
        
        /**
         * selectedNode the node that is selected in the tree.
         */
        private IndexNode selectedNode;


        /**
         * clearButton is the button for deselecting any selection.
         */
        private final JButton clearButton;

        /**
         * note is a note to the user explaining some of the technicalities of reference
         * setting.
         */
        private final JTextArea note;

        /**
         * Construct the panel.  We allow the user to select a node from trees.
         * We also allow the user to clear the selection by pressing the clear
         * button.
         * @param index is the index of the active letter of trees.
         */
        public SetPanel(int index) {

            letterCombo = new JComboBox<>();
            
            // fonts is declared at the end of SetPanel, but field initializers run before the
            // constructor body, so it is already set here. The same holds for the outer renderer.
            letterCombo.setFont(fonts.getTreeRootFont());

            treePanel = new JPanel();

            treePanel.setLayout(new CardLayout());

            trees = new IndexTree[originalTrees.length];

            // The combo item i, the card name and trees[i] all come from the same root word, so
            // the combo index picks both the tree and the card.
            for (int i = 0; i < trees.length; i++) {

                IndexNode root = (IndexNode) originalTrees[i].getModel().getRoot();

                String letter = root.getEntry().getIndexItem().getWord();

                letterCombo.addItem(letter);

                IndexTree tree = originalTrees[i].copy();

                // Single selection keeps getLastSelectedPathComponent unambiguous.
                tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

                trees[i] = tree;

                JPanel panel = new JPanel();

                panel.setLayout(new GridBagLayout());

                panel.add(new JScrollPane(tree), new GBC(0, 0).setFill(GridBagConstraints.BOTH).setWeight(100, 100));

                treePanel.add(panel, letter);
            }

            selectionLabel = new JLabel();

            selectionLabel.setFont(fonts.getWordLabelFont());

            selectedNode = entry.getReference();

            setSelectionLabel();

            clearButton = new JButton(UIManager.getString("General.Clear"));

            clearButton.addActionListener((ActionEvent event) -> {

                selectedNode = null;

                setSelectionLabel();

                setSelectedIndexRoot();
            });

            // The index is set before the listener is added, so the initial selection does not run
            // letterComboAction and reset the trees.
            letterCombo.setSelectedIndex(index);

            letterCombo.addActionListener((ActionEvent event) -> {

                letterComboAction();
            });

            String letter = (String) letterCombo.getSelectedItem();

            CardLayout cl = (CardLayout) treePanel.getLayout();

            cl.show(treePanel, letter);
            
            // Add the listeners for the trees.
            for (IndexTree tree : trees) {

                // The listeners are added after the initial card and reference are set up, so
                // setting them up fires no selection handling.
                addTreeListeners(tree);
            }

            JLabel label = new JLabel(entry.getIndexItem().getWord());
            
            label.setFont(fonts.getWordLabelFont());

            JPanel buttonPanel = new JPanel();

            buttonPanel.setLayout(new GridBagLayout());

            buttonPanel.add(selectionLabel, new GBC(0, 0).setInsets(2));

            buttonPanel.add(clearButton, new GBC(0, 1).setInsets(2));

            note = new JTextArea(5, 20);
            
            note.setEditable(false);
            
            note.setWrapStyleWord(true);
            
            note.setLineWrap(true);
            
            // Matching the panel background makes the read-only note look like a label rather than
            // an input.
            note.setBackground(getBackground());
            
            note.setFont(fonts.getTreeWordFont());
            
            String noteText = UIManager.getString("ReferenceUtility.SetPanel_noteText");

            note.setText(noteText);

            setLayout(new GridBagLayout());
            
            add(label, new GBC(0, 0, 2, 1).setInsets(2));

            add(letterCombo, new GBC(0, 1).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setInsets(2));

            add(treePanel, new GBC(0, 2).setFill(GridBagConstraints.BOTH).setWeight(100, 100).setInsets(2));

            add(buttonPanel, new GBC(0, 3, 2, 1).setInsets(2));
            
            add(note, new GBC(1, 1, 1, 2).setInsets(2));
        }

        /**
         * Add the listeners to an IndexTree object.  In this context, we only add the
         * tree selection listener.
         * @param tree is the IndexTree object we want to configure.
         */
        private void addTreeListeners(IndexTree tree) {

            tree.addTreeSelectionListener((TreeSelectionEvent event) -> {

                selectionAction();
            });
            
            // Use the word tree renderer for displaying entries.
            tree.setCellRenderer(renderer);
        }

        /**
         * Switching letters shows that letter's card and selects the root row in every tree. Any
         * resulting selection event resolves to a root, which is level 0 and so clears
         * selectedNode.
         */
        private void letterComboAction() {

            int index = letterCombo.getSelectedIndex();

            if (index < 0) {

                return;
            }

            String letter = (String) letterCombo.getSelectedItem();

            CardLayout cl = (CardLayout) treePanel.getLayout();

            cl.show(treePanel, letter);

            setSelectedIndexRoot();

            revalidate();
        }

        private void setSelectedIndexRoot() {

            for (IndexTree tree : trees) {

                tree.setSelectionRow(0);
            }
        }

        private void setSelectionLabel() {

            if (selectedNode != null) {

                selectionLabel.setText(UIManager.getString("General.Reference") + ": "
                        + selectedNode.getEntry().getIndexItem().getWord());
            } else {

                selectionLabel.setText(UIManager.getString("General.No") + " " 
                        + UIManager.getString("General.Reference"));
            }
        }

        /**
         * Turns the current tree selection into the chosen reference. Anything getSelectedEntry
         * rejects clears selectedNode.
         */
        private void selectionAction() {

            IndexNode node = getSelectedEntry();

            if (node != null) {
                
                IndexEntry entry = node.getEntry();
                
                // The entry cannot refer to itself, so that choice is cleared without a message.
                if (entry.equals(ReferenceUtility.this.entry)) {
                    
                    // Avoid circular reference.
                    selectedNode = null;
                    
                    setSelectionLabel();
                    
                    return;
                }
                
                // Avoid nested references.
                
                if (entry.getReference() != null) {
                    
                    String ref = entry.getReference().getEntry().getIndexItem().getWord();
                    
                    // A target that already redirects elsewhere is refused with a warning. {1} in
                    // the message is replaced by the word it redirects to.
                    String msg = UIManager.getString("ReferenceUtility.SetPanel_selectionAction_msg").replace("{1}", ref);

                    JOptionPane.showMessageDialog(this, msg, UIManager.getString("ReferenceUtility.SetPanel_selectionAction_title"),
                            JOptionPane.WARNING_MESSAGE);
                    
                    selectedNode = null;
                    
                    setSelectionLabel();
                    
                    return;
                }
            }

            selectedNode = node;

            setSelectionLabel();
        }
        
        /**
         * 
         * Get the IndexNode object that is selected in the current highlighted tree.
         * If we have a valid node, we return it.  Otherwise, we return null.  We must
         * check that a node is selected in the IndexTree object and if so that the node
         * is not a trash node.  We also make sure the node lies directly below the
         * letter root.
         * @return the selected IndexNode object, if any.  We return null if there is no
         * selection.  
         */
        private IndexNode getSelectedEntry() {

            // Reads the tree of the letter currently shown, not necessarily the tree that fired
            // the event.
            int index = letterCombo.getSelectedIndex();

            if (index < 0) {
                
                return null;
            }
            
            IndexTree tree = trees[index];

            Object nodeObject = tree.getLastSelectedPathComponent();

            if (nodeObject == null) {

                return null;
            }
            
            IndexNode node = (IndexNode) nodeObject;

            // Only nodes at level 1, directly under the letter root, can be targets. The root
            // itself and deeper sub-entries are rejected.
            if (node.getLevel() != 1) {

                return null;
            }

            IndexEntry entry = node.getEntry();

            if (entry.isTrash()) {

                return null;
            }
            
            return node;
        }
        
        /**
         * The entry is marked active even when the reference is cleared.
         */
        public void commit() {
            
            // Set the reference of entry to the selected node; it is null if we
            // cleared the selection.
            entry.setReference(selectedNode);
            
            // Make sure to indicate that entry is active.
            entry.setActive(true);
            
            // If we have a selection make sure that this node is active.  It
            // is the node to which we make this entry "redirect".
            if (selectedNode != null) {
                
                selectedNode.getEntry().setActive(true);
            }
        }
        
        public IndexNode getSelectedNode() {
            
            return selectedNode;
        }
        
        private final CustomFonts fonts = new CustomFonts();
    }

    private final WordTreeRenderer renderer = new WordTreeRenderer();
}
