/*
 * Lets the user pick hour, minute and second in an AlertDialog by combining two TimePicker
 * widgets. The first supplies hour and minute. The second has its hour fixed at 0 and hidden, and
 * its minute field serves as the second. Every change reaches onTimeChanged, which rebuilds the
 * HH:mm:ss title. The positive button's onClick hands all three values and both pickers to the
 * OnTimeSetListener. The values survive instance-state saves through a Bundle under fixed keys.
 */
package com.mx.pelriza.comuxpress.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.mx.pelriza.comuxpress.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** CustomTimePickerDialog. **/
public class CustomTimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener, 
																	 TimePicker.OnTimeChangedListener{
	
	/** TIME PICKER. **/
	private final TimePicker mTimePicker;
	/**
	 * Only this picker's minute value is read, as the seconds.
	 */
	private final TimePicker mTimePickerSec;
	private final OnTimeSetListener mCallback;
	private final DateFormat mDateFormat;
	/**
	 * Reused by updateTitle, which overwrites only hour, minute and second, so the date part stays
	 * as it was when the dialog was created.
	 */
	private final Calendar mCalendar;
	
	/** Varaibles. **/
	int mInitialHourOfDay;
	int mInitialMinute;
	int mInitialSecond;
	boolean mIs24HourView;
	
	
	/**
	 * Bundle keys for saving and restoring. HOUR also names the hour column hidden in the seconds
	 * picker.
	 */
	private static final String HOUR = "hour";
	private static final String MINUTE = "minute";
	private static final String SECOND = "second";
	private static final String IS_24_HOUR = "is24hour";
	
	public interface OnTimeSetListener {
		/**
		 * Called when the user is done setting a new time and the dialog has closed.
		 * @param pickerHour The picker holding hour and minute.
		 * @param pickerSec The picker holding the seconds.
		 * @param hourOfDay The hour that was set.
		 * @param minute The minute that was set.
		 * @param second The second that was set.
		 */
	    void onTimeSet(TimePicker pickerHour, TimePicker pickerSec,int hourOfDay, int minute, int second);
	}

	public CustomTimePickerDialog(Context context,OnTimeSetListener callBack,int hourOfDay, int minute, int second, boolean is24HourView) {
		this(context, R.style.Dialog_No_Border, callBack, hourOfDay, minute, second, is24HourView);
	}
	
	public CustomTimePickerDialog(Context context, int theme, OnTimeSetListener callBack,int hourOfDay, int minute, int second, boolean is24HourView) {
		
        super(context, theme);
        this.mCallback = callBack;
        this.mInitialHourOfDay = hourOfDay;
        this.mInitialMinute = minute;
        this.mInitialSecond = second;
        this.mIs24HourView = is24HourView;
        
        // The pattern is always 24-hour, so the title reads e.g. 14:05:09 even when the pickers
        // use 12-hour view.
        this.mDateFormat = new SimpleDateFormat("HH:mm:ss", new Locale("es", "MX"));
        this.mCalendar = Calendar.getInstance();
        this.updateTitle(this.mInitialHourOfDay, this.mInitialMinute, this.mInitialSecond);
        this.setButton(BUTTON_POSITIVE, "Set", this);
        // Cancel has no listener, so it dismisses without calling the callback.
        this.setButton(BUTTON_NEGATIVE, "Cancelar", (DialogInterface.OnClickListener) null);
        this.setIcon(R.drawable.ic_action_time);
        
        LayoutInflater inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        		
        View view = inflater.inflate(R.layout.time_picker_dialog, null);
        this.setView(view , 0, 0, 0, 0);
        this.mTimePicker = (TimePicker) view.findViewById(R.id.timePicker);
        this.mTimePickerSec = (TimePicker) view.findViewById(R.id.timePicker_Sec);

        this.mTimePicker.setIs24HourView(this.mIs24HourView);
        this.mTimePicker.setCurrentHour(this.mInitialHourOfDay);
        this.mTimePicker.setCurrentMinute(this.mInitialMinute);
        this.mTimePicker.setOnTimeChangedListener(this);
        
        this.mTimePickerSec.setIs24HourView(this.mIs24HourView);
        // The hour is pinned at 0, and the minute field, 0 to 59, carries the seconds.
        this.mTimePickerSec.setCurrentHour(0);
        this.mTimePickerSec.setCurrentMinute(this.mInitialSecond);
        this.mTimePickerSec.setOnTimeChangedListener(this);
        
        // Searches the first child of each TimePicker, cast to LinearLayout, to hide the seconds
        // picker's hour column and the main picker's AM/PM column.
        hideTimePickerFields(HOUR,(LinearLayout) this.mTimePickerSec.getChildAt(0));
        hideTimePickerFields("ampm",(LinearLayout) this.mTimePicker.getChildAt(0));
    }
	
	/**
	 * Walks the children depth-first and hides each view whose lowercased resource entry name
	 * equals fieldId. Only children without an id are descended into, and only when they are
	 * LinearLayouts.
	 */
	private void hideTimePickerFields (String fieldId, LinearLayout lay){
	    
		for (int i = 0; i < lay.getChildCount(); ++i) {
	        View v = lay.getChildAt(i);
	        int id = v.getId();
	        if (id!=View.NO_ID) {
	            Resources res = v.getResources();
	            if (res != null)
	                if (res.getResourceEntryName(id).toLowerCase().equals(fieldId)) {
	                    v.setVisibility(View.GONE);
	                }
	        } else if (v instanceof LinearLayout) {
	            hideTimePickerFields(fieldId, (LinearLayout)v);
	        }
	    }
	}

	/**
	 * Used only for the positive button. Nothing happens without a callback.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
	    if (this.mCallback != null) {
	        this.mTimePicker.clearFocus();
	        this.mCallback.onTimeSet(this.mTimePicker, this.mTimePickerSec, this.mTimePicker.getCurrentHour(),
	                    this.mTimePicker.getCurrentMinute(), this.mTimePickerSec.getCurrentMinute());
	    }
	}

	/**
	 * The changed picker supplies its new values and the other is read back. E.g. the seconds
	 * picker moved to 45 with the main picker at 9:30 gives the title 09:30:45.
	 */
	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		
		if (view == this.mTimePicker){
			this.updateTitle(hourOfDay, minute,this.mTimePickerSec.getCurrentMinute());
		}else {
			this.updateTitle(this.mTimePicker.getCurrentHour(),this.mTimePicker.getCurrentMinute(), minute);
		}
	}
	
	public void updateTime(int hourOfDay, int minutOfHour, int second) {
	    this.mTimePicker.setCurrentHour(hourOfDay);
	    this.mTimePicker.setCurrentMinute(minutOfHour);
	    this.mTimePickerSec.setCurrentMinute(second);
	}
	
	/**
	 * E.g. updateTitle(7, 3, 0) sets the title 07:03:00.
	 */
	private void updateTitle(int hour, int minute, int second) {
        this.mCalendar.set(Calendar.HOUR_OF_DAY, hour);
        this.mCalendar.set(Calendar.MINUTE, minute);
        this.mCalendar.set(Calendar.SECOND, second);
        this.setTitle(this.mDateFormat.format(this.mCalendar.getTime()));
    }
	
	@Override
	public Bundle onSaveInstanceState() {
	    Bundle state = super.onSaveInstanceState();
	    state.putInt(HOUR, this.mTimePicker.getCurrentHour());
	    state.putInt(MINUTE, this.mTimePicker.getCurrentMinute());
	    state.putInt(SECOND, this.mTimePickerSec.getCurrentMinute());
	    // The 24-hour flag is read from the seconds picker, since both pickers get the same value.
	    state.putBoolean(IS_24_HOUR, this.mTimePickerSec.is24HourView());
	    return state;
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
	    super.onRestoreInstanceState(savedInstanceState);
	    // A missing key reads as 0, or as false for the flag.
	    int hour = savedInstanceState.getInt(HOUR);
	    int minute = savedInstanceState.getInt(MINUTE);
	    int second = savedInstanceState.getInt(SECOND);
	    
	    this.mTimePicker.setCurrentHour(hour);
	    this.mTimePickerSec.setCurrentHour(0);
	    this.mTimePicker.setCurrentMinute(minute);
	    this.mTimePickerSec.setCurrentMinute(second);
	    this.mTimePicker.setIs24HourView(savedInstanceState.getBoolean(IS_24_HOUR));
	    this.mTimePickerSec.setIs24HourView(savedInstanceState.getBoolean(IS_24_HOUR));
	    this.mTimePicker.setOnTimeChangedListener(this);
	    this.mTimePickerSec.setOnTimeChangedListener(this);
	    this.updateTitle(hour, minute, second);
	}
}
