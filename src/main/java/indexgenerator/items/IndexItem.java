package indexgenerator.items;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Class to store information on an index item and subclasses
 * in the form of a simple string(key)Integer array(pages) pair
 */
public class IndexItem implements Comparable<IndexItem>, Serializable {

    private static final long serialVersionUID = 1L;

    public Configuration configuration;
    private int[] pages;
    private String word, originalTitle;

    /**
     *
     * @param key
     * @param title
     * @param configuration configuration
     */
    public IndexItem(String key, String title, Configuration configuration) {
    	// Starts with an empty sorted array so addAPage can use binarySearch.
    	pages = new int[0];
        this.word = key;
        this.configuration = configuration;
        this.originalTitle = title;
    }

    /**
     *
     * @param key
     * @param pg
     * @param title
     * @param configuration configuration
     */
    public IndexItem(String key, int pg, String title, Configuration configuration) {
    	pages = new int[0];
        this.word = key;
        this.configuration = configuration;
        this.originalTitle = title;
        addAPage(pg);
    }

    /**
     * Compare words case insensitively
     *
     * @param tester
     * @return
     */
    @Override
    public int compareTo(IndexItem tester) {
    	String one, two;
    	// Both words are lowercased first, so the plain-order fallback ignores case.
    	one = configuration.toLower(word);
    	two = configuration.toLower(tester.getWord());
		return configuration.compare(one, two);
    }
    /**
    * Compare two nodes on their word, or on their title when sorting on title
    *
    * @param test1
    * @param test2
    * @return
    */
   public int compareNodes(IndexNode test1, IndexNode test2) {
       String one, two;
       one = configuration.toLower(test1.getEntry().getIndexItem().getWord());
       two = configuration.toLower(test2.getEntry().getIndexItem().getWord());
       // When sorting on title, raw titles are compared in plain String order, case-sensitive and
       // ignoring the document language.
       if (configuration.getSortOnTitle()) {
    	   one = test1.getEntry().getTitle();
    	   two = test2.getEntry().getTitle();
    	   return one.compareTo(two);
       }
	   return configuration.compare(one, two);
   }

    /**
     * Add a page to the IndexItem (if not already present)
     *  and a possible original title
     *
     * @param pg
     * @param title as possible Original Title
     */
    public void addPage(int pg, String title) {
    	// The page is added even when the title matches.
    	addAPage(pg);
    	if (originalTitle.equals(title))
        	return;
    	// If both titles start with a character that toUpperCase leaves unchanged, the first
    	// character is kept and the rest lowercased, e.g. "Apple Pie" becomes "Apple pie".
    	// Otherwise the original title falls back to the word.
    	if (checkCase(title)) {
    		if (originalTitle.length() < 1)
    			originalTitle = word;
    		else
    			originalTitle = originalTitle.substring(0,1) + originalTitle.substring(1).toLowerCase();
    	} else
			originalTitle = word;
    }
    
    /**
	 * @param pg page number to add
     */
    private void addAPage(int pg) {
        // binarySearch needs pages sorted, which addAPage keeps but setPages may not. A page
        // already present is ignored.
        if (Arrays.binarySearch(pages, pg) < 0) {
        	// create array list
        	ArrayList<Integer> temp = new ArrayList<>();
        	for (int p: pages)
        		temp.add(p);
        	temp.add(pg);
        	Collections.sort(temp);
        	// add sorted list back to array:
        	pages = new int[temp.size()];
        	for (int i = 0; i < temp.size(); i++) {
        		pages[i] = temp.get(i);
        	}
        }
	}

    /**
     * Test if both the given title and the original title start with an uppercase character
     *
     * @param s title to test
     * @return true if both start uppercase
     */
    private boolean checkCase(String s) {
    	if (s.length() < 1 || originalTitle.length() < 1)
    		return false;
    	String s1 = s.substring(0, 1);
    	String s2 = originalTitle.substring(0, 1);
    	// Characters without case, such as digits, count as uppercase because toUpperCase leaves
    	// them unchanged.
    	return (s1.equals(s1.toUpperCase()) && s2.equals(s2.toUpperCase()));
    }
    
    /**
     * Get all the pages in the IndexItem
     *
     * @return int[] pages
     */
    public int[] getPages() {
        // Returns the internal array, so changes through it show here and can break the sort
        // order.
        return pages;
    }

    /**
     * Set pages from array
     * Use with caution will not continue format of sort
     *
     * @param pgs
     */
    public void setPages(int[] pgs) {
    	pages = pgs;
    }

    /**
     * Case insensitive test of the first character of the word
     *
     * @param test
     * @return
     */
    public boolean startsWith(char test) {
        return word.toLowerCase().startsWith(String.valueOf(test).toLowerCase());
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    /**
     * Get the word without a trailing "_number" suffix
     *
     * @return
     */
    public String getWordNormalized() {
    	String result = word;
        int i = result.lastIndexOf("_");
        // The underscore must be neither first nor last. "apple_12" gives "apple", while
        // "apple_x", "_12" and "apple_" stay unchanged.
        if (i > 0 && i < result.length() - 1) {
            char[] num = result.substring(i + 1).toCharArray();
            boolean number = true;
            for (char c : num) {
                if (c < '0' || c > '9') {
                    number = false;
                }
            }
            if (number) {
                result = result.substring(0, i);
            }
        }
        return result;
    }
    
    public String getOriginalTitle() {
        return originalTitle;
    }
}
