package com.tuya.smart.homepage.election.api;

import android.app.Activity;

/** Part of its module that the tree lacks: the members its callers use. */
public class ElectionGatewayContract {
    public ElectionGatewayContract() {
    }

    public interface Presenter {
        void gotoHomeElectionGateway(Activity arg0);
        void start();
        default Object checkHomeElectionGatewayEntrance(Object arg0) {
            return null;
        }
        default Object onElectionGatewayIconVisibilityChange(Object arg0) {
            return null;
        }
    }

    public static class View<T0> {
        public View() {
        }
        public boolean isShowElectionGatewayEntrance(Object arg0) {
            return false;
        }
        public Object setPresenter(Object arg0) {
            return null;
        }
    }
}
