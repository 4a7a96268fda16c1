package indexgenerator.items;

import indexgenerator.SimpleConsoleLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.logging.Logger;

import javax.swing.UIManager;

/**
 * Class to store information under a
 * single index entry
 */
public class IndexEntry implements Comparable<IndexEntry>, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Set the logger on or off for this class only
     */
    private static final boolean LOG_ON = true;
    /**
     * Logging for this class is on because LOG_ON is true.
     */
    private static final Logger LOG = SimpleConsoleLogger.getLogger(LOG_ON);
    
    private boolean active;
    private ArrayList<PageStatus> pages;
    private IndexItem indexItem;
    private String append, title;

    private IndexEntry parentEntry;
    private ArrayList<IndexEntry> childEntries;
    private IndexNode reference;
    /**
     * Holds the nodes of entries whose reference points at this entry. setReference keeps it in
     * step.
     */
    private final ArrayList<IndexNode> referrals;
    private boolean wordBold, wordItalic, pageBold, pageItalic, trash, root, addedNode;
    private IndexNode node;

    /**
     * Creates a new instance of IndexEntry
     *
     * @param indexItem
     */
    public IndexEntry(IndexItem indexItem) {
        this.indexItem = indexItem;
        // The title starts as the item's original title. setTitle("") restores it later.
        title = indexItem.getOriginalTitle();
        append = "";
        parentEntry = null;
        childEntries = new ArrayList<>();
        reference = null;
        referrals = new ArrayList<>();
        pages = new ArrayList<>();
        // Each page is copied once into an included PageStatus. Pages added to the item later do
        // not appear here.
        int[] p = indexItem.getPages();
        for (int i = 0; i < p.length; i++) {
            pages.add(new PageStatus(p[i]));
        }
        active = false;
        wordBold = false;
        wordItalic = false;
        pageBold = false;
        pageItalic = false;
        trash = false;
        addedNode = false;
        root = false;
        node = null;
    }

    /**
     * Set related IndexNode
     *
     * @param node
     */
    public void setNode(IndexNode node) {
        this.node = node;
    }

    /**
     * Get related IndexNode
     *
     * @return
     */
    public IndexNode getNode() {
        return node;
    }

    /**
     * Comparator based on case insensitive string key
     *
     * @param test
     * @return
     */
    @Override
    public int compareTo(IndexEntry test) {
    	// Orders by the item's lowercased word under the configuration's rules. The title is
    	// ignored.
    	return indexItem.compareTo(test.getIndexItem());
    }

    /**
     * Custom toString method for tree display
     *
     * @return
     */
    @Override
    public String toString() {
    	// The recycle bin is checked before root status, so a trash entry never shows a category
    	// name.
    	if (trash)
    		return UIManager.getString("IndexEntry.RecycleBin");
    	if (root) {
    		if(indexItem.getWord().equals(IndexTree.SPECIAL))
    			return UIManager.getString("IndexEntry.Special");
    		if(indexItem.getWord().equals(IndexTree.ALPHANUMERIC))
    			return UIManager.getString("IndexEntry.Alphanumeric");
    		return indexItem.getWord().toUpperCase();
    	}
    	String text = indexItem.getWord();
    	if (indexItem.configuration.getSortOnTitle())
    		text = title;
    	// The count comes from the item's pages, not this entry's page list, e.g. "3 apple". With
    	// sort on title, the title replaces the word.
    	return indexItem.getPages().length + " " + text;
    }

    /**
     * Set active property
     *
     * @param active
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Get active property
     *
     * @return
     */
    public boolean getActive() {
        return active;
    }

    /**
     * Get reference to IndexItem
     *
     * @return
     */
    public IndexItem getIndexItem() {
        return indexItem;
    }

    /**
     * Set reference to IndexItem
     *
     * @param indexItem
     */
    public void setIndexItem(IndexItem indexItem) {
        this.indexItem = indexItem;
    }

    /**
     * Get all pages
     *
     * @return
     */
    public PageStatus[] getPages() {
        // Returns a new array, but the PageStatus objects are shared with this entry.
        return pages.toArray(new PageStatus[pages.size()]);
    }

    /**
     * Set all pages
     *
     * @param pgs
     */
    public void setPages(PageStatus[] pgs) {
        pages = new ArrayList<>();
        // The list is replaced without sorting, unlike addPage.
        pages.addAll(Arrays.asList(pgs));
    }

    /**
     * Add a page to this entry
     *
     * @param page
     */
    public void addPage(PageStatus page) {
        pages.add(page);
        // Keeps pages in ascending page order. Duplicate page numbers are not rejected.
        Collections.sort(pages);
    }

    /**
     * Get title followed by the appended text and the reference text
     *
     * @return
     */
    public String getFullTitle() {
        return title + append + getReferenceText();
    }

    /**
     * Get title property
     *
     * @return
     */
    public String getTitle() {
        return title;
    }

    /**
     * Set title (an empty title restores the original title)
     *
     * @param title
     */
    public void setTitle(String title) {
        // The title must not be null. An empty title restores the item's original title.
        if (title.equals("")) {
            this.title = indexItem.getOriginalTitle();
        } else {
            this.title = title;
        }
    }

    /**
     * Set the parent entry if this creates no cycle
     *
     * @param entry new parent (null to detach)
     * @param set false to only test whether the parent is allowed
     * @return true if the parent is allowed
     */
    public boolean setParentEntry(IndexEntry entry, boolean set) {
        //test for self reference
        if (entry != null && entry.equals(this)){
            return false;
        }
        //test for descendent
        if (entry != null && isDescendent(entry, childEntries)) {
        	return false;
        }
        // With set false, nothing changes; the call only reports whether the parent is allowed.
        if (!set) {
        	return true;
        }
        // The old parent is dropped first so the entry sits in only one child list.
        removeParentEntry();
        parentEntry = entry;
        if (entry != null) {
        	entry.addChildEntry(this);
        }
        return true;
    }

    /**
     * Check whether entry is among children or their descendents
     *
     * @param entry
     * @param children
     * @return
     */
    public boolean isDescendent(IndexEntry entry, ArrayList<IndexEntry> children) {
        //if contained then descendent (this includes self reference)
        if (children.contains(entry)) {
            // Recursion stops at leaves, which relies on the tree having no cycle. The direct
            // setters do not check for cycles.
            return true;
        }
        //test every member in children (and their possible children) recursively
        return children.stream().anyMatch((e) -> (isDescendent(entry, e.getChildEntries())));
    }

    /**
     * Remove all relationships of this Entry
     * (prior to deletion)
     */
    public void removeRelations() {
        setParentEntry(null, true);
        new ArrayList<>(childEntries).stream().forEach((e) -> {
            e.setParentEntry(null, true);
        });
        childEntries = new ArrayList<>();
        boolean syncError = false;
        // Each setReference(null) should remove one referral. If the size does not shrink, the
        // loop stops instead of spinning forever.
        while (referrals.size() > 0 && !syncError) {
            int size = referrals.size();
            referrals.get(0).getEntry().setReference(null);
            if (size <= referrals.size()) {
                syncError = true;
            }
        }
        if (reference != null) {
            reference.getEntry().getReferrals().remove(node);
        }
        setReference(null);
    }

    /**
     * Remove parent entry (and all relationships)
     */
    private void removeParentEntry() {
        // Detaching an entry without a parent does nothing.
        if (parentEntry == null){
            return;
        }
        parentEntry.removeChildEntry(this);
        parentEntry = null;
    }

    /**
     * Get parent entry
     *
     * @return
     */
    public IndexEntry getParentEntry() {
        return parentEntry;
    }

    /**
     * Add child entry (and then sort array list)
     *
     * @param entry
     */
    public void addChildEntry(IndexEntry entry) {
        childEntries.add(entry);
        // Children stay sorted by compareTo, i.e. by lowercased word.
        Collections.sort(childEntries);
    }

    /**
     * Remove child entry
     *
     * @param entry
     */
    public void removeChildEntry(IndexEntry entry) {
        childEntries.remove(entry);
    }

    /**
     * Get child entries
     *
     * @return
     */
    public ArrayList<IndexEntry> getChildEntries() {
        // Returns the live list. Changes through it skip sorting and parent links.
        return childEntries;
    }

    /**
     * Get reference
     *
     * @return
     */
    public IndexNode getReference() {
        return reference;
    }
    
    /**
     * Get reference as string
     * @return
     */
    public String getReferenceText() {
    	if (reference == null) {
   			return "";
    	}
   		// Builds the path from the root down, joined by " - ". A reference to "Pear" under "Fruit"
   		// gives " (see: Fruit - Pear)" with default settings.
   		String path = reference.getEntry().getTitle();
    	IndexEntry parent = reference.getEntry().getParentEntry();
    	while (parent != null) {
    		path = parent.getTitle() + " - " + path;
    		parent = parent.getParentEntry();
    	}
    	String b1, b2;
    	// BRACKET_NONE and any unknown value give no brackets.
    	switch (bracket) {
   			case BRACKET_PARENTHESIS:
   				b1 = "(";
   				b2 = ")";
   				break;
   			case BRACKET_BRACKET:
   				b1 = "[";
   				b2 = "]";
   				break;
   			case BRACKET_BRACE:
   				b1 = "{";
   				b2 = "}";
   				break;
   			default:
   				b1 = "";
   				b2 = "";
   				break;
    	}
    	return " " + b1 + refPre + path + refPost + b2;
    }

    /**
     * Set reference
     *
     * @param reference
     */
    public void setReference(IndexNode reference) {
        // Referrals store this entry's node, so an entry without a node cannot hold a reference
        // and the call is ignored.
        if (node == null){
            return;
        }
        if (this.reference != null) {
            // The old target loses this node before the new target gains it.
            this.reference.getEntry().getReferrals().remove(node);
        }
        this.reference = reference;
        if (reference != null){
            reference.getEntry().getReferrals().add(node);
        }
    }

    /**
     * Get referrals(notices)
     *
     * @return
     */
    public ArrayList<IndexNode> getReferrals() {
        return referrals;
    }

    /**
     * Add direct referral
     *
     * @param referral
     */
    public void addDirectReferral(IndexNode referral) {
        // Updates only this side of the link. The matching reference must be set separately.
        referrals.add(referral);
    }

    /**
     * Set direct reference
     *
     * @param reference
     */
    public void setDirectReference(IndexNode reference) {
        // Updates only this side of the link. The target's referrals are not changed.
        this.reference = reference;
    }

    /**
     * Add direct child entry
     *
     * @param childEntry
     */
    public void addDirectChildEntry(IndexEntry childEntry) {
        // Adds the child without sorting and without setting its parent.
        childEntries.add(childEntry);
    }

    /**
     * Set direct parent entry
     *
     * @param parentEntry
     */
    public void setDirectParentEntry(IndexEntry parentEntry) {
        // Sets the parent without any cycle check and without adding this entry to the parent's
        // children.
        this.parentEntry = parentEntry;
    }

    public boolean isTrash() {
        return trash;
    }

    public void setTrash(boolean trash) {
        this.trash = trash;
    }

    /**
     * Check if Entry is a root category in Index
     *
     * @return
     */
    public boolean isRoot() {
        return root;
    }

    public void setRoot(boolean root) {
        this.root = root;
    }

    /**
     * Property to be changed after IndexNode has been added another Node
     *
     * @return
     */
    public boolean isAdded() {
        return addedNode;
    }

    public void setAdded(boolean addedNode) {
        this.addedNode = addedNode;
    }

    public boolean getWordBold() {
        return wordBold;
    }

    public void setWordBold(boolean bold) {
        wordBold = bold;
    }

    public boolean getWordItalic() {
        return wordItalic;
    }

    public void setWordItalic(boolean italic) {
        wordItalic = italic;
    }

    public boolean getPageBold() {
        return pageBold;
    }

    public void setPageBold(boolean bold) {
        pageBold = bold;
    }

    public boolean getPageItalic() {
        return pageItalic;
    }

    public void setPageItalic(boolean italic) {
        pageItalic = italic;
    }

    public String getAppend() {
        return append;
    }

    public void setAppend(String text) {
        append = text;
    }
    
    /**
     * Ways of formatting reference notice
     */
    // reference notice "see:" configurations:
    private static String refPre = "see: ";
    /**
     * These settings are static, so a change affects the reference text of every entry.
     */
    public static void setRefPre(String s) {refPre = s;}
    public static String getRefPre() {return refPre;}
    private static String refPost = "";
    public static void setRefPost(String s) {refPost = s;}
    public static String getRefPost() {return refPost;}
    /**
     * References default to parentheses.
     */
    private static int bracket = IndexEntry.BRACKET_PARENTHESIS;
    public static void setBracket(int i) {bracket = i;}
    public static int getBracket() {return bracket;}
    // bracket characters
    public static final int BRACKET_NONE = 0;
    public static final int BRACKET_PARENTHESIS = 1;
    public static final int BRACKET_BRACKET = 2;
    public static final int BRACKET_BRACE = 3;
    
    /**
     * Parameter to differentiate Recycle node
     */
    public static final String RECYCLE = "Recycle";
}
