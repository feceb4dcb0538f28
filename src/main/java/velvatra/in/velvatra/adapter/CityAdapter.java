/*
 * Shows a searchable list of cities, each row reading "city,state,country", and opens the main
 * screen for the city that is tapped. The adapter keeps two list references: list is what rows and
 * counts are drawn from, while list_backup keeps the full set given to the constructor. Its Filter
 * matches typed text against city names and swaps list for the matching subset, or back to
 * list_backup when the query is blank, then asks the view to redraw. Tapping a row stores that
 * city's id and name in SpiTechSession and then starts MainActivity.
 */
package velvatra.in.velvatra.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import velvatra.in.velvatra.R;
import velvatra.in.velvatra.app.MainActivity;
import velvatra.in.velvatra.model.CityData;

import java.util.ArrayList;

import spitech.co.in.spitech.SpiTechSession;

public class CityAdapter extends ArrayAdapter<CityData> implements View.OnClickListener, Filterable {
    Context context;
    ArrayList<CityData> list = new ArrayList<CityData>();
    CustomFilter mFilter;
    private LayoutInflater inflater = null;
    /**
     * Starts as the same list object as list, but filtering gives list a fresh ArrayList instead
     * of editing it, so this reference keeps the full set for later queries.
     */
    ArrayList<CityData> list_backup = new ArrayList<CityData>();

    public CityAdapter(Context context, ArrayList<CityData> list) {
        super(context, 0, list);
        this.list = list;
        this.list_backup = list;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Counts the current list, which may be filtered, so the row count follows the last
        // published filter result.
        return list.size();
    }

    @Override
    public CityData getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        View vi = convertView;
        // Inflates city_row only when there is no recycled view; otherwise the TextView cached in
        // the tag is reused without another findViewById.
        if(convertView==null) {
            vi = inflater.inflate(R.layout.city_row, null);
            holder = new ViewHolder();
            holder.cityName = (TextView) vi.findViewById(R.id.cityName);
            vi.setTag(holder);
        }
        else {
            holder = (ViewHolder) vi.getTag();
        }

        String str_location = list.get(position).getCityName() + "," + list.get(position).getState() + "," + list.get(position).getCountry();
        holder.cityName.setText(str_location);
        holder.cityName.setTag(list.get(position).getCityId());
        // A new listener is set on every bind, so a recycled row always acts on the city at its
        // current position.
        vi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CityData data = list.get(position);
                    // The id is stored as a string, so id 7 becomes "7".
                    SpiTechSession.setSessionCityId(context, String.valueOf(data.getCityId()));
                    SpiTechSession.setSessionCity(context, data.getCityName());
                    Intent intent = new Intent(context, MainActivity.class);
                    context.startActivity(intent);
            }
        });
        return vi;
    }

    @Override
    public void onClick(View v) {

    }

    public static class ViewHolder {
        public TextView cityName;
    }

    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new CustomFilter();
        }
        return mFilter;
    }

    private class CustomFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();

            // Null, empty or whitespace-only input such as "  " restores the full list.
            if (constraint == null || constraint.length() == 0 || constraint.toString().trim().length() == 0) {
                results.values = list_backup;
                results.count = list_backup.size();
            } else {
                ArrayList<CityData> filteredData = new ArrayList<CityData>();
                for (CityData c : list_backup) {
                    // Case-insensitive substring match on the city name only, so "pun" matches
                    // "Pune"; state and country are not searched.
                    if (c.cityName.toUpperCase().contains(constraint.toString().toUpperCase())) {
                        filteredData.add(c);
                    }
                }
                results.values = filteredData;
                results.count = filteredData.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            list = (ArrayList<CityData>) results.values;
            notifyDataSetChanged();
        }
    }
}
