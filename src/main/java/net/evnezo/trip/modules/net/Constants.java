/*
 * Collects the app's fixed server addresses, WeChat payment identifiers, source tag and web page
 * links as string constants shared across modules.
 */
package net.evnezo.trip.modules.net;

public class Constants {
    public static final String HOST = "http://203.0.113.34:8088";
    public static final String DEV_HOST = "http://192.168.1.178:8080";//开发机

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";//微信appid
    public static final String PARTENER_ID = "YOUR_WECHAT_PARTNER_ID";//微信商户号
    public static final String SOURCE = "0";//来源

    public static final String BOTONG_HOME_URL = "http://www.acme.example/";
    public static final String BOTONG_MALL_URL = "https://o2o.acme.example/";
    public static final String WEB_SOCKET_PORT = "ws";
    /**
     * WebSocketHelper fills the two %s slots with the user id and the token, after it replaces the
     * scheme and host here with the current Retrofit host.
     */
    public static final String WEB_SOCKET_URL = "ws://203.0.113.34:8088/substitute_driving/websocket/%s?token=%s";
    public static final String DRIVER_AUTH_URL = "https://trip.acme.example/h5/driver/auth/";


}
