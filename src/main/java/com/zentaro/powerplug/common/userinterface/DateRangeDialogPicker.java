package com.zentaro.powerplug.common.userinterface;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.zentaro.powerplug.common.R;
import com.zentaro.powerplug.common.model.DatePickerType;
import com.zentaro.powerplug.common.utils.Branding;

import java.util.Calendar;

/**
 * Activity shell around a plain Dialog; it gets the kind of picker and a start date in seconds,
 * and returns the picked date in seconds.
 */
public class DateRangeDialogPicker extends Activity
{
    public static final String EXTRA_DATEPICKERTYPE = "DatePickerType";
    public static final String EXTRA_DATE = "Date";
    
    private Dialog dialog;
    private DatePicker _uiDatePicker;
    private Button _uiButtonSetDate;
    private int _datePickerType;
    private long _date;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.date_range_picker);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                // Any way of closing the dialog, including back or tapping outside, also ends this
                // activity.
                finish();
            }
        });
        
        _uiDatePicker = (DatePicker) dialog.findViewById(R.id.picker_Date);
        _uiButtonSetDate = (Button) dialog.findViewById(R.id.btn_OK);
        _uiButtonSetDate.setText(Branding.getString(R.string.Common_Ok));

        // receive selected datepickertype and date from calling class
        Bundle bundle = this.getIntent().getExtras();
        
        // distinguish which datepicker is requested: DatePickerType.FROM or DatePickerType.TO
        _datePickerType = bundle.getInt(EXTRA_DATEPICKERTYPE, 0);
        // 0 or a missing value means no date, so the picker starts at today.
        _date = bundle.getLong(EXTRA_DATE, 0);
        
        // set simple dialog title according the current datepcker context
        if (_datePickerType == DatePickerType.FROM)
        {
            dialog.setTitle(R.string.Schedule_Date_From);
        }
        else if (_datePickerType == DatePickerType.TO)
        {
            dialog.setTitle(R.string.Schedule_Date_To);
        }
        
        // set initial date of the datepicker
        initPicker(_uiDatePicker, _date);
        
        _uiButtonSetDate.setOnClickListener(setDateRange);
        
        dialog.show();

    }
    
    
    @Override
    protected void onDestroy()
    {
        // The dialog lives in this activity's window; without its listener it doesn't finish a
        // recreated activity.
        dialog.setOnDismissListener(null);
        dialog.dismiss();
        super.onDestroy();
    }
    
    View.OnClickListener setDateRange = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            sendData();
            
        }
    };
    
    private void initPicker(DatePicker datePicker, long initDate)
    {
        // init datepicker to given date (seconds), otherwise to today
        Calendar initCalendar = Calendar.getInstance();
        if (initDate > 0)
        {
            // Seconds to milliseconds, matching what getSelectedDateInSeconds() returns.
            initCalendar.setTimeInMillis(1000 * initDate);
        }
        
        int initYear = initCalendar.get(Calendar.YEAR);
        int initMonth = initCalendar.get(Calendar.MONTH);
        int initDay = initCalendar.get(Calendar.DAY_OF_MONTH);
        
        datePicker.init(initYear, initMonth, initDay, null);
    }
    
    private long getSelectedDateInSeconds (DatePicker datePicker, int type)
    {
        Calendar calendar = Calendar.getInstance();
        int year = datePicker.getYear();
        int month = datePicker.getMonth();
        int day = datePicker.getDayOfMonth();
        
        // start of day for DatePickerFrom, end of day for DatePickerTo
        if (type == DatePickerType.FROM)
        {
            // "From" takes the start of the day, "To" below takes 23:59:59, so a From..To range
            // covers both whole days; milliseconds stay as at Calendar.getInstance() and are
            // dropped by /1000.
            calendar.set(year, month, day, 0, 0, 0);   
        }
        else if (type == DatePickerType.TO)
        {
            calendar.set(year, month, day, 23, 59, 59);   
        }
        // Any other type keeps the current time of day with the picked date.
        return calendar.getTimeInMillis()/1000;
    }
    
    
    private void sendData()
    {
        // The extras key depends on the kind of picker, so the caller reads only
        // "selectedDateFrom" or "selectedDateTo".
        Intent intent = new Intent(this, SocketScheduleActivity.class);
            
        // distinguish which datepicker was confirmed
        if (_datePickerType == DatePickerType.FROM)
        {
            // only DatePickerFrom
            intent.putExtra(SocketScheduleActivity.EXTRA_SELECTEDDATEFROM, getSelectedDateInSeconds(_uiDatePicker, DatePickerType.FROM));   
        }
        else if (_datePickerType == DatePickerType.TO)
        {
            // only DatePickerTo
            intent.putExtra(SocketScheduleActivity.EXTRA_SELECTEDDATETO, getSelectedDateInSeconds(_uiDatePicker, DatePickerType.TO));   
        }
        
        // The result code is RESULT_CANCELED, so the caller must read the data without checking for
        // RESULT_OK.
        this.setResult(RESULT_CANCELED, intent);
        
        dialog.dismiss();
        this.finish();   
    }
}
