/*
 * Callback interface with one no-argument action, perform.
 */
package video.player;

public interface ActionListener {
    void perform();
}
