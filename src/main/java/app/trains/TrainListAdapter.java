/*
 * Binds TrainInfo rows to card views in a RecyclerView and filters them by text. The constructor
 * keeps the given list as the shown list and copies it into allItems. The filter always searches
 * allItems, and publishResults refills the shown list in place, so clearing the search brings back
 * every row. Tapping a row's route card opens Train_Route with that train's number and name.
 */
package app.trains;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.Dorrelix.Railman.TrainSafar.R;
import com.Dorrelix.Railman.TrainSafar.Train_Route.Train_Route;

import java.util.ArrayList;
import java.util.List;

public class TrainListAdapter extends RecyclerView.Adapter<TrainListAdapter.TrainViewHolder> implements Filterable {

	/**
	 * This is the caller's own list object; publishResults clears and refills it, so the caller's
	 * list changes too.
	 */
	private List<TrainInfo> items;
	private Context context;


	/**
	 * A snapshot taken once in the constructor; filtering never alters it.
	 */
	private List<TrainInfo> allItems;

	public TrainListAdapter (Context context, ArrayList<TrainInfo> items){

		this.context = context;
		this.items = items;

		this.allItems = new ArrayList<TrainInfo>(this.items);

	}
	@Override
	public void onBindViewHolder(TrainViewHolder holder, int position) {
		// info is captured by the click listener, so a tap opens the train bound to this row, even
		// though positions shift after filtering.
		final TrainInfo info = items.get(position);

		// Set the data to the views here
		// bind the views with data

		holder.trainNoView.setText(info.getTrainNumber());
		holder.trainNameView.setText(info.getTrainName());
		holder.fromView.setText(info.getSource());
		holder.toView.setText(info.getDestination());
		holder.dateView.setText(info.getDate());

		holder.routeCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, Train_Route.class);
				intent.putExtra("TRainO",info.getTrainNumber());
				intent.putExtra("trainname",info.getTrainName());
				context.startActivity(intent);
			}
		});

	}

	/**
	 * attachToRoot is false because the RecyclerView attaches the row itself.
	 */
	@Override
	public TrainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// LayoutInflater inflates a layout from an XML description into a View object.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.canceled_list_layout, parent, false);
		return new TrainViewHolder(view);
	}

	@Override
	public Filter getFilter() {
		return filter;
	}

	private Filter filter = new Filter() {

		// Filter runs this off the UI thread and then passes its result to publishResults on the
		// UI thread.
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {

			List<TrainInfo> filteredList = new ArrayList<TrainInfo>();

			// A null or empty constraint returns every row.
			if (constraint == null || constraint.length() == 0){
				filteredList.addAll(allItems);
			}else {
				// Example: " 12 " becomes "12", which matches "12951 - Express". The match is
				// against "number - name" in lower case, so text that spans the " - " separator
				// can also match.
				String filterPattern = constraint.toString().toLowerCase().trim();

				for (TrainInfo info : allItems){
					if ((info.getTrainNumber()+" - "+info.getTrainName()).toLowerCase().contains(filterPattern)){
						filteredList.add(info);
					}
				}
			}

			FilterResults filterResults = new FilterResults();
			filterResults.values = filteredList;
			return filterResults;
		}

		@Override
		protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
			// The list is changed in place rather than replaced, so getItemCount and
			// onBindViewHolder see the new rows.
			items.clear();
			items.addAll((List) filterResults.values);
			notifyDataSetChanged();
		}
	};


	@Override
	public int getItemCount() {
		// Counts only the rows that pass the current filter.
		return items.size();
	}


	// Holds the views of one train row.
	public class TrainViewHolder extends RecyclerView.ViewHolder {

		TextView trainNoView;
		TextView trainNameView;
		TextView fromView;
		TextView toView;
		TextView dateView;
		CardView routeCard;

		public TrainViewHolder(View view){
			super(view);

			trainNoView = view.findViewById(R.id.cancel_train_no);
			trainNameView = view.findViewById(R.id.cancel_train_name);
			fromView = view.findViewById(R.id.cancel_from);
			toView = view.findViewById(R.id.cancel_to);
			dateView = view.findViewById(R.id.date_string);
			// The click listener set in onBindViewHolder is attached to this card.
			routeCard = view.findViewById(R.id.cancel_train_route);
		}
	}

}
