/*
 * Rebuilds a loaded project for the index panel. It holds the loaded parts in final fields, and
 * its getters return the same references it was given, so changes made through them change the
 * shared objects. decode selects each tree's saved path again. The paths have no getter and are
 * used only by decode. For that step, the trees must already be built and paths must have at least
 * as many elements as there are trees.
 */
package indexgenerator.project.version056;

import indexgenerator.items.BookPage;
import indexgenerator.items.ConcordanceFormat;
import indexgenerator.items.Configuration;
import indexgenerator.items.ExcludedPages;
import indexgenerator.items.IndexTextFormat;
import indexgenerator.items.IndexTree;

import javax.swing.tree.TreePath;

/**
 * Rebuilds the index of a loaded project: the trees with their selected entries
 * and the settings that IDXLoader hands to the frame
 */
public class CustomTreeDecoder {

    private final IndexTree[] trees;
    private final IndexTextFormat indexTextFormat;
    private final ExcludedPages excludedPages;
    private final Configuration configuration;
    private final ConcordanceFormat concordanceFormat;
    private final BookPage[] book;
    private final TreePath[] paths;
    private final String refPre;
    private final String refPost;

    public CustomTreeDecoder(IndexTree[] trees, IndexTextFormat indexTextFormat, ExcludedPages excludedPages, Configuration configuration,
            ConcordanceFormat concordanceFormat, BookPage[] book, TreePath[] paths, String refPre, String refPost) {
        this.trees = trees;
        this.indexTextFormat = indexTextFormat;
        this.excludedPages = excludedPages;
        this.configuration = configuration;
        this.concordanceFormat = concordanceFormat;
        this.book = book;
        this.paths = paths;
        this.refPre = refPre;
        this.refPost = refPost;
    }

    /**
     * Select each tree's saved entry again, so that the index panel scrolls to it
     */
    public void decode() {
        // paths is indexed by each tree's position, so a paths array shorter than trees throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < trees.length; i++) {
            // A null path leaves that tree's current selection as it is.
            if (paths[i] != null) {
                trees[i].setSelectionPath(paths[i]);
            }
        }
    }

    public IndexTree[] getTrees() {
        return trees;
    }

    public IndexTextFormat getIndexTextFormat() {
        return indexTextFormat;
    }

    public ExcludedPages getExcludedPages() {
        return excludedPages;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public ConcordanceFormat getConcordanceFormat() {
        return concordanceFormat;
    }

    public BookPage[] getBook() {
        return book;
    }

    public String getRefPre() {
        return refPre;
    }

    public String getRefPost() {
        return refPost;
    }
}
