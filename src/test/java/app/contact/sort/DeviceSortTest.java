package app.contact.sort;

import static org.junit.Assert.assertEquals;

import com.brivatia.sunlogin.indexBar.BaseIndexPinyinBean;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The device list's sort orders (DeviceListFragment.createSortHelper picks one) that HomeTabsTest's sort by touch doesn't reach: groups, and the "#" index. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSortTest {

    static BaseIndexPinyinBean row(String name, boolean online, boolean group, int order, String tag) {
        BaseIndexPinyinBean b = new BaseIndexPinyinBean() {
            @Override public String getTarget() { return name; }
            @Override public boolean isOnline() { return online; }
            @Override public boolean isGroup() { return group; }
            @Override public int getOrderId() { return order; }
        };
        b.setBaseIndexTag(tag);
        return b;
    }

    static List<String> names(List<BaseIndexPinyinBean> rows) {
        List<String> out = new ArrayList<>();
        for (BaseIndexPinyinBean b : rows) {
            out.add(b.getTarget());
        }
        return out;
    }

    @Test
    public void groupOrderPutsDevicesBeforeGroupsAndGroupsByOrderId() {
        List<BaseIndexPinyinBean> rows = new ArrayList<>(Arrays.asList(
                row("g2", false, true, 2, "G"), row("pc", true, false, 0, "P"), row("g1", false, true, 1, "G")));
        new GroupOnlineSorter().sort(rows);
        assertEquals(Arrays.asList("pc", "g1", "g2"), names(rows));
    }

    @Test
    public void nameIndexOrderPutsTheHashTagLast() {
        List<BaseIndexPinyinBean> rows = new ArrayList<>(Arrays.asList(
                row("#1", true, false, 0, "#"), row("cat", true, false, 0, "C"), row("ant", true, false, 0, "A")));
        new BaseIndexSorter().sort(rows);
        assertEquals(Arrays.asList("ant", "cat", "#1"), names(rows));
    }
}
