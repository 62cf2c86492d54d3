/*
 * Decides which card in a scrolling RecyclerView feed should start playing automatically.
 * checkAutoPlay asks findCenterItem for the child nearest a point 40dp above the list centre,
 * preferring a cached position when it is laid out as a card view. It then steps one position up
 * if that view is also a card. It compares the choice with what the PlayerView reports as playing
 * and, unless the card is full screen, asks it to act with code 5.
 */
package com.syvonia.fenravel.player;

import android.support.annotation.IntDef;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syvonia.fenravel.player.card.CardType;
import com.syvonia.fenravel.player.card.view.AbsPlayerCardItemView;
import com.syvonia.fenravel.player.feedplayer.util.DisplayUtils;
import com.syvonia.fenravel.player.feedplayer.util.PlayerLog;
import com.syvonia.fenravel.player.feedplayer.network.NetworkUtils;
import com.syvonia.fenravel.player.tip.PlayerContext;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 播放帮助类
 */
public class SquarePlayHelper {
    public static final int FLAG_STATE_MASK = 0x0300;
    private static final String TAG = "SquarePlayFragmentHelper";
    public static final int DISTANCE_THRESHOLD = 100;

    public static final int MODE_NONE = 0;
    public static final int MODE_FIRST = 1;
    public static final int MODE_SECOND = 1 << 1;

    @IntDef({
            MODE_NONE,
            MODE_FIRST,
            MODE_SECOND
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface PlayStateDef {
    }

    /**
     * Returns at once if the player, orientation helper or RecyclerView is null;
     * mCacheCenterPosition is tried first when it is zero or more.
     */
    protected void checkAutoPlay(PlayerView playerView,
                                 OrientationHelper orientationHelper,
                                 RecyclerView mRecyclerView,
                                 @PlayStateDef int currentPlayState, int mCacheCenterPosition) {
        if (playerView == null || orientationHelper == null || mRecyclerView == null) {
            return;
        }

        View item = null;

        // 无网络时不自动播放
        if (NetworkUtils.getNetworkType(PlayerContext.getAppContext()) != NetworkUtils.NetworkType.OFF) {
            // While the network type is OFF, item stays null, so no card qualifies and the method
            // only logs.
            item = findCenterItem(mRecyclerView.getLayoutManager(), orientationHelper, mCacheCenterPosition);
        }

        int p;
        View topItem = null;
        if (item != null && mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            p = mRecyclerView.getLayoutManager().getPosition(item);
            if (PlayerLog.isEnabled()) {
                PlayerLog.debug(TAG, "checkAutoPlay p = " + p);
            }
            // Position 0 has nothing above it and keeps the centre item; for centre position 3 the
            // view at position 2 is tried, which is null unless that position is laid out.
            if (p > 0) {
                p--;
                topItem = mRecyclerView.getLayoutManager().findViewByPosition(p);
            }

            if (PlayerLog.isEnabled()) {
                PlayerLog.debug(TAG, "checkAutoPlay find center top item = " + topItem);
            }
            if (topItem != null && topItem instanceof AbsPlayerCardItemView) {
                item = topItem;
            }
        }

        boolean currentHasPlay = playerView.isPlaying();
        if (PlayerLog.isEnabled()) {
            PlayerLog.debug(TAG, "checkAutoPlay currentHasPlay = " + currentHasPlay + "；item = " + item);
        }

        // In MODE_SECOND an ongoing playback is never interrupted, even for a different card.
        if (currentPlayState == MODE_SECOND && currentHasPlay) {
            if (PlayerLog.isEnabled()) {
                PlayerLog.debug(TAG, "checkAutoPlay already play so ignore auto play");
            }
            return;
        }
        boolean isCircle = false;
        boolean canPlay = false;
        AbsPlayerCardItemView cardItemView = null;
        if (item instanceof AbsPlayerCardItemView) {
            cardItemView = (AbsPlayerCardItemView) item;
            // Only the exact Circle constant sets isCircle; every other type, Circle_VIDEO
            // included, sets canPlay instead.
            if (((AbsPlayerCardItemView) item).getCardDataItem().getCardType() == CardType.Circle) {
                isCircle = true;
            } else {
                canPlay = true;
            }
        }

        boolean isSameCardItemViewPlay = false;
        // Identity comparison with the player's current view; while nothing plays this stays
        // false.
        if (currentHasPlay && playerView.getCurrentItemView() == cardItemView) {
            // 同一个Item也继续播放
            isSameCardItemViewPlay = true;
        }
        // A Circle card is acted on even if it is the one playing, other cards only when they
        // differ from it; cardItemView is non-null on this branch.
        if (isCircle || (canPlay && !isSameCardItemViewPlay)) {
            if (PlayerLog.isEnabled()) {
                PlayerLog.debug(TAG, "checkAutoPlay isSameCardItemViewPlay = " + isSameCardItemViewPlay
                        + ";" + " so execute play");
            }
            if (!cardItemView.isFullScreen()) {
                cardItemView.performAction(5);
            } else {
                if (PlayerLog.isEnabled()) {
                    PlayerLog.warn(TAG, "not play in feed, so ignore it > start play");
                }
            }
        } else if (currentHasPlay) {
            if (PlayerLog.isEnabled()) {
                PlayerLog.debug(TAG, "checkAutoPlay stop view out of screen");
            }
        } else {
            if (PlayerLog.isEnabled()) {
                PlayerLog.debug(TAG, "checkAutoPlay ignore stop because not play");
            }
        }
    }

    /**
     * Returns null when the layout manager has no children; otherwise returns the cached card view
     * or the child whose decorated centre lies nearest the raised target.
     */
    private static View findCenterItem(RecyclerView.LayoutManager layoutManager, OrientationHelper orientationHelper, int cachePosition) {

        int count = layoutManager.getChildCount();
        if (count == 0) {
            return null;
        }

        // The cached position wins only if its view is laid out and is an AbsPlayerCardItemView;
        // otherwise the geometric search runs.
        if (cachePosition >= 0) {
            View view = layoutManager.findViewByPosition(cachePosition);
            if (view instanceof AbsPlayerCardItemView) {
                if (PlayerLog.isEnabled()) {
                    PlayerLog.debug("SquarePlayFragmentHelper", "checkAutoPlay use cache position !");
                }
                return view;
            }
        }

        int center = 0;
        // Example: startAfterPadding 20 and totalSpace 1000 give 20+(1000>>1) = 520.
        if (layoutManager.getClipToPadding()) {
            center = orientationHelper.getTotalSpace() >> 1;
            center = orientationHelper.getStartAfterPadding() + center;
        } else {
            // Without clip-to-padding the centre is half of getEnd, ignoring the start padding.
            center = orientationHelper.getEnd() >> 1;
        }

        // 中心点上移 40dp
        center -= DisplayUtils.dpToPx(40.0F);
        // If dpToPx(40) gives 120, the target 520 becomes 400.
        View targetView = null;
        int nearestDistance = Integer.MAX_VALUE;
        // Strict less-than keeps the earlier child on ties: with target 400 and child centres 300
        // and 500, the first child wins.
        for (int i = 0; i < count; i++) {
            View child = layoutManager.getChildAt(i);
            int childCenter = orientationHelper.getDecoratedStart(child) + (orientationHelper.getDecoratedMeasurement(child) >> 1);
            int distance = Math.abs(childCenter - center);
            if (distance < nearestDistance) {
                nearestDistance = distance;
                targetView = child;
            }
        }

        return targetView;
    }
}
