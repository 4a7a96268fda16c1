package indexgenerator.dependent;

/**
 * One line of a concordance: the page, the words before the occurrence, the
 * occurrence itself and the words after it
 */
public class ConcordanceLine {

    private final int page;
    private final String lead;
    private final String middle;
    private final String tail;

    /**
     * @param page book page number
     * @param lead text before the occurrence, ending with its space
     * @param middle the occurrence as the text has it
     * @param tail text after the occurrence, starting with its space or punctuation
     */
    public ConcordanceLine(int page, String lead, String middle, String tail) {
        this.page = page;
        this.lead = lead;
        this.middle = middle;
        this.tail = tail;
    }

    public int getPage() {
        return page;
    }

    public String getLead() {
        return lead;
    }

    public String getMiddle() {
        return middle;
    }

    public String getTail() {
        return tail;
    }
}
