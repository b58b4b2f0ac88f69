package com.brivatia.sunlogin.bean.hostinfo;

import java.util.List;

/**
 * A device group (tag) of the account: its place in the group tree, its devices and child groups.
 */
public class DeviceGroup {
    private String bg_color;
    private int depth;
    private String id;
    private String name;
    private String order_Id;
    private String parent_id;
    private String path;
    private List<String> remote_ids;
    private int remote_num;
    private int tag_type;
    private String user_id;
    private List<DeviceGroup> child;

    public List<DeviceGroup> getChild() {
        return child;
    }

    public int getDepth() {
        return depth;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOrder_Id() {
        return order_Id;
    }

    public String getParent_id() {
        return parent_id;
    }

    public List<String> getRemote_ids() {
        return remote_ids;
    }

    public int getRemote_num() {
        return remote_num;
    }

    public int getTag_type() {
        return tag_type;
    }

    public void setBg_color(String bg_color) {
        this.bg_color = bg_color;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder_Id(String order_Id) {
        this.order_Id = order_Id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setRemote_ids(List<String> remote_ids) {
        this.remote_ids = remote_ids;
    }

    public void setRemote_num(int remote_num) {
        this.remote_num = remote_num;
    }

    public void setTag_type(int tag_type) {
        this.tag_type = tag_type;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setChild(List<DeviceGroup> child) {
        this.child = child;
    }
}
