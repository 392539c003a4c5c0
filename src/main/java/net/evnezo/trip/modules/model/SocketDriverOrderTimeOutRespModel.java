/*
 * Gson target for the message OrderService posts for code -2, when nobody took the order in time:
 * msg, code and data wrapping the order's id.
 */
package net.evnezo.trip.modules.model;

public class SocketDriverOrderTimeOutRespModel {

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
         * Null when the message has no order key.
         */
        private OrderBean order;

        public OrderBean getOrder() {
            return order;
        }

        public static class OrderBean {

            private String orderId;

            public String getOrderId() {
                return orderId;
            }
        }
    }
}
