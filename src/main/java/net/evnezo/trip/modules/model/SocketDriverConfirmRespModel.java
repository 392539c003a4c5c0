/*
 * Gson target for the websocket message that OrderService maps from code 1: msg and code at the
 * top, and a data object holding a user record (telephone, username) and the order's id. There are
 * no setters, so Gson fills the private fields and instances come only from parsing.
 */
package net.evnezo.trip.modules.model;

public class SocketDriverConfirmRespModel {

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

        private UserBean user;
        private OrderBean order;

        public UserBean getUser() {
            return user;
        }

        public OrderBean getOrder() {
            return order;
        }

        public static class UserBean {

            private String telephone;
            private String username;

            public String getTelephone() {
                return telephone;
            }

            public String getUsername() {
                return username;
            }
        }

        public static class OrderBean {

            private String orderId;

            public String getOrderId() {
                return orderId;
            }
        }
    }
}
