package com.syvonia.fenravel.base.router;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$arouter;
import com.syvonia.fenravel.activity.seek.SeekDetailActivity;
import com.syvonia.fenravel.feature.kuquan.activity.GroupHomePageActivity;
import com.syvonia.fenravel.feature.search.SearchActivity;
import com.syvonia.fenravel.feature.search.SearchResultActivity;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * ARouter的路由表。ARouter.init靠扫描dex文件找注解处理器生成的路由类，这里没有dex文件，
 * 所以在ARouter.init之后由register()在运行时逐组注册：ARouter自带的arouter组（拦截器服务），
 * 以及本应用页面的路径（ARouter.getInstance().build(path)...navigation()的目标）。
 * 一个路径一行，加在register()里；组名是路径的第一段。
 */
public final class RouteTable {

    private RouteTable() {
    }

    /** 在ARouter.init(Application)之后调用一次 */
    public static void register() {
        ARouter router = ARouter.getInstance();
        router.addRouteGroup(new ARouter$$Group$$arouter());
        runAfterInit();

        Map<String, Map<String, RouteMeta>> groups = new LinkedHashMap<>();
        route(groups, "/detail/call", SeekDetailActivity.class);
        route(groups, "/search/main", SearchActivity.class);
        route(groups, "/search/result", SearchResultActivity.class);
        route(groups, "/kuquan/grouphomepage", GroupHomePageActivity.class);
        for (final Map<String, RouteMeta> group : groups.values()) {
            router.addRouteGroup(atlas -> atlas.putAll(group));
        }
    }

    private static void route(Map<String, Map<String, RouteMeta>> groups, String path, Class<?> activity) {
        String group = path.substring(1, path.indexOf('/', 1));
        Map<String, RouteMeta> atlas = groups.get(group);
        if (atlas == null) {
            atlas = new LinkedHashMap<>();
            groups.put(group, atlas);
        }
        atlas.put(path, RouteMeta.build(RouteType.ACTIVITY, activity, path, group, null, -1, Integer.MIN_VALUE));
    }

    /**
     * ARouter.init在找到路由之前就取拦截器服务（/arouter/service/interceptor），取不到时为null，
     * 之后每次navigation()都会用到它。arouter组注册后，再走一遍init的这一步。
     */
    private static void runAfterInit() {
        try {
            Method afterInit = Class.forName("com.alibaba.android.arouter.launcher._ARouter")
                    .getDeclaredMethod("afterInit");
            afterInit.setAccessible(true);
            afterInit.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
