/*
 * Drives the DateFormItem that MainActivity binds to its three spinners, setting spinner positions
 * or calling the item's setters, then idling the main looper so the selection listeners run and
 * the activity's date label updates. Each test starts the activity with the network off.
 */
package be.obravia.coingame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obravia.android.input.form.DateFormItem;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Calendar;

/** The date form over the launcher activity's three spinners. */
public class DateFormItemTest extends AppTestSupport {

	private MainActivity mActivity;

	@Before
	public void launch() {
		setConnected(false);
		mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void dateIsValidOnceDayMonthAndYearArePicked() {
		// Position 2 of the year list is expected to hold the year before this one, which puts the
		// hint at 0 and the current year at 1.
		int maxYear = Calendar.getInstance().get(Calendar.YEAR);
		assertFalse(mActivity.mDateFormItem.isValidDate());
		// Position 0 of each spinner holds its hint text, so no date is valid at the start.
		assertEquals("Day", mActivity.mDaySpinner.getSelectedItem());

		// The label is cleared so the next check proves the prompt was written again after only a
		// day was picked.
		mActivity.mDateText.setText("");
		mActivity.mDaySpinner.setSelection(5);
		idle();
		assertEquals("5", mActivity.mDaySpinner.getSelectedItem());
		// The test expects 31 entries in the day list while no month is picked, with the hint at
		// 0, so position 5 is day "5".
		assertEquals(31, mActivity.mDaySpinner.getCount());
		assertFalse(mActivity.mDateFormItem.isValidDate());
		assertEquals("Pick a day, a month and a year", mActivity.mDateText.getText().toString());

		mActivity.mMonthSpinner.setSelection(3);
		mActivity.mYearSpinner.setSelection(2);
		idle();
		// Month position 3 shows "March" while getMonth later gives 2, since months are zero-based
		// after the hint.
		assertEquals("March", mActivity.mMonthSpinner.getSelectedItem());
		assertEquals(String.valueOf(maxYear - 1), mActivity.mYearSpinner.getSelectedItem());
		assertTrue(mActivity.mDateFormItem.isValidDate());
		assertEquals("5/3/" + (maxYear - 1), mActivity.mDateText.getText().toString());
		DateFormItem.DateSelection date = mActivity.mDateFormItem.getDateSelection();
		assertEquals(5, date.getDay());
		assertEquals(2, date.getMonth());
		assertEquals(maxYear - 1, date.getYear());
	}

	@Test
	public void setSelectedSelectsADateInCode() {
		// The setters take values, not positions: day 31, zero-based month 11 (December) and year
		// 1900. The spinners show the matching texts and the listener writes "31/12/1900".
		mActivity.mDateFormItem.setSelectedDay(31);
		mActivity.mDateFormItem.setSelectedMonth(11);
		mActivity.mDateFormItem.setSelectedYear(1900);
		idle();
		assertEquals("31", mActivity.mDaySpinner.getSelectedItem());
		assertEquals("December", mActivity.mMonthSpinner.getSelectedItem());
		assertEquals("1900", mActivity.mYearSpinner.getSelectedItem());
		DateFormItem.DateSelection date = mActivity.mDateFormItem.getDateSelection();
		assertEquals(31, date.getDay());
		assertEquals(11, date.getMonth());
		assertEquals(1900, date.getYear());
		assertEquals("31/12/1900", mActivity.mDateText.getText().toString());
	}
}
