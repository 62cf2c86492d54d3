/*
 * Turns video share links into direct video addresses by downloading each share page and cutting
 * the address out of its HTML, inline JSON or meta tags. Each platform has its own method, and
 * most read the response line by line, stop at the first line holding a marker string, then slice
 * it with indexOf/substring or map an embedded JSON object with Gson or org.json. Page-level
 * methods fill a ReptilianEntity with the address, a description, a numeric type and a shortened
 * source link, while the fetch methods return only the address. One path goes through an external
 * parse API whose hash is cached in StringPrefs for one day. Network and parse failures are caught
 * and logged, so callers get null or a partly filled result instead of an exception.
 */
package com.syvonia.fenravel.utils.parser;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.syvonia.fenravel.db.prefs.StringPrefs;
import com.syvonia.fenravel.entity.diy.BoBoResponeEntity;
import com.syvonia.fenravel.entity.diy.HuoShanResponeEntity;
import com.syvonia.fenravel.entity.diy.MeiPaiResponeEntity;
import com.syvonia.fenravel.entity.diy.ReptilianEntity;
import com.syvonia.fenravel.entity.diy.WeiShiResponeEntity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.lang3.StringEscapeUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.json.JSONObject;

/**
 * 解析地址
 */

public class VideoParseClient {
    /**
     * Prefix for the address parseDouyin builds when the page holds a "video_id=" value; the id is
     * appended directly.
     */
    private static final String PLAY_URL_PREFIX = "https://aweme.snssdk.com/aweme/v1/play?video_id=";
    /**
     * Prefix for the fallback address built from the "s_vid=" value; parseDouyin appends the id
     * followed by "&line=0".
     */
    private static final String WATERMARK_URL_PREFIX = "https://aweme.snssdk.com/aweme/v1/playwm/?s_vid=";
    /**
     * Eagerly created shared instance; the class holds only static final fields, so every caller
     * can use this one object.
     */
    private static final VideoParseClient INSTANCE = new VideoParseClient();

    public static VideoParseClient getInstance() {
        return INSTANCE;
    }

    /**
     * GET request with a fixed desktop browser user agent and Accept header; Accept-Encoding
     * identity asks for an uncompressed body, so the line-by-line readers below see plain text.
     */
    public Request buildRequest(String url) {

        return new Request.Builder().get().url(url)
                .addHeader("user-agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/66.0.3359.139 Safari/537.36")
                .addHeader("accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8")
                .addHeader("Accept-Encoding", "identity")
                .build();
    }


    /**
     * 获取请求hash并且发起网络请求，服务返回数据
     */
    private String fetchParsevideoUrl(String shareUrl) {
        // Stays null when any step fails, and parseMeipai then stores null as the video address.
        String url = null;
        try {
            String hash = null;
            //每天申请一次
            String hashExpir = StringPrefs.getString("parsevideo_hash");
            // The cached value has the form hash + "-" + "month:day", with Calendar's zero-based
            // month raised by one; on 7 March it is "abc-3:7", so a hash saved on another day
            // fails the endsWith check and a new one is requested.
            Calendar calendar = Calendar.getInstance();
            String calday = calendar.get(Calendar.MONTH) + 1 + ":" +
                    calendar.get(Calendar.DAY_OF_MONTH);
            if (hashExpir != null && hashExpir.endsWith(calday)) { //读取历史hash
                // Takes the text before the first dash, which is the stored hash.
                hash = hashExpir.split("-")[0];
            } else { //重新申请hash,需要请求接口
                hash = fetchParsevideoHash();
                StringPrefs.putString("parsevideo_hash", hash + "-" + calday);
            }

            // Any exception from here on, including a null entity or an empty video list, lands in
            // the catch and leaves url null.
            MeiPaiResponeEntity entity = requestParsevideo(shareUrl, hash);

            // An "error" status is treated as a stale hash: a fresh hash is fetched, cached under
            // today's key, and the request is sent exactly once more.
            if ("error".equals(entity.getStatus())) {
                hash = fetchParsevideoHash();
                StringPrefs.putString("parsevideo_hash", hash + "-" + calday);
                entity = requestParsevideo(shareUrl, hash);
            }

            // Only the first entry of the video list is used.
            url = entity.getVideo().get(0).getUrl();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return url;
    }

    /**
     * 解析服务器第三方地址, 拿到无水印资源
     */
    private MeiPaiResponeEntity requestParsevideo(String shareUrl, String hash) {
        // Null is returned when the call, the body read or the JSON mapping throws.
        MeiPaiResponeEntity result = null;
        try {
            // Posts the share link and the hash as form fields; execute() blocks the calling
            // thread, so this must not run on the Android main thread.
            Response response = buildHttpClient().newCall(buildPostRequest("https://www.parsevideo.com/api.php", new FormBody.Builder().add("url", shareUrl).add("hash", hash).build())).execute();
            String json = response.body().string();
            Gson gson = new Gson();
            result = gson.fromJson(json, MeiPaiResponeEntity.class);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return result;
    }

    /**
     * 获取第三方解析的hash值
     */
    private String fetchParsevideoHash() {
        // Downloads the service's home page and scans it for a script line declaring the hash;
        // try-with-resources closes the response on every exit, including the early return.
        try (Response response = buildHttpClient().newCall(buildRequest("https://www.parsevideo.com"))
                .execute()) {
            InputStream is = response.body().byteStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line = null;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("var hash")) {
                    // The hash is the text between the first and last double quote on that line,
                    // so a line reading var hash = "xyz"; yields xyz.
                    int left = line.indexOf("\"");
                    int right = line.lastIndexOf("\"");
                    return line.substring(left + 1, right);
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        // Null when no trimmed line starts with "var hash" or when the request fails.
        return null;

    }

    /**
     * Sets the same headers as buildRequest; the later post(body) replaces the get(), so the
     * request goes out as a POST carrying the form body.
     */
    private Request buildPostRequest(String uri, RequestBody body) {
        return new Request.Builder().get().url(uri)
                .addHeader("user-agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/66.0.3359.139 Safari/537.36")
                .addHeader("accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8")
                .addHeader("Accept-Encoding", "identity").post(body)
                .build();


    }


    /**
     * 解析面板信息
     * 只解析抖音
     */
    public ReptilianEntity parseDouyin(String shareUrl) {
        // Returned as null whenever an exception occurs, even after some fields were already set.
        ReptilianEntity data = null;
        try {
            data = new ReptilianEntity();
            // Jsoup follows redirects, so a short share link ends at the full video page, whose
            // final address doc.location() reports below.
            Document doc = Jsoup.connect(shareUrl)
                    .timeout(5000)
                    .userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/68.0.3440.84 Safari/537.36")
                    .get();


            //get desc
            org.jsoup.select.Elements descHand = doc.getElementsByClass("desc");
            String desc = null;
            // getElementsByClass returns an empty Elements rather than null, so with no match
            // text() gives an empty description.
            if (descHand != null) {
                desc = descHand.text();
                data.setDesc(desc);
            }


            //get video_id
            String videoId = null;
            // The body HTML is split into lines so the id can be cut from the first line that
            // mentions it.
            String[] v3dFlecs = doc.body().toString().split("\n");

            for (String flec : v3dFlecs) {
                int index = flec.indexOf("video_id");
                if (index != -1) {
                    // The id starts one character after the marker, skipping the "=", and runs to
                    // the last "&" on the line: video_id=v0abc&ratio=720p gives v0abc. A line
                    // without "&" makes substring throw, and the whole parse returns null.
                    videoId = flec.substring(index + "video_id".length() + 1, flec.lastIndexOf("&"));
                    break;
                }
            }

            // Without a video_id the lines are scanned again for s_vid and cut the same way; if
            // neither marker occurs the address stays unset but the entity is still returned.
            if (videoId == null) {
                //未获取到无水印地址索引,获取有水印地址
                for (String flec : v3dFlecs) {
                    int index = flec.indexOf("s_vid");
                    if (index != -1) {
                        videoId = flec.substring(index + "s_vid".length() + 1, flec.lastIndexOf("&"));
                        break;
                    }
                }

                //有水印渲染类型
                if (videoId != null) {
                    data.setRespone(WATERMARK_URL_PREFIX + videoId + "&line=0");
                }
            } else {
                data.setRespone(PLAY_URL_PREFIX + videoId);
            }
            data.setType(1);
            String respUrl = doc.location();
            // Keeps the location up to the 19 characters after "&mid="; when "&mid=" is absent
            // indexOf gives -1 and the end index is -1 + 5 + 19 = 23, and a shorter location makes
            // substring throw so the method returns null.
            data.setAnalysisUrl(respUrl.substring(0, respUrl.indexOf("&mid=") + 5 + 19));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            data = null;
        }
        return data;
    }


    /**
     * 解析面板信息
     */
    public ReptilianEntity parseKuaishou(String shareUrl) {

        // As in parseDouyin, any failure discards the partly filled entity and returns null.
        ReptilianEntity data = null;
        try {
            data = new ReptilianEntity();
            // Sent with a mobile browser user agent; the page fetched must carry a data-pagedata
            // attribute for the parse below to succeed.
            Document doc = Jsoup.connect(shareUrl)
                    .timeout(5000)
                    .userAgent("Mozilla/5.0 (Linux; U; Android 8.0.0; zh-CN; MHA-AL00 Build/HUAWEIMHA-AL00) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/57.0.2987.108 UCBrowser/12.1.4.994 Mobile Safari/537.36")
                    .get();

            //从分享页的data-pagedata中取视频地址和标题
            String html = doc.html();

            // The greedy group runs to the last double quote on the same line, and the loop keeps
            // only the final match in the page.
            Pattern pattern = Pattern.compile("data-pagedata=\"(.*)\"");
            Matcher regexMatcher = pattern.matcher(html);
            String lastMatch=null;
            while (regexMatcher.find()) {
                lastMatch=regexMatcher.group(1);
            }
            // The attribute value is HTML-escaped JSON, so entities such as &quot; must be turned
            // back into quotes before org.json can parse it.
            lastMatch=StringEscapeUtils.unescapeHtml4(lastMatch);

            // Needs a "video" object with a string "src" and a "share" object with a string
            // "title"; getJSONObject and getString throw when a key is missing, which ends in the
            // catch.
            JSONObject jsonObject = new JSONObject(lastMatch);
            JSONObject videoObj = jsonObject.getJSONObject("video");
            String src = videoObj.getString("src");

            JSONObject shareObj = jsonObject.getJSONObject("share");
            String desc = shareObj.getString("title");

            data.setRespone(src);
            data.setDesc(desc);
            data.setType(2);
            String url = doc.location();
            // Drops the query string from the final location; with no "?" the whole location is
            // kept.
            int p = url.indexOf("?");
            data.setAnalysisUrl(url.substring(0, (p == -1 ? url.length() : p)));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            data = null;
        }
        return data;
    }

    /**
     * Headers.values gives a list whose toString joins cookies as "[a, b]", hence the split on
     * both ";" and ",". Keys are matched by substring, so any part containing "did" counts, and
     * the value is the text after the first "=" up to any second one. A later match overwrites an
     * earlier one; a non-200 response or an IOException leaves the map empty.
     */
    private Map<String, String> fetchCookies(String url) {
        Map<String, String> map = new HashMap<>(4);
        OkHttpClient mOkhttp = new OkHttpClient();
        try (Response response = mOkhttp.newCall(new Request.Builder().url(url).build()).execute()) {
            if (response.code() == 200) {
                String setCoolie = response.headers().values("Set-Cookie").toString();
                String[] _cookies = setCoolie.split(";");
                for (String _str : _cookies) {
                    String[] _splites = _str.split(",");
                    for (String _s : _splites) {
                        if (_s.contains("clientid")) {
                            String[] _split = _s.split("=");
                            if (_split.length > 1)
                                map.put("clientid", _split[1]);
                        }
                        if (_s.contains("did")) {
                            String[] _split = _s.split("=");
                            if (_split.length > 1)
                                map.put("did", _split[1]);
                        }
                        if (_s.contains("client_key")) {
                            String[] _split = _s.split("=");
                            if (_split.length > 1)
                                map.put("client_key", _split[1]);
                        }
                        if (_s.contains("kuaishou.live.bfb1s")) {
                            String[] _split = _s.split("=");
                            if (_split.length > 1)
                                map.put("bfb1s", _split[1]);
                        }
                    }

                }
            }

        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }

        return map;
    }


    //微视解析
    public ReptilianEntity parseWeishi(String url) {
        // Unlike the other page parsers this returns the entity even after a failure, so a caller
        // may get one with no address and no type set.
        ReptilianEntity result = new ReptilianEntity();
        try {
            // Appends from=pc and an empty orifrom parameter, choosing "&" or "?" by whether the
            // link already has a query.
            if (url.contains("?")) {
                url += "&from=pc&orifrom=";
            } else {
                url += "?from=pc&orifrom=";
            }
            try (Response response = buildHttpClient().newCall(buildRequest(url)).execute()) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(response.body().byteStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.contains("window.syncData")) {
                        // The JSON is the text from the first "{" to the last "}" on the
                        // window.syncData line; only the first feed's video_url is used, and the
                        // scan stops at this line whether or not parsing succeeds.
                        String json = line.substring(line.indexOf("{"), line.lastIndexOf("}") + 1);
                        if (json != null) {
                            WeiShiResponeEntity horizonVideoResponeEntity = new Gson().fromJson(json, WeiShiResponeEntity.class);
                            result.setRespone(horizonVideoResponeEntity.getFeeds().get(0).getVideo_url());
                        }

                        break;
                    }
                }
            }
            // The source link is the extended url cut before "wsfeed?_proxy", so it keeps the
            // added from/orifrom parameters unless that marker occurs earlier.
            int p = url.indexOf("wsfeed?_proxy");
            result.setAnalysisUrl(url.substring(0, (p == -1 ? url.length() : p)));
            result.setType(3);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }


        return result;
    }


    //秒拍解析
    public String fetchMiaopaiUrl(String shareUrl) {
        // Returns the first line mentioning the stream host, cut from the first "http" through the
        // last ".mp4"; null if no line matches or the request fails.
        try (Response response = buildHttpClient().newCall(buildRequest(shareUrl)).execute()) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(response.body().byteStream()));

            String line;
            while ((line = reader.readLine()) != null) {
                if (line.contains("gslb.miaopai.com")) {
                    line = line.substring(line.indexOf("http"), line.lastIndexOf(".mp4") + 4);
                    return line;
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return null;
    }

    //秒拍2解析
    public String buildMiaopaiUrl(String shareUrl) {
        try {
            // Builds the stream address from the page name alone, without any request: a link
            // ending /abc123.htm gives abc123.mp4. A link without ".htm" makes substring throw,
            // and the method returns null.
            String id = shareUrl.substring(shareUrl.lastIndexOf("/") + 1, shareUrl.lastIndexOf(".htm")) + ".mp4";
            String url = "http://gslb.miaopai.com/stream/" + id;
            return url;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return null;
    }


    //美拍解析
    public ReptilianEntity parseMeipai(String shareUrl) {
        // Goes through the external parse service; the address may be null, but the entity is
        // always returned with its type and source link set.
        String newurl = fetchParsevideoUrl(shareUrl);
        ReptilianEntity result = new ReptilianEntity();
        int p = shareUrl.indexOf("?");
        String sourceUrl = shareUrl.substring(0, (p == -1 ? shareUrl.length() : p));
        result.setType(6);
        //去掉shareUrl中的查询参数
        result.setAnalysisUrl(sourceUrl);
        result.setRespone(newurl);
        return result;
    }


    /**
     * Paka视频
     * 波波视频
     */
    public String fetchBoboVideoUrl(String originUrl) {
        // Stays null unless one of the markers below is found.
        String videoResloveUrl = null;
        try (Response response = buildHttpClient()
                .newCall(buildRequest(originUrl)).execute()) {
            // Links on this host are read with a different rule from the other hosts routed here.
            boolean isPaka = originUrl.contains("m.kuaikanapps.com");

            InputStream input = response.body().byteStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader((input)));

            String line = null;

            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (isPaka) {
                    if (line.contains(".mp4")) {
                        // Takes the text from the sixth character of the trimmed line up to the
                        // first quote followed by a space; a line without that pair makes
                        // substring throw and the method returns null.
                        videoResloveUrl = line.substring(5, line.indexOf("\" "));
                        break;
                    }
                } else {
                    int start = line.indexOf("window.__NUXT__=");

                    if (start != -1) {
                        // Skips the 16 characters of "window.__NUXT__=" so the slice starts at the
                        // JSON value; the end index drops the closing ";</script>".
                        start += 16;

                        int end = line.lastIndexOf(";</script>");
                        String json = line.substring(start, end);
                        BoBoResponeEntity boBoResponeEntity = new Gson().fromJson(json, BoBoResponeEntity.class);
                        // Only the first data item's videourl is used.
                        videoResloveUrl = boBoResponeEntity.getData().get(0).getVideourl();
                        break;
                    } else if (line.contains("<video")) {
                        // Without the inline state, a line containing <video gives the address
                        // from the first "http" up to, but not including, the line's last
                        // character.
                        videoResloveUrl = line.substring(line.indexOf("http"), line.length() - 1);
                        break;
                    }
                }

            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return videoResloveUrl;
    }


    public String fetchHuoshanUrl(String shareUrl) {
        String result = null;
        try (Response response = buildHttpClient().newCall(buildRequest(shareUrl)).execute()) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(response.body().byteStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.contains("__M.require")) {
                    int left = line.indexOf("{");
                    int right = line.lastIndexOf("}");
                    // The JSON is taken from three characters past the first "{" up to the last
                    // "}" on the __M.require line, and the first entry of the video's url_list is
                    // returned.
                    String json = line.substring(left + 2 + 1, right);
                    Gson gson = new Gson();
                    HuoShanResponeEntity huoShanResponeEntity = gson.fromJson(json, HuoShanResponeEntity.class);
                    result = huoShanResponeEntity.getVideo().getUrl_list().get(0);
                    break;
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return result;
    }



    public ReptilianEntity parseInstagram(String shareUrl) {
        ReptilianEntity entity = null;
        try (Response response = buildHttpClient().newCall(buildRequest(shareUrl)).execute()) {
            // Reset to null in the catch, so any failure returns null rather than a partial
            // entity.
            entity = new ReptilianEntity();
            BufferedReader reader = new BufferedReader(new InputStreamReader(response.body().byteStream()));

            String line;
            while ((line = reader.readLine()) != null) {
                // Reads the og:video:secure_url meta tag, slicing from just after content= to
                // before the line's last double quote.
                if (line.contains("og:video:secure_url")) {
                    int left = line.indexOf("content=");
                    int right = line.lastIndexOf("\"");
                    String video = line.substring(left + "content=".length(), right);
                    entity.setRespone(video);
                    break;
                }
            }

            entity.setType(9);
            // The source link is the share link cut at its last "/?"; a link without that pair
            // gives index -1, substring throws, and the method returns null.
            entity.setAnalysisUrl(shareUrl.substring(0, shareUrl.lastIndexOf("/?")));

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            entity = null;
        }

        return entity;
    }


    //http client
    private OkHttpClient buildHttpClient() {

        // A fresh client with 5-second connect and read timeouts is built for each call, so no
        // connection pool is shared between requests.
        return new OkHttpClient.Builder()
                .connectTimeout(5000L, TimeUnit.MILLISECONDS)
                .readTimeout(5000L, TimeUnit.MILLISECONDS)
                .build();
    }

    public static void main(String[] args) {
        VideoParseClient.getInstance().parseDouyin("https://www.baidu.com/s?wd=ip");
    }
}
