/*
 * Shared constants for statistics code: type, level and error codes, time spans in milliseconds,
 * and event parameter keys. Classes that implement the interface use them unqualified.
 */
package com.syvonia.fenravel.statistics;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface StatisticsKeys {
    int TYPE_ONE = 1;
    int TYPE_TWO = 2;

    /**
     * SOURCE retention means the annotation is dropped at compile time and is not visible at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ReportTypeAnnotation {

    }

    String SOURCE_KEY = "source";

    @Retention(RetentionPolicy.SOURCE)
    @interface ReportSourceAnnotation {

    }

    int LEVEL_ONE = 1;
    int LEVEL_TWO = 2;
    int LEVEL_THREE = 3;
    int LEVEL_FOUR = 4;
    int LEVEL_FIVE = 5;
    int LEVEL_SIX = 6;
    int LEVEL_SEVEN = 7;

    int RESULT_SUCCESS = 0;

    int ERROR_CODE_FIRST = -456;
    int ERROR_CODE_SECOND = -457;
    int ERROR_CODE_THIRD = -458;
    int ERROR_CODE_FOURTH = -459;

    /**
     * 3,600,000 ms; TEN_MINUTES_MILLIS is 600,000 and TEN_HOURS_MILLIS is 36,000,000, all computed
     * within int range before widening to long.
     */
    long ONE_HOUR_MILLIS = 1000 * 60 * 60;

    long TEN_MINUTES_MILLIS = 1000 * 60 * 10;

    long TEN_HOURS_MILLIS = 10 * ONE_HOUR_MILLIS;

    String VIDEO_ID_KEY = "videoId";

    String MEDIA_ID_KEY = "mediaId";

    String MEDIA_TYPE_KEY = "mediaType";

    String CARD_TYPE_KEY = "cardType";

    String CLICK_TYPE_KEY = "clickType";

    String CHANNEL_ID_KEY = "channelId";

    String TOPIC_ID_KEY = "topicId";

    String IMPRESSION_ID_KEY = "impressionId";

    String DURATION_KEY = "duration";

    String WATCH_TYPE_KEY = "watchType";
}
