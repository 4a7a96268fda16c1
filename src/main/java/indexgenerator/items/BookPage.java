package indexgenerator.items;

import java.io.Serializable;

/**
 * The text of one book page, split into its header, body, footer and side tab
 */
public class BookPage implements Serializable {

    private static final long serialVersionUID = 1L;

    public String header;
    public String body;
    public String footer;
    public String tab;

    /**
     * A page that is all body
     *
     * @param body
     */
    public BookPage(String body) {
        this("", body, "", "");
    }

    public BookPage(String header, String body, String footer, String tab) {
        this.header = header;
        this.body = body;
        this.footer = footer;
        this.tab = tab;
    }
}
