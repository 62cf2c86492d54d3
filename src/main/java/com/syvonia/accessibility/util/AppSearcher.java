package com.syvonia.accessibility.util;

import android.os.Handler;
import android.util.Log;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that clicks each name in the list in turn, then looks for a given text. When the text
 * is absent it scrolls the first list-like child of the root up to twice.
 */
public class AppSearcher {

    private static AppSearcher instance = null;
    private AccessibilityNodeInfo targetNode;

    private AppSearchListener listener;

    private int index;              //需要查找的应用
    private boolean clicked;        //正在点击应用，未点回退之前，不要点击另外的
    private boolean searching;      //正在搜索

    private Handler handler;
    private List<String> appNames;
    private ScrollTask scrollTask;

    public interface AppSearchListener {
        void onSearchFinished();
        void onAppFound(AccessibilityNodeInfo node);
    }

    public static AppSearcher getInstance() {
        if (instance == null) {
            synchronized (AppSearcher.class) {
                if (instance == null) {
                    instance = new AppSearcher();
                }
            }
        }
        return instance;
    }

    private AppSearcher(){
        index = 0;
        clicked = false;
        searching = false;

        handler = new Handler();
        appNames = new ArrayList<>();
    }

    public void setOnSearchAppListener(AppSearchListener listener){
        this.listener = listener;
    }

    /**
     * Resets index, flags and the pending target, then copies the names. A null list leaves it
     * empty, so no clicks happen.
     */
    public void start(List<String> nameList) {

        if (handler == null) {
            handler = new Handler();
        }

        if (appNames == null) {
            appNames = new ArrayList<>();
        }

        handler.removeMessages(0);
        appNames.clear();
        index = 0;
        targetNode = null;
        clicked = false;
        searching = false;
        scrollTask = null;

        if(nameList != null)
            appNames.addAll(nameList);
    }

    public void setSearching(boolean value){
        searching = value;
    }

    /**
     * Takes the parent of the first node matching the current name as the click target. It does
     * nothing once every name has been handled. When nothing matches, an earlier target is kept.
     */
    public void locateTargetNode(AccessibilityNodeInfo rootNode){
        if(rootNode == null)
            return;

        //如果所有的app都点击过了，就不需要再点了。
        if (!appNames.isEmpty() && appNames.size() > index)
        {
            List<AccessibilityNodeInfo> allAppNodeActionLauncher = rootNode.findAccessibilityNodeInfosByText(appNames.get(index));
            Log.i("==TAG==", "name : " + appNames.get(index) + " list " + allAppNodeActionLauncher.size());
            if (allAppNodeActionLauncher.size() > 0) {

                AccessibilityNodeInfo node = null;
                node = allAppNodeActionLauncher.get(0);
                if(node == null)
                    return;

                node = node.getParent();
                if(node != null) {
                    this.targetNode = node;
                }
            }
        }
    }

    /**
     * Clicks the target after 350 ms. The clicked flag blocks further posts until that one runs.
     * index advances only on a successful click, so a failed click retries the same name. After
     * the last name, searching turns on.
     */
    public void clickNext(){
        //如果所有的app都点击过了，就不需要再点了。
        if (appNames.size() > index && targetNode != null && !clicked)
        {
            clicked = true;
            handler.postDelayed( () -> {
                if (targetNode != null) {
                    Log.i("==TAG==", "name : " + appNames.get(index) + " 点击了 ");
                    if (targetNode.performAction(AccessibilityNodeInfo.ACTION_CLICK)) {
                        index++;

                        if(appNames.size() == index) {      //所有应用都已点击，开始搜索列表
                            searching = true;
                        }
                    }
                }
                targetNode = null;
                clicked = false;
            }, 350);
        }
    }

    /**
     * Works only while searching is set, either after the last click or through
     * setSearching(true). The second argument is matched as visible text. When it is found,
     * searching stops and each match is reported.
     */
    public void searchAppList(AccessibilityNodeInfo rootNode, String appListViewIdResourceName) {
        if(!searching)
            return;

        List<AccessibilityNodeInfo> appListViewList = rootNode.findAccessibilityNodeInfosByText(appListViewIdResourceName);
        if(appListViewList != null && !appListViewList.isEmpty()) {

            searching = false;
            if (scrollTask != null) {
                handler.removeCallbacks(scrollTask);
                scrollTask = null;
            }

            if (listener != null) {
                for (AccessibilityNodeInfo nextNode:appListViewList) {
                    if (nextNode != null) {
                        listener.onAppFound(nextNode);
                    }
                }
            }
        } else {
            if(scrollTask == null){
                for (int i = 0; i < rootNode.getChildCount(); i++){
                    AccessibilityNodeInfo node = rootNode.getChild(i);
                    if(node != null) {
                        CharSequence className = node.getClassName();
                        if (className != null &&
                                ("android.widget.ListView".equals(className)
                                        || "android.widget.GridView".equals(className)
                                        || "android.widget.ScrollView".equals(className)
                                        || "android.support.v7.widget.RecyclerView".equals(className)
                                        || "android.support.v4.widget.NestedScrollView".equals(className))
                        ) {
                            // With a 100 ms start and a 1000 ms gap, 2 scrolls finish about 1.1 s
                            // after posting.
                            int scrollCount = 2;    //所有应用最多列表滑动2次

                            scrollTask = new ScrollTask(handler, node, scrollCount);
                            scrollTask.setOnFinishListener(new ScrollTask.FinishListener() {
                                @Override
                                public void onFinish() {
                                    // Clearing searching here means onSearchFinished fires once
                                    // and no further scroll run starts.
                                    searching = false;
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
    }

}
