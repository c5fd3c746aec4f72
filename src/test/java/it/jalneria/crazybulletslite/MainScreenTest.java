package it.jalneria.crazybulletslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.Button;

import it.jalneria.utility.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Test
	public void firstStartShowsTheMenuAndUnpacksTheLevels() {
		MainCrazyActivity main = Robolectric.buildActivity(MainCrazyActivity.class).setup().get();
		assertEquals("Play", ((Button) main.findViewById(R.id.playButton)).getText().toString());
		assertEquals("Editor", ((Button) main.findViewById(R.id.editorButton)).getText().toString());
		assertEquals("Full Version", ((Button) main.findViewById(R.id.fullButton)).getText().toString());
		assertTrue(main.findViewById(R.id.adView) != null);
		File levels = new File(Environment.getExternalStorageDirectory(), "android/data/it.jalneria.crazybulletslite/levels");
		assertEquals(25, levels.list().length);
		DBHelper helper = new DBHelper(main);
		SQLiteDatabase db = helper.getReadableDatabase();
		assertEquals(25, Level.getAllLevels(db).getCount());
		helper.close();
	}
}
