/*
 * Shows the details of one past order: the invoice ID, date, total, customer name and order status
 * are read from PrefUtils, and then, when the device is online, the order lines are fetched from
 * the backend. UIReferences loads those saved values and binds the views, UIEventListeners
 * attaches the click handlers, and onCreate then fills the header and sets the Cancel and Return
 * actions from the saved status. The request callbacks later fill the list, the margin and bill
 * rows and the shipping details, and the Return action posts a return request. The `loading`
 * dialog is shown before each request and dismissed in both its success and failure callbacks.
 */
package galdevex.reseller;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

import galdevex.reseller.Dialog.OrderCancelDialog;
import galdevex.reseller.Interface.RetrofitInterface;
import galdevex.reseller.NetworkChecking.ConnectionDetector;
import galdevex.reseller.adapter.HistoryDetailList;
import galdevex.reseller.models.Hisory_Order;
import galdevex.reseller.models.HistoryDetail;
import galdevex.reseller.models.HistorySubDetail;
import galdevex.reseller.models.PrefUtils;

public class HistoryDetailActivity extends AppCompatActivity {

    ListView listview;
    Toolbar toolbar;
    TextView order_id, order_date, status1, total;
    /**
     * The Invoice_* and user fields hold values from PrefUtils, while status and message are
     * overwritten by the response callbacks of both requests.
     */
    String Invoice_ID, Invoice_Date, Invoice_Total, user_ID, message, pric, status;
    ImageView back;
    TextView margin, bill;
    /**
     * Holds the parsed body of the latest return-request response.
     */
    private JSONObject jObj;
    Hisory_Order hisory_order;
    LinearLayout layoutMargin, layoutBill, layoutCutname, layoutscomp, layoutawb;
    /**
     * marginS and billToCust come from the detail response, custnameStr and OrderStatus from
     * PrefUtils.
     */
    private String marginS, billToCust, custnameStr, OrderStatus;
    private TextView mTextViewCancel, mTextViewReturn;
    HistoryDetail order_history_detail;
    private TextView custname, scompany, awbno;

    /**
     * Created in UIReferences for the detail request and replaced by a plain dialog in
     * returnOrderService.
     */
    ProgressDialog loading;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;

    private boolean image1Uploaded, image2Uploaded, image3Uploaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_detail);
        // The toolbar must be bound before UIReferences, because that method looks up the back
        // arrow inside it.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView title = (TextView) toolbar.findViewById(R.id.title);
        title.setText("HISTORY DETAIL");
        TextView step = (TextView) toolbar.findViewById(R.id.step);
        step.setVisibility(View.INVISIBLE);

        // Order matters: UIReferences loads the Invoice_* strings and binds the views that
        // UIEventListeners and the following lines use.
        UIReferences();
        UIEventListeners();

        order_id.setText(Invoice_ID);
        order_date.setText(Invoice_Date);

        // Parses the saved total and formats it with grouping and no decimals, so a saved "12500"
        // is shown as "12,500".
        float yourFloatValue = Float.parseFloat(Invoice_Total);
        DecimalFormat format = new DecimalFormat("#,###,###");
        String ipt = format.format(yourFloatValue);
        total.setText(ipt);

        cd = new ConnectionDetector(HistoryDetailActivity.this);

        isInternetPresent = cd.isConnectingToInternet();
        // The detail request only starts when a connection is detected; otherwise an alert is
        // shown and the list stays empty.
        if (isInternetPresent) {
            get_historyDetails();
        } else {
            cd.showAlertDialog(HistoryDetailActivity.this, "Internet Connection", "You don't have internet connection.", true);
        }

        // These checks use the status saved in PrefUtils, not the server response, and run right
        // after the request has started. Shipped, accepted and every return_* and cancelled_*
        // status hide both actions. Cancel relabels the Cancel action, and delivered shows a
        // disabled Return action. Any other status, or none, keeps the layout defaults.
        if (OrderStatus != null && OrderStatus.equalsIgnoreCase("shipped")) {
            mTextViewCancel.setVisibility(View.GONE);
            mTextViewReturn.setVisibility(View.GONE);
        }

        if (OrderStatus != null && OrderStatus.equalsIgnoreCase("cancel")) {
            mTextViewCancel.setText("Order Cancelled");
            mTextViewCancel.setVisibility(View.VISIBLE);
            mTextViewReturn.setVisibility(View.GONE);
        }

        if (OrderStatus != null && OrderStatus.equalsIgnoreCase("delivered")) {
            mTextViewCancel.setVisibility(View.GONE);
            mTextViewReturn.setVisibility(View.VISIBLE);
            mTextViewReturn.setEnabled(false);
            mTextViewReturn.setText("Return request Sent");
        }

        if (OrderStatus != null && OrderStatus.equalsIgnoreCase("accepted")) {
            mTextViewCancel.setVisibility(View.GONE);
            mTextViewReturn.setVisibility(View.GONE);
        }

        // && binds tighter than ||, so each pair is a null check followed by a case-insensitive
        // comparison.
        if (OrderStatus != null && OrderStatus.equalsIgnoreCase("return_c") || OrderStatus != null && OrderStatus.equalsIgnoreCase("return_a")
                || OrderStatus != null && OrderStatus.equalsIgnoreCase("return_o") || OrderStatus != null && OrderStatus.equalsIgnoreCase("cancelled_c")
                || OrderStatus != null && OrderStatus.equalsIgnoreCase("cancelled_a") || OrderStatus != null && OrderStatus.equalsIgnoreCase("cancelled_s")) {
            mTextViewCancel.setVisibility(View.GONE);
            mTextViewReturn.setVisibility(View.GONE);

        }


    }

    /**
     * Creates a non-cancelable themed progress dialog, reads the saved order values and binds
     * every view that the rest of the class uses.
     */
    private void UIReferences() {

        loading = new ProgressDialog(this, R.style.MyTheme);
        loading.setCancelable(false);

        Invoice_ID = PrefUtils.getInvoice_ID(HistoryDetailActivity.this);
        Invoice_Date = PrefUtils.getInvoice_Date(HistoryDetailActivity.this);
        Invoice_Total = PrefUtils.getInvoice_Total(HistoryDetailActivity.this);
        custnameStr = PrefUtils.getCustName(HistoryDetailActivity.this);

        OrderStatus = PrefUtils.getOrderStatus(HistoryDetailActivity.this);

        listview = (ListView) findViewById(R.id.listview);
        order_id = (TextView) findViewById(R.id.order_id);
        order_date = (TextView) findViewById(R.id.order_date);
        total = (TextView) findViewById(R.id.total);

        back = (ImageView) toolbar.findViewById(R.id.back);

        mTextViewCancel = (TextView) findViewById(R.id.textViewCancel);
        mTextViewReturn = (TextView) findViewById(R.id.textViewReturn);

        margin = (TextView) findViewById(R.id.margin);
        bill = (TextView) findViewById(R.id.bill);

        layoutMargin = (LinearLayout) findViewById(R.id.layoutMargin);
        layoutBill = (LinearLayout) findViewById(R.id.layoutBill);
        layoutCutname = (LinearLayout) findViewById(R.id.layoutname);

        custname = (TextView) findViewById(R.id.custname);
        custname.setText("" + custnameStr);

        scompany = (TextView) findViewById(R.id.scompany);
        awbno = (TextView) findViewById(R.id.awbno);
        layoutscomp = (LinearLayout) findViewById(R.id.layoutShippingComp);
        layoutawb = (LinearLayout) findViewById(R.id.layoutawb);

    }

    /**
     * Back closes the screen, Cancel opens the cancel dialog for the current invoice, and Return
     * sends a return request.
     */
    private void UIEventListeners() {

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mTextViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelOrderDialog(Invoice_ID);
            }
        });

        mTextViewReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnOrderService();
            }
        });
    }

    /**
     * Builds a REST client for the backend, shows a new progress dialog and calls ReturnOrder with
     * the current invoice ID. The response is read as a JSON object with "status" and "message".
     */
    private void returnOrderService() {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("http://shop-backend.example")
                .build();

        // Errors thrown while showing the dialog are ignored, so the request is sent either way.
        try {
            loading = new ProgressDialog(this);
            loading.setMessage("Please Wait Loading data ....");
            loading.show();
            loading.setCancelable(false);
        }catch (Exception e){

        }

        String Invoiceid = Invoice_ID;
        RetrofitInterface api = restAdapter.create(RetrofitInterface.class);
        api.ReturnOrder("go", Invoice_ID, new Callback<Response>() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void success(Response result, retrofit.client.Response response) {


                // The body is read from its raw bytes, which requires Retrofit to have delivered a
                // TypedByteArray.
                String body = new String(((TypedByteArray) result.getBody()).getBytes());

                // These are reset first, so a body that fails to parse leaves status null and the
                // default message is shown.
                jObj = null;
                status = null;
                message = "Something went wrong";
                try {
                    jObj = new JSONObject(body);
                    status = jObj.getString("status");
                    message = jObj.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Only the string "1" counts as success. Any other status shows the server's
                // message instead.
                if ("1".equals(status)) {
                    mTextViewReturn.setText("Return request Sent");
                    Toast.makeText(HistoryDetailActivity.this, "Your Request has been sent.", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(HistoryDetailActivity.this, message, Toast.LENGTH_LONG).show();
                }

                loading.dismiss();
            }


            @Override
            public void failure(RetrofitError error) {
                // A network or HTTP failure only dismisses the dialog, and no message is shown.
                error.toString();
                loading.dismiss();
            }

        });
    }

    /**
     * Opens OrderCancelDialog for the invoice with a blurred background at half dim and a fixed
     * 400 by 800 pixel size. The animation style is set on the live attributes object before
     * show() so it applies when the dialog opens.
     */
    private void showCancelOrderDialog(String invoiceId) {
        final OrderCancelDialog cancelDialog = new OrderCancelDialog(HistoryDetailActivity.this, invoiceId);
        Window window = cancelDialog.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        window.setDimAmount(0.5f);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = 400;
        wlp.height = 800;
        cancelDialog.getWindow().setAttributes(wlp);
        cancelDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        cancelDialog.show();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Fetches the order detail for Invoice_ID and uses the themed dialog from UIReferences as its
     * progress indicator.
     */
    private void get_historyDetails() {
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint("http://shop-backend.example").build();

        try {
            loading.show();
        } catch (Exception e) {

        }
        final RetrofitInterface api = restAdapter.create(RetrofitInterface.class);

        Log.d("status&&&", "stat1" + api);

        api.Get_orderhistory(Invoice_ID, "go", new Callback<Response>() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void success(Response result, retrofit.client.Response response) {

                Log.e("status", new String(((TypedByteArray) result.getBody()).getBytes()));

                String body = new String(((TypedByteArray) result.getBody()).getBytes());

                // The keys are read in order, so a missing "margin" throws before "bill_customer"
                // is read. The exception is only printed.
                try {
                    JSONObject jObj = new JSONObject(body);
                    status = jObj.getString("status");
                    marginS = jObj.getString("margin");
                    billToCust = jObj.getString("bill_customer");

                    Log.e("Response", "" + status);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if ("1".equals(status)) {

                    // Both rows appear only when margin and bill are both non-empty. Otherwise
                    // they keep their layout visibility.
                    if (marginS != null && !marginS.equalsIgnoreCase("") && billToCust != null && !billToCust.equalsIgnoreCase("")) {
                        layoutMargin.setVisibility(View.VISIBLE);
                        layoutBill.setVisibility(View.VISIBLE);
                        margin.setText(marginS);
                        bill.setText(billToCust);
                    }

                    // The whole body is mapped again, this time onto HistoryDetail with Gson, and
                    // saved to PrefUtils for later use.
                    Gson gson = new GsonBuilder().create();
                    order_history_detail = gson.fromJson(body, HistoryDetail.class);
                    PrefUtils.setorder_history_detail(order_history_detail, HistoryDetailActivity.this);


                    HistoryDetailList adapter = new HistoryDetailList(HistoryDetailActivity.this, order_history_detail.getProduct());

                    // The cancel state and the shipping details are taken from the first product
                    // only. A "cancel" status there disables the Cancel action.
                    String orderStatus = order_history_detail.getProduct().get(0).getOrderStatus();
                    if ((orderStatus != null) && !orderStatus.equalsIgnoreCase("") && orderStatus.equalsIgnoreCase("cancel")) {
                        setTextViewDisable();

                    }

                    String shippingcompany = order_history_detail.getProduct().get(0).getShippingcompany();
                    String awbillno = order_history_detail.getProduct().get(0).getAwbillno();

                    // Each shipping row is shown only when its value is non-empty.
                    if (shippingcompany != null && !shippingcompany.equals("")) {
                        layoutscomp.setVisibility(View.VISIBLE);
                        scompany.setText(shippingcompany);
                    }
                    if (awbillno != null && !awbillno.equals("")) {
                        layoutawb.setVisibility(View.VISIBLE);
                        awbno.setText(awbillno);
                    }

                    listview.setAdapter(adapter);

                    // Item clicks are accepted but do nothing.
                    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        }
                    });

                }

                // The dialog is dismissed whether or not the status was "1".
                loading.dismiss();

            }

            @Override
            public void failure(RetrofitError error) {
                Log.d("error", error.toString());
                loading.dismiss();
            }

        });
    }

    /**
     * Relabels the Cancel action and disables it, so clicking it no longer opens the dialog.
     */
    public void setTextViewDisable() {
        mTextViewCancel.setText("Order Cancelled");
        mTextViewCancel.setEnabled(false);
    }

    /**
     * Opens ReviewActivity on top of this screen.
     */
    private void createReviewPopup(){
        Intent intent = new Intent(HistoryDetailActivity.this, ReviewActivity.class);
        startActivity(intent);
    }
}
