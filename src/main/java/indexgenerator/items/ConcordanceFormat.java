package indexgenerator.items;

/**
 * Settings of the concordance.
 * Filled by its own issue; until then its members throw UnsupportedOperationException.
 */
public class ConcordanceFormat {

    public void setSearchCriterion(int searchCriterion) {
        throw new UnsupportedOperationException("ConcordanceFormat.setSearchCriterion");
    }
}
