/*
 * Collects, for one index node, the page statuses of its entry, of its direct children and
 * optionally of its referrals into groups keyed by page number, sorted by PageList's ordering. set
 * builds the children and stored groups once. getPages filters out excluded pages on every call.
 * next, previous and getCurrentPageNumber measure current against this filtered view, not the
 * stored groups.
 */
package indexgenerator.dependent;

import indexgenerator.items.ExcludedPages;
import indexgenerator.items.IndexEntry;
import indexgenerator.items.IndexNode;
import indexgenerator.items.PageStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;

public class TreeItem {
    
    /**
     * Each row holds the statuses for one page number. The first element is the status that opened
     * the group, which is the entry's own status when the entry has that page.
     */
    private PageStatus[][] pages;
    /**
     * current indexes the filtered getPages() result. previous sets it to -1 when no groups
     * survive filtering.
     */
    private int current;
    private IndexNode node;
    private IndexEntry parent;
    private IndexEntry[] children;
    private ReferralItem referral;
    private final ExcludedPages excluded;
    
    public TreeItem(IndexNode node, ExcludedPages excluded) {
        this.excluded = excluded;
        set(node, true);
    }
    
    public TreeItem(IndexNode node, ExcludedPages excluded, boolean createReferral) {
        this.excluded = excluded;
        set(node, createReferral);
    }
    
    private void set(IndexNode node, boolean createReferral) {
        this.node = node;
        if (createReferral) {
            referral = new ReferralItem(node, excluded);
        }
        else {
            referral = null;
        }
        Enumeration offspring = node.children();
        ArrayList<IndexEntry> entries = new ArrayList<>();
        while (offspring.hasMoreElements()) {
            IndexNode child = (IndexNode)offspring.nextElement();
            entries.add(child.getEntry());
        }
        parent = node.getEntry();
        children = entries.toArray(new IndexEntry[entries.size()]);
        current = 0;
        setPages();
    }
    
    /**
     * Statuses are grouped by a linear search on page number. For example, entry pages 3 and 7
     * plus child pages 7 and 9 give the groups [3], [7 entry, 7 child] and [9]. The entry's own
     * pages are not searched against each other, so a page repeated in the entry's list opens a
     * second group.
     */
    private void setPages() {
        ArrayList<PageList<PageStatus>> pgs = new ArrayList<>();
        PageStatus[] pp = parent.getPages();
        for (PageStatus status : pp) {
            PageList<PageStatus> page = new PageList<>();
            page.add(status);
            pgs.add(page);
        }
        for (IndexEntry child : children) {
            PageStatus[] cp = child.getPages();
            for (PageStatus ps: cp) {
                boolean found = false;
                int j = 0;
                while (j < pgs.size() && !found) {
                    if (pgs.get(j).get(0).getPageNumber() == ps.getPageNumber()) {
                        found = true;
                    }
                    else {
                        j++;
                    }
                }
                if (found) {
                    pgs.get(j).add(ps);
                }
                else {
                    PageList<PageStatus> page = new PageList<>();
                    page.add(ps);
                    pgs.add(page);
                }
            }
        }
        addReferralPages(pgs);
        Collections.sort(pgs);
        ArrayList<PageStatus[]> outer = new ArrayList<>();
        pgs.stream().forEach((pg) -> {
            outer.add(pg.toArray(new PageStatus[pg.size()]));
        });
        pages = outer.toArray(new PageStatus[outer.size()][]);
    }

    /**
     * A referral page that matches an existing group takes that group's first included flag.
     * setIncluded writes the flag into the referral's own statuses before adding them. Unmatched
     * referral pages form a new group with their flags unchanged.
     */
    private void addReferralPages(ArrayList<PageList<PageStatus>> pgs) {
        if (referral == null) {
            return;
        }
        PageStatus[][] referrals = referral.getPages();
        for (PageStatus[] page: referrals) {
            int number = page[0].getPageNumber();
            int j = 0;
            boolean found = false;
            while (j < pgs.size() && !found) {
                if (pgs.get(j).get(0).getPageNumber() == number) {
                    found = true;
                }
                else {
                    j++;
                }
            }
            if (found) {
                boolean state = pgs.get(j).get(0).isIncluded();
                for (PageStatus p: page) {
                    p.setIncluded(state);
                    pgs.get(j).add(p);
                }
            }
            else {
                PageList<PageStatus> pageList = new PageList<>();
                pageList.addAll(Arrays.asList(page));
                pgs.add(pageList);
            }
        }
    }

    public IndexEntry getParent() {
        return parent;
    }
    
    public IndexEntry[] getChildren() {
        return children;
    }
    
    /**
     * When current is negative, the result is 0.
     */
    public int getCurrentPageNumber() {
        if (current < 0) {
            return 0;
        }       
        return getPages()[current][0].getPageNumber();
    }
    
    /**
     * Rebuilt on each call. A group whose statuses are all on excluded pages disappears, which
     * shifts later indices. For example, with stored groups 3, 7 and 9 and page 7 excluded, the
     * result has two rows, 3 and 9.
     */
    public PageStatus[][] getPages() {
        ArrayList<ArrayList<PageStatus>> set = new ArrayList<>();
        for (PageStatus[] status: pages) {
            ArrayList<PageStatus> list = new ArrayList<>();
            for (PageStatus ps: status) {
                if (!excluded.contains(ps.getPageNumber())) {
                    list.add(ps);
                }                
            }
            if (list.size() > 0) {
                set.add(list);
            }
        }
        PageStatus[][] result = new PageStatus[set.size()][];
        for (int j = 0; j < set.size(); j++) {
            ArrayList<PageStatus> list = set.get(j);
            result[j] = list.toArray(new PageStatus[list.size()]);            
        }
        return result;
    }
    
    public int getCurrent() {
        return current;
    }
    
    /**
     * With execute false this only clamps current and reports its position. The result is false at
     * the last group. For example, with length 3 and current 1, advancing gives 2 and returns
     * false. With length 0, current clamps to -1, which equals length-1, so the result is false.
     */
    public boolean next(boolean execute) {
        boolean result = true;
        int length = getPages().length;
        if (execute) {
            current++;
        }
        if (current >= length) {
            current = length-1;
        }
        if (current == length-1) {
            result = false;
        }
        return result;
    }
 
    /**
     * With no groups, current becomes -1. Otherwise current is decremented if execute is true,
     * clamped at 0, and the result is false once it reaches the first group.
     */
    public boolean previous(boolean execute) {
        boolean result = true;
        int length = getPages().length;
        if (length < 1) {
            current = -1;
            return false; 
        }
        if (execute) {
            current--;
        }
        if (current < 0) {
            current = 0;
        }
        if (current == 0) {
            result = false;
        }
        return result;
    }
    
    public IndexNode getNode() {
        return node;
    }
    
    public ReferralItem getReferrals() {
        return referral;
    }   

}
