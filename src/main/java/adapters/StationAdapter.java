/*
 * ArrayAdapter shows each station's toString() in the built-in one-line dropdown row, and its
 * default filter matches typed text against that same string.
 */
package adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import models.StationItem;

/**
 * Station suggestions for an AutoCompleteTextView; a picked suggestion fills the box with "Name - CODE".
 */
public class StationAdapter extends ArrayAdapter<StationItem> {

    public StationAdapter(Context context, ArrayList<StationItem> stations) {
        super(context, android.R.layout.simple_dropdown_item_1line, stations);
    }
}
