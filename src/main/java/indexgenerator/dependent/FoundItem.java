package indexgenerator.dependent;

import indexgenerator.items.IndexNode;
import indexgenerator.items.IndexTree;

/**
 * A node found by IndexPanel.findWord and the tree that holds it
 */
public class FoundItem {

    private final IndexTree tree;
    private final IndexNode node;

    public FoundItem(IndexTree tree, IndexNode node) {
        this.tree = tree;
        this.node = node;
    }

    public IndexTree getTree() {
        return tree;
    }

    public IndexNode getNode() {
        return node;
    }
}
