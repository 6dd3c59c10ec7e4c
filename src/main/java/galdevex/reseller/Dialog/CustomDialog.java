/*
 * Dialog where the user adds a margin to a fixed price, either as a percentage when radio1 is
 * checked or as a flat rupee amount. setFinalPrice recomputes the shown final price at startup, on
 * every margin edit and on each radio1 toggle. Share passes the final price text and the raw
 * margin text to the host activity when it is a SearchImageProduct or SearchProdActivity, then
 * closes the dialog.
 */
package galdevex.reseller.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import galdevex.reseller.R;
import galdevex.reseller.SearchImageProduct;
import galdevex.reseller.SearchProdActivity;

/**
 * Margin in % (radio1) or in Rs on top of the price, with the final price kept live; share hands
 * the final price and the margin to the host's shareProductIntent.
 */
public class CustomDialog extends Dialog {

    /**
     * Protected so that subclasses can call their own host's methods.
     */
    protected Activity activity;
    /**
     * Must parse as a double; only the margin parse below is guarded, so a non-numeric price
     * throws from setFinalPrice.
     */
    private String price;
    private EditText mEditTextMargin;
    private TextView mTextViewFinalPrice;
    private RadioButton radio1;

    public CustomDialog(Activity activity, String price) {
        super(activity);
        this.activity = activity;
        this.price = price;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_custom_dialog);
        UIReferences();
        UIEventListeners();
    }

    private void UIReferences() {
        mEditTextMargin = (EditText) findViewById(R.id.editTextMargin);
        mTextViewFinalPrice = (TextView) findViewById(R.id.editTextfinalPrice);
        radio1 = (RadioButton) findViewById(R.id.radio1);
        ((TextView) findViewById(R.id.textViewPrice)).setText("Price: Rs. " + price);
        // Run once before any input, so the final price first shows the bare price with a zero
        // margin.
        setFinalPrice();
    }

    private void UIEventListeners() {
        mEditTextMargin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setFinalPrice();
            }
        });
        radio1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Fires on uncheck as well, so choosing the other option switches the calculation
                // to a flat amount.
                setFinalPrice();
            }
        });
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the formatted two-decimal text, for example "220.00", not a number.
                String finalPrice = mTextViewFinalPrice.getText().toString();
                String margin = mEditTextMargin.getText().toString().trim();
                if (activity instanceof SearchImageProduct) {
                    ((SearchImageProduct) activity).shareProductIntent(finalPrice, margin);
                }
                // Two separate checks rather than else-if; a host that is neither type gets no
                // call, but the dialog still closes.
                if (activity instanceof SearchProdActivity) {
                    ((SearchProdActivity) activity).shareProductIntent(finalPrice, margin);
                }
                dismiss();
            }
        });
    }

    private void setFinalPrice() {
        double mPrice = Double.parseDouble(price);
        double margin = 0;
        try {
            margin = Double.parseDouble(mEditTextMargin.getText().toString().trim());
        } catch (NumberFormatException e) {
            // empty or "." counts as no margin
        }
        // With price 200 and margin 10: checked gives 200 + 2000/100 = 220.00, unchecked gives 200
        // + 10 = 210.00.
        double finalPrice = radio1.isChecked() ? mPrice + (mPrice * margin) / 100 : mPrice + margin;
        mTextViewFinalPrice.setText(String.format("%.2f", finalPrice));
    }
}
