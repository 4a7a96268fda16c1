/*
 * Puts a concordance preview in a titled window whose platform picks its position.
 */
package indexgenerator.dependent.build;

import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

/**
 * A window that shows the concordance preview
 */
public class PreviewFrame extends JFrame {

    public PreviewFrame(PreviewConcordanceTextArea textArea) {
        super(UIManager.getString("PreviewFrame.title"));
        JScrollPane scroll = new JScrollPane(textArea);
        // pack sizes the window from this preferred size, not from the text's length.
        scroll.setPreferredSize(new Dimension(700, 600));
        getContentPane().add(scroll);
        pack();
        setLocationByPlatform(true);
    }
}
