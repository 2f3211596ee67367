/*
 * Holds the fields of a login result: session, user name and ids, a phone-binding value, an isNew
 * flag and a nested Sm_s object of two int flags, each with plain accessors. toString joins every
 * field into one line.
 */
package com.zennolio.gamesdk.net.model;

public class LoginReturn extends BaseData {

    private String sessionid;
    private String uname;
    private String uid;
    private String bindPhone;
    private String fcm;
    private String p;
    private String platuserid;
    private int isNew;   //是否是新用户
    /**
     * Public, unlike the other fields, so it can be read or replaced directly as well as through
     * getSm_s and setSm_s.
     */
    public Sm_s sm_s;


    public Sm_s getSm_s() {
        return sm_s;
    }

    public void setSm_s(Sm_s sm_s) {
        this.sm_s = sm_s;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public String getFcm() {
        return fcm;
    }

    public void setFcm(String fcm) {
        this.fcm = fcm;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(String bindPhone) {
        this.bindPhone = bindPhone;
    }

    public String getPlatuserid() {
        return platuserid;
    }

    public void setPlatuserid(String platuserid) {
        this.platuserid = platuserid;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    @Override
    public String toString() {
        // Sm_s has no toString of its own, so sm_s prints in Object's default class-name@hash
        // form, or as null when unset.
        return "LoginReturn{" +
                "isNew=" + isNew +
                ", sessionid='" + sessionid + '\'' +
                ", uname='" + uname + '\'' +
                ", uid='" + uid + '\'' +
                ", bindPhone='" + bindPhone + '\'' +
                ", fcm='" + fcm + '\'' +
                ", p='" + p + '\'' +
                ", platuserid='" + platuserid + '\'' +
                ", sm_s=" + sm_s +
                '}';
    }

    public static class Sm_s {
        /**
         * Int fields default to 0 when never set, so a missing value and an explicit 0 read the
         * same; the same holds for isNew.
         */
        private int login;
        private int ys_0001; //用户是否主动同意《用户协议》和《隐私政策》


        public int getLogin() {
            return login;
        }

        public void setLogin(int login) {
            this.login = login;
        }

        public int getYs_0001() {
            return ys_0001;
        }

        public void setYs_0001(int ys_0001) {
            this.ys_0001 = ys_0001;
        }
    }
}
