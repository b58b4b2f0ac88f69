/*
 * Orders a contact list in place with headers first, then non-group items, then groups by
 * ascending getOrderId(); among non-group items, online ones come first and, within the same
 * online state, later getOnlineDate() values come first.
 */
package app.contact.sort;

import java.util.Collections;
import java.util.List;

import com.brivatia.sunlogin.indexBar.BaseIndexPinyinBean;

public class GroupOnlineSorter implements ContactSorter {

	@Override
	public void sort(List<? extends BaseIndexPinyinBean> items) {
		Collections.sort(items, (BaseIndexPinyinBean o1, BaseIndexPinyinBean o2) -> compare(o1, o2));
	}

	private static int compare(BaseIndexPinyinBean o1, BaseIndexPinyinBean o2) {
		if (o2.isHeaderView() && !o1.isHeaderView()) {
			return 1;
		} else if (!o2.isHeaderView() && o1.isHeaderView()) {
			return -1;
		} else if (o2.isGroup()) {
			if (!o1.isGroup()) {
				return -1;
			} else if (o1.isGroup()) {
				// Equal order ids fall through to the final return 0, so the stable
				// Collections.sort keeps their input order.
				if (o2.getOrderId() > o1.getOrderId()) {
					return -1;
				} else if (o2.getOrderId() < o1.getOrderId()) {
					return 1;
				}
			}
		} else if (!o2.isGroup() && !o1.isGroup()) {
			if (o1.isOnline() && !o2.isOnline()) {
				return -1;
			} else if (!o1.isOnline() && o2.isOnline()) {
				return 1;
			} else {
				return Long.compare(o2.getOnlineDate(), o1.getOnlineDate());
			}
		} else if (!o2.isGroup() && o1.isGroup()) {
			return 1;
		}
		return 0;
	}

}
