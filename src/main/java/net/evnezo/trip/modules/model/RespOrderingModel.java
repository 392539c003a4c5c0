/*
 * Reply for a current order: msg, code, and data that pairs the order with its driver. The order
 * part carries its id, status, payment, price and both endpoints; the driver part holds a name and
 * a phone.
 */
package net.evnezo.trip.modules.model;

public class RespOrderingModel {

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

        private OrderBean order;
        private DriverBean driver;

        public OrderBean getOrder() {
            return order;
        }

        public DriverBean getDriver() {
            return driver;
        }

        public static class OrderBean {

            /**
             * A String, the same type RespSubmitOrderModel returns for a new order.
             */
            private String orderId;
            private int orderStatus;
            private int payStatus;
            /**
             * An int, as in OrderListModel, unlike the double in RespOrderDetailModel.
             */
            private int orderActualPay;
            /**
             * Start and end coordinates as Mlat/Mlon doubles, the same names that
             * ReqSubmitOrderModel sends.
             */
            private double startMlat;
            private double startMlon;
            private double endMlat;
            private double endMlon;

            public String getOrderId() {
                return orderId;
            }

            public int getOrderStatus() {
                return orderStatus;
            }

            public int getPayStatus() {
                return payStatus;
            }

            public int getOrderActualPay() {
                return orderActualPay;
            }

            public double getStartMlat() {
                return startMlat;
            }

            public double getStartMlon() {
                return startMlon;
            }

            public double getEndMlat() {
                return endMlat;
            }

            public double getEndMlon() {
                return endMlon;
            }
        }

        /**
         * Name and telephone only; a driver position comes in RespDriverPositionModel instead.
         */
        public static class DriverBean {

            private String username;
            private String telephone;

            public String getUsername() {
                return username;
            }

            public String getTelephone() {
                return telephone;
            }
        }
    }
}
