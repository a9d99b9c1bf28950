/*
 * ArrayAdapter shows each train through its toString() in the platform's one-line dropdown row,
 * and its built-in filter searches that same text.
 */
package adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import models.TrainSearchItem;

/**
 * Train suggestions for an AutoCompleteTextView; a picked suggestion fills the box with "number - name".
 */
public class TrainAdapter extends ArrayAdapter<TrainSearchItem> {

    public TrainAdapter(Context context, ArrayList<TrainSearchItem> trains) {
        super(context, android.R.layout.simple_dropdown_item_1line, trains);
    }
}
