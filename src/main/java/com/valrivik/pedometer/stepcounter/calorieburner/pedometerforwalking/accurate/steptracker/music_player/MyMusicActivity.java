package com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.music_player;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

/**
 * Music screen opened from the exercise screen's menu. Lists the device's audio from MediaStore's
 * external audio table and plays a tapped track with one MediaPlayer. A tap on the current track
 * pauses or resumes it, a tap on another track stops the current one and plays the new one. The
 * player is released when the screen is destroyed, so leaving the screen stops the music.
 */
public class MyMusicActivity extends AppCompatActivity {

    public Context context;
    public Toolbar toolbar;
    public RecyclerView mRecyclerView;
    public TextView txt_no_music;
    public ArrayList<MusicItem> musicList;
    public MusicAdapter adapter;
    public MediaPlayer mediaPlayer;
    /**
     * Index in musicList of the track mediaPlayer holds, or -1 when there is none.
     */
    public int playingPosition = -1;

    public static class MusicItem {
        public long id;
        public String title;
        public String artist;
        public Uri uri;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_music);

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        context = this;
        toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        txt_no_music = findViewById(R.id.txt_no_music);
        mRecyclerView = findViewById(R.id.recycler_music);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        musicList = loadMusic();
        adapter = new MusicAdapter(musicList);
        mRecyclerView.setAdapter(adapter);

        if (musicList.isEmpty()) {
            mRecyclerView.setVisibility(View.GONE);
            txt_no_music.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            txt_no_music.setVisibility(View.GONE);
        }
    }

    /**
     * One item per row of the external audio table, in the table's order. Each track's Uri is
     * the table's Uri with the row's _ID appended.
     */
    public ArrayList<MusicItem> loadMusic() {
        ArrayList<MusicItem> list = new ArrayList<MusicItem>();
        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST};
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, null);
        if (cursor == null) {
            return list;
        }
        int idColumn = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
        int titleColumn = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
        int artistColumn = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
        while (cursor.moveToNext()) {
            MusicItem item = new MusicItem();
            item.id = cursor.getLong(idColumn);
            item.title = titleColumn >= 0 ? cursor.getString(titleColumn) : "";
            item.artist = artistColumn >= 0 ? cursor.getString(artistColumn) : "";
            item.uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, item.id);
            list.add(item);
        }
        cursor.close();
        return list;
    }

    /**
     * The tap on a row. The current track toggles between pause and play; any other track
     * replaces it.
     */
    public void onTrackClicked(int position) {
        if (mediaPlayer != null && position == playingPosition) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else {
                mediaPlayer.start();
            }
            return;
        }

        releasePlayer();

        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(context, musicList.get(position).uri);
            player.prepare();
            player.start();
            mediaPlayer = player;
            playingPosition = position;
        } catch (Exception e) {
            // A track that cannot be opened or prepared leaves nothing playing.
            e.printStackTrace();
            player.release();
        }
    }

    public void releasePlayer() {
        // mediaPlayer is only kept once prepared, so stop() is allowed whether it is playing,
        // paused or finished.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playingPosition = -1;
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.CustomViewHolder> {
        public ArrayList<MusicItem> items;

        public MusicAdapter(ArrayList<MusicItem> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return (null != items ? items.size() : 0);
        }

        @Override
        public void onBindViewHolder(final CustomViewHolder customViewHolder, int i) {
            MusicItem musicItem = items.get(i);
            customViewHolder.txt_music_title.setText(musicItem.title);
            customViewHolder.txt_music_artist.setText(musicItem.artist);

            customViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = customViewHolder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        onTrackClicked(position);
                    }
                }
            });
        }

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View mainGroup = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_music, viewGroup, false);
            return new CustomViewHolder(mainGroup);
        }

        public class CustomViewHolder extends RecyclerView.ViewHolder {
            public View rootView;
            public TextView txt_music_title;
            public TextView txt_music_artist;

            public CustomViewHolder(View view) {
                super(view);
                this.rootView = view;
                this.txt_music_title = view.findViewById(R.id.txt_music_title);
                this.txt_music_artist = view.findViewById(R.id.txt_music_artist);
            }
        }
    }
}
