/*
 * Reply with an order's route: msg, code and a list of points, each a lat/lon pair of doubles, in
 * the order the list gives them.
 */
package net.evnezo.trip.modules.model;

import java.util.List;

public class RespOrderTrajectory {

    private String msg;
    private int code;
    private List<DataBean> data;

    public String getMsg() {
        return msg;
    }

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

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
