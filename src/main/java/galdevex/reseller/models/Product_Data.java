package galdevex.reseller.models;

import java.util.ArrayList;

/**
 * A product list from the server: {"product":[{...}]}.
 */
public class Product_Data {
    private ArrayList<Product_detail> product;

    public ArrayList<Product_detail> getProduct() {
        return product;
    }
}
