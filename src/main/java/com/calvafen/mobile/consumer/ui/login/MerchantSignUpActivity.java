package com.calvafen.mobile.consumer.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.BindBool;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.colehaan.android.R;
import com.calvafen.mobile.consumer.FeatureFlags;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.login.LoginHelper;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfig;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiClient;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiError;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.FormCheckBox;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.FormField;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.FormPicker;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.SignUpLayoutModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.SignUpResponse;
import com.calvafen.mobile.consumer.ui.base.AbstractBaseActivity;
import com.calvafen.mobile.consumer.ui.base.AbstractStyledActivity;
import com.calvafen.mobile.consumer.ui.misc.DatePickerFragment;
import com.calvafen.mobile.consumer.ui.misc.LayoutActivityNoActionbar;
import com.calvafen.mobile.consumer.util.FontLoader;
import com.calvafen.mobile.consumer.util.Logger;
import com.calvafen.mobile.consumer.util.ToastUtils;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsEvent;
import com.calvafen.mobile.consumer.util.analytics.EventCategory;
import com.calvafen.mobile.consumer.util.analytics.event.AnalyticsAction;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign up screen built from the sign up layout of the mobile config.
 *
 * Two step sign up allows checking if an account exists and in that case shows only the alias and password fields
 */
public class MerchantSignUpActivity extends AbstractStyledActivity implements DatePickerFragment.OnDateSelectedListener {

    public static final Logger logger = new Logger(MerchantSignUpActivity.class);

    @BindView(R.id.dynamic_signup_layout)
    LinearLayout comboView;
    @BindView(R.id.tv_consent_text)
    TextView consentText;
    @BindView(R.id.loyalty_image)
    ImageView loyaltyImageView;
    private AppCompatEditText datePickerTarget;
    private Date selectedDate;
    private SignUpLayoutModel layoutModel;

    @BindBool(R.bool.showLoyaltyImageOnLoginScreen)
    boolean showLoyaltyImageOnLoginScreen;

    /** Tag for our pending request for cancelling pending requests */
    private String pendingRequestTag = null;

    /* Keeps the checkbox states for each type of form screen*/
    private List<Boolean> fullSignUpCheckStates = new ArrayList<>();
    /**
     * Entry i mirrors the checked state of twoStepCheckBoxes entry i. Validation reads the
     * required check from these lists, while the stored values read the boxes themselves.
     */
    private List<Boolean> twoStepCheckStates = new ArrayList<>();

    private String email = "";
    private String userId = "";

    private List<FormField> fullSignUpFields = new ArrayList<>();
    private List<FormField> twoStepFields = new ArrayList<>();
    private List<FormField> passwordFields = new ArrayList<>();

    private List<FormCheckBox> fullSignUpCheckBoxes = new ArrayList<>();
    private List<FormCheckBox> twoStepCheckBoxes = new ArrayList<>();

    @BindView(R.id.sign_up)
    TextView signUpButton;
    /**
     * Position of the partial sign up check box in the two-step lists, or -1 when the config names
     * none.
     */
    private int partialCheckIndex = -1;
    /**
     * Set just before the full form is built after the first step, so createEditText copies the
     * matching first step text.
     */
    private boolean fieldsPrefilled = false;

    /**
     * Holds root values (String or Boolean) and JSONObjects keyed by object name. It is never
     * cleared, so values from the first step of a two-step sign up stay in and are merged with the
     * later ones.
     */
    private Map formValues = new HashMap<String, Object>();
    private JSONObject payload = new JSONObject();
    private String currentPath = "";
    private String passwordObjectName = "";

    /**
     * hook for onCreate of Activity
     * @param savedInstanceState from framework
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_merchant_sign_up);

        ButterKnife.bind(this);
        // Defaults to true when the extra is absent, which is the case for intents from
        // getSignUpIntent and getSignUpIntentNoMain.
        shouldGoToMain = getIntent().getBooleanExtra("EXTRA_SHOULD_GO_TO_MAIN", true);

        if (!showLoyaltyImageOnLoginScreen) {
            // Hide loyalty program image if applicable.
            loyaltyImageView.setVisibility(View.GONE);
        }
        layoutModel = MobileConfigManager.getInstance().getConfig().getSignUpLayout();
        boolean isTwoWay = layoutModel.isTwoStepSignUp();

        if (isTwoWay) {
            buildFirstStep();
        } else {
            buildFullForm();
        }

    }

    //===========================================================//
    //=====BUILDERS==============================================//
    //===========================================================//

    /**
     * Builds a two-step sign up form's first step
     */
    private void buildFirstStep()
    {
        signUpButton.setText(layoutModel.getContinueButtonText());
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitTwoStep();
            }
        });

        for (FormField f : layoutModel.getFields())
        {
            //skip the fields that belong to the main screen, the rest are added to the twoStepFields list
            if (!f.getScreenName().equals("main")) {
                //password fields (fType="password" OR aType="password") are kept for the second step
                if (f.getFtype().equals("password") || f.getAType().equals("password"))
                {
                    //put it in isolation
                    passwordFields.add(f);
                    if (!f.getObjectName().isEmpty())
                    {
                        //only keep the whole object name - not each field's object name
                        passwordObjectName = f.getObjectName();
                    }
                }
                else
                {
                    final AppCompatEditText editText = createEditText(f);
                    f.setAssociatedEText(editText);
                    twoStepFields.add(f);
                    comboView.addView(editText);
                }
            }
        }

        //skip the checkboxes that belong to the main screen, the rest are added to the twoStepCheckBoxes list
        for (final FormCheckBox c : layoutModel.getcBoxes())
        {
            if (!c.getScreenName().equals("main")) {
                // Taken before the box is appended, so this is the index the box is about to get
                // in twoStepCheckBoxes and twoStepCheckStates.
                if (layoutModel.getPartialSignUpCheckField().equals(c.getcType()))
                {
                    partialCheckIndex = twoStepCheckBoxes.size();
                }
                final AppCompatCheckBox checkBox = createCheckBox(c, true);
                c.setAssociatedCheckBox(checkBox);
                // Starts false to match createCheckBox(c, true), which leaves two-step boxes
                // unchecked.
                twoStepCheckStates.add(new Boolean(false));
                twoStepCheckBoxes.add(c);
                comboView.addView(checkBox);
                // indexOf gives the first match. For a box just appended and not already in the
                // list, that is size - 1.
                final int index = twoStepCheckBoxes.indexOf(c);
                checkBox.setBackgroundResource(0);

                // Keeps the state list in step with the box and clears the red border set by
                // validation.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (index < twoStepCheckStates.size()) {
                            twoStepCheckStates.set(index, isChecked);
                        }
                        checkBox.setBackgroundResource(0);
                    }
                });
            }
        }
    }

    /**
     * Builds a two-step sign up form's second step, showing the password fields
     *
     * We will not ask for check boxes in this second step
     */
    private void buildSecondStep()
    {
        signUpButton.setText(layoutModel.getSignUpButtonText());
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateSecondStep();
            }
        });

        //put the password fields on
        for (FormField f : passwordFields) {
            final AppCompatEditText editText = createEditText(f);
            f.setAssociatedEText(editText);
            comboView.addView(editText);
            twoStepFields.add(f);
        }

    }

    /**
     * Builds a full sign-up form based on the mobile config
     */
    private void buildFullForm ()
    {
        signUpButton.setText(layoutModel.getSignUpButtonText());
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitFull();
            }
        });

        for (FormField f : layoutModel.getFields())
        {
            if (!f.getScreenName().equals("partial")) {
                final AppCompatEditText editText = createEditText(f);
                f.setAssociatedEText(editText);
                comboView.addView(editText);
                fullSignUpFields.add(f);
            }
        }

        for (final FormPicker p : layoutModel.getPickers())
        {
            final AppCompatSpinner spinner = createPicker(p);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    //begin at position 1 because of the place holder
                    if (i > 0)
                        p.setSelectedIndex(i - 1);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            comboView.addView(spinner);
        }

        for (final FormCheckBox c : layoutModel.getcBoxes())
        {
            if (!c.getScreenName().equals("partial")) {
                final AppCompatCheckBox checkBox = createCheckBox(c, false);
                c.setAssociatedCheckBox(checkBox);
                // Starts true to match createCheckBox(c, false), which leaves full form boxes
                // checked.
                fullSignUpCheckStates.add(new Boolean(true));
                fullSignUpCheckBoxes.add(c);
                comboView.addView(checkBox);
                final int index = fullSignUpCheckBoxes.indexOf(c);
                checkBox.setBackgroundResource(0);

                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (index < fullSignUpCheckStates.size()) {
                            fullSignUpCheckStates.set(index, isChecked);
                        }
                        checkBox.setBackgroundResource(0);
                    }
                });
            }
        }

        // Consent text is rendered as HTML only when the config marks it so; otherwise it is shown
        // as given.
        if(layoutModel.isConsentHTML()){
            consentText.setText(Html.fromHtml(layoutModel.getConsentText()));
        }else{
            consentText.setText(layoutModel.getConsentText());
        }
    }

    //===========================================================//
    //=====VALIDATORS AND SUBMITTERS=============================//
    //===========================================================//

    /**
     * Validate first step of two step sign up
     *
     * If a field is empty or incorrect, the field will be made red bordered, otherwise either submits
     * or continues with the full form, depending on the partial sign up check box.
     */
    private void submitTwoStep()
    {
        email = "";
        userId = "";
        for (FormField f : twoStepFields) {
            // Required fields fail when they are empty, when a tType "email" field does not pass
            // the email check, or when an Ftype containing "phone" has fewer than 10 characters.
            // Only the first failing field is marked, and nothing is submitted.
            if (!f.getOptional() && (f.getAssociatedEText().getText().toString().isEmpty() ||
                    (f.gettType().equals("email") && !FeatureFlags.isValidEmail(f.getAssociatedEText().getText())) ||
                    (f.getFtype().contains("phone") && f.getAssociatedEText().getText().toString().length() < 10))) {
                f.getAssociatedEText().setBackgroundResource(R.drawable.form_field_border);
                return;
            }
            if (f.getAssociatedEText().getText().toString().isEmpty()) continue;

            if (f.getFtype().equals("email")) {
                email = f.getAssociatedEText().getText().toString();
            }
            else if (f.getFtype().equals("userId")) {
                userId = f.getAssociatedEText().getText().toString();
                storeFormValue("USERID", "userIdType", f.getObjectName());
            }
            else if (f.getFtype().equals("password"))
            {
                passwordObjectName = f.getObjectName();
            }
            // Date fields hold display-formatted text, so they are parsed and re-formatted to the
            // API date format before storing.
            if (f.gettType().equals("date")) {
                storeFormValue(CalvaFenApplication.getInstance().formatApiDate(
                        CalvaFenApplication.getInstance().parseDisplayDate(f.getAssociatedEText().getText().toString())), f.getFtype(), f.getObjectName());
            } else {
                storeFormValue(f.getAssociatedEText().getText().toString(), f.getFtype(), f.getObjectName());
            }
        }
        // Without a userId field the email is used as the account id, stored with userIdType
        // "EMAIL" under the password object's name, or at the root when that name is empty.
        if (userId.isEmpty())
        {
            storeFormValue("EMAIL", "userIdType", passwordObjectName);
            storeFormValue(email, "userId", passwordObjectName);
            userId = email;
        }

        // twoStepCheckStates is index-aligned with twoStepCheckBoxes, so i addresses the same box
        // in both.
        for (int i = 0; i < twoStepCheckBoxes.size(); i++) {
            FormCheckBox c = twoStepCheckBoxes.get(i);
            if (!c.getOptional() && !twoStepCheckStates.get(i))
            {
                c.getAssociatedCheckBox().setBackgroundResource(R.drawable.form_field_border);
                return;
            }
            storeCheckValue(c.getAssociatedCheckBox().isChecked(), c.getcType(), c.getObjectName());
        }

        // Submits right away when a partial sign up box was configured and either it is checked or
        // its index lies outside the state list. Otherwise the first step is replaced by the full
        // form, prefilled from the first step's fields.
        if (partialCheckIndex != -1 && (partialCheckIndex <= -1 || partialCheckIndex >= twoStepCheckStates.size()
                || twoStepCheckStates.get(partialCheckIndex))) {
            flattenFormValues();
            submitSignUp(payload);
            return;
        }
        comboView.removeAllViews();
        fieldsPrefilled = true;
        buildFullForm();
    }

    /**
     * Check the validity of password and alias (or phone or email) fields in the second screen of a two step sign up
     */
    private void validateSecondStep()
    {
        // All password step fields are required; the optional flag is not consulted here.
        for (FormField f : passwordFields)
        {
            if (f.getAssociatedEText().getText().toString().isEmpty() ||
                    (f.gettType().equals("email") && !FeatureFlags.isValidEmail(f.getAssociatedEText().getText())) ||
                    (f.getFtype().contains("phone") && f.getAssociatedEText().getText().toString().length() < 10))
            {
                //request focus on the incorrect field and mark it with a red border
                f.getAssociatedEText().requestFocus();
                f.getAssociatedEText().setBackgroundResource(R.drawable.form_field_border);
                return;
            }
            if (f.getFtype().equals("password"))
            {
                storeFormValue(f.getAssociatedEText().getText().toString(), f.getFtype(), f.getObjectName());
            }
            // An alias field must match the earlier field whose Ftype equals the alias's AType,
            // for example a password confirmation. twoStepFields holds the password fields added
            // in buildSecondStep, so they are compared too. Alias values themselves are not
            // stored.
            if (f.getFtype().equals("alias"))
            {
                for (FormField t : twoStepFields)
                {
                    if (t.getFtype().equals(f.getAType()))
                    {
                        if (!f.getAssociatedEText().getText().toString().equals(t.getAssociatedEText().getText().toString())) {
                            f.getAssociatedEText().requestFocus();
                            f.getAssociatedEText().setBackgroundResource(R.drawable.form_field_border);
                            return;
                        }
                    }
                }
            }
        }
        //string together the form values, then submit
        flattenFormValues();
        submitSignUp(payload);
    }

    /**
     * Check all fields and check boxes in a one-step, full sign up
     *
     * create the payload and submit
     */
    private void submitFull()
    {
        //check field connected to the edit text for validity
        //if all valid and visible, then package the fields properly
        userId = "";
        // email is not reset here, so in the two-step flow a value from the first step carries
        // over when the full form has no email field.
        for (FormField f : fullSignUpFields)
        {
            if (!f.getOptional() && (f.getAssociatedEText().getText().toString().isEmpty() ||
                    (f.gettType().equals("email") && !FeatureFlags.isValidEmail(f.getAssociatedEText().getText())) ||
                    (f.getFtype().contains("phone") && f.getAssociatedEText().getText().toString().length() < 10)))
            {
                f.getAssociatedEText().requestFocus();
                f.getAssociatedEText().setBackgroundResource(R.drawable.form_field_border);
                return;
            }
            if (f.getFtype().equals("alias"))
            {
                for (FormField t : fullSignUpFields)
                {
                    if (t.getFtype().equals(f.getAType())
                            && !f.getAssociatedEText().getText().toString().equals(t.getAssociatedEText().getText().toString()))
                    {
                        f.getAssociatedEText().requestFocus();
                        f.getAssociatedEText().setBackgroundResource(R.drawable.form_field_border);
                        return;
                    }
                }
            }
            if (f.getAssociatedEText().getText().toString().isEmpty()) continue;

            if (f.getFtype().equals("email")) {
                email = f.getAssociatedEText().getText().toString();
            }
            else if (f.getFtype().equals("userId")) {
                userId = f.getAssociatedEText().getText().toString();
                storeFormValue("USERID", "userIdType", f.getObjectName());
            }
            else if (f.getFtype().equals("password"))
            {
                passwordObjectName = f.getObjectName();
            }
            if (f.gettType().equals("date")) {
                storeFormValue(CalvaFenApplication.getInstance().formatApiDate(
                        CalvaFenApplication.getInstance().parseDisplayDate(f.getAssociatedEText().getText().toString())), f.getFtype(), f.getObjectName());
            } else {
                storeFormValue(f.getAssociatedEText().getText().toString(), f.getFtype(), f.getObjectName());
            }
        }
        if (userId.isEmpty())
        {
            storeFormValue("EMAIL", "userIdType", passwordObjectName);
            storeFormValue(email, "userId", passwordObjectName);
            userId = email;
        }

        for (int i = 0; i < fullSignUpCheckBoxes.size(); i++) {
            FormCheckBox c = fullSignUpCheckBoxes.get(i);
            if (!c.getOptional() && !fullSignUpCheckStates.get(i))
            {
                c.getAssociatedCheckBox().setBackgroundResource(R.drawable.form_field_border);
                return;
            }
            storeCheckValue(c.getAssociatedCheckBox().isChecked(), c.getcType(), c.getObjectName());
        }

        for (FormPicker p : layoutModel.getPickers())
        {
            // Only pickers with an index set by a selection are stored. The value sent is the key
            // at that index, not the displayed text.
            if (p.getSelectedIndex() > -1) {
                storeFormValue(p.getListKeys().get(p.getSelectedIndex()), p.getLType(), p.getObjectName());
            }
        }
        flattenFormValues();

        submitSignUp(payload);
    }

    /**
     * take the top level key value pairs and the payload objects and put them together in payload
     */
    private void flattenFormValues()
    {
        // Walks the keys in descending sorted order, so a dotted object name such as
        // "customer.address" is handled before its parent "customer" and can be nested into it.
        // payload and currentPath are fields and are reset here, so a second call starts from
        // an empty payload.
        payload = new JSONObject();
        currentPath = "";
        Map<String, Object> sortedValues = new TreeMap<>(formValues);
        String[] keys = new String[sortedValues.size()];
        sortedValues.keySet().toArray(keys);
        for (int i = keys.length - 1; i > -1; i--) {
            String key = keys[i];
            // The first JSONObject met while payload is still empty becomes the payload itself; it
            // is the same object held in formValues, so later puts into payload also change that
            // entry.
            if (!payload.keys().hasNext() && sortedValues.get(key) instanceof JSONObject)
            {
                //Begin with the first item
                payload = (JSONObject) sortedValues.get(key);
                currentPath = key;
            }
            else if (currentPath.startsWith(key) && sortedValues.get(key) instanceof JSONObject)
            {
                JSONObject temp = payload;
                String newKey = currentPath.replace(key, "").replace(".", "");
                payload = (JSONObject) sortedValues.get(key);
                currentPath = key;
                try {
                    payload.put(newKey, temp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else if (!currentPath.equals(key))
            {
                if (currentPath.isEmpty()) {
                    //put in root
                    try {
                        payload.put(key, sortedValues.get(key));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else
                {
                    JSONObject temp = payload;
                    payload = new JSONObject();
                    try {
                        payload.put(currentPath, temp);
                        payload.put(key, sortedValues.get(key));
                        currentPath = "";
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    //===========================================================//
    //=====FORM COMPONENT CREATION===============================//
    //===========================================================//

    /**
     * Create a form picker (dropdown list) based on a picker model
     * @param picker the object model from the mobile config
     * @return a built picker
     */
    private AppCompatSpinner createPicker(FormPicker picker)
    {
        AppCompatSpinner pick = new AppCompatSpinner(this);
        // Height is a raw pixel count of 160, not density independent.
        pick.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 80 * 2));

        // Inserts the placeholder into a copy of the model's value list, so list position 0 is the hint
        // and the key list stays one shorter than the spinner list.
        List<String> listValues = new ArrayList<String>(picker.getListValues());
        listValues.add(0, picker.getPlaceHolder());

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, listValues)
        {
            @Override
            public boolean isEnabled(int position){
                if(position == 0)
                    // Disable the first item from Spinner
                    // First item will be use for hint
                    return false;
                else
                    return true;
            }
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent)
            {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view.findViewById(android.R.id.text1);
                if(position == 0){
                    // Set the hint text color gray
                    tv.setTextColor(Color.GRAY);
                }
                else {
                    tv.setTextColor(Color.BLACK);
                }
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                return view;
            }
        };
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        pick.setAdapter(arrayAdapter);
        return pick;
    }

    /**
     * Create an appropriately sized edit text box with a hint, input type and password visibility toggle
     * @param f FormField model from mobile config
     * @return usable edit text component
     */
    private AppCompatEditText createEditText(final FormField f)
    {
        final AppCompatEditText editText = new AppCompatEditText(this);
        editText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 80 * 2));
        editText.setHint(f.getPlaceHolder());
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        editText.setMaxLines(1);
        editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        editText.setClickable(true);

        if (fieldsPrefilled)
        {
            // Copies text from any first step field with the same Ftype. If several match, the
            // last one wins.
            for (FormField t : twoStepFields) {
                if (t.getFtype().equals(f.getFtype())) {
                    editText.setText(t.getAssociatedEText().getText());
                }
            }
        }
        final MerchantSignUpActivity activity = this;

        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (f.gettType().equals("date")) {
                    datePickerTarget = editText;
                    DatePickerFragment.newInstance(activity, selectedDate).show(getFragmentManager(), "datePicker");
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit restores the standard background, removing the red border set by
                // validation.
                editText.setBackgroundResource(com.stripe.android.R.drawable.abc_edit_text_material);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //Setting password visibility

                //Check if the field that was touched is a password field
                if(f.gettType().equals("password") || f.getAType().equals("password")) {
                    //Don't try to change anything if there's nothing there
                    if(editText.getText().toString().isEmpty()) return false;

                    //Get the bounds of the drawable on the click
                    final int DRAWABLE_RIGHT = 2;
                    if(event.getAction() == MotionEvent.ACTION_UP) {
                        if(event.getX() >= (editText.getWidth() - editText.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                            //set focus to the edit text
                            editText.requestFocus();
                            // Toggle visibility of password
                            if (f.getShowPassword()){
                                //Hide the password if the password is visible
                                editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                                editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hide_password_50, 0);
                                //Change the state of the visibility
                                f.setShowPassword(false);
                            }
                            else {
                                //Show the password if the password is hidden
                                editText.setTransformationMethod(null);
                                editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.show_password_50, 0);
                                f.setShowPassword(true);
                            }
                            // Consuming the release keeps the tap on the eye icon from being
                            // handled as an ordinary touch.
                            return true;
                        }
                    }
                    return false;
                }
                //fall back so other on touches work
                return false;
            }
        });

        switch (f.gettType()) {
            case "email":
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
            case "number":
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case "password":
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hide_password_50, 0);
                f.setShowPassword(false);
                break;
            case "date":
                // Not focusable, so no keyboard opens and the click listener opens the date picker
                // instead.
                editText.setFocusable(false);
                break;
            default:
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                break;
        }

        //If the field is an alias and it requires a password confirm then make it appear as a password
        if(f.getFtype().equals("alias") && f.getAType().equals("password")) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hide_password_50, 0);
            f.setShowPassword(false);
        }

        // After setInputType, which gives a password field a monospace face.
        editText.setTypeface(FontLoader.getTypeface(getAssets(), MobileConfigManager.getInstance().getConfig().getFontName()), 0);
        return editText;
    }

    /**
     * Create a checkbox with black text
     * @param c FormCheckBox model from mobile config
     * @param toCheck true if the box should start unchecked, false if it should start checked
     * @return a built check box
     */
    private AppCompatCheckBox createCheckBox(final FormCheckBox c, boolean toCheck)
    {
        final AppCompatCheckBox checkBox = new AppCompatCheckBox(this);
        checkBox.setText(c.getConsentText());
        // Always starts checked. toCheck == true then unchecks it, which is the two-step case.
        checkBox.setChecked(true);
        checkBox.setTypeface(FontLoader.getTypeface(getAssets(), MobileConfigManager.getInstance().getConfig().getFontName()), 0);

        if (toCheck) {
            checkBox.setChecked(false);
        }

        checkBox.setTextColor(Color.BLACK);
        return checkBox;
    }

    //===========================================================//
    //=====LIFECYCLE MANAGEMENT==================================//
    //===========================================================//

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Cancels the in-flight sign up by its tag so no response arrives at a paused screen.
        if (pendingRequestTag != null) {
            hideProgress();
            ApiClient.getRequestQueue().cancelAll(pendingRequestTag);
        }
    }
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {
        super.onResume();
        hideProgress();
    }
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //===========================================================//
    //=====API CALLS=============================================//
    //===========================================================//

    /**@param payload the complete sign up payload*/
    private void submitSignUp(JSONObject payload) {
        showProgress();
        final AbstractBaseActivity activity = this;
        pendingRequestTag = LoginHelper.signUp(payload, new Response.Listener<SignUpResponse>() {
            @Override
            public void onResponse(SignUpResponse response) {
                handleSignUpResponse(response);
            }
            // A null accountFound means the account was created. false means no account exists, so
            // the full form is shown prefilled. true means an account exists, so only the password
            // step is shown.
            public void handleSignUpResponse(SignUpResponse signUpResponse) {
                if (signUpResponse != null) {
                    if (signUpResponse.getAccountFound() == null) {
                        LoginHelper.handleSignUpResponse(signUpResponse);
                        CalvaFenApplication.getInstance().getAnalyticsTracker().trackEvent(new AnalyticsEvent("SIGN_UP",
                                EventCategory.NAVIGATION, AnalyticsAction.SIGN_UP_COMPLETE, "", 0));

                        // Main is started before onSignUpComplete runs, and onSignUpComplete may
                        // still end with an error toast and keep this screen open.
                        if (shouldGoToMain) {
                            LoginHelper.startMainActivity(activity);
                        }
                        onSignUpComplete();
                    }
                    else
                    {
                        hideProgress();
                        if (!signUpResponse.getAccountFound())
                        {
                            comboView.removeAllViews();
                            fieldsPrefilled = true;
                            buildFullForm();
                        }
                        else
                        {
                            comboView.removeAllViews();
                            buildSecondStep();
                        }
                    }
                }
            }
        }, new ApiCallback() {
            @Override
            public void onFailure(ApiError apiError) {
                onError(apiError);
            }

            @Override
            public void onError(ApiError apiError) {
                hideProgress();
                ToastUtils.showMessage(apiError.getErrorMessage());
            }
        });
    }

    /**
     * Helper method to close this activity on success.
     */
    public void onSignUpComplete() {
        hideProgress();
        // An empty stored email after sign up is treated as failure; the screen stays open with a
        // generic error and no result is set.
        if(LoginHelper.getEmail().isEmpty()) {
            ToastUtils.showGenericError();
        } else {
            CalvaFenApplication.getInstance().getAnalyticsTracker().trackEvent(new AnalyticsEvent("SIGN_UP",
                    EventCategory.NAVIGATION, AnalyticsAction.SIGN_UP, LoginHelper.getEmail(), 0));
            setResult(RESULT_OK);
            finish();
        }
    }

    /** {@inheritDoc} */
    @Override
    protected String getActionBarTitle() {
        return getString(R.string.ui_login_merchant_sign_up_title);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getScreenName() {
        return "SIGN_UP";
    }

    @Override
    public void onDateSelected(Date date) {
        if (datePickerTarget != null) {
            // Only a date chosen from a field's own click sets the target, and selectedDate seeds
            // the next picker opened.
            datePickerTarget.setText(CalvaFenApplication.getInstance().formatDisplayDate(date));
            selectedDate = date;
        }
    }

    /**
     * Values with an object name are grouped into one JSONObject per name in formValues; values
     * without one are stored at the root, and only if the key is non-empty. A repeated key in the
     * same object overwrites the earlier value.
     */
    public void storeFormValue(String value, String key, String objectName)
    {
        //If no valid object name is given then store the value as root
        if (objectName.isEmpty())
        {
            //only if a key is given
            if (!key.isEmpty()) formValues.put(key, value);
            return;
        }
        final JSONObject innerStorage;

        //If there's already an object in the values object, use that as a starting point
        //keys are sortable objects, so objectNames may be nested with the smaller keys at the top
        if (formValues.containsKey(objectName)) {
            //if there's a hierarchy that needs to be built, keep it in a tree
            innerStorage = (JSONObject) formValues.get(objectName);
        } else {
            //create a new object because this is the lowest level
            innerStorage = new JSONObject();
        }
        try {
            innerStorage.put(key, value);
            formValues.put(objectName, innerStorage);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same grouping as storeFormValue but stores booleans. The object lookup runs before the empty
     * name check, so a root value never touches an existing object.
     */
    public void storeCheckValue(boolean isChecked, String key, String objectName)
    {
        final JSONObject innerStorage;
        if (formValues.containsKey(objectName)) {
            //if there's a hierarchy that needs to be built, keep it in a tree
            innerStorage = (JSONObject) formValues.get(objectName);
        } else {
            //create a new object because this is the lowest level
            innerStorage = new JSONObject();
        }
        try
        {
            if (objectName.isEmpty()) {
                if (!key.isEmpty()) formValues.put(key,isChecked);
                return;
            }
            innerStorage.put(key, isChecked);
            formValues.put(objectName, innerStorage);

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    //===========================================================//
    //=====STATIC INTENT GETTERS=================================//
    //===========================================================//

    /**
     * Get an intent to this Activity, or to the login options screen if the mobile config defines one
     *
     * @param context base context to pass along
     * @return the Intent to start
     */
    public static Intent getSignUpIntent(Context context) {

        Intent intent = findLoginOptionsIntent(context, true);
        if (intent == null) {
            intent = new Intent(context, MerchantSignUpActivity.class);
        }
        return intent;
    }

    /**
     * Get an intent to this Activity, or to the login options screen if the mobile config defines one
     *
     * @param context base context to pass along
     * @return the Intent to start
     */
    public static Intent getSignUpIntentNoMain(Context context) {

        Intent intent = findLoginOptionsIntent(context, false);
        if (intent == null) {
            intent = new Intent(context, MerchantSignUpActivity.class);
        }
        return intent;
    }

    /**
     * Get an Intent to this Activity with extra data, or to the login options screen if the mobile config defines one.
     *
     * @param context base context to pass along
     * @param shouldGoToMain true if it should go to main after sign up
     * @return the Intent to start
     */
    public static Intent getSignUpIntentWithExtra(Context context, boolean shouldGoToMain) {
        Intent intent = findLoginOptionsIntent(context, shouldGoToMain);
        if (intent == null) {
            intent = new Intent(context, MerchantSignUpActivity.class);
            // The extra is only needed on the direct intent; the login options intent carries
            // shouldGoToMain through newIntent.
            intent.putExtra("EXTRA_SHOULD_GO_TO_MAIN", shouldGoToMain);
        }

        return intent;
    }

    /**
     * Find the login options from our mobile config
     * @param context base context
     * @param shouldGoToMain whether activity should go to main upon completion
     * @return an Intent to the login options screen, or null if there are no login options
     */
    private static Intent findLoginOptionsIntent(Context context, boolean shouldGoToMain) {
        // The screen is tracked on every call, even when this returns null and the caller opens
        // the sign up form directly.
        if (context instanceof Activity) {
            CalvaFenApplication.getInstance().getAnalyticsTracker().trackScreen((Activity) context,
                    "Register:App");
        } else {
            CalvaFenApplication.getInstance().getAnalyticsTracker().trackScreen(null,
                    "Register:App");
        }
        MobileConfig mobileConfig = MobileConfigManager.getInstance().getConfig();
        // Login options from the config take precedence over this activity.
        if (mobileConfig != null && mobileConfig.getLoginOptions() != null) {

            CalvaFenApplication.getInstance().getAnalyticsTracker().trackEvent(new AnalyticsEvent("LOGIN_OPTIONS",
                    EventCategory.NAVIGATION, AnalyticsAction.SIGN_UP, null, 0));

            return LayoutActivityNoActionbar.createIntent(context, mobileConfig.getLoginOptions(), shouldGoToMain, false);
        }
        return null;
    }

    /**
     * Overwritten in onCreate from the intent extra.
     */
    boolean shouldGoToMain = true;

}
