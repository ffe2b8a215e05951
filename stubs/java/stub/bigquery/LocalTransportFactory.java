/*
 * Part of the local stand-in for the Google BigQuery service (see LocalBigQuery): registered through
 * META-INF/services, it gives the BigQuery client a transport that sends every request to
 * http://localhost:PORT with the request's own path and query.
 */
package stub.bigquery;

import java.net.HttpURLConnection;
import java.net.URL;

import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.auth.http.HttpTransportFactory;

public class LocalTransportFactory implements HttpTransportFactory {

	@Override
	public HttpTransport create() {
		// The URL's own host and port are ignored.
		return new NetHttpTransport.Builder().setConnectionFactory(url -> (HttpURLConnection) new URL("http",
				"localhost", LocalBigQuery.configuredPort(), url.getFile()).openConnection()).build();
	}
}
