/*
 * Shows the track titles from R.array.items_names as a list and, on a tap, starts Player with that
 * row's name, asset path and index as extras.
 */
package com.lanbenia.alsodais.quran22;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import base.BaseActivity;

/**
 * The launcher: lists the tracks and opens the player for the tapped one.
 */
public class MainActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // names and paths are parallel arrays: one position indexes both, so a tap on row 1 sends
        // names[1], paths[1] and 1.
        final String[] names = getResources().getStringArray(R.array.items_names);
        final String[] paths = getResources().getStringArray(R.array.items_paths);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(MainActivity.this, Player.class)
                        .putExtra("names", names[position])
                        .putExtra("paths", paths[position])
                        .putExtra("position", position));
            }
        });
        // The ListView is the whole content view, which is how Host finds it as the first child of
        // android.R.id.content.
        setContentView(list);
    }
}
