/*
 * Builds member lists as fresh ArrayLists on every call, so callers can keep or change them
 * without affecting later calls. getMembers returns all nine entries in one list, while
 * getMembers1 to getMembers4 each return one group of three, two, one and one entries. The
 * fragment shows each group in its own grid and uses the group sizes to time its headings, so
 * adding or removing an entry here shifts every later heading by 1500 ms per entry.
 */
package com.brivatia.egg;

import com.brivatia.sunlogin.R;

import java.util.ArrayList;

public class MemberUtil {

    public static ArrayList<Member> getMembers(){
        ArrayList<Member> members = new ArrayList<>();
        members.add(new Member("android开发组 赵一", R.drawable.egg_iv_zjy,"赵一"));
        members.add(new Member("android开发组 孙二",R.drawable.egg_iv_nll,"孙二"));
        members.add(new Member("android开发组 周三",R.drawable.egg_iv_qw,"周三"));
        members.add(new Member("产品 吴四",R.drawable.egg_iv_zhx,"吴四"));
        members.add(new Member("总监 郑五",R.drawable.egg_iv_zhy,"郑五"));
        members.add(new Member("美工 冯六",R.drawable.egg_iv_xgj,"冯六"));
        members.add(new Member("测试 陈七",R.drawable.egg_iv_wy,"陈七"));
        members.add(new Member("网站 褚八",R.drawable.egg_iv_hgf,"褚八"));
        members.add(new Member("大BOSS 卫九",0,"卫九"));
        return members;
    }

    public static ArrayList<Member> getMembers1(){
        ArrayList<Member> members = new ArrayList<>();
        members.add(new Member("android开发组 赵一", R.drawable.egg_iv_zjy,"赵一"));
        members.add(new Member("android开发组 孙二",R.drawable.egg_iv_nll,"孙二"));
        members.add(new Member("android开发组 周三",R.drawable.egg_iv_qw,"周三"));
        return members;
    }
    public static ArrayList<Member> getMembers2(){
        ArrayList<Member> members = new ArrayList<>();
        members.add(new Member("产品 吴四",R.drawable.egg_iv_zhx,"吴四"));
        members.add(new Member("美工 冯六",R.drawable.egg_iv_xgj,"冯六"));
        return members;
    }
    public static ArrayList<Member> getMembers3(){
        ArrayList<Member> members = new ArrayList<>();
        members.add(new Member("测试 陈七",R.drawable.egg_iv_wy,"陈七"));
        return members;
    }
    public static ArrayList<Member> getMembers4(){
        ArrayList<Member> members = new ArrayList<>();
        members.add(new Member("网站 褚八",R.drawable.egg_iv_hgf,"褚八"));
        return members;
    }

}
