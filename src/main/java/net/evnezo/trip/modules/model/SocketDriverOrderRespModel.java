/*
 * Gson target for a reply whose data is flat: the order's id and the destination's longitude,
 * latitude and address.
 */
package net.evnezo.trip.modules.model;

public class SocketDriverOrderRespModel {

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

        private String orderId;
        /**
         * Primitive doubles, so a reply lacking them reads 0.0, not null, and cannot be told apart
         * from a real zero.
         */
        private double endMlon;
        private double endMlat;
        private String endPlaceAddress;

        public String getOrderId() {
            return orderId;
        }

        public double getEndMlon() {
            return endMlon;
        }

        public double getEndMlat() {
            return endMlat;
        }

        public String getEndPlaceAddress() {
            return endPlaceAddress;
        }
    }
}
