/*
 * Shows personal-information categories in a list and opens a detail screen for the tapped
 * category. onCreateView inflates the layout once and caches it in rootView. initView then creates
 * an empty adapter, and initData fills it with the categories the application's data manager
 * returns. A tap passes the category's display name as "title" and its key as "category" to
 * PrivacyInfoDetailFragment.
 */
package app.ui;

import app.adapter.InfoCategoryAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.SunloginApplication;
import com.brivatia.sunlogin.bean.InfoCollect;

import app.fragment.BaseFragment;
import app.util.AppContext;

import java.util.List;

import com.brivatia.sunlogin.recylerview.utils.OnItemClickListener;

public class InfoCollectListFragment extends BaseFragment implements OnItemClickListener<InfoCollect>
{
    public View rootView;
    public InfoCategoryAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        // Reusing the cached view keeps the adapter and its loaded rows when the view is requested
        // again, so initView and initData run only on the first inflation.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.privacy_info_category_ui, container, false);
            initView(rootView);
            initData();
        }
        return rootView;
    }

    @Override
    public void onItemClick(ViewGroup viewGroup, View view, InfoCollect data, int position)
    {
        Bundle bundle = new Bundle();
        bundle.putString("title", data.getCategoryName());
        bundle.putString("category", data.getCategory());
        startFragment(PrivacyInfoDetailFragment.class, bundle);
    }

    private void initData()
    {
        SunloginApplication application = AppContext.getContext();
        // If the application context or its data manager is null, the list stays empty, because
        // the adapter was created with null data.
        if (application != null && application.getDataManager() != null)
        {
            List<InfoCollect> infoCollects = application.getDataManager().queryCategories(getActivity());
            adapter.setData(infoCollects);
        }
    }

    private void initView(View rootView)
    {
        TextView headerTitle = rootView.findViewById(R.id.g_headtitle_title_textview);
        RecyclerView recyclerView = rootView.findViewById(R.id.rv_info_category);
        headerTitle.setText(getString(R.string.personal_info_collection_list));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts with null data, so initView must run before initData, which calls
        // setData on this field.
        adapter = new InfoCategoryAdapter(getActivity(), null);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }
}
