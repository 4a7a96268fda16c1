package indexgenerator.dependent;

import indexgenerator.items.Configuration;
import indexgenerator.items.IndexTextFormat;

import java.awt.Component;

/**
 * Dialog that edits the index text format.
 * Filled by its own issue; until then its members throw UnsupportedOperationException.
 */
public class IndexTextFormatConfiguration {

    private final IndexTextFormat itf;

    public IndexTextFormatConfiguration(IndexTextFormat itf) {
        this.itf = itf;
    }

    public void showSetup(Component component, Configuration configuration) {
        throw new UnsupportedOperationException("IndexTextFormatConfiguration.showSetup");
    }
}
