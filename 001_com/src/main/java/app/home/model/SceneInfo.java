package app.home.model;

/**
 * Carried by HomeDeviceApi's scene list; this build's smart-home API answers those
 * calls as unsupported, so no field of it is read.
 */
public class SceneInfo {
}
