package indexgenerator.dependent.wordlist;

import indexgenerator.FileType;
import indexgenerator.Status;

import java.io.File;

/**
 * A reader of word lists
 */
public interface FileImport {

    /**
     * The filter of the files this reader reads
     *
     * @return
     */
    FileType getFileType();

    /**
     * Read the words of a file, advancing the status by half its maximum
     *
     * @param file
     * @param status
     * @return
     */
    Word[] readFile(File file, Status status);
}
