/*
 * Builds one list row per AvailabilityItem, showing the fare with a rupee sign, the date split
 * into day, month name and year, and the status with its spaces removed. getView expects each
 * item's date as three hyphen-separated parts, day first, then month, then year. Seat_Show builds
 * the item list from each availability response and hands it to this adapter, which reads rows
 * from that list by position.
 */
package com.Dorrelix.Railman.TrainSafar.Seat_Availability;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.Dorrelix.Railman.TrainSafar.R;

import java.util.ArrayList;

class SeatAvailabilityAdapter extends ArrayAdapter<AvailabilityItem> {

    Context context;
    private int layoutResource;
    /**
     * The same list given to super; getView reads rows from it directly by position.
     */
    private ArrayList<AvailabilityItem> items;

    public SeatAvailabilityAdapter(Context context, int layoutResource, ArrayList<AvailabilityItem> items) {
        super(context, layoutResource, items);
        this.layoutResource = layoutResource;
        this.context = context;
        this.items = items;

    }
    @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call, so the passed convertView is never reused.
        // Because no parent is given, layout params on the row's root element are not applied.
        convertView = LayoutInflater.from(context).inflate(layoutResource, null, false);

        TextView day, month, year, status, price;
        day = convertView.findViewById(R.id.day1);
        month = convertView.findViewById(R.id.month);
        year = convertView.findViewById(R.id.year);
        status = convertView.findViewById(R.id.seatditeal);
        price = convertView.findViewById(R.id.fire);

            AvailabilityItem item = items.get(position);
        // The fare comes from the item; Seat_Show gives every item of one response the same
        // totalFare.
        price.setText("₹" + item.getFare());
        // A date with fewer than three hyphen-separated parts makes the index reads below throw
        // ArrayIndexOutOfBoundsException. For example, "5-3-2024" splits into "5", "3" and "2024".
        String[] dateArray = item.getDate().split("-");
        String monthPart = dateArray[1];
        int  monthLength = monthPart.length();
        // Two-character months such as "03" take this branch and one-character months such as "3"
        // take the other; both give "Mar". A value outside 1 to 12 sets nothing, so the month view
        // keeps its layout text.
        if (String.valueOf(monthLength).equals("2")){
            if (dateArray[1].equals("01")) {
                month.setText("Jan");
            } else if (dateArray[1].equals("02")) {
                month.setText("Feb");
            } else if (dateArray[1].equals("03")) {
                month.setText("Mar");
            } else if (dateArray[1].equals("04")) {
                month.setText("Apr");
            } else if (dateArray[1].equals("05")) {
                month.setText("May");
            } else if (dateArray[1].equals("06")) {
                month.setText("Jun");
            } else if (dateArray[1].equals("07")) {
                month.setText("Jul");
            } else if (dateArray[1].equals("08")) {
                month.setText("Aug");
            } else if (dateArray[1].equals("09")) {
                // September is shown with four letters, unlike the other months.
                month.setText("Sept");
            } else if (dateArray[1].equals("10")) {
                month.setText("Oct");
            } else if (dateArray[1].equals("11")) {
                month.setText("Nov");
            } else if (dateArray[1].equals("12")) {
                month.setText("Dec");
            }
        }else{

            if (dateArray[1].equals("1")) {
                month.setText("Jan");
            } else if (dateArray[1].equals("2")) {
                month.setText("Feb");
            } else if (dateArray[1].equals("3")) {
                month.setText("Mar");
            } else if (dateArray[1].equals("4")) {
                month.setText("Apr");
            } else if (dateArray[1].equals("5")) {
                month.setText("May");
            } else if (dateArray[1].equals("6")) {
                month.setText("Jun");
            } else if (dateArray[1].equals("7")) {
                month.setText("Jul");
            } else if (dateArray[1].equals("8")) {
                month.setText("Aug");
            } else if (dateArray[1].equals("9")) {
                month.setText("Sept");
            } else if (dateArray[1].equals("10")) {
                month.setText("Oct");
            } else if (dateArray[1].equals("11")) {
                month.setText("Nov");
            } else if (dateArray[1].equals("12")) {
                month.setText("Dec");
            }

        }


            String dayPart = dateArray[0];
            int dayLength = dayPart.length();
            String dayLengthText = String.valueOf(dayLength);

            Log.d("date",dayLengthText);

            // A one-digit day is padded, so "5" shows as "05"; longer days are shown unchanged.
            if (dayLengthText.equals("1")){
                day.setText("0"+dateArray[0]);
            }else{
                day.setText(dateArray[0]);
            }

            //year
            year.setText(dateArray[2]);

            // Every space is removed before the status is shown, so "WL 5" shows as "WL5".
            status.setText(item.getStatus().replace(" ", "").trim());

            return convertView;

        }

}
