/*
 * Sorts beans in place. Header views come first, then non-group beans, then groups. Non-group
 * beans are ordered online before offline, then by the later online date first. Groups are ordered
 * by ascending orderId.
 */
package com.brivatia.sunlogin.indexBar.sort;

import com.brivatia.sunlogin.indexBar.BaseIndexPinyinBean;

import java.util.Collections;
import java.util.List;

public class HostGroupSort implements IHostSort {

    @Override
    public void sort(List<? extends BaseIndexPinyinBean> source) {
        Collections.sort(source, (o1, o2) -> {
            if (o2.isHeaderView() && !o1.isHeaderView()) {
                return 1;
            } else if (!o2.isHeaderView() && o1.isHeaderView()) {
                return -1;
            } else {
                // A negative result places o1, the non-group bean, before the group.
                if (o2.isGroup() && !o1.isGroup()) {
                    return -1;
                } else if (!o2.isGroup() && o1.isGroup()) {
                    return 1;
                } else if (!o2.isGroup() && !o1.isGroup()) {
                    if (o1.isOnline() && !o2.isOnline()) {
                        return -1;
                    } else if (!o1.isOnline() && o2.isOnline()) {
                        return 1;
                    } else {
                        return Long.compare(o2.getOnlineDate(), o1.getOnlineDate());
                    }
                } else if (o2.isGroup() && o1.isGroup()) {
                    // Example: orderIds 3 and 7 put the 3 first. Equal ids tie.
                    if (o2.getOrderId() > o1.getOrderId()) {
                        return -1;
                    } else if (o2.getOrderId() == o1.getOrderId()) {
                        return 0;
                    } else return 1;
                } else {
                    return 0;
                }
            }
        });
    }

}
