package calbetia.vcms.experience.services;

import com.bugsense.trace.BugSenseHandler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the body of a service URL as text.
 */
public class ServiceHelper {

	/**
	 * HTTP GET of the url; returns the body as a UTF-8 string, or null when the request fails or
	 * the answer is not 2xx. Failures are logged, never thrown.
	 */
	public static String getJsonAsString(String url) {
		// Stays null when the URL is malformed or cannot be opened, which the finally block checks
		// before disconnecting.
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			int code = connection.getResponseCode();
			if (code < 200 || code > 299) {
				// Thrown only so a non-2xx answer takes the same path as a network error: logged,
				// and null returned.
				throw new Exception("HTTP " + code + " for " + url);
			}

			InputStream input = connection.getInputStream();
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			while ((count = input.read(buffer)) != -1) {
				output.write(buffer, 0, count);
			}
			input.close();
			// The whole body is collected before decoding, so a multi-byte character split across
			// two reads still decodes whole.
			return output.toString("UTF-8");
		} catch (Exception ex) {
			BugSenseHandler.log("ServiceHelper", ex);
			return null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}
}
