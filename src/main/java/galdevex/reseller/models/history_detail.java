/*
 * Read-only holder for one order in the history list: invoice id, date, total, status, customer
 * name, tracking id and comp, all kept as strings.
 */
package galdevex.reseller.models;

public class history_detail {
    private String invoice_id;
    private String date;
    private String total;
    private String status;
    private String custname;
    private String trackID;
    private String comp;

    public String getInvoice_id() {
        return invoice_id;
    }

    public String getDate() {
        return date;
    }

    public String getTotal() {
        return total;
    }

    public String getStatus() {
        return status;
    }

    public String getCustname() {
        return custname;
    }

    public String getTrackID() {
        return trackID;
    }

    public String getComp() {
        return comp;
    }
}
