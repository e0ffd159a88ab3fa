/*
 * Lets the user pick a day and returns it as a "yyyy-MM-dd" string under KEY_CURDATE. The starting
 * value comes from saved state or the launching intent and is split into mYear, mMonth and mDay,
 * which feed both the DatePicker and the text line. Every picker change updates those fields and
 * calls showDateDesc, which rebuilds mCurDate and the weekday text, so mCurDate follows the last
 * picked day. The OK button returns mCurDate with RESULT_OK and closes.
 */
package com.bribemex.corpcamera.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.my.androidlib.utility.DateTimeUtil;
import com.bribemex.corpcamera.R;

import java.util.Calendar;

public class DateSelectorActivity extends BaseActivity {
    /**
     * Same key for the incoming intent extra, the returned result and the saved instance state.
     */
    public static final String KEY_CURDATE = "CurDate";

    private Button mOKButton;
    private String mCurDate;
    private DatePicker mDatePicker;
    private TextView mDateDesc;

    private int mYear;
    /**
     * Kept 1-based (1 to 12), matching the text form; it is converted to the 0-based month
     * Calendar and DatePicker use wherever it is passed to them.
     */
    private int mMonth;
    private int mDay;

    /**
     * Index 0 is empty because Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so its
     * value is used directly as the index.
     */
    public static String[] sWeekDayTexts = { "", "日", "一", "二", "三", "四", "五",
            "六" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state is preferred so a recreated activity keeps the day the user picked rather
        // than the intent's original value.
        if (savedInstanceState != null) {
            mCurDate = savedInstanceState.getString(KEY_CURDATE);
        } else {
            mCurDate = getIntent().getStringExtra(KEY_CURDATE);
        }

        // Runs before setContentView and needs mCurDate non-null and in "yyyy-MM-dd" form;
        // otherwise substring or parseInt throws.
        initYearMonthDay();
        setContentView(R.layout.activity_date_selector);
        initCtrls();
    }

    private void initCtrls() {
        mDateDesc = (TextView) findViewById(R.id.activity_date_selector_text);
        showDateDesc();
        mDatePicker = (DatePicker) findViewById(R.id.activity_date_selector_datepicker);
        initDatePicker();
        mOKButton = (Button) findViewById(R.id.activity_date_selector_ok);
        mOKButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing focus lets the picker commit a value still being typed in its text
                // fields through onDateChanged, before mCurDate is read.
                mDatePicker.clearFocus();
                Intent data = new Intent();
                data.putExtra(KEY_CURDATE, mCurDate);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    private void showDateDesc() {
        Calendar c = Calendar.getInstance();
        // For example a month field of "03" gives mMonth 3, set here as Calendar month 2.
        c.set(mYear, mMonth - 1, mDay);
        // mCurDate is rebuilt here, the only place a picked day is turned into the string that OK
        // returns and onSaveInstanceState saves.
        mCurDate = DateTimeUtil
                .getCalendarStr(c, "yyyy-MM-dd");
        int weekDay = c.get(Calendar.DAY_OF_WEEK);
        mDateDesc.setText(mCurDate + " 周" + sWeekDayTexts[weekDay]);
    }

    private void initYearMonthDay() {
        // Reads fixed positions: characters 0 to 3 are the year, 5 to 6 the month and 8 to the end
        // the day, so "03" parses to 3.
        mYear = Integer.parseInt(mCurDate.substring(0, 4));
        mMonth = Integer.parseInt(mCurDate.substring(5, 7));
        mDay = Integer.parseInt(mCurDate.substring(8));
    }

    private void initDatePicker() {
        mDatePicker
                .init(mYear, mMonth - 1, mDay, new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year,
                            int monthOfYear, int dayOfMonth) {
                        mYear = year;
                        // The picker reports a 0-based month, so 1 is added to keep mMonth
                        // 1-based.
                        mMonth = monthOfYear + 1;
                        mDay = dayOfMonth;
                        showDateDesc();
                    }
                });
    }

    /**
     * Stores the latest picked value so onCreate can restore it on recreation.
     */
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_CURDATE, mCurDate);
        super.onSaveInstanceState(outState);
    }

}
