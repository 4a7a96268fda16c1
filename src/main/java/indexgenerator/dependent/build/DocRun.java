/*
 * Builds text entries from the index trees and writes them as a Word document to the given file,
 * reporting progress through Status. If MSWord.writeDoc returns false, an error dialog is shown
 * over the index panel.
 */
package indexgenerator.dependent.build;

import indexgenerator.Status;
import indexgenerator.dependent.IndexPanel;
import indexgenerator.dependent.TextGenerator;
import indexgenerator.items.ExcludedPages;
import indexgenerator.items.IndexTextFormat;

import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

//********************************************************************
public class DocRun implements Runnable {


  // constructors -----------------------------------------------------
  public DocRun(final IndexPanel ip,
          final ExcludedPages ep, final IndexTextFormat itf,
          File file, final Status status) {

    this.ip = ip;
    this.ep = ep;
    this.itf = itf;
    this.file = file;
    this.status = status;

  }

  // Runnable methods -------------------------------------------------
  @Override
  public void run() {

    // Maximum for the generation phase. The generator and the writer both take 0.5f alongside the
    // same status.
    status.setMaximum(100000);
    status.setText(UIManager.getString("General.GeneratingIndex"));
    TextGenerator generator = new TextGenerator(ip.getTrees(), ep,
            status, 0.5f);

    MSWord msword = new MSWord(itf);

    // Only a false result is reported, and status is not reset afterwards.
    if (!msword.writeDoc(file, generator.getTextEntries(), 0.5f, status)) {
      JOptionPane.showMessageDialog(ip,
              UIManager.getString("IndexFrame.DocRun_errorMsg"),
              UIManager.getString("IndexFrame.fileWriteError_optionTitle"),
              JOptionPane.ERROR_MESSAGE);
    }
  }

  // class attributes -------------------------------------------------
  private final IndexPanel ip;
  private final ExcludedPages ep;
  private final IndexTextFormat itf;
  private final File file;
  private final Status status;
}
