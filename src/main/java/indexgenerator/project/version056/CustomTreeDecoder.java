package indexgenerator.project.version056;

import indexgenerator.items.BookPage;
import indexgenerator.items.ConcordanceFormat;
import indexgenerator.items.Configuration;
import indexgenerator.items.ExcludedPages;
import indexgenerator.items.IndexTextFormat;
import indexgenerator.items.IndexTree;

/**
 * Rebuilds the index of a project file of this version.
 * Filled by its own issue; until then its members throw UnsupportedOperationException.
 */
public class CustomTreeDecoder {

    public CustomTreeDecoder(IndexTree[] trees, IndexTextFormat itf, ExcludedPages excludedPages, Configuration configuration, ConcordanceFormat concordanceFormat, BookPage[] book, int[][] paths, String refPre, String refPost) {
        throw new UnsupportedOperationException("CustomTreeDecoder");
    }

    public void decode() {
        throw new UnsupportedOperationException("CustomTreeDecoder.decode");
    }

    public IndexTree[] getTrees() {
        throw new UnsupportedOperationException("CustomTreeDecoder.getTrees");
    }

    public IndexTextFormat getIndexTextFormat() {
        throw new UnsupportedOperationException("CustomTreeDecoder.getIndexTextFormat");
    }

    public ExcludedPages getExcludedPages() {
        throw new UnsupportedOperationException("CustomTreeDecoder.getExcludedPages");
    }

    public Configuration getConfiguration() {
        throw new UnsupportedOperationException("CustomTreeDecoder.getConfiguration");
    }

    public ConcordanceFormat getConcordanceFormat() {
        throw new UnsupportedOperationException("CustomTreeDecoder.getConcordanceFormat");
    }

    public BookPage[] getBook() {
        throw new UnsupportedOperationException("CustomTreeDecoder.getBook");
    }

    public String getRefPre() {
        throw new UnsupportedOperationException("CustomTreeDecoder.getRefPre");
    }

    public String getRefPost() {
        throw new UnsupportedOperationException("CustomTreeDecoder.getRefPost");
    }
}
