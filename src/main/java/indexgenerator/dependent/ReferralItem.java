/*
 * Collects, for one node, the entries that refer to it: their words and normalized words in
 * referral order, and their page statuses grouped by page number. Statuses on excluded pages are
 * dropped. A group can hold statuses from several referring entries.
 */
package indexgenerator.dependent;

import indexgenerator.items.ExcludedPages;
import indexgenerator.items.IndexEntry;
import indexgenerator.items.IndexNode;
import indexgenerator.items.PageStatus;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * The pages and words of the entries that refer to one node
 */
public class ReferralItem {

    private final PageStatus[][] pages;
    private final String[] searchWords;
    private final String[] searchWordsNormalized;

    /**
     * @param node the node referred to
     * @param excluded pages left out
     */
    public ReferralItem(IndexNode node, ExcludedPages excluded) {
        ArrayList<IndexNode> referrals = node.getEntry().getReferrals();
        // The TreeMap keeps page numbers ascending, so groups come out in page order; statuses on
        // pages 7, 3, 7 give groups [3] and [7, 7].
        TreeMap<Integer, ArrayList<PageStatus>> byPage = new TreeMap<>();
        searchWords = new String[referrals.size()];
        searchWordsNormalized = new String[referrals.size()];
        for (int i = 0; i < referrals.size(); i++) {
            IndexEntry entry = referrals.get(i).getEntry();
            searchWords[i] = entry.getIndexItem().getWord();
            searchWordsNormalized[i] = entry.getIndexItem().getWordNormalized();
            for (PageStatus status : entry.getPages()) {
                if (!excluded.contains(status.getPageNumber())) {
                    byPage.computeIfAbsent(status.getPageNumber(), k -> new ArrayList<>()).add(status);
                }
            }
        }
        // A page whose statuses are all excluded gets no group, and no referrals give an empty
        // array.
        pages = byPage.values().stream().map(list -> list.toArray(new PageStatus[list.size()])).toArray(PageStatus[][]::new);
    }

    /**
     * The referring entries' statuses grouped by page, in page order
     *
     * @return
     */
    public PageStatus[][] getPages() {
        return pages;
    }

    public String[] getSearchWords() {
        return searchWords;
    }

    public String[] getSearchWordsNormalized() {
        return searchWordsNormalized;
    }
}
