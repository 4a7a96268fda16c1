package indexgenerator.dependent;

import java.util.ArrayList;

/**
 * The statuses of one page, ordered among other pages by its first element
 *
 * @param <T>
 */
public class PageList<T extends Comparable<T>> extends ArrayList<T> implements Comparable<PageList<T>> {

    @Override
    public int compareTo(PageList<T> test) {
        return get(0).compareTo(test.get(0));
    }
}
