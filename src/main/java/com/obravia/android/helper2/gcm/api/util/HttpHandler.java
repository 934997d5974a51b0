/*
 * Posts a JSON body to a URL with optional headers and reduces the result to an ApiResponse
 * holding only the HTTP status code. The response body is read only to be logged. A URL not
 * starting with http, a null client or any caught exception all give status 400.
 */
package com.obravia.android.helper2.gcm.api.util;

import com.obravia.android.core.helper2.LogcatHelper;
import com.obravia.android.core.helper2.network.NetworkHelper;
import com.obravia.android.helper2.gcm.api.model.ApiResponse;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

public class HttpHandler {
	
	private static final String TAG = "obravia_api";
	
	public static ApiResponse postRequestNewApi(String absolutUrl, String jsonData, HashMap<String, String> headers) {
		
		String returnValue = "";
		
		HttpPost httpPost = null;
		URI jsonUri;
		StringEntity se;
		HttpEntity entity;
		HttpResponse httpResponse;
		HttpClient httpClient;
	
		// Check url string: return 400 if not valid
		if (!absolutUrl.startsWith("http")) {
			LogcatHelper.get().d(TAG, "url is bad: " + absolutUrl);
			return new ApiResponse(400);
		}
		
		try {
			LogcatHelper.get().d(TAG, "Url: " + absolutUrl);
			LogcatHelper.get().d(TAG, jsonData);
			
			// initialize http client
			httpClient = NetworkHelper.get().getNewHttpClient();
			
			// initialize http post
			httpPost = new HttpPost(absolutUrl);
			
			// add headers
			if (headers != null) {
				LogcatHelper.get().d(TAG, "Headers:");
					// Headers are added in HashMap iteration order, which is unspecified.
					for (String key : headers.keySet()) {
						httpPost.addHeader(key, headers.get(key));
						LogcatHelper.get().d(TAG, key + ": " + headers.get(key));
					}
			}
			
			// create uri
			jsonUri = new URI(absolutUrl);
			
			// set http post params
			httpPost.setURI(jsonUri);
			se = new StringEntity(jsonData, "UTF-8");
			se.setContentType("application/json");
			httpPost.setEntity(se);
			
			// execute http post
			if (httpClient != null) {
				
				httpResponse = httpClient.execute(httpPost);
				
				// read the response
				InputStream inputStream = null;
				entity = httpResponse.getEntity();
				// a response without a body (such as 204) has no entity and reads as empty
				inputStream = entity != null ? entity.getContent() : new ByteArrayInputStream(new byte[0]);
				// convert the input stream into a string representation
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
				StringBuffer stringBuffer = new StringBuffer("");
				String line = "";
				// Every line read gets the platform separator appended, so a body of two lines a
				// and b logs with a separator after b as well.
				String NL = System.getProperty("line.separator");
				try {
					while ((line = bufferedReader.readLine()) != null)
						stringBuffer.append(line + NL);
				}
				finally {
					// Closing in finally releases the stream even when readLine throws; that
					// IOException is caught below and turns into 400.
					bufferedReader.close();
				}
				
				returnValue = stringBuffer.toString();
				LogcatHelper.get().d(TAG, returnValue);
				
				// get status code
				int httpRepsonseCode = httpResponse.getStatusLine().getStatusCode();
				LogcatHelper.get().d(TAG, "Response code: " + httpRepsonseCode);
				
				// The body string is not passed on; only the status code reaches the caller.
				return new ApiResponse(httpRepsonseCode);
			}
		}
		catch (URISyntaxException e) {
			LogcatHelper.get().d(TAG, e.toString());
		}
		catch (ClientProtocolException e) {
			LogcatHelper.get().d(TAG, e.toString());
		}
		catch (IOException e) {
			LogcatHelper.get().d(TAG, e.toString());
		}
		
		// Reached when the client is null or an exception was caught, so callers cannot tell these
		// cases from a real 400 reply.
		return new ApiResponse(400);
	}
}
