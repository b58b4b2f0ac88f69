/*
 * Persists keyboard layouts in MMKV: a name list of GameOperationItem (primary key plus name)
 * under one key, and each layout's GameOperation list under KEY_MSG_OWNER_KEYBOARD followed by its
 * id. Saving a name and removing a layout go through the static currentOwnerName cache and then
 * write the whole name list back. getOwnerKeyBoard reads storage directly rather than the cache.
 */
package com.brivatia.sunlogin.widget.keyboardconfig;

import com.brivatia.sunlogin.bean.GameOperation;
import com.brivatia.sunlogin.bean.GameOperationItem;

import app.util.AppContext;
import app.util.MmkvPreferences;

import java.util.ArrayList;
import java.util.Iterator;

public class KeyBoardOwnerUtils {
	
	private final static String KEY_MSG_OWNER_NAME = "KEY_MSG_OWNER_NAME";
	private final static String KEY_MSG_OWNER_KEYBOARD = "KEY_MSG_OWNER_KEYBOARD";
	/**
	 * Loaded lazily on the first save or remove and not reloaded afterwards, so later writes to
	 * the name key that bypass this cache are overwritten by the next save here.
	 */
	private static ArrayList<GameOperationItem> currentOwnerName;

	/**
	 * 获取当前keyBoard name
     */
	public static ArrayList<GameOperationItem> getOwnerKeyBoard() {
		// Unchecked cast of whatever object is stored under the name key.
		return (ArrayList<GameOperationItem>)
				MmkvPreferences.getObject(KEY_MSG_OWNER_NAME, AppContext.getContext());
	}

	/**
	 * 添加或修改keyBoard name
     */
	public static void saveOwnerName(long id, String name){
		if(currentOwnerName == null){
			currentOwnerName = (ArrayList<GameOperationItem>)
					MmkvPreferences.getObject(KEY_MSG_OWNER_NAME, AppContext.getContext());
		}
		if (currentOwnerName == null){
			currentOwnerName = new ArrayList<>();
		}
		// Renames the first entry with a matching id in place. Only when none matches is a new
		// entry appended, so ids stay unique as long as entries are added only through this
		// method.
		boolean isFindKeyBoard = false;
		if(currentOwnerName.size() > 0){
			for (GameOperationItem item : currentOwnerName){
				if(id == item.getPrimaryKey()){
					isFindKeyBoard = true;
					item.setKeyBoardName(name);
					break;
				}
			}
		}
		if(!isFindKeyBoard){
			GameOperationItem item = new GameOperationItem();
			item.setPrimaryKey(id);
			item.setKeyBoardName(name);
			currentOwnerName.add(item);
		}
		// The whole name list is rewritten on every save.
		MmkvPreferences.putObject(KEY_MSG_OWNER_NAME, currentOwnerName, AppContext.getContext());
	}

	public static void saveOwnerKeyBoard(long owner, ArrayList<GameOperation> keyBoard){
		// The key is the prefix joined with the id; owner 7 gives "KEY_MSG_OWNER_KEYBOARD7", the
		// same key getDetailKeyBoard and removeOperation use.
		MmkvPreferences.putObject(KEY_MSG_OWNER_KEYBOARD +owner,keyBoard,AppContext.getContext());
	}

	public static ArrayList<GameOperation> getDetailKeyBoard(long id){
		return (ArrayList<GameOperation>)
				MmkvPreferences.getObject(KEY_MSG_OWNER_KEYBOARD + id, AppContext.getContext());
	}

	/**
	 * Removes the name entry first, then the layout data stored under the id.
	 */
	public static void removeGameOperation(long id){
		removeOwnerAndSave(id);
		removeOperation(id);
	}

	private static void removeOperation(long id){
		MmkvPreferences.removeKey(KEY_MSG_OWNER_KEYBOARD + id, AppContext.getContext());
	}

	private static void removeOwnerAndSave(long id){
		removeOwner(id);
		// If nothing was stored and the cache is still null, no write happens.
		if(currentOwnerName != null){
			MmkvPreferences.putObject(KEY_MSG_OWNER_NAME,
					currentOwnerName,
					AppContext.getContext());
		}
	}

	private static void removeOwner(long id){
		if(currentOwnerName == null){
			currentOwnerName = (ArrayList<GameOperationItem>)
					MmkvPreferences.getObject(KEY_MSG_OWNER_NAME, AppContext.getContext());
		}
		if(currentOwnerName != null){
			Iterator<GameOperationItem> it = currentOwnerName.iterator();
			// Removal goes through the iterator so entries can be deleted mid-loop; every entry
			// with the id is removed, not just the first.
			while (it.hasNext()){
				GameOperationItem item = it.next();
				if(item.getPrimaryKey() == id){
					it.remove();
				}
			}
		}
	}
}
