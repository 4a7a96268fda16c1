/*
 * Turns the entries in index trees into Word objects for a word list. export walks each tree in
 * turn, and extractWords looks only at the root's direct children, so deeper nodes appear only as
 * names in their parent's children list.
 */
package indexgenerator.dependent.wordlist;

import indexgenerator.SimpleConsoleLogger;
import indexgenerator.Status;
import indexgenerator.items.IndexEntry;
import indexgenerator.items.IndexNode;
import indexgenerator.items.IndexTree;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class is used to export words in IndexTree objects to a wordlist
 *
 */
public class WordListExport {

	private static final boolean LOG_ON = false;
	private static final Logger LOG = SimpleConsoleLogger.getLogger(LOG_ON);
	private final IndexTree[] trees;
	private ArrayList<Word> wordlist;

	/**
	 * Export Words from Trees
	 *
	 * @param trees Trees with words for export
	 */
	public WordListExport(IndexTree[] trees) {
		this.trees = trees;
	}

	/**
	 * Extract word to export from trees
	 *
	 * @param status A status variable used to show progress
	 * @return a Word[] array
	 */
	public Word[] export(Status status) {
		double half = (double) status.getMaximum() / 2.0;
		// Progress spreads half the status maximum over the trees; with a maximum of 100 and 4
		// trees, each tree adds 12.
		int step = (int) (half / (double) (trees.length));

		wordlist = new ArrayList<>();
		for (IndexTree tree : trees) {
			wordlist.addAll(extractWords(tree));
			status.increment(step);
		}

		return wordlist.toArray(new Word[wordlist.size()]);
	}

	private ArrayList<Word> extractWords(IndexTree tree) {
		ArrayList<Word> words = new ArrayList<>();

		IndexNode root = (IndexNode) tree.getModel().getRoot();
		Enumeration children = root.children();
		while (children.hasMoreElements()) {
			IndexNode child = (IndexNode) children.nextElement();
			IndexEntry entry = child.getEntry();
			// Inactive entries, the recycle node and entries marked as added are left out.
			if (entry.getActive() && !entry.isTrash() && !entry.isAdded()) {
				words.add(extractWord(child));
			}
		}
		return words;
	}

	private Word extractWord(IndexNode node) {
		IndexEntry entry = node.getEntry();
		// The Word keeps the item's word and original title, the entry's title, the word of any
		// referenced node and the word of the parent entry as its heading.
		String w = entry.getIndexItem().getWord();
		String original = entry.getIndexItem().getOriginalTitle();
		String title = entry.getTitle();
		String reference = null;
		IndexNode ref = entry.getReference();
		if (ref != null) {
			reference = ref.getEntry().getIndexItem().getWord();
		}

		String heading = null;
		IndexEntry head = entry.getParentEntry();
		if (head != null) {
			heading = head.getIndexItem().getWord();
		}

		Word word = new Word(w, original, title, reference, heading);

		// Only the words of direct children are recorded, not their own subtrees.
		Enumeration children = node.children();
		while (children.hasMoreElements()) {
			IndexNode child = (IndexNode) children.nextElement();
			word.children.add(child.getEntry().getIndexItem().getWord());
		}

		return word;
	}

	private static void logWord(Word w) {
		StringBuilder builder = new StringBuilder();
		boolean first = true;
		for (String c : w.children) {
			if (!first) {
				builder.append(", ");
			}
			first = false;
			builder.append(c);
		}

		LOG.log(Level.INFO, "word={0}, original={1}, title={2}, reference={3}, heading={4}, children={5}",
				new Object[]{w.word, w.original, w.title, w.reference, w.heading, builder.toString()});
	}
}
