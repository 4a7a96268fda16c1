package indexgenerator.items;

import java.awt.Point;

import javax.swing.JToolTip;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Tree displaying index entries
 *
 */
public class IndexTree extends JTree{

    /**
     * The type is fixed at construction and carried into copy().
     */
    private final int type;
    public static final String SPECIAL = "Special";
    public static final String ALPHANUMERIC = "Alphanumeric";
    public static final int TREE_ALPHA = 0;
    public static final int TREE_NUMERIC = 1;
    public static final int TREE_ALPHANUMERIC = 2;
    public static final int TREE_SPECIAL = 3;

    /**
     * Creates a new instance of IndexTree
     *
     * @param model
     * @param type type of tree (one of the TREE_ constants)
     */
    public IndexTree(TreeModel model, int type) {
        super(model);
        this.type = type;
    }

    /**
     * Overridden create ToolTip method
     *
     * @return
     */
    @Override
    public JToolTip createToolTip() {
        // The mouse position is null when the pointer is outside the tree, so the default tooltip
        // is used.
        Point p = getMousePosition();
        if (p == null)
            return super.createToolTip();
        // The row is -1 when no row lies under the pointer.
        int row = getRowForLocation(p.x, p.y);
        if (row < 0)
            return super.createToolTip();
        TreePath path = getPathForRow(row);
        Object nodeObject = path.getLastPathComponent();
        if (nodeObject == null)
            return super.createToolTip();
        // display information:
        if (nodeObject instanceof IndexNode) {
            return new IndexToolTip((IndexNode) nodeObject);
        }
        return super.createToolTip();
    }

    /**
     * Create a copy of the tree
     *
     * @return
     */
    public IndexTree copy() {
        // The copy shares the same root node, so node changes show in both trees. The model root
        // must be an IndexNode for the cast.
        return new IndexTree(new DefaultTreeModel((IndexNode) getModel().getRoot()), type);
    }

    /**
     * Get the tree type (one of the TREE_ constants)
     * @return
     */
    public int getTreeType() {
        return type;
    }
}
