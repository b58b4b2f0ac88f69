package com.brivatia.sunlogin.bean.plugin;

public class SSHAddress {
}
