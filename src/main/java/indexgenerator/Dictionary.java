package indexgenerator;

import indexgenerator.items.Configuration;

import java.util.Locale;

/**
 * The document languages the program knows
 */
public class Dictionary {

    /**
     * The language numbers of Configuration.getLocale: English, Spanish, French, German,
     * Italian, Brazilian Portuguese, Danish and Swedish
     */
    public static final int[] LANGUAGES = {0, 1, 2, 3, 4, 5, 6, 7};

    private Dictionary() {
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
