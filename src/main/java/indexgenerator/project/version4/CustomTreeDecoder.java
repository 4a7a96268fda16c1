/*
 * Adapts a project whose book is a plain string per page. It wraps the shared decoder rather than
 * extending it, passing null for the configuration, the concordance format and the page array, and
 * keeps the plain book itself. decode and the other getters delegate to the wrapped decoder. No
 * getter exposes the configuration or concordance format, so those nulls cannot leave through this
 * class.
 */
package indexgenerator.project.version4;

import indexgenerator.items.ExcludedPages;
import indexgenerator.items.IndexTextFormat;
import indexgenerator.items.IndexTree;

import javax.swing.tree.TreePath;

/**
 * Rebuilds the index of a project of version 4.0, whose book is plain text
 */
public class CustomTreeDecoder {

    private final indexgenerator.project.version056.CustomTreeDecoder decoder;
    private final String[] book;

    public CustomTreeDecoder(IndexTree[] trees, IndexTextFormat indexTextFormat, ExcludedPages excludedPages, String[] book,
            TreePath[] paths, String refPre, String refPost) {
        // The null page array keeps the wrapped decoder's book empty; the text is served from this
        // class's own field.
        decoder = new indexgenerator.project.version056.CustomTreeDecoder(trees, indexTextFormat, excludedPages, null, null, null, paths, refPre, refPost);
        this.book = book;
    }

    /**
     * Select each tree's saved entry again
     */
    public void decode() {
        decoder.decode();
    }

    public IndexTree[] getTrees() {
        return decoder.getTrees();
    }

    public IndexTextFormat getIndexTextFormat() {
        return decoder.getIndexTextFormat();
    }

    public ExcludedPages getExcludedPages() {
        return decoder.getExcludedPages();
    }

    public String[] getBook() {
        return book;
    }

    public String getRefPre() {
        return decoder.getRefPre();
    }

    public String getRefPost() {
        return decoder.getRefPost();
    }
}
