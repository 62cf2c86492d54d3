package com.syvonia.fenravel.player;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.syvonia.fenravel.player.card.CardDataItemForMain;
import com.syvonia.fenravel.player.card.CardRecyclerViewAdapterForMain;
import com.syvonia.fenravel.player.card.CardType;
import com.syvonia.fenravel.player.tip.PlayerContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Cards from CardViewFactory in a list: SquarePlayHelper plays the card nearest the centre.
 */
@RunWith(RobolectricTestRunner.class)
public class SquarePlayHelperTest {

    @Test
    public void cardNearestCentreIsPlayed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerContext.setAppContext(activity.getApplicationContext());
        List<CardDataItemForMain> played = new ArrayList<>();
        List<CardDataItemForMain> items = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            items.add(new CardDataItemForMain(CardType.Circle_VIDEO));
        }
        CardRecyclerViewAdapterForMain adapter = new CardRecyclerViewAdapterForMain((action, data, card) -> {
            if (action == 5) {
                played.add(data);
            }
        });
        adapter.setItems(items);
        RecyclerView list = new RecyclerView(activity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
        activity.setContentView(list, new ViewGroup.LayoutParams(720, 600));
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 600);

        PlayerView idle = (PlayerView) Proxy.newProxyInstance(PlayerView.class.getClassLoader(),
                new Class<?>[]{PlayerView.class}, (proxy, method, args) ->
                        method.getReturnType() == boolean.class ? Boolean.FALSE : null);
        SquarePlayHelper helper = new SquarePlayHelper();
        OrientationHelper orientation = OrientationHelper.createVerticalHelper(layoutManager);
        helper.checkAutoPlay(idle, orientation, list, SquarePlayHelper.MODE_NONE, -1);

        // 卡片高 405 (16:9); 中心 300 上移 40dp 后离第 0 张 (中心 202) 最近, 第 1 张 (607) 较远
        assertEquals(1, played.size());
        assertEquals(items.get(0), played.get(0));

        // 上滑一张: 第 1 张 (中心 202) 最近, 第 2 张 (607) 较远
        list.scrollBy(0, 405);
        played.clear();
        helper.checkAutoPlay(idle, orientation, list, SquarePlayHelper.MODE_NONE, -1);
        assertEquals(1, played.size());
        assertEquals(items.get(1), played.get(0));

        // 正在播放的就是这张卡片: 不再重新播放
        View current = layoutManager.findViewByPosition(1);
        PlayerView playing = (PlayerView) Proxy.newProxyInstance(PlayerView.class.getClassLoader(),
                new Class<?>[]{PlayerView.class}, (proxy, method, args) ->
                        method.getName().equals("isPlaying") ? Boolean.TRUE
                                : method.getName().equals("getCurrentItemView") ? current
                                : method.getReturnType() == boolean.class ? Boolean.FALSE : null);
        played.clear();
        helper.checkAutoPlay(playing, orientation, list, SquarePlayHelper.MODE_NONE, -1);
        assertEquals(0, played.size());
    }
}
