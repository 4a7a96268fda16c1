/*
 * Adds the concordance format to the fields the parent stores, and it is serialized together with
 * them. The constructor passes the other values up unchanged and keeps the format as given,
 * without a copy or a null check. getConcordanceFormat returns that same object.
 */
package indexgenerator.project.version054;

import indexgenerator.items.BookPage;
import indexgenerator.items.ConcordanceFormat;
import indexgenerator.items.Configuration;
import indexgenerator.items.ExcludedPages;
import indexgenerator.items.IndexTextFormat;
import indexgenerator.items.IndexTree;

import javax.swing.tree.TreePath;

/**
 * A project file of version 5.4, which added the concordance format
 */
public class Project extends indexgenerator.project.version053.Project {

    private static final long serialVersionUID = 1L;

    /**
     * Final and set only in the constructor; it holds whatever reference the caller passed, null
     * included.
     */
    private final ConcordanceFormat concordanceFormat;

    public Project(IndexTree[] trees, IndexTextFormat indexTextFormat, ExcludedPages excludedPages, Configuration configuration,
            ConcordanceFormat concordanceFormat, BookPage[] book, TreePath[] paths, String refPre, String refPost, int bracket,
            int letterIndex, byte[] pdfFile) {
        super(trees, indexTextFormat, excludedPages, configuration, book, paths, refPre, refPost, bracket, letterIndex, pdfFile);
        this.concordanceFormat = concordanceFormat;
    }

    public ConcordanceFormat getConcordanceFormat() {
        return concordanceFormat;
    }
}
