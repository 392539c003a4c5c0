/*
 * Reply for one order's detail: msg, code, and data that splits into the driver's real name and
 * the order's own fields.
 */
package net.evnezo.trip.modules.model;

public class RespOrderDetailModel {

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
         * The driver and the order arrive as two sibling objects under data.
         */
        private DriverInfoBean driverInfo;
        private OrderInfoBean orderInfo;

        public DriverInfoBean getDriverInfo() {
            return driverInfo;
        }

        public OrderInfoBean getOrderInfo() {
            return orderInfo;
        }

        /**
         * Holds only the driver's real name.
         */
        public static class DriverInfoBean {

            private String realName;

            public String getRealName() {
                return realName;
            }
        }

        /**
         * Carries the same payStatus and orderStatus pair that OrderAdapter.statusOf turns into a
         * label for list rows.
         */
        public static class OrderInfoBean {

            private String startPlaceAddress;
            private String endPlaceAddress;
            /**
             * A long, matching OrderListModel.endTime.
             */
            private long endTime;
            /**
             * Both pay amounts are doubles here, while OrderListModel and RespOrderingModel hold
             * orderActualPay as an int.
             */
            private double orderOriginalPay;
            private double orderActualPay;
            private int payStatus;
            private int orderStatus;

            public String getStartPlaceAddress() {
                return startPlaceAddress;
            }

            public String getEndPlaceAddress() {
                return endPlaceAddress;
            }

            public long getEndTime() {
                return endTime;
            }

            public double getOrderOriginalPay() {
                return orderOriginalPay;
            }

            public double getOrderActualPay() {
                return orderActualPay;
            }

            public int getPayStatus() {
                return payStatus;
            }

            public int getOrderStatus() {
                return orderStatus;
            }
        }
    }
}
