package indexgenerator.dependent.build;

import indexgenerator.EnhancedTextArea;
import indexgenerator.dependent.ConcordanceItem;
import indexgenerator.dependent.ConcordanceLine;
import indexgenerator.dependent.IndexTextEntry;
import indexgenerator.items.ConcordanceFormat;

import java.awt.Color;

/**
 * The concordance as text: each entry, its sub-entries indented, followed by
 * its lines of page number, context before, the occurrence in bold and context
 * after, the context cut to the words the format sets
 */
public class PreviewConcordanceTextArea extends EnhancedTextArea {

    /**
     * Indent of one level, in points
     */
    private static final float INDENT = 20f;
    private static final int FONT_SIZE = 13;

    private final ConcordanceFormat cf;

    public PreviewConcordanceTextArea(IndexTextEntry[] entries, ConcordanceFormat cf) {
        this.cf = cf;
        setEditable(false);
        setFontSize(FONT_SIZE);
        for (IndexTextEntry entry : entries) {
            appendEntry(entry, 0);
        }
        setCaretPosition(0);
    }

    private void appendEntry(IndexTextEntry entry, int level) {
        setLeftIndent(level * INDENT);
        setFontColor(Color.BLUE);
        setFontBold(true);
        append(entry.getWord() + "\n");
        ConcordanceItem item = entry.getConcordance();
        if (item != null) {
            setLeftIndent((level + 1) * INDENT);
            for (ConcordanceLine line : item.getLines()) {
                setFontColor(Color.DARK_GRAY);
                setFontBold(false);
                append(line.getPage() + "   " + ConcordanceItem.lastWords(line.getLead(), cf.getWordsBefore()));
                setFontColor(Color.BLACK);
                setFontBold(true);
                append(line.getMiddle());
                setFontColor(Color.DARK_GRAY);
                setFontBold(false);
                append(ConcordanceItem.firstWords(line.getTail(), cf.getWordsAfter()) + "\n");
            }
        }
        for (IndexTextEntry subEntry : entry.getSubEntries()) {
            appendEntry(subEntry, level + 1);
        }
    }
}
