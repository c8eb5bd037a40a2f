/*
 * Holds only the Paused playback state, whose name the audio broadcasts carry.
 */
package belvivex.chrisbrown.lyrics;

public class AudioPlayer {
    public enum PlaybackState { Paused }
}
