/*
 * Holds the saved state of a project of this package: all that the version5 Project holds, passed
 * up unchanged through its constructor, plus the PDF bytes. Instances are stored and read with
 * Java object serialization, and the fixed serialVersionUID keeps saved files readable while the
 * class stays compatible.
 */
package indexgenerator.project.version52;

import indexgenerator.items.BookPage;
import indexgenerator.items.Configuration;
import indexgenerator.items.ExcludedPages;
import indexgenerator.items.IndexTextFormat;
import indexgenerator.items.IndexTree;

import javax.swing.tree.TreePath;

/**
 * A project file of version 5.2, which added the PDF itself
 */
public class Project extends indexgenerator.project.version5.Project {

    private static final long serialVersionUID = 1L;

    /**
     * Kept as the array given, with no copy, and getPdfFile returns that same array.
     */
    private final byte[] pdfFile;

    /**
     * @param pdfFile the compressed bytes of the PDF
     */
    public Project(IndexTree[] trees, IndexTextFormat indexTextFormat, ExcludedPages excludedPages, Configuration configuration,
            BookPage[] book, TreePath[] paths, String refPre, String refPost, int bracket, int letterIndex, byte[] pdfFile) {
        super(trees, indexTextFormat, excludedPages, configuration, book, paths, refPre, refPost, bracket, letterIndex);
        this.pdfFile = pdfFile;
    }

    public byte[] getPdfFile() {
        return pdfFile;
    }
}
