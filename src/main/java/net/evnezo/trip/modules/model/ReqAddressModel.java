/*
 * Reply for an address search: msg, code and a list of places, each with a name, an address and a
 * lat/lng location.
 */
package net.evnezo.trip.modules.model;

import java.io.Serializable;
import java.util.List;

public class ReqAddressModel {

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
     * Serializable, as its nested location is too, so a chosen place can travel whole in an Intent
     * or Bundle.
     */
    public static class DataBean implements Serializable {

        private String name;
        private String address;
        private LocationBean location;

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public LocationBean getLocation() {
            return location;
        }

        public static class LocationBean implements Serializable {

            /**
             * Latitude and longitude as doubles; the keys here are lat and lng, not the lat and
             * lon used by the driver models.
             */
            private double lat;
            private double lng;

            public double getLat() {
                return lat;
            }

            public double getLng() {
                return lng;
            }
        }
    }
}
