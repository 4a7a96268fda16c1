package indexgenerator.items;

import java.io.Serializable;

/**
 * Class to signify page status for
 * inclusion in the index
 */
public class PageStatus implements Comparable<PageStatus>, Serializable {

    private static final long serialVersionUID = 1L;

    private final int pageNumber;
    private boolean included;

    /**
     * Creates a new instance of PageStatus
     * 
     * @param pageNumber
     */
    public PageStatus(int pageNumber) {
        this.pageNumber = pageNumber;
        // New pages are included by default.
        included = true;
    }

    /**
     * Order by page number
     *
     * @param test
     * @return
     */
    @Override
    public int compareTo(PageStatus test) {
        // Sorts ascending by page number; for example, page 3 against page 7 gives -4.
        return pageNumber - test.getPageNumber();
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setIncluded(boolean ex) {
        included = ex;
    }

    public boolean isIncluded() {
        return included;
    }
}
