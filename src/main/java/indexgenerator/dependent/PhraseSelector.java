package indexgenerator.dependent;

import indexgenerator.items.BookPage;
import indexgenerator.items.Configuration;
import indexgenerator.items.IndexItem;
import indexgenerator.items.IndexTree;

import java.awt.Component;

/**
 * Finds the phrases of a book that begin with a word.
 * Filled by its own issue; until then its members throw UnsupportedOperationException.
 */
public class PhraseSelector {

    private final Configuration configuration;
    private final BookPage[] book;

    public PhraseSelector(Configuration configuration, BookPage[] book) {
        this.configuration = configuration;
        this.book = book;
    }

    public IndexItem[][] getPhrases(String key, int maxWords) {
        throw new UnsupportedOperationException("PhraseSelector.getPhrases");
    }

    public IndexItem[] seletePhrase(Component component, String word, IndexTree tree) {
        throw new UnsupportedOperationException("PhraseSelector.seletePhrase");
    }
}
