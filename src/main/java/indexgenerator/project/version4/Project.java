package indexgenerator.project.version4;

import indexgenerator.items.ExcludedPages;
import indexgenerator.items.IndexTextFormat;
import indexgenerator.items.IndexTree;

import java.io.Serializable;

import javax.swing.tree.TreePath;

/**
 * A project file of version 4.0, whose book is the plain text of each page
 */
public class Project implements Serializable {

    private static final long serialVersionUID = 1L;

    private final IndexTree[] trees;
    private final IndexTextFormat indexTextFormat;
    private final ExcludedPages excludedPages;
    private final String[] book;
    private final TreePath[] paths;
    private final String refPre;
    private final String refPost;
    private final int bracket;
    private final int letterIndex;

    public Project(IndexTree[] trees, IndexTextFormat indexTextFormat, ExcludedPages excludedPages, String[] book,
            TreePath[] paths, String refPre, String refPost, int bracket, int letterIndex) {
        this.trees = trees;
        this.indexTextFormat = indexTextFormat;
        this.excludedPages = excludedPages;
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

    public String[] getBook() {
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
