/*
 * One product row in Product_Data, filled by Gson from matching JSON keys, with no setters. Every
 * value except imagearray is a string, including price, mrp, shipCharge and imageCount, so these
 * need parsing before any arithmetic. productUCode is the value CustomGridViewAdapter passes to
 * getProductVarient.
 */
package galdevex.reseller.models;

import java.util.ArrayList;

public class Product_detail {
    private String product_id;
    private String productUCode;
    private String product_name;
    private String category_name;
    private String price;
    private String mrp;
    private String shipCharge;
    private String image1;
    private String imageCount;
    /**
     * Null when the JSON has no imagearray key. image1 is a separate single string.
     */
    private ArrayList<Product_image_detail> imagearray;

    public String getProduct_id() {
        return product_id;
    }

    public String getProductUCode() {
        return productUCode;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getPrice() {
        return price;
    }

    public String getMrp() {
        return mrp;
    }

    public String getShipCharge() {
        return shipCharge;
    }

    public String getImage1() {
        return image1;
    }

    public String getImageCount() {
        return imageCount;
    }

    public ArrayList<Product_image_detail> getImagearray() {
        return imagearray;
    }
}
