/*
 * Checks the music screen reached from the Running exercise's toolbar menu. AudioTable stands in
 * for the platform audio table under the "media" authority, and track adds a row plus matching
 * ShadowMediaPlayer media info so the player can load that URI. openMusic walks home, the Running
 * exercise, the menu item and the music screen, building each activity from the intent the
 * previous one started. The tests check the listed titles and artists and the player's state
 * changes on taps, and they check the empty-table message.
 */
package com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.Activity.MainActivity;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.Activity.RunningActivity;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.music_player.MyMusicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The device's external audio table, as MediaStore serves it under the "media" authority. */
    public static class AudioTable extends ContentProvider {
        /**
         * The cursor exposes the _ID, TITLE and ARTIST columns, and tests fill it through track
         * before the music screen queries it.
         */
        public final MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST});

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the external audio content URI returns the rows; any other URI gets null.
            return uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI) ? rows : null;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining ContentProvider operations do nothing, because the music screen only
            // needs query.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Opens the exercise screen from the Running tile and its music menu item. */
    private MyMusicActivity openMusic() {
        // Location permissions and an enabled GPS provider are set up before the Running screen is
        // opened.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.lin_main_running).performClick();
        RunningActivity run = Robolectric.buildActivity(RunningActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        // The menu item is passed directly to onOptionsItemSelected, which has the same effect as
        // tapping it in the toolbar.
        run.onOptionsItemSelected(((Toolbar) run.findViewById(R.id.toolBar)).getMenu().findItem(R.id.menu_music));
        MyMusicActivity music = Robolectric.buildActivity(MyMusicActivity.class, shadowOf(run).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        return music;
    }

    private Uri track(AudioTable table, long id, String title) {
        table.rows.addRow(new Object[]{id, title, "Artist " + id});
        // The track URI is the external audio URI with the row's _ID appended, the form the test
        // expects the player to be given.
        Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
        // The media info gives a duration of 180000 ms (3 minutes) and a preparation delay of 0,
        // so preparing this data source succeeds at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(180000, 0));
        return uri;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsDeviceAudioAndPlaysPausesAndSwitchesTracks() {
        // Registering the provider under "media" makes MediaStore queries from the app reach this
        // table.
        AudioTable table = Robolectric.setupContentProvider(AudioTable.class, "media");
        Uri first = track(table, 11, "Morning Run");
        Uri second = track(table, 12, "Cool Down");
        MyMusicActivity music = openMusic();
        assertEquals(View.GONE, music.findViewById(R.id.txt_no_music).getVisibility());
        // Rows are laid out in cursor order, so child 0 is track 11 and child 1 is track 12.
        View row1 = music.mRecyclerView.getChildAt(0);
        View row2 = music.mRecyclerView.getChildAt(1);
        assertEquals("Morning Run", text(row1, R.id.txt_music_title));
        assertEquals("Artist 11", text(row1, R.id.txt_music_artist));
        assertEquals("Cool Down", text(row2, R.id.txt_music_title));

        row1.performClick();
        MediaPlayer player = music.mediaPlayer;
        assertEquals(first, shadowOf(player).getSourceUri());
        assertEquals(State.STARTED, shadowOf(player).getState());
        // Tapping the playing track a second time pauses the same player instead of restarting it.
        row1.performClick();
        assertEquals(State.PAUSED, shadowOf(player).getState());
        row2.performClick();
        // Switching tracks leaves the old player in END, and music.mediaPlayer then refers to a
        // new player for the second URI.
        assertEquals(State.END, shadowOf(player).getState());
        assertEquals(second, shadowOf(music.mediaPlayer).getSourceUri());
        assertEquals(State.STARTED, shadowOf(music.mediaPlayer).getState());
    }

    @Test
    public void emptyAudioTableSaysNoMusicFound() {
        // The provider is registered with no rows, so the query returns an empty cursor.
        Robolectric.setupContentProvider(AudioTable.class, "media");
        MyMusicActivity music = openMusic();
        TextView none = music.findViewById(R.id.txt_no_music);
        assertEquals(View.VISIBLE, none.getVisibility());
        assertEquals("No music found", none.getText().toString());
        assertEquals(View.GONE, music.mRecyclerView.getVisibility());
    }
}
