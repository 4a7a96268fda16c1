/*
 * Writes a two-page PDF once and tests word lists against indexes loaded from it. The first test
 * edits an index (activation, a new title, a reference, a parent entry and a moved node), exports
 * it with WordListExport, writes and reads it back as XML, compares the records field by field,
 * and then applies them to a freshly loaded index on the Swing event thread to check that each
 * edit reappears. The second test reads a comma-separated list, applies it and checks the count of
 * unknown words, then shows that a list that cannot be read leaves a new index unchanged.
 */
package indexgenerator.dependent.wordlist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import indexgenerator.FileConstants;
import indexgenerator.Main;
import indexgenerator.Status;
import indexgenerator.TestBooks;
import indexgenerator.dependent.IndexPanel;
import indexgenerator.items.IndexEntry;
import indexgenerator.items.IndexNode;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Word lists written as XML, read back, and applied to an index
 */
class WordListTest {

    @TempDir
    static Path dir;

    private static File pdf;

    @BeforeAll
    static void book() throws Exception {
        Main.addStrings();
        pdf = TestBooks.write(dir.resolve("book.pdf").toFile(),
                new String[] {"Trees", "The old oak stands by the pear tree. Oaks grow.", "1"},
                new String[] {"Trees", "A birch and an old oak grow here.", "2"});
    }

    /**
     * Each call reopens the PDF, so every caller gets its own index and edits to one do not show
     * in another.
     */
    private static IndexPanel load() throws Exception {
        return TestBooks.open(pdf, 0).getIndexPanel();
    }

    /**
     * findWord returns null for a word that is not indexed, so this helper throws a
     * NullPointerException for such a word.
     */
    private static IndexNode node(IndexPanel panel, String word) {
        return panel.findWord(word).getNode();
    }

    @Test
    void anExportedListReadBackAndAppliedGivesTheSameEntries() throws Exception {
        IndexPanel panel = load();
        IndexEntry oak = node(panel, "oak").getEntry();
        oak.setActive(true);
        oak.setTitle("Oak tree");
        IndexEntry pear = node(panel, "pear").getEntry();
        pear.setActive(true);
        // pear now refers to the oak node; the export must carry this as the reference field.
        pear.setReference(node(panel, "oak"));
        IndexEntry birch = node(panel, "birch").getEntry();
        birch.setActive(true);
        birch.setParentEntry(oak, true);
        IndexNode oaks = node(panel, "oaks");
        // The node is moved through the tree model, so it is detached and reinserted as oak's
        // first child with the model's listeners told of both changes.
        DefaultTreeModel model = (DefaultTreeModel) panel.findWord("oak").getTree().getModel();
        model.removeNodeFromParent(oaks);
        model.insertNodeInto(oaks, node(panel, "oak"), 0);

        Word[] words = new WordListExport(panel.getTrees()).export(new Status());
        File file = dir.resolve("words.xml").toFile();
        new XMLExport().write(file, words);
        Word[] read = new XMLImport().readFile(file, new Status());
        assertEquals(words.length, read.length);
        // The records are compared field by field, since the read array holds new objects built
        // from the file.
        for (int i = 0; i < words.length; i++) {
            assertEquals(words[i].word, read[i].word);
            assertEquals(words[i].original, read[i].original);
            assertEquals(words[i].title, read[i].title);
            assertEquals(words[i].reference, read[i].reference);
            assertEquals(words[i].heading, read[i].heading);
            assertEquals(words[i].children, read[i].children);
        }

        IndexPanel fresh = load();
        Status status = new Status();
        // apply runs on the event dispatch thread and invokeAndWait blocks until it is done; 0
        // means every exported word was found in the fresh index.
        SwingUtilities.invokeAndWait(() -> assertEquals(0, new WordListImport(fresh).apply(read, status)));
        IndexEntry oakAgain = node(fresh, "oak").getEntry();
        assertTrue(oakAgain.getActive());
        assertEquals("Oak tree", oakAgain.getTitle());
        assertEquals(oakAgain, node(fresh, "pear").getEntry().getReference().getEntry());
        assertEquals(oakAgain, node(fresh, "birch").getEntry().getParentEntry());
        assertEquals(node(fresh, "oak"), node(fresh, "oaks").getParent());
        // "tree" was never edited, so it must stay inactive after the list is applied.
        assertFalse(node(fresh, "tree").getEntry().getActive());
    }

    @Test
    void aCommaSeparatedListActivatesItsWordsAndCountsTheUnknownOnesButAnUnreadableOneChangesNothing() throws Exception {
        File file = dir.resolve("words.csv").toFile();
        // The list mixes spacing around its commas; "unicorn" and "crème" are not in the book,
        // which gives the count of 2 below.
        Files.writeString(file.toPath(), "Birch, pear,unicorn,cr\u00e8me");
        Word[] words = new DelimitedImport(FileConstants.COMMA_DELIMITED).readFile(file, new Status());
        assertEquals("cr\u00e8me", words[3].word, "a UTF-8 list keeps its accented letters");
        IndexPanel panel = load();
        Status status = new Status();
        SwingUtilities.invokeAndWait(() -> assertEquals(2, new WordListImport(panel).apply(words, status)));
        assertTrue(node(panel, "birch").getEntry().getActive());
        assertTrue(node(panel, "pear").getEntry().getActive());
        assertNull(panel.findWord("unicorn"));
        assertEquals("Word list applied; 2 of its words are not in the index.", status.getText());

        // A 101-letter entry makes the read fail, as the status text checked below shows.
        Files.writeString(file.toPath(), "oak, " + "x".repeat(101));
        IndexPanel untouched = load();
        Status failed = new Status();
        Word[] none = new DelimitedImport(FileConstants.COMMA_DELIMITED).readFile(file, failed);
        // Whatever the failed read returned is still passed to apply, and the index must come out
        // unchanged, with oak still inactive.
        SwingUtilities.invokeAndWait(() -> new WordListImport(untouched).apply(none, failed));
        assertEquals("The word list could not be read.", failed.getText());
        assertFalse(node(untouched, "oak").getEntry().getActive());
    }
}
