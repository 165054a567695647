package com.jalvora.id_900129101837240019.application.navigationmodes.supporting;

/**
 * One entry of the app JSON's "menu" or "settings_menu", filled by Gson from its keys.
 */
public class MenuItems {

    private String id;
    private String name;
    private String mod_type;
    private String icon;

    public String getModuleID() {
        return id;
    }

    public String getItemName() {
        return name;
    }

    public String getModuleType() {
        return mod_type;
    }

    public String getIconURL() {
        return icon;
    }
}
