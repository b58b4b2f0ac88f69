package com.brivatia.sunlogin.util.trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivatia.sunlogin.Await;
import com.brivatia.sunlogin.bean.function.HostFunctionTrialData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The account's function trials, fetched at login for the trial dialogs. */
@RunWith(RobolectricTestRunner.class)
public class HostFunctionTrialUtilsTest {

    @Test
    public void trialInfoOfTheSignedInAccountIsFetched() {
        Await.signIn("alice", "alice-pass-1");
        List<String> result = new ArrayList<>();
        HostFunctionTrialUtils.getInstance().getHostFunctionTrial(new HostFunctionTrialUtils.OnRequestTrialListener() {
            @Override
            public void requestTrialFailed() {
                result.add("failed");
            }

            @Override
            public void requestTrialSuccess(HostFunctionTrialData trialData) {
                result.add("success");
            }
        });
        Await.until(() -> !result.isEmpty());
        assertEquals("[success]", result.toString());
        assertTrue(HostFunctionTrialUtils.getInstance().isRequestTrialSuccess());
    }
}
