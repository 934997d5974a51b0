/*
 * Drives three Spinners as one date picker for a form. A Builder collects the spinners,
 * formatters, layouts, optional hints and a year range, and the constructor fills each spinner
 * with an adapter and registers this object as its selection listener. Each spinner may start with
 * a hint at position 0, which onItemSelected removes the first time a real entry is picked. It
 * then reads day, month and year from the selected positions and tells a weakly held listener
 * either that the date is invalid, while any hint remains, or the new date when it differs from
 * the one last stored.
 */
package com.obravia.android.input.form;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.obravia.android.text.TextRef;

import java.lang.ref.WeakReference;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;

public class DateFormItem implements AdapterView.OnItemSelectedListener {

    /**
     * Immutable day, month and year; month is the zero-based index used by the month spinner, so 0
     * is the first month.
     */
    public static class DateSelection {

        private int day;
        private int month;
        private int year;

        public DateSelection(int day, int month, int year) {
            this.day = day;
            this.month = month;
            this.year = year;
        }

        public int getDay() {
            return day;
        }

        public int getMonth() {
            return month;
        }

        public int getYear() {
            return year;
        }
    }

    /**
     * Fired from onItemSelected: onInvalidDate on every selection while any hint remains,
     * onDateSelectionChanged only when a complete date differs from the last complete one.
     */
    public interface DateSelectionListener {
        void onInvalidDate();
        void onDateSelectionChanged(@NonNull DateSelection newDate);
    }

    /**
     * Turns a spinner value into its display text; it is called with days 1 to 31, months 0 to 11
     * and each year in the range.
     */
    public interface ItemFormatter {
        String format(int item);
    }

    public static class SimpleDayFormatter implements ItemFormatter {


        @Override
        public String format(int item) {
            return String.valueOf(item);
        }

    }

    public static class SimpleMonthFormatter implements ItemFormatter {

        /**
         * getMonths gives month names for the default locale, and format reads indexes 0 to 11
         * from it, so item 0 is the first month's name.
         */
        private DateFormatSymbols mDateFormatSymbols = new DateFormatSymbols();

        @Override
        public String format(int item) {
            return mDateFormatSymbols.getMonths()[item];
        }

    }

    public static class SimpleYearFormatter implements ItemFormatter {

        @Override
        public String format(int item) {
            return String.valueOf(item);
        }
    }

    private Context mContext;
    private Spinner mDaySpinner;
    private Spinner mMonthSpinner;
    private Spinner mYearSpinner;
    private ItemFormatter mDayItemFormatter;
    private ItemFormatter mMonthItemFormatter;
    private ItemFormatter mYearItemFormatter;
    private TextRef mDayHint;
    private TextRef mMonthHint;
    private TextRef mYearHint;
    /**
     * True while the matching spinner still shows its hint at position 0; the position-to-value
     * mappings below are only right once the flag is cleared.
     */
    private boolean mHasDayHint = false;
    private boolean mHasMonthHint = false;
    private boolean mHasYearHint = false;
    /**
     * Last complete date stored by onItemSelected; all three are 0 until the first selection with
     * no hints left.
     */
    private int mDay;
    private int mMonth;
    private int mYear;
    private int mMinYear;
    private int mMaxYear;
    /**
     * Held weakly, so the caller must keep its own strong reference or notifications stop once the
     * listener is collected.
     */
    private WeakReference<DateSelectionListener> mDateSelectionListener;

    private DateFormItem(@NonNull Context context,
                         @NonNull Spinner day, @NonNull ItemFormatter dayItemFormatter, int dayItemViewRes, int dayDropDownViewRes, @Nullable TextRef dayHint,
                         @NonNull Spinner month, @NonNull ItemFormatter monthItemFormatter, int monthItemViewRes, int monthDropDownViewRes, @Nullable TextRef monthHint,
                         @NonNull Spinner year, @NonNull ItemFormatter yearItemFormatter, int yearItemViewRes, int yearDropDownViewRes, @Nullable TextRef yearHint,
                         int minYear, int maxYear) {
        mContext = context;
        mDaySpinner = day;
        mMonthSpinner = month;
        mYearSpinner = year;
        mDayItemFormatter = dayItemFormatter;
        mMonthItemFormatter = monthItemFormatter;
        mYearItemFormatter = yearItemFormatter;
        mDayHint = dayHint;
        mMonthHint = monthHint;
        mYearHint = yearHint;
        mHasDayHint = mDayHint != null;
        mHasMonthHint = mMonthHint != null;
        mHasYearHint = mYearHint != null;
        mMinYear = minYear;
        mMaxYear = maxYear;
        // Each init sets an adapter on its spinner and makes this object the spinner's
        // OnItemSelectedListener, so all three spinners must be non-null here.
        initDaySpinner(dayItemViewRes, dayDropDownViewRes);
        initMonthSpinner(monthItemViewRes, monthDropDownViewRes);
        initYearSpinner(yearItemViewRes, yearDropDownViewRes, minYear, maxYear);
    }

    private void initDaySpinner(int itemViewRes, int dropDownViewRes) {
        ArrayList<CharSequence> data = new ArrayList();

        if (mHasDayHint) {
            data.add(mDayHint.get());
        }

        // Always 31 days whatever the month; with a hint the list is [hint, 1, ..., 31], so the
        // hint shifts every day one position down the list.
        for (int i = 0; i < 31; i++) {
            data.add(mDayItemFormatter.format(i + 1));
        }

        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(mContext, itemViewRes, data);
        adapter.setDropDownViewResource(dropDownViewRes);
        mDaySpinner.setAdapter(adapter);
        mDaySpinner.setOnItemSelectedListener(this);
    }

    private void initMonthSpinner(int itemViewRes, int dropDownViewRes) {
        ArrayList<CharSequence> data = new ArrayList();

        if (mHasMonthHint) {
            data.add(mMonthHint.get());
        }

        // The formatter receives the zero-based index 0 to 11, which matches getCurrentMonth once
        // the hint is gone.
        for (int i = 0; i < 12; i++) {
            data.add(mMonthItemFormatter.format(i));
        }

        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(mContext, itemViewRes, data);
        adapter.setDropDownViewResource(dropDownViewRes);
        mMonthSpinner.setAdapter(adapter);
        mMonthSpinner.setOnItemSelectedListener(this);
    }

    private void initYearSpinner(int itemViewRes, int dropDownViewRes, int minYear, int maxYear) {
        // Both ends are inclusive; for example, minYear 1900 and maxYear 2024 give 125 entries.
        int numItems = maxYear - minYear + 1;
        ArrayList<CharSequence> data = new ArrayList();

        if (mHasYearHint) {
            data.add(mYearHint.get());
        }

        // Counting i down lists years newest first: for 1900 to 2024 the first real entry is 2024
        // and the last is 1900, which is why getCurrentYear subtracts the position from mMaxYear.
        for (int i = numItems - 1; i >= 0; i--) {
            data.add(mYearItemFormatter.format(mMinYear + i));
        }

        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(mContext, itemViewRes, data);
        adapter.setDropDownViewResource(dropDownViewRes);
        mYearSpinner.setAdapter(adapter);
        mYearSpinner.setOnItemSelectedListener(this);
    }

    /**
     * The cast holds because the init methods set an ArrayAdapter of CharSequence on every
     * spinner; an adapter of another type set from outside would fail here.
     */
    private ArrayAdapter<CharSequence> getAdapterFromSpinner(@NonNull Spinner spinner) {
        return (ArrayAdapter<CharSequence>) spinner.getAdapter();
    }

    private void removeDayHint() {
        ArrayAdapter<CharSequence> adapter = getAdapterFromSpinner(mDaySpinner);
        adapter.remove(adapter.getItem(0));
        // Removing entry 0 shifts every item down by one, so the selection moves back one to keep
        // the same value shown. The flag is cleared first: a listener call that setSelection makes
        // at once must not remove another entry.
        mHasDayHint = false;
        mDaySpinner.setSelection(mDaySpinner.getSelectedItemPosition() - 1);
    }

    /**
     * Same steps as removeDayHint, for the month spinner, with the flag cleared before
     * setSelection for the same reason.
     */
    private void removeMonthHint() {
        ArrayAdapter<CharSequence> adapter = getAdapterFromSpinner(mMonthSpinner);
        adapter.remove(adapter.getItem(0));
        mHasMonthHint = false;
        mMonthSpinner.setSelection(mMonthSpinner.getSelectedItemPosition() - 1);
    }

    private void removeYearHint() {
        ArrayAdapter<CharSequence> adapter = getAdapterFromSpinner(mYearSpinner);
        adapter.remove(adapter.getItem(0));
        mHasYearHint = false;
        mYearSpinner.setSelection(mYearSpinner.getSelectedItemPosition() - 1);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Read before any hint is removed; each removal below reads its value again, so these
        // first values are kept only for spinners whose hint was already gone.
        int day = getCurrentDay();
        int month = getCurrentMonth();
        int year = getCurrentYear();

        // A position other than 0 while the hint exists means a real entry was picked. For
        // example, with the day hint, position 5 shows "5"; removing the hint moves the selection
        // to 4, and getCurrentDay gives 4 + 1 = 5.
        if (mDaySpinner.getSelectedItemPosition() != 0 && mHasDayHint) {
            removeDayHint();
            day = getCurrentDay();
        }

        if (mMonthSpinner.getSelectedItemPosition() != 0 && mHasMonthHint) {
            removeMonthHint();
            month = getCurrentMonth();
        }

        // All three spinners are checked on every event, whichever one fired, because parent and
        // position are not consulted.
        if (mYearSpinner.getSelectedItemPosition() != 0 && mHasYearHint) {
            removeYearHint();
            year = getCurrentYear();
        }

        // While any hint remains, the listener hears onInvalidDate and the stored date stays as it
        // was.
        if (!isValidDate()) {
            if (mDateSelectionListener != null && mDateSelectionListener.get() != null) {
                mDateSelectionListener.get().onInvalidDate();
            }
        } else {
            // Only a change from the stored date is reported, so picking the same entry again or a
            // repeated event sends nothing. The new date is stored even when no listener is set or
            // it has been collected.
            if ((day != mDay || month != mMonth || year != mYear) && mDateSelectionListener != null && mDateSelectionListener.get() != null) {
                mDateSelectionListener.get().onDateSelectionChanged(new DateSelection(day, month, year));
            }
            mDay = day;
            mMonth = month;
            mYear = year;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Position 0 is day 1 once the day hint is gone.
     */
    private int getCurrentDay() {
        return mDaySpinner.getSelectedItemPosition() + 1;
    }

    /**
     * The month is the raw position, 0 for the first month, once the hint is gone.
     */
    private int getCurrentMonth() {
        return mMonthSpinner.getSelectedItemPosition();
    }

    /**
     * For example, maxYear 2024 and position 3 give 2021.
     */
    private int getCurrentYear() {
        return mMaxYear - mYearSpinner.getSelectedItemPosition();
    }

    /**
     * Inverse of getCurrentDay: day 15 selects position 14. The true argument asks the spinner to
     * animate the change.
     */
    private void setCurrentDay(int value) {
        mDaySpinner.setSelection(value -1, true);
    }

    private void setCurrentMonth(int value) {
        mMonthSpinner.setSelection(value, true);
    }

    /**
     * Inverse of getCurrentYear: with maxYear 2024, year 2000 selects position 24. A year outside
     * the range gives a position outside the adapter.
     */
    private void setCurrentYear(int value) {
        mYearSpinner.setSelection(mMaxYear - value, true);
    }

    /**
     * Valid here means only that no spinner still shows its hint.
     */
    public boolean isValidDate() {
        return !mHasDayHint && !mHasMonthHint && !mHasYearHint;
    }

    /**
     * The hint is removed first so that setCurrentDay's position arithmetic matches the list
     * without it; the month and year setters follow the same order.
     */
    public void setSelectedDay(int value) {
        if (mHasDayHint) {
            removeDayHint();
        }
        setCurrentDay(value);
    }

    public void setSelectedMonth(int value) {
        if (mHasMonthHint) {
            removeMonthHint();
        }
        setCurrentMonth(value);
    }

    public void setSelectedYear(int value) {
        if (mHasYearHint) {
            removeYearHint();
        }
        setCurrentYear(value);
    }

    /**
     * Null drops the listener; otherwise only a weak reference is kept.
     */
    public void setDateSelectionListener(@Nullable DateSelectionListener listener) {
        if (listener == null) {
            mDateSelectionListener = null;
        } else {
            mDateSelectionListener = new WeakReference<>(listener);
        }
    }

    /**
     * Returns the last complete date stored by onItemSelected, not the spinners' current
     * positions; it is 0, 0, 0 before any complete selection.
     */
    @NonNull
    public DateSelection getDateSelection() {
        return new DateSelection(mDay, mMonth, mYear);
    }

    /**
     * Defaults are the platform's simple spinner layouts, years 1900 to the current year, and the
     * Simple formatters when none is given. daySpinner, monthSpinner and yearSpinner must be
     * called before build, since the constructor sets adapters on those spinners.
     */
    public static class Builder {

        private Spinner mDay;
        private TextRef mDayHint;
        private ItemFormatter mDayItemFormatter;
        private int mDayItemViewResource = android.R.layout.simple_spinner_item;
        private int mDayDropDownViewResource = android.R.layout.simple_spinner_dropdown_item;
        private Spinner mMonth;
        private TextRef mMonthHint;
        private ItemFormatter mMonthItemFormatter;
        private int mMonthItemViewResource = android.R.layout.simple_spinner_item;
        private int mMonthDropDownViewResource = android.R.layout.simple_spinner_dropdown_item;
        private Spinner mYear;
        private TextRef mYearHint;
        private ItemFormatter mYearItemFormatter;
        private int mYearItemViewResource = android.R.layout.simple_spinner_item;
        private int mYearDropDownViewResource = android.R.layout.simple_spinner_dropdown_item;
        private int mMinYear = 1900;
        /**
         * Read once, from the default Calendar, when the Builder is created.
         */
        private int mMaxYear = Calendar.getInstance().get(Calendar.YEAR);
        private Context mContext;

        public Builder(@NonNull Context context) {
            mContext = context;
        }

        /**
         * Sets all three item layouts at once; a per-spinner call made afterwards overrides one of
         * them, while one made before is overwritten.
         */
        @NonNull
        public Builder itemLayoutRes(int layoutRes) {
            mDayItemViewResource = layoutRes;
            mMonthItemViewResource = layoutRes;
            mYearItemViewResource = layoutRes;
            return this;
        }

        /**
         * Same override order as itemLayoutRes, applied to the drop-down layouts.
         */
        @NonNull
        public Builder dropDownLayoutRes(int layoutRes) {
            mDayDropDownViewResource = layoutRes;
            mMonthDropDownViewResource = layoutRes;
            mYearDropDownViewResource = layoutRes;
            return this;
        }


        @NonNull
        public Builder daySpinner(@NonNull Spinner day) {
            mDay = day;
            return this;
        }

        @NonNull
        public Builder dayHint(@Nullable TextRef hint) {
            mDayHint = hint;
            return this;
        }

        @NonNull
        public Builder dayItemLayoutRes(int layoutres) {
            mDayItemViewResource = layoutres;
            return this;
        }

        @NonNull
        public Builder dayDropDownLayoutRes(int layoutres) {
            mDayDropDownViewResource = layoutres;
            return this;
        }

        @NonNull
        public Builder dayItemFormatter(@NonNull ItemFormatter itemFormatter) {
            mDayItemFormatter = itemFormatter;
            return this;
        }

        @NonNull
        public Builder monthSpinner(@NonNull Spinner month) {
            mMonth = month;
            return this;
        }

        @NonNull
        public Builder monthHint(@Nullable TextRef hint) {
            mMonthHint = hint;
            return this;
        }

        @NonNull
        public Builder monthItemLayoutRes(int layoutres) {
            mMonthItemViewResource = layoutres;
            return this;
        }

        @NonNull
        public Builder monthDropDownLayoutRes(int layoutres) {
            mMonthDropDownViewResource = layoutres;
            return this;
        }

        @NonNull
        public Builder monthItemFormatter(@NonNull ItemFormatter itemFormatter) {
            mMonthItemFormatter = itemFormatter;
            return this;
        }

        @NonNull
        public Builder yearSpinner(@NonNull Spinner year) {
            mYear = year;
            return this;
        }

        @NonNull
        public Builder yearHint(@Nullable TextRef hint) {
            mYearHint = hint;
            return this;
        }

        @NonNull
        public Builder yearItemLayoutRes(int layoutres) {
            mYearItemViewResource = layoutres;
            return this;
        }

        @NonNull
        public Builder yearDropDownLayoutRes(int layoutres) {
            mYearDropDownViewResource = layoutres;
            return this;
        }

        @NonNull
        public Builder yearItemFormatter(@NonNull ItemFormatter itemFormatter) {
            mYearItemFormatter = itemFormatter;
            return this;
        }

        /**
         * A minYear above maxYear gives a zero or negative count, so the year spinner gets no year
         * entries and holds at most the hint.
         */
        @NonNull
        public Builder minYear(int year) {
            mMinYear = year;
            return this;
        }

        @NonNull
        public Builder maxYear(int year) {
            mMaxYear = year;
            return this;
        }

        /**
         * Missing formatters are stored into the Builder's own fields, so a second build reuses
         * the same formatter objects.
         */
        @NonNull
        public DateFormItem build() {
            if (mDayItemFormatter == null) {
                mDayItemFormatter = new SimpleDayFormatter();
            }

            if (mMonthItemFormatter == null) {
                mMonthItemFormatter = new SimpleMonthFormatter();
            }

            if (mYearItemFormatter == null) {
                mYearItemFormatter = new SimpleYearFormatter();
            }

            return new DateFormItem(
                    mContext,
                    mDay, mDayItemFormatter, mDayItemViewResource, mDayDropDownViewResource, mDayHint,
                    mMonth, mMonthItemFormatter, mMonthItemViewResource, mMonthDropDownViewResource, mMonthHint,
                    mYear, mYearItemFormatter, mYearItemViewResource, mYearDropDownViewResource, mYearHint, mMinYear, mMaxYear
            );
        }
    }
}
