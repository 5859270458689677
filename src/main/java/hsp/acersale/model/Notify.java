/*
 * Carries one message or encouragement as strings. The nine-argument constructor fills id, title,
 * content, image, singleseen, seen, created_at, category and time. status, sale and award stay
 * null until their setters run. singleseen and category can be written but have no getters here.
 */
package hsp.acersale.model;

/**
 * A message or an encouragement, as the server sends it and as SQLiteHandler stores it.
 */
public class Notify {
    /**
     * seen and singleseen are separate fields, so setting one leaves the other unchanged.
     */
    private String id, title, content, image, singleseen, seen, created_at, category, time;
    private String status, sale, award;

    /**
     * Leaves every field null so that callers can fill the object through its setters.
     */
    public Notify() {
    }

    /**
     * Every argument is a String, so arguments passed in the wrong order still compile.
     */
    public Notify(String id, String title, String content, String image, String singleseen, String seen, String created_at, String category, String time) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.image = image;
        this.singleseen = singleseen;
        this.seen = seen;
        this.created_at = created_at;
        this.category = category;
        this.time = time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSeen() {
        return seen;
    }

    public void setSeen(String seen) {
        this.seen = seen;
    }

    public void setSingleseen(String singleseen) {
        this.singleseen = singleseen;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSale() {
        return sale;
    }

    public void setSale(String sale) {
        this.sale = sale;
    }

    public String getAward() {
        return award;
    }

    public void setAward(String award) {
        this.award = award;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
