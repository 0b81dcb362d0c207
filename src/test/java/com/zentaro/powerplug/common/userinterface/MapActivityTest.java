/*
 * Tests the map screen and its place search. The first test starts a search from the map, types a
 * place, picks one of the results and hands the result back to the map. It then checks the
 * coordinates shown. The second test runs the search screen on its own and checks three things: a
 * query without matches empties the list, the field's hint, and an unknown label that resolves to
 * an empty string.
 */
package com.zentaro.powerplug.common.userinterface;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zentaro.megracloud.standin.StandInCloud;
import com.zentaro.powerplug.common.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    @Before
    public void setUp() {
        StandInCloud.reset();
    }

    /** The place search's field and result list. */
    private static ViewGroup oneBox(OneBoxActivity activity) {
        // The search fragment's view holds the text field as child 0 and the result list as child
        // 1.
        return (ViewGroup) activity.getFragmentManager().findFragmentById(R.id.framelayoutOneBox).getView();
    }

    @Test
    public void picksOneOfSeveralPlacesAndShowsItOnTheMap() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The intent is the one that selecting the map entry in the navigation produces.
        MapActivity map = Robolectric.buildActivity(MapActivity.class, BaseActivityTest.select(start, R.id.nav_map)).setup().get();
        map.findViewById(R.id.btnMapSearch).performClick();
        Intent search = shadowOf(map).getNextStartedActivity();
        OneBoxActivity box = Robolectric.buildActivity(OneBoxActivity.class, search).setup().get();

        ((EditText) oneBox(box).getChildAt(0)).setText("munich");
        ListView list = (ListView) oneBox(box).getChildAt(1);
        // "munich" gives three places, with Munich Airport second.
        assertEquals(3, list.getCount());
        assertEquals("Munich Airport", list.getItemAtPosition(1));
        shadowOf(list).performItemClick(1);

        ShadowActivity result = shadowOf(box);
        // The search screen's result goes back to the map the way Android would deliver it.
        shadowOf(map).receiveResult(search, result.getResultCode(), result.getResultIntent());
        // The map shows the picked place in degrees, minutes and seconds, with the hemisphere
        // letters.
        assertEquals("48°21'13.62''N  11°47'9.91''E", ((TextView) map.findViewById(R.id.textMapCoordinates)).getText().toString());
    }

    @Test
    public void noMatchGivesAnEmptyListAndLabelsResolveByName() {
        OneBoxActivity box = Robolectric.buildActivity(OneBoxActivity.class).setup().get();
        EditText field = (EditText) oneBox(box).getChildAt(0);
        field.setText("Munich");
        // The later query replaces the earlier one, so the list shows only its empty result.
        field.setText("Atlantis");

        assertEquals(0, ((ListView) oneBox(box).getChildAt(1)).getCount());
        assertEquals(box.getString(R.string.OneBox_Search), field.getHint().toString());
        // A label name that has no string resolves to an empty string, not an error.
        assertEquals("", box.onGetString("OneBox_NoSuchLabel"));
    }
}
