package indexgenerator.dependent;

import indexgenerator.items.BookPage;
import indexgenerator.items.ConcordanceFormat;

/**
 * The concordance lines of one index entry.
 * Filled by its own issue; until then its members throw UnsupportedOperationException.
 */
public class ConcordanceItem {

    public ConcordanceItem(String word, ConcordanceLine[] lines) {
        throw new UnsupportedOperationException("ConcordanceItem");
    }

    public ConcordanceItem(String word, String[] searchWords, String[] referralWords, int[] pages, BookPage[] book, ConcordanceFormat cf, int level) {
        throw new UnsupportedOperationException("ConcordanceItem");
    }
}
