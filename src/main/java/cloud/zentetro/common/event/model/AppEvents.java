package cloud.zentetro.common.event.model;

/**
 * Events posted on the default EventBus.
 */
public class AppEvents {

    /**
     * The faster servers have been unlocked by a watched reward ad.
     */
    public static class FastServerUnlockedEvent {
    }
}
