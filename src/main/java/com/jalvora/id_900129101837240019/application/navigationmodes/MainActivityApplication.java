package com.jalvora.id_900129101837240019.application.navigationmodes;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.jalvora.id_900129101837240019.ApplicationSpottr;
import com.jalvora.id_900129101837240019.R;
import com.jalvora.id_900129101837240019.application.navigationmodes.supporting.MenuItems;
import com.jalvora.id_900129101837240019.application.util.APSModuleClasses;
import com.jalvora.id_900129101837240019.application.util.JsonHelper;
import com.jalvora.id_900129101837240019.application.util.Log;
import com.jalvora.id_900129101837240019.application.util.ModuleHandler;
import com.jalvora.id_900129101837240019.application.util.Response;
import com.jalvora.id_900129101837240019.application.util.WorkerFragmentApplication;
import com.jalvora.id_900129101837240019.ecommerce.CartHelper;
import com.jalvora.id_900129101837240019.ecommerce.EcommerceSQLHelper;
import com.jalvora.id_900129101837240019.enduser.SocialActivity;
import com.jalvora.id_900129101837240019.enduser.SocialUser;
import com.jalvora.id_900129101837240019.enduser.SocialUserManager;
import com.jalvora.id_900129101837240019.font.CustomTextView;
import com.jalvora.id_900129101837240019.modules.MainFragment;
import com.jalvora.id_900129101837240019.modules.ModulesList;
import com.jalvora.id_900129101837240019.networking.Rest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Base of every activity that shows modules. On a fresh start it refreshes the app JSON (kind
 * 343633) and then downloads every module's content (kind 545699) through the worker fragment.
 */
public abstract class MainActivityApplication extends AppCompatActivity implements MainFragment.OnActivityInteractionListener, MainFragment.OnTitleChangedListener {

    JsonHelper helper;
    JsonHelper.DesignHelper designHelper;
    ArrayList<JsonHelper.ModuleItem> moduleHelper;
    ModulesList modulesList = ModulesList.getInstance();

    private WorkerFragmentApplication worker;
    /**
     * The module fragment or sub-page opened or handed its module last. Swipe-tab pages have no
     * tag, so the answers to requests without a tag go to it.
     */
    private MainFragment shownFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResourceId());
        loadHelpers();
        FragmentManager fm = getFragmentManager();
        worker = (WorkerFragmentApplication) fm.findFragmentByTag("worker_fragment");
        if (worker == null) {
            worker = WorkerFragmentApplication.getInstance();
            fm.beginTransaction().add(worker, "worker_fragment").commit();
            fm.executePendingTransactions();
            worker.download(Collections.singletonList(new Rest.Builder(this, getString(R.string.app_api_url) + "/" + helper.getId(), helper.getId())), 343633);
        }
    }

    private void loadHelpers() {
        helper = ((ApplicationSpottr) getApplication()).getHelper();
        designHelper = helper.getDesign();
        moduleHelper = helper.getModules();
    }

    protected abstract int getLayoutResourceId();

    protected abstract void updateMenu(ArrayList<MenuItems> menuItems, ArrayList<MenuItems> settingItems);

    protected String getTopBarTitle() {
        return ((CustomTextView) findViewById(R.id.actionbar_title)).getText().toString();
    }

    protected void setTopBarTitle(String title) {
        ((CustomTextView) findViewById(R.id.actionbar_title)).setText(title);
    }

    /**
     * Shows the cart icon with the cart's count in the toolbar.
     */
    protected void updateEcommerceProducts() {
        EcommerceSQLHelper cart = new EcommerceSQLHelper(this, helper.getId());
        cart.open();
        new CartHelper(getToolbar()).updateShoppingCartCounter(cart);
        cart.close();
    }

    /**
     * Lets the module shown in R.id.container handle Back first.
     */
    protected boolean fragmentHandledBack() {
        Fragment f = getFragmentManager().findFragmentById(R.id.container);
        return f instanceof MainFragment && ((MainFragment) f).onBackPressed();
    }

    /**
     * Shows the fragment in R.id.container under the tag. Without back stack, the back stack is
     * emptied first.
     */
    protected void changeDisplayedFragment(Fragment fragment, String tag, boolean addBackStack) {
        FragmentManager fm = getFragmentManager();
        if (!addBackStack && fm.getBackStackEntryCount() > 0) {
            fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        FragmentTransaction ft = fm.beginTransaction().replace(R.id.container, fragment, tag);
        if (addBackStack) {
            ft.addToBackStack(tag);
        }
        ft.commit();
    }

    /**
     * Opens the module by creating the class ModulesList gives for its type.
     */
    protected void openModule(String modId, String modType) {
        try {
            MainFragment fragment = (MainFragment) modulesList.getModuleForTypeID(modType).getClazz().newInstance();
            fragment.setModID(modId);
            changeDisplayedFragment(fragment, modId, false);
        } catch (InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the module named by the notification extras "from_notification" (module id) and
     * "from_notification_type", if given; a missing type is looked up in the app's modules. A type
     * that ModulesList does not know opens nothing.
     */
    protected void openNotificationModule() {
        String id = getIntent().getStringExtra("from_notification");
        String type = getIntent().getStringExtra("from_notification_type");
        for (JsonHelper.ModuleItem m : moduleHelper) {
            if (type == null && m.getId().equals(id)) type = m.getMod_type();
        }
        if (modulesList.getModuleForTypeID(type) != null) {
            openModule(id, type);
        }
    }

    /**
     * Colours the toolbar and its title as the design says and makes it the action bar.
     */
    protected void setUpToolbar() {
        Toolbar toolbar = getToolbar();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setBackgroundColor(Color.parseColor(designHelper.getContent().getColors().getTopbarBackground()));
        CustomTextView title = (CustomTextView) findViewById(R.id.actionbar_title);
        title.setTextColor(Color.parseColor(designHelper.getContent().getColors().getTopbarTitle()));
        title.setFontProperties(designHelper.getContent().getFonts().getTopbar());
    }

    public Toolbar getToolbar() {
        return (Toolbar) findViewById(R.id.toolbar);
    }

    ArrayList<MenuItems> getMenuItems() {
        return helper.getMenuItems();
    }

    ArrayList<MenuItems> getSettingsMenuItems() {
        return helper.getSettingsMenuItems();
    }

    /**
     * Adds the settings popup's "Profile" item, which {@link #openProfile(MenuItem)} serves.
     */
    public void addProfileItem(Menu menu) {
        menu.add(Menu.NONE, R.string.settings_profile, Menu.NONE, R.string.settings_profile);
    }

    /**
     * For the "Profile" item: opens the signed-in user's profile, or the login when no user is
     * signed in, as the social modules count it.
     *
     * @return false for any other item
     */
    public boolean openProfile(MenuItem item) {
        if (item.getItemId() != R.string.settings_profile) return false;
        SocialUser user = new SocialUserManager(this, helper.getId()).getCurrentUser();
        boolean signedIn = user != null && !user.isExpired() && !user.getType().equals("anonymous");
        startActivity(new Intent(this, SocialActivity.class).putExtra("mode", signedIn ? "mode_profile" : "mode_login"));
        return true;
    }

    public Fragment getFragmentByModId(String modID) {
        return getFragmentManager().findFragmentByTag(modID);
    }

    /**
     * 343633: stores the new app JSON, reloads the helpers and downloads every module. Module
     * downloads: stores each module and hands it to its fragment when that is shown.
     */
    public void onPostExecute(Response[] responses, int kindOfDownload) {
        if (kindOfDownload == 343633) {
            if (responses[0].getResponseCode() == 200) {
                ((ApplicationSpottr) getApplication()).storeAppJson(responses[0].getBody());
                loadHelpers();
                String[] ids = new String[moduleHelper.size()];
                String[] entries = new String[ids.length];
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = moduleHelper.get(i).getId();
                    entries[i] = modulesList.getModuleForTypeID(moduleHelper.get(i).getMod_type()).getEntryClass();
                }
                startModuleDownload(ids, entries, 545699);
            }
            return;
        }
        for (Response response : responses) {
            if (response.getResponseCode() != 200) continue;
            try {
                String modId = new JSONObject(response.getBody()).getString("id");
                ModuleHandler.saveModule(this, helper.getId(), modId, response.getBody());
                Fragment f = getFragmentByModId(modId);
                if (f instanceof MainFragment && f.isAdded()) {
                    shownFragment = (MainFragment) f;
                    shownFragment.onModuleDownloaded(modId, response.getBody());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hands the answers to the fragment with the request's tag.
     */
    public void onRestRequestCallback(ArrayList<Response> responses, String tag, int code) {
        Fragment f = getFragmentManager().findFragmentByTag(tag);
        if (f instanceof MainFragment) {
            ((MainFragment) f).onRestRequestCallback(responses, code);
        }
    }

    @Override
    public void onTopBarTitleChanged(String title) {
        setTopBarTitle(title);
    }

    @Override
    public void changeFragmentInModule(Fragment f, String moduleID, boolean addBackState) {
        if (f instanceof MainFragment) {
            shownFragment = (MainFragment) f;
        }
        changeDisplayedFragment(f, moduleID, addBackState);
    }

    /**
     * Goes back to the fragment shown under fragmentTag.
     */
    @Override
    public void changeFragmentInModule(String currentID, String fragmentTag) {
        getFragmentManager().popBackStack(fragmentTag, 0);
    }

    @Override
    public void startModuleDownload(String[] moduleIDs, String[] contentTypes, int kindOfDownload) {
        ArrayList<Rest.Builder> requests = new ArrayList<>();
        for (int i = 0; i < moduleIDs.length; i++) {
            requests.add(new Rest.Builder(this, getString(R.string.app_api_url) + "/" + helper.getId() + "/modules/" + moduleIDs[i] + "?entry=" + contentTypes[i], helper.getId()));
        }
        worker.download(requests, kindOfDownload);
    }

    @Override
    public void restRequest(Rest.Builder rBuilder, String requestTag, int callbackCounter) {
        restRequest(new ArrayList<>(Collections.singletonList(rBuilder)), requestTag, callbackCounter);
    }

    @Override
    public void restRequest(ArrayList<Rest.Builder> restRequests, String requestTag, int callbackCounter) {
        // Fragments restored in super.onCreate ask before onCreate has found the worker.
        if (worker == null) worker = (WorkerFragmentApplication) getFragmentManager().findFragmentByTag("worker_fragment");
        worker.request(restRequests, requestTag, callbackCounter, requestTag == null ? shownFragment : null);
    }

    @Override
    public void subscribeToLiveUpdate(String moduleID) {
        Log.d("MainActivityApplication", "no live updates for module " + moduleID);
    }

    @Override
    public void unsubscribeFromLiveUpdate(String moduleID) {
        Log.d("MainActivityApplication", "no live updates for module " + moduleID);
    }

    /**
     * Remembers the module's fragment, redraws it from storage if its view is already there (a
     * swipe-tab page coming into view) and refreshes the module from the server.
     */
    @Override
    public void didOpenModule(String moduleID, String moduleTypeID) {
        Fragment f = getFragmentByModId(moduleID);
        if (f instanceof MainFragment) {
            shownFragment = (MainFragment) f;
            APSModuleClasses stored = ModuleHandler.getModule(this, moduleID, helper.getId());
            if (f.getView() != null && stored != null) {
                shownFragment.onRedrawView(stored);
            }
        }
        startModuleDownload(new String[]{moduleID}, new String[]{modulesList.getModuleForTypeID(moduleTypeID).getEntryClass()}, 545699);
    }

    @Override
    public void openedProductModule() {
        updateEcommerceProducts();
    }

    @Override
    public void closedProductModule() {
        CartHelper.remove(getToolbar());
    }

    @Override
    public void setScreenShotReady() {
        Log.d("MainActivityApplication", "screenshot ready");
    }
}
