package indexgenerator.dependent.loader;

import indexgenerator.SpecialCharacter;
import indexgenerator.Status;
import indexgenerator.items.BookPage;
import indexgenerator.items.Configuration;
import indexgenerator.items.IndexItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Makes one index item for each distinct word of a book and sorts the items
 * into trees: a word of digits goes to the tree of its first digit, a word of
 * letters and digits to the alphanumeric tree, any other word to the tree of
 * its first character.
 */
public class Indexer {

    /**
     * Kinds of tree
     */
    private static final int LETTER = 0;
    private static final int NUMBER = 1;
    private static final int ALPHANUMERIC = 2;

    private final String[][] bookWords;
    private final ArrayList<IndexItem> items = new ArrayList<>();

    /**
     * @param bookWords index p holds the words of book page p
     * @param bookPages the book's pages; the words alone make the index, so they may be null
     */
    public Indexer(String[][] bookWords, BookPage[] bookPages) {
        this.bookWords = bookWords;
    }

    /**
     * Make the items, each with all the pages of its word, in the configuration's order
     *
     * @param status advanced by one for each page
     * @param configuration
     */
    public void makeIndex(Status status, Configuration configuration) {
        HashMap<String, IndexItem> byKey = new HashMap<>();
        items.clear();
        for (int page = 0; page < bookWords.length; page++) {
            for (String word : bookWords[page]) {
                String key = configuration.toLower(word);
                IndexItem item = byKey.get(key);
                if (item == null) {
                    item = new IndexItem(key, page, word, configuration);
                    byKey.put(key, item);
                    items.add(item);
                } else {
                    item.addPage(page, word);
                }
            }
            status.increment(1);
        }
        Collections.sort(items);
    }

    /**
     * The first characters of the words of the letter trees
     *
     * @return
     */
    public ArrayList<String> getLetters() {
        ArrayList<String> letters = new ArrayList<>();
        for (IndexItem item : items) {
            String letter = item.getWord().substring(0, 1);
            if (getTree(item.getWord()) == LETTER && !letters.contains(letter)) {
                letters.add(letter);
            }
        }
        return letters;
    }

    /**
     * Item numbers of the letter tree of c
     *
     * @param c
     * @return
     */
    public int[] getLetterIndex(char c) {
        return getIndex(LETTER, c);
    }

    /**
     * Item numbers of the alphanumeric tree
     *
     * @return
     */
    public int[] getAlphaNumericIndex() {
        return getIndex(ALPHANUMERIC, (char) 0);
    }

    /**
     * Item numbers of the tree of the digit c
     *
     * @param c
     * @return
     */
    public int[] getNumberIndex(char c) {
        return getIndex(NUMBER, c);
    }

    public IndexItem getIndexItem(int i) {
        return items.get(i);
    }

    /**
     * The kind of tree of a word. A word without letters that starts with a digit, such as
     * "1990" or "3-4", counts as digits.
     */
    private static int getTree(String word) {
        boolean letter = word.chars().anyMatch(Character::isLetter);
        if (!letter && Character.isDigit(word.charAt(0))) {
            return NUMBER;
        }
        if (letter && SpecialCharacter.containsNumber(word)) {
            return ALPHANUMERIC;
        }
        return LETTER;
    }

    private int[] getIndex(int tree, char c) {
        ArrayList<Integer> index = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            String word = items.get(i).getWord();
            if (getTree(word) == tree && (tree == ALPHANUMERIC || word.charAt(0) == c)) {
                index.add(i);
            }
        }
        return index.stream().mapToInt(Integer::intValue).toArray();
    }
}
