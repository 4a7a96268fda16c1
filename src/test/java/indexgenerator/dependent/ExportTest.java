/*
 * Checks the exports of one index built once for the whole class: a Word document through DocRun
 * and MSWord, a plain text file through IndexFrame.writeText, and concordance lines and their
 * preview. The @BeforeAll step writes a two-page PDF, opens it in a frame and marks three entries
 * for the index, one of them as a referral. The tests then read that shared frame. The style
 * checks of the Word writer and the concordance line checks use the example index or pages built
 * inside the test instead.
 */
package indexgenerator.dependent;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import indexgenerator.Main;
import indexgenerator.Status;
import indexgenerator.TestBooks;
import indexgenerator.dependent.build.ConcordancePreviewRun;
import indexgenerator.dependent.build.DocRun;
import indexgenerator.dependent.build.MSWord;
import indexgenerator.dependent.build.PreviewConcordanceTextArea;
import indexgenerator.dependent.build.PreviewFrame;
import indexgenerator.items.BookPage;
import indexgenerator.items.ConcordanceFormat;
import indexgenerator.items.Configuration;
import indexgenerator.items.IndexTextFormat;

import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JScrollPane;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The index written as a Word document and as text, and the concordance
 */
class ExportTest {

    @TempDir
    static Path dir;

    /**
     * Set once in load and shared by every test, so each test sees the same active entries.
     */
    private static IndexFrame frame;

    @BeforeAll
    static void load() throws Exception {
        Main.addStrings();
        // Page one holds "oak" twice and "old" once, and page two holds "Birch" and "oak". That is
        // why "oak" is listed on pages 1 and 2 in every expected output.
        File pdf = TestBooks.write(dir.resolve("book.pdf").toFile(),
                new String[] {"Trees", "The old oak stands. An oak lives long.", "1"},
                new String[] {"Trees", "Birch and oak grow here.", "2"});
        frame = TestBooks.open(pdf, 0);
        IndexPanel panel = frame.getIndexPanel();
        // Only entries set active appear in the exports, so words of the book such as "stands" or
        // "grow" are absent from every expected list.
        panel.findWord("oak").getNode().getEntry().setActive(true);
        panel.findWord("birch").getNode().getEntry().setActive(true);
        panel.findWord("old").getNode().getEntry().setActive(true);
        // Making "old" refer to "oak" turns its line into "old (see: oak)" with no page numbers of
        // its own.
        panel.findWord("old").getNode().getEntry().setReference(panel.findWord("oak").getNode());
    }

    @Test
    void wordDocumentFollowsTheIndexFormat() throws Exception {
        File file = dir.resolve("index.docx").toFile();
        new DocRun(frame.getIndexPanel(), frame.getExcludedPages(), frame.getIndexTextFormat(), file, frame.getStatus()).run();
        assertEquals("Ready", frame.getStatus().getText());
        try (XWPFDocument document = new XWPFDocument(new FileInputStream(file))) {
            // Each letter heading is a paragraph of its own ahead of its entries. "Birch" keeps
            // its capital from the book, and B sorts before O.
            assertEquals(List.of("B", "Birch 2", "O", "oak 1, 2", "old (see: oak)"),
                    document.getParagraphs().stream().map(XWPFParagraph::getText).collect(Collectors.toList()));
        }
        // The second half writes the built-in example index instead of the book, with the word
        // format set to bold, to check the styling MSWord gives each paragraph.
        IndexTextFormat itf = new IndexTextFormat();
        itf.getWordFormat().setBold(true);
        assertTrue(new MSWord(itf).writeDoc(file, new ExampleIndex(itf, new Configuration()).getEntries(), 1f, new Status()));
        try (XWPFDocument document = new XWPFDocument(new FileInputStream(file))) {
            List<XWPFParagraph> paragraphs = document.getParagraphs();
            List<String> text = paragraphs.stream().map(XWPFParagraph::getText).collect(Collectors.toList());
            assertEquals(List.of("B", "bird 77, 78, 158, 162, 173", "robin 85, 158, 188", "C", "canine 17, 18, 62, 78, 103-105, 142"), text.subList(0, 5));
            assertTrue(text.contains("cat (see: feline)"));
            // The letter heading is 16 point with 12 points of space after it. getSpacingAfter
            // reports twentieths of a point, hence 12 * 20 = 240.
            assertEquals(16, paragraphs.get(0).getRuns().get(0).getFontSizeAsDouble());
            assertEquals(12 * 20, paragraphs.get(0).getSpacingAfter());
            // With a bold word format only the entry's first run, the word, is bold; the run
            // holding the page numbers is not.
            assertTrue(paragraphs.get(1).getRuns().get(0).isBold());
            assertFalse(paragraphs.get(1).getRuns().get(1).isBold());
            assertTrue(paragraphs.get(2).getIndentationLeft() > paragraphs.get(1).getIndentationLeft(), "a sub-entry is indented");
        }
        Status status = new Status();
        // The parent directory does not exist, so the file can't be written and writeDoc returns
        // false. The status is still back at "Ready" afterwards.
        assertFalse(new MSWord(itf).writeDoc(dir.resolve("missing/index.docx").toFile(), new IndexTextEntry[0], 1f, status));
        assertEquals("Ready", status.getText());
    }

    @Test
    void textExportIsThePlainText() throws Exception {
        File file = dir.resolve("index.txt").toFile();
        frame.writeText(file);
        // The expected text comes from a TextGenerator over the same trees and excluded pages, so
        // the file must match what the generator gives. The next check then pins that text down.
        String expected = new TextGenerator(frame.getIndexPanel().getTrees(), frame.getExcludedPages(), new Status(), 1f).getAsPlainText(frame.getIndexTextFormat(), true);
        assertEquals(expected, Files.readString(file.toPath(), StandardCharsets.UTF_8));
        String eol = System.lineSeparator();
        // Lines are joined with the platform line separator, and the referral line ends with a
        // trailing space.
        assertEquals("Birch 2" + eol + "oak 1, 2" + eol + "old (see: oak) ", expected);
    }

    @Test
    void concordanceLinesShowEachOccurrenceWithItsContext() {
        // Page one holds "oak" twice, the second followed by a comma and sitting on a second line.
        // Page two holds "acorn" as a whole word and inside "Acorns".
        BookPage[] book = {new BookPage("The old oak stands.\nAn oak, they say, lives long."), new BookPage("Acorns fall from the acorn tree.")};
        ConcordanceFormat cf = new ConcordanceFormat();
        cf.setWordsBefore(1);
        cf.setWordsAfter(2);
        // With one word before and two after, the first line has lead "old " and tail " stands.
        // An". The tail runs past the full stop and across the line break. The second tail ", they
        // say," keeps the punctuation around its words. The third line is on page 2 with "acorn"
        // as its middle.
        ConcordanceLine[] lines = new ConcordanceItem("oak", new String[] {"oak"}, new String[] {"acorn"}, new int[] {1, 2}, book, cf, 0).getLines();
        assertEquals(3, lines.length);
        assertEquals("old ", lines[0].getLead());
        assertEquals("oak", lines[0].getMiddle());
        assertEquals(" stands. An", lines[0].getTail());
        assertEquals(", they say,", lines[1].getTail());
        assertEquals(2, lines[2].getPage());
        assertEquals("acorn", lines[2].getMiddle());
        // With the SEARCH_WORDS criterion the same item gives two lines instead of three.
        cf.setSearchCriterion(ConcordanceFormat.SEARCH_WORDS);
        assertEquals(2, new ConcordanceItem("oak", new String[] {"oak"}, new String[] {"acorn"}, new int[] {1, 2}, book, cf, 0).getLines().length);
    }

    @Test
    void concordancePreviewListsTheIncludedEntriesWithTheirLines() throws Exception {
        ConcordanceFormat cf = new ConcordanceFormat();
        cf.setWordsBefore(1);
        // ConcordancePreviewRun opens its result in a new PreviewFrame. The loop finds it among
        // all frames of the application by type and visibility, keeping the last match.
        new ConcordancePreviewRun(frame.getIndexPanel(), frame.getExcludedPages(), cf, frame.getStatus()).run();
        PreviewFrame preview = null;
        for (Frame f : Frame.getFrames()) {
            if (f instanceof PreviewFrame && f.isVisible()) {
                preview = (PreviewFrame) f;
            }
        }
        // The preview's first content component is a scroll pane, and its view is the text area
        // holding the lines.
        JScrollPane scroll = (JScrollPane) preview.getContentPane().getComponent(0);
        String text = ((PreviewConcordanceTextArea) scroll.getViewport().getView()).getText();
        // Disposed before the assertion, so a failing check does not leave the window open.
        preview.dispose();
        // An entry's title stands on its own line, followed by its lines. Each line starts with
        // its page number and three spaces. The referral "old" shows only its "see" line, with no
        // lines under it.
        assertArrayEquals(new String[] {
            "Birch",
            "2   Birch and oak grow here.",
            "oak",
            "1   The old oak stands. An oak lives",
            "1   old oak stands. An oak lives long.",
            "1   An oak lives long.",
            "2   and oak grow here.",
            "old (see: oak)",
        }, text.split("\n"));
    }
}
