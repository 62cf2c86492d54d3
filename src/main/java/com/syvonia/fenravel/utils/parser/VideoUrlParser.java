/*
 * Routes a shared link to the matching VideoParseClient method by host substring, and finds a link
 * inside pasted text. The static wrappers forward to the singleton. parseShareUrl either takes a
 * whole entity from a page parser or builds one itself around a fetch method's address, a type
 * code and the original link. extractWebUrl and findUrlInText return the first URL-like substring
 * of free text, or null when none is found.
 */
package com.syvonia.fenravel.utils.parser;

import android.text.TextUtils;
import android.util.Patterns;

import com.syvonia.fenravel.entity.diy.ReptilianEntity;

import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoUrlParser {
    public static ReptilianEntity parseKuaishou(String shortUrl) {
        return VideoParseClient.getInstance().parseKuaishou(shortUrl);
    }

    public static ReptilianEntity parseDouyin(String shortUrl) {
        return VideoParseClient.getInstance().parseDouyin(shortUrl);
    }

    public static ReptilianEntity parseWeishi(String shareUrl) {
        return VideoParseClient.getInstance().parseWeishi(shareUrl);
    }

    public static String fetchMiaopaiUrl(String shortUrl) {
        return VideoParseClient.getInstance().fetchMiaopaiUrl(shortUrl);
    }

    public static String buildMiaopaiUrl(String mixUrl) {
        return VideoParseClient.getInstance().buildMiaopaiUrl(mixUrl);
    }

    public static ReptilianEntity parseMeipai(String shortUrl) {
       return  VideoParseClient.getInstance().parseMeipai(shortUrl);
    }

    public static String fetchBoboVideoUrl(String originUrl) {
        return  VideoParseClient.getInstance().fetchBoboVideoUrl(originUrl);
    }

    public static String fetchHuoshanUrl(String shareUrl) {
        return VideoParseClient.getInstance().fetchHuoshanUrl(shareUrl);
    }


    public static ReptilianEntity parseInstagram(String shareUrl) {
        return VideoParseClient.getInstance().parseInstagram(shareUrl);
    }

    /**
     * 获取对应平台的链接地址
     */
    public static ReptilianEntity parseShareUrl(String shareUrl) {
        if (shareUrl == null) {
            return null;
        }

        ReptilianEntity data = null;

        // Hosts are tested in this order and the first substring match wins; a link matching none
        // returns null.
        if (shareUrl.contains("v.douyin.com") || shareUrl.contains("www.iesdouyin.com")) {
            data = parseDouyin(shareUrl);
        } else if (shareUrl.contains("gifshow.com") || shareUrl.contains("live.kuaishou.com")) {
            data = parseKuaishou(shareUrl);
        } else if (shareUrl.contains("h5.qzone.qq.com") || shareUrl.contains("h5.weishi.qq.com")) {
            data = parseWeishi(shareUrl);
        } else if (shareUrl.contains("www.miaopai.com")) {
            // For these hosts the entity is built here, so it is returned even when the fetched
            // address is null.
            data = new ReptilianEntity();
            data.setRespone(fetchMiaopaiUrl(shareUrl));
            data.setType(4);
            data.setAnalysisUrl(shareUrl);
        } else if (shareUrl.contains("v.xiaokaxiu.com")) {
            data = new ReptilianEntity();
            data.setRespone(buildMiaopaiUrl(shareUrl));
            data.setType(5);
            data.setAnalysisUrl(shareUrl);
        } else if (shareUrl.contains("www.meipai.com")) {
            data = parseMeipai(shareUrl);
        } else if (shareUrl.contains("m.kuaikanapps.com") || shareUrl.contains("bobo.hbadei.com") || shareUrl.contains("show.bbobo.com")
                || shareUrl.contains("bobo.hbakei.com") || shareUrl.contains("bobo1.vbbobo.com")) {
            data = new ReptilianEntity();
            data.setRespone(fetchBoboVideoUrl(shareUrl));
            data.setType(7);
            data.setAnalysisUrl(shareUrl);
        } else if (shareUrl.contains("huoshan.com")) {
            data = new ReptilianEntity();
            data.setRespone(fetchHuoshanUrl(shareUrl));
            data.setType(8);
            data.setAnalysisUrl(shareUrl);
        } else if (shareUrl.contains("cdn-video.fenravel.com")) {
            data = new ReptilianEntity();
            int videoUrlIndex = shareUrl.indexOf("video_url=");
            String url = videoUrlIndex < 0 ? null : shareUrl.substring(videoUrlIndex + "video_url=".length(), shareUrl.length());
            data.setRespone(url);
            data.setType(8);
            data.setAnalysisUrl(shareUrl);
        } else if (shareUrl.contains("www.instagram.com")) {
            data = parseInstagram(shareUrl);
        }

        return data;
    }

    /**
     *
     * @param url url有可能不是标准的链接, 处理成标准的链接
     */
    public static String extractWebUrl(String url) {
        if (url != null) {
            try {
                // decode turns %xx escapes back into characters and "+" into spaces, so an encoded
                // link becomes readable; a malformed escape throws, and the catch returns null.
                String tempLink = URLDecoder.decode(url);
                if (tempLink != null) {
                    tempLink = tempLink.trim();
                }else {
                    tempLink = url;
                }
                // Returns only the first web address that Android's WEB_URL pattern finds in the
                // decoded text.
                Matcher matcher = Patterns.WEB_URL.matcher(tempLink);
                if (matcher.find()) {
                    return matcher.group();
                }
            } catch (Exception e) {
                return null;
            }

        }
        return null;
    }

    public static String findUrlInText(String text) {
        if (!TextUtils.isEmpty(text)) {
            // The first alternative needs an http, https or ftp scheme; the second accepts a bare
            // host ending in a 2-4 letter suffix, so "watch example.com/v/1 now" returns
            // example.com/v/1. Null or empty text skips matching and returns null.
            String URL_REGEX = "((http[s]{0,1}|ftp)://[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)|((www.)|[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)";
            Pattern p = Pattern.compile(URL_REGEX);
            Matcher m = p.matcher(text.trim());
            if (m.find()) {
                return m.group();
            }
        }

        return null;
    }
}
