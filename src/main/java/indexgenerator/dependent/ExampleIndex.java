package indexgenerator.dependent;

import indexgenerator.Status;
import indexgenerator.dependent.loader.Indexer;
import indexgenerator.items.BookPage;
import indexgenerator.items.Configuration;
import indexgenerator.items.ExcludedPages;
import indexgenerator.items.IndexEntry;
import indexgenerator.items.IndexItem;
import indexgenerator.items.IndexNode;
import indexgenerator.items.IndexTextFormat;
import indexgenerator.items.IndexTree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeModel;

/**
 * An example index for use in the program setup examples.
 *
 */
public class ExampleIndex {

	// The text entries.
	private final IndexTextEntry[] exampleEntries;

	private final Configuration configuration;
	
	// The first and last letters in the example index.
	private static final char FIRST_LETTER = 'a';
	private static final char LAST_LETTER = 'z';
	
	// The example words.
	private final String[] words;
	
	/**
	 * Create a new example index
	 * 
	 * @param itf A class specifying the formatting for the text index.
	 */
	public ExampleIndex(final IndexTextFormat itf, final Configuration configuration) {
		this.configuration = configuration;
		
		// The order of words is fixed. setReference and setHeading pick words by index, and
		// pages[j] gives the pages of words[j].
		this.words = new String[] {
			UIManager.getString("ExampleIndex_cat"),
			UIManager.getString("ExampleIndex_dog"),
			UIManager.getString("ExampleIndex_feline"),
			UIManager.getString("ExampleIndex_canine"),
			UIManager.getString("ExampleIndex_terrier"),
			UIManager.getString("ExampleIndex_poodle"),
			UIManager.getString("ExampleIndex_bird"),
			UIManager.getString("ExampleIndex_robin"),
			UIManager.getString("ExampleIndex_mouse"),
			UIManager.getString("ExampleIndex_fish")
		};
		
		// Page i lists each word whose page list contains i. For example, page 158 holds words[6]
		// and words[7], and page 78 holds words[3] and words[6]. Page numbers must stay below 300
		// to be matched.
		final String[][] bookWords = new String[300][];
		for (int i = 0; i < bookWords.length; i++) {
			final ArrayList<String> page = new ArrayList<>();
			for (int j = 0; j < words.length; j++) {
				final int[] wordPages = pages[j];
				boolean found = false;
				for (final int pageNo : wordPages) {
					if (pageNo == i) found = true;
				}
				if (found) page.add(words[j]);
			}
			bookWords[i] = page.toArray(new String[page.size()]);
		}
		
		final BookPage[] bookPages = new BookPage[300];
		final Indexer indexer = new Indexer(bookWords, bookPages);
		final Status status = new Status();
		indexer.makeIndex(status, configuration);
		
		// One tree per letter from 'a' to 'z', 26 in all, stored at index letter - 'a'.
		final IndexTree[] trees = new IndexTree[LAST_LETTER - FIRST_LETTER + 1];
		for (char letter = FIRST_LETTER; letter <= LAST_LETTER; letter++) {
			trees[letter - FIRST_LETTER] = makeTree(letter, indexer);
		}
		// Activation, references and headings are all set before the TextGenerator is built from
		// the trees.
		selectAll(trees, true);
		setReference(trees);
		setHeading(trees);
		final ExcludedPages ep = new ExcludedPages();
		final TextGenerator generator = new TextGenerator(trees, ep, status, 1.0f);
		
		exampleEntries = generator.getTextEntries();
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
		children.stream()
		  .filter((n) -> !(n.getEntry().isTrash()))
		  .forEach((n) -> n.getEntry().setActive(select));
	}
	

	
	/**
	 * Finds the node for a word in an array of trees.
	 * 
	 * @param trees An array of trees.
	 * @param word A string representing a word.
	 * @return The tree node.
	 */
	private IndexNode find(final IndexTree[] trees, final String word) {
		// The word must start with a lowercase letter from a to z. A word missing
		// from its tree gives null, and setReference and setHeading use the result directly, so
		// every example word must be indexed.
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
		// means no match in this subtree.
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
		final IndexEntry rootEntry = new IndexEntry(new IndexItem(title, title, this.configuration));
		rootEntry.setRoot(true);
		final IndexNode root = new IndexNode(rootEntry);
		final IndexEntry trashEntry = new IndexEntry(new IndexItem(IndexEntry.RECYCLE, IndexEntry.RECYCLE, this.configuration));
		trashEntry.setTrash(true);
		final IndexNode trash = new IndexNode(trashEntry);
		root.add(trash);
		final int[] items = indexer.getLetterIndex(c);
		for(int i = 0; i < items.length; i++) {
			final IndexItem item = indexer.getIndexItem(items[i]);
			if (item != null) {
				final IndexEntry treeItem = new IndexEntry(item);
				final IndexNode node = new IndexNode(treeItem);
				root.add(node);
			}
		}
		return new IndexTree(new DefaultTreeModel(root), IndexTree.TREE_ALPHA);
	}
	
	/**
	 * Set the reference variable for the selected items to create a see 
	 * reference for the index example.
	 * 
	 * @param trees An array of index trees.
	 */
	private void setReference(final IndexTree[] trees) {
		// words[0] gets a see reference to words[2], and words[1] to words[3].
		final IndexNode cat = find(trees, words[0]);
		final IndexNode feline = find(trees, words[2]);
		cat.getEntry().setReference(feline);
		
		final IndexNode dog = find(trees, words[1]);
		final IndexNode canine = find(trees, words[3]);
		dog.getEntry().setReference(canine);
	}
	
	/**
	 * Set the heading (parent entry) for the selected items.
	 * 
	 * @param trees An array of index trees.
	 */
	private void setHeading(final IndexTree[] trees) {
		// words[4] and words[5] become sub-entries of words[3], and words[7] of words[6].
		final IndexNode canine = find(trees, words[3]);
		final IndexNode poodle = find(trees, words[5]);
		final IndexNode terrier = find(trees, words[4]);
		poodle.getEntry().setParentEntry(canine.getEntry(), true);
		terrier.getEntry().setParentEntry(canine.getEntry(), true);
		
		final IndexNode bird = find(trees, words[6]);
		final IndexNode robin = find(trees, words[7]);
		robin.getEntry().setParentEntry(bird.getEntry(), true);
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
	private final int[][] pages = {
		{5, 7, 19},
		{17, 18, 103, 104, 105, 142},
		{12, 45},
		{62, 78},
		{91},
		{15, 88, 156, 187},
		{77, 78, 158, 162, 173},
		{85, 158, 188},
		{3, 14, 25, 28, 35, 38, 39, 40, 41, 42, 43, 56, 59, 67, 82, 89, 102, 136, 
		 139, 147, 150, 154, 159, 163, 175, 192},
		{82, 91, 107, 125, 163, 188},
	};
}
