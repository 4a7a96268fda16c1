package indexgenerator.dependent.build;

import indexgenerator.EnhancedTextArea;
import indexgenerator.dependent.IndexTextEntry;
import indexgenerator.items.ConcordanceFormat;

/**
 * The concordance of the index entries as text.
 * Filled by its own issue; until then its members throw UnsupportedOperationException.
 */
public class PreviewConcordanceTextArea extends EnhancedTextArea {

    public PreviewConcordanceTextArea(IndexTextEntry[] entries, ConcordanceFormat cf) {
        throw new UnsupportedOperationException("PreviewConcordanceTextArea");
    }
}
