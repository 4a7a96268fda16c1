package indexgenerator.dependent;

/**
 * One line of a concordance: a page, the word in the middle and its context.
 * Filled by its own issue; until then its members throw UnsupportedOperationException.
 */
public class ConcordanceLine {

    public ConcordanceLine(int page, String lead, String middle, String tail) {
        throw new UnsupportedOperationException("ConcordanceLine");
    }
}
