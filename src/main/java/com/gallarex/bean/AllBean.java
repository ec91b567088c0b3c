package com.gallarex.bean;

/** Reply of the SMS, register and profile-edit calls; status is compared with 200. */
public class AllBean {
    /**
     * An int, so an absent status reads as 0, which never equals 200.
     */
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
