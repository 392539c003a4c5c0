/*
 * Login reply: msg, code, and data holding the user and a token. LoginActivity stores the whole
 * reply as JSON and MyActivity parses it back.
 */
package net.evnezo.trip.modules.model;

public class RespLoginModel {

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

        private UsersBean users;
        /**
         * Kept in the stored JSON together with users, because the whole reply is saved.
         */
        private String token;

        public UsersBean getUsers() {
            return users;
        }

        public String getToken() {
            return token;
        }

        public static class UsersBean {

            /**
             * An int, the type that ReqSubmitOrderModel.setUserId takes.
             */
            private int id;
            private String username;
            private String telephone;
            private int authentication;

            public int getId() {
                return id;
            }

            public String getUsername() {
                return username;
            }

            public String getTelephone() {
                return telephone;
            }

            public int getAuthentication() {
                return authentication;
            }
        }
    }
}
