package com.tuya.smart.panel.base.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syteno.stencil.base.activity.BaseActivity;
import com.tuya.smart.panel.base.adapter.ElectionGatewayAdapter;
import com.tuya.smart.panel.base.utils.ElectionGatewayUtils;

/**
 * The election-gateway picker (ElectionGatewayUtils.router opens it when more than one device of
 * the home can be the gateway): lists those devices; the one tapped opens its panel and the picker
 * closes.
 */
public class ElectionGatewayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new ElectionGatewayAdapter(this, ElectionGatewayUtils.INSTANCE.getSupportElectionList(), device -> {
            ElectionGatewayUtils.INSTANCE.goPanel(this, device);
            finish();
            return kotlin.Unit.INSTANCE;
        }));
        setContentView(list);
        initToolbar();
        setDisplayHomeAsUpEnabled();
    }

    @Override
    protected String getPageName() {
        return "ElectionGatewayActivity";
    }
}
