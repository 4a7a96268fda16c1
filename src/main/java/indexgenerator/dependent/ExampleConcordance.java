package indexgenerator.dependent;

import indexgenerator.Status;
import indexgenerator.dependent.loader.Indexer;
import indexgenerator.items.BookPage;
import indexgenerator.items.Configuration;
import indexgenerator.items.ExcludedPages;
import indexgenerator.items.IndexEntry;
import indexgenerator.items.IndexItem;
import indexgenerator.items.IndexNode;
import indexgenerator.items.IndexTree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeModel;

/**
 * A very small concordance for use in examples.
 *
 */
public class ExampleConcordance {
	
	// The text entries.
	private final IndexTextEntry[] exampleEntries;

	private final Configuration configuration;
	
	// The first and last letters in the example index.
	private static final char FIRST_LETTER = 'a';
	private static final char LAST_LETTER = 'z';
	
	// The example words.
	private final String[] words;
	
	/**
	 * Create a new example concordance
	 * 
	 */
	public ExampleConcordance(final Configuration configuration) {
		this.configuration = configuration;
		
		// words[j] appears on the pages listed in pages[j], so the two arrays must keep the same
		// length and order.
		this.words = new String[] {
			UIManager.getString("ExampleConcordance_example"),
			UIManager.getString("ExampleConcordance_line")
		};
		
		// Builds a 300-page book where page i lists every word whose page list contains i. Here
		// pages 5, 7 and 19 hold words[0], pages 17 and 35 hold words[1], and every other page is
		// empty. A page number of 300 or more is never matched.
		final String[][] bookWords = new String[300][];
		for (int i = 0; i < bookWords.length; i++) {
			final ArrayList<String> page = new ArrayList<>();
			for (int j = 0; j < words.length; j++) {
				// pages is declared further down, but field initializers run before the
				// constructor body, so it is already filled here.
				final int[] wordPages = pages[j];
				boolean found = false;
				for (final int pageNo : wordPages) {
					if (pageNo == i) found = true;
				}
				if (found) page.add(words[j]);
			}
			bookWords[i] = page.toArray(new String[page.size()]);
		}
		
		// Every BookPage slot is left null.
		final BookPage[] bookPages = new BookPage[300];
		final Indexer indexer = new Indexer(bookWords, bookPages);
		final Status status = new Status();
		indexer.makeIndex(status, configuration);
		
		// One tree per letter from 'a' to 'z', 26 in all, stored at index letter - 'a'.
		final IndexTree[] trees = new IndexTree[LAST_LETTER - FIRST_LETTER + 1];
		for (char letter = FIRST_LETTER; letter <= LAST_LETTER; letter++) {
			trees[letter - FIRST_LETTER] = makeTree(letter, indexer);
		}
		// Every non-trash entry is made active before TextGenerator builds the text entries.
		selectAll(trees, true);
		final ExcludedPages ep = new ExcludedPages();
		final TextGenerator generator = new TextGenerator(trees, ep, status, 1.0f);
		
		exampleEntries = generator.getTextEntries();
		
		
		final String[] cLeadOne = {
			UIManager.getString("ExampleConcordance_leadOneItemOne") + " ",
			UIManager.getString("ExampleConcordance_leadOneItemTwo") + " ", 
			UIManager.getString("ExampleConcordance_leadOneItemThree") + " ",
		};
		final String cMiddleOne = UIManager.getString("ExampleConcordance_example");
		final String[] cTailOne = {
			" " + UIManager.getString("ExampleConcordance_tailOneItemOne"),
			" " + UIManager.getString("ExampleConcordance_tailOneItemTwo"),
			" " + UIManager.getString("ExampleConcordance_tailOneItemThree"),
		};
		
		final String[] cLeadTwo = {
			UIManager.getString("ExampleConcordance_leadTwoItemOne") + " ", 
			UIManager.getString("ExampleConcordance_leadTwoItemTwo") + " "
		};
		final String cMiddleTwo = UIManager.getString("ExampleConcordance_line");
		String tailTwoItemOne = UIManager.getString("ExampleConcordance_tailTwoItemOne");
		// Only prefix a space when the tail is longer than one character.
		if (tailTwoItemOne.length() > 1) tailTwoItemOne = " " + tailTwoItemOne;
		// Lead items end and the other tails begin with a space, so lead + word + tail reads with
		// single spaces, while a one-character tail joins the word directly.
		final String[] cTailTwo = {
			tailTwoItemOne,
			" " + UIManager.getString("ExampleConcordance_tailTwoItemTwo")
		};
		
		
		// The lines reuse CPAGE_ONE and CPAGE_TWO, so each line's page is a page the word was
		// indexed on. Entry 0 gets the words[0] lines and entry 1 the words[1] lines; fewer than
		// two entries throws ArrayIndexOutOfBoundsException.
		final ConcordanceLine[] clinesOne = new ConcordanceLine[3];
		clinesOne[0] = new ConcordanceLine(CPAGE_ONE[0], cLeadOne[0], cMiddleOne, cTailOne[0]);
		clinesOne[1] = new ConcordanceLine(CPAGE_ONE[1], cLeadOne[1], cMiddleOne, cTailOne[1]);
		clinesOne[2] = new ConcordanceLine(CPAGE_ONE[2], cLeadOne[2], cMiddleOne, cTailOne[2]);
		final ConcordanceItem citemOne = new ConcordanceItem(cMiddleOne, clinesOne);
		exampleEntries[0].setConcordance(citemOne);
		
		final ConcordanceLine[] clinesTwo = new ConcordanceLine[2];
		clinesTwo[0] = new ConcordanceLine(CPAGE_TWO[0], cLeadTwo[0], cMiddleTwo, cTailTwo[0]);
		clinesTwo[1] = new ConcordanceLine(CPAGE_TWO[1], cLeadTwo[1], cMiddleTwo, cTailTwo[1]);
		final ConcordanceItem citemTwo = new ConcordanceItem(cMiddleTwo, clinesTwo);
		exampleEntries[1].setConcordance(citemTwo);
		
	}
	
	/**
	 * Select all active words in an array of trees.
	 * 
	 * @param trees An array of trees.
	 * @param select True to select the words, false otherwise.
	 */
	private void selectAll(final IndexTree[] trees, final boolean select) {
		for (final IndexTree t : trees) selectAll(t, select);
	}
	
	/**
	 * Select all active words in a tree.
	 * 
	 * @param tree A tree
	 * @param select True to select the words, false otherwise.
	 */
	private void selectAll(final IndexTree tree, final boolean select) {
		// Only direct children of the root are reached, and the trash node is skipped. The sort
		// needs IndexNode to be Comparable.
		final DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
		final IndexNode root = (IndexNode) model.getRoot();
		final Enumeration childEnum = root.children();
		final ArrayList<IndexNode> children = new ArrayList<>();
		while (childEnum.hasMoreElements()) {
			children.add((IndexNode) childEnum.nextElement());
		}
		Collections.sort(children);
			children.stream().filter((n) -> !(n.getEntry().isTrash())).forEach((n) -> {
				n.getEntry().setActive(select);
		});
	}
	

	
	/**
	 * Finds the node for a word in an array of trees.
	 * 
	 * @param trees An array of trees.
	 * @param word A string representing a word.
	 * @return The tree node.
	 */
	private IndexNode find(final IndexTree[] trees, final String word) {
		// The word's first character must be a lowercase letter from a to z or the
		// index falls outside the array, and an empty word throws.
		final IndexTree tree = trees[word.charAt(0) - FIRST_LETTER];
		final IndexNode root = (IndexNode) tree.getModel().getRoot();
		return findWordNode(root, word);
	}

	/**
	 * Finds the node for a word in a tree.
	 * 
	 * @param node The root node of a tree.
	 * @param word A string representing a word.
	 * @return The tree node.
	 */
	private IndexNode findWordNode(final IndexNode node, final String word) {
		// Depth-first, checking the node itself before its children. The first match wins; null
		// means no node in this subtree carries the word.
		if (node.getEntry().getIndexItem().getWord().equals(word)) {
			return node;
		}
		final Enumeration c = node.children();
		while(c.hasMoreElements()) {
			final IndexNode child = (IndexNode) c.nextElement();
			final IndexNode result = findWordNode(child, word);
			if (result != null) return result;
		}
		return null;
	}
	
	/**
	 * Makes the indexing tree object for this example.
	 * 
	 * @param c The index letter (a lowercase letter).
	 * @param indexer An indexer to generate and then provide access to the index tree.
	 * @return The index tree for the letter.
	 */
	private IndexTree makeTree(final char c, final Indexer indexer) {
		// The root is titled with the uppercase letter and always gets the "Recycle" trash node as
		// its first child, ahead of any indexed word.
		final String title = String.valueOf(c).toUpperCase();
		final IndexEntry rootEntry = 
				new IndexEntry(new IndexItem(title, title, configuration));
		rootEntry.setRoot(true);
		final IndexNode root = new IndexNode(rootEntry);
		final IndexEntry trashEntry = 
				new IndexEntry(new IndexItem(IndexEntry.RECYCLE, IndexEntry.RECYCLE, configuration));
		trashEntry.setTrash(true);
		final IndexNode trash = new IndexNode(trashEntry);
		root.add(trash);
		final int[] items = indexer.getLetterIndex(c);
		for(int i = 0; i < items.length; i++) {
			final IndexItem item = indexer.getIndexItem(items[i]);
			// Item numbers the indexer returns no item for are skipped.
			if (item != null) {
				final IndexEntry treeItem = new IndexEntry(item);
				final IndexNode node = new IndexNode(treeItem);
				root.add(node);
			}
		}
		return new IndexTree(new DefaultTreeModel(root), IndexTree.TREE_ALPHA);
	}
	
	/**
	 * Gets the text entries for the index.
	 * 
	 * @return The text entries for the index.
	 */
	public IndexTextEntry[] getEntries() {
		
		return exampleEntries;
	}
	
	// The pages for this example
	private final int[] CPAGE_ONE = {5, 7, 19};
	private final int[] CPAGE_TWO = {17, 35};
	
	private final int[][] pages = {
		CPAGE_ONE,
		CPAGE_TWO,
	};
}
