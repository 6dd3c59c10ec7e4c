/*
 * The margin dialog restricted to a SearchProdActivity host, with no behaviour of its own.
 */
package galdevex.reseller.Dialog;

import galdevex.reseller.SearchProdActivity;

public class CustomDialogMargin extends CustomDialog {

    public CustomDialogMargin(SearchProdActivity activity, String price) {
        super(activity, price);
    }
}
