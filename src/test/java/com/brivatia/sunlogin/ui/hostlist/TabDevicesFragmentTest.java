package com.brivatia.sunlogin.ui.hostlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.ui.UiTesting;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import in.srain.cube.views.ptr.PtrFrameLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The device list's sort, by touch from the login page (dave: Bravo, Delta and Echo online, Alpha and Charlie off). */
@RunWith(RobolectricTestRunner.class)
public class TabDevicesFragmentTest {

    @Test
    public void sortByStateThenByName() throws Exception {
        UiTesting.signIn("dave", "dave-pass-4");
        UiTesting.click(R.id.btn_host_list_list);
        UiTesting.waitFor(() -> hostNames().size() == 5);
        UiTesting.click(R.id.tv_host_sort);
        UiTesting.clickText(UiTesting.string(R.string.sort_by_state));
        List<String> byState = Arrays.asList("Bravo PC", "Delta PC", "Echo PC", "Alpha PC", "Charlie PC");
        UiTesting.waitFor(() -> hostNames().equals(byState));
        assertEquals(byState, hostNames());

        UiTesting.click(R.id.tv_host_sort);
        UiTesting.clickText(UiTesting.string(R.string.sort_by_name));
        List<String> byName = Arrays.asList("Alpha PC", "Bravo PC", "Charlie PC", "Delta PC", "Echo PC");
        UiTesting.waitFor(() -> hostNames().equals(byName));
        assertEquals(byName, hostNames());
    }

    @Test
    public void aGroupOpenedFromTheListShowsItsHosts() throws Exception {
        // bob: his desktop is in the group Office, his laptop in none; the list shows his groups, All devices with both
        UiTesting.signIn("bob", "bob-pass-2");
        UiTesting.click(R.id.btn_host_list_list);
        UiTesting.waitFor(() -> UiTesting.texts(UiTesting.find(UiTesting.current().getView(), R.id.rv)).contains("Office"));
        assertTrue(UiTesting.texts(UiTesting.find(UiTesting.current().getView(), R.id.rv)).toString(),
                UiTesting.texts(UiTesting.find(UiTesting.current().getView(), R.id.rv)).contains("2" + UiTesting.string(R.string.count)));
        UiTesting.clickText("Office");
        // the list is drawn again after the title's animation, through a 300 ms debounce on the app's clock
        List<String> office = Arrays.asList("Bob's desktop");
        UiTesting.waitFor(() -> hostNames().equals(office));
        assertEquals(office, hostNames());
    }

    @Test
    public void aPullWithoutNetworkEnds() throws Exception {
        UiTesting.signIn("dave", "dave-pass-4");
        UiTesting.click(R.id.btn_host_list_list);
        UiTesting.waitFor(() -> hostNames().size() == 5);
        View list = UiTesting.find(UiTesting.current().getView(), R.id.rv);
        while (!(list instanceof PtrFrameLayout)) {
            list = (View) list.getParent();
        }
        PtrFrameLayout pull = (PtrFrameLayout) list;
        UiTesting.waitFor(() -> !pull.isRefreshing());
        // the phone loses its network, then its user pulls the list down (begun at once, without the header's scroll,
        // which never ends on the looper's still clock; no least showing time)
        Shadows.shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        pull.setLoadingMinTime(0);
        pull.autoRefresh(true);
        assertTrue(UiTesting.dialogText(), UiTesting.dialogText().contains(UiTesting.string(R.string.accountlogon_network_noconnect)));
        assertFalse(pull.isRefreshing());
    }

    /** The host names of the device list's rows, in the list's order, each row made and bound as the list shows it. */
    @SuppressWarnings("unchecked")
    public static List<String> hostNames() {
        RecyclerView list = (RecyclerView) UiTesting.find(UiTesting.current().getView(), R.id.rv);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            // a row of the list, or of the big cards that a short list shows
            for (int id : new int[] {R.id.lblhostname, R.id.tv_big_item_hostname}) {
                TextView name = row.itemView.findViewById(id);
                if (name != null) {
                    names.add(name.getText().toString());
                }
            }
        }
        return names;
    }
}
