/*
 * Loads a saved index project from disk and installs it in the application window. run opens the
 * file once per supported project format and tries to deserialize it as each format in turn, from
 * newest to oldest, stopping at the first that succeeds. The matching processVersion method
 * rebuilds the index trees with that format's decoder, pushes its settings into the frame and into
 * IndexEntry's static reference state, and builds a new IndexPanel in the ip field. run then
 * checks ip and, on the Swing event thread, either puts the new panel in the frame or just
 * restores the ready state.
 */
package indexgenerator.dependent.loader;

import indexgenerator.SimpleConsoleLogger;
import indexgenerator.Status;
import indexgenerator.dependent.IndexFrame;
import indexgenerator.dependent.IndexPanel;
import indexgenerator.items.BookPage;
import indexgenerator.items.ConcordanceFormat;
import indexgenerator.items.Configuration;
import indexgenerator.items.IndexEntry;
import indexgenerator.items.IndexItem;
import indexgenerator.items.IndexNode;
import indexgenerator.items.IndexTree;
import indexgenerator.project.ProjectBase;
import indexgenerator.project.version056.CustomTreeDecoder;
import indexgenerator.project.version056.Project;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * The IDXLoader is instantiated for opening an IDX project file.
 */
public class IDXLoader implements Runnable {

    /**
     * Flag passed to SimpleConsoleLogger when the logger is created.
     */
    private static final boolean LOG_ON = true;
    private static final Logger LOG = SimpleConsoleLogger.getLogger(LOG_ON);
    /**
     * Project file that every stream in run is opened on; on success it also becomes the frame's
     * project file.
     */
    private final File file;
    /**
     * Window that receives the loaded settings and the new IndexPanel; its menu is disabled for
     * the whole load.
     */
    private final IndexFrame frame;
    /**
     * Status line that shows an indeterminate progress state while loading and shows the ready
     * text afterwards.
     */
    private final Status status;
    /**
     * Result of the load: it stays null unless a processVersion method builds a panel, and run
     * uses that null to choose between the failure path and the success path.
     */
    private IndexPanel ip;

    /**
     * Only stores references; nothing is opened or read until run is called.
     */
    public IDXLoader(File f, IndexFrame iframe, Status status
    ) {
        this.file = f;  // the file to load
        this.frame = iframe;  // frame to put index panel in
        this.status = status;  // status line
    }

    @Override
    public void run() {
        // Disabled first so that no menu command can act on the old project while it is being
        // replaced; every path that reaches the end of run enables the menu again.
        frame.disableMenu();  // no menu commands should work while loading
        ip = null;  // null and detect if read was successful
        // Status changes are posted with invokeLater so that Swing components are updated on the
        // event thread.
        SwingUtilities.invokeLater(() -> {
            status.setIndeterminate(true);
            status.setText(UIManager.getString("IDXLoader.run_statusMsg"));
        });
        // one stream per project version, each version is tried in turn from newest to oldest
        try (FileInputStream v056fis = new FileInputStream(file);
                ObjectInputStream v056in = new ObjectInputStream(v056fis);
                FileInputStream v055fis = new FileInputStream(file);
                ObjectInputStream v055in = new ObjectInputStream(v055fis);
                FileInputStream v054fis = new FileInputStream(file);
                ObjectInputStream v054in = new ObjectInputStream(v054fis);
                FileInputStream v053fis = new FileInputStream(file);
                ObjectInputStream v053in = new ObjectInputStream(v053fis);
                FileInputStream v052fis = new FileInputStream(file);
                ObjectInputStream v052in = new ObjectInputStream(v052fis);
                FileInputStream v050fis = new FileInputStream(file);
                ObjectInputStream v050in = new ObjectInputStream(v050fis);
                FileInputStream v040fis = new FileInputStream(file);
                ObjectInputStream v040in = new ObjectInputStream(v040fis);
                ) {
            // Each stream gets the ProjectBase.CLASSES filter before any readObject, so
            // deserialization only creates classes the filter accepts; a rejected class fails with
            // an IOException and run moves on to the next older format.
            for (ObjectInputStream in : new ObjectInputStream[] {v056in, v055in, v054in, v053in, v052in, v050in, v040in}) {
                in.setObjectInputFilter(ProjectBase.CLASSES);
            }
            // Each attempt reads from its own stream because a failed readObject leaves its stream
            // at an unknown position, so the next format must start again from the first byte. A
            // file of another format usually fails the cast with ClassCastException, and that is
            // caught together with IOException and ClassNotFoundException to fall through to the
            // next try.
            try {
                LOG.info("Trying to Load Version 5.7");
                Project project = (Project) v056in.readObject();
                processVersion056(project);
            } catch (IOException | ClassNotFoundException | ClassCastException e55) {
                try {
                    LOG.info("Trying to Load Version 5.5");
                    indexgenerator.project.version055.Project project = (indexgenerator.project.version055.Project) v055in.readObject();
                    // Every older format first tells the user that the project is being converted,
                    // with the old and new version numbers put in place of {1} and {2} in the
                    // resource text.
                    JOptionPane.showMessageDialog(frame, UIManager.getString("IDXLoader.run_convertMsg").replace("{1}", "5.5").replace("{2}", "5.8"));
                    processVersion055(project);
                } catch (IOException | ClassNotFoundException | ClassCastException e54) {
                    try {
                        LOG.info("Trying to Load Version 5.4");
                        indexgenerator.project.version054.Project project = (indexgenerator.project.version054.Project) v054in.readObject();
                        JOptionPane.showMessageDialog(frame, UIManager.getString("IDXLoader.run_convertMsg").replace("{1}", "5.4").replace("{2}", "5.8"));
                        processVersion054(project);
                    } catch (IOException | ClassNotFoundException | ClassCastException e53) {
                        try {
                            LOG.info("Trying to Load Version 5.3");
                            indexgenerator.project.version053.Project project = (indexgenerator.project.version053.Project) v053in.readObject();
                            JOptionPane.showMessageDialog(frame, UIManager.getString("IDXLoader.run_convertMsg").replace("{1}", "5.3").replace("{2}", "5.8"));
                            processVersion053(project);
                        } catch (IOException | ClassNotFoundException | ClassCastException e52) {
                            try {
                                LOG.info("Trying to Load Version 5.2");
                                indexgenerator.project.version52.Project project = (indexgenerator.project.version52.Project) v052in.readObject();
                                JOptionPane.showMessageDialog(frame, UIManager.getString("IDXLoader.run_convertMsg").replace("{1}", "5.2").replace("{2}", "5.8"));
                                processVersion052(project);
                            } catch (IOException | ClassNotFoundException | ClassCastException e5) {
                                try {
                                    LOG.info("Trying to Load Version 5.0");
                                    indexgenerator.project.version5.Project project = (indexgenerator.project.version5.Project) v050in.readObject();
                                    JOptionPane.showMessageDialog(frame, UIManager.getString("IDXLoader.run_convertMsg").replace("{1}", "5.0").replace("{2}", "5.8"));
                                    processVersion050(project);
                                } catch (IOException | ClassNotFoundException | ClassCastException e4) {
                                    try {
                                        LOG.info("Trying to Load Version 4.0");
                                        indexgenerator.project.version4.Project project = (indexgenerator.project.version4.Project) v040in.readObject();
                                        JOptionPane.showMessageDialog(frame, UIManager.getString("IDXLoader.run_convertMsg").replace("{1}", "4.0").replace("{2}", "5.8"));
                                        processVersion040(project);
                                    } catch (IOException | ClassNotFoundException | ClassCastException eold) {

                                        // Reached only when none of the seven formats could be
                                        // read; ip is still null, so the code after the try takes
                                        // the failure path.
                                        JOptionPane.showMessageDialog(frame,
                                                UIManager.getString("IDXLoader.run_versionErrorMsg"),
                                                UIManager.getString("IDXLoader.run_errorTitle"),
                                                JOptionPane.ERROR_MESSAGE);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (IOException ex) {  // file could not be opened or read
            // Also reached when the file is not an object stream at all, because each
            // ObjectInputStream constructor reads the stream header and throws an IOException when
            // the header is wrong.
            JOptionPane.showMessageDialog(frame,
                    UIManager.getString("IDXLoader.run_openErrorMsg") + "\n\n"
                            + ex.getLocalizedMessage(),
                    UIManager.getString("IDXLoader.run_errorTitle"),
                    JOptionPane.ERROR_MESSAGE);
        }
        // Both a read failure and an exception while building the panel leave ip null, so this one
        // check covers both cases.
        if (ip == null) {  // loading of project was unsuccessfull
            SwingUtilities.invokeLater(() -> {
                status.setIndeterminate(false);
                status.setText(UIManager.getString("General.Ready"));
            });
            frame.enableMenu();  // enable commands again
            return;
        }
        // Runs on the event thread in a fixed order: the old panel is removed before the new one
        // is set and added, and validate lays out the frame only after the panel is in place.
        SwingUtilities.invokeLater(() -> {  // put index panel in frame
            status.setIndeterminate(false);
            frame.removeIndexPanel(); // remove old one
            frame.setIndexPanel(ip);  // set the new index panel in the frame
            frame.setProjectFile(file); // set filename of loaded project
            frame.enableMenu();  // enable menu again
            frame.addIndexPanel();  // add it
            frame.validate();  // layout it
            status.setText(UIManager.getString("General.Ready"));
            frame.setLanguage();
        });
    }

    /**
     * Inflates the compressed PDF bytes stored in a project and writes them next to the project
     * file. For example, data for "Book.IDX" in a folder is written to "Book (Diagnostic).pdf" in
     * the same folder.
     */
    private void writePdfFile(File file, byte[] data) { // for testing, write out PdfFile
        // An empty array means the project holds no PDF, so nothing is written.
        if (data.length < 1) {
            System.out.println("PDF File is not included in this IDX File");
            return;
        }
        String fn = file.getName();
        int i = fn.toLowerCase().lastIndexOf(".idx");
        // The name must end in ".idx" in any letter case and have at least one character before
        // it; a bare ".idx" or another extension returns without writing.
        if (i < 1) {
            return;
        }
        String pdfName = fn.substring(0, i) + " (Diagnostic).pdf";
        File outFile = new File(file.getParentFile().getAbsolutePath() + File.separator + pdfName);
        System.out.println(outFile);
        try {
            Inflater inflater = new Inflater();
            inflater.setInput(data);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream(data.length);
            byte[] buffer = new byte[1024];
            // Inflates in blocks of 1024 bytes until the inflater reports the end of the
            // compressed stream; the output buffer starts at the compressed size and grows as
            // needed.
            while (!inflater.finished()) {
                int count = inflater.inflate(buffer);
                outputStream.write(buffer, 0, count);
            }
            outputStream.close();
            inflater.end();
            // The old file is deleted first because CREATE_NEW makes Files.write fail when the
            // target already exists.
            outFile.delete();
            Files.write(outFile.toPath(), outputStream.toByteArray(),
                    StandardOpenOption.CREATE_NEW, StandardOpenOption.WRITE);
        } catch (IOException | DataFormatException e) {
            LOG.log(Level.SEVERE, "Write out PDF file", e);
        }
        System.out.println("PDF Password=" + frame.getConfiguration().pdfPassword);

    }

    /**
     * Handles the newest format. The decoder turns the stored project data back into trees, book
     * pages and settings, and the frame takes those settings before the panel is built, because
     * the panel constructor reads them back from the frame.
     */
    private void processVersion056(Project project) {
        CustomTreeDecoder decoder = new CustomTreeDecoder(project.getTrees(),
                project.getIndexTextFormat(), project.getExcludedPages(),
                project.getConfiguration(), project.getConcordanceFormat(),
                project.getBook(),
                project.getPaths(), project.getRefPre(), project.getRefPost());
        decoder.decode();  // recreate the index
        frame.setIndexTextFormat(decoder.getIndexTextFormat());  // frame gets indexTextFormat to add new entries
        frame.setExcludedPages(decoder.getExcludedPages()); // set excluded pages
        frame.setConfiguration(decoder.getConfiguration());
        frame.setConcordanceFormat(decoder.getConcordanceFormat());
        // IndexEntry keeps the reference prefix, suffix and bracket in static state shared by all
        // entries, so they are set before the panel creates entries that use them.
        IndexEntry.setRefPre(decoder.getRefPre());
        IndexEntry.setRefPost(decoder.getRefPost());
        IndexEntry.setBracket(project.getBracket());
        try {
            ip = new IndexPanel(decoder.getBook(),
                    decoder.getTrees(),
                    project.getLetterIndex(),
                    frame.getIndexTextFormat(),
                    frame.getExcludedPages(),
                    frame.getConfiguration());
        } catch (Exception e) {
            // The error is only logged; ip stays null, and run then treats the whole load as
            // failed.
            LOG.log(Level.SEVERE, "Index Panel Creation", e);
        } // ip stays null to signal error
        // Runs even when the panel could not be built, so the frame's configuration is still
        // brought in line with the loaded languages.
        frame.getConfiguration().updateLanguage();  // make sure index/sort language is correct
        frame.getConfiguration().updateDocumentLanguage(); // and reference document language to determine widths etc.
        frame.setLanguage(); // change language of index entries based on new configuration
        // The frame's PDF is cleared first so that a PDF from an earlier project never stays when
        // the new one is too large.
        frame.setPdfFile(new byte[0]);
        // The limit is 10 MiB, which is 10,485,760 bytes. A stored PDF of 12,000,000 bytes is
        // larger than that, so the frame keeps the empty array; one of 2,000,000 bytes is passed
        // on.
        final int maxPDF = 1024 * 1024 * 10;
        if (project.getPdfFile().length <= maxPDF) {
            frame.setPdfFile(project.getPdfFile()); // set the pdf file
        }
    }

    /**
     * Applies the delimiter rewrite to every node of every tree, starting at each tree's root, for
     * projects from formats older than the current one.
     */
    private void pre56updateDelimiter(IndexTree[] trees) {

        for (IndexTree tree : trees) {
            IndexNode root = (IndexNode) tree.getModel().getRoot();  // get root
            pre56updateDelimiterNode(root);
        }
    }

    /**
     * Depth first: it replaces every "." with "_" in the node's own word, so "a.b" becomes "a_b",
     * and then does the same for each child. The root is included, and a leaf simply has no
     * children to visit.
     */
    private void pre56updateDelimiterNode(IndexNode node) {
        IndexItem item = node.getEntry().getIndexItem();
        item.setWord(item.getWord().replace(".", "_"));

        Enumeration<?> children = node.children();

        while (children.hasMoreElements()) {
            pre56updateDelimiterNode((IndexNode) children.nextElement());
        }
    }

    /**
     * Same sequence as the newest format, with the delimiter rewrite applied to the decoded trees
     * before they reach the panel.
     */
    private void processVersion055(indexgenerator.project.version055.Project project) {
        indexgenerator.project.version055.CustomTreeDecoder decoder = new indexgenerator.project.version055.CustomTreeDecoder(project.getTrees(),
                project.getIndexTextFormat(), project.getExcludedPages(),
                project.getConfiguration(), project.getConcordanceFormat(), project.getBook(),
                project.getPaths(), project.getRefPre(), project.getRefPost());
        decoder.decode();  // recreate the index
        pre56updateDelimiter(decoder.getTrees());
        frame.setIndexTextFormat(decoder.getIndexTextFormat());  // frame gets indexTextFormat to add new entries
        frame.setExcludedPages(decoder.getExcludedPages()); // set excluded pages
        frame.setConfiguration(decoder.getConfiguration());
        frame.setConcordanceFormat(decoder.getConcordanceFormat());
        // After the configuration and the concordance format are both in the frame, the
        // concordance search criterion is set from the configuration's auxIntOne value.
        frame.getConcordanceFormat().setSearchCriterion(frame.getConfiguration().auxIntOne);
        IndexEntry.setRefPre(decoder.getRefPre());
        IndexEntry.setRefPost(decoder.getRefPost());
        IndexEntry.setBracket(project.getBracket());
        try {
            ip = new IndexPanel(decoder.getBook(),
                    decoder.getTrees(),
                    project.getLetterIndex(),
                    frame.getIndexTextFormat(),
                    frame.getExcludedPages(),
                    frame.getConfiguration());
        } catch (Exception e) {
            LOG.log(Level.SEVERE, "Index Panel Creation", e);
        } // ip stays null to signal error
        frame.getConfiguration().updateLanguage();  // make sure index/sort language is correct
        frame.getConfiguration().updateDocumentLanguage(); // and reference document language to determine widths etc.
        frame.setLanguage(); // change language of index entries based on new configuration
        frame.setPdfFile(new byte[0]);
        final int maxPDF = 1024 * 1024 * 10;
        if (project.getPdfFile().length <= maxPDF) {
            frame.setPdfFile(project.getPdfFile()); // set the pdf file
        }
    }

    /**
     * Same sequence as format 5.5, except that the concordance search criterion is left as the
     * decoded format holds it.
     */
    private void processVersion054(indexgenerator.project.version054.Project project) {
        indexgenerator.project.version054.CustomTreeDecoder decoder = new indexgenerator.project.version054.CustomTreeDecoder(project.getTrees(),
                project.getIndexTextFormat(), project.getExcludedPages(),
                project.getConfiguration(), project.getConcordanceFormat(),
                project.getBook(),
                project.getPaths(), project.getRefPre(), project.getRefPost());
        decoder.decode();  // recreate the index
        pre56updateDelimiter(decoder.getTrees());
        frame.setIndexTextFormat(decoder.getIndexTextFormat());  // frame gets indexTextFormat to add new entries
        frame.setExcludedPages(decoder.getExcludedPages()); // set excluded pages
        frame.setConfiguration(decoder.getConfiguration());
        frame.setConcordanceFormat(decoder.getConcordanceFormat());
        IndexEntry.setRefPre(decoder.getRefPre());
        IndexEntry.setRefPost(decoder.getRefPost());
        IndexEntry.setBracket(project.getBracket());
        try {
            ip = new IndexPanel(decoder.getBook(),
                    decoder.getTrees(),
                    project.getLetterIndex(),
                    frame.getIndexTextFormat(),
                    frame.getExcludedPages(),
                    frame.getConfiguration());
        } catch (Exception e) {
            LOG.log(Level.SEVERE, "Index Panel Creation", e);
        } // ip stays null to signal error
        frame.getConfiguration().updateLanguage();  // make sure index/sort language is correct
        frame.getConfiguration().updateDocumentLanguage(); // and reference document language to determine widths etc.
        frame.setLanguage(); // change language of index entries based on new configuration
        frame.setPdfFile(new byte[0]);
        final int maxPDF = 1024 * 1024 * 10;
        if (project.getPdfFile().length <= maxPDF) {
            frame.setPdfFile(project.getPdfFile()); // set the pdf file
        }
    }

    /**
     * This format stores no concordance format, so the decoder gets none and the frame receives a
     * new default ConcordanceFormat; the other steps match the newer loaders.
     */
    private void processVersion053(indexgenerator.project.version053.Project project) {
        indexgenerator.project.version053.CustomTreeDecoder decoder = new indexgenerator.project.version053.CustomTreeDecoder(project.getTrees(),
                project.getIndexTextFormat(), project.getExcludedPages(),
                project.getConfiguration(), project.getBook(),
                project.getPaths(), project.getRefPre(), project.getRefPost());
        decoder.decode();  // recreate the index
        pre56updateDelimiter(decoder.getTrees());
        frame.setIndexTextFormat(decoder.getIndexTextFormat());  // frame gets indexTextFormat to add new entries
        frame.setExcludedPages(decoder.getExcludedPages()); // set excluded pages
        frame.setConfiguration(decoder.getConfiguration());
        frame.setConcordanceFormat(new ConcordanceFormat());
        IndexEntry.setRefPre(decoder.getRefPre());
        IndexEntry.setRefPost(decoder.getRefPost());
        IndexEntry.setBracket(project.getBracket());
        try {
            ip = new IndexPanel(decoder.getBook(),
                    decoder.getTrees(),
                    project.getLetterIndex(),
                    frame.getIndexTextFormat(),
                    frame.getExcludedPages(),
                    frame.getConfiguration());
        } catch (Exception e) {
            LOG.log(Level.SEVERE, "Index Panel Creation", e);
        } // ip stays null to signal error
        frame.getConfiguration().updateLanguage();  // make sure index/sort language is correct
        frame.getConfiguration().updateDocumentLanguage(); // and reference document language to determine widths etc.
        frame.setLanguage(); // change language of index entries based on new configuration
        frame.setPdfFile(new byte[0]);
        final int maxPDF = 1024 * 1024 * 10;
        if (project.getPdfFile().length <= maxPDF) {
            frame.setPdfFile(project.getPdfFile()); // set the pdf file
        }
    }

    /**
     * Like format 5.3: no stored concordance format, so a default one is used, and the delimiter
     * rewrite is applied before the panel is built. After the panel, only updateLanguage is
     * called.
     */
    private void processVersion052(indexgenerator.project.version52.Project project) {
        indexgenerator.project.version52.CustomTreeDecoder decoder = new indexgenerator.project.version52.CustomTreeDecoder(project.getTrees(),
                project.getIndexTextFormat(), project.getExcludedPages(),
                project.getConfiguration(), project.getBook(),
                project.getPaths(), project.getRefPre(), project.getRefPost());
        decoder.decode();  // recreate the index
        pre56updateDelimiter(decoder.getTrees());
        frame.setIndexTextFormat(decoder.getIndexTextFormat());  // frame gets indexTextFormat to add new entries
        frame.setExcludedPages(decoder.getExcludedPages()); // set excluded pages
        frame.setConfiguration(decoder.getConfiguration());
        frame.setConcordanceFormat(new ConcordanceFormat());
        IndexEntry.setRefPre(decoder.getRefPre());
        IndexEntry.setRefPost(decoder.getRefPost());
        IndexEntry.setBracket(project.getBracket());
        try {
            ip = new IndexPanel(decoder.getBook(),
                    decoder.getTrees(),
                    project.getLetterIndex(),
                    frame.getIndexTextFormat(),
                    frame.getExcludedPages(),
                    frame.getConfiguration());
        } catch (Exception e) {
            LOG.log(Level.SEVERE, "Index Panel Creation", e);
        } // ip stays null to signal error
        frame.getConfiguration().updateLanguage();  // make sure index/sort language is correct
        frame.setLanguage(); // change language of index entries based on new configuration
        frame.setPdfFile(new byte[0]);
        final int maxPDF = 1024 * 1024 * 10;
        if (project.getPdfFile().length <= maxPDF) {
            frame.setPdfFile(project.getPdfFile()); // set the pdf file
        }
    }

    /**
     * Like format 5.2 up to building the panel. Here the IndexPanel constructor is not wrapped in
     * a try, and the frame's PDF is always set to an empty array, since no stored PDF is read from
     * this format.
     */
    private void processVersion050(indexgenerator.project.version5.Project project) {
        indexgenerator.project.version5.CustomTreeDecoder decoder = new indexgenerator.project.version5.CustomTreeDecoder(project.getTrees(),
                project.getIndexTextFormat(), project.getExcludedPages(),
                project.getConfiguration(), project.getBook(),
                project.getPaths(), project.getRefPre(), project.getRefPost());
        decoder.decode();  // recreate the index
        pre56updateDelimiter(decoder.getTrees());
        frame.setIndexTextFormat(decoder.getIndexTextFormat());  // frame gets indexTextFormat to add new entries
        frame.setExcludedPages(decoder.getExcludedPages()); // set excluded pages
        frame.setConfiguration(decoder.getConfiguration());
        frame.setConcordanceFormat(new ConcordanceFormat());
        IndexEntry.setRefPre(decoder.getRefPre());
        IndexEntry.setRefPost(decoder.getRefPost());
        IndexEntry.setBracket(project.getBracket());
        ip = new IndexPanel(decoder.getBook(),
                decoder.getTrees(),
                project.getLetterIndex(),
                frame.getIndexTextFormat(),
                frame.getExcludedPages(),
                frame.getConfiguration());
        frame.setPdfFile(new byte[0]);
    }

    /**
     * This format stores neither a configuration nor a concordance format, so the frame gets new
     * defaults of both, and its book is a plain array of strings rather than BookPage objects.
     */
    private void processVersion040(indexgenerator.project.version4.Project project) {
        indexgenerator.project.version4.CustomTreeDecoder decoder = new indexgenerator.project.version4.CustomTreeDecoder(project.getTrees(),
                project.getIndexTextFormat(), project.getExcludedPages(),
                project.getBook(),
                project.getPaths(), project.getRefPre(), project.getRefPost());
        decoder.decode();  // recreate the index
        frame.setIndexTextFormat(decoder.getIndexTextFormat());  // frame gets indexTextFormat to add new entries
        frame.setExcludedPages(decoder.getExcludedPages()); // set excluded pages
        frame.setConfiguration(new Configuration());
        frame.setConcordanceFormat(new ConcordanceFormat());
        IndexEntry.setRefPre(decoder.getRefPre());
        IndexEntry.setRefPost(decoder.getRefPost());
        IndexEntry.setBracket(project.getBracket());
        // Each stored page string becomes one BookPage at the same index, so a three-entry book
        // gives three pages in the same order; an empty book gives an empty array.
        String[] book = decoder.getBook();
        BookPage[] bookPages = new BookPage[book.length];
        for (int i = 0; i < bookPages.length; i++) {
            bookPages[i] = new BookPage(book[i]);
        }
        ip = new IndexPanel(bookPages,
                decoder.getTrees(),
                project.getLetterIndex(),
                frame.getIndexTextFormat(),
                frame.getExcludedPages(),
                frame.getConfiguration());
        // No PDF is read from this format, so the frame always ends up with an empty one.
        frame.setPdfFile(new byte[0]);
    }
}
