package indexgenerator;

import java.io.File;
import java.util.Locale;

import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter for the files of one kind, by their extensions
 */
public class FileType extends FileFilter {

    private final String description;
    private final String[] extensions;

    /**
     * All files
     */
    public FileType() {
        this(UIManager.getString("FileChooser.acceptAllFileFilterText"));
    }

    /**
     * @param description
     * @param extensions without the dot; none for all files
     */
    public FileType(String description, String... extensions) {
        this.description = description;
        this.extensions = extensions;
    }

    @Override
    public boolean accept(File file) {
        if (file.isDirectory() || extensions.length == 0) {
            return true;
        }
        String name = file.getName().toLowerCase(Locale.ROOT);
        for (String extension : extensions) {
            if (name.endsWith("." + extension)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getDescription() {
        return description;
    }
}
