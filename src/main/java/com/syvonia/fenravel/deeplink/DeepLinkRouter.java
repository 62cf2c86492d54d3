/*
 * Turns deep-link URIs into a Bundle describing one of three routes and reads those Bundles back.
 * The constructor registers each LinkType path in a UriMatcher under the enum ordinal. parseUri
 * matches a URI, stores that ordinal under "link" and, for detail routes, a video id and type. The
 * getters read the same keys back. A URI that matches no pattern falls back to HOME.
 */
package com.syvonia.fenravel.deeplink;

import android.content.UriMatcher;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;

public class DeepLinkRouter {
    private static final String WILDCARD_HOST = "*";
    private static final String WILDCARD_PATH = "/*";
    private static final String DEFAULT_VIDEO_TYPE = "2";
    public static final String LINK_KEY = "link";
    public static final String VIDEO_ID_KEY = "video_id";
    public static final String VIDEO_TYPE_KEY = "video_type";
    private final UriMatcher uriMatcher;

    public static DeepLinkRouter getInstance() {
        if (InstanceHolder.instance == null) {
            synchronized (DeepLinkRouter.class) {
                if (InstanceHolder.instance == null) {
                    InstanceHolder.instance = new DeepLinkRouter();
                }
            }
        }
        return InstanceHolder.instance;
    }

    private DeepLinkRouter() {
        // -1 is the no-match code, which parseUri tests for to choose HOME.
        this.uriMatcher = new UriMatcher(-1);
        LinkType[] types;
        int count = (types = LinkType.values()).length;

        for(int index = 0; index < count; ++index) {
            DeepLinkRouter.LinkType linkType = types[index];
            // The host "*" accepts any authority. The match code is the enum ordinal, so
            // reordering LinkType changes what existing "link" values decode to.
            this.uriMatcher.addURI("*", linkType.path, linkType.ordinal());
        }

    }

    public LinkType getLinkType(Bundle bundle) {
        // A Bundle without "link" yields -1 and so null; the range check also turns out-of-range
        // ordinals into null instead of an index exception.
        int ordinal = bundle.getInt("link", -1);
        return ordinal > -1 && ordinal < LinkType.values().length ? LinkType.values()[ordinal] : null;
    }

    public String getVideoId(Bundle bundle) {
        return bundle.getString("video_id");
    }

    public String getVideoType(Bundle bundle) {
        return bundle.getString("video_type");
    }

    public Bundle parseUri(Uri uri) {
        int ordinal = this.uriMatcher.match(uri);
        LinkType linkType = LinkType.HOME;
        if (ordinal == -1) {
            ordinal = linkType.ordinal();
        } else {
            linkType = LinkType.values()[ordinal];
        }

        Bundle bundle = new Bundle();
        bundle.putInt("link", ordinal);
        switch(linkType) {
            case DETAIL:
                String lastPathSegment;
                // String.valueOf turns a null segment into the text "null", which then splits into
                // no parts and yields an empty id.
                if(!TextUtils.isEmpty((lastPathSegment = String.valueOf(uri.getLastPathSegment())))) {
                    try {
                        // the video id is the leading run of digits in the segment
                        String[] parts;
                        // split drops trailing empty strings: "123abc" gives ["123"] and id "123",
                        // "abc" gives an empty array and id "", and "a12" gives ["", "12"], so the
                        // id is "".
                        if ((parts = lastPathSegment.split("\\D")).length != 0) {
                            bundle.putString("video_id", parts[0]);
                            bundle.putString("video_type", "2");
                            return bundle;
                        }

                        bundle.putString("video_id", "");
                        bundle.putString("video_type", "2");
                        return bundle;
                    } catch (Exception e) {
                        bundle.putString("video_id", "");
                        bundle.putString("video_type", "2");
                        return bundle;
                    }
                } else {
                    bundle.putString("video_id", "");
                    bundle.putString("video_type", "2");
                    return bundle;
                }
            case BRAND_NEW_DETAIL:
                List<String> segmentsList;
                // For a path such as detail/1/456x the type is "1" and the id is "456".
                if((segmentsList = uri.getPathSegments()) != null) {
                    // With any other segment count, control leaves this branch, falls through into
                    // the HOME case and returns a Bundle holding only the link ordinal.
                    if(segmentsList.size() == 3) {
                        String videoType = segmentsList.get(1);
                        lastPathSegment = segmentsList.get(2);
                        // an empty type does not stop parsing the id below
                        if(TextUtils.isEmpty(videoType)) {
                            bundle.putString("video_id", "");
                            bundle.putString("video_type", "2");
                        }
                        if(!TextUtils.isEmpty(lastPathSegment)) {

                            try {
                                String[] parts;
                                if((parts = lastPathSegment.split("\\D")).length != 0) {
                                    bundle.putString("video_id", parts[0]);
                                    bundle.putString("video_type", videoType);
                                    return bundle;
                                }

                                bundle.putString("video_id", "");
                                bundle.putString("video_type", "2");
                                return bundle;
                            } catch (Exception e) {
                                bundle.putString("video_id", "");
                                bundle.putString("video_type", "2");
                                return bundle;
                            }
                        }

                        bundle.putString("video_id", "");
                        bundle.putString("video_type", "2");
                        return bundle;
                    }
                } else {
                    bundle.putString("video_id", "");
                    bundle.putString("video_type", "2");
                    return bundle;
                }
            case HOME:
            default:
                return bundle;
        }
    }

    private static class InstanceHolder {
        private static DeepLinkRouter instance = new DeepLinkRouter();
    }

    /**
     * Declaration order fixes each route's ordinal, which is used both as the matcher code and as
     * the stored "link" value.
     */
    public static enum LinkType {
        HOME("home"),
        DETAIL("detail/*"),
        BRAND_NEW_DETAIL("detail/*/*");

        /**
         * A path pattern relative to the host, in which "*" matches exactly one path segment.
         */
        final String path;

        private LinkType(String path) {
            this.path = path;
        }
    }
}
