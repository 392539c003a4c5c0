/* Stand-in for Baidu's map SDK (location device), not served by any registry; written from the app's callers. */
package com.baidu.location;

public class Address {

    public final String address;

    Address(String address) {
        this.address = address;
    }
}
