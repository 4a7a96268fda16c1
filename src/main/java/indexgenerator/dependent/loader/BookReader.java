package indexgenerator.dependent.loader;

import indexgenerator.Status;
import indexgenerator.items.BookPage;

import java.io.File;
import java.io.IOException;

/**
 * Reads the pages and words of a PDF book.
 * Filled by its own issue; until then its members throw UnsupportedOperationException.
 */
public class BookReader {

    public BookReader(File file, Status status, PDFReadOptions options, boolean quickLoad, String password) throws IOException {
        throw new UnsupportedOperationException("BookReader");
    }

    public int getNumberOfPages() {
        throw new UnsupportedOperationException("BookReader.getNumberOfPages");
    }

    public BookPage[] getBookPages(int offset, int[] excluded) {
        throw new UnsupportedOperationException("BookReader.getBookPages");
    }

    public String[][] getBookWords(BookPage[] bookPages, int minWordSize) {
        throw new UnsupportedOperationException("BookReader.getBookWords");
    }

    public int getPrimaryLanguage() {
        throw new UnsupportedOperationException("BookReader.getPrimaryLanguage");
    }

    public void close() {
        throw new UnsupportedOperationException("BookReader.close");
    }
}
