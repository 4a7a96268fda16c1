package indexgenerator.dependent.loader;

import indexgenerator.Status;
import indexgenerator.items.BookPage;
import indexgenerator.items.Configuration;
import indexgenerator.items.IndexItem;

import java.util.ArrayList;

/**
 * Makes the index items of a book's words and sorts them into trees.
 * Filled by its own issue; until then its members throw UnsupportedOperationException.
 */
public class Indexer {

    public Indexer(String[][] bookWords, BookPage[] bookPages) {
        throw new UnsupportedOperationException("Indexer");
    }

    public void makeIndex(Status status, Configuration configuration) {
        throw new UnsupportedOperationException("Indexer.makeIndex");
    }

    public ArrayList<String> getLetters() {
        throw new UnsupportedOperationException("Indexer.getLetters");
    }

    public int[] getLetterIndex(char c) {
        throw new UnsupportedOperationException("Indexer.getLetterIndex");
    }

    public int[] getAlphaNumericIndex() {
        throw new UnsupportedOperationException("Indexer.getAlphaNumericIndex");
    }

    public int[] getNumberIndex(char c) {
        throw new UnsupportedOperationException("Indexer.getNumberIndex");
    }

    public IndexItem getIndexItem(int i) {
        throw new UnsupportedOperationException("Indexer.getIndexItem");
    }
}
