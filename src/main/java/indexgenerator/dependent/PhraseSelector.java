package indexgenerator.dependent;

import indexgenerator.GBC;
import indexgenerator.SpecialCharacter;
import indexgenerator.items.BookPage;
import indexgenerator.items.Configuration;
import indexgenerator.items.IndexItem;
import indexgenerator.items.IndexNode;
import indexgenerator.items.IndexTree;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

/**
 * Finds the phrases of a book that begin with a word and lets the user pick
 * those that become index entries. A phrase is a run of words with nothing but
 * white space between them; its word is in lower case with single spaces.
 */
public class PhraseSelector {

    private final Configuration configuration;
    private final BookPage[] book;

    public PhraseSelector(Configuration configuration, BookPage[] book) {
        this.configuration = configuration;
        this.book = book;
    }

    /**
     * The phrases of the book's bodies that begin with the whole word key, in any case
     *
     * @param key
     * @param maxWords the longest phrase
     * @return index n holds the phrases of n + 2 words, each an item with all its pages
     */
    public IndexItem[][] getPhrases(String key, int maxWords) {
        String first = configuration.toLower(key);
        ArrayList<LinkedHashMap<String, IndexItem>> phrases = new ArrayList<>();
        for (int length = 2; length <= maxWords; length++) {
            phrases.add(new LinkedHashMap<>());
        }
        for (int p = 0; p < book.length; p++) {
            ArrayList<ArrayList<String>> runs = getRuns(book[p].body);
            for (ArrayList<String> run : runs) {
                for (int start = 0; start < run.size(); start++) {
                    if (!configuration.toLower(run.get(start)).equals(first)) {
                        continue;
                    }
                    for (int length = 2; length <= maxWords && start + length <= run.size(); length++) {
                        String title = String.join(" ", run.subList(start, start + length));
                        String word = configuration.toLower(title);
                        IndexItem item = phrases.get(length - 2).get(word);
                        if (item == null) {
                            phrases.get(length - 2).put(word, new IndexItem(word, p + 1, title, configuration));
                        } else {
                            item.addPage(p + 1, title);
                        }
                    }
                }
            }
        }
        IndexItem[][] result = new IndexItem[phrases.size()][];
        for (int i = 0; i < result.length; i++) {
            ArrayList<IndexItem> items = new ArrayList<>(phrases.get(i).values());
            Collections.sort(items);
            result[i] = items.toArray(new IndexItem[items.size()]);
        }
        return result;
    }

    /**
     * The runs of words of a text that only white space separates
     */
    private static ArrayList<ArrayList<String>> getRuns(String text) {
        ArrayList<ArrayList<String>> runs = new ArrayList<>();
        ArrayList<String> run = new ArrayList<>();
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (SpecialCharacter.isAnyLetterOrNumber(c)) {
                int start = i;
                while (i < text.length() && SpecialCharacter.isValidWordCharacter(text.charAt(i))) {
                    i++;
                }
                run.add(text.substring(start, i));
            } else {
                if (!Character.isWhitespace(c) && !run.isEmpty()) {
                    runs.add(run);
                    run = new ArrayList<>();
                }
                i++;
            }
        }
        if (!run.isEmpty()) {
            runs.add(run);
        }
        return runs;
    }

    /**
     * Let the user tick the phrases of up to five words that begin with word and that the tree
     * does not hold yet
     *
     * @param component parent of the dialog
     * @param word
     * @param tree
     * @return the ticked phrases, or null on cancel or when none is ticked
     */
    public IndexItem[] selectPhrase(Component component, String word, IndexTree tree) {
        ArrayList<IndexItem> items = new ArrayList<>();
        for (IndexItem[] phrases : getPhrases(word, 5)) {
            for (IndexItem item : phrases) {
                if (!holds((IndexNode) tree.getModel().getRoot(), item.getWord())) {
                    items.add(item);
                }
            }
        }
        if (items.isEmpty()) {
            JOptionPane.showMessageDialog(component, UIManager.getString("PhraseSelector.none"), UIManager.getString("PhraseSelector.title"), JOptionPane.INFORMATION_MESSAGE);
            return null;
        }
        JPanel panel = new JPanel(new GridBagLayout());
        JCheckBox[] boxes = new JCheckBox[items.size()];
        for (int i = 0; i < boxes.length; i++) {
            IndexItem item = items.get(i);
            boxes[i] = new JCheckBox(item.getOriginalTitle() + " (" + item.getPages().length + ")");
            panel.add(boxes[i], new GBC(0, i).setAnchor(GridBagConstraints.WEST).setWeight(100, 0));
        }
        JScrollPane scroll = new JScrollPane(panel);
        scroll.setPreferredSize(new Dimension(400, Math.min(400, panel.getPreferredSize().height + 10)));
        int result = JOptionPane.showConfirmDialog(component, scroll, UIManager.getString("PhraseSelector.title"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if (result != JOptionPane.OK_OPTION) {
            return null;
        }
        ArrayList<IndexItem> ticked = new ArrayList<>();
        for (int i = 0; i < boxes.length; i++) {
            if (boxes[i].isSelected()) {
                ticked.add(items.get(i));
            }
        }
        return ticked.isEmpty() ? null : ticked.toArray(new IndexItem[ticked.size()]);
    }

    /**
     * Whether a node of the subtree has the word
     */
    private static boolean holds(IndexNode node, String word) {
        if (node.getEntry().getIndexItem().getWord().equals(word)) {
            return true;
        }
        Enumeration<?> children = node.children();
        while (children.hasMoreElements()) {
            if (holds((IndexNode) children.nextElement(), word)) {
                return true;
            }
        }
        return false;
    }
}
