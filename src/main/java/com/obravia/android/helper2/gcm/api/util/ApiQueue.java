/*
 * Keeps a queue of API calls in one shared instance, writes it to a file after each change and
 * sends it in the background when a data connection exists. add() appends a call, folds the whole
 * queue into one merged call, saves, then calls tryQueue(). tryQueue() waits ten seconds, sends a
 * snapshot of the queue, removes the calls that got a 2xx response and saves again. The list
 * object itself is the lock for every change and for each save.
 */
package com.obravia.android.helper2.gcm.api.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.obravia.android.core.helper2.LogcatHelper;
import com.obravia.android.core.helper2.network.NetworkHelper;
import com.obravia.android.helper2.gcm.api.manager.ApiManager;
import com.obravia.android.helper2.gcm.api.model.ApiResponse;
import com.obravia.android.helper2.gcm.api.model.BasicApiCall;
import com.obravia.android.helper2.gcm.util.FileStorage;
import com.obravia.android.helper2.gcm.util.ObjectSerializer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

@SuppressWarnings("deprecation")
public class ApiQueue {
	
	private static ApiQueue _instance;

	private static final String TAG = "obravia_api_queue";
	private static final int SLEEP_GROUP_CALLS = 10 * 1000;	// 10s
	private static final String QUEUE_FILE_NAME = "apiQueue.bin";
	
	private Context mContext;
	private ArrayList<BasicApiCall> mApiCalls;
	/**
	 * Set when a send task is created and cleared when that task has saved; while it is true,
	 * tryQueue() starts no new task.
	 */
	private Boolean mIsSending = false;
	
	
	/**
	 * The Context given on the first call is kept for the life of the instance; contexts passed
	 * later are ignored.
	 */
	public static ApiQueue get(Context c) {
		
		if (_instance == null)
			_instance = new ApiQueue(c);
		
		return _instance;
	}
	
	
	private ApiQueue(Context c) {
		
		mContext = c;
		mApiCalls = loadQueue(); // the calls saved by the last run
	}
	
	
	public int size() {
		
		return mApiCalls != null ? mApiCalls.size() : 0;
	}
	
	
	public void add(BasicApiCall call) {
		
		synchronized(mApiCalls) {		
		
			mApiCalls.add(call);
			ArrayList<BasicApiCall> merged = mergeItems(mApiCalls);
			mApiCalls.clear(); // the list stays the same object: it is the lock
			mApiCalls.addAll(merged);
			saveQueue();

			tryQueue(); // just in case we have a connection .. try now!
		}
	}
	
	
	private ArrayList<BasicApiCall> loadQueue() {
		
		String s = FileStorage.get(mContext).readFile(QUEUE_FILE_NAME);

		try {
			// The file holds the list as written by saveQueue(); a null result or an IOException
			// gives an empty queue.
			ArrayList<BasicApiCall> queue = (ArrayList<BasicApiCall>)ObjectSerializer.deserialize(s);
			
			if (queue != null)
				return queue;
			
		}
		catch (IOException e) {
			e.printStackTrace();
		}

		
		return new ArrayList<BasicApiCall>(); // no apicalls loaded ... start with clean queue
	}
	
	
	private Boolean saveQueue() {
		
		synchronized(mApiCalls) {
		
			Boolean result = false;
			try {
				result = FileStorage.get(mContext).saveFile(QUEUE_FILE_NAME, ObjectSerializer.serialize(mApiCalls));
			}
			catch (IOException e) {
				e.printStackTrace();
				result = false;
			}
			
			return result;
		}
	}
	
	
	private ArrayList<BasicApiCall> mergeItems(List<BasicApiCall> items) {
		
		if (items.size() > 0) {
			ArrayList<BasicApiCall> merged = new ArrayList<BasicApiCall>();

			// The fold starts from the item that was first before sorting and then merges every
			// item in sorted order, that item included, so a non-empty input gives a one-element
			// list.
			BasicApiCall call = items.get(0);

			Collections.sort(items);
			
			for(BasicApiCall c : items) {
				call = call.merge(call, c);
			}

			merged.add(call);
			return merged;
		}
		else {
			return new ArrayList<BasicApiCall>();
		}
	}


	@SuppressLint("NewApi")
	public void tryQueue() {
	
		if (NetworkHelper.get().hasDataConnection()) {

			if (!mIsSending) {

				final ArrayList<BasicApiCall> successCalls = new ArrayList<BasicApiCall>();
				
				// An empty queue starts no task.
				if ((!mIsSending) && mApiCalls.size() > 0) {
		
					mIsSending = true;
			
					AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
			
						@Override
						protected Void doInBackground(Void... params) {
				
							// Transmit!
							// for each do post ... remove successfull from apicalllist
			
							// sleep ... so we can group calls ... cc 10s
							try {
								// The wait lets calls added meanwhile be merged into the queue
								// before it is sent; an interrupt only ends the wait early.
								Thread.sleep(SLEEP_GROUP_CALLS);
							}
							catch (InterruptedException e) { }
				
							ArrayList<BasicApiCall> calls;
							
							synchronized(mApiCalls) {
								// Sending works on a copy, so the lock is not held during network
								// calls and add() can change the list meanwhile.
								calls = (ArrayList<BasicApiCall>)mApiCalls.clone();
							}
							
							Boolean hasFailures = false;
							
							LogcatHelper.get().d(TAG, "Queue size: " + calls.size());
							
				
							for (BasicApiCall call : calls) {
				
								// do the call
								ApiResponse response = ApiManager.get(mContext).doCall(call);

								// try to send ... if success, remove
								if (response.getResponseCode() >= 200 && response.getResponseCode() < 300) {
									
									// Any code from 200 to 299 counts as success, e.g. 204; a 400
									// or 500 leaves the call queued for a later run.
									successCalls.add(call);
									
									call.onSuccess(mContext);
								}
								else {
									// do not stop yet ... this erorr could be removed along the way ( +3 ... -2)
									hasFailures = true;
								}
							}
							
							// Done Sending! Save list for outta run ... 
							synchronized(mApiCalls) {
								
								// Only the snapshot's successful calls are removed, so calls added
								// during the send stay.
								for (BasicApiCall call : successCalls) {
									mApiCalls.remove(call);
								}
								
								saveQueue();
							}
							
							mIsSending = false;

							return null;
						}
			
					};

					// From Honeycomb on, executeOnExecutor with THREAD_POOL_EXECUTOR is called
					// through reflection so the task runs on the parallel pool; if reflection
					// throws, the error is only logged.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						try {
							Field fExecutor = AsyncTask.class.getField("THREAD_POOL_EXECUTOR");
							Method mthdExecuteOnExecutor = AsyncTask.class.getDeclaredMethod("executeOnExecutor", new Class[]{Executor.class, Object[].class});

							mthdExecuteOnExecutor.invoke(task, fExecutor.get(task), new Void[1]);
						}
						catch (Exception e) {
							LogcatHelper.get().d(TAG, e.getMessage());
						}
					}
					else {
						task.execute();
					}
				}
			}
		}
		
	}	
	
}
