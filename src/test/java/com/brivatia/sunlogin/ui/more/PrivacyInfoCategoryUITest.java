package com.brivatia.sunlogin.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.ui.UiTesting;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The personal-information list, from the settings page: its categories, and a category's kinds of information. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyInfoCategoryUITest {

    @Test
    public void theListShowsItsCategoriesAndACategoryItsKindsOfInformation() throws Exception {
        UiTesting.click(Mine.open(), R.id.setting_view);
        UiTesting.waitFor(() -> UiTesting.current() instanceof TabMoreSettingUI);
        UiTesting.click(UiTesting.current(), R.id.rl_personal_info_collection);
        String personal = UiTesting.string(R.string.category_personal);
        UiTesting.waitFor(() -> UiTesting.current() instanceof PrivacyInfoCategoryUI
                && UiTesting.texts(UiTesting.current().getView()).contains(personal));
        List<String> shown = UiTesting.texts(UiTesting.current().getView());
        assertTrue(shown.toString(), shown.contains(UiTesting.string(R.string.category_device)));
        UiTesting.clickText(personal);
        UiTesting.waitFor(() -> UiTesting.current() instanceof PrivacyInfoDetailUI);
        // one row a kind of the category, numbered; the first ones show on the screen
        RecyclerView rows = UiTesting.current().getView().findViewById(R.id.rv_info_category_detail);
        assertEquals(5, rows.getAdapter().getItemCount());
        List<String> kinds = UiTesting.texts(rows).stream().filter(t -> t.matches("\\d+、.*")).collect(Collectors.toList());
        assertEquals(List.of("1、" + UiTesting.string(R.string.user_account), "2、" + UiTesting.string(R.string.user_phone)),
                kinds.subList(0, 2));
    }
}
