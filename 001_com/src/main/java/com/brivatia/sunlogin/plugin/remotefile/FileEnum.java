/*
 * Holds the details of one file, folder or drive entry and, through m_listDir, the entries below
 * it, so linked objects form a tree one level at a time. The protected jniSet methods and
 * jniAddSubFile fill an entry in, while the public setters write the same fields and the getters
 * read a subset of them. jniSetLastModifyTime differs from its public twin because it scales the
 * time by 1000 before storing it.
 */
package com.brivatia.sunlogin.plugin.remotefile;

import java.util.ArrayList;
import java.util.List;

public class FileEnum {
    private boolean m_bIsDir;
    private String m_szPath;
    private String m_szSpecialName;
    private String m_szFileName;
    private String m_szFullPath;
    private String m_szFileExt;
    private long m_nSize;
    private long m_nSpaceSize;
    private long m_tCreation;
    private long m_tAccess;
    private long m_tWrite;
    private long m_ulFileAtrb;
    private long m_ulDriveType;
    private boolean m_bIsExist;

    /**
     * Created empty and never replaced, so the child-list getters never return null. Children keep
     * the order in which they were added.
     */
    private ArrayList<FileEnum> m_listDir = new ArrayList<FileEnum>();

    public long getDriveType() {
        return m_ulDriveType;
    }

    public String getFileExt() {
        return m_szFileExt;
    }

    public String getFullPath() {
        return m_szFullPath;
    }

    public boolean getIsDir() {
        return m_bIsDir;
    }

    public long getLastModifyTime() {
        return m_tWrite;
    }

    /**
     * getM_listDir and getSudFiles return this same live list rather than a copy, so a change made
     * through either one shows in the other and in the entry itself.
     */
    public ArrayList<FileEnum> getM_listDir() {
        return m_listDir;
    }

    public String getName() {
        return m_szFileName;
    }

    public long getSize() {
        return m_nSize;
    }

    public List<FileEnum> getSudFiles() {
        return m_listDir;
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    protected void jniAddSubFile(FileEnum file) {
        // Appends without checking for duplicates, so adding one entry twice lists it twice.
        m_listDir.add(file);
    }

    protected void jniSetCreateTime(long createTime) {
        this.m_tCreation = createTime;
    }

    protected void jniSetDriveType(long driveType) {
        this.m_ulDriveType = driveType;
    }

    protected void jniSetExist(boolean isExist) {
        this.m_bIsExist = isExist;
    }

    protected void jniSetExtName(String extName) {
        this.m_szFileExt = extName;
    }

    protected void jniSetFullName(String fullName) {
        this.m_szFullPath = fullName;
    }

    protected void jniSetIsDir(boolean isDir) {
        this.m_bIsDir = isDir;
    }

    protected void jniSetLastAccessTime(long lastAccessTime) {
        this.m_tAccess = lastAccessTime;
    }

    protected void jniSetLastModifyTime(long lastModifyTime) {
        // Multiplies by 1000 before storing through setLastModifyTime: a value of 1500 is stored
        // as 1500000, and getLastModifyTime returns that. The public setter stores its argument as
        // is, so callers must pass a value that is already scaled.
        setLastModifyTime(lastModifyTime * 1000);
    }

    protected void jniSetName(String fileName) {
        this.m_szFileName = fileName;
    }

    protected void jniSetPath(String path) {
        this.m_szPath = path;
    }

    protected void jniSetSize(long size) {
        this.m_nSize = size;
    }

    protected void jniSetSpaceSize(long szieSize) {
        this.m_nSpaceSize = szieSize;
    }

    protected void jniSetSpecialName(String specialName) {
        this.m_szSpecialName = specialName;
    }

    public void setChecked(boolean mIsChecked) {
        // The checked flag is kept apart from the file data, and no jniSet method changes it.
        this.mIsChecked = mIsChecked;
    }

    public void setCreateTime(long createTime) {
        this.m_tCreation = createTime;
    }

    public void setDriveType(long driveType) {
        this.m_ulDriveType = driveType;
    }

    public void setExist(boolean isExist) {
        this.m_bIsExist = isExist;
    }

    public void setExtName(String extName) {
        this.m_szFileExt = extName;
    }

    public void setFullName(String fullName) {
        this.m_szFullPath = fullName;
    }

    public void setIsDir(boolean isDir) {
        this.m_bIsDir = isDir;
    }

    public void setLastAccessTime(long lastAccessTime) {
        this.m_tAccess = lastAccessTime;
    }

    public void setLastModifyTime(long lastModifyTime) {
        this.m_tWrite = lastModifyTime;
    }

    public void setName(String fileName) {
        this.m_szFileName = fileName;
    }

    public void setPath(String path) {
        this.m_szPath = path;
    }

    public void setSize(long size) {
        this.m_nSize = size;
    }

    public void setSpaceSize(long szieSize) {
        this.m_nSpaceSize = szieSize;
    }

    public void setSpecialName(String specialName) {
        this.m_szSpecialName = specialName;
    }

    /**
     * Starts false, so a new entry reads as unchecked until setChecked(true) is called.
     */
    private boolean mIsChecked;
}
