/*
 * Builds a five-page PDF once, opens it through TestBooks.open into a real IndexFrame, and checks
 * the index it produces: which words land in the letter, digit and alphanumeric trees, their page
 * numbers, how each page is split into header, body and footer, the detected document language and
 * the status text. The tree and words helpers find a tree by its root title and list that root's
 * word children. Further tests call BookReader directly in quick-load mode, feed it a file that is
 * not a PDF, and run Indexer on a hand-made word array.
 */
package indexgenerator.dependent.loader;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import indexgenerator.Main;
import indexgenerator.TestBooks;
import indexgenerator.dependent.IndexFrame;
import indexgenerator.dependent.IndexPanel;
import indexgenerator.items.BookPage;
import indexgenerator.items.Configuration;
import indexgenerator.items.IndexNode;
import indexgenerator.items.IndexTree;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;


import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Opening a PDF through PDFLoader into a real IndexFrame
 */
class PDFLoaderTest {

    @TempDir
    static Path dir;

    private static File book;

    @BeforeAll
    static void makeBook() throws Exception {
        Main.addStrings();
        // Each array gives one PDF page as header, body and footer; the cover has an empty footer.
        book = TestBooks.write(dir.resolve("book.pdf").toFile(),
                new String[] {"Cover", "A Book of Trees", ""},
                new String[] {"Trees and Forests", "The oak grows slowly.\nAn oak tree lives in the year 1990 with its B2 friend.", "1"},
                new String[] {"Trees and Forests", "Birch trees are white.", "2"},
                new String[] {"Trees and Forests", "Old oak forests are rare, and the birch is not.", "3"},
                new String[] {"Trees and Forests", "Oak and birch again.", "4"});
    }

    private static IndexFrame load(int offset, int... excluded) throws Exception {
        return load(book, offset, excluded);
    }

    private static IndexFrame load(File pdf, int offset, int... excluded) throws Exception {
        return TestBooks.open(pdf, offset, excluded);
    }

    /**
     * Matches a tree by the title of its root entry and returns null when no tree has that title.
     */
    private static IndexTree tree(IndexPanel panel, String root) {
        for (IndexTree tree : panel.getTrees()) {
            if (((IndexNode) tree.getModel().getRoot()).getEntry().getTitle().equals(root)) {
                return tree;
            }
        }
        return null;
    }

    private static List<String> words(IndexTree tree) {
        List<String> words = new ArrayList<>();
        IndexNode root = (IndexNode) tree.getModel().getRoot();
        // The loop starts at child 1, so child 0 is left out of the lists the tests compare
        // against.
        for (int i = 1; i < root.getChildCount(); i++) {
            words.add(((IndexNode) root.getChildAt(i)).getEntry().getIndexItem().getWord());
        }
        return words;
    }

    @Test
    void opensABookIntoLetterDigitAndAlphanumericTrees() throws Exception {
        IndexFrame frame = load(0);
        IndexPanel panel = frame.getIndexPanel();
        assertEquals(List.of("oak", "of", "old"), words(tree(panel, "O")));
        assertEquals(List.of("b2"), words(tree(panel, "Alphanumeric")));
        assertEquals(List.of("1990"), words(tree(panel, "1")));
        // With offset 0 the cover is book page 1, and "book" appears only there.
        assertArrayEquals(new int[] {1}, panel.findWord("book").getNode().getEntry().getIndexItem().getPages());
        // "oak" and "Oak" count as one word, found on PDF pages 2, 4 and 5; page 3 mentions only
        // birch.
        assertArrayEquals(new int[] {2, 4, 5}, panel.findWord("oak").getNode().getEntry().getIndexItem().getPages());
        // The title keeps the capitalised form "Old" from the text, while the lookup key is lower
        // case.
        assertEquals("Old", panel.findWord("old").getNode().getEntry().getTitle());
        assertEquals("Trees and Forests", panel.getBook()[1].header);
        assertEquals("1", panel.getBook()[1].footer);
        assertTrue(panel.getBook()[1].body.startsWith("The oak grows slowly."));
        assertEquals(0, frame.getConfiguration().documentLanguage);
        assertEquals("Ready", frame.getStatus().getText());
    }

    @Test
    void theOffsetAndAnExcludedPdfPageTakeNoBookPageNumber() throws Exception {
        // Offset 2 skips PDF pages 1 and 2 and PDF page 4 is excluded, so PDF pages 3 and 5 become
        // book pages 1 and 2; birch is on both, oak only on PDF page 5.
        IndexPanel panel = load(2, 4).getIndexPanel();
        assertEquals(2, panel.getBook().length);
        assertArrayEquals(new int[] {1, 2}, panel.findWord("birch").getNode().getEntry().getIndexItem().getPages());
        assertArrayEquals(new int[] {2}, panel.findWord("oak").getNode().getEntry().getIndexItem().getPages());
        assertNull(panel.findWord("book"), "the pages before the offset are not read");
        assertNull(panel.findWord("rare"), "the excluded page is not read");
    }

    @Test
    void aGermanBookSetsTheGermanDocumentLanguage() throws Exception {
        File german = TestBooks.write(dir.resolve("buch.pdf").toFile(),
                new String[] {"Kapitel Eins", "Der Baum und die Blume sind nicht alt.\nDas ist ein Garten mit einer Eiche.", "1"});
        // The German one-page book gives language code 3, where the English book gave 0.
        assertEquals(3, load(german, 0).getConfiguration().documentLanguage);
    }

    @Test
    void quickLoadKeepsTheWholePageAsBody() throws Exception {
        // The boolean argument is the quick-load switch this test is named for.
        BookReader reader = new BookReader(book, new indexgenerator.Status(), new PDFReadOptions(), true, "");
        // Offset 2 with no exclusions leaves PDF pages 3, 4 and 5, hence three pages.
        BookPage[] pages = reader.getBookPages(2, new int[0]);
        reader.close();
        assertEquals(3, pages.length);
        // Carriage returns are stripped so the comparison holds whatever line separator the text
        // extraction uses.
        assertEquals("Trees and Forests\nBirch trees are white.\n2", pages[0].body.replace("\r", ""));
        assertEquals("", pages[0].header);
        // The result is indexed by page number: row 0 stays empty and row 1 holds the words of
        // pages[0], without the footer digit "2".
        String[][] words = reader.getBookWords(pages, 3);
        assertEquals(0, words[0].length);
        assertArrayEquals(new String[] {"Trees", "and", "Forests", "Birch", "trees", "are", "white"}, words[1]);
    }

    @Test
    void aFileThatIsNoPdfThrows() throws Exception {
        File text = dir.resolve("not.pdf").toFile();
        java.nio.file.Files.writeString(text.toPath(), "plain text");
        assertThrows(IOException.class, () -> new BookReader(text, new indexgenerator.Status(), new PDFReadOptions(), false, ""));
    }

    @Test
    void indexerSortsWordsIntoTheirTrees() {
        // Row 0 is empty and row i lists the words of page i, matching what getBookWords returns.
        String[][] words = {{}, {"Apple", "b2b", "1990", "3-4", "élan"}, {"apple", "Zoo"}};
        Indexer indexer = new Indexer(words, null);
        indexer.makeIndex(new indexgenerator.Status(), new Configuration());
        // Words are grouped by their lower-case first letter, so "Apple" and "apple" share one
        // entry on pages 1 and 2, and "é" sorts after "z".
        assertEquals(List.of("a", "z", "é"), indexer.getLetters());
        int[] a = indexer.getLetterIndex('a');
        assertEquals(1, a.length);
        assertArrayEquals(new int[] {1, 2}, indexer.getIndexItem(a[0]).getPages());
        // A word mixing letters and digits goes to the alphanumeric index, while "1990" and "3-4"
        // go to the number index under their first digit.
        assertEquals("b2b", indexer.getIndexItem(indexer.getAlphaNumericIndex()[0]).getWord());
        assertEquals("1990", indexer.getIndexItem(indexer.getNumberIndex('1')[0]).getWord());
        assertEquals("3-4", indexer.getIndexItem(indexer.getNumberIndex('3')[0]).getWord());
        assertEquals(0, indexer.getNumberIndex('2').length);
    }
}
