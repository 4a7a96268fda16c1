package indexgenerator.dependent.build;

import javax.swing.JFrame;

/**
 * A window that shows a preview text.
 * Filled by its own issue; until then its members throw UnsupportedOperationException.
 */
public class PreviewFrame extends JFrame {

    public PreviewFrame(PreviewConcordanceTextArea textArea) {
        throw new UnsupportedOperationException("PreviewFrame");
    }
}
