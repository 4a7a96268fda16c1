package indexgenerator.items;

import java.io.Serializable;

/**
 * Settings of the concordance: which words are searched and how many words of
 * context stand before and after each occurrence
 */
public class ConcordanceFormat implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Search criteria: the entry's own search words, or those and the words of the entries
     * that refer to it
     */
    public static final int SEARCH_WORDS = 0;
    public static final int SEARCH_WORDS_AND_REFERRALS = 1;

    private int searchCriterion = SEARCH_WORDS_AND_REFERRALS;
    private int wordsBefore = 5;
    private int wordsAfter = 5;

    /**
     * A copy with the same settings
     *
     * @return
     */
    public ConcordanceFormat copy() {
        ConcordanceFormat copy = new ConcordanceFormat();
        copy.searchCriterion = searchCriterion;
        copy.wordsBefore = wordsBefore;
        copy.wordsAfter = wordsAfter;
        return copy;
    }

    public int getSearchCriterion() {
        return searchCriterion;
    }

    /**
     * @param searchCriterion SEARCH_WORDS or SEARCH_WORDS_AND_REFERRALS
     */
    public void setSearchCriterion(int searchCriterion) {
        this.searchCriterion = searchCriterion;
    }

    public int getWordsBefore() {
        return wordsBefore;
    }

    public void setWordsBefore(int wordsBefore) {
        this.wordsBefore = wordsBefore;
    }

    public int getWordsAfter() {
        return wordsAfter;
    }

    public void setWordsAfter(int wordsAfter) {
        this.wordsAfter = wordsAfter;
    }
}
