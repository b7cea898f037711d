package twig.nguyen.airwaves.lib.audio;

import android.media.AudioRecord;
import android.media.MediaRecorder;

import org.jboss.netty.buffer.ChannelBuffers;

import twig.nguyen.airwaves.lib.G;

/**
 * Reads the microphone while G.isSpeaking and sends each buffer to every listener, and to the
 * headset when headset playback is on and one is plugged in.
 */
public class Recorder implements Runnable {

	/**
	 * @return the size of one buffer of sound, which is also the size of one frame on the wire
	 */
	public static int getBufferSize() {
		// Listeners cut frames with this same value, so both ends must use the same rate, channels
		// and encoding.
		return AudioRecord.getMinBufferSize(G.RECORDER_SAMPLERATE, G.RECORDER_CHANNELS, G.RECORDER_AUDIO_ENCODING);
	}

	@Override
	public void run() {
		int bufferSize = getBufferSize();
		AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, G.RECORDER_SAMPLERATE,
				G.RECORDER_CHANNELS, G.RECORDER_AUDIO_ENCODING, bufferSize);
		byte[] buffer = new byte[bufferSize];
		recorder.startRecording();
		while (G.isSpeaking) {
			int read = recorder.read(buffer, 0, bufferSize);
			// Zero or an error code: nothing to send.
			if (read <= 0)
				continue;
			for (ClientDetails listener : G.listeners)
				listener.channel.write(ChannelBuffers.copiedBuffer(buffer, 0, read));
			// Read once, so the null check and the write use the same object.
			Playback playback = G.playback;
			if (playback != null && G.SETTINGS.isHeadsetPlayback && G.hasHeadset)
				playback.write(buffer, 0, read);
		}
		recorder.stop();
		recorder.release();
	}
}
