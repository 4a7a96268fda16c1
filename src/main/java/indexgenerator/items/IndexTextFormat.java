package indexgenerator.items;

import java.io.Serializable;

/**
 * Class to store Index text format settings
 *
 */
public class IndexTextFormat implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean letterInclude;
    private boolean letterAbove;
    private int letterAboveFontSize;
    private boolean letterBelow;
    private int letterBelowFontSize;
    private TextFormat letterFormat;
    private TextFormat wordFormat;
    private TextFormat subFormat;
    private TextFormat pageFormat;
    private boolean lineBetweenEntries;
    private int spaceFont;
    private int pagesPerLine;
    private int combinePages;
    /**
     * INLINE keeps all pages on one continuous line. WRAP is the value pagesPerLine takes below
     * INLINE.
     */
    public static final int INLINE = -1;
    public static final int WRAP = 0;

    /**
     * Create new letter text format
     *
     */
    public IndexTextFormat() {
        // Default settings: a letter heading with space above and below, and inline pages combined
        // from 3 pages on.
        letterInclude = true;
        letterAbove = true;
        letterAboveFontSize = 16;
        letterBelow = true;
        letterBelowFontSize = 12;
        letterFormat = new TextFormat();
        letterFormat.setFontSize(16);
        wordFormat = new TextFormat();
        subFormat = new TextFormat();
        // Sub terms and page groups get indent indices 2 and 3. Words keep the TextFormat default.
        subFormat.setIndentIndex(2);
        pageFormat = new TextFormat();
        pageFormat.setIndentIndex(3);
        lineBetweenEntries = false;
        spaceFont = 12;
        pagesPerLine = INLINE;
        combinePages = 3;
    }

    /**
     * Letter formating of list
     * @return
     */
    public boolean isLetterIncluded() {
        return letterInclude;
    }

    /**
     * Letter formating of list
     * @param include
     */
    public void setLetterIncluded(boolean include) {
        letterInclude = include;
    }

    /**
     * Letter formating of list
     * @return
     */
    public boolean getLetterAbove() {
        return letterAbove;
    }

    /**
     * Letter formating of list
     * @param letterAbove
     */
    public void setLetterAbove(boolean letterAbove) {
        this.letterAbove = letterAbove;
    }

    /**
     * Letter formating of list
     * @return
     */
    public int getLetterAboveFontSize() {
        return letterAboveFontSize;
    }

    /**
     * Letter formating of list
     * @param letterAboveFontSize
     */
    public void setLetterAboveFontSize(int letterAboveFontSize) {
        this.letterAboveFontSize = letterAboveFontSize;
    }

    /**
     * Letter formating of list
     * @return
     */
    public boolean getLetterBelow() {
        return letterBelow;
    }

    /**
     * Letter formating of list
     * @param letterBelow
     */
    public void setLetterBelow(boolean letterBelow) {
        this.letterBelow = letterBelow;
    }

    /**
     * Letter formating of list
     * @return
     */
    public int getLetterBelowFontSize() {
        return letterBelowFontSize;
    }

    /**
     * Letter formating of list
     * @param letterBelowFontSize
     */
    public void setLetterBelowFontSize(int letterBelowFontSize) {
        this.letterBelowFontSize = letterBelowFontSize;
    }

    /**
     * Letter formating of list
     * @return
     */
    public TextFormat getLetterFormat() {
        return letterFormat;
    }

    /**
     * Letter formating of list
     * @param letterFormat
     */
    public void setLetterFormat(TextFormat letterFormat) {
        this.letterFormat = letterFormat;
    }

    /**
     * Text format for each index term within list
     * @return
     */
    public TextFormat getWordFormat() {
        return wordFormat;
    }

    /**
     * Text format for each index term within list
     * @param wordFormat
     */
    public void setWordFormat(TextFormat wordFormat) {
        this.wordFormat = wordFormat;
    }

    /**
     * Text format for each sub index term within list
     * @return
     */
    public TextFormat getSubFormat() {
        return subFormat;
    }

    /**
     * Text format for each sub index term within list
     * @param subFormat
     */
    public void setSubFormat(TextFormat subFormat) {
        this.subFormat = subFormat;
    }

    /**
     * Text format for each page group term within list
     * @return
     */
    public TextFormat getPageFormat() {
        return pageFormat;
    }

    /**
     * Text format for each page group within list
     * @param pageFormat
     */
    public void setPageFormat(TextFormat pageFormat) {
        this.pageFormat = pageFormat;
    }

    /**
     * Draw line before each index term (value)
     * @return
     */
    public boolean getLineBetweenEntries() {
        return lineBetweenEntries;
    }

    /**
     * Draw line before each index term (value)
     * @param lineBetweenEntries
     */
    public void setLineBetweenEntries(boolean lineBetweenEntries) {
        this.lineBetweenEntries = lineBetweenEntries;
    }

    /**
     * Get line spacing in terms of default font size
     * @return
     */
    public int getSpaceFont() {
        return spaceFont;
    }

    /**
     * Set line spacing in terms of default font size
     * @param f
     */
    public void setSpaceFont(int f) {
        spaceFont = f;
    }

    /**
     * Amount of different pages (ranges) to display on each line
     * INLINE for no end of line ranges (continuous line)
     *
     * @return
     */
    public int getPagesPerLine() {
        return pagesPerLine;
    }

    /**
     * Amount of different pages (ranges) to display on each line
     *
     * @param pagesPerLine
     */
    public void setPagesPerLine(int pagesPerLine) {
        this.pagesPerLine = pagesPerLine;
        // Values below INLINE become WRAP, e.g. -5 gives 0. INLINE is kept, and there is no
        // upper limit.
        if (this.pagesPerLine < INLINE) {
            this.pagesPerLine = WRAP;
        }
    }

    /**
     * Setting for number of displayed pages at which pages should be combined (as continuous range)
     * Value: 0 for no set combination, max 4 (any value lower than 2 turns combination off)
     *
     * @return
     */
    public int getCombinePages() {
        return combinePages;
    }

    /**
     * Setting for number of displayed pages at which pages should be combined (as continuous range)
     * Value: 0 for no set combination, max 4 (any value lower than 2 turns combination off)
     *
     * @param combinePages
     */
    public void setCombinePages(int combinePages) {
        this.combinePages = combinePages;
        // Values below 2 become 0, which turns combination off. Values above 4 become 4. For
        // example, 1 gives 0, 7 gives 4 and 3 stays 3.
        if (this.combinePages < 2) {
            this.combinePages = 0;
        }
        if (this.combinePages > 4) {
            this.combinePages = 4;
        }
    }
}
