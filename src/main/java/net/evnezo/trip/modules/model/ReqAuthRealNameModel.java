/*
 * Has no fields or methods, so an instance holds no data at all.
 */
package net.evnezo.trip.modules.model;

public class ReqAuthRealNameModel {
}
