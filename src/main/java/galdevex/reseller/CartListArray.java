package galdevex.reseller;

import java.util.ArrayList;

/**
 * The cart: its lines, stored as JSON through PrefUtils.
 */
public class CartListArray {
    public ArrayList<CartList> cartListArrayList = new ArrayList<CartList>();

    public ArrayList<CartList> getCartListArrayList() {
        return cartListArrayList;
    }
}
