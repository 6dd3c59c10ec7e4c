/*
 * Holds a category's cat_id and category_name as strings, filled by Gson from JSON.
 */
package galdevex.reseller.models;

public class Category_detail {
    private String cat_id;
    private String category_name;

    public String getCat_id() {
        return cat_id;
    }

    public String getCategory_name() {
        return category_name;
    }
}
