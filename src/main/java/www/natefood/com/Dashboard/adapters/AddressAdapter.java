/*
 * Binds a list of saved addresses to rows and reports row taps, edits and deletions to an
 * AddressListener. Each row shows the full address on one line. Tapping a row also stores a
 * shorter summary and the landmark in static AppConstants fields. The adapter reads the caller's
 * list but does not change it.
 */
package www.natefood.com.Dashboard.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import www.natefood.com.Constant.AppConstants;
import www.natefood.com.Constant.listeners.AddressListener;
import www.natefood.com.R;
import www.natefood.com.api.response.AddressResponse;

public class AddressAdapter extends RecyclerView.Adapter {
    Context context;
    ArrayList<AddressResponse> addresses;
    AddressListener listener;

    public AddressAdapter(Context context, ArrayList<AddressResponse> addresses,
                          AddressListener listener) {
        this.context = context;
        this.addresses = addresses;
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the adapter can be attached before any data arrives.
        return addresses == null ? 0 : addresses.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)

    {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)

    {
        bindAddress((AddressViewHolder) holder, position);
    }

    public void bindAddress(AddressViewHolder holder,
                            int position)

    {
        final AddressResponse address = addresses.get(position);
        // Joins six fields with single spaces in a fixed order: line, area, city, landmark,
        // country, postal code. Through string concatenation, a null field appears as the text
        // "null".
        holder.addressText.setText(address.getAddressLine() + " " +
                address.getArea() + " " +
                address.getCity() + " " +
                address.getLandmark() + " " +
                address.getCountry() + " " +
                address.getPostalCode());
        // Shorter form built from line, area and city only, for example "12 Main St Riverside
        // Springfield". The selection callback and AppConstants receive this form.
        final String summary = address.getAddressLine() + " " +
                address.getArea() + " " +
                address.getCity();
        holder.addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before AppConstants is updated, so code inside the callback
                // still sees the previously selected address there.
                listener.onAddressSelected(address.getId(), summary, address.getLandmark());
                AppConstants.selectedAddress=summary;
                AppConstants.selectedLandmark=address.getLandmark();
            }
        });
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes each field separately, in this order: id, line, landmark, area, city,
                // postal code, country.
                listener.onAddressEdited(address.getId(),
                        address.getAddressLine(),
                        address.getLandmark(),
                        address.getArea(),
                        address.getCity(),
                        address.getPostalCode(),
                        address.getCountry());
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the id is reported; this adapter does not remove the row from its list
                // itself.
                listener.onAddressDeleted(address.getId());
            }
        });
    }

    public AddressViewHolder createHolder(ViewGroup parent,
                                          int viewType)

    {
        // Inflated without a parent, so the inflater does not apply the root layout parameters
        // from the row XML.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_addresslist, null);
        return new AddressViewHolder(view);
    }


    /**
     * Holds a row's views, but bindAddress writes only addressText and the three clickable views.
     */
    public class AddressViewHolder extends RecyclerView.ViewHolder {

        TextView addressText;
        TextView areaText, cityText, landmarkText, postalCodeText, countryText;
        TextView editButton, deleteButton;
        RelativeLayout addressLayout;

        public AddressViewHolder(View itemView) {
            super(itemView);

            editButton = (TextView) itemView.findViewById(R.id.edit);
            deleteButton = (TextView) itemView.findViewById(R.id.delete);

            addressText = (TextView) itemView.findViewById(R.id.addressl);
            areaText = (TextView) itemView.findViewById(R.id.area);
            cityText = (TextView) itemView.findViewById(R.id.city);
            countryText = (TextView) itemView.findViewById(R.id.country);
            postalCodeText = (TextView) itemView.findViewById(R.id.postalcode);
            landmarkText = (TextView) itemView.findViewById(R.id.landmark);
            addressLayout = (RelativeLayout) itemView.findViewById(R.id.addresslayout);
        }
    }
}
