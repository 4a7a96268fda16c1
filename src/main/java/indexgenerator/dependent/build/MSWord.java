package indexgenerator.dependent.build;

import indexgenerator.SimpleConsoleLogger;
import indexgenerator.Status;
import indexgenerator.dependent.IndexTextEntry;
import indexgenerator.dependent.IndexTextFormatConfiguration;
import indexgenerator.items.IndexTextFormat;
import indexgenerator.items.TextFormat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.UIManager;

import org.apache.poi.xwpf.usermodel.LineSpacingRule;
import org.apache.poi.xwpf.usermodel.ParagraphAlignment;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;

/**
 * Writes the index as a Word document (.docx) in the index text format
 */
public class MSWord {

    private static final boolean LOG_ON = true;
    private static final Logger LOG = SimpleConsoleLogger.getLogger(LOG_ON);

    /**
     * Twips in a point
     */
    private static final int TWIPS = 20;
    private static final ParagraphAlignment[] ALIGNMENTS = {ParagraphAlignment.LEFT, ParagraphAlignment.CENTER, ParagraphAlignment.RIGHT};

    private final IndexTextFormat itf;

    public MSWord(IndexTextFormat itf) {
        this.itf = itf;
    }

    /**
     * Write the entries; either way the status ends empty and Ready
     *
     * @param file
     * @param entries the index's top-level entries, with their sub-entries
     * @param progressPercent share of the status maximum this advances
     * @param status
     * @return false when the file can't be written
     */
    public boolean writeDoc(File file, IndexTextEntry[] entries, float progressPercent, Status status) {
        int step = entries.length == 0 ? 0 : (int) (status.getMaximum() * progressPercent / entries.length);
        try (XWPFDocument document = new XWPFDocument(); OutputStream out = new FileOutputStream(file)) {
            String letter = null;
            for (IndexTextEntry entry : entries) {
                if (itf.isLetterIncluded() && !entry.getSortLetter().equals(letter)) {
                    letter = entry.getSortLetter();
                    XWPFParagraph heading = paragraph(document, itf.getLetterFormat(), 0f);
                    if (itf.getLetterAbove()) {
                        heading.setSpacingBefore(itf.getLetterAboveFontSize() * TWIPS);
                    }
                    if (itf.getLetterBelow()) {
                        heading.setSpacingAfter(itf.getLetterBelowFontSize() * TWIPS);
                    }
                    run(heading, itf.getLetterFormat(), false, false, entry.getSortLetterTitle(letter));
                } else if (itf.getLineBetweenEntries()) {
                    paragraph(document, itf.getWordFormat(), 0f);
                }
                writeEntry(document, entry, itf.getWordFormat(), 0f);
                status.increment(step);
            }
            document.write(out);
            return true;
        } catch (IOException e) {
            LOG.log(Level.SEVERE, "Writing Word document", e);
            return false;
        } finally {
            status.zero();
            status.setText(UIManager.getString("General.Ready"));
        }
    }

    /**
     * The entry's word, its pages on the word's line (INLINE) or below it, then its sub-entries
     * indented from the word
     */
    private void writeEntry(XWPFDocument document, IndexTextEntry entry, TextFormat wordFormat, float indent) {
        float wordIndent = indent + wordFormat.getIndentJAVA();
        float pageIndent = itf.getPageFormat().getIndentJAVA();
        String numbers = entry.getPageText(itf.getPagesPerLine(), false, itf.getCombinePages());
        XWPFParagraph paragraph = paragraph(document, wordFormat, wordIndent);
        run(paragraph, wordFormat, entry.isWordBold(), entry.isWordItalic(), entry.getWord());
        if (itf.getPagesPerLine() == IndexTextFormat.INLINE) {
            // Wrapped page numbers line up with the word's indent plus the page indent.
            paragraph.setIndentationLeft(Math.round((wordIndent + pageIndent) * TWIPS));
            paragraph.setIndentationHanging(Math.round(pageIndent * TWIPS));
            if (numbers.length() > 0) {
                run(paragraph, itf.getPageFormat(), entry.isPageBold(), entry.isPageItalic(), " " + numbers);
            }
        } else if (numbers.length() > 0) {
            run(paragraph(document, itf.getPageFormat(), wordIndent + pageIndent), itf.getPageFormat(), entry.isPageBold(), entry.isPageItalic(), numbers);
        }
        for (IndexTextEntry subEntry : entry.getSubEntries()) {
            writeEntry(document, subEntry, itf.getSubFormat(), wordIndent);
        }
    }

    private XWPFParagraph paragraph(XWPFDocument document, TextFormat format, float indent) {
        XWPFParagraph paragraph = document.createParagraph();
        paragraph.setAlignment(ALIGNMENTS[format.getAlignment()]);
        paragraph.setIndentationLeft(Math.round(indent * TWIPS));
        paragraph.setSpacingAfter(0);
        paragraph.setSpacingBetween(itf.getSpaceFont() / (double) IndexTextFormatConfiguration.SINGLE_SPACE_FONT, LineSpacingRule.AUTO);
        return paragraph;
    }

    /**
     * Text in a format, bold and italic from the format or the entry's own flags; a line break
     * of the text starts a new line
     */
    private static void run(XWPFParagraph paragraph, TextFormat format, boolean bold, boolean italic, String text) {
        XWPFRun run = paragraph.createRun();
        run.setFontFamily(format.getFontFamily());
        run.setFontSize(format.getFontSize());
        run.setBold(format.getBold() || bold);
        run.setItalic(format.getItalic() || italic);
        run.setColor(String.format("%06X", format.getColor().getRGB() & 0xFFFFFF));
        String[] lines = text.split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            if (i > 0) {
                run.addBreak();
            }
            run.setText(lines[i]);
        }
    }
}
