/*
 * Background task that asks the game server for match notifications for the user id given as the
 * first parameter. It appends each returned match to the shared Globals.MATCHS_NOTIFICATIONS list.
 * doInBackground builds a JSON request and posts it with connect and read timeouts taken from
 * Globals. It then parses a response whose "posts" array holds each match as a nested JSON string.
 * Every failure is printed and swallowed, and the task always returns null, so results reach
 * callers only through the shared list.
 */
package com.melvitec.chronball.webservices;

import android.os.AsyncTask;

import com.melvitec.chronball.Globals;
import com.melvitec.chronball.dao.Match;

import java.io.IOException;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class WSGetNotifications extends AsyncTask<String, Float, Integer> {
	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Integer doInBackground(String... params) {
		try {
			JSONObject jsonObject = new JSONObject();
			// The JSON body carries a shared key and the id of the user whose turn it is. A
			// missing params[0] throws, and the outer catch ends the task.
			jsonObject.put("sharedkey",
					"YOUR_SHARED_KEY");
			jsonObject.put("fkidUserTurn", params[0]);

			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						2);
				nameValuePairs.add(new BasicNameValuePair("id", "1"));
				nameValuePairs.add(new BasicNameValuePair("fkidUser1", "1"));
				nameValuePairs.add(new BasicNameValuePair("fkidUser2", "1"));
				nameValuePairs.add(new BasicNameValuePair("score", "1"));
				nameValuePairs.add(new BasicNameValuePair("dateStart", "1"));
				nameValuePairs.add(new BasicNameValuePair("fkidUserTurn", "1"));
				nameValuePairs
						.add(new BasicNameValuePair("remainingTime", "1"));
				nameValuePairs.add(new BasicNameValuePair("notify", "1"));

				HttpParams httpParameters = new BasicHttpParams();
				// The same value, in milliseconds, limits both opening the connection and waiting
				// for data.
				HttpConnectionParams.setConnectionTimeout(httpParameters, Globals.WEB_SERVICE_TIMEOUT);
				HttpConnectionParams.setSoTimeout(httpParameters, Globals.WEB_SERVICE_TIMEOUT);

				HttpClient httpclient = new DefaultHttpClient(httpParameters);

				// Creamos el objeto HttpPost apuntando por un lado a esa
				// URL, y por el otro escribiendo los datos en JSON
				HttpPost httppost = new HttpPost(
						"https://game-server.example/cf_notifications.php?format=json");
				// The same JSON text is sent twice: as the UTF-8 request body and as a header
				// named json.
				httppost.setEntity(new ByteArrayEntity(jsonObject.toString()
						.getBytes("UTF8")));
				httppost.setHeader("json", jsonObject.toString());

				// Recogemos la respuesta del servidor
				ResponseHandler<String> responseHandler = new BasicResponseHandler();
				// BasicResponseHandler returns the body as a string. For status codes of 300 and
				// above it throws, which lands in the ClientProtocolException branch.
				String response = httpclient.execute(httppost, responseHandler);
				httpclient.getConnectionManager().shutdown();

				JSONObject json = new JSONObject(response);
				JSONArray jArray = json.getJSONArray("posts");
				for (int i = 0; i < jArray.length(); i++) {
					// Each array item's "post" value is itself JSON text, so it is parsed a second
					// time.
					String post = jArray.getJSONObject(i).getString("post");

					JSONObject aux = new JSONObject(post);
					// Only the first ten characters of dateStart are kept, which is the yyyy-mm-dd
					// form that Date.valueOf accepts. A shorter or differently shaped string
					// throws and stops the loop, but matches already added stay in the list.
					Match m = new Match(
							aux.getInt("fkidUser1"),
							aux.getInt("fkidUser2"),
							aux.getString("score"),
							 Date.valueOf(aux.getString("dateStart").substring(0, 10)),
							aux.getInt("fkidUserTurn"),
							aux.getString("remainingTime"),
							aux.getInt("notify"));

					// The list is appended to from the background thread. Nothing here clears it,
					// so entries accumulate across runs.
					Globals.MATCHS_NOTIFICATIONS.add(m);
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (Throwable t) {
			// This also catches JSON parsing errors and anything else thrown above.
			t.printStackTrace();
		}
		return null;
	}

	protected void onProgressUpdate(Float... valores) {
	}

	@Override
	protected void onPostExecute(Integer bytes) {
		try {
			cancel(true);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
