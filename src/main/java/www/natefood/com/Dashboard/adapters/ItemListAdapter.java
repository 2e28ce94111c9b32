/*
 * Lists products in a RecyclerView, one row per ProductResponse, showing the name, price, image,
 * an out-of-stock label, an offer price and an add button. onCreateViewHolder inflates a row and
 * caches its views in an ItemViewHolder, and onBindViewHolder casts that holder and passes it to
 * bindItem. bindItem resets the recycled row, then picks what to show from the product's quantity,
 * its isExists flag and its offer amount. Taps on the add button go to the ButtonListener given to
 * the constructor, along with the product id, the button itself, the name, the effective price,
 * the image name and the quantity.
 */
package www.natefood.com.Dashboard.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import www.natefood.com.R;
import www.natefood.com.Constant.ServerUrls;
import www.natefood.com.Constant.listeners.ButtonListener;
import www.natefood.com.api.response.ProductResponse;

public class ItemListAdapter extends RecyclerView.Adapter {
    Context context;
    ArrayList<ProductResponse> items;
    ButtonListener listener;

    public ItemListAdapter(Context context, ArrayList<ProductResponse> items, ButtonListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null product list counts as empty, so no rows are bound.
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast is valid because createItemViewHolder is the only source of holders for this
        // adapter.
        bindItem((ItemViewHolder) holder, position);
    }

    /**
     * Sets every visible field of a recycled holder from the product at this position. Views are
     * reused, so the stock label, offer, strike-through, price colour and button state are reset
     * first.
     */
    public void bindItem(final ItemViewHolder holder, int position) {
        final ProductResponse product = items.get(position);
        holder.itemName.setText(product.getItemName());
        holder.price.setText(String.valueOf(product.getPrice()));
        holder.inStock.setVisibility(View.GONE);
        holder.offerLayout.setVisibility(View.GONE);
        holder.price.setPaintFlags(holder.price.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        // Copying the name's colour list gives the price its default colour back, undoing the
        // btn_unpress_color that the offer branches set on an earlier binding.
        holder.price.setTextColor(holder.itemName.getTextColors());
        holder.addButton.setEnabled(true);
        // A quantity of 0 means out of stock: the in-stock label is shown and the add button is
        // hidden, while the offer display below still applies.
        if (product.getQuantity() == 0) {
            holder.inStock.setVisibility(View.VISIBLE);
            holder.addButton.setVisibility(View.GONE);
            // offerPrice is treated as a discount amount, not a sale price. For example, price 100
            // and offerPrice 20 show 100 struck through, and the offer view shows 80.
            if (product.getOfferPrice() > 0) {
                holder.price.setText(String.valueOf(product.getPrice()));
                // The strike-through flag is OR-ed into the flags, which bindItem cleared above.
                holder.price.setPaintFlags(holder.price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.offerLayout.setVisibility(View.VISIBLE);
                holder.offerPrice.setText(String.valueOf(product.getPrice() - product.getOfferPrice()));
                holder.price.setTextColor(context.getResources().getColor(R.color.btn_unpress_color));
            } else {
                holder.price.setText(String.valueOf(product.getPrice()));
            }
        } else {
            holder.addButton.setVisibility(View.VISIBLE);
            // An isExists of 1 leaves the button visible but disabled.
            if (product.getIsExists() == 1) {
                holder.addButton.setEnabled(false);

                // The disabled-button case uses the same offer display as the other branches, so
                // the pricing shown does not depend on isExists.
                if (product.getOfferPrice() > 0) {
                    holder.price.setText(String.valueOf(product.getPrice()));
                    holder.price.setPaintFlags(holder.price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.offerLayout.setVisibility(View.VISIBLE);
                    holder.offerPrice.setText(String.valueOf(product.getPrice() - product.getOfferPrice()));
                    holder.price.setTextColor(context.getResources().getColor(R.color.btn_unpress_color));
                } else {
                    holder.price.setText(String.valueOf(product.getPrice()));
                }
            } else {
                // When isExists is anything other than 1, the button stays enabled, as set during
                // the reset at the top.
                if (product.getOfferPrice() > 0) {
                    holder.price.setText(String.valueOf(product.getPrice()));
                    holder.price.setPaintFlags(holder.price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.offerLayout.setVisibility(View.VISIBLE);
                    holder.offerPrice.setText(String.valueOf(product.getPrice() - product.getOfferPrice()));
                    holder.price.setTextColor(context.getResources().getColor(R.color.btn_unpress_color));
                } else {
                    holder.price.setText(String.valueOf(product.getPrice()));
                }
            }
        }
        // A new click listener is set on every bind, so it captures this row's product and holder
        // rather than the row the view was last used for.
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an offer, the listener gets the discounted price (price 100 and offer 20
                // send 80). Otherwise the price TextView's text is parsed back to a float; that
                // text came from String.valueOf(getPrice()), so "45.0" becomes 45.0.
                if (product.getOfferPrice() > 0) {
                    listener.onButtonClicked(product.getId(), holder.addButton, holder.itemName.getText().toString(), (product.getPrice()-product.getOfferPrice()), product.getItemImage(),product.getQuantity());
                }
                else {
                    listener.onButtonClicked(product.getId(), holder.addButton, holder.itemName.getText().toString(), Float.parseFloat(holder.price.getText().toString()), product.getItemImage(),product.getQuantity());
                }

            }
        });
        // The image URL is ServerUrls.itemsUrl followed by the product's image name. The same
        // drawable is shown while loading and on error, and the image is centre-cropped to fill
        // the view.
        Glide.with(context).load(ServerUrls.itemsUrl + product.getItemImage()).apply(new RequestOptions().placeholder(R.drawable.imageerrror404).centerCrop().error(R.drawable.imageerrror404)).into(holder.itemImage);

    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching lets the row keep its layout parameters,
        // and RecyclerView attaches the view itself.
        View view= LayoutInflater.from(context).inflate(R.layout.layout_itemlist, parent,false );
        return new ItemViewHolder(view);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView itemName, price;
        Button addButton;
        LinearLayout addLayout, counterLayout,offerLayout;
        ImageButton minusButton, plusButton;
        TextView count;
        ImageView itemImage;
        TextView offerPrice,inStock;


        public ItemViewHolder(View view) {
            super(view);
            itemName = view.findViewById(R.id.itemname);
            price = view.findViewById(R.id.price);
            addLayout = view.findViewById(R.id.addlayout);
            counterLayout = view.findViewById(R.id.counterlayout);
            addButton = view.findViewById(R.id.addbutton);
            minusButton = view.findViewById(R.id.minus);
            plusButton = view.findViewById(R.id.plus);
            count = view.findViewById(R.id.count);
            itemImage=view.findViewById(R.id.itemimagelogo);
            offerLayout=view.findViewById(R.id.offerlayout);
            offerPrice=view.findViewById(R.id.offerprice);
            inStock=view.findViewById(R.id.instock);
        }
    }
}
