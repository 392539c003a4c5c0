/*
 * Payment reply: msg, code, and data with four values: prepayid, noncestr, timestamp and sign.
 */
package net.evnezo.trip.modules.model;

public class RespWxPayModel {

    private String msg;
    private int code;
    private DataBean data;

    public String getMsg() {
        return msg;
    }

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * All four values are held as received; nothing here computes or checks them.
         */
        private String prepayid;
        private String noncestr;
        /**
         * timestamp is a long, while the other three values are Strings.
         */
        private long timestamp;
        private String sign;

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
