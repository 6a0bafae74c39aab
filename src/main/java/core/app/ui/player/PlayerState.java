package core.app.ui.player;

/**
 * What the player is showing: title, stream, position in the list and where to resume.
 */
public final class PlayerState {
    private static PlayerState instance;

    public String title;
    public int streamId;
    public int position;
    public int resumePosition;
    public boolean resumed;
    public boolean seekToResume;

    public static synchronized PlayerState getInstance() {
        if (instance == null) {
            instance = new PlayerState();
        }
        return instance;
    }
}
