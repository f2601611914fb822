/*
 * Shows and edits a user profile of name, height, weight, age and gender, each kept as a string in
 * TLStorage under the keys "name", "height", "weight", "age" and "gender". Each field has a header
 * row that toggles an expandable editor. Opening an editor loads the stored value into it and
 * attaches its save and cancel handlers. Saving writes the value back, then calls init to rebuild
 * the summary text and recompute "bmr". The height and weight editors keep two unit forms in sync
 * through text watchers gated by static focus flags, so only the field being typed in drives the
 * conversion.
 */
package com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.P;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.HD.TLHelper;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.HD.TLStorage;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.R;

/**
 * Every view field is public and bound in onCreate, so init and the click handlers must only run
 * after onCreate has looked them up.
 */
public class ProfileActivity extends AppCompatActivity {
    /**
     * Height editor inputs: centimetres here, feet and inches in the next two, kept in step by the
     * watchers attached when the height panel opens.
     */
    public EditText mWizardHeight;
    public EditText mWizardHeightFeet;
    public EditText mWizardHeightInch;

    public Toolbar toolbar;

    public Context context;

    public TextView txt_prof_name, txtHeight, txtWeight, txtAge, txtGender;
    public LinearLayout lin_name_drop, lin_height_drop, lin_weight_drop, lin_age_drop, lin_gender_drop;
    public LinearLayout lin_name_expanded, lin_height_expanded, lin_weight_expanded, lin_age_expanded,
            lin_gender_expanded;
    /**
     * Open state for each of the five panels; true means expanded with the up arrow shown. A
     * header click flips it, and OK, Cancel or a gender choice resets it to false.
     */
    public boolean age_drop = false, gender_drop = false, height_drop = false, name_drop = false,
            weight_drop = false;
    public ImageView img_name_drop, img_height_drop, img_weight_drop, img_age_drop, img_gender_drop;

    public Button btn_name_cancel, btn_name_ok, btn_age_ok, btn_age_cancel;
    public Button btn_height_cancel, btn_height_ok, btn_weight_cancel, btn_weight_ok;
    public EditText edit_name;
    public RadioButton radio_male, radio_female;
    public EditText mWizardWeightKG, mWizardWeightLBS, mWizardYears;
    /**
     * Focus flags decide which watcher converts; after any height field gains focus exactly one of
     * the three is true. Being static, they are shared by every instance of this activity and keep
     * their values between openings within the process.
     */
    public static boolean cmFocused,feetFocused,inchFocused;
    public static boolean kgFocused,lbsFocused;

    public AdView layout;

    /**
     * Application context, used to build the storage and helper objects, as distinct from context,
     * which holds the activity itself.
     */
    public Context mContext;
    public TLStorage sto;
    public TLHelper hlp;

    public SharedPreferences spref;
    /**
     * Read from the "pref_ads" preferences in onCreate.
     */
    public int ads_const;

    /**
     * Builds request extras with "npa" set to "1", the flag the Google Mobile Ads SDK reads to
     * serve non-personalized ads.
     */
    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        return extras;
    }

    /**
     * Rebuilds all five summary TextViews from storage and shows "Not Available" for any empty
     * value, then recomputes BMR. It runs from onCreate and after every save, so the summary
     * always matches what was just stored.
     */
    public void init() {
        String name = sto.getValueString("name");
        if (name.isEmpty()) {
            txt_prof_name.setText("Not Available");
        } else {
            txt_prof_name.setText(name);
        }

        String height = sto.getValueString("height");
        if (height.isEmpty()) {
            txtHeight.setText("Not Available");
        } else {
            // The helper returns the feet at index 0 and the inches at index 1. For a stored
            // "170", if it returns {"5","7"}, the text reads "170 cm (5 Feet 7 inches)".
            String hf[] = hlp.cmToFeetInch(height);
            String height_feet="";
            // Only the local copy gains the " cm" suffix; the stored height is left unchanged.
            height=""+height+" cm";
            height_feet=hf[0]+" Feet "+hf[1]+" inches";
            txtHeight.setText(height+" ("+height_feet+")");
        }

        String weight = sto.getValueString("weight");
        if (weight.isEmpty()) {
            txtWeight.setText("Not Available");
        } else {
            // Storage holds kilograms, and pounds are derived here only for display next to them.
            String kgtolbs=hlp.kgToLbs(weight);
            txtWeight.setText(weight+" kg ("+kgtolbs+" lbs)");
        }

        String age = sto.getValueString("age");
        if (age.isEmpty()) {
            txtAge.setText("Not Available");
        } else {
            txtAge.setText(age+" years");
        }

        String gender = sto.getValueString("gender");
        if (gender.isEmpty()) {
            txtGender.setText("Not Available");
        } else {
            txtGender.setText(gender);
        }

        // BMR is computed from fresh reads of storage rather than the locals above, because height
        // was rewritten with " cm" for display. The result is stored as Float.toString text under
        // "bmr".
        sto.setValueString("bmr", Float.toString(hlp.getBMR(sto.getValueString("gender"), sto.getValueString("height"), sto.getValueString("weight"), sto.getValueString("age"))));
    }

    /**
     * Returns false when getActiveNetworkInfo gives null, which happens with no active network,
     * and otherwise returns whether that network is connected or connecting.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Inflates the layout, sets up the toolbar, creates storage and helper, binds every view and
     * attaches the five header listeners, then fills the summary with init. Views must be bound
     * before any listener or init can touch them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        context = ProfileActivity.this;

        toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        // The action bar exists here because setSupportActionBar was just called; the up arrow it
        // shows is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The stored ads_const defaults to 0 when missing.
        spref = getSharedPreferences("pref_ads", MODE_PRIVATE);
        ads_const = spref.getInt("ads_const", 0);

        layout = findViewById(R.id.adView);

        mContext = getApplicationContext();
        sto = new TLStorage(mContext);
        hlp = new TLHelper(mContext);

        txt_prof_name = findViewById(R.id.txt_prof_name);

        txtHeight = findViewById(R.id.txtHeight);
        txtWeight = findViewById(R.id.txtWeight);
        txtAge = findViewById(R.id.txtAge);
        txtGender = findViewById(R.id.txtGender);

        lin_name_drop = findViewById(R.id.lin_name_drop);
        lin_height_drop = findViewById(R.id.lin_height_drop);
        lin_weight_drop = findViewById(R.id.lin_weight_drop);
        lin_age_drop = findViewById(R.id.lin_age_drop);
        lin_gender_drop = findViewById(R.id.lin_gender_drop);
        lin_name_expanded = findViewById(R.id.lin_name_expanded);
        lin_height_expanded = findViewById(R.id.lin_height_expanded);
        lin_weight_expanded = findViewById(R.id.lin_weight_expanded);
        lin_age_expanded = findViewById(R.id.lin_age_expanded);
        lin_gender_expanded = findViewById(R.id.lin_gender_expanded);

        img_name_drop = findViewById(R.id.img_name_drop);
        img_height_drop = findViewById(R.id.img_height_drop);
        img_weight_drop = findViewById(R.id.img_weight_drop);
        img_age_drop = findViewById(R.id.img_age_drop);
        img_gender_drop = findViewById(R.id.img_gender_drop);

        btn_name_cancel = findViewById(R.id.btn_name_cancel);
        btn_name_ok = findViewById(R.id.btn_name_ok);

        btn_height_cancel = findViewById(R.id.btn_height_cancel);
        btn_height_ok = findViewById(R.id.btn_height_ok);

        btn_weight_cancel = findViewById(R.id.btn_weight_cancel);
        btn_weight_ok = findViewById(R.id.btn_weight_ok);

        btn_age_cancel = findViewById(R.id.btn_age_cancel);
        btn_age_ok = findViewById(R.id.btn_age_ok);

        edit_name = findViewById(R.id.edit_name);

        radio_male = findViewById(R.id.radio_male);
        radio_female = findViewById(R.id.radio_female);

        mWizardHeight = findViewById(R.id.wizard_height);
        mWizardHeightFeet = findViewById(R.id.wizard_height_feet);
        mWizardHeightInch = findViewById(R.id.wizard_height_inch);

        mWizardWeightKG = findViewById(R.id.txtKG);
        mWizardWeightLBS = findViewById(R.id.txtLBS);

        mWizardYears = findViewById(R.id.txtYEARS);

        // The OK and Cancel handlers are assigned each time the panel opens. setOnClickListener
        // replaces any earlier listener, so only one of each is active.
        lin_name_drop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (name_drop) {

                    img_name_drop.setImageResource(R.drawable.drop_down_icon);
                    lin_name_expanded.setVisibility(View.GONE);
                    name_drop = false;

                } else {

                    img_name_drop.setImageResource(R.drawable.drop_up_icon);
                    lin_name_expanded.setVisibility(View.VISIBLE);
                    name_drop = true;

                    String name = sto.getValueString("name");
                    // The field is prefilled only for a non-empty stored name; otherwise whatever
                    // text it already holds is kept.
                    if (!name.equals("")) {
                        edit_name.setText(name);
                    }

                    btn_name_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // The raw text is stored without trimming. An empty entry stores an
                            // empty string, which init then shows as "Not Available".
                            sto.setValueString("name", edit_name.getText().toString());
                            init();

                            img_name_drop.setImageResource(R.drawable.drop_down_icon);
                            lin_name_expanded.setVisibility(View.GONE);
                            name_drop = false;

                        }
                    });

                    btn_name_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            img_name_drop.setImageResource(R.drawable.drop_down_icon);
                            lin_name_expanded.setVisibility(View.GONE);
                            name_drop = false;

                        }
                    });
                }
            }
        });

        lin_height_drop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (height_drop) {

                    img_height_drop.setImageResource(R.drawable.drop_down_icon);
                    lin_height_expanded.setVisibility(View.GONE);
                    height_drop = false;

                } else {

                    img_height_drop.setImageResource(R.drawable.drop_up_icon);
                    lin_height_expanded.setVisibility(View.VISIBLE);
                    height_drop = true;

                    // Both unit forms are filled from the stored centimetres before the focus
                    // listeners are set.
                    mWizardHeight.setText(sto.getValueString("height"));

                    // h holds the current feet and inch strings so each unit watcher can pair its
                    // own new text with the other part. It is final so the anonymous watchers can
                    // capture it, but its elements stay writable.
                    final String[] h = hlp.cmToFeetInch(sto.getValueString("height"));

                    mWizardHeightFeet.setText(h[0]);
                    mWizardHeightInch.setText(h[1]);
                    // The focus listeners act only on gaining focus, so the flags are left alone
                    // when focus is lost, and the last focused field stays the one that drives
                    // conversion.
                    mWizardHeight.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean b) {
                            if (b){
                                cmFocused=true;
                                inchFocused=false;
                                feetFocused =false;
                            }
                        }
                    });

                    mWizardHeightFeet.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean b) {
                            if (b){
                                cmFocused=false;
                                feetFocused =true;
                                inchFocused=false;
                            }
                        }
                    });
                    mWizardHeightInch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean b) {
                            if (b){
                                cmFocused=false;
                                feetFocused =false;
                                inchFocused=true;
                            }
                        }
                    });

                    mWizardHeight.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                            // This runs only while the cm field has focus. When the feet or inch
                            // watcher writes into this field, cmFocused is false, so the value is not
                            // converted back into feet and inches.
                            if (cmFocused){
                                final String[] hg = hlp.cmToFeetInch(s.toString());
                                // Keeping h in step means a later feet or inch edit combines with
                                // these converted values rather than stale ones.
                                h[0] = hg[0];
                                h[1] = hg[1];
                                mWizardHeightFeet.setText(hg[0]);
                                mWizardHeightInch.setText(hg[1]);
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            if (cmFocused){
                                // Empty text and a lone "." are skipped because Double.parseDouble
                                // rejects both. For example, "501" raises the toast and clears the
                                // field, while "500" is accepted. Clearing fires the watchers
                                // again with empty text.
                                if (!editable.toString().isEmpty() && !editable.toString().equals(".") && Double.parseDouble(editable.toString()) > 500) {
                                    hlp.showToast("Value Should Not Greater Then 500 cm");
                                    mWizardHeight.setText("");
                                }
                            }
                        }
                    });

                    mWizardHeightFeet.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int i, int i1,int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                        if (feetFocused){
                            // The new feet text is paired with the current inches and converted
                            // into the cm field. For example, typing "5" while h[1] is "7" passes
                            // {"5","7"} to feetInchToCm. Because cmFocused is false here, the cm
                            // watcher does not convert the result back.
                            String feet=s.toString();
                            String inch = h[1];

                            String[] finalheight={feet,inch};
                            mWizardHeight.setText(hlp.feetInchToCm(finalheight));
                            // h[0] is updated so a following inch edit uses the new feet value.
                            h[0]=finalheight[0];
                        }
                        }
                        @Override
                        public void afterTextChanged(Editable editable) {
                            if (feetFocused){
                                // The limit is checked only while feet has focus. For example,
                                // "11" shows the toast and clears the field, while "10" is kept.
                                if (!editable.toString().isEmpty() && Double.parseDouble(editable.toString()) > 10){
                                    hlp.showToast("Value Should Not Greater Then 10 feet");
                                    mWizardHeightFeet.setText("");
                                }
                            }
                        }
                    });

                    mWizardHeightInch.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                        // This mirrors the feet watcher: the stored feet in h[0] are paired with
                        // the typed inches and written to the cm field.
                        if (inchFocused) {
                            String feet = h[0];
                            String inch = s.toString();

                            String[] finalheight = {feet, inch};
                            mWizardHeight.setText(hlp.feetInchToCm(finalheight));
                            h[1] = finalheight[1];
                        }
                        }
                        @Override
                        public void afterTextChanged(Editable editable) {
                            if (inchFocused){
                                // Any value above 11.99 is rejected. For example, "12" and
                                // "11.995" are cleared, while "11.99" stays.
                                if (!editable.toString().isEmpty() && !editable.toString().equals(".") && Double.parseDouble(editable.toString()) > 11.99){
                                    hlp.showToast("Value Should be Less Then 12 inches");
                                    mWizardHeightInch.setText("");
                                }
                            }
                        }
                    });

                    btn_height_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Only the centimetre text is persisted; feet and inches are always
                            // derived from it when shown again.
                            sto.setValueString("height", mWizardHeight.getText().toString());
                            init();

                            img_height_drop.setImageResource(R.drawable.drop_down_icon);
                            lin_height_expanded.setVisibility(View.GONE);
                            height_drop = false;

                        }
                    });

                    btn_height_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            img_height_drop.setImageResource(R.drawable.drop_down_icon);
                            lin_height_expanded.setVisibility(View.GONE);
                            height_drop = false;

                        }
                    });
                }
            }
        });

        lin_weight_drop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (weight_drop) {

                    img_weight_drop.setImageResource(R.drawable.drop_down_icon);
                    lin_weight_expanded.setVisibility(View.GONE);
                    weight_drop = false;

                } else {

                    img_weight_drop.setImageResource(R.drawable.drop_up_icon);
                    lin_weight_expanded.setVisibility(View.VISIBLE);
                    weight_drop = true;

                    // Kilograms are the stored unit, and the pounds field is filled by converting
                    // them.
                    mWizardWeightKG.setText(sto.getValueString("weight"));
                    mWizardWeightLBS.setText(hlp.kgToLbs(sto.getValueString("weight")));

                    mWizardWeightKG.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean b) {
                            if (b){
                                kgFocused=true;
                                lbsFocused=false;
                            }
                        }
                    });

                    mWizardWeightLBS.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean b) {
                            if (b){
                                kgFocused=false;
                                lbsFocused=true;
                            }
                        }
                    });

                    // Converts into pounds only while kg has focus. Writing the pounds field does
                    // not bounce back, because lbsFocused is false at that moment.
                    mWizardWeightKG.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                            if (kgFocused){
                                mWizardWeightLBS.setText(hlp.kgToLbs(s.toString()));
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                        }
                    });

                    // This is the reverse path: while pounds has focus, each edit rewrites the kg
                    // field, which is the value OK saves.
                    mWizardWeightLBS.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                            if (lbsFocused){
                                mWizardWeightKG.setText(hlp.lbsToKg(s.toString()));
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                        }
                    });

                    btn_weight_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // The kg field is saved as typed. When the user edited pounds, it
                            // holds the lbsToKg conversion of that text.
                            sto.setValueString("weight", mWizardWeightKG.getText().toString());
                            init();

                            img_weight_drop.setImageResource(R.drawable.drop_down_icon);
                            lin_weight_expanded.setVisibility(View.GONE);
                            weight_drop = false;

                        }
                    });

                    btn_weight_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            img_weight_drop.setImageResource(R.drawable.drop_down_icon);
                            lin_weight_expanded.setVisibility(View.GONE);
                            weight_drop = false;

                        }
                    });
                }
            }
        });

        lin_age_drop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (age_drop) {

                    img_age_drop.setImageResource(R.drawable.drop_down_icon);
                    lin_age_expanded.setVisibility(View.GONE);
                    age_drop = false;

                } else {

                    img_age_drop.setImageResource(R.drawable.drop_up_icon);
                    lin_age_expanded.setVisibility(View.VISIBLE);
                    age_drop = true;

                    // The editor is prefilled with the stored age. OK then stores the raw text,
                    // and init appends " years" for display.
                    mWizardYears.setText(sto.getValueString("age"));

                    btn_age_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            sto.setValueString("age", mWizardYears.getText().toString());
                            init();

                            img_age_drop.setImageResource(R.drawable.drop_down_icon);
                            lin_age_expanded.setVisibility(View.GONE);
                            age_drop = false;

                        }
                    });

                    btn_age_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            img_age_drop.setImageResource(R.drawable.drop_down_icon);
                            lin_age_expanded.setVisibility(View.GONE);
                            age_drop = false;

                        }
                    });
                }
            }
        });

        // The gender panel has no OK or Cancel; choosing a radio button saves at once and
        // collapses the panel.
        lin_gender_drop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (gender_drop) {

                    img_gender_drop.setImageResource(R.drawable.drop_down_icon);
                    lin_gender_expanded.setVisibility(View.GONE);
                    gender_drop = false;

                } else {

                    img_gender_drop.setImageResource(R.drawable.drop_up_icon);
                    lin_gender_expanded.setVisibility(View.VISIBLE);
                    gender_drop = true;

                    String gender = sto.getValueString("gender");
                    // The saves below store each radio button's label text, so the prefill works
                    // only when those labels read exactly "Male" and "Female". Any other stored
                    // value leaves both buttons as they were.
                    if (gender.equals("Male")) {
                        radio_male.setChecked(true);
                    } else if (gender.equals("Female")) {
                        radio_female.setChecked(true);
                    }

                    radio_male.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // The label text becomes the stored gender, which init shows unchanged
                            // and which is passed to getBMR.
                            sto.setValueString("gender", radio_male.getText().toString());
                            init();

                            img_gender_drop.setImageResource(R.drawable.drop_down_icon);
                            lin_gender_expanded.setVisibility(View.GONE);
                            gender_drop = false;

                        }
                    });

                    radio_female.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            sto.setValueString("gender", radio_female.getText().toString());
                            init();

                            img_gender_drop.setImageResource(R.drawable.drop_down_icon);
                            lin_gender_expanded.setVisibility(View.GONE);
                            gender_drop = false;

                        }
                    });
                }
            }
        });

        // Runs last, so the summary is filled only after every view above has been bound.
        init();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's home arrow closes this screen; any other item is passed to the default
        // handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
