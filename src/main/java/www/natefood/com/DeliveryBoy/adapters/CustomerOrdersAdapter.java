/*
 * Shows the delivery user's pending orders in a RecyclerView, one customer_orders_layout row each,
 * with a button to confirm delivery and one to call the customer. Confirming opens a yes/no
 * dialog. Yes sends deliverOrder with the order id and its FCM token, and a 200 reply removes that
 * row. The adapter keeps the list passed to its constructor as its own, so removals also change
 * the caller's list.
 */
package www.natefood.com.DeliveryBoy.adapters;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

import www.natefood.com.R;
import www.natefood.com.api.ApiClient;
import www.natefood.com.api.response.DeliveryOrder;
import www.natefood.com.network.api.DeliveryBoyApi;

public class CustomerOrdersAdapter extends RecyclerView.Adapter<CustomerOrdersAdapter.OrderViewHolder> {

    Context context;
    ArrayList<DeliveryOrder> orders;
    /**
     * One field for all rows; each confirmed delivery replaces it with a new dialog before its
     * request starts.
     */
    ProgressDialog progressDialog;
    DeliveryBoyApi apiService = ApiClient.createService(DeliveryBoyApi.class);

    public CustomerOrdersAdapter(Context context, ArrayList<DeliveryOrder> orders) {
        this.context = context;
        this.orders = orders;
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createOrderViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        bindOrder(holder, position);
    }

    public class OrderViewHolder extends RecyclerView.ViewHolder {
        TextView txnIdView, orderIdView, orderTimeView, amountView, customerPhoneView;
        Button placeOrderButton;
        ImageView callButton;

        public OrderViewHolder(View itemView) {
            super(itemView);
            txnIdView = (TextView) itemView.findViewById(R.id.txnid);
            orderIdView = (TextView) itemView.findViewById(R.id.orderid);
            orderTimeView = (TextView) itemView.findViewById(R.id.ordertime);
            amountView = (TextView) itemView.findViewById(R.id.amount);
            placeOrderButton = (Button) itemView.findViewById(R.id.placeOrder);
            customerPhoneView = (TextView) itemView.findViewById(R.id.custphonenumber);
            callButton = (ImageView) itemView.findViewById(R.id.call);
        }
    }

    /**
     * position is captured as final for the click listener and is the row's index at bind time;
     * removeOrder marks the later rows changed so they rebind and capture their new indexes.
     */
    public void bindOrder(OrderViewHolder holder, final int position) {
        final DeliveryOrder order = orders.get(position);
        holder.txnIdView.setText(order.getName());
        holder.orderIdView.setText(String.valueOf(order.getOrderId()));
        holder.amountView.setText(String.valueOf(order.getOrderAmount()));
        holder.orderTimeView.setText(String.valueOf(order.getOrderAddress()));
        holder.customerPhoneView.setText(String.valueOf(order.getPhoneNumber()));
        holder.placeOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelivery(order.getOrderId(), order.getFcmToken(), position);
            }
        });

        // The tel: URI is built from the phone text just set on this row, at bind time, not when
        // the button is pressed.
        final Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + holder.customerPhoneView.getText().toString()));
        holder.callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without CALL_PHONE the tap only requests the permission, with request code 1, so
                // the user must tap again after granting it to place the call; the cast needs the
                // context to be an Activity.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, 1);
                } else {
                    context.startActivity(intent);
                }
            }
        });
    }

    public OrderViewHolder createOrderViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout params on the row's root in the XML are not
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.customer_orders_layout, null);
        OrderViewHolder holder = new OrderViewHolder(view);
        return holder;
    }

    private void confirmDelivery(final long orderId, final String fcmToken, final int position) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        progressDialog = new ProgressDialog(context);
                        progressDialog.setMessage("Please wait");
                        progressDialog.show();
                        // The order's FCM token is sent together with its id in the delivery
                        // request.
                        apiService.deliverOrder(orderId, fcmToken).enqueue(new Callback<Integer>() {
                            @Override
                            public void onResponse(Call<Integer> call, Response<Integer> response) {
                                progressDialog.dismiss();
                                // Only a 200 removes the row; other codes and network failures
                                // just dismiss the dialog and leave the order listed.
                                if(response.code() == 200) {
                                    Toast.makeText(context, "Order Deliver", Toast.LENGTH_SHORT).show();
                                    removeOrder(position);
                                }
                            }

                            @Override
                            public void onFailure(Call<Integer> call, Throwable t) {
                                progressDialog.dismiss();
                            }
                        });
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        dialog.dismiss();
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("You Want To Deliver Order ?").setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }

    /**
     * Removes the order by index from the shared list and notifies the RecyclerView. Example: with
     * five orders, removing position 1 leaves four, then notifyItemRangeChanged(1, 4) marks the
     * rows from 1 on as changed so they rebind with their new positions.
     */
    public void removeOrder(int position){
        orders.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, orders.size());
    }
}
