/*
 * Opens the main window as Main starts it and checks its first state: the title, a "Ready" status,
 * and in the first menu an enabled Open PDF item next to a disabled second item.
 */
package indexgenerator.dependent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import indexgenerator.Main;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The main window as Main starts it
 */
class IndexFrameTest {

    @Test
    void startsReadyWithTheIndexItemsDisabled() throws Exception {
        Main.addStrings();
        // The frame is created, shown, checked and disposed entirely on the event thread, since it
        // is a Swing window.
        SwingUtilities.invokeAndWait(() -> {
            IndexFrame frame = new IndexFrame();
            frame.setVisible(true);
            assertEquals("Index Generator", frame.getTitle());
            assertEquals("Ready", frame.getStatus().getText());
            JMenuItem openPdf = frame.getJMenuBar().getMenu(0).getItem(0);
            JMenuItem updatePdf = frame.getJMenuBar().getMenu(0).getItem(1);
            assertEquals("Open PDF...", openPdf.getText());
            assertTrue(openPdf.isEnabled());
            // Nothing is loaded yet, so the second item of the first menu starts disabled.
            assertFalse(updatePdf.isEnabled());
            frame.dispose();
        });
    }
}
