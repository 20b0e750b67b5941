/*
 * Keeps one process-wide object for handling expansion (OBB) files. instantiate loads a named
 * subclass by reflection once, and falls back to an inert anonymous stub when that class can't be
 * created. Callers reach the object through instance() after instantiate has run; before that it
 * returns null. Subclasses supply a debug tag, lifecycle hooks that take an Activity, and queries
 * for the mounted path. Logging goes through debugLog only after enableDebugLog has switched it
 * on.
 */
package com.ea.games.expansion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

@SuppressWarnings("unused")
public abstract class ObbManager {
    public static final int RC_OBB_DOWNLOADER = 5894667;

    static ObbManager instance;
    /**
     * Set at the end of instantiate, so the class lookup and the fallback happen at most once per
     * process.
     */
    static boolean initialized = false;
    
    boolean mDebugLog = false;
    String mDebugTag = null;


    protected abstract String debugTag();

    public void enableDebugLog(boolean enabled, String tag) {
        mDebugLog = enabled;
        mDebugTag = tag;
        if (mDebugLog) {
            debugLog("Debug log enabled, tag: " + tag);
        }
    }

    protected void debugLog(String message) {
        if (mDebugLog) {
            // The log tag joins the tag given to enableDebugLog with the subclass's debugTag, so
            // stub and real output can be told apart.
            Log.d(mDebugTag + ": " + debugTag(), "ObbManager: " + message);
        }
    }

    public static ObbManager instance() { return instance; }

    public static void instantiate(Context ctx) {
        if (initialized == false) {
           String className = "com.ea.games.google.expansion.ObbManager";
           
           try {
               // newInstance needs an accessible no-argument constructor; any failure, including a
               // missing class, lands in the catch below.
               instance = (ObbManager)Class.forName(className).newInstance();
           } catch (Exception e) {
               // indicate that ObbManager is not used
               Log.d("ObbManager base", "ObbManager is not used. ObbManager class does not exist");
               
               // The stub lets callers skip null checks: its lifecycle calls do nothing, and
               // isObbMounted always reports false.
               instance = new ObbManager() {
                  @Override
                  protected String debugTag() {
                      return "ObbManagerStub";
                  }
                   
                  @Override
                  public void onCreate(Activity activity) {}
                  
                  @Override
                  public void checkObbAvailability(Activity activity) {}
                  
                  @Override
                  public void onDestroy(Activity activity) {}
                  
                  @Override
                  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {}
                  
                  @Override
                  public String getMountedObbPath() {
                      return "stub_path";
                  }
                  
                  @Override
                  public boolean isObbMounted() {
                      return false;
                  }
               };
          }
          
          // Also reached after the fallback, so a failed lookup is never retried.
          initialized = true;
        }
    }
    
    public abstract void onCreate(Activity activity);
    public abstract void checkObbAvailability(Activity activity);
    public abstract void onDestroy(Activity activity);
    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    
    public abstract String getMountedObbPath();
    public abstract boolean isObbMounted();
}
