package indexgenerator.project.version5;

import indexgenerator.items.BookPage;
import indexgenerator.items.Configuration;
import indexgenerator.items.ExcludedPages;
import indexgenerator.items.IndexTextFormat;
import indexgenerator.items.IndexTree;

import java.io.Serializable;

import javax.swing.tree.TreePath;

/**
 * A project file of version 5.0: the trees, their settings and the book. Each
 * later version extends the one before it with what it added.
 */
public class Project implements Serializable {

    private static final long serialVersionUID = 1L;

    private final IndexTree[] trees;
    private final IndexTextFormat indexTextFormat;
    private final ExcludedPages excludedPages;
    private final Configuration configuration;
    private final BookPage[] book;
    private final TreePath[] paths;
    private final String refPre;
    private final String refPost;
    private final int bracket;
    private final int letterIndex;

    /**
     * @param trees trees without listeners
     * @param indexTextFormat
     * @param excludedPages
     * @param configuration
     * @param book
     * @param paths the selected path of each tree, null where none is selected
     * @param refPre
     * @param refPost
     * @param bracket
     * @param letterIndex the tree shown
     */
    public Project(IndexTree[] trees, IndexTextFormat indexTextFormat, ExcludedPages excludedPages, Configuration configuration,
            BookPage[] book, TreePath[] paths, String refPre, String refPost, int bracket, int letterIndex) {
        this.trees = trees;
        this.indexTextFormat = indexTextFormat;
        this.excludedPages = excludedPages;
        this.configuration = configuration;
        this.book = book;
        this.paths = paths;
        this.refPre = refPre;
        this.refPost = refPost;
        this.bracket = bracket;
        this.letterIndex = letterIndex;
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

    public BookPage[] getBook() {
        return book;
    }

    public TreePath[] getPaths() {
        return paths;
    }

    public String getRefPre() {
        return refPre;
    }

    public String getRefPost() {
        return refPost;
    }

    public int getBracket() {
        return bracket;
    }

    public int getLetterIndex() {
        return letterIndex;
    }
}
