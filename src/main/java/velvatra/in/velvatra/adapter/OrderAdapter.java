/*
 * Lists orders as order_item cards that show the row id, order status, date-time text and payment
 * status. Each card offers two paths, and both pass the order's row id as the string extra
 * "order_id". The Print button opens PrintTicket, and tapping elsewhere on the card opens
 * OrderDetails. The Context captured in onCreateViewHolder is used during binding for the text
 * colour and to start those activities.
 */
package velvatra.in.velvatra.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import velvatra.in.velvatra.R;
import velvatra.in.velvatra.app.OrderDetails;
import velvatra.in.velvatra.app.PrintTicket;
import velvatra.in.velvatra.model.OrderData;

import java.util.ArrayList;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ViewHolder> {
    public ArrayList<OrderData> list;

    private Context context;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView order_id,order_date_time,payment_status,status;
        public Button btnPrint;
        public ViewHolder(View itemView) {
            super(itemView);
            order_id = (TextView) itemView.findViewById(R.id.order_id);
            order_date_time = (TextView) itemView.findViewById(R.id.order_date_time);
            payment_status = (TextView) itemView.findViewById(R.id.payment_status);
            status = (TextView) itemView.findViewById(R.id.status);
            btnPrint = (Button) itemView.findViewById(R.id.btnPrint);
        }
    }

    public OrderAdapter(ArrayList<OrderData> list) {

        this.list = list;
    }

    @Override
    public OrderAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
            int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.order_item, parent, false);
        // Kept so onBindViewHolder can reach resources and start activities, since binding gets no
        // Context of its own.
        context = parent.getContext();
        return new OrderAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(OrderAdapter.ViewHolder holder,
            int position) {
        final OrderData data = list.get(position);
        // The colour is set from R.color.white on every bind, so a recycled card shows it as well.
        holder.order_id.setTextColor(context.getResources().getColor(R.color.white));
        // Rendered as "Order ID# : 42" for row id 42.
        holder.order_id.setText("Order ID# : " + data.getRowId());
        holder.status.setText(data.getOrderStatus());
        holder.order_date_time.setText(data.getOrderDateTime());
        holder.payment_status.setText(data.getPaymentStatus());
        // Listeners are replaced on each bind and capture the final data, so a recycled card opens
        // the order it currently shows.
        holder.btnPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PrintTicket.class);
                intent.putExtra("order_id", String.valueOf(data.getRowId()));
                context.startActivity(intent);
            }
        });
        // The whole item view handles taps outside the print button, because that button consumes
        // its own clicks once it has a listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, OrderDetails.class);
                intent.putExtra("order_id", String.valueOf(data.getRowId()));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

}
