/*
 * Adds nothing to its parent and forwards every value unchanged, including the concordance format.
 * Java serialization records the class name, so stored objects of this type can be read back only
 * into this class.
 */
package indexgenerator.project.version055;

import indexgenerator.items.BookPage;
import indexgenerator.items.ConcordanceFormat;
import indexgenerator.items.Configuration;
import indexgenerator.items.ExcludedPages;
import indexgenerator.items.IndexTextFormat;
import indexgenerator.items.IndexTree;

import javax.swing.tree.TreePath;

/**
 * A project file of version 5.5, with the contents of version 5.4
 */
public class Project extends indexgenerator.project.version054.Project {

    /**
     * Must stay unchanged, or stored objects of this class will no longer deserialize.
     */
    private static final long serialVersionUID = 1L;

    public Project(IndexTree[] trees, IndexTextFormat indexTextFormat, ExcludedPages excludedPages, Configuration configuration,
            ConcordanceFormat concordanceFormat, BookPage[] book, TreePath[] paths, String refPre, String refPost, int bracket,
            int letterIndex, byte[] pdfFile) {
        super(trees, indexTextFormat, excludedPages, configuration, concordanceFormat, book, paths, refPre, refPost, bracket, letterIndex, pdfFile);
    }
}
