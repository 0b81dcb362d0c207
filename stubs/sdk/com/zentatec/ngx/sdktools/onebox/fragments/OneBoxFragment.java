/*
 * Builds its view in onCreateView, reading the places anew each time; a missing "places" array
 * gives an empty list and an unreadable file throws IllegalStateException. Each edit trims and
 * lowercases the text and refills found and names in step, so a tapped row's position picks the
 * same entry of found, whose latitude and longitude go to the activity; blank text lists nothing.
 */
package com.zentatec.ngx.sdktools.onebox.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zentatec.ngx.sdktools.onebox.listeners.OnPassDataListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the map SDK's place-search fragment (the SDK and its place search can't be had): a
 * search field over a list of the places whose name holds the typed text. The places are the
 * "places" of the stand-in settings file (/standin-settings.json on the class path, or the file that
 * the system property "standin.settings" names). Its activity, an OnPassDataListener, gives the
 * label's text and gets the tapped place.
 */
public class OneBoxFragment extends Fragment {

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final OnPassDataListener listener = (OnPassDataListener) getActivity();
        final JSONArray places = places();
        final List<JSONObject> found = new ArrayList<JSONObject>();
        final ArrayAdapter<String> names = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);

        EditText search = new EditText(getActivity());
        search.setSingleLine();
        search.setHint(listener.onGetString("OneBox_Search"));
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void afterTextChanged(final Editable text) {
                String query = text.toString().trim().toLowerCase(Locale.ROOT);
                found.clear();
                names.clear();
                for (int i = 0; !query.isEmpty() && i < places.length(); i++) {
                    JSONObject place = places.optJSONObject(i);
                    if (place.optString("name").toLowerCase(Locale.ROOT).contains(query)) {
                        found.add(place);
                        names.add(place.optString("name"));
                    }
                }
            }
        });

        ListView list = new ListView(getActivity());
        list.setAdapter(names);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                listener.onSetResultItemClick(found.get(position).optDouble("latitude"),
                        found.get(position).optDouble("longitude"));
            }
        });

        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(search, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.addView(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return layout;
    }

    private static JSONArray places() {
        String path = System.getProperty("standin.settings");
        try (InputStream in = path != null ? new FileInputStream(path)
                : OneBoxFragment.class.getResourceAsStream("/standin-settings.json")) {
            JSONArray places = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).optJSONArray("places");
            return places != null ? places : new JSONArray();
        } catch (Exception e) {
            throw new IllegalStateException("stand-in settings unreadable: " + e, e);
        }
    }
}
