/*
 * Builds the plain-text body of an index from per-letter trees. The four-argument constructor runs
 * generateText. That walks every top-level node without a parent entry, turns each active one into
 * an IndexTextEntry through a TreeItem that merges its own, its children's and its referrals'
 * pages, and recursively attaches child entries as sub-entries. The results are sorted and
 * progress is reported to the Status. getAsPlainText then renders the sorted array with an
 * IndexTextFormat. The two-argument constructor only sets the array to empty, so getAsPlainText
 * returns an empty string until something fills it.
 */
package indexgenerator.dependent;

import indexgenerator.Status;
import indexgenerator.items.ExcludedPages;
import indexgenerator.items.IndexEntry;
import indexgenerator.items.IndexNode;
import indexgenerator.items.IndexTextFormat;
import indexgenerator.items.IndexTree;
import indexgenerator.items.PageStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

public class TextGenerator {
     
    private final String eol;
    private final IndexTree[] trees;
    private IndexTextEntry[] textEntries;
    private final ExcludedPages excludedPages;
    private Status status;
    private float progressPercent;
    
    /**
     * No Status is set and generateText is not run. writeNode still works, since it needs only
     * trees and excludedPages.
     */
    public TextGenerator(IndexTree[] trees, ExcludedPages excludedPages) {
        this.eol = System.getProperty("line.separator");
        this.trees = trees;
        this.excludedPages = excludedPages;
        textEntries = new IndexTextEntry[0];
    }

    /**
     * status must be non-null, because generateText calls it straight away.
     */
    public TextGenerator(IndexTree[] trees, ExcludedPages excludedPages, Status status, float progressPercent) {
        this.eol = System.getProperty("line.separator");
        this.trees = trees;
        this.excludedPages = excludedPages;
        this.status = status;
        this.progressPercent = progressPercent;
        generateText();
    }
    
    /**
     * Entries are separated by one line break, or by two when lineBetweenEntries is set. A
     * pagesPerLine of INLINE puts the pages on the word's line after a space; any other value
     * starts them on the next line.
     */
    public String getAsPlainText(IndexTextFormat itf, boolean systemEOL) {        
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < textEntries.length; i++) {
            if (i > 0) {
                sb.append(eol);
                if (itf.getLineBetweenEntries()) {
                    sb.append(eol);
                }
            }
            sb.append(textEntries[i].getWord());
            if (itf.getPagesPerLine() == IndexTextFormat.INLINE) {
                sb.append(" ");
            }
            else {
                sb.append(eol);
            }            
            sb.append(textEntries[i].getPageText(itf.getPagesPerLine(), systemEOL, itf.getCombinePages()));
        }
        return sb.toString();
    }
    
    private void generateText() {
        // The share progressPercent of the status maximum is split into one step per tree plus one
        // for the final sort. For example, a maximum of 1000, progressPercent 0.5 and 4 trees give
        // 1000*0.5/5 = 100 per step, 500 in all. The int cast drops any fraction.
        int step = (int) (status.getMaximum() * progressPercent / (trees.length+1));
        ArrayList<IndexTextEntry> result = new ArrayList<>();
        for (IndexTree tree : trees) {
            writeTreeText(result, tree);
            status.increment(step);
        }
        Collections.sort(result);
        status.increment(step);
        textEntries = result.toArray(new IndexTextEntry[result.size()]);
    }
 
    private void writeTreeText(ArrayList<IndexTextEntry> entries,
            IndexTree tree) {
        DefaultMutableTreeNode root = 
                (DefaultMutableTreeNode)tree.getModel().getRoot();
        Enumeration children = root.children();
        while (children.hasMoreElements()) {
            IndexNode child = (IndexNode)children.nextElement();
            // Entries that have a parent are skipped here. They appear as sub-entries when
            // writeTreeItemText handles their parent.
            if (child.getEntry().getParentEntry() == null) {
                writeNode(entries, child, false);
            }
        }
    }

    /**
     * An inactive entry is written only when force is true. The result is true only if an entry
     * was actually added. The list is re-sorted on every call, whether or not anything was added.
     */
    public boolean writeNode(ArrayList<IndexTextEntry> entries, IndexNode node, boolean force) {
        boolean result = false;
        IndexEntry entry = node.getEntry();
        if (entry.getActive() || force) {
            result = writeTreeItemText(entries, new TreeItem(node, excludedPages));
        }
        Collections.sort(entries);
        return result;
    }
    
    private boolean writeTreeItemText(ArrayList<IndexTextEntry> entries, TreeItem item) {
        IndexEntry parent = item.getParent();
        PageStatus[][] ps = item.getPages();
        IndexTextEntry textEntry;
        // An entry with a reference gets an empty page list and no search or referral words. Only
        // its title, append text and style flags are carried over.
        if (parent.getReference() != null) {
            int[] pgs = new int[0];
            String[] searchWords = new String[0];
            String[] referralWords = new String[0];
            textEntry = new IndexTextEntry(parent.getFullTitle(), parent.getAppend(),
                    pgs, searchWords, referralWords,
                    parent.getWordBold(), parent.getWordItalic(), 
                    parent.getPageBold(), parent.getPageItalic(),
                    parent.getIndexItem().configuration);
        }
        else {
            ArrayList<Integer> pages = new ArrayList<>();
            for (PageStatus[] p: ps) {
                // Each group's inclusion is decided by its first status. After TreeItem's grouping
                // and exclusion filtering, that is the entry's own status when it has that page,
                // otherwise the first child or referral status left.
                if (p[0].isIncluded()) {
                    pages.add(p[0].getPageNumber());
                }
            }
            int[] pgs = new int[pages.size()];
            for (int i = 0; i < pgs.length; i++) {
                pgs[i] = pages.get(i);
            }
            ArrayList<String> referralWords = new ArrayList<>();
            for (IndexNode referral: parent.getReferrals()) {
                referralWords.add(referral.getEntry().getIndexItem().
                        getWordNormalized());
            }
            // Search words are the entry's normalized word followed by those of each direct child
            // node.
            ArrayList<String> searchWords = new ArrayList<>();
            searchWords.add(parent.getIndexItem().getWordNormalized());
            Enumeration childNodes = parent.getNode().children();
            while (childNodes.hasMoreElements()) {
                IndexNode node = (IndexNode)childNodes.nextElement();
                searchWords.add(node.getEntry().getIndexItem().
                            getWordNormalized());
            }
            textEntry = new IndexTextEntry(parent.getFullTitle(), 
                    parent.getAppend(), pgs, 
                    searchWords.toArray(new String[searchWords.size()]), 
                    referralWords.toArray(new String[referralWords.size()]), 
                    parent.getWordBold(), parent.getWordItalic(), parent.getPageBold(), 
                    parent.getPageItalic(), parent.getIndexItem().configuration);
        }
        // Each child entry is located by findNode across all trees and written into its own list.
        // Everything written there, including that child's own sub-entries from recursion, is
        // attached as sub-entries. Inactive children add nothing, because writeNode is called
        // without force.
        ArrayList<IndexEntry> children = parent.getChildEntries();
        boolean hasPages = false;
        for (IndexEntry child: children) {
            IndexNode node = findNode(child);
            ArrayList<IndexTextEntry> subItems = new ArrayList<>();            
            boolean success = writeNode(subItems, node, false);
            if (success) {
                hasPages = true;
            }
            subItems.stream().forEach((subItem) -> {
                textEntry.addSubEntry(subItem);
            });
        }
        // An entry is dropped only when no page groups survive exclusion and no child was written.
        // For example, an entry whose pages are all excluded and whose children are inactive
        // returns false and is not added.
        if (ps.length <= 0 && !hasPages) {
            return false;
        }
        else {
            entries.add(textEntry);
        }
        return true;
    }  

    /**
     * The search is depth-first in tree order, matched by equals. The first match wins, and null
     * means no tree holds the entry.
     */
    private IndexNode findNode(IndexEntry entry) {
        for (IndexTree tree: trees) {
            DefaultMutableTreeNode root = 
                    (DefaultMutableTreeNode)tree.getModel().getRoot();
            IndexNode node = checkNodeMatch(root, entry);
            if (node != null) {
                return node;
            }
        }
        return null;
    }

    private IndexNode checkNodeMatch(DefaultMutableTreeNode root, IndexEntry entry) {
        Enumeration children = root.children();
        while (children.hasMoreElements()) {
            IndexNode node = (IndexNode)children.nextElement();
            if (node.getEntry().equals(entry)) {
                return node;
            }
            IndexNode result = checkNodeMatch(node, entry);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    /**
     * The internal array itself is returned, already sorted by generateText.
     */
    public IndexTextEntry[] getTextEntries() {
        return textEntries;
    }

}
