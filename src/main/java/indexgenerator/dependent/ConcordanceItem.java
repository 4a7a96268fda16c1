package indexgenerator.dependent;

import indexgenerator.items.BookPage;
import indexgenerator.items.ConcordanceFormat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The concordance of one index entry: a line for each occurrence of its words
 * on its pages
 */
public class ConcordanceItem {

    private final String word;
    private final ConcordanceLine[] lines;
    private final int level;

    /**
     * An item with lines given
     *
     * @param word
     * @param lines
     */
    public ConcordanceItem(String word, ConcordanceLine[] lines) {
        this.word = word;
        this.lines = lines;
        this.level = 0;
    }

    /**
     * An item with a line for each whole-word occurrence of the search words, and of the
     * referral words when the format's criterion says so, in the bodies of the pages
     *
     * @param word the entry
     * @param searchWords
     * @param referralWords words of the entries that refer to this one
     * @param pages book page numbers
     * @param book
     * @param cf
     * @param level 0 for an entry, one more for each level of sub-entry
     */
    public ConcordanceItem(String word, String[] searchWords, String[] referralWords, int[] pages, BookPage[] book, ConcordanceFormat cf, int level) {
        this.word = word;
        this.level = level;
        ArrayList<String> words = new ArrayList<>(Arrays.asList(searchWords));
        if (cf.getSearchCriterion() == ConcordanceFormat.SEARCH_WORDS_AND_REFERRALS) {
            words.addAll(Arrays.asList(referralWords));
        }
        ArrayList<ConcordanceLine> found = new ArrayList<>();
        for (int page : pages) {
            if (page < 1 || page > book.length) {
                continue;
            }
            String body = book[page - 1].body.replaceAll("\\s+", " ");
            ArrayList<int[]> spans = new ArrayList<>();
            for (String search : words) {
                Matcher m = Pattern.compile("(?<![\\p{L}\\p{N}])" + Pattern.quote(search.replaceAll("\\s+", " ")) + "(?![\\p{L}\\p{N}])",
                        Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(body);
                while (m.find()) {
                    spans.add(new int[] {m.start(), m.end()});
                }
            }
            spans.sort(Comparator.comparingInt(span -> span[0]));
            for (int[] span : spans) {
                found.add(new ConcordanceLine(page, lastWords(body.substring(0, span[0]), cf.getWordsBefore()),
                        body.substring(span[0], span[1]), firstWords(body.substring(span[1]), cf.getWordsAfter())));
            }
        }
        lines = found.toArray(new ConcordanceLine[found.size()]);
    }

    /**
     * The last n words of a text and what follows them; characters joined to the occurrence
     * belong to it and are not counted
     *
     * @param text
     * @param n
     * @return
     */
    public static String lastWords(String text, int n) {
        int start = text.length();
        while (start > 0 && text.charAt(start - 1) != ' ') {
            start--;
        }
        for (int words = 0; words < n && start > 0; words++) {
            while (start > 0 && text.charAt(start - 1) == ' ') {
                start--;
            }
            start = text.lastIndexOf(' ', start - 1) + 1;
        }
        return text.substring(start);
    }

    /**
     * The first n words of a text and what stands before them; characters joined to the
     * occurrence, such as a full stop, belong to it and are not counted
     *
     * @param text
     * @param n
     * @return
     */
    public static String firstWords(String text, int n) {
        int end = 0;
        while (end < text.length() && text.charAt(end) != ' ') {
            end++;
        }
        for (int words = 0; words < n && end < text.length(); words++) {
            while (end < text.length() && text.charAt(end) == ' ') {
                end++;
            }
            int space = text.indexOf(' ', end);
            end = space < 0 ? text.length() : space;
        }
        return text.substring(0, end);
    }

    public String getWord() {
        return word;
    }

    public ConcordanceLine[] getLines() {
        return lines;
    }

    public int getLevel() {
        return level;
    }
}
