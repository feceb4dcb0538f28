/*
 * Lists reporting records as reporting_item cards showing the record number, a New or Checked
 * status, a formatted date-time and the event name. The click handler is attached once per holder
 * in onCreateViewHolder, not on each bind. It looks up the holder's position only when tapped,
 * then opens ReportingAdd with that record's row id as the "reporting_id" extra.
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
import velvatra.in.velvatra.model.ReportingData;
import velvatra.in.velvatra.staff.ReportingAdd;

import java.util.ArrayList;

import spitech.co.in.spitech.SpitechUtility;

public class ReportingAdapter extends RecyclerView.Adapter<ReportingAdapter.ViewHolder> {
    public ArrayList<ReportingData> list;

    private Context context;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView reporting_id,datetime,event_name,status;
        public Button btnView;
        public ViewHolder(View itemView) {
            super(itemView);
            reporting_id = (TextView) itemView.findViewById(R.id.reporting_id);
            datetime = (TextView) itemView.findViewById(R.id.datetime);
            event_name = (TextView) itemView.findViewById(R.id.event_name);
            status = (TextView) itemView.findViewById(R.id.status);
        }
    }

    public ReportingAdapter(ArrayList<ReportingData> list) {

        this.list = list;
    }

    @Override
    public ReportingAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
            int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.reporting_item, parent, false);
        context = parent.getContext();

        final ViewHolder mViewHolder = new ViewHolder(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, not when the holder is created, so the same
                // listener stays correct after the holder is rebound to another row.
                int position = mViewHolder.getPosition();
                Intent intent = new Intent(context, ReportingAdd.class);
                intent.putExtra("reporting_id", String.valueOf(list.get(position).getRowId()));
                context.startActivity(intent);
            }
        });
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(ReportingAdapter.ViewHolder holder,
            int position) {
        final ReportingData data = list.get(position);
        // Only a status of "1" shows Checked; any other value, such as "0", shows New.
        String status = "New";
        if(data.getStatus().equalsIgnoreCase("1")) {
            status = "Checked";
        }
        // Rendered as "Reporting # :15" for row id 15.
        holder.reporting_id.setText("Reporting # :" + data.getRowId());
        holder.status.setText("Status : " + status);
        String strDateTime = data.getDatetime();

        // The datetime field must hold a whole number as text, because Long.parseLong throws
        // NumberFormatException for anything else. The number is then formatted by
        // SpitechUtility.timeToDateString.
        holder.datetime.setText("Datetime :" + SpitechUtility.timeToDateString(Long.parseLong(strDateTime)));
        holder.event_name.setText("Event :" + data.getEventName());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

}
