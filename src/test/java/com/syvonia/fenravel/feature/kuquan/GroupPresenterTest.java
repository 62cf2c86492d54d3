package com.syvonia.fenravel.feature.kuquan;

import com.syvonia.fenravel.entity.media.VideoInfo;
import com.syvonia.fenravel.feature.ViewRecorder;
import com.syvonia.fenravel.feature.kuquan.contract.GroupListContract;
import com.syvonia.fenravel.feature.kuquan.contract.VideoListContract;
import com.syvonia.fenravel.feature.kuquan.entity.KuquanGroup;
import com.syvonia.fenravel.feature.kuquan.presenter.GroupListPresenter;
import com.syvonia.fenravel.feature.kuquan.presenter.VideoListPresenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The groups tab against the backend stand-in: the recommended groups page, a group's videos.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupPresenterTest {

    private final ViewRecorder recorder = new ViewRecorder();

    @Before
    public void setUp() {
        TestBackend.get();
    }

    @Test
    public void recommendedGroupsComeInOnePageBehindAHeaderRow() throws Exception {
        GroupListPresenter presenter = new GroupListPresenter();
        presenter.attachView(recorder.of(GroupListContract.GroupListView.class));

        presenter.refresh();

        recorder.await("scrollToTop");
        List<KuquanGroup> groups = presenter.getJoinedGroups();
        assertNull(groups.get(0));
        List<String> names = new ArrayList<>();
        for (KuquanGroup group : groups.subList(1, groups.size())) {
            names.add(group.getCtName());
        }
        assertEquals(Arrays.asList("节日祝福", "萌宠", "风景"), names);
        // fewer than a page (45): no more to load
        assertEquals(Arrays.asList("hideLoading", "showError", "scrollToTop"), recorder.calls.subList(1, 4));
    }

    @Test
    public void aGroupListsItsOwnVideos() throws Exception {
        VideoListPresenter presenter = new VideoListPresenter();
        presenter.attachView(recorder.of(VideoListContract.VideoListView.class), "c1");

        presenter.selectTab(1);

        recorder.await("hideEmpty");
        List<String> ids = new ArrayList<>();
        for (VideoInfo video : presenter.getNormalVideos()) {
            ids.add(video.getVtMid());
        }
        assertEquals(Arrays.asList("1001", "1004", "1007"), ids);
    }
}
