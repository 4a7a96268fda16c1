/*
 * Extends ProjectBase directly. To the fields every project holds, it adds the book as an array of
 * plain strings, one per page, and returns that array as given.
 */
package indexgenerator.project.version4;

import indexgenerator.items.ExcludedPages;
import indexgenerator.items.IndexTextFormat;
import indexgenerator.items.IndexTree;
import indexgenerator.project.ProjectBase;

import javax.swing.tree.TreePath;

/**
 * A project file of version 4.0, whose book is the plain text of each page
 */
public class Project extends ProjectBase {

    private static final long serialVersionUID = 1L;

    /**
     * Serialized with the object. Each page is a single string, with no separate header, footer or
     * tab text.
     */
    private final String[] book;

    public Project(IndexTree[] trees, IndexTextFormat indexTextFormat, ExcludedPages excludedPages, String[] book,
            TreePath[] paths, String refPre, String refPost, int bracket, int letterIndex) {
        super(trees, indexTextFormat, excludedPages, paths, refPre, refPost, bracket, letterIndex);
        this.book = book;
    }

    public String[] getBook() {
        return book;
    }
}
