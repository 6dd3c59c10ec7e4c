package galdevex.reseller.models;

import java.util.ArrayList;

/**
 * A product's details or its variants from the server: {"detail":[{...}]}.
 */
public class Product_info_Data {
    private ArrayList<Product_info_detail> detail;

    public ArrayList<Product_info_detail> getDetail() {
        return detail;
    }
}
