/*
 * Lists orders in a RecyclerView, one row per Order. Each row shows the transaction id, order id,
 * formatted order time, amount, a status line with colour and icon and, when one is assigned, the
 * delivery person's name and phone number. onBindViewHolder casts the holder and passes it to
 * bindItem, which fills the recycled row and wires two taps. The receipt button reports the order
 * id to the SelectionListener, and the phone number starts an ACTION_CALL once CALL_PHONE is
 * granted. The context given to the constructor is used for resources and inflation, is cast to
 * Activity for the permission request, and starts the call.
 */
package www.natefood.com.Dashboard.adapters;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import www.natefood.com.R;
import www.natefood.com.Constant.DateFormatter;
import www.natefood.com.Constant.listeners.SelectionListener;
import www.natefood.com.api.response.Order;

public class OrderListAdapter extends RecyclerView.Adapter {
    Context context;
    ArrayList<Order> orders;
    SelectionListener listener;

    public OrderListAdapter(Context context, ArrayList<Order> orders, SelectionListener listener) {
        this.context = context;
        this.orders = orders;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null order list is shown as an empty list.
        return orders == null ? 0 : orders.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createOrderViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createOrderViewHolder is the only place holders are made.
        bindItem((OrderViewHolder) holder, position);
    }

    public void bindItem(final OrderViewHolder holder, int position) {
        final Order order = orders.get(position);
        holder.txnId.setText(order.getTransactionId());
        holder.orderId.setText(String.valueOf(order.getId()));
        holder.orderTime.setText(DateFormatter.format2(order.getOrderAt()));
        holder.amount.setText(String.valueOf(order.getOrderAmount()));
        // status codes: 0 cancelled, 1 requested, 2 preparing, 3 on the way, 4 delivered
        switch (order.getStatus()) {

            // Each case sets the text, colour and left icon together. A status outside 0 to 4
            // matches no case and leaves the status view as it was.
            case 0:
                // The two leading spaces put a gap between the text and the icon drawn on its
                // left.
                holder.status.setText("  Cancelled");
                holder.status.setTextColor(context.getResources().getColor(R.color.colorAccent));
                holder.status.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_x_button, 0, 0, 0);
                break;
            case 1:
                holder.status.setText("  Requesting");
                holder.status.setTextColor(context.getResources().getColor(R.color.colorAccent));
                holder.status.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_questions_circular_button, 0, 0, 0);
                break;
            case 2:
                holder.status.setText("  Preparing");
                holder.status.setTextColor(context.getResources().getColor(R.color.Green));
                holder.status.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tray, 0, 0, 0);
                break;
            case 3:
                holder.status.setText("  On The Way");
                holder.status.setTextColor(context.getResources().getColor(R.color.Green));
                holder.status.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fooddelivery, 0, 0, 0);
                break;
            case 4:
                holder.status.setText("  Deliverd");
                holder.status.setTextColor(context.getResources().getColor(R.color.Green));
                holder.status.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_checked, 0, 0, 0);
                break;
        }

        // Because holders are reused, the GONE branch is needed to hide a delivery block shown for
        // an earlier order.
        if (order.getDeliveryBoy() != null) {
            holder.deliveryBoyLayout.setVisibility(View.VISIBLE);
            holder.deliveryBoyName.setText(order.getDeliveryBoy().getName());
            holder.phoneNumber.setText(order.getDeliveryBoy().getPhoneNumber());
        } else {
            holder.deliveryBoyLayout.setVisibility(View.GONE);
        }

        holder.viewReceiptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The receipt button reports the order id through onSelected, so the listener
                // decides what the button actually does.
                listener.onSelected(order.getId());
            }
        });

        // The intent is built once per bind from the phone text just set, giving a tel: URI with
        // this row's number, and the click listener below captures it.
        final Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:"+holder.phoneNumber.getText().toString()));

        holder.phoneNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                                // If CALL_PHONE is not granted, the tap only requests it with
                                // request code 1 and does not dial, so a second tap is needed
                                // after granting. The cast requires the adapter's context to be an
                                // Activity.
                                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, 1);
                            } else {
                                // Permission has already been granted
                                context.startActivity(intent);
                            }

            }
        });

    }

    public OrderViewHolder createOrderViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attach set to false keeps the row's layout parameters, and
        // RecyclerView adds the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_orderlist, parent, false);
        return new OrderViewHolder(view);
    }

    public class OrderViewHolder extends RecyclerView.ViewHolder {
        TextView orderId, txnId, orderTime, amount, status;
        Button viewReceiptButton;
        RelativeLayout deliveryBoyLayout;
        TextView deliveryBoyName, phoneNumber;

        public OrderViewHolder(View view) {
            super(view);
            orderId = view.findViewById(R.id.orderid);
            txnId = view.findViewById(R.id.txnid);
            orderTime = view.findViewById(R.id.ordertime);
            amount = view.findViewById(R.id.amount);
            status = view.findViewById(R.id.status);
            viewReceiptButton = view.findViewById(R.id.viewrecipt);
            deliveryBoyLayout = view.findViewById(R.id.deliveryBoyLayout);
            deliveryBoyName = view.findViewById(R.id.deliveryBoyName);
            phoneNumber = view.findViewById(R.id.phonrNumber);

        }
    }
}
