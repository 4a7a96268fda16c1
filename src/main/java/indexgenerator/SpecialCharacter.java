package indexgenerator;

/**
 * Character classes used to find words in book text
 */
public class SpecialCharacter {

    private static final String HYPHENS = "-\u00AD\u2010\u2011\u2012\u2013";
    private static final String APOSTROPHES = "'\u2018\u2019\u02BC";

    private SpecialCharacter() {
    }

    /**
     * A letter of any alphabet
     */
    public static boolean isAnyLetter(char c) {
        return Character.isLetter(c);
    }

    /**
     * A letter of any alphabet or a digit
     */
    public static boolean isAnyLetterOrNumber(char c) {
        return Character.isLetterOrDigit(c);
    }

    /**
     * A letter outside the plain a to z; its words get a tree of type IndexTree.TREE_SPECIAL
     */
    public static boolean isSpecialLetter(char c) {
        char l = Character.toLowerCase(c);
        return l < 'a' || l > 'z';
    }

    public static boolean containsNumber(String s) {
        return s.chars().anyMatch(Character::isDigit);
    }

    public static boolean isHyphen(char c) {
        return HYPHENS.indexOf(c) >= 0;
    }

    public static boolean isApostrophe(char c) {
        return APOSTROPHES.indexOf(c) >= 0;
    }

    public static boolean isPeriodOrComma(char c) {
        return c == '.' || c == ',';
    }

    /**
     * A character that may stand inside a word: a letter, a digit, a hyphen or an apostrophe
     */
    public static boolean isValidWordCharacter(char c) {
        return isAnyLetterOrNumber(c) || isHyphen(c) || isApostrophe(c);
    }
}
