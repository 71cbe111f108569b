/*
 * Wraps HttpURLConnection requests in RxJava Observables through one shared instance. Every public
 * request overload funnels into getOrPostRequest with a method, optional headers, optional
 * parameters and a parameter style: "From" sends URL-encoded pairs and "Json" sends a JSON body.
 * Each subscription runs a fresh blocking request on whatever thread subscribes, unless the caller
 * applies a scheduler. It emits the decoded response body as one string and completes, or reports
 * a non-200 body or an exception through onError. downLoad follows the same pattern but streams
 * the body into a file and emits that file's absolute path, and both paths decompress through
 * decoded.
 */
package com.tornetra.future.util;

import android.net.Uri;

import com.tornetra.future.config.Common;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import rx.Observable;
import rx.Subscriber;

public class RxUrlConnection
{
    /**
     * Created eagerly at class load. The private constructor keeps this the only instance, and the
     * class holds no per-request state.
     */
    private static final RxUrlConnection instance = new RxUrlConnection();

    //单例模式获单个对象实例
    public static RxUrlConnection get()
    {
        return instance;
    }

    private RxUrlConnection()
    {
    }

    //Rxjava 连接Get请求
    public Observable<String> get(String url)
    {
        // No parameters and no parameter style, so the URL is used as given and no Content-Type
        // header is sent.
        return getOrPostRequest("GET", null, url, null, null);
    }

    //Rxjava 连接Get请求
    public Observable<String> get(HashMap<String, Object> headersMap, String url)
    {
        return getOrPostRequest("GET", headersMap, url, null, null);
    }

    //Rxjava 连接Get请求
    public Observable<String> getFrom(String url, HashMap<String, Object> paramsMap)
    {
        return getOrPostRequest("GET", null, url, paramsMap, "From");
    }

    //Rxjava 连接Get请求
    public Observable<String> getFrom(HashMap<String, Object> headersMap, String url, HashMap<String, Object> paramsMap)
    {
        return getOrPostRequest("GET", headersMap, url, paramsMap, "From");
    }

    //Rxjava 连接post请求
    public Observable<String> postFrom(String url, HashMap<String, Object> paramsMap)
    {
        return getOrPostRequest("POST", null, url, paramsMap, "From");
    }

    //Rxjava 连接post请求
    public Observable<String> postFrom(HashMap<String, Object> headersMap, String url, HashMap<String, Object> paramsMap)
    {
        return getOrPostRequest("POST", headersMap, url, paramsMap, "From");
    }

    //Rxjava 连接post请求
    public Observable<String> postJson(String url, HashMap<String, Object> paramsMap)
    {
        // The body is hashMapToJson output, so numeric values arrive as quoted strings and only
        // values whose text starts with '[' stay unquoted.
        return getOrPostRequest("POST", null, url, paramsMap, "Json");
    }

    //Rxjava 连接post请求
    public Observable<String> postJson(HashMap<String, Object> headersMap, String url, HashMap<String, Object> paramsMap)
    {
        return getOrPostRequest("POST", headersMap, url, paramsMap, "Json");
    }

    //RxJava观察者创建
    private Observable<String> getOrPostRequest(final String method, final HashMap<String, Object> headersMap,
                                                final String url,
                                                final HashMap<String, Object> paramsMap, final String paramsType)
    {
        return Observable.create(new Observable.OnSubscribe<String>()
        {
            @Override
            public void call(Subscriber<? super String> subscriber)
            {
                // This is the only unsubscription check. Once past it, the request runs to the end
                // and still calls the subscriber.
                if(subscriber.isUnsubscribed())
                {
                    return;
                }
                HttpURLConnection urlConnection = null;
                StringBuilder paramsBuilder = new StringBuilder();
                // With no parameters the builder stays empty: a GET URL is left unchanged and a
                // POST writes an empty body.
                if(paramsMap != null && (method.equals("GET") || method.equals("POST")))
                {
                    if(method.equals("GET"))
                    {
                        // GET params follow a '?', so the url must not already carry a query. Keys
                        // and values are percent-encoded: {a=1, b=x y} gives "?a=1&b=x%20y", in map
                        // iteration order.
                        paramsBuilder.append("?");
                    }
                    // For POST no '?' is added, so the same encoded pairs, such as a=1&b=x%20y,
                    // become the request body.
                    if(paramsType.equals("From"))
                    {
                        for(Iterator<Map.Entry<String, Object>> it = paramsMap.entrySet().iterator(); it.hasNext(); )
                        {
                            Map.Entry<String, Object> item = it.next();
                            paramsBuilder.append(Uri.encode(item.getKey()));
                            paramsBuilder.append('=');
                            paramsBuilder.append(Uri.encode(String.valueOf(item.getValue())));
                            if(it.hasNext())
                            {
                                paramsBuilder.append('&');
                            }
                        }
                    }
                    else if(paramsType.equals("Json"))
                    {
                        paramsBuilder.append(JsonUtil.hashMapToJson(paramsMap));
                    }

                }
                try
                {
                    // GET carries parameters in the URL. POST uses the URL unchanged and writes
                    // the builder's text as the body below.
                    URL urls = (method.equals("GET")) ? new URL(url + paramsBuilder.toString()) : new URL(url);
                    urlConnection = (HttpURLConnection) urls.openConnection();
                    urlConnection.setRequestMethod(method);
                    urlConnection.setRequestProperty("Accept",
                            "*/*");
                    urlConnection.setRequestProperty("Accept-Language",
                            "zh-Hans-CN;q=1");
                    urlConnection.setRequestProperty("Accept-Encoding", "gzip, deflate");
                    urlConnection.setRequestProperty("Charset", "UTF-8");
                    if("From".equals(paramsType))
                    {
                        urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    }
                    else if("Json".equals(paramsType))
                    {
                        urlConnection.setRequestProperty("Content-Type", "application/json");
                    }
                    if(headersMap != null)
                    {
                        // Caller headers are set after the defaults, so a header of the same name
                        // replaces Accept, Charset or Content-Type. Each value is sent as its
                        // toString text.
                        for(Map.Entry<String, Object> e : headersMap.entrySet())
                        {
                            urlConnection.setRequestProperty(e.getKey(), e.getValue().toString());
                        }
                    }
                    // Added after caller headers with addRequestProperty, so it adds to, rather
                    // than replaces, any Connection header the caller gave.
                    urlConnection.addRequestProperty("Connection", "Keep-Alive");
                    urlConnection.setConnectTimeout(Common.CONNECT_TIMEOUT);
                    urlConnection.setReadTimeout(Common.READ_TIMEOUT);
                    if(method.equals("POST"))
                    {
                        // setDoOutput must come before getOutputStream, which opens the
                        // connection, so the later connect call has no further effect. getBytes
                        // uses the platform default charset, UTF-8 on Android.
                        urlConnection.setDoOutput(true);
                        OutputStream outputStream = urlConnection.getOutputStream();
                        outputStream.write(paramsBuilder.toString().getBytes());
                        outputStream.flush();
                        outputStream.close();
                    }
                    urlConnection.connect();
                    // Only an exact 200 counts as success. Any other status, such as 201 or 404,
                    // is reported through onError with the server's error body as the message.
                    if(urlConnection.getResponseCode() == 200)
                    {
                        InputStream inputStream = decoded(urlConnection, urlConnection.getInputStream());
                        // The whole body is read into memory and emitted as a single item.
                        subscriber.onNext(ByteUtil.inputStreamToStr(inputStream));
                    }
                    else
                    {
                        InputStream errorStream = decoded(urlConnection, urlConnection.getErrorStream());
                        subscriber.onError(new Throwable(ByteUtil.inputStreamToStr(
                                errorStream)));
                    }
                    subscriber.onCompleted();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    // Malformed URLs, timeouts and I/O failures all reach the subscriber here
                    // instead of propagating out of call.
                    subscriber.onError(e);
                }
                finally
                {
                    if(urlConnection != null)
                    {
                        // Runs on every path, including errors, so each subscription releases its
                        // connection.
                        urlConnection.disconnect();
                    }
                }
            }
        });
    }

    //Rxjava 连接下载文件请求
    public Observable<String> downLoad(final String urlStr, final String savePath)
    {
        return Observable.create(new Observable.OnSubscribe<String>()
        {
            @Override
            public void call(Subscriber<? super String> subscriber)
            {
                if(subscriber.isUnsubscribed())
                {
                    return;
                }
                HttpURLConnection urlConnection = null;

                try
                {
                    URL url;
                    // A bad URL or a failure to open the connection is reported and returns at
                    // once. The outer finally still runs, with a null connection if the URL itself
                    // failed to parse.
                    try
                    {
                        url = new URL(urlStr);
                        urlConnection = (HttpURLConnection) url.openConnection();
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                        subscriber.onError(e);
                        return;
                    }
                    try
                    {
                        // The download is sent as a POST with no body and no caller headers, so
                        // only the fixed defaults and timeouts apply.
                        urlConnection.setRequestMethod("POST");

                        urlConnection.setRequestProperty("Accept",
                                "*/*");
                        urlConnection.setRequestProperty("Accept-Language",
                                "zh-Hans-CN;q=1");
                        urlConnection.setRequestProperty("Accept-Encoding", "gzip, deflate");
                        urlConnection.setRequestProperty("Charset", "UTF-8");
                        urlConnection.addRequestProperty("Connection", "Keep-Alive");
                        urlConnection.setConnectTimeout(Common.CONNECT_TIMEOUT);
                        urlConnection.setReadTimeout(Common.READ_TIMEOUT);

                        urlConnection.connect();
                        if(urlConnection.getResponseCode() == 200)
                        {
                            urlConnection.getContentLength();
                            // 根据响应获取文件名
                            String filename =
                                    urlConnection.getURL().getPath();
                            // The saved name is the last path segment, so /files/app.apk gives
                            // app.apk. Any query string is not part of getPath and is dropped.
                            filename = filename.substring(filename.lastIndexOf(File.separatorChar) + 1);
                            url.openConnection();
                            BufferedInputStream bis = new BufferedInputStream(decoded(urlConnection, urlConnection.getInputStream()));
                            String saveFilePath = savePath + File.separatorChar + filename;
                            // 下载后的文件名
                            File file = new File(saveFilePath);
                            // Missing parent directories of the target are created before the file
                            // is opened.
                            if(!file.getParentFile().exists())
                            {
                                file.getParentFile().mkdirs();
                            }

                            // Both streams are closed when the copy ends or fails, the file stream
                            // first. An existing file of the same name is overwritten.
                            try(bis; OutputStream out = new FileOutputStream(file))
                            {
                                int size = 0;
                                byte[] buf = new byte[1024];
                                // Copies up to 1024 bytes per read until read returns -1 at end of
                                // stream.
                                while((size = bis.read(buf)) != -1)
                                {
                                    out.write(buf, 0, size);
                                }
                            }
                            // The emitted value is the absolute path of the written file, not its
                            // contents.
                            subscriber.onNext(file.getAbsolutePath());
                        }
                        else
                        {
                            InputStream errorStream = decoded(urlConnection, urlConnection.getErrorStream());
                            subscriber.onError(new Throwable(ByteUtil.inputStreamToStr(
                                    errorStream)));
                        }
                        subscriber.onCompleted();
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                        subscriber.onError(e);
                    }


                }
                finally
                {
                    if(urlConnection != null)
                    {
                        urlConnection.disconnect();
                    }
                }
            }
        });
    }

    // Accept-Encoding is set by hand, so the connection hands on the body as the server encoded it.
    private static InputStream decoded(HttpURLConnection urlConnection, InputStream in) throws IOException
    {
        String encoding = urlConnection.getContentEncoding();
        // A missing Content-Encoding makes encoding null, which equalsIgnoreCase treats as
        // unequal, so the stream is returned unwrapped.
        if("gzip".equalsIgnoreCase(encoding))
        {
            return new GZIPInputStream(in);
        }
        // InflaterInputStream with its default Inflater expects zlib-wrapped deflate data.
        return "deflate".equalsIgnoreCase(encoding) ? new InflaterInputStream(in) : in;
    }
}
