package indexgenerator.items;

import indexgenerator.SimpleConsoleLogger;

import java.awt.Color;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * Class to store configuration settings
 * for the Indexer
 *
 */
public class Configuration implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Set the logger on or off for this class only
     */
    private static final boolean LOG_ON = false;
    /**
     * Logging for this class is off because LOG_ON is false.
     */
    private static final Logger LOG = SimpleConsoleLogger.getLogger(LOG_ON);
    
    // application settings
    public int language = 0, documentLanguage, bookFontSize = 14;
    public String pdfPassword;
    public int auxIntOne, auxIntTwo;

    public String auxStringOne, auxStringTwo;

    /**
     * Configuration color Settings (using java.awt.Color)
     * (Application Settings)
     */
    public Color seperatedColor, scrollBorderColor, seperationTextColor,
    	specialCharacterColor;

    private Locale documentLocale;
    private transient Collator documentCollator; // for comparison macros


    /** Creates a new instance of Configuration */
    public Configuration() {
    	// -1 means no document language is chosen. compare, toLower, toUpper and sort then use
    	// plain String methods instead of the collator.
    	documentLanguage = -1;
        pdfPassword = "";
        auxIntOne = 0;
        auxIntTwo = 0;
        auxStringOne = "";
        auxStringTwo = "";
        seperatedColor = new Color(248, 248, 248);
        scrollBorderColor = Color.LIGHT_GRAY;
        seperationTextColor = Color.DARK_GRAY;
        specialCharacterColor = new Color(200, 0, 0);
        // The collator is built for English even when no document language is set, so
        // documentCollator is never null.
        documentLocale = getLocale(0);
        documentCollator = Collator.getInstance(documentLocale);
    }

    /**
     * The collator can't be serialized, so a loaded configuration rebuilds it from the document
     * language before anything compares words
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        updateDocumentLanguage();
    }

    /**
     * Update the document language
     * with collator object
     * for correct alphabetical sorting
     */
    public void updateDocumentLanguage(){
    	setDocumentLanguage(this.documentLanguage);
    }

    /**
     * Update the document language
     * with collator object
     * for correct alphabetical sorting
     *
     * @param languageValue
     * @return true if the document language changed
     */
    public boolean setDocumentLanguage(int languageValue) {
    	// The change flag is taken before the field is overwritten. updateDocumentLanguage
    	// therefore returns false but still rebuilds the collator.
    	boolean result = this.documentLanguage != languageValue;
    	this.documentLanguage = languageValue; // store in object
		// Any negative value is stored as given and falls back to the English locale. Comparisons
		// still use plain String order because documentLanguage stays negative.
		if (documentLanguage < 0) {
			documentLocale = getLocale(0);
			LOG.info("No Document Languge Selected");
		} else {
			documentLocale = getLocale(languageValue);
		}
        documentCollator = Collator.getInstance(documentLocale);
        LOG.log(Level.INFO, "Setting Document Language: {0}", documentLocale.toLanguageTag());
        return result;
    }
    
    /**
     * Compare two strings (during sorting)
     * @param s1
     * @param s2
     * @return
     */
    public int compare(String s1, String s2) {
		// Plain order compares UTF-16 code units, so case matters: "Z" sorts before "a".
		if (documentLanguage < 0)
			return s1.compareTo(s2); // default (roman-centric unicode)
		return documentCollator.compare(s1, s2);
    }
    
    /**
     * Judge whether two strings should appear as "similar"
     * 	as far as sorting is concerned
     * (by checking for both alphabetical and roman-centric comparison)
     * @param s1
     * @param s2
     * @return
     */
    public boolean similar(String s1, String s2) {
    	// Identical strings never count as similar.
    	if (s1.equals(s2))
    		return false; // in case of perfect match
    	
    	// Appending different digits makes the digit decide only when s1 and s2 tie at the
    	// collator's primary level. With a collator, "a" and "A" give "a1" < "A2" and "A1" < "a2",
    	// so both results match and the strings are similar. In plain order, 'a' - 'A' gives 32
    	// and then -32, so they are not similar.
    	return (compare(s1 + "1", s2 + "2") == compare(s2 + "1", s1 + "2"));
    }
    
    /**
     * Make a string lowercase (using locale for non-roman-locale languages)
     * @param s input
     * @return lowercase equivalent
     */
    public String toLower(String s) {
		// toLowerCase() without an argument uses the JVM default locale, not documentLocale.
		if (documentLanguage < 0)
			return s.toLowerCase(); // default (roman-centric unicode)
		return s.toLowerCase(documentLocale);
    }
    
    /**
     * Make a string uppercase (using locale for non-roman-locale languages)
     * @param s input
     * @return uppercase equivalent
     */
    public String toUpper(String s) {
		if (documentLanguage < 0)
			return s.toUpperCase(); // default (roman-centric unicode)
		return s.toUpperCase(documentLocale);
    }

    /**
     * Sort a string array list
     * (using locale for non-roman-locale languages)
     * @param list
     */
    public void sort(ArrayList<String> list) {
		// Uses the same ordering as compare, so a sorted list agrees with compare.
		if (documentLanguage < 0)
			Collections.sort(list);
		else
			Collections.sort(list, documentCollator);
    }

    /**
     * Reset Language with the instance variable
     */
    public void updateLanguage() {
        setLanguage(this.language);
    }

    /**
     * Set the default language used by the application
     * @param languageValue
     */
    public void setLanguage(int languageValue) {
        // The default locale only applies to Swing components created after this call.
        this.language = languageValue; // store in object
    	Locale locale = getLocale(languageValue);
        UIManager.getDefaults().setDefaultLocale(locale);
    	JOptionPane.setDefaultLocale(locale);
        JFileChooser.setDefaultLocale(locale);
    }
    
    /**
     * get the locale which matches our language integer enumeration
     * @param languageValue
     * @return
     */
    public static Locale getLocale(int languageValue) {
    	Locale locale;
        // Values 1 to 7 select a language. Everything else, including 0 and negatives, gives
        // English.
        switch (languageValue) { // Default: en:
        case 1:
            locale = new Locale("es");
            break;
        case 2:
            locale = new Locale("fr");
            break;
        case 3:
            locale = new Locale("de");
            break;
        case 4:
            locale = new Locale("it");
            break;
        case 5:
            locale = new Locale("pt", "BR");
            break;
        case 6:
            locale = new Locale("da");
            break;
        case 7:
            locale = new Locale("sv");
            break;
        default:
            locale = new Locale("en");
            break;
        }
        return locale;
    }

    /**
     * Get string array of "Ready" in all supported languages
     * @return list of "Ready" in all languages
     */
    public static String[] getReady(){
        // Index i holds language i + 1, with English last at index 7 rather than at language value
        // 0.
        String[] rea = new String[8];
        rea[0]=UIManager.getString("General.Ready", new Locale("es"));
        rea[1]=UIManager.getString("General.Ready", new Locale("fr"));
        rea[2]=UIManager.getString("General.Ready", new Locale("de"));
        rea[3]=UIManager.getString("General.Ready", new Locale("it"));
        rea[4]=UIManager.getString("General.Ready", new Locale("pt", "BR"));
        rea[5]=UIManager.getString("General.Ready", new Locale("da"));
        rea[6]=UIManager.getString("General.Ready", new Locale("sv"));
        rea[7]=UIManager.getString("General.Ready", new Locale("en"));
        return rea;
    }

    /**
     * Set whether entries are sorted on their title (stored in auxIntOne)
     *
     * @param sortOnTitle
     * @return true if the setting changed
     */
    public boolean setSortOnTitle(boolean sortOnTitle){
        // The old value is read before auxIntOne is overwritten.
        boolean changed = sortOnTitle != getSortOnTitle();
        if(sortOnTitle){
            auxIntOne = 1;
        }else{
            auxIntOne = 0;
        }
        return changed;
    }

    /**
     * Check whether entries are sorted on their title
     *
     * @return
     */
    public boolean getSortOnTitle(){
        // Only exactly 1 means sorting on title. Any other stored value counts as false.
        if(auxIntOne == 1){
            return true;
        }else{
            return false;
        }
    }
}
