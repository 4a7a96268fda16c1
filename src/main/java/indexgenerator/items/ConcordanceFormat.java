package indexgenerator.items;

import java.io.Serializable;

/**
 * Settings of the concordance.
 * Filled by its own issue; until then its members throw UnsupportedOperationException.
 */
public class ConcordanceFormat implements Serializable {

    private static final long serialVersionUID = 1L;

    public void setSearchCriterion(int searchCriterion) {
        throw new UnsupportedOperationException("ConcordanceFormat.setSearchCriterion");
    }
}
