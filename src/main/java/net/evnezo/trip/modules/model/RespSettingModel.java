/*
 * Reply with settings: msg, code and a data object of four strings, set1 to set4.
 */
package net.evnezo.trip.modules.model;

public class RespSettingModel {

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
         * Each value is a String that is returned as received, with no parsing.
         */
        private String set1;
        private String set2;
        private String set3;
        private String set4;

        public String getSet1() {
            return set1;
        }

        public String getSet2() {
            return set2;
        }

        public String getSet3() {
            return set3;
        }

        public String getSet4() {
            return set4;
        }
    }
}
