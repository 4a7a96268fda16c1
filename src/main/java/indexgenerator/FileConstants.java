/*
 * Builds file chooser filters for the PDF, IDX, DOCX, TXT and XML kinds, each pairing a
 * description read from UIManager with one extension. Each getter makes a new FileType, so the
 * strings must already be in UIManager, as Main.addStrings puts them, or the description comes
 * back null.
 */
package indexgenerator;

import javax.swing.UIManager;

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

    public static FileType getPDFFileType() {
        return new FileType(UIManager.getString("IndexFrame.pdfFiles"), "pdf");
    }

    public static FileType getIDXFileType() {
        return new FileType(UIManager.getString("IndexFrame.idxFiles"), "idx");
    }

    public static FileType getDOCXFileType() {
        return new FileType(UIManager.getString("IndexFrame.docxFiles"), "docx");
    }

    public static FileType getTXTFileType() {
        return new FileType(UIManager.getString("IndexFrame.txtFiles"), "txt");
    }

    public static FileType getXMLFileType() {
        return new FileType(UIManager.getString("IndexFrame.xmlFiles"), "xml");
    }
}
