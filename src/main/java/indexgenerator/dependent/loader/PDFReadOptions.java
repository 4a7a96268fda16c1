package indexgenerator.dependent.loader;

/**
 * Settings for reading a PDF. The bands are parts of the page whose text is
 * kept apart from the body.
 */
public class PDFReadOptions {

    /**
     * Words shorter than this are left out
     */
    public int minWordSize = 2;
    /**
     * Top part of the page that holds the running header, as a share of the page height
     */
    public float headerBand = 0.08f;
    /**
     * Bottom part of the page that holds the footer and page number, as a share of the page
     * height
     */
    public float footerBand = 0.08f;
    /**
     * Right edge of the page that holds a side tab, as a share of the page width
     */
    public float tabBand = 0.05f;
}
