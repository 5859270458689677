package hsp.acersale.model;

/**
 * One sale in the progress report: seller name, product name, date and state
 * (accept, ignore, resubmit or inprogress).
 */
public class Goza {
    private String name, productname, date, status;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
