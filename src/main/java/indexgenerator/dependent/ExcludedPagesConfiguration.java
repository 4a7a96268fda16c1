package indexgenerator.dependent;

import indexgenerator.items.ExcludedPages;

import java.awt.Component;

/**
 * Dialog that edits the globally excluded pages.
 * Filled by its own issue; until then its members throw UnsupportedOperationException.
 */
public class ExcludedPagesConfiguration {

    private final ExcludedPages excludedPages;

    public ExcludedPagesConfiguration(ExcludedPages excludedPages) {
        this.excludedPages = excludedPages;
    }

    public boolean showSetup(Component component) {
        throw new UnsupportedOperationException("ExcludedPagesConfiguration.showSetup");
    }
}
