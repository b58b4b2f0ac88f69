package com.brivatia.sunlogin.bean.mitebex;

public class Identify {

    private String MiteBexPwd;
    private String MiteBexStr;


    /**
     * @return the miteBexPwd
     */
    public String getMiteBexPwd() {
        return MiteBexPwd;
    }


    /**
     * @return the miteBexStr
     */
    public String getMiteBexStr() {
        return MiteBexStr;
    }


    /**
     * @param miteBexPwd the miteBexPwd to set
     */
    public void setMiteBexPwd(String miteBexPwd) {
        // Field names begin in upper case, so the lower-case parameter does not shadow them and no
        // this. is needed.
        MiteBexPwd = miteBexPwd;
    }


    /**
     * @param miteBexStr the miteBexStr to set
     */
    public void setMiteBexStr(String miteBexStr) {
        MiteBexStr = miteBexStr;
    }
}
