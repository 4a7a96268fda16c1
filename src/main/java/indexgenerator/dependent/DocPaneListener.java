/*
 * Adds a double-click lookup to the Copy menu of CopyListener: the clicked offset in the page text
 * is widened to the run of letters, digits, hyphens and apostrophes around it, and the lower-cased
 * word is looked up in the index panel, whose matching node is then selected. A click with no word
 * character on either side, or on a word without an entry, does nothing.
 */
package indexgenerator.dependent;

import indexgenerator.CopyListener;
import indexgenerator.SpecialCharacter;

import java.awt.event.MouseEvent;

import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * Copy menu on the page text, and a double click on a word selects that word's entry
 */
public class DocPaneListener extends CopyListener {

    private final JTextComponent docPane;
    private final IndexPanel panel;

    public DocPaneListener(JTextComponent docPane, IndexPanel panel) {
        super(docPane);
        this.docPane = docPane;
        this.panel = panel;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        // Exactly two clicks; triple and later clicks are ignored.
        if (event.getClickCount() != 2) {
            return;
        }
        String word = getWordAt(docPane.viewToModel2D(event.getPoint()));
        if (word.isEmpty()) {
            return;
        }
        FoundItem found = panel.findWord(word.toLowerCase());
        if (found != null) {
            panel.selectDocItem(found.getNode());
        }
    }

    /**
     * The run of word characters around an offset of the text
     */
    private String getWordAt(int offset) {
        String text;
        try {
            text = docPane.getDocument().getText(0, docPane.getDocument().getLength());
        } catch (BadLocationException e) {
            return "";
        }
        // Clamping keeps a -1 from viewToModel2D, or an offset past the end, inside the text. For
        // "a co-op." and offset 4, start walks back to 2 and end forward to 7, giving "co-op".
        int start = Math.max(0, Math.min(offset, text.length()));
        int end = start;
        while (start > 0 && SpecialCharacter.isValidWordCharacter(text.charAt(start - 1))) {
            start--;
        }
        while (end < text.length() && SpecialCharacter.isValidWordCharacter(text.charAt(end))) {
            end++;
        }
        return text.substring(start, end);
    }
}
