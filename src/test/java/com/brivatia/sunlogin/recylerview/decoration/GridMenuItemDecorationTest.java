package com.brivatia.sunlogin.recylerview.decoration;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.utils.DisplayUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The remote menus' grid spacing: a five-column menu of function items, as the desktop's menu dialog lays it out. */
@RunWith(RobolectricTestRunner.class)
public class GridMenuItemDecorationTest {

    @Test
    public void everyItemOfTheFirstRowTakesTheColumnWidth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView menu = new RecyclerView(activity);
        menu.setLayoutManager(new GridLayoutManager(activity, 5));
        // FunctionPcMenuDialog's upright values: the screen's width, 15dp at the sides, 22dp below each row
        menu.addItemDecoration(new GridMenuItemDecoration(activity, 0, 0,
                DisplayUtils.dp2px(15, activity), DisplayUtils.dp2px(22, activity), false));
        menu.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.function_menu_item_view, parent, false);
                return new RecyclerView.ViewHolder(item) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 5;
            }
        });
        activity.setContentView(menu);
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        menu.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, screen.widthPixels, screen.heightPixels);

        // five 56dp items don't fit with their spacing, so each is made as wide as a column
        int column = (Math.min(screen.widthPixels, screen.heightPixels) - 2 * DisplayUtils.dp2px(15, activity)) / 5;
        List<Integer> widths = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            widths.add(menu.getChildAt(i).getWidth());
        }
        assertEquals(Arrays.asList(column, column, column, column, column), widths);
    }
}
