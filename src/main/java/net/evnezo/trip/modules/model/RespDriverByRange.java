/*
 * Reply listing drivers: msg, code and entries that each hold a lat/lon position and a description
 * of the driver.
 */
package net.evnezo.trip.modules.model;

import java.io.Serializable;
import java.util.List;

public class RespDriverByRange {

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

    /**
     * Serializable along with DriverDescBean, so an entry can be passed whole between screens.
     */
    public static class DataBean implements Serializable {

        /**
         * Named lat and lon here, unlike the lat and lng in ReqAddressModel.
         */
        private double lat;
        private double lon;
        private DriverDescBean driverDesc;

        public double getLat() {
            return lat;
        }

        public double getLon() {
            return lon;
        }

        public DriverDescBean getDriverDesc() {
            return driverDesc;
        }

        public static class DriverDescBean implements Serializable {

            private String realName;
            private String username;
            /**
             * A list of strings, so one driver can have any number of picture entries.
             */
            private List<String> authenticPicture;

            public String getRealName() {
                return realName;
            }

            public String getUsername() {
                return username;
            }

            public List<String> getAuthenticPicture() {
                return authenticPicture;
            }
        }
    }
}
