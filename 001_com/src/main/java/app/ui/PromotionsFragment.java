package app.ui;

import android.os.Bundle;

import com.brivatia.sunlogin.R;

import app.constants.Endpoints;

import app.mvp.SimpleWebFragment;

/**
 * Opens the fixed client-message URL in a simple web fragment titled more_promotions.
 */
public class PromotionsFragment extends SimpleWebFragment{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleAndUrl(Endpoints.CLIENT_MESSAGE_URL, R.string.more_promotions);
    }
}
