package indexgenerator.items;

import java.io.Serializable;
import java.util.TreeSet;

/**
 * Book pages left out of the index for every entry
 */
public class ExcludedPages implements Serializable {

    private static final long serialVersionUID = 1L;

    private final TreeSet<Integer> pages = new TreeSet<>();

    public boolean contains(int page) {
        return pages.contains(page);
    }

    public void add(int page) {
        pages.add(page);
    }

    public void remove(int page) {
        pages.remove(page);
    }

    /**
     * The excluded pages in ascending order
     *
     * @return
     */
    public int[] getPages() {
        return pages.stream().mapToInt(Integer::intValue).toArray();
    }
}
