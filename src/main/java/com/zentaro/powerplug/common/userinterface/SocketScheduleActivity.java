/*
 * Shows a form for creating or editing one timer schedule of a socket and sends the socket's whole
 * schedule list to the power plug library when the user saves. onCreate inflates the layout, then
 * init binds the views, fills in the labels and defaults, attaches listeners and calls loadData,
 * which reads the socket sub-address and schedule index from the intent and fills the form.
 * Checkbox and action changes rerun updateValidation, which enables or disables the Save menu
 * item, while the type and date radios toggle which containers are visible. Dates are kept as
 * seconds in _dateFrom and _dateTo, and DateRangeDialogPicker updates them through
 * onActivityResult. goSave builds a new SocketSchedule, takes the old entry out of the socket's
 * list and sends the rest plus the new one; the completion callback then either puts the old entry
 * back or appends the new one.
 */
package com.zentaro.powerplug.common.userinterface;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zentaro.megracloud.PowerPlugSocketScheduleItem;
import com.zentaro.megracloud.PowerPlugSocketScheduleSetCompletion;
import com.zentaro.powerplug.common.ApplicationEx;
import com.zentaro.powerplug.common.R;
import com.zentaro.powerplug.common.model.DatePickerType;
import com.zentaro.powerplug.common.model.Model;
import com.zentaro.powerplug.common.model.ScheduleAction;
import com.zentaro.powerplug.common.model.ScheduleType;
import com.zentaro.powerplug.common.model.Socket;
import com.zentaro.powerplug.common.model.SocketSchedule;
import com.zentaro.powerplug.common.utils.Branding;
import com.zentaro.powerplug.common.utils.ErrorHelper;

import java.util.ArrayList;

/**
 * Uses BaseActivity's content frame, wait indicator, visibility check and alpha constants, so it
 * needs BaseActivity's layout to provide R.id.content_frame.
 */
public class SocketScheduleActivity extends BaseActivity {

    /**
     * Intent extra holding the sub-address that loadData uses to look up the Socket in the model;
     * without it _socket stays null.
     */
    public static final String EXTRA_SOCKETSUBADDRESS = "socketSubAddress";
    /**
     * Intent extra holding a position in the socket's schedule list; a missing extra gives -1,
     * which means a new schedule is being added.
     */
    public static final String EXTRA_SCHEDULEIDX = "scheduleIndex";
    /**
     * Result extra from the date picker holding the chosen start date in seconds; 0 or absent
     * means the picker did not set a start date.
     */
    public static final String EXTRA_SELECTEDDATEFROM ="selectedDateFrom";
    /**
     * Result extra from the date picker holding the chosen end date in seconds; 0 or absent means
     * the picker did not set an end date.
     */
    public static final String EXTRA_SELECTEDDATETO ="selectedDateTo";


    /**
     * The layout is inflated into the frame before init runs, because every findViewById call in
     * init needs the inflated views.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = (FrameLayout) findViewById(R.id.content_frame);
        //Create the view from layoutfile
        getLayoutInflater().inflate(R.layout.activity_schedule, content);

        // Kept because inside the anonymous listeners `this` is the listener, while the picker
        // Intent needs the activity as its Context.
        _context = this;

        init();
    }

    private Context _context;

    // UI-Controls
    private TextView _uiLiteralName;
    private EditText _uiTextName;
    private TextView _uiLiteralType;
    private RadioButton _uiRadioTypeFixed;
    private RadioButton _uiRadioTypeDawn;
    private RadioButton _uiRadioTypeSunrise;
    private RadioButton _uiRadioTypeSunset;
    private RadioButton _uiRadioTypeDusk;
    private TextView _uiLiteralDaysOfWeek;
    private TextView _uiLiteralMonday, _uiLiteralTuesday, _uiLiteralWednesday, _uiLiteralThursday, _uiLiteralFriday, _uiLiteralSaturday, _uiLiteralSunday;
    private CheckBox _uiCheckBoxMonday, _uiCheckBoxTuesday, _uiCheckBoxWednesday, _uiCheckBoxThursday, _uiCheckBoxFriday, _uiCheckBoxSaturday, _uiCheckBoxSunday;
    private LinearLayout _uiContainerTimeOfDay;
    private TextView _uiLiteralTimeOfDay;
    private TimePicker _uiTimePicker;
    private TextView _uiLiteralDate;
    private RadioButton _uiRadioDateAlways;
    private RadioButton _uiRadioDateRange;
    private TextView _uiLiteralDateRange;
    private LinearLayout _uiContainerDateRange;
    private TextView _uiLiteralDateFrom;
    private TextView _uiLiteralDateTo;
    private TextView _uiLiteralAction;
    private RadioButton _uiRadioActionON, _uiRadioActionOFF;
    private LinearLayout _uiContainerAction;

    // Model-Data
    private Model _model;
    private String _socketSubAddress;
    private Socket _socket;

    private SocketSchedule _schedule;
    private int _scheduleIndex;
    private long _dateFrom, _dateTo;
    private Handler _hdl;

    /**
     * The order matters here: setDefaultView runs before any listener is attached, so its
     * setChecked calls trigger nothing. loadData runs last, after the listeners are in place, so
     * the state it restores fires updateValidation and updateState like a user change would.
     */
    private void init() {

        _uiLiteralName = (TextView) findViewById(R.id.literalName);
        _uiTextName = (EditText) findViewById(R.id.textName);

        _uiLiteralType = (TextView) findViewById(R.id.literalType);
        _uiRadioTypeFixed = (RadioButton) findViewById(R.id.radioTypeFixed);
        _uiRadioTypeDawn = (RadioButton) findViewById(R.id.radioTypeDawn);
        _uiRadioTypeSunrise = (RadioButton) findViewById(R.id.radioTypeSunrise);
        _uiRadioTypeSunset = (RadioButton) findViewById(R.id.radioTypeSunset);
        _uiRadioTypeDusk = (RadioButton) findViewById(R.id.radioTypeDusk);

        _uiLiteralDaysOfWeek = (TextView) findViewById(R.id.literalDaysOfWeek);
        _uiLiteralMonday = (TextView) findViewById(R.id.literalMonday);
        _uiLiteralTuesday = (TextView) findViewById(R.id.literalTuesday);
        _uiLiteralWednesday = (TextView) findViewById(R.id.literalWednesday);
        _uiLiteralThursday = (TextView) findViewById(R.id.literalThursday);
        _uiLiteralFriday = (TextView) findViewById(R.id.literalFriday);
        _uiLiteralSaturday = (TextView) findViewById(R.id.literalSaturday);
        _uiLiteralSunday = (TextView) findViewById(R.id.literalSunday);

        _uiCheckBoxMonday = (CheckBox) findViewById(R.id.checkBoxMonday);
        _uiCheckBoxTuesday = (CheckBox) findViewById(R.id.checkBoxTuesday);
        _uiCheckBoxWednesday = (CheckBox) findViewById(R.id.checkBoxWednesday);
        _uiCheckBoxThursday = (CheckBox) findViewById(R.id.checkBoxThursday);
        _uiCheckBoxFriday = (CheckBox) findViewById(R.id.checkBoxFriday);
        _uiCheckBoxSaturday = (CheckBox) findViewById(R.id.checkBoxSaturday);
        _uiCheckBoxSunday = (CheckBox) findViewById(R.id.checkBoxSunday);

        _uiContainerTimeOfDay = (LinearLayout) findViewById(R.id.Container_TimeOfDay);
        _uiLiteralTimeOfDay = (TextView) findViewById(R.id.literalTimeOfDay);
        _uiTimePicker = (TimePicker) findViewById(R.id.pickerTimeOfDay);
        // The 24-hour view makes the picker's hour match the hundreds part of the stored HHMM time
        // that loadData and goSave use.
        _uiTimePicker.setIs24HourView(true);

        _uiLiteralDate = (TextView) findViewById(R.id.literalDate);
        _uiRadioDateAlways = (RadioButton) findViewById(R.id.radioDateAlways);
        _uiRadioDateRange = (RadioButton) findViewById(R.id.radioDateRange);
        _uiContainerDateRange = (LinearLayout) findViewById(R.id.Container_DateRange);
        _uiLiteralDateRange = (TextView) findViewById(R.id.literalDateRange);
        _uiLiteralDateFrom = (TextView) findViewById(R.id.literalDateFrom);
        _uiLiteralDateTo = (TextView) findViewById(R.id.literalDateTo);

        _uiContainerAction = (LinearLayout) findViewById(R.id.Container_Action);
        _uiLiteralAction = (TextView) findViewById(R.id.literalAction);
        _uiRadioActionON = (RadioButton) findViewById(R.id.radioActionON);
        _uiRadioActionOFF = (RadioButton) findViewById(R.id.radioActionOFF);


        // Literals
        _uiLiteralName.setText(Branding.getString(R.string.Schedule_Name));
        _uiLiteralType.setText(Branding.getString(R.string.Schedule_Type));
        _uiRadioTypeFixed.setText(Branding.getString(R.string.Schedule_Fixed));
        _uiRadioTypeDawn.setText(Branding.getString(R.string.Schedule_Dawn));
        _uiRadioTypeSunrise.setText(Branding.getString(R.string.Schedule_Sunrise));
        _uiRadioTypeSunset.setText(Branding.getString(R.string.Schedule_Sunset));
        _uiRadioTypeDusk.setText(Branding.getString(R.string.Schedule_Dusk));
        _uiLiteralDaysOfWeek.setText(Branding.getString(R.string.Schedule_DaysOfWeek));
        _uiLiteralMonday.setText(Branding.getString(R.string.Schedule_Monday));
        _uiLiteralTuesday.setText(Branding.getString(R.string.Schedule_Tuesday));
        _uiLiteralWednesday.setText(Branding.getString(R.string.Schedule_Wednesday));
        _uiLiteralThursday.setText(Branding.getString(R.string.Schedule_Thursday));
        _uiLiteralFriday.setText(Branding.getString(R.string.Schedule_Friday));
        _uiLiteralSaturday.setText(Branding.getString(R.string.Schedule_Saturday));
        _uiLiteralSunday.setText(Branding.getString(R.string.Schedule_Sunday));
        _uiLiteralTimeOfDay.setText(Branding.getString(R.string.Schedule_TimeOfDay));
        _uiLiteralDate.setText(Branding.getString(R.string.Schedule_Date));
        _uiRadioDateAlways.setText(Branding.getString(R.string.Schedule_Date_Always));
        _uiRadioDateRange.setText(Branding.getString(R.string.Schedule_Date_Range));
        _uiLiteralDateRange.setText(Branding.getString(R.string.Schedule_Date_Range));
        _uiLiteralAction.setText(Branding.getString(R.string.Schedule_Action));
        _uiRadioActionON.setText(Branding.getString(R.string.Schedule_Action_ON));
        _uiRadioActionOFF.setText(Branding.getString(R.string.Schedule_Action_OFF));



        // Both dates start as the current time in whole seconds, so the range labels show today
        // until a stored range or a picker result replaces them.
        _dateFrom = System.currentTimeMillis()/1000;
        _dateTo = System.currentTimeMillis()/1000;

        setDefaultView();

        // Listeners
        _uiCheckBoxMonday.setOnCheckedChangeListener(checkListener);
        _uiCheckBoxTuesday.setOnCheckedChangeListener(checkListener);
        _uiCheckBoxWednesday.setOnCheckedChangeListener(checkListener);
        _uiCheckBoxThursday.setOnCheckedChangeListener(checkListener);
        _uiCheckBoxFriday.setOnCheckedChangeListener(checkListener);
        _uiCheckBoxSaturday.setOnCheckedChangeListener(checkListener);
        _uiCheckBoxSunday.setOnCheckedChangeListener(checkListener);

        _uiRadioActionON.setOnCheckedChangeListener(checkListener);
        _uiRadioActionOFF.setOnCheckedChangeListener(checkListener);

        // updateState reads only these two buttons, so they are the only radios that need a
        // listener to keep the time and date containers in step.
        _uiRadioTypeFixed.setOnCheckedChangeListener(onChangeRadioButton);
        _uiRadioDateRange.setOnCheckedChangeListener(onChangeRadioButton);

        _uiLiteralDateFrom.setOnClickListener(dateRangeClicked);
        _uiLiteralDateTo.setOnClickListener(dateRangeClicked);
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after loadData and again after each return from the date picker, because Android
        // calls onActivityResult before onResume; this refreshes _isValid and the menu.
        updateValidation();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    // Optionsmenü
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present
        getMenuInflater().inflate(R.menu.activity_save, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Save stays disabled until updateValidation has set _isValid, so an incomplete form
        // cannot reach goSave from the menu.
        menu.findItem(R.id.mnuSave).setEnabled(_isValid);
        menu.findItem(R.id.mnuSave).getIcon().setAlpha(_isValid ? ALPHA_OPAQUE : ALPHA_TRANSPARENT);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true when Save was handled here; any other item goes to the base class.
        boolean bResult = true;
        // Behandle Mneü-Auswahl
        if (item.getItemId() == R.id.mnuSave)
            goSave();
        else
            bResult = super.onOptionsItemSelected(item);

        return bResult;
    }



    /**
     * Resets the form to a fixed time, no weekdays, no date limit and no action chosen. With no
     * action and no day the form is invalid until loadData or the user picks them.
     */
    private void setDefaultView(){
        //TimeOfDay
        _uiRadioTypeFixed.setChecked(true);
        //Tage
        _uiCheckBoxSunday.setChecked(false);
        _uiCheckBoxMonday.setChecked(false);
        _uiCheckBoxTuesday.setChecked(false);
        _uiCheckBoxWednesday.setChecked(false);
        _uiCheckBoxThursday.setChecked(false);
        _uiCheckBoxFriday.setChecked(false);
        _uiCheckBoxSaturday.setChecked(false);

        _uiContainerTimeOfDay.setVisibility(View.VISIBLE);

        //Date
        _uiRadioDateAlways.setChecked(true);
        _uiContainerDateRange.setVisibility(View.GONE);
        _uiLiteralDateFrom.setText(getFormatedDate(_dateFrom));
        _uiLiteralDateTo.setText(getFormatedDate(_dateTo));

        //Action
        _uiContainerAction.setVisibility(View.VISIBLE);

        _uiRadioActionON.setChecked(false);
        _uiRadioActionOFF.setChecked(false);

    }


    /**
     * Shows the time picker only for a fixed-time schedule and the date labels only when the
     * date-range option is checked.
     */
    private void updateState() {

        _uiContainerTimeOfDay.setVisibility(_uiRadioTypeFixed.isChecked() ? View.VISIBLE : View.GONE);
        _uiContainerDateRange.setVisibility(_uiRadioDateRange.isChecked() ? View.VISIBLE : View.GONE);

    }

    /**
     * getExtras assumes the starting Intent carries extras; the index defaults to -1, which
     * selects the add-new branch.
     */
    private void loadData() {
        Bundle extras = getIntent().getExtras();
        _socketSubAddress = extras.getString(EXTRA_SOCKETSUBADDRESS);
        _scheduleIndex = extras.getInt(EXTRA_SCHEDULEIDX, -1);

        //Model holen
        _model = ApplicationEx.getApplication().getModel();


       //Daten vorbereiten
        if (_socketSubAddress != null && _socketSubAddress.length() > 0)
            _socket = _model.getSocketBySubAddress(_socketSubAddress);

        // Created here on the UI thread, so it is bound to the main looper; goSave passes it to
        // socketScheduleSet.
        _hdl = new Handler();

       if (_scheduleIndex >= 0){
            setTitle(Branding.getString(R.string.Schedule_Edit));

            //Zeitplan-Objeckt holen mit dem Index
            _schedule =  _socket.getAllSocketSchedules().get(_scheduleIndex);

            // Name
            _uiTextName.setText(_schedule.getName());

            // Type
            if (_schedule.getType() == ScheduleType.FIXED.getValue()) {
                _uiRadioTypeFixed.setChecked(true);
                // The time is stored as HHMM in one int, e.g. 730 gives hour 730/100 = 7 and
                // minute 730%100 = 30.
                int hour =_schedule.getTime() / 100;
                int minute= _schedule.getTime() % 100;
                _uiTimePicker.setCurrentHour(hour);
                _uiTimePicker.setCurrentMinute(minute);
            } else {
                // Sun-based types have no clock time, so the picker container is hidden for them.
                _uiContainerTimeOfDay.setVisibility(View.GONE);
                if (_schedule.getType() == ScheduleType.DAWN.getValue()) _uiRadioTypeDawn.setChecked(true);
                if (_schedule.getType() == ScheduleType.SUNRISE.getValue()) _uiRadioTypeSunrise.setChecked(true);
                if (_schedule.getType() == ScheduleType.SUNSET.getValue()) _uiRadioTypeSunset.setChecked(true);
                if (_schedule.getType() == ScheduleType.DUSK.getValue()) _uiRadioTypeDusk.setChecked(true);
            }

            //Days
            int days= _schedule.getDays();
            // Days is a bitmask with Sunday as bit 0 up to Saturday as bit 6. The loop subtracts
            // the powers of two from the highest down: for 35 it skips 64, takes 32 (Friday,
            // leaving 3), then takes 2 (Monday, leaving 1), then 1 (Sunday, leaving 0) and stops.
            for (int idx = 6; idx >= 0; idx--){
                    if (days >= (Math.pow(2,idx))) {
                        checkDays(idx);
                        days -= (Math.pow(2,idx));
                        if (days == 0)
                            break;
                    }
            }

            //Date
            if (_schedule.getDateFrom() == 0 && _schedule.getDateTo() == 0)
                _uiRadioDateAlways.setChecked(true);
            else{
                _uiRadioDateRange.setChecked(true);
                _uiContainerDateRange.setVisibility(View.VISIBLE);
                // The stored seconds replace the current-time defaults, so the picker opens on the
                // saved dates.
                _dateFrom = _schedule.getDateFrom();
                _dateTo = _schedule.getDateTo();
                _uiLiteralDateFrom.setText(getFormatedDate(_dateFrom));
                _uiLiteralDateTo.setText(getFormatedDate(_dateTo));
            }
            // Action
            checkAction(_schedule.getAction());

        }else{
           setTitle(Branding.getString(R.string.Schedule_AddNew));
            // A new schedule starts with turn-on selected, so only a weekday is still needed
            // before Save is enabled.
            checkAction(ScheduleAction.TURNON.getValue());
        }
    }

    /**
     * Maps each bit position to its checkbox, using the same order as the weights 1, 2, 4 … 64
     * that goSave sums.
     */
    private void checkDays(int idx){
        if (idx == 0)  _uiCheckBoxSunday.setChecked(true);
        else if (idx == 1) _uiCheckBoxMonday.setChecked(true);
        else if (idx == 2)  _uiCheckBoxTuesday.setChecked(true);
        else if (idx == 3)  _uiCheckBoxWednesday.setChecked(true);
        else if (idx == 4) _uiCheckBoxThursday.setChecked(true);
        else if (idx == 5) _uiCheckBoxFriday.setChecked(true);
        else if (idx == 6) _uiCheckBoxSaturday.setChecked(true);

    }

    /**
     * A value that matches neither action leaves both radios unchecked, which keeps the form
     * invalid until the user picks one.
     */
    private void checkAction(int value){
        if (value == ScheduleAction.TURNON.getValue()) _uiRadioActionON.setChecked(true);
        else if (value == ScheduleAction.TURNOFF.getValue()) _uiRadioActionOFF.setChecked(true);
    }


    /**
     * Read by onPrepareOptionsMenu; it is false until updateValidation runs for the first time.
     */
    boolean _isValid;

    /**
     * Requires at least one weekday, an ordered non-negative date range (only when the range
     * option is checked) and a chosen action; the name is not checked. invalidateOptionsMenu makes
     * Android call onPrepareOptionsMenu again so the Save item shows the new result.
     */
    private void updateValidation() {
        boolean bValid = true;

        // Days: Mindestens ein Eintrag muss vorhanden sein
        bValid &= _uiCheckBoxMonday.isChecked() || _uiCheckBoxTuesday.isChecked() || _uiCheckBoxWednesday.isChecked() ||
                _uiCheckBoxThursday.isChecked() || _uiCheckBoxFriday.isChecked() || _uiCheckBoxSaturday.isChecked() || _uiCheckBoxSunday.isChecked();

        //Date, datefrom, dateTo: muss größer/gleich Null und dateTo >= dateFrom sein
        if (_uiRadioDateRange.isChecked())
            bValid &= (_dateFrom >= 0) && (_dateTo >= 0) && (_dateTo >= _dateFrom);


        //Action: Es muss einer von den beiden ausgewählt sein
        bValid &= _uiRadioActionON.isChecked() || _uiRadioActionOFF.isChecked();


        _isValid = bValid;

        // Menu update
        ActivityCompat.invalidateOptionsMenu(this);

    }
    /**
     * Only changes visibility; validity does not depend on the schedule type or on the date mode
     * except through the range check.
     */
    RadioButton.OnCheckedChangeListener onChangeRadioButton = new RadioButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            updateState();
        }
    };


    /**
     * Attached to the weekday boxes and both action radios, the inputs whose changes can change
     * validity.
     */
    CompoundButton.OnCheckedChangeListener checkListener = new CheckBox.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            updateValidation();
        }
    };

    View.OnClickListener dateRangeClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The picker gets type FROM for the start date and TO for the end date, along with the
            // current value in seconds.
            Intent intent = new Intent(_context, DateRangeDialogPicker.class);
            // The clicked view is told apart by identity, and the picker gets either FROM with
            // _dateFrom or TO with _dateTo.
            if (v == _uiLiteralDateFrom){
                intent.putExtra(DateRangeDialogPicker.EXTRA_DATEPICKERTYPE, DatePickerType.FROM);
                intent.putExtra(DateRangeDialogPicker.EXTRA_DATE, _dateFrom);
            }else if (v == _uiLiteralDateTo){
                intent.putExtra(DateRangeDialogPicker.EXTRA_DATEPICKERTYPE, DatePickerType.TO);
                intent.putExtra(DateRangeDialogPicker.EXTRA_DATE, _dateTo);

            }
            // The request code is not checked in onActivityResult, so this activity has only one
            // kind of result to handle.
            startActivityForResult(intent, 0);
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // data is null when the picker closes without returning an Intent, and then both dates
        // stay unchanged.
        if (data != null) {
            Bundle bundle = data.getExtras();

            long tempDateFrom = bundle.getLong(EXTRA_SELECTEDDATEFROM, 0);
            long tempDateTo = bundle.getLong(EXTRA_SELECTEDDATETO, 0);

            // Only one date is applied per result, and the start date is checked first: a result
            // with start 0 and end 1700 only updates the end date.
            if (tempDateFrom > 0) {

                _dateFrom = tempDateFrom;
                _uiLiteralDateFrom.setText(getFormatedDate(_dateFrom));
            } else if (tempDateTo > 0) {

                _dateTo = tempDateTo;
                _uiLiteralDateTo.setText(getFormatedDate(_dateTo));
            }

        }
    }

        //Daten vom View in das SocketSchedule-Objekt

        private void goSave(){
        //Objekt vorbereiten: an edit also gets a new object, so the model's entry keeps its values
        // until the save succeeds
        if (_schedule == null || _scheduleIndex >= 0)
            _schedule = new SocketSchedule();

        //Auswerten
        String time = "0";
        // Type and time stay 0 when no type radio is checked. For a fixed time, 7:05 becomes "07"
        // + "05" = "0705", which Integer.valueOf turns into 705, the HHMM form that loadData
        // splits with /100 and %100.
        int type = 0;
        if (_uiRadioTypeFixed.isChecked()) {
            type = ScheduleType.FIXED.getValue();
            String hour = String.format("%02d", _uiTimePicker.getCurrentHour());
            String min= String.format("%02d", _uiTimePicker.getCurrentMinute());
            time = hour + min;

        } else if (_uiRadioTypeDawn.isChecked())
            type = ScheduleType.DAWN.getValue();
        else if (_uiRadioTypeSunrise.isChecked())
            type =  ScheduleType.SUNRISE.getValue();
        else if (_uiRadioTypeSunset.isChecked())
            type = ScheduleType.SUNSET.getValue();
        else if (_uiRadioTypeDusk.isChecked())
            type = ScheduleType.DUSK.getValue();

        // Builds the weekday bitmask with the same bit positions that loadData decodes, e.g.
        // Sunday, Monday and Wednesday give 1 + 2 + 8 = 11.
        int days = 0;
        days += _uiCheckBoxSunday.isChecked() ? 1 : 0;
        days += _uiCheckBoxMonday.isChecked() ? 2 : 0;
        days += _uiCheckBoxTuesday.isChecked() ? 4 : 0;
        days += _uiCheckBoxWednesday.isChecked() ? 8 : 0;
        days += _uiCheckBoxThursday.isChecked() ? 16 : 0;
        days += _uiCheckBoxFriday.isChecked() ? 32 : 0;
        days += _uiCheckBoxSaturday.isChecked() ? 64 : 0;


        //DateFrom, DateTo already known
        if (_uiRadioDateAlways.isChecked()){
            // Writes the 0/0 "no limit" marker into the fields, so a range picked earlier is
            // dropped when "always" is chosen.
            _dateFrom = 0;
            _dateTo = 0;
        }

        // Stays 0 only if neither action is checked; updateValidation keeps Save disabled in that
        // case.
        int action = 0;
        if (_uiRadioActionON.isChecked())
            action = ScheduleAction.TURNON.getValue();
        else if (_uiRadioActionOFF.isChecked())
            action = ScheduleAction.TURNOFF.getValue();

        //Objekt mit Werte belegen
        _schedule.setName(_uiTextName.getText().toString().trim());
        // _schedule is always a new object at this point, so the model's entry is not changed
        // unless the request succeeds.
        _schedule.setType(type);
        _schedule.setDays(days);
        _schedule.setTime(Integer.valueOf(time));
        _schedule.setDateFrom(_dateFrom);
        _schedule.setDateTo(_dateTo);
        _schedule.setAction(action);

        //Termin löschen, gleiches Schedule wird mit geänderten Daten ersetzt
        final SocketSchedule oldSchedule = _scheduleIndex >= 0 ? _socket.getAllSocketSchedules().remove(_scheduleIndex) : null;

        // Final references are needed so the completion callback can put back the old object or
        // add the saved one after the request returns.
        final SocketSchedule toSaveSchedule = _schedule;

        //Ueberreichbares Objekt erzeugen
        ArrayList<PowerPlugSocketScheduleItem> scheduleList = new ArrayList();
        PowerPlugSocketScheduleItem scheduleItem;
        // For an edit, the old entry was removed just above, so this copies only the other
        // schedules.
        for (SocketSchedule schedule : _socket.getAllSocketSchedules()){
            scheduleItem = new PowerPlugSocketScheduleItem(schedule.getName(), schedule.getDays(), schedule.getTime(), schedule.getAction(), schedule.getType(), schedule.getDateFrom(), schedule.getDateTo());
            scheduleList.add(scheduleItem);
        }

        // The new or changed schedule is appended last, so an edited schedule moves to the end of
        // the list that is sent.
        scheduleItem = new PowerPlugSocketScheduleItem(_schedule.getName(), _schedule.getDays(), _schedule.getTime(), _schedule.getAction(), _schedule.getType(), _schedule.getDateFrom(), _schedule.getDateTo());
        scheduleList.add(scheduleItem);

        //Anwendermeldung Start
        showWaitIndicator();

        //Powerplug-Bibliotheksfunktion mit Ruefckgabeobjekt
        ApplicationEx.getApplication().getMcPowerplug().socketScheduleSet(_socketSubAddress, scheduleList, _hdl, new PowerPlugSocketScheduleSetCompletion() {
            // The callback gets an error string, and null or empty means the list was set.
            @Override
            public void onSocketScheduleSet(String error) {
                // The model is updated even if the screen was left while the request was pending;
                // the wait indicator and the error report only show while it is visible.
                hideWaitIndicator();
                if (error != null && error.length() > 0) {
                    // Put the unchanged schedule back so a retry removes the right entry;
                    // a closed screen retries nothing, and the list screen reloads.
                    if (_scheduleIndex >= 0 && !isFinishing())
                        _socket.getAllSocketSchedules().add(_scheduleIndex, oldSchedule);
                    if (isVisible())
                        ErrorHelper.reportError(SocketScheduleActivity.this, R.string.Schedule_Title_Edit, R.string.Schedule_Error, error);
                }
                else {
                        // Appending at the end keeps the model's order the same as the list that
                        // was sent.
                        _socket.getAllSocketSchedules().add(toSaveSchedule);
                        ApplicationEx.getApplication().setModel();
                        // Closes the form only after a successful save; on an error the user stays
                        // on the form with their input.
                        finish();
                }
            }
        });
    }
}
