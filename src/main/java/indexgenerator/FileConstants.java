package indexgenerator;

/**
 * The kinds of files the program reads and writes
 */
public class FileConstants {

    /**
     * Delimiter of comma separated word lists
     */
    public static final char[] COMMA_DELIMITED = {','};

    private FileConstants() {
    }

    public static FileType getXMLFileType() {
        return new FileType("XML (*.xml)", "xml");
    }
}
