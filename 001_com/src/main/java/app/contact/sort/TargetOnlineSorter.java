package app.contact.sort;

import app.util.NameSortUtils;

import java.util.Collections;
import java.util.List;

import app.contact.ContactItem;

public class TargetOnlineSorter implements ContactSorter {

	@Override
	public void sort(List<? extends ContactItem> items) {
		// Collections.sort is stable, so items the comparator ties keep their current order.
		Collections.sort(items, (ContactItem o1, ContactItem o2) -> compare(o1, o2));
	}

	/**
	 * Order: headers, then online before offline. Within the same state, names follow reversed
	 * compareNames order because the arguments are swapped.
	 */
	private static int compare(ContactItem o1, ContactItem o2) {
		if (!o1.isHeaderView() && o2.isHeaderView()) {
			return 1;
		} else if (o1.isHeaderView() && !o2.isHeaderView()) {
			return -1;
		} else {
			if (o1.isOnline() && !o2.isOnline()) {
				return -1;
			} else if (!o1.isOnline() && o2.isOnline()) {
				return 1;
			} else {
				return NameSortUtils.compareNames(o2.getTarget(), o1.getTarget());
			}
		}
	}

}
