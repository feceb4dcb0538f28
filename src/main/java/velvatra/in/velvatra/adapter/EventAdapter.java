/*
 * Binds event records to event_item cards in a RecyclerView. Each card shows the title, location,
 * weekday, month, day of month, an optional blinking offer label and a thumbnail loaded with
 * Picasso. The Context is captured when a holder is created and is used later for image loading,
 * animation and starting EventDetails. Events whose status is 2 hide the Book Now button and get
 * no click listeners in that bind. For any other status, both the card and the button open
 * EventDetails, passing the event's row id as the "eventId" extra.
 */
package velvatra.in.velvatra.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import velvatra.in.velvatra.R;
import velvatra.in.velvatra.app.EventDetails;
import velvatra.in.velvatra.model.EventData;

import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import spitech.co.in.spitech.SpiTechAnimation;
import spitech.co.in.spitech.SpiTechConfig;
import spitech.co.in.spitech.SpitechUtility;

public class EventAdapter extends RecyclerView.Adapter<EventAdapter.ViewHolder> {
    /**
     * The adapter reads this list by position and keeps the caller's object, so changes made to it
     * outside the adapter show up after the next notify.
     */
    public ArrayList<EventData> list;

    private Context context;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title,event_day, event_month,event_date,location,offer_name;
        public ImageView thumbnail;
        public Button btnBookNow;
        public LinearLayout eventItem;
        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            event_day = (TextView) itemView.findViewById(R.id.event_day);
            event_month = (TextView) itemView.findViewById(R.id.event_month);
            event_date = (TextView) itemView.findViewById(R.id.event_date);
            location = (TextView) itemView.findViewById(R.id.location);
            offer_name = (TextView) itemView.findViewById(R.id.offer_name);
            thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
            btnBookNow = (Button) itemView.findViewById(R.id.btnBookNow);
            eventItem = (LinearLayout) itemView.findViewById(R.id.eventItem);
        }
    }

    public EventAdapter(ArrayList<EventData> list) {

        this.list = list;
    }

    @Override
    public EventAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.event_item, parent, false);
        // Saved for onBindViewHolder, which has no Context parameter. This relies on RecyclerView
        // creating a holder before it binds any.
        context = parent.getContext();
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(EventAdapter.ViewHolder holder,
                                 int position) {
        final EventData data = list.get(position);
        holder.title.setText(data.getTitle());
        holder.location.setText(data.getLocation());
        // The event date string is expected in year-month-day form with dashes. The parsed Date
        // feeds only the weekday label, where the "EE" pattern gives a short weekday name such as
        // "Fri".
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = s.parse(data.getEventDate());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.event_day.setText(DateFormat.format("EE", date));
        // The month and day labels are formatted by SpitechUtility.getMyDate from the raw string,
        // using the patterns MMM and dd. This is separate from the parse above.
        holder.event_month.setText(SpitechUtility.getMyDate("MMM",data.getEventDate()));
        holder.event_date.setText(SpitechUtility.getMyDate("dd",data.getEventDate()));
        String offer = data.getOffer();
        // Both an empty string and the literal text "null" count as no offer and hide the label.
        // Any other text is shown and made to blink with R.anim.blink.
        if(offer.equalsIgnoreCase("") || offer.equalsIgnoreCase("null")) {
            holder.offer_name.setVisibility(View.GONE);
        } else {
            holder.offer_name.setVisibility(View.VISIBLE);
            holder.offer_name.setText(offer);
            SpiTechAnimation.setAnimation(context,holder.offer_name, R.anim.blink);
        }
        // The thumbnail path is appended to SpiTechConfig.fileLocation to form the image address
        // that Picasso loads.
        Picasso.with(context).load(SpiTechConfig.fileLocation + data.getThumbnail()).into(holder.thumbnail);
        if(data.getStatus() == 2) {
            holder.btnBookNow.setVisibility(View.GONE);
        } else {
            holder.btnBookNow.setVisibility(View.VISIBLE);
            // The card and the button start the same screen with the same extra, so tapping either
            // one has the same effect.
            holder.eventItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, EventDetails.class);
                    intent.putExtra("eventId", String.valueOf(data.getRowId()));
                    context.startActivity(intent);
                }
            });

            holder.btnBookNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, EventDetails.class);
                    intent.putExtra("eventId", String.valueOf(data.getRowId()));
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

}
