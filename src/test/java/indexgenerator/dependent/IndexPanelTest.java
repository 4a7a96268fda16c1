/*
 * Drives a real IndexPanel over an index built by hand. There are three pages, and tree "A" holds
 * a recycle bin plus "apple" (pages 1 and 3) and "pear" (page 2), while tree "B" holds only its
 * root and bin. The tests cover selection and highlighting, paging and excluding a page, clicks on
 * a row's icons, duplication, a real drag and drop, node sorting, referrals, global exclusion and
 * committing the setup. Private widgets are read through reflection. Changes to Swing state go
 * through invokeAndWait. build gives each test fresh nodes, tree and panel, so no test sees
 * another's changes.
 */
package indexgenerator.dependent;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import indexgenerator.Dictionary;
import indexgenerator.EnhancedTextArea;
import indexgenerator.Main;
import indexgenerator.items.BookPage;
import indexgenerator.items.Configuration;
import indexgenerator.items.ExcludedPages;
import indexgenerator.items.IndexEntry;
import indexgenerator.items.IndexItem;
import indexgenerator.items.IndexNode;
import indexgenerator.items.IndexTextFormat;
import indexgenerator.items.IndexTree;
import indexgenerator.items.PageStatus;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;
import javax.swing.text.StyleConstants;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Browsing an index built from hand-made pages, through a real IndexPanel
 */
class IndexPanelTest {

    /**
     * Pages are numbered from 1 in this order. "apple" occurs twice on page 1 and once on page 3,
     * and "pear" only on page 2.
     */
    private static final BookPage[] BOOK = {
        new BookPage("Chapter One", "The apple fell. An apple tree.", "1", "A"),
        new BookPage("Chapter One", "No fruit here but a pear.", "2", "A"),
        new BookPage("Chapter Two", "Another apple appears.", "3", "B"),
    };

    /**
     * Every item built here shares this configuration, so turning on sortOnTitle changes how
     * existing nodes compare.
     */
    private Configuration configuration;
    private ExcludedPages excluded;
    private IndexTree tree;
    private IndexPanel panel;
    private IndexNode apple;
    private IndexNode pear;

    @BeforeAll
    static void strings() {
        Main.addStrings();
    }

    @BeforeEach
    void build() throws Exception {
        configuration = new Configuration();
        excluded = new ExcludedPages();
        // The page lists match where each word stands in BOOK.
        apple = node("apple", 1, 3);
        pear = node("pear", 2);
        tree = letterTree("A", apple, pear);
        // The panel is made on the event thread and shows the first of the two trees.
        SwingUtilities.invokeAndWait(() -> panel = new IndexPanel(BOOK, new IndexTree[] {tree, letterTree("B")}, 0, new IndexTextFormat(), excluded, configuration));
    }

    /**
     * An item and entry as Indexer and PDFLoader make them
     */
    private IndexNode node(String word, int... pages) {
        // addPage records each page together with the word as it was found there.
        IndexItem item = new IndexItem(word, word, configuration);
        for (int page : pages) {
            item.addPage(page, word);
        }
        return new IndexNode(new IndexEntry(item));
    }

    /**
     * A tree as PDFLoader.makeLetterTree builds it: root, recycle bin, then the entries
     */
    private IndexTree letterTree(String letter, IndexNode... nodes) {
        // The bin is added first, so it is always child 0 of the root and the entries start at
        // child 1. Later tests rely on that when they read root.getChildAt(1).
        IndexEntry rootEntry = new IndexEntry(new IndexItem(letter, letter, configuration));
        rootEntry.setRoot(true);
        IndexNode root = new IndexNode(rootEntry);
        IndexEntry trashEntry = new IndexEntry(new IndexItem("Recycle", "Recycle", configuration));
        trashEntry.setTrash(true);
        root.add(new IndexNode(trashEntry));
        for (IndexNode node : nodes) {
            root.add(node);
        }
        return new IndexTree(new DefaultTreeModel(root), IndexTree.TREE_ALPHA);
    }

    /**
     * Reads a private field of the panel by name. The cast to T is unchecked, so a wrong type only
     * fails at the caller as a ClassCastException.
     */
    @SuppressWarnings("unchecked")
    private <T> T field(String name) throws Exception {
        Field field = IndexPanel.class.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(panel);
    }

    private void onEdt(Runnable action) throws Exception {
        SwingUtilities.invokeAndWait(action);
    }

    private void select(IndexNode node) throws Exception {
        onEdt(() -> tree.setSelectionPath(new TreePath(node.getPath())));
    }

    private String info() throws Exception {
        return this.<EnhancedTextArea>field("infoArea").getText();
    }

    /**
     * Clicks the left mouse button at a point of a row, relative to the row's bounds
     */
    private void clickRow(IndexNode node, double x, double y) throws Exception {
        // The click goes straight to the tree as one MOUSE_CLICKED event with a click count of 1.
        // It lands at the row's top-left corner plus (x, y), with no real mouse involved.
        onEdt(() -> {
            Rectangle r = tree.getPathBounds(new TreePath(node.getPath()));
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + (int) x, r.y + (int) y, 1, false, MouseEvent.BUTTON1));
        });
    }

    @Test
    void selectingAnEntryShowsItsPageWithTheWordHighlighted() throws Exception {
        select(apple);
        // The label gives the page number and then its place among the entry's pages: page 1 is
        // the first of 2.
        assertEquals("Page 1 (1 of 2)", this.<JLabel>field("pageLabel").getText());
        EnhancedTextArea doc = field("docPane");
        List<Integer> starts = new ArrayList<>();
        for (Highlighter.Highlight h : doc.getHighlighter().getHighlights()) {
            // Only the cyan highlights are the matched word; highlights of any other colour are
            // skipped.
            if (((DefaultHighlighter.DefaultHighlightPainter) h.getPainter()).getColor().equals(Color.CYAN)) {
                starts.add(h.getStartOffset());
                assertEquals("apple", doc.getText(h.getStartOffset(), h.getEndOffset() - h.getStartOffset()));
            }
        }
        // In "The apple fell. An apple tree." the first "apple" starts after "The " at offset 4.
        // The second starts after "The apple fell. An " at offset 19.
        assertEquals(Arrays.asList(4, 19), starts);
        // The header and footer panes show the page's first and third parts, apart from the body.
        assertEquals("Chapter One", this.<EnhancedTextArea>field("headPane").getText());
        assertEquals("1", this.<EnhancedTextArea>field("footPane").getText());
        assertTrue(info().contains("Entry title: apple\n"));
        assertTrue(info().contains("Pages included: 1, 3\n"));
        assertTrue(info().contains("Pages excluded: none"));
        assertEquals("apple", this.<EnhancedTextArea>field("entryArea").getText());
    }

    @Test
    void pagingForwardAndExcludingThePageChangeTheView() throws Exception {
        select(apple);
        AbstractButton forward = field("forwardButton");
        assertTrue(forward.isEnabled());
        // Forward moves to page 3, the last of apple's two pages, so the forward button turns off.
        onEdt(forward::doClick);
        assertEquals("Page 3 (2 of 2)", this.<JLabel>field("pageLabel").getText());
        assertFalse(forward.isEnabled());
        assertTrue(this.<EnhancedTextArea>field("docPane").getText().startsWith("Another apple"));
        // Unticking the page box excludes the shown page for this entry only. Page 3 moves to
        // "Pages excluded", and the entry's second page status reports it as not included.
        onEdt(this.<AbstractButton>field("pageActiveBox")::doClick);
        assertTrue(info().contains("Pages included: 1\n"));
        assertTrue(info().contains("Pages excluded: 3"));
        assertFalse(apple.getEntry().getPages()[1].isIncluded());
    }

    @Test
    void theCircleIncludesAndTheTrashIconRecyclesAnEntry() throws Exception {
        WordTreeRenderer renderer = field("renderer");
        // The circle's bounds are relative to the row, so its centre is where clickRow aims.
        Rectangle circle = renderer.getCircleOutline().getBounds();
        clickRow(apple, circle.getCenterX(), circle.getCenterY());
        assertTrue(apple.getEntry().getActive());
        select(apple);
        // After the click made the entry active, the checkbox sets it back to inactive.
        onEdt(this.<AbstractButton>field("wordActiveBox")::doClick);
        assertFalse(apple.getEntry().getActive());

        // A click at (2, 2), near the row's left edge, moves pear into the recycle bin, which
        // stays child 0 of the root.
        clickRow(pear, 2, 2);
        IndexNode bin = (IndexNode) ((IndexNode) tree.getModel().getRoot()).getChildAt(0);
        assertTrue(bin.getEntry().isTrash());
        assertEquals(bin, pear.getParent());
    }

    @Test
    void duplicateAddsANumberedCopyOfTheEntry() throws Exception {
        select(apple);
        onEdt(this.<AbstractButton>field("duplicateButton")::doClick);
        // The copy takes the word with "_1" added and keeps the same pages. Its variant is 1 while
        // the original's stays 0, and it sits right after apple: bin at 0, apple at 1, copy at 2.
        IndexNode copy = panel.findWord("apple_1").getNode();
        assertTrue(copy.getEntry().isAdded());
        assertArrayEquals(new int[] {1, 3}, copy.getEntry().getIndexItem().getPages());
        assertEquals(1, copy.getVariant());
        assertEquals(0, apple.getVariant());
        IndexNode root = (IndexNode) tree.getModel().getRoot();
        assertEquals(apple, root.getChildAt(1));
        assertEquals(copy, root.getChildAt(2));
    }

    @Test
    void anEntryDroppedOnItsOwnRootStaysInTheTree() throws Exception {
        // Robot drives the real system mouse, so this test needs a visible window on a real
        // screen. Robot can't be created in a headless environment.
        JFrame window = new JFrame();
        onEdt(() -> {
            window.add(panel);
            window.setBounds(0, 0, 900, 600);
            window.setVisible(true);
        });
        Robot robot = new Robot();
        robot.setAutoDelay(20);
        robot.waitForIdle();
        IndexNode root = (IndexNode) tree.getModel().getRoot();
        Point from = onScreen(pear);
        Point to = onScreen(root);
        robot.mouseMove(from.x, from.y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        // The pointer moves in ten steps while the button is held, so the tree receives a series
        // of drag events rather than one jump.
        for (int i = 1; i <= 10; i++) {
            robot.mouseMove(from.x + (to.x - from.x) * i / 10, from.y + (to.y - from.y) * i / 10);
        }
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.waitForIdle();
        onEdt(window::dispose);
        // An index above 0 means pear is still a direct child of the root and not the bin at index
        // 0.
        assertTrue(root.getIndex(pear) > 0, "pear is still one of the root's entries");
    }

    /**
     * The middle of a node's row on the screen
     */
    private Point onScreen(IndexNode node) throws Exception {
        Point[] point = new Point[1];
        onEdt(() -> {
            Rectangle r = tree.getPathBounds(new TreePath(node.getPath()));
            // Row bounds are in tree coordinates, so the tree's position on the screen is added to
            // get the point the Robot needs.
            point[0] = new Point(tree.getLocationOnScreen().x + (int) r.getCenterX(), tree.getLocationOnScreen().y + (int) r.getCenterY());
        });
        return point[0];
    }

    @Test
    void nodesSortWithTheBinFirstAndThenByWord() {
        IndexNode root = (IndexNode) tree.getModel().getRoot();
        IndexNode bin = (IndexNode) root.getChildAt(0);
        IndexNode avocado = node("Avocado", 4);
        List<IndexNode> nodes = new ArrayList<>(Arrays.asList(pear, avocado, bin, apple));
        // sort(null) uses the nodes' natural order. The bin comes first and then the words: apple,
        // Avocado, pear. With sortOnTitle set, Avocado moves ahead of apple.
        nodes.sort(null);
        assertEquals(Arrays.asList(bin, apple, avocado, pear), nodes);
        configuration.setSortOnTitle(true);
        nodes.sort(null);
        assertEquals(Arrays.asList(bin, avocado, apple, pear), nodes);
    }

    @Test
    void referralsGiveTheirPagesExceptGloballyExcludedOnes() {
        IndexNode fruit = node("fruit", 2, 4);
        // Both pear (page 2) and fruit (pages 2 and 4) refer to apple, and page 4 is then excluded
        // for the whole book.
        pear.getEntry().setReference(apple);
        fruit.getEntry().setReference(apple);
        excluded.add(4);
        ReferralItem referral = new ReferralItem(apple, excluded);
        PageStatus[][] pages = referral.getPages();
        // The referral gives one row of two page statuses, the first for page 2. Its search words
        // list the referring entries in the order they were set.
        assertEquals(1, pages.length);
        assertEquals(2, pages[0].length);
        assertEquals(2, pages[0][0].getPageNumber());
        assertArrayEquals(new String[] {"pear", "fruit"}, referral.getSearchWords());
        assertArrayEquals(new String[] {"pear", "fruit"}, referral.getSearchWordsNormalized());
    }

    @Test
    void aGloballyExcludedPageLeavesEveryEntrysPageList() throws Exception {
        // Excluding page 3 for the whole book and refreshing with setDocItem leaves apple only
        // page 1. Removing the exclusion and refreshing brings back "1 of 2".
        excluded.add(3);
        onEdt(panel::setDocItem);
        select(apple);
        assertEquals("Page 1 (1 of 1)", this.<JLabel>field("pageLabel").getText());
        assertTrue(info().contains("Pages included: 1\n"));
        excluded.remove(3);
        onEdt(panel::setDocItem);
        assertEquals("Page 1 (1 of 2)", this.<JLabel>field("pageLabel").getText());
    }

    @Test
    void setupSortsOnTitleAndSetsTheBookFontSize() throws Exception {
        // Titled "Apricot", pear sorts before apple once sorting on titles is on.
        pear.getEntry().setTitle("Apricot");
        IndexFrame frame = new IndexFrame();
        frame.setConfiguration(configuration);
        frame.setIndexPanel(panel);
        select(apple);
        // One past the last valid entry of LANGUAGES. Committing a setup that ticks only the
        // huge-font button must keep it unchanged.
        configuration.documentLanguage = Dictionary.LANGUAGES.length;
        commitSetup(frame, "hugeButton");
        assertEquals(Dictionary.LANGUAGES.length, configuration.documentLanguage, "a language that no button shows stays");
        EnhancedTextArea doc = field("docPane");
        // The huge font size reaches the book pane's text, as read from its first character.
        assertEquals(ConfigurationPanel.FONT_HUGE, StyleConstants.getFontSize(doc.getStyledDocument().getCharacterElement(0).getAttributes()));
        commitSetup(frame, "sortOnTitle");
        IndexNode root = (IndexNode) tree.getModel().getRoot();
        assertEquals(pear, root.getChildAt(1));
        assertEquals(apple, root.getChildAt(2));
    }

    /**
     * Ticks one box of the setup, then commits it as OK does
     */
    private void commitSetup(IndexFrame frame, String box) throws Exception {
        // A fresh setup panel over the same configuration has one private button ticked through
        // reflection. It is then committed on the event thread, as the OK button does.
        ConfigurationPanel setup = new ConfigurationPanel(configuration);
        Field field = ConfigurationPanel.class.getDeclaredField(box);
        field.setAccessible(true);
        ((AbstractButton) field.get(setup)).setSelected(true);
        onEdt(() -> frame.commitSetup(setup));
    }
}
