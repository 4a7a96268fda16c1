package indexgenerator;

import indexgenerator.items.Configuration;

import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The document languages the program knows
 */
public class Dictionary {

    /**
     * The language numbers of Configuration.getLocale: English, Spanish, French, German,
     * Italian, Brazilian Portuguese, Danish and Swedish
     */
    public static final int[] LANGUAGES = {0, 1, 2, 3, 4, 5, 6, 7};

    /**
     * Common words of each language, in the order of LANGUAGES, chosen so that few of them
     * stand in another language's list
     */
    private static final List<Set<String>> COMMON_WORDS = List.of(
            Set.of("the", "and", "of", "to", "is", "that", "with", "this", "are", "was", "which",
                    "from", "have", "they", "were", "been", "would", "there", "their", "what", "when"),
            Set.of("el", "los", "las", "del", "una", "pero", "más", "fue", "muy", "también", "cuando",
                    "donde", "hay", "esta", "este", "sus", "es", "lo", "le", "ya", "porque", "puede"),
            Set.of("les", "des", "est", "une", "dans", "pour", "qui", "pas", "sur", "avec", "sont",
                    "mais", "aux", "du", "cette", "nous", "vous", "leur", "été", "être", "ont", "était"),
            Set.of("der", "die", "das", "und", "ist", "nicht", "mit", "ein", "eine", "auf", "für",
                    "sich", "dem", "von", "auch", "wird", "werden", "sind", "oder", "aber", "wie", "nach"),
            Set.of("il", "della", "che", "sono", "gli", "alla", "più", "anche", "questo", "nel",
                    "degli", "essere", "stato", "delle", "loro", "dei", "per", "di", "si", "al"),
            Set.of("os", "não", "uma", "com", "mais", "mas", "são", "foi", "pelo", "pela", "também",
                    "isso", "ele", "ela", "dos", "das", "você", "muito", "seu", "sua", "até", "em"),
            Set.of("og", "ikke", "af", "jeg", "være", "også", "hvor", "efter", "når", "blev", "meget",
                    "havde", "hvad", "dette", "disse", "hun", "til", "det", "på", "et"),
            Set.of("och", "att", "inte", "är", "jag", "för", "till", "av", "också", "när", "ett",
                    "hade", "mycket", "vara", "detta", "dessa", "hon", "det", "på", "om"));

    private Dictionary() {
    }

    /**
     * Whether a lower case word is one of the common words of a language
     *
     * @param language one of LANGUAGES
     * @param word
     * @return
     */
    public static boolean isCommonWord(int language, String word) {
        return COMMON_WORDS.get(language).contains(word);
    }

    /**
     * The name of a language in that language, such as "Deutsch"
     *
     * @param language one of LANGUAGES
     * @return
     */
    public static String getName(int language) {
        Locale locale = Configuration.getLocale(language);
        String name = locale.getDisplayLanguage(locale);
        return name.substring(0, 1).toUpperCase(locale) + name.substring(1);
    }
}
