package indexgenerator.dependent.build;

import indexgenerator.Status;
import indexgenerator.dependent.IndexTextEntry;
import indexgenerator.items.IndexTextFormat;

import java.io.File;

/**
 * Writes the index as a Word document.
 * Filled by its own issue; until then its members throw UnsupportedOperationException.
 */
public class MSWord {

    private final IndexTextFormat itf;

    public MSWord(IndexTextFormat itf) {
        this.itf = itf;
    }

    public boolean writeDoc(File file, IndexTextEntry[] entries, float progressPercent, Status status) {
        throw new UnsupportedOperationException("MSWord.writeDoc");
    }
}
