/*
 * Holds one index entry's word, formatting flags, page numbers, search and referral words, child
 * entries and an optional concordance. A word may carry a sort key between its first two '#'
 * marks: getTest extracts it for compareTo and getSortLetter, while getWord strips it with
 * removeTest for display and for buildConcordance. getPageText prints the page list and uses
 * makeCombinations to turn long runs of consecutive pages into ranges.
 */
package indexgenerator.dependent;

import indexgenerator.items.BookPage;
import indexgenerator.items.ConcordanceFormat;
import indexgenerator.items.Configuration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Stack;

/**
 * Ordering looks only at the lower-cased sort key, so when a #key# is present the rest of the word
 * plays no part.
 */
public class IndexTextEntry
implements Comparable<IndexTextEntry>
{

    // all fields are immutable except for concordance
    private final Configuration configuration;                                  // Reference to shared application configuration information
    private final String word;                                                  // The base word of the entry, include any test header if specified.
    private final String append;                                                // text to be appened to the word
    private final int[] pages;                                                  // array of page numbers for this index entry
    private final String[] searchWords;                                         // Words to search for, if not same as index item
    private final String[] referralWords;                                       // Words referred to instead of page numbers
    private ConcordanceItem concordance;                                        // Formatted item that displays a concordance
    private final boolean wordBold, wordItalic;
    private final boolean pageBold, pageItalic;
    /**
     * Kept in insertion order until getSubEntries sorts this list in place.
     */
    private final ArrayList<IndexTextEntry> subEntries;
    /**
     * Used by getPageText only when systemEOL is true; otherwise a bare \n is written.
     */
    private final String eol;

    public IndexTextEntry(
            String word,
            String append,
            int[] pages,
            String[] searchWords,
            String[] referralWords,
            boolean wordBold,
            boolean wordItalic,
            boolean pageBold,
            boolean pageItalic,
            Configuration configuration
    )
    {
        this.eol = System.getProperty ("line.separator");
        this.configuration = configuration;
        this.word = word;
        this.append = append;
        this.pages = pages;
        this.searchWords = searchWords;
        this.referralWords = referralWords;
        this.concordance = null;
        this.wordBold = wordBold;
        this.wordItalic = wordItalic;
        this.pageBold = pageBold;
        this.pageItalic = pageItalic;
        subEntries = new ArrayList<>();
    }

    /**
     * The other entry is read through getCompare so its #key# is still present when the key is
     * extracted.
     */
    @Override
    public int compareTo(IndexTextEntry test)
    {
        String firstWord = getTest ( configuration.toLower(word));
        String secondWord = getTest (configuration.toLower(test.getCompare()));
        return configuration.compare (firstWord, secondWord);
    }

    /**
     * Returns the text between the first '#' and the next '#'. Without a '#', with '#' as the
     * final character, or with no closing '#', the whole input comes back. Example: "zeta#a#"
     * gives "a"; "c#" and "x#y" are unchanged.
     */
    private String getTest(String testWord)
    {
        String result = testWord;
        int start = result.indexOf ("#");
        if (start < 0)
        {
            return result;
        }
        if (start > result.length () - 2)
        {
            return result;
        }
        int end = result.indexOf ("#", start + 1);
        if (end < 0)
        {
            return result;
        }
        return result.substring (start + 1, end);
    }

    /**
     * Deletes the '#...#' segment, both marks included, under the same conditions as getTest.
     * Example: "#z#zeta" becomes "zeta". String.replace drops every copy of that exact segment.
     */
    private String removeTest(String testWord)
    {
        String result = testWord;
        int start = result.indexOf ("#");
        if (start < 0)
        {
            return result;
        }

        if (start > result.length () - 2)
        {
            return result;
        }
        int end = result.indexOf ("#", start + 1);
        if (end < 0)
        {
            return result;
        }

        if (end > result.length () - 1)
        {
            return result;
        }
        String remove = result.substring (start, end + 1);
        return result.replace (remove, "");
    }

    /**
     * Takes the first character of the upper-cased sort key and returns the first of A–Z that
     * configuration.similar pairs with it, otherwise the character itself. An empty key gives "".
     */
    public String getSortLetter()
    {
        String temp = getTest (word.toUpperCase ());
        if (temp.length () == 0)
        {
            return "";
        }
        String letter = temp.substring (0, 1);
        for (int i = 'A'; i <= 'Z'; i++)
        {
            if (configuration.similar(String.valueOf ((char)i), letter))
            {
                return String.valueOf ((char)i);
            }
        }
        return letter;
    }
    
    /**
     * For a single A–Z letter, builds a heading from that letter plus each A–Z letter
     * configuration.similar matches to it, sorted by configuration.sort and joined with ", ". Any
     * other input is returned unchanged.
     */
    public String getSortLetterTitle(String letter)
    {
        ArrayList<String> titles = new ArrayList<>();
        titles.add (letter);
        char ca[] = letter.toCharArray ();
        if (ca.length == 1)
        {
            if (ca[0] >= 'A' && ca[0] <= 'Z')
            {
                for (int i = 'A'; i <= 'Z'; i++)
                {
                    if (configuration.similar(String.valueOf ((char)i), letter))
                    {
                        titles.add (String.valueOf ((char)i));
                    }
                }
                configuration.sort (titles);
                StringBuilder builder = new StringBuilder();
                boolean first = true;
                for (String title : titles)
                {
                    if (!first)
                    {
                        builder.append (", ");
                    }
                    first = false;
                    builder.append (title);
                }
                return builder.toString ();
            }
            return letter;
        }
        else
        {
            return letter;
        }
    }

    /**
     * Replaces any earlier concordance.
     */
    public void buildConcordance(BookPage[] book, ConcordanceFormat cf, int level)
    {
        concordance = new ConcordanceItem(getWord (), searchWords, referralWords, pages, book, cf, level);
    }

    public ConcordanceItem getConcordance()
    {
        return concordance;
    }

    public void setConcordance(ConcordanceItem concordance)
    {
        this.concordance = concordance;
    }

    public String getCompare()
    {
        return word; // Includes any sort order #A# test
    }

    public String getWord()
    {
        return removeTest(word); // removes any sort order #A# text
    }

    public String getAppend()
    {
        return append;
    }

    public int[] getPages()
    {
        return pages;
    }

    public boolean isWordBold()
    {
        return wordBold;
    }

    public boolean isWordItalic()
    {
        return wordItalic;
    }

    public boolean isPageBold()
    {
        return pageBold;
    }

    public boolean isPageItalic()
    {
        return pageItalic;
    }

    /**
     * Writes ", " between items, but a line break instead once numbersPerLine items are on a line;
     * zero or less means no wrapping. A range counts as one item. Example: pages {3,4,5,6,9} with
     * combinePages 3 give "3-6, 9".
     */
    public String getPageText(int numbersPerLine, boolean systemEOL, int combinePages)
    {
        StringBuilder builder = new StringBuilder();
        int count = 0;
        Stack <Combination> stack = makeCombinations (combinePages);
        boolean combine = combinePages > 1;
        for (int i = 0 ; i < pages.length; i++)
        {
            if (i > 0)
            {
                if ((numbersPerLine > 0) && (count == numbersPerLine))
                {
                    count = 0;
                    if (systemEOL)
                    {
                        builder.append (eol);
                    }
                    else
                    {
                        builder.append ("\n");
                    }
                }
                else
                {
                    builder.append (", ");
                }
            }
            if ((stack.isEmpty ()) || (!combine))
            {
                builder.append (pages [i]);
            }
            else
            {
                // A run is printed only when the walk reaches its first page.
                if (stack.peek ().start != pages [i] )
                {
                    builder.append (pages [i]);
                }
                else
                {
                    Combination c = stack.pop ();
                    builder.append (c.text);
                    // Skips the rest of the run. This works because makeCombinations only joins
                    // neighbouring slots whose values rise by one, so end - start equals the slots
                    // left to skip.
                    i += (c.end - c.start);
                }
            }
            count++;
        }

        return builder.toString ();
    }

    private class Combination
    {
        public int start;
        public int end;
        public String text;

        public Combination(int start, int end)
        {
            this.start = start;
            this.end = end;
            this.text = start + "-" + end;
        }
        
    }

    public void addSubEntry(IndexTextEntry subEntry)
    {
        subEntries.add (subEntry);
    }

    /**
     * Sorts the stored list with compareTo on every call, then returns it as a new array.
     */
    public IndexTextEntry[] getSubEntries()
    {
        Collections.sort(subEntries);
        return subEntries.toArray(new IndexTextEntry[subEntries.size()]);
    }
    
    /**
     * Keeps each run of values rising by one that is at least number pages long. The test last -
     * difference > start, with difference = number - 2, is the same as a run length of at least
     * number. Example: with number 3, {3,4,5,6,9} yields the run 3..6; with number 5 that run is
     * dropped.
     */
    private Stack <Combination> makeCombinations(int number)
    {
        Stack <Combination> result = new Stack<>();
        if (pages.length < 1)
        {
            return result;
        }
        if (number < 2)
        {
            return result;
        }
        ArrayList <Combination> combinations = new ArrayList<>();
        int difference = number - 2;
        int last = pages [0];
        int start = 0;
        boolean sequence = false;
        for (int i = 1; i < pages.length; i++)
        {
            int p = pages [i];
            if ((last + 1 == p) && !sequence)
            {
                sequence = true;
                start = last;
            }
            if (last + 1 != p)
            {
                if ((sequence) && (last - difference > start))
                {
                    combinations.add (new Combination(start, last));
                }
                sequence = false;
            }
            last = p;
        }
        if ((sequence) && (last - difference > start))
        {
            combinations.add (new Combination(start, last));
        }
        // Reversed so that the earliest run ends up on top of the stack, which is the order in
        // which getPageText meets the runs.
        Collections.reverse (combinations);
        for (Combination c : combinations)
        {
            result.push (c);
        }
        return result;
    }

}
