package indexgenerator.project.version52;

import indexgenerator.items.BookPage;
import indexgenerator.items.Configuration;
import indexgenerator.items.ExcludedPages;
import indexgenerator.items.IndexTextFormat;
import indexgenerator.items.IndexTree;

import java.io.Serializable;

/**
 * The contents of a project file of this version.
 * Filled by its own issue; until then its members throw UnsupportedOperationException.
 */
public class Project implements Serializable {

    private static final long serialVersionUID = 1L;

    public IndexTree[] getTrees() {
        throw new UnsupportedOperationException("Project.getTrees");
    }

    public IndexTextFormat getIndexTextFormat() {
        throw new UnsupportedOperationException("Project.getIndexTextFormat");
    }

    public ExcludedPages getExcludedPages() {
        throw new UnsupportedOperationException("Project.getExcludedPages");
    }

    public Configuration getConfiguration() {
        throw new UnsupportedOperationException("Project.getConfiguration");
    }

    public BookPage[] getBook() {
        throw new UnsupportedOperationException("Project.getBook");
    }

    public int[][] getPaths() {
        throw new UnsupportedOperationException("Project.getPaths");
    }

    public String getRefPre() {
        throw new UnsupportedOperationException("Project.getRefPre");
    }

    public String getRefPost() {
        throw new UnsupportedOperationException("Project.getRefPost");
    }

    public int getBracket() {
        throw new UnsupportedOperationException("Project.getBracket");
    }

    public int getLetterIndex() {
        throw new UnsupportedOperationException("Project.getLetterIndex");
    }

    public byte[] getPdfFile() {
        throw new UnsupportedOperationException("Project.getPdfFile");
    }
}
