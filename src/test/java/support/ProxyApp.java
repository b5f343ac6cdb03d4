/*
 * Records each proxied Application callback it receives, such as "proxy.create", in a shared
 * static list; the Game subclass writes "game." instead, so two proxies can be told apart.
 */
package support;

import android.content.Context;
import android.content.res.Configuration;

import com.dravirel.sdk.listener.IApplicationListener;

import java.util.ArrayList;
import java.util.List;

/** An Application proxy as a channel names it in meta-data; writes down what reaches it. */
public class ProxyApp implements IApplicationListener {
	/**
	 * Static and shared by every instance; nothing here clears it between tests.
	 */
	public static final List<String> calls = new ArrayList<String>();

	protected String name() {
		return "proxy";
	}

	@Override
	public void onProxyAttachBaseContext(Context base) {
		calls.add(name() + ".attach");
	}

	@Override
	public void onProxyCreate() {
		calls.add(name() + ".create");
	}

	@Override
	public void onProxyConfigurationChanged(Configuration config) {
		calls.add(name() + ".configuration");
	}

	public static class Game extends ProxyApp {
		@Override
		protected String name() {
			return "game";
		}
	}
}
