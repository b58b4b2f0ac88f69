/*
 * Orders a contact list in place: headers first, then items not needing pinyin in getTarget()
 * order, then pinyin items with online before offline and newer getOnlineDate() first.
 */
package app.contact.sort;

import java.util.Collections;
import java.util.List;

import com.brivatia.sunlogin.indexBar.BaseIndexPinyinBean;

public class PinyinOnlineSorter implements ContactSorter{

	@Override
	public void sort(List<? extends BaseIndexPinyinBean> items) {
		Collections.sort(items,(BaseIndexPinyinBean o1, BaseIndexPinyinBean o2)-> compare(o1, o2)
		);
	}

	public static int compare(BaseIndexPinyinBean o1, BaseIndexPinyinBean o2) {
		if(!o1.isHeaderView() && o2.isHeaderView()){
			return 1;
		}else if(o1.isHeaderView() && !o2.isHeaderView()){
			return -1;
		}
		else{
			if(!o1.isNeedToPinyin() && o2.isNeedToPinyin())
				return -1;
			if(o1.isNeedToPinyin() && !o2.isNeedToPinyin())
				return 1;
			if(!(o1.isNeedToPinyin()) && !(o2.isNeedToPinyin())){
				return o1.getTarget().compareTo(o2.getTarget());
			}else{
				if(o1.isOnline() && !o2.isOnline()) {
					return -1;
				}else if(!o1.isOnline() && o2.isOnline()) {
					return 1;
				} else{
					// The arguments are reversed so larger dates sort earlier, e.g. dates 5 and 9
					// give the order 9, 5.
					return Long.compare(o2.getOnlineDate(), o1.getOnlineDate());
				}
			}
		}
	}

}
