/*
 * Confirmation dialog for cancelling an order by its invoice id. Yes sends the cancel request for
 * the stored user and closes the dialog at once; No only closes it. The server's message is shown
 * as a toast, and on status "1" the host, which must be a HistoryDetailActivity, is told to
 * disable its control.
 */
package galdevex.reseller.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

import galdevex.reseller.HistoryDetailActivity;
import galdevex.reseller.Interface.RetrofitInterface;
import galdevex.reseller.R;
import galdevex.reseller.Singleton.Constants;
import galdevex.reseller.models.PrefUtils;

public class OrderCancelDialog extends Dialog implements View.OnClickListener {

    public Activity c;
    private String invoiceId;
    private ProgressDialog loading;

    public OrderCancelDialog(Activity a, String invoiceId) {
        super(a);
        this.c = a;
        this.invoiceId = invoiceId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_order_cancel);
        ((Button) findViewById(R.id.buttonYes)).setOnClickListener(this);
        ((Button) findViewById(R.id.buttonNo)).setOnClickListener(this);
        // Built on the host activity rather than this dialog, so it stays up after onClick
        // dismisses the dialog while the request runs.
        loading = new ProgressDialog(c, R.style.MyTheme);
        loading.setMessage("Please Wait...");
        loading.setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buttonYes) {
            cancelOrder();
        }
        // Runs straight after the request is sent, without waiting for its reply.
        dismiss();
    }

    private void cancelOrder() {
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(Constants.BASE_URL).build();
        try {
            loading.show();
        } catch (Exception e) {
        }
        // Assumes a signed-in user; getUser returning null would throw here.
        String user_id = PrefUtils.getUser(c).getUser().get(0).getUser_id();
        restAdapter.create(RetrofitInterface.class).CancelOrder("go", invoiceId, user_id, new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {
                loading.dismiss();
                // Unparseable JSON leaves status "0" and an empty message, so a blank toast shows
                // and nothing changes on the host.
                String status = "0", message = "";
                try {
                    JSONObject jObj = new JSONObject(new String(((TypedByteArray) result.getBody()).getBytes()));
                    status = jObj.getString("status");
                    message = jObj.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Toast.makeText(c, message, Toast.LENGTH_SHORT).show();
                // The cast requires the host to be a HistoryDetailActivity whenever a cancel
                // succeeds.
                if (status.equals("1")) {
                    ((HistoryDetailActivity) c).setTextViewDisable();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d("error", error.toString());
                // A network failure only closes the loader; the user sees no message.
                loading.dismiss();
            }
        });
    }
}
