/*
 * A SingleClientConnManager, which manages one connection at a time. The constructor builds it
 * from the given HTTP parameters and scheme registry and passes nothing else to the superclass.
 */
package unnamed;

import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.HttpParams;
import org.pritetix.io.LocalFileStreamingServer;

/**
 * Connection manager of LocalFileStreamingServer's upstream fetch through the tunnel's proxy.
 */
@SuppressWarnings("deprecation")
public class ProxyConnectionManager extends SingleClientConnManager {

	public ProxyConnectionManager(LocalFileStreamingServer server, HttpParams params, SchemeRegistry registry, byte stub) {
		super(params, registry);
	}
}
