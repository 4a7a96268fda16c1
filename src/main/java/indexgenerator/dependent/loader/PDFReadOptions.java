package indexgenerator.dependent.loader;

/**
 * Settings for reading a PDF.
 * Filled by its own issue; until then its members throw UnsupportedOperationException.
 */
public class PDFReadOptions {

    /**
     * Words shorter than this are left out
     */
    public int minWordSize;
}
