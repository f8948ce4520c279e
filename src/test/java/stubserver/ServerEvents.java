package stubserver;

import java.util.ArrayList;
import java.util.List;

/**
 * For tests: what the stand-in server recorded of the reports it sinks (pusharrival, sharecounts, ...).
 */
public class ServerEvents {
	private ServerEvents() {
	}

	/** The recorded reports of one endpoint, each field as the app sent it (key, value, ...). */
	public static synchronized List<StubServer.Row> of(String what, Object... kv) {
		Object[] all = new Object[kv.length + 2];
		all[0] = "_what";
		all[1] = what;
		System.arraycopy(kv, 0, all, 2, kv.length);
		synchronized (Db.class) {
			return new ArrayList<StubServer.Row>(Db.events.where(all));
		}
	}
}
