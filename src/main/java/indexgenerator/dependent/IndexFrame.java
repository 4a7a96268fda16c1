package indexgenerator.dependent;

import indexgenerator.FileConstants;
import indexgenerator.FileType;
import indexgenerator.SimpleConsoleLogger;
import indexgenerator.Status;
import indexgenerator.dependent.build.ConcordancePreviewRun;
import indexgenerator.dependent.build.DocRun;
import indexgenerator.dependent.loader.IDXLoader;
import indexgenerator.dependent.loader.PDFLoader;
import indexgenerator.dependent.loader.PDFReadOptions;
import indexgenerator.dependent.wordlist.DelimitedImport;
import indexgenerator.dependent.wordlist.FileImport;
import indexgenerator.dependent.wordlist.Word;
import indexgenerator.dependent.wordlist.WordListExport;
import indexgenerator.dependent.wordlist.WordListImport;
import indexgenerator.dependent.wordlist.XMLExport;
import indexgenerator.dependent.wordlist.XMLImport;
import indexgenerator.items.ConcordanceFormat;
import indexgenerator.items.Configuration;
import indexgenerator.items.ExcludedPages;
import indexgenerator.items.IndexEntry;
import indexgenerator.items.IndexTextFormat;
import indexgenerator.items.IndexTree;
import indexgenerator.project.version056.Project;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.TreePath;

/**
 * The main window: the menu bar, the open index in the middle and the status bar
 */
public class IndexFrame extends JFrame {

    private static final boolean LOG_ON = true;
    private static final Logger LOG = SimpleConsoleLogger.getLogger(LOG_ON);

    /**
     * Progress maximum while a word list is read or written
     */
    private static final int WORD_LIST_PROGRESS = 1000;

    private Configuration configuration = new Configuration();
    private IndexTextFormat indexTextFormat = new IndexTextFormat();
    private ExcludedPages excludedPages = new ExcludedPages();
    private ConcordanceFormat concordanceFormat = new ConcordanceFormat();
    private IndexPanel indexPanel;
    private final Status status = new Status();
    private byte[] pdfFile = new byte[0];
    private File projectFile;
    /**
     * Folder of the last file chosen
     */
    private File directory;

    /**
     * Every menu and menu item with the key of its text
     */
    private final Map<JMenuItem, String> menuTexts = new LinkedHashMap<>();
    /**
     * The items that need an open index
     */
    private final ArrayList<JMenuItem> indexItems = new ArrayList<>();

    public IndexFrame() {
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        JMenuBar menuBar = new JMenuBar();

        JMenu file = menu(menuBar, "IndexFrame.menuFile");
        item(file, "IndexFrame.openPdf", false, event -> openPdf(false));
        item(file, "IndexFrame.updatePdf", true, event -> openPdf(true));
        file.addSeparator();
        item(file, "IndexFrame.openProject", false, event -> openProject());
        item(file, "IndexFrame.saveProject", true, event -> saveProject(projectFile));
        item(file, "IndexFrame.saveProjectAs", true, event -> saveProject(null));
        file.addSeparator();
        item(file, "IndexFrame.exit", false, event -> dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING)));

        JMenu index = menu(menuBar, "IndexFrame.menuIndex");
        item(index, "IndexFrame.indexFormat", true, event -> indexPanel.format());
        item(index, "IndexFrame.excludePages", true, event -> indexPanel.excludeGlobally());
        item(index, "IndexFrame.includeAllWords", true, event -> indexPanel.selectAll(true));
        item(index, "IndexFrame.excludeAllWords", true, event -> indexPanel.selectAll(false));
        index.addSeparator();
        item(index, "IndexFrame.setup", false, event -> setup());

        JMenu export = menu(menuBar, "IndexFrame.menuExport");
        item(export, "IndexFrame.exportWord", true, event -> exportWord());
        item(export, "IndexFrame.exportText", true, event -> exportText());
        export.addSeparator();
        item(export, "IndexFrame.concordancePreview", true,
                event -> new Thread(new ConcordancePreviewRun(indexPanel, excludedPages, concordanceFormat, status)).start());
        item(export, "IndexFrame.concordanceFormat", false, event -> new ConcordanceFormatConfiguration(concordanceFormat).showSetup(this, configuration));

        JMenu wordList = menu(menuBar, "IndexFrame.menuWordList");
        item(wordList, "IndexFrame.importXml", true, event -> importWordList(new XMLImport()));
        item(wordList, "IndexFrame.importDelimited", true, event -> importWordList(new DelimitedImport(FileConstants.COMMA_DELIMITED)));
        item(wordList, "IndexFrame.exportWordList", true, event -> exportWordList());

        setJMenuBar(menuBar);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(status, BorderLayout.SOUTH);
        status.setText(UIManager.getString("General.Ready"));
        setLanguage();
        enableMenu();
        setSize(1100, 760);
        setLocationByPlatform(true);
    }

    /**
     * Ask for a PDF and its page offset, then read it on a background thread
     *
     * @param update true to update the open index from the PDF, false for a new index
     */
    private void openPdf(boolean update) {
        File file = chooseFile(FileConstants.getPDFFileType(), null);
        if (file == null) {
            return;
        }
        PDFPageOffset offset = new PDFPageOffset();
        if (JOptionPane.showConfirmDialog(this, offset, offset.getTitle(), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
            return;
        }
        new Thread(new PDFLoader(file, this, status, offset.getOffset(), offset.getExcludedPages(), new PDFReadOptions(), update, false)).start();
    }

    /**
     * Ask for a project file and open it on a background thread
     */
    private void openProject() {
        File file = chooseFile(FileConstants.getIDXFileType(), null);
        if (file != null) {
            new Thread(new IDXLoader(file, this, status)).start();
        }
    }

    /**
     * Ask for a file of a type
     *
     * @param type
     * @param extension null to open a file; else the extension a saved file gets when its name
     *        lacks it
     * @return null on cancel
     */
    private File chooseFile(FileType type, String extension) {
        JFileChooser chooser = new JFileChooser(directory);
        chooser.setFileFilter(type);
        int result = extension == null ? chooser.showOpenDialog(this) : chooser.showSaveDialog(this);
        if (result != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        directory = chooser.getCurrentDirectory();
        File file = chooser.getSelectedFile();
        if (extension != null && !file.getName().toLowerCase(Locale.ROOT).endsWith(extension)) {
            file = new File(file.getParentFile(), file.getName() + extension);
        }
        return file;
    }

    /**
     * Save the open index to a file, asking for one when file is null
     *
     * @param file
     */
    private void saveProject(File file) {
        if (file == null) {
            file = chooseFile(FileConstants.getIDXFileType(), ".idx");
            if (file == null) {
                return;
            }
        }
        if (writeFile(file, this::writeProject, "IndexFrame.projectWriteErrorMsg")) {
            setProjectFile(file);
        }
    }

    /**
     * Writes one kind of file
     */
    private interface FileWriting {

        void write(File file) throws IOException;
    }

    /**
     * Write a file, telling the user when that fails
     *
     * @param file
     * @param writing
     * @param errorKey the key of the message shown on failure
     * @return true when the file was written
     */
    private boolean writeFile(File file, FileWriting writing, String errorKey) {
        try {
            writing.write(file);
            return true;
        } catch (IOException e) {
            LOG.log(Level.SEVERE, "Write " + file, e);
            JOptionPane.showMessageDialog(this, UIManager.getString(errorKey) + "\n\n" + e.getLocalizedMessage(),
                    UIManager.getString("IndexFrame.fileWriteError_optionTitle"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    /**
     * Write the open index as a project: copies of the trees, which carry no listeners, with
     * each tree's selected path, the settings, the book and the PDF
     *
     * @param file
     * @throws IOException
     */
    void writeProject(File file) throws IOException {
        IndexTree[] trees = indexPanel.getTrees();
        IndexTree[] copies = new IndexTree[trees.length];
        TreePath[] paths = new TreePath[trees.length];
        for (int i = 0; i < trees.length; i++) {
            copies[i] = trees[i].copy();
            paths[i] = trees[i].getSelectionPath();
        }
        Project project = new Project(copies, indexTextFormat, excludedPages, configuration, concordanceFormat, indexPanel.getBook(), paths,
                IndexEntry.getRefPre(), IndexEntry.getRefPost(), IndexEntry.getBracket(), indexPanel.getLetterIndex(), pdfFile);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(project);
        }
    }

    /**
     * Ask for a .docx file and write the index to it on a background thread
     */
    private void exportWord() {
        File file = chooseFile(FileConstants.getDOCXFileType(), ".docx");
        if (file != null) {
            new Thread(new DocRun(indexPanel, excludedPages, indexTextFormat, file, status)).start();
        }
    }

    /**
     * Ask for a .txt file and write the index to it as plain text
     */
    private void exportText() {
        File file = chooseFile(FileConstants.getTXTFileType(), ".txt");
        if (file != null) {
            writeFile(file, this::writeText, "IndexFrame.textWriteErrorMsg");
        }
    }

    /**
     * Write the open index as plain text
     *
     * @param file
     * @throws IOException
     */
    void writeText(File file) throws IOException {
        status.setMaximum(100);
        TextGenerator generator = new TextGenerator(indexPanel.getTrees(), excludedPages, status, 1.0f);
        Files.writeString(file.toPath(), generator.getAsPlainText(indexTextFormat, true), StandardCharsets.UTF_8);
        status.zero();
    }

    /**
     * Ask for a word list, read it on a background thread and apply it to the open index
     *
     * @param reader
     */
    private void importWordList(FileImport reader) {
        File file = chooseFile(reader.getFileType(), null);
        if (file == null) {
            return;
        }
        new Thread(() -> {
            status.zero();
            status.setMaximum(WORD_LIST_PROGRESS);
            Word[] words = reader.readFile(file, status);
            SwingUtilities.invokeLater(() -> {
                new WordListImport(indexPanel).apply(words, status);
                status.setIndeterminate(false);
                status.zero();
            });
        }).start();
    }

    /**
     * Ask for an .xml file and write the words of the open index to it
     */
    private void exportWordList() {
        File file = chooseFile(FileConstants.getXMLFileType(), ".xml");
        if (file == null) {
            return;
        }
        new Thread(() -> {
            status.zero();
            status.setMaximum(WORD_LIST_PROGRESS);
            Word[] words = new WordListExport(indexPanel.getTrees()).export(status);
            SwingUtilities.invokeLater(() -> {
                writeFile(file, f -> new XMLExport().write(f, words), "IndexFrame.wordListWriteErrorMsg");
                status.zero();
            });
        }).start();
    }

    /**
     * Show the setup; on OK apply it to the open index
     */
    private void setup() {
        ConfigurationPanel panel = new ConfigurationPanel(configuration);
        if (JOptionPane.showConfirmDialog(this, panel, UIManager.getString("IndexFrame.setupTitle"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
            commitSetup(panel);
        }
    }

    /**
     * Write the setup into the configuration; re-sort the trees when the language or the sort
     * changed, and redraw the page in the book font size
     *
     * @param panel
     */
    void commitSetup(ConfigurationPanel panel) {
        boolean changed = panel.commit();
        if (indexPanel != null) {
            if (changed) {
                indexPanel.sortAllTrees();
            }
            indexPanel.setDocTab();
        }
    }

    private JMenu menu(JMenuBar menuBar, String key) {
        JMenu menu = new JMenu();
        menuTexts.put(menu, key);
        menuBar.add(menu);
        return menu;
    }

    /**
     * @param needsIndex disabled while no index is open
     * @param action
     */
    private void item(JMenu menu, String key, boolean needsIndex, ActionListener action) {
        JMenuItem item = new JMenuItem();
        menuTexts.put(item, key);
        if (needsIndex) {
            indexItems.add(item);
        }
        item.addActionListener(action);
        menu.add(item);
    }

    /**
     * Re-read every text in the current language
     */
    public void setLanguage() {
        menuTexts.forEach((item, key) -> item.setText(UIManager.getString(key)));
        if (indexPanel != null) {
            indexPanel.setText();
        }
        if (Arrays.asList(Configuration.getReady()).contains(status.getText())) {
            status.setText(UIManager.getString("General.Ready"));
        }
        setProjectFile(projectFile);
    }

    /**
     * No menu item works while a file loads
     */
    public void disableMenu() {
        menuTexts.keySet().forEach(item -> item.setEnabled(false));
    }

    /**
     * Every menu item works, those that need an index only when one is open
     */
    public void enableMenu() {
        menuTexts.keySet().forEach(item -> item.setEnabled(indexPanel != null || !indexItems.contains(item)));
    }

    /**
     * Show the index panel that setIndexPanel set
     */
    public void addIndexPanel() {
        if (indexPanel != null) {
            getContentPane().add(indexPanel, BorderLayout.CENTER);
            enableMenu();
            revalidate();
            repaint();
        }
    }

    /**
     * Take the index panel out of the window
     */
    public void removeIndexPanel() {
        if (indexPanel != null) {
            getContentPane().remove(indexPanel);
            revalidate();
            repaint();
        }
    }

    public IndexPanel getIndexPanel() {
        return indexPanel;
    }

    public void setIndexPanel(IndexPanel indexPanel) {
        this.indexPanel = indexPanel;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }

    public IndexTextFormat getIndexTextFormat() {
        return indexTextFormat;
    }

    public void setIndexTextFormat(IndexTextFormat indexTextFormat) {
        this.indexTextFormat = indexTextFormat;
    }

    public ExcludedPages getExcludedPages() {
        return excludedPages;
    }

    public void setExcludedPages(ExcludedPages excludedPages) {
        this.excludedPages = excludedPages;
    }

    public ConcordanceFormat getConcordanceFormat() {
        return concordanceFormat;
    }

    public void setConcordanceFormat(ConcordanceFormat concordanceFormat) {
        this.concordanceFormat = concordanceFormat;
    }

    /**
     * @param pdfFile the compressed bytes of the PDF, kept in the project
     */
    public void setPdfFile(byte[] pdfFile) {
        this.pdfFile = pdfFile;
    }

    /**
     * The project file that Save writes, named in the title; null for none
     *
     * @param projectFile
     */
    public void setProjectFile(File projectFile) {
        this.projectFile = projectFile;
        String title = UIManager.getString("IndexFrame.title");
        setTitle(projectFile == null ? title : title + " - " + projectFile.getName());
    }

    public Status getStatus() {
        return status;
    }
}
