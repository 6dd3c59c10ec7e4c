/*
 * Gson target for the order history response. The history list stays null when its key is absent.
 */
package galdevex.reseller.models;

import java.util.ArrayList;

/**
 * The order history: {"history":[{...}]}.
 */
public class Hisory_Order {
    private ArrayList<history_detail> history;

    public ArrayList<history_detail> getHistory() {
        return history;
    }
}
