/*
 * Binds cart items to rows that have quantity buttons, a remove button and an image. Quantity taps
 * go to a PriceListener along with the row's count and price views. Removal first notifies the
 * listener, then asks for confirmation and calls the delete endpoint. On success it removes the
 * row and adjusts CartFragment.totalPrice, AppConstants.cartCount and MainFragment.cartBadge,
 * which are shared static state.
 */
package www.natefood.com.Dashboard.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Callback;
import retrofit2.Response;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import www.natefood.com.Constant.AppConstants;
import www.natefood.com.Constant.ServerUrls;
import www.natefood.com.Constant.listeners.PriceListener;
import www.natefood.com.Dashboard.Fragments.CartFragment;
import www.natefood.com.Dashboard.Fragments.MainFragment;
import www.natefood.com.R;
import www.natefood.com.api.ApiClient;
import www.natefood.com.api.response.CartItemResponse;
import www.natefood.com.network.api.CustomerApi;

public class CartAdapter extends RecyclerView.Adapter {

    /**
     * Leaves context, items and listener null; getItemCount and binding rely on the three-argument
     * constructor.
     */
    public CartAdapter() {

    }

    Context context;
    /**
     * Retrofit service for the customer endpoints; in this adapter it is used only to delete cart
     * items.
     */
    CustomerApi api = ApiClient.createService(CustomerApi.class);
    ArrayList<CartItemResponse> items;
    PriceListener listener;

    public CartAdapter(Context context, ArrayList<CartItemResponse> items, PriceListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Requires a non-null items list; there is no null check here.
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)

    {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)

    {
        bindItem((CartViewHolder) holder, position);
    }

    public void bindItem(final CartViewHolder holder,
                         final int position)

    {
        final CartItemResponse item = items.get(position);
        holder.nameText.setText(item.getItemName());
        // The price cell holds the line total, not the unit price, and the remove handler later
        // parses this same text as a float.
        holder.priceText.setText(String.valueOf(item.getTotalPrice()));
        holder.countText.setText(String.valueOf(item.getQuantity()));

        holder.minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter does not change the count or the price here; it only passes the unit
                // price and the two row views to the listener.
                listener.onPriceChanged(item.getId(),
                        holder.countText,
                        item.getItemPrice(),
                        holder.priceText);
            }
        });

        holder.plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The increase callback also receives the item's stock count.
                listener.onPriceChangedWithColor(item.getId(),
                        holder.countText,
                        item.getItemPrice(),
                        holder.priceText,
                        item.getStocks());
            }
        });

        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener hears of the removal before the user confirms it, using the price
                // text shown at tap time. Float.parseFloat throws if that text is not a plain
                // number.
                listener.onQuantityChanged(
                                Float.parseFloat(holder.priceText.getText().toString()),
                        item.getId(),
                        position);
                confirmRemove(item.getId(),
                        position,
                        Float.parseFloat(holder.priceText.getText().toString()));
            }
        });

        // The image URL is the items base URL plus the stored file name, and the same drawable is
        // used as the placeholder while loading and as the fallback on error.
        Glide.with(context).load(ServerUrls.itemsUrl + item.getItemImage())
                .apply(new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.imageerrror404).centerCrop().error(R.drawable.imageerrror404))
                .into(holder.itemImage);
    }

    private void confirmRemove(final long id,
                               final int position,
                               final float price) {

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,
                                int which)

            {
                // Only the positive button calls the API; the negative button just closes the
                // dialog.
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        api.deleteCartItem(id).enqueue(new Callback<Integer>() {
                            @Override
                            public void onResponse(retrofit2.Call<Integer> call, Response<Integer> response) {
                                // A non-200 status, or a body other than 0 or 1, does nothing.
                                if (response.code() == 200) {
                                    switch (response.body()) {
                                        case 0:
                                            Toast.makeText(context,
                                                    "Try Again !!",
                                                    Toast.LENGTH_SHORT)
                                                    .show();
                                            break;
                                        case 1:
                                            // position is the index captured when this row was
                                            // last bound.
                                            removeItem(position);
                                            // Subtracts the removed line total from the displayed
                                            // cart total; for example "250.0" minus 50.0 gives
                                            // "200.0". The existing text must parse as a double.
                                            CartFragment.totalPrice.setText(
                                                    String.valueOf(Double.parseDouble(
                                                            CartFragment.totalPrice
                                                                    .getText()
                                                                    .toString()) - price));
                                            Toast.makeText(context, "Removed", Toast.LENGTH_SHORT)
                                                    .show();
                                            // The shared count is decremented and then written to
                                            // the dashboard badge, keeping the two in step for
                                            // each removal.
                                            AppConstants.cartCount--;
                                            MainFragment.cartBadge.setText(Integer
                                                    .toString(
                                                            AppConstants.cartCount));
                                            break;
                                    }
                                }
                            }

                            @Override
                            public void onFailure(retrofit2.Call<Integer> call, Throwable t) {
                                // Logs the throwable's string form before the toast is shown.
                                Log.e("LOG ERROR", "" + t);
                                Toast.makeText(context, "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                            }
                        });
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(
                context);
        builder.setMessage("You Want Remove Item ?").setPositiveButton("Yes",
                dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }

    public CartViewHolder createHolder(ViewGroup parent,
                                       int viewType)

    {
        // Inflated against the parent with attachToRoot false, so the row keeps its XML layout
        // parameters and RecyclerView attaches it.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_cart, parent, false);
        return new CartViewHolder(view);
    }

    /**
     * Removing an item shifts later rows up, and the range change makes them rebind so their click
     * handlers capture their new positions. Example: removing index 1 of 4 leaves 3 items and
     * rebinds the rows now at 1 and 2.
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, items.size());
    }

    public class CartViewHolder extends RecyclerView.ViewHolder {

        // Views
        private TextView nameText;
        private TextView priceText;
        private ImageButton minusButton;
        private ImageButton plusButton;
        private TextView countText;
        private ImageButton removeButton;
        private ImageView itemImage;

        public CartViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.itemname);
            priceText = (TextView) itemView.findViewById(R.id.price);
            minusButton = (ImageButton) itemView.findViewById(R.id.minus);
            plusButton = (ImageButton) itemView.findViewById(R.id.plus);
            countText = (TextView) itemView.findViewById(R.id.count);
            removeButton = (ImageButton) itemView.findViewById(R.id.removeitem);
            itemImage = (ImageView) itemView.findViewById(R.id.itemimagelogo);
        }
    }
}
