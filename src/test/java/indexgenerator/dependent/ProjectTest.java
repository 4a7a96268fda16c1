/*
 * Saves and reopens projects, reads projects of older classes back through their decoders, refuses
 * a file holding another class, and updates a loaded index from a changed PDF. Each test writes
 * its own PDF into the shared temporary directory and opens it in a new frame through TestBooks.
 * It then looks entries up by word across all letter trees. The save test changes many kinds of
 * state before writing, so that reopening shows each of them survives.
 */
package indexgenerator.dependent;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import indexgenerator.Main;
import indexgenerator.TestBooks;
import indexgenerator.dependent.loader.IDXLoader;
import indexgenerator.items.IndexEntry;
import indexgenerator.items.IndexItem;
import indexgenerator.items.IndexNode;
import indexgenerator.items.IndexTree;
import indexgenerator.project.ProjectBase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Saving and opening projects, older project versions, and updating from a changed PDF
 */
class ProjectTest {

    @TempDir
    static Path dir;

    /**
     * Each page is {header, body, footer}, as TestBooks.write expects. Both bodies hold "old oak",
     * so that phrase has pages 1 and 2.
     */
    private static final String[] PAGE_ONE = {"Trees", "The old oak stands by the pear tree.", "1"};
    private static final String[] PAGE_TWO = {"Trees", "A birch and an old oak grow here.", "2"};

    @BeforeAll
    static void strings() {
        Main.addStrings();
    }

    private static IndexFrame load(File pdf) throws Exception {
        return TestBooks.open(pdf, 0);
    }

    /**
     * Returns null when no tree holds the word, so tests can check that an update removed it.
     */
    private static IndexNode find(IndexFrame frame, String word) {
        FoundItem found = frame.getIndexPanel().findWord(word);
        return found == null ? null : found.getNode();
    }

    private static IndexTree treeOf(IndexFrame frame, String word) {
        return frame.getIndexPanel().findWord(word).getTree();
    }

    @Test
    void aSavedProjectOpensWithEveryChange() throws Exception {
        IndexFrame frame = load(TestBooks.write(dir.resolve("trees.pdf").toFile(), PAGE_ONE, PAGE_TWO));
        IndexPanel panel = frame.getIndexPanel();
        IndexEntry oak = find(frame, "oak").getEntry();
        oak.setActive(true);
        oak.setTitle("Oak tree");
        oak.setWordBold(true);
        find(frame, "birch").getEntry().setParentEntry(oak, true);
        find(frame, "pear").getEntry().setReference(find(frame, "oak"));
        IndexTree oTree = treeOf(frame, "oak");
        // The first two-word phrase starting with "old" is "old oak". Its entry is flagged as
        // added and put at index 0 of the "O" root.
        IndexItem phrase = panel.getPhraseSelector().getPhrases("old", 2)[0][0];
        IndexEntry phraseEntry = new IndexEntry(phrase);
        phraseEntry.setAdded(true);
        IndexNode root = (IndexNode) oTree.getModel().getRoot();
        ((DefaultTreeModel) oTree.getModel()).insertNodeInto(new IndexNode(phraseEntry), root, 0);
        frame.getExcludedPages().add(2);
        frame.getIndexTextFormat().setPagesPerLine(3);
        frame.getConfiguration().setSortOnTitle(true);
        // Sorting and selecting change the shown tree, so they run on the event thread. The
        // selection is saved with the project.
        SwingUtilities.invokeAndWait(() -> {
            panel.sortTree(oTree);
            panel.selectDocItem(find(frame, "oak"));
        });
        File file = dir.resolve("trees.idx").toFile();
        frame.writeProject(file);

        IndexFrame opened = TestBooks.frame();
        // The loader runs on the test thread. The empty invokeAndWait then waits until the event
        // thread has handled any work the loader queued.
        new IDXLoader(file, opened, opened.getStatus()).run();
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals("Index Generator - trees.idx", opened.getTitle());
        IndexEntry oakAgain = find(opened, "oak").getEntry();
        assertTrue(oakAgain.getActive());
        assertEquals("Oak tree", oakAgain.getTitle());
        assertTrue(oakAgain.getWordBold());
        assertEquals(oakAgain, find(opened, "birch").getEntry().getParentEntry());
        assertEquals(oakAgain, find(opened, "pear").getEntry().getReference().getEntry());
        IndexNode phraseAgain = find(opened, "old oak");
        assertTrue(phraseAgain.getEntry().isAdded());
        // The phrase keeps both of its pages even though page 2 is excluded for the whole book.
        assertArrayEquals(new int[] {1, 2}, phraseAgain.getEntry().getIndexItem().getPages());
        assertTrue(opened.getExcludedPages().contains(2));
        assertEquals(3, opened.getIndexTextFormat().getPagesPerLine());
        assertTrue(opened.getConfiguration().getSortOnTitle());
        // Each loaded item points at the frame's own configuration object.
        assertEquals(opened.getConfiguration(), oakAgain.getIndexItem().configuration);
        // A comparison ignoring case still works on the loaded configuration.
        assertTrue(opened.getConfiguration().similar("oak", "Oak"), "the collator is rebuilt");
        IndexTree oTreeAgain = treeOf(opened, "oak");
        assertEquals(find(opened, "oak"), oTreeAgain.getLastSelectedPathComponent());
        // oak stays selected, and its tree is the one the panel shows.
        assertEquals(oTreeAgain, opened.getIndexPanel().getTrees()[opened.getIndexPanel().getLetterIndex()]);
    }

    @Test
    void olderVersionsOpenThroughTheirDecoders() throws Exception {
        IndexFrame frame = load(TestBooks.write(dir.resolve("old.pdf").toFile(), PAGE_ONE));
        IndexTree[] trees = frame.getIndexPanel().getTrees();
        // Copies of the trees are saved so that the frame's own trees are not changed. Only oak's
        // tree gets a selection path; the others stay null.
        IndexTree[] copies = new IndexTree[trees.length];
        TreePath[] paths = new TreePath[trees.length];
        for (int i = 0; i < trees.length; i++) {
            copies[i] = trees[i].copy();
        }
        IndexTree oTree = treeOf(frame, "oak");
        int o = java.util.Arrays.asList(trees).indexOf(oTree);
        paths[o] = new TreePath(find(frame, "oak").getPath());
        // One project per class, from the version055 class down to version4. version4 takes the
        // page bodies as plain strings, and the others take an empty PDF byte array.
        Object[] projects = {
            new indexgenerator.project.version055.Project(copies, frame.getIndexTextFormat(), frame.getExcludedPages(), frame.getConfiguration(), frame.getConcordanceFormat(), frame.getIndexPanel().getBook(), paths, "see ", "", 1, o, new byte[0]),
            new indexgenerator.project.version054.Project(copies, frame.getIndexTextFormat(), frame.getExcludedPages(), frame.getConfiguration(), frame.getConcordanceFormat(), frame.getIndexPanel().getBook(), paths, "see ", "", 1, o, new byte[0]),
            new indexgenerator.project.version053.Project(copies, frame.getIndexTextFormat(), frame.getExcludedPages(), frame.getConfiguration(), frame.getIndexPanel().getBook(), paths, "see ", "", 1, o, new byte[0]),
            new indexgenerator.project.version52.Project(copies, frame.getIndexTextFormat(), frame.getExcludedPages(), frame.getConfiguration(), frame.getIndexPanel().getBook(), paths, "see ", "", 1, o, new byte[0]),
            new indexgenerator.project.version5.Project(copies, frame.getIndexTextFormat(), frame.getExcludedPages(), frame.getConfiguration(), frame.getIndexPanel().getBook(), paths, "see ", "", 1, o),
            new indexgenerator.project.version4.Project(copies, frame.getIndexTextFormat(), frame.getExcludedPages(), new String[] {PAGE_ONE[1]}, paths, "see ", "", 1, o),
        };
        // Each project is written alone into the same file and read back before the next
        // overwrites it.
        for (Object project : projects) {
            File file = dir.resolve("old.idx").toFile();
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
                out.writeObject(project);
            }
            Object read;
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                read = in.readObject();
            }
            assertFalse(read instanceof indexgenerator.project.version056.Project, "an older project is not read as the current one");
            IndexTree[] decoded = decode(read);
            // The decoded tree at oak's index must have oak selected again.
            IndexNode selected = (IndexNode) decoded[o].getLastSelectedPathComponent();
            assertNotNull(selected, project.getClass().getName());
            assertEquals("oak", selected.getEntry().getIndexItem().getWord());
        }
    }

    @Test
    void aProjectFileHoldingAnyOtherClassIsRefused() throws Exception {
        File file = dir.resolve("other.idx").toFile();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            // File is serializable but not one of the classes ProjectBase.CLASSES lets through.
            // The filter is set before reading, so readObject throws InvalidClassException.
            out.writeObject(new File("notes.txt"));
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            in.setObjectInputFilter(ProjectBase.CLASSES);
            assertThrows(InvalidClassException.class, in::readObject);
        }
    }

    /**
     * Decodes a project as IDXLoader decodes its version
     */
    private static IndexTree[] decode(Object read) {
        // The version4 and version054 projects are checked by instanceof. Anything else is cast to
        // the version5 class and fails with a ClassCastException if it is not one of its
        // subclasses.
        if (read instanceof indexgenerator.project.version4.Project p) {
            indexgenerator.project.version4.CustomTreeDecoder decoder = new indexgenerator.project.version4.CustomTreeDecoder(p.getTrees(), p.getIndexTextFormat(), p.getExcludedPages(), p.getBook(), p.getPaths(), p.getRefPre(), p.getRefPost());
            decoder.decode();
            // A version4 book is plain text, and its first page is page one's body.
            assertEquals(PAGE_ONE[1], decoder.getBook()[0]);
            return decoder.getTrees();
        }
        if (read instanceof indexgenerator.project.version054.Project p) {
            indexgenerator.project.version054.CustomTreeDecoder decoder = new indexgenerator.project.version054.CustomTreeDecoder(p.getTrees(), p.getIndexTextFormat(), p.getExcludedPages(), p.getConfiguration(), p.getConcordanceFormat(), p.getBook(), p.getPaths(), p.getRefPre(), p.getRefPost());
            decoder.decode();
            return decoder.getTrees();
        }
        indexgenerator.project.version5.Project p = (indexgenerator.project.version5.Project) read;
        indexgenerator.project.version5.CustomTreeDecoder decoder = new indexgenerator.project.version5.CustomTreeDecoder(p.getTrees(), p.getIndexTextFormat(), p.getExcludedPages(), p.getConfiguration(), p.getBook(), p.getPaths(), p.getRefPre(), p.getRefPost());
        decoder.decode();
        // Decoders built on the version5 one still give a concordance format even though the
        // project holds none.
        assertNotNull(decoder.getConcordanceFormat());
        return decoder.getTrees();
    }

    @Test
    void updateFromAChangedPdfKeepsTheUsersChoices() throws Exception {
        IndexFrame frame = load(TestBooks.write(dir.resolve("v1.pdf").toFile(), PAGE_ONE, PAGE_TWO));
        find(frame, "oak").getEntry().setActive(true);
        find(frame, "oak").getEntry().setTitle("Oak tree");
        // grow is put under birch, which the changed PDF no longer contains.
        find(frame, "grow").getEntry().setParentEntry(find(frame, "birch").getEntry(), true);
        List<Boolean> onEventThread = new ArrayList<>();
        // Records for each structure change whether it came on the event thread. The check needs
        // at least one entry and no false one.
        treeOf(frame, "oak").getModel().addTreeModelListener(new TreeModelListener() {
            @Override
            public void treeStructureChanged(TreeModelEvent e) {
                onEventThread.add(SwingUtilities.isEventDispatchThread());
            }
            @Override public void treeNodesChanged(TreeModelEvent e) { }
            @Override public void treeNodesInserted(TreeModelEvent e) { }
            @Override public void treeNodesRemoved(TreeModelEvent e) { }
        });
        File changed = TestBooks.write(dir.resolve("v2.pdf").toFile(), PAGE_ONE, new String[] {"Trees", "An old oak and a beech grow here.", "2"});
        // update is true, so the changed PDF is merged into the index already loaded rather than
        // replacing it.
        TestBooks.load(frame, changed, true, 0);
        assertNotNull(find(frame, "beech"));
        assertNull(find(frame, "birch"));
        assertNull(find(frame, "grow").getEntry().getParentEntry(), "the removed word is no longer a heading");
        assertFalse(onEventThread.isEmpty() || onEventThread.contains(false), "the shown tree changes on the event thread");
        IndexEntry oak = find(frame, "oak").getEntry();
        assertTrue(oak.getActive());
        assertEquals("Oak tree", oak.getTitle());
        // The book's second page now holds the new body.
        assertTrue(frame.getIndexPanel().getBook()[1].body.contains("beech"));
    }

    @Test
    void anUpdateAddsANewHeadingWithoutTheWordsTheTreeHasAlready() throws Exception {
        // The tree built here holds a heading "orchard" with a second entry for oak's item below
        // it. analyzeTree must add the heading under the real root but leave out oak, which that
        // tree holds already.
        IndexFrame frame = load(TestBooks.write(dir.resolve("heading.pdf").toFile(), PAGE_ONE));
        IndexTree tree = treeOf(frame, "oak");
        IndexNode oak = find(frame, "oak");
        IndexEntry rootEntry = new IndexEntry(new IndexItem("O", "O", frame.getConfiguration()));
        rootEntry.setRoot(true);
        IndexNode testRoot = new IndexNode(rootEntry);
        IndexNode heading = new IndexNode(new IndexEntry(new IndexItem("orchard", "orchard", frame.getConfiguration())));
        heading.add(new IndexNode(new IndexEntry(oak.getEntry().getIndexItem())));
        testRoot.add(heading);
        new PDFUpdater(frame.getConfiguration()).analyzeTree(tree, new IndexTree(new DefaultTreeModel(testRoot), IndexTree.TREE_ALPHA));
        assertEquals(tree.getModel().getRoot(), heading.getParent());
        assertEquals(0, heading.getChildCount(), "oak stays where it is and only there");
        assertEquals(tree.getModel().getRoot(), oak.getParent());
    }
}
