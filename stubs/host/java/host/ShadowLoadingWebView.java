package host;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * Stand-in web engine (registered in robolectric.properties): Robolectric's WebView loads nothing,
 * so this one loads like a browser. On a later turn of the main looper it tells the client
 * onLoadResource, fetches the page, follows a redirect only when the client's
 * shouldOverrideUrlLoading returns false, stops when the client calls stopLoading, and ends with
 * onPageFinished. A URL that is not http(s) ends the load. Each page is kept in {@link #pages}.
 */
@Implements(WebView.class)
public class ShadowLoadingWebView extends ShadowWebView {

	/** A page that a WebView showed, with the links on it. */
	public static class Page {
		public final WebView view;
		public final String url;
		public final List<String> links = new ArrayList<String>();

		Page(WebView view, String url) {
			this.view = view;
			this.url = url;
		}
	}

	public static final List<Page> pages = new CopyOnWriteArrayList<Page>();
	/** The browser's cookie jar. */
	private static final CookieManager COOKIES = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
	private static final Pattern HREF = Pattern.compile("href=\"([^\"]*)\"");

	@RealObject
	private WebView view;
	private int load;
	private boolean stopped;

	@Implementation
	@Override
	protected void loadUrl(final String url) {
		super.loadUrl(url);
		final int id = ++load;
		stopped = false;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				load(url, id);
			}
		});
	}

	@Implementation
	protected void stopLoading() {
		stopped = true;
	}

	/** Follows a link of the page as a click does: the client may take it first. */
	public void open(String url) {
		if (!client().shouldOverrideUrlLoading(view, url)) {
			loadUrl(url);
		}
	}

	private WebViewClient client() {
		return getWebViewClient() == null ? new WebViewClient() : getWebViewClient();
	}

	private void load(String url, int id) {
		while (id == load && !stopped && url.matches("https?://.*")) {
			// onPageStarted is never called, unlike Android's WebView, which calls it when each
			// load begins.
			client().onLoadResource(view, url);
			if (id != load || stopped) {
				break;
			}
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setInstanceFollowRedirects(false);
				for (Map.Entry<String, List<String>> cookie : COOKIES.get(URI.create(url), connection.getRequestProperties()).entrySet()) {
					for (String value : cookie.getValue()) {
						connection.addRequestProperty(cookie.getKey(), value);
					}
				}
				int code = connection.getResponseCode();
				COOKIES.put(URI.create(url), connection.getHeaderFields());
				String location = connection.getHeaderField("Location");
				InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
				String html = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
				if (code / 100 == 3 && location != null) {
					String next = URI.create(url).resolve(location).toString();
					if (client().shouldOverrideUrlLoading(view, next)) {
						break;
					}
					url = next;
					continue;
				}
				Page page = new Page(view, url);
				Matcher href = HREF.matcher(html);
				while (href.find()) {
					page.links.add(URI.create(url).resolve(href.group(1).replace("&amp;", "&")).toString());
				}
				pages.add(page);
			} catch (IOException e) {
				client().onReceivedError(view, WebViewClient.ERROR_CONNECT, e.toString(), url);
			}
			break;
		}
		if (id == load) {
			client().onPageFinished(view, url);
		}
	}
}
