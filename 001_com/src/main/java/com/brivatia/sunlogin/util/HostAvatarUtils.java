/*
 * Looks up the entry in a HostAvatar's info list whose type equals the avatar's current style, and
 * returns its text, its image URL or the entry itself.
 */
package com.brivatia.sunlogin.util;

import com.brivatia.sunlogin.bean.HostAvatar;
import com.brivatia.sunlogin.bean.HostAvatarInfo;

import java.util.ArrayList;

/**
 * 
 * 获取相应头像对应文本的类
 *
 */

public class HostAvatarUtils {
	
	/**
	 * The loop does not stop at the first match, so when several entries share the style, the last
	 * one wins; with no match the result is "". hostAvatar, its list and each entry's type must be
	 * non-null, or NullPointerException is thrown.
	 */
	public static String getAvatarText(HostAvatar hostAvatar){
		String resultText = "";
		String avatarTyle = hostAvatar.getAvatarStyle();
		ArrayList<HostAvatarInfo> infoList = hostAvatar.getInfos();
		
		for (HostAvatarInfo info :infoList) {
			if (info.getAvatarType().equals(avatarTyle)) {
				resultText = info.getAvatarText(); 
			}
		}
		
		return resultText;
	}
	
	/**
	 * Same matching rule as getAvatarText, returning the image URL, or "" when nothing matches.
	 */
	public static String getAvatarURL(HostAvatar hostAvatar){
		String resultText = "";
		String avatarTyle = hostAvatar.getAvatarStyle();
		ArrayList<HostAvatarInfo> infoList = hostAvatar.getInfos();
		
		for (HostAvatarInfo info :infoList) {
			if (info.getAvatarType().equals(avatarTyle)) {
				resultText = info.getImageURL(); 
			}
		}
		
		return resultText;
	}
	
	/**
	 * Same matching rule, returning the entry itself, or null when nothing matches.
	 */
	public static HostAvatarInfo getAvatar(HostAvatar hostAvatar){
		HostAvatarInfo avatarInfo = null;
		String avatarTyle = hostAvatar.getAvatarStyle();
		ArrayList<HostAvatarInfo> infoList = hostAvatar.getInfos();
		
		for (HostAvatarInfo info :infoList) {
			if (info.getAvatarType().equals(avatarTyle)) {
				avatarInfo = info;
			}
		}
		
		return avatarInfo;
	}
}
