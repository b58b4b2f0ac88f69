/*
 * Saves eight values when it is built. When its single boolean callback fires, it passes all of
 * them plus that boolean to the static f_2.a, so a later result is joined with the state captured
 * now.
 */
package adloader;

import android.content.Context;

import com.meishu.sdk.core.ad.AdSlot;
import com.meishu.sdk.core.utils.f_2;
import com.meishu.sdk.core.utils.p0_2;
import com.meishu.sdk.platform.ms.c_2;

import java.util.List;

public final class AdLoadTask implements p0_2.a_2 {
    public final List list;
    public final p0_2.a_2 callback;
    public final c_2 provider;
    public final boolean firstFlag;
    public final boolean secondFlag;
    public final boolean thirdFlag;
    public final Context context;
    public final AdSlot adSlot;

    public AdLoadTask(List list, p0_2.a_2 callback, c_2 provider, boolean firstFlag, boolean secondFlag, boolean thirdFlag, Context context, AdSlot adSlot) {
        this.list = list;
        this.callback = callback;
        this.provider = provider;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
        this.thirdFlag = thirdFlag;
        this.context = context;
        this.adSlot = adSlot;
    }

    @Override // com.meishu.sdk.core.utils.p0_2.a_2
    public final void a(boolean value) {
        // Arguments follow the constructor's order, with the incoming boolean last. The three
        // flags share a type, so swapping any of them would still compile but would pass the wrong
        // values.
        f_2.a(this.list, this.callback, this.provider, this.firstFlag, this.secondFlag, this.thirdFlag, this.context, this.adSlot, value);
    }
}
