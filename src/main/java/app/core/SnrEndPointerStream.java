/*
 * Passes audio from a wrapped AudioSource through unchanged while judging the loudness of each 20
 * ms frame to signal when speech starts and ends. read copies bytes to the caller through a
 * one-frame AudioBuffer, refilling it from the source and handing the RMS of each refill to
 * updateState. updateState skips 8 frames, averages the next 25 into a noise baseline, then moves
 * from PRE_SPEECH to SPEECH to DONE using VoiceWindow ring buffers, calling onNoSpeech,
 * onSpeechStart or onSpeechEnd on the listener. The frame thresholds are static and shared by all
 * instances.
 */
package app.core;

import android.util.Log;

import com.torsazo.speech.SpeechService;

import java.io.IOException;
import java.io.InputStream;

public class SnrEndPointerStream extends AudioSource {

	public enum EndpointState {
		PRE_SPEECH, SPEECH,
		DONE,
		SPEECH_FORCED
	}

	/**
	 * 判断开始说话所需的帧数(每帧20ms)，预设3帧
	 */
	public static int minStartFrames = 3;
	/**
	 * 判断结束的多少帧，预设1000ms
	 */
	public static int minEndFrames = 1000 / 20;


	public VoiceWindow window;
	public EndpointState state;


	public float baseline;
	public int holdFrames;
	public AudioSource source;
	public int warmupFrames; // 用于计算噪音基线的帧数
	public int sampleRate;
	public EndpointListener listener;

	/**
	 * 检测音频是否符合条件, 发出开始说话,静音等信号回调.
	 * @param beginSilence 判断开始说话所需的时长(毫秒)
	 * @param endSilence 静音多长时间后回调(毫秒)
	 */
	public SnrEndPointerStream(final AudioSource srcStream, final EndpointListener listener, int beginSilence, int endSilence) {
		init(srcStream, listener);
		// Integer division by the 20 ms frame: 70 ms gives 3 frames, and anything under 20 ms
		// gives 0, which lets the first judged frame pass the check. Because these fields are
		// static, this overwrites the values for every other instance.
		minStartFrames = beginSilence / 20;
		minEndFrames = endSilence / 20;
	}

	/**
	 * 从输入流读取数据.
	 *
	 * @param in     输入流.
	 * @param buffer 缓冲区.
	 * @param offset 下标.
	 * @param len    长度.
	 * @return 读取的字节数, 没有读到数据且流已结束时为-1.
	 * @throws java.io.IOException 异常.
	 */
	public static int readFully(final InputStream in, final byte[] buffer, final int offset, final int len)
			throws IOException {
		int sum = 0;

		int read = -1;
		for (; sum < len && (read = in.read(buffer, offset + sum, len - sum)) > 0; sum += read)
			;

		// Returns -1 only when nothing was read and the stream reported its end; a short read
		// before the end returns its count, and a first read of 0 returns 0.
		if (sum == 0 && read == -1) {
			return read;
		}

		return sum;
	}

	@Override
	public int read() throws IOException {
		throw new UnsupportedOperationException("Don't do that");
	}

	@Override
	public int read(final byte[] buffer, int offset, int length) throws IOException {
		int total = 0;

		// Bytes left over from the previous refill go out first; once the source has ended, the
		// buffer reports -1 here.
		int read = AudioBuffer.readFromBuffer(this.buffer, buffer, offset, length);
		if (read == length) {
			return read;
		} else if (read == -1) {
			total = 0;
		} else {
			total = read;
		}
		offset += total;
		length -= total;

		while (length > 0) {
			// The earlier copy returned less than was asked, so the frame was fully used and
			// refilling drops nothing; any bytes of the new frame that are not copied stay for the
			// next call.
			AudioBuffer.fillBuffer(this.buffer, source);

			read = AudioBuffer.readFromBuffer(this.buffer, buffer, offset, length);
			if (read < 0) {
				return total > 0 ? total : -1;
			} else if (read == 0) {
				break;
			}

			// One RMS is taken per refill, so updateState runs once per frame; a short final frame
			// counts as 0.
			final float rms = AudioBuffer.rmsOf(this.buffer);
			if (Log.isLoggable("SpeechSDK", Log.VERBOSE)) {
				SpeechLogger.verbose("[SpeechSDK]SnrEndPointer", String.format("Rms: %f - %f, State: %s", rms, baseline, state));
			}

			// Audio keeps flowing while detection is forced into speech, or disabled or suspended
			// by SpeechService.
			if (state != EndpointState.SPEECH_FORCED && !SpeechService.isEndPointerDisabled() && !SpeechService.isEndPointerSuspended()) {
				updateState(rms);
			}

			length -= read;
			offset += read;
			total += read;
		}


		return total;
	}

	@Override
	public int getSampleRate() {
		if (source != null) {
			return source.getSampleRate();
		}
		return -1;
	}

	@Override
	public void close() throws IOException {
		SpeechLogger.verbose("[SpeechSDK]SnrEndPointer", "calculated baseline " + baseline);

		source.close();
	}

	/**
	 * 初始化定义.
	 */
	public final void init(final AudioSource srcStream, EndpointListener listener) {
		window = new VoiceWindow(8);
		state = EndpointState.PRE_SPEECH;

		baseline = 0.0f;
		holdFrames = 8;
		warmupFrames = 25;

		this.source = srcStream;
		this.listener = listener;
		sampleRate = source.getSampleRate();

		// 20 ms of 2-byte samples: at 16000 Hz this is 20*16000*2/1000 = 640 bytes; at 11025 Hz it
		// is 441, which is rounded up to 442 so each frame holds whole samples.
		int byteSize = 20 * sampleRate * 2 / 1000;
		if (byteSize % 2 == 1) {
			byteSize++;
		}
		buffer = new AudioBuffer(byteSize);

		AudioMath.configure(SpeechConfig.getInstance());
	}

	public AudioBuffer buffer;

	/**
	 * 根据rms更新说话的状态(说话,静音等)
	 */
	public final void updateState(final float rms) {
		// 跳过开始的几帧
		if (holdFrames > 0) {
			--holdFrames;
			return;
		}

		// 计算噪音基线
		if (warmupFrames > 0) {
			// Adding rms/25 over 25 frames yields their mean: 25 frames at 100 give a baseline of
			// 100 and a speech threshold of 120.
			baseline += rms / 25.0f;
			--warmupFrames;
			return;
		}

		// 过滤后的噪音后才进行判断
		final boolean voiceNow = rms > (baseline * 1.2);

		if (Log.isLoggable("SpeechSDK", Log.VERBOSE)) {
			SpeechLogger.verbose("[SpeechSDK]SnrEndPointer", "Speech state: " + state);
		}

		// 说话状态变更
		switch (state) {
		case DONE:
			break;
		case PRE_SPEECH:
			window.push(voiceNow);
			// Only frames judged after the 8 held and 25 baseline frames are counted, so this
			// timeout starts about 660 ms into the stream.
			if (window.getCount() >= 200) {
				// 没说话超过4秒
				setState(EndpointState.DONE);

				SpeechLogger.debug("SpeechSDK", "start silence detected");

				listener.onNoSpeech();

				return;
			}

			// 检测到开始说话
			if (window.getTrueCount() >= minStartFrames) {
				setState(EndpointState.SPEECH);

				// 开始说话
				listener.onSpeechStart();

				// A fresh window twice minEndFrames long starts the silence count from zero; by
				// default, ending needs 50 quiet frames within the latest 100, that is 1 s within
				// 2 s.
				window = new VoiceWindow(minEndFrames * 2);
			}

			break;
		case SPEECH:
			window.push(!voiceNow); // 检测静音
			if (Log.isLoggable("SpeechSDK", Log.VERBOSE)) {
				SpeechLogger.verbose("[SpeechSDK]SnrEndPointer", "hitCount=" + window.getTrueCount());
			}
			// With minEndFrames at 0, speech ends on its first judged frame. DONE has no
			// transitions, so updateState calls no listener after it.
			if (window.getTrueCount() >= minEndFrames) {
				SpeechLogger.debug("[SpeechSDK]SnrEndPointer", "silence detected.");
				setState(EndpointState.DONE);

				// 静音, 说话结束
				listener.onSpeechEnd();

				return;
			}

			break;
		}
	}

	/**
	 * 修改状态.
	 *
	 * @param state 状态.
	 */
	public final void setState(final EndpointState state) {
		if (Log.isLoggable("SpeechSDK", Log.VERBOSE)) {
			SpeechLogger.verbose("[SpeechSDK]SnrEndPointer", "state was " + this.state + " is now " + state);
		}
		this.state = state;
	}

	public static class VoiceWindow {

		public final boolean[] flags; // 环形缓冲区

		public int trueCount = 0;

		public int index = 0;

		public VoiceWindow(final int length) {
			flags = new boolean[length];
		}

		/**
		 * 给环形缓冲区加入值, 覆盖最旧的值并更新trueCount.
		 *
		 * @param value 值.
		 */
		public void push(final boolean value) {
			int ind = index % flags.length;
			// Only a slot whose value changes moves the count, which keeps trueCount equal to the
			// number of true slots; all slots start false, matching the initial 0.
			if (flags[ind] != value) {
				// 修改的值不同, 更新总数
				if (value) {
					++trueCount;
				} else {
					--trueCount;
				}
				flags[ind] = value;
			}

			++index;
		}

		/**
		 * 得到true个数.
		 *
		 * @return true个数.
		 */
		public int getTrueCount() {
			return trueCount;
		}

		/**
		 * 当前访问计数.
		 *
		 * @return 访问数.
		 */
		public int getCount() {
			return index;
		}
	}

	public static class AudioBuffer {

		public final byte[] data;

		public int length;

		public int position;

		public AudioBuffer(final int size) {
			data = new byte[size];
		}

		/**
		 * 从输入流读取数据填满缓冲区.
		 *
		 * @param input  输入流.
		 * @return 缓冲区是否被填满.
		 * @throws java.io.IOException 异常.
		 */
		public final boolean fillFrom(final InputStream input) throws IOException {
			final int read = readFully(input, data, 0, data.length);
			position = 0;
			length = read;

			return read == data.length;
		}

		/**
		 * 从buffer中读取一段二进制数据输出到outBuffer中.
		 *
		 * @param outBuffer 输出到outBuffer.
		 * @return 读取长度.
		 */
		public final int copyTo(final byte[] outBuffer, final int offset, final int len) {
			// After a stream end, fillFrom stores -1 as length, so remaining is -1, which read
			// treats as end of stream.
			final int remaining = length - position;

			// 到文件尾, 则返回剩余长度
			if (remaining <= 0) {
				return remaining;
			}

			// 最大读取长度
			final int readSize = Math.min(len, remaining);
			System.arraycopy(data, position, outBuffer, offset, readSize);
			position += readSize;

			return readSize;
		}

		/**
		 * 获取rms值, 缓冲区未填满时为0
		 *
		 * @return rms值
		 */
		public final float computeRms() {
			if (length == data.length) {
				return AudioMath.calculateRms(data, 0, data.length);
			} else {
				return 0.0f;
			}
		}

		/**
		 * 从缓冲对象输出录音内容.
		 *
		 * @param buffer 缓冲对象
		 * @param outBuffer 输出缓冲区
		 * @param offset 输出缓冲区偏移
		 * @param len 最大读取
		 * @return 读取长度, 如果返回-1, 表示流已结束
		 */
		public static int readFromBuffer(final AudioBuffer buffer, final byte[] outBuffer, final int offset, final int len) {
			return buffer.copyTo(outBuffer, offset, len);
		}

		/**
		 * 从输入流填充缓冲对象.
		 *
		 * @param buffer 缓冲数据.
		 * @param stream  输入流.
		 * @return 缓冲区是否被填满.
		 * @throws java.io.IOException 异常.
		 */
		public static boolean fillBuffer(final AudioBuffer buffer, final InputStream stream) throws IOException {
			return buffer.fillFrom(stream);
		}

		public static float rmsOf(final AudioBuffer buffer) {
			return buffer.computeRms();
		}

	}
}
