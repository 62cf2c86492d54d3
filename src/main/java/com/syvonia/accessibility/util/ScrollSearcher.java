package com.syvonia.accessibility.util;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Singleton that looks for text on screen. If the text is absent, it scrolls the first list-like
 * child of the root forward a computed number of times. Results go through SearchListener.
 */
public class ScrollSearcher {

    private static final int SCROLL_INTERVAL = 1000;    //列表上滑滚动间隔
    private static volatile ScrollSearcher instance = null;

    private SearchListener listener;
    private Handler handler;
    private ScrollRunnable scrollTask;
    private Context context;


    public interface SearchListener {
        void onNodeFound(AccessibilityNodeInfo node);
        void onSearchFinished();
        void onScrollDelay(long scrollTime);
    }

    public static ScrollSearcher getInstance() {
        if (instance == null) {
            synchronized (ScrollSearcher.class) {
                if (instance == null) {
                    instance = new ScrollSearcher();
                }
            }
        }
        return instance;
    }

    private ScrollSearcher(){
        // Handler() binds to the looper of the thread that first calls getInstance, so that thread
        // must have one. Scroll runs are posted there.
        handler = new Handler();
    }

    /**
     * Stores the context used to count apps and drops any pending scroll task, so the next search
     * starts a fresh run.
     */
    public void reset(Context ctx){
        context = ctx;

        if (handler == null) {
            handler = new Handler();
        }

        handler.removeMessages(0);

        if (scrollTask != null) {
            handler.removeCallbacks(scrollTask);
            scrollTask = null;
        }
    }

    public void setOnSearchListener(SearchListener listener) {
        this.listener = listener;
    }

    /**
     * If a match has a known list or scroll class among its first four ancestors, every match is
     * reported and scrolling stops. Matches outside such a container do nothing. Scrolling starts
     * only when nothing matches and no run is pending.
     */
    public void searchScrollList(AccessibilityNodeInfo rootNode, String searchText) {
        List<AccessibilityNodeInfo> nodeList = rootNode.findAccessibilityNodeInfosByText(searchText);

        if (nodeList != null && !nodeList.isEmpty()) {
            for (AccessibilityNodeInfo nextNode : nodeList) {
                if (nextNode != null) {
                    int depth = 0;
                    //向上最多查找4层父节点，判断是否位于可滚动列表中
                    while (nextNode != null && depth < 4) {
                        depth++;
                        nextNode = nextNode.getParent();
                        if (nextNode != null) {
                            CharSequence className = nextNode.getClassName();
                            if (className != null &&
                                    ("android.widget.ListView".equals(className)
                                            || "android.widget.GridView".equals(className)
                                            || "android.widget.ScrollView".equals(className)
                                            || "android.support.v7.widget.RecyclerView".equals(className)
                                            || "android.support.v4.widget.NestedScrollView".equals(className))) {
                                // Stop scrolling once the target is visible, so the list is not
                                // moved past it.
                                if (scrollTask != null) {
                                    handler.removeCallbacks(scrollTask);
                                    scrollTask = null;
                                }

                                if (listener != null) {
                                    for (AccessibilityNodeInfo foundNode : nodeList) {
                                        if (foundNode != null) {
                                            listener.onNodeFound(foundNode);
                                        }
                                    }
                                }
                                return;
                            }
                        }
                    }
                }
            }
            // Matches exist but none sit inside a list, so no scroll is started.
            return;
        }

        // Only one scroll run at a time. Repeat calls while a run is pending do nothing.
        if (scrollTask == null) {
            for (int i = 0; i < rootNode.getChildCount(); i++) {
                AccessibilityNodeInfo node = rootNode.getChild(i);
                if (node != null) {
                    CharSequence className = node.getClassName();
                    if (className != null &&
                            ("android.widget.ListView".equals(className)
                                    || "android.widget.GridView".equals(className)
                                    || "android.widget.ScrollView".equals(className)
                                    || "android.support.v7.widget.RecyclerView".equals(className)
                                    || "android.support.v4.widget.NestedScrollView".equals(className))) {

                        List<Integer> itemHeightList = new ArrayList<>();
                        Set<Integer> itemHeightSet = new HashSet<>();
                        for (int j = 0; j < node.getChildCount(); j++) {
                            AccessibilityNodeInfo childNode = node.getChild(j);
                            if (childNode != null) {
                                Rect bounds = new Rect();
                                childNode.getBoundsInScreen(bounds);
                                int h =  bounds.bottom - bounds.top;
                                itemHeightList.add(h);
                                itemHeightSet.add(h);
                            }
                        }

                        int tempCount = 0;
                        int tempHeight = 0;
                        // Takes the most common child height as the item height. Because of `>=`,
                        // a tie goes to whichever height the set yields last. With no children it
                        // stays 0, giving count 0 and scrollCount -1.
                        for (Integer h:itemHeightSet) {
                            int frequency = Collections.frequency(itemHeightList, h);
                            if (frequency >= tempCount) {
                                tempCount = frequency;
                                tempHeight = h;
                            }
                        }


                        int itemHeight = tempHeight;

                        Rect rect = new Rect();
                        node.getBoundsInScreen(rect);
                        int screenHeight = rect.bottom - rect.top;
                        // Keeps the division below away from a zero or negative height.
                        if (screenHeight <= 1) return;

                        int appNum = SystemUtils.countThirdPartyApps(context);
                        // Integer division. Items of 120 px, 40 apps and an 800 px view give
                        // 120*40/800 = 6 screens, so 5 scrolls.
                        int count = itemHeight * appNum / screenHeight;
                        int scrollCount = count - 1;    //须要滑动的次数，减1表示已找到一部分数据了

                        if (listener != null) {
                            // With 5 scrolls this reports 5 * 1000 + 100 = 5100 ms, counting the
                            // 100 ms initial delay.
                            listener.onScrollDelay((long) (scrollCount * SCROLL_INTERVAL + 100));
                        }

                        scrollTask = new ScrollRunnable(handler , node, scrollCount);
                        scrollTask.setOnFinishListener(new FinishListener() {
                            @Override
                            public void onFinish() {
                                // Clearing the field lets the next searchScrollList call start a
                                // new run.
                                scrollTask = null;
                                if (listener != null) {
                                    listener.onSearchFinished();
                                }
                            }
                        });
                        handler.postDelayed(scrollTask, 100);
                        break;
                    }
                }
            }
        }
    }


    private interface FinishListener {
        void onFinish();
    }

    /**
     * Scrolls the node forward once per run and re-posts itself every SCROLL_INTERVAL until
     * maxScrolls runs have happened, then calls the finish listener. It always scrolls at least
     * once, even when maxScrolls is 0 or negative.
     */
    private class ScrollRunnable implements Runnable {

        private AccessibilityNodeInfo scrollNode;
        private Handler handler;
        private int maxScrolls;     //滑动次数
        private int scrollCount;

        private FinishListener finishListener;

        private ScrollRunnable(Handler handler, AccessibilityNodeInfo scrollNode, int maxScrolls) {
            this.handler = handler;
            this.scrollNode = scrollNode;
            this.maxScrolls = maxScrolls;
        }

        private void setOnFinishListener(FinishListener listener) {
            this.finishListener = listener;
        }

        @Override
        public void run() {
            scrollCount++;
            scrollNode.performAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);

            if (scrollCount < maxScrolls) {
                if (handler != null) {
                    handler.postDelayed(this, SCROLL_INTERVAL);
                }
            } else {
                if (finishListener != null) {
                    finishListener.onFinish();
                }
            }
        }

        //取消滑动
        public void cancel() {
            if (handler != null) {
                handler.removeMessages(0);
            }
        }
    }
}
