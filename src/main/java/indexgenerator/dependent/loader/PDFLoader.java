/*
 * Reads a PDF on a worker thread and turns its pages and words into index trees shown in a new
 * IndexPanel, or merges them into the trees already shown. run drives the work: BookReader
 * extracts pages and words, Indexer groups the words, and the three tree helpers build one tree
 * per sorted letter, one alphanumeric tree and one tree per digit. A compressed copy of the PDF
 * bytes is handed to the frame along the way. The frame's menu is disabled at the start of run and
 * enabled again either on the error path or in a final step on the event thread.
 */
package indexgenerator.dependent.loader;

import indexgenerator.SimpleConsoleLogger;
import indexgenerator.SpecialCharacter;
import indexgenerator.Status;
import indexgenerator.dependent.IndexFrame;
import indexgenerator.dependent.IndexPanel;
import indexgenerator.dependent.PDFUpdater;
import indexgenerator.items.BookPage;
import indexgenerator.items.IndexEntry;
import indexgenerator.items.IndexItem;
import indexgenerator.items.IndexNode;
import indexgenerator.items.IndexTree;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.Deflater;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeModel;

/**
 * This class causes a PDF to be read and processed into an IndexPanel object
 * and checks for errors reading the file.
 *
 */
public class PDFLoader implements Runnable {

	private static final boolean LOG_ON = true;
	private static final Logger LOG = SimpleConsoleLogger.getLogger(LOG_ON);
	private final File file;
	private final IndexFrame frame;
	private final Status status;
	private final int offset;
	/**
	 * Passed with offset to BookReader.getBookPages to select which pages are indexed.
	 */
	private final int[] excluded;
	/**
	 * Set only when indexing finishes; it stays null after a read error, and run uses that to take
	 * the early exit.
	 */
	private IndexPanel ip;
	private final PDFReadOptions options;
	/**
	 * When true, the new trees are merged into the panel already on the frame instead of replacing
	 * it.
	 */
	private final boolean update;
	/**
	 * Passed to BookReader, and also halves the language-detection share of the progress maximum.
	 */
	private final boolean quickLoad;

	/**
	 * This class causes a PDF to be read and processed into an IndexPanel
	 * object.
	 *
	 * @param file File to be read
	 * @param frame The IndexFrame object
	 */
	public PDFLoader(File file, IndexFrame frame, Status status, int offset,
			int[] excluded, PDFReadOptions options, boolean update, boolean quickLoad) {
		this.file = file;
		this.frame = frame;
		this.status = status;
		this.offset = offset;
		this.excluded = excluded;
		this.update = update;
		this.options = options;
		this.quickLoad = quickLoad;
	}

	@Override
	public void run() {

		frame.disableMenu();
		ip = null;
		try {
			// The project file is cleared at the start; the replace path clears it again once the
			// new panel is in place.
			frame.setProjectFile(null);

			// Read the file into Book and Words
			BookReader br = new BookReader(file, status, options, quickLoad, 
					frame.getConfiguration().pdfPassword);
			int numPages = br.getNumberOfPages();
			// Up to the first 50 pages count toward the language share of the progress bar, and
			// that share is doubled when quickLoad is off.
			int langPages = 50;

			if (numPages < langPages) {
				langPages = numPages;
			}

			int langMult = 1;
			if (!quickLoad) {
				langMult = 2;
			}

			// Update Status Max and compute the progress step
			int pages = numPages - offset;
			// With 200 pages and an offset of 10, pages is 190, step is ceil(190 / 38) = 5, and
			// the maximum is 190 * 5 + 2 * 50 = 1050 when quickLoad is off.
			int step = (int) Math.ceil((double) pages / 38.0);

			status.setMaximum(pages * 5 + langMult * langPages);

			// The PDF bytes are compressed and stored on the frame before pages are extracted; an
			// empty array is stored for files above 10 MiB or on a read error.
			frame.setPdfFile(readPdfFile(file));
			BookPage[] bookPages;
			String[][] bookWords;
			try {
				bookPages = br.getBookPages(offset, excluded);
				bookWords = br.getBookWords(bookPages, 
						options.minWordSize);
			} finally {
				// The reader is closed in finally, so a failure while extracting pages or words
				// still releases it; the IOException then reaches the outer catch.
				br.close();
			}

			int bookLanguage = br.getPrimaryLanguage();
			// A negative language means none was found, and the configured document language is
			// left as it was.
			if (bookLanguage >= 0) {
				frame.getConfiguration().setDocumentLanguage(bookLanguage);
			}

			// Index the entries into Trees
			Indexer indexer = new Indexer(bookWords, bookPages);
			indexer.makeIndex(status, frame.getConfiguration());

			ArrayList<IndexTree> trees = new ArrayList<>();

			ArrayList<String> letters = indexer.getLetters();
			// Letters are ordered by the configuration's collation, which fixes the order of the
			// letter trees; the update path pairs old and new trees by index, so this order must
			// match between loads.
			Collections.sort(letters, (s1, s2) -> {
				return frame.getConfiguration().compare(s1, s2);
			});

			char[] chars = new char[letters.size()];
			for (int i = 0; i < letters.size(); i++) {
				chars[i] = letters.get(i).charAt(0);
			}

			// Each letter gets its own tree, typed as special when SpecialCharacter flags it, and
			// the status bar moves one step per tree.
			for (char c : chars) {
				int type = IndexTree.TREE_ALPHA;
				if (SpecialCharacter.isSpecialLetter(c)) {
					type = IndexTree.TREE_SPECIAL;
				}
				status.setText(UIManager.getString("PDFLoader.run_statusLetter")
						+ String.valueOf(c).toUpperCase());
				trees.add(makeLetterTree(c, indexer, type));
				status.increment(step);
			}

			status.increment(step);
			// The final tree order is the sorted letters, then the alphanumeric tree, then one
			// tree for each digit 0 through 9.
			trees.add(makeAlphaNumericTree(indexer));
			status.increment(step);
			for (char number = '0'; number <= '9'; number++) {
				status.setText(UIManager.getString("PDFLoader.run_statusLetter")
						+ String.valueOf(number).toUpperCase());
				trees.add(makeNumberTree(number, indexer));
				status.increment(step);
			}

			status.increment(step);
			status.setText(UIManager.getString("PDFLoader.run.statusFinalizing"));

			// Create panel with Trees
			ip = new IndexPanel(bookPages, trees.toArray(new IndexTree[trees.size()]),
					0, frame.getIndexTextFormat(), frame.getExcludedPages(),
					frame.getConfiguration());

		} catch (IOException e) {
			// On a read error the dialog shows the message, ip stays null, and the code below
			// re-enables the menu and returns.
			status.zero();
			JOptionPane.showMessageDialog(frame, e.getLocalizedMessage(),
					UIManager.getString("PDFLoader.run_readErrorTitle"),
					JOptionPane.ERROR_MESSAGE);
		}

		status.zero();
		if (ip == null) {
			frame.enableMenu();
			status.setText(UIManager.getString("General.Ready"));
			return;
		}

		if (!update) {
			// Swapping the panel touches Swing components, so it runs on the event thread.
			SwingUtilities.invokeLater(() -> {
				frame.removeIndexPanel();
				frame.setIndexPanel(ip);
				frame.setProjectFile(null);
				frame.enableMenu();
				frame.addIndexPanel();
				frame.validate();
				status.setText(UIManager.getString("General.Ready"));
			});
		} else {
			PDFUpdater updater = new PDFUpdater(frame.getConfiguration());
			status.setText(UIManager.getString("PDFLoader.run_statusUpdating"));

			// Old and new trees are matched by position, so a merge is attempted only when both
			// sets have the same number of trees.
			IndexTree[] oldTrees = frame.getIndexPanel().getTrees();
			IndexTree[] newTrees = ip.getTrees();

			if (oldTrees.length == newTrees.length) {
				status.zero();
				status.setMaximum(oldTrees.length);

				for (int i = 0; i < oldTrees.length; i++) {
					IndexTree tree = oldTrees[i];
					IndexTree test = newTrees[i];
					// The shown tree is read and changed on the event thread, where its views read it.
					try {
						// invokeAndWait blocks this worker until the tree is merged, so the next
						// tree is not touched before the previous one is done; a failure is logged
						// and the loop moves on.
						SwingUtilities.invokeAndWait(() -> {
							updater.updatePhrases(ip.getBook(), tree, test);
							updater.analyzeTree(tree, test);
							DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
							model.nodeStructureChanged((IndexNode) model.getRoot());
						});
					} catch (InterruptedException | InvocationTargetException e) {
						LOG.log(Level.SEVERE, "Update tree", e);
					}
					status.increment(1);
					// Busy-waits roughly 20 ms after each tree before starting the next one.
					long now = System.currentTimeMillis();
					long wake = now + 20;
					while (now < wake) {
						now = System.currentTimeMillis();
					}
				}
				// The shown panel takes the new book only after every tree pair has been
				// processed.
				frame.getIndexPanel().setBook(ip.getBook());
			} else {
				JOptionPane.showMessageDialog(frame,
						UIManager.getString("PDFLoader.run_updateErrorMsg"),
						UIManager.getString("PDFLoader.run_updateErrorTitle"),
						JOptionPane.ERROR_MESSAGE);
			}
			// The final sort and the re-enabling of the menu run on the event thread, on both the
			// merged and the mismatched path.
			SwingUtilities.invokeLater(() -> {
				frame.getIndexPanel().sortAllTrees();
				frame.enableMenu();
				status.zero();
				status.setText(UIManager.getString("General.Ready"));
			});
		}
	}

	/**
	 * Builds a tree whose root shows the upper-cased letter, whose first child is the recycle node
	 * and whose remaining children are the indexer's items for that letter; ids the indexer
	 * resolves to null are skipped.
	 */
	private IndexTree makeLetterTree(char c, Indexer indexer, int type) {

		String letter = String.valueOf(c).toUpperCase();

		IndexEntry rootEntry = new IndexEntry(new IndexItem(letter, letter,
				frame.getConfiguration()));
		rootEntry.setRoot(true);
		IndexNode root = new IndexNode(rootEntry);

		IndexEntry trashEntry = new IndexEntry(new IndexItem(IndexEntry.RECYCLE, 
				IndexEntry.RECYCLE, frame.getConfiguration()));
		trashEntry.setTrash(true);
		IndexNode trash = new IndexNode(trashEntry);
		root.add(trash);

		int[] items = indexer.getLetterIndex(c);
		for (int i = 0; i < items.length; i++) {
			IndexItem item = indexer.getIndexItem(items[i]);
			if (item != null) {
				IndexEntry treeItem = new IndexEntry(item);
				IndexNode node = new IndexNode(treeItem);
				root.add(node);
			}
		}
		return new IndexTree(new DefaultTreeModel(root), type);
	}

	/**
	 * Same layout as makeLetterTree, filled from the indexer's alphanumeric group and typed
	 * TREE_ALPHANUMERIC.
	 */
	private IndexTree makeAlphaNumericTree(Indexer indexer) {

		IndexEntry rootEntry = new IndexEntry(new IndexItem(IndexTree.ALPHANUMERIC,
				IndexTree.ALPHANUMERIC, frame.getConfiguration()));
		rootEntry.setRoot(true);
		IndexNode root = new IndexNode(rootEntry);

		IndexEntry trashEntry = new IndexEntry(new IndexItem(IndexEntry.RECYCLE, 
				IndexEntry.RECYCLE, frame.getConfiguration()));
		trashEntry.setTrash(true);
		IndexNode trash = new IndexNode(trashEntry);
		root.add(trash);

		int[] items = indexer.getAlphaNumericIndex();
		for (int i = 0; i < items.length; i++) {
			IndexItem item = indexer.getIndexItem(items[i]);
			if (item != null) {
				IndexEntry treeItem = new IndexEntry(item);
				IndexNode node = new IndexNode(treeItem);
				root.add(node);
			}
		}
		return new IndexTree(new DefaultTreeModel(root), IndexTree.TREE_ALPHANUMERIC);
	}

	/**
	 * Same layout for a single digit, typed TREE_NUMERIC; toUpperCase leaves a digit unchanged.
	 */
	private IndexTree makeNumberTree(char c, Indexer indexer) {

		String number = String.valueOf(c).toUpperCase();

		IndexEntry rootEntry = new IndexEntry(new IndexItem(number, number,
				frame.getConfiguration()));
		rootEntry.setRoot(true);
		IndexNode root = new IndexNode(rootEntry);

		IndexEntry trashEntry = new IndexEntry(new IndexItem(IndexEntry.RECYCLE, 
				IndexEntry.RECYCLE, frame.getConfiguration()));
		trashEntry.setTrash(true);
		IndexNode trash = new IndexNode(trashEntry);
		root.add(trash);

		int[] items = indexer.getNumberIndex(c);
		for (int i = 0; i < items.length; i++) {
			IndexItem item = indexer.getIndexItem(items[i]);
			if (item != null) {
				IndexEntry treeItem = new IndexEntry(item);
				IndexNode node = new IndexNode(treeItem);
				root.add(node);
			}
		}
		return new IndexTree(new DefaultTreeModel(root), IndexTree.TREE_NUMERIC);
	}

	/**
	 * Returns the whole file deflated at the best compression level, or an empty array when the
	 * file exceeds 10 MiB (10,485,760 bytes) or cannot be read.
	 */
	private byte[] readPdfFile(File file) {

		//max pdf data size - 10 Meg
		int maxSize = 1024 * 1024 * 10;

		try {
			status.setText(UIManager.getString("PDFLoader.readPDFFile_statusMsg"));

			long size = Files.size(file.toPath());
			if (size > maxSize) {
				return new byte[0];
			}

			byte[] data = Files.readAllBytes(file.toPath());

			Deflater deflater = new Deflater();
			deflater.setLevel(Deflater.BEST_COMPRESSION);
			deflater.setInput(data);

			ByteArrayOutputStream outputStream = new ByteArrayOutputStream(
					data.length);

			// finish() must come before the loop, since finished() only turns true once finish has
			// been called and all output has been drained in 1024-byte chunks.
			deflater.finish();
			byte[] buffer = new byte[1024];
			while (!deflater.finished()) {
				int count = deflater.deflate(buffer);
				outputStream.write(buffer, 0, count);
			}
			outputStream.close();
			// end() frees the deflater's native memory; the deflater is not used again.
			deflater.end();

			return outputStream.toByteArray();
		} catch (IOException e) {
			LOG.log(Level.SEVERE, "Read in PDF file", e);
			return new byte[0];
		}

	}

}
