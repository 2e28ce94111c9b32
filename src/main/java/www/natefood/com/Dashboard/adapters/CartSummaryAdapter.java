/*
 * Shows the items of an order summary in a RecyclerView, one row per OrderItem, reusing the cart
 * place-order row layout and its view ids. onCreateViewHolder inflates a row and caches its four
 * TextViews, and onBindViewHolder casts the holder and hands it to bindItem. Unlike the cart
 * adapter, the line total is computed here from unit price and quantity rather than read from the
 * data. The list passed to the constructor is held by reference.
 */
package www.natefood.com.Dashboard.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import www.natefood.com.R;
import www.natefood.com.api.response.OrderSummaryResponse.OrderItem;

public class CartSummaryAdapter extends RecyclerView.Adapter {
    Context context;
    ArrayList<OrderItem> items;

    public CartSummaryAdapter(Context context, ArrayList<OrderItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows rather than causing a NullPointerException.
        return items == null ? 0:items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCartSummaryViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder only builds CartSummaryViewHolder instances.
        bindItem((CartSummaryViewHolder) holder,position);
    }

    public void bindItem(CartSummaryViewHolder holder,int position){
        OrderItem item=items.get(position);
        holder.itemName.setText(item.getItemName());
        holder.quantity.setText(String.valueOf(item.getQuantity()));
        holder.price.setText(String.valueOf(item.getPrice()));
        // The line total is price times quantity, kept as a float, so even a whole total prints
        // with a decimal point: 36 prints as "36.0".
        float total=item.getPrice()*item.getQuantity();
        holder.total.setText(String.valueOf(total));
    }
    public CartSummaryViewHolder createCartSummaryViewHolder(ViewGroup parent, int viewType){
        // This reuses R.layout.layout_cart_placeorder, so the holder's view ids must match that
        // layout. A null root leaves the row's layout size attributes unresolved against the
        // parent.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_cart_placeorder, null);
        return new CartSummaryViewHolder(view);
    }

    public class CartSummaryViewHolder extends RecyclerView.ViewHolder{
        TextView itemName,quantity,price,total;

        public CartSummaryViewHolder(View view) {
            super(view);
            itemName=view.findViewById(R.id.itemname);
            quantity=view.findViewById(R.id.quantity);
            price=view.findViewById(R.id.price);
            total=view.findViewById(R.id.total);
        }
    }
}
