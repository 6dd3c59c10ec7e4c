package galdevex.reseller.models;

/**
 * One share record: the product shared and the margin it was shared with.
 */
public class SharedHistoryChild {
    private String product_id;
    private String product_name;
    private String image1;
    private String price;
    private String margin;

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getImage1() {
        return image1;
    }

    public String getPrice() {
        return price;
    }

    public String getMargin() {
        return margin;
    }
}
