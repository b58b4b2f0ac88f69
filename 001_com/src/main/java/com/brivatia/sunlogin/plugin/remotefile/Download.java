package com.brivatia.sunlogin.plugin.remotefile;

import app.util.AppLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One transfer entry. mType decides whether mRemoteFile (download) or mLocalFile (upload) is the
 * source. Most getters dereference the file for mType, so that file must be set.
 */
public class Download {

    public static final int TYPE_DOWNLOAD = 1;
    public static final int TYPE_UPLOAD = 2;

    private static final String TAG = "Download";
    public static final int STATUS_WAIT = 0;
    public static final int STATUS_ING = 1;
    public static final int STATUS_FINISH = 2;
    public static final int STATUS_ABORT = 3;
    public static final int STATUS_PAUSE = 4;

    public static final int OPTYPE_NORMAL = 0;
    public static final int OPTYPE_DELETE = 1;

    private int mType;
    private long mCurByte;
    private long mTotalByte;
    private int mStatus;
    private float mSpeed;
    private long startTime;
    private long startByte;
    private FileEnum mRemoteFile;
    private File mLocalFile;
    private String mSavePath;
    private long mLastTime;
    private int mOpType;

    /**
     * Leaves both files null, so name and path getters throw until a file is present.
     */
    public Download() {
        this.mType = TYPE_DOWNLOAD;
        this.mStatus = STATUS_WAIT;
    }

    public Download(FileEnum file) {
        this.mStatus = STATUS_WAIT;
        this.mRemoteFile = file;
        this.mType = TYPE_DOWNLOAD;
    }

    public Download(File file) {
        this.mStatus = STATUS_WAIT;
        this.mLocalFile = file;
        this.mType = TYPE_UPLOAD;
    }

    public int getType() {
        return this.mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public long getCurByte() {
        return this.mCurByte;
    }

    /**
     * Speed is in bytes per second: 512000 more bytes over 500 ms gives 1024000. After a gap over
     * 5 s the old speed is kept and only the timestamp moves on. Negative deltas clamp to 0. With
     * no previous timestamp, a new average baseline is taken unless the status is finished.
     */
    public void setCurByte(long curByte) {
        if (0 != mLastTime) {
            double hasTime = System.currentTimeMillis() - mLastTime;
            if (hasTime > 5000) {
                mLastTime = 0;
            } else {
                mSpeed = (float) ((curByte - mCurByte) * 1000 / hasTime);
                if (mSpeed < 0) {
                    mSpeed = 0;
                }
            }
        } else if (mStatus != STATUS_FINISH) {
            startTime = System.currentTimeMillis();
            startByte = curByte;
        }
        mLastTime = System.currentTimeMillis();
        mCurByte = curByte;
    }


    /**
     * Returns true only if the speed was above 0. Clearing mLastTime makes the next setCurByte
     * take a fresh average baseline.
     */
    public boolean clearSpeed() {
        if (mSpeed > 0) {
            mSpeed = 0;
            mLastTime = 0;
            return true;
        }
        return false;
    }

    /**
     * A total of 0 falls back to getSize, which reads the file length.
     */
    public long getTotalByte() {
        return 0 == this.mTotalByte ? getSize() : this.mTotalByte;
    }

    public void setTotalByte(long totalByte) {
        this.mTotalByte = totalByte;
    }


    public int getStatus() {
        return this.mStatus;
    }


    public void setStatus(int status) {
        this.mStatus = status;
    }


    public float getSpeed() {
        return this.mSpeed;
    }


    private FileEnum getRemoteFile() {
        return this.mRemoteFile;
    }


    private File getLocalFile() {
        return this.mLocalFile;
    }


    /**
     * Returns 0 when neither startTime nor mLastTime has been recorded.
     */
    public float getAvgSpeed() {
        float speed = 0;
        if (0 != startTime) {
            speed = ((mCurByte - startByte) * 1000) / (float) (System.currentTimeMillis() - startTime);
        } else if (0 != mLastTime) {
            float hasTime = (float) (System.currentTimeMillis() - startTime);
            speed = ((mTotalByte - startByte) * 1000) / hasTime;
        }
        return speed;
    }

    /**
     * Two entries are equal when their source paths match. This throws if the source file for
     * mType is null.
     */
    @Override
    public boolean equals(Object o) {
        if (super.equals(o)) {
            return true;
        }
        if (o instanceof Download) {
            Download file = (Download) o;
            return file.getSrcFile().equals(this.getSrcFile());
        }
        return false;


    }

    @Override
    public int hashCode() {
        String src = (TYPE_DOWNLOAD == mType && mRemoteFile == null) || (TYPE_UPLOAD == mType && mLocalFile == null) ? null : getSrcFile();
        return null != src ? src.hashCode() : 0;
    }

    /**
     * Appends "/" unless the save path already ends in "/" or "\". For example, "D:\dl" with
     * "a.txt" gives "D:\dl/a.txt". A null save path throws.
     */
    public String getDestFile() {
        String savePath = this.getSavaPath();
        if (!savePath.endsWith("/") && !savePath.endsWith("\\")) {
            savePath += "/";
        }
        return savePath + this.getName();
    }

    @Deprecated
    public String getDestPath() {
        return getDestFile();
    }

    public long getEndTime() {
        return mLastTime;
    }

    /**
     * Checks the local file first, whatever mType is. "/x/a.tar.gz" gives "gz", and a path with no
     * dot is returned whole.
     */
    public String getFileExt() {
        if (getLocalFile() != null) {
            String srcPath = getSrcPath();
            return srcPath.substring(srcPath.lastIndexOf(".") + 1);
        } else if (getRemoteFile() != null) {
            String fullPath = getRemoteFile().getFullPath();
            return fullPath.substring(fullPath.lastIndexOf(".") + 1);
        }
        return null;
    }

    @Deprecated
    public boolean getIsDir() {
        if (TYPE_DOWNLOAD == this.mType) {
            return mRemoteFile.getIsDir();
        } else if (TYPE_UPLOAD == this.mType) {
            return mLocalFile.isDirectory();
        }
        return false;
    }

    public long getLastModified() {
        if (TYPE_DOWNLOAD == this.mType) {
            return getRemoteFile().getLastModifyTime();
        } else if (TYPE_UPLOAD == this.mType) {
            return getLocalFile().lastModified();
        }
        return 0;
    }

    public String getLastModifiedFormat() {
        long lastModifyTime = getLastModified();
        Date date = new Date(lastModifyTime);
        return new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()).format(date);
    }

    public String getLocalPath() {
        return null != this.mLocalFile ? this.mLocalFile.getAbsolutePath() : "";
    }

    /**
     * Upload returns the save path and download returns the remote path. getControlPath does the
     * reverse, and any other type gives "".
     */
    public String getClientPath() {
        if (getType() == TYPE_UPLOAD) {
            return mSavePath;
        } else if (getType() == TYPE_DOWNLOAD) {
            return mRemoteFile.getFullPath();
        }
        return "";
    }

    public String getControlPath() {
        if (getType() == TYPE_UPLOAD) {
            return getLocalPath();
        } else if (getType() == TYPE_DOWNLOAD) {
            return mSavePath;
        }
        return "";
    }

    public String getName() {
        if (TYPE_DOWNLOAD == this.mType) {
            return getRemoteFile().getName();
        } else if (TYPE_UPLOAD == this.mType) {
            return getLocalFile().getName();
        }
        return null;

    }

    public int getOpType() {
        return this.mOpType;
    }


    /**
     * Plain double division, so a total of 0 gives NaN for 0 bytes and Infinity otherwise.
     */
    public float getProgress() {
        long totalSize = this.getTotalByte();
        return (float) ((double) this.getCurByte() / totalSize);
    }


    public String getSavaPath() {
        return this.mSavePath;
    }

    /**
     * A stored total of 0 or less falls back to the local file length, then the remote size, then
     * 0.
     */
    public long getSize() {
        long size = this.mTotalByte;
        if (0 >= size) {
            if (getLocalFile() != null) {
                size = getLocalFile().length();
            } else if (getRemoteFile() != null) {
                size = getRemoteFile().getSize();
            } else {
                size = 0;
            }
        }
        return size;
    }


    public String getSrcFile() {
        return getSrcPath();
    }

    @Deprecated
    public String getSrcPath() {
        if (TYPE_DOWNLOAD == this.mType) {
            return getRemoteFile().getFullPath();
        } else if (TYPE_UPLOAD == this.mType) {
            return getLocalFile().getAbsolutePath();
        }
        return null;
    }

    public long getStartTime() {
        return this.startTime;
    }


    public boolean isDir() {
        return getIsDir();
    }


    public boolean isFile() {
        return !isDir();
    }

    public String jniGetSrcPath() {
        return this.getSrcFile();
    }


    public void jniSetStatus(int nStatus) {
        setStatus(nStatus);
    }


    /**
     * Identical repeated reports leave speed and mLastTime untouched. Unlike setCurByte, there is
     * no 5 s gap check and no clamp to 0 here.
     */
    public void jniUpdateProgress(long curByte, long totalByte) {

        AppLog.debug(TAG, "jniUpdateProgress, cur:" + curByte + ", totalByte:" + totalByte);
        if (mCurByte != curByte || mTotalByte != totalByte) {
            if (0 != mLastTime) {
                double hasTime = System.currentTimeMillis() - mLastTime;
                mSpeed = (float) ((curByte - mCurByte) * 1000 / hasTime);
            } else if (mStatus != STATUS_FINISH) {
                startTime = System.currentTimeMillis();
                startByte = curByte;
            }
            mCurByte = curByte;
            mTotalByte = totalByte;
            mLastTime = System.currentTimeMillis();
        }
    }

    public void setSavePath(String savePath) {
        this.mSavePath = savePath;
    }


    public void setOptype(int optype) {
        this.mOpType = optype;
    }


    @Override
    public String toString() {
        return "Download{" +
                "mType=" + mType +
                ", mCurByte=" + mCurByte +
                ", mTotalByte=" + mTotalByte +
                ", mStatus=" + mStatus +
                ", mSpeed=" + mSpeed +
                ", mRemoteFile=" + mRemoteFile +
                ", mLocalFile=" + mLocalFile +
                ", mSavePath='" + mSavePath + '\'' +
                ", mLastTime=" + mLastTime +
                ", mOpType=" + mOpType +
                '}';
    }
}
