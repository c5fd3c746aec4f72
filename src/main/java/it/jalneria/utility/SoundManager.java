package it.jalneria.utility;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import it.jalneria.crazybulletslite.R;

/**
 * The game's sounds in a SoundPool, by index: 1 bounce off a diverter, 2 explosion, 3 shot,
 * 4 target hit, 5-9 the bullet leaves the screen, 10 wall.
 */
public class SoundManager {
	private static final int[] SOUNDS = { R.raw.bounce, R.raw.explosion, R.raw.shot, R.raw.target,
			R.raw.out1, R.raw.out2, R.raw.out3, R.raw.out4, R.raw.out5, R.raw.wall };
	private Context context;
	private SoundPool soundPool;
	private SparseIntArray soundIds = new SparseIntArray();

	public SoundManager(Context context) {
		this.context = context;
	}

	public void loadSounds() {
		soundPool = new SoundPool.Builder().setMaxStreams(4).build();
		for (int i = 0; i < SOUNDS.length; i++)
			soundIds.put(i + 1, soundPool.load(context, SOUNDS[i], 1));
	}

	/** The music stream's volume as a fraction of its maximum. */
	public float getVolume() {
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		return (float) audio.getStreamVolume(AudioManager.STREAM_MUSIC)
				/ audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	public void playSound(int index, float volume, int loop) {
		soundPool.play(soundIds.get(index), volume, volume, 1, loop, 1f);
	}
}
