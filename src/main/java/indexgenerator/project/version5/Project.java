package indexgenerator.project.version5;

import indexgenerator.items.BookPage;
import indexgenerator.items.Configuration;
import indexgenerator.items.ExcludedPages;
import indexgenerator.items.IndexTextFormat;
import indexgenerator.items.IndexTree;
import indexgenerator.project.ProjectBase;

import javax.swing.tree.TreePath;

/**
 * A project file of version 5.0, which added the configuration and split each
 * book page into its parts. Each later version extends the one before it with
 * what it added.
 */
public class Project extends ProjectBase {

    private static final long serialVersionUID = 1L;

    private final Configuration configuration;
    private final BookPage[] book;

    public Project(IndexTree[] trees, IndexTextFormat indexTextFormat, ExcludedPages excludedPages, Configuration configuration,
            BookPage[] book, TreePath[] paths, String refPre, String refPost, int bracket, int letterIndex) {
        super(trees, indexTextFormat, excludedPages, paths, refPre, refPost, bracket, letterIndex);
        this.configuration = configuration;
        this.book = book;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public BookPage[] getBook() {
        return book;
    }
}
