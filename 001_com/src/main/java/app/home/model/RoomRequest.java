package app.home.model;

/**
 * Carried by HomeDeviceApi's group queries as their request; this build's smart-home API answers those
 * calls as unsupported, so no field of it is read.
 */
public class RoomRequest {
}
