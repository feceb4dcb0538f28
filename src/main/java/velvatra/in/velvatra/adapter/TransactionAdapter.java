/*
 * Shows TransactionData as amount_item rows of date, amount and remark, the same layout
 * WalletAdapter uses. Date and remark go through SpitechUtility.getValue so null or "null" shows
 * as empty, and the amount is formatted by showAmount.
 */
package velvatra.in.velvatra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import velvatra.in.velvatra.R;
import velvatra.in.velvatra.model.TransactionData;

import java.util.ArrayList;

import spitech.co.in.spitech.SpitechUtility;

/**
 * Rows of the customer's transactions: date, amount and remark.
 */
public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.ViewHolder> {
    /**
     * Held by reference; changes need a notify call to appear.
     */
    public ArrayList<TransactionData> list;

    private Context context;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView datetime,amount,remark;
        public ViewHolder(View itemView) {
            super(itemView);
            datetime = (TextView) itemView.findViewById(R.id.datetime);
            amount = (TextView) itemView.findViewById(R.id.amount);
            remark = (TextView) itemView.findViewById(R.id.remark);
        }
    }

    public TransactionAdapter(ArrayList<TransactionData> list) {

        this.list = list;
    }

    @Override
    public TransactionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
            int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.amount_item, parent, false);
        context = parent.getContext();
        return new TransactionAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TransactionAdapter.ViewHolder holder,
            int position) {
        final TransactionData data = list.get(position);

        // Every field is set on each bind because holders are reused across positions.
        holder.datetime.setText(SpitechUtility.getValue(data.getDatetime()));
        holder.amount.setText(showAmount(data.getAmount()));
        holder.remark.setText(SpitechUtility.getValue(data.getRemark()));
    }

    /** A numeric amount is shown as money ("Rs.150.00"), anything else as it is. */
    String showAmount(String amount) {
        // Example: "99.5" gives "Rs.99.50"; "" throws NumberFormatException and getValue("") gives
        // "". Catching Exception also covers the NullPointerException a null amount raises, which
        // getValue turns into "".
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
