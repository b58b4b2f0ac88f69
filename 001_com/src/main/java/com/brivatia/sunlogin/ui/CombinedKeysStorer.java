/*
 * Collects key codes for a key combination; add appends in order, and delete removes only the
 * first matching code.
 */
package com.brivatia.sunlogin.ui;

import java.util.ArrayList;
import java.util.List;

public class CombinedKeysStorer {

	private static List<Integer> mlstCombineKeys;
	
	CombinedKeysStorer(){
		mlstCombineKeys = new ArrayList<Integer>();
	}
	
	public void Add(int nKeyCode){
		mlstCombineKeys.add(nKeyCode);
	}
	
	public void Delete(int nKeyCode){		
		// remove by value, not by index
		mlstCombineKeys.remove(Integer.valueOf(nKeyCode));
	}
	
	
}
