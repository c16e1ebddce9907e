/*
 * Tests the map screens that the page opens through Helper. MarkActivity switches city (type "1")
 * or area (type "2"), Mark1Activity shows one place's details, and LocationActivity confirms the
 * user's position. Each screen is reached by launching the main screen, calling the Helper method
 * and following the started intent with follow(...).setup(). Markers are read back as the map
 * view's child views, whose tags hold the Marker objects. Tapping those children drives dialogs
 * and toasts, and a confirmation is checked as a script sent to the page or as the screen
 * finishing.
 */
package com.quavator.wenchangnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.quavator.wenchangnews.activity.MyPandoraEntryActivity;
import com.quavator.wenchangnews.location.LocationActivity;
import com.quavator.wenchangnews.location.Mark1Activity;
import com.quavator.wenchangnews.location.MarkActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MapTest extends AppTest {
    /**
     * Place JSON for jfLocation. %s takes the tel value, and location is written longitude first,
     * so "110.753,19.612" is checked as latitude 19.612, longitude 110.753.
     */
    private static final String PLACE = "{\"name\":\"文昌市人民医院\",\"address\":\"文建路\",\"distance\":\"350\","
            + "\"tel\":\"%s\",\"location\":\"110.753,19.612\"}";

    /** The switching screen as the page opens it through Helper.switchPlace, with its markers loaded from the server. */
    private MarkActivity openSwitch(String type, int markers) {
        MyPandoraEntryActivity main = launchMain(new Intent());
        new Helper().switchPlace(main, type);
        MarkActivity mark = follow(main, MarkActivity.class).setup().get();
        // Markers come from a server request off the main thread, so this waits until the map
        // holds the expected number of child views.
        idleUntil(() -> map(mark).getChildCount() == markers);
        return mark;
    }

    private static MapView map(Activity activity) {
        return activity.findViewById(R.id.map);
    }

    private static Marker marker(Activity activity, int index) {
        // Each marker is a child view whose tag holds its Marker, so index order follows the order
        // the markers were added.
        return (Marker) map(activity).getChildAt(index).getTag();
    }

    private static void tap(Activity activity, int index) {
        map(activity).getChildAt(index).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static TextView dialogView(int id) {
        return dialog().findViewById(id);
    }

    /**
     * A 1e-9 tolerance compares parsed coordinates exactly enough without requiring bit-equal
     * doubles.
     */
    private static void assertAt(double lat, double lng, LatLng at) {
        assertEquals(lat, at.latitude, 1e-9);
        assertEquals(lng, at.longitude, 1e-9);
    }

    @Test
    public void citySwitchSendsTheChosenRegionToThePage() {
        MarkActivity mark = openSwitch("1", 4);
        assertEquals("城市切换", text(mark, R.id.title_tv));
        // The city list is fetched with appInfoId=19 in the query; each marker's snippet holds its
        // region id.
        assertEquals("appInfoId=19", server.requests("/appRegionMap/selectAll").get(0).query);
        assertEquals("19", marker(mark, 0).getSnippet());
        assertAt(19.259, 110.474, marker(mark, 1).getPosition());
        // Camera starts centred at 19.543, 110.798 with zoom exactly 8.
        assertAt(19.543, 110.798, map(mark).getMap().getCameraPosition().target);
        assertEquals(8, map(mark).getMap().getCameraPosition().zoom, 0);

        // Marker 2 is a region not yet opened: a toast names it and no dialog appears.
        tap(mark, 2);
        assertEquals("万宁暂未开通", ShadowToast.getTextOfLatestToast());
        assertEquals(null, dialog());

        tap(mark, 1);
        assertEquals("是否切换到琼海", dialogView(R.id.title).getText().toString());
        // The negtive button only dismisses the dialog; the screen stays open.
        dialog().findViewById(R.id.negtive).performClick();
        assertFalse(dialog().isShowing());
        assertFalse(mark.isFinishing());

        tap(mark, 1);
        // Confirming sends getLocationSwitching with region id 21 to the page and finishes the
        // screen.
        dialog().findViewById(R.id.positive).performClick();
        assertTrue(pageScripts().contains("getLocationSwitching({\"appInfoId\":\"21\"})"));
        assertTrue(mark.isFinishing());
    }

    @Test
    public void areaSwitchSendsTheChosenCommunityAndBackAnswers302() {
        MarkActivity mark = openSwitch("2", 4);
        assertEquals("地区切换", text(mark, R.id.title_tv));
        // The area list is requested with appInfoId 19 as a JSON body rather than a query.
        assertEquals("{\"appInfoId\":\"19\"}", server.requests("/app/project/selectAllByAppInfoId").get(0).text());
        assertEquals("c21", marker(mark, 2).getSnippet());
        assertAt(19.615, 110.760, map(mark).getMap().getCameraPosition().target);

        tap(mark, 2);
        // The title puts two spaces before the community name; the message lists project,
        // community and contact on separate lines.
        assertEquals("是否切换到  龙新社区", dialogView(R.id.title).getText().toString());
        assertEquals("龙楼镇\n龙新社区\n联系人：陈明", dialogView(R.id.message).getText().toString());
        assertEquals("13800000021", dialogView(R.id.mobile).getText().toString());
        // Confirming sends project id, community id and both names to the page through
        // getJFLocationSwitching.
        dialog().findViewById(R.id.positive).performClick();
        assertTrue(pageScripts().contains("getJFLocationSwitching({\"projectId\":\"p2\",\"communityId\":\"c21\","
                + "\"communityName\":\"龙新社区\",\"projectName\":\"龙楼镇\"})"));
        assertTrue(mark.isFinishing());

        MarkActivity again = openSwitch("2", 4);
        // Leaving through finish_iv sets result code 302 and finishes.
        again.findViewById(R.id.finish_iv).performClick();
        assertEquals(302, shadowOf(again).getResultCode());
        assertTrue(again.isFinishing());
    }

    @Test
    public void placesWithoutAnIdDoNothingWhenTapped() {
        // Marker 3 in both lists has no id, so tapping it shows neither dialog nor toast.
        tap(openSwitch("1", 4), 3);
        tap(openSwitch("2", 4), 3);
        assertEquals(null, dialog());
    }

    @Test
    public void communityWithoutMobileShowsNoEarlierOne() {
        MarkActivity mark = openSwitch("2", 4);
        tap(mark, 2);
        dialog().findViewById(R.id.negtive).performClick();
        // Marker 1's community has no mobile. After marker 2's number was shown, the mobile view
        // is hidden rather than keeping the earlier number.
        tap(mark, 1);
        assertEquals(View.GONE, dialogView(R.id.mobile).getVisibility());
    }

    private Mark1Activity openPlace(String tel) {
        MyPandoraEntryActivity main = launchMain(new Intent());
        new Helper().jfLocation(main, String.format(PLACE, tel));
        return follow(main, Mark1Activity.class).setup().get();
    }

    @Test
    public void placeDetailShowsThePlaceAndDialsItsNumbers() {
        // Two numbers joined by a semicolon fill phone1 and phone2; the single place marker is
        // shown at zoom 18.
        Mark1Activity place = openPlace("0898-63222222;0898-63333333");
        assertEquals(1, map(place).getChildCount());
        assertAt(19.612, 110.753, marker(place, 0).getPosition());
        assertEquals(18, map(place).getMap().getCameraPosition().zoom, 0);

        tap(place, 0);
        assertEquals("文昌市人民医院", dialogView(R.id.title).getText().toString());
        // The distance 350 is formatted into the message after the address.
        assertEquals("文建路\n距离你350米", dialogView(R.id.message).getText().toString());
        assertEquals("0898-63222222", dialogView(R.id.phone1).getText().toString());
        // Tapping phone2 starts ACTION_DIAL with a tel: URI for the second number.
        dialogView(R.id.phone2).performClick();
        Intent dial = nextStarted(place);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0898-63333333", dial.getDataString());

        // The place dialog hides negtive; positive only dismisses it.
        assertEquals(View.GONE, dialog().findViewById(R.id.negtive).getVisibility());
        dialog().findViewById(R.id.positive).performClick();
        assertFalse(dialog().isShowing());
    }

    @Test
    public void telIsSplitAtSemicolonAndEmptyListShowsNoNumber() {
        tap(openPlace("0898-63222222"), 0);
        assertEquals("0898-63222222", dialogView(R.id.phone1).getText().toString());
        assertEquals(View.GONE, dialogView(R.id.phone2).getVisibility());

        // A tel of "[]" leaves both phone views hidden.
        tap(openPlace("[]"), 0);
        assertEquals(View.GONE, dialogView(R.id.phone1).getVisibility());
        assertEquals(View.GONE, dialogView(R.id.phone2).getVisibility());
    }

    @Test
    @Config(shadows = DeviceGeocoder.class)
    public void myLocationIsMarkedAndConfirmedToThePage() {
        DeviceGeocoder.setPlace("中国", "海南省", "文昌市");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MyPandoraEntryActivity main = launchMain(new Intent());
        // The destination marker comes first, at 19.612, 110.753.
        new Helper().locationActivity(main, "{\"name\":\"文昌市人民医院\",\"location\":\"110.753,19.612\"}");
        LocationActivity located = follow(main, LocationActivity.class).setup().get();
        assertAt(19.612, 110.753, marker(located, 0).getPosition());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(19.54);
        fix.setLongitude(110.8);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // After the reading 19.54, 110.8, a second marker appears whose content description joins
        // country, province and city from the DeviceGeocoder shadow.
        shadowOf(manager).simulateLocation(fix);
        idleUntil(() -> map(located).getChildCount() == 2);
        assertEquals("中国海南省文昌市", map(located).getChildAt(1).getContentDescription());
        assertAt(19.54, 110.8, marker(located, 1).getPosition());

        // Confirming sends getPosition with type 1 and the current coordinates, then finishes.
        located.findViewById(R.id.confirm_bt).performClick();
        assertTrue(pageScripts().contains("getPosition({\"params\":{\"type\":1,\"latitude\":19.54,\"longitude\":110.8}})"));
        assertTrue(located.isFinishing());
    }

    @Test
    public void confirmBeforeAFixWaits() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MyPandoraEntryActivity main = launchMain(new Intent());
        // Called without a place, so no destination marker is added, and no location is simulated.
        new Helper().locationActivity(main);
        LocationActivity located = follow(main, LocationActivity.class).setup().get();
        assertEquals(0, map(located).getChildCount());
        // Confirming before any location arrives shows a wait toast and keeps the screen open.
        located.findViewById(R.id.confirm_bt).performClick();
        assertEquals("正在定位，请稍候", ShadowToast.getTextOfLatestToast());
        assertFalse(located.isFinishing());
    }
}
