package indexgenerator.items;

import java.util.ArrayList;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree node whose user object is its IndexEntry
 */
public class IndexNode extends DefaultMutableTreeNode implements Comparable<IndexNode> {

    /**
     * Indent of one level in the tip text
     */
    private static final String INDENT = "    ";

    /**
     * Creates a node for the entry and links the entry to it
     *
     * @param entry
     */
    public IndexNode(IndexEntry entry) {
        super(entry);
        entry.setNode(this);
    }

    public IndexEntry getEntry() {
        return (IndexEntry) getUserObject();
    }

    /**
     * The recycle bin comes first, the other nodes follow IndexItem.compareNodes
     *
     * @param test
     * @return
     */
    @Override
    public int compareTo(IndexNode test) {
        boolean trash = getEntry().isTrash();
        if (trash != test.getEntry().isTrash()) {
            return trash ? -1 : 1;
        }
        return getEntry().getIndexItem().compareNodes(this, test);
    }

    /**
     * A duplicate of this node's entry, marked added, whose word carries the variant number
     *
     * @param variant
     * @return
     */
    public IndexNode copy(int variant) {
        IndexEntry entry = getEntry();
        IndexItem item = entry.getIndexItem();
        IndexItem copyItem = new IndexItem(item.getWordNormalized() + "_" + variant, item.getOriginalTitle(), item.configuration);
        copyItem.setPages(item.getPages().clone());
        IndexEntry copyEntry = new IndexEntry(copyItem);
        copyEntry.setTitle(entry.getTitle());
        copyEntry.setAdded(true);
        return new IndexNode(copyEntry);
    }

    /**
     * The number after the last "_" of the word, 0 when the word has none
     *
     * @return
     */
    public int getVariant() {
        IndexItem item = getEntry().getIndexItem();
        String word = item.getWord();
        String normalized = item.getWordNormalized();
        if (word.equals(normalized)) {
            return 0;
        }
        return Integer.parseInt(word.substring(normalized.length() + 1));
    }

    /**
     * The entry as it will print in the index: its heading if it has one, the entry itself
     * (selected) and up to maxSubEntries of its sub-entries, followed by "..." when there are
     * more
     *
     * @param maxSubEntries
     * @return
     */
    public TipText[] getTipText(int maxSubEntries) {
        ArrayList<TipText> lines = new ArrayList<>();
        IndexEntry entry = getEntry();
        String indent = "";
        if (entry.getParentEntry() != null) {
            lines.add(new TipText(entry.getParentEntry().getFullTitle(), false));
            indent = INDENT;
        }
        lines.add(new TipText(indent + entry.getFullTitle(), true));
        ArrayList<IndexEntry> children = entry.getChildEntries();
        for (int i = 0; i < children.size() && i < maxSubEntries; i++) {
            lines.add(new TipText(indent + INDENT + children.get(i).getFullTitle(), false));
        }
        if (children.size() > maxSubEntries) {
            lines.add(new TipText(indent + INDENT + "...", false));
        }
        return lines.toArray(new TipText[lines.size()]);
    }
}
