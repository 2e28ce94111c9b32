/*
 * Shows cart items in a RecyclerView, one row per CartItemResponse, with the item name, quantity,
 * unit price and line total as plain text. RecyclerView first calls onCreateViewHolder, which
 * inflates the row and caches its four TextViews in a holder. It then calls onBindViewHolder,
 * which casts that holder and passes it to bindItem. The constructor keeps the list by reference,
 * and getItemCount reads its size.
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
import www.natefood.com.api.response.CartItemResponse;

public class CartPlaceOrderAdapter extends RecyclerView.Adapter {
    Context context;
    ArrayList<CartItemResponse> items;

    public CartPlaceOrderAdapter(Context context, ArrayList<CartItemResponse> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing on
        // size().
        return items == null ? 0:items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCartPlaceOrderViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast cannot fail, because onCreateViewHolder only creates CartPlaceOrderViewHolder
        // instances.
        bindItem((CartPlaceOrderViewHolder) holder,position);
    }

    public void bindItem(CartPlaceOrderViewHolder holder,int position){
        CartItemResponse item=items.get(position);
        holder.itemName.setText(item.getItemName());
        holder.quantity.setText(String.valueOf(item.getQuantity()));
        holder.price.setText(String.valueOf(item.getItemPrice()));
        // The total is taken as delivered in the response and is not recomputed from price and
        // quantity.
        holder.total.setText(String.valueOf(item.getTotalPrice()));
    }
    public CartPlaceOrderViewHolder createCartPlaceOrderViewHolder(ViewGroup parent, int viewType){
        // With a null root, the row root's own layout_width and layout_height are not resolved
        // against the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_cart_placeorder, null);
        return  new CartPlaceOrderViewHolder(view);
    }

    public class CartPlaceOrderViewHolder extends RecyclerView.ViewHolder{
        TextView itemName,quantity,price,total;

        public CartPlaceOrderViewHolder(View view) {
            super(view);
            itemName=view.findViewById(R.id.itemname);
            quantity=view.findViewById(R.id.quantity);
            price=view.findViewById(R.id.price);
            total=view.findViewById(R.id.total);
        }
    }
}
