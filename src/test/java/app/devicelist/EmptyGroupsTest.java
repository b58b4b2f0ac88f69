package app.devicelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.ui.UiTesting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.device2.DeviceCache;
import app.fragment.Pages;
import com.brivatia.sunlogin.bean.hostinfo.DeviceGroup;
import app.ui.MoreSettingFragment;

/** The home's groups, signed in as bob: of his groups "My phones" holds none of his hosts. */
@RunWith(RobolectricTestRunner.class)
public class EmptyGroupsTest {

    @Test
    public void settingsShowEmptyGroupsShowsAnEmptyGroupOnTheHome() throws Exception {
        assertTrue(Pages.login("bob", "bob-pass-2"));
        assertTrue(Pages.waitFor(() -> texts().contains("Office")));
        assertFalse(texts().contains("My phones"));
        // Mine > Settings > Show empty groups, then back to the home's device list
        Pages.click(Pages.current(), R.id.btn_host_list_set);
        Pages.click(Pages.current(), R.id.setting_view);
        assertTrue(Pages.waitFor(() -> Pages.current() instanceof MoreSettingFragment));
        Pages.click(Pages.current(), R.id.tabmore_show_empty_group_togglebutton);
        Pages.click(Pages.current(), R.id.g_headtitle_leftback_button);
        assertTrue(Pages.waitFor(() -> Pages.current() instanceof HostListFragment2));
        Pages.click(Pages.current(), R.id.btn_host_list_list);
        // the list is built again on the way into a group and back out of it
        UiTesting.clickText("Office");
        assertTrue(Pages.waitFor(() -> texts().contains("Bob's desktop")));
        Pages.click(Pages.current(), R.id.ib_group_back);
        assertTrue(Pages.waitFor(() -> texts().contains("My phones")));
    }

    @Test
    public void searchInAGroupFindsOnlyThatGroupsHosts() throws Exception {
        assertTrue(Pages.login("bob", "bob-pass-2"));
        Pages.click(Pages.current(), R.id.btn_host_list_list);
        UiTesting.clickText("Office");
        assertTrue(Pages.waitFor(() -> texts().contains("Bob's desktop")));
        // the group's search, for his laptop, which is in no group
        Pages.click(Pages.current(), R.id.rl_group_search);
        Pages.type(Pages.current(), R.id.et_lately_title_search, "laptop");
        Pages.waitFor(() -> UiTesting.find(Pages.current().getView(), R.id.search_device_empty_view).isShown());
        assertFalse(texts().toString(), texts().contains("Bob's laptop"));
    }

    @Test
    public void groupsLoadedInTwoPagesKeepTheFirstPagesSubgroups() throws Exception {
        // the first page holds Office and its subgroup Team, the second (appended) page Home
        DeviceGroup office = group("1", "", 1);
        DeviceGroup team = group("2", "1", 2);
        DeviceCache.setDeviceGroups(new ArrayList<>(Arrays.asList(office, team)), false);
        DeviceCache.setDeviceGroups(new ArrayList<>(Arrays.asList(group("3", "", 1))), true);
        assertEquals(Arrays.asList(team), office.getChild());
        DeviceCache.setDeviceGroups(null, false);
    }

    private static DeviceGroup group(String id, String parentId, int depth) {
        DeviceGroup group = new DeviceGroup();
        group.setId(id);
        group.setParent_id(parentId);
        group.setDepth(depth);
        return group;
    }

    private static List<String> texts() {
        return UiTesting.texts(Pages.current().getView());
    }
}
