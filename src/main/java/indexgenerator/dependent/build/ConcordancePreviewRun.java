/*
 * Runs on a worker thread to turn the index trees into text entries, build the concordance for
 * every entry and sub-entry, and then open a preview frame on the Swing event thread. Progress
 * goes through the shared Status. run must not be called on the event thread, because
 * SwingUtilities.invokeAndWait throws an Error there.
 */
package indexgenerator.dependent.build;

import indexgenerator.Status;
import indexgenerator.dependent.IndexPanel;
import indexgenerator.dependent.IndexTextEntry;
import indexgenerator.dependent.TextGenerator;
import indexgenerator.items.BookPage;
import indexgenerator.items.ConcordanceFormat;
import indexgenerator.items.ExcludedPages;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Build the concordance for all index entries and show it in a preview
 * frame.
 */
//********************************************************************
public class ConcordancePreviewRun implements Runnable {


  // constructors -----------------------------------------------------
  public ConcordancePreviewRun(final IndexPanel ip,
          final ExcludedPages ep, final ConcordanceFormat cf,
          final Status status) {

    this.ip = ip;
    this.ep = ep;
    this.cf = cf;
    this.status = status;
  }

  // Runnable methods -------------------------------------------------
  @Override
  public void run() {

    // This large maximum covers the TextGenerator phase, which is handed the same status.
    status.setMaximum(100000);
    status.setText(UIManager.getString("General.GeneratingIndex"));
    generator = new TextGenerator(ip.getTrees(), ep, status, 0.75f);

    status.setIndeterminate(false);
    status.zero();

    // The maximum is reset to the number of top-level entries, but only when there is at least
    // one, so it is never set to zero. Each step then covers a whole top-level entry with its
    // sub-entries.
    if (generator.getTextEntries().length > 0) {
      status.setMaximum(generator.getTextEntries().length);
    }

    for (IndexTextEntry ite : generator.getTextEntries()) {
      buildConcordance(ite, ip.getBook(), cf, 0);
      status.increment(1);
    }

    status.setText(UIManager.getString("IndexFrame.PreviewRun_statusMsg"));

    try {
      // Components are built on the event thread, and the worker blocks until the frame is
      // visible, so the Ready message comes after it.
      SwingUtilities.invokeAndWait(() -> {
        PreviewConcordanceTextArea textArea
                = new PreviewConcordanceTextArea(generator.getTextEntries(),
                        cf);
        PreviewFrame frame = new PreviewFrame(textArea);
        frame.setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
        frame.setVisible(true);
      });

    } catch (InterruptedException | InvocationTargetException e) {
    }

    status.zero();
    status.setText(UIManager.getString("General.Ready"));

  }

  // private class methods --------------------------------------------
  private void buildConcordance(IndexTextEntry entry,
          BookPage[] book, ConcordanceFormat cf, int level) {

    // Depth-first: each entry is built at its own level and each sub-entry at level + 1, so a
    // sub-sub-entry gets level 2.
    entry.buildConcordance(book, cf, level);
    for (IndexTextEntry subEntry : entry.getSubEntries()) {
      buildConcordance(subEntry, book, cf, level + 1);
    }

  }

  // Runnable attributes ----------------------------------------------
  private TextGenerator generator;

  // class attributes -------------------------------------------------
  private final IndexPanel ip;
  private final ExcludedPages ep;
  private final ConcordanceFormat cf;
  private final Status status;

}
