/*
 * Backs a train list that can be filtered by typed text. getView inflates or reuses a
 * train_name_item row and shows the train's text. The Filter finds matches in the full copy taken
 * at construction, off the main thread in performFiltering, and publishResults then writes them
 * into the caller's list on the main thread.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.Dorrelix.Railman.TrainSafar.R;

import java.util.ArrayList;
import java.util.List;

import models.TrainSearchItem;

/**
 * Train suggestions for a ListView. The filter works on the caller's own list, so position i of
 * that list is row i after every filtering; it matches "number - name" anywhere, case ignored.
 */
public class TrainNameAdapter extends BaseAdapter implements Filterable {

    private ArrayList<TrainSearchItem> items;
    private Context context;

    // items is the caller's own list, which publishResults clears and refills. This copy keeps the
    // full set, so later queries still search every train.
    private List<TrainSearchItem> allItems;

    public TrainNameAdapter(ArrayList<TrainSearchItem> items, Context context) {
        this.items = items;
        this.context = context;
        this.allItems = new ArrayList<TrainSearchItem>(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public TrainSearchItem getItem(int position) {
        return items.get(position);
    }

    /**
     * The id is only the row position, so after a filter the same id can name a different train.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and only its text is rewritten.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.train_name_item, parent, false);
        }
        TextView trainText = convertView.findViewById(R.id.train_name_text);
        trainText.setText(items.get(position).getText());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    private Filter filter = new Filter() {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<TrainSearchItem> filteredList = new ArrayList<TrainSearchItem>();

            // A null or empty query restores every train.
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(allItems);
            } else {
                // A query of only spaces passes the length check but trims to nothing, and every
                // text contains an empty pattern, so all trains are listed.
                String filterPattern = constraint.toString().toLowerCase().trim();
                for (TrainSearchItem item : allItems) {
                    // Matching is a substring test, so typing "12" keeps any train whose number or
                    // name has "12" anywhere in it.
                    if (item.getText().toLowerCase().contains(filterPattern)) {
                        filteredList.add(item);
                    }
                }
            }

            FilterResults filterResults = new FilterResults();
            filterResults.values = filteredList;
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults filterResults) {
            items.clear();
            // The raw List cast holds because performFiltering always stores an ArrayList of
            // TrainSearchItem in values.
            items.addAll((List) filterResults.values);
            notifyDataSetChanged();
        }
    };
}
