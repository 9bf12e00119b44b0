/*
 * Talks to the reservation web service over HttpURLConnection. One call posts a URL-encoded form
 * and the other fetches a JSON array of address strings. Both read the answer through one helper
 * that turns a non-2xx status into an IOException.
 */
package mk.threep.taxitabs.utils;

import org.apache.http.NameValuePair;
import org.json.JSONArray;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Calls to the reservation web service.
 */
public class GetData {

	/** Posts the booking form; returns the service's answer. */
	public String submitData(List<NameValuePair> nameValuePairs) throws IOException {
		// Builds name=value pairs joined by '&', each side URL-encoded as UTF-8, so name "Ann Lee"
		// becomes "name=Ann+Lee"; a null value is sent as empty.
		StringBuilder form = new StringBuilder();
		for (NameValuePair pair : nameValuePairs) {
			if (form.length() > 0)
				form.append('&');
			form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(Variables.SERVICE_URI_SEND).openConnection();
		// Turning on output makes HttpURLConnection send a POST.
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		connection.getOutputStream().write(form.toString().getBytes("UTF-8"));
		return read(connection);
	}

	/** Addresses the service finds for the typed text. */
	public List<String> getFirstLocation(String text) throws Exception {
		URL url = new URL(String.format(Variables.SERVICE_URI_FIRST_LOCATION, URLEncoder.encode(text, "UTF-8")));
		// A body that isn't a JSON array throws JSONException.
		JSONArray found = new JSONArray(read((HttpURLConnection) url.openConnection()));
		List<String> addresses = new ArrayList<>();
		for (int i = 0; i < found.length(); i++)
			addresses.add(found.getString(i));
		return addresses;
	}

	/** The answer's body; an answer that isn't 2xx throws with the service's message. */
	private String read(HttpURLConnection connection) throws IOException {
		// Integer division groups statuses by hundreds: 200 and 204 pass, while 404 gives 4 and
		// fails.
		boolean ok = connection.getResponseCode() / 100 == 2;
		InputStream in = ok ? connection.getInputStream() : connection.getErrorStream();
		String body = in == null ? "" : new String(in.readAllBytes(), "UTF-8");
		if (!ok)
			throw new IOException(body.isEmpty() ? connection.getResponseMessage() : body);
		return body;
	}
}
