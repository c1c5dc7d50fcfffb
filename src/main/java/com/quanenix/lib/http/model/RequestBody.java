/*
 * Builds and serializes an HTTP request body. The JSON put methods add to one JSONObject and set
 * the JSON content type, while putFile switches to multipart. The last put call decides the type,
 * but files already added are always written. writeTo turns the chosen form into bodyText, writes
 * it, then appends one multipart section per file.
 */
package com.quanenix.lib.http.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import com.quanenix.lib.utils.CollectionUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

/**
 * The request body
 * 
 */
public class RequestBody {

	private String bodyText;
	/**
	 * These type strings are matched literally in writeTo and toString, so they must stay
	 * identical in all three places.
	 */
	private String contentType = "application/x-javascript";
	private JSONObject jsonBody = new JSONObject();
	private Map<String, String> formFields = new HashMap<>();
	/**
	 * Identity keys let one name hold several files: putFile("f", a) then putFile("f", b) gives
	 * two parts both named "f".
	 */
	private Map<String, File> files = new IdentityHashMap<>();
	private XmlSerializer xmlSerializer;

	public RequestBody setBody(String body) {
		this.bodyText = body;
		return this;
	}

	/**
	 * Each JSON put resets the type, so a put after putFile switches the body back to JSON text,
	 * and the files are still appended.
	 */
	public RequestBody putDouble(String key, double value) {
		this.contentType = "application/x-javascript";

		try {
			this.jsonBody.put(key, value);
		} catch (JSONException e) {
		}

		return this;
	}

	public RequestBody putInt(String key, int value) {
		this.contentType = "application/x-javascript";

		try {
			this.jsonBody.put(key, value);
		} catch (JSONException e) {
		}

		return this;
	}

	public RequestBody putObject(String key, Object value) {
		this.contentType = "application/x-javascript";

		try {
			this.jsonBody.put(key, value);
		} catch (JSONException e) {
		}

		return this;
	}

	public RequestBody putFile(String key, File file) {
		this.contentType = "multipart/form-data;boundary=--BOUNDARY--";
		// new String makes each key a distinct identity, so duplicates are kept rather than
		// replaced.
		files.put(new String(key), file);
		return this;
	}

	public DataOutputStream writeTo(DataOutputStream dos, String charset)
			throws IOException {
		switch (contentType) {
		case "application/x-javascript":
			// In JSON mode any text from setBody is replaced: setBody("abc") followed by writeTo
			// writes "{}".
			setBody(jsonBody.toString());
			break;
		case "application/x-www-form-urlencoded":
			if (!CollectionUtils.isEmpty(formFields)) {
				StringBuilder sb = new StringBuilder();

				for (Map.Entry<String, String> entry : formFields.entrySet()) {
					sb.append(entry.getKey()).append("=");
					// Only values are URL-encoded, and keys go out raw: {a:"x y"} becomes "a=x+y".
					// The trailing "&" is cut below. An empty map leaves bodyText unchanged.
					sb.append(URLEncoder.encode(entry.getValue(), charset));
					sb.append("&");
				}

				setBody(sb.subSequence(0, sb.length() - 1).toString());
			}
			break;
		case "application/x-javascript text/xml":
			StringWriter writer = new StringWriter();
			try {
				xmlSerializer.setOutput(writer);
				setBody(writer.toString());
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case "multipart/form-data;boundary=--BOUNDARY--":
			break;
		}

		// Text is written before any file parts, so in multipart mode any setBody text comes
		// first.
		if (bodyText != null) {
			dos.write(bodyText.getBytes(charset));
		}

		return CollectionUtils.isEmpty(files) ? dos : writeFiles(dos, charset);
	}

	private DataOutputStream writeFiles(DataOutputStream dos, String charset)
			throws IOException {
		for (String key : files.keySet()) {
			File file = files.get(key);

			// The filename is URL-encoded with the given charset, so "my file.txt" becomes
			// "my+file.txt". The header itself is encoded with the platform default charset.
			dos.write(("----BOUNDARY--\r\n" + "Content-Disposition: form-data;"
					+ "name=\"" + key + "\";" + "filename=\""
					+ urlEncode(file.getName(), charset) + "\"" + "\r\n"
					+ "Content-Type:" + "application/octet-stream" + "\r\n\r\n")
					.getBytes());

			DataInputStream dis = new DataInputStream(new FileInputStream(file));
			int bytes = 0;
			byte[] buffer = new byte[1024];

			// Copies the file in 1024-byte chunks until read returns -1.
			while ((bytes = dis.read(buffer)) != -1) {
				dos.write(buffer, 0, bytes);
			}

			dis.close();

			// A CRLF ends each part's data, before the next boundary line.
			dos.writeBytes("\r\n");
		}

		// Closing delimiter, written once after all file parts; the CRLF ending the last part is
		// its leading line break.
		dos.write(("----BOUNDARY----\r\n").getBytes());

		return dos;
	}

	private String urlEncode(String str, String charset)
			throws UnsupportedEncodingException {
		return URLEncoder.encode(str, charset);
	}

	public String getContentType() {
		return contentType;
	}

	@Override
	public String toString() {
		String str = null;

		switch (contentType) {
		case "application/x-javascript":
			str = jsonBody.toString();
			break;
		case "application/x-www-form-urlencoded":
			str = formFields.toString();
			break;
		case "application/x-javascript text/xml":
			str = xmlSerializer.toString();
			break;
		case "multipart/form-data;boundary=--BOUNDARY--":
			str = files.toString();
			break;
		}

		// Falls back to bodyText only when no case matched and str is still null.
		str = str == null ? bodyText : str;
		return str;
	}
}
