/*
 * Update-check reply: msg, code, and data holding the version record and a force flag.
 */
package net.evnezo.trip.modules.model;

public class RespUpdateModel {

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

        private VersionBean version;
        /**
         * The field name mirrors the key if_force, so its boolean getter is isIf_force.
         */
        private boolean if_force;

        public VersionBean getVersion() {
            return version;
        }

        public boolean isIf_force() {
            return if_force;
        }

        public static class VersionBean {

            /**
             * describe and url are Strings, the types that UpdateDialog.setContent and
             * setDownloadUrl take; versionCode is an int.
             */
            private String describe;
            private String url;
            private int versionCode;

            public String getDescribe() {
                return describe;
            }

            public String getUrl() {
                return url;
            }

            public int getVersionCode() {
                return versionCode;
            }
        }
    }
}
