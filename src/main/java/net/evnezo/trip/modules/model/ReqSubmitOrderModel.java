/*
 * Request body for submitting an order: start and end coordinates with their addresses, plus the
 * user id. It has setters only, so it is built up one field at a time.
 */
package net.evnezo.trip.modules.model;

public class ReqSubmitOrderModel {

    /**
     * Uses the same Mlat and Mlon names that RespOrderingModel.OrderBean returns.
     */
    private double startMlat;
    private double startMlon;
    private String startPlaceAddress;
    private double endMlat;
    private double endMlon;
    private String endPlaceAddress;
    /**
     * An int, the same type as UsersBean.getId in the stored login.
     */
    private int userId;

    public void setStartMlat(double startMlat) {
        this.startMlat = startMlat;
    }

    public void setStartMlon(double startMlon) {
        this.startMlon = startMlon;
    }

    public void setStartPlaceAddress(String startPlaceAddress) {
        this.startPlaceAddress = startPlaceAddress;
    }

    public void setEndMlat(double endMlat) {
        this.endMlat = endMlat;
    }

    public void setEndMlon(double endMlon) {
        this.endMlon = endMlon;
    }

    public void setEndPlaceAddress(String endPlaceAddress) {
        this.endPlaceAddress = endPlaceAddress;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
