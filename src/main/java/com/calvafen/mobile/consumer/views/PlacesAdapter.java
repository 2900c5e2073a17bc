/*
 * Adapter that shows Places autocomplete predictions in two-line rows, the primary text on top and
 * the secondary text below. The list is pushed in from outside through setPredictions. The filter
 * it returns never computes or publishes results, so typing does not change the rows. getCount,
 * getItem and getView all read the same stored list, which stays null until the first non-empty
 * list arrives.
 */
package com.calvafen.mobile.consumer.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.google.android.libraries.places.api.model.AutocompletePrediction;

import java.util.List;

public class PlacesAdapter extends ArrayAdapter implements Filterable {
    /**
     * One shared span instance, handed to the prediction text getters, which apply it to the parts
     * of the text that match the query.
     */
    private static final CharacterStyle boldStyle = new StyleSpan(Typeface.BOLD);
    private List<AutocompletePrediction> predictions;

    /**
     * Overridden along with getCount so that ArrayAdapter's own getView, which looks items up
     * through getItem, reads the stored predictions instead of the adapter's empty internal list.
     */
    @Override
    public Object getItem(int position) {
        return getPrediction(position);
    }

    public PlacesAdapter(Context context) {
        super(context, android.R.layout.simple_expandable_list_item_2, android.R.id.text1);
    }

    @Override
    public int getCount() {
        // Zero until setPredictions has been called with a non-empty list.
        return predictions == null ? 0 : predictions.size();
    }


    /**
     * Returns the {@link AutocompletePrediction} for the provided {@code position}.
     *
     * @param position The position to look up in the returned prediction results
     * @return An AutocompletePrediction object at the given position in the list of predictions
     */
    public AutocompletePrediction getPrediction(int position) {
        return predictions.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base class inflates the two-line row and fills text1 from the item's toString; both
        // text views are overwritten just below.
        View row = super.getView(position, convertView, parent);

        AutocompletePrediction item = getPrediction(position);
        TextView textView1 = (TextView) row.findViewById(android.R.id.text1);
        TextView textView2 = (TextView) row.findViewById(android.R.id.text2);

        textView1.setText(item.getPrimaryText(boldStyle));
        textView2.setText(item.getSecondaryText(boldStyle));

        return row;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {
                // No filtering here; predictions are supplied through setPredictions.
                return null;
            }

            @Override
            protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // Any chosen result is turned into an empty string.
                return "";

            }
        };
    }

    public void setPredictions(List<AutocompletePrediction> predictions) {
        // A null or empty list leaves the previously stored list in place and only signals that
        // the data is invalid.
        if (predictions != null && predictions.size() > 0) {
            this.predictions = predictions;
            notifyDataSetChanged();
        } else {
            notifyDataSetInvalidated();
        }
    }
}
