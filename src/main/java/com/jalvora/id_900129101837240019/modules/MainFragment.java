package com.jalvora.id_900129101837240019.modules;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvora.id_900129101837240019.ApplicationSpottr;
import com.jalvora.id_900129101837240019.application.navigationmodes.MainActivityApplication;
import com.jalvora.id_900129101837240019.application.navigationmodes.MainViewAppSwipeTabs;
import com.jalvora.id_900129101837240019.application.navigationmodes.supporting.BackPressSwipeTabs;
import com.jalvora.id_900129101837240019.application.navigationmodes.supporting.OnBackPressSwipeTabsListener;
import com.jalvora.id_900129101837240019.application.util.APSModuleClasses;
import com.jalvora.id_900129101837240019.application.util.JsonHelper;
import com.jalvora.id_900129101837240019.application.util.Log;
import com.jalvora.id_900129101837240019.application.util.ModuleHandler;
import com.jalvora.id_900129101837240019.application.util.Response;
import com.jalvora.id_900129101837240019.enduser.SocialActivity;
import com.jalvora.id_900129101837240019.enduser.SocialUser;
import com.jalvora.id_900129101837240019.enduser.SocialUserManager;
import com.jalvora.id_900129101837240019.networking.Rest;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Abstract base fragment of the modules, extending the standard {@link Fragment}
 *
 * @see Fragment
 */
public abstract class MainFragment extends Fragment implements OnBackPressSwipeTabsListener {

    protected Bundle mSavedInstanceState = null;

    protected ApplicationSpottr applicationContext;

    private String modID;
    private boolean mViewPrepared = false;
    private boolean mLiveUpdatePaused = false;

    public boolean isViewPrepared() {
        return mViewPrepared;
    }

    protected void onPrepareView(APSModuleClasses moduleData) {
        mViewPrepared = true;
    }

    public void onFocusLost() {
    }

    /**
     * The onRedrawView function will be called when the fragment receives its moduleData.
     * Modules can overwrite it to define a custom behavior.
     *
     * @param moduleData data of the module
     */
    public void onRedrawView(APSModuleClasses moduleData) {
        // Sets mViewPrepared, so onPrepareView runs at most once per instance. An override that
        // skips super runs on every redraw.
        if (!mViewPrepared) {
            onPrepareView(moduleData);
        }
    }

    /**
     * Override this method if you want to to implement an own method, when Fragment is displayed and getting pressed the backButton.
     *
     * @return true if event is handled with fragment, else false (if event should go to main activity)
     */
    @Override
    public boolean onBackPressed() {
        if (getActivity() instanceof MainViewAppSwipeTabs) {
            BackPressSwipeTabs backPress = new BackPressSwipeTabs(this);
            return backPress.onBackPressed();
        }
        return false;
    }

    public void onRestRequestCallback(ArrayList<Response> responses, int requestCode) {
    }

    public void setModID(String modID) {
        this.modID = modID;
    }

    public String getModID() {
        // Falls back to the fragment tag when setModID was never called.
        return (modID != null) ? modID : getTag();
    }


    protected boolean isSwipeTabs() {
        return getActivity() instanceof MainViewAppSwipeTabs;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applicationContext = ((ApplicationSpottr) getActivity().getApplication());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Always returns null. Subclasses build their own view and call this only for module
        // setup.
        mSavedInstanceState = savedInstanceState;
        String modID = getModID();
        APSModuleClasses moduleClasses = ModuleHandler.getModule(getActivity(), modID, getAppId());
        if (moduleClasses != null) {

            initializeFragment(moduleClasses);

            // only call onRedraw if not swipetabs
            if (!isSwipeTabs()) {
                getModuleDataAndRedraw(modID);
            }

            String name = "";
            try {
                name = moduleClasses.getModuleData().getString("name");
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
            }

            // initializeFragment has already set the title. This sets it again, to "" when the
            // name is missing.
            mCallbackTitleChanged.onTopBarTitleChanged(name);

            // Reports the opening only on a fresh creation, not when the fragment is restored from
            // saved state.
            if (savedInstanceState == null) {
                mCallbackActivityInteraction.didOpenModule(moduleClasses.getModuleID(), moduleClasses.getModuleTypeID());
            }

        }
        return null;
    }

    public String getAppId() {
        String id = applicationContext.getHelper().getId();
        // A null app id becomes "", so module lookups and storage always receive a non-null id.
        if (id == null) {
            id = "";
        }
        return id;

    }

    /**
     * Method that is called after module has downloaded, and prepares the downloaded module.
     *
     * @param modID   ID of the downloaded module
     * @param modJSON JSON of the downloaded module
     */
    public void onModuleDownloaded(String modID, String modJSON) {
        // Saves the Module and prepares for REDRAW
        ModuleHandler.saveModule(getActivity(), getAppId(), modID, modJSON);
        // The module is read back from storage after saving. initializeFragment dereferences it,
        // so this lookup must find it.
        APSModuleClasses moduleClasses = ModuleHandler.getModule(getActivity(), modID, getAppId());
        initializeFragment(moduleClasses);
        getModuleDataAndRedraw(modID);


    }

    protected void initializeFragment(APSModuleClasses moduleClasses) {
        // Subscribes on every initialisation. onPause unsubscribes under getModID().
        mCallbackActivityInteraction.subscribeToLiveUpdate(moduleClasses.getModuleID());
        mLiveUpdatePaused = false;
        try {
            String modTitle = moduleClasses.getModuleData().getString("name");
            mCallbackTitleChanged.onTopBarTitleChanged(modTitle);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Crashlytics.log("APP ID: " + getAppId());
    }

    protected void setTitle(String title) {
        mCallbackTitleChanged.onTopBarTitleChanged(title);
    }

    protected void getModuleDataAndRedraw(String modID) {
        // gets the fragment of the module
        MainFragment f = (MainFragment) ((MainActivityApplication) getActivity()).getFragmentByModId(modID);

        // gets the module data from the handler
        APSModuleClasses moduleData = ModuleHandler.getModule(getActivity(), modID, getAppId());
        // Redraws only when that fragment is attached and module data was found.
        if (f != null && f.isAdded() && moduleData != null) {
            f.onRedrawView(moduleData);
        }
    }

    /**
     * Asks the activity to download the modules.
     *
     * @param moduleIDs    ID of the downloading module
     * @param contentTypes entry classes of the modules
     */
    public void startModuleDownload(String[] moduleIDs, String[] contentTypes) {
        startModuleDownload(moduleIDs, contentTypes, 545699);
    }

    protected void startModuleDownload(String[] moduleIDs, String[] contentTypes, int kindOfDownload) {
        mCallbackActivityInteraction.startModuleDownload(moduleIDs, contentTypes, kindOfDownload);
    }

    public void switchFragmentInContainer(String tag, String fragmentTag) {
        mCallbackActivityInteraction.changeFragmentInModule(tag, fragmentTag);
    }

    /**
     * Triggers a callback to the MainActivity, which shows the fragment given in the parameters.
     *
     * @param f            Instance of the new fragment
     * @param tag          tag of the new fragment as String
     * @param addBackState whether to add or not new fragment to backstate
     */
    protected void switchFragmentInContainer(Fragment f, String tag, boolean addBackState) {
        mCallbackActivityInteraction.changeFragmentInModule(f, tag, addBackState);
    }

    /**
     * Hands a REST-Call to the activity.
     *
     * @param rBuilder        {@link Rest.Builder} instance, which starts the request
     * @param requestTag      tag of the request
     * @param callbackCounter request code of the request
     */
    protected void restRequest(Rest.Builder rBuilder, String requestTag, int callbackCounter) {
        mCallbackActivityInteraction.restRequest(rBuilder, requestTag, callbackCounter);
    }

    /**
     * Hands several REST-Calls to the activity.
     *
     * @param restRequests    array of {@link Rest.Builder} instances, which start the requests
     * @param requestTag      tag of the request
     * @param callbackCounter request code of the request
     */
    protected void restRequest(ArrayList<Rest.Builder> restRequests, String requestTag, int callbackCounter) {
        mCallbackActivityInteraction.restRequest(restRequests, requestTag, callbackCounter);
    }

    /**
     * Opens the login screen. Its result is delivered to {@link #onActivityResult(int, int, Intent)}.
     *
     * @param requestTag unused
     */
    protected void openLogin(String requestTag) {
        Intent i = new Intent(getActivity(), SocialActivity.class);
        i.putExtra("mode", "mode_login");
        // Request code 1113322 is what onActivityResult sees for the login result.
        startActivityForResult(i, 1113322);
    }

    protected SocialUser getSocialUser() {
        return new SocialUserManager(getActivity(), getAppId()).getCurrentUser();
    }

    /**
     * Method, which is called when the login screen of {@link #openLogin(String)} returns
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void openedProductModule() {
        mCallbackActivityInteraction.openedProductModule();
    }

    protected void closedProductModule() {
        mCallbackActivityInteraction.closedProductModule();
    }

    /**
     * Interface, which establishes communication with the MainActivity
     *
     * @see #onAttach(Activity)
     */
    public interface OnActivityInteractionListener {
        void changeFragmentInModule(Fragment f, String moduleID, boolean addBackState);

        void changeFragmentInModule(String currentID, String fragmentTag);

        void startModuleDownload(String[] moduleIDs, String[] contentTypes, int kindOfDownload);

        void restRequest(Rest.Builder rBuilder, String requestTag, int callbackCounter);

        void restRequest(ArrayList<Rest.Builder> restRequests, String requestTag, int callbackCounter);

        void subscribeToLiveUpdate(String moduleID);

        void unsubscribeFromLiveUpdate(String moduleID);

        void didOpenModule(String moduleID, String moduleTypeID);

        void openedProductModule();

        void closedProductModule();

        void setScreenShotReady();
    }

    /**
     * Interface, which is used to set a new title in the toolbar of the MainActivity
     */
    public interface OnTitleChangedListener {
        void onTopBarTitleChanged(String title);
    }

    protected void setScreenShotReady() {
        mCallbackActivityInteraction.setScreenShotReady();
    }

    //============================================================================
    private OnActivityInteractionListener mCallbackActivityInteraction;
    private OnTitleChangedListener mCallbackTitleChanged;

    /**
     * Depending on the Android version - < 23 or >=23 - the Activity must be handled differently.
     *
     * @see #onAttach(Activity)
     * @see #onAttach(Context)
     */
    protected void onAttachToContext(Context activity) {
        // Only AppCompatActivity contexts replace the listeners, and other contexts leave the
        // previous ones in place. If the second cast fails, the interaction listener is already
        // replaced while the title listener keeps its old value.
        if (activity instanceof AppCompatActivity) {
            try {
                mCallbackActivityInteraction = (OnActivityInteractionListener) activity;
                mCallbackTitleChanged = (OnTitleChangedListener) activity;
            } catch (ClassCastException e) {
                Log.e("MAINFRAGMENT", getActivity().toString() + " Must implement OnActivityInteractionListener");
            }
        }
    }

    protected JsonHelper.DesignHelper getLayoutHelper() {
        if (applicationContext == null) {
            // Covers calls made before onCreate has set applicationContext.
            applicationContext = (ApplicationSpottr) getActivity().getApplicationContext();
        }
        return applicationContext.getDesignHelper();
    }

    /**
     * Returns an Json-Helper instance of the current application.
     *
     * @return json-Helper instance.
     */
    protected JsonHelper getHelper() {
        return applicationContext.getHelper();
    }

    @Override
    public void onPause() {
        // Pairs with the subscription made in initializeFragment; onResume makes it again unless a
        // new view has made it.
        mCallbackActivityInteraction.unsubscribeFromLiveUpdate(getModID());
        mLiveUpdatePaused = true;
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Standard method, which is called on newer Android-Versions (>= 23)
     *
     * @see #onAttach(Activity)
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        onAttachToContext(activity);
    }


    /**
     * Standard method, which is called on older Android-Versions (< 23)
     *
     * @see #onAttach(Context)
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // From API 23 the framework's onAttach(Context) calls this method too. The version check
        // stops the callbacks from being attached twice.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onAttachToContext(activity);
        }
    }

    /**
     * Attaches the activity callbacks again when the visible fragment resumes.
     *
     * @see #onAttachToContext
     * @see #onAttach(Context)
     * @see #onAttach(Activity)
     */
    @Override
    public void onResume() {
        super.onResume();

        // Rebinds the listeners to this fragment's activity.
        if (isVisible()) {
            onAttachToContext(getActivity());
        }
        if (mLiveUpdatePaused) {
            mLiveUpdatePaused = false;
            mCallbackActivityInteraction.subscribeToLiveUpdate(getModID());
        }
    }
}
