package indexgenerator;

import indexgenerator.dependent.IndexFrame;
import indexgenerator.dependent.loader.PDFLoader;
import indexgenerator.dependent.loader.PDFReadOptions;

import java.io.File;
import java.io.IOException;

import javax.swing.SwingUtilities;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

/**
 * Makes PDF books for the tests: each page a running header at the top, body lines in the
 * middle and a footer at the bottom
 */
public final class TestBooks {

    private TestBooks() {
    }

    /**
     * @param file where the PDF goes
     * @param pages each {header, body, footer}; body lines are split at "\n"
     * @return the file
     */
    public static File write(File file, String[]... pages) throws IOException {
        PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
        try (PDDocument document = new PDDocument()) {
            for (String[] page : pages) {
                PDPage pdfPage = new PDPage(PDRectangle.LETTER);
                document.addPage(pdfPage);
                float height = pdfPage.getMediaBox().getHeight();
                try (PDPageContentStream content = new PDPageContentStream(document, pdfPage)) {
                    text(content, font, 72, height - 30, page[0]);
                    String[] lines = page[1].split("\n");
                    for (int i = 0; i < lines.length; i++) {
                        text(content, font, 72, height - 120 - 16 * i, lines[i]);
                    }
                    text(content, font, 300, 25, page[2]);
                }
            }
            document.save(file);
        }
        return file;
    }

    /**
     * A new main window, made on the event thread
     */
    public static IndexFrame frame() throws Exception {
        IndexFrame[] frame = new IndexFrame[1];
        SwingUtilities.invokeAndWait(() -> frame[0] = new IndexFrame());
        return frame[0];
    }

    /**
     * Read a PDF into a frame as File > Open PDF (update false) or Update from PDF does, and wait
     * until the frame shows the result
     */
    public static IndexFrame load(IndexFrame frame, File pdf, boolean update, int offset, int... excluded) throws Exception {
        new PDFLoader(pdf, frame, frame.getStatus(), offset, excluded, new PDFReadOptions(), update, false).run();
        SwingUtilities.invokeAndWait(() -> { });
        return frame;
    }

    /**
     * A new main window with a PDF opened in it
     */
    public static IndexFrame open(File pdf, int offset, int... excluded) throws Exception {
        return load(frame(), pdf, false, offset, excluded);
    }

    private static void text(PDPageContentStream content, PDType1Font font, float x, float y, String text) throws IOException {
        content.beginText();
        content.setFont(font, 11);
        content.newLineAtOffset(x, y);
        content.showText(text);
        content.endText();
    }
}
