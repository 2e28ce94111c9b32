/*
 * Lists the delivery user's assignments as earnings rows inflated from earning_layout. Each row
 * shows the order id, the formatted assign and complete times, the delivery charge and a status
 * line. The status line's text, colour and icon depend on whether the assignment's status is 4.
 * The list given to the constructor is read directly on every count and bind.
 */
package www.natefood.com.DeliveryBoy.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import www.natefood.com.Constant.DateFormatter;
import www.natefood.com.R;
import www.natefood.com.api.response.DeliveryAssignment;

public class EarningsAdapter extends RecyclerView.Adapter<EarningsAdapter.EarningViewHolder> {
    Context context;
    /**
     * Only read here, never changed, so the owner must notify the adapter after changing the list.
     */
    ArrayList<DeliveryAssignment> earnings;

    public EarningsAdapter(Context context, ArrayList<DeliveryAssignment> earnings) {
        this.context = context;
        this.earnings = earnings;
    }

    @Override
    public int getItemCount() {
        return earnings.size();
    }

    @Override
    public EarningsAdapter.EarningViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createEarningViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(EarningsAdapter.EarningViewHolder holder, int position) {
        bindEarning(holder, position);
    }

    /**
     * Looks up the five row views once per inflated row, so rebinding a recycled row does not
     * search the view tree again.
     */
    public class EarningViewHolder extends RecyclerView.ViewHolder {
        TextView orderIdView, assignedAtView, completedAtView, earningView, statusView;

        public EarningViewHolder(View itemView) {
            super(itemView);
            orderIdView = (TextView) itemView.findViewById(R.id.orderidd);
            assignedAtView = (TextView) itemView.findViewById(R.id.assignedat);
            completedAtView = (TextView) itemView.findViewById(R.id.completedat);
            earningView = (TextView) itemView.findViewById(R.id.earning);
            statusView = (TextView) itemView.findViewById(R.id.status);
        }
    }

    public void bindEarning(EarningViewHolder holder, final int position) {
        final DeliveryAssignment earning = earnings.get(position);
        holder.orderIdView.setText(String.valueOf(earning.getOrderId()));
        // Both timestamps go through DateFormatter.format2, so the assigned and completed columns
        // share one format.
        holder.assignedAtView.setText(DateFormatter.format2(earning.getAssignTime()));
        holder.completedAtView.setText(DateFormatter.format2(earning.getCompleteTime()));
        // The delivery charge is shown as its plain string value, with no currency formatting.
        holder.earningView.setText(String.valueOf(earning.getDeliveryCharge()));
        // Only status 4 sets the delivered label, colour and icon; other rows get the layout's
        // not-delivered label back, since a recycled view may have shown a delivered one.
        if(earning.getStatus() == 4){
            holder.statusView.setText("  Deliverd");
            holder.statusView.setTextColor(context.getResources().getColor(R.color.Green));
            holder.statusView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_checked, 0, 0, 0);
        } else {
            holder.statusView.setText("  Not delivered yet");
            holder.statusView.setTextColor(context.getResources().getColor(R.color.colorAccent));
            holder.statusView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    public EarningViewHolder createEarningViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout params on the row's root in the XML are not
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.earning_layout, null);
        EarningViewHolder holder = new EarningViewHolder(view);
        return holder;
    }
}
