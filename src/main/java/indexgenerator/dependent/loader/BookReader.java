package indexgenerator.dependent.loader;

import indexgenerator.Dictionary;
import indexgenerator.SpecialCharacter;
import indexgenerator.Status;
import indexgenerator.items.BookPage;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.PDFTextStripperByArea;

/**
 * Reads the pages of a PDF book and the words on them
 */
public class BookReader {

    /**
     * Pages read to find the book's language
     */
    private static final int LANGUAGE_PAGES = 50;
    private static final String HEADER = "header";
    private static final String BODY = "body";
    private static final String FOOTER = "footer";
    private static final String TAB = "tab";

    private final PDDocument document;
    private final Status status;
    private final PDFReadOptions options;
    private final boolean quickLoad;
    private BookPage[] bookPages = new BookPage[0];

    /**
     * Open a PDF
     *
     * @param file
     * @param status advanced as the pages are read
     * @param options
     * @param quickLoad true to read each page whole as its body
     * @param password opens a protected PDF
     * @throws IOException when the file can't be read
     */
    public BookReader(File file, Status status, PDFReadOptions options, boolean quickLoad, String password) throws IOException {
        document = Loader.loadPDF(file, password);
        this.status = status;
        this.options = options;
        this.quickLoad = quickLoad;
    }

    public int getNumberOfPages() {
        return document.getNumberOfPages();
    }

    /**
     * The book pages: the PDF pages after the first offset, less the excluded ones, so book
     * page 1 is the first PDF page after the offset that is not excluded
     *
     * @param offset PDF pages before book page 1
     * @param excluded PDF page numbers (from 1) left out
     * @return
     * @throws IOException
     */
    public BookPage[] getBookPages(int offset, int[] excluded) throws IOException {
        ArrayList<BookPage> pages = new ArrayList<>();
        for (int pdfPage = offset + 1; pdfPage <= getNumberOfPages(); pdfPage++) {
            if (!contains(excluded, pdfPage)) {
                pages.add(quickLoad ? readWhole(pdfPage) : readBands(document.getPage(pdfPage - 1)));
            }
            status.increment(2);
        }
        bookPages = pages.toArray(new BookPage[pages.size()]);
        return bookPages;
    }

    private static boolean contains(int[] numbers, int number) {
        for (int n : numbers) {
            if (n == number) {
                return true;
            }
        }
        return false;
    }

    private BookPage readWhole(int pdfPage) throws IOException {
        PDFTextStripper stripper = new PDFTextStripper();
        stripper.setSortByPosition(true);
        stripper.setStartPage(pdfPage);
        stripper.setEndPage(pdfPage);
        return new BookPage(stripper.getText(document).strip());
    }

    private BookPage readBands(PDPage page) throws IOException {
        PDRectangle box = page.getCropBox();
        float width = box.getWidth();
        float height = box.getHeight();
        float header = height * options.headerBand;
        float footer = height * options.footerBand;
        float tab = width * options.tabBand;
        PDFTextStripperByArea stripper = new PDFTextStripperByArea();
        stripper.setSortByPosition(true);
        // Regions are measured from the top left corner of the page.
        stripper.addRegion(HEADER, new Rectangle2D.Float(0, 0, width, header));
        stripper.addRegion(BODY, new Rectangle2D.Float(0, header, width - tab, height - header - footer));
        stripper.addRegion(TAB, new Rectangle2D.Float(width - tab, header, tab, height - header - footer));
        stripper.addRegion(FOOTER, new Rectangle2D.Float(0, height - footer, width, footer));
        stripper.extractRegions(page);
        return new BookPage(stripper.getTextForRegion(HEADER).strip(), stripper.getTextForRegion(BODY).strip(),
                stripper.getTextForRegion(FOOTER).strip(), stripper.getTextForRegion(TAB).strip());
    }

    /**
     * The words of each page's body; index p holds book page p, index 0 is empty
     *
     * @param bookPages
     * @param minWordSize shorter words are left out
     * @return
     */
    public String[][] getBookWords(BookPage[] bookPages, int minWordSize) {
        String[][] bookWords = new String[bookPages.length + 1][];
        bookWords[0] = new String[0];
        for (int p = 1; p <= bookPages.length; p++) {
            ArrayList<String> words = new ArrayList<>();
            for (String word : splitWords(bookPages[p - 1].body)) {
                if (word.length() >= minWordSize) {
                    words.add(word);
                }
            }
            bookWords[p] = words.toArray(new String[words.size()]);
            status.increment(1);
        }
        return bookWords;
    }

    /**
     * The runs of word characters of a text, without hyphens or apostrophes at either end
     */
    private static ArrayList<String> splitWords(String text) {
        ArrayList<String> words = new ArrayList<>();
        int i = 0;
        while (i < text.length()) {
            while (i < text.length() && !SpecialCharacter.isAnyLetterOrNumber(text.charAt(i))) {
                i++;
            }
            int start = i;
            while (i < text.length() && SpecialCharacter.isValidWordCharacter(text.charAt(i))) {
                i++;
            }
            int end = i;
            while (end > start && !SpecialCharacter.isAnyLetterOrNumber(text.charAt(end - 1))) {
                end--;
            }
            if (end > start) {
                words.add(text.substring(start, end));
            }
        }
        return words;
    }

    /**
     * The language whose common words occur most on the first pages of the book
     *
     * @return one of Dictionary.LANGUAGES, or -1 when no common word occurs
     */
    public int getPrimaryLanguage() {
        int[] counts = new int[Dictionary.LANGUAGES.length];
        for (int p = 0; p < bookPages.length && p < LANGUAGE_PAGES; p++) {
            for (String word : splitWords(bookPages[p].body)) {
                String lower = word.toLowerCase(Locale.ROOT);
                for (int i = 0; i < counts.length; i++) {
                    if (Dictionary.isCommonWord(Dictionary.LANGUAGES[i], lower)) {
                        counts[i]++;
                    }
                }
            }
            status.increment(quickLoad ? 1 : 2);
        }
        int result = -1;
        for (int i = 0; i < counts.length; i++) {
            if (counts[i] > 0 && (result < 0 || counts[i] > counts[result])) {
                result = i;
            }
        }
        return result < 0 ? -1 : Dictionary.LANGUAGES[result];
    }

    public void close() throws IOException {
        document.close();
    }
}
