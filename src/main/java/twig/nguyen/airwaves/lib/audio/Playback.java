/*
 * Streams raw PCM bytes to the music stream in the recorder's rate, channels and encoding, with a
 * track one recorder buffer in size that starts playing at construction; stop releases it for
 * good.
 */
package twig.nguyen.airwaves.lib.audio;

import android.media.AudioManager;
import android.media.AudioTrack;

import twig.nguyen.airwaves.lib.G;

/**
 * Plays sound in the recorder's format.
 */
public class Playback {
	private final AudioTrack track;

	public Playback() {
		track = new AudioTrack(AudioManager.STREAM_MUSIC, G.RECORDER_SAMPLERATE, G.RECORDER_CHANNELS,
				G.RECORDER_AUDIO_ENCODING, Recorder.getBufferSize(), AudioTrack.MODE_STREAM);
		track.play();
	}

	public void write(byte[] data, int offset, int length) {
		track.write(data, offset, length);
	}

	public void stop() {
		track.stop();
		track.release();
	}
}
