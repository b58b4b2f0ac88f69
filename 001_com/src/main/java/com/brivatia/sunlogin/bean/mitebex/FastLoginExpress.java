package com.brivatia.sunlogin.bean.mitebex;

public class FastLoginExpress {
}
