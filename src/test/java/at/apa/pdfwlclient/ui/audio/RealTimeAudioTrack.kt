/*
 * Shadows AudioTrack so that written audio plays out at the track's sample rate and not all at
 * once. It counts frames written and frames played. While playing, the head is the played frames
 * plus the elapsed nanoseconds times the sample rate, capped at the frames written. play starts
 * the clock, pause and stop fold the elapsed time into playedFrames, and flush resets both counts.
 * Each write is cut to the room left in a half-second buffer, so a player's writes are paced by
 * the clock.
 */
package at.apa.pdfwlclient.ui.audio

import android.media.AudioTrack
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowAudioTrack
import java.nio.ByteBuffer

/**
 * The device's audio output for the podcast test: it plays what is written to it in real time (Robolectric's own
 * shadow reports every written frame as played at once, so a player runs through an episode in no time). It holds
 * half a second of audio; its head position moves with the clock while it plays.
 */
@Implements(AudioTrack::class)
class RealTimeAudioTrack : ShadowAudioTrack() {

    @RealObject
    private lateinit var track: AudioTrack

    private var writtenFrames = 0L
    private var playedFrames = 0L
    private var playingSince = -1L

    /**
     * Two bytes per sample per channel, so a stereo track has 4-byte frames.
     */
    private val frameBytes get() = track.channelCount * 2

    private fun head(): Long {
        val now = System.nanoTime()
        // For example, at 44 100 Hz and 0.5 s after play, 22 050 frames are added to playedFrames.
        val played = if (playingSince < 0) playedFrames else playedFrames + (now - playingSince) * track.sampleRate / 1_000_000_000
        return minOf(played, writtenFrames)
    }

    @Implementation
    override fun getPlaybackHeadPosition(): Int = head().toInt()

    @Implementation
    override fun play() {
        super.play()
        if (playingSince < 0) playingSince = System.nanoTime()
    }

    @Implementation
    protected fun native_pause() {
        playedFrames = head()
        playingSince = -1
    }

    @Implementation
    protected fun native_stop() = native_pause()

    @Implementation
    override fun flush() {
        super.flush()
        writtenFrames = 0
        playedFrames = 0
        if (playingSince >= 0) playingSince = System.nanoTime()
    }

    @Implementation
    override fun native_write_native_bytes(buffer: ByteBuffer, positionInBytes: Int, sizeInBytes: Int, format: Int, isBlocking: Boolean): Int {
        // The room is half a second of frames less the frames written but not yet played: at 44
        // 100 Hz with 10 000 unplayed, 12 050 frames fit.
        val roomFrames = track.sampleRate / 2 - (writtenFrames - head())
        val bytes = minOf(sizeInBytes.toLong(), maxOf(roomFrames, 0) * frameBytes).toInt()
        // A full buffer accepts nothing, and the write reports 0 bytes.
        if (bytes <= 0) return 0
        val written = super.native_write_native_bytes(buffer, positionInBytes, bytes, format, isBlocking)
        writtenFrames += written / frameBytes
        return written
    }
}
