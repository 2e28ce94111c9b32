/*
 * Callbacks for price changes on a given add-on type id, one variant also passing a color, and for
 * quantity changes of an item and add-on.
 */
package www.natefood.com.Constant.listeners;

import android.widget.TextView;

public interface PriceListener {



    public void onPriceChanged(long addOnTypeId,TextView price_add_on,float priceFloat,TextView tv_total_view);

    public void onPriceChangedWithColor(long addOnTypeId,TextView price_add_on,float priceFloat,TextView tv_total_view,int color_change);

    public void onQuantityChanged( float quantity,long itemId,int addOnId);

}
