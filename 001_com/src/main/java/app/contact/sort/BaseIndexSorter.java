/*
 * Sorts a contact list in place: header rows first, then items whose isNeedToPinyin() is false in
 * getTarget() order, then the items needing pinyin, ordered by compareBaseIndex.
 */
package app.contact.sort;

import android.text.TextUtils;

import app.util.NameSortUtils;

import java.util.Collections;
import java.util.List;

import com.brivatia.sunlogin.indexBar.BaseIndexPinyinBean;

public class BaseIndexSorter implements ContactSorter {

	@Override
	public void sort(List<? extends BaseIndexPinyinBean> items) {
		Collections.sort(items, (BaseIndexPinyinBean o1, BaseIndexPinyinBean o2) -> compareNeedPinyin(o1, o2));
	}

	private int compareNeedPinyin(BaseIndexPinyinBean o1, BaseIndexPinyinBean o2) {
		if (!o1.isHeaderView() && o2.isHeaderView()) {
			return 1;
		} else if (o1.isHeaderView() && !o2.isHeaderView()) {
			return -1;
		} else {
			// Only reached when both or neither are headers; items needing pinyin sort after those
			// that do not.
			if (!o1.isNeedToPinyin() && o2.isNeedToPinyin()) {
				return -1;
			}
			if (o1.isNeedToPinyin() && !o2.isNeedToPinyin()) {
				return 1;
			}
			if (!o1.isNeedToPinyin() && !o2.isNeedToPinyin()) {
				return o1.getTarget().compareTo(o2.getTarget());
			} else {
				if (o1.isNeedToPinyin() && o2.isNeedToPinyin()) {
					return compareBaseIndex(o1, o2);
				}
			}
			return 0;
		}
	}

	/**
	 * Items with empty tags go last, "#" tags after all other non-empty tags, and distinct tags
	 * follow String order; equal tags fall to compareNames with the arguments swapped (o2, o1).
	 * Example: tags "B", "#", "" and "A" end up A, B, #, empty.
	 */
	public final int compareBaseIndex(BaseIndexPinyinBean o1, BaseIndexPinyinBean o2) {
		String o1Base = o1.getBaseIndexTag();
		String o2Base = o2.getBaseIndexTag();
		if (TextUtils.isEmpty(o1Base) && !TextUtils.isEmpty(o2Base)) {
			return 1;
		}
		if (!TextUtils.isEmpty(o1Base) && TextUtils.isEmpty(o2Base)) {
			return -1;
		}
		if (TextUtils.isEmpty(o1Base) && TextUtils.isEmpty(o2Base)) {
			return 0;
		}
		if (o1Base.equals("#") && !o2Base.equals("#")) {
			return 1;
		}
		if (!o1Base.equals("#") && o2Base.equals("#")) {
			return -1;
		}
		if (!o1Base.equals(o2Base)) {
			return o1Base.compareTo(o2Base);
		}
		return NameSortUtils.compareNames(o2.getTarget(), o1.getTarget());
	}

}
