/*
 * Static helpers that find, test for or remove FunctionItem entries by integer key. Each treats a
 * null or empty list as holding no items and skips null elements.
 */
package remotedesktop;

import com.brivatia.sunlogin.bean.FunctionItem;

import java.util.List;

public class FunctionItemUtils {

    /**
     * 按 key 查找功能项
     */
    public static FunctionItem findItem(List<FunctionItem> list,int key) {
        if (list == null || list.size() <= 0){
            return null;
        }
        // Returns the first match in list order, or null when nothing matches.
        for(int i = 0;i<list.size();i++){
            FunctionItem item = list.get(i);
            if(item != null && item.getKey() == key){
                return item;
            }
        }
        return null;
    }

    /**
     * 是否包含指定 key 的功能项
     */
    public static boolean containsItem(List<FunctionItem> list,int key) {
        if (list == null || list.size() <= 0){
            return false;
        }
        for(FunctionItem item:list){
            if(item != null && item.getKey() == key){
                return true;
            }
        }
        return false;
    }

    /**
     * 移除指定 key 的功能项
     */
    public static void removeItem(List<FunctionItem> list,int key) {
        if (list == null || list.size() <= 0){
            return ;
        }
        for(int i = 0;i<list.size();i++){
            FunctionItem item = list.get(i);
            if(item != null && item.getKey() == key){
                list.remove(item);
                // Stepping i back after a removal rechecks the slot the next element shifted into,
                // so every item with the key is removed, not only the first.
                i--;
            }
        }
    }
}
