/*
 * Binds a list of LALogItems activity records into RecyclerView rows inflated from list_log.
 * onCreateViewHolder inflates a row and CustomViewHolder caches its views. onBindViewHolder then
 * reads the item at a position, picks the icon, background colour and step-row visibility from the
 * item's id, and fills the title, duration, distance, calories and a step or jump count. The
 * distance unit is re-read from TLStorage on every bind, and the step and jump totals come from
 * the constructor, so every row shows the same two counts.
 */
package com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.V;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.Been.LALogItems;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.H.HistoryViewActivity;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.HD.APP;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.HD.TLHelper;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.HD.TLStorage;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.R;

import java.util.ArrayList;

import unnamed.TextUtilsHelper;

public class LogAdapter extends RecyclerView.Adapter<LogAdapter.CustomViewHolder> {

    /**
     * Raw list; each element is cast to LALogItems when bound, so any other element type throws
     * ClassCastException.
     */
    public ArrayList items;
    public Context mContext;
    /**
     * Overwritten on each bind from the "dist_unit" storage key, so a changed setting shows up on
     * rows bound after it.
     */
    public String unit;
    public TLHelper hlp;
    public TLStorage sto;
    /**
     * Totals shared by all rows, not per item: steps go to ids 0 to 3 and jumps to id 4.
     */
    public int steps,jumps;

    public LogAdapter(Context context, ArrayList items,int steps,int jumps) {
        hlp = new TLHelper(context);
        sto = new TLStorage(context);
        this.items = items;
        mContext = context;
        this.steps = steps;
        this.jumps = jumps;
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of failing.
        return (null != items ? items.size() : 0);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {

        final LALogItems item = (LALogItems) items.get(position);
        unit = sto.getValueString("dist_unit");



        // Ids 0 and 3 get the same icon and colour, and only id 5 hides the step row. An id
        // outside 0 to 5 leaves these views as the recycled holder last had them.
        if (item.id.equals("0")) {
            holder.img_activity_icon.setImageResource(R.drawable.walking_icon);
            holder.lin_image_contsainer.setBackgroundColor(Color.parseColor("#edda35"));
            holder.lin_dia_step.setVisibility(View.VISIBLE);

        } else if (item.id.equals("1")) {
            holder.img_activity_icon.setImageResource(R.drawable.running_icon);
            holder.lin_image_contsainer.setBackgroundColor(Color.parseColor("#37c0ff"));
            holder.lin_dia_step.setVisibility(View.VISIBLE);

        } else if (item.id.equals("2")) {
            holder.img_activity_icon.setImageResource(R.drawable.jogging_icon);
            holder.lin_image_contsainer.setBackgroundColor(Color.parseColor("#3ad893"));
            holder.lin_dia_step.setVisibility(View.VISIBLE);

        }else if (item.id.equals("3")) {
            holder.img_activity_icon.setImageResource(R.drawable.walking_icon);
            holder.lin_image_contsainer.setBackgroundColor(Color.parseColor("#edda35"));
            holder.lin_dia_step.setVisibility(View.VISIBLE);

        }
      else if (item.id.equals("4")) {
            holder.img_activity_icon.setImageResource(R.drawable.jumping_icon);
            holder.lin_image_contsainer.setBackgroundColor(Color.parseColor("#ef8613"));
            holder.lin_dia_step.setVisibility(View.VISIBLE);

        }else if (item.id.equals("5")) {
            holder.img_activity_icon.setImageResource(R.drawable.cycling_icon);
            holder.lin_image_contsainer.setBackgroundColor(Color.parseColor("#2cdec7"));
            holder.lin_dia_step.setVisibility(View.GONE);

        }



        // The numeric id doubles as an index into APP.ACT_NAMES, so a non-numeric id throws
        // NumberFormatException here.
        holder.txtTitle.setText(APP.ACT_NAMES[Integer.parseInt(item.id)]);

        final int[] dur = HistoryViewActivity.splitToComponentTimes(Long.parseLong(item.duration));
        // Pads each of the first three components to two digits, e.g. {1, 5, 30} becomes
        // "01:05:30".
        String str_dur = "" + (dur[0] < 10 ? "0" : "") + dur[0] + ":" + (dur[1] < 10 ? "0" : "") + dur[1] + ":" + (dur[2] < 10 ? "0" : "") + dur[2];
        holder.txtDuration.setText(str_dur);

        holder.txtDistanceUnit.setText(unit);

        final Double dist = Double.parseDouble(item.distance);
        // Only "km", in any case, shows the stored value directly. Any other unit multiplies it by
        // APP.MILES_FACTOR first. Both branches pass 2 to hlp.setRound.
        if (unit.equalsIgnoreCase("km")) {
            final double dx = hlp.setRound(dist, 2);
            holder.txtDistanceValue.setText(Double.toString(dx));
        } else {
            final double dx = hlp.setRound((dist * APP.MILES_FACTOR), 2);
            holder.txtDistanceValue.setText(Double.toString(dx));
        }

        // The cast truncates toward zero, e.g. "123.9" shows as 123.
        final int cal = (int) Double.parseDouble(item.calory);
        holder.txtCalories.setText(cal + "");

        // Id 5 matches neither branch, so its hidden step row keeps whatever text it had before.
        if(item.id.equals("4")){
            holder.txt_step_dia_title.setText("Jumps :");
            TextUtilsHelper.setBuilderText(TextUtilsHelper.newBuilder(""), jumps, holder.txt_dia_step);

        }else if(item.id.equals("0") || item.id.equals("1") || item.id.equals("2") || item.id.equals("3")){
            // Reset on every bind, because a recycled holder may still carry the "Jumps :" title
            // from an id 4 row.
            holder.txt_step_dia_title.setText(R.string.steps_colon);
            TextUtilsHelper.setBuilderText(TextUtilsHelper.newBuilder(""), steps, holder.txt_dia_step);

        }


    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        // Inflated without a parent, so the row does not take layout params from the RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_log, null);
        CustomViewHolder viewHolder = new CustomViewHolder(view);

        return viewHolder;
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {

        public TextView txtTitle, txtDuration, txtDistanceValue, txtCalories, txtDistanceUnit, txt_dia_step,txt_step_dia_title;
        public ImageView img_activity_icon;
        public LinearLayout lin_image_contsainer,lin_dia_step;

        /**
         * Looks each child view up once per holder, so binds reuse the cached references instead
         * of searching the row again.
         */
        public CustomViewHolder(View view) {
            super(view);
            this.txtTitle = view.findViewById(R.id.txtTitle);
            this.txtDuration = view.findViewById(R.id.txtDuration);
            this.txtDistanceValue = view.findViewById(R.id.txtDistanceValue);
            this.txtCalories = view.findViewById(R.id.txtCalories);
            this.txtDistanceUnit = view.findViewById(R.id.txtDistanceUnit);
            this.txt_dia_step = view.findViewById(R.id.txt_dia_step);
            this.txt_step_dia_title = view.findViewById(R.id.txt_step_dia_title);
            this.lin_dia_step = view.findViewById(R.id.lin_dia_step);
            this.img_activity_icon = view.findViewById(R.id.img_activity_icon);
            this.lin_image_contsainer = view.findViewById(R.id.lin_image_contsainer);


        }
    }
}
