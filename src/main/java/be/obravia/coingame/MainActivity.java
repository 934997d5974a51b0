/*
 * Builds its layout in code (three spinners, a date label and a message log) and binds the
 * spinners to a DateFormItem whose listener callbacks rewrite the label. Analytics gets its
 * tracking id from the Application's meta-data settings, which is null when that key is absent.
 * onCreate registers this activity as a GCMHelper message listener and then starts the helper.
 * onResume tells the helper the app resumed and tracks the "Main" screen on every resume. Push
 * messages are appended to the log, one per line.
 */
package be.obravia.coingame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.obravia.android.helper2.gcm.GCMHelper;
import com.obravia.android.helper2.gcm.interfaces.OnMessageReceivedListener;
import com.obravia.android.input.form.DateFormItem;
import com.obravia.android.services.analytics.google.v4.AnalyticsV4Service;
import com.obravia.android.text.TextRef;

/**
 * Registers for push messages and shows them, with a date form, and tracks the screen.
 */
public class MainActivity extends Activity implements OnMessageReceivedListener, DateFormItem.DateSelectionListener {

	private static final String SCREEN_NAME = "Main";

	TextView mMessages;
	TextView mDateText;
	Spinner mDaySpinner;
	Spinner mMonthSpinner;
	Spinner mYearSpinner;
	DateFormItem mDateFormItem;
	AnalyticsV4Service mAnalytics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		mDaySpinner = new Spinner(this);
		mMonthSpinner = new Spinner(this);
		mYearSpinner = new Spinner(this);
		mDateText = new TextView(this);
		mMessages = new TextView(this);
		layout.addView(mDaySpinner);
		layout.addView(mMonthSpinner);
		layout.addView(mYearSpinner);
		layout.addView(mDateText);
		layout.addView(mMessages);
		setContentView(layout);

		mDateFormItem = new DateFormItem.Builder(this)
				.daySpinner(mDaySpinner).dayHint(new TextRef("Day"))
				.monthSpinner(mMonthSpinner).monthHint(new TextRef("Month"))
				.yearSpinner(mYearSpinner).yearHint(new TextRef("Year"))
				.build();
		mDateFormItem.setDateSelectionListener(this);
		// Called directly so the label shows the prompt from the start, before the user has picked
		// anything.
		onInvalidDate();

		// The cast needs the manifest to name CoinGameApplication as the application class, or it
		// throws ClassCastException.
		mAnalytics = new AnalyticsV4Service(this, ((CoinGameApplication) getApplication()).getSetting(CoinGameApplication.META_ANALYTICS_TRACKING_ID));
		mAnalytics.init(this);

		// The listener is added before start, so any message the helper dispatches once started
		// can reach this activity.
		GCMHelper.get().addOnMessageReceivedListener(this);
		GCMHelper.get().start(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		GCMHelper.get().onAppResumed();
		mAnalytics.trackScreen(this, SCREEN_NAME);
	}

	@Override
	public void onMessageReceived(Context c, Intent intent) {
		final String message = intent.getStringExtra("message");
		// The message can arrive off the UI thread (the tests deliver it from GCMIntentService),
		// and views may only be changed on the UI thread, so the append is posted there.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mMessages.append(message + "\n");
			}
		});
	}

	@Override
	public void onInvalidDate() {
		mDateText.setText("Pick a day, a month and a year");
	}

	@Override
	public void onDateSelectionChanged(DateFormItem.DateSelection newDate) {
		// Months are zero-based, hence the +1: month 2 shows as "3" and month 11 as "12", giving
		// "31/12/1900".
		mDateText.setText(newDate.getDay() + "/" + (newDate.getMonth() + 1) + "/" + newDate.getYear());
	}
}
