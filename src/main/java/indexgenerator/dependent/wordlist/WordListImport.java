package indexgenerator.dependent.wordlist;

import indexgenerator.Status;
import indexgenerator.dependent.FoundItem;
import indexgenerator.dependent.IndexPanel;
import indexgenerator.items.IndexEntry;
import indexgenerator.items.IndexNode;

import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeModel;

/**
 * Applies a word list to the open index: each word that is an entry becomes
 * active with the list's title, reference, heading and children
 */
public class WordListImport {

    private final IndexPanel panel;

    public WordListImport(IndexPanel panel) {
        this.panel = panel;
    }

    /**
     * Apply the words, then re-sort the trees; the status tells how many words are not in the
     * index. No words (a list that could not be read) change nothing, and the status keeps what
     * the reader put there
     *
     * @param words
     * @param status advanced by the half of its maximum that reading the list left
     * @return the number of words that are not in the index
     */
    public int apply(Word[] words, Status status) {
        if (words.length == 0) {
            return 0;
        }
        int step = Math.max(1, status.getMaximum() / 2 / words.length);
        int missing = 0;
        for (Word word : words) {
            FoundItem found = panel.findWord(word.word);
            if (found == null) {
                missing++;
            } else {
                apply(word, found);
            }
            status.increment(step);
        }
        panel.sortAllTrees();
        status.setText(UIManager.getString("WordListImport.missing").replace("{1}", String.valueOf(missing)));
        return missing;
    }

    private void apply(Word word, FoundItem found) {
        IndexNode node = found.getNode();
        IndexEntry entry = node.getEntry();
        entry.setActive(true);
        if (word.title != null && !word.title.isEmpty()) {
            entry.setTitle(word.title);
        }
        FoundItem reference = word.reference == null ? null : panel.findWord(word.reference);
        if (reference != null) {
            entry.setReference(reference.getNode());
        }
        FoundItem heading = word.heading == null ? null : panel.findWord(word.heading);
        if (heading != null) {
            entry.setParentEntry(heading.getNode().getEntry(), true);
        }
        DefaultTreeModel model = (DefaultTreeModel) found.getTree().getModel();
        for (String childWord : word.children) {
            FoundItem child = panel.findWord(childWord);
            if (child != null && child.getNode() != node && !child.getNode().isNodeDescendant(node)) {
                ((DefaultTreeModel) child.getTree().getModel()).removeNodeFromParent(child.getNode());
                model.insertNodeInto(child.getNode(), node, node.getChildCount());
            }
        }
    }
}
