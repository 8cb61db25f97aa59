/*
 * Gets one mp4 stream for a host page by loading the page in a hidden WebView and running an
 * injected script that finds a stream id in it. extract calls startExtraction, which reads the id
 * from arg and calls waitForResult with the host's ViewGroup, or with null for an overlay window
 * when popup permission is granted; with neither it returns error 12. waitForResult posts
 * createWebView to the UI thread and polls the volatile result field, which the HtmlViewer bridge
 * sets through decodedID or onError. The script is injected when the page finishes and once load
 * progress reaches 90, until scriptDone is set, and a failed first answer leads to one more try.
 */
package com.renlalia.extractor.external.impl.netdisk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renlalia.common.ExtractorLibInitiator;
import com.renlalia.common.permission.FloatWindowManager;
import com.renlalia.extractor.external.BaseExtractor;
import com.renlalia.extractor.external.model.ExtractorError;
import com.renlalia.extractor.external.model.ExtractorResult;
import com.renlalia.extractor.external.model.ExtraInfo;
import com.renlalia.extractor.external.model.Media;
import com.renlalia.extractor.external.model.MediaFormat;
import com.renlalia.extractor.external.model.Subtitle;
import com.renlalia.extractor.external.regexp.Matcher;
import com.renlalia.extractor.external.regexp.Pattern;
import com.renlalia.extractor.external.utils.NetUtils;
import com.renlalia.extractor.external.utils.common.StringUtils;
import com.renlalia.extractor.external.utils.common.UserAgentUtils;

import java.util.ArrayList;
import java.util.List;

public class VerystreamIE extends BaseExtractor {

	public static final Pattern urlPattern = Pattern.compile("https?://(?:www.)?verystream.(?:com|co|io|link|pw|tv|stream|site|xyz|win|download|info|cloud|cc|icu|fun|club|me)/(?:stream|e)/(?<id>[a-zA-Z0-9-_]+)");
	/**
	 * Volatile because the bridge thread writes it while the extract thread polls it; null means
	 * no answer yet.
	 */
	private volatile ExtractorResult result;
	private String videoId;

	private WebView webView;
	private WindowManager windowManager;
	/**
	 * The script first reads the innerHTML of the element with id videolink, then falls back to a
	 * regex for a 10 to 70 character token in a p tag inside a hidden div, and reports through
	 * HtmlViewer.decodedID or HtmlViewer.onError, passing the whole page HTML.
	 */
	private String extractScript = "javascript: try{var streamuri=null;if(!streamuri)for(var contenders=[\"videolink\"],i=0;i<contenders.length;i++)try{if(streamuri=document.getElementById(contenders[i]).innerHTML){HtmlViewer.decodedID(document.documentElement.innerHTML,streamuri);break}}catch(e){}streamuri||(streamuri=/<div[^>]*?display:none[\\s\\S]*?<p[^>]*id=['\"][^\"']+['\"][^>]*?>[\\n\\s\\r]*?([^\\s\\n\\r<]{10,70})[\\n\\s\\r]*?<\\/p>/.exec(document.documentElement.innerHTML))&&(streamuri=streamuri[1],HtmlViewer.decodedID(document.documentElement.innerHTML,streamuri)),streamuri||HtmlViewer.onError(document.documentElement.innerHTML)}catch(e){HtmlViewer.onError(document.documentElement.innerHTML)}";
	/**
	 * Allows one retry after a failed answer; it is never set back to true, so each instance
	 * retries at most once.
	 */
	private boolean firstAttempt = true;
	/**
	 * Stops further script injection once the bridge has answered.
	 */
	private boolean scriptDone = false;

	public VerystreamIE(Context context, String url, String sourceName, List<Subtitle> subtitles) {

		super(context, url, sourceName, subtitles);

		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

	}

    @Override
    protected ExtraInfo getExtraInfo() {
        return null;
    }

    @Override
    protected Object extract() {
        return startExtraction();
    }

    protected ExtractorResult startExtraction(){

	    // A non-null container means the WebView is added to that view group rather than to an
	    // overlay window.
	    ViewGroup container = ExtractorLibInitiator.getCommunicator().provideViewGroup();

        if (container != null){

            Matcher matcher = urlPattern.matcher(arg);
            if (matcher.find()) {
                videoId = matcher.group("id");
                if (!StringUtils.isEmpty(videoId)) {
                    return waitForResult(container);
                }
            }

            // Error 8 when arg does not match urlPattern or the id is empty.
            return new ExtractorResult(new ExtractorError(8));

        } else if (FloatWindowManager.checkPermission(context)) {

            // no host view available, so the WebView goes into an overlay window
            Matcher matcher = urlPattern.matcher(arg);
            if (matcher.find()) {
                videoId = matcher.group("id");
                if (!StringUtils.isEmpty(videoId)) {
                    return waitForResult(null);
                }
            }

            return new ExtractorResult(new ExtractorError(8));

        }else {

            return new ExtractorResult(new ExtractorError(12, "Popup Permission is required. Go to Settings -> Installed Apps -> ClipSaver -> Other Permission -> Popup"));
        }

    }

    @SuppressLint("SetJavaScriptEnabled")
	private ExtractorResult waitForResult(final ViewGroup container){

		// Reset so the new page gets the script again even if an earlier attempt already answered.
		scriptDone = false;

		runOnUiThread(() -> createWebView(container));

		long totalMillis = 0;

		// poll until the page script delivers a result or 50 seconds have passed
		while (result == null && totalMillis < 50 * 1000){

			// Real elapsed time is added, so the 50 second limit holds even if a sleep runs longer
			// than 300 ms; about 167 sleeps fill it.
			long began = System.currentTimeMillis();
			SystemClock.sleep(300);
			totalMillis += (System.currentTimeMillis() - began);

		}

		if (totalMillis < 50 * 1000 && result != null && result.getStatus()){

			// Removal is only posted to the UI thread; the result returns without waiting for it.
			runOnUiThread(new RemoveWebViewTask(container));
			return result;

		} else if (totalMillis < 50 * 1000 && result != null && !result.getStatus() && firstAttempt){

			// A failed first answer is tried once more on a new page; the failed one goes first.
			runOnUiThread(new RemoveWebViewTask(container));
			// Cleared so the next poll waits for a fresh answer instead of returning the old
			// failure at once.
			result = null;
			firstAttempt = false;
			return startExtraction();

		}

		// Null here means the 50 seconds ran out; a failure from the second try is returned as it
		// is.
		if (result == null)
			result = new ExtractorResult(new ExtractorError(8));

		runOnUiThread(new RemoveWebViewTask(container));
		return result;

	}

	@SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    private void createWebView(ViewGroup container){

		try {

			webView = new WebView(context);
			// Hidden, so the page loads without being shown to the user.
			webView.setVisibility(View.GONE);
			webView.getSettings().setDomStorageEnabled(true);

			if (container == null) {

				// Android 8.0 and later allow only TYPE_APPLICATION_OVERLAY for overlay windows;
				// older versions use TYPE_SYSTEM_ALERT.
				int windowType;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
				} else {
					//noinspection deprecation
					windowType = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
				}

				// Full width, content height and not focusable, so the window does not take key
				// input from the app below it.
				WindowManager.LayoutParams layout = new WindowManager.LayoutParams(
						WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.WRAP_CONTENT,
						windowType,
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
						PixelFormat.TRANSLUCENT);

				layout.gravity = Gravity.BOTTOM;
				windowManager.addView(webView, layout);
			}
			else {
				container.addView(webView, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setUserAgentString(UserAgentUtils.getUserAgent(webView.getContext()));
			// Registered under the name HtmlViewer, which extractScript calls.
			webView.addJavascriptInterface(new MyJavaScriptInterface(), "HtmlViewer");
			webView.setWebViewClient(new PageFinishedClient());
			webView.setWebChromeClient(new WebChromeHandler());
			// Loads the full page URL from arg, not just the id.
			webView.loadUrl(arg);

		} catch (Exception e){
			e.printStackTrace();
			// Without a page no answer can come, so the poll loop ends at once with error 8.
			result = new ExtractorResult(new ExtractorError(8));
		}

    }

    public class MyJavaScriptInterface {

		/**
		 * Keeps a later onError call from replacing the result set by a successful decode.
		 */
		volatile boolean decoded = false;

		@JavascriptInterface
		public void decodedID(String html, String decodedID) {

			// Set first so injection stops even when decoding goes on to fail.
			scriptDone = true;
			decoded = true;

			// An empty id is handled as a failure; decoded is cleared so onError writes its
			// result.
			if (StringUtils.isEmpty(decodedID)) {

				decoded = false;
				onError(html);
				return;

			}

			try {

				String title = extractTitle(html);
				String description = extractDescription(html);
				String uploader = extractUploader(html);

				if (StringUtils.isEmpty(title)) {

					Pattern titlePattern = Pattern.compile("<span[^>]+class=[\"\\']title[\"\\'][^>]*>([^<]+)");
					Matcher titleMatcher = titlePattern.matcher(html);
					if (titleMatcher.find())
						title = titleMatcher.group(1);

				}

				// Falls back to the description with newlines turned into spaces and cut to 80
				// characters, or, with no description, to "VeryStream Video " plus the id's hash
				// code.
				if (StringUtils.isEmpty(title)) {

					if (StringUtils.isEmpty(description))
						title = "VeryStream Video " + decodedID.hashCode();

					else title = StringUtils.truncate(description.replaceAll("\n", " "), 80, false);

				}

				MediaFormat stream = new MediaFormat();
				stream.setHasVideo(true);
				stream.setHasAudio(true);
				stream.setExtension("mp4");
				stream.setFormatType("primary");
				stream.setQualityLabel("HD");
				// The stream URL is the base of arg plus /gettoken/, the id and ?mime=true, e.g.
				// id xyz gives "<base>/gettoken/xyz?mime=true".
				stream.setUrl(String.format("%s/gettoken/%s?mime=true", NetUtils.getBaseUrl(arg), decodedID));

				Media media = new Media(videoId, arg, sourceName, title);
				media.setUploader(uploader);
				media.setDescription(description);

				List<MediaFormat> streams = new ArrayList<>();
				streams.add(stream);

				result = createResult(media, streams);

			} catch (Exception e) {
				// Any failure while building the result goes the error path, with decoded cleared
				// so onError writes.
				e.printStackTrace();
				decoded = false;
				onError(html);
			}

		}

		@JavascriptInterface
		public void onError(String html){

			scriptDone = true;

			// Page text picks the error: removal notices give 12, a page with that ISP address
			// gives 6, anything else or null HTML gives 8.
			if (!decoded) {

				if (html == null)
					result = new ExtractorResult(new ExtractorError(8));

				else if (html.contains("deleted by the owner") || html.contains("File not found"))
					result = new ExtractorResult(new ExtractorError(12, "Video has been removed from website"));

				else if (html.contains("http://www.airtel.in/dot/"))
					result = new ExtractorResult(new ExtractorError(6, "You ISP is blocking this url. Install a free VPN like 'Turbo VPN' from PlayStore to overcome this"));

				else result = new ExtractorResult(new ExtractorError(8));

			}

		}

	}

	/**
	 * Removes the WebView from whichever parent createWebView used, a null container meaning the
	 * overlay window, then destroys it.
	 */
	class RemoveWebViewTask implements Runnable {

		private ViewGroup container;

		public RemoveWebViewTask(ViewGroup container){
			this.container = container;
		}

		@Override
		public void run() {

			try {

				webView.stopLoading();

				if (container != null){
					container.removeView(webView);
				}
				else {
					windowManager.removeViewImmediate(webView);
				}
				webView.destroy();

			} catch (Exception e) {
				// Nulling webView stops the chrome and page clients from injecting the script
				// again.
				webView = null;
				e.printStackTrace();
			}

		}

	}

	class WebChromeHandler extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int progress) {

			try {
				// May inject several times while progress rises past 90, until the bridge sets
				// scriptDone.
				if (progress >= 90 && webView != null && !scriptDone)
					webView.loadUrl(extractScript);
			} catch (Exception e){
				e.printStackTrace();
			}

		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			// Returning true marks page dialogs as handled, so none appear over the hidden view;
			// each is answered as cancelled so the page goes on.
			result.cancel();
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
			result.cancel();
			return true;
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
			result.cancel();
			return true;
		}
	}

	class PageFinishedClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url){
			// Returning false lets redirects load inside the same WebView, so the script still
			// runs on the final page.
			return false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			try {
				if (webView != null && !scriptDone)
					webView.loadUrl(extractScript);
			} catch (Exception e){
				e.printStackTrace();
			}

		}
	}

}
