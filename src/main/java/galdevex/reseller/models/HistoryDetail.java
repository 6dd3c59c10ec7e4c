package galdevex.reseller.models;

import java.util.ArrayList;

/**
 * The items of one order: {"product":[{...}]}.
 */
public class HistoryDetail {
    private ArrayList<HistorySubDetail> product;

    public ArrayList<HistorySubDetail> getProduct() {
        return product;
    }
}
