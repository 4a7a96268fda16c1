/*
 * Checks two parts of the indexing code. PhraseSelector collects word groups from a book, and
 * IndexTextFormatConfiguration.drawIndex draws the example index into a text area in the way the
 * chosen format lays it out.
 */
package indexgenerator.dependent;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import indexgenerator.EnhancedTextArea;
import indexgenerator.Main;
import indexgenerator.items.BookPage;
import indexgenerator.items.Configuration;
import indexgenerator.items.IndexItem;
import indexgenerator.items.IndexTextFormat;

import java.util.Arrays;

import javax.swing.text.StyleConstants;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Phrases of a book, and the index text drawn as it will print
 */
class IndexTextTest {

    @BeforeAll
    static void strings() {
        Main.addStrings();
    }

    @Test
    void phrasesBeginWithTheWholeWordAndStopAtPunctuation() {
        // In the second page "\\n" is a backslash followed by n, not a line break. "renew york"
        // holds "new" only inside a longer word, and "New. York" is split by a full stop.
        BookPage[] book = {
            new BookPage("New York is big. New York City grows."),
            new BookPage("In new  york\\ncity, people renew york."),
            new BookPage("New. York"),
        };
        // The search is given in capitals and still finds "New" and "new". It returns one array
        // per phrase length, two words first and then three.
        IndexItem[][] phrases = new PhraseSelector(new Configuration(), book).getPhrases("NEW", 3);
        assertEquals(2, phrases.length);
        assertEquals(1, phrases[0].length);
        assertEquals("new york", phrases[0][0].getWord());
        // "new york" is found on pages 1 and 2, with the double space on page 2 counting as one
        // gap. Page 3 gives nothing, because the full stop ends the phrase.
        assertArrayEquals(new int[] {1, 2}, phrases[0][0].getPages());
        assertEquals(Arrays.asList("new york city", "new york is"), Arrays.stream(phrases[1]).map(IndexItem::getWord).toList());
        // The three-word phrases are sorted by word, and the original title keeps the capitals
        // from the book.
        assertEquals("New York City", phrases[1][0].getOriginalTitle());
    }

    @Test
    void theFormatDecidesWhatThePreviewDraws() {
        IndexTextFormat itf = new IndexTextFormat();
        IndexTextEntry[] entries = new ExampleIndex(itf, new Configuration()).getEntries();
        EnhancedTextArea area = new EnhancedTextArea();
        IndexTextFormatConfiguration.drawIndex(area, entries, itf);
        // With the default format, each letter heading is followed by an empty line before its
        // entries.
        assertTrue(area.getText().startsWith("B\n\nbird 77, 78, 158, 162, 173\n"));
        assertTrue(area.getText().contains("\nmouse 3, 14, 25, 28, 35, 38-43, 56"));

        // With combining off, the range 38-43 is written out page by page, and two pages per line
        // puts "35, 38" on one line and "39, 40" on the next.
        itf.setLetterIncluded(false);
        itf.setPagesPerLine(2);
        itf.setCombinePages(0);
        itf.getWordFormat().setBold(true);
        IndexTextFormatConfiguration.drawIndex(area, entries, itf);
        assertTrue(area.getText().startsWith("bird\n77, 78\n158, 162\n173\nrobin\n"));
        assertTrue(area.getText().contains("\n35, 38\n39, 40\n"));
        // Character 0 is the "b" of "bird", which is bold. Character 5 is the first "7" after
        // "bird\n", which is not.
        assertTrue(StyleConstants.isBold(area.getStyledDocument().getCharacterElement(0).getAttributes()));
        assertFalse(StyleConstants.isBold(area.getStyledDocument().getCharacterElement(5).getAttributes()));
    }
}
