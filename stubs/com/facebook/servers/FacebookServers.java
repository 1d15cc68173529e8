package com.facebook.servers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for Facebook's servers (Graph API and sign-in), which are not rebuilt. Installed once
 * per JVM as the handler of https URLs, it answers the SDK's calls to graph.facebook.com in
 * process, from a store that runs and tests fill with what the user's Facebook holds: GET answers
 * the JSON kept under the path, or Graph's error JSON; DELETE removes the path (and the app request
 * of that id from me/apprequests) and answers true; POST <appId>/activities keeps the app events'
 * fields. Every other host is unreachable. A signed-in user is a token in the SDK's own token cache.
 */
public final class FacebookServers {

	private static final Map<String, String> store = new HashMap<String, String>();
	private static final List<Map<String, String>> activities = new ArrayList<Map<String, String>>();
	private static boolean installed = false;

	public static synchronized void install()
	{
		if(installed)
			return;
		URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
			@Override
			public URLStreamHandler createURLStreamHandler(String protocol) {
				if(!"https".equals(protocol))
					return null;
				return new URLStreamHandler() {
					@Override
					protected URLConnection openConnection(URL url) throws IOException {
						if(!"graph.facebook.com".equals(url.getHost()))
							throw new IOException("No network here: " + url.getHost());
						return new GraphConnection(url);
					}
				};
			}
		});
		installed = true;
	}

	public static synchronized void put(String path, String json)
	{
		store.put(path, json);
	}

	public static synchronized String get(String path)
	{
		return store.get(path);
	}

	public static synchronized List<Map<String, String>> activities()
	{
		return new ArrayList<Map<String, String>>(activities);
	}

	public static synchronized void clear()
	{
		store.clear();
		activities.clear();
	}

	private static synchronized String delete(String path) throws JSONException
	{
		store.remove(path);
		String requests = store.get("me/apprequests");
		if(requests != null){
			JSONArray kept = new JSONArray();
			JSONArray data = new JSONObject(requests).getJSONArray("data");
			for(int i = 0; i < data.length(); i++)
				if(!path.equals(data.getJSONObject(i).optString("id")))
					kept.put(data.get(i));
			store.put("me/apprequests", new JSONObject().put("data", kept).toString());
		}
		return "true";
	}

	private static synchronized String post(String path, Map<String, String> fields)
	{
		if(!path.endsWith("/activities"))
			return null;
		activities.add(fields);
		return "{\"success\":true}";
	}

	/** Form fields of a POST body: multipart, or URL-encoded (gzipped or plain). */
	private static Map<String, String> fields(String contentType, String contentEncoding, byte[] body) throws IOException
	{
		if("gzip".equals(contentEncoding)){
			InputStream in = new GZIPInputStream(new ByteArrayInputStream(body));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for(int n; (n = in.read(buffer)) > 0; )
				out.write(buffer, 0, n);
			body = out.toByteArray();
		}
		Map<String, String> fields = new HashMap<String, String>();
		String text = new String(body, "UTF-8");
		if(contentType != null && contentType.startsWith("multipart/form-data")){
			String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
			for(String part : text.split(boundary)){
				int headersEnd = part.indexOf("\r\n\r\n");
				int nameStart = part.indexOf("name=\"");
				if(headersEnd < 0 || nameStart < 0)
					continue;
				String name = part.substring(nameStart + 6, part.indexOf('"', nameStart + 6));
				String value = part.substring(headersEnd + 4);
				fields.put(name, value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
			}
		}
		else{
			for(String pair : text.split("&")){
				int equals = pair.indexOf('=');
				if(equals > 0)
					fields.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
			}
		}
		return fields;
	}

	/** One call to the Graph API, answered when the SDK first reads the answer. */
	private static class GraphConnection extends HttpURLConnection {

		private final ByteArrayOutputStream body = new ByteArrayOutputStream();
		private byte[] answer;

		GraphConnection(URL url)
		{
			super(url);
		}

		@Override
		public void connect()
		{
		}

		@Override
		public void disconnect()
		{
		}

		@Override
		public boolean usingProxy()
		{
			return false;
		}

		@Override
		public OutputStream getOutputStream()
		{
			return body;
		}

		@Override
		public int getResponseCode() throws IOException
		{
			if(answer == null){
				String path = url.getPath().replaceFirst("^/(v[0-9.]+/)?", "");
				String json;
				try{
					if("DELETE".equals(method))
						json = delete(path);
					else if("POST".equals(method))
						json = post(path, fields(getRequestProperty("Content-Type"), getRequestProperty("Content-Encoding"), body.toByteArray()));
					else
						json = get(path);
				}catch(JSONException e){
					throw new IOException(e);
				}
				responseCode = json == null ? HTTP_NOT_FOUND : HTTP_OK;
				if(json == null)
					json = "{\"error\":{\"message\":\"Unknown path components: /" + path + "\",\"type\":\"OAuthException\",\"code\":2500}}";
				answer = json.getBytes("UTF-8");
			}
			return responseCode;
		}

		@Override
		public InputStream getInputStream() throws IOException
		{
			if(getResponseCode() >= 400)
				throw new IOException("HTTP " + responseCode);
			return new ByteArrayInputStream(answer);
		}

		@Override
		public InputStream getErrorStream()
		{
			return answer != null && responseCode >= 400 ? new ByteArrayInputStream(answer) : null;
		}
	}
}
