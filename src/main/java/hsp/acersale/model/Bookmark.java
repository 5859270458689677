package hsp.acersale.model;

/**
 * One row of the favorite table: a product id kept for comparison, with its title.
 */
public class Bookmark {
    private String id, title;

    public Bookmark(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }
}
