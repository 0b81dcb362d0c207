/*
 * Edits or creates one schedule of a plug group through a form of name, trigger type, weekdays,
 * time of day, date span and on/off action. loadData reads the group sub-address and an optional
 * schedule index from the intent and fills the form from the model's group. The check listeners
 * call updateValidation, which enables or disables the Save menu item through _isValid. Date
 * bounds come back from DateRangeDialogPicker through onActivityResult. goSave builds a
 * GroupSchedule from the form, sends the group's whole schedule list with that schedule last
 * through groupScheduleSet, and on success appends it to the local group and finishes.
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

import com.zentaro.megracloud.PowerPlugGroupScheduleItem;
import com.zentaro.megracloud.PowerPlugGroupScheduleSetCompletion;
import com.zentaro.powerplug.common.ApplicationEx;
import com.zentaro.powerplug.common.R;
import com.zentaro.powerplug.common.model.DatePickerType;
import com.zentaro.powerplug.common.model.Group;
import com.zentaro.powerplug.common.model.GroupSchedule;
import com.zentaro.powerplug.common.model.Model;
import com.zentaro.powerplug.common.model.ScheduleAction;
import com.zentaro.powerplug.common.model.ScheduleType;
import com.zentaro.powerplug.common.utils.Branding;
import com.zentaro.powerplug.common.utils.ErrorHelper;

import java.util.ArrayList;

public class GroupScheduleActivity extends BaseActivity {

	/**
	 * Intent extra with the schedule's position in the group's list. loadData reads -1 when it is
	 * absent, which selects the add-new path.
	 */
	public static final String EXTRA_SCHEDULEIDX = "_scheduleIndex";
	public static final String EXTRA_GROUPSUBADDRESS = "_groupSubAddress";
	/**
	 * Result extra keys read in onActivityResult. Each holds a date in seconds since the epoch,
	 * the same unit as _dateFrom and _dateTo.
	 */
	public static final String EXTRA_SELECTEDDATEFROM = "selectedDateFrom";
	public static final String EXTRA_SELECTEDDATETO = "selectedDateTo";

	private EditText _uiTextName;
	private RadioButton _uiRadioTypeFixed;
	private RadioButton _uiRadioTypeDawn;
	private RadioButton _uiRadioTypeSunrise;
	private RadioButton _uiRadioTypeSunset;
	private RadioButton _uiRadioTypeDusk;
	private CheckBox _uiCheckBoxMonday;
	private CheckBox _uiCheckBoxTuesday;
	private CheckBox _uiCheckBoxWednesday;
	private CheckBox _uiCheckBoxThursday;
	private CheckBox _uiCheckBoxFriday;
	private CheckBox _uiCheckBoxSaturday;
	private CheckBox _uiCheckBoxSunday;
	private LinearLayout _uiContainerTimeOfDay;
	private TimePicker _uiTimePicker;
	private RadioButton _uiRadioDateAlways;
	private RadioButton _uiRadioDateRange;
	private LinearLayout _uiContainerDateRange;
	private TextView _uiLiteralDateFrom;
	private TextView _uiLiteralDateTo;
	private LinearLayout _uiContainerAction;
	private RadioButton _uiRadioActionON;
	private RadioButton _uiRadioActionOFF;
	private TextView _uiLiteralName;
	private TextView _uiLiteralType;
	private TextView _uiLiteralDaysOfWeek;
	private TextView _uiLiteralMonday;
	private TextView _uiLiteralTuesday;
	private TextView _uiLiteralWednesday;
	private TextView _uiLiteralThursday;
	private TextView _uiLiteralFriday;
	private TextView _uiLiteralSaturday;
	private TextView _uiLiteralSunday;
	private TextView _uiLiteralTimeOfDay;
	private TextView _uiLiteralDate;
	private TextView _uiLiteralDateRange;
	private TextView _uiLiteralAction;

	private Context _context;

	/**
	 * -1 for a new schedule. Otherwise it is the index into _group.getAllGroupSchedules() that
	 * goSave removes before sending and puts back on failure.
	 */
	private int _scheduleIndex;
	private String _groupSubAddress;

	private Model _model;
	/**
	 * Holds the schedule loaded for an edit. On an add it stays null until goSave creates one;
	 * after a failed add the same object is reused on the next save.
	 */
	private GroupSchedule _schedule;
	private Group _group;

	/**
	 * Range bounds in seconds since the epoch. goSave sets both to 0 when Always is chosen, and
	 * loadData reads a stored 0/0 pair back as Always.
	 */
	private long _dateFrom;
	private long _dateTo;
	/**
	 * Created in loadData on the thread running onCreate and passed to groupScheduleSet together
	 * with the completion.
	 */
	private Handler _hdl;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.content_frame);
		getLayoutInflater().inflate(R.layout.activity_schedule, frameLayout);
		_context = this;
		init();
	}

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

		_uiLiteralName.setText(Branding.getString(R.string.Schedule_Name));
		_uiLiteralType.setText(Branding.getString(R.string.Schedule_Type));
		_uiRadioTypeFixed.setText(Branding.getString(R.string.Schedule_Fixed));
		_uiRadioTypeDawn.setText(Branding.getString(R.string.Schedule_Dawn));
		_uiRadioTypeSunrise.setText(Branding.getString(R.string.Schedule_Sunrise));
		_uiRadioTypeSunset.setText(Branding.getString(R.string.Schedule_Sunset));
		_uiRadioTypeDusk.setText(Branding.getString(R.string.Schedule_Dusk));
		_uiLiteralDaysOfWeek.setText(Branding
				.getString(R.string.Schedule_DaysOfWeek));
		_uiLiteralMonday.setText(Branding.getString(R.string.Schedule_Monday));
		_uiLiteralTuesday.setText(Branding.getString(R.string.Schedule_Tuesday));
		_uiLiteralWednesday.setText(Branding
				.getString(R.string.Schedule_Wednesday));
		_uiLiteralThursday.setText(Branding
				.getString(R.string.Schedule_Thursday));
		_uiLiteralFriday.setText(Branding.getString(R.string.Schedule_Friday));
		_uiLiteralSaturday.setText(Branding
				.getString(R.string.Schedule_Saturday));
		_uiLiteralSunday.setText(Branding.getString(R.string.Schedule_Sunday));
		_uiLiteralTimeOfDay.setText(Branding
				.getString(R.string.Schedule_TimeOfDay));
		_uiLiteralDate.setText(Branding.getString(R.string.Schedule_Date));
		_uiRadioDateAlways.setText(Branding
				.getString(R.string.Schedule_Date_Always));
		_uiRadioDateRange.setText(Branding
				.getString(R.string.Schedule_Date_Range));
		_uiLiteralDateRange.setText(Branding
				.getString(R.string.Schedule_Date_Range));
		_uiLiteralAction.setText(Branding.getString(R.string.Schedule_Action));
		_uiRadioActionON.setText(Branding
				.getString(R.string.Schedule_Action_ON));
		_uiRadioActionOFF.setText(Branding
				.getString(R.string.Schedule_Action_OFF));

		// Both bounds start at the current time so that setDefaultView has dates to format and a
		// fresh range passes the to >= from test in updateValidation.
		_dateFrom = System.currentTimeMillis() / 1000;
		_dateTo = System.currentTimeMillis() / 1000;

		// Runs before any listener is attached, so its setChecked calls trigger no validation or
		// state update.
		setDefaultView();

		// Listeners are attached before loadData, so the checks it sets while filling an edit
		// already run updateValidation.
		_uiCheckBoxMonday.setOnCheckedChangeListener(checkListener);
		_uiCheckBoxTuesday.setOnCheckedChangeListener(checkListener);
		_uiCheckBoxWednesday.setOnCheckedChangeListener(checkListener);
		_uiCheckBoxThursday.setOnCheckedChangeListener(checkListener);
		_uiCheckBoxFriday.setOnCheckedChangeListener(checkListener);
		_uiCheckBoxSaturday.setOnCheckedChangeListener(checkListener);
		_uiCheckBoxSunday.setOnCheckedChangeListener(checkListener);
		_uiRadioActionON.setOnCheckedChangeListener(checkListener);
		_uiRadioActionOFF.setOnCheckedChangeListener(checkListener);

		// Only these two buttons get onChangeRadioButton, because updateState reads just them to
		// show or hide the time picker and the date-range panel.
		_uiRadioTypeFixed.setOnCheckedChangeListener(onChangeRadioButton);
		_uiRadioDateRange.setOnCheckedChangeListener(onChangeRadioButton);
		_uiLiteralDateFrom.setOnClickListener(dateRangeClicked);
		_uiLiteralDateTo.setOnClickListener(dateRangeClicked);

		// load data , for edit schedule or add schedule
		loadData();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Listeners fire only on changes, so validity for the initial form is computed here. This
		// also runs after onActivityResult when returning from the picker, so a newly chosen date
		// is validated.
		updateValidation();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_save, menu);
		return true;
	}

	/**
	 * False until updateValidation first runs. onPrepareOptionsMenu reads it to enable or disable
	 * Save.
	 */
	boolean _isValid;

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.findItem(R.id.mnuSave).setEnabled(_isValid);
		// Half alpha shows the Save icon as disabled.
		menu.findItem(R.id.mnuSave).getIcon().setAlpha(_isValid ? ALPHA_OPAQUE : ALPHA_TRANSPARENT);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean res = true;
		// goSave is reached only while the item is enabled, that is, after updateValidation found
		// a weekday, an action and, for a range, ordered dates.
		if (item.getItemId() == R.id.mnuSave)
			goSave();
		else
			res = super.onOptionsItemSelected(item);
		return res;
	}

	CompoundButton.OnCheckedChangeListener onChangeRadioButton = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			updateState();
			updateValidation();
		}
	};

	CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			updateValidation();
		}
	};

	View.OnClickListener dateRangeClicked = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent i = new Intent(_context, DateRangeDialogPicker.class);
			// Both labels open the same picker activity. Its result arrives in onActivityResult,
			// which does not look at the request code 0 used here.
			if (v == _uiLiteralDateFrom) {
				// The picker reads the picker type and the date and gets the current value in seconds.
				i.putExtra(DateRangeDialogPicker.EXTRA_DATEPICKERTYPE, DatePickerType.FROM);
				i.putExtra(DateRangeDialogPicker.EXTRA_DATE, _dateFrom);
			} else if (v == _uiLiteralDateTo) {
				i.putExtra(DateRangeDialogPicker.EXTRA_DATEPICKERTYPE, DatePickerType.TO);
				i.putExtra(DateRangeDialogPicker.EXTRA_DATE, _dateTo);
			}
			startActivityForResult(i, 0);
		}
	};

	/**
	 * Resets the form to a fixed-time schedule that applies on all dates, with no weekday and no
	 * action checked. loadData then overrides this for an edit, or checks ON for a new schedule.
	 */
	private void setDefaultView() {
		_uiRadioTypeFixed.setChecked(true);
		_uiCheckBoxSunday.setChecked(false);
		_uiCheckBoxMonday.setChecked(false);
		_uiCheckBoxTuesday.setChecked(false);
		_uiCheckBoxWednesday.setChecked(false);
		_uiCheckBoxThursday.setChecked(false);
		_uiCheckBoxFriday.setChecked(false);
		_uiCheckBoxSaturday.setChecked(false);
		_uiContainerTimeOfDay.setVisibility(LinearLayout.VISIBLE);
		_uiRadioDateAlways.setChecked(true);
		_uiContainerDateRange.setVisibility(LinearLayout.GONE);
		_uiLiteralDateFrom.setText(getFormatedDate(_dateFrom));
		_uiLiteralDateTo.setText(getFormatedDate(_dateTo));
		_uiContainerAction.setVisibility(LinearLayout.VISIBLE);
		_uiRadioActionON.setChecked(false);
		_uiRadioActionOFF.setChecked(false);

	}

	private void updateState() {
		// Only the fixed type uses a clock time, so the picker is hidden for dawn, sunrise, sunset
		// and dusk.
		_uiContainerTimeOfDay.setVisibility(_uiRadioTypeFixed.isChecked() ? LinearLayout.VISIBLE
				: LinearLayout.GONE);
		_uiContainerDateRange.setVisibility(_uiRadioDateRange.isChecked() ? LinearLayout.VISIBLE
				: LinearLayout.GONE);
	}

	private void loadData() {
		// load intent data
		Bundle extras = getIntent().getExtras();
		// getExtras() is used without a null check, so the starting intent must carry extras.
		_groupSubAddress = extras.getString(EXTRA_GROUPSUBADDRESS);
		_scheduleIndex = extras.getInt(EXTRA_SCHEDULEIDX, -1);

		// load Group
		_model = ApplicationEx.getApplication().getModel();

		// An edit and goSave both read _group, so the sub-address must name a group that the model
		// returns.
		if (_groupSubAddress != null && _groupSubAddress.length() > 0) {
			_group = _model.getGroupBySubAddress(_groupSubAddress);
		}

		_hdl = new Handler();

		// load schedule to edit
		if (_scheduleIndex >= 0) {
			setTitle(Branding.getString(R.string.Schedule_Edit));
			_schedule = _group.getAllGroupSchedules().get(_scheduleIndex);
			_uiTextName.setText(_schedule.getName());
			// Fixed times are stored in one int as HHMM. For example, 730 gives hour 7 and minute
			// 30.
			if (_schedule.getType() == ScheduleType.FIXED.getValue()) {
				_uiRadioTypeFixed.setChecked(true);
				_uiTimePicker.setCurrentHour(_schedule.getTime() / 100);
				_uiTimePicker.setCurrentMinute(_schedule.getTime() % 100);
			} else {
				_uiContainerTimeOfDay.setVisibility(LinearLayout.GONE);
				if (_schedule.getType() == ScheduleType.DAWN.getValue()) {
					_uiRadioTypeDawn.setChecked(true);
				}
				if (_schedule.getType() == ScheduleType.SUNRISE.getValue()) {
					_uiRadioTypeSunrise.setChecked(true);
				}
				if (_schedule.getType() == ScheduleType.SUNSET.getValue()) {
					_uiRadioTypeSunset.setChecked(true);
				}
				if (_schedule.getType() == ScheduleType.DUSK.getValue()) {
					_uiRadioTypeDusk.setChecked(true);
				}
			}

			int days = _schedule.getDays();
			// Decodes the day bitmask from the highest bit down, Saturday (64) to Sunday (1). For
			// example, 42 checks 32 (Friday), then 8 (Wednesday), then 2 (Monday). Bits above 64
			// are never subtracted, so days stays at 64 or more and every day gets checked.
			for (int i = 6; i >= 0; i--) {
				if (days >= Math.pow(2, i)) {
					checkDays(i);
					days -= Math.pow(2, i);
					if (days == 0)
						break;
				}
			}

			// A 0/0 pair is how goSave stores Always.
			if (_schedule.getDateFrom() == 0 && _schedule.getDateTo() == 0) {
				_uiRadioDateAlways.setChecked(true);
			} else {
				// Checking Range also fires onChangeRadioButton. The stored dates then replace the
				// current-time defaults before they are formatted.
				_uiRadioDateRange.setChecked(true);
				_uiContainerDateRange.setVisibility(LinearLayout.VISIBLE);
				_dateFrom = _schedule.getDateFrom();
				_dateTo = _schedule.getDateTo();
				_uiLiteralDateFrom.setText(getFormatedDate(_dateFrom));
				_uiLiteralDateTo.setText(getFormatedDate(_dateTo));
			}

			checkAction(_schedule.getAction());
		}
		// create schedule
		else {
			setTitle(Branding.getString(R.string.Schedule_AddNew));
			// New schedules default to turning the group on, which also satisfies the action part
			// of validation.
			checkAction(ScheduleAction.TURNON.getValue());

		}
	}

	/**
	 * index is the bit position used in the day mask, from 0 for Sunday through 6 for Saturday.
	 * Other values change nothing.
	 */
	private void checkDays(int index) {
		if (index == 0) {
			_uiCheckBoxSunday.setChecked(true);
		} else if (index == 1) {
			_uiCheckBoxMonday.setChecked(true);
		} else if (index == 2) {
			_uiCheckBoxTuesday.setChecked(true);
		} else if (index == 3) {
			_uiCheckBoxWednesday.setChecked(true);
		} else if (index == 4) {
			_uiCheckBoxThursday.setChecked(true);
		} else if (index == 5) {
			_uiCheckBoxFriday.setChecked(true);
		} else if (index == 6) {
			_uiCheckBoxSaturday.setChecked(true);
		}
	}

	/**
	 * A value matching neither action leaves both radios unchecked, so Save stays disabled until
	 * one is picked.
	 */
	private void checkAction(int value) {
		if (value == ScheduleAction.TURNON.getValue()) {
			_uiRadioActionON.setChecked(true);
		} else if (value == ScheduleAction.TURNOFF.getValue()) {
			_uiRadioActionOFF.setChecked(true);
		}
	}

	/**
	 * A valid form needs at least one weekday and an action. For a date range it also needs
	 * non-negative bounds with the end not before the start. The name and type are not checked.
	 */
	private void updateValidation() {
		boolean isValid = true;

		isValid &= (_uiCheckBoxMonday.isChecked()
				|| _uiCheckBoxTuesday.isChecked()
				|| _uiCheckBoxWednesday.isChecked()
				|| _uiCheckBoxThursday.isChecked()
				|| _uiCheckBoxFriday.isChecked()
				|| _uiCheckBoxSaturday.isChecked() || _uiCheckBoxSunday
					.isChecked());
		if (_uiRadioDateRange.isChecked()) {
			isValid &= (_dateFrom >= 0 && _dateTo >= 0 && _dateTo >= _dateFrom);
		}
		isValid &= (_uiRadioActionON.isChecked() || _uiRadioActionOFF
				.isChecked());
		_isValid = isValid;

		// Makes the system call onPrepareOptionsMenu again, so Save reflects the new _isValid.
		ActivityCompat.invalidateOptionsMenu(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Without data nothing changes. Neither requestCode nor resultCode is checked.
		if (data == null) {
			return;
		}
		Bundle extras = data.getExtras();
		long selectedFrom = extras.getLong(EXTRA_SELECTEDDATEFROM, 0);
		long selectedTo = extras.getLong(EXTRA_SELECTEDDATETO, 0);

		// From is tested first, so a result carrying both keys updates only the start. A value of
		// 0, or a missing key, changes neither bound.
		if (selectedFrom > 0) {
			_dateFrom = selectedFrom;
			_uiLiteralDateFrom.setText(getFormatedDate(_dateFrom));
		} else if (selectedTo > 0) {
			_dateTo = selectedTo;
			_uiLiteralDateTo.setText(getFormatedDate(_dateTo));
		}
	}

	private void goSave() {

		// create schedule
		// an edit also gets a new object, so the model's entry keeps its values until the save
		// succeeds
		if (_schedule == null || _scheduleIndex >= 0) {
			_schedule = new GroupSchedule();
		}

		// Non-fixed types keep "0", which setTime receives as 0.
		String selectedTime = "0";
		int selectedType = 0;

		if (_uiRadioTypeFixed.isChecked()) {
			selectedType = ScheduleType.FIXED.getValue();
			// Hour 7 and minute 5 give "07" + "05" = "0705". Integer.valueOf turns this into 705
			// at setTime, the HHMM form that loadData splits.
			selectedTime = String.format("%02d", _uiTimePicker.getCurrentHour());
			selectedTime += String.format("%02d", _uiTimePicker.getCurrentMinute());
		} else if (_uiRadioTypeDawn.isChecked()) {
			selectedType = ScheduleType.DAWN.getValue();
		} else if (_uiRadioTypeSunrise.isChecked()) {
			selectedType = ScheduleType.SUNRISE.getValue();
		} else if (_uiRadioTypeSunset.isChecked()) {
			selectedType = ScheduleType.SUNSET.getValue();

		} else if (_uiRadioTypeDusk.isChecked()) {
			selectedType = ScheduleType.DUSK.getValue();
		}
		// Each checked weekday adds its bit, from Sunday 1 up to Saturday 64. For example, Monday,
		// Wednesday and Friday give 2 + 8 + 32 = 42.
		int selectedDaysOfWeek = 0;
		selectedDaysOfWeek += (_uiCheckBoxSunday.isChecked() ? 1 : 0);
		selectedDaysOfWeek += (_uiCheckBoxMonday.isChecked() ? 2 : 0);
		selectedDaysOfWeek += (_uiCheckBoxTuesday.isChecked() ? 4 : 0);
		selectedDaysOfWeek += (_uiCheckBoxWednesday.isChecked() ? 8 : 0);
		selectedDaysOfWeek += (_uiCheckBoxThursday.isChecked() ? 16 : 0);
		selectedDaysOfWeek += (_uiCheckBoxFriday.isChecked() ? 32 : 0);
		selectedDaysOfWeek += (_uiCheckBoxSaturday.isChecked() ? 64 : 0);
		if (_uiRadioDateAlways.isChecked()) {
			// Zeroing the fields stores Always as 0/0. The item built below also sends 0/0,
			// because it reads these fields rather than _schedule.
			_dateFrom = 0;
			_dateTo = 0;
		}

		// Stays 0 only if neither action is checked, which validation already prevents.
		int selectAction = 0;
		if (_uiRadioActionON.isChecked()) {
			selectAction = ScheduleAction.TURNON.getValue();
		} else if (_uiRadioActionOFF.isChecked()) {
			selectAction = ScheduleAction.TURNOFF.getValue();
		}
		_schedule.setName(_uiTextName.getText().toString());
		_schedule.setType(selectedType);
		_schedule.setDays(selectedDaysOfWeek);
		_schedule.setTime(Integer.valueOf(selectedTime));
		_schedule.setDateFrom(_dateFrom);
		_schedule.setDateTo(_dateTo);
		_schedule.setAction(selectAction);
		// The edited entry is taken out of the group's list before the list is sent. The loop
		// below then sends every other schedule, and the edited one is appended last. If the save
		// fails, the unchanged entry is put back at its index.
		final GroupSchedule oldSchedule = _scheduleIndex >= 0 ? _group.getAllGroupSchedules().remove(_scheduleIndex) : null;

		// The server call takes the group's full list rather than a single change, so every
		// remaining schedule is converted to an item in list order.
		final ArrayList<PowerPlugGroupScheduleItem> groupScheduleList = new ArrayList<PowerPlugGroupScheduleItem>();
		for (GroupSchedule schedItem : _group.getAllGroupSchedules()) {
			groupScheduleList.add(new PowerPlugGroupScheduleItem(schedItem.getName(), schedItem.getDays(), schedItem.getTime(), 
												schedItem.getAction(), schedItem.getType(), schedItem.getDateFrom(), schedItem.getDateTo() ) );
		}
		groupScheduleList.add(new PowerPlugGroupScheduleItem(_schedule.getName(), _schedule.getDays(), _schedule.getTime(), 
											_schedule.getAction(), _schedule.getType(), _dateFrom, _dateTo ) );

		// Fixes the object built now for the callback, which appends it to the group only after
		// the server reports success.
		final GroupSchedule toSaveSchedule = _schedule;
		showWaitIndicator();
		// The wait indicator shown here is hidden first thing in the completion, on both the
		// success and the error path.
		ApplicationEx.getApplication().getMcPowerplug().groupScheduleSet(_groupSubAddress, groupScheduleList, _hdl,  
				new PowerPlugGroupScheduleSetCompletion() {
					@Override
					public void onGroupScheduleSet(String error) {
						// The local list is mended even when the activity is no longer visible;
						// only the error message needs it in front.
						hideWaitIndicator();
						// A non-empty string is an error message. Null or empty means
						// success.
						if(error != null && error.length() > 0) {
							// Put the unchanged schedule back so a retry removes the right entry;
							// a closed screen retries nothing, and the list screen reloads.
							if (_scheduleIndex >= 0 && !isFinishing())
								_group.getAllGroupSchedules().add(_scheduleIndex, oldSchedule);
							if(GroupScheduleActivity.this.isVisible())
								ErrorHelper.reportError(GroupScheduleActivity.this, 
												R.string.Schedule_Title_Edit, R.string.Schedule_Error, error);
						} else {
							// Appended at the end, matching the order sent, so an edited schedule
							// moves from its old index to last place.
							_group.getAllGroupSchedules().add(toSaveSchedule);
							// setModel runs after the list change, so it sees the saved schedule,
							// and the screen then closes.
							ApplicationEx.getApplication().setModel();
							finish();
						}
					}
				});	
		
	}

}
