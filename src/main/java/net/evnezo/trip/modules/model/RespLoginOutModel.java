/*
 * Status-only reply to logging out, with msg and code alone.
 */
package net.evnezo.trip.modules.model;

public class RespLoginOutModel {

    private String msg;
    private int code;

    public String getMsg() {
        return msg;
    }

    public int getCode() {
        return code;
    }
}
