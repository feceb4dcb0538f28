/*
 * Turns a list of CommissionData into commission_item rows with order id, date, amount and remark.
 * Text fields pass through SpitechUtility.getValue so null or "null" shows as empty, and the
 * amount goes through showAmount so numeric values look like money. Rows are recycled, so every
 * bind sets each view's visibility and text again rather than relying on what the row showed
 * before.
 */
package velvatra.in.velvatra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import velvatra.in.velvatra.R;
import velvatra.in.velvatra.model.CommissionData;

import java.util.ArrayList;

import spitech.co.in.spitech.SpitechUtility;

/**
 * Rows of the staff commission list: order id (when known), date, amount and remark.
 */
public class CommissionAdapter extends RecyclerView.Adapter<CommissionAdapter.ViewHolder> {
    /**
     * Held by reference; changes to it show only after the adapter is notified.
     */
    public ArrayList<CommissionData> list;

    private Context context;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView order_id,datetime,amount,remark;
        public ViewHolder(View itemView) {
            super(itemView);
            order_id = (TextView) itemView.findViewById(R.id.order_id);
            datetime = (TextView) itemView.findViewById(R.id.datetime);
            amount = (TextView) itemView.findViewById(R.id.amount);
            remark = (TextView) itemView.findViewById(R.id.remark);
        }
    }

    public CommissionAdapter(ArrayList<CommissionData> list) {

        this.list = list;
    }

    @Override
    public CommissionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
            int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.commission_item, parent, false);
        context = parent.getContext();
        return new CommissionAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CommissionAdapter.ViewHolder holder,
            int position) {
        final CommissionData data = list.get(position);
        String orderId = SpitechUtility.getValue(data.getOrderId());
        // A missing order id hides its line entirely; the else branch must set VISIBLE again
        // because a recycled row may have been hidden for an earlier item.
        if (orderId.equals("")) {
            holder.order_id.setVisibility(View.GONE);
        } else {
            holder.order_id.setVisibility(View.VISIBLE);
            holder.order_id.setText("Order ID# : " + orderId);
        }
        holder.datetime.setText(SpitechUtility.getValue(data.getDatetime()));
        holder.amount.setText(showAmount(data.getAmount()));
        holder.remark.setText(SpitechUtility.getValue(data.getRemark()));
    }

    /** A numeric amount is shown as money ("Rs.150.00"), anything else as it is. */
    String showAmount(String amount) {
        // Example: "150" gives "Rs.150.00"; "abc" throws NumberFormatException and is shown as
        // "abc"; null throws NullPointerException and shows "". Surrounding spaces are accepted by
        // parseDouble, so " 150 " also gives "Rs.150.00".
        try {
            return SpitechUtility.getRs(Double.parseDouble(amount));
        } catch (Exception ex) {
            return SpitechUtility.getValue(amount);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

}
