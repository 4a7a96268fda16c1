/*
 * Plain holder for one word-list entry, together with the XML tag names that XMLImport reads.
 */
package indexgenerator.dependent.wordlist;

import java.util.ArrayList;

/**
 * Word used for Importing from and Exporting to XML
 *
 */
public class Word {

	public String word;
	public String original;
	public String title;
	public String reference;
	public String heading;
	public ArrayList<String> children;

	public final static String INDEXGENERATOR = "indexgenerator";
	public final static String ENTRY = "entry";
	public final static String WORD = "word";
	public final static String ORIGINAL = "original";
	public final static String TITLE = "title";
	public final static String REFERENCE = "reference";
	public final static String HEADING = "heading";
	public final static String CHILDREN = "children";
	public final static String CHILD = "child";

	/**
	 * word, reference and heading are lower-cased while original and title are kept as given; word
	 * must not be null, and children starts empty.
	 */
	public Word(String word, String original, String title, String reference, String heading) {
		this.word = word.toLowerCase();
		this.original = original;
		this.title = title;
		if (reference != null) {
			this.reference = reference.toLowerCase();
		} else {
			this.reference = null;
		}
		if (heading != null) {
			this.heading = heading.toLowerCase();
		} else {
			this.heading = null;
		}

		children = new ArrayList<>();
	}
}
