/*
 * Loads a native library and sends the game's callbacks to game-event and Play services helpers.
 * The numbered overrides forward events, sensor values, achievements and sign-in queries. The
 * lifecycle overrides keep PlayServices in step with the activity. onCreate must create
 * playServices and gameServices before any of these callbacks use them.
 */
package uk.co.cyvemex.googlelib;

import android.content.Intent;
import android.os.Bundle;

import services.GameServices;
import uk.co.cyvemex.GameActivity;

public class NativeActivity extends GameActivity {
    private GameServices gameServices;
    PlayServices playServices;

    static {
        // Runs once when the class is initialised, before any instance exists; if the library is
        // missing, UnsatisfiedLinkError is thrown here.
        System.loadLibrary("bs1dc");
    }

    @Override
    public final String getGameKey() {
        return "https://play.google.com/store/apps/details?id=";
    }

    @Override
    public final void showErrorAndExit(String error) {
        // For OBB data, an error opens SHA1ValidatorActivity and closes this activity instead of
        // using the base error handling.
        if (storage.getString("expansionType").compareTo("OBB") != 0) {
            super.showErrorAndExit(error);
        } else {
            startActivity(new Intent(this, SHA1ValidatorActivity.class));
            finish();
        }
    }

    @Override
    public void n12(int event, String value1, String value2, String value3) {
        gameServices.handleEvent(event, value1, value2, value3);
    }

    @Override
    public void n17(int sensor) {
        gameServices.handleEvent(sensor);
    }

    @Override
    public void n65() {
        // Posting with a 1 ms delay runs GameReadyRunnable on a later pass of the handler's queue
        // rather than inside this call.
        handler.postDelayed(new GameReadyRunnable(this), 1);
    }

    @Override
    public void n66(String eventKey, int value) {
        // An unknown key resolves to id 0 and is skipped; e.g. eventKey "win" needs a string named
        // achievement_win.
        int stringId = getResources().getIdentifier("achievement_" + eventKey, "string", getPackageName());
        if (stringId != 0)
            playServices.registerAchievement(getString(stringId), value);
    }

    @Override
    public boolean n67() {
        return PlayServices.isSupported();
    }

    @Override
    public void n68() {
        playServices.showAchievements();
    }

    @Override
    public boolean n69() {
        return playServices.isSignedIn();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request and result codes go to PlayServices; the data intent is not passed on.
        playServices.onActivityResult(requestCode, resultCode);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playServices = new PlayServices();
        playServices.init(this);
        gameServices = new GameServices(this);
    }

    @Override
    protected void onDestroy() {
        // PlayServices is torn down before the superclass's onDestroy, while onStart and onStop
        // call it after the superclass.
        playServices.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        playServices.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        playServices.onStop();
    }
}
