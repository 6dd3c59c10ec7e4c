/*
 * Holds a pcat_id and pcat string pair, filled by Gson from JSON.
 */
package galdevex.reseller.models;

public class Category {
    private String pcat_id;
    private String pcat;

    public String getPcat_id() {
        return pcat_id;
    }

    public String getPcat() {
        return pcat;
    }
}
