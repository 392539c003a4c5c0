/*
 * Reply with one driver position: msg, code and a DataBean holding lat and lon as doubles.
 */
package net.evnezo.trip.modules.model;

public class RespDriverPositionModel {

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

    /**
     * A single object, not a list like RespOrderTrajectory's points.
     */
    public static class DataBean {

        private double lat;
        private double lon;

        public double getLat() {
            return lat;
        }

        public double getLon() {
            return lon;
        }
    }
}
