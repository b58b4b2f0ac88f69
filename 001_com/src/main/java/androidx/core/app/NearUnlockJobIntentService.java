package androidx.core.app;

/**
 * The near-unlock module's job service base (com.tuya.smart.nearunlock.service): its services
 * queue their work through JobIntentService.
 */
public abstract class NearUnlockJobIntentService extends JobIntentService {
}
