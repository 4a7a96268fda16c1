package indexgenerator.project;

import indexgenerator.items.ExcludedPages;
import indexgenerator.items.IndexTextFormat;
import indexgenerator.items.IndexTree;

import java.io.ObjectInputFilter;
import java.io.Serializable;

import javax.swing.tree.TreePath;

/**
 * What every version of the project file holds: the trees with their selected
 * paths, the text format, the excluded pages and the reference text
 */
public abstract class ProjectBase implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The classes a project file may hold: the program's own, and the JDK classes its trees,
     * paths and settings are written with; a file holding any other class is refused
     */
    public static final ObjectInputFilter CLASSES = ObjectInputFilter.Config.createFilter("indexgenerator.**;java.lang.*;java.util.*;"
            + "java.awt.*;java.beans.*;javax.swing.*;javax.swing.event.*;javax.swing.plaf.**;javax.swing.tree.*;!*");

    private final IndexTree[] trees;
    private final IndexTextFormat indexTextFormat;
    private final ExcludedPages excludedPages;
    private final TreePath[] paths;
    private final String refPre;
    private final String refPost;
    private final int bracket;
    private final int letterIndex;

    /**
     * @param trees trees without listeners
     * @param indexTextFormat
     * @param excludedPages
     * @param paths the selected path of each tree, null where none is selected
     * @param refPre
     * @param refPost
     * @param bracket
     * @param letterIndex the tree shown
     */
    protected ProjectBase(IndexTree[] trees, IndexTextFormat indexTextFormat, ExcludedPages excludedPages, TreePath[] paths,
            String refPre, String refPost, int bracket, int letterIndex) {
        this.trees = trees;
        this.indexTextFormat = indexTextFormat;
        this.excludedPages = excludedPages;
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
