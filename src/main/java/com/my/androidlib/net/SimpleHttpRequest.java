/*
 * Sends blocking HTTP GET and POST requests with the Apache HttpClient to one stored URL, and
 * downloads a file or a bitmap from a URL given per call. Each request builds a fresh
 * DefaultHttpClient with the instance's timeouts, adds an optional Cookie header, and shuts that
 * client's connection manager down when done, so one instance can serve many requests. Each public
 * request method returns a new HttpResponseResult holding the status code, body text, first
 * Set-Cookie value, bitmap or caught exception. Response bodies can instead be streamed to a
 * ReceiveProgressCallBackListener, and file downloads report progress through
 * FileDownloadProgressListener.
 */
package com.my.androidlib.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.my.androidlib.utility.IOUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 使用HttpClient的简单HTTP请求。<br/>
 * @see HttpResponseResult
 */
public class SimpleHttpRequest {
	/**
	 * Base URL for get and post; setUrlStr keeps it trimmed and non-empty, and checkURLStr trims
	 * it again before each request.
	 */
	private String urlStr;
	/**
	 * -1 marks that no timeout is configured; the setters turn any negative value into -1.
	 */
	private int connectTimeout = -1;
	private int readTimeout = -1;
	/**
	 * Charset used to URL-encode parameters, build form bodies and uploads, and decode text
	 * responses; setContentEncoding stores only names the JVM can encode with.
	 */
	private String contentEncoding = "UTF-8";
	private static String LOG_TAG = SimpleHttpRequest.class.getSimpleName();

	/**
	 * 使用默认的编码格式。<br/>
	 * 默认的超时时间
	 */
	public SimpleHttpRequest(String url) {
		// Delegates to setUrlStr, so a null or blank URL throws here rather than at request time.
		setUrlStr(url);
	}

	/**
	 * 默认的超时时间
	 */
	public SimpleHttpRequest(String url, String encoding) throws UnsupportedEncodingException {
		// The URL is set first; an unsupported charset then throws UnsupportedEncodingException
		// out of the constructor.
		this(url);
		setContentEncoding(encoding);
	}

	/**
	 * 使用默认的编码格式
	 */
	public SimpleHttpRequest(String url, int connectTimeout, int readTimeout) {
		this(url);
		setConnectTimeout(connectTimeout);
		setReadTimeout(readTimeout);
	}

	public SimpleHttpRequest(String url, String encoding, int connectTimeout, int readTimeout) throws UnsupportedEncodingException {
		this(url, encoding);
		setConnectTimeout(connectTimeout);
		setReadTimeout(readTimeout);
	}

	/**
	 * 编码格式 Content-Encoding。<br/>
	 * 默认UTF-8
	 */
	public final String getContentEncoding() {
		return contentEncoding;
	}

	/**
	 * 编码格式 Content-Encoding。<br/>
	 * 默认UTF-8
	 */
	public final void setContentEncoding(String contentEncoding) throws UnsupportedEncodingException {
		if(contentEncoding == null){
			throw new NullPointerException("contentEncoding is null");
		}
		// Trimmed before checking, so " UTF-8 " is stored as "UTF-8" and a whitespace-only name is
		// rejected.
		contentEncoding = contentEncoding.trim();
		if(contentEncoding.length() == 0){
			throw new InvalidParameterException("contentEncoding is empty");
		}
		// The charset name is validated by encoding a fixed sample string: String.getBytes throws
		// UnsupportedEncodingException for an unknown name, and the field is left unchanged in
		// that case.
		String test = "\ufffd\ufffd\ufffd\ufffdStr";
		try {
			test.getBytes(contentEncoding);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw e;
		}
		this.contentEncoding = contentEncoding;
	}

	/**
	 * 返回请求时使用的URL
	 */
	public final String getUrlStr() {
		return urlStr;
	}

	/**
	 * 设置请求时使用的URL
	 */
	public final void setUrlStr(String url) {
		if(url == null){
			throw new NullPointerException("urlStr is null");
		}
		// Stored trimmed; a whitespace-only URL throws InvalidParameterException.
		url = url.trim();
		if(url.length() == 0){
			throw new InvalidParameterException("urlStr is empty");
		}
		this.urlStr = url;
	}

	/**
	 * 返回连接超时的时间，单位：毫秒，默认一直等待连接(-1)
	 */
	public final int getConnectTimeout() {
		return connectTimeout;
	}

	/**
	 * 设置连接超时的时间，单位：毫秒，默认一直等待连接(-1)
	 */
	public final void setConnectTimeout(int connectTimeout) {
		// Any negative value collapses to -1, e.g. -500 is stored as -1.
		if(connectTimeout < 0){
			connectTimeout = -1;
		}
		this.connectTimeout = connectTimeout;
	}

	/**
	 * 返回读取数据超时的时间，单位：毫秒，默认一直等待读取数据(-1)
	 */
	public final int getReadTimeout() {
		return readTimeout;
	}

	/**
	 * 设置读取数据超时的时间，单位：毫秒，默认一直等待读取数据(-1)
	 */
	public final void setReadTimeout(int readTimeout) {
		// Same normalisation as the connect timeout; a positive value becomes the socket read
		// timeout.
		if(readTimeout < 0){
			readTimeout = -1;
		}
		this.readTimeout = readTimeout;
	}

	/**
	 * 对请求参数的名称和值进行URL编码，返回带URL编码的请求参数字符串，放在Get URL或Post Body<br/>
	 * @param parameters
	 *            没有元素，返回null
	 */
	private String getRequestParameterByURLEncoder(List<NameValuePair> parameters) {
		// Each name and value is URL-encoded with contentEncoding and joined as name=value&...,
		// then the trailing & is cut; e.g. [(a,1),(b,x y)] gives a=1&b=x+y. The list must not be
		// null.
		StringBuilder paraStr = new StringBuilder();

		try {
			for (NameValuePair nameValuePair : parameters) {
				paraStr.append(URLEncoder.encode(nameValuePair.getName(), contentEncoding)).append("=").append(URLEncoder.encode(nameValuePair.getValue(), contentEncoding)).append("&");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The size check runs after the loop, so an empty list returns null instead of an empty
		// string.
		if (parameters.size() > 0) {
			String temp = paraStr.toString();
			temp = temp.substring(0, temp.length() - 1);
			return temp;
		} else {
			return null;
		}
	}

	/**
	 * 获得请求结果的InputStream,转换为字符串存入resp的content
	 * @param resp 请求结果
	 * @param recvProgressCallBack 不为null时，接收到的数据通过recvProgressCallBack逐段回调，不存入resp
	 */
	private void getInputStream(HttpResponse httpResp, HttpResponseResult resp, ReceiveProgressCallBackListener recvProgressCallBack) {
		// Reads the body only for status 200; for any other code only the response code is
		// recorded and content and cookie stay unset. Without a listener the whole body is
		// buffered in memory and decoded with contentEncoding; with one, each chunk is forwarded
		// as it arrives and nothing is stored in resp.
		InputStream baseISM = null;
		InputStream ism = null;
		ByteArrayOutputStream tempSpace = null;

		try {
			int respCode = httpResp.getStatusLine().getStatusCode();
			resp.setResponseCode(respCode);
			if (resp.getResponseCode() == HttpURLConnection.HTTP_OK) {
				baseISM = httpResp.getEntity().getContent();
				if (baseISM != null) {
					ism = new BufferedInputStream(baseISM);

					// tempSpace doubles as the mode switch: non-null means buffer the body, null
					// means stream it to the listener.
					if (recvProgressCallBack == null) {
						tempSpace = new ByteArrayOutputStream();
					}
					byte[] buffer = new byte[1024];
					for (;;) {
						int readSize = ism.read(buffer);
						// read returns -1 at end of stream; a zero-length read just loops again.
						if (readSize < 0) {
							break;
						} else if (readSize > 0) {
							if (tempSpace != null) {
								tempSpace.write(buffer, 0, readSize);
							} else if (recvProgressCallBack != null) {
								ReceiveProgressCallBackData data = new ReceiveProgressCallBackData();
								// The same 1024-byte buffer is handed over on every call and
								// refilled by the next read, so a listener must copy the first
								// contentSize bytes before returning.
								data.setContent(buffer);
								data.setContentSize(readSize);
								data.setLastCallBack(false);
								data.setResult(respCode);
								recvProgressCallBack.onReceiveProgress(data);
							}
						}
					}
					ism.close();
					ism = null;
					baseISM = null;
					if (tempSpace != null) {
						// Decoding runs once over all collected bytes, so a multibyte character
						// split across two 1024-byte reads is still decoded correctly.
						resp.setContent(new String(tempSpace.toByteArray(), contentEncoding));
						tempSpace.close();
						tempSpace = null;
						Log.d(LOG_TAG, "resp Content=" + resp.getContent());
					} else if (recvProgressCallBack != null) {
						// A final object with isLastCallBack true, no content and contentSize 0
						// tells the listener the stream ended; it is not sent when reading fails
						// with an IOException.
						ReceiveProgressCallBackData data = new ReceiveProgressCallBackData();
						data.setLastCallBack(true);
						data.setResult(respCode);
						recvProgressCallBack.onReceiveProgress(data);
					}
				} else {
					// A 200 response whose entity yields no stream is treated as an empty body.
					resp.setContent("");
				}
				// Only the first Set-Cookie header's value is kept; later ones are ignored.
				Header[] cookieHeaders = httpResp.getHeaders("Set-Cookie");
				if (cookieHeaders.length > 0) {
					resp.setCookie(cookieHeaders[0].getValue());
					Log.d(LOG_TAG, "resp cookie received");
				}
			}
		}catch (IOException e) {
			resp.setHappenEx(e);
			e.printStackTrace();
			// Closing the buffered wrapper also closes baseISM, so only one of the two needs
			// closing.
			if (ism != null) {
				try {
					ism.close();
				} catch (IOException e1) {
				}
			} else if (baseISM != null) {
				try {
					baseISM.close();
				} catch (IOException e1) {
				}
			}
			if (tempSpace != null) {
				try {
					tempSpace.close();
				} catch (IOException e1) {
				}
			}
		}
	}

	/**
	 * 获得请求结果的InputStream,保存到本地文件
	 * @param resp 请求结果
	 * @param localFileName 保存到本地的文件名
	 */
	private void readFile(HttpResponse httpResp, HttpResponseResult resp, String localFileName, FileDownloadProgressListener progressListener) {
		// Writes the body to a temporary file and renames it to localFileName only after the whole
		// stream was read, so partial data is only ever written under the temporary name.
		String tempFileName = null;
		// The extension is replaced rather than appended: /sdcard/app.apk becomes
		// /sdcard/app.downloading_temp, while a name without a dot gets the suffix added at the
		// end.
		int idx = localFileName.lastIndexOf(".");
		if (idx >= 0) {
			String preName = localFileName.substring(0, idx);
			tempFileName = preName + ".downloading_temp";
		} else {
			tempFileName = localFileName + ".downloading_temp";
		}
		Log.d(LOG_TAG, "tempFileName=" + tempFileName);

		// Removes a leftover temp file from an earlier run before writing a new one.
		IOUtil.deleteFile(tempFileName);
		Log.d(LOG_TAG, "deleteFile " + tempFileName);

		InputStream baseISM = null;
		InputStream ism = null;
		BufferedOutputStream fos = null;
		int fileTotalBytes = 0;
		int downloadedBytes = 0;

		try {
			int respCode = httpResp.getStatusLine().getStatusCode();
			resp.setResponseCode(respCode);
			Log.d(LOG_TAG, "download file respCode=" + respCode);
			if (resp.getResponseCode() == HttpURLConnection.HTTP_OK) {
				try {
					// A missing header (getFirstHeader returns null) or an unparsable value is
					// caught and becomes -1, which the listener sees as an unknown size.
					fileTotalBytes = Integer.parseInt(httpResp.getFirstHeader("Content-Length").getValue().trim());
				} catch (Exception e) {
					fileTotalBytes = -1;
				}
				Log.d(LOG_TAG, "download File TotalBytes=" + fileTotalBytes);
				baseISM = httpResp.getEntity().getContent();
				if (baseISM != null) {
					ism = new BufferedInputStream(baseISM);
					fos = new BufferedOutputStream(new FileOutputStream(tempFileName));

					boolean interrupt = false;
					// 2 MiB buffer; each non-empty read is written and reported, so progress calls
					// follow the actual read sizes rather than a fixed step.
					byte[] buffer = new byte[2 * 1024 * 1024];
					for (;;) {
						int readSize = ism.read(buffer);
						if (readSize < 0) {
							break;
						}
						Log.d(LOG_TAG, "download File readSize=" + readSize);
						if (readSize > 0) {
							fos.write(buffer, 0, readSize);
							downloadedBytes += readSize;

							if (progressListener != null) {
								// Returning true from the listener stops the loop; the data
								// written so far is discarded below.
								interrupt = progressListener.onProgress(localFileName, fileTotalBytes, downloadedBytes, FileDownloadProgressListener.FLAG_DOWNLOADING);
								if (interrupt) {
									break;
								}
							}
						}
					}
					// Both streams are closed before the rename so the file is fully flushed under
					// its temporary name.
					ism.close();
					ism = null;
					baseISM = null;
					fos.close();
					fos = null;

					// An interrupted download deletes the temp file, still records the cookie,
					// reports FLAG_DOWNLOAD_FAIL and returns before any rename.
					if (interrupt) {
						//下载中断
						IOUtil.deleteFile(tempFileName);

						Header[] cookieHeaders = httpResp.getHeaders("Set-Cookie");
						if (cookieHeaders.length > 0) {
							resp.setCookie(cookieHeaders[0].getValue());
							Log.d(LOG_TAG, "resp cookie received");
						}
						if (progressListener != null) {
							progressListener.onProgress(localFileName, fileTotalBytes, downloadedBytes, FileDownloadProgressListener.FLAG_DOWNLOAD_FAIL);
						}
						return;
					}
					// A failed rename reports FLAG_DOWNLOAD_FAIL to the listener but sets no
					// exception in resp.
					boolean downloadOK = IOUtil.renameTo(tempFileName, localFileName);
					if (downloadOK) {
						if (progressListener != null) {
							progressListener.onProgress(localFileName, fileTotalBytes, downloadedBytes, FileDownloadProgressListener.FLAG_DOWNLOADED);
						}
						Log.d(LOG_TAG, "download File[" + localFileName + "] OK");
					} else {
						if (progressListener != null) {
							progressListener.onProgress(localFileName, fileTotalBytes, downloadedBytes, FileDownloadProgressListener.FLAG_DOWNLOAD_FAIL);
						}
					}
				} else {
					// As in getInputStream, a missing entity stream is recorded as empty content
					// and no file is written.
					resp.setContent("");
				}
				Header[] cookieHeaders = httpResp.getHeaders("Set-Cookie");
				if (cookieHeaders.length > 0) {
					resp.setCookie(cookieHeaders[0].getValue());
					Log.d(LOG_TAG, "resp cookie received");
				}
			}
		} catch (IOException e) {
			resp.setHappenEx(e);
			e.printStackTrace();
			if (ism != null) {
				try {
					ism.close();
				} catch (IOException e1) {
				}
			} else if (baseISM != null) {
				try {
					baseISM.close();
				} catch (IOException e1) {
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e1) {
				}
			}

			// An I/O failure, including failing to open the temp file, removes the partial temp
			// file and reports FLAG_DOWNLOAD_FAIL with the byte count written so far.
			IOUtil.deleteFile(tempFileName);
			if (progressListener != null) {
				progressListener.onProgress(localFileName, fileTotalBytes, downloadedBytes, FileDownloadProgressListener.FLAG_DOWNLOAD_FAIL);
			}
		}
	}

	/**
	 * 不带网络请求参数和属性的HTTP Get请求
	 * @param cookie 为null或空字符串表示不需要携带Cookie
	 * @return 返回请求结果，正常时返回定义好的字符串。其他则表示请求失败
	 */
	public HttpResponseResult get(String cookie) {
		// Null parameters mean no query string is appended.
		return get(null, cookie, null, null);
	}

	/**
	 * 不带网络请求参数，属性为默认的HTTP Get请求
	 * @param cookie 为null或空字符串表示不需要携带Cookie
	 * @return 返回请求结果，正常时返回定义好的字符串。其他则表示请求失败
	 */
	public HttpResponseResult get(List<NameValuePair> parameters, String cookie) {
		return get(parameters, cookie, null, null);
	}

	/**
	 * 属性为默认的HTTP Get请求
	 * @param cookie 为null或空字符串表示不需要携带Cookie
	 * @return 返回请求结果，正常时返回定义好的字符串。其他则表示请求失败
	 */
	public HttpResponseResult get(List<NameValuePair> parameters, String cookie, ReceiveProgressCallBackListener recvProgressCallBack) {
		return get(parameters, cookie, null, recvProgressCallBack);
	}

	private void setTimeoutParams(HttpParams httpParams) {
		// Only positive values are applied; 0 or -1 leave HttpClient's own defaults in place, so a
		// timeout of 0 behaves like -1.
		if (connectTimeout > 0) {
			HttpConnectionParams.setConnectionTimeout(httpParams, connectTimeout);
		}
		if (readTimeout > 0) {
			HttpConnectionParams.setSoTimeout(httpParams, readTimeout);
		}
	}

	private void httpExecute(HttpClient httpClient, HttpUriRequest request, HttpResponseResult respResult, ReceiveProgressCallBackListener recvProgressCallBack) {
		// Any exception from execute, from reading the body, or thrown by a progress listener is
		// caught and stored in respResult instead of propagating.
		try {
			HttpResponse resp;
			resp = httpClient.execute(request);
			getInputStream(resp, respResult, recvProgressCallBack);
		} catch (Exception e) {
			e.printStackTrace();
			respResult.setHappenEx(e);
		} finally {
			// Each request builds its own client, so its connection manager is shut down here to
			// release the connection; the client is not usable after this call.
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * HTTP Get请求
	 * @param cookie 为null或空字符串表示不需要携带Cookie
	 * @return 返回请求结果,正常时返回定义好的字符串。其他则表示请求失败
	 */
	public HttpResponseResult get(List<NameValuePair> parameters, String cookie, List<NameValuePair> properties, ReceiveProgressCallBackListener recvProgressCallBack) {
		HttpResponseResult respResult = new HttpResponseResult();
		// checkURLStr records the problem in respResult and skips the request when urlStr is null
		// or blank.
		if (checkURLStr(respResult)) {
			String fullUrlStr = urlStr;
			if (parameters != null && parameters.size() > 0) {
				fullUrlStr = fullUrlStr + "?";
				fullUrlStr = fullUrlStr + getRequestParameterByURLEncoder(parameters);
			}
			Log.d(LOG_TAG, "Get URL=" + fullUrlStr);

			HttpParams httpParams = new BasicHttpParams();
			setTimeoutParams(httpParams);
			HttpClient httpClient = new DefaultHttpClient(httpParams);
			HttpGet getRequest = new HttpGet(fullUrlStr);

			// An empty cookie string is treated like null and sends no Cookie header.
			if (cookie != null && cookie.length() > 0) {
				getRequest.setHeader("Cookie", cookie);
			}
			httpExecute(httpClient, getRequest, respResult, recvProgressCallBack);
		}
		return respResult;
	}

	/**
	 * 对请求参数值不进行URL编码，返回不带URL编码的请求参数字符串。
	 * @param parameters 没有元素，返回null
	 */
	private String getRequestParameter(List<NameValuePair> parameters) {
		// Same joining as getRequestParameterByURLEncoder but with raw names and values, so
		// characters such as & or = inside a value are passed through unescaped.
		StringBuilder paraStr = new StringBuilder();
		for (NameValuePair nameValuePair : parameters) {
			paraStr.append(nameValuePair.getName()).append("=").append(nameValuePair.getValue()).append("&");
		}
		if (parameters.size() > 0) {
			String temp = paraStr.toString();
			temp = temp.substring(0, temp.length() - 1);
			return temp;
		} else {
			return null;
		}
	}

	/**
	 * 将字符串上传到服务器。
	 * @param content 为null或length==0表示不需要上传任何内容
	 */
	private void upload(HttpURLConnection connection, HttpResponseResult respResult, String content) {
		OutputStream posts = null;
		try {
			// Nothing is sent for null or empty content, and output is then never enabled on the
			// connection.
			if (content != null && content.length() > 0) {
				byte[] data = content.getBytes(contentEncoding);
				connection.setDoOutput(true);
				// Fixed-length mode takes the encoded byte count, not content.length(), because a
				// multibyte charset makes them differ; it has to be set before getOutputStream.
				connection.setFixedLengthStreamingMode(data.length);
				posts = new BufferedOutputStream(connection.getOutputStream());
				posts.write(data);
				posts.flush();
				posts.close();
				posts = null;
				Log.d(LOG_TAG, "post upload data = " + content);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			respResult.setHappenEx(e);
			if (posts != null) {
				try {
					posts.close();
				} catch (IOException e1) {
				}
			}
		}
	}

	/**
	 * 不带网络属性的HTTP Post请求
	 * @param cookie 为null或空字符串表示不需要携带Cookie
	 * @return 返回请求结果，正常时返回定义好的字符串。其他则表示请求失败
	 */
	public HttpResponseResult post(List<NameValuePair> parameters, String cookie) {
		return post(parameters, cookie, null, null);

	}

	/**
	 * 不带接收进度回调的HTTP Post请求
	 * @param cookie 为null或空字符串表示不需要携带Cookie
	 * @return 返回请求结果，正常时返回定义好的字符串。其他则表示请求失败
	 */
	public HttpResponseResult post(List<NameValuePair> parameters, String cookie, List<NameValuePair> properties) {
		return post(parameters, cookie, properties, null);
	}

	/**
	 * HTTP Post请求
	 * @param cookie null或空字符串表示不上传Cookie
	 * @return 返回请求结果，正常时返回定义好的字符串。其他则表示请求失败
	 */
	public HttpResponseResult post(List<NameValuePair> parameters, String cookie, List<NameValuePair> properties, ReceiveProgressCallBackListener recvProgressCallBack) {
		// Parameters go into a form-urlencoded body built by UrlEncodedFormEntity with
		// contentEncoding; with null or empty parameters the POST is sent without an entity.
		HttpResponseResult respResult = new HttpResponseResult();
		if (checkURLStr(respResult)) {
			HttpParams httpParams = new BasicHttpParams();
			setTimeoutParams(httpParams);
			HttpClient httpClient = new DefaultHttpClient(httpParams);
			HttpPost post = new HttpPost(urlStr);

			if (cookie != null && cookie.length() > 0) {
				post.setHeader("Cookie", cookie);
				Log.d(LOG_TAG, "post Cookie set");
			}

			// The parameter pairs are copied into Apache BasicNameValuePair objects, the type
			// UrlEncodedFormEntity takes.
			List<org.apache.http.NameValuePair> nvps = new ArrayList<org.apache.http.NameValuePair>();
			if (parameters != null && parameters.size() > 0) {
				for (NameValuePair np : parameters) {
					nvps.add(new BasicNameValuePair(np.getName(), np.getValue()));
				}
				HttpEntity postEntity;
				try {
					postEntity = new UrlEncodedFormEntity(nvps, contentEncoding);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					respResult.setHappenEx(e);
					// On an unsupported charset the request is not sent and the exception is
					// returned in the result.
					return respResult;
				}
				
				Log.d(LOG_TAG, "post data=" + getRequestParameterByURLEncoder(parameters));
				post.setEntity(postEntity);
			}
			httpExecute(httpClient, post, respResult, recvProgressCallBack);
		}
		return respResult;
	}

	/**
	 * @param url
	 *            为null或空字符串，不发出请求，返回的结果中带有异常
	 * @param cookie 为null或空字符串,则不携带Cookie
	 */
	public HttpResponseResult downloadFile(String url, String cookie, String localFileName, FileDownloadProgressListener progressListener) {
		HttpResponseResult respResult = new HttpResponseResult();
		// This method uses the url argument, not urlStr. It is checked and passed to HttpGet
		// trimmed.
		if (checkURLStr(url, respResult)) {
			Log.d(LOG_TAG, "Download File URL=" + url);

			HttpParams httpParams = new BasicHttpParams();
			setTimeoutParams(httpParams);
			HttpClient httpClient = new DefaultHttpClient(httpParams);
			// The Accept-Encoding identity header added below asks the server not to compress, so
			// the bytes saved and Content-Length describe the file itself.
			HttpGet getRequest = new HttpGet(url.trim());

			// 设置一些通用的请求属性
			getRequest.addHeader("Accept-Encoding", "identity");
			if (cookie != null && cookie.length() > 0) {
				getRequest.setHeader("Cookie", cookie);
			}

			// Executes directly instead of through httpExecute because the response goes to
			// readFile rather than getInputStream.
			try {
				HttpResponse resp = httpClient.execute(getRequest);
				readFile(resp, respResult, localFileName, progressListener);
			} catch (Exception e) {
				e.printStackTrace();
				respResult.setHappenEx(e);
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
		}

		return respResult;
	}

	private boolean checkURLStr(HttpResponseResult respResult) {
		boolean ret = false;
		// Unlike the url overload, this one writes the trimmed value back into urlStr.
		if (urlStr == null) {
			respResult.setHappenEx(new NullPointerException("urlStr is null"));
		} else {
			urlStr = urlStr.trim();
			if (urlStr.length() == 0) {
				respResult.setHappenEx(new InvalidParameterException("urlStr is empty"));
			} else {
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * Records a NullPointerException or InvalidParameterException in respResult and returns false
	 * for a null or blank url, so the caller skips the request.
	 */
	private boolean checkURLStr(String url, HttpResponseResult respResult) {
		boolean ret = false;
		if (url == null) {
			respResult.setHappenEx(new NullPointerException("url is null"));
		} else if (url.trim().length() == 0) {
			respResult.setHappenEx(new InvalidParameterException("url is empty"));
		} else {
			ret = true;
		}
		return ret;
	}

	public HttpResponseResult downloadPic(String picUrl, String cookie){
		// Decodes a 200 response body into a Bitmap with BitmapFactory; another status, a caught
		// exception, or data BitmapFactory cannot decode leaves the bitmap null.
		HttpResponseResult result = new HttpResponseResult();
		Bitmap map = null;
		HttpParams httpParams = new BasicHttpParams();
		setTimeoutParams(httpParams);
		HttpGet httpRequest;
		httpRequest = new HttpGet(picUrl);
		HttpClient httpclient = new DefaultHttpClient(httpParams);

		if (cookie != null && cookie.length() > 0) {
			httpRequest.setHeader("Cookie", cookie);
			Log.d(LOG_TAG, "post Cookie set");
		}

		InputStream is = null;
		try {
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			result.setResponseCode(httpResponse.getStatusLine().getStatusCode());
			if(result.getResponseCode() == HttpURLConnection.HTTP_OK){
				HttpEntity httpEntity = httpResponse.getEntity();
				is = httpEntity.getContent();
				System.out.println(is.available());
				System.out.println("Get, Yes!");
				map = BitmapFactory.decodeStream(is);
				is.close();
			}
		} catch (Exception e) {
			if(is != null){
				try {
					is.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			result.setHappenEx(e);
		} finally {
			httpclient.getConnectionManager().shutdown();
		}

		// Reached on every path, so a failed download stores null explicitly.
		result.setBitMap(map);
		return result;
	}

	/**
	 * FLAG_DOWNLOADING is sent per chunk written, FLAG_DOWNLOADED once after the rename succeeds,
	 * and FLAG_DOWNLOAD_FAIL after an interrupt, failed rename or I/O error; the return value is
	 * only read during FLAG_DOWNLOADING calls.
	 */
	public interface FileDownloadProgressListener {
		int FLAG_DOWNLOADED = 1;
		int FLAG_DOWNLOADING = 0;
		int FLAG_DOWNLOAD_FAIL = 2;
		/**
		 * @param fileSize
		 *            小于0表示无法获得文件大小
		 * @param flag_downloading_complete
		 *            0：未下载完毕
		 * @return 需要中断下载，返回true
		 */
		boolean onProgress(String filename, int fileSize, int loadedSize, int flag_downloading_complete);
	}

	/**
	 * Invoked synchronously on the thread that called get or post, once per non-empty chunk read
	 * and, on normal end of stream, once more with isLastCallBack set.
	 */
	public interface ReceiveProgressCallBackListener {
		void onReceiveProgress(ReceiveProgressCallBackData data);
	}
}
