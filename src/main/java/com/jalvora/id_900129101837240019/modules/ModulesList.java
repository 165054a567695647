/*
 * Holds one shared registry that maps module type ID strings to a Module, which pairs a module
 * class with its entry class name. It also keeps the set of classes that count as product modules.
 * The first getInstance call builds both tables in the private constructor, and later calls return
 * the same object. Callers look up a module with getModuleForTypeID and test a fragment's class
 * with isFragmentProductModule; no method changes either table after construction.
 */
package com.jalvora.id_900129101837240019.modules;

import com.jalvora.id_900129101837240019.modules.mBoilerPlate.MBoilerPlate;
import com.jalvora.id_900129101837240019.modules.mContent.MContent;
import com.jalvora.id_900129101837240019.modules.mDirections.MDirections;
import com.jalvora.id_900129101837240019.modules.mForms.MForm;
import com.jalvora.id_900129101837240019.modules.mGallery.MGallery;
import com.jalvora.id_900129101837240019.modules.mListview.MListView;
import com.jalvora.id_900129101837240019.modules.mLocation.MLocations;
import com.jalvora.id_900129101837240019.modules.mNews.MNews;
import com.jalvora.id_900129101837240019.modules.mPdfViewer.MPdfViewer;
import com.jalvora.id_900129101837240019.modules.mProductList.MProductList;
import com.jalvora.id_900129101837240019.modules.mQRScanner.MQRScanner;
import com.jalvora.id_900129101837240019.modules.mQuiz.MQuiz;
import com.jalvora.id_900129101837240019.modules.mRSSFeed.MRSSFeed;
import com.jalvora.id_900129101837240019.modules.mSocial.mSocialFeed.MSocialFeedFragment;
import com.jalvora.id_900129101837240019.modules.mTopics.MTopics;
import com.jalvora.id_900129101837240019.modules.mWeb.MWeb;
import com.jalvora.id_900129101837240019.modules.mrcap.hereweare.MMrCapHereWeAre;
import com.jalvora.id_900129101837240019.modules.mrcap.login.MMrCapNotRegistered;
import com.jalvora.id_900129101837240019.modules.mrcap.news.MMrCapNews;
import com.jalvora.id_900129101837240019.modules.mrcap.serviceprogram.MMrCapServiceProgram;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * final with a private constructor, so getInstance is the only way to reach the tables.
 */
public final class ModulesList {

    /* List of integration of ModuleTypeID, Module Class and Entrypoint */
    private final HashMap<String, Module> modulesList;
    /**
     * Searched with equals, which for Class objects means the exact class, so a subclass of a
     * listed class does not count.
     */
    private final ArrayList<Class> productModules;

    private static ModulesList instance = null;

    /**
     * Creates the instance on first use and hands out that same object on every later call.
     */
    public static ModulesList getInstance() {
        if (instance == null) instance = new ModulesList();
        return instance;
    }

    /**
     * Keys are type IDs kept as strings; several keys can share one module class, as the three
     * content and the two web entries do. A put with a key that is already present replaces the
     * earlier Module.
     */
    private ModulesList() {
        modulesList = new HashMap<>();

        /* mContent */
        modulesList.put("208476396064867478", new Module(MContent.class, "content"));
        modulesList.put("511445716158121685", new Module(MContent.class, "content"));
        modulesList.put("511429284477273786", new Module(MContent.class, "content"));

        /* mListView */
        modulesList.put("208476396106810519", new Module(MListView.class, "listitem"));

        /* mWeb */
        modulesList.put("208476396232639642", new Module(MWeb.class, "content"));
        modulesList.put("511438215601718978", new Module(MWeb.class, "content"));

        /* mGallery */
        modulesList.put("208476396299748509", new Module(MGallery.class, "gallery"));

        /* mDirections */
        modulesList.put("208476396274582684", new Module(MDirections.class, "destination"));

        /* mQRScanner */
        modulesList.put("208476396207473817", new Module(MQRScanner.class, "qr"));

        /* mNews */
        modulesList.put("208476396173919384", new Module(MNews.class, "newsitem"));

        /* mTopics */
        modulesList.put("208476396257805467", new Module(MTopics.class, "topics"));

        /* mPdfViewer */
        modulesList.put("243119060529710743", new Module(MPdfViewer.class, "content"));

        /* mRSS */
        modulesList.put("253318527589549292", new Module(MRSSFeed.class, "content"));

        /* mQuiz */
        modulesList.put("310633664285247485", new Module(MQuiz.class, "settings"));

        /* mForms */
        modulesList.put("537494044066973289", new Module(MForm.class, "forms"));

        /* mLocations */
        modulesList.put("506958707108611651", new Module(MLocations.class, "marker"));

        /* mProductlist */
        modulesList.put("726550094077232798", new Module(MProductList.class, "product"));

        /* mSocialFeed */
        modulesList.put("759893955188885223", new Module(MSocialFeedFragment.class, "feed"));

        /* mBoilerplate */
        modulesList.put("823133920072566289", new Module(MBoilerPlate.class, "boilerplate"));
        //======================================================================================
        /* mrCap - Locations */
        modulesList.put("208476396392023201", new Module(MMrCapHereWeAre.class, "location"));
        /* mrCap - service */
        modulesList.put("208476396341691551", new Module(MMrCapServiceProgram.class, "service"));
        /* mrCap - news */
        modulesList.put("208476396316525726", new Module(MMrCapNews.class, "newsitem"));

        /* mrCap - not registered */
        modulesList.put("208476396366857376", new Module(MMrCapNotRegistered.class, "offer"));

        // ======================================================================================
        productModules = new ArrayList<>();
        // MProductList is the only listed class, so only fragments of exactly that class are
        // reported as product modules.
        productModules.add(MProductList.class);
    }

    /**
     * Returns the registered Module, or null when the type ID has no entry, including a null ID.
     */
    public Module getModuleForTypeID(String typeID) {
        return (modulesList.containsKey(typeID)) ? modulesList.get(typeID) : null;
    }

    /**
     * Example: MProductList.class gives true, while MContent.class and null give false.
     */
    public boolean isFragmentProductModule(Class fragmentClass) {
        return productModules.contains(fragmentClass);
    }
}
