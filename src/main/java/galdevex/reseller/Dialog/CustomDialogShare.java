/*
 * The margin dialog for a SearchImageProduct host, with an extra button that calls the host's
 * otherShareDesc and then closes.
 */
package galdevex.reseller.Dialog;

import android.os.Bundle;
import android.view.View;

import galdevex.reseller.R;
import galdevex.reseller.SearchImageProduct;

/**
 * The margin dialog plus a button sharing the description to other apps.
 */
public class CustomDialogShare extends CustomDialog {

    public CustomDialogShare(SearchImageProduct activity, String price) {
        super(activity, price);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate inflates the layout, so it has to run before shareOthers can be found.
        super.onCreate(savedInstanceState);
        View shareOthers = findViewById(R.id.shareOthers);
        shareOthers.setVisibility(View.VISIBLE);
        shareOthers.setOnClickListener(new View.OnClickListener() {
            // The constructor only accepts a SearchImageProduct, so the cast of the inherited
            // activity holds.
            @Override
            public void onClick(View v) {
                ((SearchImageProduct) activity).otherShareDesc();
                dismiss();
            }
        });
    }
}
