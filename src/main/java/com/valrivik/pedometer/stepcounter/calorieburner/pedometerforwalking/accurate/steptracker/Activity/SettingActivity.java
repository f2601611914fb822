/*
 * Shows and edits the pedometer's settings: distance unit, the distance and duration audio cue
 * intervals, run, walk and jog step sizes, and the audio assistant on/off state. Every value is a
 * string in a TLStorage key store. init reads each key, picks a default label when a key is empty,
 * and writes the result into the summary TextViews. Each row has a header that opens or closes an
 * editor panel, tracked by its own boolean flag. Confirming an edit, a reset row or the reset-all
 * menu item writes the key and then calls init, so the summaries always match storage.
 */
package com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.HD.TLHelper;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.HD.TLStorage;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Arrays;

/**
 * The fields are public instance state so the anonymous listeners created in onCreate can read and
 * update them after onCreate returns.
 */
public class SettingActivity extends AppCompatActivity {

    /**
     * Set to the activity itself in onCreate, while mContext holds the application context used to
     * build the storage and helper objects.
     */
    public Context context;
    public Toolbar toolbar;
    public TextView txtDistUnit, txtCueDistance, txtCueDuration, txtRunSize, txtWalkSize, txtJogSize,
            txtRunUnit, txtWalkUnit, txtJogUnit, txtAud;
    public Switch aud_ass_switch;
    public LinearLayout lin_disUnit_reset, lin_audDis_reset, lin_audDur_reset, lin_runSize_reset,
            lin_walkSize_reset, lin_jogSize_reset, lin_disUnit_drop, lin_audDis_drop, lin_audDur_drop,
            lin_runSize_drop, lin_walkSize_drop, lin_jogSize_drop, lin_aud_drop, lin_disUnit_expanded,
            lin_audDis_expanded, lin_audDur_expanded, lin_runSize_expanded, lin_walkSize_expanded,
            lin_jogSize_expanded, lin_aud_expanded;
    public ImageView img_disUnit_drop, img_audDis_drop, img_audDur_drop, img_runSize_drop, img_walkSize_drop,
            img_jogSize_drop, img_aud_drop;
    public Button btn_audDis_cancel, btn_audDis_ok, btn_audDur_cancel, btn_audDur_ok, btn_runSize_cancel, btn_runSize_ok, btn_walkSize_cancel, btn_walkSize_ok,
            btn_jogSize_cancel, btn_jogSize_ok;
    public NumberPicker num_audDis, num_audDur;
    public EditText edt_run_size, edt_walk_size, edt_jog_size;
    /**
     * Each flag is true while its editor panel is open. A header click flips it, and OK, cancel
     * and the header's close branch set it back to false, so it stays in step with the panel's
     * visibility.
     */
    public boolean audDis_drop = false, audDur_drop = false, aud_drop = false,
            disUnit_drop = false, jogSize_drop = false, runSize_drop = false, walkSize_drop = false;
    public TLHelper hlp;
    public TLStorage sto;
    public Context mContext;
    /**
     * cs_values holds the stored distance cue values and cs_array their display labels for the
     * current unit, matched by index. custom_dur_values and custom_dur_label are paired the same
     * way for the duration cue.
     */
    public String[] cs_values, cs_array, custom_dur_values, custom_dur_label;
    public RadioButton radio_km, radio_mile;
    public final String[] dunit_sort = {"km", "mile"};

    /**
     * Rebuilds every summary label from storage and is the one refresh path called after each
     * write, so a new setting must be rendered here to show up. It needs onCreate to have found
     * all views and created sto first, or the first setText fails.
     */
    @SuppressLint("SetTextI18n")
    public void init() {

        String dst = sto.getValueString("dist_unit");
        // An empty unit is shown as "Mile" but dst stays empty, so later branches treat empty the
        // same as mile: miles labels for cs_array and the mile step defaults.
        if (dst.isEmpty())
            txtDistUnit.setText("Mile");
        else
            txtDistUnit.setText(dst);

        Resources res = getResources();
        cs_values = res.getStringArray(R.array.custom_split_values);
        // Only "km", in any letter case, picks the km labels, and every other value, including
        // empty, picks miles. cs_array is chosen again on every init, so a unit change takes
        // effect the next time the distance picker opens.
        if (dst.equalsIgnoreCase("km"))
            cs_array = res.getStringArray(R.array.custom_split_km);
        else
            cs_array = res.getStringArray(R.array.custom_split_miles);

        custom_dur_values = res.getStringArray(R.array.custom_dur_values);
        custom_dur_label = res.getStringArray(R.array.custom_dur_label);

        // Empty shows the fixed text "1 km", and a stored "0.05" shows Off. Any other value is the
        // stored number followed by dst, so "2" with dst "mile" gives "2 mile".
        String cue_dis = sto.getValueString("cue_dist");
        if (cue_dis.isEmpty())
            txtCueDistance.setText("1 km");
        else if (cue_dis.equalsIgnoreCase("0.05"))
            txtCueDistance.setText("Off");
        else
            txtCueDistance.setText(cue_dis + " " + dst);

        String cue_dur = sto.getValueString("cue_dur");
        if (cue_dur.isEmpty())
            txtCueDuration.setText("5 minutes");
        else if (cue_dur.equalsIgnoreCase("0.05"))
            txtCueDuration.setText("Off");
        else {
            // The stored duration must parse as a float, or init throws here. For example, "5"
            // gives "5 minutes" and "1" gives "1 minute". The count is cast to int, but the plural
            // is decided on the full float value.
            float cdr = Float.parseFloat(cue_dur);

            // Resolves the same view id already held in txtCueDuration, so the text ends up on
            // that summary view.
            TextView txtCueDur = findViewById(R.id.txtCueDuration);
            txtCueDur.setText((int) cdr + " minute" + (cdr > 1 ? "s" : ""));
        }

        // Default step sizes follow the selected distance unit
        String run_step = sto.getValueString("Run_Step_Size");
        // A stored size is shown exactly as stored and always labelled km, whatever dst is. With
        // dst "mile" and a stored "0.0009", the row reads "0.0009 km".
        if (!run_step.isEmpty()) {
            txtRunSize.setText(run_step + "");
            txtRunUnit.setText("km");
        } else if (dst.isEmpty() || dst.equals("mile")) {
            txtRunSize.setText("0.00063131313131");
            txtRunUnit.setText("mile");
        } else if (dst.equals("km")) {
            txtRunSize.setText("0.001016");
            txtRunUnit.setText("km");
        }

        // Same rule as the run row: a stored walk size is shown with km, otherwise the
        // unit-specific hard-coded default is used.
        String walk_step = sto.getValueString("Walk_Step_Size");
        if (!walk_step.isEmpty()) {

            txtWalkSize.setText(walk_step + "");
            txtWalkUnit.setText("km");
        } else if (dst.isEmpty() || dst.equals("mile")) {
            txtWalkSize.setText("0.0004734848");
            txtWalkUnit.setText("mile");
        } else if (dst.equals("km")) {
            txtWalkSize.setText("0.000762");
            txtWalkUnit.setText("km");
        }

        // Same rule again for jogging.
        String jog_step = sto.getValueString("Jog_Step_Size");
        if (!jog_step.isEmpty()) {

            txtJogSize.setText(jog_step);
            txtJogUnit.setText("km");
        } else if (dst.isEmpty() || dst.equals("mile")) {
            txtJogSize.setText("0.00053030303");
            txtJogUnit.setText("mile");
        } else if (dst.equals("km")) {
            txtJogSize.setText("0.00085344");
            txtJogUnit.setText("km");

        }

        // Shows the status text as stored. The switch handler only ever writes "On" or "Off", and
        // empty is shown as Off.
        String aud_ass = sto.getValueString("Aud_Ass_Status");
        if (aud_ass.isEmpty())
            txtAud.setText("Off");
        else
            txtAud.setText(aud_ass);

    }

    /**
     * finish after the default back handling makes sure the activity closes and is not left on the
     * back stack.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();
        finish();
    }

    /**
     * Returns true only when an active network exists and is connected or connecting. With no
     * active network, getActiveNetworkInfo gives null and the result is false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * The order matters: the layout is inflated, then every view is found, then storage is
     * created, and only then does init run, because init writes to those views and reads from sto.
     * The listeners are attached last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Builds a default ad request and loads it into the banner in the layout.
        AdRequest adRequest = new AdRequest.Builder().build();
        AdView mAdView = findViewById(R.id.adView);
        mAdView.loadAd(adRequest);
        context = this;
        toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        // The action bar is not null here because setSupportActionBar has just installed the
        // toolbar. Its up arrow arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        txtDistUnit = findViewById(R.id.txtDistUnit);
        txtCueDistance = findViewById(R.id.txtCueDistance);
        txtCueDuration = findViewById(R.id.txtCueDuration);
        txtRunSize = findViewById(R.id.txtRunSize);
        txtWalkSize = findViewById(R.id.txtWalkSize);
        txtJogSize = findViewById(R.id.txtJogSize);
        txtAud = findViewById(R.id.txtAud);

        lin_disUnit_reset = findViewById(R.id.lin_disUnit_reset);
        lin_audDis_reset = findViewById(R.id.lin_audDis_reset);
        lin_audDur_reset = findViewById(R.id.lin_audDur_reset);
        lin_runSize_reset = findViewById(R.id.lin_runSize_reset);
        lin_walkSize_reset = findViewById(R.id.lin_walkSize_reset);
        lin_jogSize_reset = findViewById(R.id.lin_jogSize_reset);

        lin_disUnit_drop = findViewById(R.id.lin_disUnit_drop);
        lin_audDis_drop = findViewById(R.id.lin_audDis_drop);
        lin_audDur_drop = findViewById(R.id.lin_audDur_drop);
        lin_runSize_drop = findViewById(R.id.lin_runSize_drop);
        lin_walkSize_drop = findViewById(R.id.lin_walkSize_drop);
        lin_jogSize_drop = findViewById(R.id.lin_jogSize_drop);
        lin_aud_drop = findViewById(R.id.lin_aud_drop);

        lin_disUnit_expanded = findViewById(R.id.lin_disUnit_expanded);
        lin_audDis_expanded = findViewById(R.id.lin_audDis_expanded);
        lin_audDur_expanded = findViewById(R.id.lin_audDur_expanded);
        lin_runSize_expanded = findViewById(R.id.lin_runSize_expanded);
        lin_walkSize_expanded = findViewById(R.id.lin_walkSize_expanded);
        lin_jogSize_expanded = findViewById(R.id.lin_jogSize_expanded);
        lin_aud_expanded = findViewById(R.id.lin_aud_expanded);

        img_disUnit_drop = findViewById(R.id.img_disUnit_drop);
        img_audDis_drop = findViewById(R.id.img_audDis_drop);
        img_audDur_drop = findViewById(R.id.img_audDur_drop);
        img_runSize_drop = findViewById(R.id.img_runSize_drop);
        img_walkSize_drop = findViewById(R.id.img_walkSize_drop);
        img_jogSize_drop = findViewById(R.id.img_jogSize_drop);
        img_aud_drop = findViewById(R.id.img_aud_drop);

        btn_audDis_cancel = findViewById(R.id.btn_audDis_cancel);
        btn_audDis_ok = findViewById(R.id.btn_audDis_ok);
        btn_audDur_cancel = findViewById(R.id.btn_audDur_cancel);
        btn_audDur_ok = findViewById(R.id.btn_audDur_ok);
        btn_runSize_cancel = findViewById(R.id.btn_runSize_cancel);
        btn_runSize_ok = findViewById(R.id.btn_runSize_ok);
        btn_walkSize_cancel = findViewById(R.id.btn_walkSize_cancel);
        btn_walkSize_ok = findViewById(R.id.btn_walkSize_ok);
        btn_jogSize_cancel = findViewById(R.id.btn_jogSize_cancel);
        btn_jogSize_ok = findViewById(R.id.btn_jogSize_ok);

        edt_run_size = findViewById(R.id.edt_run_size);
        edt_walk_size = findViewById(R.id.edt_walk_size);
        edt_jog_size = findViewById(R.id.edt_jog_size);

        radio_km = findViewById(R.id.radio_km);
        radio_mile = findViewById(R.id.radio_mile);

        num_audDis = findViewById(R.id.num_audDis);
        num_audDur = findViewById(R.id.num_audDur);

        txtRunUnit = findViewById(R.id.txtRunUnit);
        txtWalkUnit = findViewById(R.id.txtWalkUnit);
        txtJogUnit = findViewById(R.id.txtJogUnit);
        aud_ass_switch = findViewById(R.id.aud_ass_switch);

        // Storage and the helper get the application context rather than the activity, so they do
        // not hold a reference to this screen.
        mContext = getApplicationContext();

        sto = new TLStorage(mContext);
        hlp = new TLHelper(mContext);

        // Fills every summary before any listener can run, so the first frame already shows stored
        // values or defaults.
        init();

        cs_values = getResources().getStringArray(R.array.custom_split_values);

        // Toggles the distance unit panel. Opening it also pre-checks the radio button that
        // matches storage and attaches the radio handlers.
        lin_disUnit_drop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!disUnit_drop) {
                    img_disUnit_drop.setImageResource(R.drawable.drop_up_icon);
                    lin_disUnit_expanded.setVisibility(View.VISIBLE);
                    disUnit_drop = true;

                    // The comparison is exact, so an empty stored unit leaves both radio buttons
                    // unchecked.
                    String disUnit = sto.getValueString("dist_unit");
                    if (disUnit.equals("km"))
                        radio_km.setChecked(true);
                    else if (disUnit.equals("mile"))
                        radio_mile.setChecked(true);

                    // The handlers are attached again on every open. setOnClickListener replaces
                    // the single listener a view holds, so listeners do not pile up. The unit is
                    // saved as the lowercased button text, which init compares against "km" and
                    // "mile".
                    radio_km.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            sto.setValueString("dist_unit", radio_km.getText().toString().toLowerCase());
                            // init runs before the panel closes so the summaries and cs_array
                            // switch to the new unit right away.
                            init();
                            img_disUnit_drop.setImageResource(R.drawable.drop_down_icon);
                            lin_disUnit_expanded.setVisibility(View.GONE);
                            disUnit_drop = false;

                        }
                    });

                    radio_mile.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            sto.setValueString("dist_unit", radio_mile.getText().toString().toLowerCase());
                            init();
                            img_disUnit_drop.setImageResource(R.drawable.drop_down_icon);
                            lin_disUnit_expanded.setVisibility(View.GONE);
                            disUnit_drop = false;
                        }
                    });

                } else {
                    img_disUnit_drop.setImageResource(R.drawable.drop_down_icon);
                    lin_disUnit_expanded.setVisibility(View.GONE);
                    disUnit_drop = false;
                }

            }
        });

        // Toggles the distance cue picker. On open, the wheel is set up from cs_array labels and
        // positioned at the stored value.
        lin_audDis_drop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!audDis_drop) {
                    img_audDis_drop.setImageResource(R.drawable.drop_up_icon);
                    lin_audDis_expanded.setVisibility(View.VISIBLE);
                    audDis_drop = true;


                    // The wheel range is 0 to cs_array.length - 1, and OK stores the entry at that
                    // index from cs_values, so both arrays must have the same length and order.
                    num_audDis.setMaxValue(cs_array.length - 1);
                    // Empty storage puts the wheel at index 0. Otherwise the stored text goes
                    // through Float and back to a string, so "1" becomes "1.0" before lookup.
                    // cs_values entries must therefore be written in Float.toString form, and a
                    // value that is not found gives indexOf -1.
                    int val = (sto.getValueString("cue_dist").equalsIgnoreCase("")) ? 0 :
                            Arrays.asList(cs_values).indexOf(String.valueOf(Float.parseFloat(sto.getValueString("cue_dist"))));

                    num_audDis.setValue(val);
                    // Blocking descendant focus stops the wheel's text field from taking keyboard
                    // input, so the value changes only by scrolling.
                    num_audDis.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                    num_audDis.setMinValue(0);
                    // Labels replace the raw indices shown on the wheel, so position i displays
                    // cs_array[i].
                    num_audDis.setDisplayedValues(cs_array);

                    btn_audDis_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // This stores the value at the wheel's current position.
                            sto.setValueString("cue_dist", cs_values[num_audDis.getValue()]);
                            // init then shows the new value followed by the current unit, or Off
                            // for "0.05".
                            init();
                            img_audDis_drop.setImageResource(R.drawable.drop_down_icon);
                            lin_audDis_expanded.setVisibility(View.GONE);
                            audDis_drop = false;
                        }
                    });

                    // Cancel only closes the panel. Storage is not written, so the summary keeps
                    // its previous value.
                    btn_audDis_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            img_audDis_drop.setImageResource(R.drawable.drop_down_icon);
                            lin_audDis_expanded.setVisibility(View.GONE);
                            audDis_drop = false;
                        }
                    });

                    // Any wheel movement shows the reset row for this setting, and it stays
                    // visible after the panel closes.
                    num_audDis.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                            lin_audDis_reset.setVisibility(View.VISIBLE);
                        }
                    });

                } else {
                    img_audDis_drop.setImageResource(R.drawable.drop_down_icon);
                    lin_audDis_expanded.setVisibility(View.GONE);
                    audDis_drop = false;
                }

            }
        });

        // Toggles the duration cue picker, with the same layout as the distance picker but backed
        // by custom_dur_label and custom_dur_values.
        lin_audDur_drop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!audDur_drop) {
                    img_audDur_drop.setImageResource(R.drawable.drop_up_icon);
                    lin_audDur_expanded.setVisibility(View.VISIBLE);
                    audDur_drop = true;

                    // The range comes from the label array, and OK indexes custom_dur_values, so
                    // the two arrays must line up one to one.
                    num_audDur.setMaxValue(custom_dur_label.length - 1);

                    // Same lookup as the distance picker: a stored "5" is looked up as "5.0", and
                    // empty starts the wheel at index 0.
                    int val = (sto.getValueString("cue_dur").equalsIgnoreCase("")) ? 0 :
                            Arrays.asList(custom_dur_values).indexOf(String.valueOf(Float.parseFloat(sto.getValueString("cue_dur"))));

                    num_audDur.setValue(val);
                    num_audDur.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                    num_audDur.setMinValue(0);
                    num_audDur.setDisplayedValues(custom_dur_label);


                    btn_audDur_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Saves the value paired with the selected label. init then renders it
                            // as whole minutes, or as Off for "0.05".
                            sto.setValueString("cue_dur", custom_dur_values[num_audDur.getValue()]);
                            init();
                            img_audDur_drop.setImageResource(R.drawable.drop_down_icon);
                            lin_audDur_expanded.setVisibility(View.GONE);
                            audDur_drop = false;
                        }
                    });

                    btn_audDur_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            img_audDur_drop.setImageResource(R.drawable.drop_down_icon);
                            lin_audDur_expanded.setVisibility(View.GONE);
                            audDur_drop = false;
                        }
                    });

                } else {
                    img_audDur_drop.setImageResource(R.drawable.drop_down_icon);
                    lin_audDur_expanded.setVisibility(View.GONE);
                    audDur_drop = false;
                }

            }
        });

        // Toggles the run step size editor. Opening it prefills the text field and attaches the OK
        // and cancel handlers.
        lin_runSize_drop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!runSize_drop) {
                    img_runSize_drop.setImageResource(R.drawable.drop_up_icon);
                    lin_runSize_expanded.setVisibility(View.VISIBLE);
                    runSize_drop = true;

                    // The editor starts from the size currently shown, or from the km default when
                    // nothing is stored, as a stored size is read as km.
                    edt_run_size.setText(sto.getValueString("Run_Step_Size").isEmpty() ? "0.001016" : txtRunSize.getText());

                    btn_runSize_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The text is stored as typed, with no numeric check. The toast echoes
                            // the value read back from storage, and init shows it with a km label.
                            sto.setValueString("Run_Step_Size", edt_run_size.getText().toString());
                            Toast toast = Toast.makeText(getApplicationContext(), sto.getValueString("Run_Step_Size"), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            init();
                            img_runSize_drop.setImageResource(R.drawable.drop_down_icon);
                            lin_runSize_expanded.setVisibility(View.GONE);
                            runSize_drop = false;
                        }
                    });

                    btn_runSize_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Cancel writes nothing; init only refreshes the summaries before the
                            // panel closes.
                            init();
                            img_runSize_drop.setImageResource(R.drawable.drop_down_icon);
                            lin_runSize_expanded.setVisibility(View.GONE);
                            runSize_drop = false;
                        }
                    });

                } else {
                    img_runSize_drop.setImageResource(R.drawable.drop_down_icon);
                    lin_runSize_expanded.setVisibility(View.GONE);
                    runSize_drop = false;
                }

            }
        });

        // Toggles the walk step size editor, following the same pattern as the run row.
        lin_walkSize_drop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!walkSize_drop) {
                    img_walkSize_drop.setImageResource(R.drawable.drop_up_icon);
                    lin_walkSize_expanded.setVisibility(View.VISIBLE);
                    walkSize_drop = true;

                    // With nothing stored, the field starts at the km walk default, the same value
                    // the walk reset row writes.
                    edt_walk_size.setText(sto.getValueString("Walk_Step_Size").isEmpty() ? "0.000762" : txtWalkSize.getText());

                    btn_walkSize_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Saves the typed text as is. The summary then shows it with a km
                            // label.
                            sto.setValueString("Walk_Step_Size", edt_walk_size.getText().toString());
                            init();
                            img_walkSize_drop.setImageResource(R.drawable.drop_down_icon);
                            lin_walkSize_expanded.setVisibility(View.GONE);
                            walkSize_drop = false;
                        }
                    });

                    btn_walkSize_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            init();
                            img_walkSize_drop.setImageResource(R.drawable.drop_down_icon);
                            lin_walkSize_expanded.setVisibility(View.GONE);
                            walkSize_drop = false;
                        }
                    });

                } else {
                    img_walkSize_drop.setImageResource(R.drawable.drop_down_icon);
                    lin_walkSize_expanded.setVisibility(View.GONE);
                    walkSize_drop = false;
                }

            }
        });

        // Toggles the jog step size editor, following the same pattern as the run and walk rows.
        lin_jogSize_drop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!jogSize_drop) {
                    img_jogSize_drop.setImageResource(R.drawable.drop_up_icon);
                    lin_jogSize_expanded.setVisibility(View.VISIBLE);
                    jogSize_drop = true;

                    // With nothing stored, the field starts at the km jog default, the same value
                    // the jog reset row writes.
                    edt_jog_size.setText(sto.getValueString("Jog_Step_Size").isEmpty() ? "0.00085344" : txtJogSize.getText());

                    btn_jogSize_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Saves the typed text as is, and init shows it with a km label.
                            sto.setValueString("Jog_Step_Size", edt_jog_size.getText().toString());
                            init();
                            img_jogSize_drop.setImageResource(R.drawable.drop_down_icon);
                            lin_jogSize_expanded.setVisibility(View.GONE);
                            jogSize_drop = false;
                        }
                    });

                    btn_jogSize_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            init();
                            img_jogSize_drop.setImageResource(R.drawable.drop_down_icon);
                            lin_jogSize_expanded.setVisibility(View.GONE);
                            jogSize_drop = false;
                        }
                    });

                } else {
                    img_jogSize_drop.setImageResource(R.drawable.drop_down_icon);
                    lin_jogSize_expanded.setVisibility(View.GONE);
                    jogSize_drop = false;
                }

            }
        });

        // Toggles the audio assistant panel. There is no OK or cancel here: the switch writes
        // storage as soon as it changes.
        lin_aud_drop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!aud_drop) {
                    img_aud_drop.setImageResource(R.drawable.drop_up_icon);
                    lin_aud_expanded.setVisibility(View.VISIBLE);
                    aud_drop = true;

                    // Only an exact "On" turns the switch on. The state is synced before the new
                    // listener is attached, so on the first open this setChecked does not write to
                    // storage.
                    if (sto.getValueString("Aud_Ass_Status").equals("On"))
                        aud_ass_switch.setChecked(true);
                    else
                        aud_ass_switch.setChecked(false);

                    // Each toggle writes "On" or "Off" and runs init, so the summary row follows
                    // the switch while the panel is open.
                    aud_ass_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                            if (b)
                                sto.setValueString("Aud_Ass_Status", "On");
                            else
                                sto.setValueString("Aud_Ass_Status", "Off");

                            init();
                        }
                    });

                } else {
                    img_aud_drop.setImageResource(R.drawable.drop_down_icon);
                    lin_aud_expanded.setVisibility(View.GONE);
                    aud_drop = false;
                }

            }
        });

        // Writes "mile" instead of clearing the key, so init takes the mile branches and the cue
        // summary gets the "mile" suffix.
        lin_disUnit_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast toast = Toast.makeText(getApplicationContext(), "Distance Unit setted to default.", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                sto.setValueString("dist_unit", "mile");
                init();

            }
        });
        // Writes "1", which init shows as "1" plus the unit, for example "1 mile".
        lin_audDis_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast toast = Toast.makeText(getApplicationContext(), "Audio Cue for Distance is setted to default.", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                sto.setValueString("cue_dist", "1");
                init();
            }
        });
        // Writes "5", which init shows as "5 minutes".
        lin_audDur_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast toast = Toast.makeText(getApplicationContext(), "Audio Cue for Duration is setted to default.", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                sto.setValueString("cue_dur", "5");
                init();
            }
        });
        // Stores the km run default. Because a value is now stored, init shows it with the km
        // label rather than the mile default.
        lin_runSize_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast toast = Toast.makeText(getApplicationContext(), "Running Step Size setted to default.", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                sto.setValueString("Run_Step_Size", "0.001016");
                init();
            }
        });
        // Stores the km walk default, which is then shown with the km label.
        lin_walkSize_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast toast = Toast.makeText(getApplicationContext(), "Walking Step Size setted to default.", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                sto.setValueString("Walk_Step_Size", "0.000762");
                init();
            }
        });
        // Stores the km jog default, which is then shown with the km label.
        lin_jogSize_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast toast = Toast.makeText(getApplicationContext(), "Jogging Step Size setted to default.", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                sto.setValueString("Jog_Step_Size", "0.00085344");
                init();
            }
        });

    }

    /**
     * The menu holds the reset-all item handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_setting_activity, menu);
        return true;
    }

    /**
     * Handles reset-all and the toolbar up arrow. Any other item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Writes an explicit value for all seven keys instead of clearing them, so afterwards
            // no key is empty and init takes only its stored-value branches.
            case R.id.reset_all:
                Toast toast = Toast.makeText(getApplicationContext(), "All set to default.", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                sto.setValueString("dist_unit", "mile");
                sto.setValueString("cue_dist", "1");
                sto.setValueString("cue_dur", "5");
                sto.setValueString("Run_Step_Size", "0.001016");
                sto.setValueString("Walk_Step_Size", "0.000762");
                sto.setValueString("Jog_Step_Size", "0.00085344");
                sto.setValueString("Aud_Ass_Status", "Off");

                init();
                return true;


            // The toolbar up arrow closes the screen the same way the back button does.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
