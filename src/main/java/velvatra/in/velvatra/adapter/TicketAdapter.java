/*
 * Lists ticket categories with a price and plus/minus controls, and lets the user pick a quantity
 * for one category at a time. Each tap goes through setQty, which stores the new quantity on the
 * chosen TicketData, sets every other row to zero and passes the total, ticket id and quantity to
 * the hosting Ticket activity. Because setQty casts the Context taken in onCreateViewHolder to
 * Ticket, this list must be shown inside that activity. The plus and minus handlers keep
 * quantities between 0 and 50.
 */
package velvatra.in.velvatra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import velvatra.in.velvatra.R;
import velvatra.in.velvatra.app.Ticket;
import velvatra.in.velvatra.model.TicketData;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;

import spitech.co.in.spitech.SpiTechConfig;
import spitech.co.in.spitech.SpitechUtility;

public class TicketAdapter extends RecyclerView.Adapter<TicketAdapter.ViewHolder> {
    public ArrayList<TicketData> list;

    private Context context;




    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title,description,price,qty,plus,minus;
        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            description = (TextView) itemView.findViewById(R.id.description);
            price = (TextView) itemView.findViewById(R.id.price);
            plus = (TextView) itemView.findViewById(R.id.plus);
            qty = (TextView) itemView.findViewById(R.id.qty);
            minus = (TextView) itemView.findViewById(R.id.minus);
        }
    }

    public TicketAdapter(ArrayList<TicketData> list) {

        this.list = list;
    }

    @Override
    public TicketAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
            int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ticket_item, parent, false);
        context = parent.getContext();
        return new TicketAdapter.ViewHolder(itemView);
    }


    // Only the selected ticket keeps a quantity; all others are reset to 0
    void setQty(int selected,int qty,double price) {

        // The total is the quantity times that row's price, so 3 tickets at 250.0 give 750.0. Only
        // the selected row reports to Ticket, so choosing another category replaces the previous
        // total, ticket id and quantity.
        for (int i = 0; i < list.size(); i++) {
            if (selected == i) {
                final TicketData data = list.get(i);
                data.setQty(qty);
                Double total = data.getQty() * price;
                Ticket ticket = (Ticket) context;
                ticket.setTotal(total);
                ticket.setTicketId(data.getRowId());
                ticket.setQty(data.getQty());
            } else {
                final TicketData data = list.get(i);
                data.setQty(0);
            }
            // Redraws the list so that rows set to 0 and the selected row show their new
            // quantities.
            notifyDataSetChanged();
        }

    }

    @Override
    public void onBindViewHolder(TicketAdapter.ViewHolder holder,
            final int position) {
        final TicketData data = list.get(position);
        String strTitle = data.getCategory();
        holder.title.setText(strTitle);
        holder.description.setText(SpitechUtility.getValue(data.getDescription()));
        String priceValue = "0";
        // A price of "" or the literal text "null" is treated as 0 before parsing, and the row
        // then shows that zero price.
        if(!"".equals(data.getPrice()) && !"null".equals(data.getPrice())) {
            priceValue = data.getPrice();
        }
        final double price = Double.parseDouble(priceValue);
        holder.price.setText(SpitechUtility.getRs(price));
        holder.minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int qty = data.getQty() - 1;
                // At 0, minus gives -1 and the tap is ignored, so a quantity never goes below
                // zero.
                if(qty >= 0) {
                    setQty(position, qty, price);
                }
            }
        });
        holder.plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int qty = data.getQty() + 1;
                // At 50, a plus tap gives 51, which is refused with an error dialog and leaves the
                // quantity unchanged.
                if(qty<=50) {
                    setQty(position, qty, price);
                } else {
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(SpiTechConfig.applicationName)
                            .setContentText("Maximum allowed ticket is 50")
                            .show();
                }
            }
        });
        // The quantity comes from the TicketData, not from the view, so values set by setQty
        // survive recycling.
        holder.qty.setText(String.valueOf(data.getQty()));
    }



    @Override
    public int getItemCount() {
        return list.size();
    }

}
