/*
 * Holds one seller's report row as four strings, username, accept, igone and resubmit, each set
 * and read through a plain accessor.
 */
package hsp.acersale.model;

/**
 * One seller's counts in a manager's report: registered, cancelled and re-registered sales.
 */
public class ModirM {
    /**
     * The counts are strings, so any arithmetic on them needs a parse first.
     */
    private String username, accept, igone, resubmit;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAccept() {
        return accept;
    }

    public void setAccept(String accept) {
        this.accept = accept;
    }

    public String getIgone() {
        return igone;
    }

    public void setIgone(String igone) {
        this.igone = igone;
    }

    public String getResubmit() {
        return resubmit;
    }

    public void setResubmit(String resubmit) {
        this.resubmit = resubmit;
    }
}
